/*
 * Runs the judge's scoring screen for one class. It has two pages: a rider-number search page, and
 * a score sheet that is generated as HTML and shown in a WebView. LoadData must be called first to
 * set the class, judge, test and coefficient string. A search then loads the rider from the local
 * database, seeds any local rows that are not there yet from that record, and calls
 * buildHTMLContent. Taps in the page navigate to fixed http addresses, which MyWebViewClient turns
 * into dialogs; these save to ResultsDataSource and its backup and update the page through
 * javascript: calls. Status, error and penalty values live in shared fields that the AsyncTask
 * classes read when they upload.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.collectives.CollectivePreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ConesPenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.DupplicateRidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.JudgesViewResultInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.PenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.RidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SettingsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.TimePenaltyInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.freestyle.ScoreAndNoteInfoDialogFreeStyle;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.jumping.JumpingPenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.history.HistoryEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModels;
import lorlerex.scoreboard.competeeasy.com.scoring.model.Ccdfjumpsresults;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeSignature;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/**
 * Views are looked up through two roots: mMainView, inherited from BaseContentLayout, and
 * mMainview, the layout inflated in onCreateContentView. The fields below hold the controls of
 * both pages and the state of the rider being scored, and most handlers read them at click time
 * instead of receiving arguments.
 */
public class ScoringEventsActivity extends BaseContentLayout {

    /**
     * Layout inflated from view_scoring by onCreateContentView and returned as the content view.
     */
    private View mMainview;
    private EditText txtErrors;
    private EditText txtDRExtraPenalty;
    private WebView webViewHtml;
    private Button btnSearch;
    private Button btnSettings;
    private LinearLayout btnPreview;
    private LinearLayout btnSubmit;
    private LinearLayout btnBackScreen;
    private LinearLayout btnHistory;
    private Button btnHistoryFirst;
    private LinearLayout btnBackScreenSecond;
    private LinearLayout keyboardnewone;
    private Button btnNumberText;
    private TextView lblScoreLabelNumber;
    /**
     * True only after a real touch on txtErrors. Both text watchers save only while it is set.
     * Code that fills those fields itself clears it first, so loading a rider does not write the
     * loaded values back through the watchers.
     */
    private boolean isClickOnTextField;
    /**
     * Set by a touch on the status spinner. onItemSelected saves and uploads only while it is
     * true, and programmatic setSelection calls are preceded by clearing it, so a status read from
     * storage does not start an upload.
     */
    private boolean isClickOnSpinner = false;
    /**
     * Class and event chosen in LoadData. Together with the judge id and the rider's CompID they
     * key every local query and every server call made from this screen.
     */
    private int classid = 0;
    private int eventid = 0;
    /**
     * Rider number last passed to performSearchEvent. It is reused by the offline lookup, by every
     * upload task and by the re-search after a one-rider refresh.
     */
    private String riderno = "";
    /**
     * Event type code. It is compared with "7", "72", "74" and "75" to choose the percentage
     * precision, whether a base score is added, the freestyle dialog and the cones penalty button.
     */
    private String eventtype = "";
    /**
     * Test id held as a numeric string. It is parsed with Integer.valueOf whenever movements are
     * loaded, and test-of-choice classes replace it for each rider in
     * updateTheCurrentTestForRiderByCompID.
     */
    private String DRTestID = "";
    /**
     * One character per scored movement. Its length is the number of scores an upload needs, and
     * each digit is read as a coefficient. For "11212", five scores are required, with
     * coefficients 1, 1, 2, 1 and 2.
     */
    private String DRCoeffs = "";
    private String classNo = "";
    /**
     * Judge for this sheet. Its Id keys results and signatures, and DrJudgePos is compared with
     * "C" to decide whether the class signature button is shown.
     */
    private JudgeModel judege = new JudgeModel();
    /**
     * Rider being scored. It starts as an empty model and is replaced by the offline lookup, so
     * any CompID-keyed call made before a search works with that default.
     */
    private RiderModel rider = new RiderModel();
    /**
     * Movements of the test, in sheet order. The movement at index i is sheet row i + 1 and is
     * opened with No=i+1. Collective movements stay in the list but get no row of their own.
     */
    private List<MovementModel> movements = new LinkedList<>();
    /**
     * Marks string sent with uploads, with one entry per scored result. A half mark is written as
     * '+' and 10 as '*'; other values use their decimal text. So 7.5, 10 and 6 become "7+*6".
     */
    private String DrMovements = "";
    /**
     * Device token and device key read from the default SharedPreferences in LoadData. They are
     * sent with score uploads and pushes.
     */
    private String tokendevice = "";
    private String uuiddevice = "";
    private Boolean IsWESTERN = false;
    private boolean isSigned = false;
    /**
     * Number of collective movements counted by the last buildHTMLContent. processPushjudges
     * subtracts it from the coefficient count to get the number of ordinary scores it requires.
     */
    int globalCollective = 0;
    /**
     * DRMovementID of the first movement. buildHTMLContent sets it, and it stays 0 for a test
     * without movements. A value above 0 lets processOfflineRider open the first score dialog on
     * its own.
     */
    int fistmovement = 0;
    /**
     * The class BaseScoreCard, loaded by buildHTMLContent. It is added to the score labels of the
     * standard dialog and, multiplied by the coefficient count, to the event 72 and 74 totals.
     */
    private int baseScore = 0;
    /**
     * Sum of Coefficient * 10 over all movements, recomputed on each buildHTMLContent. A test with
     * coefficients 1, 2 and 1 gives 40.0.
     */
    double maxPoint74 = 0.0;
    private CheckBox chkScratched;
    /**
     * Scratched state copied from chkScratched just before it is saved or uploaded.
     */
    private Boolean chkScratchedstr = false;
    private CheckBox chkElimStatusInfo;
    private CheckBox chkWithdrawnStatusInfo;
    private CheckBox chkRetiredStatusInfo;
    private RelativeLayout bottompanel;
    private LinearLayout controlpanel;
    private EditText txtBodyNoSearch;
    private TextView txtDRTest;
    private TextView txtDRTestFirst;
    /**
     * Snapshots for the upload tasks: ddlDrTest holds the coefficient string, ddlClassNo the class
     * number, and the last two the trimmed error and extra-penalty texts. The tasks read them on
     * their background thread, so callers set them before execute().
     */
    private String ddlDrTest = "";
    private String ddlClassNo = "";
    /**
     * Status text derived from the spinner position: 0 gives "", 1 "Elim", 2 "W/drwn" and 3
     * "Retired". A non-empty value lets an upload or push through with a short score count, and
     * makes the running score label show zero.
     */
    private String ddlDrStatus = "";
    private String txtDRError = "";
    private String txtDRExtraPenaltyStr = "";
    private TextView txtJudge;
    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private TextView txtInfoStatus;
    private TextView txtMenuInput;
    private TextView txtInfoOtherPenalty;
    private TextView txtInfoErrors;
    private RelativeLayout btnKeyboard0;
    private RelativeLayout btnKeyboard1;
    private RelativeLayout btnKeyboard2;
    private RelativeLayout btnKeyboard3;
    private RelativeLayout btnKeyboard4;
    private RelativeLayout btnKeyboard5;
    private RelativeLayout btnKeyboard6;
    private RelativeLayout btnKeyboard7;
    private RelativeLayout btnKeyboard8;
    private RelativeLayout btnKeyboard9;
    private RelativeLayout btnKeyboardP;
    private RelativeLayout btnKeyboardDelete;
    private RelativeLayout btnKeyboardSearch;
    private LinearLayout firstScreenPage;
    private RelativeLayout secondScreenPage;
    private RelativeLayout popupmenu;
    private LinearLayout popupmenu2;
    private LinearLayout popupmenu3;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;
    private Spinner spinner;
    private TourGuide mTourGuideHandler;

    /**
     * Looks up the controls of both pages, wires their listeners and configures the WebView. It
     * only prepares the screen: class, judge and test start as 0 or empty, so LoadData must still
     * run before any search.
     */
    public ScoringEventsActivity(Context context) {
        super(context);

        // BODYNO SEARCH AND ERROR KEYBOARD AND ADVANCED PAGE DEFINING BUTTONS
        btnKeyboard0 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard0);
        btnKeyboard1 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard1);
        btnKeyboard2 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard2);
        btnKeyboard3 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard3);
        btnKeyboard4 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard4);
        btnKeyboard5 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard5);
        btnKeyboard6 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard6);
        btnKeyboard7 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard7);
        btnKeyboard8 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard8);
        btnKeyboard9 = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboard9);
        btnKeyboardP = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboardP);
        btnKeyboardDelete = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboardDelete);
        btnKeyboardSearch = (RelativeLayout) mMainView.findViewById(R.id.btnKeyboardSearch);

        // Set onClickListener for Keyboard buttons
        btnSettings = (Button) mMainview.findViewById(R.id.btnSettings);
        // Needs every keypad field assigned above, since it calls setOnClickListener on each of
        // them.
        setKeyboardEnvents();

        // CONTENT VIEW
        firstScreenPage = (LinearLayout) mMainView.findViewById(R.id.firstScreenPage);
        keyboardnewone = (LinearLayout) mMainView.findViewById(R.id.keyboardnewone);

        // Settings of second screen page
        secondScreenPage = (RelativeLayout) mMainView.findViewById(R.id.secondScreenPage);
        lblScoreLabelNumber = (TextView) mMainview.findViewById(R.id.lblScoreLabelNumber);
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        bottompanel = (RelativeLayout) mMainView.findViewById(R.id.bottompanel);
        txtBodyNoSearch = (EditText) mMainView.findViewById(R.id.txtBodyNoSearch);
        controlpanel = (LinearLayout) mMainView.findViewById(R.id.controlpanel);
        bottompanel = (RelativeLayout) mMainView.findViewById(R.id.bottompanel);
        webViewHtml = (WebView) mMainView.findViewById(R.id.webViewHtml);
        btnSearch = (Button) mMainView.findViewById(R.id.btnSearch);
        btnPreview = (LinearLayout) mMainView.findViewById(R.id.btnpreviewnew);
        btnSubmit = (LinearLayout) mMainView.findViewById(R.id.btnuploadnew);
        btnHistory = (LinearLayout) mMainView.findViewById(R.id.btnscorednew);
        btnNumberText = (Button) mMainView.findViewById(R.id.btnNumberText);
        txtDRTest = (TextView) mMainView.findViewById(R.id.txtDRTest);
        txtDRTestFirst = (TextView) mMainView.findViewById(R.id.txtDRTestFirst);
        txtJudge = (TextView) mMainView.findViewById(R.id.txtJudge);
        txtBodyNo = (TextView) mMainView.findViewById(R.id.txtBodyNo);
        txtRider = (TextView) mMainView.findViewById(R.id.txtRider);
        txtHorse = (TextView) mMainView.findViewById(R.id.txtHorse);
        txtErrors = (EditText) mMainView.findViewById(R.id.txtErrors);
        chkElimStatusInfo = (CheckBox) mMainView.findViewById(R.id.chkElimStatusInfo);
        chkWithdrawnStatusInfo = (CheckBox) mMainView.findViewById(R.id.chkWithdrawnStatusInfo);
        chkRetiredStatusInfo = (CheckBox) mMainView.findViewById(R.id.chkRetiredStatusInfo);
        txtInfoOtherPenalty = (TextView) mMainView.findViewById(R.id.txtInfoOtherPenalty);
        txtInfoStatus = (TextView) mMainView.findViewById(R.id.txtInfoStatus);
        txtMenuInput = (TextView) mMainview.findViewById(R.id.txtMenuInput);
        txtInfoErrors = (TextView) mMainView.findViewById(R.id.txtInfoErrors);
        txtDRExtraPenalty = (EditText) mMainView.findViewById(R.id.txtDRExtraPenalty);

        chkScratched = (CheckBox) mMainView.findViewById(R.id.chkScratched);
        txtErrors.setGravity(Gravity.CENTER);
        txtDRExtraPenalty.setGravity(Gravity.CENTER);

        // Popup layers. popupmenu is the full-screen menu overlay; popupmenu2 and popupmenu3 are
        // the panels toggled by the status button and by the input menu button in
        // setEventsOnControls.
        popupmenu = (RelativeLayout) mMainview.findViewById(R.id.popupmenu);
        popupmenu2 = (LinearLayout) mMainview.findViewById(R.id.popupmenu2);
        popupmenu3 = (LinearLayout) mMainview.findViewById(R.id.popupmenu3);
        final RelativeLayout popupmenu4 = (RelativeLayout) mMainview.findViewById(R.id.popupmenu4);
        // A tap on the overlay closes it and consumes the event. When the overlay is already
        // hidden, the touch passes on to the views below.
        popupmenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popupmenu.getVisibility() == View.VISIBLE) {
                    popupmenu.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Intercept touch events on inner views so they don't propagate to popupmenu.
        popupmenu4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        popupmenu2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        popupmenu3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Summary fields for the stored error course string and penalty id string.
        // buildHTMLContent, processOfflineRider and the error and penalty handlers refresh them
        // from the database.
        txtErrorsNew = (EditText) mMainView.findViewById(R.id.txtErrorsNew);
        txtDRExtraPenaltyNew = (EditText) mMainView.findViewById(R.id.txtDRExtraPenaltyNew);

        txtErrorsNew.setGravity(Gravity.CENTER);
        txtDRExtraPenaltyNew.setGravity(Gravity.CENTER);

        // Status spinner. The item position doubles as the status code used across the class: 0
        // none, 1 Elim, 2 W/drwn and 3 Retired. This matches the list built below and the codes
        // passed to setselectStatusForRider.
        spinner = (Spinner) findViewById(R.id.spinner);
        List<String> categories = new ArrayList<>();
        categories.add("Status");
        categories.add("Elim");
        categories.add("W/drwn");
        categories.add("Retired");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mMainActivity, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        // Passing false selects the item without animation. The listener is still guarded by
        // isClickOnSpinner, which starts false.
        spinner.setSelection(0, false);


        txtInfoStatus.setText("Status");

        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every link followed inside the page goes through MyWebViewClient, which opens the
        // matching dialog instead of loading the address.
        webViewHtml.setWebViewClient(new MyWebViewClient());
        setEventsOnControls();

        // The listener runs after the box has toggled. doScratched therefore sees the new state,
        // and can put it back when the change is refused.
        chkScratched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doScratched();
            }
        });

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Marks the next selection as made by the user. Returning false lets the spinner
                // still open its drop-down list.
                isClickOnSpinner = true;
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Selections caused by setSelection or by layout arrive while the flag is false,
                // and are ignored.
                if (!isClickOnSpinner) return;

                // Saves status, errors, penalty and scratch locally. submitStatusScratched then
                // uploads them and returns to the search page.
                saveMetaDataErrorPenaltyStatusScreate();
                submitStatusScratched();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                // An empty selection also arms the flag, so the next selection event uploads.
                isClickOnSpinner = true;
            }
        });

        txtErrors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a touch arms the watchers below. Returning false leaves focus and cursor
                // handling to the field itself.
                isClickOnTextField = true;
                return false;
            }
        });

        // Disabled, so the field receives no touches and is filled only by the penalty dialogs and
        // stored data. Its watcher can still save, but only through the shared isClickOnTextField
        // flag set by a touch on txtErrors.
        txtDRExtraPenalty.setEnabled(false);

        txtDRExtraPenalty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isClickOnTextField = true;
                return false;
            }
        });

        txtErrors.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Saves on every keystroke once a touch has armed the flag, so the stored error
                // text follows the field without a separate save step.
                if (!isClickOnTextField) return;
                saveMetaDataErrorPenaltyStatusScreate();
            }

        });

        txtDRExtraPenalty.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same rule as the error field: changes made by code while the flag is false are
                // not saved.
                if (!isClickOnTextField) return;
                saveMetaDataErrorPenaltyStatusScreate();
            }

        });
    }


    /**
     * Wires the settings button and the on-screen keypad used while the rider-number field is in
     * number mode.
     */
    private void setKeyboardEnvents() {
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings dialog. Every listener callback below is empty, so this screen does no
                // work when the dialog closes; any effect comes from the dialog itself.
                SettingsInfoDialog settingsInfoDialog = new SettingsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string
                        .dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel));

                settingsInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickNextButton(int i) {

                    }

                    @Override
                    public void onClickOkButton(int i) {

                    }

                    @Override
                    public void onClickCancelButton(int i) {

                    }

                    @Override
                    public void onClickBackButton(int i) {

                    }

                    @Override
                    public void saveErrorCourses(int i, int j) {

                    }

                    @Override
                    public void onPreviewButtonCommand(int i) {

                    }
                });

                settingsInfoDialog.show();
            }
        });

        btnKeyboard0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("0");
            }
        });

        btnKeyboard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("1");
            }
        });

        btnKeyboard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("2");
            }
        });

        btnKeyboard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("3");
            }
        });

        btnKeyboard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("4");
            }
        });

        btnKeyboard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("5");
            }
        });

        btnKeyboard6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("6");
            }
        });

        btnKeyboard7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("7");
            }
        });

        btnKeyboard8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("8");
            }
        });

        btnKeyboard9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("9");
            }
        });

        btnKeyboardP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The P key lets number-mode entry include that letter without switching to the
                // system keyboard.
                insertText("P");
            }
        });

        btnKeyboardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the character before the cursor. A cursor at 0, or no selection
                // (reported as -1), leaves the text unchanged.
                Editable editble = txtBodyNoSearch.getText();
                int start = txtBodyNoSearch.getSelectionStart();
                if (editble == null || start <= 0) {
                    return;
                }
                editble.delete(start - 1, start);
            }
        });

        btnKeyboardSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number opens the rider list. Otherwise the trimmed number is searched
                // with rider id 0, which means look up by number.
                if ((txtBodyNoSearch.getText().toString().trim()).length() == 0) {
                    doShowRidersDialog();
                } else {
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });
    }

    /**
     * Inserts at the cursor and moves the cursor past the new character. After the insert the
     * length is at least start + 1, so start + 1 is a valid position.
     */
    private void insertText(String str) {
        Editable editble = txtBodyNoSearch.getText();
        int start = txtBodyNoSearch.getSelectionStart();
        editble.insert(start, str);
        if (start < txtBodyNoSearch.length())
            txtBodyNoSearch.setSelection(start + 1);
    }

    private void setTourGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTourGuideHandler = TourGuide.init(mMainActivity).with(TourGuide.Technique.CLICK)
                        .setPointer(new Pointer())
                        .setToolTip_2(new ToolTip().setTitle_2("")
                                .setDescription_2("Enter the bridle number directly here")
                                .setBackgroundColor(Color.parseColor("#e54d26"))
                                .setShadow(true)
                                .setGravity(Gravity.BOTTOM));
                mTourGuideHandler.setOverlay(new Overlay());
                mTourGuideHandler.playOn(txtBodyNoSearch);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTourGuideHandler.cleanUp();

                mTourGuideHandler = TourGuide.init(mMainActivity).with(TourGuide.Technique.CLICK)
                        .setPointer(new Pointer())
                        .setToolTip_2(new ToolTip().setTitle_2("")
                                .setDescription_2("Click here to select from a list of competitors")
                                .setBackgroundColor(Color.parseColor("#e54d26"))
                                .setShadow(true)
                                .setGravity(Gravity.BOTTOM));
                mTourGuideHandler.setOverlay(new Overlay());
                mTourGuideHandler.playOn(btnSearch);
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTourGuideHandler.cleanUp();

                mTourGuideHandler = TourGuide.init(mMainActivity).with(TourGuide.Technique.CLICK)
                        .setPointer(new Pointer())
                        .setToolTip_2(new ToolTip().setTitle_2("")
                                .setDescription_2("Click here if the bridle number contains letters")
                                .setBackgroundColor(Color.parseColor("#e54d26"))
                                .setShadow(true)
                                .setGravity(Gravity.BOTTOM));
                mTourGuideHandler.setOverlay(new Overlay());
                mTourGuideHandler.playOn(btnNumberText);
            }
        }, 5000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTourGuideHandler.cleanUp();
            }
        }, 7000);
    }


    /**
     * Refreshes the extra penalty field and the Technical Fault label from storage. Jumping
     * equitation classes use the single stored DRExtraPenalty value; other classes use the penalty
     * total and list the penalty ids in the label.
     */
    private void updateExtraPenalty(){

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        // The total for rider, judge and class is read first. For jumping equitation classes it is
        // replaced by the per-rider value.
        int dTPene = resultsDataSource.getTotalExtraPenalty(rider.CompID, judege.Id, classid);

        boolean isJumpingEquitation = resultsDataSource.getClassMetaJumpingEquitation(classid);
        if(isJumpingEquitation){
            dTPene=resultsDataSource.getDRExtraPenalty(rider.CompID,classid);
        }

        txtDRExtraPenalty.setText(String.valueOf(dTPene));
        // A value of 0 is shown as an empty field rather than "0".
        if(String.valueOf(dTPene).equals("0")){
            txtDRExtraPenalty.setText("");
        }

        String dTPeneStr = resultsDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);

        // For jumping equitation the label shows the numeric penalty instead of penalty ids, and
        // nothing when it is 0. A penalty of 8 gives "Technical Fault (8)" and fills the summary
        // field with "8".
        if(isJumpingEquitation){
            dTPeneStr="";
            if(dTPene!=0){
                dTPeneStr = String.valueOf(dTPene);
            }
        }

        txtDRExtraPenaltyNew.setText(dTPeneStr);

        if(dTPeneStr.length()>0){
            txtInfoOtherPenalty.setText("Technical Fault" + " (" + dTPeneStr + ")");
        }else
        {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

    }

    /**
     * Handles a tap on the scratched box. It rebuilds DrMovements from stored results and counts
     * those scored 0 or more. If any exist, the change is refused and the box is put back;
     * otherwise the new state is saved and uploaded.
     */
    private void doScratched() {
        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> resultModels = resultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        DRCoeffs.length();
        DrMovements = "";
        int iSumMov = 0;
        // Scores of -1 mean the movement is not yet scored, and are skipped. The rest are encoded
        // with halves as '+' and 10 as '*', so 6.5 followed by 10 adds "6+*".
        for (int i = 0; i < resultModels.size(); i++) {
            ResultModel resultModel = resultModels.get(i);
            if (resultModel.Score >= 0) {
                iSumMov++;
                if (resultModel.Score == 0) {
                    DrMovements = DrMovements + "0";
                } else if (resultModel.Score == 1) {
                    DrMovements = DrMovements + "1";
                } else if (resultModel.Score == 1.5) {
                    DrMovements = DrMovements + "1+";
                } else if (resultModel.Score == 2) {
                    DrMovements = DrMovements + "2";
                } else if (resultModel.Score == 2.5) {
                    DrMovements = DrMovements + "2+";
                } else if (resultModel.Score == 3) {
                    DrMovements = DrMovements + "3";
                } else if (resultModel.Score == 3.5) {
                    DrMovements = DrMovements + "3+";
                } else if (resultModel.Score == 4) {
                    DrMovements = DrMovements + "4";
                } else if (resultModel.Score == 4.5) {
                    DrMovements = DrMovements + "4+";
                } else if (resultModel.Score == 5) {
                    DrMovements = DrMovements + "5";
                } else if (resultModel.Score == 5.5) {
                    DrMovements = DrMovements + "5+";
                } else if (resultModel.Score == 6) {
                    DrMovements = DrMovements + "6";
                } else if (resultModel.Score == 6.5) {
                    DrMovements = DrMovements + "6+";
                } else if (resultModel.Score == 7) {
                    DrMovements = DrMovements + "7";
                } else if (resultModel.Score == 7.5) {
                    DrMovements = DrMovements + "7+";
                } else if (resultModel.Score == 8) {
                    DrMovements = DrMovements + "8";
                } else if (resultModel.Score == 8.5) {
                    DrMovements = DrMovements + "8+";
                } else if (resultModel.Score == 9) {
                    DrMovements = DrMovements + "9";
                } else if (resultModel.Score == 9.5) {
                    DrMovements = DrMovements + "9+";
                } else if (resultModel.Score == 10) {
                    DrMovements = DrMovements + "*";
                } else {
                    DrMovements = DrMovements + String.valueOf(resultModel.Score);
                }
            }
        }
        if (iSumMov > 0) {
            // A competitor with dressage marks cannot change DNS state; revert the checkbox
            if (chkScratched.isChecked()) {
                // The message follows the direction of the refused toggle. A box that is now
                // checked was a scratch attempt; one that is now unchecked was an attempt to undo
                // a scratch.
                chkScratched.setChecked(false);
                mMainActivity.showErrorMessage("Error", "CANNOT DNS COMPETITOR WITH DRESSAGE MARKS");
            } else {
                chkScratched.setChecked(true);
                mMainActivity.showErrorMessage("Error", "CANNOT UN-DNS COMPETITOR WITH DRESSAGE MARKS");
            }
        } else {
            // With no marks, the scratch state can change freely. It is stored first, then
            // uploaded by submitStatusScratched, which also returns to the search page.
            saveMetaDataErrorPenaltyStatusScreate();
             submitStatusScratched();
        }
    }

	/**
	 * Wires the search field, the menu and status buttons, the navigation buttons and the upload
	 * path. Handlers read the current rider, judge and class fields at click time, so they act on
	 * whichever rider was loaded last.
	 */
	private void setEventsOnControls() {

		txtBodyNoSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				//converting to all UPPERCASE letters
				String xcv = s.toString();
				// setText here fires this watcher again. The second pass finds the text already
				// upper case and stops, so there is no loop. The cursor is moved to the end
				// because setText resets it.
				if(!xcv.equals(xcv.toUpperCase())) {
					xcv = xcv.toUpperCase();
					txtBodyNoSearch.setText(xcv);
					txtBodyNoSearch.setSelection(txtBodyNoSearch.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});

		btnNumberText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Selected means letter mode. Leaving it disables the field and shows the
				// on-screen keypad with hint 123. Entering it enables the field, hides the keypad
				// and asks for the system keyboard with hint ABC.
				if(btnNumberText.isSelected()){
					txtBodyNoSearch.setInputType(InputType.TYPE_CLASS_TEXT);
					txtBodyNoSearch.setHint("123");
					btnNumberText.setSelected(false);
					txtBodyNoSearch.setEnabled(false);
					txtBodyNoSearch.requestFocus();
					keyboardnewone.setVisibility(View.VISIBLE);
				}else{
					txtBodyNoSearch.setInputType(InputType.TYPE_CLASS_TEXT);
					btnNumberText.setSelected(true);
					txtBodyNoSearch.setHint("ABC");
					txtBodyNoSearch.setEnabled(true);
					keyboardnewone.setVisibility(View.GONE);
					txtBodyNoSearch.requestFocus();
					// SHOW_IMPLICIT requests the soft keyboard for the field that was just enabled
					// and focused.
					InputMethodManager imm = (InputMethodManager)mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(txtBodyNoSearch, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		mMainview.findViewById(R.id.btnSignatureClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showJudgeSignature();
			}
		});

		mMainview.findViewById(R.id.btnBloodseen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three alert buttons send codes 1, 2 and 3 through doAlertCommand to the
				// judge at position C.
				doAlertCommand(1);
			}
		});
		mMainview.findViewById(R.id.btnLamensee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlertCommand(2);
			}
		});
		mMainview.findViewById(R.id.btnAlertCJudge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlertCommand(3);
			}
		});

		mMainview.findViewById(R.id.btnstatusnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles the status panel. Touches inside it are consumed, so they do not close
				// the overlay beneath.
				if(popupmenu2.getVisibility() == View.VISIBLE){
					popupmenu2.setVisibility(View.GONE);
				}else {
					popupmenu2.setVisibility(View.VISIBLE);
				}

			}
		});

		mMainview.findViewById(R.id.btnInputMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu3.getVisibility()== View.VISIBLE){
					popupmenu3.setVisibility(View.GONE);
				}else {
					popupmenu3.setVisibility(View.VISIBLE);
				}
			}
		});

		// Clear sets status 0, which setselectStatusForRider saves and uploads at once.
		mMainview.findViewById(R.id.btnClearStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setselectStatusForRider(0);
			}
		});
		mMainview.findViewById(R.id.btnElimStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the active status clears it to 0. Otherwise status 1 is set,
				// which first asks for the rider signature.
				if(chkElimStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(1);
			}
		});
		mMainview.findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Withdrawn, code 2, saves and uploads at once without asking for a signature,
				// unlike Elim and Retired.
				if(chkWithdrawnStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(2);
			}
		});
		mMainview.findViewById(R.id.btnRetiredStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retired, code 3, asks for the rider signature before uploading, as Elim does.
				if(chkRetiredStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(3);
			}
		});

		// Both input buttons go through setKeyboardsetting, which stores the choice and sets
		// Common.isInputStylus.
		mMainview.findViewById(R.id.btnStylusInput).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(true);
			}
		});
		mMainview.findViewById(R.id.btnKeyboardInput).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(false);
			}
		});

		// Locking asks for confirmation. Only Yes starts SubmitClassLock; the other buttons of the
		// dialog do nothing.
		mMainview.findViewById(R.id.btnLockClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InfoDialog infoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name),"Locking the class will stop any further tests from being entered. Do you want to do this?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
				infoDialog.setInfoDialogListener(new InfoDialogListener() {
					@Override
					public void onClickOkButton(int type) {

//						***********submit lock the scoresheet***********
						new SubmitClassLock().execute();

					}
					@Override
					public void onClickBackButton(int type) {

					}
					@Override
					public void onClickNextButton(int type) {

					}
					@Override
					public void onClickCancelButton(int type) {

					}
					@Override
					public void onPreviewButtonCommand(int type) {

					}
					@Override
					public void saveErrorCourses(int type, int err) {

					}
				});
				infoDialog.show();

			}
		});

		mMainview.findViewById(R.id.btnbacknew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a stored upload record exists for this class, rider and judge, the judge
				// leaves at once. Without one, a reminder to upload is shown, and its OK still
				// leaves the sheet.
				int uploadCount = new ResultsDataSource(mMainActivity).checkExistedUploadedWithPos(classid, rider.CompID, judege.Id);
				if (uploadCount > 0) {
					firstScreenPage.setVisibility(View.VISIBLE);
					keyboardnewone.setVisibility(View.VISIBLE);
					secondScreenPage.setVisibility(View.GONE);
				} else {
					InfoDialog infoDialog = new InfoDialog(mMainActivity, -1, mMainActivity.getString(R.string.informationlabel), mMainActivity.getString(R.string.pleasemakesureyouclickonupload), mMainActivity.getString(R.string.dialog_btn_ok),null);
					infoDialog.setInfoDialogListener(new InfoDialogListener() {
						@Override
						public void onClickOkButton(int type) {
							firstScreenPage.setVisibility(View.VISIBLE);
							keyboardnewone.setVisibility(View.VISIBLE);
							secondScreenPage.setVisibility(View.GONE);
						}
						@Override
						public void onClickBackButton(int type) {
						}
						@Override
						public void onClickNextButton(int type) {
						}
						@Override
						public void onClickCancelButton(int type) {
						}
						@Override
						public void onPreviewButtonCommand(int type) {
						}
						@Override
						public void saveErrorCourses(int type, int err) {
						}
					});
					infoDialog.show();
				}
			}
		});

		mMainview.findViewById(R.id.btnBackScreenSecond).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the menu overlay hides both panels, so it opens at its top level.
				if(popupmenu.getVisibility() == View.VISIBLE){
					popupmenu.setVisibility(View.GONE);
				}else {
					popupmenu.setVisibility(View.VISIBLE);
					popupmenu2.setVisibility(View.GONE);
					popupmenu3.setVisibility(View.GONE);
				}
			}
		});

		mMainview.findViewById(R.id.btnHistoryFirst).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches screens first. The cast is guarded because
				// setSelectedContentLayoutStarting decides which layout becomes current.
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
				if(mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
					((HistoryEventsActivity)mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid,eventtype,classNo,DRTestID,DRCoeffs,classNo,judege,IsWESTERN);
				}
			}
		});

		mMainView.findViewById(R.id.btnscorednew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupmenu.setVisibility(View.GONE);
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
				if(mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
					((HistoryEventsActivity)mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid,eventtype,classNo,DRTestID,DRCoeffs,classNo,judege,IsWESTERN);
				}
			}
		});

		mMainView.findViewById(R.id.btnpreviewnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Preview takes the same snapshot as upload (errors, status, scratch and extra
				// penalty) and passes it with the movements to PreviewEventsActivity. It does not
				// check the score count or the signature.
				popupmenu.setVisibility(View.GONE);

//			Set DROutcomes list
			txtDRError = txtErrors.getText().toString().trim();
			int position = spinner.getSelectedItemPosition();
				if (position == 0)
					ddlDrStatus = "";
				else if (position == 1)
					ddlDrStatus = "Elim";
				else if (position == 2)
					ddlDrStatus = "W/drwn";
				else if (position == 3)
					ddlDrStatus = "Retired";

			chkScratchedstr = chkScratched.isChecked();
			ddlDrTest = DRCoeffs;
			txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

			mMainActivity.setSelectedContentLayoutStarting(AppScreen.PreviewEventsActivity);
			if(mMainActivity.mBaseContentLayout instanceof PreviewEventsActivity)
				((PreviewEventsActivity)mMainActivity.mBaseContentLayout).LoadData(rider.CompID,judege.Id,movements,eventid,classid,eventtype,DRTestID,DRCoeffs,classNo,txtDRError,ddlDrStatus,chkScratchedstr,txtDRExtraPenaltyStr,riderno,IsWESTERN);

			}
		});
		btnBackScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back from the search page returns to the class list screen.
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the keypad search key: an empty field opens the list, anything else
				// searches by number.
				if(txtBodyNoSearch.getText().toString().trim().length() == 0){
					doShowRidersDialog();
				}else
					performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
			}
		});

		mMainView.findViewById(R.id.btnuploadnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Upload path. It rebuilds DrMovements from stored scores, checks the score count
				// and the rider signature, snapshots the form into fields, and starts
				// SubmitMovements. It then returns to the search page without waiting for the
				// reply.
				popupmenu.setVisibility(View.GONE);

				ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

//				Check Current Rider Score
				List<ResultModel> riderResultModels = resultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);

				// one coefficient per required movement score
				int nMovement = DRCoeffs.length();

				// Rebuilt from storage rather than from the page, so it reflects every score saved
				// by the dialogs.
				DrMovements = "";

				int judgeAnteried = 0;

				for(int i = 0; i < riderResultModels.size(); i ++){
					ResultModel resultModel = riderResultModels.get(i);
					// Only scores of 0 or more count, since -1 is the placeholder for a movement
					// not yet scored. Collective results are counted here as well, unlike in
					// processPushjudges.
					if(resultModel.Score >= 0d){

						judgeAnteried ++;
						if(resultModel.Score == 0d)
							DrMovements = DrMovements + "0";
						else if(resultModel.Score == 1d)
							DrMovements = DrMovements + "1";
						else if(resultModel.Score == 1.5d)
							DrMovements = DrMovements + "1+";
						else if(resultModel.Score == 2d)
							DrMovements = DrMovements + "2";
						else if(resultModel.Score == 2.5d)
							DrMovements = DrMovements + "2+";
						else if(resultModel.Score == 3d)
							DrMovements = DrMovements + "3";
						else if(resultModel.Score == 3.5d)
							DrMovements = DrMovements + "3+";
						else if(resultModel.Score == 4d)
							DrMovements = DrMovements + "4";
						else if(resultModel.Score == 4.5d)
							DrMovements = DrMovements + "4+";
						else if(resultModel.Score == 5d)
							DrMovements = DrMovements + "5";
						else if(resultModel.Score == 5.5d)
							DrMovements = DrMovements + "5+";
						else if(resultModel.Score == 6d)
							DrMovements = DrMovements + "6";
						else if(resultModel.Score == 6.5d)
							DrMovements = DrMovements + "6+";
						else if(resultModel.Score == 7d)
							DrMovements = DrMovements + "7";
						else if(resultModel.Score == 7.5d)
							DrMovements = DrMovements + "7+";
						else if(resultModel.Score == 8d)
							DrMovements = DrMovements + "8";
						else if(resultModel.Score == 8.5d)
							DrMovements = DrMovements + "8+";
						else if(resultModel.Score == 9d)
							DrMovements = DrMovements + "9";
						else if(resultModel.Score == 9.5d)
							DrMovements = DrMovements + "9+";
						else if(resultModel.Score == 10d)
							DrMovements = DrMovements + "*";
						else
							DrMovements = DrMovements + String.valueOf(resultModel.Score);
					}

				}

				// The status is read before the count check, because any status lifts the count
				// requirement.
				int position = spinner.getSelectedItemPosition();
				if (position == 0)
					ddlDrStatus = "";
				else if (position == 1)
					ddlDrStatus = "Elim";
				else if (position == 2)
					ddlDrStatus = "W/drwn";
				else if (position == 3)
					ddlDrStatus = "Retired";

				// Without a status, the number of scores must equal the coefficient count exactly.
				// Nine scores for a 10-digit string stop with INPUT = 9, REQUIRED = 10. Any
				// status, such as Elim, lets a partial sheet through.
				if (judgeAnteried != nMovement && judgeAnteried >=  0 && ddlDrStatus.length() == 0) { // 0 is including in inputting nothing.
					String errorMessage = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + judgeAnteried + ", REQUIRED = " + nMovement + " ";
					mMainActivity.showErrorMessage("Error", errorMessage);
					return;
				}

				// Only the first stored signature row is checked. Empty Points stop the upload.
				List<SignatureModel> signatureModels = resultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);

				String strSignature = "";
				if(signatureModels.size() > 0){
					SignatureModel signatureModel = signatureModels.get(0);
					strSignature = signatureModel.Points;
				}

				// An upload is refused without a drawn signature, even when a status is set.
				if(strSignature.length() == 0){
					mMainActivity.showErrorMessage("Error", "Judge signature required!");
					return;
				}

//				Set DROutcomes list
				txtDRError = txtErrors.getText().toString().trim();

					if (position == 0)
						ddlDrStatus = "";
					else if (position == 1)
						ddlDrStatus = "Elim";
					else if (position == 2)
						ddlDrStatus = "W/drwn";
					else if (position == 3)
						ddlDrStatus = "Retired";

				// Snapshot for SubmitMovements, which reads these fields on its background thread.
				chkScratchedstr = chkScratched.isChecked();
				ddlDrTest = DRCoeffs;
				txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
				ddlClassNo = classNo;

				// onPreExecute of the task shows the running total from gettotalpercentage. The
				// background work reads the local results at send time.
				new SubmitMovements().execute();

				// The page switches back immediately, so the outcome of the upload arrives later
				// as a toast or an error message.
				firstScreenPage.setVisibility(View.VISIBLE);
				secondScreenPage.setVisibility(View.GONE);
				keyboardnewone.setVisibility(View.VISIBLE);

			}
		});

		txtBodyNoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME search action behaves like the search buttons. Returning false lets the
				// editor run its default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(v.getText().toString().trim().length() == 0){
						doShowRidersDialog();
					}else
						performSearchEvent(v.getText().toString().trim(), 0);
				}
				return false;
			}
		});
	}

    /**
     * Prepares the screen for a class. It resets both pages and the status and error fields,
     * stores class, event, judge, test and coefficient string, applies the saved input mode and
     * stroke width, and loads the test's movements from local storage. Score panels stay hidden
     * until a rider is found.
     */
    public void LoadData(int nEventID, int nClassID, JudgeModel objJuge, String evType, String drTestID, String drCoeffs, String classNo, String drtestName, Boolean western) {
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
        popupmenu.setVisibility(View.GONE);
        // Both flags are cleared so that the field resets below neither save nor upload anything.
        isClickOnSpinner = false;
        isClickOnTextField = false;

        classid = nClassID;
        eventid = nEventID;
        judege = objJuge;
        eventtype = evType;
        DRTestID = drTestID;
        DRCoeffs = drCoeffs;
        this.classNo = classNo;
        IsWESTERN = western;
        txtJudge.setText("");
        txtBodyNo.setText("");
        txtRider.setText("");
        txtHorse.setText("");
        txtDRTest.setText(drtestName);
        txtDRTestFirst.setText(drtestName);
        txtBodyNoSearch.setText("");
        chkScratched.setChecked(false);
        txtErrors.setText("");
        txtDRExtraPenalty.setText("");

        txtErrorsNew.setText("");
        txtInfoErrors.setText("Errors");
        txtDRExtraPenaltyNew.setText("");
        txtInfoOtherPenalty.setText("Technical Fault");
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");

        // The stored input mode and stroke width come from the encrypted preferences. Any failure
        // there is swallowed, and the current Common values stay.
        try {
            //Encyption
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            Boolean isStylus = sharedPreferences.getBoolean("input_stylus_keyboard", true);
            // Stylus mode is the default when the key has never been written.
            if (isStylus) {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.drawlabel) + ")");
                Common.isInputStylus = true;
            } else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.keyboardlabel) + ")");
                Common.isInputStylus = false;
            }



            int nStroke = sharedPreferences.getInt("stroke_using_hand", Common.DefaltStrokeWidthDrawing);
            // Non-positive stored widths fall back to 1, so a saved 0 or -3 draws with width 1.
            if (nStroke > 0)
                Common.StrokeWidthDrawing = nStroke;
            else
                Common.StrokeWidthDrawing = 1;
        } catch (Exception ex) {
        }


        // The sheet, the bottom panel and the submit and preview buttons stay hidden until a rider
        // has been loaded.
        webViewHtml.setVisibility(View.INVISIBLE);
        bottompanel.setVisibility(View.INVISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.INVISIBLE);
        btnPreview.setVisibility(View.INVISIBLE);

        // Device token and key come from the plain default preferences, not the encrypted ones,
        // and default to empty strings.
        SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice = prefes.getString("new_device_token_phone", "");
        uuiddevice = prefes.getString("one_key_app_one", "");

        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
        movements.clear();
        // DRTestID is parsed as an integer here. The list is cleared first, so a test without
        // movements leaves it empty and shows the error.
        MovementsModel objMovements = resultsDS.getMovementsByID(Integer.valueOf(drTestID));
        if (objMovements.data.size() > 0) {
            movements.addAll(objMovements.data);
        } else {
            mMainActivity.showErrorMessage("Error", "This dressage test has no movements");
        }

        try {
            // A class with one judge, or a judge at position C in either letter case, gets the
            // class signature button. Other positions keep it invisible but laid out. A failed
            // lookup leaves its visibility unchanged.
            if (resultsDS.getAllJudgeByClass(classid).size() == 1) {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            } else {
                if (judege.DrJudgePos.toUpperCase().equals("C")) {
                    mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
                } else {
                    mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {

        }
        // Starts a server check that this judge position is not already in use, passing class id
        // and judge id as strings.
        CheckingSameJudgeForTheJamePos checking = new CheckingSameJudgeForTheJamePos();
        checking.execute(String.valueOf(classid), String.valueOf(judege.Id));
    }

    /**
     * Shows the class rider list. Its close button, reported as the cancel callback, copies the
     * chosen number into the search field and searches with rider id 0.
     */
    private void doShowRidersDialog() {
        final RidersInfoDialog mInfoDialog = new RidersInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_close), null, classid, judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                String sRiderNum = mInfoDialog.getRiderNo();
                txtBodyNoSearch.setText(sRiderNum);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),0);
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {

            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {


            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();

    }

    /**
     * Used when two or more riders share a number. Closing it searches again with the chosen
     * rider's id, which skips the duplicate check in performSearchEvent.
     */
    private void doShowRidersDialogDuplicate(String ridernotemp) {
        final DupplicateRidersInfoDialog mInfoDialog = new DupplicateRidersInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_close), null, classid, judege.Id,ridernotemp);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                int RiderID = mInfoDialog.getRiderID();
                txtBodyNoSearch.setText(ridernotemp);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),RiderID);
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {

            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {


            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();

    }

    /**
     * Runs a search. It stores the number, hides the keyboard and blanks the page so the previous
     * rider's sheet does not linger. It then either asks which of several riders with this number
     * is meant, or loads the rider from local storage.
     */
    private void performSearchEvent(String strNo,int RiderID) {

        riderno = strNo;

        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtBodyNoSearch.getWindowToken(), 0);

        // A minimal empty page written to the same temp file the sheet uses, so the old sheet
        // disappears at once.
        String htmlData = "<!DOCTYPE html><html>";
        htmlData += "<head>";
        htmlData += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        htmlData += "</head>";
        htmlData += "<body>";

        htmlData += "</body>";
        htmlData += "</html>";

        String sFile = Common.createTempFile(mMainActivity, "scoring.html", htmlData);
        webViewHtml.loadUrl("file://" + sFile);

        mMainActivity.requesType = RequestType.LOADING;

        int numberOfdupplicate;
            ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
            // Two or more local riders with this number and no chosen id open the picker.
            // Otherwise processOfflineRider gets the id, where 0 means look up by number.
            numberOfdupplicate = resultsDS.getOfflineRiderByClassDupplicate(classid,riderno).data.size();
            if (numberOfdupplicate>=2 && RiderID==0)
                doShowRidersDialogDuplicate(riderno);
            else {
                processOfflineRider(RiderID);
            }
    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_scoring, null);
        return mMainview;
    }

    /**
     * Server lookup of the current number with class, event, event type and judge. The rider
     * number and judge fields must already be set.
     */
    @Override
    protected Object onRequestDataToServer() {
        return PPService.getRiderByNo(riderno, classid, eventid, eventtype, judege.Id);
    }

    /**
     * Handles the server rider lookup. A rider without a DRMovements string is shown and seeded
     * into local storage from its Scores, Penalties and Signature. One with a string leads to the
     * overwrite question. An empty list shows the server error and hides the sheet.
     */
    @Override
    protected void onReceviceDataFromServer(Object obj) {
        RidersModel riderListModel = (RidersModel) obj;
        if (riderListModel.data.size() > 0) {
            this.rider = riderListModel.data.get(0);
            if (rider.DRMovements.length() == 0) {
                txtBodyNo.setText(rider.BodyNo);
                txtRider.setText(rider.Rider);
                txtHorse.setText(rider.Horse);
                // Cleared before the fields are filled, so their watchers do not save.
                isClickOnTextField = false;
                txtJudge.setText(judege.DrJudgeName);
                txtJudge.setText(judege.DrJudgeName);
                txtErrors.setText(rider.DRError);
                txtDRExtraPenalty.setText(rider.DRExtraPenalty);
                // A stored "0" is shown as an empty field.
                if (rider.DRError.equals("0"))
                    txtErrors.setText("");
                if (rider.DRExtraPenalty.equals("0"))
                    txtDRExtraPenalty.setText("");
                chkScratched.setChecked(rider.Scratched);
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
                isClickOnSpinner = false;

                // The stored status text picks the spinner position and label. Any text other than
                // the three known values leaves the status cleared.
                if (rider.DRStatus.equals("Elim")) {
                    spinner.setSelection(1, false); //Elim
                    txtInfoStatus.setText("Status (Elim)");
                } else if (rider.DRStatus.equals("W/drwn")) {
                    spinner.setSelection(2, false);
                    txtInfoStatus.setText("Status (W/drwn)");
                } else if (rider.DRStatus.equals("Retired")) {
                    spinner.setSelection(3, false);
                    txtInfoStatus.setText("Status (Retired)");
                } else {
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }

                // The status checkboxes in the menu follow the label that was just set.
                setSetStatusforAllButtons();

                // Writes the loaded values back through the same save the form uses, so storage
                // and screen agree before the sheet is built.
                saveMetaDataErrorPenaltyStatusScreate();

                txtBodyNoSearch.setText("");

                webViewHtml.setVisibility(View.VISIBLE);
                bottompanel.setVisibility(View.VISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);

                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                List<ResultModel> objScoring = resultsDS.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
                List<ResultModel> objpenalty = resultsDS.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid);
                List<SignatureModel> objSign = resultsDS.getSignatureByCompetitor(rider.CompID, judege.Id);
                resultsDS.getAllLineByCompetitor(rider.CompID, judege.Id);

                // Server scores, penalties and signature are copied into local storage only where
                // none exist yet, so local work is not replaced on this path.
                boolean isAdd = false;
                if (objScoring.size() == 0) {
                    if (rider.Scores.size() > 0) {
                        for (int pos = 0; pos < rider.Scores.size(); ++pos) {
                            ResultScoreModel item = (ResultScoreModel) rider.Scores.get(pos);
                            // Each server score becomes a local row. Its drawing points, errors
                            // and drawing size are then written onto that row.
                            resultsDS.insertResults(classid, rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, Double.valueOf(item.Score), item.Note);
                            resultsDS.updateDataPoints(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Points);
                            resultsDS.updateError(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Errors);
                            resultsDS.updateDataWidthHeight(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Width, item.Height);
                        }
                    }
                    isAdd = true;
                }
                // Server penalties are copied with their note, drawing points and size when no
                // local penalty rows exist.
                if (objpenalty.size() == 0) {
                    if (rider.Penalties.size() > 0) {
                        for (int pos = 0; pos < rider.Penalties.size(); ++pos) {
                            ResultScoreModel item = (ResultScoreModel) rider.Penalties.get(pos);
                            resultsDS.insertPenalty(classid, rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, Double.valueOf(item.Score), item.Note);
                            resultsDS.updateDataNotePenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Note);
                            resultsDS.updateDataPointsPenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Points);
                            resultsDS.updateDataWidthHeightPenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Width, item.Height);
                        }
                    }
                }
                // A server signature is stored with its points only if no local signature row
                // exists.
                if (objSign.size() == 0) {
                    if (rider.Signature.length() > 0) {
                        resultsDS.insertSignature(rider.CompID, judege.Id);
                        resultsDS.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
                    }
                }
                if (isAdd && rider.DRMovements.length() > 0) {
                    String sMs = rider.DRMovements;
                    String sCM = DRCoeffs;

                    List<Double> movs = new LinkedList<Double>();
                    List<Double> coffs = new LinkedList<Double>();

                    int sPos = 0, sLength = 1;
                    // Each mark is a digit or '*', optionally followed by ".d" or '+' (half point)
                    while (true) {
                        String s = sMs.substring(sPos, sPos + sLength);
                        int length = sMs.length();
                        String score = "0";
                        if (length > (sPos + sLength)) {
                            String temp = sMs.substring(sPos + sLength, sPos + sLength + sLength);
                            if (temp.equals(".")) {
                                if (sMs.length() > (sPos + sLength + sLength)) {
                                    score = "." + sMs.substring(sPos + sLength + sLength, sPos + sLength + sLength + sLength);
                                    sPos += sLength + sLength;
                                } else {
                                    score = "0";
                                }
                            } else {
                                if (temp.equals("+")) {
                                    score = ".5";
                                    sPos += sLength;
                                } else {
                                    score = "0";
                                }

                            }
                        }

                        if (s.equals("*")) {
                            s = "10";
                            score = "0";
                        }

                        try {
                            String scoreFinal = String.valueOf(Double.valueOf(s) + Double.valueOf(score));
                            movs.add(Double.valueOf(scoreFinal));
                        } catch (Exception ex) {

                        }


                        sPos = sPos + 1;

                        if (sMs.length() <= sPos) {
                            break;
                        }
                    }

                    sPos = 0;
                    while (sPos < sCM.length()) {
                        String s = sCM.substring(sPos, sPos + sLength);

                        coffs.add(Double.valueOf(s));

                        sPos = sPos + 1;
                    }

                    if (movs.size() == coffs.size()) {


                        int nDRMovID = 0;
                        for (int m = 0; m < movs.size(); ++m) {
                            double totalMoveP = movs.get(m) * 1;

                            resultsDS.insertResults(classid, rider.CompID, movements.get(nDRMovID).DRMovementID, judege.Id, totalMoveP, "");
                            resultsDS.updateDataScore(rider.CompID, movements.get(nDRMovID).DRMovementID, judege.Id, totalMoveP);

                            nDRMovID++;
                        }
                    }
                }

                //Result Data
                buildHTMLContent();
            } else {
                // The rider already has a marks string, so the judge is asked before local data is
                // overwritten.
                makeConfirmMessage(rider);
            }
        } else {
            mMainActivity.showErrorMessage("Error", riderListModel.ErrorMessage);
            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Yes calls makeOverwriteData with the server rider. No hides the sheet and clears the search
     * field, leaving local data as it was.
     */
    private void makeConfirmMessage(RiderModel model) {
        final InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Scores already exist for this rider. Do you want to overwrite?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
                makeOverwriteData(model);
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                webViewHtml.setVisibility(View.INVISIBLE);
                bottompanel.setVisibility(View.INVISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.INVISIBLE);
                btnPreview.setVisibility(View.INVISIBLE);

                txtBodyNoSearch.setText("");
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {
            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {

            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();
    }

    /**
     * Sets the three status checkboxes from txtInfoStatus, so callers change that label first. At
     * most one box ends up checked.
     */
    private void setSetStatusforAllButtons() {
        chkElimStatusInfo.setChecked(false);
        chkWithdrawnStatusInfo.setChecked(false);
        chkRetiredStatusInfo.setChecked(false);
        String st = txtInfoStatus.getText().toString();
        if (st.contains("Elim")) {
            chkElimStatusInfo.setChecked(true);
        } else if (st.contains("W/drwn")) {
            chkWithdrawnStatusInfo.setChecked(true);
        } else if (st.contains("Retired")) {
            chkRetiredStatusInfo.setChecked(true);
        }
    }

    /**
     * Shows the server rider, writes its scores, signature and marks string into local storage,
     * then renders the sheet. Unlike the first-load path, it writes whatever the rider carries
     * without checking what is already stored.
     */
    private void makeOverwriteData(RiderModel rider) {

        // The form is filled while isClickOnTextField is cleared, so the watchers do not save
        // these values.
        txtBodyNo.setText(rider.BodyNo);
        txtRider.setText(rider.Rider);
        txtHorse.setText(rider.Horse);
        isClickOnTextField = false;
        txtJudge.setText(judege.DrJudgeName);
        txtErrors.setText(rider.DRError);
        txtDRExtraPenalty.setText(rider.DRExtraPenalty);

        if (rider.DRError.equals("0")) {
            txtErrors.setText("");
        }

        if (rider.DRExtraPenalty.equals("0")) {
            txtDRExtraPenalty.setText("");
        }

        chkScratched.setChecked(rider.Scratched);

        isClickOnSpinner = false;
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");
        isClickOnSpinner = false;

        if (rider.DRStatus.equals("Elim")) {
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (rider.DRStatus.equals("W/drwn")) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (rider.DRStatus.equals("Retired")) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();

        txtBodyNoSearch.setText("");
        webViewHtml.setVisibility(WebView.VISIBLE);
        bottompanel.setVisibility(RelativeLayout.VISIBLE);
        controlpanel.setVisibility(LinearLayout.GONE);
        btnSubmit.setVisibility(RelativeLayout.VISIBLE);
        btnPreview.setVisibility(RelativeLayout.VISIBLE);
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // Error course and penalty id strings are loaded for the summary labels. An empty string
        // shows the bare label.
        String gg = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(gg);
        if (gg.length() > 0) {
            txtInfoErrors.setText("Errors (" + gg + ")");
        } else {
            txtInfoErrors.setText("Errors");
        }

        String abcd = ds.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(abcd);

        if (abcd.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + abcd + ")");
        } else {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

        // Every server score is written here, then updated with its drawing points, errors and
        // drawing size.
        if (rider.Scores.size() > 0) {
            for (int i = 0; i < rider.Scores.size(); i++) {
                ResultScoreModel rsm = rider.Scores.get(i);
                ds.insertResults(classid, rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, Double.valueOf(rsm.Score), rsm.Note);
                ds.updateDataPoints(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Points);
                ds.updateError(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Errors);
                ds.updateDataWidthHeight(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Width, rsm.Height);
            }
        }

        // A non-empty server signature is written without first checking for a local one.
        if (rider.Signature.length() > 0) {
            ds.insertSignature(rider.CompID, judege.Id);
            ds.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
        }

        // The marks string is split into one value per scored movement and written in movement
        // order, but only when the number of values equals the number of coefficient digits.
        if (rider.DRMovements.length() > 0) {
            String DRMovement = rider.DRMovements;
            String DRCoeff = this.DRCoeffs;
            List<Double> ak69 = new LinkedList<>();
            List<Double> ak102 = new LinkedList<>();

            // Each mark is a digit, optionally followed by ".d" or "+" (half point); "*" means 10
            for (int i = 0; i < DRMovement.length(); i++) {
                // Trace for "7+8*": '7' followed by '+' gives 7.5 and skips the '+'; '8' followed
                // by '*' gives 8; '*' becomes 10. The result is 7.5, 8, 10. For "6.5", the '6'
                // sees '.', takes the next digit, skips two characters and gives 6.5.
                String aa = DRMovement.substring(i, i + 1);
                String bb = "0";
                if (DRMovement.length() > i + 1) {
                    aa = DRMovement.substring(i, i + 1);
                    String cc = DRMovement.substring(i + 1, i + 2);
                    if (cc.equals(".") && DRMovement.length() > i + 2) {
                        bb = "." + DRMovement.substring(i + 2, i + 3);
                        i += 2;
                    }

                    if (cc.equals("+")) {
                        bb = ".5";
                        i++;
                    }
                }

                if (aa.equals("*")) {
                    aa = "10";
                    bb = "0";
                }

                try {
                    Double a = Double.valueOf(aa) + Double.valueOf(bb);
                    ak69.add(a);

                } catch (Exception e) {
                    // Characters that are not numbers are skipped
                }
            }

            // Each coefficient digit becomes one entry. The values are used only for the count
            // comparison below; "121" gives three entries.
            for (int i = 0; i < DRCoeff.length(); i++) {
                ak102.add(Double.valueOf(DRCoeff.substring(i, i + 1)));
            }

            // On a count mismatch nothing is written. Value i goes to movements.get(i), and
            // multiplying by 1.0 leaves it unchanged.
            if (ak69.size() == ak102.size()) {
                int j = 0;
                for (int i = 0; i < ak69.size(); i++) {
                    Double nhan = ak69.get(i) * 1.0;
                    ds.insertResults(classid, rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan, "");
                    ds.updateDataScore(rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan);
                    j++;
                }
            }
        }

        // Renders the sheet after the writes, so it shows the overwritten scores.
        buildHTMLContent();
    }

    /**
     * Copies errors, status, scratch and extra penalty from the form into the snapshot fields, and
     * writes them to the rider's local record in one update. It does not upload: callers that need
     * the server updated follow it with submitStatusScratched.
     */
    private void saveMetaDataErrorPenaltyStatusScreate() {
        txtDRError = txtErrors.getText().toString().trim();
        int ddlDrStatusID = spinner.getSelectedItemPosition();

        if (ddlDrStatusID == 0) {
            ddlDrStatus = "";
        } else if (ddlDrStatusID == 1) {
            ddlDrStatus = "Elim";
        } else if (ddlDrStatusID == 2) {
            ddlDrStatus = "W/drwn";
        } else if (ddlDrStatusID == 3) {
            ddlDrStatus = "Retired";
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        ds.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
    }

    /**
     * Callback from the score dialogs with an error-course choice. gg 0, 2 or 6 sets the error
     * text to empty, "2" or "6"; gg 10000 marks Elim. A 6 that arrives with wasClickCButton 3
     * while the spinner is on Elim clears the status. The result is saved and the error summary
     * refreshed.
     */
    public void saveErrorCoursesMain(int gg, int wasClickCButton) {
        // Cleared so the setText calls below do not trigger the watcher's own save.
        isClickOnTextField = false;

        if (gg == 0) {
            txtErrors.setText("");
        }

        if (gg == 2) {
            txtErrors.setText("2");
        }

        if (gg == 6) {
            txtErrors.setText("6");
        }

        if (gg == 10000) {
            ddlDrStatus = "Elim";
        }

        isClickOnSpinner = false;
        // Example: gg 6 with wasClickCButton 3 and spinner position 1 sets the errors to "6",
        // clears ddlDrStatus, moves the spinner to 0 and sets the label to Status.
        if (wasClickCButton == 3 && gg == 6 && spinner.getSelectedItemPosition() == 1) {
            ddlDrStatus = "";
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        txtDRError = txtErrors.getText().toString().trim();
        // ddlDrStatus is a field, so an Elim set by the 10000 case, or left by an earlier save,
        // moves the spinner to Elim. Otherwise the field is read again from the spinner.
        if (ddlDrStatus.equals("Elim")) {
            isClickOnSpinner = false;
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else {
            int ddlDrStatusID = spinner.getSelectedItemPosition();
            if (ddlDrStatusID == 0) {
                ddlDrStatus = "";
            } else if (ddlDrStatusID == 1) {
                ddlDrStatus = "Elim";
            } else if (ddlDrStatusID == 2) {
                ddlDrStatus = "W/drwn";
            } else if (ddlDrStatusID == 3) {
                ddlDrStatus = "Retired";
            }
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        ds.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
        // The summary shows the error course string stored for the rider, not the text of
        // txtErrors.
        String errorCourses = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(errorCourses);

        if (errorCourses.length() > 0) {
            txtInfoErrors.setText("Errors (" + errorCourses + ")");
        } else {
            txtInfoErrors.setText("Errors");
        }

        setSetStatusforAllButtons();
    }

    /**
     * Loads a rider from local storage: CompID 0 looks up by number, a positive CompID by id, and
     * a negative id leaves the model empty and reports not found. A found rider opens the sheet,
     * gets local rows seeded from the stored record and is rendered, and the first score dialog
     * may open.
     */
    private void processOfflineRider(int CompID) {
        popupmenu.setVisibility(RelativeLayout.GONE);
        isSigned = false;
        RidersModel dataModel = new RidersModel();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        if (CompID == 0) {
            dataModel = ds.getOfflineRider(riderno, classid, eventid, eventtype, judege.Id);
        } else if (CompID > 0) {
            dataModel = ds.getOfflineRiderByCompertitorID(riderno, classid, eventid, eventtype, judege.Id, CompID);
        }

        if (dataModel.data.size() > 0) {
            firstScreenPage.setVisibility(LinearLayout.GONE);
            keyboardnewone.setVisibility(LinearLayout.GONE);
            secondScreenPage.setVisibility(RelativeLayout.VISIBLE);

            rider = dataModel.data.get(0);
            // Must come before isEdit and buildHTMLContent, because for test-of-choice classes it
            // replaces the movements and DRCoeffs those methods read.
            updateTheCurrentTestForRiderByCompID(rider.CompID);

            // Taken before the seeding below, from the rows stored so far.
            boolean isEdit = isEdit();

            txtBodyNo.setText(rider.BodyNo);
            txtRider.setText(rider.Rider);
            txtHorse.setText(rider.Horse);
            isClickOnTextField = false;
            txtJudge.setText(judege.DrJudgeName);
            txtErrors.setText(rider.DRError);
            txtDRExtraPenalty.setText(rider.DRExtraPenalty);

            if (rider.DRError.equals("0")) {
                txtErrors.setText("");
            }

            if (rider.DRExtraPenalty.trim().equals("0")) {
                txtDRExtraPenalty.setText("");
            }

            // Error course and penalty id strings fill the summaries before the status is applied.
            String gg = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
            txtErrorsNew.setText(gg);
            if (gg.length() > 0) {
                txtInfoErrors.setText("Errors (" + gg + ")");
            } else {
                txtInfoErrors.setText("Errors");
            }

            String abcd = ds.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
            txtDRExtraPenaltyNew.setText(abcd);

            if (abcd.length() > 0) {
                txtInfoOtherPenalty.setText("Technical Fault (" + abcd + ")");
            } else {
                txtInfoOtherPenalty.setText("Technical Fault");
            }

            // The status is applied with the spinner flag cleared, so restoring it does not start
            // an upload.
            chkScratched.setChecked(rider.Scratched);

            isClickOnSpinner = false;
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
            isClickOnSpinner = false;

            if (rider.DRStatus.equals("Elim")) {
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            } else if (rider.DRStatus.equals("W/drwn")) {
                spinner.setSelection(2, false);
                txtInfoStatus.setText("Status (W/drwn)");
            } else if (rider.DRStatus.equals("Retired")) {
                spinner.setSelection(3, false);
                txtInfoStatus.setText("Status (Retired)");
            } else {
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }

            setSetStatusforAllButtons();
            txtBodyNoSearch.setText("");
            webViewHtml.setVisibility(WebView.VISIBLE);
            bottompanel.setVisibility(RelativeLayout.VISIBLE);
            controlpanel.setVisibility(LinearLayout.GONE);
            btnSubmit.setVisibility(RelativeLayout.VISIBLE);
            btnPreview.setVisibility(RelativeLayout.VISIBLE);

            List<ResultModel> dt = ds.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
            List<SignatureModel> dtSignature = ds.getSignatureByCompetitor(rider.CompID, judege.Id);
            ds.getAllLineByCompetitor(rider.CompID, judege.Id);
            // Scores are seeded only when no local rows exist yet, and the flag then lets the
            // marks string be parsed as well.
            boolean bNeedInvertData = false;
            if (dt.size() == 0) {
                bNeedInvertData = true;
                if (rider.Scores.size() > 0) {

                    // Each stored score is written with its note, then its drawing points, errors
                    // and drawing size.
                    for (int i = 0; i < rider.Scores.size(); i++) {
                        ResultScoreModel rsm = rider.Scores.get(i);
                        ds.insertResults(classid, rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, Double.valueOf(rsm.Score), rsm.Note);
                        ds.updateDataPoints(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Points);
                        ds.updateError(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Errors);
                        ds.updateDataWidthHeight(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Width, rsm.Height);
                    }
                }
            }

            // A stored signature is copied only if none exists locally.
            if (dtSignature.size() == 0) {
                if (rider.Signature.length() > 0) {
                    ds.insertSignature(rider.CompID, judege.Id);
                    ds.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
                }
            }

            if (bNeedInvertData) {
                if (rider.DRMovements.length() > 0) {
                    String DRMovement = rider.DRMovements;
                    String DRCoeff = this.DRCoeffs;
                    List<Double> ak69 = new LinkedList<>();
                    List<Double> ak102 = new LinkedList<>();

                    // Each mark is a digit, optionally followed by ".d" or "+" (half point); "*" means 10
                    for (int i = 0; i < DRMovement.length(); i++) {
                        String aa = DRMovement.substring(i, i + 1);
                        String bb = "0";
                        if (DRMovement.length() > i + 1) {
                            aa = DRMovement.substring(i, i + 1);
                            String cc = DRMovement.substring(i + 1, i + 2);
                            if (cc.equals(".") && DRMovement.length() > i + 2) {
                                bb = "." + DRMovement.substring(i + 2, i + 3);
                                i = i + 2;
                            }

                            if (cc.equals("+")) {
                                bb = ".5";
                                i = i + 1;
                            }
                        }

                        if (aa.equals("*")) {
                            aa = "10";
                            bb = "0";
                        }

                        try {
                            Double a = Double.valueOf(aa) + Double.valueOf(bb);
                            ak69.add(a);
                        } catch (Exception e) {
                            // Characters that are not numbers are skipped
                        }
                    }

                    for (int i = 0; i < DRCoeff.length(); i++) {
                        ak102.add(Double.valueOf(DRCoeff.substring(i, i + 1)));
                    }

                    if (ak69.size() == ak102.size()) {
                        int j = 0;
                        for (int i = 0; i < ak69.size(); i++) {
                            Double nhan = ak69.get(i) * 1.0;
                            ds.insertResults(classid, rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan, "");
                            ds.updateDataScore(rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan);
                            j++;
                        }
                    }
                }
            }

            // Must run before the fistmovement test below, since it resets that field and sets it
            // to the first movement id.
            buildHTMLContent();
            // Registers this device's token for the rider, class and judge on the server.
            new UpdateTokenForRider().execute(String.valueOf(rider.CompID), String.valueOf(classid), String.valueOf(judege.Id));
            if (fistmovement > 0) {
                // Jumping classes with defined jumps open the jumps dialog first. Other cases open
                // the score dialog of movement 1, but only while the sheet is editable.
                if (Boolean.valueOf(ds.getClassMetaJumpingEquitationHasJumps(classid))) {
                    if (ds.getAllCCDJumps(classid).data.size() > 0) {
                        processPenaltiesFaultJumping();
                    } else {
                        String aacc = "http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=1";
                        Uri outputFileUri = Uri.parse(aacc);
                        if (isEdit) {
                            processNote(outputFileUri);
                        }
                    }
                } else {
                    String aacc = "http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=1";
                    Uri outputFileUri = Uri.parse(aacc);
                    if (isEdit) {
                        processNote(outputFileUri);
                    }
                }
            }

            // Any exemption note for the rider is shown last, over the dialogs opened above.
            showExceptionMessageIfAny();
        } else {
            // Nothing matched locally, so the sheet is hidden again.
            mMainActivity.showErrorMessage("Error", "Rider No not found");
            webViewHtml.setVisibility(WebView.INVISIBLE);
            bottompanel.setVisibility(RelativeLayout.INVISIBLE);
            controlpanel.setVisibility(LinearLayout.GONE);
            btnSubmit.setVisibility(RelativeLayout.INVISIBLE);
            btnPreview.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    private void processScore(Uri u) {
        final String DRMovementID = u.getQueryParameter("DRMovementID");
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        List<ResultModel> dt = ds.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);
        double score = -1;
        if (dt.size() > 0) {
            score = dt.get(0).Score;
        }

        final ScoreInfoDialog mInfoDialog = new ScoreInfoDialog(mMainActivity,
                1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel), score);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int wasClickOKButton) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ds.updateDataScore(rider.CompID, Integer.valueOf(DRMovementID), judege.Id, mInfoDialog.getCurrentScore());
                if (mInfoDialog.getCurrentScore() >= 0) {
                    String aacc = "javascript:setselectedclassforbutton(" + DRMovementID + "," + 1 + ")";
                    webViewHtml.loadUrl(aacc);
                    String aacc2 = "javascript:setScoreLabel(" + DRMovementID + "," + 1 + "," + mInfoDialog.getCurrentScore() + ")";
                    webViewHtml.loadUrl(aacc2);
                } else {
                    String aacc = "javascript:setunselectedclassforbutton(" + DRMovementID + "," + 1 + ")";
                    webViewHtml.loadUrl(aacc);
                    String aacc2 = "javascript:setScoreLabel(" + DRMovementID + "," + 1 + "," + -1 + ")";
                    webViewHtml.loadUrl(aacc2);
                }
            }

            @Override
            public void onClickNextButton(int wasClickOKButton) {

            }

            @Override
            public void onClickBackButton(int wasClickOKButton) {

            }

            @Override
            public void onClickCancelButton(int wasClickOKButton) {

            }

            @Override
            public void saveErrorCourses(int gg, int wasClickCButton) {

            }

            @Override
            public void onPreviewButtonCommand(int wasClickOKButton) {

            }

        });
        mInfoDialog.show();
    }

    /**
     * Opens the penalties dialog, seeded with the stored extra penalty (0 if reading fails) and
     * the Elim checkbox. OK stores the penalty, refreshes the fields and saves; a dialog Elim then
     * sets status 1, which asks for a signature.
     */
    private void processPenaltiesFault(Uri u) {
        double timefault = 0;
        try {
            ResultsDataSource ds = new ResultsDataSource(mMainActivity);
            timefault = ds.getDRExtraPenalty(rider.CompID, classid);
        } catch (Exception e) {
            timefault = 0;
        }

        // The current Elim checkbox state tells the dialog whether the rider is already
        // eliminated.
        final PenaltiesFaultsInfoDialog mInfoDialog = new PenaltiesFaultsInfoDialog(mMainActivity, 1, "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel), timefault, chkElimStatusInfo.isChecked());
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickOkButton(int i) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                // The field gets the dialog value so the save reads it; updateExtraPenalty then
                // replaces it with the value from storage.
                txtDRExtraPenalty.setText(String.valueOf(mInfoDialog.getTimePenalty()));
                ds.updatePenaltiesFaults(rider.CompID, mInfoDialog.getTimePenalty());
                updateExtraPenalty();
                saveMetaDataErrorPenaltyStatusScreate();
                // Elim goes through setselectStatusForRider, so the signature request and upload
                // follow.
                if (mInfoDialog.getElim()) {
                    setselectStatusForRider(1);
                }

            }

            @Override
            public void onClickNextButton(int wasClickOKButton) {

            }

            @Override
            public void onClickBackButton(int wasClickOKButton) {


            }

            @Override
            public void onClickCancelButton(int wasClickOKButton) {

            }

            @Override
            public void saveErrorCourses(int gg, int wasClickCButton) {

            }

            @Override
            public void onPreviewButtonCommand(int wasClickOKButton) {


            }

        });
        mInfoDialog.show();

    }

    /**
     * Opens the jumps dialog. OK and Next both store its penalty, refresh the penalty field, save,
     * set the status without uploading and re-render the sheet. Next then goes on to the first
     * movement's score dialog when the sheet is editable.
     */
    private void processPenaltiesFaultJumping() {
        final JumpingPenaltiesFaultsInfoDialog mInfoDialog = new JumpingPenaltiesFaultsInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                classid, rider.CompID, judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                mResultsDataSource.updatePenaltiesFaults(competitorId, currentPenalty);

                // updateExtraPenalty runs before the save, so the saved extra-penalty text is the
                // value just refreshed.
                updateExtraPenalty();

                saveMetaDataErrorPenaltyStatusScreate();

                if (mInfoDialog.getElim() == "EL") {
                    setselectStatusForRiderNoupload(1);
                } else if (mInfoDialog.getElim() == "RT") {
                    setselectStatusForRiderNoupload(3);
                } else {
                    setselectStatusForRiderNoupload(0);
                }
                // Re-rendered so the jump results shown in the sheet match storage.
                buildHTMLContent();
            }

            @Override
            public void onClickNextButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                mResultsDataSource.updatePenaltiesFaults(competitorId, currentPenalty);

                updateExtraPenalty();

                saveMetaDataErrorPenaltyStatusScreate();

                if (mInfoDialog.getElim() == "EL") {
                    setselectStatusForRiderNoupload(1);
                } else if (mInfoDialog.getElim() == "RT") {
                    setselectStatusForRiderNoupload(3);
                } else {
                    setselectStatusForRiderNoupload(0);
                }
                buildHTMLContent();

                //Go on to the note of the first movement
                if (fistmovement > 0) {
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=" + 1);
                    if (isEdit()) {
                        processNote(uri);
                    }
                }
            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    /**
     * Shows the stored exemption message for the rider and class, if there is one. A failing
     * lookup counts as none.
     */
    private void showExceptionMessageIfAny() {
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        String mStr = "";
        try {
            mStr = mResultsDataSource.getExemptionMsg(rider.CompID, classid);
        } catch (Exception ex) {

        }
        if (mStr.length() > 0) {
            mMainActivity.showErrorMessage("Exemption", mStr);
        }
    }

    /**
     * Opens the cones and dressage penalties dialog used for event type 75. It is seeded with the
     * stored time penalty as gloves, the extra penalty as penalties, and the error count.
     */
    private void processconesdriving() {
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        int gloves = 0;
        try {
            // The cast drops any fraction of the stored time penalty, so 4.5 becomes 4.
            gloves = (int) mResultsDataSource.getPenaltyTimeArtistic(rider.CompID, classid);
        } catch (Exception ex) {
        }

        int penalties = 0;
        try {
            penalties = mResultsDataSource.getDRExtraPenalty(rider.CompID, classid);

        } catch (Exception ex) {

        }

        //three errors only count when the rider is already eliminated
        int errors = 0;
        // The error text stores "3" for both two and three errors (see the OK handler). A stored 3
        // is therefore read as 2 unless the rider is already eliminated.
        try {
            // A missing record, or error text that is not a number, leaves errors at 0.
            RiderModel mRiderModel = mResultsDataSource.getOneOffline(rider.CompID).data.get(0);
            errors = Integer.valueOf(mRiderModel.DRError);
            if (errors == 3)
            {
                if (!mRiderModel.DRStatus.equals("Elim")) {
                    errors = 2;
                }
            }
        } catch (Exception ex) {
        }

        final ConesPenaltiesFaultsInfoDialog mInfoDialog = new ConesPenaltiesFaultsInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                errors, penalties, gloves);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                // The gloves value is stored as the time penalty, and the cones count becomes the
                // extra penalty.
                mResultsDataSource.updateTimepenalty(competitorId, mInfoDialog.getGloves_d());

                int cones = mInfoDialog.getCones_d();
                txtDRExtraPenalty.setText(String.valueOf(cones));
                mResultsDataSource.updatePenaltiesFaults(competitorId, cones);

                int errors = mInfoDialog.getErrors_d();
                // Dialog errors map to the error text: 0 gives empty, 1 gives "1", 2 gives "3",
                // and 3 or more gives "3" plus Elim. Counts below 3 clear an Elim status.
                if (errors > 3) {
                    errors = 3;
                }
                if (errors <= 0)

                {
                    txtErrors.setText("");
                    if (spinner.getSelectedItemPosition() == 1) {
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                if (errors == 1) {
                    txtErrors.setText("1");
                    if (spinner.getSelectedItemPosition() == 1) {
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                if (errors == 2) {
                    txtErrors.setText("3");
                    if (spinner.getSelectedItemPosition() == 1) {
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                if (errors == 3) {
                    txtErrors.setText("3");
                    ddlDrStatus = "Elim";
                    isClickOnSpinner = false;
                    spinner.setSelection(1, false);
                    txtInfoStatus.setText("Status (Elim)");
                }
                // Here the summary shows the error text itself, not the stored error course
                // string.
                String mStrerror = txtErrors.getText().toString().trim();
                txtErrorsNew.setText(mStrerror);
                if (mStrerror.length() > 0) {
                    txtInfoErrors.setText("Errors (" + mStrerror + ")");
                } else {
                    txtInfoErrors.setText("Errors");
                }
                setSetStatusforAllButtons();
                if (cones > 0) {
                    txtInfoOtherPenalty.setText("Technical Fault" + " (" + cones + ")");
                } else {
                    txtInfoOtherPenalty.setText("Technical Fault");
                }

                // Saved after the form is updated, so the stored record matches it.
                saveMetaDataErrorPenaltyStatusScreate();

                // A dialog Elim also goes through setselectStatusForRider, which asks for a
                // signature before uploading.
                if (mInfoDialog.getElim() == true) {
                    setselectStatusForRider(1);
                }
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    /**
     * Edits the artistic time penalty. OK only stores it, without touching the form or the page.
     */
    private void processTimePenalty(final Uri uri) {
        double mdouValue = 0.0;
        try {
            ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
            mdouValue = mResultsDataSource.getPenaltyTimeArtistic(rider.CompID, classid);
        } catch (Exception ex) {
        }

        final TimePenaltyInfoDialog mInfoDialog = new TimePenaltyInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                mdouValue);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                double penaltyTime = mInfoDialog.getTimePenalty();
                // The value is stored as a double; the cones dialog later reads it back as an int.
                mResultsDataSource.updateTimepenalty(competitorId, penaltyTime);
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {
            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    /**
     * Opens the rider signature pad seeded with the stored points. OK stores the note and points,
     * and colours the signature button through the page functions with button id 3. It then clicks
     * upload, so signing goes straight into the upload checks.
     */
    private void processSignature(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

        String mStr = "";
        // Only the first stored signature row seeds the pad.
        List<SignatureModel> mSignatureModel = mResultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);
        if (mSignatureModel.size() > 0) {
            mStr = mSignatureModel.get(0).Points;
        }

        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                mStr);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                int judgeId = judege.Id;
                String note = mInfoDialog.getNote();

                // The dialog's note is stored as the signature and its points as the drawing
                // points.
                mResultsDataSource.updateDataSignature(competitorId, judgeId, note, mInfoDialog.getPoints());
                if (note.length() > 0) {
                    webViewHtml.loadUrl("javascript:setselectedclassforbutton(0,3)");
                } else {
                    webViewHtml.loadUrl("javascript:setunselectedclassforbutton(0,3)");
                }
                isSigned = true;
                // performClick runs the upload listener, which still stops on a wrong score count
                // or an empty signature.
                btnSubmit.performClick();
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * Pushes the current scores to the other judges. Ordinary scored results are counted against
     * the coefficient count minus the collective movements found by the last render. Only too few
     * scores block the push, and a status lets any count through.
     */
    private void processPushjudges(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> mDrResult = mResultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);

        // This local int shadows the field, so this.DRCoeffs is used wherever the string is
        // needed.
        int DRCoeffs = this.DRCoeffs.length();
        DrMovements = "";
        int count = 0;

        for (int i = 0; i < mDrResult.size(); i++) {
            ResultModel mResultModel = mDrResult.get(i);
            // Collective results are excluded from both the count and the marks string.
            if (mResultModel.Score >= 0 && !mResultModel.Collective) {
                count += 1;
                if (mResultModel.Score == 0.0) {
                    DrMovements += "0";

                } else if (mResultModel.Score == 1) {
                    DrMovements += "1";

                } else if (mResultModel.Score == 1.5) {
                    DrMovements += "1+";
                } else if (mResultModel.Score == 2) {
                    DrMovements += "2";
                } else if (mResultModel.Score == 2.5) {
                    DrMovements += "2+";
                } else if (mResultModel.Score == 3) {
                    DrMovements += "3";
                } else if (mResultModel.Score == 3.5) {
                    DrMovements += "3+";
                } else if (mResultModel.Score == 4) {
                    DrMovements += "4";
                } else if (mResultModel.Score == 4.5) {
                    DrMovements += "4+";
                } else if (mResultModel.Score == 5) {
                    DrMovements += "5";
                } else if (mResultModel.Score == 5.5) {
                    DrMovements += "5+";
                } else if (mResultModel.Score == 6) {
                    DrMovements += "6";
                } else if (mResultModel.Score == 6.5) {
                    DrMovements += "6+";
                } else if (mResultModel.Score == 7) {
                    DrMovements += "7";
                } else if (mResultModel.Score == 7.5) {
                    DrMovements += "7+";
                } else if (mResultModel.Score == 8) {
                    DrMovements += "8";
                } else if (mResultModel.Score == 8.5) {
                    DrMovements += "8+";
                } else if (mResultModel.Score == 9) {
                    DrMovements += "9";
                } else if (mResultModel.Score == 9.5) {
                    DrMovements += "9+";
                } else if (mResultModel.Score == 10) {
                    DrMovements += "*";
                } else {
                    DrMovements += String.valueOf(mResultModel.Score);
                }
            } else {
                if (mResultModel.Collective) {

                }
            }
        }

        int mSelectedStatus = spinner.getSelectedItemPosition();
        if (mSelectedStatus == 0)
            ddlDrStatus = "";
        else if (mSelectedStatus == 1)
            ddlDrStatus = "Elim";
        else if (mSelectedStatus == 2)
            ddlDrStatus = "W/drwn";
        else if (mSelectedStatus == 3)
            ddlDrStatus = "Retired";
        // Example: 12 coefficient digits, 2 collective movements in the last render and 9 scores
        // give INPUT = 9, REQUIRED = 10, and the push stops. Ten or more scores pass.
        if (count < (DRCoeffs - globalCollective) && count >= 0 && ddlDrStatus.length() == 0) {
            String mStr = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + count + ", REQUIRED = " + (DRCoeffs - globalCollective) + " ";
            mMainActivity.showErrorMessage("Error", mStr);
            return;
        } else {
            txtDRError = txtErrors.getText().toString().trim();

            if (mSelectedStatus == 0)
                ddlDrStatus = "";
            else if (mSelectedStatus == 1)
                ddlDrStatus = "Elim";
            else if (mSelectedStatus == 2)
                ddlDrStatus = "W/drwn";
            else if (mSelectedStatus == 3)
                ddlDrStatus = "Retired";

            chkScratchedstr = chkScratched.isChecked();
            ddlDrTest = this.DRCoeffs;
            txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
            ddlClassNo = classNo;

            // PushMovements reads the snapshot fields set just above.
            new PushMovements().execute();
            firstScreenPage.setVisibility(View.VISIBLE);
            secondScreenPage.setVisibility(View.GONE);
            keyboardnewone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Snapshots the form and opens the collective marks screen with the same arguments the preview
     * uses.
     */
    private void processCollective(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        txtDRError = txtErrors.getText().toString().trim();
        int mSelectedStatus = spinner.getSelectedItemPosition();

        if (mSelectedStatus == 0)
            ddlDrStatus = "";
        else if (mSelectedStatus == 1)
            ddlDrStatus = "Elim";
        else if (mSelectedStatus == 2)
            ddlDrStatus = "W/drwn";
        else if (mSelectedStatus == 3)
            ddlDrStatus = "Retired";

        chkScratchedstr = chkScratched.isChecked();
        ddlDrTest = this.DRCoeffs;
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        mMainActivity.setSelectedContentLayoutStarting(AppScreen.CollectivePreviewEventsActivity);
        if (mMainActivity.mBaseContentLayout instanceof CollectivePreviewEventsActivity) {
            ((CollectivePreviewEventsActivity) mMainActivity.mBaseContentLayout).LoadData(rider.CompID, judege.Id, movements, eventid, classid, eventtype, DRTestID, DRCoeffs, classNo, txtDRError, ddlDrStatus, chkScratchedstr, txtDRExtraPenaltyStr, riderno, IsWESTERN);
        }
    }

    /**
     * Builds the HTML row for the movement before the given one, shown as context in the score
     * dialog. The last non-collective match of the id is used, and a first movement gives "".
     * Event 72 adds BaseScoreCard: base 5 and stored 2 show 7.0. The cell stays empty when the
     * value is negative.
     */
    private String getPreviousNote(String drmmovement) {
        int index = -1;
        for (int i = 0; i < movements.size(); i++) {
            MovementModel mMovementModel = movements.get(i);
            if (mMovementModel.DRMovementID == Integer.valueOf(drmmovement) && !mMovementModel.Collective) {
                index = i;
            }
        }
        if (index == -1) {
            return "";
        }

        index = index - 1;

        if (index < 0) {
            return "";
        }

        if (index >= movements.size()) {
            return "";
        }

        // The previous entry may be a collective movement; it is rendered like any other.
        MovementModel mMovementModel = movements.get(index);


        String mStrHTML = "";

        mStrHTML = mStrHTML + "";
        mStrHTML = mStrHTML + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";

        mStrHTML = mStrHTML + "<tr style=\"border: none\">";

        //Movement
        mStrHTML = mStrHTML + "<td>";
        mStrHTML = mStrHTML + mMovementModel.MovementHTML;
        mStrHTML = mStrHTML + "</td>";

        //Result
        mStrHTML = mStrHTML + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

        int BaseScoreCard = mResultsDataSource.getClassMeta(classid).BaseScoreCard;

        List<ResultModel> mCompetitorResult = mResultsDataSource.getSingleResult(rider.CompID, mMovementModel.DRMovementID, judege.Id);
        double result = -1;
        if (mCompetitorResult.size() > 0) {
            result = mCompetitorResult.get(0).Score;
            if (eventtype.equals("72")) {
                result = BaseScoreCard + mCompetitorResult.get(0).Score;
            }
            if (result >= 0) {
                mStrHTML = mStrHTML + result;
            }
        }
        mStrHTML = mStrHTML + "</td>";


        mStrHTML = mStrHTML + "</tr>";
        mStrHTML = mStrHTML + "</table>";
        return mStrHTML;
    }

    /**
     * Same as getPreviousNote for the following movement, except that the end of the list or a
     * collective next movement returns "".
     */
    private String getNextMovement(String drmmovement) {
        int index = -1;
        for (int i = 0; i < movements.size(); i++) {
            MovementModel mMovementModel = movements.get(i);
            if (mMovementModel.DRMovementID == Integer.valueOf(drmmovement) && !mMovementModel.Collective) {
                index = i;
            }
        }
        if (index == -1) {
            return "";
        }

        index = index + 1;

        if (index >= movements.size()) {
            return "";
        }

        MovementModel mMovementModel = movements.get(index);
        if (mMovementModel.Collective) {
            return "";
        }

        String mStrHTML = "";

        mStrHTML = mStrHTML + "";
        mStrHTML = mStrHTML + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";

        mStrHTML = mStrHTML + "<tr style=\"border: none\">";

        //Movement
        mStrHTML = mStrHTML + "<td>";
        mStrHTML = mStrHTML + mMovementModel.MovementHTML;
        mStrHTML = mStrHTML + "</td>";

        //Result
        mStrHTML = mStrHTML + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> mCompetitorResult = mResultsDataSource.getSingleResult(rider.CompID, mMovementModel.DRMovementID, judege.Id);

        int BaseScoreCard = mResultsDataSource.getClassMeta(classid).BaseScoreCard;

        double result = -1;
        if (mCompetitorResult.size() > 0) {
            result = mCompetitorResult.get(0).Score;
            if (eventtype.equals("72")) {
                result = BaseScoreCard + mCompetitorResult.get(0).Score;
            }
            if (result >= 0) {
                mStrHTML = mStrHTML + result;
            }
        }
        mStrHTML = mStrHTML + "</td>";


        mStrHTML = mStrHTML + "</tr>";
        mStrHTML = mStrHTML + "</table>";
        return mStrHTML;
    }


    /**
     * Opens the score dialog for the movement named in the URI. Artistic movements and event 74
     * use the freestyle dialog; others use the standard one, with previous and next context and
     * caption lines. OK, Next and Back save to storage and the backup, update the page, and post
     * scores of 0 or more to the live scoreboard.
     */
    private void processNote(Uri uri) {
       
        popupmenu.setVisibility(View.GONE);
        // get params from uri
        final String DRMovementID = uri.getQueryParameter("DRMovementID");
        final String No = uri.getQueryParameter("No");
        if(isMissingScore(No)) {
        	
        	mMainActivity.showErrorMessage("Error","You have not input score for previous movement. Please input score!");
        	return;
        }
        
        // get current data of result
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // Defaults for a movement with no row: empty drawing, score -1 and 0 errors.
        List<ResultModel> _reults = ds.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);
        final String note = _reults.size() > 0 ? _reults.get(0).Points : "";// need to set note from history point
        final  double currentScore = _reults.size() > 0 ? _reults.get(0).Score : -1;
        final  int currentError = _reults.size() > 0 ? _reults.get(0).Errors : 0;

        // get current movement
        MovementModel _movement = ds.getDetailMovementByID(Integer.valueOf(DRMovementID));
        // Freestyle path: no page scrolling and no previous or next context.
        if(_movement.IsArtisticTest || eventtype.equals("74")) {
            final ScoreAndNoteInfoDialogFreeStyle mInfoDialog = new ScoreAndNoteInfoDialogFreeStyle(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), note, currentScore, "No. " + No,currentError,"",_movement.ShortMovementContent,classid);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onPreviewButtonCommand(int button) {

            }

            @Override
            public void saveErrorCourses(int courseid,int error) {
                saveErrorCoursesMain(courseid,error);
            }

            @Override
            public void onClickOkButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                int compID = rider.CompID;
                int judgeID = judege.Id;
                int movementid = Integer.valueOf(DRMovementID);
                String _note = mInfoDialog.getNote();
                
                String _points = mInfoDialog.getPoints();

                // The same five values are written to both data sources, so the backup receives
                // each change.
                ds.updateDataNote(compID, movementid, judgeID, _note);
                ds.updateDataPoints(compID, movementid, judgeID, _points);

                double score = mInfoDialog.getCurrentScore();
                ds.updateDataScore(compID, movementid, judgeID, score);
                ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());

                // data backup
                backup.updateDataNote(compID, movementid, judgeID, _note);
                backup.updateDataPoints(compID, movementid, judgeID, _points);
                backup.updateDataScore(compID, movementid, judgeID, score);
                backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                // end data backup

                if(_note.length() > 0) {
                    // The note button btn1_<id> turns blue when a note exists. The score button
                    // btn_<id> changes class and label with the score.
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                //not passed if score == -1
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    // Locale.US keeps a decimal point, so the value stays a single JavaScript
                    // number argument; a comma decimal would split it into two arguments.
                    String scoreString = String.format(Locale.US, "%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }
                if (score >= 0) {
                    // Only real scores go to the live scoreboard. The parameters follow the order
                    // documented on UpdateLiveScoreboardMovement.
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }
                // Recomputes the error penalty and status from all movement errors after each
                // save.
                processErrorsTotalPelnaty();
             }
            @Override
            public void onClickNextButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                  int compID = rider.CompID;
                  int judgeID = judege.Id;
                  int movementid = Integer.valueOf(DRMovementID);
                  String _note = mInfoDialog.getNote();
                
                   String _points = mInfoDialog.getPoints();

                   ds.updateDataNote(compID, movementid, judgeID, _note);
                   ds.updateDataPoints(compID, movementid, judgeID, _points);

                   double score = mInfoDialog.getCurrentScore();
                   ds.updateDataScore(compID, movementid, judgeID, score);
                   ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                   ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                   // data backup
                   backup.updateDataNote(compID, movementid, judgeID, _note);
                   backup.updateDataPoints(compID, movementid, judgeID, _points);
                   backup.updateDataScore(compID, movementid, judgeID, score);
                   backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                   backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                   // end data backup

                if (_note.length() > 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }

                //if score == -1 then not passed
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    String scoreString = String.format(Locale.US, "%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }

                if (score >= 0) {
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }

                //go next
                int index = -1;
                   // The movement's position is found again by id, ignoring collective entries.
                   for (int i = 0; i < movements.size(); i++) {
                       MovementModel item = movements.get(i);
                       if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                           index = i;
                       }
                   }
                   if(index == -1) {
                       return;
                   }
                   index ++;
                   // sign page
                   if(index >= movements.size()) {
                       // Past the last movement, the freestyle dialog continues to the rider
                       // signature.
                       Uri uri = Uri.parse("http://www.signature.com/signature.html");
                       processSignature(uri);
                       return;
                   }
                   MovementModel next = movements.get(index);
                   if(next.Collective) {
                       // A collective next movement opens the collective screen instead of another
                       // score dialog.
                       Uri uri = Uri.parse("http://www.collective.com/collective.html");
                       processCollective(uri);
                       return;
                   }
                   // No is the 1-based position, matching the row numbering in buildHTMLContent.
                   Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                   processNote(uri);
             }

            @Override
            public void onClickCancelButton(int button) {

                // Cancel saves nothing, but still recomputes the errors from storage.
                processErrorsTotalPelnaty();
            }

            @Override
            public void onClickBackButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                int compID = rider.CompID;
                int judgeID = judege.Id;
                int movementid = Integer.valueOf(DRMovementID);
                String _note = mInfoDialog.getNote();

                String _points = mInfoDialog.getPoints();

                ds.updateDataNote(compID, movementid, judgeID, _note);
                ds.updateDataPoints(compID, movementid, judgeID, _points);

                double score = mInfoDialog.getCurrentScore();
                ds.updateDataScore(compID, movementid, judgeID, score);
                ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                // data backup
                backup.updateDataNote(compID, movementid, judgeID, _note);
                backup.updateDataPoints(compID, movementid, judgeID, _points);
                backup.updateDataScore(compID, movementid, judgeID, score);
                backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                // end data backup

                if(_note.length() > 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }

                //if score == -1 then not passed
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    String scoreString = String.format(Locale.US, "%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }

                if (score >= 0) {
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }

                //go previous
                int index = -1;
                   for (int i = 0; i < movements.size(); i++) {
                       MovementModel item = movements.get(i);
                       if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                           index = i;
                       }
                   }
                   if(index == -1) {
                       return;
                   }
                   index --;
                   // Back from the first movement just closes the dialog.
                   if(index < 0) {
                       return;
                   }
                   if(index >= movements.size()) {
                       Uri uri = Uri.parse("http://www.signature.com/signature.html");
                       processSignature(uri);
                       return;
                   }
                   MovementModel next = movements.get(index);
                   if(next.Collective) {
                       // going back does not open the collective page
                       Uri uri = Uri.parse("http://www.collective.com/collective.html");
                       return;
                   }
                   Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                   processNote(uri);
            }
         });
         mInfoDialog.show();
        } else {
            // scroll the table to the current movement
            int row = 1;
            try {
                // Scrolls the page to (No - 2) * 50 px through gotoRowOfTable: No 5 gives row 3,
                // so 150 px. No 1 or 2 gives row 0, and a No that is not a number keeps row 1.
                int value = Integer.valueOf(No) - 2;
                row = value >= 0 ? value : 0;
            } catch (Exception e) {
            }
            webViewHtml.loadUrl("javascript:gotoRowOfTable(" + row + ")");

            // Standard dialog. It gets the movement HTML, the previous and next movement rows, and
            // caption lines built from the visible judge, test and rider labels.
            final ScoreAndNoteInfoDialog mInfoDialog = new ScoreAndNoteInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), note, currentScore, "No. " + No,currentError,"",_movement.MovementHTML,rider.CompID,Integer.valueOf(DRMovementID),judege.Id,classid,getPreviousNote(DRMovementID),getNextMovement(DRMovementID),txtJudge.getText().toString() + " Test: " + txtDRTest.getText().toString(),"Rider No: " + txtBodyNo.getText().toString() + " Rider: " + txtRider.getText().toString() + " Horse: " + txtHorse.getText().toString());
            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

                @Override
                public void onPreviewButtonCommand(int button) {

                    // Menu commands raised inside the dialog are forwarded to the screen's own
                    // controls: 0 preview, 1 upload, 2 scored list, 3 scratched box, 4 to 6 judge
                    // alerts, 7 to 10 status codes 0 to 3, and 11 scratch.
                    if (button == 0) {
                        View btnpreview = mMainView.findViewById(R.id.btnpreviewnew);
                        btnpreview.callOnClick();
                    }


                    if (button == 1) {
                        View btnupload = mMainView.findViewById(R.id.btnuploadnew);
                        btnupload.callOnClick();
                    }


                    if (button == 2) {
                        View btnscored = mMainView.findViewById(R.id.btnscorednew);
                        btnscored.callOnClick();
                    }


                    if (button == 3) {
                        // callOnClick runs the listener without toggling the box, so doScratched
                        // acts on its current state.
                        chkScratched.callOnClick();
                    }


                    if (button == 4) {
                        doAlertCommand(1);
                    }


                    if (button == 5) {
                        doAlertCommand(2);
                    }


                    if (button == 6) {
                        doAlertCommand(3);
                    }


                    if (button == 7) {
                        setselectStatusForRider(0);
                    }


                    if (button == 8) {
                        setselectStatusForRider(1);
                    }


                    if (button == 9) {
                        setselectStatusForRider(2);
                    }


                    if (button == 10) {
                        setselectStatusForRider(3);
                    }


                    if (button == 11) {
                        // Checking the box first makes doScratched treat this as a scratch
                        // request.
                        chkScratched.setChecked(true);
                        chkScratched.callOnClick();
                    }
                }

                @Override
                public void saveErrorCourses(int courseid,int error) {
                    saveErrorCoursesMain(courseid,error);
                }

                @Override
                public void onClickOkButton(int button) {
                    // Same save sequence as the freestyle dialog, to the main data source and then
                    // the backup.
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    // end data backup

                    if(_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //not passed if score == -1
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        // The label adds the class base score to the stored score; with base 0 it
                        // shows the score itself.
                        String scoreString = String.format(Locale.US, "%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }
                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }
                    // Errors are recomputed first, then the running total label is refreshed from
                    // the saved values.
                    processErrorsTotalPelnaty();
                    // Refreshes the running total label after the save.
                    setCurrentScoreNotMe();
                }

                @Override
                public void onClickCancelButton(int button) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickNextButton(int button) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    // end data backup

                    if (_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //if score == -1 then not passed
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        String scoreString = String.format(Locale.US, "%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }

                    setCurrentScoreNotMe();

                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }

                    // Next finds the position again by id and steps forward.
                    int index = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel item = movements.get(i);
                        if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                            index = i;
                        }
                    }
                    if(index == -1) {
                        return;
                    }
                    index ++;
                    // The standard dialog stops at the last movement instead of opening the
                    // signature.
                    if(index >= movements.size()) {
                        return;
                    }
                    MovementModel next = movements.get(index);
                    if (next.Collective) {
                        Uri uri = Uri.parse("http://www.collective.com/collective.html");
                        processCollective(uri);
                        return;
                    }
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                    processNote(uri);
                }

                @Override
                public void onClickBackButton(int button) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    // end data backup

                    if(_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //if score == -1 then not passed
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        String scoreString = String.format(Locale.US, "%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }

                    setCurrentScoreNotMe();

                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute(new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }

                    int index = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel item = movements.get(i);
                        if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                            index = i;
                        }
                    }
                    if(index == -1) {
                        return;
                    }
                    index --;
                    if(index < 0) {
                        return;
                    }
                    if(index >= movements.size()) {
                        return;
                    }
                    MovementModel next = movements.get(index);
                    if (next.Collective) {
                        // going back does not open the collective page
                        Uri uri = Uri.parse("http://www.collective.com/collective.html");
                        return;
                    }
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                    processNote(uri);
                }

            });
            mInfoDialog.show();
        }

    }

    // Whether the scores of the current rider may still be changed
    private boolean isEdit() {
        // Returns true while the sheet may be edited. It becomes false once a signature exists,
        // every coefficient has a score of 0 or more and no status is set, or when the class's
        // IsActive is above 0. User role 1 makes it true again, and preference errors are ignored.
        ResultsDataSource test = new ResultsDataSource(mMainActivity);

        List<ResultModel> resultLastSaved = test.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        boolean isOrdered = true;

        // The coefficient count is the number of scores that completes a sheet.
        int All = DRCoeffs.length();

        int InputDone = 0;
        for (int i = 0; i < resultLastSaved.size(); i++) {
            if (resultLastSaved.get(i).Score >= 0) {
                InputDone = InputDone + 1;
            }
        }

        if (InputDone != All && InputDone >= 0) {
            ddlDrStatus.length();
        }

        String currentSignature = "";

        List<SignatureModel> signatures = test.getSignatureByCompetitor(rider.CompID, judege.Id);

        if (signatures.size() > 0)

            currentSignature = signatures.get(0).Points;

        // Example: 10 digits, 10 scores, a stored signature and no status lock the sheet. Nine
        // scores, or a status such as Elim, keep it open.
        if (currentSignature.length() > 0 && InputDone == All && InputDone >= 0 && ddlDrStatus.length() == 0) {
            isOrdered = false;
        }

        // A class with IsActive above 0 is locked whatever the rider's state.
        if (test.getOneClass(classid).IsActive > 0) {
            isOrdered = false;
        }
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // Role 1 overrides both locks. The role comes from the encrypted preferences and
            // defaults to 0.
            int userrole = sharedPreferences.getInt("UserRole", 0);
            if (userrole == 1) {
                isOrdered = true;
            }
        } catch (Exception e) {

        }
        return isOrdered;
    }

    /**
     * Generates the whole score sheet page and loads it from a temp file. It resets fistmovement
     * and globalCollective and refreshes the error and penalty summaries. It renders jump rows and
     * one row per non-collective movement, then adds penalty, collective, signature and push
     * buttons by class and event, and finally refreshes the running total.
     */
    public void buildHTMLContent(){
        fistmovement = 0;
        globalCollective = 0;

        String html = "";
        html += "<!DOCTYPE html><html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        // The style classes defined here are the ones the JavaScript below swaps to show which
        // scores, notes and signatures are done.
        html += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";
        html += ".button {\n" +
                "    background-color: #f20e0e; /* red */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 25px;" +
                "    height: 50px;\n" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".buttonsignature {\n" +
                "    background-color: #f20e0e; /* red */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 5px;" +
                "    height: 50px;\n" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".buttonnobackground {\n" +
                "    background-color: #f20e0e !important; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 20px;" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";

        html += ".buttonnotenormal {\n" +
                "    background-color: white; /* white */\n" +
                "    border: 1px solid red;\n" +
                "    color: black;\n" +
                "    height: 50px;\n" +
                "    width: 100%;\n" +
                "    padding: 5px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".table-striped > tbody > tr:nth-child(odd) {\n" +
                "  background-color: #f7f7f7\n" +
                "}";
        html += ".buttonscore {} /* Green */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */";
        html += ".buttonselected {background-color: #fcbf06;} /* Red */ ";

        html += ".buttonselectedscorenote {color: white; display:block !important} /* Red */ ";

        html += ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";


        html += "body {font-size: 1.2em;}\n";
        html += "    </style>";
        // Each action function navigates to a fixed http address. MyWebViewClient intercepts the
        // load by host name and opens the matching dialog, so these pages are never fetched.
        html += "<script type=\"text/javascript\">\n" +
                "                function doScore(DRMovementID, No) {\n" +
                "    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "                }\n";
        html += "    function doNote(DRMovementID, No) {\n" +
                "      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "    }\n";
        html += "    function doSignature() {\n" +
                "      window.location.href = \"http://www.signature.com/signature.html\" ;\n" +
                "    }\n";

        html += "    function dopushscores() {\n" +
                "      window.location.href = \"http://www.pushtests.com/pushtests.html\" ;\n" +
                "    }\n";

        html += "    function doTimePenalty() {\n" +
                "      window.location.href = \"http://www.timepenalty.com/timepenalty.html\" ;\n" +
                "    }\n";

        html += "    function doPenaltiesFaults() {\n" +
                "      window.location.href = \"http://www.penaltiesfaults.com/penaltiesfaults.html\" ;\n" +
                "    }\n";
        html += "    function doconesdriving() {\n" +
                "      window.location.href = \"http://www.conesdriving.com/conesdriving.html\" ;\n" +
                "    }\n";
        html += "    function doShowJumps() {\n" +
                "      window.location.href = \"http://www.showjumpings.com/showjumpings.html\" ;\n" +
                "    }\n";
        html += "    function doCollective() {\n" +
                "      window.location.href = \"http://www.collective.com/collective.html\" ;\n" +
                "    }\n";

        // idbutton selects the element: 1 is score button btn_<id>, 2 note button btn1_<id>, 3
        // signature btn2_0, 4 collective btn4 and 5 btn5. The Java side calls these through
        // javascript: URLs after each save.
        html += "function setunselectedclassforbutton(id, idbutton) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n" +
                "    }\n";
        html += "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n" +
                "    }\n";
        html += "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonscore';\n" +
                "    }\n";
        html += "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonscore';\n" +
                "    }\n";
        html += "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal';\n" +
                "    }\n";
        html += "}\n";


        html += "function setselectedclassforbutton(id, idbutton) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground';\n" +
                "    }\n";
        html += "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n";
        html += "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonselected';\n" +
                "    }\n";
        html += "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonselected';\n" +
                "    }\n";
        html += "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n";
        html += "}\n";

        // Writes the score with one decimal, or clears the label for a negative value such as the
        // -1 sent for an unscored movement.
        html += "function setScoreLabel(id, idbutton, numbervalue) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\tif (numbervalue >= 0) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n }" +
                " else {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n    }\n";
        html += "}" +
                "}";
        // Scrolls the page vertically by 50 px per row index.
        html += "function gotoRowOfTable(id) {\n" +
                "var elmnt = document.getElementById(\"rowtable_\" + id);";
        html += "window.scrollTo(0, id * 50);";
        html += "}";
        html += "</script>";
        html += "</head>";

        html += "<body style=\"margin: 0px\">";

        html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";


        // When the sheet is locked, score cells and buttons are rendered without onclick, so taps
        // on them do nothing.
        boolean isOrdered = isEdit();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

        // Stored in baseScore for the dialog labels and the running total.
        baseScore = resultsDataSource.getClassMeta(classid).BaseScoreCard;



        // Backup data source that receives the same -1 placeholder rows as the main one.
        ResultsDataSourceBackup rs2 = new ResultsDataSourceBackup(mMainActivity);
        String Errors = resultsDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(Errors);

        if (Errors.length() > 0)
            txtInfoErrors.setText("Errors (" + Errors + ")");
        else
            txtInfoErrors.setText("Errors");

        String DRExtraPenalty = resultsDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(DRExtraPenalty);


        if (DRExtraPenalty.length() > 0)
            txtInfoOtherPenalty.setText("Technical Fault (" + DRExtraPenalty + ")");
        else
            txtInfoOtherPenalty.setText("Technical Fault");

        // A single artistic movement turns on the presentation headings and the time penalty
        // button.
        boolean isPresentation = false;
        for (int i = 0; i < movements.size(); i++) {

            MovementModel dt = movements.get(i);
            if (dt.IsArtisticTest) {
                isPresentation = true;
                break;
            }
        }

        // Classes with jumps get a Jumps button and a row per defined jump. Otherwise, jumping
        // equitation classes get the penalties/faults button further down.
        Boolean isJumping = resultsDataSource.getClassMetaJumpingEquitationHasJumps(classid);

        // Jump rows come from the class jump definitions. Each row shows the section, a drawing
        // and the stored result.
        if (isJumping) {
            CCDFJumpDefinitionModels CCDF = resultsDataSource.getAllCCDJumps(classid);

            // The Jumps button row is added only when at least one jump is defined.
            if (CCDF.data.size() > 0) {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0_Jumpgs\" class=\"buttonsignature buttonselected\" onclick=\"doShowJumps();\">Jumps</button>\n";
                html += "</td>";
                html += "</tr>";
            }
            if (CCDF.data.size() > 0) {
                // A single string holds all jump results for the rider, class and judge.
                String resultJumps = resultsDataSource.getOneJumpResult(rider.CompID, classid, judege.Id);

                for (int i = 0; i < CCDF.data.size(); i++) {
                    html += "<tr>";
                    CCDFJumpDefinitionModel el = CCDF.data.get(i);
                    String onClickJumps = " ";
                    if (!isOrdered) {
                        onClickJumps = " id=\"btn_jump_" + el.CCDF + "\" ";
                    }

                    html += "<td style=\"border: none;\" id=\"rowtable_jump_" + (100) + "\" class=\"innertable\" "
                            + (isOrdered ? " " : "")
                            + ">";

                    html += "<table>";
                    html += "<tr>";

                    html += "<td>";
                    html += el.Section;
                    html += "</td>";


                    String drawJumpSvg = "";
                    String drawJumpWin = "";

                    // Entries are separated by '|', their fields by '?': section, result, Base64 SVG drawing, ...
                    for (String line : resultJumps.split("\\|")) {
                        // An entry needs at least a section and a result. With four or more
                        // fields, the third is a Base64 drawing decoded to UTF-8 SVG text; if
                        // decoding fails, the raw field text is kept.
                        String[] win = line.split("\\?");
                        if (win.length < 2)
                            continue;
                        String d1 = win[0];
                        if (el.Section.equals(d1)) {
                            drawJumpWin = win[1];

                            if (win.length >= 4) {
                                drawJumpSvg = win[2];
                                try {
                                    byte[] data = Base64.decode(drawJumpSvg, Base64.DEFAULT);
                                    String text = new String(data, "UTF-8");

                                    drawJumpSvg = text;
                                } catch (Exception e) {

                                }
                            }
                            break;
                        }
                    }


                    html += "<td " +
                            " class=\"\""
                            + " style=\"width: 100%; min-height: 50px;\"" +
                            ">";
                    // Thins the drawn strokes from width 20 to 6, and makes the SVG scale to the
                    // cell while keeping its proportions.
                    html += drawJumpSvg.replace("stroke-width=\"20\"", "stroke-width=\"6\"").replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    html +="</td>";





                    html += "</tr>";
                    html += "</table>";


                    html += "</td>";


                    html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                    // The result is shown on a yellow button. It has no onclick, and gets its id
                    // only while the sheet is editable.
                    String onClickOfScoreText = "<button style=\"background-color: #fcbf06 !important;\" class=\"buttonnobackground buttonscore\"" + onClickJumps + ">" + drawJumpWin + "</button>";

                    html += onClickOfScoreText;
                    html += "</td>";

                    html += "</tr>";
                }
            }

        }


        // Artistic tests open with a Technical Execution heading before the first movement row.
        if (isPresentation) {
            html += "<tr>";
            html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">";
            html += "Technical Execution";
            html += "</td>";
            html += "</tr>";
        }
        maxPoint74 = 0;

        int countCollective = 0;
        int countWhereHasCollective = 0;
        int isPresentationTimes = 0;
        int lastIsPresentation = -1;

        for (int i = 0; i < movements.size(); i++) {

            MovementModel dt = movements.get(i);
             // Accumulates Coefficient * 10 for every movement, collective ones included.
             maxPoint74 += dt.Coefficient * 10;
            if (i == 0) {
                fistmovement = dt.DRMovementID;
            }
            if (dt.IsArtisticTest) {
                isPresentationTimes += 1;
            }

            // Collective movements get no row. They are counted, and those scored 0 or more count
            // as done for the collective button.
            if (dt.Collective) {
                globalCollective += 1;
                countCollective++;
                lastIsPresentation++;
                List<ResultModel> r = resultsDataSource.getSingleResult(rider.CompID, dt.DRMovementID, judege.Id);
                if (r.size() > 0) {
                    if (r.get(0).Score >= 0) {
                        countWhereHasCollective = countWhereHasCollective + 1;
                    }
                    if (r.get(0).Note.length() > 0) {

                    }
                }
            } else {


                if (isPresentationTimes == 1) {
                    html += "<tr>";
                    html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">";
                    html += "Artistic Presentation";
                    html += "</td>";
                    html += "</tr>";
                }

                html += "<tr>";
                // The row and its score button open the score dialog with No = i + 1, the
                // movement's 1-based position.
                String onClickTd = " onclick=\"doScore(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                if (!isOrdered) {
                    onClickTd = "";
                }
                html += "<td style=\"border: none;\" id=\"rowtable_1\" class=\"innertable\" " + onClickTd + ">";
                html += dt.MovementHTML;
                html += "</td>";


                html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                String result = "";
                List<ResultModel> r = resultsDataSource.getSingleResult(rider.CompID, dt.DRMovementID, judege.Id);

                // An empty score button keeps the buttonscore class; a scored one drops it and
                // shows the value.
                String classOnScore = "buttonnobackground buttonscore";
                if (r.size() > 0) {
                    if (r.get(0).Score >= 0) {
                        classOnScore = "buttonnobackground";
                        double score = r.get(0).Score;
                        // Event 72 shows the base score plus the stored value, so base 5 and
                        // stored 2 give 7.0.
                        if (eventtype.equals("72")) {
                            score = baseScore + r.get(0).Score;
                        }
                        result = String.format("%.1f", score);
                    }

                    if (r.get(0).Note.length() > 0) {

                    }
                }
                // The id btn_<id> is kept even on a locked sheet, so the page functions can still
                // update the label.
                String onClickOfScoreText = " id=\"btn_" + dt.DRMovementID + "\" onclick=\"doScore(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                if (!isOrdered) {
                    onClickOfScoreText = " id=\"btn_" + dt.DRMovementID + "\" ";
                }
                String onclickNote = " id=\"btn1_" + dt.DRMovementID + "\" onclick=\"doNote(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                String note = "<button class=\"" + classOnScore + "\"" + onClickOfScoreText + ">" + result + "</button>\n";
                // A hidden note button with id btn1_<id> is kept, so setselectedclassforbutton(id,
                // 2) finds an element.
                String onClickNote = "<br/><button style=\"display:none\" class=\"buttonnotenormal\" " + onclickNote + ">Note</button>";

                html += note + onClickNote;

                html += "</td>";
                html += "</tr>";


                // -1 is the value every Score >= 0 check treats as unscored. This call is made on
                // each render, for both data sources.
                resultsDataSource.insertResults(classid, rider.CompID, dt.DRMovementID, judege.Id, -1, "");
                rs2.insertResults(classid, rider.CompID, dt.DRMovementID, judege.Id, -1, "");
            }
        }

        // When every collective movement is scored, the collective button gets its selected
        // colour.
        boolean isCollective = countWhereHasCollective >= countCollective;

        if (isPresentationTimes > 0) {
            // A test with artistic movements gets the Time Penalty button, which opens
            // processTimePenalty.
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doTimePenalty();\">Time Penalty</button>\n";
            html += "</td>";

            html += "</tr>";
        }

        // The penalties/faults button appears only for jumping equitation classes without jump
        // definitions; those with jumps use the Jumps button above.
        Boolean isJumpin = resultsDataSource.getClassMetaJumpingEquitation(classid);

        if (isJumpin && !isJumping) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doPenaltiesFaults();\">Penalties / Faults / Refusal(Elim)</button>\n";
            html += "</td>";

            html += "</tr>";
        }

        // Event 75 gets the cones and dressage penalties button.
        if (eventtype.equals("75")) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doconesdriving();\">Penalties (Dressage, Cones)</button>\n";
            html += "</td>";

            html += "</tr>";
        }


        // The signature button is marked done when the stored Signature field, not Points, is
        // non-empty.
        String classsignatureapproval = "buttonsignature buttonscore";

        List<SignatureModel> signatures = resultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);


        if (signatures.size() > 0) {
            if (signatures.get(0).Signature.length() > 0) {
                classsignatureapproval = "buttonsignature buttonselected";
            }
        }

        // With collective movements, the collective and signature buttons share one row; otherwise
        // the signature button stands alone with more padding.
        if (countCollective > 0) {

            String classcollective = "buttonsignature buttonscore";

            if (countWhereHasCollective >= countCollective) {
                isCollective = true;
            }
            if (isCollective) {
                classcollective = "buttonsignature buttonselected";
            }

            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" class=\"" + classcollective + "\" id=\"btn4\" onclick=\"doCollective();\">Collective Scores</button>\n";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + classsignatureapproval + "\" onclick=\"doSignature();\">Judge Signature</button>\n";


            html += "</td>";
            html += "</tr>";

        } else {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 30px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";

            html += "<button style=\"color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + classsignatureapproval + "\" onclick=\"doSignature();\">Judge Signature</button>\n";

            html += "</td>";
            html += "</tr>";
        }


        // A flag on the event shows the button that pushes scores to the other judges.
        int isShowingJudgeSend = resultsDataSource.getIsShowingJudgeSend(eventid);
        if (isShowingJudgeSend == 1) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";

            html += "<button style=\"color: white; font-weight: bold\" class=\"buttonsignature buttonselected\" onclick=\"dopushscores();\">Send scores to the judge</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        html += "</table>";
        html += "</body>";
        html += "</html>";

        // A signature row is requested on every render, so later signature updates have a row to
        // work on.
        resultsDataSource.insertSignature(rider.CompID, judege.Id);

        // The page is written to the same temp file the blank page in performSearchEvent uses, and
        // is loaded from there.
        String urlOpen = Common.createTempFile(mMainActivity, "scoring.html", html);

        webViewHtml.loadUrl("file://" + urlOpen);


        // The running total is updated after baseScore has been refreshed for this render.
        setCurrentScoreNotMe();

    }

    /**
     * Sends an alert to another judge. The arguments are the referee judge id and the alert code,
     * and the result is ignored.
     */
    class SendInformationToOtherJudgeDressage extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... args) {
            String referee = args[0];
            String penaltyType = args[1];
            String drJudgePos = judege.DrJudgePos;
            return PPService.SendInformationToOtherJudgeDressage(classid, referee, penaltyType, drJudgePos);
        }

        @Override
        protected void onPostExecute(Object result) {

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Called after the collective screen. It rebuilds the sheet, recomputes errors and penalties,
     * and with withSignature true opens the signature pad, whose OK goes on to upload.
     */
    public void resetNoteAndScoreForCollective(boolean refreshMovements, boolean isChangeForMeTab, boolean withSignature) {
        if (webViewHtml != null) {

            buildHTMLContent();
        }
        processErrorsTotalPelnaty();
        if (withSignature == true) {
            processSignature(Uri.parse("http://www.signature.com/signature.html"));
        }
    }

    /**
     * Uploads status, errors, penalty and scratch without scores. DrMovements is set to a fixed
     * string instead of the marks, and the form is snapshotted before SubmitStatusScratchMovements
     * starts. The screen returns to the search page at once.
     */
    private void submitStatusScratched() {

        String txtDrScore = "nonono";
        DrMovements = txtDrScore;
        txtDRError = txtErrors.getText().toString().trim();
        int selectStatus = spinner.getSelectedItemPosition();
        if (selectStatus == 0) {
            ddlDrStatus = "";
        } else if (selectStatus == 1) {
            ddlDrStatus = "Elim";
        } else if (selectStatus == 2) {
            ddlDrStatus = "W/drwn";
        } else if (selectStatus == 3) {
            ddlDrStatus = "Retired";
        }
        boolean isScratched = chkScratched.isChecked();
        chkScratchedstr = isScratched;
        ddlDrTest = DRCoeffs;
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ddlClassNo = classNo;

        new SubmitStatusScratchMovements().execute();
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
    }

    /**
     * Derives the error text and Elim status from the sum of all movement errors, capped at 3,
     * then saves the form and refreshes the summaries. Event 75 is skipped because its errors come
     * from the cones dialog.
     */
    public void processErrorsTotalPelnaty() {

        if (eventtype.equals("75")) {
            return;
        }

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<ResultModel> results = db.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        int averageErrors = 0;
        // Negative error values are ignored, and the sum stops at 3.
        for (int index = 0; index < results.size(); index++) {
            ResultModel result = results.get(index);
            int errors = result.Errors;
            if (errors >= 0) {
                averageErrors += errors;
                if (averageErrors >= 3) {
                    averageErrors = 3;
                    break;
                }
            }
        }

        if (averageErrors >= 3) {
            averageErrors = 3;
        }
        // With course errors other than 2: a sum of 0 clears the text, 1 gives "2", 2 gives "6",
        // and 3 gives "6" and Elim. With course errors 2: 1 gives "2", and 2 or 3 give "2" and
        // Elim. Lower sums clear an Elim status. Errors 1, 0, 1 sum to 2 and give "6".
        if (averageErrors <= 0) {

            txtErrors.setText("");
            if (spinner.getSelectedItemPosition() == 1) {
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }

        if (averageErrors == 1) {
            txtErrors.setText("2");
            if (spinner.getSelectedItemPosition() == 1) {
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }
        int courseErrors = db.getClassMetaCourseErrors(classid);
        if (courseErrors == 2) {
            if (averageErrors == 2 || averageErrors == 3) {
                txtErrors.setText("2");
                ddlDrStatus = "Elim";
                isClickOnSpinner = false;
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            }
        } else {
            if (averageErrors == 2) {
                txtErrors.setText("6");
                if (spinner.getSelectedItemPosition() == 1) {
                    isClickOnSpinner = false;
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
            if (averageErrors == 3) {
                txtErrors.setText("6");
                ddlDrStatus = "Elim";
                isClickOnSpinner = false;
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            }
        }
        // updateExtraPenalty runs before the save, so the stored extra penalty matches the
        // refreshed field.
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();

        String strayyss = db.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(strayyss);
        if (strayyss.length() > 0)
            txtInfoErrors.setText("Errors" + " (" + strayyss + ")");
        else
            txtInfoErrors.setText("Errors");

        setSetStatusforAllButtons();
    }

    /**
     * Opens the class results dialog for this judge; its OK leads on to the class signature pad.
     */
    private void showJudgeSignature() {

        // The OK button carries the signature label; closing the dialog does nothing else.
        JudgesViewResultInfoDialog infoDialog = new JudgesViewResultInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.signature_judge_label), mMainActivity.getString(R.string.dialog_btn_close), classid, judege.Id, eventid);
        infoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickBackButton(int alertID) {
            }

            @Override
            public void onClickNextButton(int alertID) {
            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {

                showJudgesForResultViewpage();


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }


            @Override
            public void saveErrorCourses(int position, int alertID) {

            }
        });
        infoDialog.show();
    }

    /**
     * Confirms signing the class. Yes stores the signature and the second value locally with
     * updateJudgeClass, then sends both to the server.
     */
    private void updateClockAndSignature(final String getsignatureImage, final String postion) {

        InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Signing the class will stop any further tests from being entered. Do you want to do this?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void saveErrorCourses(int position, int alertID) {

            }

            @Override
            public void onClickBackButton(int alertID) {
                // nothing
            }

            @Override
            public void onClickNextButton(int alertID) {

            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {


                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                int intld = judege.Id;

                // Stored locally before the request, so the local copy is kept even if the upload
                // fails.
                db.updateJudgeClass(classid, intld, getsignatureImage, postion);

                new SubmitClassJudgeSignature().execute(new String[]{getsignatureImage, postion});


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Opens the signature pad seeded with this judge's stored class signature points. OK passes
     * the dialog's note and points on to the confirmation.
     */
    private void showJudgesForResultViewpage() {

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        // Only the first signature row found for the class and judge seeds the pad.
        List<SignatureModel> signatures = db.getOneSignatureByClass(classid, judege.Id);
        String getOldPoint = "";
        if (signatures.size() > 0) {
            SignatureModel mod = signatures.get(0);

            getOldPoint = mod.Points;
        }
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), getOldPoint);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickBackButton(int alertID) {
            }

            @Override
            public void onClickNextButton(int alertID) {
            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {

                final String getImage = mInfoDialog.getNote();
                final String getPosition = mInfoDialog.getPoints();
                updateClockAndSignature(getImage, getPosition);


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }


            @Override
            public void saveErrorCourses(int position, int alertID) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * Computes the total shown when uploading. Each coefficient digit adds digit * 10 to the
     * maximum and digit * score of the result at the same index. Event 74 recomputes the score sum
     * from the test's movement coefficients. Errors and extra penalty are subtracted, giving a
     * percentage or, for events 72 and 74, points.
     */
    private String gettotalpercentage() {

        // Event 7 uses two decimals; the others use three.
        String percent = "%.3f";
        if (eventtype.equals("7"))
            percent = "%.2f";

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<ResultModel> results = db.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);


        // first line item
        float countly = 0;
        int max = 0;
        int digitCount = DRCoeffs.length();
        // An empty coefficient string leaves sum and maximum at 0; the maximum then becomes 1.
        if (digitCount > 0) {

            for (int v = 0; v < digitCount; v++) {
                int digit;
                try {

                    digit = Integer.valueOf(DRCoeffs.substring(v, v + 1));

                    max = max + (digit * 10);
                    // Results are matched by list index, so their order must follow the
                    // coefficient string. Digits without a result add only to the maximum.
                    if (v < results.size()) {
                        ResultModel movement = results.get(v);

                        countly = countly + (digit * (float) movement.Score);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Event 74 recomputes the sum with each movement's own Coefficient, still matching
            // results by index. The maximum keeps the digit-based value.
            if (eventtype.equals("74")) {
                int DRDesTestID = Integer.valueOf(DRTestID);
                MovementsModel drDestest = db.getMovementsByID(DRDesTestID);

                countly = 0;
                for (int j = 0; j < drDestest.data.size(); j++) {
                    try {
                        float digit = (float) drDestest.data.get(j).Coefficient;
                        if (j < results.size()) {
                            ResultModel movement = results.get(j);
                            countly = countly + (digit * (float) movement.Score);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // second line item
        if (max == 0)
            max = 1;
        int minusRate = 0;
        int error = 0;
        try {
            // Error texts of 2 and 6 are raised in jumping equitation classes (to 4 and 12) and in
            // classes flagged by getClassMetaLorleRex (to 5 and 10). Text that is not a number
            // leaves 0.
            if (txtDRError.length() > 0) {
                error = Integer.valueOf(txtDRError);
                boolean jumping = Boolean.valueOf(db.getClassMetaJumpingEquitation(classid));
                if (jumping == true) {
                    // 2 => 4, 6 => 12
                    if (error == 2)
                        error = error + 2;
                    else if (error == 6)
                        error = error + 6;
                }

                boolean working = Boolean.valueOf(db.getClassMetaLorleRex(classid));
                if (working == true) {
                    //2 => 5, 6 => 10
                    if (error == 2)
                        error = error + 3;
                    else if (error == 6)
                        error = error + 4;
                }
            }
        } catch (Exception e) {

        }

        // The extra penalty comes from the snapshot field, not the text box, so it reflects the
        // last save. Text that is not an integer counts as 0.
        int extraPanatly = 0;
        try {
            if (txtDRExtraPenaltyStr.length() > 0) {
                extraPanatly = Integer.valueOf(txtDRExtraPenaltyStr);
            }
        } catch (Exception e) {

        }
        // with two-point course errors, an error of 2 comes off the percentage instead of the score
        if (db.getClassMetaCourseErrors(classid) == 2 && error == 2) {
            error = 0;
            minusRate = 2;
        }

        // Example: coefficients "12", scores 7 and 8, error "2" in a plain class and no penalty
        // give max 30 and sum 23; minus 2 leaves 21, so 70.000. With course errors 2, the error is
        // dropped and 2 comes off the percentage instead: 76.667 - 2 = 74.667.
        float currentScore = countly - error - extraPanatly;
        String percentage = String.format(percent, DrMaxPointsRoundToThreePlaces(currentScore, max) - minusRate);
        // Events 72 and 74 report points: the score plus the base score for each coefficient
        // digit, with one decimal.
        if (eventtype.equals("72")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        } else if (eventtype.equals("74")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        }

        return percentage;
    }

    /**
     * For test-of-choice classes, switches the screen to the test stored for this rider. It
     * updates the class meta, replaces the movements list when that test has movements, and
     * reloads the test name and DRCoeffs from the class meta. Other classes return at once.
     */
    private void updateTheCurrentTestForRiderByCompID(int offlineID) {

        ResultsDataSource db = new ResultsDataSource(mMainActivity);

        boolean isTest = db.getClassMeta(classid).TestOfChoice;

        if (isTest == false)
            return;

        // The rider's test id comes from the first offline record for this competitor.
        DRTestID = String.valueOf(db.getOneOffline(offlineID).data.get(0).DRTestID);
        int completeID = Integer.valueOf(DRTestID);

        // The class meta is updated with the chosen test, so getClassMeta below returns its name
        // and coefficients.
        JudgesModel tests = db.getClassMetaTestOfChoice(classid, completeID);
        db.updateClassMetaDataTestOfChoice(classid, tests);


        MovementsModel drDestest = db.getMovementsByID(completeID);
        if (drDestest.data.size() > 0) {
            movements.clear();
            // The field is pointed at the loaded list itself, after the old list was emptied.
            movements = drDestest.data;
        }

        // DRCoeffs is replaced even when the test had no movements and the old list was kept.
        JudgesModel cls = db.getClassMeta(classid);
        txtDRTest.setText(cls.DRTest);
        txtDRTestFirst.setText(cls.DRTest);

        DRCoeffs = cls.DRCoeffs;
    }

    /**
     * Saves the input mode in the encrypted preferences, updates the menu label and
     * Common.isInputStylus, and closes the menu even when the preferences fail.
     */
    private void setKeyboardsetting(boolean isInputStylus) {

        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences =
                    EncryptedSharedPreferences.create(
                            AppConstants.App_Key,
                            masterKeyAlias,
                            mMainActivity,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("input_stylus_keyboard", isInputStylus);
            if (isInputStylus == true) {

                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.drawlabel) + ")");
                Common.isInputStylus = true;
            } else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.keyboardlabel) + ")");
                Common.isInputStylus = false;
            }
            // commit writes synchronously, so the value is stored before LoadData reads it next
            // time.
            editor.commit();

        } catch (Exception e) {
        }
        popupmenu.setVisibility(View.GONE);
    }

    /**
     * Sets the status by code (1 Elim, 2 W/drwn, 3 Retired, anything else none), updates the
     * checkboxes and saves. Elim and Retired then ask for the rider signature and upload only once
     * one is drawn; other codes upload at once.
     */
    private void setselectStatusForRider(int position) {
        if (position == 1) {
            // The spinner flag is not cleared here. If the selection event fires while it is still
            // set from an earlier touch, that listener also saves and uploads.
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (position == 2) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (position == 3) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
        // Elim and Retired need a rider signature before their upload.
        if (position == 3 || position == 1) {
            showSignatureForRetired();
        } else {
            submitStatusScratched();
        }

    }

    /**
     * Same status update without the signature request or the upload; used after the jumps dialog.
     */
    private void setselectStatusForRiderNoupload(int position) {
        if (position == 1) {
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (position == 2) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (position == 3) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    /**
     * Sends alert intID to the judge at position C in the class meta, falling back to id 1 when no
     * judge is at C. A class meta with no judges sends nothing.
     */
    private void doAlertCommand(int intID) {

        popupmenu.setVisibility(View.GONE);

        int DrjudgeID = 1;
        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        JudgesModel judger = db.getClassMeta(classid);
        // Only the first judge at position C is used.
        if (judger.data.size() > 0) {
            for (int v = 0; v < judger.data.size(); v++) {

                JudgeModel jude = judger.data.get(v);
                String DrJudgePos = jude.DrJudgePos;
                if (DrJudgePos.toUpperCase().equals("C")) {
                    DrjudgeID = jude.Id;
                    break;
                }
            }
            new SendInformationToOtherJudgeDressage().execute(String.valueOf(DrjudgeID), String.valueOf(intID));
        }
    }

    /**
     * Refreshes one rider's data from the server. The first argument is parsed as the class id and
     * the second as the competitor id; the last two are the message and title of the dialog shown
     * afterwards.
     */
    public void loadOnlyOneRiderForClass(String time, String judgeCurrent, String first, String last) {
        new LoadDataTaskForJudgeForOneRider().execute(time, judgeCurrent, first, last);
    }

    /**
     * Asks for the rider signature before an Elim or Retired status is uploaded. OK stores it and
     * uploads only when something was drawn. Cancel stores and uploads nothing, leaving the status
     * saved locally only.
     */
    private void showSignatureForRetired() {
        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<SignatureModel> signatures = db.getSignatureByCompetitor(rider.CompID, judege.Id);
        String getOldPoint = "";
        if (signatures.size() > 0) {
            SignatureModel mod = signatures.get(0);
            getOldPoint = mod.Points;
        }
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), getOldPoint);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void saveErrorCourses(int position, int alertID) {

            }

            @Override
            public void onClickBackButton(int alertID) {
                // nothing
            }

            @Override
            public void onClickNextButton(int alertID) {

            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {


                // The signature is stored even when empty; only a non-empty one continues to the
                // upload.
                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                int intid = rider.CompID;

                int intld = judege.Id;

                String getStrImage = mInfoDialog.getNote();

                db.updateDataSignature(intid, intld, getStrImage, mInfoDialog.getPoints());
                if (getStrImage.length() > 0) {
                    submitStatusScratched();
                }
            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }
        });
        mInfoDialog.show();
    }



    /**
     * Updates the running total label from the scores saved so far. Unlike gettotalpercentage,
     * each movement's result is looked up by id, and only scored movements add to the maximum, so
     * the percentage covers the movements judged so far.
     */
    private void setCurrentScoreNotMe() {

        String percent = "%.3f";
        if (eventtype.equals("7"))
            percent = "%.2f";


        ResultsDataSource db = new ResultsDataSource(mMainActivity);

        // first line item
        float countly = 0;
        int max = 0;
        int digitCount = DRCoeffs.length();
        if (digitCount > 0) {

            // Movements are reloaded from storage by DRTestID rather than taken from the movements
            // field.
            MovementsModel drDestest = db.getMovementsByID(Integer.valueOf(DRTestID));
            for (int v = 0; v < drDestest.data.size(); v++) {
                try {
                    MovementModel modeMov = drDestest.data.get(v);
                    float digit = (float) modeMov.Coefficient;
                    int DrMovementID = modeMov.DRMovementID;
                    // Example: a coefficient-1 movement scored 7 and an unscored coefficient-2
                    // movement give max 10 and sum 7, so 70.000%.
                    List<ResultModel> results = db.getSingleResult(rider.CompID, DrMovementID, judege.Id);
                    if (results.size() > 0) {
                        ResultModel result = results.get(0);
                        if (result.Score >= 0){
                            countly = countly + (digit * (float) result.Score);
                            max = max + (int) (digit * 10.0);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // second line item
        if (max == 0)
            max = 1;
        int minusRate = 0;
        int error = 0;
        try {
            if (txtDRError.length() > 0) {
                error = Integer.valueOf(txtDRError);
                boolean jumping = Boolean.valueOf(db.getClassMetaJumpingEquitation(classid));
                if (jumping == true) {
                    // 2 => 4, 6 => 12
                    if (error == 2)
                        error = error + 2;
                    else if (error == 6)
                        error = error + 6;
                }

                boolean working = Boolean.valueOf(db.getClassMetaLorleRex(classid));
                if (working == true) {
                    //2 => 5, 6 => 10
                    if (error == 2)
                        error = error + 3;
                    else if (error == 6)
                        error = error + 4;
                }
            }
        } catch (Exception e) {

        }

        int extraPanatly = 0;
        try {
            if (txtDRExtraPenaltyStr.length() > 0) {
                extraPanatly = Integer.valueOf(txtDRExtraPenaltyStr);
            }
        } catch (Exception e) {

        }
        // with two-point course errors, an error of 2 comes off the percentage instead of the score
        if (db.getClassMetaCourseErrors(classid) == 2 && error == 2) {
            error = 0;
            minusRate = 2;
        }

        float currentScore = countly - error - extraPanatly;
        String percentage = String.format(percent, DrMaxPointsRoundToThreePlaces(currentScore, max) - minusRate);
        if (eventtype.equals("72")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        } else if (eventtype.equals("74")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        }

        String unitSymbol = "%";
        if (eventtype.equals("72")) {
            unitSymbol = "";
        }
        // Any status shows a zero total, and with no status a zero sum shows nothing. Event 72
        // drops the % sign.
        if (ddlDrStatus.length() > 0) {
            lblScoreLabelNumber.setText(String.format("%.1f", 0f));

        } else {
            if (countly > 0) {
                lblScoreLabelNumber.setText(percentage + unitSymbol);
            } else {
                lblScoreLabelNumber.setText("");
            }
        }
    }

    /**
     * Returns the raw percentage score / max * 100; the rounding comes from the caller's format
     * string. 23 of 30 gives 76.666..., printed as 76.667. Callers replace a max of 0 with 1
     * before calling.
     */
    private float DrMaxPointsRoundToThreePlaces(float score, int max) {
        return (score / max) * 100;
    }

    private boolean isMissingScore(String str) {

        return false;
    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }

    /**
     * Locks the class on the server. On ErrorCode 1 the class is updated with 1 in local storage
     * through updateOneClass and the server message is shown.
     */
    class SubmitClassLock extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // The request type is set before the progress dialog so the main activity can label
            // it.
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return PPService.updateClassLocked(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            // A null result means the request failed and is reported as a network error.
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                // ErrorCode 1 is success; any other code shows the server message.
                if (responseModel.ErrorCode == 1) {
                    ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                    dt.updateOneClass(classid, 1);
                    InfoDialog info = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), responseModel.ErrorMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
                    info.show();
                } else
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
            }

        }
    }

    /**
     * Asks the server to send out tests for all riders of the class after a class signature; the
     * reply is ignored.
     */
    class SendOutTestsFroAllRides extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Void... params) {
            return PPService.sendOutTestForAllRiders(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }


    class LoadHTMLThread extends AsyncTask<Object, Void, Object> {


        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.GENERATE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(600);  // short pause so the progress dialog shows
            } catch (Exception e) {
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            String htmlString = (String) result;
            webViewHtml.loadData(htmlString, "text/html; charset=utf-8", "utf-8");
        }
    }

    /**
     * Pulls one rider's judge data from the server and merges it into local storage. Scores are
     * inserted in bulk, jump results only where none are stored, and penalties and signatures are
     * inserted and then updated. A message and title, when both are non-empty, are shown
     * afterwards.
     */
    class LoadDataTaskForJudgeForOneRider extends AsyncTask<String, Integer, Object> {
        private String messagefinal = "";
        private String contentTitle = "";
        private int compidglobal = 0;

        @Override
        protected void onPreExecute() {
            // When offline, the task is cancelled before it starts, and a cancelled AsyncTask does
            // not call onPostExecute.
            if (!HttpUtil.isConnected(mMainActivity)) {
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // These local names shadow the class fields; the outer classid is not changed.
            int classid = Integer.valueOf(params[0]);
            int compidyx = Integer.valueOf(params[1]);
            messagefinal = params[2];
            contentTitle = params[3];
            // Kept so the dialog can check whether the refreshed rider is still the one on screen.
            compidglobal = compidyx;//for check
            JudgesModel response = PPService.getJudgesOfClassForOneRider(classid, compidyx);
            if (response.data.size() > 0) {
                ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                // Storage writes run on the background thread, before onPostExecute shows the
                // dialog.
                if (response.datascores.size() > 0)
                    dt.bukInsertResults(response.datascores, classid);
                for (int i = 0; i < response.jumpscores.size(); i++) {
                    Ccdfjumpsresults jmptemp = response.jumpscores.get(i);
                    // Jump results with an empty score are skipped, and existing local ones are
                    // kept.
                    if (jmptemp.Score.length() > 0) {
                        String oldValue = dt.getOneJumpResult(jmptemp.CompID, jmptemp.ClassID, jmptemp.Pos);
                        if (oldValue.length() == 0)
                            dt.insertJumpResul(jmptemp.CompID, jmptemp.ClassID, jmptemp.Pos, jmptemp.Score);

                    }
                }
                for (int i = 0; i < response.datapenalties.size(); i++) {
                    ResultScoreModel rtemp = response.datapenalties.get(i);
                    // Penalty rows use the server's Pos value as the judge id.
                    dt.insertPenalty(classid, Integer.valueOf(rtemp.CompID), Integer.valueOf(rtemp.DRMovementID), Integer.valueOf(rtemp.Pos), Double.valueOf(rtemp.Score), rtemp.Note);
                    dt.updatePenalty(Integer.valueOf(rtemp.CompID), Integer.valueOf(rtemp.DRMovementID), Integer.valueOf(rtemp.Pos), rtemp.Width, rtemp.Height, rtemp.Note, rtemp.Points);
                }
                for (int i = 0; i < response.datasignatures.size(); i++) {
                    JudgeSignature rtemp = response.datasignatures.get(i);
                    // Signature rows are keyed by competitor and the server's Pos value.
                    dt.insertSignature(rtemp.CompID, rtemp.Pos);
                    dt.updateDataSignature(rtemp.CompID, rtemp.Pos, rtemp.Signature, rtemp.Points);
                }

            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            // The dialog appears only when both message and title are non-empty.
            if ((messagefinal != null && contentTitle != null)
                    &&
                    (messagefinal.length() > 0 && contentTitle.length() > 0)
                    ) {
                InfoDialog info = new InfoDialog(mMainActivity, 1, contentTitle, messagefinal, mMainActivity.getString(R.string.dialog_btn_ok), null);
                info.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onPreviewButtonCommand(int requestId) {

                    }

                    @Override
                    public void onClickOkButton(int requestID) {
                        if (rider == null) {
                            return;
                        }
                        // OK re-runs the search with the competitor id when the same rider is
                        // still loaded, so the sheet shows the merged data.
                        if (compidglobal == rider.CompID) {
                            performSearchEvent(riderno, compidglobal);
                        }
                    }

                    @Override
                    public void onClickCancelButton(int requestId) {
                    }

                    @Override
                    public void onClickBackButton(int requestId) {
                    }

                    @Override
                    public void saveErrorCourses(int indexCourse,int indexQuestion){
                    }

                    @Override
                    public void onClickNextButton(int requesId) {

                    }
                });

                info.show();
            }
        }
    }


    /**
     * Sends the rider's scores, signature, lines, penalties and time penalty to the other judges,
     * using the fields snapshotted by processPushjudges. The toast with the running total is shown
     * before the request.
     */
    class PushMovements extends AsyncTask<Void, Void, Object> {

        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String wholename = "";

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            wholename = txtRider.getText().toString();
            // gettotalpercentage runs on the UI thread in onPreExecute, before any network work.
            String submitM = "Send Scores  for " + wholename + " with Total %: " + gettotalpercentage();
            try {
                // The span enlarges the toast text by 35%; if styling fails, the plain text is
                // shown instead.
                SpannableStringBuilder wordtoSpan = new SpannableStringBuilder(submitM);
                wordtoSpan.setSpan(new RelativeSizeSpan(1.35f), 0, submitM.length(), 0);
                Toast.makeText(mMainActivity, wordtoSpan, Toast.LENGTH_LONG).show();
            } catch (Exception ee) {
                {
                    Toast.makeText(mMainActivity, submitM, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource dt = new ResultsDataSource(mMainActivity);
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;
            // Local data is read on the background thread at send time, so it includes every save
            // made before execute().
            return PPService.pushScoretoJudges(eventtype, classid, eventid, rider.CompID,
                    riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr,
                    chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id, DrMovements,
                    dt.getAllResultsByCompetitor(rider.CompID, judege.Id, classid),
                    dt.getSignatureByCompetitor(rider.CompID, judege.Id),
                    dt.getAllLineByCompetitor(rider.CompID, judege.Id),
                    uuiddevice, tokendevice,
                    dt.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid),
                    dt.getPenaltyTimeArtistic(rider.CompID, classid));
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            // A null reply is reported as a network error; ErrorCode 1 gets a short toast naming
            // the rider.
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    Toast.makeText(mMainActivity, responseModel.ErrorMessage + " for " + wholename, Toast.LENGTH_SHORT).show();

                } else {
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
                }

            }
        }
    }

    /**
     * Sends the class signature. On success it shows the reply and asks the server to send tests
     * to all riders.
     */
    class SubmitClassJudgeSignature extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(String... params) {
            String Signature = params[0];
            String JugeName = params[1];
            return PPService.updateJudgeSignatureClass(classid, judege.Id, Signature, JugeName);
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            // Failures end here, and no tests are sent out.
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    InfoDialog info = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), responseModel.ErrorMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
                    info.show();
                    new SendOutTestsFroAllRides().execute();//send out test for All rides
                } else
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
            }

        }
    }

    /**
     * Params are competitor id, class id and judge id, and all three must parse as integers. Only
     * replies with an ErrorCode other than 1 are shown.
     */
    class UpdateTokenForRider extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            // Token and device key are read from the default preferences on the background thread.
            int compidtemp = Integer.valueOf(params[0]);
            int classtemp = Integer.valueOf(params[1]);
            int post = Integer.valueOf(params[2]);
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokenPPrun = sharedPref.getString("new_device_token_phone", "");
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            return PPService.updateTokenForOneRider(compidtemp, classtemp, post, UniqueID, tokenPPrun);

        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            BaseModel responseModel = (BaseModel) result;
            if (responseModel.ErrorCode != 1)
                mMainActivity.showErrorMessage("Error",responseModel.ErrorMessage );
        }
    }


    /**
     * Params in order: competitor id, class id, judge id, score, movement number, movement id,
     * scratched ("true"/"false"), note. The numeric ones must parse as integers.
     */
    class UpdateLiveScoreboardMovement extends AsyncTask<String, Void, Object> {
        /**
         * Read on the UI thread in onPreExecute, and left 0 when the encrypted preferences cannot
         * be opened.
         */
        int UserID = 0;

        @Override
        protected void onPreExecute() {

            try {
                // Opens the same encrypted preference file and master key used by LoadData and
                // isEdit.
                String MASTER_KEY_ALIAS = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences pref = EncryptedSharedPreferences.create(AppConstants.App_Key, MASTER_KEY_ALIAS, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                UserID = pref.getInt("UserID", 0);
            } catch (Exception ex) {

            }

        }

        @Override
        protected Object doInBackground(String... params) {
            // params[3] is passed on as text, so the score keeps its String.valueOf form, such as
            // "7.5".
            int CompID = Integer.valueOf(params[0]);
            int classID = Integer.valueOf(params[1]);
            int JudgeID = Integer.valueOf(params[2]);
            String score = params[3];
            int MovementNo = Integer.valueOf(params[4]);
            int DRMovementID = Integer.valueOf(params[5]);
            boolean Scratched = Boolean.valueOf(params[6]);
            String note = params[7];
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            return PPService.updateLiveScoreboardMovement(CompID, classID, JudgeID, score, MovementNo, DRMovementID, Scratched, UserID, UniqueID, note);

        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }



    /**
     * Params are class id then post. UserID falls back to 0 when the encrypted preferences
     * cannot be read.
     */
    class CheckingSameJudgeForTheJamePos extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            int classid = Integer.valueOf(params[0]);
            int post = Integer.valueOf(params[1]);
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokenPPrun = sharedPref.getString("new_device_token_phone", "");
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            int UserID = 0;
            try {
                String MASTER_KEY_ALIAS = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences pref = EncryptedSharedPreferences.create(AppConstants.App_Key, MASTER_KEY_ALIAS, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                UserID = pref.getInt("UserID", 0);
            } catch (Exception ex) {

            }
            // A null reply is ignored without a message.
            return PPService.checkingSameJudgeForTheSamePost(UserID, classid, post, UniqueID, tokenPPrun);

        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            BaseModel responseModel = (BaseModel) result;
            if (responseModel.ErrorCode != 1)
                mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
        }
    }

    /**
     * Uploads status, errors, penalty and scratch for the rider. An offline device is reported and
     * the task cancelled. Success records the upload locally with insertUploaded.
     */
    class SubmitStatusScratchMovements extends AsyncTask<Void, Void, Object> {

        private String wholename;

        @Override
        protected void onPreExecute() {
            // A cancelled task skips onPostExecute, so the network error shown here is the only
            // feedback.
            if (!HttpUtil.isConnected(mMainActivity)) {
                mMainActivity.showErrorNetwork();
                cancel(true);
            } else {
                mMainActivity.requesType = RequestType.SUBMIT;
                wholename = txtRider.getText().toString();
                String submitM = "Uploading  for " + wholename;
                Toast.makeText(mMainActivity, submitM, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource dt = new ResultsDataSource(mMainActivity);
            // Sends the snapshot fields with the current results, signature and lines read at send
            // time.
            return PPService.updateStatusIntoCloud(eventtype, classid, eventid, rider.CompID, riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr,
                    chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id, DrMovements,
                    dt.getAllResultsByCompetitor(rider.CompID, judege.Id, classid),
                    dt.getSignatureByCompetitor(rider.CompID, judege.Id),
                    dt.getAllLineByCompetitor(rider.CompID, judege.Id));
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                    // The record uses the classid, rider and judge fields as they stand when the
                    // reply arrives.
                    dt.insertUploaded(classid, rider.CompID, judege.Id);
                    Toast.makeText(mMainActivity, responseModel.ErrorMessage + " for " + wholename, Toast.LENGTH_SHORT).show();

                } else {
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
                }

            }

        }
    }

    /**
     * Uploads the full score sheet: form snapshot, marks string, results, signature, lines,
     * penalties, time penalty and jump results. The ids are captured in doInBackground, so the
     * upload record written on success belongs to the rider that was sent.
     */
    class SubmitMovements extends AsyncTask<Void, Void, Object> {
        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String riderName = "";

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            riderName = txtRider.getText().toString();

            String unit = "";
            if(!eventtype.equals("72"))
                unit = "%";

            // Event 72 totals are points, so the % unit is left out.
            String msg = "Uploading  for " + riderName + " with Total " + unit + ": " + gettotalpercentage();
            try {
                SpannableStringBuilder text = new SpannableStringBuilder(msg);
                text.setSpan(new RelativeSizeSpan(1.35f), 0, msg.length(), 0);
                Toast.makeText(mMainActivity, text, Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                Toast.makeText(mMainActivity, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {


            ResultsDataSource rs = new ResultsDataSource(mMainActivity);
            // Captured at send time for the upload record in onPostExecute.
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;
            return PPService.updateScoreIntoCloud(eventtype, classid, eventid, rider.CompID, riderno,
                    ddlDrStatus, txtDRError, txtDRExtraPenaltyStr, chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id, DrMovements,
                    rs.getAllResultsByCompetitor(rider.CompID, judege.Id, classid) ,
                    rs.getSignatureByCompetitor(rider.CompID, judege.Id),
                    rs.getAllLineByCompetitor(rider.CompID, judege.Id),
                    uuiddevice,
                    tokendevice,
                    rs.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid) ,
                    rs.getPenaltyTimeArtistic(rider.CompID, classid),
                    rs.getOneJumpResult(rider.CompID, classid, judege.Id));


        }

        @Override
        protected void onPostExecute(Object movements) {
            mMainActivity.showProgressDlg(false);

            // A null reply means the request failed and is reported as a network error.
            if (movements == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            BaseModel result = (BaseModel) movements;

            // ErrorCode 1 is success and is recorded locally with the captured ids; other codes
            // show the server message.
            if (result.ErrorCode == 1) {
                ResultsDataSource rs = new ResultsDataSource(mMainActivity);
                rs.insertUploaded(classidglobal, compIDglobal, Posgloabal);

                Toast.makeText(mMainActivity, result.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT).show();
            } else {
                mMainActivity.showErrorMessage("Error", result.ErrorMessage);
            }
        }
    }

    class LoadMovements extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.LOADING;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return PPService.getMovementByDressageTest(DRTestID);

        }

        @Override
        protected void onPostExecute(Object response) {
            mMainActivity.showProgressDlg(false);

            if (response == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            movements.clear();

            MovementsModel result = (MovementsModel) response;

            if (result.data.size() > 0) {
                movements.addAll(result.data);
            } else {
                mMainActivity.showErrorMessage("Error", result.ErrorMessage);
            }
        }
    }

    /**
     * Intercepts every navigation from the generated page. Both the string form and the request
     * form go to handleUri.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

             // Parsing the string form gives the same Uri the request form supplies.
             return handleUri(Uri.parse(url));

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {

            return handleUri(request.getUrl());

        }

        // Routes links from the score sheet page to the matching handler; every link is consumed.
        private boolean handleUri(final Uri uri) {

            // Routing uses the host name only; the handlers read the path and query later.
            String toURL = uri.getHost();

            // A URI without a host is consumed and ignored.
            if(toURL == null)
                return true;

            // Order matters because matching uses contains. Hosts containing score or note both
            // open the score dialog, which reads DRMovementID and No from the query.
            if(toURL.contains("score"))
                processNote(uri);
            else if(toURL.contains("note"))
                processNote(uri);
            else if(toURL.contains("signature")){

                processSignature(uri);
            }else if(toURL.contains("collective"))
                processCollective(uri);
            else if(toURL.contains("timepenalty"))
                processTimePenalty(uri);
            else if(toURL.contains("penaltiesfaults"))
                processPenaltiesFault(uri);
            else if(toURL.contains("showjumpings"))
                processPenaltiesFaultJumping();
            else if(toURL.contains("pushtests"))
                processPushjudges(uri);
            else if(toURL.contains("conesdriving"))
                processconesdriving();
            return true;
        }
    }

}

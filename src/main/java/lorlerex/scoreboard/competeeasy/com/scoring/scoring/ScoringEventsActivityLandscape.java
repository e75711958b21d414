/*
 * Drives a landscape judging screen: a judge enters or picks a bridle number, the competitor is
 * read from the local results database, and each movement of the test is scored in an HTML table
 * inside a WebView. LoadData fixes the class, test and judge; performSearchEvent and
 * processOfflineRider load a competitor and call buildHTMLContent, whose page links
 * MyWebViewClient routes to processNote, processSignature and the penalty dialogs. Status, errors,
 * penalty and scratch flags are copied from the controls into shared fields before each save or
 * upload, and the nested AsyncTasks read those fields in the background.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SettingsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.TimePenaltyInfoDialog;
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
import lorlerex.scoreboard.competeeasy.com.scoring.rightpanel.RightScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.rightpanel.RightScoreAndNoteInfoDialogFreeStyle;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/*
 * Landscape scoring events screen. Sets up the controls, the keypad, the status spinner
 * and the error/penalty text fields, and shows the tour guide.
 */
public class ScoringEventsActivityLandscape extends BaseContentLayout {

    //region UI
    private View mMainview;

    /**
     * Keys of the on-screen keypad. Each digit key and the "P" key passes its character to
     * insertText, which writes it into txtBodyNoSearch at the cursor. No character is entered into
     * the search field in any other way while the field itself is disabled in number mode.
     */
    private RelativeLayout btnKeyboard0, btnKeyboard1, btnKeyboard2, btnKeyboard3, btnKeyboard4, btnKeyboard5, btnKeyboard6, btnKeyboard7, btnKeyboard8, btnKeyboard9,
        btnKeyboardP;

    /**
     * Holds the right-hand score and note panel. processNote empties it and adds exactly one panel
     * view, and the panel's listeners later read that view back with getChildAt(0), so it must
     * never hold anything else.
     */
    private LinearLayout secondScreenPage2Right;

    /**
     * Keypad backspace. Its handler removes the single character in front of the cursor of
     * txtBodyNoSearch.
     */
    private RelativeLayout btnKeyboardDelete;

    /**
     * Keypad search key. It behaves like btnSearch: an empty field opens the competitor list,
     * otherwise the typed number is searched.
     */
    private RelativeLayout btnKeyboardSearch;

    /**
     * Opens SettingsInfoDialog. Every listener callback attached to that dialog here is empty, so
     * any effect of the settings comes from inside the dialog itself.
     */
    private Button btnSettings;

    /**
     * Search page with the bridle number field. It is shown while secondScreenPage is gone and the
     * other way round; every switch in this class sets both.
     */
    private LinearLayout firstScreenPage;

    /**
     * Keypad panel. It is shown together with firstScreenPage and hidden when a competitor is
     * opened for scoring.
     */
    private LinearLayout keyboardnewone;

    /**
     * Scoring page holding the WebView table and the right-hand panel. processOfflineRider shows
     * it once a competitor is found.
     */
    private LinearLayout secondScreenPage;

    /**
     * Running score label, rewritten by setCurrentScoreNotMe after each score change and after
     * every page rebuild.
     */
    private TextView lblScoreLabelNumber;

    private LinearLayout btnBackScreen;

    private RelativeLayout bottompanel;

    /**
     * Bridle number entry. Its text watcher forces upper case, and the keypad keys insert at its
     * cursor.
     */
    private EditText txtBodyNoSearch;

    private LinearLayout controlpanel;

    /**
     * Renders the scoring table built by buildHTMLContent. Java drives it by loading "javascript:"
     * URLs that call the functions defined in that page.
     */
    private WebView webViewHtml;

    private Button btnSearch;

    private LinearLayout btnPreview;

    private LinearLayout btnSubmit;

    private LinearLayout btnHistory;

    private Button btnHistoryFirst;

    /**
     * Toggles between keypad entry and system keyboard entry. Its selected state means letters
     * mode, in which the field is enabled and the soft keyboard is shown.
     */
    private Button btnNumberText;

    /**
     * Passed through unchanged to the history, preview and collective screens; nothing here
     * branches on it.
     */
    private Boolean IsWESTERN = false;

    /**
     * Header fields for the open competitor. processNote also joins their current text into the
     * caption strings of the standard score panel.
     */
    private TextView txtDRTest, txtDRTestFirst, txtJudge, txtBodyNo, txtRider, txtHorse;
    /**
     * Error text for the competitor. processErrorsTotalPelnaty, saveErrorCoursesMain and the cones
     * dialog write values such as "", "2" or "6" into it, and gettotalpercentage later parses it
     * as an integer.
     */
    private EditText txtErrors;
    /**
     * Mirror the selected status. setSetStatusforAllButtons derives them from the text of
     * txtInfoStatus, and the status buttons read them to decide whether a second tap clears the
     * status.
     */
    private CheckBox chkElimStatusInfo, chkWithdrawnStatusInfo, chkRetiredStatusInfo;
    /**
     * Shows "Technical Fault" followed, when present, by the penalty summary in brackets.
     */
    private TextView txtInfoOtherPenalty;
    /**
     * Status caption such as "Status (Elim)". It is the source of truth for the three status
     * checkboxes, so it must be set before setSetStatusforAllButtons runs.
     */
    private TextView txtInfoStatus;
    /**
     * Shows which input mode is active, drawing or keyboard, as stored in the encrypted
     * preferences.
     */
    private TextView txtMenuInput;
    private TextView txtInfoErrors;
    /**
     * Extra penalty value. It is disabled for typing and only filled by the penalty dialogs,
     * updateExtraPenalty and the loaded competitor record.
     */
    private EditText txtDRExtraPenalty;
    /**
     * Did-not-start flag. doScratched reverts a click on it when the competitor already has marks.
     */
    private CheckBox chkScratched;
    /**
     * Current tooltip overlay of setTourGuide. Each later step cleans up the overlay this field
     * still points at before replacing it.
     */
    private TourGuide mTourGuideHandler;
    /**
     * Overlay menu. Touching its background hides it, while its inner panels consume touches so
     * taps inside them do not dismiss it.
     */
    private RelativeLayout popupmenu;
    /**
     * Status sub-menu, toggled by the status button and closed whenever the main overlay menu
     * opens.
     */
    private LinearLayout popupmenu2;
    /**
     * Input mode sub-menu, toggled by the input menu button and closed whenever the main overlay
     * menu opens.
     */
    private LinearLayout popupmenu3;
    /**
     * Summary of course errors as returned by getAllErrorCouse for this competitor, judge and
     * class.
     */
    private EditText txtErrorsNew;
    /**
     * Summary of technical fault penalties; in jumping equitation classes updateExtraPenalty puts
     * the penalty number itself here.
     */
    private EditText txtDRExtraPenaltyNew;

    /**
     * Button that opens or closes the overlay menu.
     */
    private LinearLayout btnBackScreenSecond;
    /**
     * Status selector. Its four positions map to "", "Elim", "W/drwn" and "Retired"; every status
     * switch in this class relies on that order.
     */
    private Spinner spinner;
    //endregion

    //region Variables
    private JudgeModel judege = new JudgeModel();
    /**
     * Competitor currently open. Every database call and upload uses its CompID, so it must be set
     * by processOfflineRider or onReceviceDataFromServer before a scoring action runs.
     */
    private RiderModel rider = new RiderModel();
    /**
     * Movements of the test in order. Row i of the table shows element i with number i+1, and when
     * a compact score string is unpacked the i-th mark goes to element i.
     */
    private List<MovementModel> movements = new LinkedList<>();

    /**
     * Status snapshot ("" or a status label) copied from the spinner. The background tasks read
     * this field, not the spinner.
     */
    private String ddlDrStatus = "";
    /**
     * Error snapshot copied from txtErrors before saves and uploads; gettotalpercentage and
     * setCurrentScoreNotMe parse it as an integer.
     */
    private String txtDRError = "";
    /**
     * Scratch snapshot copied from chkScratched before saves and uploads.
     */
    private Boolean chkScratchedstr = false;
    /**
     * Copy of DRCoeffs sent with uploads as the test description.
     */
    private String ddlDrTest = "";
    /**
     * Copy of classNo taken just before an upload.
     */
    private String ddlClassNo = "";

    /**
     * Cleared whenever a competitor is opened and set after the judge signs in processSignature.
     */
    private boolean isSigned = false;
    /**
     * Device token read from the default preferences in LoadData and sent with pushes and uploads.
     */
    private String tokendevice = "";
    /**
     * Device identifier read from the default preferences in LoadData and sent with pushes and
     * uploads.
     */
    private String uuiddevice = "";
    private int classid = 0;
    private int eventid = 0;

    /**
     * Last bridle number searched. Uploads and the server lookup send it along with the competitor
     * id.
     */
    private String riderno = "";
    /**
     * Event type code compared as a string; "7", "72", "74" and "75" select different formatting,
     * totals and penalty buttons.
     */
    private String eventtype = "";
    /**
     * Test id kept as a string and parsed with Integer.valueOf whenever movements are loaded, so
     * it must hold digits only.
     */
    private String DRTestID = "";
    /**
     * One character per movement, each a single-digit coefficient. Its length is the number of
     * scores an upload requires; for example "1121" requires four marks with weights 1, 1, 2 and
     * 1.
     */
    private String DRCoeffs = "";
    private String classNo = "";
    /**
     * Compact encoding of the marks sent with uploads, rebuilt from the stored results just before
     * each upload or push.
     */
    private String DrMovements = "";
    /**
     * Number of collective movements counted by the last buildHTMLContent; processPushjudges
     * subtracts it from the required score count.
     */
    int globalCollective = 0;
    /**
     * DRMovementID of the first movement of the table, set by buildHTMLContent; 0 means none has
     * been rendered yet.
     */
    int fistmovement = 0;
    /**
     * Base score of the class, loaded in buildHTMLContent. It is added to displayed marks for
     * event type 72 and to totals for types 72 and 74.
     */
    private int baseScore = 0;
    /**
     * Sum of Coefficient times 10 over all movements, recomputed in buildHTMLContent; coefficients
     * 1 and 2 give 30.
     */
    double maxPoint74 = 0.0;
    /**
     * Movement whose table row is highlighted; processNote sets it to the movement being scored.
     */
    private int CurrentMovementID = 0;
    /**
     * Extra penalty snapshot copied from txtDRExtraPenalty; the score totals parse it as an
     * integer.
     */
    private String txtDRExtraPenaltyStr = "";
    //endregion

    public ScoringEventsActivityLandscape(Context paramMainActivity) {
        // The base constructor must run before any view lookup. Lookups through mMainview need
        // onCreateContentView to have assigned that field by the time they run.
        super(paramMainActivity);

        // The keypad keys are looked up first because setKeyboardEnvents, called below, attaches
        // listeners to them.
        btnKeyboard0 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard0);
        btnKeyboard1 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard1);
        btnKeyboard2 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard2);
        btnKeyboard3 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard3);
        btnKeyboard4 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard4);
        btnKeyboard5 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard5);
        btnKeyboard6 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard6);
        btnKeyboard7 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard7);
        btnKeyboard8 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard8);
        btnKeyboard9 = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboard9);
        btnKeyboardP = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboardP);

        // This lookup goes through mMainview, the view inflated in onCreateContentView.
        secondScreenPage2Right = (LinearLayout) mMainview.findViewById(R.id.secondScreenPage2Right);

        btnKeyboardDelete = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboardDelete);

        btnKeyboardSearch = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboardSearch);

        btnSettings = (Button) mMainview.findViewById(R.id.btnSettings);

        // Must follow the keypad and settings lookups above, since it dereferences all of those
        // fields.
        setKeyboardEnvents();

        firstScreenPage = (LinearLayout) this.mMainView.findViewById(R.id.firstScreenPage);
        keyboardnewone = (LinearLayout) this.mMainView.findViewById(R.id.keyboardnewone);
        secondScreenPage = (LinearLayout) this.mMainView.findViewById(R.id.secondScreenPage);

        lblScoreLabelNumber = (TextView) mMainview.findViewById(R.id.lblScoreLabelNumber);
        btnBackScreen = (LinearLayout) this.mMainView.findViewById(R.id.btnBackScreen);
        bottompanel = (RelativeLayout) this.mMainView.findViewById(R.id.bottompanel);
        // The search field is used by the keypad listeners, which only run on click, after the
        // constructor has finished.
        txtBodyNoSearch = (EditText) this.mMainView.findViewById(R.id.txtBodyNoSearch);
        controlpanel = (LinearLayout) this.mMainView.findViewById(R.id.controlpanel);
        bottompanel = (RelativeLayout) this.mMainView.findViewById(R.id.bottompanel);
        // The WebView is configured further down, before setEventsOnControls, so its client is in
        // place before any page is loaded.
        webViewHtml = (WebView) this.mMainView.findViewById(R.id.webViewHtml);
        btnSearch = (Button) this.mMainView.findViewById(R.id.btnSearch);
        btnPreview = (LinearLayout) this.mMainView.findViewById(R.id.btnpreviewnew);
        btnSubmit = (LinearLayout) this.mMainView.findViewById(R.id.btnuploadnew);
        btnHistory = (LinearLayout) this.mMainView.findViewById(R.id.btnscorednew);

        btnNumberText = (Button) this.mMainView.findViewById(R.id.btnNumberText);

        txtDRTest = (TextView) this.mMainView.findViewById(R.id.txtDRTest);
        txtDRTestFirst = (TextView) this.mMainView.findViewById(R.id.txtDRTestFirst);

        txtJudge = (TextView) this.mMainView.findViewById(R.id.txtJudge);
        txtBodyNo = (TextView) this.mMainView.findViewById(R.id.txtBodyNo);
        txtRider = (TextView) this.mMainView.findViewById(R.id.txtRider);
        txtHorse = (TextView) this.mMainView.findViewById(R.id.txtHorse);
        txtErrors = (EditText) this.mMainView.findViewById(R.id.txtErrors);
        chkElimStatusInfo = (CheckBox) this.mMainView.findViewById(R.id.chkElimStatusInfo);
        chkWithdrawnStatusInfo = (CheckBox) this.mMainView.findViewById(R.id.chkWithdrawnStatusInfo);
        chkRetiredStatusInfo = (CheckBox) this.mMainView.findViewById(R.id.chkRetiredStatusInfo);
        txtInfoOtherPenalty = (TextView) this.mMainView.findViewById(R.id.txtInfoOtherPenalty);
        txtInfoStatus = (TextView) this.mMainView.findViewById(R.id.txtInfoStatus);
        txtMenuInput = (TextView) mMainview.findViewById(R.id.txtMenuInput);
        txtInfoErrors = (TextView) this.mMainView.findViewById(R.id.txtInfoErrors);
        txtDRExtraPenalty = (EditText) this.mMainView.findViewById(R.id.txtDRExtraPenalty);
        chkScratched = (CheckBox) this.mMainView.findViewById(R.id.chkScratched);

        // Centring both error and penalty values keeps single-digit entries readable in the narrow
        // fields.
        txtErrors.setGravity(Gravity.CENTER);
        txtDRExtraPenalty.setGravity(Gravity.CENTER);

        popupmenu = (RelativeLayout) mMainview.findViewById(R.id.popupmenu);
        popupmenu2 = (LinearLayout) mMainview.findViewById(R.id.popupmenu2);
        popupmenu3 = (LinearLayout) mMainview.findViewById(R.id.popupmenu3);

        // Inner panel of the overlay menu. It has no field because only its touch listener is
        // needed.
        RelativeLayout popupmenu4 = (RelativeLayout) mMainview.findViewById(R.id.popupmenu4);
        // Dismisses the overlay menu on any touch that reaches its background. It returns true
        // only when the menu was visible, so the touch is consumed while closing and passed on
        // otherwise.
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

        // Consumes every touch on the inner panel so it never reaches the background handler that
        // would close the menu.
        popupmenu4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Consumes touches on the status sub-menu for the same reason.
        popupmenu2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Consumes touches on the input sub-menu for the same reason.
        popupmenu3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        txtErrorsNew = (EditText) this.mMainView.findViewById(R.id.txtErrorsNew);
        txtDRExtraPenaltyNew = (EditText) this.mMainView.findViewById(R.id.txtDRExtraPenaltyNew);
        // Centred like the other error and penalty fields.
        txtErrorsNew.setGravity(Gravity.CENTER);
        txtDRExtraPenaltyNew.setGravity(Gravity.CENTER);

        // Found through this view rather than through mMainView.
        spinner = (Spinner) findViewById(R.id.spinner);
        // The order of these labels defines spinner positions 0 to 3, which every status mapping
        // in the class depends on.
        List<String> list = new ArrayList<String>();
        list.add("Status");
        list.add("Elim");
        list.add("W/drwn");
        list.add("Retired");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mMainActivity,
            R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        // Selecting without animation while isClickOnSpinner is still false means the selection
        // listener returns before saving or uploading.
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");

        // The page is written to a local file and loaded through a file path, so file access must
        // be on.
        WebSettings webSettings = webViewHtml.getSettings();
        // To allow file:/// Access to read local files
        webSettings.setAllowFileAccess(true);
        // To allow content provider access
        webSettings.setAllowContentAccess (true);
        // Must stay enabled: the page's buttons call functions such as doScore, and Java calls
        // setScoreLabel and the other page functions through "javascript:" URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // MyWebViewClient intercepts every link the page follows and turns it into a Java action,
        // so the page never navigates away.
        webViewHtml.setWebViewClient (new MyWebViewClient ());
        // Must run after the field lookups above, because it attaches listeners to most of them.
        setEventsOnControls();
        // Clicking the checkbox toggles it first; doScratched then checks whether the change is
        // allowed and may set it back.
        chkScratched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doScratched();
            }
        });

        //Event change status
        this.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isClickOnSpinner = true;
                return false;
            }
        });
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selections made by code, such as loading a competitor's stored status.
                if (!isClickOnSpinner)
                    return;

                // Stores the new status locally first, then sends it to the server through
                // SubmitStatusScratchMovements.
                saveMetaDataErrorPenaltyStatusScreate();
                submitStatusScratched();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Re-arms the flag when the spinner reports no selection.
                isClickOnSpinner = true;
            }
        });
        // Like the spinner, the error field only saves after a user touch has set
        // isClickOnTextField.
        this.txtErrors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isClickOnTextField = true;
                return false;
            }
        });

        // Disabled so the value can only come from the penalty dialogs and the stored competitor
        // record.
        txtDRExtraPenalty.setEnabled(false);
        this.txtDRExtraPenalty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isClickOnTextField = true;
                return false;
            }
        });

        // Saves the error, status, penalty and scratch snapshot on every keystroke once the user
        // has touched the field. Code that fills the field sets isClickOnTextField to false first,
        // so loading a competitor writes nothing back.
        txtErrors.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Skips changes made by code.
                if (!isClickOnTextField)
                    return;

                saveMetaDataErrorPenaltyStatusScreate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same save rule as the error field, for the penalty field.
        txtDRExtraPenalty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Skips changes made by code.
                if (!isClickOnTextField)
                    return;

                saveMetaDataErrorPenaltyStatusScreate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * True once the user has touched the status spinner. LoadData and every programmatic status
     * change set it back to false.
     */
    private boolean isClickOnSpinner = false;
    /**
     * True once the user has touched the error or penalty field. LoadData and every programmatic
     * fill set it back to false.
     */
    private boolean isClickOnTextField = false;

    //Settings
    private void setKeyboardEnvents() {
        // Shows the settings dialog; all listener callbacks are empty.
        btnSettings.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {//menu
                SettingsInfoDialog infoDialog = new SettingsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel));
                infoDialog.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickCancelButton(int id) {

                    }

                    @Override
                    public void onClickOkButton(int id) {

                    }

                    @Override
                    public void onPreviewButtonCommand(int id) {

                    }

                    @Override
                    public void onClickNextButton(int id) {

                    }

                    @Override
                    public void onClickBackButton(int id) {

                    }

                    @Override
                    public void saveErrorCourses(int pointScoreTimer, int errorsCoursesTimer) {

                    }
                });
                infoDialog.show();
            }
        });

        // Each keypad key inserts its own character at the cursor through insertText.
        this.btnKeyboard0.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("0");
            }
        });
        this.btnKeyboard1.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("1");
            }
        });
        this.btnKeyboard2.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("2");
            }
        });
        this.btnKeyboard3.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("3");
            }
        });
        this.btnKeyboard4.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("4");
            }
        });

        this.btnKeyboard5.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("5");
            }
        });
        this.btnKeyboard6.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("6");
            }
        });
        this.btnKeyboard7.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("7");
            }
        });
        this.btnKeyboard8.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("8");
            }
        });
        this.btnKeyboard9.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("9");
            }
        });

        // The "P" key lets a number with that letter be typed without switching to letters mode.
        this.btnKeyboardP.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("P");
            }
        });

        // Deletes the character before the cursor. Nothing happens at position 0 or when there is
        // no cursor, because getSelectionStart then returns 0 or -1 and fails the check.
        this.btnKeyboardDelete.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                Editable editable = txtBodyNoSearch.getText();
                int cursorStartPosition = txtBodyNoSearch.getSelectionStart();
                if(editable != null && cursorStartPosition > 0)
                {
                    editable.delete(cursorStartPosition - 1,cursorStartPosition);
                }
            }
        });

        // An empty field opens the competitor list, otherwise the trimmed text is searched with 0
        // as the duplicate id, meaning no competitor has been picked yet.
        this.btnKeyboardSearch.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                if (txtBodyNoSearch.getText().toString().trim().length() == 0) {//Open popup riders
                    doShowRidersDialog();
                } else {//Search by the entered number
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });
    }

    /**
     * Inserts the key at the cursor and moves the cursor one place to the right. For "12" with the
     * cursor at 1, key "5" gives "152" with the cursor at 2.
     */
    private void insertText(String key){
        Editable editable = txtBodyNoSearch.getText();
        int cursorStartPosition = txtBodyNoSearch.getSelectionStart();
        editable.insert(cursorStartPosition, key);

        if(cursorStartPosition < txtBodyNoSearch.length())
            txtBodyNoSearch.setSelection(cursorStartPosition + 1);
    }

    /**
     * Shows three tooltips in turn: on the search field after 500 ms, on the search button after
     * 3000 ms and on the letters button after 5000 ms; the overlay is removed after 7000 ms. Each
     * step cleans up the previous overlay before showing its own, so only one is visible at a
     * time.
     */
    private void setTourGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Builds the first tooltip. The later steps depend on this runnable having set
                // mTourGuideHandler before they call cleanUp on it.
                mTourGuideHandler = TourGuide.init(mMainActivity).with(TourGuide.Technique.CLICK)
                    .setPointer(new Pointer())
                    .setToolTip_2(new ToolTip().setTitle_2("")
                        .setDescription_2("Enter the bridle number directly here").setBackgroundColor(Color.parseColor("#e54d26"))
                        .setShadow(true)
                        .setGravity(Gravity.BOTTOM));
                mTourGuideHandler.setOverlay(new Overlay());
                mTourGuideHandler.playOn(txtBodyNoSearch);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the first tooltip before replacing the handler.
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
                // Removes the second tooltip before replacing the handler.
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
                // Final step: removes the last tooltip and leaves the screen without an overlay.
                mTourGuideHandler.cleanUp();
            }
        }, 7000);
    }

/**
 * Scoring Screen
 * Interface for Judges to enter scores for riders.
 * Judge has an option to mark the rider
 * as scratched.
 */

    //------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------

    /**
     * Updates the textview that shows
     * rider errors and penalties
     * with the rider penalties that the
     * judge has applied
     * Also updates the text field
     * to list each error
     *
     */
    private void updateExtraPenalty()
    {
        // Reads the penalty total for this competitor, judge and class, shows it, then shows the
        // penalty summary and caption.
        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);

        // Total of the judge's penalty records for this competitor and class.
        int sumPenalty = resultsDS.getTotalExtraPenalty(rider.CompID,judege.Id,classid);

        Boolean jumpingEquitation = resultsDS.getClassMetaJumpingEquitation(classid);

        // Jumping equitation classes keep a single class-level extra penalty, which replaces the
        // judge total.
        if (jumpingEquitation) {
            sumPenalty = resultsDS.getDRExtraPenalty(rider.CompID, classid);
        }

        txtDRExtraPenalty.setText( String.valueOf(sumPenalty));

        // A zero total is shown as an empty field rather than "0".
        if(String.valueOf(sumPenalty).equals("0"))
            txtDRExtraPenalty.setText("");

        // Summary string of the penalty ids used in the caption.
        String stringResult = resultsDS.getAllIdPenaltiesStr(rider.CompID,judege.Id,classid);

        // In jumping equitation the summary is the penalty number itself, or empty when it is
        // zero; a penalty of 4 shows "Technical Fault (4)".
        if (jumpingEquitation) {
            if( sumPenalty != 0)
                stringResult = String.valueOf(sumPenalty);
            else
                stringResult = "";
        }

        txtDRExtraPenaltyNew.setText( stringResult);

        // A non-empty summary is appended in brackets, otherwise the plain caption is shown.
        if(  stringResult.length() > 0)
            txtInfoOtherPenalty.setText("Technical Fault (" + stringResult + ")");
        else
            txtInfoOtherPenalty.setText( "Technical Fault");

    }


    /**
     * Event when the Did rider scratch
     * checkbox is clicked
     * Check that the rider can be scratched,
     * in other words make sure nothing has been
     * scored for them
     *
     */
    private void doScratched() {

        // Counts the competitor's stored marks; the scratch change is only kept when there are
        // none.
        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);

        List<ResultModel> drMovementsScores = resultsDS.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);

        int DRCoeffsLength = DRCoeffs.length();
        int skoreCount = 0;
        // Rebuilds the compact mark string as a side effect, in the same encoding the upload uses.
        DrMovements = "";

        for (int iIndex = 0; iIndex < drMovementsScores.size(); iIndex++) {
            ResultModel skore = drMovementsScores.get(iIndex);

            // Negative scores are unscored placeholders, because buildHTMLContent inserts -1 for
            // each shown movement, so only marks of 0 or more count.
            if( skore.Score >= 0) {
                skoreCount++;

                // Encoding: whole marks as their digit, half marks as the digit plus "+", 10 as
                // "*", anything else in Java's double form. Marks 6.5, 7 and 10 give "6+7*".
                if (skore.Score == 0) {
                    DrMovements +=  "0";
                } else if (skore.Score == 1) {
                    DrMovements +=  "1";
                } else if (skore.Score == 1.5) {
                    DrMovements +=  "1+";
                } else if (skore.Score == 2) {
                    DrMovements +=  "2";
                } else if (skore.Score == 2.5) {
                    DrMovements +=  "2+";
                } else if (skore.Score == 3) {
                    DrMovements +=  "3";
                } else if (skore.Score == 3.5) {
                    DrMovements +=  "3+";
                } else if (skore.Score == 4) {
                    DrMovements +=  "4";
                } else if (skore.Score == 4.5) {
                    DrMovements +=  "4+";
                } else if (skore.Score == 5) {
                    DrMovements +=  "5";
                } else if (skore.Score == 5.5) {
                    DrMovements +=  "5+";
                } else if (skore.Score == 6) {
                    DrMovements +=  "6";
                } else if (skore.Score == 6.5) {
                    DrMovements +=  "6+";
                } else if (skore.Score == 7) {
                    DrMovements +=  "7";
                } else if (skore.Score == 7.5) {
                    DrMovements +=  "7+";
                } else if (skore.Score == 8) {
                    DrMovements +=  "8";
                } else if (skore.Score == 8.5) {
                    DrMovements +=  "8+";
                } else if (skore.Score == 9) {
                    DrMovements +=  "9";
                } else if (skore.Score == 9.5) {
                    DrMovements +=  "9+";
                } else if (skore.Score == 10) {
                    DrMovements +=  "*";
                } else{
                    DrMovements +=  String.valueOf( skore.Score);
                }

            }
        }

        // The click has already toggled the checkbox, so with marks present it is set back to its
        // previous state and the judge is told why. Checked becomes unchecked and the other way
        // round.
        if (skoreCount > 0)
        {
            if( chkScratched.isChecked())
            {
                chkScratched.setChecked(false);

                mMainActivity.showErrorMessage("Error", "CANNOT DNS COMPETITOR WITH DRESSAGE MARKS");
            }else
            {
                chkScratched.setChecked(true);

                mMainActivity.showErrorMessage("Error", "CANNOT UN-DNS COMPETITOR WITH DRESSAGE MARKS");
            }

            // Nothing is saved or uploaded when the change was refused.
            return;
        }
        else
        {
            //Judge has not scored any marks and can therefore be marked as DNS
            saveMetaDataErrorPenaltyStatusScreate();

            // Uploads the new scratch state with the current status, errors and penalty.
            submitStatusScratched();
        }
    }

/**
 * Scoring screen for landscape layouts. setEventsOnControls attaches the click, text and
 * editor listeners to the controls and handles their actions.
 */

    private void setEventsOnControls() {

        // Keeps the bridle number in upper case. setText fires this watcher again, but the second
        // pass finds the text already upper case and stops; the cursor is moved to the end because
        // setText resets it. "a1" becomes "A1".
        txtBodyNoSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int j, int k, int l) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int j, int k, int l) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (!s.equals(s.toUpperCase())) {
                    s = s.toUpperCase();
                    txtBodyNoSearch.setText(s);
                    txtBodyNoSearch.setSelection(txtBodyNoSearch.getText().length());
                }
            }
        });

       // Leaving letters mode disables the field so only the keypad edits it and shows the "123"
       // hint. Entering letters mode enables it, shows the "ABC" hint and opens the soft keyboard.
       // Both branches set the same input type and keep the keypad visible.
       btnNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (btnNumberText.isSelected()) {
                    txtBodyNoSearch.setInputType(1);
                    txtBodyNoSearch.setHint("123");
                    btnNumberText.setSelected(false);
                    txtBodyNoSearch.setEnabled(false);
                    txtBodyNoSearch.requestFocus();
                    keyboardnewone.setVisibility(View.VISIBLE);
                } else {
                    txtBodyNoSearch.setInputType(1);
                    btnNumberText.setSelected(true);
                    txtBodyNoSearch.setHint("ABC");
                    txtBodyNoSearch.setEnabled(true);
                    keyboardnewone.setVisibility(View.VISIBLE);
                    txtBodyNoSearch.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(txtBodyNoSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Opens the list of the class's judges and their signatures.
        mMainview.findViewById(R.id.btnSignatureClass).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                showJudgeSignature();
            }
        });

        // Sends alert command 1 to the judge at position C through doAlertCommand.
        mMainview.findViewById(R.id.btnBloodseen).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               doAlertCommand(1);
            }
        });

        // Sends alert command 2 to the judge at position C.
        mMainview.findViewById(R.id.btnLamensee).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                doAlertCommand(2);
            }
        });

        // Sends alert command 3 to the judge at position C.
        mMainview.findViewById(R.id.btnAlertCJudge).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                doAlertCommand(3);
            }
        });

        // Opens or closes the status sub-menu.
        mMainview.findViewById(R.id.btnstatusnew).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               if(popupmenu2.getVisibility() == View.VISIBLE){
                   popupmenu2.setVisibility(View.GONE);
               }else{
                   popupmenu2.setVisibility(View.VISIBLE);
               }
            }
        });

        // Opens or closes the input mode sub-menu.
        mMainview.findViewById(R.id.btnInputMenu).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if(popupmenu3.getVisibility() == View.VISIBLE){
                    popupmenu3.setVisibility(View.GONE);

                }else{
                    popupmenu3.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clears the status; setselectStatusForRider(0) also uploads the change.
        mMainview.findViewById(R.id.btnClearStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setselectStatusForRider(0);
            }
        });
        // Tapping Elim again while it is checked clears the status, otherwise Elim is set; setting
        // it also asks for the judge's signature before uploading.
        mMainview.findViewById(R.id.btnElimStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (chkElimStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(1);
                }
            }
        });
        // Withdrawn toggles the same way and uploads directly, without a signature.
        mMainview.findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (chkWithdrawnStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(2);
                }
            }
        });
        // Retired toggles the same way and, like Elim, asks for a signature before uploading.
        mMainview.findViewById(R.id.btnRetiredStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (chkRetiredStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(3);
                }
            }
        });

        // Switches to drawing input; the choice is stored in the encrypted preferences.
        mMainview.findViewById(R.id.btnStylusInput).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                setKeyboardsetting(true);
            }
        });

        // Switches to keyboard input; the choice is stored in the encrypted preferences.
        mMainview.findViewById(R.id.btnKeyboardInput).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                setKeyboardsetting(false);
            }
        });

        // Asks for confirmation before locking the class; only OK starts SubmitClassLock.
        mMainview.findViewById(R.id.btnLockClass).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                InfoDialog dialog = new InfoDialog(mMainActivity, 1,
                        mMainview.getResources().getString(R.string.app_name),
                        "Locking the class will stop any further tests from being entered. Do you want to do this?",
                        mMainActivity.getString(R.string.confirm_yes),
                        mMainActivity.getString(R.string.confirm_no));
                dialog.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickOkButton(int type) {
                        new SubmitClassLock().execute();
                    }

                    @Override
                    public void saveErrorCourses(int id, int errorID) {

                    }

                    @Override
                    public void onClickCancelButton(int type) {
                    }

                    @Override
                    public void onPreviewButtonCommand(int type) {

                    }

                    @Override
                    public void onClickBackButton(int type) {

                    }

                    @Override
                    public void onClickNextButton(int type) {

                    }
                });
                dialog.show();
            }
        });

        // Returns to the search page. When no upload has been recorded for this class, competitor
        // and judge, a reminder is shown first and the page only switches after OK.
        mMainview.findViewById(R.id.btnbacknew).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                // insertUploaded in the submit tasks writes the record this count looks for.
                int counteddata = resultsDS.checkExistedUploadedWithPos(classid, rider.CompID, judege.Id);
                if (counteddata > 0) {
                    firstScreenPage.setVisibility(View.VISIBLE);
                    keyboardnewone.setVisibility(View.VISIBLE);
                    secondScreenPage.setVisibility(View.GONE);
                }else{
                    InfoDialog dialog = new InfoDialog(mMainActivity, -1,
                            mMainActivity.getString(R.string.informationlabel),
                            mMainActivity.getString(R.string.pleasemakesureyouclickonupload),
                            mMainActivity.getString(R.string.dialog_btn_ok),
                            null);
                    dialog.setInfoDialogListener(new InfoDialogListener() {
                        @Override
                        public void onClickOkButton(int type) {
                            firstScreenPage.setVisibility(View.VISIBLE);
                            keyboardnewone.setVisibility(View.VISIBLE);
                            secondScreenPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClickCancelButton(int type) {
                        }

                        @Override
                        public void saveErrorCourses(int id, int errorID) {

                        }

                        @Override
                        public void onPreviewButtonCommand(int type) {

                        }

                        @Override
                        public void onClickBackButton(int type) {

                        }

                        @Override
                        public void onClickNextButton(int type) {

                        }
                    });
                    dialog.show();
                }
            }
        });

        // Opens or closes the overlay menu; opening it also closes both sub-menus so only one menu
        // is open.
        mMainview.findViewById(R.id.btnBackScreenSecond).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(popupmenu.getVisibility() == View.VISIBLE){
                    popupmenu.setVisibility(View.GONE);
                }else{
                    popupmenu.setVisibility(View.VISIBLE);
                    popupmenu2.setVisibility(View.GONE);
                    popupmenu3.setVisibility(View.GONE);
                }

            }
        });

        // Switches to the history screen. LoadData is only called when the active layout really
        // became a HistoryEventsActivity; classNo fills two of its arguments.
        mMainview.findViewById(R.id.btnHistoryFirst).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
                    ((HistoryEventsActivity) mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid, eventtype,classNo, DRTestID, DRCoeffs, classNo, judege, IsWESTERN);
                }
            }
        });
        // Same as the history button above, but closes the overlay menu first.
        mMainView.findViewById(R.id.btnscorednew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
                    ((HistoryEventsActivity) mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid, eventtype,classNo, DRTestID, DRCoeffs, classNo, judege, IsWESTERN);
                }
            }
        });

        // Takes a fresh snapshot of errors, status, scratch flag and penalty, then opens the
        // preview screen with them and the movement list.
        mMainView.findViewById(R.id.btnpreviewnew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                txtDRError = txtErrors.getText().toString().trim();
                int selectedPosition = spinner.getSelectedItemPosition();
                // Spinner position mapped to the status label, in the order the spinner was
                // filled.
                if (selectedPosition == 0) {
                    ddlDrStatus = "";
                } else if (selectedPosition == 1) {
                    ddlDrStatus = "Elim";
                } else if (selectedPosition == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (selectedPosition == 3) {
                    ddlDrStatus = "Retired";
                }
                chkScratchedstr = chkScratched.isChecked();
                ddlDrTest=DRCoeffs;
                txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.PreviewEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof PreviewEventsActivity) {
                    ((PreviewEventsActivity) mMainActivity.mBaseContentLayout).LoadData(rider.CompID, judege.Id, movements, eventid, classid, eventtype, DRTestID, DRCoeffs, classNo, txtDRError, ddlDrStatus, chkScratchedstr, txtDRExtraPenaltyStr, riderno, IsWESTERN);
                }
            }
        });

        // Returns to the class list without saving anything further.
        btnBackScreen.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            }
        });

        // Same rule as the keypad search key.
        btnSearch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if (txtBodyNoSearch.getText().toString().trim().length() == 0) {
                    doShowRidersDialog();
                } else {
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });

        // Upload: checks the number of marks, then the signature, then snapshots the controls and
        // starts SubmitMovements. The page switches back to search at once, without waiting for
        // the result.
        mMainView.findViewById(R.id.btnuploadnew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);

                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                List<ResultModel> resultModels = resultsDS.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
                // One mark is required per coefficient character; "1121" requires four.
                int            expectedScoresCount  = DRCoeffs.length();
                int            submittedScoresCount = 0;
                DrMovements = "";
                ResultModel resultModel;
                // Rebuilds the compact mark string in the same encoding as doScratched.
                for (int index = 0; index < resultModels.size(); index++) {
                    resultModel = resultModels.get(index);
                    if (resultModel.Score >= 0) {
                        submittedScoresCount++;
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

                int pos = spinner.getSelectedItemPosition();
                if (pos == 0) {
                    ddlDrStatus = "";
                } else if (pos == 1) {
                    ddlDrStatus = "Elim";
                } else if (pos == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (pos == 3) {
                    ddlDrStatus = "Retired";
                }

                // Without a status the count must match exactly: 3 marks for 4 coefficients shows
                // "INPUT = 3, REQUIRED = 4" and stops. Any status such as "Elim" skips the count
                // check.
                if ((submittedScoresCount != expectedScoresCount) && (submittedScoresCount >= 0) && (ddlDrStatus.length() == 0)) {
                    String error = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + (submittedScoresCount) + ", REQUIRED = " + expectedScoresCount+" ";
                    mMainActivity.showErrorMessage("Error", error);
                    return;
                }

                // The signature counts only when its Points text is non-empty; no record or empty
                // Points stops the upload.
                List<SignatureModel> signatures = resultsDS.getSignatureByCompetitor(rider.CompID, judege.Id);
                int counteddata = signatures.size();
                String name = "";
                if(counteddata > 0){
                    name = signatures.get(0).Points;
                }
                if(name.length() == 0){
                    mMainActivity.showErrorMessage("Error", "Judge signature required!");
                    return;
                }
                // Fresh snapshot for the background task, which reads these fields rather than the
                // controls.
                txtDRError = txtErrors.getText().toString().trim();
                if (pos == 0) {
                    ddlDrStatus = "";
                } else if (pos == 1) {
                    ddlDrStatus = "Elim";
                } else if (pos == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (pos == 3) {
                    ddlDrStatus = "Retired";
                }
                chkScratchedstr = chkScratched.isChecked();
                ddlDrTest=DRCoeffs;
                txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
                ddlClassNo=classNo;
                // Sends the marks, signature and drawing lines for this competitor and judge.
                new SubmitMovements().execute();
                firstScreenPage.setVisibility(View.VISIBLE);
                secondScreenPage.setVisibility(View.GONE);
                keyboardnewone.setVisibility(View.VISIBLE);
            }
        });

        // The keyboard's search action behaves like the search button. Returning false lets the
        // editor's default handling continue.
        txtBodyNoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v,final int actionId,final KeyEvent event) {
                    // Only the search action is handled; other actions fall through unchanged.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                            String searchKey = "";
                            searchKey = v.getText().toString().trim();
                            if (searchKey.length() == 0) {
                                doShowRidersDialog();
                            } else {
                                performSearchEvent(v.getText().toString().trim(), 0);
                            }
                            break;
                    }
                    return false;
                }
            });
    }

    /**
     * Shows the class's competitor list. The dialog reports the chosen number through
     * onClickCancelButton, which then runs the search.
     */
    private  void doShowRidersDialog(){
        RidersInfoDialog mInfoDialog = new RidersInfoDialog(mMainActivity, 1,"","" ,
                mMainActivity.getString(R.string.dialog_btn_close),null,classid,judege.Id);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
            }

            @Override
            public void onClickCancelButton(int id) {
                // The chosen number is written into the field and then read back trimmed, so the
                // search sees the same upper-case text the watcher produces.
                String s=mInfoDialog.getRiderNo();

                txtBodyNoSearch.setText(s);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),0);

            }

            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });

        mInfoDialog.show();
    }
    /**
     * Shown when several competitors share a bridle number. The dialog returns the chosen
     * competitor id, which is passed on so processOfflineRider loads that exact competitor.
     */
    private  void doShowRidersDialogDuplicate(final String ridernotemp){
        DupplicateRidersInfoDialog mInfoDialog = new DupplicateRidersInfoDialog(mMainActivity, 1,"","" ,
                mMainActivity.getString(R.string.dialog_btn_close),null,classid,judege.Id,ridernotemp);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
            }

            @Override
            public void onClickCancelButton(int id) {

                // A positive id makes performSearchEvent skip this dialog and go straight to the
                // competitor.
                int rID=mInfoDialog.getRiderID();
                txtBodyNoSearch.setText(ridernotemp);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),rID);

            }

            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * riderNo is the bridle number; isDupplicateDialog is 0 when no competitor has been picked
     * yet, or a competitor id chosen from the duplicate dialog.
     */
    private  void performSearchEvent(String riderNo,int isDupplicateDialog){
        // Stored for uploads and for the later re-search in LoadDataTaskForJudgeForOneRider.
        this.riderno=riderNo;
        InputMethodManager methodManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard so the scoring page is not covered.
        methodManager.hideSoftInputFromWindow(txtBodyNoSearch.getWindowToken(), 0);

        // Loads an empty page first, so the previous competitor's table is not shown while the new
        // one is looked up.
        String html="<!DOCTYPE html><html>";
        html+="<head>";
        html+="<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html+="</head>";
        html+="<body>";
        html+="</body>";
        html+="</html>";
        String mFilePathForJavascript = Common.createTempFile(mMainActivity,"scoring.html", html);
        webViewHtml.loadUrl("file://"+mFilePathForJavascript);

        // Marks the activity's current request as loading.
        mMainActivity.requesType = RequestType.LOADING;//SERVICE TYPE
        ResultsDataSource resultsDataSource=new ResultsDataSource(mMainActivity);
        // Returns every competitor in the class with this number.
        RidersModel m= resultsDataSource.getOfflineRiderByClassDupplicate(classid,riderno);

        // With two or more matches and no id chosen, the judge picks one first. With one match, or
        // an id already chosen, the competitor is loaded directly; id 0 then means lookup by
        // number.
        if(m.data.size()>=2){
            if(isDupplicateDialog==0){
                doShowRidersDialogDuplicate(riderno);
            }else {
                processOfflineRider(isDupplicateDialog);
            }
        }else {
            processOfflineRider(isDupplicateDialog);
        }
    }
    /**
     * Entry point from the class list. Resets both pages and all rider fields, stores the class,
     * test and judge, reads input settings, loads the test's movements and finally starts the
     * same-position judge check.
     */
    public  void LoadData(int eventid,int classid,JudgeModel currentJudge,String eventtype,String DRTestID,String DRCoeffs, String classNo,String DRTestName,Boolean IsWESTERN)
    {
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
        popupmenu.setVisibility(View.GONE);
        // Cleared before the fields are emptied below, so the watchers and spinner listener do not
        // save anything.
        isClickOnSpinner=false;
        isClickOnTextField=false;
        this.classid=classid;
        this.eventid=eventid;
        this.judege=currentJudge;
        this.eventtype=eventtype;
        this.DRTestID=DRTestID;
        this.DRCoeffs=DRCoeffs;
        this.classNo=classNo;
        this.IsWESTERN=IsWESTERN;

        // Clears the previous competitor's header and shows the test name on both pages.
        txtJudge.setText("");txtBodyNo.setText("");txtRider.setText("");txtHorse.setText("");txtDRTest.setText(DRTestName);txtDRTestFirst.setText(DRTestName);
        txtBodyNoSearch.setText("");
        chkScratched.setChecked(false);txtErrors.setText("");txtDRExtraPenalty.setText("");
        txtErrorsNew.setText("");txtInfoErrors.setText("Errors");txtDRExtraPenaltyNew.setText("");txtInfoOtherPenalty.setText("Technical Fault");
        // Back to the neutral status without firing the listener.
        spinner.setSelection(0,false);txtInfoStatus.setText("Status");
        // Input mode defaults to drawing when no preference is stored; a stroke width of 0 or less
        // is raised to 1. If the encrypted preferences cannot be opened, the exception is
        // swallowed and the Common values stay as they were.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            Boolean isInputSTYLUS=sharedPreferences.getBoolean("input_stylus_keyboard", true);
            if(isInputSTYLUS){
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) +" ("+ getResources().getString(R.string.drawlabel)+")");
                Common.isInputStylus=true;
            }else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) +" ("+ getResources().getString(R.string.keyboardlabel)+")");
                Common.isInputStylus=false;
            }
            int sttemp = sharedPreferences.getInt( "stroke_using_hand",Common.DefaltStrokeWidthDrawing);
            if(sttemp<=0){
                sttemp=1;
            }
            Common.StrokeWidthDrawing=sttemp;
        } catch (Exception e) { }
        // The scoring table and its buttons stay hidden until a competitor is found.
        webViewHtml.setVisibility(View.INVISIBLE);
        bottompanel.setVisibility(View.INVISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.INVISIBLE);
        btnPreview.setVisibility(View.INVISIBLE);


        // Device token and identifier come from the plain default preferences and are sent with
        // pushes and uploads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice= prefs.getString("new_device_token_phone", "");
        uuiddevice= prefs.getString("one_key_app_one","");
        ResultsDataSource resultsDataSource=new ResultsDataSource(mMainActivity);

        // Reloads the movement list for this test. A non-numeric DRTestID makes Integer.valueOf
        // throw here.
        movements.clear();
        MovementsModel m= resultsDataSource.getMovementsByID(Integer.valueOf(DRTestID));
        if(m.data.size()>0){
            movements.addAll(m.data);
        }else {
            mMainActivity.showErrorMessage("Error","This dressage test has no movements");
        }

        // The class signature button is visible when the class has a single judge or the current
        // judge sits at position C (any case); otherwise it is INVISIBLE, keeping its space in the
        // layout.
        try {
            List<JudgeModel> ljudge=resultsDataSource.getAllJudgeByClass(classid);
            if(ljudge.size()==1){
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            }else if(judege.DrJudgePos.toUpperCase().equals("C")) {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            }else {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) { }

        // Both values are sent as strings and parsed back to integers in the task.
        new CheckingSameJudgeForTheJamePos().execute(String.valueOf(classid),String.valueOf(judege.Id));
    }
    @Override
    protected View onCreateContentView() {
        // Also assigns mMainview, which the constructor's lookups through that field depend on.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_scoring_landscape, null);

        return mMainview;
    }
    @Override
    protected Object onRequestDataToServer() {
        // Asks the server for the competitor with the last searched number in this class, event
        // and event type for this judge.
        return  PPService.getRiderByNo(riderno,classid,eventid,eventtype,judege.Id);
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {
        // Handles the server's rider lookup. When the competitor has no compact mark string, the
        // view is filled and the local database is seeded from the server's scores, penalties and
        // signature; otherwise the judge is asked whether to overwrite.
        RidersModel m= (RidersModel) data;
        if(m.data.size()>0){
            rider=m.data.get(0);

            if(rider.DRMovements.length()==0) {
                boolean isNewData=false;
                txtBodyNo.setText(rider.BodyNo);
                txtRider.setText(rider.Rider);
                txtHorse.setText(rider.Horse);
                // Cleared before the fields are filled so the watchers do not save while loading.
                isClickOnTextField=false;
                txtJudge.setText(judege.DrJudgeName);
                txtJudge.setText(judege.DrJudgeName);
                txtErrors.setText(rider.DRError);
                txtDRExtraPenalty.setText(rider.DRExtraPenalty);
                // A stored "0" is shown as an empty field.
                if(rider.DRError.equals("0")){
                    txtErrors.setText("");
                }
                if(rider.DRExtraPenalty.equals("0")){
                    txtDRExtraPenalty.setText("");
                }
                chkScratched.setChecked(rider.Scratched);
                // Set to false before and after the selection so the listener ignores these
                // programmatic changes.
                isClickOnSpinner=false;
                spinner.setSelection(0,false);txtInfoStatus.setText("Status");isClickOnSpinner=false;
                if(rider.DRStatus.equals("Elim")){
                    spinner.setSelection(1,false);txtInfoStatus.setText("Status (Elim)");
                }else if(rider.DRStatus.equals("W/drwn")){
                    spinner.setSelection(2,false);txtInfoStatus.setText("Status (W/drwn)");
                }else if(rider.DRStatus.equals("Retired")){
                    spinner.setSelection(3,false);txtInfoStatus.setText("Status (Retired)");
                }else {
                    spinner.setSelection(0,false);txtInfoStatus.setText("Status");
                }
                // The checkboxes must follow the caption just set; the snapshot is then stored
                // locally.
                setSetStatusforAllButtons();saveMetaDataErrorPenaltyStatusScreate();
                txtBodyNoSearch.setText("");

                webViewHtml.setVisibility(View.VISIBLE);
                bottompanel.setVisibility(View.VISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);

                ResultsDataSource resultsDataSource= new ResultsDataSource(mMainActivity);
                // Local rows are checked first so the server copy never replaces marks already
                // entered on this device.
                List<ResultModel> allresults= resultsDataSource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);

                List<ResultModel> allresultsPenalty= resultsDataSource.getAllResultsByCompetitorPenalty(rider.CompID,judege.Id,classid);

                List<SignatureModel> signatureModels=resultsDataSource.getSignatureByCompetitor(rider.CompID,judege.Id);
                resultsDataSource.getAllLineByCompetitor(rider.CompID,judege.Id);
                // Server scores are only inserted when there are no local results. Each one is
                // inserted and then its drawing points, errors and drawing size are written to the
                // same movement row.
                if(allresults.size()==0){
                    isNewData=true;
                    if(rider.Scores.size()>0){
                        for(int i=0;i<rider.Scores.size();i++){
                            ResultScoreModel rs=rider.Scores.get(i);
                            int compid=rider.CompID;
                            int judgeid=judege.Id;
                            String note=rs.Note;
                            String dataPoints=rs.Points;
                            double score= Double.valueOf(rs.Score);
                            resultsDataSource.insertResults(classid,compid,Integer.valueOf(rs.DRMovementID),judgeid,score,note);
                            resultsDataSource.updateDataPoints(compid,Integer.valueOf(rs.DRMovementID),judgeid,dataPoints);
                            resultsDataSource.updateError(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Errors);
                            resultsDataSource.updateDataWidthHeight(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Width,rs.Height);
                        }
                    }

                }
                // Server penalties are only inserted when there are no local penalty rows,
                // following the same insert-then-update order.
                if(allresultsPenalty.size()==0){
                    if(rider.Penalties.size()>0){
                        for(int i=0;i<rider.Penalties.size();i++){
                            ResultScoreModel rs=rider.Penalties.get(i);
                            int compid=rider.CompID;
                            int judgeid=judege.Id;
                            String note=rs.Note;
                            String dataPoints=rs.Points;
                            double score= Double.valueOf(rs.Score);
                            resultsDataSource.insertPenalty(classid,compid,Integer.valueOf(rs.DRMovementID),judgeid,score,note);
                            resultsDataSource.updateDataNotePenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,note);
                            resultsDataSource.updateDataPointsPenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,dataPoints);
                            resultsDataSource.updateDataWidthHeightPenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Width,rs.Height);
                        }
                    }
                }
                // The server signature is only stored when there is no local signature and the
                // server has one.
                if(signatureModels.size()==0){
                    if(rider.Signature.length()>0){
                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String ssignature=rider.Signature;
                        String dataPoints=rider.SignaturePoints;
                        resultsDataSource.insertSignature(compid,judgeid);
                        resultsDataSource.updateDataSignature(compid,judgeid,ssignature,dataPoints);
                    }
                }

                if(isNewData){

                    if(rider.DRMovements.length()>0){
                        String DRMovements1=rider.DRMovements;
                        String DRCoeffs=this.DRCoeffs;

                        List<Double> movementmethds=new LinkedList<Double>();
                        List<Double> movementCoeffs=new LinkedList<Double>();
                        String sub1="";String sub2="";
                        // Each mark is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
                        for(int i=0;i<DRMovements1.length();i++){
                            try {
                                sub1=DRMovements1.substring(i,i+1);
                                if(DRMovements1.length()>(i+1)){
                                    sub2=DRMovements1.substring(i+1,i+2);
                                    if(sub2.equals(".")){
                                        if(DRMovements1.length()>(i+2)){
                                            sub2=".";
                                            sub2+=DRMovements1.substring(i+2,i+3);
                                            i=i+2;
                                        }else {
                                            sub2="0";
                                        }
                                    }else if(sub2.equals("+")){
                                        sub2=".5";
                                        i=i+1;
                                    }else {
                                        sub2="0";
                                    }
                                }else {
                                    sub2="0";
                                }
                                if(sub1.equals("*")){
                                    sub1="10";
                                    sub2="0";
                                }
                                double d=Double.valueOf(sub1)+Double.valueOf(sub2);
                                movementmethds.add(d);
                            }catch (Exception e){}

                        }
                        for(int j=0;j<DRCoeffs.length();j++){
                            if(j<DRCoeffs.length()){
                                sub1=DRCoeffs.substring(j,j+1);
                                movementCoeffs.add(Double.valueOf(sub1));
                            }
                        }

                        int _i=0;
                        if(movementmethds.size()==movementCoeffs.size()){
                            for(int i=0;i<movementmethds.size();i++){
                                double movementmethd= movementmethds.get(i)*1.0;
                                int compid=rider.CompID;
                                int judgeid=judege.Id;
                                int DRMovementID=movements.get(_i).DRMovementID;
                                resultsDataSource.insertResults(classid,compid,DRMovementID,judgeid,movementmethd,"");
                                resultsDataSource.updateDataScore(compid,DRMovementID,judgeid,movementmethd);
                                _i++;
                            }
                        }

                    }
                }
                // Renders the table for the competitor just loaded.
                buildHTMLContent();
            }else {
                // The competitor already has a compact mark string, so the judge decides whether
                // it replaces the local marks.
                makeConfirmMessage(rider);
            }
        }else {
            // Not found: the server's message is shown and the scoring panels stay hidden.
            mMainActivity.showErrorMessage("Error",m.ErrorMessage);
            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Yes copies the server record over the local one through makeOverwriteData; No hides the
     * scoring panels and empties the search field.
     */
    private  void  makeConfirmMessage(final RiderModel rider){
        InfoDialog mInfoDialog=new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Scores already exist for this rider. Do you want to overwrite?",
                mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
                makeOverwriteData(rider);
            }
            @Override
            public void onClickCancelButton(int id) {
                webViewHtml.setVisibility(View.INVISIBLE);
                bottompanel.setVisibility(View.INVISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.INVISIBLE);
                btnPreview.setVisibility(View.INVISIBLE);
                txtBodyNoSearch.setText("");
            }
            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * Derives the three status checkboxes from the caption text, so the caption must be set first.
     * "Status (W/drwn)" checks only withdrawn; a plain "Status" leaves all three unchecked.
     */
    private  void setSetStatusforAllButtons(){
        chkElimStatusInfo.setChecked(false);chkWithdrawnStatusInfo.setChecked(false);chkRetiredStatusInfo.setChecked(false);
        String temp=txtInfoStatus.getText().toString();
        if(temp.contains("Elim")){
            chkElimStatusInfo.setChecked(true);
        }else if(temp.contains("W/drwn")){
            chkWithdrawnStatusInfo.setChecked(true);
        }else if(temp.contains("Retired")){
            chkRetiredStatusInfo.setChecked(true);
        }
    }

    /**
     * Writes the server record over the local data: fills the view and summaries, inserts the
     * server's scores and signature, then unpacks the compact mark string into one result per
     * movement and renders the table.
     */
    private void makeOverwriteData(RiderModel rider)
    {
        txtBodyNo.setText(rider.BodyNo);
        txtRider.setText(rider.Rider);
        txtHorse.setText(rider.Horse);


        // Cleared so the field fills below do not trigger saves.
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

        // Cleared so the spinner changes below do not trigger an upload.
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

        webViewHtml.setVisibility(View.VISIBLE);
        bottompanel.setVisibility(View.VISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnPreview.setVisibility(View.VISIBLE);

        // Error and penalty summaries are read from the local database for this competitor, judge
        // and class.
        ResultsDataSource ridersDataSource = new ResultsDataSource(mMainActivity);
        String allErrorCouse = ridersDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);

        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }else{
            txtInfoErrors.setText("Errors");
        }


        String allIdPenaltiesStr = ridersDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);

        txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
        if (allIdPenaltiesStr.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
        }else{
            txtInfoOtherPenalty.setText("Technical Fault");
        }


        // Each server score is inserted and its drawing points, errors and drawing size are
        // written to the same movement row.
        if(rider.Scores.size() > 0)
        {

            for(int i=0;i<rider.Scores.size();i++)
            {
                ResultScoreModel resultScore = rider.Scores.get(i);


                int competitorId = rider.CompID;
                int judegeId =   judege.Id;
                String note = resultScore.Note;
                String points = resultScore.Points;
                Double score = Double.valueOf(resultScore.Score);


                ridersDataSource.insertResults(classid,competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, score, note);

                ridersDataSource.updateDataPoints(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId,points);
                ridersDataSource.updateError(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Errors);
                ridersDataSource.updateDataWidthHeight(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Width, resultScore.Height);

            }
        }


        // The signature row is created first, then filled with the server's signature and drawing
        // points.
        if(rider.Signature.length() > 0) {

            int competitorId = rider.CompID;
            int judegeId =   judege.Id;
            String signature = rider.Signature;
            String signaturePoints = rider.SignaturePoints;



            ridersDataSource.insertSignature(competitorId, judegeId);
            ridersDataSource.updateDataSignature(competitorId, judegeId, signature, signaturePoints);
        }


        // Unpacks the compact mark string. Each mark is one character, optionally followed by "+"
        // or by "." and one digit; "6+7.58*" becomes 6.5, 7.5, 8 and 10.
        if(rider.DRMovements.length() > 0)
        {
            String  coeffIn= rider.DRMovements;
            String  coeffOut = DRCoeffs;

            List<Double> scoreIn = new LinkedList<>();
            List<Double> scoreOut = new LinkedList<>();


            int j = 0;
            // Each score is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
            for(int i=0; i < coeffIn.length(); i++)
            {

                String point = "0";
                int index = i+1;

                String digit = coeffIn.substring(i, index);

                // Looks one character ahead. A "." with a digit after it consumes two more
                // characters and a "+" consumes one; any other next character starts the next
                // mark.
                if(coeffIn.length() > ( i+1 ) ) {
                    String next = coeffIn.substring(i+1, i+2);
                    if ( next.equals(".")) {
                        if (coeffIn.length() > (i+2)) {
                            point = "." + coeffIn.substring(i+2, i + 3);
                            i=i+2;
                        }
                    }else if ( next.equals("+")) {

                        point = ".5";
                        i=i+1;
                    }
                }

                // "*" is checked after the lookahead, so a "*" mark is always 10 whatever follows
                // it.
                if (digit.equals("*")) {
                    digit = "10";
                    point = "0";
                }

                // A character that is not a number is dropped silently; the list then gets shorter
                // and the size check below skips the whole write.
                try {
                    Double numDouble = Double.valueOf(digit) + Double.valueOf(point);
                    scoreIn.add(numDouble);
                }catch (Exception e)
                {
                }
            }
            // Each coefficient character must be a digit; anything else throws here, since this
            // parse is not guarded.
            for(int i=0; i < coeffOut.length(); i++)
            {
                int index = i+1;
                Double numDouble = Double.valueOf(coeffOut.substring(i, index));
                scoreOut.add(numDouble);
            }

            // Marks are only written when there is exactly one per coefficient. The i-th mark goes
            // to the i-th movement, so the movement list must be at least that long.
            if(scoreIn.size() == scoreOut.size())
            {
                j = 0;
                for(int i =0; i < scoreIn.size(); i++)
                {
                    Double totalScore = scoreIn.get(i) * 1.0;

                    int competitorId = rider.CompID;
                    int judegeId =   judege.Id;

                    int DRMovementID = movements.get(j).DRMovementID;

                    ridersDataSource.insertResults(classid, competitorId, DRMovementID, judegeId, totalScore, "");
                    ridersDataSource.updateDataScore(competitorId, DRMovementID, judegeId, totalScore);
                    j++;
                }
            }

        }

        // Shows the overwritten marks.
        buildHTMLContent();
    }

    /**
     * Copies errors, status, scratch flag and penalty from the controls into the snapshot fields
     * and stores them for the competitor. Only CompID is passed, not the judge or class.
     */
    private void saveMetaDataErrorPenaltyStatusScreate() {

        txtDRError = txtErrors.getText().toString().trim();
        int select = spinner.getSelectedItemPosition();
        if (select == 0) {
            ddlDrStatus = "";
        } else if (select == 1) {
            ddlDrStatus = "Elim";
        } else if (select == 2) {
            ddlDrStatus = "W/drwn";
        } else if (select == 3) {
            ddlDrStatus = "Retired";
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        resultsDataSource.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError,  ddlDrStatus);
    }


    /**
     * Called by the score panels with an error value and a type. Value 0, 2 or 6 sets the error
     * text to "", "2" or "6"; 10000 sets Elim; type 3 with value 6 clears an Elim selection. Then
     * the snapshot is saved and the error summary and checkboxes refreshed.
     */
    public void saveErrorCoursesMain(int value, final int type) {

        // Cleared so the error text changes below do not trigger another save through the watcher.
        isClickOnTextField = false;

        if (value == 0) {
            txtErrors.setText("");
        }
        if (value == 2) {
            txtErrors.setText("2");
        }
        if (value == 6) {
            txtErrors.setText("6");
        }

        if (value == 10000) {
            ddlDrStatus = "Elim";
        }
        // Cleared so the spinner changes below do not trigger an upload.
        isClickOnSpinner = false;

        if (type == 3) {
            if (value == 6) {
                if (spinner.getSelectedItemPosition() == 1) {
                    ddlDrStatus = "";
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
        }



        txtDRError = txtErrors.getText().toString().trim();
        // ddlDrStatus still holds the last snapshot, so an Elim from earlier also lands in this
        // branch, not only value 10000; otherwise the status is read back from the spinner.
        if (ddlDrStatus.equals("Elim")) {
            isClickOnSpinner = false;
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else {
            int select = spinner.getSelectedItemPosition();
            if (select == 0) {
                ddlDrStatus = "";
            } else if (select == 1) {

                ddlDrStatus = "Elim";
            } else if (select == 2) {

                ddlDrStatus = "W/drwn";
            } else if (select == 3) {

                ddlDrStatus = "Retired";
            }
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        // Stores the updated snapshot before the summary is refreshed from the database.
        resultsDataSource.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);

        String allErrorCouse = resultsDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }else{
            txtInfoErrors.setText("Errors");
        }

        setSetStatusforAllButtons();
    }


    /**
     * competitorId 0 loads by bridle number; a positive value loads that exact competitor; a
     * negative value leaves the model empty and ends in "Rider No not found". Found competitors
     * get their view filled, local results seeded if empty, the table rendered and the first
     * movement opened when editable.
     */
    private void processOfflineRider(int competitorId) {
        popupmenu.setVisibility(View.GONE);
        // Reset for each competitor loaded.
        isSigned = false;
        ResultsDataSource ridersDataSource = new ResultsDataSource(mMainActivity);

        RidersModel riderOffline = new RidersModel();

        if (competitorId == 0) {
            riderOffline = ridersDataSource.getOfflineRider(riderno, classid, eventid, eventtype, judege.Id);
        }else{
            if (competitorId > 0) {
                riderOffline = ridersDataSource.getOfflineRiderByCompertitorID(riderno, classid, eventid, eventtype, judege.Id, competitorId);
            }
        }



        if(riderOffline.data.size() > 0) {

            // Switches to the scoring page.
            firstScreenPage.setVisibility(View.GONE);
            keyboardnewone.setVisibility(View.GONE);
            secondScreenPage.setVisibility(View.VISIBLE);
            rider= riderOffline.data.get(0);

            // For test-of-choice classes this replaces the movement list and DRCoeffs with the
            // competitor's own test, so it must run before any mark counting or rendering.
            int use_the_current_test = rider.CompID;

            updateTheCurrentTestForRiderByCompID(use_the_current_test);
            // Read before this competitor's status is copied into ddlDrStatus, so the status check
            // inside isEdit still sees the previous snapshot.
            boolean isShowMessage = isEdit();


            txtBodyNo.setText(rider.BodyNo);
            txtRider.setText(rider.Rider);
            txtHorse.setText(rider.Horse);

            // Cleared so the field fills below do not trigger saves.
            isClickOnTextField = false;
            txtJudge.setText(judege.DrJudgeName);
            txtErrors.setText(rider.DRError);

            txtDRExtraPenalty.setText(rider.DRExtraPenalty);

            if (rider.DRError.equals("0")) {
                txtErrors.setText("");
            }

            // Trimmed here, so " 0" is also shown as empty.
            if (rider.DRExtraPenalty.trim().equals("0")) {
                txtDRExtraPenalty.setText("");
            }

            String allErrorCouse = ridersDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
            txtErrorsNew.setText(allErrorCouse);
            if (allErrorCouse.length() > 0) {
                txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
            }else{
                txtInfoErrors.setText("Errors");
            }

            String allIdPenaltiesStr = ridersDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
            txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
            if (allIdPenaltiesStr.length() > 0) {
                txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
            }else{
                txtInfoOtherPenalty.setText("Technical Fault");
            }

            chkScratched.setChecked(rider.Scratched);

            // Cleared so the spinner changes below do not trigger an upload.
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

            webViewHtml.setVisibility(View.VISIBLE);
            bottompanel.setVisibility(View.VISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.VISIBLE);


            List<ResultModel> resultModelsList =  ridersDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
            List<SignatureModel> signatureModelsList =  ridersDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);
            ridersDataSource.getAllLineByCompetitor(rider.CompID, judege.Id);


            // Marks from the competitor record are only written when there are no local results,
            // so local edits are never replaced here.
            boolean setScore = false;
            if (resultModelsList.size() == 0) {

                setScore = true;

                if(rider.Scores.size() > 0)
                {

                    for(int i=0;i<rider.Scores.size();i++)
                    {
                        ResultScoreModel resultScore = rider.Scores.get(i);


                        int competitorID = rider.CompID;
                        int judegeId =   judege.Id;
                        String note = resultScore.Note;
                        String points = resultScore.Points;
                        Double score = Double.valueOf(resultScore.Score);


                        ridersDataSource.insertResults(classid,competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, score, note);

                        ridersDataSource.updateDataPoints(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId,points);
                        ridersDataSource.updateError(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Errors);
                        ridersDataSource.updateDataWidthHeight(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Width, resultScore.Height);

                    }

                }
            }

            // The stored signature is only copied when there is no local signature and the record
            // has one.
            if (signatureModelsList.size() == 0) {

                if(rider.Signature.length() > 0) {

                    int competitorID = rider.CompID;
                    int judegeId =   judege.Id;
                    String signature = rider.Signature;
                    String signaturePoints = rider.SignaturePoints;


                    ridersDataSource.insertSignature(competitorID, judegeId);
                    ridersDataSource.updateDataSignature(competitorID, judegeId, signature, signaturePoints);
                }
            }



            // Unpacks the compact mark string with the same rules as makeOverwriteData, and only
            // when no local results existed.
            if(setScore) {


            if(rider.DRMovements.length() > 0)
            {
                String  coeffIn= rider.DRMovements;
                String  coeffOut = DRCoeffs;

                List<Double> scoreIn = new LinkedList<Double>();
                List<Double> scoreOut = new LinkedList<Double>();


                int j = 0;
                // Each score is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
                for(int i=0; i < coeffIn.length(); i++)
                {

                    String point = "0";
                    int index = i+1;

                    String digit = coeffIn.substring(i, index);

                    if(coeffIn.length() > ( i+1 ) ) {
                        String next = coeffIn.substring(i+1, i+2);
                        if ( next.equals(".")) {
                            if (coeffIn.length() > (i+2)) {
                                point = "." + coeffIn.substring(i+2, i + 3);
                                i=i+2;
                            }
                        }else if ( next.equals("+")) {

                            point = ".5";
                            i=i+1;
                        }
                    }

                    if (digit.equals("*")) {
                        digit = "10";
                        point = "0";
                    }

                    try {
                        Double numDouble = Double.valueOf(digit) + Double.valueOf(point);
                        scoreIn.add(numDouble);
                    }catch (Exception e)
                    {
                    }
                }
                for(int i=0; i < coeffOut.length(); i++)
                {
                    int index = i+1;
                    Double numDouble = Double.valueOf(coeffOut.substring(i, index));
                    scoreOut.add(numDouble);
                }

                    if(scoreIn.size() == scoreOut.size())
                    {
                        j = 0;
                        for(int i =0; i < scoreIn.size(); i++)
                        {
                            Double totalScore = scoreIn.get(i) * 1.0;

                            int competitorID = rider.CompID;
                            int judegeId =   judege.Id;

                            int DRMovementID = movements.get(j).DRMovementID;

                            ridersDataSource.insertResults(classid, competitorID, DRMovementID, judegeId, totalScore, "");
                            ridersDataSource.updateDataScore(competitorID, DRMovementID, judegeId, totalScore);
                            j++;
                        }
                    }

            }
            }

            // Takes the first movement from the previous render; buildHTMLContent below sets both
            // fields again for this competitor.
            CurrentMovementID = fistmovement;




            // Renders the table, which also sets fistmovement for the checks below.
            buildHTMLContent();

            // Competitor id, class id and judge id as strings; the task parses them in that order.
            String[] param = {String.valueOf(rider.CompID), String.valueOf(classid),
                    String.valueOf(judege.Id)};
            new UpdateTokenForRider().execute(param);


            // Opens the first step automatically: the jump dialog for jumping equitation classes
            // with jumps defined, otherwise the first movement's panel as number 1, but only while
            // the marks are still editable.
            if (fistmovement > 0) {
                boolean equHasJumps = Boolean.valueOf(ridersDataSource.getClassMetaJumpingEquitationHasJumps(classid));
                if (equHasJumps == true) {
                    if (ridersDataSource.getAllCCDJumps(classid).data.size() > 0) {
                        processPenaltiesFaultJumping();
                    } else {
                        Uri uri = Uri.parse("http://www.score.com/score.html" + "?DRMovementID=" + fistmovement + "&No=" + "1");
                        if (isShowMessage == true) {
                            processNote(uri);
                        }
                    }
                } else {
                    Uri uri = Uri.parse("http://www.score.com/score.html" + "?DRMovementID=" + fistmovement + "&No=" + "1");
                    if (isShowMessage == true) {
                        processNote(uri);
                    }
                }
            }

            // Shows any exemption text stored for this competitor and class.
            showExceptionMessageIfAny();

        } else {
            mMainActivity.showErrorMessage("Error", "Rider No not found");

            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens a simple score dialog for the movement in the link. OK stores the new score and
     * updates the movement's button in the page; a negative score clears the button and its label.
     */
    private void processScore(final Uri soap1) {
        String DRMovementID  = soap1.getQueryParameter("DRMovementID");

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

        List<ResultModel> resultModelsList;

        resultModelsList = resultsDataSource.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);

        // -1 means no score stored.
        double score = -1;

        if(resultModelsList.size() > 0 )
        {
            score = resultModelsList.get(0).Score;
        }

        final ScoreInfoDialog  mInfoDialog = new ScoreInfoDialog(mMainActivity, 1,"", "", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),score);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int type) {

                final ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                int judegeId = judege.Id;

                double scoreRev = mInfoDialog.getCurrentScore();


                resultsDataSource.updateDataScore(competitorId, (Integer.valueOf(DRMovementID)), judegeId, scoreRev);

                // A score of 0 or more selects the score button and writes the value as its label.
                if (scoreRev >= 0) {
                    String url = "javascript:" + "setselectedclassforbutton(" + DRMovementID + "," + "1" + ")";
                    webViewHtml.loadUrl(url);

                    url = "javascript:" + "setScoreLabel(" + DRMovementID + "," + "1," + scoreRev + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:" + "setunselectedclassforbutton(" + DRMovementID + "," + "1" + ")";
                    webViewHtml.loadUrl(url);

                    url = "javascript:" + "setScoreLabel(" + DRMovementID + "," + "1," + "-1" + ")";
                    webViewHtml.loadUrl(url);
                }
            }
            @Override
            public void onClickCancelButton(int type) {

            }
            @Override
            public void onPreviewButtonCommand(int type) {

            }
            @Override
            public void onClickBackButton(int type) {

            }
            @Override
            public void onClickNextButton(int type) {
            }
            @Override
            public void saveErrorCourses(int value, int type) {
            }
        });
        mInfoDialog.show();
    }

    private void processPenaltiesFault(Uri sdf) {

        // Stays 0 when the class-level penalty cannot be read.
        double score = 0;
        ResultsDataSource resultsDataSource;

        try {
            resultsDataSource = new ResultsDataSource(mMainActivity);

            score = resultsDataSource.getDRExtraPenalty(rider.CompID, classid);
        } catch (Exception e) {
        }
            // The dialog starts from the current Elim checkbox.
            boolean checkElimStatus = chkElimStatusInfo.isChecked();

            final PenaltiesFaultsInfoDialog mInfoDialog = new PenaltiesFaultsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), score,checkElimStatus);

            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int type) {


                    final ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

                    int competitorId = rider.CompID;
                    // The text set here is replaced straight away by updateExtraPenalty, which
                    // writes the stored total.
                    double scoreRev = mInfoDialog.getTimePenalty();
                    txtDRExtraPenalty.setText(String.valueOf(scoreRev));

                    // Stores the penalty, then refreshes the field and captions from the database
                    // and saves the snapshot, in that order.
                    resultsDataSource.updatePenaltiesFaults(competitorId, scoreRev);

                    updateExtraPenalty();


                    saveMetaDataErrorPenaltyStatusScreate();

                    // Choosing Elim in the dialog sets the status, which also asks for the judge's
                    // signature before uploading.
                    if (mInfoDialog.getElim() == true) {
                        int select = 1;
                        setselectStatusForRider(select);
                    }
                }

                @Override
                public void onClickCancelButton(int type) {

                }

                @Override
                public void onPreviewButtonCommand(int type) {

                }

                @Override
                public void onClickBackButton(int type) {

                }

                @Override
                public void onClickNextButton(int type) {
                }

                @Override
                public void saveErrorCourses(int value, int type) {
                }
            });
            mInfoDialog.show();
        }

    /**
     * Opens the jump penalty dialog for this class, competitor and judge. OK and Next both store
     * the penalty, set the status from the dialog without uploading and rebuild the table; Next
     * then opens the first movement's panel when editable.
     */
    private void processPenaltiesFaultJumping() {
        final JumpingPenaltiesFaultsInfoDialog mInfoDialog = new JumpingPenaltiesFaultsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), this.classid, this.rider.CompID, this.judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                // Stores the penalty before refreshing the field and captions, so
                // updateExtraPenalty reads the new value.
                dataSource.updatePenaltiesFaults(compId, currentPenalty);
                ScoringEventsActivityLandscape.this.updateExtraPenalty();
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                // "EL" = eliminated, "RT" = retired
                if ("EL".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(1);
                } else if ("RT".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(3);
                } else {
                    // Any other result clears the status.
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(0);
                }
                // Rebuilds so the jump rows show the new result.
                ScoringEventsActivityLandscape.this.buildHTMLContent();
            }

            public void onClickNextButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                dataSource.updatePenaltiesFaults(compId, currentPenalty);
                ScoringEventsActivityLandscape.this.updateExtraPenalty();
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                if ("EL".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(1);
                } else if ("RT".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(3);
                } else {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(0);
                }
                ScoringEventsActivityLandscape.this.buildHTMLContent();
                // Jump straight to the first movement's note entry
                if (ScoringEventsActivityLandscape.this.fistmovement > 0) {
                    Uri callUri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + ScoringEventsActivityLandscape.this.fistmovement + "&No=1");
                    if (ScoringEventsActivityLandscape.this.isEdit()) {
                        ScoringEventsActivityLandscape.this.processNote(callUri);
                    }
                }
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Empty on any lookup failure, in which case nothing is shown.
     */
    private void showExceptionMessageIfAny() {
        String messageException = "";
        try {
            messageException = new ResultsDataSource(this.mMainActivity).getExemptionMsg(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        if (messageException.length() > 0) {
            this.mMainActivity.showErrorMessage("Exemption", messageException);
        }
    }

    /**
     * Opens the time penalty dialog with the stored value, 0 when it cannot be read, and stores
     * the dialog's value on OK.
     */
    private void processTimePenalty(Uri callUri) {
        double timePenalty = 0.0d;
        try {
            timePenalty = new ResultsDataSource(this.mMainActivity).getPenaltyTimeArtistic(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        final TimePenaltyInfoDialog mInfoDialog = new TimePenaltyInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), timePenalty);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity).updateTimepenalty(ScoringEventsActivityLandscape.this.rider.CompID, mInfoDialog.getTimePenalty());
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Opens the signature pad with the stored drawing points. OK saves the signature, marks the
     * page's signature button, then clicks Upload, so the mark count and signature checks run
     * right after signing.
     */
    private void processSignature(Uri callUri) {
        // Hides the overlay menu; 8 is View.GONE.
        this.popupmenu.setVisibility(8);
        List<SignatureModel> signatures = new ResultsDataSource(this.mMainActivity).getSignatureByCompetitor(this.rider.CompID, this.judege.Id);
        // An empty string when no signature row exists.
        String points = signatures.size() > 0 ? signatures.get(0).Points : "";
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), points);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                int judgeId = ScoringEventsActivityLandscape.this.judege.Id;
                String note = mInfoDialog.getNote();
                dataSource.updateDataSignature(compId, judgeId, note, mInfoDialog.getPoints());
                // A non-empty signature selects the signature button in the page.
                if (note.length() > 0) {
                    ScoringEventsActivityLandscape.this.webViewHtml.loadUrl("javascript:setselectedclassforbutton(0,3)");
                } else {
                    ScoringEventsActivityLandscape.this.webViewHtml.loadUrl("javascript:setunselectedclassforbutton(0,3)");
                }
                ScoringEventsActivityLandscape.this.isSigned = true;
                // performClick runs the upload button's listener in full, including its checks.
                ScoringEventsActivityLandscape.this.btnSubmit.performClick();
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Opens the cones dialog with the stored errors, cones penalty and time penalty. OK stores
     * time and cones, then maps the error count onto the error text and status, and saves.
     */
    private void processconesdriving() {
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        int errors_d = 0;
        int time_penalties_d = 0;
        try {
            // The time penalty is truncated to a whole number for the dialog.
            time_penalties_d = (int) dataSource.getPenaltyTimeArtistic(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        int cones_penalties_d = 0;
        try {
            cones_penalties_d = dataSource.getDRExtraPenalty(this.rider.CompID, this.classid);
        } catch (Exception Ex2) {
        }
        try {
            // Throws when the competitor has no offline row; errors then stay 0.
            RiderModel riderModel = dataSource.getOneOffline(this.rider.CompID).data.get(0);
            errors_d = Integer.valueOf(riderModel.DRError).intValue();
            // Three errors only count as such when the rider is eliminated
            if (errors_d == 3 && !riderModel.DRStatus.equals("Elim")) {
                errors_d = 2;
            }
        } catch (Exception e) {
        }
        final ConesPenaltiesFaultsInfoDialog mInfoDialog = new ConesPenaltiesFaultsInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), errors_d, cones_penalties_d, time_penalties_d);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                // The value named gloves here is stored as the time penalty.
                dataSource.updateTimepenalty(compId, mInfoDialog.getGloves_d());
                int conesPanelts = mInfoDialog.getCones_d();
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(conesPanelts));
                dataSource.updatePenaltiesFaults(compId, conesPanelts);
                int score = mInfoDialog.getErrors_d();
                // Error counts above 3 are capped at 3.
                if (score >= 3) {
                    score = 3;
                }
                // Counts 0, 1 and 2 show "", "1" and "3" and clear an Elim selection; count 3
                // shows "3" and sets Elim. A count of 2 therefore shows "3".
                if (score <= 0) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        // Cleared so the spinner change does not trigger an upload.
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                if (score == 1) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("1");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                if (score == 2) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("3");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                if (score == 3) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("3");
                    ScoringEventsActivityLandscape.this.ddlDrStatus = "Elim";
                    ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                    ScoringEventsActivityLandscape.this.spinner.setSelection(1, false);
                    ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status (Elim)");
                }
                // The summary here comes from the error field, not from the database.
                String error = ScoringEventsActivityLandscape.this.txtErrors.getText().toString().trim();
                ScoringEventsActivityLandscape.this.txtErrorsNew.setText(error);
                if (error.length() > 0) {
                    ScoringEventsActivityLandscape.this.txtInfoErrors.setText("Errors (" + error + ")");
                } else {
                    ScoringEventsActivityLandscape.this.txtInfoErrors.setText("Errors");
                }
                ScoringEventsActivityLandscape.this.setSetStatusforAllButtons();
                // A cones penalty of 4 shows "Technical Fault (4)".
                if (conesPanelts > 0) {
                    ScoringEventsActivityLandscape.this.txtInfoOtherPenalty.setText("Technical Fault (" + conesPanelts + ")");
                } else {
                    ScoringEventsActivityLandscape.this.txtInfoOtherPenalty.setText("Technical Fault");
                }
                // Stores errors, status and penalty before the optional Elim, which also asks for
                // a signature.
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                if (mInfoDialog.getElim()) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRider(1);
                }
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Sends the marks to the other judges. Collective movements are left out of both the count and
     * the requirement; with a status set any count passes. On success PushMovements runs and the
     * page returns to search.
     */
    private void processPushjudges(Uri callUri) {
        this.popupmenu.setVisibility(8);
        List<ResultModel> listResult = new ResultsDataSource(this.mMainActivity).getAllResultsByCompetitor(this.rider.CompID, this.judege.Id, this.classid);
        // DRCoeffs length minus globalCollective gives the number of marks required.
        int TotalJudgeD = this.DRCoeffs.length();
        this.DrMovements = "";
        int CountD = 0;
        int i = 0;
        while (i < listResult.size()) {
            ResultModel result = listResult.get(i);
            // Encode each score: half points get a "+" suffix, 10 is written as "*"
            if (result.Score >= 0.0d && !result.Collective) {
                CountD++;
                if (result.Score == 0.0d) {
                    this.DrMovements += "0";
                } else if (result.Score == 1.0d) {
                    this.DrMovements += "1";
                } else if (result.Score == 1.5d) {
                    this.DrMovements += "1+";
                } else if (result.Score == 2.0d) {
                    this.DrMovements += "2";
                } else if (result.Score == 2.5d) {
                    this.DrMovements += "2+";
                } else if (result.Score == 3.0d) {
                    this.DrMovements += "3";
                } else if (result.Score == 3.5d) {
                    this.DrMovements += "3+";
                } else if (result.Score == 4.0d) {
                    this.DrMovements += "4";
                } else if (result.Score == 4.5d) {
                    this.DrMovements += "4+";
                } else if (result.Score == 5.0d) {
                    this.DrMovements += "5";
                } else if (result.Score == 5.5d) {
                    this.DrMovements += "5+";
                } else if (result.Score == 6.0d) {
                    this.DrMovements += "6";
                } else if (result.Score == 6.5d) {
                    this.DrMovements += "6+";
                } else if (result.Score == 7.0d) {
                    this.DrMovements += "7";
                } else if (result.Score == 7.5d) {
                    this.DrMovements += "7+";
                } else if (result.Score == 8.0d) {
                    this.DrMovements += "8";
                } else if (result.Score == 8.5d) {
                    this.DrMovements += "8+";
                } else if (result.Score == 9.0d) {
                    this.DrMovements += "9";
                } else if (result.Score == 9.5d) {
                    this.DrMovements += "9+";
                } else if (result.Score == 10.0d) {
                    this.DrMovements += "*";
                } else {
                    this.DrMovements += String.valueOf(result.Score);
                }
            } else {
                result.Collective.booleanValue();
            }
            i++;
        }
        int statusSelection = this.spinner.getSelectedItemPosition();
        if (statusSelection == 0) {
            this.ddlDrStatus = "";
        } else if (statusSelection == 1) {
            this.ddlDrStatus = "Elim";
        } else if (statusSelection == 2) {
            this.ddlDrStatus = "W/drwn";
        } else if (statusSelection == 3) {
            this.ddlDrStatus = "Retired";
        }
        // Only too few marks fail: 10 coefficients with 4 collective require 6, so 5 fails and 7
        // passes. No signature is required here.
        if (CountD < TotalJudgeD - this.globalCollective && CountD >= 0 && this.ddlDrStatus.length() == 0) {
            this.mMainActivity.showErrorMessage("Error", "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + CountD + ", REQUIRED = " + (TotalJudgeD - this.globalCollective) + " ");
        } else {
            // Fresh snapshot for the background task.
            this.txtDRError = this.txtErrors.getText().toString().trim();
            if (statusSelection == 0) {
                this.ddlDrStatus = "";
            } else if (statusSelection == 1) {
                this.ddlDrStatus = "Elim";
            } else if (statusSelection == 2) {
                this.ddlDrStatus = "W/drwn";
            } else if (statusSelection == 3) {
                this.ddlDrStatus = "Retired";
            }
            this.chkScratchedstr = Boolean.valueOf(this.chkScratched.isChecked());
            this.ddlDrTest = this.DRCoeffs;
            this.txtDRExtraPenaltyStr = this.txtDRExtraPenalty.getText().toString().trim();
            this.ddlClassNo = this.classNo;
            new PushMovements().execute(new Void[0]);
            // 0 is View.VISIBLE and 8 is View.GONE.
            this.firstScreenPage.setVisibility(0);
            this.secondScreenPage.setVisibility(8);
            this.keyboardnewone.setVisibility(0);
        }
    }

    /**
     * Takes a fresh snapshot and opens the collective marks screen with the movement list and
     * state. LoadData is only called when that screen became active.
     */
    private void processCollective(Uri callUri) {
        this.popupmenu.setVisibility(8);
        this.txtDRError = this.txtErrors.getText().toString().trim();
        int statusSelection = this.spinner.getSelectedItemPosition();
        if (statusSelection == 0) {
            this.ddlDrStatus = "";
        } else if (statusSelection == 1) {
            this.ddlDrStatus = "Elim";
        } else if (statusSelection == 2) {
            this.ddlDrStatus = "W/drwn";
        } else if (statusSelection == 3) {
            this.ddlDrStatus = "Retired";
        }
        this.chkScratchedstr = Boolean.valueOf(this.chkScratched.isChecked());
        this.ddlDrTest = this.DRCoeffs;
        this.txtDRExtraPenaltyStr = this.txtDRExtraPenalty.getText().toString().trim();
        this.mMainActivity.setSelectedContentLayoutStarting(AppScreen.CollectivePreviewEventsActivity);
        if (this.mMainActivity.mBaseContentLayout instanceof CollectivePreviewEventsActivity) {
            ((CollectivePreviewEventsActivity) this.mMainActivity.mBaseContentLayout).LoadData(this.rider.CompID, this.judege.Id, this.movements, this.eventid, this.classid, this.eventtype, this.DRTestID, this.DRCoeffs, this.classNo, this.txtDRError, this.ddlDrStatus, this.chkScratchedstr, this.txtDRExtraPenaltyStr, this.riderno, this.IsWESTERN);
        }
    }

    /**
     * Builds a small grey table with the HTML of the movement before the given one and its mark,
     * or "" for the first movement or an unknown id. A collective movement is never matched, and
     * the last match in the list wins.
     */
    private String getPreviousNote(String item) {
        String noteshtml = "";
        int previouspos = -1;
        for (int i = 0; i < this.movements.size(); i++) {
            MovementModel movementModel = this.movements.get(i);
            if (movementModel.DRMovementID == Integer.valueOf(item).intValue() && !movementModel.Collective.booleanValue()) {
                previouspos = i;
            }
        }
        if (previouspos == -1) {
            return "";
        }
        // The movement at index 3 shows the one at index 2.
        previouspos--;
        if (previouspos < 0) {
            return "";
        }
        if (previouspos >= this.movements.size()) {
            return "";
        }
        MovementModel previousmove = this.movements.get(previouspos);
        noteshtml = (noteshtml + "") + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";
        noteshtml = noteshtml + "<tr style=\"border: none\">";
        noteshtml = (noteshtml + "<td>") + previousmove.MovementHTML;
        noteshtml = (noteshtml + "</td>") + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        int baseScoreCard = dataSource.getClassMeta(this.classid).BaseScoreCard;
        List<ResultModel> results = dataSource.getSingleResult(this.rider.CompID, previousmove.DRMovementID, this.judege.Id);
        double score = -1.0d;
        // For event type 72 the class base score is added, so base 5 and mark 2 show 7.0. A
        // missing or negative mark leaves the cell empty.
        if (results.size() > 0) {
            score = results.get(0).Score;
            // Event type 72 scores relative to the class base score
            if (this.eventtype.equals("72")) {
                score = baseScoreCard + results.get(0).Score;
            }
        }
        if (score >= 0.0d) {
            noteshtml += score;
        }
        noteshtml = (noteshtml + "</td>") + "</tr>";
        return noteshtml + "</table>";
    }

    /**
     * Same as getPreviousNote but for the following movement; it also returns "" when that
     * movement is collective.
     */
    private String getNextMovement(String item) {
        String nextmovementhtml = "";
        int previouspos = -1;
        for (int i = 0; i < this.movements.size(); i++) {
            MovementModel movementModel = this.movements.get(i);
            if (movementModel.DRMovementID == Integer.valueOf(item).intValue() && !movementModel.Collective.booleanValue()) {
                previouspos = i;
            }
        }
        if (previouspos == -1) {
            return "";
        }
        // The movement at index 2 shows the one at index 3; past the end gives "".
        previouspos++;
        if (previouspos >= this.movements.size()) {
            return "";
        }
        MovementModel movementModel2 = this.movements.get(previouspos);
        if (movementModel2.Collective.booleanValue()) {
            return "";
        }
        nextmovementhtml = (nextmovementhtml + "") + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";
        nextmovementhtml = nextmovementhtml + "<tr style=\"border: none\">";
        nextmovementhtml = (nextmovementhtml + "<td>") + movementModel2.MovementHTML;
        nextmovementhtml = (nextmovementhtml + "</td>") + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        List<ResultModel> results = dataSource.getSingleResult(this.rider.CompID, movementModel2.DRMovementID, this.judege.Id);
        int baseScoreCard = dataSource.getClassMeta(this.classid).BaseScoreCard;
        double score = -1.0d;
        if (results.size() > 0) {
            score = results.get(0).Score;
            // Event type 72 adds the class base score, as in getPreviousNote.
            if (this.eventtype.equals("72")) {
                score = baseScoreCard + results.get(0).Score;
            }
        }
        if (score >= 0.0d) {
            nextmovementhtml += score;
        }
        nextmovementhtml = (nextmovementhtml + "</td>") + "</tr>";
        return nextmovementhtml + "</table>";
    }

    //Opens the score and note panel for the movement given in the uri
    private void processNote(final Uri uri) {
        // Opens the score and note panel for the movement in the link. Artistic movements and
        // event type 74 use the free-style panel, all others the standard panel with previous and
        // next movement context. Saving from a panel writes the main and backup databases, updates
        // the page buttons and the live scoreboard.
        popupmenu.setVisibility(View.GONE);
        String DRMovementID = uri.getQueryParameter("DRMovementID");
        // Throws if the link has no numeric movement id.
        CurrentMovementID=Integer.valueOf(DRMovementID);

        String NoStr = uri.getQueryParameter("No");

        //checking missing score
        if(isMissingScore(NoStr)){
            mMainActivity.showErrorMessage("Error","You have not input score for previous movement. Please input score!");
           return;
        }

        // Stored drawing points, score (-1 if none) and errors seed the panel.
        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);

        List<ResultModel> resultTmp=datasource.getSingleResult(rider.CompID,Integer.valueOf(DRMovementID),judege.Id);
        String points="";
        if(resultTmp.size()>0)
            points=resultTmp.get(0).Points;

        double currentScore=-1;
        if(resultTmp.size()>0)
            currentScore=resultTmp.get(0).Score;

        int err=0;
        if(resultTmp.size()>0)
            err=resultTmp.get(0).Errors;

        MovementModel movementModel=datasource.getDetailMovementByID(Integer.valueOf(DRMovementID));

        //if movement is artistic or event type is 74
        if(movementModel.IsArtisticTest || eventtype.equals("74")){
            {
                //go to movement table
                String command = "javascript:seletedrowbychoosen(" + CurrentMovementID + ")";
                // Highlights the movement's row in the page.
                webViewHtml.loadUrl(command);
            }

            // Any previous panel is removed, so the container always holds exactly the panel added
            // below.
            int childCount =secondScreenPage2Right.getChildCount();
            if(childCount>0) {
                this.secondScreenPage2Right.removeAllViews();
                childCount=0;
            }
            if (childCount==0){
                RightScoreAndNoteInfoDialogFreeStyle tmp=new RightScoreAndNoteInfoDialogFreeStyle(mMainActivity,1,"","", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),points,currentScore, "No. " + NoStr, err, "", movementModel.ShortMovementContent, this.classid);
                secondScreenPage2Right.addView(tmp);

                tmp.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickOkButton(int tag) {
                        // The panel is read back from the container; it must still be its only
                        // child.
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();


                        // Each value goes to the main database and then, in the same order, to the
                        // backup database.
                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                        // Note button (button kind 2) is selected when a note exists.
                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        // Locale.US keeps a decimal point in the JavaScript call, so 7.5 is sent
                        // as "7.5" and never as "7,5".
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            //update score base on input
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            //update score base on input
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }
                        // Recomputes the course error total and status after each save.
                        processErrorsTotalPelnaty();
                    }

                    @Override
                    public void onClickCancelButton(int tag) {
                        // Even a cancel recomputes the errors, since the panel may already have
                        // reported error changes.
                        processErrorsTotalPelnaty();
                    }

                    // Next saves the current movement like OK, then moves on: past the last
                    // movement it opens the signature, before a collective movement it opens the
                    // collective screen, otherwise the next movement's panel.
                    @Override
                    public void onClickNextButton(int tag) {
                        //save current data
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();

                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }
                        else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }

                        //find current in movements
                        int currentIndex=-1;
                        for (int i = 0; i < movements.size(); i++) {
                            MovementModel movementModel=movements.get(i);
                            if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                                if(!movementModel.Collective)
                                    currentIndex = i;
                            }
                        }
                        // An id that matches no non-collective movement stops here.
                        if(currentIndex==-1) return;
                        //prompt for next, or for the signature after the last movement
                        int nextMovementIndex=currentIndex+1;
                        // After the last movement the judge signs.
                        if(nextMovementIndex>=movements.size()){
                            Uri uri1 = Uri.parse("http://www.signature.com/signature.html");
                            processSignature(uri1);
                            return;
                        }
                        MovementModel nextMovementModel=movements.get(nextMovementIndex);
                        if(nextMovementModel.Collective){
                            Uri uri1 = Uri.parse("http://www.collective.com/collective.html");
                            processCollective(uri1);
                            return;
                        }
                        // The next movement's number is its index plus one.
                        Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + nextMovementModel.DRMovementID + "&No=" + (nextMovementIndex+1));
                        processNote(uri1);
                    }

                    @Override
                    public void saveErrorCourses(int i,int err) {
                        // Error values from the panel are handled like every other error change.
                        saveErrorCoursesMain(i,err);
                    }

                    @Override
                    public void onPreviewButtonCommand(int command){

                    }

                    // Back saves the current movement like OK and opens the previous one. It stops
                    // at the first movement and before a collective movement.
                    @Override
                    public void onClickBackButton(int tag) {
                        //save current data
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();

                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }
                        else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }

                        //find current in movements
                        int currentIndex=-1;
                        for (int i = 0; i < movements.size(); i++) {
                            MovementModel movementModel=movements.get(i);
                            if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                                if(!movementModel.Collective)
                                    currentIndex = i;
                            }
                        }
                        if(currentIndex==-1) return;
                        //prompt for previous
                        int prevMovementIndex=currentIndex-1;
                        // Nothing opens before the first movement.
                        if(prevMovementIndex<0) return;
                        if(prevMovementIndex>=movements.size()){
                            Uri uri1 = Uri.parse("http://www.signature.com/signature.html");
                            processSignature(uri1);
                            return;
                        }
                        MovementModel prevMovementModel=movements.get(prevMovementIndex);
                        if(prevMovementModel.Collective){
                            Uri.parse("http://www.collective.com/collective.html");
                            return;
                        }
                        Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + prevMovementModel.DRMovementID + "&No=" + (prevMovementIndex+1));
                        processNote(uri1);
                    }

                });
            }
            // The free-style panel is complete; the standard panel below is not built.
            return;
        }

        //Prompt for current movement
        int currentClickedMovementNo=1;

        {
            try {
                // Scrolls to one row above the current one: number 5 gives row 3, which
                // gotoRowOfTable scrolls to 150 pixels. Numbers 1 and 2 give row 0; a non-numeric
                // number leaves row 1.
                currentClickedMovementNo = Integer.valueOf(NoStr) - 2;
                if (currentClickedMovementNo < 0)
                    currentClickedMovementNo = 0;
            } catch (Exception e) {
            }

            //go to movement table
            String command = "javascript:gotoRowOfTable(" + currentClickedMovementNo + ")";
            webViewHtml.loadUrl(command);

            //tag it
            String command2 = "javascript:seletedrowbychoosen(" + CurrentMovementID + ")";
            // Highlights the movement's row after scrolling.
            webViewHtml.loadUrl(command2);
        }

        // Context shown around the panel: the previous and next movement with their marks.
        String noteForCurrent=getPreviousNote(DRMovementID);
        String prevNext=getNextMovement(DRMovementID);

        int childCount =secondScreenPage2Right.getChildCount();
        if(childCount>0) {
            this.secondScreenPage2Right.removeAllViews();
            childCount=0;
        }
        if (childCount==0){
            // The standard panel also gets the ids and the header strings built from the current
            // header fields.
            RightScoreAndNoteInfoDialog tmp=new RightScoreAndNoteInfoDialog(mMainActivity,1,"","", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),points,currentScore, "No. " + NoStr, err, "", movementModel.ShortMovementContent, rider.CompID,Integer.valueOf(DRMovementID)
                    ,judege.Id,classid,noteForCurrent,prevNext
                    , txtJudge.getText().toString()+ " Test: " + txtDRTest.getText().toString(),"Rider No: "+txtBodyNo.getText().toString()+" Rider: "+txtRider.getText().toString()+" Horse: "+txtHorse.getText().toString());
            secondScreenPage2Right.addView(tmp);

            tmp.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int tag) {
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();


                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0) {
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        // The label adds the class base score to the entered mark; mark 6.5 with
                        // base 0 shows "6.5".
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", (currentScore + baseScore))+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }
                    processErrorsTotalPelnaty();
                    // Refreshes the running score after the save.
                    setCurrentScoreNotMe();
                }

                @Override
                public void onClickCancelButton(int tag) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickNextButton(int tag) {
                    //save current data
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();

                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0){
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", (currentScore + baseScore))+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }
                    // Refreshes the running score before moving on.
                    setCurrentScoreNotMe();

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }

                    //find current in movements
                    int currentIndex=-1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movementModel=movements.get(i);
                        if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                            if(!movementModel.Collective)
                                currentIndex = i;
                        }
                    }
                    if(currentIndex==-1) return;
                    //prompt for next
                    int nextMovementIndex=currentIndex+1;
                    // Past the last movement nothing more opens from this panel.
                    if(nextMovementIndex>=movements.size()) return;
                    MovementModel nextMovementModel=movements.get(nextMovementIndex);
                    if(nextMovementModel.Collective){
                        Uri uri1 = Uri.parse("http://www.collective.com/collective.html");
                        processCollective(uri1);
                        return;
                    }
                    Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + nextMovementModel.DRMovementID + "&No=" + (nextMovementIndex+1));
                    processNote(uri1);
                }

                @Override
                public void saveErrorCourses(int i,int err) {
                    saveErrorCoursesMain(i,err);
                }

                // Panel menu commands: 0 preview, 1 upload, 2 history, 3 scratch, 4 to 6 alerts, 7
                // to 10 status none, Elim, withdrawn and retired, 11 scratch with the box checked
                // first.
                @Override
                public void onPreviewButtonCommand(int command) {
                    if(command==0){
                        View view = mMainView.findViewById(R.id.btnpreviewnew);
                        // callOnClick runs the button's listener directly.
                        view.callOnClick();
                    }
                    if(command==1){
                        View view = mMainView.findViewById(R.id.btnuploadnew);
                        view.callOnClick();
                    }
                    if(command==2){
                        View view = mMainView.findViewById(R.id.btnscorednew);
                        view.callOnClick();
                    }
                    if(command==3){
                        chkScratched.callOnClick();
                    }
                    if(command==4){
                        doAlertCommand(1);
                    }
                    if(command==5){
                        doAlertCommand(2);
                    }
                    if(command==6){
                        doAlertCommand(3);
                    }
                    if(command==7){
                        setselectStatusForRider(0);
                    }
                    if(command==8){
                        setselectStatusForRider(1);
                    }
                    if(command==9){
                        setselectStatusForRider(2);
                    }
                    if(command==10){
                        setselectStatusForRider(3);
                    }
                    if(command==11){
                        // Checks the box before the click handler runs, so doScratched sees it
                        // checked.
                        chkScratched.setChecked(true);
                        chkScratched.callOnClick();
                    }
                }

                @Override
                public void onClickBackButton(int tag) {
                    //save current data
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();

                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0){
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format(Locale.US, "%.1f", currentScore)+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }
                    setCurrentScoreNotMe();

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }

                    //find current in movements
                    int currentIndex=-1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movementModel=movements.get(i);
                        if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                            if(!movementModel.Collective)
                                currentIndex = i;
                        }
                    }
                    if(currentIndex==-1) return;
                    //prompt for previous
                    int prevMovementIndex=currentIndex-1;
                    // Nothing opens before the first movement.
                    if(prevMovementIndex<0) return;
                    if(prevMovementIndex>=movements.size()) return;
                    MovementModel prevMovementModel=movements.get(prevMovementIndex);
                    if(prevMovementModel.Collective){
                        Uri.parse("http://www.collective.com/collective.html");
                        return;
                    }
                    Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + prevMovementModel.DRMovementID + "&No=" + (prevMovementIndex+1));
                    processNote(uri1);
                }

            });
        }
    }

    //Whether the judge may still edit the results of the current rider
    private boolean isEdit(){
        // Marks stay editable unless they are complete and signed with no status, or the class is
        // locked. A user role of 1 always allows editing. For 4 coefficients, 4 marks, a signature
        // and no status, editing is off.
        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
        List<ResultModel> resultTmp=datasource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        int ccount=0;
        int l=DRCoeffs.length();
        for(int i=0;i<resultTmp.size();i++){
            // Only marks of 0 or more count; placeholders are -1.
            if(resultTmp.get(i).Score>=0)
                ccount++;
        }

        if(ccount != l && ccount >= 0 && ddlDrStatus.length() != 0){
        }

        List<SignatureModel> signatureTmp=datasource.getSignatureByCompetitor(rider.CompID,judege.Id);
        String signature="";
        if(signatureTmp.size()>0)
            signature=signatureTmp.get(0).Points;

        boolean isEdit=true;
        // Complete means exactly one mark per coefficient character.
        if(signature.length()>0 && ccount == l && ccount >= 0 && ddlDrStatus.length() == 0) {
            isEdit = false;
        }
        // SubmitClassLock sets this flag locally after a successful lock.
        if(datasource.getOneClass(classid).IsActive >0)
            isEdit=false;
        // If the encrypted preferences cannot be read, the result above stands.
        try{
            String masterKeyConfig = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(AppConstants.App_Key, masterKeyConfig, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            int userid = sharedPreferences.getInt("UserRole", 0);
            if (userid == 1){
                isEdit=true;
            }
        }catch (Exception ex){

        }
        return isEdit;
    }

// Builds the HTML scoring page for the current rider and judge, loads it into the web view,
// and handles the refresh entry point.

    public void buildHTMLContent()
    {
        // Builds the scoring page and loads it. Along the way it refreshes the error and penalty
        // captions, sets baseScore, fistmovement, CurrentMovementID and globalCollective, and
        // inserts a -1 placeholder result for every shown movement in the main and backup
        // databases.
        fistmovement = 0;
        globalCollective = 0;
        // Both counters are reset because the loop below counts them again.
        String html = "<!DOCTYPE html>";
        html += "<html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "<style type=\"text/css\">\n        .innertable{\n            border: 2px solid black;\n        }";
        html += ".button {\n    background-color: #f20e0e; /* red */\n    border: none;\n    color: white;\n    border-radius: 25px;    height: 50px;\n    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonsignature {\n    background-color: #f20e0e; /* red */\n    border: none;\n    color: white;\n    border-radius: 5px;    height: 50px;\n    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonnobackground {\n    background-color: #f20e0e !important; /* Green */\n    border: none;\n    color: white;\n    border-radius: 20px;    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonnotenormal {\n    background-color: white; /* white */\n    border: 1px solid red;\n    color: black;\n    height: 50px;\n    width: 100%;\n    padding: 5px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".table-striped > tbody > tr:nth-child(odd) {\n  background-color: #f7f7f7\n}";

        html += ".buttonscore {} /* Green */\n";
        html += ".buttonnote {background-color: #008CBA;} /* Blue */";
        html += ".buttonselected {background-color: #fcbf06;} /* Red */ ";
        html += ".buttonselectedscorenote {color: white; display:block !important} /* Red */ ";
        html += ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";
        html += "body {font-size: 1.2em;}\n";
        html += "    </style>";
        // Each action function sets the page address to a fixed link. MyWebViewClient catches the
        // link by its host and runs the matching Java method, so the page itself never leaves.
        html += "<script type=\"text/javascript\">\n                function doScore(DRMovementID, No) {\n    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n                }\n    function doNote(DRMovementID, No) {\n      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n    }\n    function doSignature() {\n      window.location.href = \"http://www.signature.com/signature.html\" ;\n    }\n    function dopushscores() {\n      window.location.href = \"http://www.pushtests.com/pushtests.html\" ;\n    }\n    function doTimePenalty() {\n      window.location.href = \"http://www.timepenalty.com/timepenalty.html\" ;\n    }\n    function doPenaltiesFaults() {\n      window.location.href = \"http://www.penaltiesfaults.com/penaltiesfaults.html\" ;\n    }\n    function doconesdriving() {\n      window.location.href = \"http://www.conesdriving.com/conesdriving.html\" ;\n    }\n    function doShowJumps() {\n      window.location.href = \"http://www.showjumpings.com/showjumpings.html\" ;\n    }\n    function doCollective() {\n      window.location.href = \"http://www.collective.com/collective.html\" ;\n    }\n";
        // Button kinds: 1 is the score button btn_<id>, 2 the note button btn1_<id>, 3 the
        // signature button, 4 the collective button, 5 the button with id btn5. Unselected
        // restores the default classes.
        html += "function setunselectedclassforbutton(id, idbutton) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n" +
                "    }\n" +
                "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n" +
                "    }\n" +
                "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonscore';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonscore';\n" +
                "    }\n" +
                "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal';\n" +
                "    }\n" +
                "}\n" +
                "function setselectedclassforbutton(id, idbutton) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground';\n" +
                "    }\n" +
                "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n" +
                "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n" +
                "}\n";

        // Writes a mark with one decimal into score button btn_<id>; a negative value clears it.
        html += "function setScoreLabel(id, idbutton, numbervalue) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\tif (numbervalue >= 0) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n" +
                " } else {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n" +
                "    }\n" +
                "}";
                html += "}";

        // Scrolls by a fixed 50 pixels per row, so row 3 goes to 150 pixels.
        html += "function gotoRowOfTable(id) {\n";
        html += "var elmnt = document.getElementById(\"rowtable_\" + id);";

        html += "window.scrollTo(0, id * 50);";
        html += "}" ;


        // Removes the highlight from every movement row, then highlights rowmovement_<id>; that
        // row must exist.
        html += "function seletedrowbychoosen(id) {\n";
        html += "var collection = document.getElementsByClassName(\"rowselected\");\n";
        html += "alert( collection.length);\n";
        html +=   "for (var i = 0; i < collection.length; i++) {\n" +
                "    collection[i].style.backgroundColor = \"transparent\";\n" +
                "}\n";
        html += "var elmnt = document.getElementById(\"rowmovement_\" + id);\n";
        html += "elmnt.style.backgroundColor = \"#fcbf06\";\n";



        html += "}\n";


        html +=  "</script>";

        html += "</head>";
        html += "<body style=\"margin: 0px\">";

        html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;" +
                "width: 100%\">";

        // Read once for the whole page; when false, the movement rows and score buttons get no
        // click handler.
        boolean edit = isEdit();
        int i = 0;
        ResultsDataSource source = new ResultsDataSource(mMainActivity);
        CCDFJumpDefinitionModels datasource = null;

        // Loaded here so the labels and totals elsewhere use the current class.
        baseScore = source.getClassMeta(classid).BaseScoreCard;
        ResultsDataSourceBackup sourceBackup = new ResultsDataSourceBackup(mMainActivity);

        // The error caption is refreshed with every render.
        String allErrorCouse = source.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }
        else {
            txtInfoErrors.setText("Errors");
        }

        // The penalty caption is refreshed with every render.
        String allIdPenaltiesStr = source.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
        if (allIdPenaltiesStr.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
        }
        else {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

        // One artistic movement is enough to show the "Technical Execution" heading.
        boolean hasArtisticPresentation = false;
        for(int j = 0; j < movements.size(); j++) {
            MovementModel movement = movements.get(j);
            if (movement.IsArtisticTest) {
                hasArtisticPresentation = true;
                break;
            }
        }


        // Jump rows and the Jumps button only appear when the class has jump definitions.
        Boolean isJumpingEquitation = source.getClassMetaJumpingEquitationHasJumps(classid);

        if (isJumpingEquitation) {
            datasource = source.getAllCCDJumps(classid);
            if (datasource.data.size() > 0)
            {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0_Jumpgs\" class=\"buttonsignature buttonselected\" onclick=\"doShowJumps();\">Jumps</button>\n";
                html += "</td>";
                html += "</tr>";
            }

            if (datasource.data.size() > 0)
            {
                String jumpResult = source.getOneJumpResult(rider.CompID, classid, judege.Id);
                for(i = 0; i < datasource.data.size(); i++) {
                    html += "<tr>";
                    CCDFJumpDefinitionModel movement = datasource.data.get(i);
                    String jumpbuttons =  " id=\"btn_jump_" + movement.CCDF + "\" ";
                    // The score button carries an id only when the marks are not editable.
                    if (edit) {
                        jumpbuttons = " ";
                    }
                    html += "<td style=\"border: none;\" id=\"rowtable_jump_" + 100+ "\" class=\"innertable\" "+ (edit ? " " : "") + ">";
                    html += "<table>";
                    html += "<tr>";
                    html += "<td>";
                    // Escaped because the section name is placed into the page as text.
                    html += TextUtils.htmlEncode(movement.Section);
                    html += "</td>";
                    String svg = "";
                    String score = "";
                    // Entries are separated by "|", fields by "?": section, score, Base64 SVG, ...
                    String[] array = jumpResult.split("\\|");
                    for (int k = 0; k < array.length; k++) {
                        String str = array[k];
                        String[] array2 = str.split("\\?");
                        if (array2.length < 2) {
                            continue;
                        }
                        if (movement.Section.equals( array2[0])) {
                            score = array2[1];
                            // A drawing is only taken when the entry has at least four fields. If
                            // Base64 or UTF-8 decoding fails, the raw field text is used as it is.
                            if (array2.length >= 4) {
                                svg = array2[2];
                                try {
                                    byte[] data = Base64.decode(svg, Base64.DEFAULT);
                                    String text = new String(data, "UTF-8");
                                    svg = text;
                                } catch (Exception ex) {

                                }
                            }
                            else {
                                svg = "";
                            }
                            break;
                        }
                    }
                   html += "<td  class=\"\" style=\"width: 100%; min-height: 50px;\">";
                    // Thinner strokes and a top-left scaling make the drawing fit the row.
                    svg = svg.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                    svg = svg.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    html += svg;
                    html += "</td>";
                    html += "</tr>";
                    html += "</table>";
                    html += "</td>";
                    html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                    // The score text is escaped before it goes into the button.
                    html += "<button style=\"background-color: #fcbf06 !important;\" class=\"buttonnobackground buttonscore\""+ jumpbuttons+ ">"+TextUtils.htmlEncode(score)+"</button>";
                    html += "</td>";
                    html += "</tr>";
                }
            }
        }
        if (hasArtisticPresentation) {
            html += "<tr>";
            html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">Technical Execution</td>";
            html += "</tr>";
        }
        // Recomputed from scratch on every render.
        maxPoint74 = 0;
        int cntCollective = 0;
        int cntCollectivedCore = 0;
        int collectiveCount = 0;
        for(i = 0; i < movements.size(); i++) {
            MovementModel movement = movements.get(i);
            // Coefficients 1 and 2 add 10 and 20.
            maxPoint74 += (movement.Coefficient * 10);
            // The first movement in the list is remembered even when it is collective.
            if (i == 0) {
                fistmovement = movement.DRMovementID;
                CurrentMovementID = movement.DRMovementID;
            }
            if (movement.IsArtisticTest) {
                collectiveCount++;
            }
            // Collective movements get no row; they are only counted, and scored when their stored
            // mark is 0 or more.
            if (movement.Collective) {
                globalCollective++;
                cntCollective++;
                List<ResultModel> result = source.getSingleResult(rider.CompID, movement.DRMovementID, judege.Id);
                if (result.size() > 0) {
                    if (result.get(0).Score >= 0) {
                        cntCollectivedCore++;
                    }
                    if (result.get(0).Note.length() > 0) {
                    }
                }
            }
            else {
                // The heading is written before each non-collective row while exactly one artistic
                // movement has been seen. For technical, technical, artistic, artistic it appears
                // once, before the first artistic row.
                if (collectiveCount == 1) {
                    html += "<tr>";
                    html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">Artistic Presentation</td>";
                    html += "</tr>";
                }
                String rowclass = "buttonnobackground buttonscore";
                // The current movement's row starts highlighted.
                if (movement.DRMovementID == CurrentMovementID) {
                    html += "<tr class=\"rowselected\" style=\"background-color: #fcbf06;\" id=\"rowmovement_" + movement.DRMovementID + "\">";
                }
                 else {
                    html += "<tr class=\"rowselected\" id=\"rowmovement_" + movement.DRMovementID + "\">";
                }
                String onclickScore = " onclick=\"doScore(" + movement.DRMovementID + "," + (i + 1) + ");\"";
                if (!edit) {
                    onclickScore = "";
                }
                html += "<td style=\"border: none;\" id=\"rowtable_1\" class=\"innertable\" " + onclickScore + ">";
                html += movement.MovementHTML;
                html += "</td>";
                html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                String labelButtonScore = "";
                List<ResultModel> result = source.getSingleResult(rider.CompID, movement.DRMovementID, judege.Id);
                double currentscore = -1;
                if (result.size() > 0) {
                    if (result.get(0).Score >= 0)  {
                        currentscore = result.get(0).Score;
                        // Event type 72 shows the mark plus the class base score.
                        if (eventtype.equals("72")) {
                            currentscore = baseScore + result.get(0).Score;
                        }
                        // Formatted with the default locale.
                        labelButtonScore = String.format("%.1f", currentscore);
                        rowclass= "buttonnobackground";
                    }
                    else {
                        labelButtonScore = "";
                    }
                    if (result.get(0).Note.length() > 0) {
                    }
                }
                else {
                    labelButtonScore = "";
                }
                // Without edit rights the button keeps its id but loses its click handler.
                String tmpButtons = "<button class=\"" + rowclass + "\"";
                tmpButtons += " id=\"btn_" + movement.DRMovementID + "\"";
                tmpButtons += " onclick=\"doScore(" + movement.DRMovementID + "," + (i + 1) + ");\"";
                if (!edit) {
                    tmpButtons = "<button class=\"" + rowclass + "\"";
                    tmpButtons += " id=\"btn_" + movement.DRMovementID + "\" ";
                }
                tmpButtons += ">" + labelButtonScore + "</button>\n<br/>";
                // The note button is hidden until the page shows it.
                tmpButtons += "<button style=\"display:none\" class=\"buttonnotenormal\"  id=\"btn1_"+ movement.DRMovementID + "\" onclick=\"doNote(" + movement.DRMovementID + "," + (i + 1) +");\">Note</button>";
                html += tmpButtons;
                html += "</td>";
                html += "</tr>";
                // A -1 placeholder row for this movement; the score counts elsewhere ignore
                // negative values.
                source.insertResults(classid, rider.CompID, movement.DRMovementID, judege.Id, -1, "");
                sourceBackup.insertResults(classid, rider.CompID, movement.DRMovementID, judege.Id, -1, ""); //backup
             }
        }
        // True when every collective movement has a mark, including when there are none, since 0
        // is not less than 0.
        boolean isShowCollective = cntCollectivedCore >= cntCollective;

        // The time penalty button appears when the test has artistic movements.
        if (collectiveCount > 0) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doTimePenalty();\">Time Penalty</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        // Penalty classes without jump definitions get the general penalties button instead.
        Boolean jumpping = Boolean.valueOf(source.getClassMetaJumpingEquitation(classid));
        if (jumpping) {
            if (!isJumpingEquitation) {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doPenaltiesFaults();\">Penalties / Faults / Refusal(Elim)</button>\n";
                html += "</td>";
                html += "</tr>";
            }
        }
        // Event type 75 gets the cones and dressage penalties button.
        if (eventtype.equals("75")) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doconesdriving();\">Penalties (Dressage, Cones)</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        List<SignatureModel> signature = source.getSignatureByCompetitor(rider.CompID,judege.Id );
        String sigResponse = "buttonsignature buttonscore";
        // The signature button is highlighted once the stored Signature text is non-empty.
        if (signature.size() > 0) {
            String url = signature.get(0).Signature;
            if (url.length() > 0) {
                sigResponse = "buttonsignature buttonselected";
            }
        }
        // With collective movements, the collective button sits next to the signature button; it
        // is highlighted when all collective marks exist.
        if (cntCollective > 0) {
            String css = "buttonsignature buttonscore";
            if (isShowCollective) {
                css = "buttonsignature buttonselected";
            }
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" class=\"" + css +"\" id=\"btn4\" onclick=\"doCollective();\">Collective Scores</button>\n";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + sigResponse + "\" onclick=\"doSignature();\">Judge Signature</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        else {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 30px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + sigResponse + "\" onclick=\"doSignature();\">Judge Signature</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        // The send-to-judge button appears only when the event is set to show it.
        if (source.getIsShowingJudgeSend(eventid) == 1) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" class=\"buttonsignature buttonselected\" onclick=\"dopushscores();\">Send scores to the judge</button>\n";
            html += "</td>";
            html += "</tr>";
        }

        html += "</table>";
        html += "</body>";
        html += "</html>";
        // Makes sure a signature row exists for this competitor and judge.
        source.insertSignature(rider.CompID, judege.Id);
        // Written to the same file name that performSearchEvent used for its blank page.
        String fileName = Common.createTempFile(mMainActivity, "scoring.html", html);
        fileName = "file://" + fileName;
        webViewHtml.loadUrl(fileName);
        // Refreshes the running score for the new page.
        setCurrentScoreNotMe();
    }

    /**
     * Called after the collective screen: rebuilds the page, recomputes errors and, when asked,
     * opens the signature pad.
     */
    public void resetNoteAndScoreForCollective(boolean isSignature, boolean isAddition, boolean isRefreshHTMLPage) {
        if (webViewHtml != null) {
            buildHTMLContent();
        }

        processErrorsTotalPelnaty();

        if (isRefreshHTMLPage) {
            String pageurl = "http://www.signature.com/signature.html";
            Uri pageuri = Uri.parse(pageurl);
            processSignature(pageuri);
        }
    }

    /**
     * Sets status 1 Elim, 2 withdrawn, 3 retired or anything else for none, then refreshes the
     * checkboxes and saves locally without uploading.
     */
    private void setselectStatusForRiderNoupload(int running){
        if(running==1){
            spinner.setSelection(1,false);
            txtInfoStatus.setText("Status (Elim)");
        }else if(running==2){
            spinner.setSelection(2,false);
            txtInfoStatus.setText("Status (W/drwn)");
        }else if(running==3){
            spinner.setSelection(3,false);
            txtInfoStatus.setText("Status (Retired)");
        }else{
            spinner.setSelection(0,false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    /**
     * Same mapping as setselectStatusForRiderNoupload, followed by an upload. Elim and retired
     * first ask for the judge's signature; none and withdrawn upload at once.
     */
    private void setselectStatusForRider(int running){

        if(running==1){
            spinner.setSelection(1,false);
            txtInfoStatus.setText("Status (Elim)");
        }else if(running==2){
            spinner.setSelection(2,false);
            txtInfoStatus.setText("Status (W/drwn)");
        }else if(running==3){
            spinner.setSelection(3,false);
            txtInfoStatus.setText("Status (Retired)");
        }else{
            spinner.setSelection(0,false);
            txtInfoStatus.setText("Status");
        }
        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
        if(running==3 || running==1){
            showSignatureForRetired();
        }else{
            submitStatusScratched();
        }


    }


    /**
     * Opens the signature pad with the stored points and saves the result on OK. The status is
     * only uploaded when the signature text is non-empty.
     */
    private void showSignatureForRetired(){
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        List<SignatureModel> list = datasource.getSignatureByCompetitor(rider.CompID,judege.Id);
        String pointValue="";
        if(list.size()>0){
            pointValue = list.get(0).Points;
        }
        SignatureInfoDialog mInfoDialogError = new SignatureInfoDialog(mMainActivity,1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),pointValue);
        final SignatureInfoDialog finalmInfoDialogError = mInfoDialogError;
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
                datasource.updateDataSignature(rider.CompID,judege.Id,finalmInfoDialogError.getNote(),finalmInfoDialogError.getPoints());
                if(finalmInfoDialogError.getNote().length()>0){
                    submitStatusScratched();
                }
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }

    /**
     * Sends a judge id and a command code, with the current judge's position, to the server. The
     * result is ignored.
     */
    class SendInformationToOtherJudgeDressage extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Object doInBackground(final String... params) {
            // The first parameter is the judge id, the second the command code.
            String strJudgeId=params[0];
            String strMethodJudgeSelect=params[1];
            String strDrJudgePos=  judege.DrJudgePos;

            return   PPService.SendInformationToOtherJudgeDressage(classid,strJudgeId,strMethodJudgeSelect,strDrJudgePos);
        }
        @Override
        protected void onPostExecute(Object result) {
        }
    }



    /**
     * Uploads status, scratch flag, errors and penalty with a fixed marker in place of the compact
     * mark string, then returns to the search page without waiting.
     */
    private void submitStatusScratched(){

        // A fixed marker string takes the place of the encoded marks for this upload.
        DrMovements="nonono";
        txtDRError=txtErrors.getText().toString().trim();
        if(spinner.getSelectedItemPosition()==0){
            ddlDrStatus="";
        }else if(spinner.getSelectedItemPosition()==1){
            ddlDrStatus="Elim";
        }else if(spinner.getSelectedItemPosition()==2){
            ddlDrStatus="W/drwn";
        }else if(spinner.getSelectedItemPosition()==3){
            ddlDrStatus="Retired";
        }
        chkScratchedstr=chkScratched.isChecked();
        ddlDrTest=DRCoeffs;
        txtDRExtraPenaltyStr=txtDRExtraPenalty.getText().toString().trim();
        ddlClassNo=classNo;

        // The task reads the snapshot taken just above.
        new SubmitStatusScratchMovements().execute();

        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
    }

    /**
     * Sends the alert to the class's judge at position C, or to judge id 1 when no judge has that
     * position. Nothing is sent when the class has no judges.
     */
    private void doAlertCommand(int nUserCommand) {
        popupmenu.setVisibility(View.GONE);

        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        JudgesModel judegsModel = datasource.getClassMeta(classid);
        if(judegsModel.data.size()>0) {
            int jugdeId=1;
            for(int i=0;i<judegsModel.data.size();i++){
                JudgeModel itemjudge = judegsModel.data.get(i);
                if(itemjudge.DrJudgePos.toUpperCase().equals("C")){
                    jugdeId=itemjudge.Id;
                    break;
                }
            }

            new SendInformationToOtherJudgeDressage().execute(String.valueOf(jugdeId), String.valueOf(nUserCommand));
        }

    }

    /**
     * Stores the input mode and updates the label and Common.isInputStylus. If the preferences
     * fail, the exception is swallowed and the menu still closes.
     */
    private void setKeyboardsetting(boolean isStylus){
        try {
            String masterKeyAlias = null;
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("input_stylus_keyboard",isStylus);


            if(isStylus){
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " ("+getResources().getString(R.string.drawlabel)+")");
                Common.isInputStylus=true;
            }else{
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " ("+getResources().getString(R.string.keyboardlabel)+")");
                Common.isInputStylus=false;
            }

            // commit writes the preference synchronously.
            editor.commit();
        } catch (Exception e) {
        }
        popupmenu.setVisibility(View.GONE);
    }

    /**
     * The four strings reach LoadDataTaskForJudgeForOneRider in order as class id, competitor id,
     * message and title, so the first two must be integer strings.
     */
    public void loadOnlyOneRiderForClass(String errors,String extraPenalty,String status,String scrached){
        new LoadDataTaskForJudgeForOneRider().execute(errors,extraPenalty,status,scrached);
    }

    /**
     * Asks for confirmation, then stores the class signature locally and sends it to the server.
     */
    private void updateClockAndSignature(String note,String points){
        InfoDialog mInfoDialogError = new InfoDialog(mMainActivity,1, mMainview.getResources().getString(R.string.app_name), "Signing the class will stop any further tests from being entered. Do you want to do this?",
                mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {

                    ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
                    int jugedId = judege.Id;
                    datasource.updateJudgeClass(classid,jugedId,note,points);

                    new SubmitClassJudgeSignature().execute(note,points);

            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }

    /**
     * Opens the signature pad with the judge's stored class signature and passes the result to
     * updateClockAndSignature.
     */
    private void showJudgesForResultViewpage() {
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        List<SignatureModel> list = datasource.getOneSignatureByClass(classid,judege.Id);
        String pointValue="";
        if(list.size()>0){
            pointValue = list.get(0).Points;
        }

        SignatureInfoDialog mInfoDialogError = new SignatureInfoDialog(mMainActivity,1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),pointValue);
        final SignatureInfoDialog finalmInfoDialogError = mInfoDialogError;
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                String note=finalmInfoDialogError.getNote();
                String points=finalmInfoDialogError.getPoints();
                updateClockAndSignature(note,points);
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }


    /**
     * Lists the class's judges; OK leads to the class signature pad.
     */
    private void showJudgeSignature(){
        JudgesViewResultInfoDialog dialog = new JudgesViewResultInfoDialog(mMainActivity,1, "", "",
                mMainActivity.getString(R.string.signature_judge_label), mMainActivity.getString(R.string.dialog_btn_close),classid,judege.Id,eventid);
        dialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                showJudgesForResultViewpage();
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        dialog.show();
    }

    /**
     * Sums the course errors stored on the competitor's results, caps the total at 3, writes the
     * matching error text and status, then refreshes penalties, the snapshot and the captions.
     * Event type 75 returns at once.
     */
    public void processErrorsTotalPelnaty(){
        if(eventtype.equals("75")){

            return;
        }

        int totalerror=0;
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);

        // total course errors of the rider, capped at 3
        List<ResultModel> results = datasource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        for(int i=0;i<results.size();i++){
            ResultModel resultmodel=results.get(i);
            // Results with negative errors are skipped; the loop stops once the total has reached
            // 3.
            if(resultmodel.Errors>=0){
                if(totalerror>=3){
                    totalerror=3;
                    break;
                }

                totalerror = totalerror + resultmodel.Errors;
            }
        }

        if(totalerror>=3){
            totalerror=3;
        }
        // A total of 0 clears the error text and an Elim selection.
        if(totalerror<=0){
            txtErrors.setText("");
            if(spinner.getSelectedItemPosition()==1) {

                isClickOnSpinner=false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }
        // A total of 1 shows "2" and clears an Elim selection.
        if(totalerror==1){
            txtErrors.setText("2");
            if(spinner.getSelectedItemPosition()==1) {

                isClickOnSpinner=false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }

        // When the class allows two course errors, a total of 2 or 3 shows "2" and sets Elim.
        // Otherwise 2 shows "6" and clears Elim, and 3 shows "6" and sets Elim. Errors 1, 0 and 1
        // give 2, which shows "6" in the second case.
        if(datasource.getClassMetaCourseErrors(classid)==2){
            if(totalerror==2 || totalerror==3){
                txtErrors.setText("2");
                ddlDrStatus="Elim";
                // Cleared so these programmatic selections do not trigger an upload.
                isClickOnSpinner=false;
                spinner.setSelection(1,false);
                txtInfoStatus.setText("Status (Elim)");
            }

        }else{
            if(totalerror==2){
                txtErrors.setText("6");
                if(spinner.getSelectedItemPosition()==1) {

                    isClickOnSpinner=false;
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
            if(totalerror==3){
                txtErrors.setText("6");
                ddlDrStatus="Elim";
                isClickOnSpinner=false;
                spinner.setSelection(1,false);
                txtInfoStatus.setText("Status (Elim)");
            }

        }

        // Refreshes the penalty field, then saves the new error and status snapshot.
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();

        String values = datasource.getAllErrorCouse(rider.CompID,judege.Id,classid);
        txtErrorsNew.setText(values);
        if(values.length()>0){
            txtInfoErrors.setText(
                    "Errors ("+values+")"
            );
        }else{
            txtInfoErrors.setText(
                    "Errors"
            );
        }

        setSetStatusforAllButtons();
    }


    /**
     * Total percentage over all movements for the upload message: the sum of coefficient times
     * mark over coefficients times 10, minus errors and penalty. Event type 7 uses two decimals,
     * others three; types 72 and 74 show the points total instead.
     */
    private String gettotalpercentage(){

        String formatedScore="%.3f";
        if(eventtype.equals("7")){
            formatedScore="%.2f";
        }
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);
        List<ResultModel> results = dataSource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        String maxscore;
        float totalmovement=0;
        int drtotalcoeffs=0;
        if(DRCoeffs.length()>0){
            // each character of DRCoeffs is the coefficient of one movement
            int j=0;
            // The i-th coefficient character is paired with the i-th result in list order. For
            // "12" with marks 7 and 8 the total is 7×1 + 8×2 = 23 and the maximum 30.
            for(int i=0;i<DRCoeffs.length();i++){
                try {
                    String recordstring=DRCoeffs.substring(j, ++j);
                    int recordno=Integer.valueOf(recordstring);
                    drtotalcoeffs=drtotalcoeffs+recordno*10;

                    if(j-1<results.size()) {
                        ResultModel model = results.get(j - 1);
                        totalmovement = totalmovement + Float.valueOf(recordstring) * (float) model.Score;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // Event type 74 recomputes the total with each movement's own Coefficient.
            if(eventtype.equals("74")){
                // this event type scores with the coefficients of the test's movements instead
                totalmovement=0;
                MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));

                for(int x=0;x<movementsModel.data.size();x++){
                    try {
                        float onemoving = (float) movementsModel.data.get(x).Coefficient;

                        if(x<results.size()){
                            totalmovement=totalmovement+
                                    onemoving*(float) results.get(x).Score;
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }



        float num,maxnum;
        int maxToLowerError=0;

        int errornum=0,extrapenaltynum=0;

        // Prevents division by zero when no coefficients exist.
        if(drtotalcoeffs==0){
            drtotalcoeffs=1;
        }
        try{
            // Non-numeric error text leaves the error at 0.
            if(txtDRError.length()>0) {
                errornum =Integer.valueOf(txtDRError);

                try{
                    boolean metaJumping=Boolean.valueOf(dataSource.getClassMetaJumpingEquitation(classid));
                    // Jumping equitation raises 2 to 4 and 6 to 12. Errors are then raised further
                    // for classes flagged by getClassMetaLorleRex: 2 becomes 5 and 6 becomes 10,
                    // unless the first rule already changed the value.
                    if(metaJumping){
                        if(errornum==2){
                            errornum=errornum+2;
                        }else if(errornum==6){
                            errornum=errornum+6;
                        }

                    }
                    boolean metaWorking=Boolean.valueOf(dataSource.getClassMetaLorleRex(classid));
                    if(metaWorking){
                        if(errornum==2){
                            errornum=errornum+3;
                        }else if(errornum==6){
                            errornum=errornum+4;
                        }
                    }

                } catch (Exception nex){
                }
            }
        }catch (Exception e){
        }

        try{
            if(txtDRExtraPenaltyStr.length()>0) {
                extrapenaltynum =Integer.valueOf(txtDRExtraPenaltyStr);
            }
        }catch (Exception e){

        }

        int available= dataSource.getClassMetaCourseErrors(classid);
        // When the class allows two course errors, an error value of 2 is taken off the percentage
        // as 2 points instead of off the marks.
        if(available==2){
            if(errornum==2){
                maxToLowerError=2;
                errornum=0;
            }
        }

        num=totalmovement-errornum-extrapenaltynum;


        // Marks 23 of 30 with error 2 give (23 - 2) / 30 × 100 = 70.000.
        maxnum=DrMaxPointsRoundToThreePlaces(num,drtotalcoeffs)-maxToLowerError;

        maxscore=String.format(formatedScore,maxnum);
        // Types 72 and 74 show the points plus baseScore times the number of coefficients, with
        // one decimal.
        if(eventtype.equals("72") || eventtype.equals("74")){
            maxscore=String.format("%.1f",num+baseScore*DRCoeffs.length());
        }

        return maxscore;
    }

    /**
     * For test-of-choice classes, switches to the competitor's own test: updates the class record,
     * replaces the movement list, test name and DRCoeffs. Other classes return at once.
     */
    private void updateTheCurrentTestForRiderByCompID(int compid){
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);
        JudgesModel meta = dataSource.getClassMeta(classid);
        if(!meta.TestOfChoice){
            return;
        }

        // Throws when the competitor has no offline row.
        DRTestID=String.valueOf(dataSource.getOneOffline(compid).data.get(0).DRTestID);

        JudgesModel judgeModel=dataSource.getClassMetaTestOfChoice(classid,Integer.valueOf( DRTestID));
        dataSource.updateClassMetaDataTestOfChoice(classid,judgeModel);

        MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));

        // The list is only replaced when the chosen test has movements.
        if(movementsModel.data.size()>0){
            movements.clear();
            movements=movementsModel.data;
        }

        JudgesModel judgeMetaModel=dataSource.getClassMeta(classid);
        txtDRTest.setText(judgeMetaModel.DRTest);
        txtDRTestFirst.setText(judgeMetaModel.DRTest);
        DRCoeffs=judgeMetaModel.DRCoeffs;

    }



    /**
     * Running percentage over only the movements scored so far, so the maximum grows with each
     * mark. Coefficients 1, 2 and 1 with marks 7 and 8 on the first two give 23 of 30, shown as
     * 76.667%. Any status shows 0.0; no points shows nothing.
     */
    private void setCurrentScoreNotMe(){

        String formatedScore="%.3f";
        if(eventtype.equals("7")){
            formatedScore="%.2f";
        }
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);

        int maxToLowerError=0;
        int errornum=0,extrapenaltynum=0;

        String maxscore;
        float totalmovement=0;
        int drtotalcoeffs=0;
        if(DRCoeffs.length()>0){
            // only movements that already have a score count towards the total
            MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));
            for(int x=0;x<movementsModel.data.size();x++){
                try {
                    float onemoving = (float) movementsModel.data.get(x).Coefficient;


                    int movementid=movementsModel.data.get(x).DRMovementID;
                    List<ResultModel> model = dataSource.getSingleResult(rider.CompID,movementid,judege.Id);
                    if(model.size()>0) {
                        ResultModel modelone = model.get(0);
                        if(modelone.Score>=0){
                            totalmovement = totalmovement + (float) modelone.Score * onemoving;
                            // Only scored movements add to the maximum.
                            drtotalcoeffs = drtotalcoeffs + (int) (10.0 * onemoving);
                        }

                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }


        float num,maxnum;

        if(drtotalcoeffs==0){
            drtotalcoeffs=1;
        }
        try{
            // Same error adjustments as gettotalpercentage.
            if(txtDRError.length()>0) {
                errornum =Integer.valueOf(txtDRError);

                try{
                    boolean metaJumping=Boolean.valueOf(dataSource.getClassMetaJumpingEquitation(classid));
                    if(metaJumping){
                        if(errornum==2){
                            errornum=errornum+2;
                        }else if(errornum==6){
                            errornum=errornum+6;
                        }

                    }
                    boolean metaWorking=Boolean.valueOf(dataSource.getClassMetaLorleRex(classid));
                    if(metaWorking){
                        if(errornum==2){
                            errornum=errornum+3;
                        }else if(errornum==6){
                            errornum=errornum+4;
                        }
                    }

                } catch (Exception nex){
                }
            }
        }catch (Exception e){
        }

        try{
            if(txtDRExtraPenaltyStr.length()>0) {
                extrapenaltynum =Integer.valueOf(txtDRExtraPenaltyStr);
            }
        }catch (Exception e){

        }

        // Same two-course-error rule as gettotalpercentage.
        int available= dataSource.getClassMetaCourseErrors(classid);
        if(available==2){
            if(errornum==2){
                maxToLowerError=2;
                errornum=0;
            }
        }

        num=totalmovement-errornum-extrapenaltynum;

        maxnum=DrMaxPointsRoundToThreePlaces(num,drtotalcoeffs)-maxToLowerError;
        maxscore=String.format(formatedScore,maxnum);

        if(eventtype.equals("72") || eventtype.equals("74")){
            maxscore=String.format("%.1f",num+baseScore*DRCoeffs.length());
        }


        String suffixscore="%";
        // Event type 72 shows points, so no percent sign.
        if(eventtype.equals("72")){
            suffixscore="";
        }

        if(ddlDrStatus.length()>0){
            lblScoreLabelNumber.setText(String.format("%.1f",(float)(0)));
        }else {
            // Nothing is shown until at least one positive mark exists.
            if (totalmovement>0) {
                lblScoreLabelNumber.setText(maxscore+suffixscore);
            } else {
                lblScoreLabelNumber.setText("");
            }
        }
    }
    /**
     * Scales the score to a percentage of the maximum without rounding; callers round through
     * String.format. 23 of 30 gives 76.666…
     */
    private float DrMaxPointsRoundToThreePlaces(float score , int maxCoeff)
    {
        float scoreMax = 100;

        float scoreMaxRound = (float) ((score / maxCoeff) * scoreMax);
        return scoreMaxRound;
    }

    private boolean isMissingScore(String inputString){
        return false;
    }


    @Override
    protected View onCreateHeaderView() {
        return null;
    }

/*
 * Landscape scoring screen. The nested tasks load judge data, push scores and signatures,
 * sync device tokens and show the HTML report.
 */

    class CheckingSameJudgeForTheJamePos extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            // The parameters are the class id and the judge id, in that order; the local classid
            // hides the field.
            int classid = Integer.valueOf(params[0]);
            int Pos = Integer.valueOf(params[1]);
            int UserID=0;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokendevice = sharedPreferences.getString("new_device_token_phone", "");
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");
            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                SharedPreferences sharedPreferencesForapp = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                // UserID stays 0 when the encrypted preferences cannot be read.
                UserID = sharedPreferencesForapp.getInt("UserID", 0);

            } catch (Exception e) {

            }
            return PPService.checkingSameJudgeForTheSamePost(UserID, classid, Pos, uuiddevice, tokendevice);
        }

        @Override
        protected void onPostExecute(Object result) {

            // A null result is ignored without a message.
            if (result == null) {
                return;
            }

            BaseModel bm = (BaseModel) result;
            // ErrorCode 1 counts as success and shows nothing; any other code shows the server's
            // message.
            if (bm.ErrorCode == 1) {

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }

    class UpdateTokenForRider extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            // The arguments are expected in the order competitor id, class id, position, each
            // parsed as an integer.
            int compid = Integer.valueOf(params[0]);
            int classid = Integer.valueOf(params[1]);
            int Pos = Integer.valueOf(params[2]);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokendevice = sharedPreferences.getString("new_device_token_phone", "");
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");
            return PPService.updateTokenForOneRider(compid, classid, Pos, uuiddevice, tokendevice);
        }

        @Override
        protected void onPostExecute(Object result) {

            // A null result is ignored without a message.
            if (result == null) {
                return;
            }

            BaseModel bm = (BaseModel) result;
            // ErrorCode 1 counts as success; any other code shows the server's message.
            if (bm.ErrorCode == 1) {

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }

    class UpdateLiveScoreboardMovement extends AsyncTask<String, Void, Object> {
        /**
         * Read on the UI thread in onPreExecute, before doInBackground uses it; 0 when the
         * preferences cannot be read.
         */
        int userid=0;
        @Override
        protected void onPreExecute() {

            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                SharedPreferences sharedPreferencesForapp = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                userid = sharedPreferencesForapp.getInt("UserID", 0);
            }catch (Exception e){

            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Eight arguments in a fixed order: competitor id, class id, judge id, score, movement
            // number, movement id, scratched flag, note. Indexes 0, 1, 2, 4 and 5 must parse as
            // integers.
            int compID = Integer.valueOf(params[0]);
            int classId = Integer.valueOf(params[1]);
            int JudgeId = Integer.valueOf(params[2]);
            String Score = params[3];
            int MovementNo = Integer.valueOf(params[4]);
            int MovementId = Integer.valueOf(params[5]);
            // The flag arrives as the string "false" from every caller in this class.
            Boolean Scratched = Boolean.valueOf(params[6]);
            String Note=params[7];
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");

            return PPService.updateLiveScoreboardMovement(compID, classId, JudgeId, Score, MovementNo, MovementId,
                    Scratched,userid,uuiddevice, Note);
        }

        /**
         * The scoreboard result is not checked.
         */
        @Override
        protected void onPostExecute(Object result) {

        }
    }
    class LoadDataTaskForJudgeForOneRider extends AsyncTask<String, Integer, Object> {
        private String messagefinal = "";
        private String contentTitle = "";
        private int compidglobal=0;

        @Override
        protected void onPreExecute() {

            // Without a connection the task is cancelled, so onPostExecute is not called.
            if (!HttpUtil.isConnected(mMainActivity)) {
                cancel(true);
                return;
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Parameters: class id, competitor id, message and title; the first two must parse as
            // integers.
            int classID = Integer.valueOf(params[0]);
            int CompID = Integer.valueOf(params[1]);
            this.messagefinal = params[2];
            this.contentTitle = params[3];
            this.compidglobal=CompID;
             JudgesModel jm=PPService.getJudgesOfClassForOneRider(classID,CompID);
            // Nothing is stored when the server returns no judges.
            if (jm.data.size() > 0) {
                ResultsDataSource db = new ResultsDataSource(mMainActivity);

                if (jm.datascores.size() > 0) {
                    // Server scores are inserted in bulk for this class.
                    db.bukInsertResults(jm.datascores, classID);
                }
                for (int i = 0; i < jm.jumpscores.size(); i++) {
                    Ccdfjumpsresults m = jm.jumpscores.get(i);
                    int compid = m.CompID;
                    int classid = m.ClassID;
                    int circle = m.Pos;
                    String Score = m.Score;
                    String OneResult = "";
                    // A jump score is only stored when it is non-empty and no local result exists
                    // for that competitor, class and position.
                    if (Score.length()>0) {
                        OneResult = db.getOneJumpResult(compid, classid, circle);
                        if (OneResult.length() == 0) {
                            db.insertJumpResul(compid, classid, circle, Score);
                        }
                    }
                }

                // Each server penalty is inserted and then updated with its drawing size, note and
                // points.
                for (int i = 0; i < jm.datapenalties.size(); i++) {
                    ResultScoreModel m = jm.datapenalties.get(i);
                    db.insertPenalty(classID, Integer.valueOf(m.CompID), Integer.valueOf(m.DRMovementID),
                            Integer.valueOf(m.Pos), Double.valueOf(m.Score), m.Note);
                    db.updatePenalty(Integer.valueOf(m.CompID), Integer.valueOf(m.DRMovementID),
                            Integer.valueOf(m.Pos), m.Width, m.Height, m.Note, m.Points);
                }
                // Each signature row is created, then filled with the signature and its drawing
                // points.
                for (int i = 0; i < jm.datasignatures.size(); i++) {
                    JudgeSignature js = jm.datasignatures.get(i);
                    db.insertSignature(js.CompID, js.Pos);
                    db.updateDataSignature(js.CompID, js.Pos, js.Signature, js.Points);
                }
            }


            return jm;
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

            // The dialog needs both a message and a title; otherwise the task ends silently.
            if (messagefinal == null || contentTitle == null || messagefinal.length()==0 || contentTitle.length() ==0) {
                return;
            }

            InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                    contentTitle,
                    messagefinal,
                    mMainActivity.getString(R.string.dialog_btn_ok),
                    null);
            dlg.setInfoDialogListener(new InfoDialogListener() {

                @Override
                public void onPreviewButtonCommand(int option) {

                }

                @Override
                public void onClickBackButton(int extra) {

                }

                @Override
                public void onClickNextButton(int extra) {

                }

                @Override
                public void onClickCancelButton(int extra) {

                }

                @Override
                public void onClickOkButton(int extra) {
                    // Re-runs the search only when the same competitor is still open, passing its
                    // id so the duplicate dialog is skipped.
                    if (rider == null) return;
                    int competitionid = rider.CompID;
                    if (compidglobal==competitionid){
                        performSearchEvent(riderno, compidglobal);
                    }
                }

                @Override
                public void saveErrorCourses(int level, int position) {

                }
            });
            dlg.show();

        }
    }

    class SubmitStatusScratchMovements extends AsyncTask<Void, Void, Object> {
        private String riderName;
        @Override
        protected void onPreExecute() {
            // Without a connection the network error is shown and the task is cancelled.
            if (!HttpUtil.isConnected(mMainActivity)) {
                mMainActivity.showErrorNetwork();
                cancel(true);
                return;
            }
            mMainActivity.requesType = RequestType.SUBMIT;

            // Read on the UI thread, so the messages name the competitor shown when the upload
            // began.
            riderName = txtRider.getText().toString();
            String mesage = "Uploading " + " for " + riderName ;
            Toast toast = Toast.makeText(mMainActivity, mesage, Toast.LENGTH_LONG);
            toast.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource  db = new ResultsDataSource (mMainActivity);
            // Reads the snapshot fields at run time, together with the competitor's stored
            // results, signature and drawing lines.
            return  PPService.updateStatusIntoCloud(eventtype,classid,eventid,rider.CompID,riderno,ddlDrStatus,txtDRError,txtDRExtraPenaltyStr,chkScratchedstr,ddlDrTest,ddlClassNo,judege.Id,DrMovements,
                    db.getAllResultsByCompetitor(rider.CompID,judege.Id,classid),
                    db.getSignatureByCompetitor(rider.CompID,judege.Id),
                    db.getAllLineByCompetitor(rider.CompID, judege.Id));
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }
            BaseModel bm = (BaseModel) result;

            // ErrorCode 1 counts as success and records the upload, which the back button later
            // checks.
            if (bm.ErrorCode == 1) {
                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                db.insertUploaded(classid, rider.CompID, judege.Id);
                Toast toast = Toast.makeText(mMainActivity, bm.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT);
                toast.show();

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);

            }

        }
    }

    class PushMovements  extends AsyncTask<Void, Void, Object> {
        private int classidglobal=0;
        private int compIDglobal=0;
        private int Posgloabal=0;
        private String riderName = "";
        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            riderName = txtRider.getText().toString();
            // gettotalpercentage runs on the UI thread here and reads the database.
            String mesage = "Send Scores  for " + riderName + " with Total %: " + gettotalpercentage();
            try {
                SpannableStringBuilder biggerText = new SpannableStringBuilder(mesage);
                // The whole message is enlarged by 1.35; if building the span fails, the plain
                // text is shown instead.
                biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, mesage.length(), 0);
                Toast toast = Toast.makeText(mMainActivity, biggerText, Toast.LENGTH_LONG);
                toast.show();
            }catch (Exception e){
                Toast toast = Toast.makeText(mMainActivity, mesage, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource  db = new ResultsDataSource (mMainActivity);
             classidglobal=classid;
             compIDglobal=rider.CompID;
             Posgloabal=judege.Id;
            // Sends the snapshot with results, signature, lines, device identifiers, penalties and
            // time penalty.
            return  PPService.pushScoretoJudges( eventtype,classid,eventid,rider.CompID,riderno,ddlDrStatus,txtDRError,txtDRExtraPenaltyStr,chkScratchedstr,ddlDrTest,ddlClassNo,judege.Id,DrMovements,
                    db.getAllResultsByCompetitor(rider.CompID,judege.Id,classid),
                    db.getSignatureByCompetitor(rider.CompID,judege.Id),
                    db.getAllLineByCompetitor(rider.CompID, judege.Id),uuiddevice,tokendevice,db.getAllResultsByCompetitorPenalty(rider.CompID,judege.Id,classid),db.getPenaltyTimeArtistic(rider.CompID,classid));
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }
            BaseModel bm = (BaseModel) result;
            // ErrorCode 1 counts as success; any other code shows the server's message.
            if (bm.ErrorCode == 1) {
                Toast toast = Toast.makeText(mMainActivity, bm.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }

        }
    }

    class SendOutTestsFroAllRides extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Void... params) {

            // Sent after a successful class signature; the result is ignored.
            return PPService.sendOutTestForAllRiders(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

    class LoadHTMLThread extends AsyncTask<Object, Void, Object> {

        /**
         * Shows the progress dialog, waits 600 ms in the background, then loads the HTML string
         * passed as the first parameter, which must be a String.
         */
        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.GENERATE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Object... params) {

            try {
                Thread.sleep(600);
            } catch (Exception e) {
            }

            return params[0] ;
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            String strHTML = (String) result;
            webViewHtml.loadData(strHTML, "text/html; charset=utf-8", "utf-8");
        }
    }

    class SubmitClassJudgeSignature extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(String... args) {
            // Arguments: the signature text, then its drawing points.
            String Signature = args[0];
            String Points = args[1];
            return PPService.updateJudgeSignatureClass(classid, judege.Id, Signature, Points);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            BaseModel bm = (BaseModel) result;
            // On success the server's message is shown and the tests are sent out to all
            // competitors.
            if (bm.ErrorCode == 1) {

                String contentTitle = mMainview.getResources().getString(R.string.app_name);
                InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                        contentTitle,
                        bm.ErrorMessage,
                        mMainActivity.getString(R.string.dialog_btn_ok),
                        null);
                dlg.show();
                new SendOutTestsFroAllRides().execute();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }
    class SubmitClassLock extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Void... args) {

            return PPService.updateClassLocked(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            // A null result means no usable reply, shown as a network error.
            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            BaseModel bm = (BaseModel) result;
            if (bm.ErrorCode == 1) {
                ResultsDataSource resultsDB = new ResultsDataSource(mMainActivity);
                // Marking the class locked locally makes isEdit return false from now on, except
                // for the user role that overrides it.
                resultsDB.updateOneClass(classid,1);
                String contentTitle = mMainview.getResources().getString(R.string.app_name);
                InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                        contentTitle,
                        bm.ErrorMessage,
                        mMainActivity.getString(R.string.dialog_btn_ok),
                        null);
                dlg.show();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }

    class SubmitMovements extends AsyncTask<Void, Void, Object> {

        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String riderName = "";

        @Override
        protected void onPreExecute() {

            mMainActivity.requesType = RequestType.SUBMIT;
            riderName = txtRider.getText().toString();
            // Event type 72 totals are points, so no percent sign.
            String percentage = "%";
            if(eventtype.equals("72")){
                percentage = "";
            }
            String message = "Uploading  for " + riderName + " with Total " + percentage + ": "
                    + gettotalpercentage();
            try {
                SpannableStringBuilder str = new SpannableStringBuilder(
                        message);
                str.setSpan(new RelativeSizeSpan(1.35f), 0, message.length(),
                        0);
                Toast.makeText(mMainActivity, str, Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {

                Toast.makeText(mMainActivity, message,
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected Object doInBackground(Void... arg0) {
            ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
            // Ids captured here so the upload record matches this upload even if another
            // competitor is opened meanwhile.
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;

            // Reads the snapshot fields and sends them with results, signature, lines, device
            // identifiers, penalties, time penalty and jump result.
            return PPService.updateScoreIntoCloud(eventtype, classid, eventid,
                    rider.CompID, riderno, ddlDrStatus, txtDRError,
                    txtDRExtraPenaltyStr, chkScratchedstr, ddlDrTest,
                    ddlClassNo, judege.Id, DrMovements,
                    datasource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid),
                    datasource.getSignatureByCompetitor(rider.CompID, judege.Id),
                    datasource
                            .getAllLineByCompetitor(rider.CompID, judege.Id), uuiddevice, tokendevice,
                    datasource.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid),
                    datasource.getPenaltyTimeArtistic(rider.CompID, classid),
                    datasource.getOneJumpResult(rider.CompID, classid, judege.Id));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();

            } else {
                BaseModel model = (BaseModel) result;
                // ErrorCode 1 records the upload with the captured ids; any other code shows the
                // server's message.
                if (model.ErrorCode == 1) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    datasource.insertUploaded(classidglobal, compIDglobal, Posgloabal);

                    Toast.makeText(mMainActivity,  model.ErrorMessage + " for "
                            + riderName, Toast.LENGTH_SHORT).show();


                } else {
                    mMainActivity.showErrorMessage("Error", model.ErrorMessage);
                }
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
        protected Object doInBackground(Void... arg0) {
            return PPService.getMovementByDressageTest(DRTestID);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            // The list is only cleared when a reply arrives, so a failed request keeps the old
            // movements.
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                movements.clear();

                MovementsModel databean = (MovementsModel) result;
                if (databean.data.size() > 0) {
                    movements.addAll(databean.data);
                } else {
                    mMainActivity.showErrorMessage("Error",
                            databean.ErrorMessage);


                }
            }
        }
    }

    /**
     * Sends every link the scoring page follows to handleUri. The deprecated overload serves older
     * Android versions, the request overload Lollipop and later.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return handleUri(Uri.parse(url));
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }
    // Dispatches the page's action links by host; every URL is consumed here
    private boolean handleUri(final Uri uri) {
        // Links without a host are consumed and ignored.
        String uristring = uri.getHost();
        if (uristring == null) {
            return true;
        }

        // Hosts are matched by substring in this order, so "score" is tested before the others.
        // Score and note links both open the movement panel.
        if (uristring.contains("score")) {
            processNote(uri);
        } else if (uristring.contains("note")) {
            processNote(uri);
        } else if (uristring.contains("signature")) {
            processSignature(uri);
        } else if (uristring.contains("collective")) {
            processCollective(uri);
        } else if (uristring.contains("timepenalty")) {
            processTimePenalty(uri);
        } else if (uristring.contains("penaltiesfaults")) {
            processPenaltiesFault(uri);
        } else if (uristring.contains("showjumpings")) {
            processPenaltiesFaultJumping();
        } else if (uristring.contains("pushtests")) {
            processPushjudges(uri);
        } else if (uristring.contains("conesdriving")) {
            processconesdriving();
        }
            // Always returns true, so the WebView never loads these links itself.
            return true;
        }
    }

}

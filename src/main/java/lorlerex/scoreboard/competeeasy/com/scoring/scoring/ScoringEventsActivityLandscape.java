package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SettingsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;

/*
 * Landscape scoring events screen. Sets up the controls, the keypad, the status spinner
 * and the error/penalty text fields, and shows the tour guide.
 */
public class ScoringEventsActivityLandscape extends BaseContentLayout {

    //region UI
    private View mMainview;

    private RelativeLayout btnKeyboard0, btnKeyboard1, btnKeyboard2, btnKeyboard3, btnKeyboard4, btnKeyboard5, btnKeyboard6, btnKeyboard7, btnKeyboard8, btnKeyboard9,
        btnKeyboardP;

    private LinearLayout secondScreenPage2Right;

    private RelativeLayout btnKeyboardDelete;

    private RelativeLayout btnKeyboardSearch;

    private Button btnSettings;

    private LinearLayout firstScreenPage;

    private LinearLayout keyboardnewone;

    private LinearLayout secondScreenPage;

    private TextView lblScoreLabelNumber;

    private LinearLayout btnBackScreen;

    private RelativeLayout bottompanel;

    private EditText txtBodyNoSearch;

    private LinearLayout controlpanel;

    private WebView webViewHtml;

    private Button btnSearch;

    private LinearLayout btnPreview;

    private LinearLayout btnSubmit;

    private LinearLayout btnHistory;

    private Button btnHistoryFirst;

    private Button btnNumberText;

    private Boolean IsWESTERN = false;

    private TextView txtDRTest, txtDRTestFirst, txtJudge, txtBodyNo, txtRider, txtHorse;
    private EditText txtErrors;
    private CheckBox chkElimStatusInfo, chkWithdrawnStatusInfo, chkRetiredStatusInfo;
    private TextView txtInfoOtherPenalty;
    private TextView txtInfoStatus;
    private TextView txtMenuInput;
    private TextView txtInfoErrors;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private TourGuide mTourGuideHandler;
    private RelativeLayout popupmenu;
    private LinearLayout popupmenu2;
    private LinearLayout popupmenu3;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;

    private LinearLayout btnBackScreenSecond;
    private Spinner spinner;
    //endregion

    //region Variables
    private JudgeModel judege = new JudgeModel();
    private RiderModel rider = new RiderModel();
    private List<MovementModel> movements = new LinkedList<>();

    private String ddlDrStatus = "";
    private String txtDRError = "";
    private Boolean chkScratchedstr = false;
    private String ddlDrTest = "";
    private String ddlClassNo = "";

    private boolean isSigned = false;
    private String tokendevice = "";
    private String uuiddevice = "";
    private int classid = 0;
    private int eventid = 0;

    private String riderno = "";
    private String eventtype = "";
    private String DRTestID = "";
    private String DRCoeffs = "";
    private String classNo = "";
    private String DrMovements = "";
    int globalCollective = 0;
    int fistmovement = 0;
    private int baseScore = 0;
    double maxPoint74 = 0.0;
    private int CurrentMovementID = 0;
    private String txtDRExtraPenaltyStr = "";
    //endregion

    public ScoringEventsActivityLandscape(Context paramMainActivity) {
        super(paramMainActivity);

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

        secondScreenPage2Right = (LinearLayout) mMainview.findViewById(R.id.secondScreenPage2Right);

        btnKeyboardDelete = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboardDelete);

        btnKeyboardSearch = (RelativeLayout) this.mMainView.findViewById(R.id.btnKeyboardSearch);

        btnSettings = (Button) mMainview.findViewById(R.id.btnSettings);

        // The keypad buttons and btnSettings must already be looked up before this call, because
        // their listeners are attached here. txtBodyNoSearch is read only when a key is clicked,
        // so it may be looked up later.
        setKeyboardEnvents();

        firstScreenPage = (LinearLayout) this.mMainView.findViewById(R.id.firstScreenPage);
        keyboardnewone = (LinearLayout) this.mMainView.findViewById(R.id.keyboardnewone);
        secondScreenPage = (LinearLayout) this.mMainView.findViewById(R.id.secondScreenPage);

        lblScoreLabelNumber = (TextView) mMainview.findViewById(R.id.lblScoreLabelNumber);
        btnBackScreen = (LinearLayout) this.mMainView.findViewById(R.id.btnBackScreen);
        bottompanel = (RelativeLayout) this.mMainView.findViewById(R.id.bottompanel);
        txtBodyNoSearch = (EditText) this.mMainView.findViewById(R.id.txtBodyNoSearch);
        controlpanel = (LinearLayout) this.mMainView.findViewById(R.id.controlpanel);
        bottompanel = (RelativeLayout) this.mMainView.findViewById(R.id.bottompanel);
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

        // Centres the typed value in the errors field, and the same is done for the extra penalty
        // field on the next line.
        txtErrors.setGravity(Gravity.CENTER);
        txtDRExtraPenalty.setGravity(Gravity.CENTER);

        popupmenu = (RelativeLayout) mMainview.findViewById(R.id.popupmenu);
        popupmenu2 = (LinearLayout) mMainview.findViewById(R.id.popupmenu2);
        popupmenu3 = (LinearLayout) mMainview.findViewById(R.id.popupmenu3);

        RelativeLayout popupmenu4 = (RelativeLayout) mMainview.findViewById(R.id.popupmenu4);
        popupmenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Tapping the dimmed area around an open popup closes it and consumes the touch.
                // When the popup is hidden, the touch is passed on.
                if (popupmenu.getVisibility() == View.VISIBLE) {
                    popupmenu.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // These inner panels consume every touch, so a tap inside the popup content never reaches
        // the outer popup and never closes it.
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

        txtErrorsNew = (EditText) this.mMainView.findViewById(R.id.txtErrorsNew);
        txtDRExtraPenaltyNew = (EditText) this.mMainView.findViewById(R.id.txtDRExtraPenaltyNew);
        // The second pair of error and penalty fields is centred the same way as the first pair.
        txtErrorsNew.setGravity(Gravity.CENTER);
        txtDRExtraPenaltyNew.setGravity(Gravity.CENTER);

        // Unlike the other views, the spinner is found through this layout's own findViewById.
        spinner = (Spinner) findViewById(R.id.spinner);
        // The order of this list is the spinner position: 0 is the "Status" placeholder, 1 is
        // Elim, 2 is W/drwn and 3 is Retired.
        List<String> list = new ArrayList<String>();
        list.add("Status");
        list.add("Elim");
        list.add("W/drwn");
        list.add("Retired");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mMainActivity,
            R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        // Passing false selects the placeholder without animation. Any item-selected event this
        // causes is filtered out by isClickOnSpinner.
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");

        WebSettings webSettings = webViewHtml.getSettings();
        // To allow file:/// Access to read local files
        webSettings.setAllowFileAccess(true);
        // To allow content provider access
        webSettings.setAllowContentAccess (true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webViewHtml.setWebViewClient (new MyWebViewClient ());
        setEventsOnControls();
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
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down as usual.
                isClickOnSpinner = true;
                return false;
            }
        });
        // Saving the error, penalty and status fields has to come before submitting the status, so
        // the submit step sees the new selection.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onItemSelected also fires when the adapter is set or the selection is changed in
                // code, so saving waits until the user has touched the spinner. Once the flag is
                // set it stays set in this class, so every later selection change is saved and
                // submitted.
                if (!isClickOnSpinner)
                    return;

                saveMetaDataErrorPenaltyStatusScreate();
                submitStatusScratched();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the spinner loses its selection, the flag is set so that the next selection
                // is handled as a user action.
                isClickOnSpinner = true;
            }
        });
        this.txtErrors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This flag is shared with the extra penalty field, so a touch on either field
                // turns on saving for both watchers.
                isClickOnTextField = true;
                return false;
            }
        });

        // The extra penalty field starts disabled. Its watcher below still saves changes made
        // after a user touch.
        txtDRExtraPenalty.setEnabled(false);
        this.txtDRExtraPenalty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isClickOnTextField = true;
                return false;
            }
        });

        // Each keystroke in the errors field saves the metadata again, once the user has touched a
        // text field.
        txtErrors.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Without a prior touch on one of the two fields, any text change (for example
                // text set in code) is ignored and nothing is saved.
                if (!isClickOnTextField)
                    return;

                saveMetaDataErrorPenaltyStatusScreate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtDRExtraPenalty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
     * Both flags start false. While they are false, changes made in code during setup do not
     * trigger a save.
     */
    private boolean isClickOnSpinner = false;
    private boolean isClickOnTextField = false;

    //Settings
    private void setKeyboardEnvents() {
        // The settings dialog is opened with id 1. All its callbacks are left empty, so closing
        // the dialog changes nothing on this screen.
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

        // The P key inserts a letter into the bridle number field, just like the digit keys.
        this.btnKeyboardP.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                insertText("P");
            }
        });

        this.btnKeyboardDelete.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                Editable editable = txtBodyNoSearch.getText();
                int cursorStartPosition = txtBodyNoSearch.getSelectionStart();
                if(editable != null && cursorStartPosition > 0)
                {
                    // Removes the single character before the cursor. With the cursor at position
                    // 0 or no text, nothing is deleted.
                    editable.delete(cursorStartPosition - 1,cursorStartPosition);
                }
            }
        });

        this.btnKeyboardSearch.setOnClickListener(new View.OnClickListener () {
            public void onClick(View v) {
                // Blank or whitespace-only input opens the rider list. Otherwise the trimmed text
                // is passed on as the bridle number.
                if (txtBodyNoSearch.getText().toString().trim().length() == 0) {//Open popup riders
                    doShowRidersDialog();
                } else {//Search by the entered number
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });
    }

    /**
     * Inserts the key at the cursor and moves the cursor past it when there is room. For example,
     * with text "12" and the cursor at 1, pressing 5 gives "152" with the cursor at 2.
     */
    private void insertText(String key){
        Editable editable = txtBodyNoSearch.getText();
        int cursorStartPosition = txtBodyNoSearch.getSelectionStart();
        editable.insert(cursorStartPosition, key);

        // After the insert, the length is always greater than the old cursor position, so the
        // cursor advances by one.
        if(cursorStartPosition < txtBodyNoSearch.length())
            txtBodyNoSearch.setSelection(cursorStartPosition + 1);
    }

    /**
     * Shows three tips one after another: the search field at 0.5 s, the list button at 3 s, the
     * letters button at 5 s. The last tip is cleared at 7 s.
     */
    private void setTourGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
                // Each step clears the tip that the step before it created. This depends on the
                // delays staying in ascending order, because mTourGuideHandler is null until the
                // first step has run.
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

        // The final step only removes the last tip, so no overlay is left covering the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTourGuideHandler.cleanUp();
            }
        }, 7000);
    }

}

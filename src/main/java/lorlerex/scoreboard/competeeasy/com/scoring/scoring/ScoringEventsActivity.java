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

public class ScoringEventsActivity extends BaseContentLayout {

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
     * Defaults to false. Text watchers ignore changes until an input field is first touched.
     */
    private boolean isClickOnTextField;
    /**
     * Stays false until the spinner is first touched. It is never reset here, so after the first
     * touch every later selection is treated as user input.
     */
    private boolean isClickOnSpinner = false;
    private int classid = 0;
    private int eventid = 0;
    private String riderno = "";
    private String eventtype = "";
    private String DRTestID = "";
    private String DRCoeffs = "";
    private String classNo = "";
    private JudgeModel judege = new JudgeModel();
    private RiderModel rider = new RiderModel();
    private List<MovementModel> movements = new LinkedList<>();
    private String DrMovements = "";
    private String tokendevice = "";
    private String uuiddevice = "";
    private Boolean IsWESTERN = false;
    private boolean isSigned = false;
    /**
     * Counters and limits used by the scoring logic. They start at zero for each new instance.
     */
    int globalCollective = 0;
    int fistmovement = 0;
    private int baseScore = 0;
    double maxPoint74 = 0.0;
    private CheckBox chkScratched;
    private Boolean chkScratchedstr = false;
    private CheckBox chkElimStatusInfo;
    private CheckBox chkWithdrawnStatusInfo;
    private CheckBox chkRetiredStatusInfo;
    private RelativeLayout bottompanel;
    private LinearLayout controlpanel;
    private EditText txtBodyNoSearch;
    private TextView txtDRTest;
    private TextView txtDRTestFirst;
    private String ddlDrTest = "";
    private String ddlClassNo = "";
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
        // Centres the error and penalty values inside their boxes.
        txtErrors.setGravity(Gravity.CENTER);
        txtDRExtraPenalty.setGravity(Gravity.CENTER);

        popupmenu = (RelativeLayout) mMainview.findViewById(R.id.popupmenu);
        popupmenu2 = (LinearLayout) mMainview.findViewById(R.id.popupmenu2);
        popupmenu3 = (LinearLayout) mMainview.findViewById(R.id.popupmenu3);
        final RelativeLayout popupmenu4 = (RelativeLayout) mMainview.findViewById(R.id.popupmenu4);
        // A tap on the dimmed popup background closes the popup and consumes the event. When the
        // popup is already hidden the touch passes through.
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

        txtErrorsNew = (EditText) mMainView.findViewById(R.id.txtErrorsNew);
        txtDRExtraPenaltyNew = (EditText) mMainView.findViewById(R.id.txtDRExtraPenaltyNew);

        txtErrorsNew.setGravity(Gravity.CENTER);
        txtDRExtraPenaltyNew.setGravity(Gravity.CENTER);

        // The status choices shown to the user. Selecting any item other than through a touch is
        // ignored by the listener below.
        spinner = (Spinner) findViewById(R.id.spinner);
        List<String> categories = new ArrayList<>();
        categories.add("Status");
        categories.add("Elim");
        categories.add("W/drwn");
        categories.add("Retired");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mMainActivity, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        // Index 0 is the "Status" placeholder. Passing false selects it without animation, and the
        // listener is not armed yet, so nothing is submitted here.
        spinner.setSelection(0, false);


        // Matches the spinner placeholder, so the info panel and the spinner start in the same
        // state.
        txtInfoStatus.setText("Status");

        // The preview page loads local files and content and runs scripts, so file access, content
        // access and JavaScript are all enabled. UTF-8 is set as the default encoding so rider and
        // horse names render correctly.
        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webViewHtml.setWebViewClient(new MyWebViewClient());
        // Runs after every view above is looked up and the WebView is configured, so the handlers
        // it attaches find initialised fields.
        setEventsOnControls();

        // A click on the scratched box applies the scratch straight away, with no confirmation
        // step.
        chkScratched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doScratched();
            }
        });

        // Marks that the user touched the spinner, which arms the selection listener. It returns
        // false so the spinner still opens normally.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isClickOnSpinner = true;
                return false;
            }
        });

        // Only a selection that follows a real touch saves and submits the status. The
        // programmatic setSelection at start-up, and any other selection made from code, is
        // ignored because isClickOnSpinner is still false.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (!isClickOnSpinner) return;

                // Saves the errors, penalty and status first, then submits the scratched status,
                // so the submit sends the values just saved.
                saveMetaDataErrorPenaltyStatusScreate();
                submitStatusScratched();
            }

            // Arms the flag even without a touch, so the next selection is treated as user input.
            public void onNothingSelected(AdapterView<?> arg0) {
                isClickOnSpinner = true;
            }
        });

        // Returning false lets the EditText still take focus and place the cursor after the flag
        // is set.
        txtErrors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isClickOnTextField = true;
                return false;
            }
        });

        // The extra-penalty field starts disabled. Its watcher still guards on isClickOnTextField
        // in case text is changed from code.
        txtDRExtraPenalty.setEnabled(false);

        txtDRExtraPenalty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isClickOnTextField = true;
                return false;
            }
        });

        // Saves only after the user has touched an input field. Text set from code before any
        // touch does not trigger a save.
        txtErrors.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Fires on every keystroke, so each character typed causes a save.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!isClickOnTextField) return;
                saveMetaDataErrorPenaltyStatusScreate();
            }

        });

        // Same guard as txtErrors. Both fields share one flag, so touching either one arms saving
        // for both.
        txtDRExtraPenalty.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!isClickOnTextField) return;
                saveMetaDataErrorPenaltyStatusScreate();
            }

        });
    }


    /**
     * Binds the settings button and the on-screen keypad that edits txtBodyNoSearch. The buttons
     * must already be looked up before this runs, otherwise setOnClickListener is called on null.
     */
    private void setKeyboardEnvents() {
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsInfoDialog settingsInfoDialog = new SettingsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string
                        .dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel));

                // The settings dialog handles its own buttons. Every callback here is deliberately
                // a no-op.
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

        // P is allowed as a character in bridle numbers, alongside the digits.
        btnKeyboardP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("P");
            }
        });

        // Works like backspace: it removes the single character before the cursor. With the cursor
        // at 0 there is nothing before it, so it returns without changes.
        btnKeyboardDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editble = txtBodyNoSearch.getText();
                int start = txtBodyNoSearch.getSelectionStart();
                if (editble == null || start <= 0) {
                    return;
                }
                // For example, with text "123" and the cursor at 2, this deletes index 1, leaving
                // "13".
                editble.delete(start - 1, start);
            }
        });

        // Whitespace-only input counts as empty. It opens the rider list instead of searching. Any
        // other input is trimmed before the search.
        btnKeyboardSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((txtBodyNoSearch.getText().toString().trim()).length() == 0) {
                    doShowRidersDialog();
                } else {
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });
    }

    /**
     * Inserts at the cursor rather than appending, so the keypad edits in place.
     */
    private void insertText(String str) {
        Editable editble = txtBodyNoSearch.getText();
        int start = txtBodyNoSearch.getSelectionStart();
        editble.insert(start, str);
        // Moves the cursor past the inserted character so the next key press lands after it. For
        // example, with "12" and the cursor at 1, typing 5 gives "152" with the cursor at 2.
        if (start < txtBodyNoSearch.length())
            txtBodyNoSearch.setSelection(start + 1);
    }

    /**
     * Runs a timed walkthrough on the main looper: the first hint at 500 ms, then one every 2 s or
     * so, and teardown at 7000 ms. Each later step calls cleanUp on the handler set by the step
     * before it, so the delays must stay in rising order.
     */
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
                // Removes the bridle-number hint before the next one is shown. Without this, two
                // overlays would stack.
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
                // Tears down the competitor-list hint before pointing at the letters button.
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
                // Last step. It only clears the final hint, so no overlay is left after the
                // walkthrough.
                mTourGuideHandler.cleanUp();
            }
        }, 7000);
    }

}

/*
 * Runs a non-cancelable Android dialog where one movement of one competitor is scored: a score, an
 * error count from 0 to 3 and a note that is either drawn or typed, with status, penalty and
 * navigation actions reported to an InfoDialogListener. The constructor counts the non-empty HTML
 * strings to pick one of six layouts. It renders those strings into temporary files shown in
 * WebViews, and uses ResultsDataSource data and encrypted preferences to decide which controls
 * appear and whether editing is allowed. The main score buttons and the young-horse integer and
 * tenth buttons share currentPoint, currentPointScore and currentPointDecimal, which
 * displayOnControls keeps in step. The caller reads score, errors and note back through the public
 * getters when a callback fires.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * Everything, including the database reads that decide what is visible, happens in the
 * constructor. A caller constructs the dialog, registers a listener and shows it. OK, cancel, next
 * and back notify the listener before dismissing, so the getters still reflect the live views
 * during those callbacks.
 */
public class ScoreAndNoteInfoDialog extends Dialog {
    
    /**
     * Used for resources, every ResultsDataSource, the encrypted preferences, the input method
     * service and the temporary HTML files; it is assigned before initView because initView
     * already needs it.
     */
    private Context mContext = null;
    private RelativeLayout parentdrawinglayout, parenterrorpanel;
    private CheckBox chkElimStatusInfo, chkWithdrawnStatusInfo, chkRetiredStatusInfo;
    private TextView txtInfoStatus;

    /**
     * Opaque request code passed back unchanged to onClickOkButton, onClickCancelButton,
     * onClickNextButton and onClickBackButton.
     */
    private int mCode;
    private Button mOK = null;
    private Button mCancel = null;
    private Button mClear = null;
    private Button mClearScore = null;
    private boolean mIsError = true;

    private LinearLayout errorspanel;
    private TextView txtErrors;

    /**
     * Optional; every handler checks for null, so with no listener the dismissing handlers still
     * close the dialog but nothing is reported.
     */
    private InfoDialogListener mListener;
    private RelativeLayout popupmenu;
    private LinearLayout popupmenu2;
    private LinearLayout popupmenu3;
    /**
     * Alternative score panels; exactly one is made visible at the end of initView, depending on
     * whether getClassIsYoungHorse returns 1 for the class.
     */
    private View notenormal_panel, noteyounghorse_panel;
    private LinearLayout btnextrapenaltynew;

    private LinearLayout drawingPanel = null;
    private LinearLayout btnlistviewdialog ;
    private SketchSheetViewNote viewDrawing = null;
    private Button btnErase = null;
    /**
     * Stored note handed to the SketchSheetViewNote when it is built and, in keyboard mode, parsed
     * by displayKeyboardText to refill the text box; it must be set before initView runs.
     */
    private String pointsNote = "";

    private Button btnBackMovement = null;
    private Button btnDraw, btnKeyboard;
    /**
     * webViewHtml always shows the first HTML block plus the status line; webViewHtml2 is only
     * loaded when IsMode is 3, that is when both HTML strings are non-empty.
     */
    private WebView webViewHtml, webViewHtml2;
    private Button btnPenalty;

    private TextView txtMenuInput;
    /**
     * Typed note used instead of the drawing when keyboard input is active; its text and line
     * count feed getNote, getPoints and getGlobalHeight.
     */
    private EditText txtKeyboardMode;

    /**
     * Error indicators kept as a prefix: n errors means the first n buttons are selected, such as
     * 1, 1+2 or 1+2+3.
     */
    private Button btnError1,  btnError2,  btnError3;


    /**
     * Order matters in this body. currentError, DrStatusMode, pointsNote, ClassID1 and IsMode must
     * be set before initView, which reads them to select error buttons, query class metadata,
     * build the drawing view and choose the layout. CompID1, DRMovementID1 and Pos1 are only read
     * by click handlers and isEdit, so assigning them after initView is enough. The field
     * initializers at the end of the class run right after super(context), before this body.
     */
    public ScoreAndNoteInfoDialog(Context context, int code, String title, String msg, String okMsg, String cancelMsg,String note,
                                  double fscore, String is_corrent_edited, int iErrorscore, String drmode, String drstatusINFO, int CompetitorID,int DRMovementID, int Position, int ClassID, String htmpinfo, String htmpinfo2,String sJudgesName,String sRider){
        super(context);
        // The back key and outside taps cannot close the dialog, so it only closes through the
        // handlers that call dismiss.
        setCancelable(false);
        mContext = context;
        mCode = code;
        currentError = iErrorscore;
        DrStatusMode = drmode;
        pointsNote = note;
        ClassID1 = ClassID;
        // IsMode counts the HTML blocks to show. An empty htmpinfo gives 1 whatever htmpinfo2
        // holds; a non-empty htmpinfo with an empty htmpinfo2 gives 2; both non-empty gives 3. A
        // null string here would throw on length().
        IsMode = 3;
        if (htmpinfo.length() == 0) {
            IsMode = 1;
        }
        else if (htmpinfo2.length() == 0) {
            IsMode = 2;
        }
        // Builds the views and wires every listener; setOKButton, setCancelButton and setScore
        // below dereference views and young-horse buttons found there, so they must follow it.
        initView();

        setOKButton(okMsg);
        setCancelButton(cancelMsg);
        // Selects the matching button in both score panels; an fscore of -1 leaves every score
        // button unselected.
        setScore(fscore);

        CompID1 = CompetitorID;
        DRMovementID1 = DRMovementID;
        Pos1 = Position;


        // A label such as "No. 1" becomes "1"; getNumberOrder returns it and the parse below uses
        // it to decide on the back button.
        numberorder = is_corrent_edited.replace("No. ","").trim();

        String head="<!DOCTYPE html><html>" + "<head>";

        String mystr = head + "<meta charset=\"utf-8\">\n";
        mystr = mystr + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        mystr = mystr +  "<style type=\"text/css\">\n" + "        .innertable{\n" + "            border: 2px solid black;\n" + "        }";
        mystr = mystr + "    </style>";
        mystr = mystr + "</head>";
        mystr = mystr + "<body style=\"margin: 0px; background-color: #dedede; font-size: 20px; color: black\">";
        //add text
        mystr += "<div style=\"color: white\">" + htmpinfo + "</div>\n";
        // The 10px spacer is only inserted when there is text above it, so an empty first block
        // puts the status line at the very top.
        if (htmpinfo.length() > 0) mystr += "<div style=\"height: 10px; clear: both;\"></div>\n";

        // drstatusINFO goes in as raw HTML, in a larger red line after the first block.
        mystr += "<div style=\"font-size: 23px; ; clear: both; color: #fe1200;\">" + drstatusINFO + "</div>\n";

        mystr = mystr + "</body>";
        mystr = mystr + "</html>";

        // Common.createTempFile returns the path that is then loaded; the same file name is passed
        // on every construction.
        String fnewfile  = Common.createTempFile(mContext, "movementsdialog.html", mystr);
        webViewHtml.loadUrl("file://" + fnewfile);
        // After loading, scrolling to the content height brings the end of the page, where the
        // status line sits, into view when the page is taller than the WebView.
        webViewHtml.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                 view.scrollTo(0,  view.getContentHeight());
            }
        });



        // Only mode 3 fills the second WebView; its CSS gives html and body full height so an
        // .innertable inside htmpinfo2 can stretch to the view's height.
        if (IsMode == 3) {
            String head2 = "<!DOCTYPE html><html>" + "<head>";
            String mystr2 = head2 + "<meta charset=\"utf-8\">\n";
            mystr2 = mystr2 + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
            mystr2 = mystr2 + "<style type=\"text/css\">\n" + "        .innertable{\n" + "            border: 2px solid black;\n" + "            height: 100%;\n" + "        }";
            mystr2 = mystr2 + "html {\n" + "   margin: 0px;\n" + "   height: 100%;\n" + "   width: 100%;\n" + "}\n" + "\n" + "body {\n" + "   margin: 0px;\n" + "   min-height: 100%;\n" + "   width: 100%;\n" + "}";
            mystr2 = mystr2 + "    </style>";
            mystr2 = mystr2 + "</head>";
            mystr2 = mystr2 + "<body style=\"margin: 0px; background-color: #dedede; font-size: 20px; color: white; height: 100%\">";
            mystr2 = mystr2 + htmpinfo2;
            mystr2 = mystr2 + "</body>";
            mystr2 = mystr2 + "</html>";
            String fnewfile2 = Common.createTempFile(mContext, "movementsdialog2.html", mystr2);
            webViewHtml2.loadUrl("file://" + fnewfile2);
        }
        // Order 1 hides the back button. A number order that is not an integer makes
        // Integer.valueOf throw, and the empty catch leaves the button as the layout set it.
        try {
            int aNO = Integer.valueOf(numberorder);
            if (aNO == 1) {
                btnBackMovement.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception ex) {

        }

        // When isEdit returns false, OK, back and next are hidden, leaving cancel and the menu
        // entries that dismiss as ways to close the dialog.
        if (!isEdit()) {
            btnBackMovement.setVisibility(View.INVISIBLE);
            mOK.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }
        txtJudge.setText(sJudgesName);
        if (sJudgesName.length() == 0) {
            txtJudge.setVisibility(View.GONE);
        }
        else {
            txtJudge.setVisibility(View.GONE);
        }

        txtRiderHorseName.setText(sRider);
        if (sRider.length() == 0) {
            txtRiderHorseName.setVisibility(View.GONE);
        }
        else {
            txtRiderHorseName.setVisibility(View.GONE);
        }

        // The stored input preference here only sets the menu label and Common.isInputStylus.
        // initView has already chosen the drawing or keyboard panel from the value
        // Common.isInputStylus held before this point. A missing key defaults to stylus (true),
        // and a failure creating the encrypted preferences leaves both label and flag unchanged.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            boolean bi = sharedPreferences.getBoolean("input_stylus_keyboard", true);
            if (bi == true) {
                txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.drawlabel) + ")");
                Common.isInputStylus = true;
            }
            else {
                txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.keyboardlabel) + ")");
                Common.isInputStylus = false;
            }
        }
        catch (Exception ex) {

        }
        // The label first follows the drmode argument: only the exact strings "Elim", "W/drwn" and
        // "Retired" are recognised, and anything else, including "", shows plain "Status".
        txtInfoStatus = findViewById(R.id.txtInfoStatus);
        if (DrStatusMode.equals("Elim")) {
            txtInfoStatus.setText("Status (Elim)");
        }
        else if (DrStatusMode.equals("W/drwn")) {
            txtInfoStatus.setText("Status (W/drwn)");
        }
        else if (DrStatusMode.equals("Retired")) {
            txtInfoStatus.setText("Status (Retired)");
        }
        else {
            txtInfoStatus.setText("Status");
        }

        // A stored rider record for this class and competitor overrides the label set from drmode,
        // so the database value wins over the argument; only the first row is consulted.
        ResultsDataSource source = new ResultsDataSource(mContext);
        RidersModel ridermodel = source.getOfflineRiderByCompertitorIDByOne(ClassID1, CompID1);
        if (ridermodel.data.size() > 0) {
            RiderModel mod = ridermodel.data.get(0);
            if (mod.DRStatus.equals("Elim")) {
                txtInfoStatus.setText("Status (Elim)");
            }
            else if (mod.DRStatus.equals("W/drwn")) {
                txtInfoStatus.setText("Status (W/drwn)");
            }
            else if (mod.DRStatus.equals("Retired")) {
                txtInfoStatus.setText("Status (Retired)");
            }
            else {
                txtInfoStatus.setText("Status");
            }

        }
        // Must run after txtInfoStatus holds its final text, because the checkbox states are
        // derived from that text.
        setSetStatusforAllButtons();

    }

    /**
     * Registers the receiver of all button callbacks; a second call replaces the earlier listener.
     */
    public void setInfoDialogListener(InfoDialogListener lis) {
        mListener = lis;
    }

    /**
     * Inflates the layout, looks up every view, applies class-specific visibility and relabelling
     * from ResultsDataSource metadata, and attaches the click and touch handlers. Every id looked
     * up here must exist in each of the six layouts, since most lookups are dereferenced at once.
     */
    private void initView() {
        
        // The no-title feature has to be requested before setContentView, which is why window
        // setup comes first; the transparent background and the cleared dim flag leave the screen
        // behind the dialog undimmed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // setting layout
        if (Common.isRightHandUsing) {
            // Common.isRightHandUsing picks the right or left layout family, and IsMode picks
            // first, last or third within it; an IsMode outside 1 to 3 falls back to the third
            // layout.
            if(IsMode == 3) {
                setContentView(R.layout.info_dialog_note_score_third);
            }
            else if(IsMode == 2) {
                setContentView(R.layout.info_dialog_note_score_last);
            }
            else if(IsMode == 1) {
                setContentView(R.layout.info_dialog_note_score_first);
            }
            else {
                setContentView(R.layout.info_dialog_note_score_third);
            }
        }
        else {
            if(IsMode == 3) {
                setContentView(R.layout.info_dialog_note_score_left_third);
            }
            else if(IsMode == 2) {
                setContentView(R.layout.info_dialog_note_score_left_last);
            }
            else if(IsMode == 1) {
                setContentView(R.layout.info_dialog_note_score_left_first);
            }
            else {
                setContentView(R.layout.info_dialog_note_score_left_third);
            }
        }

        // popupmenu is the main menu, popupmenu2 the status submenu toggled by btnstatusnew, and
        // popupmenu3 the input submenu toggled by btnInputMenu.
        popupmenu = (RelativeLayout)findViewById(R.id.popupmenu);
        popupmenu2 = findViewById(R.id.popupmenu2);
        popupmenu3 = findViewById(R.id.popupmenu3);
        errorspanel = findViewById(R.id.errorspanel);
        txtErrors = findViewById(R.id.txtErrors);

        chkElimStatusInfo= findViewById(R.id.chkElimStatusInfo);
        chkWithdrawnStatusInfo= findViewById(R.id.chkWithdrawnStatusInfo);
        chkRetiredStatusInfo= findViewById(R.id.chkRetiredStatusInfo);

        parentdrawinglayout = findViewById(R.id.parentdrawinglayout);
        parenterrorpanel = findViewById(R.id.parenterrorpanel);

        // The status checkboxes only display the state set by setSetStatusforAllButtons; status
        // changes go through btnElimStatus, btnWithdrawnStatus and btnRetiredStatus.
        chkElimStatusInfo.setClickable(false);
        chkWithdrawnStatusInfo.setClickable(false);
        chkRetiredStatusInfo.setClickable(false);

        txtMenuInput =   findViewById(R.id.txtMenuInput);

        // The main menu starts hidden; doShowMenu opens it.
        popupmenu.setVisibility(View.GONE);

        txtInfoOtherPenalty =  (TextView)findViewById(R.id.txtInfoOtherPenalty);

        txtInfoErrors =  (TextView)findViewById(R.id.txtInfoErrors);
        notenormal_panel =  (View)findViewById(R.id.notenormal_panel);
        noteyounghorse_panel =  (View)findViewById(R.id.noteyounghorse_panel);
        btnextrapenaltynew = findViewById(R.id.btnextrapenaltynew);

        RelativeLayout popupmenu4 = findViewById(R.id.popupmenu4);

        // A touch that reaches the open menu's own view closes it and consumes the event; while
        // the menu is hidden the touch is passed on.
        popupmenu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(popupmenu.getVisibility() == View.VISIBLE) {
                    popupmenu.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        // popupmenu4 and both submenus consume every touch that reaches them, so those touches are
        // not handed on to other touch handling.
        popupmenu4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });
        popupmenu2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });

        popupmenu3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });

        // callOnClick runs btnBackMovement's listener directly, so this entry reports
        // onClickBackButton and dismisses even when the constructor has made btnBackMovement
        // invisible.
        findViewById(R.id.btnbacknew).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               popupmenu.setVisibility(View.GONE);
               btnBackMovement.callOnClick();
           }
        });

        // The preview, scratched, upload and scored entries dismiss first and then send the fixed
        // codes 0, 11, 1 and 2 through onPreviewButtonCommand; the listener interprets the codes.
        findViewById(R.id.btnpreviewnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(0);
                }
            }
        });
        findViewById(R.id.chkScratched).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(11);
                }
            }
        });
        findViewById(R.id.btnuploadnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(1);
                }
            }
        });

        findViewById(R.id.btnscorednew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(2);
                }
            }
        });

        // Toggles the status submenu open or closed without touching the main menu or the input
        // submenu.
        findViewById(R.id.btnstatusnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupmenu2.getVisibility() == View.VISIBLE) {
                    popupmenu2.setVisibility(View.GONE);
                }
                else{
                    popupmenu2.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.btnInputMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupmenu3.getVisibility() == View.VISIBLE) {
                    popupmenu3.setVisibility(View.GONE);
                }
                else{
                    popupmenu3.setVisibility(View.VISIBLE);
                }
            }
        });

        // btnBloodseen, btnLamensee and btnAlertCJudge close only the menu, leaving the dialog
        // open, and send codes 4, 5 and 6.
        findViewById(R.id.btnBloodseen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(4);
                }
            }
        });

        findViewById(R.id.btnLamensee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(5);
                }
            }
        });

        findViewById(R.id.btnAlertCJudge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(6);
                }
            }
        });

        findViewById(R.id.btnstatusnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupmenu2.getVisibility() == View.VISIBLE) {
                    popupmenu2.setVisibility(View.GONE);
                }
                else{
                    popupmenu2.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.btnInputMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupmenu3.getVisibility() == View.VISIBLE) {
                    popupmenu3.setVisibility(View.GONE);
                }
                else{
                    popupmenu3.setVisibility(View.VISIBLE);
                }
            }
        });

        // Code 7 is sent by this entry and also by any status entry whose checkbox is already
        // checked, so tapping the current status clears it instead of setting it again.
        findViewById(R.id.btnClearStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onPreviewButtonCommand(7);
                }
            }
        });
        // For example, with txtInfoStatus reading "Status (Elim)", chkElimStatusInfo is checked
        // and this sends 7; otherwise it sends 8. The withdrawn and retired entries follow the
        // same rule with 9 and 10.
        findViewById(R.id.btnElimStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    if (chkElimStatusInfo.isChecked() == true) mListener.onPreviewButtonCommand(7);
                    else
                        mListener.onPreviewButtonCommand(8);
                }
            }
        });
        findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    if (chkWithdrawnStatusInfo.isChecked() == true) mListener.onPreviewButtonCommand(7);
                        else
                            mListener.onPreviewButtonCommand(9);
                }
            }
        });
        findViewById(R.id.btnRetiredStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    if (chkRetiredStatusInfo.isChecked() == true) mListener.onPreviewButtonCommand(7);
                    else
                        mListener.onPreviewButtonCommand(10);
                }
            }
        });

        // Both input entries save the choice and switch the visible note editor through
        // setKeyboardsetting.
        findViewById(R.id.btnStylusInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setKeyboardsetting(true);
            }
        });
        findViewById(R.id.btnKeyboardInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setKeyboardsetting(false);
            }
        });

        // The cancel button reports through onClickCancelButton with the same code as OK.
        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickCancelButton(mCode);
                }
                ScoreAndNoteInfoDialog.this.dismiss();
            }
        });

        // OK reports before dismissing, so the listener can still read the score, errors and note
        // from the live views during onClickOkButton.
        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickOkButton(mCode);
                }
                ScoreAndNoteInfoDialog.this.dismiss();
            }
        });

        findViewById(R.id.bodyPanelDialog);
        btnErase = findViewById(R.id.btnErase);
        btnlistviewdialog = findViewById(R.id.btnlistviewdialog1);

        btnDraw = findViewById(R.id.btnDraw);
        btnKeyboard = findViewById(R.id.btnKeyboard);
        txtKeyboardMode = findViewById(R.id.txtKeyboardMode);
        txtJudge = findViewById(R.id.txtJudge);
        txtRiderHorseName = findViewById(R.id.txtRiderHorseName);


        webViewHtml = findViewById(R.id.webViewHtmlMovement);
        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webViewHtml2 = findViewById(R.id.webViewHtmlMovement2);
        WebSettings webSettings2 = webViewHtml2.getSettings();
        webSettings2.setAllowFileAccess(true);
        webSettings2.setAllowContentAccess(true);
        webSettings2.setDefaultTextEncodingName("utf-8");

        btnPenalty = findViewById(R.id.btnPenalty);
        
        // mOK starts visible; the constructor hides it later when isEdit returns false.
        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mOK.setVisibility(View.VISIBLE);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
        mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
        mClearScore = (Button) findViewById(R.id.info_dlg_clear_score_btn);
        btnNext = (Button)findViewById(R.id.btnNext);
        
        btnError1 = (Button)findViewById(R.id.btnError1);
        btnError2 = (Button)findViewById(R.id.btnError2);
        btnError3 = (Button)findViewById(R.id.btnError3);

        // Restores the error count passed to the constructor as a prefix of selected buttons; any
        // value other than 1, 2 or 3 leaves all three unselected.
        if (currentError == 1) {
            btnError1.setSelected(true);
            btnError2.setSelected(false);
            btnError3.setSelected(false);
        }
        if (currentError == 2) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(false);
        }

        if (currentError == 3) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(true);
        }

        ResultsDataSource ds = new ResultsDataSource(mContext);
        // When the class's course error setting is 2, the third error button is removed, so the
        // handlers can reach at most two errors.
        double errorcourse = ds.getClassMetaCourseErrors(ClassID1);
        if (errorcourse == 2) {
            btnError3.setVisibility(View.GONE);
        }
        // For classes flagged by getClassMetaJumpingEquitation, the error panel is hidden, its
        // label is changed and the penalty button is hidden.
        boolean jumpmode = ds.getClassMetaJumpingEquitation(ClassID1);
        if (jumpmode) {
            errorspanel.setVisibility(View.INVISIBLE);
            txtErrors.setText("Disobedience: ");
            btnPenalty.setVisibility(View.INVISIBLE);
        }
        // For classes flagged by getClassMetaLorleRex, the penalty button gets a different label.
        boolean workmode = ds.getClassMetaLorleRex(ClassID1);
        if (workmode) {
            btnPenalty.setText("Caller");
            btnPenalty.setVisibility(View.INVISIBLE);
        }
        // btnPenalty stays hidden from here on; its listener is still reached through
        // btnextrapenaltynew's callOnClick.
        btnPenalty.setVisibility(View.INVISIBLE);
        btnextrapenaltynew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                btnPenalty.callOnClick();
            }
        });
        // Clear acts on whichever editor is active, judged by btnDraw's selected state: drawing
        // notes are wiped, otherwise the typed text is emptied. Score and errors are untouched.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnDraw.isSelected() == true) {
                    viewDrawing.clearAllNotes();
                }
                else {
                    txtKeyboardMode.setText("");
                }
            }
        });
        // Opens or closes the main menu and refreshes its error and penalty summaries.
        btnlistviewdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShowMenu();
            }
        });

        drawingPanel = findViewById(R.id.drawingPanel);
        
        btnBackMovement = (Button)findViewById(R.id.btnBackMovement);
        
        btn0 = (Button)findViewById(R.id.btn0);
        btn1 = (Button)findViewById(R.id.btn1);
        btn15 = (Button)findViewById(R.id.btn15);
        btn2 = (Button)findViewById(R.id.btn2);
        btn25 = (Button)findViewById(R.id.btn25);
        btn3 = (Button)findViewById(R.id.btn3);
        btn35 = (Button)findViewById(R.id.btn35);
        btn4 = (Button)findViewById(R.id.btn4);
        btn45 = (Button)findViewById(R.id.btn45);
        btn5 = (Button)findViewById(R.id.btn5);
        btn55 = (Button)findViewById(R.id.btn55);
        btn6 = (Button)findViewById(R.id.btn6);
        btn65 = (Button)findViewById(R.id.btn65);
        btn7 = (Button)findViewById(R.id.btn7);
        btn75 = (Button)findViewById(R.id.btn75);
        btn8 = (Button)findViewById(R.id.btn8);
        btn85 = (Button)findViewById(R.id.btn85);
        btn9 = (Button)findViewById(R.id.btn9);
        btn95 = (Button)findViewById(R.id.btn95);
        btn10 = (Button)findViewById(R.id.btn10);

        // Class metadata is fetched once for the event-type rules below; BaseScoreCard is the
        // offset added to the score labels.
        JudgesModel classData = ds.getClassMeta(ClassID1);
        int scoreCard = classData.BaseScoreCard;
        String eventTypeR = classData.EventType;
        // Event type "75" hides the error panel and the penalty button.
        if (eventTypeR.equals("75")) {
            errorspanel.setVisibility(View.INVISIBLE);
            btnPenalty.setVisibility(View.INVISIBLE);
        }

        // Event type "72" hides the drawing and error panels and the 1.5, 2.5 and 3.5 buttons,
        // then offsets the remaining labels. For example, label "4" with BaseScoreCard 5 becomes
        // 9.0f, printed "9.0" and trimmed to "9", while "4.5" becomes "9.5". Only the text
        // changes: each click handler below passes its own fixed value to setScore. A label that
        // Float.valueOf cannot parse throws here.
        if (eventTypeR.equals("72")) {
            // shift every button label by the class base score card
            parentdrawinglayout.setVisibility(View.GONE);
            parenterrorpanel.setVisibility(View.GONE);
            btn15.setVisibility(View.INVISIBLE);
            btn25.setVisibility(View.INVISIBLE);
            btn35.setVisibility(View.INVISIBLE);
            String a1 = btn0.getText().toString();
            float fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn0.setText(a1);

            a1 = btn1.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn1.setText(a1);

            a1 = btn2.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn2.setText(a1);

            a1 = btn3.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn3.setText(a1);

            a1 = btn4.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn4.setText(a1);

            a1 = btn45.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn45.setText(a1);

            a1 = btn5.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn5.setText(a1);

            a1 = btn55.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn55.setText(a1);

            a1 = btn6.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn6.setText(a1);

            a1 = btn65.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn65.setText(a1);

            a1 = btn7.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn7.setText(a1);

            a1 = btn75.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn75.setText(a1);

            a1 = btn8.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn8.setText(a1);

            a1 = btn85.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn85.setText(a1);

            a1 = btn9.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn9.setText(a1);

            a1 = btn95.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn95.setText(a1);

            a1 = btn10.getText().toString();
            fa1 = Float.valueOf(a1);
            fa1 = fa1 + scoreCard;
            a1 = String.valueOf(fa1).replace(".0","");
            btn10.setText(a1);

        }

        // Each main score button toggles. Tapping the selected one clears the score to -1, and
        // tapping another sets its value. setScore calls displayOnControls, which clears every
        // score button and reselects the one matching the new value, so at most one stays
        // selected; the following setSelected repeats that choice.
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn0.isSelected() == true) {
                    setScore(-1);
                    btn0.setSelected(false);
                }
                else {
                    setScore(0);
                    btn0.setSelected(true);
                }
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn1.isSelected() == true) {
                    setScore(-1);
                    btn1.setSelected(false);
                }
                else {
                    setScore(1);
                    btn1.setSelected(true);
                }
            }
        });
        // Half-point values are passed as doubles that displayOnControls compares with ==; every
        // .5 value is exactly representable in binary, so the match holds.
        btn15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn15.isSelected() == true) {
                    setScore(-1);
                    btn15.setSelected(false);
                }
                else {
                    setScore(1.5);
                    btn15.setSelected(true);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn2.isSelected() == true) {
                    setScore(-1);
                    btn2.setSelected(false);
                }
                else {
                    setScore(2);
                    btn2.setSelected(true);
                }
            }
        });
        btn25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn25.isSelected() == true) {
                    setScore(-1);
                    btn25.setSelected(false);
                }
                else {
                    setScore(2.5);
                    btn25.setSelected(true);
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn3.isSelected() == true) {
                    setScore(-1);
                    btn3.setSelected(false);
                }
                else {
                    setScore(3);
                    btn3.setSelected(true);
                }
            }
        });
        btn35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn35.isSelected() == true) {
                    setScore(-1);
                    btn35.setSelected(false);
                }
                else {
                    setScore(3.5);
                    btn35.setSelected(true);
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn4.isSelected() == true) {
                    setScore(-1);
                    btn4.setSelected(false);
                }
                else {
                    setScore(4);
                    btn4.setSelected(true);
                }
            }
        });
        btn45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn45.isSelected() == true) {
                    setScore(-1);
                    btn45.setSelected(false);
                }
                else {
                    setScore(4.5);
                    btn45.setSelected(true);
                }
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn5.isSelected() == true) {
                    setScore(-1);
                    btn5.setSelected(false);
                }
                else {
                    setScore(5);
                    btn5.setSelected(true);
                }
            }
        });
        btn55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn55.isSelected() == true) {
                    setScore(-1);
                    btn55.setSelected(false);
                }
                else {
                    setScore(5.5);
                    btn55.setSelected(true);
                }
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn6.isSelected() == true) {
                    setScore(-1);
                    btn6.setSelected(false);
                }
                else {
                    setScore(6);
                    btn6.setSelected(true);
                }
            }
        });
        btn65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn65.isSelected() == true) {
                    setScore(-1);
                    btn65.setSelected(false);
                }
                else {
                    setScore(6.5);
                    btn65.setSelected(true);
                }
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn7.isSelected() == true) {
                    setScore(-1);
                    btn7.setSelected(false);
                }
                else {
                    setScore(7);
                    btn7.setSelected(true);
                }
            }
        });
        btn75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn75.isSelected() == true) {
                    setScore(-1);
                    btn75.setSelected(false);
                }
                else {
                    setScore(7.5);
                    btn75.setSelected(true);
                }
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn8.isSelected() == true) {
                    setScore(-1);
                    btn8.setSelected(false);
                }
                else {
                    setScore(8);
                    btn8.setSelected(true);
                }
            }
        });
        btn85.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn85.isSelected() == true) {
                    setScore(-1);
                    btn85.setSelected(false);
                }
                else {
                    setScore(8.5);
                    btn85.setSelected(true);
                }
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn9.isSelected() == true) {
                    setScore(-1);
                    btn9.setSelected(false);
                }
                else {
                    setScore(9);
                    btn9.setSelected(true);
                }
            }
        });
        btn95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn95.isSelected() == true) {
                    setScore(-1);
                    btn95.setSelected(false);
                }
                else {
                    setScore(9.5);
                    btn95.setSelected(true);
                }
            }
        });
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn10.isSelected() == true) {
                    setScore(-1);
                    btn10.setSelected(false);
                }
                else {
                    setScore(10);
                    btn10.setSelected(true);
                }
            }
        });
        // The clear-score button starts hidden; its handler resets score and errors together
        // through resetScore.
        mClearScore.setVisibility(View.INVISIBLE);

        mClearScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetScore();
            }
        });

        // The drawing view is built from the stored note in both input modes and only hidden in
        // keyboard mode, so the clear and erase handlers, which dereference viewDrawing, work in
        // either mode.
        viewDrawing = new SketchSheetViewNote(mContext, pointsNote);
        drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Picks the starting editor from Common.isInputStylus as it stands now. In keyboard mode
        // the stored note is parsed back into text and focused, and the soft keyboard is requested
        // with SHOW_IMPLICIT.
        if (Common.isInputStylus == false) {
            btnDraw.setSelected(false);
            btnKeyboard.setSelected(true);
            viewDrawing.setVisibility(View.GONE);
            txtKeyboardMode.setVisibility(View.VISIBLE);
            displayKeyboardText(pointsNote);
            txtKeyboardMode.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            btnDraw.setSelected(true);
            btnKeyboard.setSelected(false);
            viewDrawing.setVisibility(View.VISIBLE);
            txtKeyboardMode.setVisibility(View.GONE);
        }

        // The draw and keyboard toggles are hidden, but their selected state still records the
        // active editor and is what getNote, getPoints, the size getters and the clear handler
        // test.
        btnDraw.setVisibility(View.INVISIBLE);
        btnKeyboard.setVisibility(View.INVISIBLE);

        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDraw.setSelected(true);
                btnKeyboard.setSelected(false);
                viewDrawing.setVisibility(View.VISIBLE);
                txtKeyboardMode.setVisibility(View.GONE);
            }
        });
        btnKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDraw.setSelected(false);
                btnKeyboard.setSelected(true);
                viewDrawing.setVisibility(View.GONE);
                txtKeyboardMode.setVisibility(View.VISIBLE);
            }
        });


        // Next and back notify the listener with mCode before dismissing, as OK does.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onClickNextButton(mCode);
                }
                ScoreAndNoteInfoDialog.this.dismiss();
            }
        });
        btnBackMovement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onClickBackButton(mCode);
                }
                ScoreAndNoteInfoDialog.this.dismiss();
            }
        });

        // Button 1 only switches between 0 and 1 errors, and only while buttons 2 and 3 are off;
        // at 2 or 3 errors a tap on it does nothing.
        btnError1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnError3.isSelected() == true) {
                    return;
                }
                if (btnError2.isSelected() == true) {
                    return;
                }
                if (btnError1.isSelected() == true) {
                    setError(0);
                    btnError1.setSelected(false);
                }
                else
                {
                    setError(1);
                    btnError1.setSelected(true);
                }
            }
        });
        // Button 2 switches between 1 and 2 errors, and needs button 1 on and button 3 off. For
        // example, at 2 errors a tap drops the count to 1.
        btnError2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnError1.isSelected() == false) {
                    return;
                }
                if (btnError3.isSelected() == true) {
                    return;
                }
                if (btnError2.isSelected() == true) {
                    setError(1);
                    btnError2.setSelected(false);
                }
                else
                {
                    setError(2);
                    btnError2.setSelected(true);
                }
            }
        });
        // Button 3 switches between 2 and 3 errors and needs both lower buttons on, so the count
        // can only rise or fall one step at a time.
        btnError3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnError1.isSelected() == false) {
                    return;
                }
                if (btnError2.isSelected() == false) {
                    return;
                }

                if (btnError3.isSelected() == true) {
                    setError(2);
                    btnError3.setSelected(false);
                }
                else
                {
                    setError(3);
                    btnError3.setSelected(true);
                }
            }
        });

        // Opens a PenaltyInfoDialog for this competitor, movement and position, prefilled with the
        // Points of the first stored penalty row, or "" when there is none.
        btnPenalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultsDataSource ds = new ResultsDataSource(mContext);
                List<ResultModel> lst = ds.getSinglePenalty(CompID1, DRMovementID1,Pos1);
                Boolean jumpingEquitation = ds.getClassMetaJumpingEquitation(ClassID1);
                Boolean lorleRex = ds.getClassMetaLorleRex(ClassID1);

                String s = "";
                if (lst.size() > 0) {
                    s = lst.get(0).Points;
                }
                // Request code 1 with empty title and message; the anonymous listener captures
                // mInfoDialog to read its results when OK is pressed there.
                PenaltyInfoDialog mInfoDialog = new PenaltyInfoDialog(mContext, 1, "", "", mContext.getString(R.string.dialog_btn_ok), mContext.getString(R.string.dialog_btn_cancel), s, jumpingEquitation,lorleRex );
                mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickOkButton(int value) {
                        // Note and points come from the penalty dialog, not from this dialog's
                        // editors.
                        String note = mInfoDialog.getNote();
                        String points = mInfoDialog.getPoints();
                        ResultsDataSource source = new ResultsDataSource(mContext);

                        boolean jumpmode = source.getClassMetaJumpingEquitation(ClassID1);
                        // The penalty amount is 2 by default, 4 for a jumping-equitation class and
                        // 5 for a LorleRex class. The LorleRex check comes second, so a class with
                        // both flags gets 5.
                        double aPenalty = 2;

                        if (jumpmode) {
                            aPenalty = 4;
                        }
                        boolean workmode = source.getClassMetaLorleRex(ClassID1);
                        if (workmode) {
                            aPenalty = 5;
                        }
                        // A non-empty note inserts the penalty and writes note, score, points and
                        // drawing size into the result row. An empty note deletes the stored
                        // penalty, so clearing the note in the penalty dialog removes it.
                        if (note.length() > 0) {

                            source.insertPenalty(ClassID1, CompID1, DRMovementID1, Pos1, aPenalty, note );
                            source.updateDataNotePenalty(CompID1, DRMovementID1, Pos1, note);
                            source.updateDataScorePenalty(CompID1, DRMovementID1, Pos1, aPenalty);
                            source.updateDataPointsPenalty(CompID1, DRMovementID1, Pos1, points);
                            source.updateDataWidthHeightPenalty(CompID1, DRMovementID1, Pos1, mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                        }
                        else {
                            source.deleteOnPenalty(CompID1, DRMovementID1, Pos1);
                        }
                    }

                    @Override
                    public void saveErrorCourses(int course, int errorcode) {

                    }

                    @Override
                    public void onClickNextButton(int value) {

                    }

                    // Cancelling the penalty dialog changes nothing stored.
                    @Override
                    public void onClickCancelButton(int value) {

                    }

                    @Override
                    public void onClickBackButton(int value) {

                    }

                    @Override
                    public void onPreviewButtonCommand(int value) {

                    }
                });
                mInfoDialog.show();
            }
        });

        // Erase toggles the drawing view's mode: selected means DrawMode.ERASE, unselected
        // DrawMode.DRAW.
        btnErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnErase.isSelected() == false) {
                    btnErase.setSelected(true);
                    viewDrawing.modeDrawing = DrawMode.ERASE;
                }
                else {
                    btnErase.setSelected(false);
                    viewDrawing.modeDrawing = DrawMode.DRAW;
                }
            }
        });

        // Only one panel is visible, but both sets of score buttons stay wired and are kept in
        // step by displayOnControls.
        if (ds.getClassIsYoungHorse(ClassID1) == 1) {
            notenormal_panel.setVisibility(View.GONE);
            noteyounghorse_panel.setVisibility(View.VISIBLE);
        }
        else {
            notenormal_panel.setVisibility(View.VISIBLE);
            noteyounghorse_panel.setVisibility(View.GONE);
        }

        // Must come last and before any call to setScore or resetControls, because resetControls
        // dereferences the _Y buttons found here.
        setupyounhorseControls();
    }


    /**
     * Clears all three checkboxes first, so at most one ends up checked; contains is used on the
     * label, so "Status (W/drwn)" checks only the withdrawn box.
     */
    private void setSetStatusforAllButtons() {
        chkElimStatusInfo.setChecked(false);
        chkWithdrawnStatusInfo.setChecked(false);
        chkRetiredStatusInfo.setChecked(false);

        String sStatus = txtInfoStatus.getText().toString();
        if (sStatus.contains("Elim")) {
            chkElimStatusInfo.setChecked(true);
        }
        else if (sStatus.contains("W/drwn")) {
            chkWithdrawnStatusInfo.setChecked(true);
        }
        else if (sStatus.contains("Retired")) {
            chkRetiredStatusInfo.setChecked(true);
        }
    }

    /**
     * In the young-horse panel, whole-number buttons set the integer part through setScoreScore,
     * and each N5_Y button sets the tenth digit N through setScoreDecimal, so btn15_Y gives 1 and
     * btn95_Y gives 9. For example, btn7_Y then btn35_Y yields 7.3.
     */
    private void setupyounhorseControls() {
        btn0_Y = (Button)findViewById(R.id.btn0_Y);
        btn1_Y = (Button)findViewById(R.id.btn1_Y);
        btn15_Y = (Button)findViewById(R.id.btn15_Y);
        btn2_Y = (Button)findViewById(R.id.btn2_Y);
        btn25_Y = (Button)findViewById(R.id.btn25_Y);
        btn3_Y = (Button)findViewById(R.id.btn3_Y);
        btn35_Y = (Button)findViewById(R.id.btn35_Y);
        btn4_Y = (Button)findViewById(R.id.btn4_Y);
        btn45_Y = (Button)findViewById(R.id.btn45_Y);
        btn5_Y = (Button)findViewById(R.id.btn5_Y);
        btn55_Y = (Button)findViewById(R.id.btn55_Y);
        btn6_Y = (Button)findViewById(R.id.btn6_Y);
        btn65_Y = (Button)findViewById(R.id.btn65_Y);
        btn7_Y = (Button)findViewById(R.id.btn7_Y);
        btn75_Y = (Button)findViewById(R.id.btn75_Y);
        btn8_Y = (Button)findViewById(R.id.btn8_Y);
        btn85_Y = (Button)findViewById(R.id.btn85_Y);
        btn9_Y = (Button)findViewById(R.id.btn9_Y);
        btn95_Y = (Button)findViewById(R.id.btn95_Y);
        btn10_Y = (Button)findViewById(R.id.btn10_Y);

        // Deselecting an integer button clears the whole young-horse score to -1, decimal
        // included.
        btn0_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn0_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn0_Y.setSelected(false);
                }
                else {
                    setScoreScore(0);
                    btn0_Y.setSelected(true);
                }
            }
        });
        btn1_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn1_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn1_Y.setSelected(false);
                }
                else {
                    setScoreScore(1);
                    btn1_Y.setSelected(true);
                }
            }
        });
        // Deselecting a decimal button only sets the tenth back to 0 and keeps the integer part.
        // With no integer chosen, UpdateScore yields a negative value such as -1.1, which
        // displayOnControls treats as no score.
        btn15_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn15_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn15_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(1);
                    btn15_Y.setSelected(true);
                }
            }
        });
        btn2_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn2_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn2_Y.setSelected(false);
                }
                else {
                    setScoreScore(2);
                    btn2_Y.setSelected(true);
                }
            }
        });
        btn25_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn25_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn25_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(2);
                    btn25_Y.setSelected(true);
                }
            }
        });
        btn3_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn3_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn3_Y.setSelected(false);
                }
                else {
                    setScoreScore(3);
                    btn3_Y.setSelected(true);
                }
            }
        });
        btn35_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn35_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn35_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(3);
                    btn35_Y.setSelected(true);
                }
            }
        });
        btn4_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn4_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn4_Y.setSelected(false);
                }
                else {
                    setScoreScore(4);
                    btn4_Y.setSelected(true);
                }
            }
        });
        btn45_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn45_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn45_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(4);
                    btn45_Y.setSelected(true);
                }
            }
        });
        btn5_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn5_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn5_Y.setSelected(false);
                }
                else {
                    setScoreScore(5);
                    btn5_Y.setSelected(true);
                }
            }
        });
        btn55_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn55_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn55_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(5);
                    btn55_Y.setSelected(true);
                }
            }
        });
        btn6_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn6_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn6_Y.setSelected(false);
                }
                else {
                    setScoreScore(6);
                    btn6_Y.setSelected(true);
                }
            }
        });
        btn65_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn65_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn65_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(6);
                    btn65_Y.setSelected(true);
                }
            }
        });
        btn7_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn7_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn7_Y.setSelected(false);
                }
                else {
                    setScoreScore(7);
                    btn7_Y.setSelected(true);
                }
            }
        });
        btn75_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn75_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn75_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(7);
                    btn75_Y.setSelected(true);
                }
            }
        });
        btn8_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn8_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn8_Y.setSelected(false);
                }
                else {
                    setScoreScore(8);
                    btn8_Y.setSelected(true);
                }
            }
        });
        btn85_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn85_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn85_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(8);
                    btn85_Y.setSelected(true);
                }
            }
        });
        btn9_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn9_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn9_Y.setSelected(false);
                }
                else {
                    setScoreScore(9);
                    btn9_Y.setSelected(true);
                }
            }
        });
        btn95_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn95_Y.isSelected() == true) {
                    setScoreDecimal(0);
                    btn95_Y.setSelected(false);
                }
                else {
                    setScoreDecimal(9);
                    btn95_Y.setSelected(true);
                }
            }
        });
        btn10_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn10_Y.isSelected() == true) {
                    setScoreScore(-1);
                    btn10_Y.setSelected(false);
                }
                else {
                    setScoreScore(10);
                    btn10_Y.setSelected(true);
                }
            }
        });
    }

    /**
     * Sets the integer part. -1 clears everything: the decimal goes to 0, every score button is
     * deselected and currentPoint becomes -1. Any other value is recombined with the current
     * decimal, so 8 with decimal 5 gives 8.5, and both panels are redrawn.
     */
    public void setScoreScore(int score) {
        currentPointScore = score;
        if (currentPointScore == -1) {
            currentPointDecimal = 0;
            resetControls();
            currentPoint = currentPointScore;
        }
        else {
            UpdateScore();
            displayOnControls();
        }
    }

    /**
     * Sets the tenth digit and recombines it with the current integer part; 0 removes the
     * fraction, so 8.5 becomes 8.0.
     */
    public void setScoreDecimal(int decimal) {
        currentPointDecimal = decimal;
        UpdateScore();
        displayOnControls();
    }

    /**
     * Builds currentPoint by formatting "integer.decimal" and parsing it, so score 9 with decimal
     * 5 gives "9.5" and then 9.5. Negative integers become -1 and negative decimals 0; if parsing
     * fails, currentPoint falls back to -1.0.
     */
    private void UpdateScore() {
        int sc = currentPointScore;
        int decc = currentPointDecimal;
        if (sc < 0) sc = -1;
        if (decc < 0) decc = 0;
        String sWS = sc + "." + decc;
        sWS = sWS.trim();
        double d = -1.0;
        try {
            d = Double.valueOf(sWS);
        } catch (Exception ex) {

        }
        currentPoint = d;
    }
    /**
     * Toggles the main menu, and opening it closes both submenus. The summaries below are
     * re-queried on every call, including when the menu is being closed.
     */
    private void doShowMenu() {
        if(popupmenu.getVisibility() == View.VISIBLE) {
            popupmenu.setVisibility(View.GONE);
        }
        else{
            popupmenu.setVisibility(View.VISIBLE);
            popupmenu2.setVisibility(View.GONE);
            popupmenu3.setVisibility(View.GONE);

        }

        ResultsDataSource source = new ResultsDataSource(mContext);

        // An empty summary for this competitor, position and class leaves the plain "Errors"
        // label.
        String mystr = source.getAllErrorCouse(CompID1, Pos1, ClassID1);
        if (mystr.length() > 0) {
            txtInfoErrors.setText("Errors (" + mystr + ")");
        }
        else {
            txtInfoErrors.setText("Errors");
        }

        // The same rule applies to the penalty summary and the "Technical Fault" label.
        mystr = source.getAllIdPenaltiesStr(CompID1, Pos1, ClassID1);
        if (mystr.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + mystr + ")");
        }
        else {
            txtInfoOtherPenalty.setText("Technical Fault");
        }
    }

    /**
     * Sets the score directly and redraws both panels; -1 means no score and leaves every score
     * button unselected.
     */
    public void setScore(double fscore) {
        currentPoint = fscore;
        displayOnControls();
    }

    /**
     * The value last set through setScore, setScoreScore or setScoreDecimal; any negative value
     * means no score.
     */
    public double getCurrentScore() {
        return currentPoint;
    }
    /**
     * Error count, 0 to 3, as last set by the constructor, the error buttons or setError.
     */
    public int getCurrentErrors() {
        return currentError;
    }


    /**
     * Stores the count and redraws the error buttons as a prefix; values outside 1 to 3 leave all
     * three unselected.
     */
    public void setError(int iError) {
        currentError = iError;
        displayOnErrorControls();
    }

    /**
     * Clears all three and then selects the first currentError buttons; the int field is widened
     * to float for the comparisons, so 2 matches 2f.
     */
    private void displayOnErrorControls() {
        btnError1.setSelected(false);
        btnError2.setSelected(false);
        btnError3.setSelected(false);
        if (currentError == 1f) {
            btnError1.setSelected(true);
        }
        if (currentError == 2f) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
        }

        if (currentError == 3f) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(true);
        }
    }
    
    /**
     * Deselects every button in both score panels; callers reselect afterwards. It needs the _Y
     * buttons from setupyounhorseControls to be non-null.
     */
    private void resetControls() {
        btn0.setSelected(false);
        btn1.setSelected(false);
        btn15.setSelected(false);
        btn2.setSelected(false);
        btn25.setSelected(false);
        btn3.setSelected(false);
        btn35.setSelected(false);
        btn4.setSelected(false);
        btn45.setSelected(false);
        btn5.setSelected(false);
        btn55.setSelected(false);
        btn6.setSelected(false);
        btn65.setSelected(false);
        btn7.setSelected(false);
        btn75.setSelected(false);
        btn8.setSelected(false);
        btn85.setSelected(false);
        btn9.setSelected(false);
        btn95.setSelected(false);
        btn10.setSelected(false);

        btn0_Y.setSelected(false);
        btn1_Y.setSelected(false);
        btn15_Y.setSelected(false);
        btn2_Y.setSelected(false);
        btn25_Y.setSelected(false);
        btn3_Y.setSelected(false);
        btn35_Y.setSelected(false);
        btn4_Y.setSelected(false);
        btn45_Y.setSelected(false);
        btn5_Y.setSelected(false);
        btn55_Y.setSelected(false);
        btn6_Y.setSelected(false);
        btn65_Y.setSelected(false);
        btn7_Y.setSelected(false);
        btn75_Y.setSelected(false);
        btn8_Y.setSelected(false);
        btn85_Y.setSelected(false);
        btn9_Y.setSelected(false);
        btn95_Y.setSelected(false);
        btn10_Y.setSelected(false);
    }
    
    /**
     * Redraws both panels from currentPoint. The main panel is matched by exact equality against
     * its twenty button values, so a value such as 6.3 selects no main button, while the
     * young-horse panel still shows it split into integer and tenth.
     */
    private void displayOnControls() {
        resetControls();
        if (currentPoint == 0.0) {
            btn0.setSelected(true);
        }
        else if (currentPoint == 1.0) {
            btn1.setSelected(true);
        }
        else if (currentPoint == 1.5) {
            btn15.setSelected(true);
        }
        else if (currentPoint == 2.0) {
            btn2.setSelected(true);
        }
        else if (currentPoint == 2.5) {
            btn25.setSelected(true);
        }
        else if (currentPoint == 3.0) {
            btn3.setSelected(true);
        }
        else if (currentPoint == 3.5) {
            btn35.setSelected(true);
        }
        else if (currentPoint == 4.0) {
            btn4.setSelected(true);
        }
        else if (currentPoint == 4.5) {
            btn45.setSelected(true);
        }
        else if (currentPoint == 5.0) {
            btn5.setSelected(true);
        }
        else if (currentPoint == 5.5) {
            btn55.setSelected(true);
        }
        else if (currentPoint == 6.0) {
            btn6.setSelected(true);
        }
        else if (currentPoint == 6.5) {
            btn65.setSelected(true);
        }
        else if (currentPoint == 7.0) {
            btn7.setSelected(true);
        }
        else if (currentPoint == 7.5) {
            btn75.setSelected(true);
        }
        else if (currentPoint == 8.0) {
            btn8.setSelected(true);
        }
        else if (currentPoint == 8.5) {
            btn85.setSelected(true);
        }
        else if (currentPoint == 9.0) {
            btn9.setSelected(true);
        }
        else if (currentPoint == 9.5) {
            btn95.setSelected(true);
        }
        else if (currentPoint == 10.0) {
            btn10.setSelected(true);
        }

        //young horse
        if (currentPoint >= 0) {
            // Math.round(currentPoint * 10) gives a long, so 8.5 becomes 85; integer division
            // gives 8 and the remainder gives 5, and 10.0 gives 10 and 0. Rounding first makes a
            // product that lands a hair below a whole number still count as that number. The split
            // also rewrites currentPointScore and currentPointDecimal, so later digit taps start
            // from the displayed value.
            int sc = (int) (Math.round(currentPoint * 10) / 10);
            int decc = (int) (Math.round(currentPoint * 10) % 10);
            displayOnControlsScore(sc);
            displayOnControlsDecimal(decc);
            currentPointScore = sc;
            currentPointDecimal = decc;
        }
    }
    
    /**
     * Clears the score to -1, resets the young-horse parts and sets the errors to 0; the note is
     * not touched.
     */
    public void resetScore() {
        setScore(-1);
        currentPointScore = -1;
        currentPointDecimal = 0;
        setError(0);
    }

    /**
     * A null or empty msg hides the cancel button; otherwise only the text color is set, and the
     * label does not come from msg.
     */
    public void setCancelButton(String msg) {
        if(msg != null && !msg.equals("")) {
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
            else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
        } else {
            mCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the note in the active editor's format: SVG markup from the drawing view, or the
     * typed text wrapped in a 20px font element.
     */
    public String getNote() {
        if (btnDraw.isSelected() == true) return viewDrawing.makeSVGData();
        else return getSVGText();
    }

    /**
     * Returns point data: the drawing's points, or in keyboard mode the typed text inside a single
     * SVG text element, which is the format displayKeyboardText parses back.
     */
    public String getPoints() {
        if (btnDraw.isSelected() == true) return viewDrawing.getPoints();
        else return getSVGTextPoint();
    }

    /**
     * Typed "Good" gives <font style="font-size: 20px">Good</font>.
     */
    public String getSVGText() {
        String sCurrentText = txtKeyboardMode.getText().toString();
        return  "<font style=\"font-size: 20px\">" + sCurrentText + "</font>";
    }

    /**
     * Typed "Good" gives <svg><text x="0" y="20" fill="black">Good</text></svg>.
     */
    public String getSVGTextPoint() {
        String sCurrentText = txtKeyboardMode.getText().toString();
        int iWidth = sCurrentText.length() * 14;
        int iHeight = txtKeyboardMode.getLineCount() * 30;
        return  "<svg><text x=\"0\" y=\"20\" fill=\"black\">" + sCurrentText + "</text></svg>";
    }

    /**
     * Recovers typed text from a note in the getSVGTextPoint format by taking what lies between
     * the opening text tag and the first </text>. For example, <svg><text x="0" y="20"
     * fill="black">Good</text></svg> fills the box with "Good". A note without that exact tag, or
     * without a closing tag, leaves the box as it was.
     */
    private void displayKeyboardText(String txt) {
        String mystr = "<text x=\"0\" y=\"20\" fill=\"black\">";
        if (txt.contains(mystr)) {
            int startS =  txt.indexOf(mystr);
            int endS = txt.indexOf("</text>");
            String mysubtext = "";
            if (txt.contains("</text>")) {
                // skip past the opening text tag
                startS = startS + 32;
                // The 32 added above is the length of mystr, so the substring starts right after
                // the opening tag.
                mysubtext = txt.substring(startS, endS);
                txtKeyboardMode.setText(mysubtext);
            }
        }
    }

    /**
     * The movement number as text, with the "No. " prefix removed.
     */
    public String getNumberOrder() {
        return numberorder;
    }

    /**
     * In drawing mode this is the drawing view's recorded width; in keyboard mode it is a fixed
     * 500.
     */
    public String getGlobalWidth() {
        if (btnDraw.isSelected() == true) return String.valueOf(viewDrawing.globalWidht);
        else return String.valueOf(500);
    }

    /**
     * In keyboard mode the height is 30 per displayed line, so three lines give "90"; getLineCount
     * returns 0 before the EditText has been laid out.
     */
    public String getGlobalHeight() {
        if (btnDraw.isSelected() == true) return String.valueOf(viewDrawing.globalHeight);
        else return String.valueOf(txtKeyboardMode.getLineCount() * 30);
    }
    
    /**
     * Sets the OK label and black text on OK and the other action buttons; it must run after
     * initView, which finds those buttons.
     */
    public void setOKButton(String msg) {        
        mOK.setText(msg);
        if (mIsError) {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        }
        else {
            if (mCode == 408) mOK.setTextColor(Common.getColor(mContext, R.color.black));
            else mOK.setTextColor(Common.getColor(mContext, R.color.black));
        }
        mClear.setTextColor(Common.getColor(mContext, R.color.black));
        btnBackMovement.setTextColor(Common.getColor(mContext, R.color.black));
        btnPenalty.setTextColor(Common.getColor(mContext, R.color.black));
        mClearScore.setTextColor(Common.getColor(mContext, R.color.black));
        btnNext.setTextColor(Common.getColor(mContext, R.color.black));
    }
    
    /**
     * These fields are still initialised before the constructor body runs, so their defaults are
     * in place when initView reads them.
     */
    private TextView txtJudge, txtRiderHorseName;
    private Button btnNext;

    /**
     * Main-panel score buttons; the digits in each name match the value its handler passes, so
     * btn65 passes 6.5.
     */
    private Button btn0, btn1, btn15, btn2, btn25, btn3, btn35, btn4;
    private Button btn45, btn5, btn55, btn6, btn65, btn7, btn75,  btn8;
    private Button btn85, btn9, btn95, btn10;

    /**
     * Young-horse buttons: the plain numbers set the integer part, and the N5 names set the tenth
     * digit N.
     */
    private Button btn0_Y, btn1_Y, btn15_Y, btn2_Y, btn25_Y, btn3_Y, btn35_Y, btn4_Y;
    private Button btn45_Y, btn5_Y, btn55_Y, btn6_Y, btn65_Y, btn7_Y, btn75_Y,  btn8_Y;
    private Button btn85_Y, btn9_Y, btn95_Y, btn10_Y;

    /**
     * Current score returned by getCurrentScore; -1, or any negative value, means none.
     */
    private double currentPoint = -1;
    private int currentError = 0;
    private TextView txtInfoOtherPenalty;
    private TextView txtInfoErrors;
    /**
     * Integer and tenth parts of a young-horse score. UpdateScore combines them into currentPoint,
     * and displayOnControls rewrites them whenever currentPoint is non-negative.
     */
    private int currentPointScore = -1;
    private int currentPointDecimal = 0;
    /**
     * 1, 2 or 3 from the number of non-empty HTML strings, set by the constructor before initView
     * picks the layout.
     */
    private int IsMode = 0;
    /**
     * Keys for the database queries. ClassID1 is set before initView; the other three are set
     * after it, but before the dialog can be shown and clicked.
     */
    private int ClassID1;
    private int CompID1;
    private int DRMovementID1;
    private int Pos1;

    /**
     * Status passed in by the caller; an empty value is one of the conditions for locking edits in
     * isEdit.
     */
    private String DrStatusMode = "";
    private String numberorder = "";
    /**
     * Decides whether OK, next and back stay visible. Editing is locked when a signature exists,
     * the count of results with Score >= 0 equals the length of the class DRCoeffs string and no
     * status was passed. It is also locked when the class IsActive value is above 0. A stored
     * UserRole of 1 unlocks it. Any exception returns the value reached so far and skips the later
     * checks, the role check included.
     */
    private boolean isEdit() {
        boolean bgood = true;
        ResultsDataSource source = null;
        try {
            source = new ResultsDataSource(mContext);
            JudgesModel mj = source.getClassMeta(ClassID1);
            String coursesstr = "";
            // Without class data the string stays empty, so the count comparison only matches when
            // no result holds a score.
            if (mj.data.size() > 0) {
                coursesstr = mj.DRCoeffs;
            }

            int fl = coursesstr.length(); //movement course
            List<ResultModel> lstResults = source.getAllResultsByCompetitor(CompID1, Pos1, ClassID1);
            int curCourse = 0;
            // Counts the results that hold a score; negative scores are not counted. For example,
            // DRCoeffs of length 12 with 12 scored results, a signature and an empty drmode lock
            // editing unless the role is 1.
            for(int i=0;i<lstResults.size();i++) {
                if (lstResults.get(i).Score >= 0)
                    curCourse = curCourse + 1;
            }
            List<SignatureModel> alst = source.getSignatureByCompetitor(CompID1, Pos1);
            String aSign = "";
            if (alst.size() > 0) aSign = alst.get(0).Points;
            if (aSign.length() > 0 && curCourse == fl && curCourse >= 0 && DrStatusMode.length() == 0) {
                bgood = false;
            }
        }
        catch (Exception ex) {
            return bgood;
        }

        // source is non-null here, because the first block returns early if constructing it
        // throws.
        try {
            boolean bClosedClass = false;
            if (source.getOneClass(ClassID1).IsActive > 0) {
                bClosedClass = true;
            }
            if (bClosedClass) {
                bgood = false;
            }

        }
        catch (Exception ex) {
            return bgood;
        }
        //get role
        int iUserRole = 0;
        // The role is read from the same encrypted preference store as the input setting,
        // defaulting to 0 when the key is absent.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            iUserRole = sharedPreferences.getInt("UserRole", 0);
        }
        catch (Exception ex) {
            return bgood;
        }
        if (iUserRole == 1) {
            bgood = true;
        }
        return bgood;
    }

    /**
     * Saves the input choice with commit, which writes synchronously, then updates the menu label,
     * the shared Common.isInputStylus flag and the visible editor, and closes the main menu. If
     * the encrypted preferences cannot be opened, saving is skipped but the on-screen switch still
     * happens.
     */
    private void setKeyboardsetting(boolean isstylus) {
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("input_stylus_keyboard", isstylus);
            edit.commit();
        }
        catch (Exception ex) {
        }
        if (isstylus) {
            txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.drawlabel) + ")");
            Common.isInputStylus = true;
        }
        else {
            txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.keyboardlabel) + ")");
            Common.isInputStylus = false;
        }
        popupmenu.setVisibility(View.GONE);
        // Switching to drawing hides the soft keyboard using the text box's window token;
        // switching to keyboard focuses the text box and asks for the keyboard. Each editor is
        // only hidden, not cleared, so switching back shows its earlier content.
        if (isstylus == true) {
            btnDraw.setSelected(true);
            btnKeyboard.setSelected(false);
            viewDrawing.setVisibility(View.VISIBLE);
            txtKeyboardMode.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtKeyboardMode.getWindowToken(), 0);
        }
        else {
            btnDraw.setSelected(false);
            btnKeyboard.setSelected(true);
            viewDrawing.setVisibility(View.GONE);
            txtKeyboardMode.setVisibility(View.VISIBLE);
            txtKeyboardMode.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * Selects the young-horse integer button for 0 to 10, and any other value selects nothing;
     * callers clear the buttons first through resetControls.
     */
    private void displayOnControlsScore(int score) {
        if (score == 0) {
            btn0_Y.setSelected(true);
        }
        else if (score == 1) {
            btn1_Y.setSelected(true);
        }
        else if (score == 2) {
            btn2_Y.setSelected(true);
        }
        else if (score == 3) {
            btn3_Y.setSelected(true);
        }
        else if (score == 4) {
            btn4_Y.setSelected(true);
        }
        else if (score == 5) {
            btn5_Y.setSelected(true);
        }
        else if (score == 6) {
            btn6_Y.setSelected(true);
        }
        else if (score == 7) {
            btn7_Y.setSelected(true);
        }
        else if (score == 8) {
            btn8_Y.setSelected(true);
        }
        else if (score == 9) {
            btn9_Y.setSelected(true);
        }
        else if (score == 10) {
            btn10_Y.setSelected(true);
        }
    }

    /**
     * Selects the tenth-digit button for 1 to 9; 0 selects none, so a whole number shows only its
     * integer button.
     */
    private void displayOnControlsDecimal(int decimal) {
        if (decimal == 1) {
            btn15_Y.setSelected(true);
        }
        else if (decimal == 2) {
            btn25_Y.setSelected(true);
        }
        else if (decimal == 3) {
            btn35_Y.setSelected(true);
        }
        else if (decimal == 4) {
            btn45_Y.setSelected(true);
        }
        else if (decimal == 5) {
            btn55_Y.setSelected(true);
        }
        else if (decimal == 6) {
            btn65_Y.setSelected(true);
        }
        else if (decimal == 7) {
            btn75_Y.setSelected(true);
        }
        else if (decimal == 8) {
            btn85_Y.setSelected(true);
        }
        else if (decimal == 9) {
            btn95_Y.setSelected(true);
        }
    }
}

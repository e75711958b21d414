/*
 * Shows one competitor's collective marks next to a read-only preview of the whole test, and lets
 * the judge edit and submit them. LoadData stores the competitor, class and test context in
 * fields, decides whether editing is allowed, renders every movement into an HTML page loaded in
 * the WebView, and adds one CollectiveView per collective movement plus a shared note panel that
 * is either drawn or typed. Clicks inside the page navigate to pseudo URLs that MyWebViewClient
 * catches and sends to processNote, which opens a score dialog and writes to both the main and the
 * backup data source. OK and Next run saveNoteCollective and hand control back to the scoring
 * screen for the current orientation, while Submit checks the score count and signature before
 * posting through the base layout's request hooks. LoadData must run before the other methods,
 * because they all read CompID, Pos, classid, movements, currentError, canEdit and btnDraw.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.collectives;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.freestyle.ScoreAndNoteInfoDialogFreeStyle;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scores.CollectiveView;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * Every context field is overwritten by LoadData, so one instance can be reused for another
 * competitor or position without being rebuilt.
 */
public class CollectivePreviewEventsActivity extends BaseContentLayout {
    private View mMainview;
    /**
     * Error field text that is loaded from LoadData, recomputed by processErrorsTotalPelnaty as
     * empty, "2" or "6", saved locally and sent on submit.
     */
    String txtDRError = "";
    /**
     * Status text. An empty value means no status, and only then does Submit enforce the score
     * count and isEdit lock a complete sheet; processErrorsTotalPelnaty sets or clears "Elim".
     */
    String ddlDrStatus = "";
    /**
     * Scratched flag from LoadData, written back unchanged with the error and status fields and
     * sent on submit.
     */
    Boolean chkScratchedstr = false;
    /**
     * Total extra penalty as text, kept empty instead of "0" when nothing is stored.
     */
    String txtDRExtraPenaltyStr = "";
    String riderno = "";
    /**
     * Class, event and test context from LoadData; eventtype also chooses the free-style dialog
     * when it equals "74".
     */
    private int classid = 0;
    private int eventid = 0;
    private String eventtype = "";
    private String DRTestID = "";
    /**
     * Only the length of this string is used here: it is the number of scored movements Submit
     * requires and the count at which isEdit locks the sheet. The whole string is also sent on
     * submit.
     */
    private String DRCoeffs = "";
    private Button btnErase = null;
    private Button btnError1 = null;
    private Button btnError2 = null;
    private Button btnError3 = null;
    private Button mCancel = null, mOK = null, btnNext = null, mClear = null, mClearScore = null, btnCaller;
    /**
     * Holds both the sketch view and the typed note box; the input mode decides which of the two
     * is visible.
     */
    private LinearLayout drawingPanel = null;
    private SketchSheetViewNote viewDrawing = null;
    /**
     * Course error count from 0 to 3 for the shared note. The three error buttons show it
     * cumulatively, and saveNoteCollective stores it on the first collective only.
     */
    private int currentError = 0;
    /**
     * Compact score string built by Submit, one token per scored movement; for example scores 6.5,
     * 7 and 10 give "6+7*".
     */
    private String DrMovements = "";
    /**
     * Competitor id and rider position; together with classid they key every database read and
     * write in this class.
     */
    private int CompID = 0;
    private int Pos = 0;
    private String ClassNumber = "";
    /**
     * Stored data of the shared collective note, taken from the part before the separator in
     * Western mode; the sketch view starts from it, and in keyboard mode its text is parsed back
     * into the box.
     */
    private String pointsNote = "";
    /**
     * Device values read from the default preferences in LoadData and sent with the submit
     * request.
     */
    private String tokendevice = "", uuiddevice = "";
    /**
     * In Western mode each collective also keeps its own note and sizes, stored after the shared
     * value with "_scoreboard_" between them. btnDraw chooses a drawn (true) or typed (false)
     * shared note and is set in LoadData from Common.isInputStylus.
     */
    private Boolean IsWESTERN = false, btnDraw = true;
    /**
     * The whole test in display order, collectives included; a movement's list index plus one is
     * the number shown in the preview and passed as No.
     */
    private List<MovementModel> movements = new LinkedList<>();
    /**
     * Set by isEdit in LoadData; it hides the OK, Next and Clear buttons, controls whether preview
     * rows are clickable and changes what Back does.
     */
    boolean canEdit = false;
    private LinearLayout btnBackScreen;
    private WebView webViewHtml;
    private Button btnSubmit;
    /**
     * The two collective panels are toggled in pairs: each handler shows one and hides the other.
     */
    private LinearLayout collectivePanelDown, collectivePanelUp, bodyScores;
    private Button btnDownArrow;
    private Button btnUpArrow;
    private View bodyCollectivePanel;
    /**
     * Menu opened and closed by btnBackScreen; LoadData and every menu entry hide it again.
     */
    private LinearLayout popupmenu;
    private EditText txtKeyboardMode;

    /**
     * Looks up the views and wires every handler once. The handlers read the competitor fields
     * only when clicked, so those fields have to be filled by LoadData first.
     */
    public CollectivePreviewEventsActivity(Context context) {
        super(context);
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        webViewHtml = (WebView) mMainView.findViewById(R.id.webViewHtml);
        btnSubmit = (Button) mMainView.findViewById(R.id.btnSubmit);
        collectivePanelDown = (LinearLayout) mMainView.findViewById(R.id.collectivePanelDown);
        collectivePanelUp = (LinearLayout) mMainView.findViewById(R.id.collectivePanelUp);
        bodyScores = (LinearLayout) mMainView.findViewById(R.id.bodyScores);
        btnDownArrow = (Button) mMainView.findViewById(R.id.btnDownArrow);
        btnUpArrow = (Button) mMainView.findViewById(R.id.btnUpArrow);
        bodyCollectivePanel = (View) mMainView.findViewById(R.id.bodyCollectivePanel);
        btnCaller = (Button) mMainView.findViewById(R.id.btnCaller);
        btnErase = (Button) mMainView.findViewById(R.id.btnErase);
        popupmenu = (LinearLayout) mMainview.findViewById(R.id.popupmenu);
        mOK = (Button) mMainView.findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) mMainView.findViewById(R.id.info_dlg_cancel_btn);
        mClear = (Button) mMainView.findViewById(R.id.info_dlg_clear_btn);
        btnNext = (Button) mMainView.findViewById(R.id.btnNext);
        mClearScore = (Button) mMainView.findViewById(R.id.info_dlg_clear_score_btn);
        mClear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clears only the note that is currently visible, the sketch or the typed text;
                // nothing is stored until OK or Next.
                if(btnDraw)
                    viewDrawing.clearAllNotes();
                else
                    txtKeyboardMode.setText("");
            }
        });

        btnCaller.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The selected state before the click decides the action: a selected button
                // removes the caller penalty and an unselected one records it, and doCaller then
                // flips the selection.
                if(btnCaller.isSelected())
                    doCaller(true);
                else
                {
                    doCaller(false);
                }
            }
        });

        drawingPanel = (LinearLayout) mMainView.findViewById(R.id.drawingPanel);
        txtKeyboardMode = (EditText) mMainView.findViewById(R.id.txtKeyboardMode);
        btnError1 = (Button) mMainView.findViewById(R.id.btnError1);
        btnError2 = (Button) mMainView.findViewById(R.id.btnError2);
        btnError3 = (Button) mMainView.findViewById(R.id.btnError3);


        // JavaScript is needed because the preview's row handlers navigate to pseudo URLs, and
        // file access is needed because buildHTMLContent loads the page from a temporary file.
        WebSettings settingsweb = webViewHtml.getSettings();
        settingsweb.setAllowFileAccess(true);
        settingsweb.setAllowContentAccess(true);
        settingsweb.setJavaScriptEnabled(true);

        settingsweb.setDefaultTextEncodingName("utf-8");
        // All navigation from the page goes through this client, which opens dialogs instead of
        // loading pages.
        webViewHtml.setWebViewClient(new MyWebViewClient());
        settingsweb.setLoadWithOverviewMode(true);
        settingsweb.setSupportZoom(true);
        settingsweb.setBuiltInZoomControls(true);
        settingsweb.setUseWideViewPort(true);

        // Relies on the panel, arrow, menu and submit views found above.
        setEventsOnControls();

        btnNext.setTextColor(Common.getColor(mMainActivity, R.color.black));

        // Sets every CollectiveView back to no score and the error count to 0, on screen only.
        mClearScore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resetScore();
            }
        });

        // Leaves without saving the collective sheet. The matching scoring screen for the
        // orientation is selected and asked to recompute errors and penalties; the instanceof
        // check skips that call when another layout became active.
        mCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (Common.isPortrait) {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                    if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivity) {
                        ((ScoringEventsActivity) mMainActivity.mBaseContentLayout).processErrorsTotalPelnaty();
                    }
                } else {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                    if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                        ((ScoringEventsActivityLandscape) mMainActivity.mBaseContentLayout).processErrorsTotalPelnaty();
                    }
                }
            }
        });
        // Text colours are set before the handlers; it has no effect on behaviour.
        setOKButton();
        // OK saves the collectives and returns to the scoring screen without moving on.
        mOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                saveNoteCollective(false);
            }
        });
        // The three error buttons form a ladder: button 1 toggles only while 2 and 3 are clear,
        // button 2 only while 1 is set and 3 is clear, and button 3 only while 1 and 2 are set.
        // Unsetting a step drops to the count below it, so clearing button 2 at count 2 gives
        // count 1.
        btnError1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (btnError3.isSelected()) {
                    return;
                }
                if (btnError2.isSelected()) {
                    return;
                }

                // setError redraws all three buttons from the new count, so the setSelected call
                // after it repeats that state.
                if (btnError1.isSelected()) {
                    setError(0);
                    btnError1.setSelected(false);
                } else
                {
                    setError(1);
                    btnError1.setSelected(true);
                }
            }
        });
        btnError2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!btnError1.isSelected()) {
                    return;
                }
                if (btnError3.isSelected()) {
                    return;
                }

                if (btnError2.isSelected()) {
                    setError(1);
                    btnError2.setSelected(false);
                } else
                {
                    setError(2);
                    btnError2.setSelected(true);
                }
            }
        });
        btnError3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!btnError1.isSelected()) {
                    return;
                }
                if (!btnError2.isSelected()) {
                    return;
                }

                if (btnError3.isSelected()) {
                    setError(2);
                    btnError3.setSelected(false);
                } else {
                    setError(3);
                    btnError3.setSelected(true);
                }
            }
        });
        // Same save as OK, but tells the scoring screen to move on to the next item.
        btnNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                saveNoteCollective(true);
            }
        });
        // Toggles the sketch view between erasing and drawing; the button's selected state shows
        // which mode is active.
        btnErase.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!btnErase.isSelected()) {
                    btnErase.setSelected(true);
                    viewDrawing.modeDrawing = DrawMode.ERASE;
                } else {
                    btnErase.setSelected(false);
                    viewDrawing.modeDrawing = DrawMode.DRAW;
                }
            }
        });
    }

    /**
     * Read by saveNoteCollective when it stores the first collective's errors.
     */
    public int getCurrentErrors() {
        return currentError;
    }

    /**
     * Updates the count and the button display together, so callers never need to redraw the
     * buttons themselves.
     */
    public  void setError(int error) {
        currentError = error;
        displayOnErrorControls();
    }

    /**
     * Records or removes a caller penalty on the first movement in the list for this competitor
     * and position. When isCaller is false, a penalty of 5 is inserted with an empty result id,
     * and the penalty note, score and points are updated; when true, the penalty row is deleted.
     * The selection is flipped first so the button shows the new state, and with an empty movement
     * list only the button changes.
     */
    public void doCaller(boolean isCaller) {
        String Dresultid = "";

        if (isCaller) {
            btnCaller.setSelected(false);
        } else {
            btnCaller.setSelected(true);
        }
        double penaltyP = 0;

        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);

        if (movements.size() > 0) {
            int DRMovementID = movements.get(0).DRMovementID;
            if (!isCaller) {
                penaltyP = 5;
                datasource.insertPenalty(classid, CompID, DRMovementID, Pos, penaltyP, Dresultid);
                datasource.updateDataNotePenalty(CompID, DRMovementID, Pos, Dresultid);
                datasource.updateDataScorePenalty(CompID, DRMovementID, Pos, penaltyP);
                datasource.updateDataPointsPenalty(CompID, DRMovementID, Pos, Dresultid);
            } else {
                datasource.deleteOnPenalty(CompID, DRMovementID, Pos);
            }
        }
    }
    /**
     * Display UI for dialog components
     */
    private void displayOnErrorControls() {
        btnError1.setSelected(false);
        btnError2.setSelected(false);
        btnError3.setSelected(false);
        if (currentError == 1) {
            btnError1.setSelected(true);
        }

        if (currentError == 2) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
        }

        if (currentError == 3) {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(true);
        }
    }

    /**
     * -1 is the "no score" value; everywhere in this class only scores of 0 or more count as
     * entered.
     */
    public void resetScore() {
        setScore(-1);
        setError(0);
    }

    /**
     * Only CollectiveView children of bodyScores receive the score; any other child view is
     * skipped.
     */
    public void setScore(double score) {
        for (int i = 0; i < bodyScores.getChildCount(); i++) {
            View viewParent = bodyScores.getChildAt(i);
            if (viewParent instanceof CollectiveView) {
                ((CollectiveView) viewParent).setScore(score);
            }
        }
    }
    /**
     * Recovers typed text from the SVG written by getSVGTextPoint: the text between the opening
     * text tag and the first closing tag, with entities decoded. If either tag is missing, the
     * text box is left unchanged.
     */
    private void displayKeyboardText(String html) {
        if (!html.contains("<text x=\"0\" y=\"20\" fill=\"black\">")) {
            return;
        }
        // Both indexes are taken before the closing tag check, but the substring only runs once
        // both tags are known to exist.
        int startText = html.indexOf("<text x=\"0\" y=\"20\" fill=\"black\">");
        int lengthText = html.indexOf("</text>");
        if (!html.contains("</text>")) {
            return;
        }
        // 32 is the length of the opening tag searched for above, so the substring starts at the
        // first typed character; a stored svg wrapping "Hi" in that tag yields "Hi".
        startText = startText + 32;
        String content = html.substring(startText, lengthText);

        txtKeyboardMode.setText(decodeHtmlText(content));
    }

    /**
     * Reverses the five entities that TextUtils.htmlEncode writes, so text that is typed, saved
     * and reloaded comes back unchanged.
     */
    private static String decodeHtmlText(String text) {
        // "&amp;" is decoded last, so an escaped entity such as "&amp;lt;" becomes the literal
        // "&lt;" and not "<". Moving it earlier would decode the text twice.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
    /**
     * A typed note reports a fixed width of 500 and a height of 30 per text line, so three lines
     * give "90"; a drawn note reports the sketch view's own size. saveNoteCollective stores these
     * values next to the note.
     */
    public String getGlobalWidth() {
        return btnDraw ? String.valueOf(viewDrawing.globalWidht) : String.valueOf(500);
    }

    public String getGlobalHeight() {
        return btnDraw ? String.valueOf(viewDrawing.globalHeight) : String.valueOf(txtKeyboardMode.getLineCount() * 30);
    }

    /**
     * getNote returns the markup shown in the preview and getPoints the data used to reload the
     * note for editing. For typed notes these are a font span and an SVG text element, both
     * carrying the HTML-encoded text.
     */
    public String getNote() {
        return btnDraw ? viewDrawing.makeSVGData() : getSVGText();
    }

    public String getPoints() {
        return btnDraw ? viewDrawing.getPoints() : getSVGTextPoint();
    }
    /**
     * The 20px font size here is raised to 30px by buildHTMLContent when the note is shown in the
     * preview.
     */
    public String getSVGText() {
        String svg = "<font style=\"font-size: 20px\">" + TextUtils.htmlEncode(txtKeyboardMode.getText().toString()) + "</font>";
        return svg;
    }
    /**
     * This SVG form is what displayKeyboardText parses on reload, so its opening text tag must
     * stay identical to the one searched for there.
     */
    public String getSVGTextPoint() {
        int W = txtKeyboardMode.getText().length() * 10;
        int H = txtKeyboardMode.getLineCount() * 20;

        String svg = "<svg><text x=\"0\" y=\"20\" fill=\"black\">" + TextUtils.htmlEncode(txtKeyboardMode.getText().toString()) + "</text></svg>";
        return svg;
    }

    /**
     * The screen has no header view.
     */
    @Override
    protected View onCreateHeaderView() {
        return null;
    }


    /**
     * Wires the panel toggles, the popup menu entries, Back and Submit; the constructor calls it
     * once.
     */
    private void setEventsOnControls() {
        // Returning true consumes every touch on the lower panel, so it never falls through to the
        // views the panel covers.
        collectivePanelDown.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The label, the down arrow and the preview menu entry all collapse the panels the same
        // way: the lower panel is hidden and the upper one shown.
        mMainView.findViewById(R.id.textView). setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectivePanelDown.setVisibility(View.GONE);
                collectivePanelUp.setVisibility(View.VISIBLE);
            }
        });
        btnDownArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectivePanelDown.setVisibility(View.GONE);
                collectivePanelUp.setVisibility(View.VISIBLE);
            }
        });
        // The up arrow restores the lower panel and hides the upper bar.
        btnUpArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectivePanelDown.setVisibility(View.VISIBLE);
                collectivePanelUp.setVisibility(View.GONE);
            }
        });
        mMainview.findViewById(R.id.btnpreviewnew).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupmenu.setVisibility(View.GONE);
                collectivePanelDown.setVisibility(View.GONE);
                collectivePanelUp.setVisibility(View.VISIBLE);
            }
        });
        // Back from the menu: on a read-only sheet it leaves straight for the portrait scoring
        // screen. On an editable sheet it first reopens a collapsed lower panel, and only asks
        // about saving when that panel is already open.
        mMainview.findViewById(R.id.btnbacknew).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupmenu.setVisibility(View.GONE);
                if (!canEdit) {
                    clearWebViewContent();
                    // View not in editing mode
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                    return;
                }

                if (collectivePanelDown.getVisibility() == View.GONE) {
                    collectivePanelDown.setVisibility(View.VISIBLE);
                    collectivePanelUp.setVisibility(View.GONE);
                } else {
                    // Yes runs the OK handler, so the save path is the same as pressing OK. No
                    // leaves without saving and has the scoring screen for the orientation rebuild
                    // its own preview.
                    InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Do you want to save your comments and scores?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
                    mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                        @Override
                        public void onClickOkButton(int action_id) {
                            mOK.callOnClick();
                        }

                        @Override
                        public void onClickCancelButton(int action_id) {
                            clearWebViewContent();
                            if (Common.isPortrait) {
                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                                if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivity) {
                                    ((ScoringEventsActivity) mMainActivity.mBaseContentLayout).buildHTMLContent();
                                }
                            } else {
                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                                if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                    ((ScoringEventsActivityLandscape) mMainActivity.mBaseContentLayout).buildHTMLContent();
                                }
                            }
                        }

                        @Override
                        public void onClickBackButton(int action_id) {

                        }

                        @Override
                        public void onClickNextButton(int action_id) {

                        }

                        @Override
                        public void onPreviewButtonCommand(int action_id) {

                        }

                        @Override
                        public void saveErrorCourses(int currentError, int riderId) {

                        }
                    });
                    mInfoDialog.show();
                }
            }
        });

        // Toggles the popup menu open or closed.
        btnBackScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupmenu.getVisibility() == View.VISIBLE)
                    popupmenu.setVisibility(View.GONE);
                else
                    popupmenu.setVisibility(View.VISIBLE);
            }
        });

        // Submit rebuilds DrMovements from the stored results, then refuses to post unless the
        // scored count equals the coefficient count (this check is skipped when a status is set)
        // and a judge signature exists.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                DrMovements = "";
                int countscore = 0;

                // Results are read fresh from the database, so scores saved through the dialogs
                // are included even when the preview has not been redrawn.
                List<ResultModel> results = datasource.getAllResultsByCompetitor(CompID, Pos, classid);

                int CoeffLen = DRCoeffs.length();

                for (int g = 0; g < results.size(); g++) {
                    ResultModel resultg = results.get(g);

                    // Negative scores mean "not entered", so they are neither counted nor encoded.
                    if (resultg.Score >= 0) {
                        countscore += 1;

                        // Whole marks become a digit, half marks a digit followed by "+", 10
                        // becomes "*" and any other value is written out in full. For example 6.0,
                        // 6.5, -1 and 10 give "66+*" with countscore 3.
                        if (resultg.Score == 0.0) {
                            DrMovements += "0";
                        } else if (resultg.Score == 1.0) {
                            DrMovements += "1";
                        } else if (resultg.Score == 1.5) {
                            DrMovements += "1+";
                        } else if (resultg.Score == 2.0) {
                            DrMovements += "2";
                        } else if (resultg.Score == 2.5) {
                            DrMovements += "2+";
                        } else if (resultg.Score == 3.0) {
                            DrMovements += "3";
                        } else if (resultg.Score == 3.5) {
                            DrMovements += "3+";
                        } else if (resultg.Score == 4.0) {
                            DrMovements += "4";
                        } else if (resultg.Score == 4.5) {
                            DrMovements += "4+";
                        } else if (resultg.Score == 5.0) {
                            DrMovements += "5";
                        } else if (resultg.Score == 5.5) {
                            DrMovements += "5+";
                        } else if (resultg.Score == 6.0) {
                            DrMovements += "6";
                        } else if (resultg.Score == 6.5) {
                            DrMovements += "6+";
                        } else if (resultg.Score == 7.0) {
                            DrMovements += "7";
                        } else if (resultg.Score == 7.5) {
                            DrMovements += "7+";
                        } else if (resultg.Score == 8.0) {
                            DrMovements += "8";
                        } else if (resultg.Score == 8.5) {
                            DrMovements += "8+";
                        } else if (resultg.Score == 9.0) {
                            DrMovements += "9";
                        } else if (resultg.Score == 9.5) {
                            DrMovements += "9+";
                        } else if (resultg.Score == 10) {
                            DrMovements += "*";
                        } else {
                            DrMovements += String.valueOf(resultg.Score);
                        }

                    }
                }

                // A non-empty status, for example "Elim", lets an incomplete sheet go through.
                // With three coefficients, two scores and no status, the count message is shown
                // and nothing is sent.
                if ((countscore != CoeffLen) && countscore >= 0 && ddlDrStatus.length() == 0) {
                    String ErrorMessage = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + countscore + ", REQUIRED = " + CoeffLen + " ";
                    mMainActivity.showErrorMessage("Error", ErrorMessage);
                    return;
                }
                // Only the first signature row is consulted.
                List<SignatureModel> signatures = datasource.getSignatureByCompetitor(CompID, Pos);

                String PointsSignature = "";

                if (signatures.size() > 0) {
                    PointsSignature = signatures.get(0).Points;
                }

                // An empty Points value on that row counts as no signature.
                if (PointsSignature.length() == 0) {
                    mMainActivity.showErrorMessage("Error", "Judge signature required!");
                    return;
                }
                // The request type marks this as a submit before postRequestLoadData hands off to
                // the base layout, whose request hooks this class implements below.
                mMainActivity.requesType = RequestType.SUBMIT;
                postRequestLoadData();


            }
        });


    }

    /**
     * Loads the collective movements of a competitor and fills the view.
     */
    public void LoadData(int competitorId, int position, List<MovementModel> listmovements, int idevent, int idclass, String EventType, String DRTestIDg,
                         String DRCoeffsg, String classnumber, String txtDRErrorLable, String ddlDrStatusLable, Boolean ChkScratchlabel, String txtDRExtraPenailtyLable, String riderNog, Boolean IsWESTERNg) {
        // Removing the old CollectiveViews first lets the screen be reloaded without stacking rows
        // from an earlier competitor.
        bodyScores.removeAllViews();
        popupmenu.setVisibility(View.GONE);
        classid = idclass;
        eventid = idevent;
        eventtype = EventType;
        DRTestID = DRTestIDg;
        DRCoeffs = DRCoeffsg;
        ClassNumber = classnumber;
        IsWESTERN = IsWESTERNg;
        txtDRError = txtDRErrorLable;
        ddlDrStatus = ddlDrStatusLable;
        chkScratchedstr = ChkScratchlabel;
        txtDRExtraPenaltyStr = txtDRExtraPenailtyLable;
        riderno = riderNog;
        // CompID and Pos must be set before isEdit and buildHTMLContent run, because both query by
        // them.
        CompID = competitorId;
        Pos = position;

        movements.clear();
        // The list is copied into the field, so later changes to the caller's list do not affect
        // this screen.
        movements.addAll(listmovements);
        webViewHtml.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        // The device values are read now and kept for the submit request.
        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice = loginPreferences.getString("new_device_token_phone", "");
        uuiddevice = loginPreferences.getString("one_key_app_one", "");
        canEdit = false;

        // canEdit is assigned inside the condition. Without edit rights, OK, Next and Clear are
        // hidden but the sheet is still shown.
        if (!(canEdit = isEdit())) {
            // View not in editing mode
            mOK.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
            mClear.setVisibility(View.INVISIBLE);
        } else {
            mOK.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            mClear.setVisibility(View.VISIBLE);
        }
        // Has to follow isEdit, since the preview rows get their click handlers only when canEdit
        // is true.
        buildHTMLContent();

        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
        // This class setting decides whether the caller button appears at all; when it does, its
        // selection shows whether any extra penalty is already stored for this competitor and
        // position.
        Boolean byear = datasource.getClassMetaLorleRex(classid);
        if (byear) {
            btnCaller.setVisibility(View.VISIBLE);
            if (datasource.getTotalExtraPenalty(competitorId, position, idclass) > 0) {
                btnCaller.setSelected(true);
            } else
            {
                btnCaller.setSelected(false);
            }
        } else {
            btnCaller.setVisibility(View.INVISIBLE);
        }

        // currentposition counts collective movements only, so 0 is the first collective, which
        // carries the shared note and the error count.
        String notelast = "";
        int currentposition = -1;
        for (int g = 0; g < listmovements.size(); g++) {
            MovementModel movement = listmovements.get(g);
            if (movement.Collective) {
                currentposition++;
                if (currentposition == 0) {
                    // The first collective's Points field holds the shared note data, and its
                    // Errors field sets the starting error count.
                    List<ResultModel> resutlts = datasource.getSingleResult(competitorId, movement.DRMovementID, position);
                    if (resutlts.size() > 0) {
                        notelast = resutlts.get(0).Points;
                        currentError = resutlts.get(0).Errors;
                    }
                }


                String svg = "";
                String points = "";
                String pointsCollective = "";
                String svgWidth = "";
                String svgHeight = "";
                // In Western mode each stored field holds the shared value and the collective's
                // own value joined by "_scoreboard_", with "nominate" standing for an empty part.
                // For example, Points "abc_scoreboard_nominate" gives this view an empty note and
                // leaves "abc" for the shared note.
                if (IsWESTERN) {
                    if (currentposition == 0) {
                        List<ResultModel> resutlts = datasource.getSingleResult(competitorId, movement.DRMovementID, position);
                        if (resutlts.size() > 0) {
                            notelast = resutlts.get(0).Points;
                            points = resutlts.get(0).Points;
                            svg = resutlts.get(0).Note;
                            currentError = resutlts.get(0).Errors;
                            svgWidth = resutlts.get(0).Width;
                            svgHeight = resutlts.get(0).Height;
                        }
                    } else {
                        List<ResultModel> resutlts = datasource.getSingleResult(competitorId, movement.DRMovementID, position);
                        if (resutlts.size() > 0) {
                            points = resutlts.get(0).Points;
                            svg = resutlts.get(0).Note;
                            svgWidth = resutlts.get(0).Width;
                            svgHeight = resutlts.get(0).Height;
                        }
                    }
                    // Without the separator pointsCollective stays empty, whereas svg, svgWidth
                    // and svgHeight below keep the whole stored value.
                    if (points.length() > 0) {
                        String[] splitstrs = points.split("_scoreboard_");
                        if (splitstrs.length >= 2) {
                            pointsCollective = splitstrs[1];

                            if (pointsCollective.equals("nominate")) {
                                pointsCollective = "";
                            }
                        }
                    }
                    if (svg.length() > 0) {
                        String[] splitstrs = svg.split("_scoreboard_");
                        if (splitstrs.length >= 2){
                            svg = splitstrs[1];
                            if (svg.equals("nominate")) {
                                svg = "";
                            }
                        }
                    }
                    if (svgWidth.length() > 0) {
                        String[] splitstrs = svgWidth.split("_scoreboard_");
                        if (splitstrs.length >= 2){
                            svgWidth = splitstrs[1];
                        }
                    }
                    if (svgHeight.length() > 0) {
                        String[] splitstrs = svgHeight.split("_scoreboard_");
                        if (splitstrs.length >= 2){
                            svgHeight = splitstrs[1];
                        }
                    }
                }


                // Outside Western mode every view gets empty note and size strings; only its
                // movement and position vary.
                CollectiveView collectiveView = new CollectiveView(mMainActivity, movement, competitorId, position, IsWESTERN, pointsCollective, svg, svgWidth, svgHeight );
                bodyScores.addView(collectiveView);
            }
        }

        // The shared note is the part before the separator, with "nominate" turned into empty; a
        // value that has no separator is used as stored.
        if (notelast.length() > 0) {
            String[] splitstrs = notelast.split("_scoreboard_");
            if (splitstrs.length >= 2){
                String p0 = splitstrs[0];
                String p1 = splitstrs[1];
                if (p0.equals("nominate")) {
                    p0 = "";
                }
                notelast = p0;
            }
        }
        pointsNote = notelast;

        // The sketch view is recreated on every load with the stored points, so it opens showing
        // the saved drawing.
        drawingPanel.removeAllViews();
        viewDrawing = new SketchSheetViewNote(mMainActivity, pointsNote);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        drawingPanel.addView(viewDrawing, params);

        // Copies currentError onto the buttons for counts 1 to 3 in the same way
        // displayOnErrorControls does.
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
        // The text box joins the sketch in the same panel, and the input mode below makes exactly
        // one of them visible.
        drawingPanel.addView(txtKeyboardMode, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Without stylus input the note is typed: the stored SVG text is parsed back into the box,
        // the box takes focus and the soft keyboard is requested.
        if (!Common.isInputStylus) {
            btnDraw = false;
            viewDrawing.setVisibility(View.GONE);
            txtKeyboardMode.setVisibility(View.VISIBLE);
            displayKeyboardText(pointsNote);
            txtKeyboardMode.requestFocus();
            InputMethodManager mgr = (InputMethodManager)mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            btnDraw = true;
            viewDrawing.setVisibility(View.VISIBLE);
            txtKeyboardMode.setVisibility(View.GONE);
        }
    }
    /**
     * Chooses one of four layouts from orientation and handedness; each of them has to contain
     * every view id that the constructor looks up.
     */
    @Override
    protected View onCreateContentView() {
        if (Common.isPortrait) {
            if (Common.isRightHandUsing) {
                mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_collectives,
                        null);
            }else{
                mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_collectives_left,
                        null);
            }
        } else{
            if (Common.isRightHandUsing) {
                mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_collectives_landscape,
                        null);
            }else{
                mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_collectives_left_landscape,
                        null);
            }
        }
        return mMainview;
    }

    public  void saveErrorCoursesMain(int currentErrors, int position) {
    }

    /**
     * Adds up the stored course errors in this competitor's results, capped at 3, turns the total
     * into error text and status, refreshes the extra penalty text and saves all of it. When the
     * class setting is not 2, totals 0, 1, 2 and 3 give "", "2", "6" and "6", and 3 also sets
     * "Elim".
     */
    public void processErrorsTotalPelnaty () {
        ResultsDataSource datasource1 = new ResultsDataSource(mMainActivity);
        int  totalerrorcourse = 0;

        List<ResultModel> results = datasource1.getAllResultsByCompetitor(CompID, Pos, classid);


        for (int g = 0; g < results.size(); g++) {
            ResultModel resultg = results.get(g);

            // Negative error values are skipped. The cap is checked before adding, and the clamp
            // after the loop handles overshoot: errors 2 and 2 sum to 4, which becomes 3.
            if (resultg.Errors >= 0) {
                if (totalerrorcourse >= 3) {
                    totalerrorcourse = 3;
                    break;
                }

                totalerrorcourse += resultg.Errors;
            }
        }

        if (totalerrorcourse >= 3) {
            totalerrorcourse = 3;
        }

        // No errors clear the error field. An "Elim" status is cleared when the total no longer
        // eliminates; any other status is left as it was.
        if (totalerrorcourse <= 0) {
            txtDRError = "";
        }

        if (totalerrorcourse == 1) {
            txtDRError = "2";
        }
        if ("Elim".equals(ddlDrStatus)) {
            ddlDrStatus = "";
        }
        // When the class setting equals 2, a total of 2 or 3 gives error "2" and "Elim"; otherwise
        // elimination needs 3 errors.
        if (datasource1.getClassMetaCourseErrors(classid) == 2) {
            if (totalerrorcourse == 2 || totalerrorcourse == 3) {
                txtDRError = "2";
                ddlDrStatus = "Elim";
            }
        } else {
            if (totalerrorcourse == 2) {
                txtDRError = "6";
            }

            if (totalerrorcourse == 3) {
                txtDRError = "6";
                ddlDrStatus = "Elim";
            }
        }


        // The penalty text has to be refreshed before the save below, which writes it together
        // with the error and status.
        updateExtraPenalty();

        saveMetaDataErrorPenaltyStatusScreate();
    }

    /**
     * Reads the stored extra penalty total; zero is kept as empty text instead of "0".
     */
    private void updateExtraPenalty() {

        ResultsDataSource datasource1 = new ResultsDataSource(mMainActivity);

        int totalPelnaty = datasource1.getTotalExtraPenalty(CompID, Pos, classid);

        txtDRExtraPenaltyStr = String.valueOf(totalPelnaty);


        if (String.valueOf(totalPelnaty).equals("0")) {
            txtDRExtraPenaltyStr = "";
        }
    }

    /**
     * Writes the scratched flag, extra penalty, error text and status for the competitor in one
     * call.
     */
    private void saveMetaDataErrorPenaltyStatusScreate() {
        ResultsDataSource datasource1 = new ResultsDataSource(mMainActivity);

        datasource1.updateStatusAndErrorAndExtraPenailty(CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
    }

    /**
     * Builds the submit payload from the context fields, the DrMovements string prepared by
     * Submit, and fresh reads of results, signature, lines, penalties, artistic time penalty and
     * one jump result.
     */
    @Override
    protected Object onRequestDataToServer() {
        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        String EventType = eventtype;
        return PPService.updateScoreIntoCloud(EventType, classid, eventid, CompID, riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr, chkScratchedstr, DRCoeffs, ClassNumber, Pos, DrMovements, resultsDataSource.getAllResultsByCompetitor(CompID, Pos, classid) , resultsDataSource.getSignatureByCompetitor(CompID, Pos), resultsDataSource.getAllLineByCompetitor(CompID, Pos), uuiddevice, tokendevice, resultsDataSource.getAllResultsByCompetitorPenalty(CompID, Pos, classid), resultsDataSource.getPenaltyTimeArtistic(CompID, classid), resultsDataSource.getOneJumpResult(CompID, classid, Pos));
    }

    /**
     * A null result is treated as a network failure. ErrorCode 1 is success: the upload is
     * recorded locally and the server message is shown in a dialog; any other code shows the
     * server message as an error.
     */
    @Override
    protected void onReceviceDataFromServer(Object result) {
        mMainActivity.showProgressDlg(false);
        if (result == null) {
            mMainActivity.showErrorNetwork();
            return;
        }
        BaseModel bse = (BaseModel) result;
        if (bse.ErrorCode == 1) {
            ResultsDataSource datasource = new ResultsDataSource(mMainActivity);

            datasource.insertUploaded(classid, CompID, Pos);

            InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), bse.ErrorMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
            mInfoDialog.show();
        } else {
            mMainActivity.showErrorMessage("Error", bse.ErrorMessage );
        }
    }



    /**
     * Starts as editable and locks when the sheet is complete (signature present, scored count
     * equal to the coefficient count and no status) or when the class IsActive value is above 0. A
     * stored UserRole of 1 unlocks it again; if reading the encrypted preferences throws, the
     * earlier result stands.
     */
    private boolean isEdit() {
        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

        List<ResultModel> results = resultsDataSource.getAllResultsByCompetitor(CompID, Pos, classid);

        int CoeffLen = DRCoeffs.length();

        // DrMovements is cleared here and rebuilt by Submit before anything is posted.
        DrMovements = "";
        int countscore = 0;


        for (int g = 0; g < results.size(); g++) {
            ResultModel resultg = results.get(g);

            // Only scores of 0 or more count, matching the rule that Submit uses.
            if (resultg.Score >= 0) {
                countscore += 1;
            }
        }

        List<SignatureModel> signatures = resultsDataSource.getSignatureByCompetitor(CompID, Pos);

        String PointsSignature = "";

        if (signatures.size() > 0) {
            PointsSignature = signatures.get(0).Points;
        }
        boolean isok = true;
        if (PointsSignature.length() > 0 && (countscore == CoeffLen) && countscore >= 0 && ddlDrStatus.length() == 0) {
            isok = false;
        }

        if (resultsDataSource.getOneClass(classid).IsActive > 0) {
            isok = false;
        }

        // The role is read from encrypted preferences named by the app key, with an AES256-GCM
        // master key.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM

            );


            int userroleid = sharedPreferences.getInt("UserRole", 0);

            if (userroleid == 1) {
                isok = true;
            }

        } catch (Exception e) {
        }
        return isok;
    }

    /**
     * Builds the whole preview page as one string: styles, small scripts, one table row per
     * movement with its number, short text, score and note, and a final signature row. The page is
     * then written to a temporary file and loaded.
     */
    private void buildHTMLContent() {
        String CONTENTHTML = "<!DOCTYPE html><html>" +
                "<head>";
        CONTENTHTML += "<meta charset=\"utf-8\">\n";
        CONTENTHTML += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";
        CONTENTHTML += ".button {\n" +
                "    background-color: #4CAF50; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    width: 100%;\n" +
                "    padding: 5px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 16px;\n" +
                "}";
        CONTENTHTML += ".buttonnobackground {\n" +
                "    background-color: #2e669a !important; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 25px;    padding: 5px;\n" +
                "    padding-left: 15px;\n" +
                "    padding-right: 15px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        CONTENTHTML += ".table-striped > tbody > tr:nth-child(odd) {\n" +
                "  background-color: #f7f7f7\n" +
                "}";
        CONTENTHTML += ".button1 {background-color: #4CAF50;} /* Green */\n" +
                ".button2 {background-color: #008CBA;} /* Blue */";
        CONTENTHTML += "" +
                "body {font-size: 1.3em;}\n";
        CONTENTHTML += "    </style>";
        // Each script function turns a click into navigation to a pseudo URL; MyWebViewClient
        // reads its host and query and does not let the WebView load it.
        CONTENTHTML += "<script type=\"text/javascript\">\n" +
                "                function doScore(DRMovementID, No) {\n" +
                "    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "                }\n" +
                "    function doNote(DRMovementID, No) {\n" +
                "      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "    }\n" +
                "    function doSignature() {\n" +
                "      window.location.href = \"http://www.signature.com/signature.html\" ;\n" +
                "    }\n" +
                "    function doTimePenalty() {\n" +
                "      window.location.href = \"http://www.timepenalty.com/timepenalty.html\" ;\n" +
                "    }\n" +
                "    function doCollective() {\n" +
                "      window.location.href = \"http://www.collective.com/collective.html\" ;\n" +
                "    }\n";
        CONTENTHTML += "function setunselectedclassforbutton(id, idbutton) {\n";
        CONTENTHTML += "\tif (idbutton == 1) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "\tif (idbutton == 2) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 3) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn2_0').className = 'button buttonscore';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 4) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn4').className = 'button buttonscore';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 5) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "}\n";
        CONTENTHTML += "function setselectedclassforbutton(id, idbutton) {\n";
        CONTENTHTML += "\tif (idbutton == 1) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "\tif (idbutton == 2) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal buttonselectednote';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 3) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn2_0').className = 'button buttonselected';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 4) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn4').className = 'button buttonselected';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "    if (idbutton == 5) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "}\n";
        CONTENTHTML += "function setScoreLabel(id, idbutton, numbervalue) {\n";
        CONTENTHTML += "\tif (idbutton == 1) {\n";
        CONTENTHTML += "\tif (numbervalue >= 0) {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n";
        CONTENTHTML += " } else {\n";
        CONTENTHTML += "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n";
        CONTENTHTML += "    }\n";
        CONTENTHTML += "}";
        CONTENTHTML += "}";
        // Scrolls 50 pixels per row index, so id 4 scrolls to y 200.
        CONTENTHTML += "function gotoRowOfTable(id) {\n";
        CONTENTHTML += "var elmnt = document.getElementById(\"rowtable_\" + id);";
        CONTENTHTML += "window.scrollTo(0, id * 50);";
        CONTENTHTML += "}";
        CONTENTHTML += "</script>";
        CONTENTHTML += "</head>";
        CONTENTHTML += "<body style=\"margin: 0px; font-size: 2em\">";

        CONTENTHTML += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";
        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);


        boolean isnextPage = false;

        // Stored note heights are divided by this ratio of screen width to 500: a width of 1000
        // gives 2, so a stored height of 300 is drawn at 150 px.
        double ratioH = Common.getScreenWidth(mMainActivity)/500.0;


        // Number of collective movements, later used as the rowspan of the shared note cell.
        int indexCoupleCollective = 0;
        for (int g = 0; g < movements.size(); g++) {
            if (movements.get(g).Collective) {
                indexCoupleCollective++;
            }
        }

        int currentcollective = -1;
        // Movements with a stored penalty get the same highlight as movements with errors.
        List<Integer> ids = resultsDataSource.getAllIdPenalties(CompID, Pos, classid);

        for (int t = 0; t < movements.size(); t++) {
            MovementModel movement = movements.get(t);

            if (movement.Collective) {
                // isnextPage turns true at the first collective and stays true, so every later row
                // is handled as a collective row.
                isnextPage = true;
                currentcollective++;
            }

            int idmovement = movement.DRMovementID;

            String score = "";
            String heightNote = "0";
            String svg = "";
            List<ResultModel> result = resultsDataSource.getSingleResult(CompID, idmovement, Pos);

            if (result.size() > 0) {
                double sc = result.get(0).Score;

                // A negative score shows as an empty score button.
                if (sc >= 0) {
                    score = String.valueOf(result.get(0).Score);
                } else {
                    score = "";
                }

                svg = result.get(0).Note;


                if (svg.length() > 0) {
                    // Western collective heights stay in their combined form here and are split
                    // and scaled further down. Other heights are scaled now, and a height that
                    // cannot be parsed leaves "0".
                    if (movement.Collective && IsWESTERN) {
                        heightNote = result.get(0).Height;
                    } else {
                        try {
                            Double dh = Double.valueOf(result.get(0).Height);
                            heightNote = String.valueOf(dh/ratioH);
                        } catch (Exception e){

                        }
                    }
                }
            } else {
                svg = "";
            }

            int idmovementcurrent = movement.DRMovementID;


            // Row numbers are list positions plus one, the same No that processNote shows in its
            // dialog title.
            String doScore = " onclick=\"doScore(" + idmovementcurrent + "," + (t + 1) + ");\"";

            // Only non-collective rows get the click handler, and only while editing is allowed;
            // collectives are edited through the CollectiveViews instead.
            if (movement.Collective) {
                CONTENTHTML += "<tr style=\"border: none;\">";
            } else {
                if (canEdit) {
                    CONTENTHTML += "<tr style=\"border: none;\" " + doScore + " >";
                } else {
                    CONTENTHTML += "<tr style=\"border: none;\">";
                }
            }

            CONTENTHTML += "<td class=\"innertable\" style=\"width:40%;border: none;\">";
            CONTENTHTML += "<table>";
            CONTENTHTML += "<tr>";
            // Errors above 0 or a stored penalty highlight the marker cell and add an asterisk; a
            // movement with both shows two asterisks.
            String extrastyle = (result.size() > 0 && result.get(0).Errors > 0) ? " style = \"background-color: #fcbf05\"" : "";
            extrastyle = ids.contains(idmovementcurrent) ? " style = \"background-color: #fcbf05\"": extrastyle;

            CONTENTHTML += "<td "+ extrastyle +">";
            if (result.size() > 0 && result.get(0).Errors > 0) {
                CONTENTHTML += "<label style=\"color:#fcbf05\">*</label>";
            }
            if (ids.contains(idmovementcurrent)) {
                CONTENTHTML += "<label style=\"color:#fcbf05\">*</label>";
            }

            CONTENTHTML += "</td>";
            CONTENTHTML += "<td>";
            if (movement.Collective) {
                // The short text is HTML-encoded and null is shown as empty, so movement text
                // cannot break the table markup.
                CONTENTHTML += "<font style=\"color: red\">" + (t + 1) + ".</font>" + TextUtils.htmlEncode(movement.ShortMovementContent == null ? "" : movement.ShortMovementContent) + "";
            } else {
                CONTENTHTML += "<font style=\"color: red\">" + (t + 1) + ".</font>" + TextUtils.htmlEncode(movement.ShortMovementContent == null ? "" : movement.ShortMovementContent);
            }
            CONTENTHTML += "</td>";
            CONTENTHTML += "</tr>";
            CONTENTHTML += "</table>";
            CONTENTHTML += "</td>";

            CONTENTHTML += "<td class=\"innertable\" style=\"width:5%;text-align:center;border: none;\">";
            String btnhtml1 = "<button class=\"buttonnobackground\">" + score + "</button>\n";

            // In Western mode the combined height and note are split, and the part after the
            // separator is this collective's own value. A height without a separator stays as it
            // is and is not scaled.
            if (isnextPage) {
                if (IsWESTERN) {
                    String[] parts = heightNote.split("_scoreboard_");
                    if (parts.length >= 2) {
                        heightNote = parts[1];
                        try {
                            heightNote = String.valueOf((Double.valueOf(heightNote)/ratioH));
                        } catch (Exception e) {
                        }
                    }
                    parts = svg.split("_scoreboard_");
                    if (parts.length >= 2) {
                        svg = parts[1];
                        if (svg.equals("nominate")) {
                            svg = "";
                        }
                    }
                }
            }
            CONTENTHTML += btnhtml1;
            CONTENTHTML += "</td>";
            // Outside Western mode only the first collective writes the note cell, spanning every
            // collective row, so later collective rows have no third cell. Western collectives
            // each get their own note cell.
            if (isnextPage) {
                if (!IsWESTERN) {
                    // The note of the collectives spans all collective rows
                    if (currentcollective == 0) {
                        CONTENTHTML += "<td rowspan=\"" + indexCoupleCollective + "\" class=\"innertable\" style=\"border: none;width:40%; height: " + heightNote + "px;\">";
                        // Thinner strokes and larger text suit the reduced preview, and
                        // preserveAspectRatio keeps the drawing anchored top-left while it is
                        // scaled to fit.
                        svg = svg.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                        svg = svg.replace("font-size: 20px", "font-size: 30px");
                        svg = svg.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                        CONTENTHTML += svg;
                        CONTENTHTML += "</td>";
                    }
                } else {

                    CONTENTHTML += "<td  class=\"innertable\" style=\"border: none;width:40%; height: " + heightNote + "px;\">";
                    svg = svg.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                    svg = svg.replace("font-size: 20px", "font-size: 30px");
                    svg = svg.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    CONTENTHTML += svg;
                    CONTENTHTML += "</td>";
                }
            }
            else {
                // Rows before the first collective show their own note at the scaled height.
                CONTENTHTML += "<td class=\"innertable\" style=\"border: none;width:40%; height: " + heightNote + "px;\">";
                svg = svg.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                svg = svg.replace("font-size: 20px", "font-size: 30px");
                svg = svg.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                CONTENTHTML += svg;
                CONTENTHTML += "</td>";
            }

            CONTENTHTML += "</tr>";
        }

        // Closing row with the judge signature, empty when none is stored.
        CONTENTHTML += "<tr style=\"border: none;\">";

        CONTENTHTML += "<td class=\"innertable\" colspan=\"2\" style=\"border: none;\">";
        CONTENTHTML += "<p style=\"color: #ed0012\">Judge Signature:</p>";
        CONTENTHTML += "</td>";
        List<SignatureModel> signatures = resultsDataSource.getSignatureByCompetitor(CompID, Pos);
        String signature = "";

        if (signatures.size() > 0) {
            signature = signatures.get(0).Signature;
        }

        CONTENTHTML += "<td class=\"innertable\" style=\"border: none;\">";
        // The signature gets the same stroke thinning and top-left scaling as the notes.
        signature = signature.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
        signature = signature.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
        CONTENTHTML += signature;
        CONTENTHTML += "</td>";
        CONTENTHTML += "</tr>";

        CONTENTHTML += "</table>";

        CONTENTHTML += "</body>";
        CONTENTHTML += "</html>";

        // untuk saving webview menjadi file html
        final String pathHtml = Common.createTempFile(mMainActivity, "collectviewevent.html", CONTENTHTML);
        // Loading through a file URL is what needs the file access enabled in the constructor.
        webViewHtml.loadUrl("file://" + pathHtml);
    }


    /**
     * Gives the five dialog-style buttons black text.
     */
    public void setOKButton() {
        mOK.setTextColor(Common.getColor (mMainActivity, R.color.black));
        mClear.setTextColor (Common.getColor (mMainActivity, R.color.black));
        btnCaller.setTextColor(Common.getColor (mMainActivity, R.color.black));
        mClearScore.setTextColor (Common.getColor (mMainActivity, R.color.black));

        mCancel.setTextColor (Common.getColor (mMainActivity, R.color.black));
    }

    public void clearWebViewContent (){
    }

    /**
     * Catches every navigation from the preview page. Both overloads send the URL to handleUri,
     * covering the older string callback and the newer request callback.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return handleUri(Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }
        /**
         * Hosts containing "score" or "note" both open the score and note dialog. Every path
         * returns true, so the page itself never navigates anywhere.
         */
        private boolean handleUri(final Uri uri) {
            final String host = uri.getHost();

            if (host.contains("score")) {
                processNote(uri);
            }
            else
            if (host.contains("note")) {
                processNote(uri);
            }

            // Return true to tell the WebView we dealt with the url
            return true;
        }

    }

    /**
     * Saves the collective sheet. It blanks the preview, then writes the score, note, points,
     * errors and sizes of every CollectiveView to the main and backup sources. It sends a live
     * scoreboard update once every collective is scored, and returns to the scoring screen for the
     * orientation, passing whether a note exists, whether all collectives are scored and
     * nexScreen.
     */
    private void saveNoteCollective(final boolean nexScreen) {

        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
        ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);

        String CONTENTHTML = "";

        CONTENTHTML = "<!DOCTYPE html><html>" +
                "<head>";
        CONTENTHTML += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";

        CONTENTHTML += "</head>";
        CONTENTHTML += "<body>";
        CONTENTHTML += "</body>";
        CONTENTHTML += "</html>";

        // untuk saving webview menjadi file html
        final String path = Common.createTempFile(mMainActivity, "collectviewevent.html", CONTENTHTML);
        // An empty page replaces the preview before the screen is left.
        webViewHtml.loadUrl("file://" + path);

        int currentposition = -1;
        String notes = "";
        String score = "";
        String pointFinal = "";
        boolean isnote = false;
        boolean ishasScoreboard = false;
        int totalHasValueScore = 0;

        for (int t = 0; t < bodyScores.getChildCount(); t++) {
            View view = bodyScores.getChildAt(t);

            if (view instanceof CollectiveView) {
                currentposition +=1;
                CollectiveView collectiveView = (CollectiveView) view;
                // notes keeps the shared note taken at the first collective and goes out with the
                // live update.
                notes = currentposition == 0 ? getNote() : notes;


                String note = "";
                String points = "";
                int currentErrors = 0;
                double currentScore = 0;
                // Outside Western mode only the first collective stores the shared note, points
                // and errors; later collectives store empty strings and zero errors.
                if (!IsWESTERN) {
                    if (currentposition == 0) {
                        note = getNote();
                        points = getPoints();
                        if (note.length() > 0) {
                            isnote = true;
                        }
                        currentErrors = getCurrentErrors();
                    }
                }
                else {
                    if (currentposition == 0) {
                        note = getNote();
                        points = getPoints();
                        if (note.length() > 0) {
                            isnote = true;
                        }
                        currentErrors = getCurrentErrors();

                        String notesCollective = collectiveView.getNotes;
                        String pointsCollective = collectiveView.getPoints;

                        // In Western mode every collective stores the shared value and its own
                        // value joined by "_scoreboard_", with "nominate" for an empty half, and
                        // LoadData and buildHTMLContent split them again. A shared note "N" with
                        // an empty own note gives "N_scoreboard_nominate".
                        note = note.length() == 0 ? "nominate" : note;
                        points = points.length() == 0 ? "nominate" : points;
                        notesCollective = notesCollective.length() == 0 ? "nominate" : notesCollective;
                        pointsCollective = pointsCollective.length() == 0 ? "nominate" : pointsCollective;

                        note = note + "_scoreboard_" + notesCollective;
                        points = points + "_scoreboard_" + pointsCollective;
                    } else {
                        String notesCollective = collectiveView.getNotes;
                        String pointsCollective = collectiveView.getPoints;
                        if (notesCollective.length() > 0) {
                            isnote = true;
                        }

                        notesCollective = notesCollective.length() == 0 ? "nominate" : notesCollective;
                        pointsCollective = pointsCollective.length() == 0 ? "nominate" : pointsCollective;
                        // Later collectives have no shared part, so it is always written as
                        // "nominate".
                        note = "nominate" + "_scoreboard_" + notesCollective;
                        points = "nominate" + "_scoreboard_" + pointsCollective;
                    }

                }

                // The score comes from the view; -1 means not entered.
                currentScore = collectiveView.getCurrentScore();

                // Each value goes through insertResults and then the update calls, and the same
                // sequence is repeated on the backup source so both copies match.
                datasource.insertResults(classid, CompID, collectiveView.DRMovementID, collectiveView.Pos, currentScore, note);
                datasource.updateDataNote(CompID, collectiveView.DRMovementID, collectiveView.Pos, note);

                datasource.updateDataPoints(CompID, collectiveView.DRMovementID, collectiveView.Pos,  points);

                datasource.updateError(CompID, collectiveView.DRMovementID, collectiveView.Pos,  currentErrors);

                datasource.updateDataScore(CompID, collectiveView.DRMovementID, collectiveView.Pos, currentScore);
                // The plain width and height are stored first; in Western mode they are
                // overwritten below with the combined form.
                datasource.updateDataWidthHeight(CompID, collectiveView.DRMovementID, collectiveView.Pos,  getGlobalWidth(), getGlobalHeight());

                datasourceBackup.insertResults(classid, CompID, collectiveView.DRMovementID, collectiveView.Pos, currentScore, note);
                datasourceBackup.updateDataNote(CompID, collectiveView.DRMovementID, collectiveView.Pos, note);

                datasourceBackup.updateDataPoints(CompID, collectiveView.DRMovementID, collectiveView.Pos,  points);

                datasourceBackup.updateError(CompID, collectiveView.DRMovementID, collectiveView.Pos,  currentErrors);

                datasourceBackup.updateDataScore(CompID, collectiveView.DRMovementID, collectiveView.Pos, currentScore);
                datasourceBackup.updateDataWidthHeight(CompID, collectiveView.DRMovementID, collectiveView.Pos,  getGlobalWidth(), getGlobalHeight());

                if (IsWESTERN ) {
                    String width = getGlobalWidth();
                    String height = getGlobalHeight();
                    String oldWidth = collectiveView.getGlobalWidth;
                    String oldHeight = collectiveView.getGlobalHeight;

                    // For example, a typed width "500" and an own width "320" are stored as
                    // "500_scoreboard_320".
                    String combineW = width + "_scoreboard_" + oldWidth;
                    String combineH = height + "_scoreboard_" + oldHeight;
                    datasource.updateDataWidthHeight(CompID, collectiveView.DRMovementID, collectiveView.Pos,  combineW, combineH);
                    datasourceBackup.updateDataWidthHeight(CompID, collectiveView.DRMovementID, collectiveView.Pos,  combineW, combineH);
                }
                // Scored collectives are gathered as two parallel lists joined by "_": pointFinal
                // holds the scores and score the movement ids, for example "7.0_6.5" and "12_13".
                if (currentScore >= 0) {
                    totalHasValueScore++;
                    if (pointFinal.length() == 0) {
                        pointFinal = String.valueOf(currentScore);
                        score = String.valueOf(collectiveView.DRMovementID);
                    }
                    else{
                        pointFinal = pointFinal + "_" +currentScore;
                        score = score+ "_" +String.valueOf(collectiveView.DRMovementID);
                    }
                }
            }
        }
        // currentposition ends at the last collective's index, so this holds only when every
        // collective has a score of 0 or more. With no CollectiveViews, 0 >= -1 + 1 also holds,
        // and the update is sent with empty lists.
        if (totalHasValueScore >= currentposition + 1) {
            ishasScoreboard = true;

            // Parameters go as strings in a fixed order that doInBackground parses back:
            // competitor, class, position, scores, collective index 0, movement ids, finished flag
            // true, shared note.
            new UpdateLiveScoreboardCollective().execute(String.valueOf(CompID), String.valueOf(classid), String.valueOf(Pos), pointFinal,String.valueOf(0),score, String.valueOf(true), notes);
        } else {
            ishasScoreboard = false;
        }



        // The instanceof checks call the scoring screen only when the layout that became active is
        // of the expected type.
        if (Common.isPortrait) {
            mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
            if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivity) {
                ((ScoringEventsActivity) mMainActivity.mBaseContentLayout).resetNoteAndScoreForCollective(isnote, ishasScoreboard, nexScreen);
            }
        } else {
            mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
            if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                ((ScoringEventsActivityLandscape) mMainActivity.mBaseContentLayout).resetNoteAndScoreForCollective(isnote, ishasScoreboard, nexScreen);
            }
        }

    }

    /**
     * Posts the live collective scoreboard update off the UI thread; onPostExecute ignores the
     * result.
     */
    class UpdateLiveScoreboardCollective extends AsyncTask<String, Void, Object> {
        int userid = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user id comes from the encrypted preferences; if that read fails it stays 0 and
            // is still sent.
            try {
                String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        masterKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM

                );


                userid = sharedPreferences.getInt("UserID", 0);

            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Parses the parameters in the order saveNoteCollective passes them.
            int DRCompetitorID = Integer.valueOf(params[0]);
            int DRClassID = Integer.valueOf(params[1]);
            int DRCompetitorRiderPositionID = Integer.valueOf(params[2]);
            String JsonScoreboardArray = params[3];
            int Current_Collective = Integer.valueOf(params[4]);
            String movements = params[5];
            boolean isFinished = Boolean.valueOf(params[6]);
            String note = params[7];
            // The device key is read again on the worker thread, under the same preference key
            // that LoadData uses.
            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String uuiddevice = loginPreferences.getString("one_key_app_one", "");
            Object objJson = PPService.updateLiveScoreboardCollectives(DRCompetitorID, DRClassID, DRCompetitorRiderPositionID, JsonScoreboardArray, Current_Collective, movements, isFinished, userid, uuiddevice, note);
            return objJson;
        }

        @Override
        protected void onPostExecute(Object objJson) {
        }
    }

    /**
     * Opens the score and note dialog for the movement named by the URI's DRMovementID, labelled
     * "No. " plus the No parameter. It starts from the stored points, score (-1 when none) and
     * errors.
     */
    private void processNote(Uri uri) {

        final String DRMovementID =  uri.getQueryParameter("DRMovementID");
        final String No =  uri.getQueryParameter("No");

        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
        List<ResultModel> results = datasource.getSingleResult(CompID, Integer.valueOf(DRMovementID), Pos);
        String points = "";
        double score = -1;
        int errors = 0;

        if (results.size() > 0) {
            points = results.get(0).Points;
        }

        if (results.size() > 0) {
            score = results.get(0).Score;
        }

        if (results.size() > 0) {
            errors = results.get(0).Errors;
        }

        // Movement details choose the dialog: artistic movements and event type "74" get the
        // free-style dialog with the short text, and all others get the standard one.
        MovementModel dmm = datasource.getDetailMovementByID(Integer.valueOf(DRMovementID));

        if (dmm.IsArtisticTest || eventtype.equals("74")) {
            final ScoreAndNoteInfoDialogFreeStyle mInfoDialog = new ScoreAndNoteInfoDialogFreeStyle(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel),
                    points, score, "No. " + No, errors,
                    "", dmm.ShortMovementContent, classid);
            // OK, Back and Next all save the dialog's note, points, score, sizes and errors to
            // both sources and rebuild the preview. OK and Cancel then recompute errors and
            // status, while Back and Next open the neighbouring movement.
            mInfoDialog.setInfoDialogListener(new InfoDialogListener(){
                @Override
                public void onClickOkButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());

                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());

                    buildHTMLContent();
                    // Runs after the writes, so the error total includes the errors just saved.
                    processErrorsTotalPelnaty();


                }

                @Override
                public void onClickCancelButton(int action_id) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickBackButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());

                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // Finds this movement's index among non-collective movements (the last match
                    // if the id repeats) and steps one back. It stops at the start of the list, at
                    // a collective, or when the id is not found; for example index 3 opens index 2
                    // with No "3".
                    int position = -1;
                    for (int i = 0 ; i < movements.size(); i++) {
                        MovementModel model = movements.get(i);
                        if (model.DRMovementID == Integer.valueOf(DRMovementID) && !model.Collective) {
                            position = i;
                        }
                    }

                    if (position == -1) {
                        return;
                    }
                    position--;
                    if (position < 0)  return;
                    if (position >= movements.size())  return;

                    MovementModel nextMove = movements.get(position);
                    if (nextMove.Collective)  return;
                    String No1 = String.valueOf(position+1);
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="+ nextMove.DRMovementID+ "&No="+No1);
                    // Opening the neighbour through processNote lets the same chain continue from
                    // the next dialog.
                    processNote(uri);
                }

                @Override
                public void onClickNextButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());


                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // Same search as Back, one step forward; it stops at the end of the list or at
                    // a collective, so index 4 opens index 5 with No "6".
                    int position = -1;
                    for (int i = 0 ; i < movements.size(); i++) {
                        MovementModel model = movements.get(i);
                        if (model.DRMovementID == Integer.valueOf(DRMovementID) && !model.Collective) {
                            position = i;
                        }
                    }
                    if (position == -1) {
                        return;
                    }
                    position++;
                    if (position >= movements.size())  return;

                    MovementModel nextMove = movements.get(position);
                    if (nextMove.Collective)  return;
                    String No1 = String.valueOf(position+1);
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="+ nextMove.DRMovementID+ "&No="+No1);
                    processNote(uri);
                }


                @Override
                public void onPreviewButtonCommand(int action_id) {

                }

                @Override
                public void saveErrorCourses(int currentError, int riderId) {
                    saveErrorCoursesMain(currentError, riderId);
                }
            });


            mInfoDialog.show();
        } else {
            // The standard dialog also gets the full movement HTML and the competitor, movement,
            // position and class ids.
            final ScoreAndNoteInfoDialog mInfoDialog = new ScoreAndNoteInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel),
                    points, score, "No. " + No, errors,
                    "", dmm.MovementHTML, CompID, Integer.valueOf(DRMovementID),
                    Pos, classid,
                    "" , "", "", "" );
            mInfoDialog.setInfoDialogListener(new InfoDialogListener(){
                // Same save and recompute sequence as the free-style OK, writing to the main
                // source first and then to the backup.
                @Override
                public void onClickOkButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());

                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    buildHTMLContent();
                    processErrorsTotalPelnaty();
                }


                @Override
                public void saveErrorCourses(int currentError, int riderId) {
                    saveErrorCoursesMain(currentError, riderId);
                }

                @Override
                public void onClickCancelButton(int action_id) {
                    processErrorsTotalPelnaty();
                }


                @Override
                public void onClickBackButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());

                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // Same neighbour search as the free-style Back: one step back, stopping at the
                    // list start or at a collective.
                    int position = -1;
                    for (int i = 0 ; i < movements.size(); i++) {
                        MovementModel model = movements.get(i);
                        if (model.DRMovementID == Integer.valueOf(DRMovementID) && !model.Collective) {
                            position = i;
                        }
                    }

                    if (position == -1) {
                        return;
                    }
                    position--;
                    if (position < 0)  return;
                    if (position >= movements.size())  return;

                    MovementModel nextMove = movements.get(position);
                    if (nextMove.Collective)  return;
                    String No1 = String.valueOf(position+1);
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="+ nextMove.DRMovementID+ "&No="+No1);
                    processNote(uri);
                }

                @Override
                public void onClickNextButton(int action_id) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasourceBackup = new ResultsDataSourceBackup(mMainActivity);
                    String note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    datasource.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasource.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    double score = mInfoDialog.getCurrentScore();
                    datasource.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasource.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasource.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());


                    datasourceBackup.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos,  note);
                    datasourceBackup.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos,  points);
                    datasourceBackup.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos,  score);
                    datasourceBackup.updateError(CompID, Integer.valueOf(DRMovementID), Pos,  mInfoDialog.getCurrentErrors());
                    datasourceBackup.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth() , mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // Same neighbour search as the free-style Next: one step forward, stopping at
                    // the list end or at a collective.
                    int position = -1;
                    for (int i = 0 ; i < movements.size(); i++) {
                        MovementModel model = movements.get(i);
                        if (model.DRMovementID == Integer.valueOf(DRMovementID) && !model.Collective) {
                            position = i;
                        }
                    }
                    if (position == -1) {
                        return;
                    }
                    position++;
                    if (position >= movements.size())  return;

                    MovementModel nextMove = movements.get(position);
                    if (nextMove.Collective)  return;
                    String No1 = String.valueOf(position+1);
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="+ nextMove.DRMovementID+ "&No="+No1);
                    processNote(uri);
                }

                @Override
                public void onPreviewButtonCommand(int action_id) {

                }
            });


            mInfoDialog.show();

        }


    }
}

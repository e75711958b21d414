/*
 * Shows one competitor's scorecard as an HTML page in a WebView, lets an editor reopen any scored
 * movement in a score-and-note dialog, and uploads the finished card to the cloud. LoadData must
 * run first: it stores the competitor, class and card fields, may switch the card to the
 * competitor's chosen test, reads the device tokens, decides whether rows are editable and renders
 * the page. Taps in the page go to navigation URLs that MyWebViewClient intercepts and hands to
 * processNote, whose dialogs write to ResultsDataSource, re-render the page and recompute errors,
 * status and penalty. Submit checks the score count and the signature, encodes the scores into
 * DrMovements and runs SubmitMovements, which calls PPService.updateScoreIntoCloud off the UI
 * thread and records a successful upload.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.freestyle.ScoreAndNoteInfoDialogFreeStyle;
import lorlerex.scoreboard.competeeasy.com.scoring.history.HistoryEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * Content layout driven by mMainActivity; the constructor only wires views and listeners, and
 * nothing meaningful is shown until LoadData supplies a competitor.
 */
public class HistoryPreviewEventsActivity extends BaseContentLayout {

    /**
     * Holds the layout returned by onCreateContentView; the upload result dialog reads its
     * resources through it.
     */
    private View mMainview;
    private Button btnSubmit;
    /**
     * classid, eventid, CompID and Pos are set only by LoadData and key every ResultsDataSource
     * query and the upload; before LoadData they stay 0.
     */
    private int classid = 0;
    private int eventid = 0;
    private String eventtype = "";
    /**
     * Replaced by updateTheCurrentTestForRiderByCompID when the class uses a test of choice.
     */
    private String DRTestID = "";
    /**
     * Its character count is the number of scores the card needs; a 12-character string means
     * Submit requires 12 entered scores.
     */
    private String DRCoeffs = "";
    /**
     * Rebuilt from the stored scores on each Submit click and sent unchanged in the upload; isEdit
     * also resets it to empty.
     */
    private String DrMovements = "";
    private int CompID = 0;
    private int Pos = 0;
    private String ClassNumber = "";
    /**
     * Card metadata: processErrorsTotalPelnaty rewrites txtDRError, ddlDrStatus and
     * txtDRExtraPenaltyStr and saves them; an empty ddlDrStatus means no status, which makes
     * Submit enforce the score count and the signature.
     */
    String txtDRError = "";
    String ddlDrStatus = "";
    Boolean chkScratchedstr = false;
    String txtDRExtraPenaltyStr = "";
    String riderno = "";
    /**
     * tokendevice and uuiddevice are read from the default preferences in LoadData and passed to
     * every upload.
     */
    private String tokendevice = "";
    private String uuiddevice = "";
    /**
     * Chooses how the note column is laid out for rows from the first collective movement onward.
     */
    private Boolean IsWESTERN = false;
    /**
     * Computed once per LoadData; when false, no row gets a click handler, so no dialog can be
     * opened from the page.
     */
    boolean canEdit = false;
    private LinearLayout btnBackScreen;
    private WebView webViewHtml;
    /**
     * Card rows in display order; a row's index plus one is the number shown and passed as No in
     * the click URL.
     */
    private List<MovementModel> movements = new LinkedList<>();
    private TextView textView;

    public HistoryPreviewEventsActivity(Context context) {
        super(context);
        // Views come from mMainView, which the base class fills before this constructor body runs.
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        webViewHtml = (WebView) mMainView.findViewById(R.id.webViewHtml);

        btnSubmit = (Button) mMainView.findViewById(R.id.btnSubmit);
        textView = (TextView) mMainView.findViewById(R.id.textView);

        // JavaScript must stay enabled because a row tap calls doScore, which navigates to the URL
        // that MyWebViewClient catches.
        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Without this client the tap URLs would load as real pages instead of opening the score
        // dialog.
        webViewHtml.setWebViewClient(new MyWebViewClient());

        // Wide viewport with overview mode fits the whole card to the screen width; zoom lets the
        // judge enlarge notes and signatures.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Listeners are attached once here and read the current fields at click time, so they
        // follow whatever LoadData last stored.
        setEventsOnControls();
    }

    /**
     * Returns whether rows may be tapped. A card is locked when it is signed, has exactly as many
     * entered scores as DRCoeffs has characters and has no status, or when the class's IsActive is
     * positive; a UserRole of 1 in the encrypted preferences overrides both locks. If the
     * encrypted preferences cannot be opened, the result from the earlier checks stands.
     */
    private boolean isEdit() {
        boolean isEdit = true;
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        List<ResultModel> resultModelListCompetitor = dao.getAllResultsByCompetitor(CompID, Pos, classid);
        int MaxCoef = DRCoeffs.length();
        // Clears DrMovements as a side effect; Submit rebuilds it before any upload.
        DrMovements = "";
        int NumberMovInput = 0;
        for (int i = 0; i < resultModelListCompetitor.size(); i++) {
            ResultModel model = resultModelListCompetitor.get(i);
            // A negative score means the movement was not scored, so it is not counted.
            if (model.Score >= 0) {
                NumberMovInput++;
            }
        }
        if (NumberMovInput != MaxCoef) {
            if ((NumberMovInput >= 0) && (ddlDrStatus.length() == 0)) {
            }
        }

        // Only the first signature record's Points is checked; any non-empty value counts as
        // signed.
        List<SignatureModel> signatureModels = dao.getSignatureByCompetitor(CompID, Pos);
        String signatureStr = "";
        if (signatureModels.size() > 0) {
            signatureStr = signatureModels.get(0).Points;
        }

        // a complete, signed scorecard without a status is locked
        if (signatureStr.length() > 0) {
            if ((NumberMovInput == MaxCoef) && (NumberMovInput >= 0) && (ddlDrStatus.length() == 0)) {
                isEdit = false;
            }
        }
        // Checked after the signature rule, so an active class locks the card even when it is
        // unsigned or incomplete.
        if (dao.getOneClass(classid).IsActive > 0) {
            isEdit = false;
        }

        // The role check comes last so that a UserRole of 1 always reopens a card locked by either
        // rule above.
        try {
            // Gets or creates the AES256-GCM master key alias in the Android keystore; the
            // preferences file is named by AppConstants.App_Key, with keys encrypted by AES256-SIV
            // and values by AES256-GCM.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // A missing UserRole reads as 0 and so grants no override.
            int userRole = sharedPreferences.getInt("UserRole", 0);
            if (userRole == 1) {
                isEdit = true;
            }
        }
        catch (Exception ex) {

        }

        return isEdit;
    }

    private void setEventsOnControls() {
        // Back returns to the history list and, when that layout is now current, rebuilds its HTML
        // so the edits made here appear there.
        btnBackScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearWebViewContent();
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
                BaseContentLayout baseContentLayout = mMainActivity.mBaseContentLayout;
                if (baseContentLayout instanceof HistoryEventsActivity)
                    ((HistoryEventsActivity)baseContentLayout).buildHTMLContent();


            }
        });

        // Submit validates the card on the UI thread and starts the upload only when every check
        // passes; each failed check shows an error and returns without uploading.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                List<ResultModel> resultModelListCompetitor = dao.getAllResultsByCompetitor(CompID, Pos, classid);
                int MaxCoef = DRCoeffs.length();
                // Reset first so repeated Submit clicks do not append to the previous encoding.
                DrMovements = "";
                int NumberMovInput = 0;
                for (int i = 0; i < resultModelListCompetitor.size(); i++) {
                    ResultModel model = resultModelListCompetitor.get(i);
                    // Each entered score adds a token: whole numbers give their digit, halves add
                    // a plus, 10.0 gives an asterisk, and any other value is written with
                    // String.valueOf. Scores 7.0, 6.5 and 10.0 give "76+*"; a score of 0.5 is not
                    // in the table and adds "0.5".
                    if (model.Score >= 0) {
                        NumberMovInput++;
                        if (model.Score == 0.0) {
                            DrMovements = DrMovements + "0";
                        } else if (model.Score == 1.0) {
                            DrMovements = DrMovements + "1";
                        } else if (model.Score == 1.5) {
                            DrMovements = DrMovements + "1+";
                        } else if (model.Score == 2.0) {
                            DrMovements = DrMovements + "2";
                        } else if (model.Score == 2.5) {
                            DrMovements = DrMovements + "2+";
                        } else if (model.Score == 3.0) {
                            DrMovements = DrMovements + "3";
                        } else if (model.Score == 3.5) {
                            DrMovements = DrMovements + "3+";
                        } else if (model.Score == 4.0) {
                            DrMovements = DrMovements + "4";
                        } else if (model.Score == 4.5) {
                            DrMovements = DrMovements + "4+";
                        } else if (model.Score == 5.0) {
                            DrMovements = DrMovements + "5";
                        } else if (model.Score == 5.5) {
                            DrMovements = DrMovements + "5+";
                        } else if (model.Score == 6.0) {
                            DrMovements = DrMovements + "6";
                        } else if (model.Score == 6.5) {
                            DrMovements = DrMovements + "6+";
                        } else if (model.Score == 7.0) {
                            DrMovements = DrMovements + "7";
                        } else if (model.Score == 7.5) {
                            DrMovements = DrMovements + "7+";
                        } else if (model.Score == 8.0) {
                            DrMovements = DrMovements + "8";
                        } else if (model.Score == 8.5) {
                            DrMovements = DrMovements + "8+";
                        } else if (model.Score == 9.0) {
                            DrMovements = DrMovements + "9";
                        } else if (model.Score == 9.5) {
                            DrMovements = DrMovements + "9+";
                        } else if (model.Score == 10.0) {
                            DrMovements = DrMovements + "*";
                        } else {
                            DrMovements = DrMovements + String.valueOf(model.Score);
                        }
                    }
                }
                // A wrong count blocks only when no status is set; with any status an incomplete
                // card still uploads. With 10 scores entered and a 12-character DRCoeffs, the
                // message reads INPUT = 10, REQUIRED = 12.
                if (NumberMovInput != MaxCoef) {
                    if ((NumberMovInput >= 0) && (ddlDrStatus.length() == 0)) {
                        String message = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + NumberMovInput + ", REQUIRED = " + MaxCoef + " ";
                        mMainActivity.showErrorMessage("Error", message);
                        return;
                    }
                }

                List<SignatureModel> signatureModels = dao.getSignatureByCompetitor(CompID, Pos);
                String signatureStr = "";
                if (signatureModels.size() > 0) {
                    signatureStr = signatureModels.get(0).Points;
                }

                // Like the count check, the signature is required only when no status is set.
                if (signatureStr.length() == 0) {
                    if (ddlDrStatus.length() == 0) {
                        mMainActivity.showErrorMessage("Error", "Judge signature required!");
                        return;
                    }
                }

                // The request type is set before the task starts; SubmitMovements sets it again in
                // onPreExecute.
                mMainActivity.requesType = RequestType.SUBMIT;
                SubmitMovements submitMovements = new SubmitMovements();
                submitMovements.execute();

            }
        });
    }

    @Override
    protected View onCreateContentView() {
        // Inflates view_preview and keeps it in mMainview for later resource lookups.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_preview, null);
        mMainview = view;
        return view;
    }

    @Override
    protected View onCreateHeaderView() {
        // This screen has no header view.
        return null;
    }

    /**
     * Entry point for showing a card. It copies every argument into the fields and puts the
     * Oldmovements entries into this layout's own list, so a later clear of movements leaves the
     * caller's list untouched. The steps after that run in a fixed order, and each depends on the
     * fields set before it.
     */
    public void LoadData(int CompID, int Pos, List<MovementModel> Oldmovements, int eventid, int classid, String eventtype, String DRTestID, String DRCoeffs, String ClassNumber, String txtDRError, String ddlDrStatus, Boolean chkScratchedstr, String txtDRExtraPenaltyStr, String riderno, Boolean IsWESTERN) {
        this.classid = classid;
        this.eventid = eventid;
        this.eventtype = eventtype;
        this.DRTestID = DRTestID;
        this.DRCoeffs = DRCoeffs;
        this.ClassNumber = ClassNumber;
        this.IsWESTERN = IsWESTERN;
        this.txtDRError = txtDRError;
        this.ddlDrStatus = ddlDrStatus;
        this.chkScratchedstr = chkScratchedstr;
        this.txtDRExtraPenaltyStr = txtDRExtraPenaltyStr;
        this.riderno = riderno;
        this.CompID = CompID;
        this.Pos = Pos;
        // Cleared before adding so a second LoadData shows only the new competitor's rows.
        movements.clear();
        movements.addAll(Oldmovements);

        webViewHtml.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        // The rider number label is set here and is not refreshed later.
        textView.setText("Rider No: " + riderno);

        // Must run before isEdit and buildHTMLContent because it may replace DRCoeffs, which
        // isEdit counts against, and movements, which the page renders.
        updateTheCurrentTestForRiderByCompID(CompID); // this is for test of choice
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // A missing token or id reads as an empty string and is uploaded that way.
        tokendevice = prefs.getString("new_device_token_phone", "");
        uuiddevice = prefs.getString("one_key_app_one", "");
        canEdit = false;
        // canEdit has to be ready before buildHTMLContent, which decides per row whether to emit
        // the click handler.
        canEdit = isEdit();
        buildHTMLContent();
    }

    @Override
    protected Object onRequestDataToServer() {
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        Object oClass = PPService.updateScoreIntoCloud(eventtype, classid, eventid, CompID, riderno, ddlDrStatus,
                txtDRError, txtDRExtraPenaltyStr, chkScratchedstr, DRCoeffs, ClassNumber,
                Pos, DrMovements, dao.getAllResultsByCompetitor(CompID, Pos, classid), dao.getSignatureByCompetitor(CompID, Pos)
                , dao.getAllLineByCompetitor(CompID, Pos), uuiddevice, tokendevice,
                dao.getAllResultsByCompetitorPenalty(CompID, Pos, classid),
                dao.getPenaltyTimeArtistic(CompID, classid),
                dao.getOneJumpResult(CompID, classid, Pos)
        );
        return oClass;
    }

    @Override
    protected void onReceviceDataFromServer(Object oData) {

        mMainActivity.showProgressDlg(false);

        if (oData == null) {
            mMainActivity.showErrorNetwork();
            return;
        }
        BaseModel baseModel = (BaseModel) oData;

        if (baseModel.ErrorCode == 1) {
            // The upload is recorded by class, competitor and position, the same keys used for
            // reading the results.
            new ResultsDataSource(mMainActivity).insertUploaded(classid, CompID, Pos);
            String strMessage = baseModel.ErrorMessage;
            InfoDialog info = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name),
                    strMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
            info.show();

        } else {
            mMainActivity.showErrorMessage("Error", baseModel.ErrorMessage);
            return;
        }

    }

    /**
     * Renders the whole card as one HTML string, writes it to historypreview.html and loads that
     * file, so every call replaces the page from current database values. Each movement is one
     * outer row with a marker cell, its number and ShortMovementContent, a score button and the
     * stored note markup, and a final row shows the judge signature. It is called after each
     * dialog save so the page matches what was just stored.
     */
    private void buildHTMLContent() {
        String html1 = "<!DOCTYPE html>" + "<html>";
        String htmlHead = "<head>";
        String htmlMeta = htmlHead + "<meta charset=\"utf-8\">\n";
        String htmlStyle = htmlMeta + "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";

        htmlStyle = htmlStyle + ".button {\n" +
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

        htmlStyle = htmlStyle + ".buttonnobackground {\n" +
                "    background-color: #f20e0e !important; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 20px;" +
                "    padding: 5px;\n" +
                "    padding-left: 15px;\n" +
                "    padding-right: 15px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";

        htmlStyle = htmlStyle + ".table-striped > tbody > tr:nth-child(odd) {\n" +
                "  background-color: #f7f7f7\n" +
                "}";

        htmlStyle = htmlStyle + ".button1 {background-color: #4CAF50;} /* Green */\n" +
                ".button2 {background-color: #008CBA;} /* Blue */";

        htmlStyle = htmlStyle + "body {font-size: 1.5em;}\n";

        htmlStyle = htmlStyle + "    </style>";

        // clicks in the page are routed back through MyWebViewClient by these URLs
        String js = "<script type=\"text/javascript\">\n" +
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
                "    }\n" +
                "function setunselectedclassforbutton(id, idbutton) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n" +
                "    }\n" +
                "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n" +
                "    }\n" +
                "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'button buttonscore';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'button buttonscore';\n" +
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
                "\t\tdocument.getElementById('btn2_0').className = 'button buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'button buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n" +
                "}\n" +
                "function setScoreLabel(id, idbutton, numbervalue) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\tif (numbervalue >= 0) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n" +
                " } else {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n" +
                "    }\n" +
                "}}function gotoRowOfTable(id) {\n" +
                "var elmnt = document.getElementById(\"rowtable_\" + id);" +
                "window.scrollTo(0, id * 50);" +
                "}" +
                "</script>";

        // The script defines doScore and doNote, whose URL hosts contain "score" and "note" so
        // that handleUri can recognise them; the other navigation targets have hosts that match
        // neither word and are ignored there.
        html1 = html1 + htmlStyle + js + "</head>";
        html1 = html1 + "<body style=\"margin: 0px; font-size: 2em\">";

        html1 = html1 +
                "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";

        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        // BaseScoreCard is added to each shown score only when eventtype is "72"; a stored 6.5
        // with BaseScoreCard 3 shows as 9.5. The stored score is not changed.
        int AdjIvalue = dao.getClassMeta(classid).BaseScoreCard;
        int LengthMovemends = movements.size();
        // NumberFEI counts collective movements and becomes the rowspan of the shared note cell,
        // so that cell covers every collective row.
        int NumberFEI = 0;
        for (int r = 0; r < LengthMovemends; r++) {
            MovementModel movementsingle = movements.get(r);
            if (movementsingle.Collective) {
                NumberFEI++;
            }
        }
        // nr turns to 1 at the first collective movement and stays 1 for the rest of the loop;
        // numboteror counts the collective movements seen so far.
        int nr = 0;
        int numboteror = 0;
        // Movements with recorded penalties get the same amber highlight and star marker as rows
        // with errors.
        List<Integer> allIdPenalty = dao.getAllIdPenalties(CompID, Pos, classid);
        for (int i = 0; i < movements.size(); i++) {
            MovementModel movement = movements.get(i);
            if (movement.Collective) {
                numboteror++;
                nr = 1;
            }
            String score = "";
            String note = "";
            int MovemendId = movement.DRMovementID;
            // Only the first stored result for the movement is used for its score, note and
            // errors.
            List<ResultModel> oneResultsList = dao.getSingleResult(CompID, MovemendId, Pos);
            if (oneResultsList.size() > 0) {
                // A negative stored score means not scored, and the score button stays empty.
                if (oneResultsList.get(0).Score >= 0) {
                    double scoredouble = oneResultsList.get(0).Score;
                    if (eventtype.equals("72")) {
                        scoredouble = scoredouble + AdjIvalue;
                    }
                    // String.valueOf on a double always shows a decimal part, so 7 is shown as
                    // 7.0.
                    score = (String.valueOf(scoredouble));
                }
                note = oneResultsList.get(0).Note;
            }
            int i2 = i + 1;
            // i2 is the 1-based row number; doScore passes it back as No so the dialog can title
            // itself.
            String OnClickDoScore = " onclick=\"doScore(" + movement.DRMovementID + ","
                    + (i2)
                    + ");\"";

            // Collective rows never open a dialog, and other rows do so only when canEdit is true.
            if (movement.Collective) {
                html1 = html1 + "<tr style=\"border: none;\">";
            } else {
                if (canEdit) {
                    html1 = html1 + "<tr style=\"border: none;\" " + OnClickDoScore + " >";
                } else {
                    html1 = html1 + "<tr style=\"border: none;\">";
                }
            }

            html1 = html1 + "<td class=\"innertable\" style=\"border: none;\">";

            // The amber background is chosen if the result has Errors above 0 or the movement has
            // a penalty; each condition also adds its own star, so a row with both shows two
            // stars.
            String styleerror = "";
            if (oneResultsList.size() > 0) {
                if (oneResultsList.get(0).Errors > 0) {
                    styleerror =  " style = \"background-color: #fcbf05\"";
                }
            }

            if (allIdPenalty.contains(MovemendId)) {
                styleerror =  " style = \"background-color: #fcbf05\"";
            }

            html1 = html1 + "<table>";

            html1 = html1 + "<tr>";
            html1 = html1 + "<td " + styleerror + ">";
            if (oneResultsList.size() > 0) {
                if (oneResultsList.get(0).Errors > 0) {
                    html1 = html1 + "<label style=\"color:#fcbf05\">*</label>";
                }
            }

            if (allIdPenalty.contains(MovemendId)) {
                html1 = html1 + "<label style=\"color:#fcbf05\">*</label>";
            }

            html1 = html1 + "</td>";
            html1 = html1 + "<td>";

            html1 = html1 +
                    "<font style=\"color: red\">" + String.valueOf(i2) + ".</font>" + movement.ShortMovementContent;

            html1 = html1 + "</td>";
            html1 = html1 + "</tr>";

            html1 = html1 + "</table>";

            html1 = html1 + "</td>";
            html1 = html1 + "<td class=\"innertable\" style=\"width:5%;text-align:center;border: none;\">";
            html1 = html1 + "<button class=\"buttonnobackground\">" + score + "</button>\n";
            html1 = html1 + "</td>";
            // Before the first collective movement every row gets its own note cell. From then on,
            // non-western cards emit one cell only at the first collective row, spanning NumberFEI
            // rows and filling the note column of the rows below it; western cards give each row
            // its own cell.
            if (nr == 1) {
                if (IsWESTERN == false) {
                    // the collective note spans all collective rows
                    if (numboteror == 1) {
                        html1 = html1 + "<td rowspan=\"" + NumberFEI + "\" class=\"innertable\" style=\"width:40%;border: none;\">";
                        // The stored note markup is adjusted for the preview: strokes drawn at
                        // width 20 become 6, 20px text becomes 30px, and preserveAspectRatio makes
                        // each SVG scale to fit its cell without distortion, aligned to the top
                        // left.
                        String htmlContent = note.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                        htmlContent = htmlContent.replace("font-size: 20px", "font-size: 30px");
                        htmlContent = htmlContent.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                        html1 = html1 + htmlContent;
                        html1 = html1 + "</td>";
                    }
                } else {
                    // Western notes show only the text after the first "_scoreboard_" marker, and
                    // the word "nominate" is shown as blank; "x_scoreboard_nominate" renders
                    // empty, and a note without the marker is shown whole.
                    String[] arraydata = note.split("_scoreboard_");
                    if (arraydata.length >= 2) {
                        note = arraydata[1];
                        if (note.equals("nominate")) {
                            note = "";
                        }
                    }
                    html1 = html1 + "<td  class=\"innertable\" style=\"width:40%;border: none;\">";
                    String htmlContent = note.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                    htmlContent = htmlContent.replace("font-size: 20px", "font-size: 30px");
                    htmlContent = htmlContent.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    html1 = html1 + htmlContent;
                    html1 = html1 + "</td>";
                }
            } else {
                html1 = html1 + "<td class=\"innertable\" style=\"width:40%;border: none;\">";
                String htmlContent = note.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                htmlContent = htmlContent.replace("font-size: 20px", "font-size: 30px");
                htmlContent = htmlContent.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                html1 = html1 + htmlContent;
                html1 = html1 + "</td>";
            }
            html1 = html1 + "</tr>";
        }
        html1 = html1 + "<tr style=\"border: none;\">";
        html1 = html1 + "<td class=\"innertable\" style=\"border: none;\" colspan=\"2\">";
        html1 = html1 + "<p style=\"color: #ed0012;\">Judge Signature:</p>";

        html1 = html1 + "</td>";

        // Only the first signature record is shown; with none the cell stays empty, and the
        // signature strokes are thinned the same way as the notes.
        List<SignatureModel> lstSig = dao.getSignatureByCompetitor(CompID, Pos);
        String signatureXML = "";
        if (lstSig.size() > 0){
            signatureXML = lstSig.get(0).Signature;
        }

        html1 = html1 + "<td class=\"innertable\" style=\"width:5%;border: none;\" >";
        String htmlContent = signatureXML.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
        html1 = html1 + htmlContent;
        html1 = html1 + "</td>";
        html1 = html1 + "</tr>";
        html1 = html1 + "</table>";
        html1 = html1 + "</body>";
        html1 = html1 + "</html>";
        // The page goes through a temp file rather than a string load, which is why the WebView
        // needs file access.
        String path = Common.createTempFile(mMainActivity, "historypreview.html", html1);
        webViewHtml.loadUrl("file://" + path);
    }

    /**
     * Handles both score and note taps. DRMovementID must be an integer query parameter, as
     * Integer.valueOf throws otherwise. It reads the movement's first stored result, with Score
     * defaulting to -1 and Errors to 0 when none exists, then opens the freestyle dialog for
     * artistic movements or eventtype "74" and the standard dialog with the movement's HTML for
     * everything else.
     */
    private void processNote(Uri uri) {
        final String DRMovementID = uri.getQueryParameter("DRMovementID");
        final String No = uri.getQueryParameter("No");
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);

        List<ResultModel> oneResultsList = dao.getSingleResult(CompID, Integer.valueOf(DRMovementID), Pos);
        String points = "";
        if (oneResultsList.size() > 0) {
            points = oneResultsList.get(0).Points;
        }
        double score = -1;
        if (oneResultsList.size() > 0) {
            score = oneResultsList.get(0).Score;
        }
        int errors = 0;
        if (oneResultsList.size() > 0) {
            errors = oneResultsList.get(0).Errors;
        }

        MovementModel MovementModel = dao.getDetailMovementByID(Integer.valueOf(DRMovementID));

        // The freestyle branch returns after showing its dialog, so the standard dialog below
        // opens only for the other movements.
        if (MovementModel.IsArtisticTest || eventtype.equals("74")) {
            final ScoreAndNoteInfoDialogFreeStyle mInfoDialog = new ScoreAndNoteInfoDialogFreeStyle(mMainActivity, 1,
                    "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel),
                    points, score, "No. " + No, errors, "", MovementModel.ShortMovementContent, classid);
            // OK stores note, points, score, drawing size and errors, re-renders the page and
            // recomputes errors, status and penalty; Cancel stores nothing but still recomputes.
            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int infoBtn) {
                    ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                    String Note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                    dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                    double score = mInfoDialog.getCurrentScore();
                    int errors = mInfoDialog.getCurrentErrors();
                    dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                    dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                            mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                    buildHTMLContent();
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickCancelButton(int infoBtn) {
                    processErrorsTotalPelnaty();
                }

                // Next saves like OK, then finds the last non-collective row with this movement id
                // and opens the row after it. If the current movement is at index 4 (No 5), the
                // dialog reopens for index 5 with No 6. It stops at the end of the list or at a
                // collective row.
                @Override
                public void onClickNextButton(int infoBtn) {
                    ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                    String Note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                    dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                    double score = mInfoDialog.getCurrentScore();
                    dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                    int errors = mInfoDialog.getCurrentErrors();
                    dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                    dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                            mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // move to the next movement
                    int curindex = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            curindex = i;
                        }
                    }
                    if (curindex == -1) {
                        return;
                    }
                    curindex = curindex + 1;
                    if (curindex >= movements.size()) {
                        return;
                    }
                    MovementModel movement = movements.get(curindex);
                    if (movement.Collective) {
                        return;
                    }

                    // A score URL is built so that the next row goes through the same processNote
                    // path as a tap.
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + movement.DRMovementID + "&No=" + (curindex + 1));
                    processNote(uri);
                }

                // Error-course selections from the dialog are passed to saveErrorCoursesMain.
                @Override
                public void saveErrorCourses(int course, int selectederrors) {
                    saveErrorCoursesMain(course, selectederrors);
                }

                @Override
                public void onPreviewButtonCommand(int infoBtn) {

                }

                // Back saves like Next, then steps one row up and stops before index 0 or at a
                // collective row.
                @Override
                public void onClickBackButton(int infoBtn) {
                    ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                    String Note = mInfoDialog.getNote();
                    String points = mInfoDialog.getPoints();
                    dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                    dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                    double score = mInfoDialog.getCurrentScore();
                    dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                    int errors = mInfoDialog.getCurrentErrors();
                    dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                    dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                            mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    // move to the previous movement
                    int curindex = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            curindex = i;
                        }
                    }
                    if (curindex == -1) {
                        return;
                    }
                    curindex = curindex - 1;
                    if (curindex < 0) {
                        return;
                    }
                    if (curindex >= movements.size()) {
                        return;
                    }
                    MovementModel movement = movements.get(curindex);
                    if (movement.Collective) {
                        return;
                    }

                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + movement.DRMovementID + "&No=" + (curindex + 1));
                    processNote(uri);
                }
            });

            mInfoDialog.show();
            return;
        }

        int i2 = 0;

        try {
            i2 = Integer.valueOf(No);
            i2 = i2 - 2;
        } catch (Exception ex) {

        }

        // The standard dialog also gets the competitor, movement, position and class so it can
        // work with that movement's stored data.
        final ScoreAndNoteInfoDialog mInfoDialog = new ScoreAndNoteInfoDialog(mMainActivity, 1,
                "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel),
                points, score, "No. " + No, errors, "", MovementModel.MovementHTML, CompID, Integer.valueOf(DRMovementID), Pos,
                classid, "", "", "", "");
        // These handlers store the same values as the freestyle handlers, and Next and Back move
        // between rows the same way.
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int infoBtn) {
                ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                String Note = mInfoDialog.getNote();
                String points = mInfoDialog.getPoints();
                dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                double score = mInfoDialog.getCurrentScore();
                dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                int errors = mInfoDialog.getCurrentErrors();
                dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                        mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                buildHTMLContent();
                processErrorsTotalPelnaty();

            }

            @Override
            public void onClickCancelButton(int infoBtn) {
                processErrorsTotalPelnaty();
            }

            @Override
            public void onClickNextButton(int infoBtn) {
                ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                String Note = mInfoDialog.getNote();
                String points = mInfoDialog.getPoints();
                dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                double score = mInfoDialog.getCurrentScore();
                dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                int errors = mInfoDialog.getCurrentErrors();
                dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                        mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                buildHTMLContent();
                // move to the next movement
                int curindex = -1;
                for (int i = 0; i < movements.size(); i++) {
                    MovementModel movement = movements.get(i);
                    if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                        curindex = i;
                    }
                }
                if (curindex == -1) {
                    return;
                }
                curindex = curindex + 1;
                if (curindex >= movements.size()) {
                    return;
                }
                MovementModel movement = movements.get(curindex);
                if (movement.Collective) {
                    return;
                }

                Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + movement.DRMovementID + "&No=" + (curindex + 1));
                processNote(uri);
            }

            @Override
            public void saveErrorCourses(int course, int selectederrors) {
                saveErrorCoursesMain(course, selectederrors);
            }

            @Override
            public void onPreviewButtonCommand(int infoBtn) {

            }

            @Override
            public void onClickBackButton(int infoBtn) {
                ResultsDataSource dao = new ResultsDataSource(mMainActivity);
                String Note = mInfoDialog.getNote();
                String points = mInfoDialog.getPoints();
                dao.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, Note);
                dao.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points);
                double score = mInfoDialog.getCurrentScore();
                dao.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, score);
                int errors = mInfoDialog.getCurrentErrors();
                dao.updateError(CompID, Integer.valueOf(DRMovementID), Pos, errors);
                dao.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos,
                        mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                buildHTMLContent();
                // move to the previous movement
                int curindex = -1;
                for (int i = 0; i < movements.size(); i++) {
                    MovementModel movement = movements.get(i);
                    if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                        curindex = i;
                    }
                }
                if (curindex == -1) {
                    return;
                }
                curindex = curindex - 1;
                if (curindex < 0) {
                    return;
                }
                if (curindex >= movements.size()) {
                    return;
                }
                MovementModel movement = movements.get(curindex);
                if (movement.Collective) {
                    return;
                }

                Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + movement.DRMovementID + "&No=" + (curindex + 1));
                processNote(uri);

            }
        });

        mInfoDialog.show();
    }

    /**
     * Errors are summed across the competitor's results and capped at 3. From the total,
     * txtDRError and ddlDrStatus are set, then the extra penalty is refreshed and all of it is
     * saved. A total of 0 clears txtDRError. An "Elim" status is cleared when the total no longer
     * eliminates. Any other status is left as it was.
     */
    public void processErrorsTotalPelnaty() {
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        List<ResultModel> resultModels = dao.getAllResultsByCompetitor(CompID, Pos, classid);
        int numbererror = 0;
        // Negative Errors are skipped. The loop stops adding once the total has reached 3, but the
        // item that crosses 3 is still added: Errors 1, 1 and 2 give 4, which the check after the
        // loop caps to 3.
        for (int i = 0; i < resultModels.size(); i++) {
            ResultModel model = resultModels.get(i);
            if (model.Errors >= 0) {
                if (numbererror >= 3) {
                    numbererror = 3;
                    break;
                }
                numbererror += model.Errors;
            }
        }
        if (numbererror >= 3) {
            numbererror = 3;
        }
        if (numbererror > 0) {

        } else {
            txtDRError = "";
        }
        // Worked example: a total of 1 gives txtDRError "2" and no status change.
        if (numbererror == 1) {
            txtDRError = "2";

        }
        if ("Elim".equals(ddlDrStatus)) {
            ddlDrStatus = "";
        }
        // With a class course-error value of 2, totals 2 and 3 both give "2" with Elim. With any
        // other value, a total of 2 gives "6" and no status, and 3 gives "6" with Elim.
        int Classerrors = dao.getClassMetaCourseErrors(classid);
        if (Classerrors == 2) {
            if ((numbererror == 2) || (numbererror == 3)) {
                txtDRError = "2";
                ddlDrStatus = "Elim";
            }
        } else {
            if (numbererror == 2) {
                txtDRError = "6";
            }
            if (numbererror == 3) {
                txtDRError = "6";
                ddlDrStatus = "Elim";
            }
        }
        //Penalty
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    /**
     * Stores the competitor's total extra penalty as text, with 0 stored as an empty string; a
     * total of 4 becomes "4".
     */
    private void updateExtraPenalty() {
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        int Avaitem = dao.getTotalExtraPenalty(CompID, Pos, classid);
        String ExtraPenalty = String.valueOf(Avaitem);
        txtDRExtraPenaltyStr = ExtraPenalty;
        if (String.valueOf(Avaitem).equals("0")) {
            txtDRExtraPenaltyStr = "";
        }
    }

    private void saveMetaDataErrorPenaltyStatusScreate() {
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        // The update is keyed by CompID alone, unlike the result queries, which also use Pos.
        dao.updateStatusAndErrorAndExtraPenailty(CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
    }

    public void clearWebViewContent() {

    }

    /**
     * Both shouldOverrideUrlLoading overloads, the String form for older API levels and the
     * request form for newer ones, go to handleUri.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        /**
         * Always returns true, so the WebView never loads a tapped URL; hosts containing "score"
         * or "note" open the dialog, and any other host is ignored.
         */
        private boolean handleUri(final Uri uri) {
            String hostName = uri.getHost();
            if (hostName.contains("score")) {
                processNote(uri);
            } else if (hostName.contains("note")) {
                processNote(uri);
            }
            return true;
        }

    }

    public void saveErrorCoursesMain(int course, int selectederrors) {
    }

    /**
     * Runs the upload off the UI thread: onPreExecute shows a toast, doInBackground gathers the
     * competitor's results, signature, lines, penalties and jump result and calls PPService, and
     * onPostExecute handles the result on the UI thread.
     */
    class SubmitMovements extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            Toast.makeText(mMainActivity, "Uploading  for driver No " + riderno, Toast.LENGTH_LONG).show();
        }

        @Override
        protected Object doInBackground(Void... values) {
            ResultsDataSource dao = new ResultsDataSource(mMainActivity);
            return PPService.updateScoreIntoCloud(
                    eventtype,
                    classid,
                    eventid,
                    CompID,
                    riderno,
                    ddlDrStatus,
                    txtDRError,
                    txtDRExtraPenaltyStr,
                    chkScratchedstr,
                    DRCoeffs,
                    ClassNumber,
                    Pos,
                    DrMovements,
                    dao.getAllResultsByCompetitor(CompID, Pos, classid),
                    dao.getSignatureByCompetitor(CompID, Pos),
                    dao.getAllLineByCompetitor(CompID, Pos),
                    uuiddevice,
                    tokendevice,
                    dao.getAllResultsByCompetitorPenalty(CompID, Pos, classid),
                    dao.getPenaltyTimeArtistic(CompID, classid),
                    dao.getOneJumpResult(CompID, classid, Pos));
        }

        @Override
        protected void onPostExecute(Object o) {
            // Same outcome handling as onReceviceDataFromServer, except that success is shown as a
            // short toast with the rider number.
            mMainActivity.showProgressDlg(false);

            if (o == null) {
                mMainActivity.showErrorNetwork();
                return;
            }
            BaseModel baseModel = (BaseModel) o;

            if (baseModel.ErrorCode == 1) {
                new ResultsDataSource(mMainActivity).insertUploaded(classid, CompID, Pos);
                Toast.makeText(mMainActivity, baseModel.ErrorMessage + " for driver No " + riderno, Toast.LENGTH_SHORT).show();
            } else {
                mMainActivity.showErrorMessage("Error", baseModel.ErrorMessage);
                return;
            }
        }
    }

    /**
     * Applies only to test-of-choice classes. It takes the test id from the competitor's first
     * offline record, so that record must exist. It writes that test's judges metadata into the
     * class, loads the test's movements and re-reads DRCoeffs, so the required score count follows
     * the chosen test.
     */
    private void updateTheCurrentTestForRiderByCompID(int CompID) {
        ResultsDataSource dao = new ResultsDataSource(mMainActivity);
        boolean isTestOfChoice = dao.getClassMeta(classid).TestOfChoice;
        if (!isTestOfChoice) return;
        DRTestID = String.valueOf(dao.getOneOffline(CompID).data.get(0).DRTestID);
        JudgesModel judgesModel = dao.getClassMetaTestOfChoice(classid, Integer.valueOf(DRTestID));
        dao.updateClassMetaDataTestOfChoice(classid, judgesModel);
        MovementsModel movementsModel = dao.getMovementsByID(Integer.valueOf(DRTestID));
        // An empty movement list for the test keeps the rows passed to LoadData.
        if (movementsModel.data.size() > 0) {
            movements.clear();
            // The field now refers to the list held by movementsModel instead of the list filled
            // in LoadData.
            movements = movementsModel.data;
        }
        DRCoeffs = dao.getClassMeta(classid).DRCoeffs;
    }
}

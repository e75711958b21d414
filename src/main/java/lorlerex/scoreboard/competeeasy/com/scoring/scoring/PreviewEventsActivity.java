/*
 * Shows one competitor's scored movements for a class as a generated HTML sheet in a WebView. It
 * lets the judge reopen any movement's score dialog from that sheet and uploads the whole result
 * on submit. LoadData stores the competitor, class and event context in fields and calls
 * buildHTMLContent, which reads scores, notes, errors, penalties and the signature from
 * ResultsDataSource, writes the page to a temp file and loads it. Tapping a row makes the page's
 * script navigate to a made-up URL; MyWebViewClient intercepts it and hands it to processNote,
 * which opens a score dialog whose buttons save to the database and rebuild the page. The submit
 * button checks the score count and the signature, builds DrMovements and starts the request whose
 * payload onRequestDataToServer assembles and whose reply onReceviceDataFromServer handles.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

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
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * The context fields below (ids, event type, status, penalties, device values, movements) are
 * overwritten by each LoadData call, so the sheet, the submit checks and the upload all use the
 * last LoadData values plus whatever the dialogs and processErrorsTotalPelnaty changed since.
 */
public class PreviewEventsActivity extends BaseContentLayout {
    // ############################################################################################
    // ########################### Variables
    // ############################################################################################
    private View mMainview;
    private LinearLayout btnBackScreen;
    /**
     * WebView showing the generated sheet; its settings and intercepting client are set up once in
     * the constructor.
     */
    private WebView webViewHtml;
    private Button btnSubmit;
    private int classid = 0;
    private int eventid = 0;
    private String eventtype = "";
    private String DRTestID = "";
    /**
     * Only the length of this string is used here, as the number of scores that must be entered
     * before submitting; for example a five-character value requires five scores.
     */
    private String DRCoeffs = "";
    /**
     * Rebuilt from the stored scores on every submit click and sent in the upload; it stays empty
     * until the first submit.
     */
    private String DrMovements = "";
    private int CompID = 0;
    private int Pos = 0;
    private String ClassNumber = "";
    /**
     * These four status and penalty values start from LoadData and are rewritten by
     * processErrorsTotalPelnaty, which also persists them; the upload sends whatever they hold at
     * that time.
     */
    String txtDRError = "";
    String ddlDrStatus = "";
    Boolean chkScratchedstr = false;
    String txtDRExtraPenaltyStr = "";
    String riderno = "";
    /**
     * Device values read from the default shared preferences in LoadData; each is "" when its key
     * is absent, and both are passed to the upload.
     */
    private String tokendevice = "";
    private String uuiddevice = "";
    /**
     * Switches how the note column and its height are laid out in buildHTMLContent.
     */
    private Boolean IsWESTERN = false;
    /**
     * Private list filled by LoadData; its order gives the row numbers (index + 1) and drives the
     * next and back movement navigation in the dialogs.
     */
    private List<MovementModel> movements = new LinkedList<>();

    // ############################################################################################
    // ########################### Constructor
    // ############################################################################################
    public PreviewEventsActivity(Context context) {
        super(context);
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        webViewHtml = (WebView) mMainView.findViewById(R.id.webViewHtml);
        btnSubmit = (Button) mMainView.findViewById(R.id.btnSubmit);
        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The client is installed before any page loads, so every navigation the page's script
        // triggers goes through handleUri.
        webViewHtml.setWebViewClient(new MyWebViewClient());
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Listeners are attached once; they read the fields at click time, so they act on whatever
        // LoadData last stored.
        setEventsOnControls();
    }

    // ############################################################################################
    // ########################### SubMethods
    // ############################################################################################

    private void setEventsOnControls() {
        btnBackScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the screen is switched.
                clearWebViewContent();
                // Orientation picks which scoring screen is shown. The instanceof check guards the
                // cast in case another layout ends up installed, and the rebuild refreshes that
                // screen's HTML so it shows any scores edited here.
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
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                List<ResultModel> resultModels = ds.getAllResultsByCompetitor(CompID, Pos, classid);
                // Required count is the length of DRCoeffs.
                int totalmovementneedenter = DRCoeffs.length();
                int totalinput = 0;
                // Reset first so repeated submit clicks do not append to the string from an
                // earlier click.
                DrMovements = "";
                for (int i = 0; i < resultModels.size(); i++) {
                    ResultModel resultModel = resultModels.get(i);
                    // A negative score marks a movement with no score yet; such rows add nothing
                    // to the count or to DrMovements.
                    if (resultModel.Score >= 0) {
                        totalinput += 1;
                        // Whole values 0 to 9 become their digit, half steps get a "+" suffix,
                        // 10.0 becomes "*", and any other value falls back to String.valueOf. For
                        // example, scores 6.0, 6.5, 10.0 and 7.25 give "66+*7.25".
                        if (resultModel.Score == 0.0) {
                            DrMovements += "0";
                        } else if (resultModel.Score == 1.0) {
                            DrMovements += "1";
                        } else if (resultModel.Score == 1.5) {
                            DrMovements += "1+";
                        } else if (resultModel.Score == 2.0) {
                            DrMovements += "2";
                        } else if (resultModel.Score == 2.5) {
                            DrMovements += "2+";
                        } else if (resultModel.Score == 3.0) {
                            DrMovements += "3";
                        } else if (resultModel.Score == 3.5) {
                            DrMovements += "3+";
                        } else if (resultModel.Score == 4.0) {
                            DrMovements += "4";
                        } else if (resultModel.Score == 4.5) {
                            DrMovements += "4+";
                        } else if (resultModel.Score == 5.0) {
                            DrMovements += "5";
                        } else if (resultModel.Score == 5.5) {
                            DrMovements += "5+";
                        } else if (resultModel.Score == 6.0) {
                            DrMovements += "6";
                        } else if (resultModel.Score == 6.5) {
                            DrMovements += "6+";
                        } else if (resultModel.Score == 7.0) {
                            DrMovements += "7";
                        } else if (resultModel.Score == 7.5) {
                            DrMovements += "7+";
                        } else if (resultModel.Score == 8.0) {
                            DrMovements += "8";
                        } else if (resultModel.Score == 8.5) {
                            DrMovements += "8+";
                        } else if (resultModel.Score == 9.0) {
                            DrMovements += "9";
                        } else if (resultModel.Score == 9.5) {
                            DrMovements += "9+";
                        } else if (resultModel.Score == 10.0) {
                            DrMovements += "*";
                        } else {
                            DrMovements += String.valueOf(resultModel.Score);
                        }
                    }
                }
                // The count check is skipped when a status is set. For example, with a
                // five-character DRCoeffs and four scores entered, the message reads INPUT = 4,
                // REQUIRED = 5 and nothing is sent.
                if (totalinput != totalmovementneedenter && totalinput >= 0 && ddlDrStatus.length() == 0) {// chek input
                    String message = "WRONG NUMBER OF SCORES INPUT \n" +
                            "         INPUT = " + totalinput + ", REQUIRED = " + totalmovementneedenter + " ";
                    mMainActivity.showErrorMessage("Error", message);
                    return;
                }
                // Only the first signature row's Points is looked at; an empty value or no row at
                // all counts as unsigned.
                List<SignatureModel> signatureModel = ds.getSignatureByCompetitor(CompID, Pos);
                String pointSign = "";
                if (signatureModel.size() > 0){
                    pointSign = signatureModel.get(0).Points;
                }
                // A missing signature blocks submission unless a status is set, matching the
                // exemption in the count check.
                if ((pointSign.length() == 0) && !(ddlDrStatus.length() > 0)) {
                    mMainActivity.showErrorMessage("Error", "Judge signature required!");
                    return;
                }

                // The request type is set before postRequestLoadData so it is in place when the
                // request starts; DrMovements was built just above and is read by
                // onRequestDataToServer.
                mMainActivity.requesType = RequestType.SUBMIT;
                postRequestLoadData();
            }
        });
    }

    @Override
    protected View onCreateContentView() {
        // Inflated with no parent and kept in mMainview, whose resources are later used for the
        // success dialog's title.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_preview, null);
        return mMainview;
    }

    @Override
    protected View onCreateHeaderView() {
        // This screen has no header view.
        return null;
    }

    /**
     * The parameter order puts the event id before the class id, so callers must pass neventid
     * then eventClassid. Until this is called the ids are 0 and the strings are "", so the sheet
     * and the submit checks have no real data. Each call rereads the device values and rebuilds
     * the page.
     */
    public void LoadData(int compID, int posID, List<MovementModel> movementModels, int neventid, int eventClassid,
                         String destype, String drTestID, String drCoeffs, String classNumber, String txtDRError1,
                         String ddlDrStatus1, Boolean chkScratchedstr1, String txtDRExtraPenaltyStr1,
                         String riderno1, Boolean IsWestern) {
        classid = eventClassid;
        eventid = neventid;
        eventtype = destype;
        DRTestID = drTestID;
        DRCoeffs = drCoeffs;
        ClassNumber = classNumber;
        IsWESTERN = IsWestern;
        txtDRError = txtDRError1;
        ddlDrStatus = ddlDrStatus1;
        chkScratchedstr = chkScratchedstr1;
        txtDRExtraPenaltyStr = txtDRExtraPenaltyStr1;
        riderno = riderno1;
        CompID = compID;
        Pos = posID;
        // The elements are copied into this class's own list, so later adds or removals on the
        // caller's list do not change the rows shown.
        movements.clear();
        movements.addAll(movementModels);
        // Makes the sheet and the submit button visible for the newly loaded competitor.
        webViewHtml.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        SharedPreferences ppBo = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice = ppBo.getString("new_device_token_phone", "");
        uuiddevice = ppBo.getString("one_key_app_one", "");
        buildHTMLContent();
    }

    @Override
    protected Object onRequestDataToServer() {
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        return PPService.updateScoreIntoCloud(eventtype, classid, eventid, CompID,
                riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr, chkScratchedstr, DRCoeffs, ClassNumber, Pos, DrMovements,
                ds.getAllResultsByCompetitor(CompID, Pos, classid),
                ds.getSignatureByCompetitor(CompID, Pos), ds.getAllLineByCompetitor(CompID, Pos), uuiddevice,
                tokendevice, ds.getAllResultsByCompetitorPenalty(CompID, Pos, classid),
                ds.getPenaltyTimeArtistic(CompID, classid), ds.getOneJumpResult(CompID, classid, Pos));
    }

    @Override
    protected void onReceviceDataFromServer(Object object) {
        // The progress dialog is hidden before any branch, so every outcome leaves no spinner.
        mMainActivity.showProgressDlg(false);
        // A null object is treated as a network failure.
        if (object == null) {
            mMainActivity.showErrorNetwork();
            return;
        }
        BaseModel model = (BaseModel) object;
        // ErrorCode 1 means success: the upload is recorded locally for this class, competitor and
        // position, and the server's message is shown in an info dialog. Any other code shows the
        // server message as an error and records nothing.
        if (model.ErrorCode == 1) {
            ResultsDataSource ds = new ResultsDataSource(mMainActivity);
            ds.insertUploaded(classid, CompID, Pos);
            InfoDialog infoDialog = new InfoDialog(mMainActivity, 1, mMainview
                    .getResources().getString(R.string.app_name), model.ErrorMessage,
                    mMainActivity.getString(R.string.dialog_btn_ok), null);
            infoDialog.show();
            return;
        }
        mMainActivity.showErrorMessage("Error", model.ErrorMessage);
    }


    /**
     * Decides whether non-collective rows on the sheet get an onclick that opens the score dialog.
     */
    private boolean isEdit() {
        boolean isEnable = true;
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        List<ResultModel> listResultModel = ds.getAllResultsByCompetitor(CompID, Pos, classid);
        int totalmovementneedenter = DRCoeffs.length();
        int totalinput = 0;
        for (int i = 0; i < listResultModel.size(); i++) {
            ResultModel resultModel = listResultModel.get(i);
            if (resultModel.Score >= 0) {
                totalinput += 1;
            }
        }
        // Rows start out editable when the entered count differs from the required count or a
        // status is set. For example, with five required, five entered and no status, the value is
        // false at this point.
        if ((totalinput != totalmovementneedenter) || (totalinput < 0) || (ddlDrStatus.length() > 0)) {
            isEnable = true;
        } else {
            isEnable = false;
        }
        List<SignatureModel> sModel = ds.getSignatureByCompetitor(CompID, Pos);
        String sign = "";
        if (sModel.size() > 0){
            sign = sModel.get(0).Points;
        }
        // Having no signature makes the rows editable; a signature leaves the earlier result as it
        // was (OR with false).
        if (sign.length() > 0) {
            isEnable = isEnable || false;
        } else  {
            isEnable = isEnable || true;
        }
        // An active class locks the rows whatever the earlier checks decided.
        if (ds.getOneClass(classid).IsActive > 0) {
            isEnable = false;
        }
        // UserRole 1 in the encrypted preferences turns editing back on, even for an active class.
        // If reading those preferences throws, the exception is swallowed and the earlier value
        // stands.
        try {
            String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key, masterKey, mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            int UserRole = sharedPreferences.getInt("UserRole", 0);
            if (UserRole == 1) {
                isEnable = isEnable || true;
            }
        } catch (Exception e) {
        }

        return isEnable;
    }

    /**
     * Both overloads route to handleUri, so the string-URL and request-based callbacks behave the
     * same.
     */
    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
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

        /**
         * Returns true for every URL, so the WebView never loads any page the script navigates to.
         * Hosts containing "score" or "note" open processNote; the signature, timepenalty and
         * collective hosts the script can produce are swallowed with no action here.
         */
        private boolean handleUri(final Uri uri) {
            String type = uri.getHost();
            if (type.contains("score")) {
                processNote(uri);
            } else if (type.contains("note")) {
                processNote(uri);
            }
            return true;
        }
    }

    /**
     * Builds the whole page as one string: styles, a script, one row per movement, then a
     * signature row. The page is written to a temp file and loaded. It runs after LoadData and
     * after each dialog save, so the sheet always reflects what is stored in the database.
     */
    private void buildHTMLContent() {
        String htmlContent = "<!DOCTYPE html>" +
                "<html>" +
                "<head>";
        htmlContent += "<meta charset=\"utf-8\">\n";
        htmlContent += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";
        htmlContent += ".button {\n" +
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
        htmlContent += ".buttonnobackground {\n" +
                "    background-color: #f20e0e !important; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 25px;" +
                "    padding: 5px;\n" +
                "    padding-left: 15px;\n" +
                "    padding-right: 15px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        htmlContent += ".table-striped > tbody > tr:nth-child(odd) {\n" +
                "  background-color: #f7f7f7\n" +
                "}";
        htmlContent += ".button1 {background-color: #4CAF50;} /* Green */\n" +
                ".button2 {background-color: #008CBA;} /* Blue */";
        htmlContent += "body {font-size: 1.3em;}\n";
        htmlContent += "    </style>";
        // doScore and doNote navigate to made-up hosts that MyWebViewClient intercepts, passing
        // the movement id and the 1-based row number as query parameters; only doScore is wired
        // into the rows built below.
        htmlContent += "<script type=\"text/javascript\">\n" +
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
                "}" +
                "}" +
                "function gotoRowOfTable(id) {\n" +
                "var elmnt = document.getElementById(\"rowtable_\" + id);" +
                "window.scrollTo(0, id * 50);" +
                "}" +
                "</script>";
        htmlContent += "</head>";
        htmlContent += "<body style=\"margin: 0px; font-size: 2em\">";
        htmlContent += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";
        // Evaluated once per build, so the same decision applies to every non-collective row.
        boolean isEnable = this.isEdit();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // BaseScoreCard is added to the displayed score only for event type "72".
        int baseScore = ds.getClassMeta(classid).BaseScoreCard;
        // Stored note heights are divided by the ratio of screen width to 500. For example, a
        // 1000-pixel screen gives a ratio of 2, so a stored Height of "300" becomes "150.0"
        // pixels.
        double minWidthWs = Common.getScreenWidth(mMainActivity);
        double w1 = 500;
        double ratio = minWidthWs / w1;
        // Collective rows are counted up front because the non-Western layout gives the first
        // collective row a note cell whose rowspan must cover all of them.
        int collectiveCount = 0;
        for (int i = 0; i < movements.size(); i++) {
            if (movements.get(i).Collective) {
                collectiveCount++;
            }
        }
        // collective counts the collective rows seen so far. Once the first collective row is
        // reached, isFirstCollective stays true for every later row.
        int collective = 0;
        boolean isFirstCollective = false;
        // Movement ids that have a penalty, fetched once for the whole build.
        List<Integer> penaltiesList = ds.getAllIdPenalties(CompID, Pos, classid);
        for (int i = 0; i < movements.size(); i++) {
            MovementModel movementModel = movements.get(i);
            if (movementModel.Collective) {
                collective += 1;
                isFirstCollective = true;
            }
            int Movementid = movementModel.DRMovementID;
            String scorevaluestr = "";
            String noteNumber = "";
            String height = "0";
            // With no stored result, the score, note and height stay "", "" and "0".
            List<ResultModel> listResultModel = ds.getSingleResult(CompID, Movementid, Pos);
            if (listResultModel.size() > 0) {
                // Negative scores display as blank. For example, with event type "72", a base of 5
                // and a stored score of 2.0, the row shows "7.0".
                if (listResultModel.get(0).Score >= 0) {
                    double valuescores = listResultModel.get(0).Score;
                    if (eventtype.equals("72")) {
                        valuescores = baseScore + listResultModel.get(0).Score;
                    }
                    scorevaluestr = String.valueOf(valuescores);
                }
                noteNumber = listResultModel.get(0).Note;
                if (noteNumber.length() > 0) {
                    // A Western collective height is kept raw because it holds parts joined by
                    // "_scoreboard_" that are split further down. Other heights are parsed and
                    // scaled, and a failed parse leaves "0".
                    if ((movementModel.Collective) && IsWESTERN){
                        height = listResultModel.get(0).Height;
                    } else {
                        try {
                            height = String.valueOf(Double.valueOf(listResultModel.get(0).Height) / ratio);
                        } catch (Exception e){
                        }
                    }


                }
            }
            // td each row
            String onclick = " onclick=\"doScore(" + Movementid + "," + String.valueOf(i + 1) + ");\"";
            // Collective rows never get an onclick; other rows get one only when isEdit allowed
            // editing.
            if (movementModel.Collective) {// chek collective
                htmlContent += "<tr style=\"border: none;\">";
            } else if (isEnable) {
                htmlContent += "<tr style=\"border: none;\" " +
                        onclick + " >";
            } else {
                htmlContent += "<tr style=\"border: none;\">";
            }
            htmlContent += "<td class=\"innertable\" style=\"width:40%;border: none;\">";
            htmlContent += "<table>";
            htmlContent += "<tr>";
            String styleHighlight = "";
            // Stored errors and a penalty give the same yellow highlight. Each adds its own star,
            // so a movement with both shows two stars.
            if (listResultModel.size() > 0) {
                if (listResultModel.get(0).Errors > 0) {
                    styleHighlight = " style = \"background-color: #fcbf05\"";
                }
            }
            if (penaltiesList.contains(Movementid)) {
                styleHighlight = " style = \"background-color: #fcbf05\"";
            }
            htmlContent += "<td " + styleHighlight + ">";
            if (listResultModel.size() > 0) {
                if (listResultModel.get(0).Errors > 0) {
                    htmlContent += "<label style=\"color:#fcbf05\">*</label>";
                }
            }
            if (penaltiesList.contains(Movementid)) {
                htmlContent += "<label style=\"color:#fcbf05\">*</label>";
            }
            htmlContent += "</td>";
            htmlContent += "<td>";
            // Both branches emit the same number and short movement text.
            if (movementModel.Collective) { // chek collective
                htmlContent += "<font style=\"color: red\">" + String.valueOf(i + 1) + ".</font>" + movementModel.ShortMovementContent;
            } else {
                htmlContent += "<font style=\"color: red\">" + String.valueOf(i + 1) + ".</font>" +
                        movementModel.ShortMovementContent;
            }
            htmlContent += "</td>";
            htmlContent += "</tr>";
            htmlContent += "</table>";
            htmlContent += "</td>";

            // btn score
            htmlContent += "<td class=\"innertable\" style=\"width:5%;text-align:center;border: none;\">";
            // The score label is String.valueOf of a double, so whole values show with ".0", for
            // example "6.0".
            String scoreLabel = scorevaluestr;
            htmlContent += "<button class=\"buttonnobackground\">" + scoreLabel + "</button>\n";
            htmlContent += "</td>";
            // td input note
            if (isFirstCollective == true) {
                // span column
                if (IsWESTERN == false) {
                    // Non-Western: only the first collective row emits a note cell, using that
                    // row's note and height, with a rowspan of collectiveCount so it covers the
                    // following collective rows; later rows add no third cell.
                    if (collective == 1) {
                        htmlContent += "<td rowspan=\"" + collectiveCount + "\" class=\"innertable\" style=\"border: none;width:40%; height: " + height + "px;\">";
                        String svgText = noteNumber;
                        // The stored SVG is adjusted for this view: 20-width strokes become 6,
                        // 20px text becomes 30px, and every "<svg" gains preserveAspectRatio so
                        // the drawing scales inside the cell.
                        svgText = svgText.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                        svgText = svgText.replace("font-size: 20px", "font-size: 30px");
                        String replaceWith = "<svg preserveAspectRatio=\"xMinYMin meet\" ";
                        htmlContent += svgText.replace("<svg", replaceWith);
                        htmlContent += "</td>";
                    }
                } else {
                    // Western: height and note may hold parts joined by "_scoreboard_", and the
                    // second part is used. For example, with a ratio of 2, "a_scoreboard_300"
                    // becomes "150.0". A value without the separator stays as it is.
                    String[] arrayheight = height.split("_scoreboard_");
                    if (arrayheight.length >= 2) {
                        height = arrayheight[1];
                        try {
                            height = String.valueOf(Double.valueOf(height) / ratio);
                        } catch (Exception e){}
                    }
                    String[] arraynote = noteNumber.split("_scoreboard_");
                    if (arraynote.length >= 2) {
                        String notevalue = arraynote[1];
                        // A second note part of "nominate" is shown as an empty cell.
                        if (notevalue.equals("nominate")) {
                            notevalue = "";
                        }
                        noteNumber = notevalue;
                    }
                    htmlContent += "<td  class=\"innertable\" style=\"border: none;width:40%; height: " + height + "px;\">";
                    String svgText = noteNumber;
                    svgText = svgText.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                    svgText = svgText.replace("font-size: 20px", "font-size: 30px");
                    String replaceWith = "<svg preserveAspectRatio=\"xMinYMin meet\" ";
                    htmlContent += svgText.replace("<svg", replaceWith);
                    htmlContent += "</td>";
                }

            } else {
                // no span
                htmlContent += "<td class=\"innertable\" style=\"border: none;width:40%; height: " + height + "px;\">";
                String svgText = noteNumber;
                svgText = svgText.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                svgText = svgText.replace("font-size: 20px", "font-size: 30px");
                String replaceWith = "<svg preserveAspectRatio=\"xMinYMin meet\" ";
                htmlContent += svgText.replace("<svg", replaceWith);
                htmlContent += "</td>";
            }
            // end tr
            htmlContent += "</tr>";
        }
        // The signature row puts the label across two columns and the first stored signature SVG
        // in the third; with no signature row the cell is empty.
        htmlContent += "<tr style=\"border: none;\">";
        htmlContent += "<td class=\"innertable\" colspan=\"2\" style=\"border: none;\">";
        htmlContent += "<p style=\"color: #ed0012\""
                + "" + ">Judge Signature:</p>";
        htmlContent += "</td>";
        List<SignatureModel> signatures = ds.getSignatureByCompetitor(CompID, Pos);
        String sign1 = "";
        if (signatures.size() > 0){
            sign1 = signatures.get(0).Signature;
        }
        htmlContent += "<td class=\"innertable\" style=\"border: none;\">";
        String svgText = sign1;
        // Same stroke thinning and scaling as the notes, without the font-size change.
        svgText = svgText.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
        String replaceWith = "<svg preserveAspectRatio=\"xMinYMin meet\" ";
        htmlContent += svgText.replace("<svg", replaceWith);
        htmlContent += "</td>";
        htmlContent += "</tr>";
        htmlContent += "</table>";
        htmlContent += "</body>";
        htmlContent += "</html>";
        String filename = "previewevent.html";
        String sourceFile = Common.createTempFile(mMainActivity, filename, htmlContent);
        webViewHtml.loadUrl("file://" + sourceFile);
    }

    /**
     * Opens the score dialog for the movement named in the intercepted URL. With no stored result,
     * it starts from points "", score -1 and errors 0.
     */
    private void processNote(Uri uri) {
        String DRMovementID = uri.getQueryParameter("DRMovementID");
        String No = uri.getQueryParameter("No");

        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        List<ResultModel> resultModels = ds.getSingleResult(CompID, Integer.valueOf(DRMovementID), Pos);
        String points = "";
        if (resultModels.size() > 0){
            points = resultModels.get(0).Points;
        }
        double current_score = -1;
        if (resultModels.size() > 0) {
            current_score = resultModels.get(0).Score;
        }
        int errors = 0;
        if (resultModels.size() > 0) {
            errors = resultModels.get(0).Errors;
        }
        MovementModel movementModel = ds.getDetailMovementByID(Integer.valueOf(DRMovementID));
        ScoreAndNoteInfoDialog mInfoDialog;
        ScoreAndNoteInfoDialogFreeStyle mInfoDialogFreeStyle;
        // Artistic movements, and every movement of event type "74", use the freestyle dialog; all
        // others use the regular dialog, which also receives the movement HTML and the competitor,
        // movement, position and class ids.
        if ((movementModel.IsArtisticTest) || (this.eventtype.equals("74"))) {
            mInfoDialogFreeStyle = new ScoreAndNoteInfoDialogFreeStyle(mMainActivity, 1,
                    "",
                    "",
                    mMainActivity.getString(R.string.dialog_btn_ok),
                    mMainActivity.getString(R.string.dialog_btn_cancel),
                    points,
                    current_score,
                    "No. " + No,
                    errors,
                    "",
                    movementModel.ShortMovementContent,
                    classid);

            // OK saves this movement's note, points, score, drawing size and errors, rebuilds the
            // page, then recomputes the error totals and status.
            mInfoDialogFreeStyle.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialogFreeStyle.getNote();
                    String points1 = mInfoDialogFreeStyle.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialogFreeStyle.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialogFreeStyle.getGlobalWidth(), mInfoDialogFreeStyle.getGlobalHeight());
                    int currentErrors = mInfoDialogFreeStyle.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    buildHTMLContent();
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickCancelButton(int buttonIndex) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickNextButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialogFreeStyle.getNote();
                    String points1 = mInfoDialogFreeStyle.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialogFreeStyle.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    int currentErrors = mInfoDialogFreeStyle.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialogFreeStyle.getGlobalWidth(), mInfoDialogFreeStyle.getGlobalHeight());
                    buildHTMLContent();
                    int indexMovement = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            indexMovement = i;
                        }
                    }
                    if (indexMovement == -1) {
                        return;
                    }
                    indexMovement += 1;
                    if (indexMovement >= movements.size()) {
                        return;
                    }
                    MovementModel movementModel1 = (MovementModel) movements.get(indexMovement);
                    if (movementModel1.Collective) {
                        return;
                    }
                    // Converted to 1-based so the dialog label matches the row numbers on the
                    // sheet.
                    int indexNo = indexMovement + 1;
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="
                            + movementModel1.DRMovementID + "&No=" + indexNo);
                    processNote(uri);
                }

                @Override
                public void onClickBackButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialogFreeStyle.getNote();
                    String points1 = mInfoDialogFreeStyle.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialogFreeStyle.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    int currentErrors = mInfoDialogFreeStyle.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialogFreeStyle.getGlobalWidth(), mInfoDialogFreeStyle.getGlobalHeight());
                    buildHTMLContent();
                    int indexMovement = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            indexMovement = i;
                        }
                    }
                    if (indexMovement == -1) {
                        return;
                    }
                    indexMovement -= 1;
                    if (indexMovement < 0) {
                        return;
                    }
                    if (indexMovement >= movements.size()) {
                        return;
                    }
                    MovementModel movementModel1 = (MovementModel) movements.get(indexMovement);
                    if (movementModel1.Collective) {
                        return;
                    }
                    int indexNo = indexMovement + 1;
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="
                            + movementModel1.DRMovementID + "&No=" + indexNo);
                    processNote(uri);
                }

                @Override
                public void onPreviewButtonCommand(int buttonIndex) {

                }

                @Override
                public void saveErrorCourses(int errors, int scoreCardPoint) {
                    // Forwards the dialog's course-error callback to saveErrorCoursesMain.
                    saveErrorCoursesMain(errors, scoreCardPoint);
                }
            });

            mInfoDialogFreeStyle.show();

        } else {
            int indexNo = 1;
            try {
                indexNo = Integer.valueOf(No);
                indexNo = indexNo - 2;
            } catch (Exception e) {

            }
            // The regular dialog's four trailing string arguments are all passed as empty here.
            mInfoDialog = new ScoreAndNoteInfoDialog(mMainActivity, 1,
                    "",
                    "",
                    mMainActivity.getString(R.string.dialog_btn_ok),
                    mMainActivity.getString(R.string.dialog_btn_cancel),
                    points,
                    current_score,
                    "No. " + No,
                    errors,
                    "",
                    movementModel.MovementHTML,
                    CompID,
                    Integer.valueOf(DRMovementID),
                    Pos,
                    classid,
                    "",
                    "",
                    "",
                    "");
            // These handlers repeat the freestyle dialog's save, rebuild and navigation behaviour
            // for the regular dialog.
            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialog.getNote();
                    String points1 = mInfoDialog.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    int currentErrors = mInfoDialog.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    buildHTMLContent();
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickCancelButton(int buttonIndex) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onPreviewButtonCommand(int buttonIndex) {

                }

                @Override
                public void onClickNextButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialog.getNote();
                    String points1 = mInfoDialog.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    int currentErrors = mInfoDialog.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    int indexMovement = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            indexMovement = i;
                        }
                    }
                    if (indexMovement == -1) {
                        return;
                    }
                    indexMovement += 1;
                    if (indexMovement >= movements.size()) {
                        return;
                    }
                    MovementModel movementModel1 = (MovementModel) movements.get(indexMovement);
                    if (movementModel1.Collective) {
                        return;
                    }
                    int indexNo = indexMovement + 1;
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="
                            + movementModel1.DRMovementID + "&No=" + indexNo);
                    processNote(uri);
                }

                @Override
                public void saveErrorCourses(int errors, int scoreCardPoint) {
                    saveErrorCoursesMain(errors, scoreCardPoint);
                }

                @Override
                public void onClickBackButton(int buttonIndex) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    String note1 = mInfoDialog.getNote();
                    String points1 = mInfoDialog.getPoints();
                    ds.updateDataNote(CompID, Integer.valueOf(DRMovementID), Pos, note1);
                    ds.updateDataPoints(CompID, Integer.valueOf(DRMovementID), Pos, points1);
                    double currentScore = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(CompID, Integer.valueOf(DRMovementID), Pos, currentScore);
                    int currentErrors = mInfoDialog.getCurrentErrors();
                    ds.updateError(CompID, Integer.valueOf(DRMovementID), Pos, currentErrors);
                    ds.updateDataWidthHeight(CompID, Integer.valueOf(DRMovementID), Pos, mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
                    buildHTMLContent();
                    int indexMovement = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movement = movements.get(i);
                        if ((movement.DRMovementID == Integer.valueOf(DRMovementID)) && !movement.Collective) {
                            indexMovement = i;
                        }
                    }
                    if (indexMovement == -1) {
                        return;
                    }
                    indexMovement -= 1;
                    if (indexMovement < 0) {
                        return;
                    }
                    if (indexMovement >= movements.size()) {
                        return;
                    }
                    MovementModel movementModel1 = (MovementModel) movements.get(indexMovement);
                    if (movementModel1.Collective) {
                        return;
                    }
                    int indexNo = indexMovement + 1;
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID="
                            + movementModel1.DRMovementID + "&No=" + indexNo);
                    processNote(uri);
                }
            });
            mInfoDialog.show();
        }

    }

    /**
     * Sums Errors over this competitor's results, capped at 3, and maps the total to the error
     * penalty and status. 0 gives an empty penalty and 1 gives "2". If the class meta course
     * errors is 2, then 2 or 3 errors give "2" plus "Elim"; otherwise 2 gives "6", and 3 gives "6"
     * plus "Elim". For example, errors 1, 1 and 1 with a different setting give "6" and "Elim".
     */
    public void processErrorsTotalPelnaty() {
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        List<ResultModel> listResultModel = ds.getAllResultsByCompetitor(CompID, Pos, classid);
        int totalErros = 0;
        for (int i = 0; i < listResultModel.size(); i++) {
            ResultModel resultModel = listResultModel.get(i);
            if (resultModel.Errors >= 0) {
                // Adding stops once the total reaches 3, and the cap after the loop catches an
                // overshoot such as 2 + 2 = 4, which becomes 3.
                if (totalErros >= 3) {
                    totalErros = 3;
                    break;
                }
                totalErros += resultModel.Errors;
            }
        }
        if (totalErros >= 3) {
            totalErros = 3;
        }
        if (totalErros <= 0) {
            txtDRError = "";
        }
        if (totalErros == 1) {
            txtDRError = "2";
        }
        // An earlier automatic "Elim" is cleared first, so a total that drops back below the
        // threshold lifts the elimination; any other status is kept.
        if ("Elim".equals(ddlDrStatus)) {
            ddlDrStatus = "";
        }
        int coursecards = ds.getClassMetaCourseErrors(classid);
        if (coursecards == 2) {
            if (totalErros == 2 || totalErros == 3) {
                txtDRError = "2";
                ddlDrStatus = "Elim";
            }
        } else {
            if (totalErros == 2) {
                txtDRError = "6";
            }
            if (totalErros == 3) {
                txtDRError = "6";
                ddlDrStatus = "Elim";
            }
        }
        // The extra penalty is refreshed before saving, so the saved row carries the current
        // total.
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    private void updateExtraPenalty() {
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // A total of 0 is stored as "" so the field reads blank rather than "0".
        int toatExtraPenailty = ds.getTotalExtraPenalty(CompID, Pos, classid);
        txtDRExtraPenaltyStr = String.valueOf(toatExtraPenailty);
        if (String.valueOf(toatExtraPenailty).equals("0")) {
            txtDRExtraPenaltyStr = "";
        }
    }

    private void saveMetaDataErrorPenaltyStatusScreate() {
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // Persists the scratched flag, extra penalty, error penalty and status for the competitor
        // id.
        ds.updateStatusAndErrorAndExtraPenailty(CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
    }

    /**
     * Target of both dialogs' saveErrorCourses callbacks; receives the error count and the score
     * card point.
     */
    public void saveErrorCoursesMain(int errors, int scoreCardPoint) {
    }


    /**
     * Called by the back button before the screen is switched.
     */
    public void clearWebViewContent() {
    }
}

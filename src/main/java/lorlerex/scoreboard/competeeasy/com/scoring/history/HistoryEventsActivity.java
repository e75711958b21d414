/*
 * Shows, for one class and position, the competitors with recorded results as a generated HTML
 * table in a WebView. Each row is marked as uploaded, incomplete or not yet uploaded, and a second
 * table lists competitors still to be scored. LoadData must be called first: it stores the class,
 * event and test settings and the device values, then builds the page. Tapping a row's eye button
 * goes to an address whose host contains "score"; the WebView client intercepts it and opens the
 * preview screen for that competitor. Submit All runs SubmitAllTest, which uploads each complete,
 * not-yet-uploaded result through PPService, reports counts and rebuilds the page, while DRTestID,
 * DRCoeffs, DrMovements and errortest are shared and overwritten per competitor by the page
 * builder, the completeness check and the upload.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.HistoryModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.HistoryPreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/**
 * The fields below are filled by LoadData and read by page building, previews and uploads; the
 * test fields are also replaced per competitor when the class uses a test of choice.
 */
public class HistoryEventsActivity extends BaseContentLayout {
    private View mMainview;
    private LinearLayout btnBackScreen;
    private WebView webViewHtml;
    private TextView textView;
    private Button btnSubmitAll;
    /**
     * Zero or empty until LoadData runs; classid selects history rows, class meta and results, and
     * eventid and eventtype are sent with every upload.
     */
    private int classid = 0;
    private int eventid = 0;
    private String eventtype = "";
    /**
     * Rebuilt for each competitor from their non-negative scores in result order, one token per
     * score; for example scores 6, 7.5 and 10 give "67+*".
     */
    private String DrMovements = "";
    /**
     * Position given to LoadData, used to pick history rows, to-be-scored rows and uploads;
     * processScore uses its own local Pos taken from the tapped link instead.
     */
    private int Pos = 0;
    /**
     * ClassNumber is sent with uploads, while classNo is passed on to the preview screen.
     */
    private String ClassNumber = "";
    private String classNo = "";
    private JudgeModel judege = new JudgeModel();
    /**
     * Read from default shared preferences in LoadData, empty when not stored, and sent with each
     * upload.
     */
    private String tokendevice = "";
    private String uuiddevice = "";
    private boolean IsWESTERN = false;
    /**
     * Start as the values given to LoadData; for a test-of-choice class
     * updateTheCurrentTestForRiderByCompID replaces both with the current competitor's. DRTestID
     * must hold a number, since Integer.valueOf throws NumberFormatException on empty or
     * non-numeric text.
     */
    private String DRTestID = "";
    private String DRCoeffs = "";
    /**
     * Count of competitors judged incomplete; reset at the start of each submit, but
     * checkCompleteTest also adds to it every time the page is built.
     */
    private  int errortest =0;

    /**
     * Finds the views, configures the WebView and wires the buttons; no page is loaded until
     * LoadData.
     */
    public HistoryEventsActivity(Context paramContext) {
        super(paramContext);
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);

        webViewHtml = (WebView) mMainView.findViewById(R.id.webViewHtml);
        textView = (TextView) mMainView.findViewById(R.id.textView);
        btnSubmitAll = (Button) mMainView.findViewById(R.id.btnSubmitAll);

        WebSettings webSettings = webViewHtml.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // The custom client routes every link tap to handleUri instead of letting the WebView load
        // it.
        webViewHtml.setWebViewClient(new MyWebViewClient());

        // Wide viewport with overview mode fits the full table width to the screen, and zoom
        // controls let the user enlarge it.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        setEventsOnControls();
    }

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
        }

        /**
         * Older string-based callback; the request-based one below is used on newer API levels,
         * and both go through handleUri so behaviour is the same.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        /**
         * Only called on API levels that have WebResourceRequest, hence the suppressed NewApi
         * warning.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Links to the "score" host open the preview; every navigation is consumed
        private boolean handleUri(Uri uri) {
            // The address comes from doPreview, e.g. CompID=12, ClassID=3, Pos=1; because true is
            // returned below, the WebView never fetches it and links to other hosts simply do
            // nothing.
            if (uri.getHost().contains("score")) {

                processScore(uri);

            }

            return true;
        }
    }

    /*
    CompID
    ClassID
    Pos
     */
    private void processScore(Uri uri){
        // Values written by doPreview; getQueryParameter gives null for a missing one, and the
        // parse calls below then throw NumberFormatException.
        String CompID = uri.getQueryParameter("CompID");
        String ClassID = uri.getQueryParameter("ClassID");
        String Pos = uri.getQueryParameter("Pos");

        ResultsDataSource resultsDB = new ResultsDataSource(this.mMainActivity);

        // Must run before getMovementsByID so that, for a test-of-choice class, DRTestID and
        // DRCoeffs already belong to this competitor.
        updateTheCurrentTestForRiderByCompID(Integer.parseInt(CompID));
        MovementsModel objmovementsModel = resultsDB.getMovementsByID(Integer.valueOf(DRTestID));
        // Uses the first rider record returned for this competitor id.
        RiderModel rider = resultsDB.getOneOffline(Integer.parseInt(CompID)).data.get(0);

        String Notetest = "";

            // DRStatus takes priority; Status is only consulted when DRStatus is none of the three
            // outcomes. For example DRStatus "" with Status "Retired" gives "Retired".
            if (rider.DRStatus.equals("Elim"))
            {
                Notetest = "Elim";
            }
            else if (rider.DRStatus.equals("W/drwn"))
            {
                Notetest = "W/drwn";
            }
            else if (rider.DRStatus.equals("Retired"))
            {
                Notetest = "Retired";
            }

            if (Notetest.length() == 0) {
                if (rider.Status.equals("Elim")) {
                    Notetest = "Elim";
                }else if(rider.Status.equals("W/drwn")){
                    Notetest = "W/drwn";
                }else  if(rider.Status.equals("Retired")){
                    Notetest = "Retired";
                }
            }

        // Switches screens first, then hands over data only if the new current layout really is
        // the preview screen.
        this.mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryPreviewEventsActivity);
        // The preview receives the Pos from the link, not this screen's field, together with the
        // test id and coefficients just set for this competitor.
        if (this.mMainActivity.mBaseContentLayout instanceof HistoryPreviewEventsActivity) {
            ((HistoryPreviewEventsActivity) this.mMainActivity.mBaseContentLayout).LoadData(Integer.valueOf(CompID), Integer.valueOf(Pos), objmovementsModel.data,eventid,classid,eventtype,DRTestID,DRCoeffs,classNo, rider.DRError,Notetest,rider.Scratched,rider.DRExtraPenalty,rider.BodyNo, IsWESTERN);
        }
    }

    private void setEventsOnControls() {
        this.btnBackScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the page with an empty one, then returns to the scoring list in the
                // layout matching the current orientation flag.
                clearWebViewContent();

                if (Common.isPortrait) {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                } else {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                }

            }
        });

        this.btnSubmitAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each tap because an AsyncTask instance can only be
                // executed once.
                SubmitAllTest objSubmitAllTest = new SubmitAllTest();
                objSubmitAllTest.execute();
            }
        });
    }

    @Override
    protected View onCreateContentView() {
        // The inflated layout is also kept in mMainview, through which onPostExecute reads string
        // resources.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_history, null);
        return mMainview;
    }

    /**
     * Overwrites all screen state with the given values, including test fields a previous
     * competitor may have changed, then shows a blank page and rebuilds the table.
     */
    public void LoadData(int Pos, int EventID, int ClassID, String EventType, String ClassNumber, String DRTestID, String DRCoeffs, String classNo, JudgeModel judge, boolean IsWESTERN) {

        this.classid = ClassID;
        this.eventid = EventID;
        this.eventtype = EventType;
        this.ClassNumber = ClassNumber;
        this.DRTestID = DRTestID;
        this.DRCoeffs = DRCoeffs;
        this.classNo = classNo;
        this.judege = judge;
        this.IsWESTERN = IsWESTERN;
        this.Pos = Pos;
        webViewHtml.setVisibility(View.VISIBLE);

        clearWebViewContent();
        // Missing keys give empty strings, which are then sent as they are with uploads.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice = sharedpreferences.getString("new_device_token_phone", "");
        uuiddevice = sharedpreferences.getString("one_key_app_one", "");
        buildHTMLContent();
    }

    // Escapes stored text before it is placed into the generated page
    private static String escapeHtml(Object value) {
        // htmlEncode replaces characters such as <, >, & and quotes; String.valueOf turns a null
        // field into the text "null", which is what appears in the cell.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the whole page as one string (styles, the doPreview script, the history table and,
     * when any exist, the to-be-scored table), writes it to a file and loads it. Database queries
     * run per row on the calling thread, and the checkCompleteTest calls also change errortest,
     * DRTestID, DRCoeffs and DrMovements.
     */
    public void buildHTMLContent() {
        String html = "<!DOCTYPE html><html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";
        html += ".button {\n" +
                "    background-color: transparent; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    height: 40px;\n" +
                "    padding: 5px;\n" +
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
        html += ".buttonscore {background-color: #f55a4f;} /* Green */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */";
        html += ".buttonselected {background-color: #4CAF50;} /* Red */ ";
        html += ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";
        html += "    </style>";

        // doPreview navigates to an address that MyWebViewClient intercepts, turning a button tap
        // into a call to processScore.
        html += "<script type=\"text/javascript\">\n" +
                "    function doPreview(CompID, ClassID, Pos) {\n" +
                "      window.location.href = \"http://www.score.com/score.html?CompID=\" + CompID + \"&ClassID=\" + ClassID + \"&Pos=\" + Pos;    }\n" +
                "</script>";

        html += "</head>";
        html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";
        ResultsDataSource resultsDB = new ResultsDataSource(mMainActivity);
        // History rows for the class and position stored by LoadData; with none, only the header
        // row is written.
        List<HistoryModel> listHistory = resultsDB.getAllHistory( classid, Pos);
            html += "<tr style=\"color:black; border: none; background-color: #eaeaea; height: 60px; font-weight: bold\">";
            html += "<td class=\"innertable\" style=\"border: none; text-align:center \">";
            html += "No";
            html += "</td>";
            html += "<td class=\"innertable\" style=\"border: none;\">";
            html += "Horse / Rider";
            html += "</td>";
            html += "<td class=\"innertable\" style=\"border: none;\">";
            html += "Uploaded";
            html += "</td>";
            html += "<td class=\"innertable\" style=\"border: none;\">";
            html += "&nbsp;";
            html += "</td>";
            html += "</tr>";

            for (int iHistory = 0; iHistory < listHistory.size(); iHistory++) {
                HistoryModel historyModel = listHistory.get(iHistory);

                html += "<tr style=\"border: none;\">";
                html += "<td style=\"width:100px;border: none; text-align:center \" class=\"innertable\">";
                html += escapeHtml(historyModel.BodyNo);
                html += "</td>";

                html += "<td class=\"innertable\"  style=\"border: none;\">";

                html += "<span>" + escapeHtml(historyModel.Horse) + "</span><br><span>" + escapeHtml(historyModel.Rider) + "</span>";

                html += "</td>";

                // A positive count means this competitor's result at this position has already
                // been uploaded.
                int checkUpdate = resultsDB.checkExistedUploadedWithPos(historyModel.ClassID,historyModel.CompID,historyModel.Pos);

                html += "<td style=\"width:50px; text-align:center;border: none;\" class=\"innertable\">";
                // "Yes" when uploaded; otherwise checkCompleteTest chooses "Incomplete" or "No".
                // The conditional skips the check for uploaded rows, so they add nothing to
                // errortest.
                html += checkUpdate>0 ?  "<span style=\"color:#d70808; font-weight: normal;\">Yes</span>" : (checkCompleteTest(historyModel.CompID,historyModel.Pos) == false ? "<span style=\"color:black; font-weight: normal;\">Incomplete</span>": "<span style=\"color:black; font-weight: normal;\">No</span>");
                html += "</td>";

                String myID = "btn_" + historyModel.CompID;

                // CompID, ClassID and Pos are ints, so they go into the onclick call unquoted,
                // e.g. doPreview(12,3,1).
                String strparams = " id=\"" + myID + "\" " +
                        "onclick=\"doPreview(" + historyModel.CompID + "," +
                        historyModel.ClassID + "," +
                        historyModel.Pos + ");\"";

                html += "<td style=\"width:100px;border: none;text-align: center;\" class=\"innertable\">";
                html += "<button class=\"button\" " + strparams + ">";
                // The icon is read from the app's assets through the android_asset path.
                html += "<img src=\"file:///android_asset/eye_notation.png\">";
                html += "</button>\n";
                html += "</td>";

                html += "</tr>";
            }


        html += "</table>";

        // get list athlete to be scored
        List<HistoryModel> listHistoryTobeScored = resultsDB.getAllCompetitorsToBeScored(classid,Pos);


        // The heading and second table appear only when at least one competitor is waiting;
        // otherwise the page ends after the history table.
        if( listHistoryTobeScored.size() > 0 )
        {
            html += "<div style=\"font-size: 1.5em; color: #4CAF50; margin-top: 30px; margin-bottom: 30px; width: 100%; text-align: center\">" + "To be scored" + "</div>";
            html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";
            html += "<tr style=\"color:white; border: none; background-color: #09517f; height: 60px\">";
            html += "<td class=\"innertable\" style=\"border: none; text-align:center \">";
            html += "No";
            html += "</td>";
            html += "<td class=\"innertable\" style=\"border: none; \">";
            html += "Rider";
            html += "</td>";
            html += "<td class=\"innertable\" style=\"border: none; \">";
            html += "Horse";
            html += "</td>";
            html += "</tr>";

            for (int iHistory = 0; iHistory < listHistoryTobeScored.size(); iHistory++) {
                HistoryModel historyModelTobeScored= listHistoryTobeScored.get(iHistory);

                html += "<tr>";
                html += "<td style=\"width:100px;border: none; text-align:center\" class=\"innertable\">";
                html += escapeHtml(historyModelTobeScored.BodyNo);
                html += "</td>";

                html += "<td class=\"innertable\" style=\"border: none;\">";

                html += "<span>" + escapeHtml(historyModelTobeScored.Rider) + "</span>";

                html += "</td>";

                html += "<td class=\"innertable\" style=\"border: none;\">";

                html += "<span>" + escapeHtml(historyModelTobeScored.Horse) + "</span>";

                html += "</td>";

                html += "</tr>";

            }

            html += "</table>";
        }

        html += "</body>";
        html += "</html>";

        // Uses the same file name as clearWebViewContent, so each build overwrites the previous
        // page.
        String file_name = Common.createTempFile(mMainActivity, "historyevents.html", html);
        webViewHtml.loadUrl("file://" + file_name);
    }

    /**
     * Returns true when a result may be uploaded: either a special outcome is recorded, or the
     * number of non-negative scores equals DRCoeffs.length() and the first signature has non-empty
     * Points. These are the same rules the submit loop applies, and each false return adds one to
     * errortest.
     */
    private boolean  checkCompleteTest(int CompID,int Pos)
    {
        // Sets the test fields for this competitor before DRCoeffs is measured below.
        this.updateTheCurrentTestForRiderByCompID(CompID);
        ResultsDataSource resultsDB = new ResultsDataSource(mMainActivity);
        resultsDB.getMovementsByID(Integer.valueOf(DRTestID));
        RiderModel rider = resultsDB.getOneOffline(CompID).data.get(0);
        String Notetest = "";
        String scoresList = "";

        // Only DRStatus is checked here, whereas processScore also falls back to Status.
        if (rider.DRStatus.equals("Elim"))
        {
            Notetest = "Elim";
        }
        else
        {
            if (rider.DRStatus.equals("W/drwn"))
            {
                Notetest = "W/drwn";
            }
            else
            {
                if (rider.DRStatus.equals("Retired"))
                {
                    Notetest = "Retired";
                }
                else
                {
                    Notetest = "";
                }
            }
        }

        if (rider.Scratched) {
        }
        String DR_EXTRA_PENALTY = rider.DRExtraPenalty;

        String compNo = rider.BodyNo;
        String dr_Error = rider.DRError;
        List<ResultModel> listOfResults = resultsDB.getAllResultsByCompetitor(CompID, Pos, this.classid);


        // The length of DRCoeffs is taken as the number of scores expected; a 4-character string
        // expects four scored movements.
        int countDRCoeffs = DRCoeffs.length();
        DrMovements = "";
        String str_value = "";
        int allResultsScore = 0;
        for (int iResult = 0 ; iResult < listOfResults.size() ; iResult++)
        {
            ResultModel resultModel = listOfResults.get(iResult);
            // Negative scores are left out of both the count and DrMovements; a score of -1 is
            // neither counted nor added.
            if (resultModel.Score >= 0) {

                allResultsScore++;

                // Half marks become the whole number with a plus and 10 becomes "*", e.g. 7.5
                // gives "7+". Exact comparison works because these halves are exact in binary, and
                // any other value such as 0.5 falls through to String.valueOf.
                if (resultModel.Score == 0) {
                    str_value = "0";
                } else if (resultModel.Score == 1) {
                    str_value = "1";
                } else if (resultModel.Score == 1.5) {
                    str_value = "1+";
                } else if (resultModel.Score == 2) {
                    str_value = "2";
                } else if (resultModel.Score == 2.5) {
                    str_value = "2+";
                } else if (resultModel.Score == 3) {
                    str_value = "3";
                } else if (resultModel.Score == 3.5) {
                    str_value = "3+";
                } else if (resultModel.Score == 4) {
                    str_value = "4";
                } else if (resultModel.Score == 4.5) {
                    str_value = "4+";
                } else if (resultModel.Score == 5) {
                    str_value = "5";
                } else if (resultModel.Score == 5.5) {
                    str_value = "5+";
                } else if (resultModel.Score == 6) {
                    str_value = "6";
                } else if (resultModel.Score == 6.5) {
                    str_value = "6+";
                } else if (resultModel.Score == 7) {
                    str_value = "7";
                } else if (resultModel.Score == 7.5) {
                    str_value = "7+";
                } else if (resultModel.Score == 8) {
                    str_value = "8";
                } else if (resultModel.Score == 8.5) {
                    str_value = "8+";
                } else if (resultModel.Score == 9) {
                    str_value = "9";
                } else if (resultModel.Score == 9.5) {
                    str_value = "9+";
                } else if (resultModel.Score == 10) {
                    str_value = "*";
                } else {
                    str_value = String.valueOf(resultModel.Score);
                }

                DrMovements += str_value;
            }
        }

        // A recorded outcome skips the count check entirely. Example: DRCoeffs of length 4, three
        // scores and no outcome gives incomplete.
        if (allResultsScore != countDRCoeffs && allResultsScore >= 0 && Notetest.length() == 0) {

            this.errortest = this.errortest + 1;
            return false;
        }
        else {
            List<SignatureModel> antoListSign = resultsDB.getSignatureByCompetitor(CompID, Pos);
            // Only the first signature record's Points is looked at, and no record counts as
            // empty.
            scoresList = (antoListSign.size() > 0 ? antoListSign.get(0).Points : "");

            // A recorded outcome also passes without a signature.
            if (scoresList.length() == 0 && Notetest.length() == 0) {
                this.errortest = this.errortest + 1;

                return false;
            }
        }

    return true;
    }

    public void clearWebViewContent() {
        // Loads a page with an empty body through the same temp file, hiding the previous table.
        String html = "<!DOCTYPE html><html>";
        html += "<head>";

        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "</head>";
        html += "<body>";
        html += "</body>";
        html += "</html>";

        String file_name = Common.createTempFile(mMainActivity, "historyevents.html", html);
        webViewHtml.loadUrl("file://" + file_name);
    }

    /**
     * The base-class server hooks are left empty because network work for this screen is done in
     * SubmitAllTest.
     */
    @Override
    protected void onReceviceDataFromServer(Object obj) {

    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }

    @Override
    protected Object onRequestDataToServer() {
        return null;
    }

    /**
     * Acts only for classes whose meta has TestOfChoice set. It takes the competitor's own test
     * id, fetches the judge settings for that test, stores them into the class meta and then reads
     * DRCoeffs, so the read must stay after the write. For other classes the fields keep the
     * values from LoadData.
     */
    private void updateTheCurrentTestForRiderByCompID(int compID) {
        ResultsDataSource resultsDB = new ResultsDataSource(this.mMainActivity);


        if (resultsDB.getClassMeta(this.classid).TestOfChoice == false) {
            return;
        }

        RiderModel rider = resultsDB.getOneOffline(compID).data.get(0);
        this.DRTestID = String.valueOf(rider.DRTestID);


        JudgesModel judgeTest = resultsDB.getClassMetaTestOfChoice(this.classid, Integer.valueOf(this.DRTestID));


        resultsDB.updateClassMetaDataTestOfChoice(this.classid, judgeTest);


        this.DRCoeffs = resultsDB.getClassMeta(this.classid).DRCoeffs;

    }

    /**
     * Uploads every pending result off the UI thread and reports the counts on it; the result is
     * the number of successful uploads.
     */
    class SubmitAllTest extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            // When offline it shows the network error and cancels the task, so AsyncTask calls
            // onCancelled instead of onPostExecute and no progress dialog is opened.
            if (!HttpUtil.isConnected(mMainActivity)) {
                mMainActivity.showErrorNetwork();
                cancel(true);
                return;
            } else {
                mMainActivity.requesType = RequestType.SUBMIT;
                mMainActivity.showProgressDlg(true);
            }
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // Reset here so the message counts only competitors skipped in this run; the rebuild
            // in onPostExecute adds to it again after the message is shown.
            errortest = 0;
            int uploadCount = 0;
            ResultsDataSource resultsDB = new ResultsDataSource(mMainActivity);
            List<HistoryModel> listHistory = resultsDB.getAllHistory(classid,Pos);
            for (int iHistory = 0; iHistory < listHistory.size(); iHistory++) {
                HistoryModel historyModel = listHistory.get(iHistory);

                int checkUpdate = resultsDB.checkExistedUploadedWithPos(historyModel.ClassID,historyModel.CompID,historyModel.Pos);

                // Already uploaded results are skipped: they are neither sent again nor counted as
                // missed.
                if (checkUpdate > 0) continue;

                int CompID = historyModel.CompID;
                int ClassID = historyModel.ClassID;
                int POS = historyModel.Pos;
                String Notetest = "";
                String compNo = "";
                // Switches the test fields to this competitor before DRCoeffs is measured and
                // sent.
                updateTheCurrentTestForRiderByCompID(CompID);
                resultsDB.getMovementsByID(Integer.valueOf(DRTestID));
                RiderModel rider = resultsDB.getOneOffline(CompID).data.get(0);


                if (rider.DRStatus.equals("Elim")) {
                    Notetest = "Elim";
                } else {
                    if (rider.DRStatus.equals("W/drwn")) {
                        Notetest = "W/drwn";
                    } else {
                        if (rider.DRStatus.equals("Retired")) {
                            Notetest = "Retired";
                        } else {
                            Notetest = "";
                        }
                    }
                }

                if (rider.Scratched) {
                }
                String DR_EXTRA_PENALTY = rider.DRExtraPenalty;

                compNo = rider.BodyNo;
                String dr_Error = rider.DRError;
                List<ResultModel> listOfResults = resultsDB.getAllResultsByCompetitor(CompID, POS, classid);

                // This uses the DRCoeffs and DRTestID set for this rider by
                // updateTheCurrentTestForRiderByCompID above, as in checkCompleteTest.
                int countDRCoeffs = DRCoeffs.length();
                // Cleared per competitor so the string sent below contains only this competitor's
                // tokens.
                DrMovements = "";
                String str_value = "";


                int allResultsScore = 0;
                for (int iResult = 0; iResult < listOfResults.size(); iResult++) {
                    ResultModel resultModel = listOfResults.get(iResult);
                    if (resultModel.Score >= 0) {
                        allResultsScore++;

                        if (resultModel.Score == 0) {
                            str_value = "0";
                        } else if (resultModel.Score == 1) {
                            str_value = "1";
                        } else if (resultModel.Score == 1.5) {
                            str_value = "1+";
                        } else if (resultModel.Score == 2) {
                            str_value = "2";
                        } else if (resultModel.Score == 2.5) {
                            str_value = "2+";
                        } else if (resultModel.Score == 3) {
                            str_value = "3";
                        } else if (resultModel.Score == 3.5) {
                            str_value = "3+";
                        } else if (resultModel.Score == 4) {
                            str_value = "4";
                        } else if (resultModel.Score == 4.5) {
                            str_value = "4+";
                        } else if (resultModel.Score == 5) {
                            str_value = "5";
                        } else if (resultModel.Score == 5.5) {
                            str_value = "5+";
                        } else if (resultModel.Score == 6) {
                            str_value = "6";
                        } else if (resultModel.Score == 6.5) {
                            str_value = "6+";
                        } else if (resultModel.Score == 7) {
                            str_value = "7";
                        } else if (resultModel.Score == 7.5) {
                            str_value = "7+";
                        } else if (resultModel.Score == 8) {
                            str_value = "8";
                        } else if (resultModel.Score == 8.5) {
                            str_value = "8+";
                        } else if (resultModel.Score == 9) {
                            str_value = "9";
                        } else if (resultModel.Score == 9.5) {
                            str_value = "9+";
                        } else if (resultModel.Score == 10) {
                            str_value = "*";
                        } else {
                            str_value = String.valueOf(resultModel.Score);
                        }

                        DrMovements += str_value;
                    }
                }

                String scoresList = "";

                // Same rules as checkCompleteTest; a failing competitor is counted in errortest
                // and skipped, and the loop goes on with the next one.
                if (allResultsScore != countDRCoeffs && allResultsScore >= 0 && Notetest.length() == 0) {

                    errortest = errortest + 1;
                    continue;
                } else {
                    List<SignatureModel> antoListSign = resultsDB.getSignatureByCompetitor(CompID, POS);
                    scoresList = (antoListSign.size() > 0 ? antoListSign.get(0).Points : "");

                    if (scoresList.length() == 0 && Notetest.length() == 0) {
                        errortest = errortest + 1;

                        continue;
                    }
                }
                // Sends the competitor's data together with results, signatures, lines, penalties
                // and the jump result read fresh from the database, plus the device values read by
                // LoadData.
                BaseModel dataModel = PPService.updateScoreIntoCloud(eventtype, classid, eventid, CompID, compNo, Notetest, dr_Error, DR_EXTRA_PENALTY, rider.Scratched, DRCoeffs, ClassNumber, POS, DrMovements, resultsDB.getAllResultsByCompetitor(CompID, POS, classid), resultsDB.getSignatureByCompetitor(CompID, POS), resultsDB.getAllLineByCompetitor(CompID, POS), uuiddevice, tokendevice, resultsDB.getAllResultsByCompetitorPenalty(CompID, POS, classid), resultsDB.getPenaltyTimeArtistic(CompID, classid), resultsDB.getOneJumpResult(CompID, classid, POS));
                // Only ErrorCode 1 counts as success, and the result is then recorded as uploaded
                // so later runs skip it and the table shows "Yes". A null or failed response is
                // neither counted nor recorded, so the next Submit All tries it again.
                if (dataModel != null && dataModel.ErrorCode == 1) {
                    uploadCount++;

                    resultsDB.insertUploaded(classid,CompID,POS);
                }
            }
            return uploadCount;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is hidden before any message is shown.
            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                // The boxed upload count returned by doInBackground.
                int value = (int) result;
                String msg = "";
                if (value <= 1) {
                    // For example 3 uploads and 2 skipped competitors give "(3) tests saved" and
                    // "(2) tests missed scores or signature" on a second line.
                    msg = "(" + value + ") tests saved";
                } else {
                    msg = "(" + value + ") tests saved";
                }
                if(errortest >0) {
                    if (errortest <= 1) {
                        msg = msg + "\n" + "(" + errortest + ") tests missed scores or signature";
                    } else {
                        msg = msg + "\n" + "(" + errortest + ") tests missed scores or signature";
                    }
                }
                // Errortest is read above before buildHTMLContent below adds to it again.
                new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), msg, mMainActivity.getString(R.string.dialog_btn_ok), null).show();

                //reset html content for webview after show result of submit
                clearWebViewContent();


                // Rebuilding the table makes rows uploaded in this run show "Yes".
                buildHTMLContent();

            }
        }
    }

}

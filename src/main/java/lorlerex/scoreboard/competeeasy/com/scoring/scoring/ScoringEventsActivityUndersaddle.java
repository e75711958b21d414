/*
 * Shows a scoring grid for one judge and one class in a WebView, and turns taps in that page into
 * score, signature and upload steps. LoadData must run first: it stores the event, class, judge
 * and test ids, reads device ids from shared preferences, and builds the grid from the offline
 * ResultsDataSource, writing it to a temporary HTML file. Inline JavaScript in the page navigates
 * to score or note URLs, which MyWebViewClient intercepts and passes to processNote instead of
 * loading them. Confirming the score dialog opens a signature dialog. Confirming that with a
 * non-empty note starts SubmitMovements, which posts the competitor's stored results through
 * PPService and marks them uploaded when the server reports success.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InputScoreInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ScoringEventsActivityUndersaddle extends BaseContentLayout {
    /**
     * Number of riders in the class. buildHTMLContent sets it, and processNote passes it to the
     * score dialog, so it is only meaningful once the grid has been built.
     */
    int countofRider = 0;
    private int classid = 0;
    private int eventid = 0;
    private String riderno = "";
    private String eventtype = "";
    private String DRTestID = "";
    private String DRCoeffs = "";
    private String classNo = "";
    /**
     * Current judge. Its Id is the judge key for every result, signature and upload lookup below.
     * It holds a default JudgeModel until LoadData replaces it.
     */
    private JudgeModel judege = new JudgeModel();


    /**
     * Nothing in this class assigns this after its initializer, so the upload always sends the
     * initial value.
     */
    private String DrMovements = "";

    /**
     * Device token and app key read from shared preferences in LoadData. Both default to "" when
     * the keys are absent, and both are sent with every upload.
     */
    private String tokendevice = "";
    private String uuiddevice = "";

    /**
     * These upload fields are private and keep their initial values here, except ddlDrTest and
     * ddlClassNo, which LoadData sets.
     */
    private String ddlDrStatus = "";
    private String txtDRError = "";
    private Boolean chkScratchedstr = false;
    private String ddlDrTest = "";
    private String ddlClassNo = "";
    private String txtDRExtraPenaltyStr = "";
    private String RiderNoGlobal = "";
    private View mMainview;


    //Input Score Section

    private boolean isClickOnSpinner;
    private boolean isClickOnTextField;
    //----------end


    // Source data and binding UI
    private LinearLayout btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
    private WebView webViewHtml = mMainView.findViewById(R.id.webViewHtml);

    private Button btnSubmit = mMainView.findViewById(R.id.btnSubmit);
    private TextView txtJudge = mMainView.findViewById(R.id.txtJudge);
    private TextView txtClassNo = mMainView.findViewById(R.id.txtClassNo);





    /**
     * The constructor only configures the WebView and wires the back button. Data arrives later
     * through LoadData.
     */
    public ScoringEventsActivityUndersaddle(Context mainActivity) {
        super(mainActivity);
        // setup web view
        WebSettings webSettings = webViewHtml.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //overriding shouldOverrideUrlLoading() method
        webViewHtml.setWebViewClient(new MyWebViewClient());

        //Setup events
        setEventsOnControls();
    }
    private void setEventsOnControls() {

        // BACK tab.
        btnBackScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returns to the judge's classes and events screen. Nothing on this screen is
                // saved by leaving it.
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            }
        });

    }

    @Override
    protected View onCreateContentView() {

        // The view is inflated without a parent. BaseContentLayout receives it as the return
        // value.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_scoring_input, null);
        return mMainview;
    }

    @Override
    protected View onCreateHeaderView() {
        // Returning null means this screen supplies no header view.
        return null;
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {

    }


    /**
     * Entry point for each class shown. It replaces all per-class state and then rebuilds the
     * page, so it must be called before any tap can be handled. DRTestID must parse as an integer,
     * because buildHTMLContent calls Integer.valueOf on it.
     */
    public void LoadData(int eventid, int classid, JudgeModel judge, String eventtype, String DRTestID, String DRCoeffs, String classNo
    ) {

        isClickOnSpinner = false;
        isClickOnTextField = false;
        //Main source data
        this.classid = classid;
        this.eventid = eventid;
        judege = judge;
        this.eventtype = eventtype;
        this.DRTestID = DRTestID;
        this.DRCoeffs = DRCoeffs;
        this.classNo = classNo;
        // update UI
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        this.tokendevice = pref.getString("new_device_token_phone", "");
        this.uuiddevice = pref.getString("one_key_app_one", "");

        // ddlDrTest takes the DRCoeffs value, not DRTestID, and it is later sent as-is in the
        // upload.
        ddlDrTest = DRCoeffs;
        ddlClassNo = classNo;
        txtJudge.setText(judge.DrJudgeName);
        txtClassNo.setText(classNo);
        webViewHtml.setVisibility(View.VISIBLE);
        // The native submit button stays hidden; scoring and uploading are driven from the grid
        // and the dialogs.
        btnSubmit.setVisibility(View.INVISIBLE);

        //Load all of the riders
        loadAllRiders();


    }

    @Override
    protected Object onRequestDataToServer() {

        // riderno is the shared field that SubmitMovements.doInBackground overwrites with the last
        // uploaded body number.
        return PPService.getRiderByNo( riderno,  classid,  eventid,  eventtype,  judege.Id);
    }

    //For Notes & Signature
    private void processNote(Uri uri){

        String DRMovementID= uri.getQueryParameter("DRMovementID");
        // No carries the competitor id from the page. Integer.valueOf throws if it is missing or
        // not numeric.
        final String CompID = uri.getQueryParameter("No");

        // countofRider comes from the last buildHTMLContent run, so this relies on the grid having
        // been built at least once.
        InputScoreInfoDialog scoreDialog = new InputScoreInfoDialog(
                mMainActivity,
                1,
                "",
                "" ,
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel), "" ,
                countofRider, judege.Id, DRTestID, Integer.valueOf(CompID));
        scoreDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int request) {
                // Save drawing & Notes
               showSignature(CompID);//Show upload

                // The grid is rebuilt so that scores saved in the score dialog appear in their
                // cells and the row's button colour updates.
                buildHTMLContent();
            }

            @Override
            public void onClickCancelButton(int request) {

                processErrorsTotalPelnaty();
            }

            @Override
            public void onClickNextButton(int request) {

            }

            @Override
            public void onClickBackButton(int request) {

            }

            @Override
            public void onPreviewButtonCommand(int request) {

            }

            @Override
            public void saveErrorCourses(int first, int second) {

            }
        });
        scoreDialog.show();

    }

    // Escapes a value for safe insertion into the generated HTML
    private static String escapeHtml(Object value) {
        // TextUtils.htmlEncode escapes the HTML special characters, so a horse named A&B renders
        // as A&amp;B. A null value becomes the text "null" through String.valueOf.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void buildHTMLContent() {

        // The whole page is built by String concatenation and then written to a file at the end.
        String buffer = "";

        buffer += "<!DOCTYPE html><html>";

        buffer += "<head>";


        buffer += "<meta charset=\"utf-8\">\n";

        buffer += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        buffer +=        "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";

        buffer +=  ".button {\n" +
                "    background-color: #4CAF50; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    height: 50px;\n" +
                "    width: 100%;\n" +
                "    padding: 5px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";

        buffer+=   ".buttonnotenormal {\n" +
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


        buffer+= ".buttonscore {background-color: #f44336;} /* Green */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */";

        buffer+=   ".buttonselected {background-color: #4CAF50;} /* Red */ ";

        buffer+=   ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";


        buffer +=  "body {font-size: 1.2em;}\n";


        buffer +=   "    </style>";

        // doScore and doNote navigate to URLs whose hosts contain "score" or "note", which
        // handleUri intercepts. The signature and collective hosts match neither word, so those
        // taps are swallowed. The set* helpers find elements by the btn_, btn1_ and score ids
        // emitted below.
        buffer+="<script type=\"text/javascript\">\n" +
        "                function doScore(DRMovementID, No) {\n" +
        "    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
        "                }\n" +
        "    function doNote(DRMovementID, No) {\n" +
        "      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
        "    }\n" +
        "    function doSignature() {\n" +
        "      window.location.href = \"http://www.signature.com/signature.html\" ;\n" +
        "    }\n" +
        "    function doCollective() {\n" +
        "      window.location.href = \"http://www.collective.com/collective.html\" ;\n" +
        "    }\n"+
        "function setunselectedclassforbutton(id, idbutton) {\n" +
        "\tif (idbutton == 1) {\n" +
        "\t\tdocument.getElementById('btn_'+ id).className = 'button buttonscore';\n" +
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
        "\t\tdocument.getElementById('btn_'+ id).className = 'button buttonselected';\n" +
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
        "}"+
                "function setplacing(id, idbutton) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).innerText  = idbutton;\n" +
                "}"+
                "function setplacingScore1(id, idbutton) {\n" +
                "\t\tdocument.getElementById('score1_'+ id).innerText  = idbutton;\n" +
                "}"+
                "function setplacingScore2(id, idbutton) {\n" +
                "\t\tdocument.getElementById('score2_'+ id).innerText  = idbutton;\n" +
                "}"+
                "</script>";


        buffer += "</head>";
        buffer += "<body style=\"margin: 0px\">";

        buffer +="<table class=\"innertable\" style=\"width: 100%;\">";

        // A new data source is opened on every build. The rider list and movement list are read
        // once and reused for every row.
        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
        RidersModel ridermodel = datasource.getOfflineRiderByClass(classid);
        // Refreshes the rider count used by the score dialog.
        countofRider = ridermodel.data.size();
        // Heading of the cells

        buffer += "<tr>";
        buffer +="<td style=\"text-align:center; color:red;\" class=\"innertable\" >";

        buffer += "<span style=\"\">" + "No" + "</span>";

        buffer += "</td>";

        // Movements of the test give one column each. DRTestID must be numeric or this throws.
        MovementsModel movementmodel = datasource.getMovementsByID(Integer.valueOf(DRTestID));
            if(movementmodel.data.size() > 0  )
            {

                for( int k =0; k< movementmodel.data.size(); k ++)
                {
                    buffer +="<td style=\"text-align:center; color:red;\" class=\"innertable\" >";

                    buffer += "<span style=\"\">" + escapeHtml(movementmodel.data.get(k).ShortMovementContent) + "</span>";

                    buffer += "</td>";

                }
            }

        // Empty header cell above the column that holds each rider's Score button.
        buffer +="<td style=\"width:100px\" class=\"innertable\">";

        buffer += "</td>";

        buffer += "</tr>";

        // Each rider gets a score row, then a name row and a spacer row. The parts after the
        // number cell are emitted only when the test has movements.
        for (int i = 0; i < ridermodel.data.size(); i++)
        {
            RiderModel riodermodel = ridermodel.data.get(i);
            int CompID = riodermodel.CompID;
            // The whole row calls doScore with movement 1 and the competitor id. The Score button
            // has no handler of its own, so a tap on it bubbles up to this row handler.
            String onlickbuttonscore = " onclick=\"doScore(1," + CompID + ");\"";
  buffer += "<tr " + onlickbuttonscore + ">";


            buffer +="<td style=\"text-align:center; color:red;\" class=\"innertable\" >";

            buffer += "<span style=\"\">" + escapeHtml(riodermodel.BodyNo) + "</span>";

            buffer += "</td>";


            int DRJudgeID = judege.Id;
            if(movementmodel.data.size() > 0  )
            {
                int countofscored = 0;
                // After the loop this holds the id of the last movement, or 1 if the list is
                // empty.
                int DRMovementID = 1;
                for( int k =0; k< movementmodel.data.size(); k ++)
                {
                    DRMovementID = movementmodel.data.get(k).DRMovementID;
                    String valuescoring = "";
                    // Looks up the first stored result for this competitor, movement and judge.
                    List<ResultModel> resultModelList = datasource.getSingleResult(CompID, DRMovementID, DRJudgeID);
                    // A negative score counts as unscored and leaves the cell blank. Only
                    // non-negative scores are shown and counted.
                    if(resultModelList.size() > 0 && resultModelList.get(0).Score >= 0) {

                        // Uses one decimal place in the default locale: a score of 7 shows as 7.0
                        // and 6.5 shows as 6.5.
                        valuescoring = String.format("%.1f", resultModelList.get(0).Score);
                        countofscored ++;
                    }

                    buffer +="<td style=\"text-align:center; color:#4CAF50;\" class=\"innertable\" >";

                    buffer += "<span style=\"font-size: 2em\" id=\"score1_"+CompID+"\">" +  valuescoring + "</span>";

                    buffer += "</td>";

                    // Writes a row with score -1 and an empty text for this competitor, movement
                    // and judge on every build. The -1 matches the negative-means-unscored check
                    // above.
                    datasource.insertResults(classid, CompID,  DRMovementID,  DRJudgeID, -1,  "");
                }

                // Add button
                String onlickbutton = " onclick=\"doScore(" + DRMovementID + "," + CompID + ");\"";
                buffer +="<td style=\"width:100px\" class=\"innertable\">";
                String scoreappend = "";
                // The Score button turns green ("buttonselected") only when every movement has a
                // score. For example, with 3 movements and 2 scored it stays "buttonscore".
                if(countofscored >= movementmodel.data.size()) {
                    scoreappend = "button buttonselected";
                } else {
                    scoreappend = "button buttonscore";
                }
                // The btn_ id matches what setselectedclassforbutton and
                // setunselectedclassforbutton look up.
                String id = " id=\"btn_"+ CompID  + "\" ";
                String id1 = " id=\"btn1_"+ CompID  + "\" ";
                buffer += "<button class=\""+ scoreappend +"\"" + id + ">" + "Score" + "</button>\n";


                buffer += "</td>";
                buffer += "</tr>";

                // Show Name of rider and Horse

                buffer += "<tr>";
                buffer +="<td colspan=\"" +  (movementmodel.data.size() + "2") + "\" style=\"padding: 10px; text-align:left; \" class=\"innertable\">";
                // Rider and horse names are escaped because they come from stored data.
                buffer += "<span>" + "Rider: " + escapeHtml(riodermodel.Rider) + " </span>";
                buffer += " <span style=\"color:red;\">" + "Horse: " + escapeHtml(riodermodel.Horse) + "</span>";

                buffer += "</td>";
                buffer += "</tr>";

                    //add blank
                buffer += "<tr style=\"border:none\">";
                buffer +="<td colspan=\"" +  (movementmodel.data.size() + "2") + "\" style=\"padding: 10px; text-align:left; border:none\" class=\"innertable\">";

                buffer += "&nbsp;";

                buffer += "</td>";

                buffer += "</tr>";

            }

        }

        buffer += "</table>";

        buffer += "</body>";
        buffer += "</html>";


        // The page is written to a temporary file and loaded by file URL, which relies on the file
        // access enabled in the constructor.
        String pathHTML = Common.createTempFile(mMainActivity,"scoring3judge.html", buffer);
        webViewHtml.loadUrl("file://" + pathHTML);

    }


    public void resetErrorSection() {
        // Delegates to processErrorsTotalPelnaty, which the score dialog's cancel handler also
        // calls.
        processErrorsTotalPelnaty();

    }

    private void performSearchEvent(String code) {

    }


    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
        }

        /**
         * Used on platforms before API 24; the overload below handles newer ones. Both route to
         * the same handler.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        /**
         * Always returns true, so the WebView never actually loads these URLs. A host containing
         * "score" is checked first, and both branches open the same score dialog. A URL without a
         * host makes getHost return null, and contains then throws.
         */
        private boolean handleUri(Uri uri) {
            String eventHost = uri.getHost();

            if (eventHost.contains("score")) {
                processNote(uri);

            } else if (eventHost.contains("note")) {
                processNote(uri);
            }


            return true;
        }
    }



    public void processErrorsTotalPelnaty()
    {

    }

    /**
     * Shows the progress dialog, waits 600 ms in the background, then loads the HTML string passed
     * as the first parameter. A non-String parameter causes a ClassCastException in onPostExecute.
     */
    class LoadHTMLThread extends AsyncTask<Object, Void, Object> {
        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.GENERATE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(600);
            } catch (Exception exx) {

            }

            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            String html = (String) result;

            // Loads the markup inline rather than from a file, unlike buildHTMLContent.
            webViewHtml.loadData(html, "text/html; charset=utf-8", "utf-8");
        }
    }

    /**
     * Loads a blank page first, then builds the real grid right away, so old content is replaced
     * before the rebuild starts.
     */
    private void loadAllRiders() {
        String buffer = "";
        buffer += "<!DOCTYPE html><html>";
        buffer += "<head>";
        buffer += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        buffer += "</head>";

        buffer += "<body>";

        buffer += "</body>";
        buffer += "</html>";

        webViewHtml.loadData(buffer, "text/html; charset=utf-8", "utf-8");

        processOfflineRider();
    }
    private void processOfflineRider() {

        buildHTMLContent();



    }

    private void showSignature(String CompID) {
        // The competitor id arrives as query text and must parse as an integer.
        showSignatureForForRider(Integer.valueOf(CompID));
    }

    private void doUpload(String CompID) {
    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
        int DRJudgeID = judege.Id;
       // Takes the first offline record for the competitor, so an empty result list throws here
       // before any upload starts.
       RiderModel rider = datasource.getOneOffline(Integer.valueOf(CompID)).data.get(0);
        String msgStr = "Uploading " +  " for " + rider.Rider;
        try {

            // Shows the toast text at 1.35 times the normal size. If building the span fails, the
            // same text is shown as a plain toast.
            SpannableStringBuilder span = new SpannableStringBuilder(msgStr);
            span.setSpan(new RelativeSizeSpan(1.35f), 0, msgStr.length(), 0);
            Toast.makeText(mMainActivity, span, Toast.LENGTH_LONG).show();
        } catch(Exception ex){
            Toast.makeText(mMainActivity, msgStr, Toast.LENGTH_LONG).show();
        }
        // The three strings are read in doInBackground by position: rider name, competitor id,
        // body number.
        new SubmitMovements().execute(rider.Rider, CompID, rider.BodyNo);
    }
    //End of note and signature

    class SubmitMovements extends AsyncTask<String, Void, Object> {
        /**
         * Values captured at submit time, so onPostExecute marks the upload against the class,
         * competitor and judge that were actually sent.
         */
        private int classidglobal = 0;
        private int compIDglobal  = 0;
        private int Posgloabal  = 0;
        private String riderName  = "";
        @Override
        protected void onPreExecute() {
            // The request type is set before the upload starts, marking the activity's current
            // request as a submit.
            mMainActivity.requesType = RequestType.SUBMIT;
        }

        @Override
        protected Object doInBackground(String... params) {
            riderName = params[0];
            int compID =  Integer.valueOf(params[1]);
            // Writes the outer riderno field, which onRequestDataToServer also reads.
            riderno = params[2];
            ResultsDataSource datasource = new ResultsDataSource(mMainActivity);

             classidglobal = classid;
             compIDglobal  = compID;
             Posgloabal  = judege.Id;

        // Gathers every locally stored record for this competitor and judge (results, signature,
        // lines, penalties, artistic penalty time and jump result) and sends them in one PPService
        // call, together with the device ids.
        return PPService.updateScoreIntoCloud(eventtype, classid, eventid, compID, riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr,
                    chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id,  DrMovements,
                    datasource.getAllResultsByCompetitor(compID, judege.Id, classid)  , datasource.getSignatureByCompetitor(compID, judege.Id),
                    datasource.getAllLineByCompetitor(compID, judege.Id), uuiddevice, tokendevice, datasource.getAllResultsByCompetitorPenalty(compID, judege.Id, classid), datasource.getPenaltyTimeArtistic(compID, classid), datasource.getOneJumpResult(compID, classid, judege.Id));

        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            // A null result is reported as a network error, and nothing is marked uploaded.
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel model = (BaseModel) result;

                // ErrorCode 1 is the only success case. It records the upload locally and shows
                // the server's message; any other code shows that message as an error.
                if (model.ErrorCode == 1) {
                    ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                    datasource.insertUploaded(classidglobal, compIDglobal,  Posgloabal);
                    Toast.makeText(mMainActivity, model.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT).show();


                }
                else {
                    mMainActivity.showErrorMessage("Error", model.ErrorMessage);
                }
            }
        }
    }//end class async

    /**
     * Opens the signature and note dialog for one competitor, pre-filled with stored points if a
     * signature row exists.
     */
    private void showSignatureForForRider(int CompID) {
        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);

        List<SignatureModel> signatureModels = datasource.getSignatureByCompetitor(CompID, judege.Id);
        String Points = "";
        if(signatureModels.size() > 0) {
            Points = signatureModels.get(0).Points;
        } else {
            // With no stored signature, a blank row is created first; that is the row
            // updateDataSignature writes to on OK.
            datasource.insertSignature(CompID, judege.Id);
        }
                // open info dialog
                 SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(
                        mMainActivity,
                        1,
                        "",
                        "" ,
                        mMainActivity.getString(R.string.dialog_btn_ok),
                        mMainActivity.getString(R.string.dialog_btn_cancel), Points);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int request) {
                // Save drawing & Notes
                ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                int fillJudgeId = judege.Id;
                String note = mInfoDialog.getNote();
                String points = mInfoDialog.getPoints();
                // The note and drawn points are always saved locally on OK, even when the note is
                // empty.
                datasource.updateDataSignature(CompID, fillJudgeId, note, points);
                // Only a non-empty note triggers an upload, so OK with an empty note saves the
                // signature without sending anything.
                if(note.length() > 0) {
                    doUpload(String.valueOf(CompID));
                }
            }

            @Override
            public void onClickCancelButton(int request) {


            }

            @Override
            public void onClickNextButton(int request) {

            }

            @Override
            public void onClickBackButton(int request) {

            }
            @Override
            public void onPreviewButtonCommand(int request) {

            }

            @Override
            public void saveErrorCourses(int first, int second) {

            }
        });
                mInfoDialog.show();


    }




}

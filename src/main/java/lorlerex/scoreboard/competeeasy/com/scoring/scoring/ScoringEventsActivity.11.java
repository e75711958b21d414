package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;

public class ScoringEventsActivity extends BaseContentLayout {
    private String eventtype;
    private int classid;
    private int eventid;
    private String tokendevice;
    private String uuiddevice;

    private TextView txtRider;

    private String riderno;
    private String DRTestID;

    private JudgeModel judege;
    private RiderModel rider;

    private List<MovementModel> movements;
    private String DrMovements;

    private String ddlDrStatus;
    private String txtDRError;
    private Boolean chkScratchedstr;
    private String ddlDrTest;
    private String ddlClassNo;
    private String txtDRExtraPenaltyStr;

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
            // Event type "72" shows its total without a percent sign; every other type gets "%".
            if(!eventtype.equals("72"))
                unit = "%";

            String msg = "Uploading  for " + riderName + " with Total " + unit + ": " + gettotalpercentage();
            // If building the enlarged styled text throws, the same message is shown as plain text
            // instead.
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
            // Ids are copied into task fields here so onPostExecute records the upload against the
            // same competitor and judge that were sent, even if the activity fields change
            // meanwhile.
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;
            // Local results, signature, lines, penalties and jump result are read from the
            // database on this background thread and sent in one call.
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

            // A null reply is treated as a network failure and nothing is marked uploaded.
            if (movements == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            // The cast assumes the service returns a BaseModel whenever the result is not null.
            BaseModel result = (BaseModel) movements;

            // Only ErrorCode 1 counts as success; only then is the upload recorded locally, keyed
            // by class, competitor and judge id.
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

            // The list is cleared before the empty check, so an empty or failed reply leaves no
            // stale movements.
            movements.clear();

            MovementsModel result = (MovementsModel) response;

            // An empty data list is reported with the server's error message.
            if (result.data.size() > 0) {
                movements.addAll(result.data);
            } else {
                mMainActivity.showErrorMessage("Error", result.ErrorMessage);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {

        }

        /**
         * Older WebView callback taking a string URL; it shares handleUri with the request-based
         * overload so both API paths behave alike.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

             return handleUri(Uri.parse(url));

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {

            return handleUri(request.getUrl());

        }

        // Routes links from the score sheet page to the matching handler; every link is consumed.
        private boolean handleUri(final Uri uri) {

            String toURL = uri.getHost();

            // A link with no host is still reported as handled, so the WebView never navigates
            // away from the score sheet.
            if(toURL == null)
                return true;

            // Hosts are tested with contains() in this order, so a host holding two keywords goes
            // to the first branch; "score" and "note" both go to processNote.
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
            // Returning true for every host, including ones matching no branch, keeps all
            // navigation inside this handler.
            return true;
        }
    }

}

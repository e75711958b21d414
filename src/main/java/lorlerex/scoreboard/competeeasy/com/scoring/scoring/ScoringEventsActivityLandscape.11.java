package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

public class ScoringEventsActivityLandscape extends BaseContentLayout {

    private TextView txtRider;
    private List<MovementModel> movements;
    private String tokendevice;
    private String uuiddevice;
    private String DrMovements;
    private String eventtype;
    private int classid;
    private JudgeModel judege;
    private RiderModel rider;
    private int eventid;
    private Boolean chkScratchedstr;
    private String DRTestID;
    private String ddlDrStatus;
    private String txtDRError;
    private String ddlDrTest;
    private String ddlClassNo;
    private String txtDRExtraPenaltyStr;
    private String riderno;


    /**
     * This task uploads the current rider's scores for this judge and class to the cloud. On
     * success it records the upload locally.
     */
    class SubmitMovements extends AsyncTask<Void, Void, Object> {

        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String riderName = "";

        @Override
        protected void onPreExecute() {

            // The request type is set before the upload starts. This upload shows only a toast; no
            // progress dialog is opened, although onPostExecute hides it.
            mMainActivity.requesType = RequestType.SUBMIT;
            riderName = txtRider.getText().toString();
            String percentage = "%";
            // Event type "72" totals are not shown as percentages, so the "%" label is dropped for
            // that type.
            if(eventtype.equals("72")){
                percentage = "";
            }
            String message = "Uploading  for " + riderName + " with Total " + percentage + ": "
                    + gettotalpercentage();
            // If building the enlarged spannable toast fails, the same message is shown as plain
            // text instead.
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
            // The ids are copied into fields here, so onPostExecute marks as uploaded the
            // competitor, class and judge that were actually sent, even if the activity's fields
            // change while the request runs.
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;

            // Every local result, signature, line, penalty and jump set is read on this background
            // thread and sent in one call. A null return is treated as a network failure in
            // onPostExecute.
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
                // Only ErrorCode 1 counts as success; in that case ErrorMessage carries the text
                // shown to the user. Any other code shows it as an error, and nothing is recorded
                // as uploaded.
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


    /**
     * This task fetches the movement list for DRTestID. It replaces the contents of movements
     * while keeping the same list instance.
     */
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
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                // Movements are cleared before the new ones are added so a reload never duplicates
                // them. An empty test still leaves the list cleared and shows the server's
                // message.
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

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return handleUri(Uri.parse(url));
        }
        /**
         * From Lollipop on the WebView calls this overload; the String overload above serves older
         * API levels. Both delegate to handleUri so links behave the same on every version.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }
    // Dispatches the page's action links by host; every URL is consumed here
    private boolean handleUri(final Uri uri) {
        String uristring = uri.getHost();
        // A URL with no host matches no action; returning true still keeps the WebView from
        // navigating to it.
        if (uristring == null) {
            return true;
        }

        // Checks run in this order and use substring matching, so a host containing both "score"
        // and another keyword always goes to the first branch. Both "score" and "note" hosts are
        // routed to processNote.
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
            // Unmatched hosts are consumed too, so the page can never navigate the WebView away by
            // a link.
            return true;
        }
    }
}

package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.Ccdfjumpsresults;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeSignature;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public class ScoringEventsActivity extends BaseContentLayout  {

    private int classid, eventid;
    private JudgeModel judege;
    private String eventtype;
    private RiderModel rider;
    private String riderno;
    private View mMainview;
    private String DrMovements;
    private String tokendevice;
    private String uuiddevice;
    private TextView txtRider;
    private String ddlDrTest, ddlDrStatus, ddlClassNo, txtDRExtraPenaltyStr;
    private String txtDRError;
    private Boolean chkScratchedstr;
    private WebView webViewHtml;


    /**
     * Locks the class on the server, then marks it locked in the local database only after the
     * server reports ErrorCode 1, so a failed or offline request leaves the local class unlocked.
     */
    class SubmitClassLock extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return PPService.updateClassLocked(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                // ErrorCode 1 means success throughout this class; any other value shows the
                // server's message as an error.
                if (responseModel.ErrorCode == 1) {
                    ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                    // The local flag is written before the dialog, so the class reads as locked
                    // even if the dialog is never dismissed.
                    dt.updateOneClass(classid, 1);
                    InfoDialog info = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), responseModel.ErrorMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
                    info.show();
                } else
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
            }

        }
    }

    /**
     * Fire-and-forget request; the server response is ignored and no progress or error is shown.
     */
    class SendOutTestsFroAllRides extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Void... params) {
            return PPService.sendOutTestForAllRiders(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }


    /**
     * Expects params[0] as the rider number and params[1] as the movement; the judge position
     * comes from the current judge, not from params.
     */
    class SendInformationToOtherJudgeDressage extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            String RiderNoTemp = params[0];
            String movement = params[1];
            String JudgePost = judege.DrJudgePos;
            return PPService.SendInformationToOtherJudgeDressage(classid, RiderNoTemp, movement, JudgePost);
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }


    /**
     * params[0] must be the HTML String; it is passed through unchanged so it can be loaded on the
     * UI thread after the delay.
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
                Thread.sleep(600);  // short pause so the progress dialog shows
            } catch (Exception e) {
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            String htmlString = (String) result;
            webViewHtml.loadData(htmlString, "text/html; charset=utf-8", "utf-8");
        }
    }

    /**
     * Pulls one rider's scores, jump results, penalties and signatures from the server into the
     * local database. Params in order: class id, competitor id (both decimal integers), then the
     * message and title for the follow-up dialog.
     */
    class LoadDataTaskForJudgeForOneRider extends AsyncTask<String, Integer, Object> {
        private String messagefinal = "";
        private String contentTitle = "";
        private int compidglobal = 0;

        @Override
        protected void onPreExecute() {
            // Cancelling here skips doInBackground and onPostExecute, so nothing is fetched and no
            // dialog appears when offline.
            if (!HttpUtil.isConnected(mMainActivity)) {
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            int classid = Integer.valueOf(params[0]);
            int compidyx = Integer.valueOf(params[1]);
            messagefinal = params[2];
            contentTitle = params[3];
            // Kept so the OK handler can tell whether the rider on screen is still the one this
            // task loaded.
            compidglobal = compidyx;//for check
            JudgesModel response = PPService.getJudgesOfClassForOneRider(classid, compidyx);
            // With no judges returned, nothing is written locally and the response is still passed
            // on.
            if (response.data.size() > 0) {
                ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                if (response.datascores.size() > 0)
                    dt.bukInsertResults(response.datascores, classid);
                for (int i = 0; i < response.jumpscores.size(); i++) {
                    Ccdfjumpsresults jmptemp = response.jumpscores.get(i);
                    // Empty server scores are skipped, and a jump result is only inserted when
                    // there is no local value, so scores already entered on this device are never
                    // overwritten.
                    if (jmptemp.Score.length() > 0) {
                        String oldValue = dt.getOneJumpResult(jmptemp.CompID, jmptemp.ClassID, jmptemp.Pos);
                        if (oldValue.length() == 0)
                            dt.insertJumpResul(jmptemp.CompID, jmptemp.ClassID, jmptemp.Pos, jmptemp.Score);

                    }
                }
                for (int i = 0; i < response.datapenalties.size(); i++) {
                    ResultScoreModel rtemp = response.datapenalties.get(i);
                    // Insert first so the row exists, then update its size, note and points; the
                    // numeric fields must parse or the task throws.
                    dt.insertPenalty(classid, Integer.valueOf(rtemp.CompID), Integer.valueOf(rtemp.DRMovementID), Integer.valueOf(rtemp.Pos), Double.valueOf(rtemp.Score), rtemp.Note);
                    dt.updatePenalty(Integer.valueOf(rtemp.CompID), Integer.valueOf(rtemp.DRMovementID), Integer.valueOf(rtemp.Pos), rtemp.Width, rtemp.Height, rtemp.Note, rtemp.Points);
                }
                for (int i = 0; i < response.datasignatures.size(); i++) {
                    JudgeSignature rtemp = response.datasignatures.get(i);
                    // Same insert-then-update pattern, so the update always has a row for this
                    // competitor and position.
                    dt.insertSignature(rtemp.CompID, rtemp.Pos);
                    dt.updateDataSignature(rtemp.CompID, rtemp.Pos, rtemp.Signature, rtemp.Points);
                }

            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result means no response object was produced, so no dialog is shown.
            if (result == null) {
                return;
            }
            // The dialog appears only when both message and title are non-null and non-empty.
            if ((messagefinal != null && contentTitle != null)
                    &&
                    (messagefinal.length() > 0 && contentTitle.length() > 0)
                    ) {
                InfoDialog info = new InfoDialog(mMainActivity, 1, contentTitle, messagefinal, mMainActivity.getString(R.string.dialog_btn_ok), null);
                info.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onPreviewButtonCommand(int requestId) {

                    }

                    @Override
                    public void onClickOkButton(int requestID) {
                        // The rider may have been cleared or changed while the dialog was open.
                        if (rider == null) {
                            return;
                        }
                        // Re-runs the search only if the same competitor is still selected, so a
                        // late dialog cannot reload a different rider.
                        if (compidglobal == rider.CompID) {
                            performSearchEvent(riderno, compidglobal);
                        }
                    }

                    @Override
                    public void onClickCancelButton(int requestId) {
                    }

                    @Override
                    public void onClickBackButton(int requestId) {
                    }

                    @Override
                    public void saveErrorCourses(int indexCourse,int indexQuestion){
                    }

                    @Override
                    public void onClickNextButton(int requesId) {

                    }
                });

                info.show();
            }
        }
    }


    /**
     * Sends the current rider's movements, signature, lines, penalties and artistic penalty time
     * for this judge. The rider and judge must be set before execute, or the background step
     * throws.
     */
    class PushMovements extends AsyncTask<Void, Void, Object> {

        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String wholename = "";

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            wholename = txtRider.getText().toString();
            // Shows the rider name and total percentage before the upload so the judge can confirm
            // what is being sent.
            String submitM = "Send Scores  for " + wholename + " with Total %: " + gettotalpercentage();
            try {
                SpannableStringBuilder wordtoSpan = new SpannableStringBuilder(submitM);
                // Enlarges the whole text by 1.35 times; if the spanned toast fails, the plain
                // string is shown instead.
                wordtoSpan.setSpan(new RelativeSizeSpan(1.35f), 0, submitM.length(), 0);
                Toast.makeText(mMainActivity, wordtoSpan, Toast.LENGTH_LONG).show();
            } catch (Exception ee) {
                {
                    Toast.makeText(mMainActivity, submitM, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource dt = new ResultsDataSource(mMainActivity);
            // Copies the ids at send time, so later changes to the activity fields do not alter
            // what this task recorded.
            classidglobal = classid;
            compIDglobal = rider.CompID;
            Posgloabal = judege.Id;
            return PPService.pushScoretoJudges(eventtype, classid, eventid, rider.CompID,
                    riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr,
                    chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id, DrMovements,
                    dt.getAllResultsByCompetitor(rider.CompID, judege.Id, classid),
                    dt.getSignatureByCompetitor(rider.CompID, judege.Id),
                    dt.getAllLineByCompetitor(rider.CompID, judege.Id),
                    uuiddevice, tokendevice,
                    dt.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid),
                    dt.getPenaltyTimeArtistic(rider.CompID, classid));
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    // wholename was captured in onPreExecute, so the toast names the rider who was
                    // sent even if the screen has moved on.
                    Toast.makeText(mMainActivity, responseModel.ErrorMessage + " for " + wholename, Toast.LENGTH_SHORT).show();

                } else {
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
                }

            }
        }
    }

    /**
     * Params are the signature then the judge name. On success, tests are sent out for all riders
     * of the class.
     */
    class SubmitClassJudgeSignature extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(String... params) {
            String Signature = params[0];
            String JugeName = params[1];
            return PPService.updateJudgeSignatureClass(classid, judege.Id, Signature, JugeName);
        }

        @Override
        protected void onPostExecute(Object result) {
            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    InfoDialog info = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), responseModel.ErrorMessage, mMainActivity.getString(R.string.dialog_btn_ok), null);
                    info.show();
                    // Runs only after a successful signature update; its own result is not
                    // checked.
                    new SendOutTestsFroAllRides().execute();//send out test for All rides
                } else
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
            }

        }
    }

    /**
     * Params are competitor id, class id and post as decimal integers. Empty strings are sent when
     * the stored token or unique id is absent.
     */
    class UpdateTokenForRider extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            int compidtemp = Integer.valueOf(params[0]);
            int classtemp = Integer.valueOf(params[1]);
            int post = Integer.valueOf(params[2]);
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokenPPrun = sharedPref.getString("new_device_token_phone", "");
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            return PPService.updateTokenForOneRider(compidtemp, classtemp, post, UniqueID, tokenPPrun);

        }

        @Override
        protected void onPostExecute(Object result) {
            // A missing response is ignored silently; only a server-side failure is reported.
            if (result == null) {
                return;
            }
            BaseModel responseModel = (BaseModel) result;
            if (responseModel.ErrorCode != 1)
                mMainActivity.showErrorMessage("Error",responseModel.ErrorMessage );
        }
    }


    /**
     * Params in order: class id, competitor id, event id, ptr, movement id, sound-or-jump flag,
     * star ("true"/"false"), sound string. The numeric ones must parse as integers.
     */
    class UpdateLiveScoreboardMovement extends AsyncTask<String, Void, Object> {
        int UserID = 0;

        @Override
        protected void onPreExecute() {

            try {
                // Read before the background step; if the encrypted preferences cannot be opened,
                // UserID stays 0 and is still sent.
                String MASTER_KEY_ALIAS = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences pref = EncryptedSharedPreferences.create(AppConstants.App_Key, MASTER_KEY_ALIAS, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                UserID = pref.getInt("UserID", 0);
            } catch (Exception ex) {

            }

        }

        @Override
        protected Object doInBackground(String... params) {
            int classID = Integer.valueOf(params[0]);
            int CompID = Integer.valueOf(params[1]);
            int EventID = Integer.valueOf(params[2]);
            String ptr = params[3];
            int DRMovementID = Integer.valueOf(params[4]);
            int SoundOrJump = Integer.valueOf(params[5]);
            boolean Star = Boolean.valueOf(params[6]);
            String soundstr = params[7];
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            return PPService.updateLiveScoreboardMovement(classID, CompID, EventID, ptr, DRMovementID, SoundOrJump, Star, UserID, UniqueID, soundstr);

        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }



    /**
     * Params are competitor id then post. UserID falls back to 0 when the encrypted preferences
     * cannot be read.
     */
    class CheckingSameJudgeForTheJamePos extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            int comp = Integer.valueOf(params[0]);
            int post = Integer.valueOf(params[1]);
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokenPPrun = sharedPref.getString("new_device_token_phone", "");
            String UniqueID = sharedPref.getString("one_key_app_one", "");
            int UserID = 0;
            try {
                String MASTER_KEY_ALIAS = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences pref = EncryptedSharedPreferences.create(AppConstants.App_Key, MASTER_KEY_ALIAS, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                UserID = pref.getInt("UserID", 0);
            } catch (Exception ex) {

            }
            return PPService.checkingSameJudgeForTheSamePost(UserID, comp, post, UniqueID, tokenPPrun);

        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            BaseModel responseModel = (BaseModel) result;
            if (responseModel.ErrorCode != 1)
                mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
        }
    }

    /**
     * Uploads the rider's status and scores; a successful upload is recorded locally for this
     * class, competitor and judge.
     */
    class SubmitStatusScratchMovements extends AsyncTask<Void, Void, Object> {

        private String wholename;

        @Override
        protected void onPreExecute() {
            // When offline the error is shown and the upload is cancelled, so doInBackground and
            // onPostExecute never run.
            if (!HttpUtil.isConnected(mMainActivity)) {
                mMainActivity.showErrorNetwork();
                cancel(true);
            } else {
                mMainActivity.requesType = RequestType.SUBMIT;
                wholename = txtRider.getText().toString();
                String submitM = "Uploading  for " + wholename;
                Toast.makeText(mMainActivity, submitM, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource dt = new ResultsDataSource(mMainActivity);
            return PPService.updateStatusIntoCloud(eventtype, classid, eventid, rider.CompID, riderno, ddlDrStatus, txtDRError, txtDRExtraPenaltyStr,
                    chkScratchedstr, ddlDrTest, ddlClassNo, judege.Id, DrMovements,
                    dt.getAllResultsByCompetitor(rider.CompID, judege.Id, classid),
                    dt.getSignatureByCompetitor(rider.CompID, judege.Id),
                    dt.getAllLineByCompetitor(rider.CompID, judege.Id));
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                BaseModel responseModel = (BaseModel) result;
                if (responseModel.ErrorCode == 1) {
                    ResultsDataSource dt = new ResultsDataSource(mMainActivity);
                    // Recorded only after ErrorCode 1, so a failed upload is not marked as
                    // uploaded.
                    dt.insertUploaded(classid, rider.CompID, judege.Id);
                    Toast.makeText(mMainActivity, responseModel.ErrorMessage + " for " + wholename, Toast.LENGTH_SHORT).show();

                } else {
                    mMainActivity.showErrorMessage("Error", responseModel.ErrorMessage );
                }

            }

        }
    }



}

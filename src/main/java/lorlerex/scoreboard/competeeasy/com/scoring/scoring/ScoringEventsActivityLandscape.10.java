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

/*
 * Landscape scoring screen. The nested tasks load judge data, push scores and signatures,
 * sync device tokens and show the HTML report.
 */
public class ScoringEventsActivityLandscape extends BaseContentLayout {
    private View mMainview;
    private int classid,eventid;
    private Boolean chkScratchedstr;
    private  String ddlDrStatus;
    private String eventtype;
    private  String  riderno;
    private  String ddlDrTest;
    private  String ddlClassNo;
    private  String txtDRExtraPenaltyStr;
    private  String txtDRError;
    private WebView webViewHtml;
    private TextView txtRider;
    private  JudgeModel judege;
    private RiderModel rider;
    private String DrMovements,tokendevice,uuiddevice;

    class CheckingSameJudgeForTheJamePos extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            // Integer.valueOf throws NumberFormatException if either argument is not a plain
            // integer, so callers must pass numeric strings in the order class id, then position.
            int classid = Integer.valueOf(params[0]);
            int Pos = Integer.valueOf(params[1]);
            int UserID=0;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokendevice = sharedPreferences.getString("new_device_token_phone", "");
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");
            // If the encrypted store cannot be opened or read, the exception is swallowed and
            // UserID stays 0. The check is still sent to the server with that 0.
            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                SharedPreferences sharedPreferencesForapp = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                UserID = sharedPreferencesForapp.getInt("UserID", 0);

            } catch (Exception e) {

            }
            // The device uuid and token fall back to empty strings when they were never stored,
            // and are sent as they are.
            return PPService.checkingSameJudgeForTheSamePost(UserID, classid, Pos, uuiddevice, tokendevice);
        }

        @Override
        protected void onPostExecute(Object result) {

            // A null result ends the task with no message to the user, unlike the submit tasks,
            // which report a network error.
            if (result == null) {
                return;
            }

            BaseModel bm = (BaseModel) result;
            // ErrorCode 1 is the success code here. On success nothing is shown; any other code
            // shows the server's message.
            if (bm.ErrorCode == 1) {

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }

    class UpdateTokenForRider extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            // The arguments are expected in the order class id, position, competitor id, each
            // parsed as an integer.
            int classid = Integer.valueOf(params[0]);
            int Pos = Integer.valueOf(params[1]);
            int compid = Integer.valueOf(params[2]);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String tokendevice = sharedPreferences.getString("new_device_token_phone", "");
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");
            return PPService.updateTokenForOneRider(classid, Pos, compid, uuiddevice, tokendevice);
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result == null) {
                return;
            }

            BaseModel bm = (BaseModel) result;
            // As with the same-judge check, only a non-1 code reaches the user.
            if (bm.ErrorCode == 1) {

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }

    class UpdateLiveScoreboardMovement extends AsyncTask<String, Void, Object> {
        /**
         * Holds the user id read on the UI thread before doInBackground runs. It stays 0 if the
         * encrypted store fails.
         */
        int userid=0;
        @Override
        protected void onPreExecute() {

            // Runs in onPreExecute, so the encrypted store is opened on the main thread before the
            // network call starts.
            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                SharedPreferences sharedPreferencesForapp = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                userid = sharedPreferencesForapp.getInt("UserID", 0);
            }catch (Exception e){

            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // Eight arguments in a fixed order: class id, competitor id, competition id, movement
            // text, current movement, judge id, scratched flag, class number. Indexes 0, 1, 2, 4
            // and 5 must parse as integers.
            int classId = Integer.valueOf(params[0]);
            int compID = Integer.valueOf(params[1]);
            int CompetitionId = Integer.valueOf(params[2]);
            String Move = params[3];
            int CurrentMove = Integer.valueOf(params[4]);
            int JudgeId = Integer.valueOf(params[5]);
            // Boolean.valueOf gives true only for "true" in any letter case. Any other text,
            // including null, counts as not scratched.
            Boolean Scratched = Boolean.valueOf(params[6]);
            String Classno=params[7];
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
            String uuiddevice = sharedPreferences.getString("one_key_app_one", "");

            return PPService.updateLiveScoreboardMovement(classId, compID, CompetitionId, Move, CurrentMove, JudgeId,
                    Scratched,userid,uuiddevice, Classno);
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }
    class LoadDataTaskForJudgeForOneRider extends AsyncTask<String, Integer, Object> {
        /**
         * Title and message are copied from the arguments so onPostExecute can decide whether to
         * show a dialog.
         */
        private String messagefinal = "";
        private String contentTitle = "";
        /**
         * Remembers which competitor was loaded, so the OK handler can tell whether the screen
         * still shows that rider.
         */
        private int compidglobal=0;

        @Override
        protected void onPreExecute() {

            // Calling cancel in onPreExecute means doInBackground does not run and onPostExecute
            // is not called, so no dialog appears while offline.
            if (!HttpUtil.isConnected(mMainActivity)) {
                cancel(true);
                return;
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            int classID = Integer.valueOf(params[0]);
            int CompID = Integer.valueOf(params[1]);
            this.messagefinal = params[2];
            this.contentTitle = params[3];
            this.compidglobal=CompID;
             JudgesModel jm=PPService.getJudgesOfClassForOneRider(classID,CompID);
            // Local tables are written only when the server returned at least one judge. The model
            // is returned either way.
            if (jm.data.size() > 0) {
                ResultsDataSource db = new ResultsDataSource(mMainActivity);

                if (jm.datascores.size() > 0) {
                    // Class scores are bulk inserted for the requested class id, not the class id
                    // carried by each row.
                    db.bukInsertResults(jm.datascores, classID);
                }
                for (int i = 0; i < jm.jumpscores.size(); i++) {
                    Ccdfjumpsresults m = jm.jumpscores.get(i);
                    int compid = m.CompID;
                    int classid = m.ClassID;
                    int circle = m.Pos;
                    String Score = m.Score;
                    String OneResult = "";
                    // A jump score is stored only when it is non-empty and no local result exists
                    // yet for that competitor, class and circle. A value already on the device is
                    // never overwritten here.
                    if (Score.length()>0) {
                        OneResult = db.getOneJumpResult(compid, classid, circle);
                        if (OneResult.length() == 0) {
                            db.insertJumpResul(compid, classid, circle, Score);
                        }
                    }
                }

                for (int i = 0; i < jm.datapenalties.size(); i++) {
                    ResultScoreModel m = jm.datapenalties.get(i);
                    // Insert creates the penalty row, then the update fills width, height, note
                    // and points. All numeric fields arrive as strings and must parse, or the
                    // background task throws.
                    db.insertPenalty(classID, Integer.valueOf(m.CompID), Integer.valueOf(m.DRMovementID),
                            Integer.valueOf(m.Pos), Double.valueOf(m.Score), m.Note);
                    db.updatePenalty(Integer.valueOf(m.CompID), Integer.valueOf(m.DRMovementID),
                            Integer.valueOf(m.Pos), m.Width, m.Height, m.Note, m.Points);
                }
                for (int i = 0; i < jm.datasignatures.size(); i++) {
                    JudgeSignature js = jm.datasignatures.get(i);
                    // Same two-step pattern: create the signature row for competitor and position,
                    // then write the signature data and points into it.
                    db.insertSignature(js.CompID, js.Pos);
                    db.updateDataSignature(js.CompID, js.Pos, js.Signature, js.Points);
                }
            }


            return jm;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                return;
            }

            // The dialog is shown only when both the title and the message are non-empty.
            // Otherwise the load is silent.
            if (messagefinal == null || contentTitle == null || messagefinal.length()==0 || contentTitle.length() ==0) {
                return;
            }

            InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                    contentTitle,
                    messagefinal,
                    mMainActivity.getString(R.string.dialog_btn_ok),
                    null);
            dlg.setInfoDialogListener(new InfoDialogListener() {

                @Override
                public void onPreviewButtonCommand(int option) {

                }

                @Override
                public void onClickBackButton(int extra) {

                }

                @Override
                public void onClickNextButton(int extra) {

                }

                @Override
                public void onClickCancelButton(int extra) {

                }

                @Override
                public void onClickOkButton(int extra) {
                    // The rider can have changed, or been cleared, while the dialog was open.
                    if (rider == null) return;
                    int competitionid = rider.CompID;
                    // The search is refreshed only if the competitor loaded by this task is still
                    // the one on screen. This keeps a late dialog from reloading another rider.
                    if (compidglobal==competitionid){
                        performSearchEvent(riderno, compidglobal);
                    }
                }

                @Override
                public void saveErrorCourses(int level, int position) {

                }
            });
            dlg.show();

        }
    }

    class SubmitStatusScratchMovements extends AsyncTask<Void, Void, Object> {
        private String riderName;
        @Override
        protected void onPreExecute() {
            if (!HttpUtil.isConnected(mMainActivity)) {
                mMainActivity.showErrorNetwork();
                cancel(true);
                return;
            }
            // The request type is set before the call so the activity can tell which kind of
            // request is running.
            mMainActivity.requesType = RequestType.SUBMIT;

            // The rider name is read here on the UI thread, because the TextView cannot be touched
            // from doInBackground. It is reused in the result toast.
            riderName = txtRider.getText().toString();
            String mesage = "Uploading " + " for " + riderName ;
            Toast toast = Toast.makeText(mMainActivity, mesage, Toast.LENGTH_LONG);
            toast.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource  db = new ResultsDataSource (mMainActivity);
            // Reads the activity fields at run time. rider and judege must be non-null, and the
            // results, signature and line data are taken from the local database for that
            // competitor and judge.
            return  PPService.updateStatusIntoCloud(eventtype,classid,eventid,rider.CompID,riderno,ddlDrStatus,txtDRError,txtDRExtraPenaltyStr,chkScratchedstr,ddlDrTest,ddlClassNo,judege.Id,DrMovements,
                    db.getAllResultsByCompetitor(rider.CompID,judege.Id,classid),
                    db.getSignatureByCompetitor(rider.CompID,judege.Id),
                    db.getAllLineByCompetitor(rider.CompID, judege.Id));
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }
            BaseModel bm = (BaseModel) result;

            if (bm.ErrorCode == 1) {
                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                // The upload is recorded locally only after the server answers with code 1. A
                // failure leaves it unmarked.
                db.insertUploaded(classid, rider.CompID, judege.Id);
                Toast toast = Toast.makeText(mMainActivity, bm.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT);
                toast.show();

            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);

            }

        }
    }

    class PushMovements  extends AsyncTask<Void, Void, Object> {
        private int classidglobal=0;
        private int compIDglobal=0;
        private int Posgloabal=0;
        private String riderName = "";
        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            riderName = txtRider.getText().toString();
            // The total percentage is computed once, when the task starts, and appears only in the
            // toast.
            String mesage = "Send Scores  for " + riderName + " with Total %: " + gettotalpercentage();
            try {
                SpannableStringBuilder biggerText = new SpannableStringBuilder(mesage);
                // Enlarges the whole message by 1.35 times. If styling fails, the same text is
                // shown unstyled.
                biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, mesage.length(), 0);
                Toast toast = Toast.makeText(mMainActivity, biggerText, Toast.LENGTH_LONG);
                toast.show();
            }catch (Exception e){
                Toast toast = Toast.makeText(mMainActivity, mesage, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            ResultsDataSource  db = new ResultsDataSource (mMainActivity);
             // Records the class, competitor and judge position actually sent, taken from the
             // fields at the moment the task runs.
             classidglobal=classid;
             compIDglobal=rider.CompID;
             Posgloabal=judege.Id;
            // Compared with the status upload, this also sends the device uuid and token, penalty
            // results and artistic time penalties.
            return  PPService.pushScoretoJudges( eventtype,classid,eventid,rider.CompID,riderno,ddlDrStatus,txtDRError,txtDRExtraPenaltyStr,chkScratchedstr,ddlDrTest,ddlClassNo,judege.Id,DrMovements,
                    db.getAllResultsByCompetitor(rider.CompID,judege.Id,classid),
                    db.getSignatureByCompetitor(rider.CompID,judege.Id),
                    db.getAllLineByCompetitor(rider.CompID, judege.Id),uuiddevice,tokendevice,db.getAllResultsByCompetitorPenalty(rider.CompID,judege.Id,classid),db.getPenaltyTimeArtistic(rider.CompID,classid));
        }

        @Override
        protected void onPostExecute(Object result) {

            // Hides any progress dialog before the result is handled, whether the call succeeded
            // or failed.
            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }
            BaseModel bm = (BaseModel) result;
            if (bm.ErrorCode == 1) {
                Toast toast = Toast.makeText(mMainActivity, bm.ErrorMessage + " for " + riderName, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }

        }
    }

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

    class LoadHTMLThread extends AsyncTask<Object, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.GENERATE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Object... params) {

            try {
                // Waits 600 ms with the progress dialog visible. An interrupt simply ends the wait
                // early.
                Thread.sleep(600);
            } catch (Exception e) {
            }

            // The HTML string passed to execute is returned unchanged, so params[0] must be a
            // String.
            return params[0] ;
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            String strHTML = (String) result;
            // The MIME type and the encoding argument both declare UTF-8 for the report HTML.
            webViewHtml.loadData(strHTML, "text/html; charset=utf-8", "utf-8");
        }
    }

    class SubmitClassJudgeSignature extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(String... args) {
            // The arguments are signature then points, sent for the current class and judge.
            String Signature = args[0];
            String Points = args[1];
            return PPService.updateJudgeSignatureClass(classid, judege.Id, Signature, Points);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            BaseModel bm = (BaseModel) result;
            if (bm.ErrorCode == 1) {

                String contentTitle = mMainview.getResources().getString(R.string.app_name);
                InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                        contentTitle,
                        bm.ErrorMessage,
                        mMainActivity.getString(R.string.dialog_btn_ok),
                        null);
                dlg.show();
                // Once the class signature is accepted, the tests for every rider in the class are
                // sent out. That request's result is ignored.
                new SendOutTestsFroAllRides().execute();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }
    class SubmitClassLock extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            mMainActivity.requesType = RequestType.SUBMIT;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected Object doInBackground(Void... args) {

            return PPService.updateClassLocked(classid, eventid);
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);

            if (result == null) {
                mMainActivity.showErrorNetwork();
                return;
            }

            BaseModel bm = (BaseModel) result;
            if (bm.ErrorCode == 1) {
                ResultsDataSource resultsDB = new ResultsDataSource(mMainActivity);
                // The class is marked locked (1) in the local database only after the server
                // confirms the lock.
                resultsDB.updateOneClass(classid,1);
                String contentTitle = mMainview.getResources().getString(R.string.app_name);
                InfoDialog dlg = new InfoDialog(mMainActivity, 1,
                        contentTitle,
                        bm.ErrorMessage,
                        mMainActivity.getString(R.string.dialog_btn_ok),
                        null);
                dlg.show();
            } else {
                mMainActivity.showErrorMessage("Error", bm.ErrorMessage);
            }
        }
    }
    class SendInformationToOtherJudgeDressage  extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... args) {

            String DrRiderMovements = args[0];
            String txtDRSpeed = args[1];
            // The dressage judge position comes from the current judge, so judege must be set
            // before this runs.
            String judgePos = judege.DrJudgePos;
            return PPService.SendInformationToOtherJudgeDressage(classid, DrRiderMovements, txtDRSpeed, judgePos);
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }
}

package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.JudgesViewResultInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ScoringEventsActivityLandscape extends BaseContentLayout {

    private JudgeModel judege;
    private RiderModel rider;
    private int classid;
    private int eventid;
    private String eventtype;
    private String classNo;
    private  String DRTestID="",DRCoeffs,DrMovements;
    private List<MovementModel> movements;
    private int baseScore;
    private EditText txtErrorsNew;
    private View mMainview;
    private String ddlDrStatus;
    private String txtDRError, ddlDrTest,ddlClassNo,txtDRExtraPenaltyStr;
    private Boolean chkScratchedstr;
    private boolean isClickOnSpinner;
    private RelativeLayout popupmenu;
    private LinearLayout firstScreenPage,secondScreenPage,keyboardnewone;
    private TextView txtInfoErrors,txtInfoStatus;
    private TextView txtMenuInput;
    private TextView txtDRTest;
    private TextView txtDRTestFirst;
    private CheckBox chkScratched;
    private EditText txtErrors;
    private EditText txtDRExtraPenalty;
    private TextView lblScoreLabelNumber;
    private Spinner spinner;

    /**
     * Same screen update as setselectStatusForRider, but it sends nothing to the server.
     */
    private void setselectStatusForRiderNoupload(int running){
        if(running==1){
            spinner.setSelection(1,false);
            txtInfoStatus.setText("Status (Elim)");
        }else if(running==2){
            spinner.setSelection(2,false);
            txtInfoStatus.setText("Status (W/drwn)");
        }else if(running==3){
            spinner.setSelection(3,false);
            txtInfoStatus.setText("Status (Retired)");
        }else{
            spinner.setSelection(0,false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    /**
     * Elim (1) and Retired (3) need a signature before the status is sent. Other values are sent
     * at once.
     */
    private void setselectStatusForRider(int running){

        if(running==1){
            spinner.setSelection(1,false);
            txtInfoStatus.setText("Status (Elim)");
        }else if(running==2){
            spinner.setSelection(2,false);
            txtInfoStatus.setText("Status (W/drwn)");
        }else if(running==3){
            spinner.setSelection(3,false);
            txtInfoStatus.setText("Status (Retired)");
        }else{
            spinner.setSelection(0,false);
            txtInfoStatus.setText("Status");
        }
        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
        if(running==3 || running==1){
            showSignatureForRetired();
        }else{
            submitStatusScratched();
        }


    }


    private void showSignatureForRetired(){
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        List<SignatureModel> list = datasource.getSignatureByCompetitor(rider.CompID,judege.Id);
        String pointValue="";
        // An earlier signature for this competitor and judge pre-fills the points. Otherwise the
        // points start empty.
        if(list.size()>0){
            pointValue = list.get(0).Points;
        }
        SignatureInfoDialog mInfoDialogError = new SignatureInfoDialog(mMainActivity,1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),pointValue);
        final SignatureInfoDialog finalmInfoDialogError = mInfoDialogError;
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
                datasource.updateDataSignature(rider.CompID,judege.Id,finalmInfoDialogError.getNote(),finalmInfoDialogError.getPoints());
                // The signature is always saved locally, but the status is sent only when a note
                // was written.
                if(finalmInfoDialogError.getNote().length()>0){
                    submitStatusScratched();
                }
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }

    class SendInformationToOtherJudgeDressage extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Object doInBackground(final String... params) {
            // params[0] is the target judge id and params[1] the command, both passed as strings
            // by doAlertCommand.
            String strJudgeId=params[0];
            String strMethodJudgeSelect=params[1];
            String strDrJudgePos=  judege.DrJudgePos;

            return   PPService.SendInformationToOtherJudgeDressage(classid,strJudgeId,strMethodJudgeSelect,strDrJudgePos);
        }
        @Override
        protected void onPostExecute(Object result) {
        }
    }



    /**
     * The screen values are copied into fields before the background task starts. This means it
     * works from this snapshot. A spinner position above 3 keeps the previous ddlDrStatus.
     */
    private void submitStatusScratched(){

        DrMovements="nonono";
        txtDRError=txtErrors.getText().toString().trim();
        if(spinner.getSelectedItemPosition()==0){
            ddlDrStatus="";
        }else if(spinner.getSelectedItemPosition()==1){
            ddlDrStatus="Elim";
        }else if(spinner.getSelectedItemPosition()==2){
            ddlDrStatus="W/drwn";
        }else if(spinner.getSelectedItemPosition()==3){
            ddlDrStatus="Retired";
        }
        chkScratchedstr=chkScratched.isChecked();
        ddlDrTest=DRCoeffs;
        txtDRExtraPenaltyStr=txtDRExtraPenalty.getText().toString().trim();
        ddlClassNo=classNo;

        new SubmitStatusScratchMovements().execute();

        // After submitting, the view goes back to the first page with its keyboard.
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
    }

    private void doAlertCommand(int nUserCommand) {
        popupmenu.setVisibility(View.GONE);

        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        JudgesModel judegsModel = datasource.getClassMeta(classid);
        // With no judges in the class, nothing is sent. If none has position "C", id 1 is used.
        if(judegsModel.data.size()>0) {
            int jugdeId=1;
            for(int i=0;i<judegsModel.data.size();i++){
                JudgeModel itemjudge = judegsModel.data.get(i);
                // The position match ignores case, and the first "C" judge wins.
                if(itemjudge.DrJudgePos.toUpperCase().equals("C")){
                    jugdeId=itemjudge.Id;
                    break;
                }
            }

            new SendInformationToOtherJudgeDressage().execute(String.valueOf(jugdeId), String.valueOf(nUserCommand));
        }

    }

    /**
     * The input mode is kept in encrypted preferences under the app key and mirrored in
     * Common.isInputStylus. Any failure is swallowed, and the popup is hidden either way.
     */
    private void setKeyboardsetting(boolean isStylus){
        try {
            String masterKeyAlias = null;
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("input_stylus_keyboard",isStylus);


            if(isStylus){
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " ("+getResources().getString(R.string.drawlabel)+")");
                Common.isInputStylus=true;
            }else{
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " ("+getResources().getString(R.string.keyboardlabel)+")");
                Common.isInputStylus=false;
            }

            // commit writes synchronously, so the choice is stored before the popup closes.
            editor.commit();
        } catch (Exception e) {
        }
        popupmenu.setVisibility(View.GONE);
    }

    public void loadOnlyOneRiderForClass(String errors,String extraPenalty,String status,String scrached){
        new LoadDataTaskForJudgeForOneRider().execute(errors,extraPenalty,status,scrached);
    }

    /**
     * Signing is confirmed first because it blocks further tests. The signature is stored locally
     * before it is sent.
     */
    private void updateClockAndSignature(String note,String points){
        InfoDialog mInfoDialogError = new InfoDialog(mMainActivity,1, mMainview.getResources().getString(R.string.app_name), "Signing the class will stop any further tests from being entered. Do you want to do this?",
                mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {

                    ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
                    int jugedId = judege.Id;
                    datasource.updateJudgeClass(classid,jugedId,note,points);

                    new SubmitClassJudgeSignature().execute(note,points);

            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }

    private void showJudgesForResultViewpage() {
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);
        // Existing class signature points for this judge pre-fill the dialog.
        List<SignatureModel> list = datasource.getOneSignatureByClass(classid,judege.Id);
        String pointValue="";
        if(list.size()>0){
            pointValue = list.get(0).Points;
        }

        SignatureInfoDialog mInfoDialogError = new SignatureInfoDialog(mMainActivity,1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),pointValue);
        final SignatureInfoDialog finalmInfoDialogError = mInfoDialogError;
        mInfoDialogError.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                String note=finalmInfoDialogError.getNote();
                String points=finalmInfoDialogError.getPoints();
                // The signature goes through a further yes/no confirmation before it is stored.
                updateClockAndSignature(note,points);
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        mInfoDialogError.show();
    }


    private void showJudgeSignature(){
        JudgesViewResultInfoDialog dialog = new JudgesViewResultInfoDialog(mMainActivity,1, "", "",
                mMainActivity.getString(R.string.signature_judge_label), mMainActivity.getString(R.string.dialog_btn_close),classid,judege.Id,eventid);
        dialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int code) {
                // The close/sign button leads on to entering the class signature.
                showJudgesForResultViewpage();
            }
            @Override
            public void onClickCancelButton(int code) {
            }
            @Override
            public void onClickBackButton(int code) {
            }
            @Override
            public void onClickNextButton(int code) {
            }
            @Override
            public void onPreviewButtonCommand(int nCode) {
            }
            @Override
            public void saveErrorCourses(int position, int cource) {
            }
        });
        dialog.show();
    }

    public void processErrorsTotalPelnaty(){
        // Event type "75" keeps its error and status fields unchanged.
        if(eventtype.equals("75")){

            return;
        }

        int totalerror=0;
        ResultsDataSource datasource =  new ResultsDataSource(mMainActivity);

        // total course errors of the rider, capped at 3
        List<ResultModel> results = datasource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        // Negative error counts are skipped. The loop stops once the running total reaches 3 and
        // then caps it at 3. For example, errors 1, 0 and 2 give 3.
        for(int i=0;i<results.size();i++){
            ResultModel resultmodel=results.get(i);
            if(resultmodel.Errors>=0){
                if(totalerror>=3){
                    totalerror=3;
                    break;
                }

                totalerror = totalerror + resultmodel.Errors;
            }
        }

        if(totalerror>=3){
            totalerror=3;
        }
        // With no errors, an Elim status that came from errors is cleared back to no status.
        if(totalerror<=0){
            txtErrors.setText("");
            if(spinner.getSelectedItemPosition()==1) {

                // The flag is cleared before each selection made in code here, so the change is
                // not taken as the user's own pick.
                isClickOnSpinner=false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }
        if(totalerror==1){
            txtErrors.setText("2");
            if(spinner.getSelectedItemPosition()==1) {

                isClickOnSpinner=false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }

        // When the class course-error setting is 2, a second error already eliminates and the
        // penalty shown stays 2. Otherwise two errors cost 6, and the third eliminates.
        if(datasource.getClassMetaCourseErrors(classid)==2){
            if(totalerror==2 || totalerror==3){
                txtErrors.setText("2");
                ddlDrStatus="Elim";
                isClickOnSpinner=false;
                spinner.setSelection(1,false);
                txtInfoStatus.setText("Status (Elim)");
            }

        }else{
            if(totalerror==2){
                txtErrors.setText("6");
                if(spinner.getSelectedItemPosition()==1) {

                    isClickOnSpinner=false;
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
            if(totalerror==3){
                txtErrors.setText("6");
                ddlDrStatus="Elim";
                isClickOnSpinner=false;
                spinner.setSelection(1,false);
                txtInfoStatus.setText("Status (Elim)");
            }

        }

        // Penalties and status are stored before the error list is read back, so the stored data
        // matches what is shown.
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();

        String values = datasource.getAllErrorCouse(rider.CompID,judege.Id,classid);
        txtErrorsNew.setText(values);
        // The Errors label shows the per-course list only when there is one.
        if(values.length()>0){
            txtInfoErrors.setText(
                    "Errors ("+values+")"
            );
        }else{
            txtInfoErrors.setText(
                    "Errors"
            );
        }

        setSetStatusforAllButtons();
    }


    private String gettotalpercentage(){

        // Event type "7" shows two decimals; all other types show three.
        String formatedScore="%.3f";
        if(eventtype.equals("7")){
            formatedScore="%.2f";
        }
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);
        List<ResultModel> results = dataSource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        String maxscore;
        float totalmovement=0;
        int drtotalcoeffs=0;
        if(DRCoeffs.length()>0){
            // each character of DRCoeffs is the coefficient of one movement
            int j=0;
            // Each character of DRCoeffs is read as a single-digit coefficient, and j moves
            // forward one place per pass. A character that is not a digit throws and is skipped.
            // Because j has already advanced, later coefficients still line up with their results.
            for(int i=0;i<DRCoeffs.length();i++){
                try {
                    String recordstring=DRCoeffs.substring(j, ++j);
                    int recordno=Integer.valueOf(recordstring);
                    // The maximum counts every coefficient at ten points, including movements that
                    // have no result yet. For example, DRCoeffs "12" gives drtotalcoeffs 30.
                    // Scores 7 and 8 then add 7*1 + 8*2 = 23, which gives 76.667%.
                    drtotalcoeffs=drtotalcoeffs+recordno*10;

                    // Results beyond the number of coefficients are ignored. Coefficients beyond
                    // the number of results add to the maximum but not to the total.
                    if(j-1<results.size()) {
                        ResultModel model = results.get(j - 1);
                        totalmovement = totalmovement + Float.valueOf(recordstring) * (float) model.Score;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            if(eventtype.equals("74")){
                // this event type scores with the coefficients of the test's movements instead
                totalmovement=0;
                MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));

                for(int x=0;x<movementsModel.data.size();x++){
                    try {
                        float onemoving = (float) movementsModel.data.get(x).Coefficient;

                        if(x<results.size()){
                            totalmovement=totalmovement+
                                    onemoving*(float) results.get(x).Score;
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }



        float num,maxnum;
        int maxToLowerError=0;

        int errornum=0,extrapenaltynum=0;

        // A zero total would divide by zero in DrMaxPointsRoundToThreePlaces, so it is raised to
        // 1.
        if(drtotalcoeffs==0){
            drtotalcoeffs=1;
        }
        try{
            if(txtDRError.length()>0) {
                errornum =Integer.valueOf(txtDRError);

                try{
                    // An entered penalty of 2 or 6 is raised to the class's own value: 2 becomes 4
                    // and 6 becomes 12 here. If both class flags are set, the working check below
                    // then sees 4 or 12 and leaves it alone. Text that is not a number leaves
                    // errornum at 0.
                    boolean metaJumping=Boolean.valueOf(dataSource.getClassMetaJumpingEquitation(classid));
                    if(metaJumping){
                        if(errornum==2){
                            errornum=errornum+2;
                        }else if(errornum==6){
                            errornum=errornum+6;
                        }

                    }
                    // For this class type, 2 becomes 5 and 6 becomes 10.
                    boolean metaWorking=Boolean.valueOf(dataSource.getClassMetaLorleRex(classid));
                    if(metaWorking){
                        if(errornum==2){
                            errornum=errornum+3;
                        }else if(errornum==6){
                            errornum=errornum+4;
                        }
                    }

                } catch (Exception nex){
                }
            }
        }catch (Exception e){
        }

        try{
            if(txtDRExtraPenaltyStr.length()>0) {
                extrapenaltynum =Integer.valueOf(txtDRExtraPenaltyStr);
            }
        }catch (Exception e){

        }

        int available= dataSource.getClassMetaCourseErrors(classid);
        // In classes with a course-error setting of 2, an unchanged penalty of 2 is taken off the
        // final percentage instead of the raw points. For example, 23 points over 30 becomes
        // 76.667 - 2 = 74.667.
        if(available==2){
            if(errornum==2){
                maxToLowerError=2;
                errornum=0;
            }
        }

        num=totalmovement-errornum-extrapenaltynum;


        maxnum=DrMaxPointsRoundToThreePlaces(num,drtotalcoeffs)-maxToLowerError;

        maxscore=String.format(formatedScore,maxnum);
        // These event types show raw points instead of a percentage. The raw figure is the net
        // points plus baseScore for every coefficient character.
        if(eventtype.equals("72") || eventtype.equals("74")){
            maxscore=String.format("%.1f",num+baseScore*DRCoeffs.length());
        }

        return maxscore;
    }

    /**
     * This does anything only for classes with test of choice. It expects an offline record for
     * compid and reads its first entry.
     */
    private void updateTheCurrentTestForRiderByCompID(int compid){
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);
        JudgesModel meta = dataSource.getClassMeta(classid);
        if(!meta.TestOfChoice){
            return;
        }

        DRTestID=String.valueOf(dataSource.getOneOffline(compid).data.get(0).DRTestID);

        JudgesModel judgeModel=dataSource.getClassMetaTestOfChoice(classid,Integer.valueOf( DRTestID));
        // The class metadata is switched to the rider's chosen test before it is read back below.
        // This way DRTest and DRCoeffs follow the new test.
        dataSource.updateClassMetaDataTestOfChoice(classid,judgeModel);

        MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));

        // The movement list is replaced only when the chosen test has movements. Otherwise the
        // previous list stays.
        if(movementsModel.data.size()>0){
            movements.clear();
            movements=movementsModel.data;
        }

        JudgesModel judgeMetaModel=dataSource.getClassMeta(classid);
        txtDRTest.setText(judgeMetaModel.DRTest);
        txtDRTestFirst.setText(judgeMetaModel.DRTest);
        DRCoeffs=judgeMetaModel.DRCoeffs;

    }



    private void setCurrentScoreNotMe(){

        String formatedScore="%.3f";
        if(eventtype.equals("7")){
            formatedScore="%.2f";
        }
        ResultsDataSource dataSource =  new ResultsDataSource(mMainActivity);

        int maxToLowerError=0;
        int errornum=0,extrapenaltynum=0;

        String maxscore;
        float totalmovement=0;
        int drtotalcoeffs=0;
        if(DRCoeffs.length()>0){
            // only movements that already have a score count towards the total
            MovementsModel movementsModel =  dataSource.getMovementsByID(Integer.valueOf(DRTestID));
            for(int x=0;x<movementsModel.data.size();x++){
                try {
                    float onemoving = (float) movementsModel.data.get(x).Coefficient;


                    int movementid=movementsModel.data.get(x).DRMovementID;
                    List<ResultModel> model = dataSource.getSingleResult(rider.CompID,movementid,judege.Id);
                    if(model.size()>0) {
                        ResultModel modelone = model.get(0);
                        if(modelone.Score>=0){
                            totalmovement = totalmovement + (float) modelone.Score * onemoving;
                            // The cast truncates, so a coefficient such as 1.25 adds 12, not 12.5.
                            drtotalcoeffs = drtotalcoeffs + (int) (10.0 * onemoving);
                        }

                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }


        float num,maxnum;

        if(drtotalcoeffs==0){
            drtotalcoeffs=1;
        }
        try{
            if(txtDRError.length()>0) {
                errornum =Integer.valueOf(txtDRError);

                try{
                    boolean metaJumping=Boolean.valueOf(dataSource.getClassMetaJumpingEquitation(classid));
                    if(metaJumping){
                        if(errornum==2){
                            errornum=errornum+2;
                        }else if(errornum==6){
                            errornum=errornum+6;
                        }

                    }
                    boolean metaWorking=Boolean.valueOf(dataSource.getClassMetaLorleRex(classid));
                    if(metaWorking){
                        if(errornum==2){
                            errornum=errornum+3;
                        }else if(errornum==6){
                            errornum=errornum+4;
                        }
                    }

                } catch (Exception nex){
                }
            }
        }catch (Exception e){
        }

        try{
            if(txtDRExtraPenaltyStr.length()>0) {
                extrapenaltynum =Integer.valueOf(txtDRExtraPenaltyStr);
            }
        }catch (Exception e){

        }

        int available= dataSource.getClassMetaCourseErrors(classid);
        if(available==2){
            if(errornum==2){
                maxToLowerError=2;
                errornum=0;
            }
        }

        num=totalmovement-errornum-extrapenaltynum;

        maxnum=DrMaxPointsRoundToThreePlaces(num,drtotalcoeffs)-maxToLowerError;
        maxscore=String.format(formatedScore,maxnum);

        if(eventtype.equals("72") || eventtype.equals("74")){
            maxscore=String.format("%.1f",num+baseScore*DRCoeffs.length());
        }


        String suffixscore="%";
        // Event type "72" shows raw points, so it gets no percent sign.
        if(eventtype.equals("72")){
            suffixscore="";
        }

        // Any status set (Elim, W/drwn, Retired) shows 0.0 whatever was scored. With no status,
        // nothing is shown until some points exist.
        if(ddlDrStatus.length()>0){
            lblScoreLabelNumber.setText(String.format("%.1f",(float)(0)));
        }else {
            if (totalmovement>0) {
                lblScoreLabelNumber.setText(maxscore+suffixscore);
            } else {
                lblScoreLabelNumber.setText("");
            }
        }
    }
    /**
     * Returns score as a percentage of maxCoeff, with no rounding applied. Callers pass maxCoeff
     * already multiplied by 10, so it stands for ten points per unit of coefficient. For example,
     * a score of 23 with maxCoeff 30 gives 23 / 30 * 100 = 76.667.
     */
    private float DrMaxPointsRoundToThreePlaces(float score , int maxCoeff)
    {
        float scoreMax = 100;

        float scoreMaxRound = (float) ((score / maxCoeff) * scoreMax);
        return scoreMaxRound;
    }

    private boolean isMissingScore(String inputString){
        return false;
    }


    @Override
    protected View onCreateHeaderView() {
        return null;
    }
}

package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.DupplicateRidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.RidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ScoringEventsActivityLandscape extends BaseContentLayout {
    private View mMainview;
    // initial data
    private int classid;
    private int eventid;
    private JudgeModel judege;
    private String riderno;
    private String eventtype;

    private RiderModel rider;
    private String DRTestID;
    private String DRCoeffs;
    private LinearLayout firstScreenPage,secondScreenPage;
    private WebView webViewHtml;
    private  EditText txtBodyNoSearch;
    private CheckBox chkScratched;
    private EditText txtErrors,txtDRExtraPenalty,txtErrorsNew,txtDRExtraPenaltyNew;

    private TextView  txtJudge, txtBodyNo,txtRider,txtHorse,txtDRTest,txtDRTestFirst;

    private Spinner spinner;
    private List<MovementModel> movements;
    private LinearLayout btnSubmit, btnPreview;
    private RelativeLayout bottompanel,popupmenu;
    private LinearLayout controlpanel,keyboardnewone;

    private boolean isClickOnSpinner,isClickOnTextField;

    private CheckBox chkElimStatusInfo,chkWithdrawnStatusInfo,chkRetiredStatusInfo;
    private TextView txtInfoOtherPenalty,txtInfoStatus, txtMenuInput,txtInfoErrors;
    private String tokendevice,uuiddevice;
    private  String classNo;
    private Boolean IsWESTERN;
    private  void doShowRidersDialog(){
        RidersInfoDialog mInfoDialog = new RidersInfoDialog(mMainActivity, 1,"","" ,
                mMainActivity.getString(R.string.dialog_btn_close),null,classid,judege.Id);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
            }

            @Override
            public void onClickCancelButton(int id) {
                // Closing the rider picker runs a search with the chosen rider number, passing 0
                // so that duplicate handling still applies.
                String s=mInfoDialog.getRiderNo();

                txtBodyNoSearch.setText(s);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),0);

            }

            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });

        mInfoDialog.show();
    }
    private  void doShowRidersDialogDuplicate(final String ridernotemp){
        DupplicateRidersInfoDialog mInfoDialog = new DupplicateRidersInfoDialog(mMainActivity, 1,"","" ,
                mMainActivity.getString(R.string.dialog_btn_close),null,classid,judege.Id,ridernotemp);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
            }

            @Override
            public void onClickCancelButton(int id) {

                // The rider ID chosen here is passed on, so the next search goes straight to
                // processOfflineRider without asking again.
                int rID=mInfoDialog.getRiderID();
                txtBodyNoSearch.setText(ridernotemp);
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),rID);

            }

            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * The second argument is 0 for a fresh search, or the rider ID picked in the duplicate dialog.
     */
    private  void performSearchEvent(String riderNo,int isDupplicateDialog){
        this.riderno=riderNo;
        InputMethodManager methodManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(txtBodyNoSearch.getWindowToken(), 0);

        // The web view is reset to an empty page through a temporary file before each search, so
        // the previous rider's sheet is not left showing.
        String html="<!DOCTYPE html><html>";
        html+="<head>";
        html+="<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html+="</head>";
        html+="<body>";
        html+="</body>";
        html+="</html>";
        String mFilePathForJavascript = Common.createTempFile(mMainActivity,"scoring.html", html);
        webViewHtml.loadUrl("file://"+mFilePathForJavascript);

        // Marks the next request as a loading request for the main activity.
        mMainActivity.requesType = RequestType.LOADING;//SERVICE TYPE
        ResultsDataSource resultsDataSource=new ResultsDataSource(mMainActivity);
        RidersModel m= resultsDataSource.getOfflineRiderByClassDupplicate(classid,riderno);

        // Two or more riders with the same number in this class need a choice. The picker opens
        // only on the first call, which passes 0. The call that comes back from the picker carries
        // the chosen rider ID and goes straight to processOfflineRider.
        if(m.data.size()>=2){
            if(isDupplicateDialog==0){
                doShowRidersDialogDuplicate(riderno);
            }else {
                processOfflineRider(isDupplicateDialog);
            }
        }else {
            processOfflineRider(isDupplicateDialog);
        }
    }
    /**
     * Resets the screen for a new class and judge. DRTestID must be a number, because
     * Integer.valueOf throws on anything else and that call sits outside any try.
     */
    public  void LoadData(int eventid,int classid,JudgeModel currentJudge,String eventtype,String DRTestID,String DRCoeffs, String classNo,String DRTestName,Boolean IsWESTERN)
    {
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
        popupmenu.setVisibility(View.GONE);
        isClickOnSpinner=false;
        isClickOnTextField=false;
        this.classid=classid;
        this.eventid=eventid;
        this.judege=currentJudge;
        this.eventtype=eventtype;
        this.DRTestID=DRTestID;
        this.DRCoeffs=DRCoeffs;
        this.classNo=classNo;
        this.IsWESTERN=IsWESTERN;

        txtJudge.setText("");txtBodyNo.setText("");txtRider.setText("");txtHorse.setText("");txtDRTest.setText(DRTestName);txtDRTestFirst.setText(DRTestName);
        txtBodyNoSearch.setText("");
        chkScratched.setChecked(false);txtErrors.setText("");txtDRExtraPenalty.setText("");
        txtErrorsNew.setText("");txtInfoErrors.setText("Errors");txtDRExtraPenaltyNew.setText("");txtInfoOtherPenalty.setText("Technical Fault");
        spinner.setSelection(0,false);txtInfoStatus.setText("Status");
        // Failures while reading the encrypted preferences are ignored. In that case the input
        // mode and stroke width in Common keep whatever values they already had.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            // Stylus input is the default when no preference has been saved.
            Boolean isInputSTYLUS=sharedPreferences.getBoolean("input_stylus_keyboard", true);
            if(isInputSTYLUS){
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) +" ("+ getResources().getString(R.string.drawlabel)+")");
                Common.isInputStylus=true;
            }else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) +" ("+ getResources().getString(R.string.keyboardlabel)+")");
                Common.isInputStylus=false;
            }
            int sttemp = sharedPreferences.getInt( "stroke_using_hand",Common.DefaltStrokeWidthDrawing);
            // The stroke width is kept at 1 or more. A stored 0 or a negative value becomes 1.
            if(sttemp<=0){
                sttemp=1;
            }
            Common.StrokeWidthDrawing=sttemp;
        } catch (Exception e) { }
        webViewHtml.setVisibility(View.INVISIBLE);
        bottompanel.setVisibility(View.INVISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.INVISIBLE);
        btnPreview.setVisibility(View.INVISIBLE);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice= prefs.getString("new_device_token_phone", "");
        uuiddevice= prefs.getString("one_key_app_one","");
        ResultsDataSource resultsDataSource=new ResultsDataSource(mMainActivity);

        // The movements list is cleared before refilling, so a test with no movements leaves it
        // empty rather than holding the previous test's movements.
        movements.clear();
        MovementsModel m= resultsDataSource.getMovementsByID(Integer.valueOf(DRTestID));
        if(m.data.size()>0){
            movements.addAll(m.data);
        }else {
            mMainActivity.showErrorMessage("Error","This dressage test has no movements");
        }

        try {
            // The class signature button is shown when the class has only one judge, or when this
            // judge sits at C.
            List<JudgeModel> ljudge=resultsDataSource.getAllJudgeByClass(classid);
            if(ljudge.size()==1){
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            }else if(judege.DrJudgePos.toUpperCase().equals("C")) {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            }else {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) { }

        new CheckingSameJudgeForTheJamePos().execute(String.valueOf(classid),String.valueOf(judege.Id));
    }
    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_scoring_landscape, null);

        return mMainview;
    }
    @Override
    protected Object onRequestDataToServer() {
        return  PPService.getRiderByNo(riderno,classid,eventid,eventtype,judege.Id);
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {
        // The server reply is used only when it returns at least one rider, and only the first
        // rider is taken. An empty reply shows the server's ErrorMessage and hides the scoring
        // controls.
        RidersModel m= (RidersModel) data;
        if(m.data.size()>0){
            rider=m.data.get(0);

            // An empty DRMovements loads the rider straight into the sheet. Any other value asks
            // before calling makeOverwriteData.
            if(rider.DRMovements.length()==0) {
                boolean isNewData=false;
                txtBodyNo.setText(rider.BodyNo);
                txtRider.setText(rider.Rider);
                txtHorse.setText(rider.Horse);
                isClickOnTextField=false;
                txtJudge.setText(judege.DrJudgeName);
                txtJudge.setText(judege.DrJudgeName);
                txtErrors.setText(rider.DRError);
                txtDRExtraPenalty.setText(rider.DRExtraPenalty);
                // "0" errors and penalties are shown as empty fields instead of as the number 0.
                if(rider.DRError.equals("0")){
                    txtErrors.setText("");
                }
                if(rider.DRExtraPenalty.equals("0")){
                    txtDRExtraPenalty.setText("");
                }
                chkScratched.setChecked(rider.Scratched);
                isClickOnSpinner=false;
                // isClickOnSpinner is cleared and the selection is set with animate=false, so
                // these programmatic changes are not mistaken for user picks.
                spinner.setSelection(0,false);txtInfoStatus.setText("Status");isClickOnSpinner=false;
                // The spinner positions are fixed: 0 none, 1 Elim, 2 W/drwn, 3 Retired.
                // txtInfoStatus carries the same word, which setSetStatusforAllButtons reads back.
                if(rider.DRStatus.equals("Elim")){
                    spinner.setSelection(1,false);txtInfoStatus.setText("Status (Elim)");
                }else if(rider.DRStatus.equals("W/drwn")){
                    spinner.setSelection(2,false);txtInfoStatus.setText("Status (W/drwn)");
                }else if(rider.DRStatus.equals("Retired")){
                    spinner.setSelection(3,false);txtInfoStatus.setText("Status (Retired)");
                }else {
                    spinner.setSelection(0,false);txtInfoStatus.setText("Status");
                }
                // setSetStatusforAllButtons reads txtInfoStatus, so it must run after the status
                // text has been set above.
                setSetStatusforAllButtons();saveMetaDataErrorPenaltyStatusScreate();
                txtBodyNoSearch.setText("");

                webViewHtml.setVisibility(View.VISIBLE);
                bottompanel.setVisibility(View.VISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);

                ResultsDataSource resultsDataSource= new ResultsDataSource(mMainActivity);
                List<ResultModel> allresults= resultsDataSource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);

                List<ResultModel> allresultsPenalty= resultsDataSource.getAllResultsByCompetitorPenalty(rider.CompID,judege.Id,classid);

                List<SignatureModel> signatureModels=resultsDataSource.getSignatureByCompetitor(rider.CompID,judege.Id);
                resultsDataSource.getAllLineByCompetitor(rider.CompID,judege.Id);
                // Server scores are copied into the local store only when there are no local
                // results yet for this competitor, judge and class. Existing local scores are
                // never overwritten here.
                if(allresults.size()==0){
                    isNewData=true;
                    if(rider.Scores.size()>0){
                        for(int i=0;i<rider.Scores.size();i++){
                            ResultScoreModel rs=rider.Scores.get(i);
                            int compid=rider.CompID;
                            int judgeid=judege.Id;
                            String note=rs.Note;
                            String dataPoints=rs.Points;
                            double score= Double.valueOf(rs.Score);
                            // Each score row is inserted first and then updated field by field.
                            // The updates address the row by competitor, movement and judge, so
                            // the insert has to come first.
                            resultsDataSource.insertResults(classid,compid,Integer.valueOf(rs.DRMovementID),judgeid,score,note);
                            resultsDataSource.updateDataPoints(compid,Integer.valueOf(rs.DRMovementID),judgeid,dataPoints);
                            resultsDataSource.updateError(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Errors);
                            resultsDataSource.updateDataWidthHeight(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Width,rs.Height);
                        }
                    }

                }
                // Penalties are seeded separately from scores, so one list can be copied even when
                // the other already exists locally.
                if(allresultsPenalty.size()==0){
                    if(rider.Penalties.size()>0){
                        for(int i=0;i<rider.Penalties.size();i++){
                            ResultScoreModel rs=rider.Penalties.get(i);
                            int compid=rider.CompID;
                            int judgeid=judege.Id;
                            String note=rs.Note;
                            String dataPoints=rs.Points;
                            double score= Double.valueOf(rs.Score);
                            // The note is passed to insertPenalty and then written again by
                            // updateDataNotePenalty.
                            resultsDataSource.insertPenalty(classid,compid,Integer.valueOf(rs.DRMovementID),judgeid,score,note);
                            resultsDataSource.updateDataNotePenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,note);
                            resultsDataSource.updateDataPointsPenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,dataPoints);
                            resultsDataSource.updateDataWidthHeightPenalty(compid,Integer.valueOf(rs.DRMovementID),judgeid,rs.Width,rs.Height);
                        }
                    }
                }
                // The server signature is only used when there is no local signature for this
                // competitor and judge.
                if(signatureModels.size()==0){
                    if(rider.Signature.length()>0){
                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String ssignature=rider.Signature;
                        String dataPoints=rider.SignaturePoints;
                        resultsDataSource.insertSignature(compid,judgeid);
                        resultsDataSource.updateDataSignature(compid,judgeid,ssignature,dataPoints);
                    }
                }

                if(isNewData){

                    // This block is only reached when DRMovements is empty, because a non-empty
                    // value goes to makeConfirmMessage instead. As written, this decoding path
                    // does not run from here.
                    if(rider.DRMovements.length()>0){
                        String DRMovements1=rider.DRMovements;
                        String DRCoeffs=this.DRCoeffs;

                        List<Double> movementmethds=new LinkedList<Double>();
                        List<Double> movementCoeffs=new LinkedList<Double>();
                        String sub1="";String sub2="";
                        // Each mark is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
                        for(int i=0;i<DRMovements1.length();i++){
                            try {
                                sub1=DRMovements1.substring(i,i+1);
                                if(DRMovements1.length()>(i+1)){
                                    sub2=DRMovements1.substring(i+1,i+2);
                                    if(sub2.equals(".")){
                                        if(DRMovements1.length()>(i+2)){
                                            sub2=".";
                                            sub2+=DRMovements1.substring(i+2,i+3);
                                            // Skips the "." and its digit so the next pass starts
                                            // on the next mark. A trailing "." with nothing after
                                            // it is not skipped, so the next pass parses "."
                                            // alone, fails and is dropped.
                                            i=i+2;
                                        }else {
                                            sub2="0";
                                        }
                                    }else if(sub2.equals("+")){
                                        sub2=".5";
                                        // Skips the "+" so it is not read as a mark of its own.
                                        i=i+1;
                                    }else {
                                        sub2="0";
                                    }
                                }else {
                                    sub2="0";
                                }
                                // "*" is always worth exactly 10, and any half-point suffix read
                                // after it is thrown away.
                                if(sub1.equals("*")){
                                    sub1="10";
                                    sub2="0";
                                }
                                double d=Double.valueOf(sub1)+Double.valueOf(sub2);
                                movementmethds.add(d);
                            }catch (Exception e){}

                        }
                        // Each coefficient is one character, so a coefficient of 10 or more cannot
                        // be expressed. A non-digit here throws out of the whole method, because
                        // this loop has no catch.
                        for(int j=0;j<DRCoeffs.length();j++){
                            if(j<DRCoeffs.length()){
                                sub1=DRCoeffs.substring(j,j+1);
                                movementCoeffs.add(Double.valueOf(sub1));
                            }
                        }

                        int _i=0;
                        // The parsed marks are stored only when their count equals the coefficient
                        // count. Otherwise nothing from DRMovements is written. Marks are matched
                        // to movements by position, so this also assumes movements has at least
                        // that many entries.
                        if(movementmethds.size()==movementCoeffs.size()){
                            for(int i=0;i<movementmethds.size();i++){
                                double movementmethd= movementmethds.get(i)*1.0;
                                int compid=rider.CompID;
                                int judgeid=judege.Id;
                                int DRMovementID=movements.get(_i).DRMovementID;
                                resultsDataSource.insertResults(classid,compid,DRMovementID,judgeid,movementmethd,"");
                                resultsDataSource.updateDataScore(compid,DRMovementID,judgeid,movementmethd);
                                _i++;
                            }
                        }

                    }
                }
                buildHTMLContent();
            }else {
                makeConfirmMessage(rider);
            }
        }else {
            mMainActivity.showErrorMessage("Error",m.ErrorMessage);
            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }

    }
    private  void  makeConfirmMessage(final RiderModel rider){
        InfoDialog mInfoDialog=new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Scores already exist for this rider. Do you want to overwrite?",
                mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int id) {
                // Yes overwrites the data for this rider. No hides the scoring controls and clears
                // the search field.
                makeOverwriteData(rider);
            }
            @Override
            public void onClickCancelButton(int id) {
                webViewHtml.setVisibility(View.INVISIBLE);
                bottompanel.setVisibility(View.INVISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.INVISIBLE);
                btnPreview.setVisibility(View.INVISIBLE);
                txtBodyNoSearch.setText("");
            }
            @Override
            public void onClickNextButton(int position) {

            }

            @Override
            public void onClickBackButton(int position) {

            }

            @Override
            public void onPreviewButtonCommand(int command) {

            }
            @Override
            public void saveErrorCourses(int showPreview, int isSubmit) {

            }
        });
        mInfoDialog.show();
    }

    /**
     * Only one status box can be checked. Elim takes priority, then W/drwn, then Retired.
     */
    private  void setSetStatusforAllButtons(){
        chkElimStatusInfo.setChecked(false);chkWithdrawnStatusInfo.setChecked(false);chkRetiredStatusInfo.setChecked(false);
        String temp=txtInfoStatus.getText().toString();
        if(temp.contains("Elim")){
            chkElimStatusInfo.setChecked(true);
        }else if(temp.contains("W/drwn")){
            chkWithdrawnStatusInfo.setChecked(true);
        }else if(temp.contains("Retired")){
            chkRetiredStatusInfo.setChecked(true);
        }
    }

}

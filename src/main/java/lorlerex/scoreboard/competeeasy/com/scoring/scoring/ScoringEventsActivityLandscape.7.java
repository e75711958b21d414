package lorlerex.scoreboard.competeeasy.com.scoring.scoring;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.rightpanel.RightScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.rightpanel.RightScoreAndNoteInfoDialogFreeStyle;

public class ScoringEventsActivityLandscape extends BaseContentLayout {
    private WebView webViewHtml;
    private TextView txtJudge;
    private TextView txtDRTest;
    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private CheckBox chkScratched;
    private List<MovementModel> movements;
    private RiderModel rider;
    private JudgeModel judege;
    private int classid;
    private String DRCoeffs;
    private RelativeLayout popupmenu;
    private LinearLayout secondScreenPage2Right;

    private String ddlDrStatus;

    private String eventtype;
    private int CurrentMovementID;
    private int baseScore=0;

    //Opens the score and note panel for the movement given in the uri
    private void processNote(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        String DRMovementID = uri.getQueryParameter("DRMovementID");
        CurrentMovementID=Integer.valueOf(DRMovementID);

        String NoStr = uri.getQueryParameter("No");

        //checking missing score
        if(isMissingScore(NoStr)){
            mMainActivity.showErrorMessage("Error","You have not input score for previous movement. Please input score!");
           return;
        }

        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);

        List<ResultModel> resultTmp=datasource.getSingleResult(rider.CompID,Integer.valueOf(DRMovementID),judege.Id);
        String points="";
        if(resultTmp.size()>0)
            points=resultTmp.get(0).Points;

        double currentScore=-1;
        if(resultTmp.size()>0)
            currentScore=resultTmp.get(0).Score;

        int err=0;
        if(resultTmp.size()>0)
            err=resultTmp.get(0).Errors;

        MovementModel movementModel=datasource.getDetailMovementByID(Integer.valueOf(DRMovementID));

        //if movement is artistic or event type is 74
        if(movementModel.IsArtisticTest || eventtype.equals("74")){
            {
                //go to movement table
                String command = "javascript:seletedrowbychoosen(" + CurrentMovementID + ")";
                webViewHtml.loadUrl(command);
            }

            int childCount =secondScreenPage2Right.getChildCount();
            if(childCount>0) {
                this.secondScreenPage2Right.removeAllViews();
                childCount=0;
            }
            if (childCount==0){
                RightScoreAndNoteInfoDialogFreeStyle tmp=new RightScoreAndNoteInfoDialogFreeStyle(mMainActivity,1,"","", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),points,currentScore, "No. " + NoStr, err, "", movementModel.ShortMovementContent, this.classid);
                secondScreenPage2Right.addView(tmp);

                tmp.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickOkButton(int tag) {
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();


                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            //update score base on input
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            //update score base on input
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }
                        processErrorsTotalPelnaty();
                    }

                    @Override
                    public void onClickCancelButton(int tag) {
                        processErrorsTotalPelnaty();
                    }

                    @Override
                    public void onClickNextButton(int tag) {
                        //save current data
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();

                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }
                        else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }

                        //find current in movements
                        int currentIndex=-1;
                        for (int i = 0; i < movements.size(); i++) {
                            MovementModel movementModel=movements.get(i);
                            if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                                if(!movementModel.Collective)
                                    currentIndex = i;
                            }
                        }
                        if(currentIndex==-1) return;
                        //prompt for next, or for the signature after the last movement
                        int nextMovementIndex=currentIndex+1;
                        if(nextMovementIndex>=movements.size()){
                            Uri uri1 = Uri.parse("http://www.signature.com/signature.html");
                            processSignature(uri1);
                            return;
                        }
                        MovementModel nextMovementModel=movements.get(nextMovementIndex);
                        if(nextMovementModel.Collective){
                            Uri uri1 = Uri.parse("http://www.collective.com/collective.html");
                            processCollective(uri1);
                            return;
                        }
                        Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + nextMovementModel.DRMovementID + "&No=" + (nextMovementIndex+1));
                        processNote(uri1);
                    }

                    @Override
                    public void saveErrorCourses(int i,int err) {
                        saveErrorCoursesMain(i,err);
                    }

                    @Override
                    public void onPreviewButtonCommand(int command){

                    }

                    @Override
                    public void onClickBackButton(int tag) {
                        //save current data
                        RightScoreAndNoteInfoDialogFreeStyle tag2=(RightScoreAndNoteInfoDialogFreeStyle)secondScreenPage2Right.getChildAt(0);

                        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                        ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                        int compid=rider.CompID;
                        int judgeid=judege.Id;
                        String note=tag2.getNote();
                        String points=tag2.getPoints();

                        datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        double currentScore=tag2.getCurrentScore();
                        datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                        datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                        datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                        datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                        datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                        if (note.length() > 0){//if exist note
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                            webViewHtml.loadUrl(command);
                        }
                        if (currentScore >= 0){
                            String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", currentScore) + ")";
                            webViewHtml.loadUrl(command);
                        }
                        else{
                            String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                            webViewHtml.loadUrl(command);
                            command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                            webViewHtml.loadUrl(command);
                        }

                        //update to live scoreboard
                        if(currentScore>=0){
                            final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                            updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                        }

                        //find current in movements
                        int currentIndex=-1;
                        for (int i = 0; i < movements.size(); i++) {
                            MovementModel movementModel=movements.get(i);
                            if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                                if(!movementModel.Collective)
                                    currentIndex = i;
                            }
                        }
                        if(currentIndex==-1) return;
                        //prompt for previous
                        int prevMovementIndex=currentIndex-1;
                        if(prevMovementIndex<0) return;
                        if(prevMovementIndex>=movements.size()){
                            Uri uri1 = Uri.parse("http://www.signature.com/signature.html");
                            processSignature(uri1);
                            return;
                        }
                        MovementModel prevMovementModel=movements.get(prevMovementIndex);
                        if(prevMovementModel.Collective){
                            Uri.parse("http://www.collective.com/collective.html");
                            return;
                        }
                        Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + prevMovementModel.DRMovementID + "&No=" + (prevMovementIndex+1));
                        processNote(uri1);
                    }

                });
            }
            return;
        }

        //Prompt for current movement
        int currentClickedMovementNo=1;

        {
            try {
                currentClickedMovementNo = Integer.valueOf(NoStr) - 2;
                if (currentClickedMovementNo < 0)
                    currentClickedMovementNo = 0;
            } catch (Exception e) {
            }

            //go to movement table
            String command = "javascript:gotoRowOfTable(" + currentClickedMovementNo + ")";
            webViewHtml.loadUrl(command);

            //tag it
            String command2 = "javascript:seletedrowbychoosen(" + CurrentMovementID + ")";
            webViewHtml.loadUrl(command2);
        }

        String noteForCurrent=getPreviousNote(DRMovementID);
        String prevNext=getNextMovement(DRMovementID);

        int childCount =secondScreenPage2Right.getChildCount();
        if(childCount>0) {
            this.secondScreenPage2Right.removeAllViews();
            childCount=0;
        }
        if (childCount==0){
            RightScoreAndNoteInfoDialog tmp=new RightScoreAndNoteInfoDialog(mMainActivity,1,"","", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),points,currentScore, "No. " + NoStr, err, "", movementModel.ShortMovementContent, rider.CompID,Integer.valueOf(DRMovementID)
                    ,judege.Id,classid,noteForCurrent,prevNext
                    , txtJudge.getText().toString()+ " Test: " + txtDRTest.getText().toString(),"Rider No: "+txtBodyNo.getText().toString()+" Rider: "+txtRider.getText().toString()+" Horse: "+txtHorse.getText().toString());
            secondScreenPage2Right.addView(tmp);

            tmp.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int tag) {
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();


                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0) {
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", (currentScore + baseScore))+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }
                    processErrorsTotalPelnaty();
                    setCurrentScoreNotMe();
                }

                @Override
                public void onClickCancelButton(int tag) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickNextButton(int tag) {
                    //save current data
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();

                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0){
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", (currentScore + baseScore))+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }
                    setCurrentScoreNotMe();

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }

                    //find current in movements
                    int currentIndex=-1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movementModel=movements.get(i);
                        if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                            if(!movementModel.Collective)
                                currentIndex = i;
                        }
                    }
                    if(currentIndex==-1) return;
                    //prompt for next
                    int nextMovementIndex=currentIndex+1;
                    if(nextMovementIndex>=movements.size()) return;
                    MovementModel nextMovementModel=movements.get(nextMovementIndex);
                    if(nextMovementModel.Collective){
                        Uri uri1 = Uri.parse("http://www.collective.com/collective.html");
                        processCollective(uri1);
                        return;
                    }
                    Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + nextMovementModel.DRMovementID + "&No=" + (nextMovementIndex+1));
                    processNote(uri1);
                }

                @Override
                public void saveErrorCourses(int i,int err) {
                    saveErrorCoursesMain(i,err);
                }

                @Override
                public void onPreviewButtonCommand(int command) {
                    if(command==0){
                        View view = mMainView.findViewById(R.id.btnpreviewnew);
                        view.callOnClick();
                    }
                    if(command==1){
                        View view = mMainView.findViewById(R.id.btnuploadnew);
                        view.callOnClick();
                    }
                    if(command==2){
                        View view = mMainView.findViewById(R.id.btnscorednew);
                        view.callOnClick();
                    }
                    if(command==3){
                        chkScratched.callOnClick();
                    }
                    if(command==4){
                        doAlertCommand(1);
                    }
                    if(command==5){
                        doAlertCommand(2);
                    }
                    if(command==6){
                        doAlertCommand(3);
                    }
                    if(command==7){
                        setselectStatusForRider(0);
                    }
                    if(command==8){
                        setselectStatusForRider(1);
                    }
                    if(command==9){
                        setselectStatusForRider(2);
                    }
                    if(command==10){
                        setselectStatusForRider(3);
                    }
                    if(command==11){
                        chkScratched.setChecked(true);
                        chkScratched.callOnClick();
                    }
                }

                @Override
                public void onClickBackButton(int tag) {
                    //save current data
                    RightScoreAndNoteInfoDialog tag2=(RightScoreAndNoteInfoDialog)secondScreenPage2Right.getChildAt(0);

                    ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup datasource_backup = new ResultsDataSourceBackup(mMainActivity);

                    int compid=rider.CompID;
                    int judgeid=judege.Id;
                    String note=tag2.getNote();
                    String points=tag2.getPoints();

                    datasource.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    double currentScore=tag2.getCurrentScore();
                    datasource.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    datasource_backup.updateDataNote(compid,Integer.valueOf(DRMovementID),judgeid,note);
                    datasource_backup.updateDataPoints(compid,Integer.valueOf(DRMovementID),judgeid,points);
                    datasource_backup.updateDataScore(compid,Integer.valueOf(DRMovementID),judgeid,currentScore);
                    datasource_backup.updateError(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getCurrentErrors());
                    datasource_backup.updateDataWidthHeight(compid,Integer.valueOf(DRMovementID),judgeid,tag2.getGlobalWidth(),tag2.getGlobalHeight());

                    if (note.length() > 0){//if exist note
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(command);
                    }
                    if (currentScore >= 0){
                        String command = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1," + String.format("%.1f", currentScore)+ ")";
                        webViewHtml.loadUrl(command);
                    }
                    else{
                        String command = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(command);
                        command = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(command);
                    }
                    setCurrentScoreNotMe();

                    //update to live scoreboard
                    if(currentScore>=0){
                        final UpdateLiveScoreboardMovement updateLiveScoreboardMovement=new UpdateLiveScoreboardMovement();
                        updateLiveScoreboardMovement.execute(String.valueOf(compid),String.valueOf(classid),String.valueOf(judgeid),String.valueOf(currentScore),tag2.getNumberOrder(),DRMovementID,String.valueOf(false),note);
                    }

                    //find current in movements
                    int currentIndex=-1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel movementModel=movements.get(i);
                        if(movementModel.DRMovementID==Integer.valueOf(DRMovementID).intValue()){
                            if(!movementModel.Collective)
                                currentIndex = i;
                        }
                    }
                    if(currentIndex==-1) return;
                    //prompt for previous
                    int prevMovementIndex=currentIndex-1;
                    if(prevMovementIndex<0) return;
                    if(prevMovementIndex>=movements.size()) return;
                    MovementModel prevMovementModel=movements.get(prevMovementIndex);
                    if(prevMovementModel.Collective){
                        Uri.parse("http://www.collective.com/collective.html");
                        return;
                    }
                    Uri uri1 = Uri.parse("http://www.score.com/score.html?DRMovementID=" + prevMovementModel.DRMovementID + "&No=" + (prevMovementIndex+1));
                    processNote(uri1);
                }

            });
        }
    }

    //Whether the judge may still edit the results of the current rider
    private boolean isEdit(){
        ResultsDataSource datasource=new ResultsDataSource(mMainActivity);
        List<ResultModel> resultTmp=datasource.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);
        int ccount=0;
        int l=DRCoeffs.length();
        for(int i=0;i<resultTmp.size();i++){
            if(resultTmp.get(i).Score>=0)
                ccount++;
        }

        if(ccount != l && ccount >= 0 && ddlDrStatus.length() != 0){
        }

        List<SignatureModel> signatureTmp=datasource.getSignatureByCompetitor(rider.CompID,judege.Id);
        String signature="";
        if(signatureTmp.size()>0)
            signature=signatureTmp.get(0).Points;

        boolean isEdit=true;
        if(signature.length()>0 && ccount == l && ccount >= 0 && ddlDrStatus.length() == 0) {
            isEdit = false;
        }
        if(datasource.getOneClass(classid).IsActive >0)
            isEdit=false;
        try{
            String masterKeyConfig = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(AppConstants.App_Key, masterKeyConfig, mMainActivity, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            int userid = sharedPreferences.getInt("UserRole", 0);
            if (userid == 1){
                isEdit=true;
            }
        }catch (Exception ex){

        }
        return isEdit;
    }
}

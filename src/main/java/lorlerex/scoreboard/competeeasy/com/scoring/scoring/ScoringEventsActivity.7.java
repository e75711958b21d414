package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreAndNoteInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.freestyle.ScoreAndNoteInfoDialogFreeStyle;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;

/**
 * Screen where a judge scores a rider's movements shown in a WebView table. Each movement is
 * opened in a dialog, and its result is saved both to the results database and to its backup.
 */
public class ScoringEventsActivity extends BaseContentLayout {

    private RiderModel rider;
    private JudgeModel judege;
    private WebView webViewHtml;
    private int classid;
    private String eventtype;
    private int baseScore;

    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private TextView txtDRTest;
    private TextView txtJudge;
    private CheckBox chkScratched;
    private RelativeLayout popupmenu;

    private List<MovementModel> movements;


    /**
     * Opens the scoring dialog for the movement named by the uri's DRMovementID and No parameters.
     * Each dialog button saves the result, updates the table markers and may move on to the next
     * or previous movement.
     */
    private void processNote(Uri uri) {
       
        // The popup menu is hidden before any check, so it also closes when the missing-score
        // error is shown.
        popupmenu.setVisibility(View.GONE);
        // get params from uri
        final String DRMovementID = uri.getQueryParameter("DRMovementID");
        final String No = uri.getQueryParameter("No");
        // Stops here, before any dialog or database read, when isMissingScore says an earlier
        // movement has no score. This keeps the judge from scoring out of order.
        if(isMissingScore(No)) {
        	
        	mMainActivity.showErrorMessage("Error","You have not input score for previous movement. Please input score!");
        	return;
        }
        
        // get current data of result
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // The lookup key is the rider's CompID, the movement id and the judge id. The same triple
        // keys every update below.
        List<ResultModel> _reults = ds.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);
        // When no result is stored yet, the dialog opens with an empty note, a score of -1 and 0
        // errors. A score of -1 is the "not scored" value that the handlers below check with score
        // >= 0.
        final String note = _reults.size() > 0 ? _reults.get(0).Points : "";// need to set note from history point
        final  double currentScore = _reults.size() > 0 ? _reults.get(0).Score : -1;
        final  int currentError = _reults.size() > 0 ? _reults.get(0).Errors : 0;

        // get current movement
        MovementModel _movement = ds.getDetailMovementByID(Integer.valueOf(DRMovementID));
        // The free-style dialog is used when the movement is an artistic test or when eventtype is
        // "74". Every other movement goes to the standard dialog in the else branch, and only that
        // dialog adds baseScore to the shown label.
        if(_movement.IsArtisticTest || eventtype.equals("74")) {
            final ScoreAndNoteInfoDialogFreeStyle mInfoDialog = new ScoreAndNoteInfoDialogFreeStyle(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), note, currentScore, "No. " + No,currentError,"",_movement.ShortMovementContent,classid);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onPreviewButtonCommand(int button) {

            }

            @Override
            public void saveErrorCourses(int courseid,int error) {
                saveErrorCoursesMain(courseid,error);
            }

            @Override
            public void onClickOkButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                int compID = rider.CompID;
                int judgeID = judege.Id;
                int movementid = Integer.valueOf(DRMovementID);
                String _note = mInfoDialog.getNote();
                
                String _points = mInfoDialog.getPoints();

                // The main data source is written first, then the backup gets the same note,
                // points, score, size and errors. Keep the two lists in step when adding a field.
                ds.updateDataNote(compID, movementid, judgeID, _note);
                ds.updateDataPoints(compID, movementid, judgeID, _points);

                double score = mInfoDialog.getCurrentScore();
                ds.updateDataScore(compID, movementid, judgeID, score);
                ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());

                // data backup
                backup.updateDataNote(compID, movementid, judgeID, _note);
                backup.updateDataPoints(compID, movementid, judgeID, _points);
                backup.updateDataScore(compID, movementid, judgeID, score);
                backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                // end data backup

                if(_note.length() > 0) {
                    // Marker 2 on the movement's button reflects whether a note exists, so
                    // clearing the note unmarks it.
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                //not passed if score == -1
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    // The free-style label shows the raw score with one decimal, so 7.25 becomes
                    // "7.3". baseScore is not added in this branch.
                    String scoreString = String.format("%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }
                if (score >= 0) {
                    // Only scored movements are pushed to the live scoreboard. The array order is
                    // compID, classid, judgeID, score, order number, DRMovementID, the "false"
                    // flag, note, and the receiver reads it by that position.
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }
                // Penalty totals are recomputed after every save, and also on Cancel, so errors
                // saved through saveErrorCourses are counted even when the dialog is dismissed.
                processErrorsTotalPelnaty();
             }
            @Override
            public void onClickNextButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                  int compID = rider.CompID;
                  int judgeID = judege.Id;
                  int movementid = Integer.valueOf(DRMovementID);
                  String _note = mInfoDialog.getNote();
                
                   String _points = mInfoDialog.getPoints();

                   ds.updateDataNote(compID, movementid, judgeID, _note);
                   ds.updateDataPoints(compID, movementid, judgeID, _points);

                   double score = mInfoDialog.getCurrentScore();
                   ds.updateDataScore(compID, movementid, judgeID, score);
                   ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                   ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                   // data backup
                   backup.updateDataNote(compID, movementid, judgeID, _note);
                   backup.updateDataPoints(compID, movementid, judgeID, _points);
                   backup.updateDataScore(compID, movementid, judgeID, score);
                   backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                   backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                   // end data backup

                if (_note.length() > 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }

                //if score == -1 then not passed
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    String scoreString = String.format("%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }

                if (score >= 0) {
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }

                //go next
                int index = -1;
                   // Only non-collective entries can match, so the position is found among the
                   // scoring movements. If more than one entry matches, the last one wins because
                   // the loop does not break.
                   for (int i = 0; i < movements.size(); i++) {
                       MovementModel item = movements.get(i);
                       if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                           index = i;
                       }
                   }
                   // If the current movement is not in the list as a non-collective entry, nothing
                   // more happens. The result has already been saved above.
                   if(index == -1) {
                       return;
                   }
                   index ++;
                   // sign page
                   if(index >= movements.size()) {
                       Uri uri = Uri.parse("http://www.signature.com/signature.html");
                       processSignature(uri);
                       return;
                   }
                   MovementModel next = movements.get(index);
                   // A collective entry that follows a movement is opened with processCollective
                   // instead of a score dialog.
                   if(next.Collective) {
                       Uri uri = Uri.parse("http://www.collective.com/collective.html");
                       processCollective(uri);
                       return;
                   }
                   // No is the 1-based position in movements, so the entry at index 3 opens as
                   // "No. 4". This call opens a new dialog for the next movement through
                   // processNote, and that call runs the missing-score check again.
                   Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                   processNote(uri);
             }

            @Override
            public void onClickCancelButton(int button) {

                processErrorsTotalPelnaty();
            }

            @Override
            public void onClickBackButton(int button) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                int compID = rider.CompID;
                int judgeID = judege.Id;
                int movementid = Integer.valueOf(DRMovementID);
                String _note = mInfoDialog.getNote();

                String _points = mInfoDialog.getPoints();

                ds.updateDataNote(compID, movementid, judgeID, _note);
                ds.updateDataPoints(compID, movementid, judgeID, _points);

                double score = mInfoDialog.getCurrentScore();
                ds.updateDataScore(compID, movementid, judgeID, score);
                ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                // data backup
                backup.updateDataNote(compID, movementid, judgeID, _note);
                backup.updateDataPoints(compID, movementid, judgeID, _points);
                backup.updateDataScore(compID, movementid, judgeID, score);
                backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                // end data backup

                if(_note.length() > 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                    webViewHtml.loadUrl(url);
                }

                //if score == -1 then not passed
                if (score >= 0) {
                    String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);
                    String scoreString = String.format("%.1f", (double) score);
                    url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                    webViewHtml.loadUrl(url);
                }
                else {
                    String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                    webViewHtml.loadUrl(url);

                    url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                    webViewHtml.loadUrl(url);
                }

                if (score >= 0) {
                    UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                    mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                }

                //go previous
                int index = -1;
                   for (int i = 0; i < movements.size(); i++) {
                       MovementModel item = movements.get(i);
                       if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                           index = i;
                       }
                   }
                   if(index == -1) {
                       return;
                   }
                   index --;
                   // Back on the first movement does nothing more than save.
                   if(index < 0) {
                       return;
                   }
                   if(index >= movements.size()) {
                       Uri uri = Uri.parse("http://www.signature.com/signature.html");
                       processSignature(uri);
                       return;
                   }
                   MovementModel next = movements.get(index);
                   // Going back never opens a collective entry. Navigation stops there.
                   if(next.Collective) {
                       // going back does not open the collective page
                       Uri uri = Uri.parse("http://www.collective.com/collective.html");
                       return;
                   }
                   Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                   processNote(uri);
            }
         });
         mInfoDialog.show();
        } else {
            // scroll the table to the current movement
            int row = 1;
            try {
                // Scrolls the table so that two rows before the current movement are in view. No
                // "5" gives row 3, and No "1" or "2" clamps to row 0. If No is not a number, row
                // stays at 1.
                int value = Integer.valueOf(No) - 2;
                row = value >= 0 ? value : 0;
            } catch (Exception e) {
            }
            webViewHtml.loadUrl("javascript:gotoRowOfTable(" + row + ")");

            // Besides the stored values, the standard dialog gets the previous note, the next
            // movement and header texts taken from the screen's labels. Those labels must be
            // filled before any movement is opened.
            final ScoreAndNoteInfoDialog mInfoDialog = new ScoreAndNoteInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), note, currentScore, "No. " + No,currentError,"",_movement.MovementHTML,rider.CompID,Integer.valueOf(DRMovementID),judege.Id,classid,getPreviousNote(DRMovementID),getNextMovement(DRMovementID),txtJudge.getText().toString() + " Test: " + txtDRTest.getText().toString(),"Rider No: " + txtBodyNo.getText().toString() + " Rider: " + txtRider.getText().toString() + " Horse: " + txtHorse.getText().toString());
            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

                @Override
                public void onPreviewButtonCommand(int button) {

                    // The button codes come from the dialog and are turned into clicks on this
                    // screen's own controls. Codes 0 to 2 fire the preview, upload and scored
                    // buttons. Code 3 toggles scratched, codes 4 to 6 run alert commands 1 to 3,
                    // and codes 7 to 10 set rider status 0 to 3.
                    if (button == 0) {
                        View btnpreview = mMainView.findViewById(R.id.btnpreviewnew);
                        btnpreview.callOnClick();
                    }


                    if (button == 1) {
                        View btnupload = mMainView.findViewById(R.id.btnuploadnew);
                        btnupload.callOnClick();
                    }


                    if (button == 2) {
                        View btnscored = mMainView.findViewById(R.id.btnscorednew);
                        btnscored.callOnClick();
                    }


                    if (button == 3) {
                        chkScratched.callOnClick();
                    }


                    if (button == 4) {
                        doAlertCommand(1);
                    }


                    if (button == 5) {
                        doAlertCommand(2);
                    }


                    if (button == 6) {
                        doAlertCommand(3);
                    }


                    if (button == 7) {
                        setselectStatusForRider(0);
                    }


                    if (button == 8) {
                        setselectStatusForRider(1);
                    }


                    if (button == 9) {
                        setselectStatusForRider(2);
                    }


                    if (button == 10) {
                        setselectStatusForRider(3);
                    }


                    // The box is checked before its click handler runs, so code 11 always ends in
                    // the scratched state. Code 3 leaves the current state as it is.
                    if (button == 11) {
                        chkScratched.setChecked(true);
                        chkScratched.callOnClick();
                    }
                }

                @Override
                public void saveErrorCourses(int courseid,int error) {
                    saveErrorCoursesMain(courseid,error);
                }

                @Override
                public void onClickOkButton(int button) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    // end data backup

                    if(_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //not passed if score == -1
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        // The standard table label shows baseScore plus the movement score, so a
                        // baseScore of 60 and a score of 6.5 shows "66.5". The live scoreboard
                        // update below still sends the raw score (6.5).
                        String scoreString = String.format("%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }
                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }
                    processErrorsTotalPelnaty();
                    // In the standard dialog the current score is refreshed after each save. On OK
                    // this happens after the penalty totals are recomputed.
                    setCurrentScoreNotMe();
                }

                @Override
                public void onClickCancelButton(int button) {
                    processErrorsTotalPelnaty();
                }

                @Override
                public void onClickNextButton(int button) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    // end data backup

                    if (_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //if score == -1 then not passed
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        String scoreString = String.format("%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    } else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }

                    // Here the score refresh runs before the live update and before moving to the
                    // next movement, so the page is current when the next dialog opens.
                    setCurrentScoreNotMe();

                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }

                    int index = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel item = movements.get(i);
                        if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                            index = i;
                        }
                    }
                    if(index == -1) {
                        return;
                    }
                    index ++;
                    // In the standard dialog, Next on the last movement only saves and stops.
                    if(index >= movements.size()) {
                        return;
                    }
                    MovementModel next = movements.get(index);
                    if (next.Collective) {
                        Uri uri = Uri.parse("http://www.collective.com/collective.html");
                        processCollective(uri);
                        return;
                    }
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                    processNote(uri);
                }

                @Override
                public void onClickBackButton(int button) {
                    ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                    ResultsDataSourceBackup backup = new ResultsDataSourceBackup(mMainActivity);

                    int compID = rider.CompID;
                    int judgeID = judege.Id;
                    int movementid = Integer.valueOf(DRMovementID);
                    String _note = mInfoDialog.getNote();

                    String _points = mInfoDialog.getPoints();

                    // note
                    ds.updateDataNote(compID, movementid, judgeID, _note);
                    // points
                    ds.updateDataPoints(compID, movementid, judgeID, _points);

                    // score
                    double score = mInfoDialog.getCurrentScore();
                    ds.updateDataScore(compID, movementid, judgeID, score);
                    ds.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    ds.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());

                    // data backup
                    backup.updateDataNote(compID, movementid, judgeID, _note);
                    backup.updateDataPoints(compID, movementid, judgeID, _points);
                    backup.updateDataScore(compID, movementid, judgeID, score);
                    backup.updateError(compID,movementid,judgeID,mInfoDialog.getCurrentErrors());
                    backup.updateDataWidthHeight(compID,movementid,judgeID,mInfoDialog.getGlobalWidth(),mInfoDialog.getGlobalHeight());
                    // end data backup

                    if(_note.length() > 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",2)";
                        webViewHtml.loadUrl(url);
                    }
                    //if score == -1 then not passed
                    if (score >= 0) {
                        String url = "javascript:setselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);
                        String scoreString = String.format("%.1f", (double)(baseScore + score));
                        url = "javascript:setScoreLabel(" + DRMovementID + ",1," + scoreString + ")";
                        webViewHtml.loadUrl(url);
                    }
                    else {
                        String url = "javascript:setunselectedclassforbutton(" + DRMovementID + ",1)";
                        webViewHtml.loadUrl(url);

                        url = "javascript:setScoreLabel(" + DRMovementID + ",1,-1)";
                        webViewHtml.loadUrl(url);
                    }

                    setCurrentScoreNotMe();

                    if (score >= 0) {
                        UpdateLiveScoreboardMovement mComp = new UpdateLiveScoreboardMovement();
                        mComp.execute((String[]) new String[]{String.valueOf(compID), String.valueOf(classid), String.valueOf(judgeID), String.valueOf(score), mInfoDialog.getNumberOrder(), DRMovementID, String.valueOf(false), _note});
                    }

                    int index = -1;
                    for (int i = 0; i < movements.size(); i++) {
                        MovementModel item = movements.get(i);
                        if(item.DRMovementID == Integer.valueOf(DRMovementID) && !item.Collective) {
                            index = i;
                        }
                    }
                    if(index == -1) {
                        return;
                    }
                    // Back moves one scoring position earlier and stops at the first movement.
                    index --;
                    if(index < 0) {
                        return;
                    }
                    if(index >= movements.size()) {
                        return;
                    }
                    MovementModel next = movements.get(index);
                    if (next.Collective) {
                        // going back does not open the collective page
                        Uri uri = Uri.parse("http://www.collective.com/collective.html");
                        return;
                    }
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + next.DRMovementID + "&No=" + (index + 1));
                    processNote(uri);
                }

            });
            mInfoDialog.show();
        }

    }

}

package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;

/**
 * Scoring screen state for one rider, judge and class; classid, rider and judege must be set
 * before the penalty and DNS handlers run.
 */
public class ScoringEventsActivity extends BaseContentLayout  {

    private int classid=0;

    private TextView txtInfoOtherPenalty;
    private CheckBox chkScratched;
    private RiderModel rider;
    private JudgeModel judege;
    private String DRCoeffs;
    private String DrMovements;
    private EditText txtDRExtraPenalty;

    private EditText txtDRExtraPenaltyNew;

    /**
     * Refreshes both penalty fields and the "Technical Fault" label from stored results, showing
     * blank instead of zero.
     */
    private void updateExtraPenalty(){

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        int dTPene = resultsDataSource.getTotalExtraPenalty(rider.CompID, judege.Id, classid);

        // For jumping equitation classes the extra penalty comes from the class-wide value, not
        // the per-judge total.
        boolean isJumpingEquitation = resultsDataSource.getClassMetaJumpingEquitation(classid);
        if(isJumpingEquitation){
            dTPene=resultsDataSource.getDRExtraPenalty(rider.CompID,classid);
        }

        txtDRExtraPenalty.setText(String.valueOf(dTPene));
        if(String.valueOf(dTPene).equals("0")){
            txtDRExtraPenalty.setText("");
        }

        String dTPeneStr = resultsDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);

        // Jumping equitation shows the single numeric penalty instead of the per-judge list, blank
        // when it is zero.
        if(isJumpingEquitation){
            dTPeneStr="";
            if(dTPene!=0){
                dTPeneStr = String.valueOf(dTPene);
            }
        }

        txtDRExtraPenaltyNew.setText(dTPeneStr);

        // The count is added to the label only when there is penalty text, e.g. "Technical Fault
        // (3)".
        if(dTPeneStr.length()>0){
            txtInfoOtherPenalty.setText("Technical Fault" + " (" + dTPeneStr + ")");
        }else
        {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

    }

    /**
     * Runs after the DNS checkbox has already toggled; any recorded mark (score zero or above)
     * means the toggle is undone instead of saved.
     */
    private void doScratched() {
        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> resultModels = resultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        DRCoeffs.length();
        // Rebuilt from scratch on every call, so earlier calls leave nothing behind.
        DrMovements = "";
        int iSumMov = 0;
        for (int i = 0; i < resultModels.size(); i++) {
            ResultModel resultModel = resultModels.get(i);
            // Negative scores are not counted as marks and add nothing to the movement string.
            if (resultModel.Score >= 0) {
                iSumMov++;
                if (resultModel.Score == 0) {
                    DrMovements = DrMovements + "0";
                } else if (resultModel.Score == 1) {
                    DrMovements = DrMovements + "1";
                } else if (resultModel.Score == 1.5) {
                    DrMovements = DrMovements + "1+";
                } else if (resultModel.Score == 2) {
                    DrMovements = DrMovements + "2";
                } else if (resultModel.Score == 2.5) {
                    DrMovements = DrMovements + "2+";
                } else if (resultModel.Score == 3) {
                    DrMovements = DrMovements + "3";
                } else if (resultModel.Score == 3.5) {
                    DrMovements = DrMovements + "3+";
                } else if (resultModel.Score == 4) {
                    DrMovements = DrMovements + "4";
                } else if (resultModel.Score == 4.5) {
                    DrMovements = DrMovements + "4+";
                } else if (resultModel.Score == 5) {
                    DrMovements = DrMovements + "5";
                } else if (resultModel.Score == 5.5) {
                    DrMovements = DrMovements + "5+";
                } else if (resultModel.Score == 6) {
                    DrMovements = DrMovements + "6";
                } else if (resultModel.Score == 6.5) {
                    DrMovements = DrMovements + "6+";
                } else if (resultModel.Score == 7) {
                    DrMovements = DrMovements + "7";
                } else if (resultModel.Score == 7.5) {
                    DrMovements = DrMovements + "7+";
                } else if (resultModel.Score == 8) {
                    DrMovements = DrMovements + "8";
                } else if (resultModel.Score == 8.5) {
                    DrMovements = DrMovements + "8+";
                } else if (resultModel.Score == 9) {
                    DrMovements = DrMovements + "9";
                } else if (resultModel.Score == 9.5) {
                    DrMovements = DrMovements + "9+";
                } else if (resultModel.Score == 10) {
                    DrMovements = DrMovements + "*";
                } else {
                    DrMovements = DrMovements + String.valueOf(resultModel.Score);
                }
            }
        }
        // The checkbox state is inverted back to what it was before the user's click, so the
        // stored status stays unchanged.
        if (iSumMov > 0) {
            // A competitor with dressage marks cannot change DNS state; revert the checkbox
            if (chkScratched.isChecked()) {
                chkScratched.setChecked(false);
                mMainActivity.showErrorMessage("Error", "CANNOT DNS COMPETITOR WITH DRESSAGE MARKS");
            } else {
                chkScratched.setChecked(true);
                mMainActivity.showErrorMessage("Error", "CANNOT UN-DNS COMPETITOR WITH DRESSAGE MARKS");
            }
        } else {
            // Metadata is saved before the scratched status is submitted, and only when the
            // competitor has no marks.
            saveMetaDataErrorPenaltyStatusScreate();
             submitStatusScratched();
        }
    }
    
}

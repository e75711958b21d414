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
 * Scoring Screen
 * Interface for Judges to enter scores for riders.
 * Judge has an option to mark the rider
 * as scratched.
 */
public class ScoringEventsActivityLandscape extends BaseContentLayout {

    private RiderModel rider; //variable to hold rider
    private JudgeModel judege;

    private int classid; //variable to hold classid

    private String DRCoeffs;
    private String DrMovements; //score marks of the rider's movements

    private TextView txtInfoOtherPenalty;

    private EditText txtDRExtraPenalty, txtDRExtraPenaltyNew; //penalty fields

    private CheckBox chkScratched;


    //------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------

    /**
     * Updates the textview that shows
     * rider errors and penalties
     * with the rider penalties that the
     * judge has applied
     * Also updates the text field
     * to list each error
     *
     */
    private void updateExtraPenalty()
    {
        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);

        // This judge's own extra penalty total for the rider in this class.
        int sumPenalty = resultsDS.getTotalExtraPenalty(rider.CompID,judege.Id,classid);

        Boolean jumpingEquitation = resultsDS.getClassMetaJumpingEquitation(classid);

        if (jumpingEquitation) {
            sumPenalty = resultsDS.getDRExtraPenalty(rider.CompID, classid);
        }

        txtDRExtraPenalty.setText( String.valueOf(sumPenalty));

        // A zero total is shown as an empty field rather than "0", so the field stays blank until
        // a penalty exists.
        if(String.valueOf(sumPenalty).equals("0"))
            txtDRExtraPenalty.setText("");

        String stringResult = resultsDS.getAllIdPenaltiesStr(rider.CompID,judege.Id,classid);

        // Jumping equitation classes use the rider's class-wide dressage penalty instead of this
        // judge's list, so the detail text becomes that single total, or empty when it is zero.
        if (jumpingEquitation) {
            if( sumPenalty != 0)
                stringResult = String.valueOf(sumPenalty);
            else
                stringResult = "";
        }

        txtDRExtraPenaltyNew.setText( stringResult);

        // The fault label only carries a bracketed detail when there is something to list, e.g.
        // "Technical Fault (5)".
        if(  stringResult.length() > 0)
            txtInfoOtherPenalty.setText("Technical Fault (" + stringResult + ")");
        else
            txtInfoOtherPenalty.setText( "Technical Fault");

    }


    /**
     * Event when the Did rider scratch
     * checkbox is clicked
     * Check that the rider can be scratched,
     * in other words make sure nothing has been
     * scored for them
     *
     */
    private void doScratched() {

        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);

        List<ResultModel> drMovementsScores = resultsDS.getAllResultsByCompetitor(rider.CompID,judege.Id,classid);

        int DRCoeffsLength = DRCoeffs.length();
        int skoreCount = 0;
        // The movement string is rebuilt from scratch on every click so it never carries marks
        // from an earlier pass.
        DrMovements = "";

        for (int iIndex = 0; iIndex < drMovementsScores.size(); iIndex++) {
            ResultModel skore = drMovementsScores.get(iIndex);

            // Negative scores are not counted as marks, so they neither build the movement string
            // nor block scratching.
            if( skore.Score >= 0) {
                skoreCount++;

                // Scores are compared exactly against whole and half values; any other value, such
                // as 2.25, falls through and is appended as its plain number.
                if (skore.Score == 0) {
                    DrMovements +=  "0";
                } else if (skore.Score == 1) {
                    DrMovements +=  "1";
                } else if (skore.Score == 1.5) {
                    DrMovements +=  "1+";
                } else if (skore.Score == 2) {
                    DrMovements +=  "2";
                } else if (skore.Score == 2.5) {
                    DrMovements +=  "2+";
                } else if (skore.Score == 3) {
                    DrMovements +=  "3";
                } else if (skore.Score == 3.5) {
                    DrMovements +=  "3+";
                } else if (skore.Score == 4) {
                    DrMovements +=  "4";
                } else if (skore.Score == 4.5) {
                    DrMovements +=  "4+";
                } else if (skore.Score == 5) {
                    DrMovements +=  "5";
                } else if (skore.Score == 5.5) {
                    DrMovements +=  "5+";
                } else if (skore.Score == 6) {
                    DrMovements +=  "6";
                } else if (skore.Score == 6.5) {
                    DrMovements +=  "6+";
                } else if (skore.Score == 7) {
                    DrMovements +=  "7";
                } else if (skore.Score == 7.5) {
                    DrMovements +=  "7+";
                } else if (skore.Score == 8) {
                    DrMovements +=  "8";
                } else if (skore.Score == 8.5) {
                    DrMovements +=  "8+";
                } else if (skore.Score == 9) {
                    DrMovements +=  "9";
                } else if (skore.Score == 9.5) {
                    DrMovements +=  "9+";
                } else if (skore.Score == 10) {
                    // A score of 10 is written as "*" rather than "10".
                    DrMovements +=  "*";
                } else{
                    DrMovements +=  String.valueOf( skore.Score);
                }

            }
        }

        // Any recorded mark blocks a change of scratched status, so the checkbox is put back to
        // the state it had before the click and an error is shown.
        if (skoreCount > 0)
        {
            // The click has already toggled the box, so a checked box here means the judge tried
            // to scratch and it is cleared again.
            if( chkScratched.isChecked())
            {
                chkScratched.setChecked(false);

                mMainActivity.showErrorMessage("Error", "CANNOT DNS COMPETITOR WITH DRESSAGE MARKS");
            }else
            {
                // An unchecked box means the judge tried to undo the scratch, so the check is
                // restored.
                chkScratched.setChecked(true);

                mMainActivity.showErrorMessage("Error", "CANNOT UN-DNS COMPETITOR WITH DRESSAGE MARKS");
            }

            return;
        }
        else
        {
            //Judge has not scored any marks and can therefore be marked as DNS
            saveMetaDataErrorPenaltyStatusScreate();

            submitStatusScratched();
        }
    }

}

package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.collectives.CollectivePreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ConesPenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.TimePenaltyInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.jumping.JumpingPenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;

public class ScoringEventsActivity extends BaseContentLayout {
    private int eventid;
    private String eventtype;
    private String riderno;
    private String txtDRError;
    private int classid;
    private RiderModel rider;
    private JudgeModel judege;
    private List<MovementModel> movements;
    private String DrMovements;
    private Boolean IsWESTERN;
    private boolean isSigned;
    int fistmovement;
    private String classNo, ddlDrStatus, ddlDrTest, ddlClassNo, txtDRExtraPenaltyStr;
    private Boolean chkScratchedstr;
    private String DRCoeffs;
    private String DRTestID;
    int globalCollective = 0;
    private boolean isClickOnSpinner;
    private LinearLayout firstScreenPage;
    private RelativeLayout secondScreenPage;
    private WebView webViewHtml;
    private LinearLayout btnSubmit;
    private EditText txtErrors;
    private TextView txtInfoOtherPenalty, txtInfoStatus, txtInfoErrors;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private RelativeLayout popupmenu;
    private EditText txtErrorsNew;
    private Spinner spinner;
    private LinearLayout keyboardnewone;

    private void processPenaltiesFaultJumping() {
        final JumpingPenaltiesFaultsInfoDialog mInfoDialog = new JumpingPenaltiesFaultsInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                classid, rider.CompID, judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                // The penalty is written to the field and to the database before
                // updateExtraPenalty and the metadata save, which come next in this order.
                int competitorId = rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                mResultsDataSource.updatePenaltiesFaults(competitorId, currentPenalty);

                updateExtraPenalty();

                saveMetaDataErrorPenaltyStatusScreate();

                // "EL" selects status position 1 and "RT" selects position 3. Any other value
                // resets the status to position 0.
                if (mInfoDialog.getElim() == "EL") {
                    setselectStatusForRiderNoupload(1);
                } else if (mInfoDialog.getElim() == "RT") {
                    setselectStatusForRiderNoupload(3);
                } else {
                    setselectStatusForRiderNoupload(0);
                }
                buildHTMLContent();
            }

            @Override
            public void onClickNextButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                mResultsDataSource.updatePenaltiesFaults(competitorId, currentPenalty);

                updateExtraPenalty();

                saveMetaDataErrorPenaltyStatusScreate();

                if (mInfoDialog.getElim() == "EL") {
                    setselectStatusForRiderNoupload(1);
                } else if (mInfoDialog.getElim() == "RT") {
                    setselectStatusForRiderNoupload(3);
                } else {
                    setselectStatusForRiderNoupload(0);
                }
                buildHTMLContent();

                //Go on to the note of the first movement
                if (fistmovement > 0) {
                    // This URI is not fetched. It only carries the movement id and number in the
                    // same form that processNote receives.
                    Uri uri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=" + 1);
                    if (isEdit()) {
                        processNote(uri);
                    }
                }
            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    private void showExceptionMessageIfAny() {
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        String mStr = "";
        try {
            // A failed lookup leaves the message empty, so no dialog is shown.
            mStr = mResultsDataSource.getExemptionMsg(rider.CompID, classid);
        } catch (Exception ex) {

        }
        if (mStr.length() > 0) {
            mMainActivity.showErrorMessage("Exemption", mStr);
        }
    }

    private void processconesdriving() {
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        int gloves = 0;
        try {
            // The stored time penalty is cast to int for the dialog, so any fraction is dropped;
            // for example, 4.5 becomes 4. If a lookup fails, its value stays at 0.
            gloves = (int) mResultsDataSource.getPenaltyTimeArtistic(rider.CompID, classid);
        } catch (Exception ex) {
        }

        int penalties = 0;
        try {
            penalties = mResultsDataSource.getDRExtraPenalty(rider.CompID, classid);

        } catch (Exception ex) {

        }

        //three errors only count when the rider is already eliminated
        int errors = 0;
        // A stored value of 3 errors is shown as 2 unless the rider's status is "Elim". This keeps
        // the dialog from opening at the eliminating count for a rider who is not eliminated. A
        // missing rider or a non-numeric DRError leaves errors at 0.
        try {
            RiderModel mRiderModel = mResultsDataSource.getOneOffline(rider.CompID).data.get(0);
            errors = Integer.valueOf(mRiderModel.DRError);
            if (errors == 3)
            {
                if (!mRiderModel.DRStatus.equals("Elim")) {
                    errors = 2;
                }
            }
        } catch (Exception ex) {
        }

        final ConesPenaltiesFaultsInfoDialog mInfoDialog = new ConesPenaltiesFaultsInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                errors, penalties, gloves);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                mResultsDataSource.updateTimepenalty(competitorId, mInfoDialog.getGloves_d());

                int cones = mInfoDialog.getCones_d();
                txtDRExtraPenalty.setText(String.valueOf(cones));
                mResultsDataSource.updatePenaltiesFaults(competitorId, cones);

                int errors = mInfoDialog.getErrors_d();
                // The error count is capped at 3, and zero or a negative count clears the field.
                if (errors > 3) {
                    errors = 3;
                }
                if (errors <= 0)

                {
                    txtErrors.setText("");
                    if (spinner.getSelectedItemPosition() == 1) {
                        // isClickOnSpinner is cleared before each programmatic setSelection so the
                        // change is marked as not made by the user.
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                if (errors == 1) {
                    txtErrors.setText("1");
                    if (spinner.getSelectedItemPosition() == 1) {
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                if (errors == 2) {
                    // Two errors are shown as "3" in the errors field, the same text shown for
                    // three errors.
                    txtErrors.setText("3");
                    if (spinner.getSelectedItemPosition() == 1) {
                        isClickOnSpinner = false;
                        spinner.setSelection(0, false);
                        txtInfoStatus.setText("Status");
                    }
                }
                // Three errors eliminate the rider, so the status is forced to Elim (spinner
                // position 1). For 0 to 2 errors, an existing Elim selection is reset to no
                // status.
                if (errors == 3) {
                    txtErrors.setText("3");
                    ddlDrStatus = "Elim";
                    isClickOnSpinner = false;
                    spinner.setSelection(1, false);
                    txtInfoStatus.setText("Status (Elim)");
                }
                // txtErrorsNew and the Errors label both mirror the trimmed text of txtErrors, so
                // they must be updated after txtErrors is set.
                String mStrerror = txtErrors.getText().toString().trim();
                txtErrorsNew.setText(mStrerror);
                if (mStrerror.length() > 0) {
                    txtInfoErrors.setText("Errors (" + mStrerror + ")");
                } else {
                    txtInfoErrors.setText("Errors");
                }
                setSetStatusforAllButtons();
                if (cones > 0) {
                    txtInfoOtherPenalty.setText("Technical Fault" + " (" + cones + ")");
                } else {
                    txtInfoOtherPenalty.setText("Technical Fault");
                }

                // Metadata is saved only after the errors, status and cones fields have been
                // updated, so it stores the new values.
                saveMetaDataErrorPenaltyStatusScreate();

                if (mInfoDialog.getElim() == true) {
                    setselectStatusForRider(1);
                }
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    private void processTimePenalty(final Uri uri) {
        double mdouValue = 0.0;
        try {
            ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
            // The dialog opens with 0.0 when the stored time penalty cannot be read.
            mdouValue = mResultsDataSource.getPenaltyTimeArtistic(rider.CompID, classid);
        } catch (Exception ex) {
        }

        final TimePenaltyInfoDialog mInfoDialog = new TimePenaltyInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                mdouValue);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                double penaltyTime = mInfoDialog.getTimePenalty();
                mResultsDataSource.updateTimepenalty(competitorId, penaltyTime);
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {
            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }


    private void processSignature(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

        String mStr = "";
        // Only the first stored signature for this competitor and judge is used to prefill the
        // dialog. If none is stored, the dialog starts empty.
        List<SignatureModel> mSignatureModel = mResultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);
        if (mSignatureModel.size() > 0) {
            mStr = mSignatureModel.get(0).Points;
        }

        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(
                mMainActivity,
                1,
                "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel),
                mStr);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickBackButton(int code) {
            }

            @Override
            public void onPreviewButtonCommand(int code) {

            }

            @Override
            public void onClickOkButton(int code) {
                ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                int judgeId = judege.Id;
                String note = mInfoDialog.getNote();

                mResultsDataSource.updateDataSignature(competitorId, judgeId, note, mInfoDialog.getPoints());
                // Button (0,3) in the page is marked selected only when a non-empty note was
                // entered.
                if (note.length() > 0) {
                    webViewHtml.loadUrl("javascript:setselectedclassforbutton(0,3)");
                } else {
                    webViewHtml.loadUrl("javascript:setunselectedclassforbutton(0,3)");
                }
                // isSigned is set before the submit click so the submit handler sees the signature
                // as done.
                isSigned = true;
                btnSubmit.performClick();
            }

            @Override
            public void onClickNextButton(int code) {

            }

            @Override
            public void onClickCancelButton(int code) {

            }

            @Override
            public void saveErrorCourses(int a, int b) {

            }
        });
        mInfoDialog.show();
    }

    private void processPushjudges(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> mDrResult = mResultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);

        // The required score count is the length of the DRCoeffs string, so each character stands
        // for one scored item. For example, a length of 12 with globalCollective 2 requires 10
        // movement scores.
        int DRCoeffs = this.DRCoeffs.length();
        DrMovements = "";
        int count = 0;

        for (int i = 0; i < mDrResult.size(); i++) {
            ResultModel mResultModel = mDrResult.get(i);
            // A negative Score means the movement has no score yet, and collective rows are scored
            // on their own screen. Neither kind counts toward the required total or adds a
            // character to DrMovements.
            if (mResultModel.Score >= 0 && !mResultModel.Collective) {
                count += 1;
                // Each score becomes a short symbol. Whole points give their digit, a half point
                // adds "+" (6.5 becomes "6+"), and 10 becomes "*" so that every score from 0 to
                // 9.5 fits in one or two characters. Any other value, such as 0.5, is written out
                // in full as "0.5".
                if (mResultModel.Score == 0.0) {
                    DrMovements += "0";

                } else if (mResultModel.Score == 1) {
                    DrMovements += "1";

                } else if (mResultModel.Score == 1.5) {
                    DrMovements += "1+";
                } else if (mResultModel.Score == 2) {
                    DrMovements += "2";
                } else if (mResultModel.Score == 2.5) {
                    DrMovements += "2+";
                } else if (mResultModel.Score == 3) {
                    DrMovements += "3";
                } else if (mResultModel.Score == 3.5) {
                    DrMovements += "3+";
                } else if (mResultModel.Score == 4) {
                    DrMovements += "4";
                } else if (mResultModel.Score == 4.5) {
                    DrMovements += "4+";
                } else if (mResultModel.Score == 5) {
                    DrMovements += "5";
                } else if (mResultModel.Score == 5.5) {
                    DrMovements += "5+";
                } else if (mResultModel.Score == 6) {
                    DrMovements += "6";
                } else if (mResultModel.Score == 6.5) {
                    DrMovements += "6+";
                } else if (mResultModel.Score == 7) {
                    DrMovements += "7";
                } else if (mResultModel.Score == 7.5) {
                    DrMovements += "7+";
                } else if (mResultModel.Score == 8) {
                    DrMovements += "8";
                } else if (mResultModel.Score == 8.5) {
                    DrMovements += "8+";
                } else if (mResultModel.Score == 9) {
                    DrMovements += "9";
                } else if (mResultModel.Score == 9.5) {
                    DrMovements += "9+";
                } else if (mResultModel.Score == 10) {
                    DrMovements += "*";
                } else {
                    DrMovements += String.valueOf(mResultModel.Score);
                }
            } else {
                if (mResultModel.Collective) {

                }
            }
        }

        // Spinner positions map to status strings in a fixed order: 0 is none, 1 is "Elim", 2 is
        // "W/drwn" and 3 is "Retired". Any other position leaves ddlDrStatus at its previous
        // value.
        int mSelectedStatus = spinner.getSelectedItemPosition();
        if (mSelectedStatus == 0)
            ddlDrStatus = "";
        else if (mSelectedStatus == 1)
            ddlDrStatus = "Elim";
        else if (mSelectedStatus == 2)
            ddlDrStatus = "W/drwn";
        else if (mSelectedStatus == 3)
            ddlDrStatus = "Retired";
        // When a status is set, the rider may stop early, so the count check is skipped. With no
        // status, any score missing blocks the push and the screen stays as it is.
        if (count < (DRCoeffs - globalCollective) && count >= 0 && ddlDrStatus.length() == 0) {
            String mStr = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + count + ", REQUIRED = " + (DRCoeffs - globalCollective) + " ";
            mMainActivity.showErrorMessage("Error", mStr);
            return;
        } else {
            // These fields are captured before PushMovements starts so the background task reads
            // the values as they stood when the push was made.
            txtDRError = txtErrors.getText().toString().trim();

            if (mSelectedStatus == 0)
                ddlDrStatus = "";
            else if (mSelectedStatus == 1)
                ddlDrStatus = "Elim";
            else if (mSelectedStatus == 2)
                ddlDrStatus = "W/drwn";
            else if (mSelectedStatus == 3)
                ddlDrStatus = "Retired";

            chkScratchedstr = chkScratched.isChecked();
            ddlDrTest = this.DRCoeffs;
            txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
            ddlClassNo = classNo;

            // The screen returns to the first page as soon as the task is started; it does not
            // wait for the push to finish.
            new PushMovements().execute();
            firstScreenPage.setVisibility(View.VISIBLE);
            secondScreenPage.setVisibility(View.GONE);
            keyboardnewone.setVisibility(View.VISIBLE);
        }

    }

    private void processCollective(final Uri uri) {
        popupmenu.setVisibility(View.GONE);
        // The current errors, status, scratched flag, test and penalty values are captured here so
        // the collective preview screen receives them through LoadData.
        txtDRError = txtErrors.getText().toString().trim();
        int mSelectedStatus = spinner.getSelectedItemPosition();

        if (mSelectedStatus == 0)
            ddlDrStatus = "";
        else if (mSelectedStatus == 1)
            ddlDrStatus = "Elim";
        else if (mSelectedStatus == 2)
            ddlDrStatus = "W/drwn";
        else if (mSelectedStatus == 3)
            ddlDrStatus = "Retired";

        chkScratchedstr = chkScratched.isChecked();
        ddlDrTest = this.DRCoeffs;
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        mMainActivity.setSelectedContentLayoutStarting(AppScreen.CollectivePreviewEventsActivity);
        // LoadData is called only when the switched-to layout really is the collective preview
        // screen. Otherwise the captured values are not passed on.
        if (mMainActivity.mBaseContentLayout instanceof CollectivePreviewEventsActivity) {
            ((CollectivePreviewEventsActivity) mMainActivity.mBaseContentLayout).LoadData(rider.CompID, judege.Id, movements, eventid, classid, eventtype, DRTestID, DRCoeffs, classNo, txtDRError, ddlDrStatus, chkScratchedstr, txtDRExtraPenaltyStr, riderno, IsWESTERN);
        }
    }

    private String getPreviousNote(String drmmovement) {
        int index = -1;
        // If the same movement id appears more than once among non-collective rows, the last match
        // wins. A non-numeric id string throws NumberFormatException.
        for (int i = 0; i < movements.size(); i++) {
            MovementModel mMovementModel = movements.get(i);
            if (mMovementModel.DRMovementID == Integer.valueOf(drmmovement) && !mMovementModel.Collective) {
                index = i;
            }
        }
        if (index == -1) {
            return "";
        }

        // The first movement has nothing before it, so an empty string is returned.
        index = index - 1;

        if (index < 0) {
            return "";
        }

        if (index >= movements.size()) {
            return "";
        }

        MovementModel mMovementModel = movements.get(index);


        String mStrHTML = "";

        mStrHTML = mStrHTML + "";
        mStrHTML = mStrHTML + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";

        mStrHTML = mStrHTML + "<tr style=\"border: none\">";

        //Movement
        mStrHTML = mStrHTML + "<td>";
        mStrHTML = mStrHTML + mMovementModel.MovementHTML;
        mStrHTML = mStrHTML + "</td>";

        //Result
        mStrHTML = mStrHTML + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);

        int BaseScoreCard = mResultsDataSource.getClassMeta(classid).BaseScoreCard;

        List<ResultModel> mCompetitorResult = mResultsDataSource.getSingleResult(rider.CompID, mMovementModel.DRMovementID, judege.Id);
        double result = -1;
        if (mCompetitorResult.size() > 0) {
            result = mCompetitorResult.get(0).Score;
            // For event type "72", the class BaseScoreCard is added to the stored score; for
            // example, a base of 5 and a score of 2.5 show as 7.5.
            if (eventtype.equals("72")) {
                result = BaseScoreCard + mCompetitorResult.get(0).Score;
            }
            // A negative result means the movement has no score, so the cell is left empty.
            if (result >= 0) {
                mStrHTML = mStrHTML + result;
            }
        }
        mStrHTML = mStrHTML + "</td>";


        mStrHTML = mStrHTML + "</tr>";
        mStrHTML = mStrHTML + "</table>";
        return mStrHTML;
    }

    private String getNextMovement(String drmmovement) {
        int index = -1;
        for (int i = 0; i < movements.size(); i++) {
            MovementModel mMovementModel = movements.get(i);
            if (mMovementModel.DRMovementID == Integer.valueOf(drmmovement) && !mMovementModel.Collective) {
                index = i;
            }
        }
        if (index == -1) {
            return "";
        }

        index = index + 1;

        if (index >= movements.size()) {
            return "";
        }

        MovementModel mMovementModel = movements.get(index);
        // A following collective movement is not shown as the next movement; an empty string is
        // returned instead.
        if (mMovementModel.Collective) {
            return "";
        }

        String mStrHTML = "";

        mStrHTML = mStrHTML + "";
        mStrHTML = mStrHTML + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";

        mStrHTML = mStrHTML + "<tr style=\"border: none\">";

        //Movement
        mStrHTML = mStrHTML + "<td>";
        mStrHTML = mStrHTML + mMovementModel.MovementHTML;
        mStrHTML = mStrHTML + "</td>";

        //Result
        mStrHTML = mStrHTML + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource mResultsDataSource = new ResultsDataSource(mMainActivity);
        List<ResultModel> mCompetitorResult = mResultsDataSource.getSingleResult(rider.CompID, mMovementModel.DRMovementID, judege.Id);

        int BaseScoreCard = mResultsDataSource.getClassMeta(classid).BaseScoreCard;

        double result = -1;
        if (mCompetitorResult.size() > 0) {
            result = mCompetitorResult.get(0).Score;
            // Event type "72" shows the score offset by BaseScoreCard, the same as in
            // getPreviousNote.
            if (eventtype.equals("72")) {
                result = BaseScoreCard + mCompetitorResult.get(0).Score;
            }
            if (result >= 0) {
                mStrHTML = mStrHTML + result;
            }
        }
        mStrHTML = mStrHTML + "</td>";


        mStrHTML = mStrHTML + "</tr>";
        mStrHTML = mStrHTML + "</table>";
        return mStrHTML;
    }
}

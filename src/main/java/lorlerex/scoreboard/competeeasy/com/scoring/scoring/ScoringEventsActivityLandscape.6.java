package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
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

public class ScoringEventsActivityLandscape extends BaseContentLayout {
    private boolean isClickOnSpinner;
    private int classid;
    private int eventid;
    private String riderno;
    private String eventtype;
    private String DRTestID;
    private String DRCoeffs;
    private String classNo;
    private JudgeModel judege;
    private RiderModel rider;
    private List<MovementModel> movements;
    private String DrMovements;
    private Boolean IsWESTERN;
    private boolean isSigned;
    int globalCollective;
    int fistmovement;
    private String ddlDrStatus;
    private String txtDRError;
    private Boolean chkScratchedstr;
    private String ddlDrTest;
    private String ddlClassNo;
    private String txtDRExtraPenaltyStr;
    private LinearLayout firstScreenPage;
    private LinearLayout keyboardnewone;
    private LinearLayout secondScreenPage;
    private WebView webViewHtml;
    private LinearLayout btnSubmit;
    private EditText txtErrors;
    private TextView txtInfoOtherPenalty;
    private TextView txtInfoStatus;
    private TextView txtInfoErrors;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private RelativeLayout popupmenu;
    private EditText txtErrorsNew;
    private Spinner spinner;

    /**
     * Opens the jumping penalties dialog for this rider, class and judge. OK and Next both persist
     * the penalty and status.
     */
    private void processPenaltiesFaultJumping() {
        final JumpingPenaltiesFaultsInfoDialog mInfoDialog = new JumpingPenaltiesFaultsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), this.classid, this.rider.CompID, this.judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                // The penalty is written to the field and the database before updateExtraPenalty
                // and the metadata save, so those steps see the new value.
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                dataSource.updatePenaltiesFaults(compId, currentPenalty);
                ScoringEventsActivityLandscape.this.updateExtraPenalty();
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                // "EL" = eliminated, "RT" = retired
                if ("EL".equals(mInfoDialog.getElim())) {
                    // Status index follows the dialog result: 1 for eliminated, 3 for retired, 0
                    // otherwise. Any other dialog value resets the status to 0.
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(1);
                } else if ("RT".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(3);
                } else {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(0);
                }
                // The HTML is rebuilt last so it reflects the saved penalty and status.
                ScoringEventsActivityLandscape.this.buildHTMLContent();
            }

            public void onClickNextButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                double currentPenalty = mInfoDialog.getcurrentPenalty();
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(currentPenalty));
                dataSource.updatePenaltiesFaults(compId, currentPenalty);
                ScoringEventsActivityLandscape.this.updateExtraPenalty();
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                if ("EL".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(1);
                } else if ("RT".equals(mInfoDialog.getElim())) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(3);
                } else {
                    ScoringEventsActivityLandscape.this.setselectStatusForRiderNoupload(0);
                }
                ScoringEventsActivityLandscape.this.buildHTMLContent();
                // Jump straight to the first movement's note entry
                if (ScoringEventsActivityLandscape.this.fistmovement > 0) {
                    Uri callUri = Uri.parse("http://www.score.com/score.html?DRMovementID=" + ScoringEventsActivityLandscape.this.fistmovement + "&No=1");
                    if (ScoringEventsActivityLandscape.this.isEdit()) {
                        ScoringEventsActivityLandscape.this.processNote(callUri);
                    }
                }
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Shows the exemption text for this rider and class if one exists. A failed lookup or an empty
     * message shows nothing.
     */
    private void showExceptionMessageIfAny() {
        String messageException = "";
        try {
            messageException = new ResultsDataSource(this.mMainActivity).getExemptionMsg(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        if (messageException.length() > 0) {
            this.mMainActivity.showErrorMessage("Exemption", messageException);
        }
    }

    /**
     * Opens the time penalty dialog prefilled with the stored penalty. If the lookup throws, the
     * dialog starts at 0.0 instead of failing.
     */
    private void processTimePenalty(Uri callUri) {
        double timePenalty = 0.0d;
        try {
            timePenalty = new ResultsDataSource(this.mMainActivity).getPenaltyTimeArtistic(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        final TimePenaltyInfoDialog mInfoDialog = new TimePenaltyInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), timePenalty);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                // Only OK persists the value. Cancel and the other buttons leave the stored
                // penalty unchanged.
                new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity).updateTimepenalty(ScoringEventsActivityLandscape.this.rider.CompID, mInfoDialog.getTimePenalty());
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Hides the popup and opens the signature dialog prefilled with points from the first stored
     * signature, or empty if none exists.
     */
    private void processSignature(Uri callUri) {
        this.popupmenu.setVisibility(8);
        List<SignatureModel> signatures = new ResultsDataSource(this.mMainActivity).getSignatureByCompetitor(this.rider.CompID, this.judege.Id);
        String points = signatures.size() > 0 ? signatures.get(0).Points : "";
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), points);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                int judgeId = ScoringEventsActivityLandscape.this.judege.Id;
                String note = mInfoDialog.getNote();
                dataSource.updateDataSignature(compId, judgeId, note, mInfoDialog.getPoints());
                // Button 0,3 in the page is highlighted only when a note was entered. An empty
                // note clears the highlight.
                if (note.length() > 0) {
                    ScoringEventsActivityLandscape.this.webViewHtml.loadUrl("javascript:setselectedclassforbutton(0,3)");
                } else {
                    ScoringEventsActivityLandscape.this.webViewHtml.loadUrl("javascript:setunselectedclassforbutton(0,3)");
                }
                // isSigned is set before the programmatic submit click, so the submit path sees
                // the signature as done.
                ScoringEventsActivityLandscape.this.isSigned = true;
                ScoringEventsActivityLandscape.this.btnSubmit.performClick();
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Builds the driving cones dialog from stored values. Each lookup has its own try, so one
     * failing read only zeroes that field and leaves the others loaded.
     */
    private void processconesdriving() {
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        int errors_d = 0;
        int time_penalties_d = 0;
        try {
            // The cast drops the fraction, so a stored time penalty of 2.5 opens the dialog as 2.
            time_penalties_d = (int) dataSource.getPenaltyTimeArtistic(this.rider.CompID, this.classid);
        } catch (Exception Ex) {
        }
        int cones_penalties_d = 0;
        try {
            cones_penalties_d = dataSource.getDRExtraPenalty(this.rider.CompID, this.classid);
        } catch (Exception Ex2) {
        }
        try {
            // Takes the first offline record for the competitor. An empty list or a non-numeric
            // DRError lands in the catch and leaves errors_d at 0.
            RiderModel riderModel = dataSource.getOneOffline(this.rider.CompID).data.get(0);
            errors_d = Integer.valueOf(riderModel.DRError).intValue();
            // Three errors only count as such when the rider is eliminated
            if (errors_d == 3 && !riderModel.DRStatus.equals("Elim")) {
                errors_d = 2;
            }
        } catch (Exception e) {
        }
        final ConesPenaltiesFaultsInfoDialog mInfoDialog = new ConesPenaltiesFaultsInfoDialog(this.mMainActivity, 1, "", "", this.mMainActivity.getString(R.string.dialog_btn_ok), this.mMainActivity.getString(R.string.dialog_btn_cancel), errors_d, cones_penalties_d, time_penalties_d);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            public void onClickCancelButton(int requestCode) {
            }

            public void onClickOkButton(int requestCode) {
                ResultsDataSource dataSource = new ResultsDataSource(ScoringEventsActivityLandscape.this.mMainActivity);
                int compId = ScoringEventsActivityLandscape.this.rider.CompID;
                // The dialog's getGloves_d value is what gets saved as the time penalty here.
                dataSource.updateTimepenalty(compId, mInfoDialog.getGloves_d());
                int conesPanelts = mInfoDialog.getCones_d();
                ScoringEventsActivityLandscape.this.txtDRExtraPenalty.setText(String.valueOf(conesPanelts));
                dataSource.updatePenaltiesFaults(compId, conesPanelts);
                int score = mInfoDialog.getErrors_d();
                // Caps the error count at 3, so a dialog value of 5 is handled exactly like 3.
                if (score >= 3) {
                    score = 3;
                }
                // Zero or negative errors clear the field. Status is reset only if it currently
                // shows Elim (spinner position 1), so W/drwn or Retired stay as they are.
                if (score <= 0) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        // isClickOnSpinner is cleared before each programmatic setSelection, with
                        // animation off, in every branch below.
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                if (score == 1) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("1");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                // A dialog value of 2 writes "3" into the errors field, the same text as the
                // eliminated case, but it does not set Elim.
                if (score == 2) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("3");
                    if (ScoringEventsActivityLandscape.this.spinner.getSelectedItemPosition() == 1) {
                        ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                        ScoringEventsActivityLandscape.this.spinner.setSelection(0, false);
                        ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status");
                    }
                }
                // Three errors force status Elim, set ddlDrStatus directly and select spinner
                // position 1 whatever was selected before.
                if (score == 3) {
                    ScoringEventsActivityLandscape.this.txtErrors.setText("3");
                    ScoringEventsActivityLandscape.this.ddlDrStatus = "Elim";
                    ScoringEventsActivityLandscape.this.isClickOnSpinner = false;
                    ScoringEventsActivityLandscape.this.spinner.setSelection(1, false);
                    ScoringEventsActivityLandscape.this.txtInfoStatus.setText("Status (Elim)");
                }
                // Copies the trimmed errors text into the second field and label so both views
                // show the same count, for example "Errors (3)".
                String error = ScoringEventsActivityLandscape.this.txtErrors.getText().toString().trim();
                ScoringEventsActivityLandscape.this.txtErrorsNew.setText(error);
                if (error.length() > 0) {
                    ScoringEventsActivityLandscape.this.txtInfoErrors.setText("Errors (" + error + ")");
                } else {
                    ScoringEventsActivityLandscape.this.txtInfoErrors.setText("Errors");
                }
                ScoringEventsActivityLandscape.this.setSetStatusforAllButtons();
                if (conesPanelts > 0) {
                    ScoringEventsActivityLandscape.this.txtInfoOtherPenalty.setText("Technical Fault (" + conesPanelts + ")");
                } else {
                    ScoringEventsActivityLandscape.this.txtInfoOtherPenalty.setText("Technical Fault");
                }
                // Saves metadata only after the errors, penalty and status widgets are updated, so
                // it stores the values just shown.
                ScoringEventsActivityLandscape.this.saveMetaDataErrorPenaltyStatusScreate();
                // An elimination flag from the dialog also selects status 1, even when the error
                // count is below 3.
                if (mInfoDialog.getElim()) {
                    ScoringEventsActivityLandscape.this.setselectStatusForRider(1);
                }
            }

            public void onClickBackButton(int requestCode) {
            }

            public void onClickNextButton(int requestCode) {
            }

            public void saveErrorCourses(int eror, int course) {
            }

            public void onPreviewButtonCommand(int requestCode) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Builds DrMovements from this judge's stored results and submits only when enough scores
     * exist or a status is chosen. Otherwise an error message is shown and nothing is pushed.
     */
    private void processPushjudges(Uri callUri) {
        this.popupmenu.setVisibility(8);
        List<ResultModel> listResult = new ResultsDataSource(this.mMainActivity).getAllResultsByCompetitor(this.rider.CompID, this.judege.Id, this.classid);
        // The required count is the length of DRCoeffs minus globalCollective. For example, a
        // length of 12 with 2 collectives requires 10 scores.
        int TotalJudgeD = this.DRCoeffs.length();
        this.DrMovements = "";
        int CountD = 0;
        int i = 0;
        while (i < listResult.size()) {
            ResultModel result = listResult.get(i);
            // Encode each score: half points get a "+" suffix, 10 is written as "*"
            if (result.Score >= 0.0d && !result.Collective) {
                CountD++;
                if (result.Score == 0.0d) {
                    this.DrMovements += "0";
                } else if (result.Score == 1.0d) {
                    this.DrMovements += "1";
                } else if (result.Score == 1.5d) {
                    this.DrMovements += "1+";
                } else if (result.Score == 2.0d) {
                    this.DrMovements += "2";
                } else if (result.Score == 2.5d) {
                    this.DrMovements += "2+";
                } else if (result.Score == 3.0d) {
                    this.DrMovements += "3";
                } else if (result.Score == 3.5d) {
                    this.DrMovements += "3+";
                } else if (result.Score == 4.0d) {
                    this.DrMovements += "4";
                } else if (result.Score == 4.5d) {
                    this.DrMovements += "4+";
                } else if (result.Score == 5.0d) {
                    this.DrMovements += "5";
                } else if (result.Score == 5.5d) {
                    this.DrMovements += "5+";
                } else if (result.Score == 6.0d) {
                    this.DrMovements += "6";
                } else if (result.Score == 6.5d) {
                    this.DrMovements += "6+";
                } else if (result.Score == 7.0d) {
                    this.DrMovements += "7";
                } else if (result.Score == 7.5d) {
                    this.DrMovements += "7+";
                } else if (result.Score == 8.0d) {
                    this.DrMovements += "8";
                } else if (result.Score == 8.5d) {
                    this.DrMovements += "8+";
                } else if (result.Score == 9.0d) {
                    this.DrMovements += "9";
                } else if (result.Score == 9.5d) {
                    this.DrMovements += "9+";
                } else if (result.Score == 10.0d) {
                    this.DrMovements += "*";
                } else {
                    this.DrMovements += String.valueOf(result.Score);
                }
            } else {
                result.Collective.booleanValue();
            }
            i++;
        }
        // Spinner positions map to status as 0 none, 1 Elim, 2 W/drwn, 3 Retired. Any other
        // position keeps the earlier ddlDrStatus.
        int statusSelection = this.spinner.getSelectedItemPosition();
        if (statusSelection == 0) {
            this.ddlDrStatus = "";
        } else if (statusSelection == 1) {
            this.ddlDrStatus = "Elim";
        } else if (statusSelection == 2) {
            this.ddlDrStatus = "W/drwn";
        } else if (statusSelection == 3) {
            this.ddlDrStatus = "Retired";
        }
        // A non-empty status skips the count check, so an eliminated or withdrawn rider can be
        // pushed with fewer scores.
        if (CountD < TotalJudgeD - this.globalCollective && CountD >= 0 && this.ddlDrStatus.length() == 0) {
            this.mMainActivity.showErrorMessage("Error", "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + CountD + ", REQUIRED = " + (TotalJudgeD - this.globalCollective) + " ");
        } else {
            this.txtDRError = this.txtErrors.getText().toString().trim();
            if (statusSelection == 0) {
                this.ddlDrStatus = "";
            } else if (statusSelection == 1) {
                this.ddlDrStatus = "Elim";
            } else if (statusSelection == 2) {
                this.ddlDrStatus = "W/drwn";
            } else if (statusSelection == 3) {
                this.ddlDrStatus = "Retired";
            }
            // Snapshots the form into the string fields before starting PushMovements, which is
            // expected to read them.
            this.chkScratchedstr = Boolean.valueOf(this.chkScratched.isChecked());
            this.ddlDrTest = this.DRCoeffs;
            this.txtDRExtraPenaltyStr = this.txtDRExtraPenalty.getText().toString().trim();
            this.ddlClassNo = this.classNo;
            new PushMovements().execute(new Void[0]);
            // Returns to the first page with the keypad shown (0 is VISIBLE, 8 is GONE).
            this.firstScreenPage.setVisibility(0);
            this.secondScreenPage.setVisibility(8);
            this.keyboardnewone.setVisibility(0);
        }
    }

    /**
     * Collects the same form snapshot as the push path, then switches to the collective preview
     * screen and hands it the rider's data.
     */
    private void processCollective(Uri callUri) {
        this.popupmenu.setVisibility(8);
        this.txtDRError = this.txtErrors.getText().toString().trim();
        int statusSelection = this.spinner.getSelectedItemPosition();
        if (statusSelection == 0) {
            this.ddlDrStatus = "";
        } else if (statusSelection == 1) {
            this.ddlDrStatus = "Elim";
        } else if (statusSelection == 2) {
            this.ddlDrStatus = "W/drwn";
        } else if (statusSelection == 3) {
            this.ddlDrStatus = "Retired";
        }
        this.chkScratchedstr = Boolean.valueOf(this.chkScratched.isChecked());
        this.ddlDrTest = this.DRCoeffs;
        this.txtDRExtraPenaltyStr = this.txtDRExtraPenalty.getText().toString().trim();
        this.mMainActivity.setSelectedContentLayoutStarting(AppScreen.CollectivePreviewEventsActivity);
        // Data is passed only if the new current layout really is the collective preview.
        // Otherwise the switch happens without loading data.
        if (this.mMainActivity.mBaseContentLayout instanceof CollectivePreviewEventsActivity) {
            ((CollectivePreviewEventsActivity) this.mMainActivity.mBaseContentLayout).LoadData(this.rider.CompID, this.judege.Id, this.movements, this.eventid, this.classid, this.eventtype, this.DRTestID, this.DRCoeffs, this.classNo, this.txtDRError, this.ddlDrStatus, this.chkScratchedstr, this.txtDRExtraPenaltyStr, this.riderno, this.IsWESTERN);
        }
    }

    /**
     * Returns an HTML row with the movement just before the given one and its score, or "" if the
     * item is not found or is first. The item must parse as an integer, or Integer.valueOf throws.
     */
    private String getPreviousNote(String item) {
        String noteshtml = "";
        int previouspos = -1;
        for (int i = 0; i < this.movements.size(); i++) {
            MovementModel movementModel = this.movements.get(i);
            // If the ID matches more than once, the last non-collective match is used.
            if (movementModel.DRMovementID == Integer.valueOf(item).intValue() && !movementModel.Collective.booleanValue()) {
                previouspos = i;
            }
        }
        if (previouspos == -1) {
            return "";
        }
        // Unlike getNextMovement, this does not check whether the preceding entry is collective.
        previouspos--;
        if (previouspos < 0) {
            return "";
        }
        if (previouspos >= this.movements.size()) {
            return "";
        }
        MovementModel previousmove = this.movements.get(previouspos);
        noteshtml = (noteshtml + "") + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";
        noteshtml = noteshtml + "<tr style=\"border: none\">";
        noteshtml = (noteshtml + "<td>") + previousmove.MovementHTML;
        noteshtml = (noteshtml + "</td>") + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        int baseScoreCard = dataSource.getClassMeta(this.classid).BaseScoreCard;
        List<ResultModel> results = dataSource.getSingleResult(this.rider.CompID, previousmove.DRMovementID, this.judege.Id);
        // -1 marks "no result", so the score cell stays empty instead of showing a number.
        double score = -1.0d;
        if (results.size() > 0) {
            score = results.get(0).Score;
            // Event type 72 scores relative to the class base score
            if (this.eventtype.equals("72")) {
                score = baseScoreCard + results.get(0).Score;
            }
        }
        if (score >= 0.0d) {
            noteshtml += score;
        }
        noteshtml = (noteshtml + "</td>") + "</tr>";
        return noteshtml + "</table>";
    }

    /**
     * Returns an HTML row with the movement after the given one and its score. It returns "" when
     * the item is missing, is last, or is followed by a collective.
     */
    private String getNextMovement(String item) {
        String nextmovementhtml = "";
        int previouspos = -1;
        for (int i = 0; i < this.movements.size(); i++) {
            MovementModel movementModel = this.movements.get(i);
            if (movementModel.DRMovementID == Integer.valueOf(item).intValue() && !movementModel.Collective.booleanValue()) {
                previouspos = i;
            }
        }
        if (previouspos == -1) {
            return "";
        }
        previouspos++;
        if (previouspos >= this.movements.size()) {
            return "";
        }
        MovementModel movementModel2 = this.movements.get(previouspos);
        if (movementModel2.Collective.booleanValue()) {
            return "";
        }
        nextmovementhtml = (nextmovementhtml + "") + "<table class=\"innertable\" style=\"width: 100%; border: none; background-color: grey\">";
        nextmovementhtml = nextmovementhtml + "<tr style=\"border: none\">";
        nextmovementhtml = (nextmovementhtml + "<td>") + movementModel2.MovementHTML;
        nextmovementhtml = (nextmovementhtml + "</td>") + "<td style=\"width:100px; text-align:center; border: none; font-size: 1.3em\" class=\"innertable\">";
        ResultsDataSource dataSource = new ResultsDataSource(this.mMainActivity);
        List<ResultModel> results = dataSource.getSingleResult(this.rider.CompID, movementModel2.DRMovementID, this.judege.Id);
        int baseScoreCard = dataSource.getClassMeta(this.classid).BaseScoreCard;
        double score = -1.0d;
        if (results.size() > 0) {
            score = results.get(0).Score;
            if (this.eventtype.equals("72")) {
                score = baseScoreCard + results.get(0).Score;
            }
        }
        if (score >= 0.0d) {
            nextmovementhtml += score;
        }
        nextmovementhtml = (nextmovementhtml + "</td>") + "</tr>";
        return nextmovementhtml + "</table>";
    }
}

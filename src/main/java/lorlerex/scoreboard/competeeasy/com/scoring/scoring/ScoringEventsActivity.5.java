package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.PenaltiesFaultsInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;

public class ScoringEventsActivity extends BaseContentLayout {

    private int classid;
    private int eventid;
    private String eventtype;
    private String riderno;
    private String DRCoeffs;
    private JudgeModel judege;
    private RiderModel rider;
    private List<MovementModel> movements;

    private boolean isSigned = false;
    private LinearLayout firstScreenPage;
    private RelativeLayout secondScreenPage;

    private LinearLayout keyboardnewone;
    private WebView webViewHtml;
    private EditText txtBodyNoSearch;

    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private TextView txtJudge;
    private EditText txtErrors;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;

    private CheckBox chkElimStatusInfo;

    private TextView txtInfoStatus;
    private TextView txtInfoOtherPenalty;
    private TextView txtInfoErrors;
    private RelativeLayout bottompanel;
    private LinearLayout controlpanel;
    private LinearLayout btnSubmit;
    private LinearLayout btnPreview;
    private RelativeLayout popupmenu;
    private Spinner spinner;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;
    private boolean isClickOnTextField = false;
    private boolean isClickOnSpinner = false;
    int fistmovement = 0;

    private String ddlDrStatus;
    private String txtDRError;
    private Boolean chkScratchedstr;
    private String txtDRExtraPenaltyStr;

    private void makeOverwriteData(RiderModel rider) {

        txtBodyNo.setText(rider.BodyNo);
        txtRider.setText(rider.Rider);
        txtHorse.setText(rider.Horse);
        isClickOnTextField = false;
        txtJudge.setText(judege.DrJudgeName);
        txtErrors.setText(rider.DRError);
        txtDRExtraPenalty.setText(rider.DRExtraPenalty);

        // A stored "0" is shown as an empty field rather than as the digit.
        if (rider.DRError.equals("0")) {
            txtErrors.setText("");
        }

        if (rider.DRExtraPenalty.equals("0")) {
            txtDRExtraPenalty.setText("");
        }

        chkScratched.setChecked(rider.Scratched);

        isClickOnSpinner = false;
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");
        isClickOnSpinner = false;

        // Spinner positions 0 to 3 stand for none, Elim, W/drwn and Retired. Any other status
        // shows as position 0.
        if (rider.DRStatus.equals("Elim")) {
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (rider.DRStatus.equals("W/drwn")) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (rider.DRStatus.equals("Retired")) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();

        txtBodyNoSearch.setText("");
        webViewHtml.setVisibility(WebView.VISIBLE);
        bottompanel.setVisibility(RelativeLayout.VISIBLE);
        controlpanel.setVisibility(LinearLayout.GONE);
        btnSubmit.setVisibility(RelativeLayout.VISIBLE);
        btnPreview.setVisibility(RelativeLayout.VISIBLE);
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // The error and technical fault labels show the stored lists in brackets, and show no
        // brackets when the lists are empty.
        String gg = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(gg);
        if (gg.length() > 0) {
            txtInfoErrors.setText("Errors (" + gg + ")");
        } else {
            txtInfoErrors.setText("Errors");
        }

        String abcd = ds.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(abcd);

        if (abcd.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + abcd + ")");
        } else {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

        // Unlike processOfflineRider, this always writes the rider's server scores into the local
        // store, whether or not local results already exist.
        if (rider.Scores.size() > 0) {
            for (int i = 0; i < rider.Scores.size(); i++) {
                ResultScoreModel rsm = rider.Scores.get(i);
                ds.insertResults(classid, rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, Double.valueOf(rsm.Score), rsm.Note);
                ds.updateDataPoints(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Points);
                ds.updateError(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Errors);
                ds.updateDataWidthHeight(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Width, rsm.Height);
            }
        }

        if (rider.Signature.length() > 0) {
            ds.insertSignature(rider.CompID, judege.Id);
            ds.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
        }

        if (rider.DRMovements.length() > 0) {
            String DRMovement = rider.DRMovements;
            String DRCoeff = this.DRCoeffs;
            List<Double> ak69 = new LinkedList<>();
            List<Double> ak102 = new LinkedList<>();

            // Each mark is a digit, optionally followed by ".d" or "+" (half point); "*" means 10
            for (int i = 0; i < DRMovement.length(); i++) {
                String aa = DRMovement.substring(i, i + 1);
                String bb = "0";
                if (DRMovement.length() > i + 1) {
                    aa = DRMovement.substring(i, i + 1);
                    String cc = DRMovement.substring(i + 1, i + 2);
                    if (cc.equals(".") && DRMovement.length() > i + 2) {
                        bb = "." + DRMovement.substring(i + 2, i + 3);
                        i += 2;
                    }

                    if (cc.equals("+")) {
                        bb = ".5";
                        i++;
                    }
                }

                if (aa.equals("*")) {
                    aa = "10";
                    bb = "0";
                }

                try {
                    Double a = Double.valueOf(aa) + Double.valueOf(bb);
                    ak69.add(a);

                } catch (Exception e) {
                    // Characters that are not numbers are skipped
                }
            }

            // Each coefficient character is read as a single digit, so every character must be a
            // digit or Double.valueOf throws. Only the count of coefficients is used below, and
            // marks are stored exactly as parsed.
            for (int i = 0; i < DRCoeff.length(); i++) {
                ak102.add(Double.valueOf(DRCoeff.substring(i, i + 1)));
            }

            // Marks are written only when their count equals the coefficient count. Mark i goes to
            // movements.get(i), so movements needs at least that many entries.
            if (ak69.size() == ak102.size()) {
                int j = 0;
                for (int i = 0; i < ak69.size(); i++) {
                    Double nhan = ak69.get(i) * 1.0;
                    ds.insertResults(classid, rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan, "");
                    ds.updateDataScore(rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan);
                    j++;
                }
            }
        }

        buildHTMLContent();
    }

    /**
     * Saves the current errors, status, scratched state and extra penalty from the form. Position
     * 0 saves an empty status.
     */
    private void saveMetaDataErrorPenaltyStatusScreate() {
        txtDRError = txtErrors.getText().toString().trim();
        int ddlDrStatusID = spinner.getSelectedItemPosition();

        if (ddlDrStatusID == 0) {
            ddlDrStatus = "";
        } else if (ddlDrStatusID == 1) {
            ddlDrStatus = "Elim";
        } else if (ddlDrStatusID == 2) {
            ddlDrStatus = "W/drwn";
        } else if (ddlDrStatusID == 3) {
            ddlDrStatus = "Retired";
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        ds.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
    }

    /**
     * gg set to 0, 2 or 6 sets the error field (0 clears it). gg set to 10000 forces the status to
     * Elim without changing the error field.
     */
    public void saveErrorCoursesMain(int gg, int wasClickCButton) {
        isClickOnTextField = false;

        if (gg == 0) {
            txtErrors.setText("");
        }

        if (gg == 2) {
            txtErrors.setText("2");
        }

        if (gg == 6) {
            txtErrors.setText("6");
        }

        if (gg == 10000) {
            ddlDrStatus = "Elim";
        }

        isClickOnSpinner = false;
        // Choosing 6 through button 3 while the status is Elim clears the status back to none.
        if (wasClickCButton == 3 && gg == 6 && spinner.getSelectedItemPosition() == 1) {
            ddlDrStatus = "";
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        txtDRError = txtErrors.getText().toString().trim();
        // Elim wins over the spinner. Otherwise the status is taken from the spinner position,
        // with the same 0 to 3 mapping used elsewhere.
        if (ddlDrStatus.equals("Elim")) {
            isClickOnSpinner = false;
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else {
            int ddlDrStatusID = spinner.getSelectedItemPosition();
            if (ddlDrStatusID == 0) {
                ddlDrStatus = "";
            } else if (ddlDrStatusID == 1) {
                ddlDrStatus = "Elim";
            } else if (ddlDrStatusID == 2) {
                ddlDrStatus = "W/drwn";
            } else if (ddlDrStatusID == 3) {
                ddlDrStatus = "Retired";
            }
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // The record is written first, so the error list read back includes this change.
        ds.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);
        String errorCourses = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(errorCourses);

        if (errorCourses.length() > 0) {
            txtInfoErrors.setText("Errors (" + errorCourses + ")");
        } else {
            txtInfoErrors.setText("Errors");
        }

        setSetStatusforAllButtons();
    }

    private void processOfflineRider(int CompID) {
        popupmenu.setVisibility(RelativeLayout.GONE);
        isSigned = false;
        RidersModel dataModel = new RidersModel();
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        // A CompID of 0 looks the rider up by body number. A positive CompID looks the rider up by
        // competitor id. A negative CompID leaves the model empty, which falls through to "Rider
        // No not found".
        if (CompID == 0) {
            dataModel = ds.getOfflineRider(riderno, classid, eventid, eventtype, judege.Id);
        } else if (CompID > 0) {
            dataModel = ds.getOfflineRiderByCompertitorID(riderno, classid, eventid, eventtype, judege.Id, CompID);
        }

        if (dataModel.data.size() > 0) {
            firstScreenPage.setVisibility(LinearLayout.GONE);
            keyboardnewone.setVisibility(LinearLayout.GONE);
            secondScreenPage.setVisibility(RelativeLayout.VISIBLE);

            // Only the first match is used when several riders are returned.
            rider = dataModel.data.get(0);
            updateTheCurrentTestForRiderByCompID(rider.CompID);

            // Read once here so the automatic note dialog below follows the same edit state as the
            // rest of the load.
            boolean isEdit = isEdit();

            txtBodyNo.setText(rider.BodyNo);
            txtRider.setText(rider.Rider);
            txtHorse.setText(rider.Horse);
            isClickOnTextField = false;
            txtJudge.setText(judege.DrJudgeName);
            txtErrors.setText(rider.DRError);
            txtDRExtraPenalty.setText(rider.DRExtraPenalty);

            // A stored "0" is shown as an empty field. The penalty is trimmed before comparing,
            // but the error value is not.
            if (rider.DRError.equals("0")) {
                txtErrors.setText("");
            }

            if (rider.DRExtraPenalty.trim().equals("0")) {
                txtDRExtraPenalty.setText("");
            }

            String gg = ds.getAllErrorCouse(rider.CompID, judege.Id, classid);
            txtErrorsNew.setText(gg);
            if (gg.length() > 0) {
                txtInfoErrors.setText("Errors (" + gg + ")");
            } else {
                txtInfoErrors.setText("Errors");
            }

            String abcd = ds.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
            txtDRExtraPenaltyNew.setText(abcd);

            if (abcd.length() > 0) {
                txtInfoOtherPenalty.setText("Technical Fault (" + abcd + ")");
            } else {
                txtInfoOtherPenalty.setText("Technical Fault");
            }

            chkScratched.setChecked(rider.Scratched);

            isClickOnSpinner = false;
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
            isClickOnSpinner = false;

            // Spinner positions 0 to 3 stand for none, Elim, W/drwn and Retired, and must match
            // the spinner's item order. Any other status shows as position 0.
            if (rider.DRStatus.equals("Elim")) {
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            } else if (rider.DRStatus.equals("W/drwn")) {
                spinner.setSelection(2, false);
                txtInfoStatus.setText("Status (W/drwn)");
            } else if (rider.DRStatus.equals("Retired")) {
                spinner.setSelection(3, false);
                txtInfoStatus.setText("Status (Retired)");
            } else {
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }

            setSetStatusforAllButtons();
            txtBodyNoSearch.setText("");
            webViewHtml.setVisibility(WebView.VISIBLE);
            bottompanel.setVisibility(RelativeLayout.VISIBLE);
            controlpanel.setVisibility(LinearLayout.GONE);
            btnSubmit.setVisibility(RelativeLayout.VISIBLE);
            btnPreview.setVisibility(RelativeLayout.VISIBLE);

            List<ResultModel> dt = ds.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
            List<SignatureModel> dtSignature = ds.getSignatureByCompetitor(rider.CompID, judege.Id);
            ds.getAllLineByCompetitor(rider.CompID, judege.Id);
            // Server data is copied in only when no local results exist for this rider and judge.
            // Otherwise local edits are kept and the DRMovements string is ignored.
            boolean bNeedInvertData = false;
            if (dt.size() == 0) {
                bNeedInvertData = true;
                if (rider.Scores.size() > 0) {

                    for (int i = 0; i < rider.Scores.size(); i++) {
                        ResultScoreModel rsm = rider.Scores.get(i);
                        ds.insertResults(classid, rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, Double.valueOf(rsm.Score), rsm.Note);
                        ds.updateDataPoints(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Points);
                        ds.updateError(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Errors);
                        ds.updateDataWidthHeight(rider.CompID, Integer.valueOf(rsm.DRMovementID), judege.Id, rsm.Width, rsm.Height);
                    }
                }
            }

            // The server signature is used only when none is stored locally. Empty server
            // signatures are never inserted.
            if (dtSignature.size() == 0) {
                if (rider.Signature.length() > 0) {
                    ds.insertSignature(rider.CompID, judege.Id);
                    ds.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
                }
            }

            if (bNeedInvertData) {
                if (rider.DRMovements.length() > 0) {
                    String DRMovement = rider.DRMovements;
                    String DRCoeff = this.DRCoeffs;
                    List<Double> ak69 = new LinkedList<>();
                    List<Double> ak102 = new LinkedList<>();

                    // Each mark is a digit, optionally followed by ".d" or "+" (half point); "*" means 10
                    for (int i = 0; i < DRMovement.length(); i++) {
                        String aa = DRMovement.substring(i, i + 1);
                        String bb = "0";
                        if (DRMovement.length() > i + 1) {
                            aa = DRMovement.substring(i, i + 1);
                            String cc = DRMovement.substring(i + 1, i + 2);
                            if (cc.equals(".") && DRMovement.length() > i + 2) {
                                bb = "." + DRMovement.substring(i + 2, i + 3);
                                i = i + 2;
                            }

                            if (cc.equals("+")) {
                                bb = ".5";
                                i = i + 1;
                            }
                        }

                        if (aa.equals("*")) {
                            aa = "10";
                            bb = "0";
                        }

                        try {
                            Double a = Double.valueOf(aa) + Double.valueOf(bb);
                            ak69.add(a);
                        } catch (Exception e) {
                            // Characters that are not numbers are skipped
                        }
                    }

                    // Each coefficient character must be a digit. Only the count is compared, and
                    // it decides whether the marks are written.
                    for (int i = 0; i < DRCoeff.length(); i++) {
                        ak102.add(Double.valueOf(DRCoeff.substring(i, i + 1)));
                    }

                    // Mark i is stored against movements.get(i), so movements must have at least
                    // as many entries as there are parsed marks.
                    if (ak69.size() == ak102.size()) {
                        int j = 0;
                        for (int i = 0; i < ak69.size(); i++) {
                            Double nhan = ak69.get(i) * 1.0;
                            ds.insertResults(classid, rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan, "");
                            ds.updateDataScore(rider.CompID, movements.get(j).DRMovementID, judege.Id, nhan);
                            j++;
                        }
                    }
                }
            }

            buildHTMLContent();
            new UpdateTokenForRider().execute(String.valueOf(rider.CompID), String.valueOf(classid), String.valueOf(judege.Id));
            // When a first movement is set, its note dialog opens straight away, using a URI in
            // the same form as the page's own links. Classes with jumps and defined CCD jumps open
            // the penalties dialog instead. The note dialog opens only in edit mode.
            if (fistmovement > 0) {
                if (Boolean.valueOf(ds.getClassMetaJumpingEquitationHasJumps(classid))) {
                    if (ds.getAllCCDJumps(classid).data.size() > 0) {
                        processPenaltiesFaultJumping();
                    } else {
                        String aacc = "http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=1";
                        Uri outputFileUri = Uri.parse(aacc);
                        if (isEdit) {
                            processNote(outputFileUri);
                        }
                    }
                } else {
                    String aacc = "http://www.score.com/score.html?DRMovementID=" + fistmovement + "&No=1";
                    Uri outputFileUri = Uri.parse(aacc);
                    if (isEdit) {
                        processNote(outputFileUri);
                    }
                }
            }

            showExceptionMessageIfAny();
        } else {
            // When no rider is found, the score page and its buttons are hidden but still take up
            // their layout space.
            mMainActivity.showErrorMessage("Error", "Rider No not found");
            webViewHtml.setVisibility(WebView.INVISIBLE);
            bottompanel.setVisibility(RelativeLayout.INVISIBLE);
            controlpanel.setVisibility(LinearLayout.GONE);
            btnSubmit.setVisibility(RelativeLayout.INVISIBLE);
            btnPreview.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Opens the score dialog for one movement. The movement id comes from the "DRMovementID" query
     * parameter of the tapped page link and must parse as an integer, or Integer.valueOf throws
     * before any dialog is shown.
     */
    private void processScore(Uri u) {
        final String DRMovementID = u.getQueryParameter("DRMovementID");
        ResultsDataSource ds = new ResultsDataSource(mMainActivity);
        List<ResultModel> dt = ds.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);
        // A score of -1 means no score is stored yet for this movement and judge.
        double score = -1;
        if (dt.size() > 0) {
            score = dt.get(0).Score;
        }

        final ScoreInfoDialog mInfoDialog = new ScoreInfoDialog(mMainActivity,
                1, "", "", mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel), score);

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int wasClickOKButton) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                ds.updateDataScore(rider.CompID, Integer.valueOf(DRMovementID), judege.Id, mInfoDialog.getCurrentScore());
                // A negative score from the dialog unselects the page button and sets its label to
                // -1. The second argument, 1, is passed unchanged to the page functions.
                if (mInfoDialog.getCurrentScore() >= 0) {
                    // "javascript:" URLs run the named page functions inside the loaded HTML.
                    String aacc = "javascript:setselectedclassforbutton(" + DRMovementID + "," + 1 + ")";
                    webViewHtml.loadUrl(aacc);
                    String aacc2 = "javascript:setScoreLabel(" + DRMovementID + "," + 1 + "," + mInfoDialog.getCurrentScore() + ")";
                    webViewHtml.loadUrl(aacc2);
                } else {
                    String aacc = "javascript:setunselectedclassforbutton(" + DRMovementID + "," + 1 + ")";
                    webViewHtml.loadUrl(aacc);
                    String aacc2 = "javascript:setScoreLabel(" + DRMovementID + "," + 1 + "," + -1 + ")";
                    webViewHtml.loadUrl(aacc2);
                }
            }

            @Override
            public void onClickNextButton(int wasClickOKButton) {

            }

            @Override
            public void onClickBackButton(int wasClickOKButton) {

            }

            @Override
            public void onClickCancelButton(int wasClickOKButton) {

            }

            @Override
            public void saveErrorCourses(int gg, int wasClickCButton) {

            }

            @Override
            public void onPreviewButtonCommand(int wasClickOKButton) {

            }

        });
        mInfoDialog.show();
    }

    /**
     * Shows the penalty dialog with the current extra penalty. If reading that penalty fails, the
     * dialog starts at 0.
     */
    private void processPenaltiesFault(Uri u) {
        double timefault = 0;
        try {
            ResultsDataSource ds = new ResultsDataSource(mMainActivity);
            timefault = ds.getDRExtraPenalty(rider.CompID, classid);
        } catch (Exception e) {
            timefault = 0;
        }

        final PenaltiesFaultsInfoDialog mInfoDialog = new PenaltiesFaultsInfoDialog(mMainActivity, 1, "", "",
                mMainActivity.getString(R.string.dialog_btn_ok),
                mMainActivity.getString(R.string.dialog_btn_cancel), timefault, chkElimStatusInfo.isChecked());
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickOkButton(int i) {
                ResultsDataSource ds = new ResultsDataSource(mMainActivity);
                // The field is set before saving because saveMetaDataErrorPenaltyStatusScreate
                // reads the penalty from this text field.
                txtDRExtraPenalty.setText(String.valueOf(mInfoDialog.getTimePenalty()));
                ds.updatePenaltiesFaults(rider.CompID, mInfoDialog.getTimePenalty());
                updateExtraPenalty();
                saveMetaDataErrorPenaltyStatusScreate();
                // Elim is applied after the save, so the saved status is the one chosen before the
                // dialog.
                if (mInfoDialog.getElim()) {
                    setselectStatusForRider(1);
                }

            }

            @Override
            public void onClickNextButton(int wasClickOKButton) {

            }

            @Override
            public void onClickBackButton(int wasClickOKButton) {


            }

            @Override
            public void onClickCancelButton(int wasClickOKButton) {

            }

            @Override
            public void saveErrorCourses(int gg, int wasClickCButton) {

            }

            @Override
            public void onPreviewButtonCommand(int wasClickOKButton) {


            }

        });
        mInfoDialog.show();

    }

}

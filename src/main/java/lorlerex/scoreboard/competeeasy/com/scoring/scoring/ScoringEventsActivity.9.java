package lorlerex.scoreboard.competeeasy.com.scoring.scoring;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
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

public class ScoringEventsActivity extends BaseContentLayout {

    private View mMainview;

    private LinearLayout firstScreenPage, keyboardnewone;
    private RelativeLayout secondScreenPage;
    private boolean isClickOnSpinner;
    private int classid;
    private int eventid;
    private String eventtype;
    private String DRTestID;
    private String DRCoeffs;
    private String classNo;
    private JudgeModel judege;
    private RiderModel rider;
    private List<MovementModel> movements;
    private WebView webViewHtml;
    private TextView lblScoreLabelNumber;
    private TextView txtDRTest, txtDRTestFirst;
    private String DrMovements;
    private EditText txtErrors;
    private int baseScore;
    private String ddlDrStatus;

    private String txtDRError;

    private Boolean chkScratchedstr;
    private String ddlDrTest;
    private String ddlClassNo;
    private String txtDRExtraPenaltyStr;
    private TextView txtInfoStatus;
    private TextView txtMenuInput;
    private TextView txtInfoErrors;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private RelativeLayout popupmenu;
    private EditText txtErrorsNew;
    private Spinner spinner;

    class SendInformationToOtherJudgeDressage extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... args) {
            String referee = args[0];
            String penaltyType = args[1];
            String drJudgePos = judege.DrJudgePos;
            return PPService.SendInformationToOtherJudgeDressage(classid, referee, penaltyType, drJudgePos);
        }

        @Override
        protected void onPostExecute(Object result) {

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Each flag is acted on only when its condition holds. refreshMovements and isChangeForMeTab
     * are not read here.
     */
    public void resetNoteAndScoreForCollective(boolean refreshMovements, boolean isChangeForMeTab, boolean withSignature) {
        if (webViewHtml != null) {

            buildHTMLContent();
        }
        processErrorsTotalPelnaty();
        if (withSignature == true) {
            // The signature step is handed a fixed URI as its argument.
            processSignature(Uri.parse("http://www.signature.com/signature.html"));
        }
    }

    /**
     * This saves the status fields from the screen into the submit fields, starts the upload and
     * returns to the first screen. DrMovements is set to a fixed marker value here instead of real
     * movement data.
     */
    private void submitStatusScratched() {

        String txtDrScore = "nonono";
        DrMovements = txtDrScore;
        txtDRError = txtErrors.getText().toString().trim();
        int selectStatus = spinner.getSelectedItemPosition();
        // Spinner positions map to status text: 0 gives none, 1 gives Elim, 2 gives W/drwn and 3
        // gives Retired. Any other position keeps the previous ddlDrStatus.
        if (selectStatus == 0) {
            ddlDrStatus = "";
        } else if (selectStatus == 1) {
            ddlDrStatus = "Elim";
        } else if (selectStatus == 2) {
            ddlDrStatus = "W/drwn";
        } else if (selectStatus == 3) {
            ddlDrStatus = "Retired";
        }
        boolean isScratched = chkScratched.isChecked();
        chkScratchedstr = isScratched;
        ddlDrTest = DRCoeffs;
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
        ddlClassNo = classNo;

        // The upload runs asynchronously, so the screen switch below happens before the submit
        // finishes.
        new SubmitStatusScratchMovements().execute();
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
    }

    /**
     * This sums the competitor's course errors, capped at 3, and sets the error field and the Elim
     * status to match. It then saves, refreshes the error text and updates the buttons.
     */
    public void processErrorsTotalPelnaty() {

        // Event type "75" skips all error processing.
        if (eventtype.equals("75")) {
            return;
        }

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<ResultModel> results = db.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        int averageErrors = 0;
        for (int index = 0; index < results.size(); index++) {
            ResultModel result = results.get(index);
            int errors = result.Errors;
            // Negative error values are ignored. The sum stops early once it reaches 3.
            if (errors >= 0) {
                averageErrors += errors;
                if (averageErrors >= 3) {
                    averageErrors = 3;
                    break;
                }
            }
        }

        if (averageErrors >= 3) {
            averageErrors = 3;
        }
        if (averageErrors <= 0) {

            txtErrors.setText("");
            // An Elim status is cleared only when the error count drops. Other statuses are left
            // as they are.
            if (spinner.getSelectedItemPosition() == 1) {
                // isClickOnSpinner is cleared before each programmatic setSelection. This lets
                // spinner handling tell these changes apart from user clicks.
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }

        if (averageErrors == 1) {
            txtErrors.setText("2");
            if (spinner.getSelectedItemPosition() == 1) {
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
            }
        }
        int courseErrors = db.getClassMetaCourseErrors(classid);
        // In classes with two course errors, 2 errors already eliminate. Otherwise 2 errors give a
        // penalty of 6, and elimination comes at 3 errors.
        if (courseErrors == 2) {
            if (averageErrors == 2 || averageErrors == 3) {
                txtErrors.setText("2");
                ddlDrStatus = "Elim";
                isClickOnSpinner = false;
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            }
        } else {
            if (averageErrors == 2) {
                txtErrors.setText("6");
                if (spinner.getSelectedItemPosition() == 1) {
                    isClickOnSpinner = false;
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
            if (averageErrors == 3) {
                txtErrors.setText("6");
                ddlDrStatus = "Elim";
                isClickOnSpinner = false;
                spinner.setSelection(1, false);
                txtInfoStatus.setText("Status (Elim)");
            }
        }
        // The penalty is updated and the metadata saved before the error text is refreshed. This
        // means the refreshed text reflects the saved state.
        updateExtraPenalty();
        saveMetaDataErrorPenaltyStatusScreate();

        String strayyss = db.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(strayyss);
        if (strayyss.length() > 0)
            txtInfoErrors.setText("Errors" + " (" + strayyss + ")");
        else
            txtInfoErrors.setText("Errors");

        setSetStatusforAllButtons();
    }

    private void showJudgeSignature() {

        JudgesViewResultInfoDialog infoDialog = new JudgesViewResultInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.signature_judge_label), mMainActivity.getString(R.string.dialog_btn_close), classid, judege.Id, eventid);
        infoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickBackButton(int alertID) {
            }

            @Override
            public void onClickNextButton(int alertID) {
            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {

                showJudgesForResultViewpage();


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }


            @Override
            public void saveErrorCourses(int position, int alertID) {

            }
        });
        infoDialog.show();
    }

    private void updateClockAndSignature(final String getsignatureImage, final String postion) {

        // Confirming here signs the whole class for this judge. The message states that signing
        // stops any further tests from being entered.
        InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Signing the class will stop any further tests from being entered. Do you want to do this?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void saveErrorCourses(int position, int alertID) {

            }

            @Override
            public void onClickBackButton(int alertID) {
                // nothing
            }

            @Override
            public void onClickNextButton(int alertID) {

            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {


                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                // The signature is stored locally first and then sent. The upload is given the
                // same image and position.
                int intld = judege.Id;

                db.updateJudgeClass(classid, intld, getsignatureImage, postion);

                new SubmitClassJudgeSignature().execute(new String[]{getsignatureImage, postion});


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }
        });
        mInfoDialog.show();
    }

    private void showJudgesForResultViewpage() {

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<SignatureModel> signatures = db.getOneSignatureByClass(classid, judege.Id);
        String getOldPoint = "";
        // An earlier signature's points, if any, are taken from the first match to prefill the
        // dialog. Otherwise the dialog gets an empty string.
        if (signatures.size() > 0) {
            SignatureModel mod = signatures.get(0);

            getOldPoint = mod.Points;
        }
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), getOldPoint);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void onClickBackButton(int alertID) {
            }

            @Override
            public void onClickNextButton(int alertID) {
            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {

                final String getImage = mInfoDialog.getNote();
                final String getPosition = mInfoDialog.getPoints();
                updateClockAndSignature(getImage, getPosition);


            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }


            @Override
            public void saveErrorCourses(int position, int alertID) {

            }
        });
        mInfoDialog.show();
    }

    private String gettotalpercentage() {

        String percent = "%.3f";
        // Event type "7" shows two decimals. All other percentage events show three.
        if (eventtype.equals("7"))
            percent = "%.2f";

        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<ResultModel> results = db.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);


        // first line item
        float countly = 0;
        int max = 0;
        int digitCount = DRCoeffs.length();
        if (digitCount > 0) {

            // Each character of DRCoeffs is one movement's coefficient, and each adds coefficient
            // * 10 to max. For example, "2111" gives max 20+10+10+10 = 50.
            for (int v = 0; v < digitCount; v++) {
                int digit;
                try {

                    digit = Integer.valueOf(DRCoeffs.substring(v, v + 1));

                    max = max + (digit * 10);
                    // Results are matched to coefficients by list position, so the order of
                    // getAllResultsByCompetitor decides which score gets which coefficient.
                    // Coefficients with no result still count toward max.
                    if (v < results.size()) {
                        ResultModel movement = results.get(v);

                        countly = countly + (digit * (float) movement.Score);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // For event type "74" the weighted score is rebuilt from the test's own movement
            // coefficients, again matched to results by position. Max still comes from DRCoeffs,
            // and this branch only runs when DRCoeffs is non-empty.
            if (eventtype.equals("74")) {
                int DRDesTestID = Integer.valueOf(DRTestID);
                MovementsModel drDestest = db.getMovementsByID(DRDesTestID);

                countly = 0;
                for (int j = 0; j < drDestest.data.size(); j++) {
                    try {
                        float digit = (float) drDestest.data.get(j).Coefficient;
                        if (j < results.size()) {
                            ResultModel movement = results.get(j);
                            countly = countly + (digit * (float) movement.Score);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // second line item
        if (max == 0)
            max = 1;
        int minusRate = 0;
        int error = 0;
        // Any parse failure leaves error at 0, or at whatever value it had reached before the
        // failure. An empty txtDRError counts as no error.
        try {
            if (txtDRError.length() > 0) {
                error = Integer.valueOf(txtDRError);
                boolean jumping = Boolean.valueOf(db.getClassMetaJumpingEquitation(classid));
                // The jumping and working flags are checked one after the other. With both true, a
                // 2 becomes 4 and then stays 4, because only 2 and 6 are remapped by the second
                // check. Likewise a 6 becomes 12 and then stays 12.
                if (jumping == true) {
                    // 2 => 4, 6 => 12
                    if (error == 2)
                        error = error + 2;
                    else if (error == 6)
                        error = error + 6;
                }

                boolean working = Boolean.valueOf(db.getClassMetaLorleRex(classid));
                if (working == true) {
                    //2 => 5, 6 => 10
                    if (error == 2)
                        error = error + 3;
                    else if (error == 6)
                        error = error + 4;
                }
            }
        } catch (Exception e) {

        }

        int extraPanatly = 0;
        try {
            if (txtDRExtraPenaltyStr.length() > 0) {
                extraPanatly = Integer.valueOf(txtDRExtraPenaltyStr);
            }
        } catch (Exception e) {

        }
        // with two-point course errors, an error of 2 comes off the percentage instead of the score
        if (db.getClassMetaCourseErrors(classid) == 2 && error == 2) {
            error = 0;
            minusRate = 2;
        }

        float currentScore = countly - error - extraPanatly;
        // The percentage is score / max * 100, minus minusRate. For example, countly 35 with max
        // 50 and no penalties gives 70.000; with minusRate 2 it gives 68.000.
        String percentage = String.format(percent, DrMaxPointsRoundToThreePlaces(currentScore, max) - minusRate);
        // Event types "72" and "74" show a raw point total instead. That total is baseScore added
        // once per DRCoeffs character, plus the penalised score.
        if (eventtype.equals("72")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        } else if (eventtype.equals("74")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        }

        return percentage;
    }

    private void updateTheCurrentTestForRiderByCompID(int offlineID) {

        ResultsDataSource db = new ResultsDataSource(mMainActivity);

        // This only applies to test-of-choice classes. It then switches this class to the test
        // recorded on the first offline entry.
        boolean isTest = db.getClassMeta(classid).TestOfChoice;

        if (isTest == false)
            return;

        // This assumes the offline record has at least one entry. An empty list throws here.
        DRTestID = String.valueOf(db.getOneOffline(offlineID).data.get(0).DRTestID);
        int completeID = Integer.valueOf(DRTestID);

        JudgesModel tests = db.getClassMetaTestOfChoice(classid, completeID);
        db.updateClassMetaDataTestOfChoice(classid, tests);


        MovementsModel drDestest = db.getMovementsByID(completeID);
        // The movements list is replaced only when the chosen test has movements. Otherwise the
        // current list is kept.
        if (drDestest.data.size() > 0) {
            movements.clear();
            movements = drDestest.data;
        }

        JudgesModel cls = db.getClassMeta(classid);
        txtDRTest.setText(cls.DRTest);
        txtDRTestFirst.setText(cls.DRTest);

        // DRCoeffs is reloaded from the updated class meta, so later score maths uses the new
        // test's coefficients.
        DRCoeffs = cls.DRCoeffs;
    }

    private void setKeyboardsetting(boolean isInputStylus) {

        try {
            // The keyboard choice is kept in encrypted preferences. Any failure there is
            // swallowed, so the label and Common.isInputStylus may not change, but the popup still
            // closes.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences =
                    EncryptedSharedPreferences.create(
                            AppConstants.App_Key,
                            masterKeyAlias,
                            mMainActivity,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("input_stylus_keyboard", isInputStylus);
            if (isInputStylus == true) {

                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.drawlabel) + ")");
                Common.isInputStylus = true;
            } else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.keyboardlabel) + ")");
                Common.isInputStylus = false;
            }
            editor.commit();

        } catch (Exception e) {
        }
        popupmenu.setVisibility(View.GONE);
    }

    private void setselectStatusForRider(int position) {
        if (position == 1) {
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (position == 2) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (position == 3) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
        // Elim (1) and Retired (3) need a signature before the status is submitted. Withdrawn and
        // none submit straight away.
        if (position == 3 || position == 1) {
            showSignatureForRetired();
        } else {
            submitStatusScratched();
        }

    }

    /**
     * This is the same as setselectStatusForRider, but it saves locally without asking for a
     * signature or uploading.
     */
    private void setselectStatusForRiderNoupload(int position) {
        if (position == 1) {
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else if (position == 2) {
            spinner.setSelection(2, false);
            txtInfoStatus.setText("Status (W/drwn)");
        } else if (position == 3) {
            spinner.setSelection(3, false);
            txtInfoStatus.setText("Status (Retired)");
        } else {
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
        }

        setSetStatusforAllButtons();
        saveMetaDataErrorPenaltyStatusScreate();
    }

    private void doAlertCommand(int intID) {

        popupmenu.setVisibility(View.GONE);

        // The message goes to the judge at position C, falling back to id 1 if none is found.
        // Nothing is sent when the class has no judges.
        int DrjudgeID = 1;
        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        JudgesModel judger = db.getClassMeta(classid);
        if (judger.data.size() > 0) {
            for (int v = 0; v < judger.data.size(); v++) {

                JudgeModel jude = judger.data.get(v);
                String DrJudgePos = jude.DrJudgePos;
                if (DrJudgePos.toUpperCase().equals("C")) {
                    DrjudgeID = jude.Id;
                    break;
                }
            }
            new SendInformationToOtherJudgeDressage().execute(String.valueOf(DrjudgeID), String.valueOf(intID));
        }
    }

    public void loadOnlyOneRiderForClass(String time, String judgeCurrent, String first, String last) {
        new LoadDataTaskForJudgeForOneRider().execute(time, judgeCurrent, first, last);
    }

    private void showSignatureForRetired() {
        ResultsDataSource db = new ResultsDataSource(mMainActivity);
        List<SignatureModel> signatures = db.getSignatureByCompetitor(rider.CompID, judege.Id);
        String getOldPoint = "";
        if (signatures.size() > 0) {
            SignatureModel mod = signatures.get(0);
            getOldPoint = mod.Points;
        }
        final SignatureInfoDialog mInfoDialog = new SignatureInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), getOldPoint);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

            @Override
            public void saveErrorCourses(int position, int alertID) {

            }

            @Override
            public void onClickBackButton(int alertID) {
                // nothing
            }

            @Override
            public void onClickNextButton(int alertID) {

            }

            @Override
            public void onClickCancelButton(int alertID) {
            }

            @Override
            public void onClickOkButton(int alertID) {


                ResultsDataSource db = new ResultsDataSource(mMainActivity);
                int intid = rider.CompID;

                int intld = judege.Id;

                String getStrImage = mInfoDialog.getNote();

                db.updateDataSignature(intid, intld, getStrImage, mInfoDialog.getPoints());
                // The status is submitted only once a signature image has been drawn. Points are
                // saved even when the image is empty.
                if (getStrImage.length() > 0) {
                    submitStatusScratched();
                }
            }

            @Override
            public void onPreviewButtonCommand(int alertID) {
            }
        });
        mInfoDialog.show();
    }



    /**
     * This is the same score as gettotalpercentage, with two differences. Results are looked up
     * per movement id, so order does not matter. Movements without a non-negative score add
     * nothing to either the score or max.
     */
    private void setCurrentScoreNotMe() {

        String percent = "%.3f";
        if (eventtype.equals("7"))
            percent = "%.2f";


        ResultsDataSource db = new ResultsDataSource(mMainActivity);

        // first line item
        float countly = 0;
        int max = 0;
        int digitCount = DRCoeffs.length();
        if (digitCount > 0) {

            MovementsModel drDestest = db.getMovementsByID(Integer.valueOf(DRTestID));
            for (int v = 0; v < drDestest.data.size(); v++) {
                try {
                    MovementModel modeMov = drDestest.data.get(v);
                    float digit = (float) modeMov.Coefficient;
                    int DrMovementID = modeMov.DRMovementID;
                    List<ResultModel> results = db.getSingleResult(rider.CompID, DrMovementID, judege.Id);
                    if (results.size() > 0) {
                        ResultModel result = results.get(0);
                        if (result.Score >= 0){
                            countly = countly + (digit * (float) result.Score);
                            max = max + (int) (digit * 10.0);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // second line item
        if (max == 0)
            max = 1;
        int minusRate = 0;
        int error = 0;
        try {
            if (txtDRError.length() > 0) {
                error = Integer.valueOf(txtDRError);
                boolean jumping = Boolean.valueOf(db.getClassMetaJumpingEquitation(classid));
                if (jumping == true) {
                    // 2 => 4, 6 => 12
                    if (error == 2)
                        error = error + 2;
                    else if (error == 6)
                        error = error + 6;
                }

                boolean working = Boolean.valueOf(db.getClassMetaLorleRex(classid));
                if (working == true) {
                    //2 => 5, 6 => 10
                    if (error == 2)
                        error = error + 3;
                    else if (error == 6)
                        error = error + 4;
                }
            }
        } catch (Exception e) {

        }

        int extraPanatly = 0;
        try {
            if (txtDRExtraPenaltyStr.length() > 0) {
                extraPanatly = Integer.valueOf(txtDRExtraPenaltyStr);
            }
        } catch (Exception e) {

        }
        // with two-point course errors, an error of 2 comes off the percentage instead of the score
        if (db.getClassMetaCourseErrors(classid) == 2 && error == 2) {
            error = 0;
            minusRate = 2;
        }

        float currentScore = countly - error - extraPanatly;
        String percentage = String.format(percent, DrMaxPointsRoundToThreePlaces(currentScore, max) - minusRate);
        if (eventtype.equals("72")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        } else if (eventtype.equals("74")) {
            percentage = String.format("%.1f", currentScore + (baseScore * digitCount));
        }

        String unitSymbol = "%";
        if (eventtype.equals("72")) {
            unitSymbol = "";
        }
        // Any status shows 0.0. With no status, a score of zero or below shows an empty label
        // instead of 0%.
        if (ddlDrStatus.length() > 0) {
            lblScoreLabelNumber.setText(String.format("%.1f", 0f));

        } else {
            if (countly > 0) {
                lblScoreLabelNumber.setText(percentage + unitSymbol);
            } else {
                lblScoreLabelNumber.setText("");
            }
        }
    }

    /**
     * This returns a percentage and does no rounding. max must not be 0, and callers raise 0 to 1.
     */
    private float DrMaxPointsRoundToThreePlaces(float score, int max) {
        return (score / max) * 100;
    }

    private boolean isMissingScore(String str) {

        return false;
    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }

}

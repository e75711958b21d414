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

public class ScoringEventsActivityLandscape extends BaseContentLayout {

    private WebView webViewHtml;

    private LinearLayout btnSubmit;
    private LinearLayout btnPreview;

    private TextView txtJudge;
    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private EditText txtErrors;

    private TextView txtInfoErrors;

    private CheckBox chkScratched;
    private EditText txtDRExtraPenalty;

    private TextView txtInfoStatus;
    private TextView txtInfoOtherPenalty;

    private CheckBox chkElimStatusInfo;

    private List<MovementModel> movements;

    private String DRCoeffs;

    private int classid;
    private int eventid;
    private String riderno;
    private String eventtype;

    private RiderModel rider;
    private boolean isSigned;

    private JudgeModel judege;

    int fistmovement;
    private int CurrentMovementID;


    // Variables for a database update
    private String txtDRError;
    private String ddlDrStatus;
    private Boolean chkScratchedstr;
    private String txtDRExtraPenaltyStr;


    private EditText txtBodyNoSearch;



    private LinearLayout firstScreenPage;
    private LinearLayout keyboardnewone;
    private LinearLayout secondScreenPage;
    private RelativeLayout bottompanel;
    private LinearLayout controlpanel;

    private RelativeLayout popupmenu;

    private Spinner spinner;

    private boolean isClickOnSpinner;
    private boolean isClickOnTextField;

    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;

    /**
     * Loads a rider record into the form and writes its scores and signature into the local
     * database, then rebuilds the score sheet. Unlike processOfflineRider, it writes rider.Scores
     * and the parsed DRMovements without first checking for rows already stored.
     */
    private void makeOverwriteData(RiderModel rider)
    {
        txtBodyNo.setText(rider.BodyNo);
        txtRider.setText(rider.Rider);
        txtHorse.setText(rider.Horse);


        isClickOnTextField = false;
        txtJudge.setText(judege.DrJudgeName);
        txtErrors.setText(rider.DRError);
        txtDRExtraPenalty.setText(rider.DRExtraPenalty);
        // A stored "0" is shown as an empty field, so the judge sees a blank entry instead of a
        // zero.
        if (rider.DRError.equals("0")) {
            txtErrors.setText("");
        }

        if (rider.DRExtraPenalty.equals("0")) {
            txtDRExtraPenalty.setText("");
        }
        chkScratched.setChecked(rider.Scratched);

        // The flag is cleared before each programmatic selection. This lets code reading it tell
        // these changes apart from a tap by the user.
        isClickOnSpinner = false;
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");
        isClickOnSpinner = false;

        // Spinner positions 1, 2 and 3 stand for "Elim", "W/drwn" and "Retired". Any other status,
        // including an empty one, selects position 0. The same mapping is used when saving in
        // saveMetaDataErrorPenaltyStatusScreate and saveErrorCoursesMain.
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




        // The search box is cleared and the score sheet is shown, while the keypad control panel
        // is hidden.
        txtBodyNoSearch.setText("");

        webViewHtml.setVisibility(View.VISIBLE);
        bottompanel.setVisibility(View.VISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnPreview.setVisibility(View.VISIBLE);

        ResultsDataSource ridersDataSource = new ResultsDataSource(mMainActivity);
        String allErrorCouse = ridersDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);

        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }else{
            txtInfoErrors.setText("Errors");
        }


        String allIdPenaltiesStr = ridersDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);

        txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
        if (allIdPenaltiesStr.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
        }else{
            txtInfoOtherPenalty.setText("Technical Fault");
        }


        // Each score row is first inserted and then has points, errors and size filled in by
        // separate updates. The insert has to run first so the updates find the row.
        if(rider.Scores.size() > 0)
        {

            for(int i=0;i<rider.Scores.size();i++)
            {
                ResultScoreModel resultScore = rider.Scores.get(i);


                int competitorId = rider.CompID;
                int judegeId =   judege.Id;
                String note = resultScore.Note;
                String points = resultScore.Points;
                Double score = Double.valueOf(resultScore.Score);


                ridersDataSource.insertResults(classid,competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, score, note);

                ridersDataSource.updateDataPoints(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId,points);
                ridersDataSource.updateError(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Errors);
                ridersDataSource.updateDataWidthHeight(competitorId, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Width, resultScore.Height);

            }
        }


        // The signature row is created first and then filled, in the same order as the score rows.
        if(rider.Signature.length() > 0) {

            int competitorId = rider.CompID;
            int judegeId =   judege.Id;
            String signature = rider.Signature;
            String signaturePoints = rider.SignaturePoints;



            ridersDataSource.insertSignature(competitorId, judegeId);
            ridersDataSource.updateDataSignature(competitorId, judegeId, signature, signaturePoints);
        }


        if(rider.DRMovements.length() > 0)
        {
            String  coeffIn= rider.DRMovements;
            String  coeffOut = DRCoeffs;

            List<Double> scoreIn = new LinkedList<>();
            List<Double> scoreOut = new LinkedList<>();


            int j = 0;
            // Each score is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
            for(int i=0; i < coeffIn.length(); i++)
            {

                String point = "0";
                int index = i+1;

                String digit = coeffIn.substring(i, index);

                if(coeffIn.length() > ( i+1 ) ) {
                    String next = coeffIn.substring(i+1, i+2);
                    if ( next.equals(".")) {
                        if (coeffIn.length() > (i+2)) {
                            point = "." + coeffIn.substring(i+2, i + 3);
                            i=i+2;
                        }
                    }else if ( next.equals("+")) {

                        point = ".5";
                        i=i+1;
                    }
                }

                if (digit.equals("*")) {
                    digit = "10";
                    point = "0";
                }

                // Any character that does not parse, such as a lone "." or a letter, is dropped
                // silently. That makes scoreIn shorter than scoreOut, so the size check below
                // writes no scores at all.
                try {
                    Double numDouble = Double.valueOf(digit) + Double.valueOf(point);
                    scoreIn.add(numDouble);
                }catch (Exception e)
                {
                }
            }
            // Each character of DRCoeffs counts as one coefficient. Only how many there are is
            // used below, to confirm that DRMovements holds one score per movement. A non-digit
            // character here throws, because this parse is not inside a try.
            for(int i=0; i < coeffOut.length(); i++)
            {
                int index = i+1;
                Double numDouble = Double.valueOf(coeffOut.substring(i, index));
                scoreOut.add(numDouble);
            }

            // Scores are matched to movements by position, so movements must be in test order and
            // hold at least as many entries as scoreIn.
            if(scoreIn.size() == scoreOut.size())
            {
                j = 0;
                for(int i =0; i < scoreIn.size(); i++)
                {
                    // The coefficient is not applied here. The stored score is the raw parsed
                    // mark.
                    Double totalScore = scoreIn.get(i) * 1.0;

                    int competitorId = rider.CompID;
                    int judegeId =   judege.Id;

                    int DRMovementID = movements.get(j).DRMovementID;

                    ridersDataSource.insertResults(classid, competitorId, DRMovementID, judegeId, totalScore, "");
                    ridersDataSource.updateDataScore(competitorId, DRMovementID, judegeId, totalScore);
                    j++;
                }
            }

        }

        buildHTMLContent();
    }

    /**
     * Copies the form's error, status, scratched and extra-penalty values into the fields and
     * saves them for the current rider. If the spinner position is above 3, the previous
     * ddlDrStatus is kept.
     */
    private void saveMetaDataErrorPenaltyStatusScreate() {

        txtDRError = txtErrors.getText().toString().trim();
        int select = spinner.getSelectedItemPosition();
        if (select == 0) {
            ddlDrStatus = "";
        } else if (select == 1) {
            ddlDrStatus = "Elim";
        } else if (select == 2) {
            ddlDrStatus = "W/drwn";
        } else if (select == 3) {
            ddlDrStatus = "Retired";
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        resultsDataSource.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError,  ddlDrStatus);
    }


    /**
     * Handles an error-course choice from a dialog. A value of 0 clears the error field, while 2
     * and 6 set it. A value of 10000 forces the status to Elim. When type is 3 and value is 6, an
     * existing Elim is cleared back to no status.
     */
    public void saveErrorCoursesMain(int value, final int type) {

        isClickOnTextField = false;

        if (value == 0) {
            txtErrors.setText("");
        }
        if (value == 2) {
            txtErrors.setText("2");
        }
        if (value == 6) {
            txtErrors.setText("6");
        }

        if (value == 10000) {
            ddlDrStatus = "Elim";
        }
        isClickOnSpinner = false;

        // This runs before the status is read back, so the cleared Elim is the value that gets
        // saved.
        if (type == 3) {
            if (value == 6) {
                if (spinner.getSelectedItemPosition() == 1) {
                    ddlDrStatus = "";
                    spinner.setSelection(0, false);
                    txtInfoStatus.setText("Status");
                }
            }
        }



        txtDRError = txtErrors.getText().toString().trim();
        // A forced Elim takes priority over whatever the spinner shows. Otherwise the status is
        // taken from the spinner position.
        if (ddlDrStatus.equals("Elim")) {
            isClickOnSpinner = false;
            spinner.setSelection(1, false);
            txtInfoStatus.setText("Status (Elim)");
        } else {
            int select = spinner.getSelectedItemPosition();
            if (select == 0) {
                ddlDrStatus = "";
            } else if (select == 1) {

                ddlDrStatus = "Elim";
            } else if (select == 2) {

                ddlDrStatus = "W/drwn";
            } else if (select == 3) {

                ddlDrStatus = "Retired";
            }
        }

        chkScratchedstr = chkScratched.isChecked();
        txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
        resultsDataSource.updateStatusAndErrorAndExtraPenailty(rider.CompID, chkScratchedstr, txtDRExtraPenaltyStr, txtDRError, ddlDrStatus);

        // The error summary label is refreshed from the database after the save, so it reflects
        // the value just written.
        String allErrorCouse = resultsDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }else{
            txtInfoErrors.setText("Errors");
        }

        setSetStatusforAllButtons();
    }


    /**
     * Looks up a rider offline, either by rider number alone when competitorId is 0 or also by
     * competitor when competitorId is positive. If competitorId is negative, no lookup is made and
     * the empty model leads to the "Rider No not found" branch.
     */
    private void processOfflineRider(int competitorId) {
        popupmenu.setVisibility(View.GONE);
        isSigned = false;
        ResultsDataSource ridersDataSource = new ResultsDataSource(mMainActivity);

        RidersModel riderOffline = new RidersModel();

        if (competitorId == 0) {
            riderOffline = ridersDataSource.getOfflineRider(riderno, classid, eventid, eventtype, judege.Id);
        }else{
            if (competitorId > 0) {
                riderOffline = ridersDataSource.getOfflineRiderByCompertitorID(riderno, classid, eventid, eventtype, judege.Id, competitorId);
            }
        }



        if(riderOffline.data.size() > 0) {

            firstScreenPage.setVisibility(View.GONE);
            keyboardnewone.setVisibility(View.GONE);
            secondScreenPage.setVisibility(View.VISIBLE);
            // Only the first match is used when the lookup returns more than one rider.
            rider= riderOffline.data.get(0);

            int use_the_current_test = rider.CompID;

            updateTheCurrentTestForRiderByCompID(use_the_current_test);
            // The result is read before any scores are written below. It decides whether the note
            // dialog for the first movement opens on its own.
            boolean isShowMessage = isEdit();


            txtBodyNo.setText(rider.BodyNo);
            txtRider.setText(rider.Rider);
            txtHorse.setText(rider.Horse);

            isClickOnTextField = false;
            txtJudge.setText(judege.DrJudgeName);
            txtErrors.setText(rider.DRError);

            txtDRExtraPenalty.setText(rider.DRExtraPenalty);

            if (rider.DRError.equals("0")) {
                txtErrors.setText("");
            }

            // Unlike DRError, the penalty is trimmed before the "0" check, so " 0" also shows as
            // blank.
            if (rider.DRExtraPenalty.trim().equals("0")) {
                txtDRExtraPenalty.setText("");
            }

            String allErrorCouse = ridersDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
            txtErrorsNew.setText(allErrorCouse);
            if (allErrorCouse.length() > 0) {
                txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
            }else{
                txtInfoErrors.setText("Errors");
            }

            String allIdPenaltiesStr = ridersDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
            txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
            if (allIdPenaltiesStr.length() > 0) {
                txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
            }else{
                txtInfoOtherPenalty.setText("Technical Fault");
            }

            chkScratched.setChecked(rider.Scratched);

            isClickOnSpinner = false;
            spinner.setSelection(0, false);
            txtInfoStatus.setText("Status");
            isClickOnSpinner = false;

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

            webViewHtml.setVisibility(View.VISIBLE);
            bottompanel.setVisibility(View.VISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.VISIBLE);


            List<ResultModel> resultModelsList =  ridersDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
            List<SignatureModel> signatureModelsList =  ridersDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);
            ridersDataSource.getAllLineByCompetitor(rider.CompID, judege.Id);


            boolean setScore = false;
            // Rider data is copied into the local database only when no results are stored for
            // this competitor, judge and class yet. This keeps local edits from being overwritten
            // when the rider is opened again.
            if (resultModelsList.size() == 0) {

                setScore = true;

                if(rider.Scores.size() > 0)
                {

                    for(int i=0;i<rider.Scores.size();i++)
                    {
                        ResultScoreModel resultScore = rider.Scores.get(i);


                        int competitorID = rider.CompID;
                        int judegeId =   judege.Id;
                        String note = resultScore.Note;
                        String points = resultScore.Points;
                        Double score = Double.valueOf(resultScore.Score);


                        ridersDataSource.insertResults(classid,competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, score, note);

                        ridersDataSource.updateDataPoints(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId,points);
                        ridersDataSource.updateError(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Errors);
                        ridersDataSource.updateDataWidthHeight(competitorID, Integer.valueOf(resultScore.DRMovementID), judegeId, resultScore.Width, resultScore.Height);

                    }

                }
            }

            // The signature is treated the same way: it is only imported when none is stored
            // locally.
            if (signatureModelsList.size() == 0) {

                if(rider.Signature.length() > 0) {

                    int competitorID = rider.CompID;
                    int judegeId =   judege.Id;
                    String signature = rider.Signature;
                    String signaturePoints = rider.SignaturePoints;


                    ridersDataSource.insertSignature(competitorID, judegeId);
                    ridersDataSource.updateDataSignature(competitorID, judegeId, signature, signaturePoints);
                }
            }



            // DRMovements are parsed only on the same first load, so they never overwrite stored
            // results.
            if(setScore) {


            if(rider.DRMovements.length() > 0)
            {
                String  coeffIn= rider.DRMovements;
                String  coeffOut = DRCoeffs;

                List<Double> scoreIn = new LinkedList<Double>();
                List<Double> scoreOut = new LinkedList<Double>();


                int j = 0;
                // Each score is one digit, optionally followed by ".d" or "+" (half point); "*" stands for 10
                for(int i=0; i < coeffIn.length(); i++)
                {

                    String point = "0";
                    int index = i+1;

                    String digit = coeffIn.substring(i, index);

                    if(coeffIn.length() > ( i+1 ) ) {
                        String next = coeffIn.substring(i+1, i+2);
                        if ( next.equals(".")) {
                            if (coeffIn.length() > (i+2)) {
                                point = "." + coeffIn.substring(i+2, i + 3);
                                i=i+2;
                            }
                        }else if ( next.equals("+")) {

                            point = ".5";
                            i=i+1;
                        }
                    }

                    if (digit.equals("*")) {
                        digit = "10";
                        point = "0";
                    }

                    try {
                        Double numDouble = Double.valueOf(digit) + Double.valueOf(point);
                        scoreIn.add(numDouble);
                    }catch (Exception e)
                    {
                    }
                }
                for(int i=0; i < coeffOut.length(); i++)
                {
                    int index = i+1;
                    Double numDouble = Double.valueOf(coeffOut.substring(i, index));
                    scoreOut.add(numDouble);
                }

                    if(scoreIn.size() == scoreOut.size())
                    {
                        j = 0;
                        for(int i =0; i < scoreIn.size(); i++)
                        {
                            Double totalScore = scoreIn.get(i) * 1.0;

                            int competitorID = rider.CompID;
                            int judegeId =   judege.Id;

                            int DRMovementID = movements.get(j).DRMovementID;

                            ridersDataSource.insertResults(classid, competitorID, DRMovementID, judegeId, totalScore, "");
                            ridersDataSource.updateDataScore(competitorID, DRMovementID, judegeId, totalScore);
                            j++;
                        }
                    }

            }
            }

            // Each newly opened rider starts at the first movement.
            CurrentMovementID = fistmovement;




            buildHTMLContent();

            String[] param = {String.valueOf(rider.CompID), String.valueOf(classid),
                    String.valueOf(judege.Id)};
            new UpdateTokenForRider().execute(param);


            // A value of 0 or less in fistmovement means there is no first movement, so no dialog
            // opens. When the class has jumps and jump rows exist, the jumping penalties dialog
            // opens instead of the note.
            if (fistmovement > 0) {
                boolean equHasJumps = Boolean.valueOf(ridersDataSource.getClassMetaJumpingEquitationHasJumps(classid));
                if (equHasJumps == true) {
                    if (ridersDataSource.getAllCCDJumps(classid).data.size() > 0) {
                        processPenaltiesFaultJumping();
                    } else {
                        // No=1 is passed with the movement id in the same query form that
                        // processScore reads DRMovementID from.
                        Uri uri = Uri.parse("http://www.score.com/score.html" + "?DRMovementID=" + fistmovement + "&No=" + "1");
                        if (isShowMessage == true) {
                            processNote(uri);
                        }
                    }
                } else {
                    Uri uri = Uri.parse("http://www.score.com/score.html" + "?DRMovementID=" + fistmovement + "&No=" + "1");
                    if (isShowMessage == true) {
                        processNote(uri);
                    }
                }
            }

            showExceptionMessageIfAny();

        } else {
            // The score sheet and its buttons are made invisible but still take up layout space,
            // unlike the control panel, which is removed.
            mMainActivity.showErrorMessage("Error", "Rider No not found");

            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens the score dialog for the movement named in the URI's DRMovementID parameter. A score
     * of -1 means no stored result, and DRMovementID must parse as an integer.
     */
    private void processScore(final Uri soap1) {
        String DRMovementID  = soap1.getQueryParameter("DRMovementID");

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

        List<ResultModel> resultModelsList;

        resultModelsList = resultsDataSource.getSingleResult(rider.CompID, Integer.valueOf(DRMovementID), judege.Id);

        double score = -1;

        if(resultModelsList.size() > 0 )
        {
            score = resultModelsList.get(0).Score;
        }

        final ScoreInfoDialog  mInfoDialog = new ScoreInfoDialog(mMainActivity, 1,"", "", mMainActivity.getString(R.string.dialog_btn_ok),mMainActivity.getString(R.string.dialog_btn_cancel),score);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int type) {

                final ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

                int competitorId = rider.CompID;
                int judegeId = judege.Id;

                double scoreRev = mInfoDialog.getCurrentScore();


                // The score is saved even when it is negative. A negative score also clears the
                // selected state of the movement button in the page.
                resultsDataSource.updateDataScore(competitorId, (Integer.valueOf(DRMovementID)), judegeId, scoreRev);

                if (scoreRev >= 0) {
                    // These calls run in the page's script. The movement id and the score are
                    // inserted into the call as they are, with 1 as the second argument.
                    String url = "javascript:" + "setselectedclassforbutton(" + DRMovementID + "," + "1" + ")";
                    webViewHtml.loadUrl(url);

                    url = "javascript:" + "setScoreLabel(" + DRMovementID + "," + "1," + scoreRev + ")";
                    webViewHtml.loadUrl(url);
                } else {
                    String url = "javascript:" + "setunselectedclassforbutton(" + DRMovementID + "," + "1" + ")";
                    webViewHtml.loadUrl(url);

                    url = "javascript:" + "setScoreLabel(" + DRMovementID + "," + "1," + "-1" + ")";
                    webViewHtml.loadUrl(url);
                }
            }
            @Override
            public void onClickCancelButton(int type) {

            }
            @Override
            public void onPreviewButtonCommand(int type) {

            }
            @Override
            public void onClickBackButton(int type) {

            }
            @Override
            public void onClickNextButton(int type) {
            }
            @Override
            public void saveErrorCourses(int value, int type) {
            }
        });
        mInfoDialog.show();
    }

    /**
     * Opens the time-penalty dialog starting from the stored extra penalty. If that read throws,
     * the dialog starts at 0.
     */
    private void processPenaltiesFault(Uri sdf) {

        double score = 0;
        ResultsDataSource resultsDataSource;

        try {
            resultsDataSource = new ResultsDataSource(mMainActivity);

            score = resultsDataSource.getDRExtraPenalty(rider.CompID, classid);
        } catch (Exception e) {
        }
            boolean checkElimStatus = chkElimStatusInfo.isChecked();

            final PenaltiesFaultsInfoDialog mInfoDialog = new PenaltiesFaultsInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_ok), mMainActivity.getString(R.string.dialog_btn_cancel), score,checkElimStatus);

            mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
                @Override
                public void onClickOkButton(int type) {


                    final ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

                    int competitorId = rider.CompID;
                    double scoreRev = mInfoDialog.getTimePenalty();
                    // The field is updated before saveMetaDataErrorPenaltyStatusScreate runs,
                    // because that method reads the penalty back from this field.
                    txtDRExtraPenalty.setText(String.valueOf(scoreRev));

                    resultsDataSource.updatePenaltiesFaults(competitorId, scoreRev);

                    updateExtraPenalty();


                    saveMetaDataErrorPenaltyStatusScreate();

                    // Choosing Elim in the dialog sets spinner position 1, the Elim status.
                    if (mInfoDialog.getElim() == true) {
                        int select = 1;
                        setselectStatusForRider(select);
                    }
                }

                @Override
                public void onClickCancelButton(int type) {

                }

                @Override
                public void onPreviewButtonCommand(int type) {

                }

                @Override
                public void onClickBackButton(int type) {

                }

                @Override
                public void onClickNextButton(int type) {
                }

                @Override
                public void saveErrorCourses(int value, int type) {
                }
            });
            mInfoDialog.show();
        }
    }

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

public class ScoringEventsActivity extends BaseContentLayout {

    private LinearLayout firstScreenPage;
    private RelativeLayout secondScreenPage;
    private RelativeLayout bottompanel;
    private RelativeLayout popupmenu;

    private LinearLayout keyboardnewone;

    private EditText txtBodyNoSearch;
    private LinearLayout controlpanel;
    private WebView webViewHtml;
    private LinearLayout btnPreview;
    private LinearLayout btnSubmit;
    private TextView txtDRTest;
    private TextView txtDRTestFirst;
    private TextView txtJudge;
    private TextView txtBodyNo;
    private TextView txtRider;
    private TextView txtHorse;
    private EditText txtErrors;

    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private TextView txtMenuInput;

    private TextView txtInfoErrors;

    private TextView txtInfoOtherPenalty;
    private TextView txtInfoStatus;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;
    private Spinner spinner;
    private CheckBox chkElimStatusInfo;
    private CheckBox chkWithdrawnStatusInfo;
    private CheckBox chkRetiredStatusInfo;

    private boolean isClickOnTextField;
    private boolean isClickOnSpinner;

    private View mMainview;
    private int classid;
    private int eventid;
    private JudgeModel judege;
    private String riderno;
    private String eventtype;
    private String DRTestID;
    private String DRCoeffs;
    private String classNo;
    private RiderModel rider;
    private List<MovementModel> movements;

    private String tokendevice;
    private String uuiddevice;

    private Boolean IsWESTERN;

    public void LoadData(int nEventID, int nClassID, JudgeModel objJuge, String evType, String drTestID, String drCoeffs, String classNo, String drtestName, Boolean western) {
        firstScreenPage.setVisibility(View.VISIBLE);
        keyboardnewone.setVisibility(View.VISIBLE);
        secondScreenPage.setVisibility(View.GONE);
        popupmenu.setVisibility(View.GONE);
        isClickOnSpinner = false;
        isClickOnTextField = false;

        classid = nClassID;
        eventid = nEventID;
        judege = objJuge;
        eventtype = evType;
        DRTestID = drTestID;
        DRCoeffs = drCoeffs;
        this.classNo = classNo;
        IsWESTERN = western;
        txtJudge.setText("");
        txtBodyNo.setText("");
        txtRider.setText("");
        txtHorse.setText("");
        txtDRTest.setText(drtestName);
        txtDRTestFirst.setText(drtestName);
        txtBodyNoSearch.setText("");
        chkScratched.setChecked(false);
        txtErrors.setText("");
        txtDRExtraPenalty.setText("");

        txtErrorsNew.setText("");
        txtInfoErrors.setText("Errors");
        txtDRExtraPenaltyNew.setText("");
        txtInfoOtherPenalty.setText("Technical Fault");
        spinner.setSelection(0, false);
        txtInfoStatus.setText("Status");

        try {
            //Encyption
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            // The stylus default is true, so drawing input is chosen when no preference has been
            // saved yet. The chosen mode is kept in Common for other screens to use.
            Boolean isStylus = sharedPreferences.getBoolean("input_stylus_keyboard", true);
            if (isStylus) {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.drawlabel) + ")");
                Common.isInputStylus = true;
            } else {
                txtMenuInput.setText(getResources().getString(R.string.inputlabel) + " (" + getResources().getString(R.string.keyboardlabel) + ")");
                Common.isInputStylus = false;
            }



            // A stored stroke width of zero or below is replaced by 1 so drawing never uses a
            // non-positive width.
            int nStroke = sharedPreferences.getInt("stroke_using_hand", Common.DefaltStrokeWidthDrawing);
            if (nStroke > 0)
                Common.StrokeWidthDrawing = nStroke;
            else
                Common.StrokeWidthDrawing = 1;
        } catch (Exception ex) {
        }


        webViewHtml.setVisibility(View.INVISIBLE);
        bottompanel.setVisibility(View.INVISIBLE);
        controlpanel.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.INVISIBLE);
        btnPreview.setVisibility(View.INVISIBLE);

        SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        tokendevice = prefes.getString("new_device_token_phone", "");
        uuiddevice = prefes.getString("one_key_app_one", "");

        ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
        movements.clear();
        // drTestID must be a numeric string; Integer.valueOf throws on anything else, and nothing
        // in this method catches it. movements is cleared first so a test with no movements leaves
        // the list empty rather than stale.
        MovementsModel objMovements = resultsDS.getMovementsByID(Integer.valueOf(drTestID));
        if (objMovements.data.size() > 0) {
            movements.addAll(objMovements.data);
        } else {
            mMainActivity.showErrorMessage("Error", "This dressage test has no movements");
        }

        try {
            // The class signature button is shown when the class has a single judge, or when this
            // judge sits at position C.
            if (resultsDS.getAllJudgeByClass(classid).size() == 1) {
                mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
            } else {
                if (judege.DrJudgePos.toUpperCase().equals("C")) {
                    mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.VISIBLE);
                } else {
                    mMainview.findViewById(R.id.btnSignatureClass).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {

        }
        // Both ids are passed as strings because the task takes String parameters.
        CheckingSameJudgeForTheJamePos checking = new CheckingSameJudgeForTheJamePos();
        checking.execute(String.valueOf(classid), String.valueOf(judege.Id));
    }

    private void doShowRidersDialog() {
        final RidersInfoDialog mInfoDialog = new RidersInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_close), null, classid, judege.Id);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                String sRiderNum = mInfoDialog.getRiderNo();
                txtBodyNoSearch.setText(sRiderNum);
                // The chosen rider number is trimmed and searched with RiderID 0, so a duplicate
                // number can still open the duplicate picker.
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),0);
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {

            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {


            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();

    }

    private void doShowRidersDialogDuplicate(String ridernotemp) {
        final DupplicateRidersInfoDialog mInfoDialog = new DupplicateRidersInfoDialog(mMainActivity, 1, "", "", mMainActivity.getString(R.string.dialog_btn_close), null, classid, judege.Id,ridernotemp);
        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                int RiderID = mInfoDialog.getRiderID();
                txtBodyNoSearch.setText(ridernotemp);
                // A nonzero RiderID from the duplicate picker skips the duplicate check in
                // performSearchEvent and goes straight to processing.
                performSearchEvent(txtBodyNoSearch.getText().toString().trim(),RiderID);
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {

            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {


            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();

    }

    /**
     * RiderID 0 means no particular rider has been picked yet. When two or more offline riders in
     * this class share the number, the user is asked to choose one first.
     */
    private void performSearchEvent(String strNo,int RiderID) {

        riderno = strNo;

        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtBodyNoSearch.getWindowToken(), 0);

        // The web view is reset to an empty page before loading so the previous rider's sheet is
        // not left showing.
        String htmlData = "<!DOCTYPE html><html>";
        htmlData += "<head>";
        htmlData += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        htmlData += "</head>";
        htmlData += "<body>";

        htmlData += "</body>";
        htmlData += "</html>";

        String sFile = Common.createTempFile(mMainActivity, "scoring.html", htmlData);
        webViewHtml.loadUrl("file://" + sFile);

        // requesType is set before the rider lookup so the request is handled as a loading
        // request.
        mMainActivity.requesType = RequestType.LOADING;

        int numberOfdupplicate;
            ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
            numberOfdupplicate = resultsDS.getOfflineRiderByClassDupplicate(classid,riderno).data.size();
            if (numberOfdupplicate>=2 && RiderID==0)
                doShowRidersDialogDuplicate(riderno);
            else {
                processOfflineRider(RiderID);
            }
    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_scoring, null);
        return mMainview;
    }

    @Override
    protected Object onRequestDataToServer() {
        return PPService.getRiderByNo(riderno, classid, eventid, eventtype, judege.Id);
    }

    @Override
    protected void onReceviceDataFromServer(Object obj) {
        RidersModel riderListModel = (RidersModel) obj;
        if (riderListModel.data.size() > 0) {
            this.rider = riderListModel.data.get(0);
            // An empty DRMovements string leads straight into scoring. A non-empty one means marks
            // already exist, so the user is asked before anything is overwritten.
            if (rider.DRMovements.length() == 0) {
                txtBodyNo.setText(rider.BodyNo);
                txtRider.setText(rider.Rider);
                txtHorse.setText(rider.Horse);
                isClickOnTextField = false;
                txtJudge.setText(judege.DrJudgeName);
                txtJudge.setText(judege.DrJudgeName);
                txtErrors.setText(rider.DRError);
                txtDRExtraPenalty.setText(rider.DRExtraPenalty);
                // A value of "0" from the server is shown as an empty field rather than as 0.
                if (rider.DRError.equals("0"))
                    txtErrors.setText("");
                if (rider.DRExtraPenalty.equals("0"))
                    txtDRExtraPenalty.setText("");
                chkScratched.setChecked(rider.Scratched);
                isClickOnSpinner = false;
                spinner.setSelection(0, false);
                txtInfoStatus.setText("Status");
                isClickOnSpinner = false;

                // The spinner positions 1 to 3 must stay in step with the "Elim", "W/drwn" and
                // "Retired" labels. setSetStatusforAllButtons reads the label text, not the
                // spinner.
                if (rider.DRStatus.equals("Elim")) {
                    spinner.setSelection(1, false); //Elim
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

                // This must run after txtInfoStatus has been set above, because it derives the
                // checkbox states from that text.
                setSetStatusforAllButtons();

                saveMetaDataErrorPenaltyStatusScreate();

                // The search field is cleared only after the rider is loaded, so a failed lookup
                // leaves the typed number in place.
                txtBodyNoSearch.setText("");

                webViewHtml.setVisibility(View.VISIBLE);
                bottompanel.setVisibility(View.VISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);

                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                List<ResultModel> objScoring = resultsDS.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
                List<ResultModel> objpenalty = resultsDS.getAllResultsByCompetitorPenalty(rider.CompID, judege.Id, classid);
                List<SignatureModel> objSign = resultsDS.getSignatureByCompetitor(rider.CompID, judege.Id);
                resultsDS.getAllLineByCompetitor(rider.CompID, judege.Id);

                boolean isAdd = false;
                // Server scores are copied into local storage only when there are no local results
                // for this competitor, judge and class, so existing local marks are never
                // overwritten here. isAdd is set even when the server sent no scores, which lets
                // the DRMovements string below fill them in.
                if (objScoring.size() == 0) {
                    if (rider.Scores.size() > 0) {
                        for (int pos = 0; pos < rider.Scores.size(); ++pos) {
                            ResultScoreModel item = (ResultScoreModel) rider.Scores.get(pos);
                            resultsDS.insertResults(classid, rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, Double.valueOf(item.Score), item.Note);
                            resultsDS.updateDataPoints(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Points);
                            resultsDS.updateError(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Errors);
                            resultsDS.updateDataWidthHeight(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Width, item.Height);
                        }
                    }
                    isAdd = true;
                }
                if (objpenalty.size() == 0) {
                    if (rider.Penalties.size() > 0) {
                        for (int pos = 0; pos < rider.Penalties.size(); ++pos) {
                            ResultScoreModel item = (ResultScoreModel) rider.Penalties.get(pos);
                            resultsDS.insertPenalty(classid, rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, Double.valueOf(item.Score), item.Note);
                            resultsDS.updateDataNotePenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Note);
                            resultsDS.updateDataPointsPenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Points);
                            resultsDS.updateDataWidthHeightPenalty(rider.CompID, Integer.valueOf(item.DRMovementID), judege.Id, item.Width, item.Height);
                        }
                    }
                }
                if (objSign.size() == 0) {
                    if (rider.Signature.length() > 0) {
                        resultsDS.insertSignature(rider.CompID, judege.Id);
                        resultsDS.updateDataSignature(rider.CompID, judege.Id, rider.Signature, rider.SignaturePoints);
                    }
                }
                // This block only runs when DRMovements is non-empty, but the enclosing branch is
                // reached only when its length is 0. As written it never runs from this path.
                if (isAdd && rider.DRMovements.length() > 0) {
                    String sMs = rider.DRMovements;
                    String sCM = DRCoeffs;

                    List<Double> movs = new LinkedList<Double>();
                    List<Double> coffs = new LinkedList<Double>();

                    // Each pass reads one mark character at sPos; sLength stays 1, so every
                    // substring here is one character wide. The loop assumes sMs is not empty,
                    // which the enclosing check on DRMovements guarantees.
                    int sPos = 0, sLength = 1;
                    // Each mark is a digit or '*', optionally followed by ".d" or '+' (half point)
                    while (true) {
                        String s = sMs.substring(sPos, sPos + sLength);
                        int length = sMs.length();
                        String score = "0";
                        // A suffix is looked at only when a character follows the mark. With "7.5"
                        // the mark "7" is followed by "." and "5", so score becomes ".5" and sPos
                        // moves past the dot and digit; a trailing "." with nothing after it adds
                        // nothing.
                        if (length > (sPos + sLength)) {
                            String temp = sMs.substring(sPos + sLength, sPos + sLength + sLength);
                            if (temp.equals(".")) {
                                if (sMs.length() > (sPos + sLength + sLength)) {
                                    score = "." + sMs.substring(sPos + sLength + sLength, sPos + sLength + sLength + sLength);
                                    sPos += sLength + sLength;
                                } else {
                                    score = "0";
                                }
                            } else {
                                // A "+" after the mark adds half a point, so "6+" gives 6.5, and
                                // sPos skips the plus sign.
                                if (temp.equals("+")) {
                                    score = ".5";
                                    sPos += sLength;
                                } else {
                                    score = "0";
                                }

                            }
                        }

                        // A "*" counts as a mark of 10 and drops any suffix already read, so "*+"
                        // gives 10, not 10.5.
                        if (s.equals("*")) {
                            s = "10";
                            score = "0";
                        }

                        // Any character that does not parse as a number adds no entry to movs, so
                        // movs can end up shorter than the number of mark characters. The count
                        // check against the coefficients further down then decides whether
                        // anything is stored.
                        try {
                            String scoreFinal = String.valueOf(Double.valueOf(s) + Double.valueOf(score));
                            movs.add(Double.valueOf(scoreFinal));
                        } catch (Exception ex) {

                        }


                        // This step moves past the mark character itself. Any suffix was already
                        // skipped above, so "7.5" uses three characters and "6+" uses two.
                        sPos = sPos + 1;

                        if (sMs.length() <= sPos) {
                            break;
                        }
                    }

                    // Coefficients are read one character each, so "1212" gives 1, 2, 1, 2. A
                    // non-digit character throws NumberFormatException here, and nothing in this
                    // method catches it.
                    sPos = 0;
                    while (sPos < sCM.length()) {
                        String s = sCM.substring(sPos, sPos + sLength);

                        coffs.add(Double.valueOf(s));

                        sPos = sPos + 1;
                    }

                    // Marks are stored only when there is exactly one per coefficient; otherwise
                    // nothing from DRMovements is written. The write loop also assumes movements
                    // has at least movs.size() entries, taken in order.
                    if (movs.size() == coffs.size()) {


                        int nDRMovID = 0;
                        for (int m = 0; m < movs.size(); ++m) {
                            // The coefficient is not applied here; the raw mark is stored. For
                            // example, 7.5 is stored as 7.5 whatever its coefficient is.
                            double totalMoveP = movs.get(m) * 1;

                            resultsDS.insertResults(classid, rider.CompID, movements.get(nDRMovID).DRMovementID, judege.Id, totalMoveP, "");
                            resultsDS.updateDataScore(rider.CompID, movements.get(nDRMovID).DRMovementID, judege.Id, totalMoveP);

                            nDRMovID++;
                        }
                    }
                }

                //Result Data
                buildHTMLContent();
            } else {
                makeConfirmMessage(rider);
            }
        } else {
            mMainActivity.showErrorMessage("Error", riderListModel.ErrorMessage);
            webViewHtml.setVisibility(View.INVISIBLE);
            bottompanel.setVisibility(View.INVISIBLE);
            controlpanel.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Choosing yes hands the already loaded rider to makeOverwriteData. Choosing no hides the
     * scoring controls and clears the search field.
     */
    private void makeConfirmMessage(RiderModel model) {
        final InfoDialog mInfoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), "Scores already exist for this rider. Do you want to overwrite?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));

        mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int Command_id) {
                makeOverwriteData(model);
            }

            @Override
            public void onClickCancelButton(int Command_id) {
                webViewHtml.setVisibility(View.INVISIBLE);
                bottompanel.setVisibility(View.INVISIBLE);
                controlpanel.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.INVISIBLE);
                btnPreview.setVisibility(View.INVISIBLE);

                txtBodyNoSearch.setText("");
            }

            @Override
            public void onClickBackButton(int Command_id) {

            }

            @Override
            public void onClickNextButton(int Command_id) {
            }

            @Override
            public void onPreviewButtonCommand(int Command_id) {

            }

            @Override
            public void saveErrorCourses(int errorMoevenetID, int nCommand) {

            }
        });

        mInfoDialog.show();
    }

    /**
     * All three boxes are cleared first, so at most one is checked, and none when the label is the
     * plain "Status".
     */
    private void setSetStatusforAllButtons() {
        chkElimStatusInfo.setChecked(false);
        chkWithdrawnStatusInfo.setChecked(false);
        chkRetiredStatusInfo.setChecked(false);
        String st = txtInfoStatus.getText().toString();
        if (st.contains("Elim")) {
            chkElimStatusInfo.setChecked(true);
        } else if (st.contains("W/drwn")) {
            chkWithdrawnStatusInfo.setChecked(true);
        } else if (st.contains("Retired")) {
            chkRetiredStatusInfo.setChecked(true);
        }
    }


}

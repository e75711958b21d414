package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.history.HistoryEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;

/**
 * Scoring screen for landscape layouts. setEventsOnControls attaches the click, text and
 * editor listeners to the controls and handles their actions.
 */
public class ScoringEventsActivityLandscape extends BaseContentLayout {
    private LinearLayout     btnBackScreenSecond;
    private Button           btnHistoryFirst;
    private View             mMainview;
    private int    classid;
    private int    eventid;
    private String riderno;
    private String eventtype;
    private String DRTestID;
    private String DRCoeffs;
    private String classNo;
    private JudgeModel    judege;
    private RiderModel    rider;
    private List<MovementModel> movements;
    private String  DrMovements;
    private Boolean IsWESTERN;
    private String  ddlDrStatus;
    private String  txtDRError;
    private Boolean chkScratchedstr;
    private String  ddlDrTest;
    private String  ddlClassNo;
    private String  txtDRExtraPenaltyStr;
    private LinearLayout firstScreenPage;
    private LinearLayout keyboardnewone;
    private LinearLayout secondScreenPage;
    private LinearLayout     btnBackScreen;
    private EditText txtBodyNoSearch;
    private Button     btnSearch;
    private Button     btnNumberText;
    private EditText txtErrors;
    private CheckBox chkElimStatusInfo;
    private CheckBox chkWithdrawnStatusInfo;
    private CheckBox chkRetiredStatusInfo;
    private EditText txtDRExtraPenalty;
    private CheckBox chkScratched;
    private RelativeLayout popupmenu;
    private LinearLayout   popupmenu2;
    private LinearLayout   popupmenu3;
    private Spinner spinner;


    private void setEventsOnControls() {

        txtBodyNoSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int j, int k, int l) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int j, int k, int l) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Every edit is forced to upper case. setText triggers this watcher again, but the
                // second pass finds the text already upper case, so the loop ends; the cursor is
                // moved to the end because setText resets it.
                if (!s.equals(s.toUpperCase())) {
                    s = s.toUpperCase();
                    txtBodyNoSearch.setText(s);
                    txtBodyNoSearch.setSelection(txtBodyNoSearch.getText().length());
                }
            }
        });

       btnNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This toggles between the two entry modes. In the selected state the field is
                // disabled and the on-screen key panel is used; otherwise the field is enabled and
                // the system soft keyboard is shown. Both branches use input type 1.
                if (btnNumberText.isSelected()) {
                    txtBodyNoSearch.setInputType(1);
                    txtBodyNoSearch.setHint("123");
                    btnNumberText.setSelected(false);
                    txtBodyNoSearch.setEnabled(false);
                    txtBodyNoSearch.requestFocus();
                    keyboardnewone.setVisibility(View.VISIBLE);
                } else {
                    txtBodyNoSearch.setInputType(1);
                    btnNumberText.setSelected(true);
                    txtBodyNoSearch.setHint("ABC");
                    txtBodyNoSearch.setEnabled(true);
                    keyboardnewone.setVisibility(View.VISIBLE);
                    txtBodyNoSearch.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT asks for the keyboard only as a hint, so the system may
                    // decline to show it.
                    mgr.showSoftInput(txtBodyNoSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        mMainview.findViewById(R.id.btnSignatureClass).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                showJudgeSignature();
            }
        });

        mMainview.findViewById(R.id.btnBloodseen).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               doAlertCommand(1);
            }
        });

        mMainview.findViewById(R.id.btnLamensee).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                doAlertCommand(2);
            }
        });

        mMainview.findViewById(R.id.btnAlertCJudge).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                doAlertCommand(3);
            }
        });

        mMainview.findViewById(R.id.btnstatusnew).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               if(popupmenu2.getVisibility() == View.VISIBLE){
                   popupmenu2.setVisibility(View.GONE);
               }else{
                   popupmenu2.setVisibility(View.VISIBLE);
               }
            }
        });

        mMainview.findViewById(R.id.btnInputMenu).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if(popupmenu3.getVisibility() == View.VISIBLE){
                    popupmenu3.setVisibility(View.GONE);

                }else{
                    popupmenu3.setVisibility(View.VISIBLE);
                }
            }
        });

        mMainview.findViewById(R.id.btnClearStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setselectStatusForRider(0);
            }
        });
        mMainview.findViewById(R.id.btnElimStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each status button works as a toggle: pressing it while its own box is checked
                // clears the status (0), otherwise it sets 1 for Elim, 2 for Withdrawn or 3 for
                // Retired.
                if (chkElimStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(1);
                }
            }
        });
        mMainview.findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (chkWithdrawnStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(2);
                }
            }
        });
        mMainview.findViewById(R.id.btnRetiredStatus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (chkRetiredStatusInfo.isChecked()) {
                    setselectStatusForRider(0);
                } else {
                    setselectStatusForRider(3);
                }
            }
        });

        mMainview.findViewById(R.id.btnStylusInput).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                setKeyboardsetting(true);
            }
        });

        mMainview.findViewById(R.id.btnKeyboardInput).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                setKeyboardsetting(false);
            }
        });

        mMainview.findViewById(R.id.btnLockClass).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // The class lock is confirmed first; SubmitClassLock runs only on the OK button,
                // and cancel does nothing.
                InfoDialog dialog = new InfoDialog(mMainActivity, 1,
                        mMainview.getResources().getString(R.string.app_name),
                        "Locking the class will stop any further tests from being entered. Do you want to do this?",
                        mMainActivity.getString(R.string.confirm_yes),
                        mMainActivity.getString(R.string.confirm_no));
                dialog.setInfoDialogListener(new InfoDialogListener() {
                    @Override
                    public void onClickOkButton(int type) {
                        new SubmitClassLock().execute();
                    }

                    @Override
                    public void saveErrorCourses(int id, int errorID) {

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
                });
                dialog.show();
            }
        });

        mMainview.findViewById(R.id.btnbacknew).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                // Leaving the second page without a prompt is allowed only when results for this
                // class, competitor and judge already show as uploaded; otherwise the judge is
                // reminded to upload, and OK still leaves the page.
                int counteddata = resultsDS.checkExistedUploadedWithPos(classid, rider.CompID, judege.Id);
                if (counteddata > 0) {
                    firstScreenPage.setVisibility(View.VISIBLE);
                    keyboardnewone.setVisibility(View.VISIBLE);
                    secondScreenPage.setVisibility(View.GONE);
                }else{
                    InfoDialog dialog = new InfoDialog(mMainActivity, -1,
                            mMainActivity.getString(R.string.informationlabel),
                            mMainActivity.getString(R.string.pleasemakesureyouclickonupload),
                            mMainActivity.getString(R.string.dialog_btn_ok),
                            null);
                    dialog.setInfoDialogListener(new InfoDialogListener() {
                        @Override
                        public void onClickOkButton(int type) {
                            firstScreenPage.setVisibility(View.VISIBLE);
                            keyboardnewone.setVisibility(View.VISIBLE);
                            secondScreenPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClickCancelButton(int type) {
                        }

                        @Override
                        public void saveErrorCourses(int id, int errorID) {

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
                    });
                    dialog.show();
                }
            }
        });

        mMainview.findViewById(R.id.btnBackScreenSecond).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the main popup closes the status and input popups, so at most one menu
                // is open from this button.
                if(popupmenu.getVisibility() == View.VISIBLE){
                    popupmenu.setVisibility(View.GONE);
                }else{
                    popupmenu.setVisibility(View.VISIBLE);
                    popupmenu2.setVisibility(View.GONE);
                    popupmenu3.setVisibility(View.GONE);
                }

            }
        });

        mMainview.findViewById(R.id.btnHistoryFirst).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // LoadData is called only if switching screens actually made the history layout
                // current; otherwise the call is skipped with no error shown.
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
                    ((HistoryEventsActivity) mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid, eventtype,classNo, DRTestID, DRCoeffs, classNo, judege, IsWESTERN);
                }
            }
        });
        mMainView.findViewById(R.id.btnscorednew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
                    ((HistoryEventsActivity) mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid, eventtype,classNo, DRTestID, DRCoeffs, classNo, judege, IsWESTERN);
                }
            }
        });

        mMainView.findViewById(R.id.btnpreviewnew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);
                txtDRError = txtErrors.getText().toString().trim();
                int selectedPosition = spinner.getSelectedItemPosition();
                // This uses the same position-to-status mapping as upload, so preview and upload
                // send the same status text.
                if (selectedPosition == 0) {
                    ddlDrStatus = "";
                } else if (selectedPosition == 1) {
                    ddlDrStatus = "Elim";
                } else if (selectedPosition == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (selectedPosition == 3) {
                    ddlDrStatus = "Retired";
                }
                chkScratchedstr = chkScratched.isChecked();
                ddlDrTest=DRCoeffs;
                txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.PreviewEventsActivity);
                if (mMainActivity.mBaseContentLayout instanceof PreviewEventsActivity) {
                    ((PreviewEventsActivity) mMainActivity.mBaseContentLayout).LoadData(rider.CompID, judege.Id, movements, eventid, classid, eventtype, DRTestID, DRCoeffs, classNo, txtDRError, ddlDrStatus, chkScratchedstr, txtDRExtraPenaltyStr, riderno, IsWESTERN);
                }
            }
        });

        btnBackScreen.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            }
        });

        btnSearch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // An empty or blank search opens the rider list instead of searching; the keyboard
                // search action below uses the same rule.
                if (txtBodyNoSearch.getText().toString().trim().length() == 0) {
                    doShowRidersDialog();
                } else {
                    performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
                }
            }
        });

        mMainView.findViewById(R.id.btnuploadnew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupmenu.setVisibility(View.GONE);

                ResultsDataSource resultsDS = new ResultsDataSource(mMainActivity);
                List<ResultModel> resultModels = resultsDS.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
                // The expected count is the number of characters in DRCoeffs, one per movement;
                // e.g. a DRCoeffs of length 12 requires exactly 12 stored scores with Score >= 0.
                int            expectedScoresCount  = DRCoeffs.length();
                int            submittedScoresCount = 0;
                DrMovements = "";
                ResultModel resultModel;
                for (int index = 0; index < resultModels.size(); index++) {
                    resultModel = resultModels.get(index);
                    // Only scores of zero or more are counted and encoded; a negative Score leaves
                    // no character in DrMovements and does not count toward the submitted total.
                    if (resultModel.Score >= 0) {
                        submittedScoresCount++;
                        // Half points are written as the whole number followed by "+", so 7.5
                        // becomes "7+"; a 10 becomes "*". Exact double comparison only matches
                        // values stored as whole or half numbers.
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
                            // Any other non-negative value, such as 10.5 or 3.25, is appended in
                            // its full String.valueOf form, e.g. "3.25", so one score can add
                            // several characters.
                            DrMovements = DrMovements + String.valueOf(resultModel.Score);
                        }
                    }
                }

                // The spinner position is read once and mapped to the status text; positions 0 to
                // 3 give "", "Elim", "W/drwn" and "Retired". Any other position leaves ddlDrStatus
                // at its previous value.
                int pos = spinner.getSelectedItemPosition();
                if (pos == 0) {
                    ddlDrStatus = "";
                } else if (pos == 1) {
                    ddlDrStatus = "Elim";
                } else if (pos == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (pos == 3) {
                    ddlDrStatus = "Retired";
                }

                // A count mismatch blocks upload only when no status is set, so an eliminated,
                // withdrawn or retired rider can be submitted with fewer scores than DRCoeffs
                // requires.
                if ((submittedScoresCount != expectedScoresCount) && (submittedScoresCount >= 0) && (ddlDrStatus.length() == 0)) {
                    String error = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + (submittedScoresCount) + ", REQUIRED = " + expectedScoresCount+" ";
                    mMainActivity.showErrorMessage("Error", error);
                    return;
                }

                // Upload also needs a stored judge signature for this competitor; only the Points
                // of the first signature row is checked, and an empty list or empty Points stops
                // the upload.
                List<SignatureModel> signatures = resultsDS.getSignatureByCompetitor(rider.CompID, judege.Id);
                int counteddata = signatures.size();
                String name = "";
                if(counteddata > 0){
                    name = signatures.get(0).Points;
                }
                if(name.length() == 0){
                    mMainActivity.showErrorMessage("Error", "Judge signature required!");
                    return;
                }
                // These fields are filled just before SubmitMovements runs, which reads them;
                // changing the order would send stale values.
                txtDRError = txtErrors.getText().toString().trim();
                if (pos == 0) {
                    ddlDrStatus = "";
                } else if (pos == 1) {
                    ddlDrStatus = "Elim";
                } else if (pos == 2) {
                    ddlDrStatus = "W/drwn";
                } else if (pos == 3) {
                    ddlDrStatus = "Retired";
                }
                chkScratchedstr = chkScratched.isChecked();
                ddlDrTest=DRCoeffs;
                txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
                ddlClassNo=classNo;
                new SubmitMovements().execute();
                // The screen switches back to the first page right after the task is started,
                // without waiting for the submission to finish.
                firstScreenPage.setVisibility(View.VISIBLE);
                secondScreenPage.setVisibility(View.GONE);
                keyboardnewone.setVisibility(View.VISIBLE);
            }
        });

        txtBodyNoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v,final int actionId,final KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                            String searchKey = "";
                            searchKey = v.getText().toString().trim();
                            if (searchKey.length() == 0) {
                                doShowRidersDialog();
                            } else {
                                performSearchEvent(v.getText().toString().trim(), 0);
                            }
                            break;
                    }
                    // Returning false lets the default editor action handling continue after the
                    // search.
                    return false;
                }
            });
    }
}

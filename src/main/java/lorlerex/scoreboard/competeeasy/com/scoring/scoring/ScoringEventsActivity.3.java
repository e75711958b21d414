package lorlerex.scoreboard.competeeasy.com.scoring.scoring;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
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

public class ScoringEventsActivity extends BaseContentLayout {

	//Layout - Widgets
	private View mMainview;
	private LinearLayout firstScreenPage;
	private RelativeLayout secondScreenPage;
	private LinearLayout btnBackScreenSecond;
	private LinearLayout btnBackScreen;
	private Button btnSearch;
	private Button btnNumberText;
	private EditText txtBodyNoSearch;

	private EditText txtErrors;
	private CheckBox chkScratched;
	private EditText txtDRExtraPenalty;
	private CheckBox chkElimStatusInfo;
	private CheckBox chkWithdrawnStatusInfo;
	private CheckBox chkRetiredStatusInfo;
	private Spinner spinner;

	private List<MovementModel> movements;
	private int classid;
	private int eventid;
	private String classNo;
	private String riderno;

	private String ddlClassNo;
	private Boolean chkScratchedstr;
	private String ddlDrTest;
	private String txtDRExtraPenaltyStr;
	private String txtDRError;
	private String DRTestID;
	private String DRCoeffs;
	private String eventtype;
	private RiderModel rider;
	private JudgeModel judege;
	private Boolean IsWESTERN;
	private String DrMovements;
	private LinearLayout keyboardnewone;
	private LinearLayout popupmenu2;

	private String ddlDrStatus;
	private Button btnHistoryFirst;

	private RelativeLayout popupmenu;
	private LinearLayout popupmenu3;

	private void setEventsOnControls() {

		txtBodyNoSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				//converting to all UPPERCASE letters
				String xcv = s.toString();
				// Only rewrites the text when it is not already uppercase. setText here fires
				// afterTextChanged again, and this check ends that second pass instead of looping.
				if(!xcv.equals(xcv.toUpperCase())) {
					xcv = xcv.toUpperCase();
					txtBodyNoSearch.setText(xcv);
					// setText moves the cursor to the start, so it is put back at the end of the
					// text.
					txtBodyNoSearch.setSelection(txtBodyNoSearch.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});

		btnNumberText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between number entry and text entry. When selected, it switches to the
				// on-screen number pad, disables the field so the system keyboard stays hidden,
				// and shows hint "123". Otherwise it enables the field, hides the pad, shows "ABC"
				// and asks for the system keyboard. The input type is TYPE_CLASS_TEXT in both
				// branches.
				if(btnNumberText.isSelected()){
					txtBodyNoSearch.setInputType(InputType.TYPE_CLASS_TEXT);
					txtBodyNoSearch.setHint("123");
					btnNumberText.setSelected(false);
					txtBodyNoSearch.setEnabled(false);
					txtBodyNoSearch.requestFocus();
					keyboardnewone.setVisibility(View.VISIBLE);
				}else{
					txtBodyNoSearch.setInputType(InputType.TYPE_CLASS_TEXT);
					btnNumberText.setSelected(true);
					txtBodyNoSearch.setHint("ABC");
					txtBodyNoSearch.setEnabled(true);
					keyboardnewone.setVisibility(View.GONE);
					txtBodyNoSearch.requestFocus();
					InputMethodManager imm = (InputMethodManager)mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(txtBodyNoSearch, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		mMainview.findViewById(R.id.btnSignatureClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showJudgeSignature();
			}
		});

		mMainview.findViewById(R.id.btnBloodseen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlertCommand(1);
			}
		});
		mMainview.findViewById(R.id.btnLamensee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlertCommand(2);
			}
		});
		mMainview.findViewById(R.id.btnAlertCJudge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAlertCommand(3);
			}
		});

		mMainview.findViewById(R.id.btnstatusnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(popupmenu2.getVisibility() == View.VISIBLE){
					popupmenu2.setVisibility(View.GONE);
				}else {
					popupmenu2.setVisibility(View.VISIBLE);
				}

			}
		});

		mMainview.findViewById(R.id.btnInputMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu3.getVisibility()== View.VISIBLE){
					popupmenu3.setVisibility(View.GONE);
				}else {
					popupmenu3.setVisibility(View.VISIBLE);
				}
			}
		});

		mMainview.findViewById(R.id.btnClearStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setselectStatusForRider(0);
			}
		});
		mMainview.findViewById(R.id.btnElimStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a status whose checkbox is already ticked clears it by calling with 0.
				// Otherwise the status code is set: 1 Elim, 2 Withdrawn, 3 Retired.
				if(chkElimStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(1);
			}
		});
		mMainview.findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chkWithdrawnStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(2);
			}
		});
		mMainview.findViewById(R.id.btnRetiredStatus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chkRetiredStatusInfo.isChecked())
					setselectStatusForRider(0);	//because(clear)
				else
					setselectStatusForRider(3);
			}
		});

		mMainview.findViewById(R.id.btnStylusInput).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(true);
			}
		});
		mMainview.findViewById(R.id.btnKeyboardInput).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(false);
			}
		});

		mMainview.findViewById(R.id.btnLockClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Locking is sent only after the user confirms. Other dialog buttons do nothing.
				InfoDialog infoDialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name),"Locking the class will stop any further tests from being entered. Do you want to do this?", mMainActivity.getString(R.string.confirm_yes), mMainActivity.getString(R.string.confirm_no));
				infoDialog.setInfoDialogListener(new InfoDialogListener() {
					@Override
					public void onClickOkButton(int type) {

//						***********submit lock the scoresheet***********
						new SubmitClassLock().execute();

					}
					@Override
					public void onClickBackButton(int type) {

					}
					@Override
					public void onClickNextButton(int type) {

					}
					@Override
					public void onClickCancelButton(int type) {

					}
					@Override
					public void onPreviewButtonCommand(int type) {

					}
					@Override
					public void saveErrorCourses(int type, int err) {

					}
				});
				infoDialog.show();

			}
		});

		mMainview.findViewById(R.id.btnbacknew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the scoring page checks whether this rider's result for this judge and
				// class is already stored as uploaded. If not, a reminder dialog appears first,
				// and the page only switches after OK.
				int uploadCount = new ResultsDataSource(mMainActivity).checkExistedUploadedWithPos(classid, rider.CompID, judege.Id);
				if (uploadCount > 0) {
					firstScreenPage.setVisibility(View.VISIBLE);
					keyboardnewone.setVisibility(View.VISIBLE);
					secondScreenPage.setVisibility(View.GONE);
				} else {
					InfoDialog infoDialog = new InfoDialog(mMainActivity, -1, mMainActivity.getString(R.string.informationlabel), mMainActivity.getString(R.string.pleasemakesureyouclickonupload), mMainActivity.getString(R.string.dialog_btn_ok),null);
					infoDialog.setInfoDialogListener(new InfoDialogListener() {
						@Override
						public void onClickOkButton(int type) {
							firstScreenPage.setVisibility(View.VISIBLE);
							keyboardnewone.setVisibility(View.VISIBLE);
							secondScreenPage.setVisibility(View.GONE);
						}
						@Override
						public void onClickBackButton(int type) {
						}
						@Override
						public void onClickNextButton(int type) {
						}
						@Override
						public void onClickCancelButton(int type) {
						}
						@Override
						public void onPreviewButtonCommand(int type) {
						}
						@Override
						public void saveErrorCourses(int type, int err) {
						}
					});
					infoDialog.show();
				}
			}
		});

		mMainview.findViewById(R.id.btnBackScreenSecond).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the main menu closes the status and input menus, so only one popup shows
				// at a time.
				if(popupmenu.getVisibility() == View.VISIBLE){
					popupmenu.setVisibility(View.GONE);
				}else {
					popupmenu.setVisibility(View.VISIBLE);
					popupmenu2.setVisibility(View.GONE);
					popupmenu3.setVisibility(View.GONE);
				}
			}
		});

		mMainview.findViewById(R.id.btnHistoryFirst).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
				// The cast only runs if the screen switch actually installed a
				// HistoryEventsActivity. classNo is passed twice, as both the class number and a
				// later argument.
				if(mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
					((HistoryEventsActivity)mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid,eventtype,classNo,DRTestID,DRCoeffs,classNo,judege,IsWESTERN);
				}
			}
		});

		mMainView.findViewById(R.id.btnscorednew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupmenu.setVisibility(View.GONE);
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
				if(mMainActivity.mBaseContentLayout instanceof HistoryEventsActivity) {
					((HistoryEventsActivity)mMainActivity.mBaseContentLayout).LoadData(judege.Id, eventid, classid,eventtype,classNo,DRTestID,DRCoeffs,classNo,judege,IsWESTERN);
				}
			}
		});

		mMainView.findViewById(R.id.btnpreviewnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				popupmenu.setVisibility(View.GONE);

//			Set DROutcomes list
			txtDRError = txtErrors.getText().toString().trim();
			// Status text is rebuilt from the spinner each time, so the preview reflects the
			// current selection.
			int position = spinner.getSelectedItemPosition();
				if (position == 0)
					ddlDrStatus = "";
				else if (position == 1)
					ddlDrStatus = "Elim";
				else if (position == 2)
					ddlDrStatus = "W/drwn";
				else if (position == 3)
					ddlDrStatus = "Retired";

			chkScratchedstr = chkScratched.isChecked();
			ddlDrTest = DRCoeffs;
			txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();

			mMainActivity.setSelectedContentLayoutStarting(AppScreen.PreviewEventsActivity);
			// The preview gets the live movement list plus raw error and penalty text. Nothing is
			// validated here, unlike upload.
			if(mMainActivity.mBaseContentLayout instanceof PreviewEventsActivity)
				((PreviewEventsActivity)mMainActivity.mBaseContentLayout).LoadData(rider.CompID,judege.Id,movements,eventid,classid,eventtype,DRTestID,DRCoeffs,classNo,txtDRError,ddlDrStatus,chkScratchedstr,txtDRExtraPenaltyStr,riderno,IsWESTERN);

			}
		});
		btnBackScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or blank body number opens the rider list. Any other text is searched
				// as typed, already uppercased by the watcher.
				if(txtBodyNoSearch.getText().toString().trim().length() == 0){
					doShowRidersDialog();
				}else
					performSearchEvent(txtBodyNoSearch.getText().toString().trim(), 0);
			}
		});

		mMainView.findViewById(R.id.btnuploadnew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				popupmenu.setVisibility(View.GONE);

				ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

//				Check Current Rider Score
				List<ResultModel> riderResultModels = resultsDataSource.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);

				// one coefficient per required movement score
				int nMovement = DRCoeffs.length();

				DrMovements = "";

				int judgeAnteried = 0;

				// Only scores of 0 or more are counted and encoded; negative scores are skipped,
				// so they count as not entered.
				for(int i = 0; i < riderResultModels.size(); i ++){
					ResultModel resultModel = riderResultModels.get(i);
					if(resultModel.Score >= 0d){

						judgeAnteried ++;
						// Each score becomes a short code appended to DrMovements. Half points get
						// a "+" (6.5 becomes "6+"), 10 becomes "*", and any other value is
						// appended as its full decimal text (4.25 becomes "4.25"). The comparisons
						// are exact double equality, so only these exact values get the short
						// codes.
						if(resultModel.Score == 0d)
							DrMovements = DrMovements + "0";
						else if(resultModel.Score == 1d)
							DrMovements = DrMovements + "1";
						else if(resultModel.Score == 1.5d)
							DrMovements = DrMovements + "1+";
						else if(resultModel.Score == 2d)
							DrMovements = DrMovements + "2";
						else if(resultModel.Score == 2.5d)
							DrMovements = DrMovements + "2+";
						else if(resultModel.Score == 3d)
							DrMovements = DrMovements + "3";
						else if(resultModel.Score == 3.5d)
							DrMovements = DrMovements + "3+";
						else if(resultModel.Score == 4d)
							DrMovements = DrMovements + "4";
						else if(resultModel.Score == 4.5d)
							DrMovements = DrMovements + "4+";
						else if(resultModel.Score == 5d)
							DrMovements = DrMovements + "5";
						else if(resultModel.Score == 5.5d)
							DrMovements = DrMovements + "5+";
						else if(resultModel.Score == 6d)
							DrMovements = DrMovements + "6";
						else if(resultModel.Score == 6.5d)
							DrMovements = DrMovements + "6+";
						else if(resultModel.Score == 7d)
							DrMovements = DrMovements + "7";
						else if(resultModel.Score == 7.5d)
							DrMovements = DrMovements + "7+";
						else if(resultModel.Score == 8d)
							DrMovements = DrMovements + "8";
						else if(resultModel.Score == 8.5d)
							DrMovements = DrMovements + "8+";
						else if(resultModel.Score == 9d)
							DrMovements = DrMovements + "9";
						else if(resultModel.Score == 9.5d)
							DrMovements = DrMovements + "9+";
						else if(resultModel.Score == 10d)
							DrMovements = DrMovements + "*";
						else
							DrMovements = DrMovements + String.valueOf(resultModel.Score);
					}

				}

				// Spinner positions 0 to 3 map to no status, "Elim", "W/drwn" and "Retired". Any
				// other position leaves ddlDrStatus at its previous value.
				int position = spinner.getSelectedItemPosition();
				if (position == 0)
					ddlDrStatus = "";
				else if (position == 1)
					ddlDrStatus = "Elim";
				else if (position == 2)
					ddlDrStatus = "W/drwn";
				else if (position == 3)
					ddlDrStatus = "Retired";

				// Blocks upload when the count of entered scores differs from the number of
				// coefficient characters, unless a status is chosen. Example: DRCoeffs "1112"
				// needs 4 scores; entering 3 with no status shows "INPUT = 3, REQUIRED = 4". With
				// Elim, W/drwn or Retired chosen, any count passes, including zero.
				if (judgeAnteried != nMovement && judgeAnteried >=  0 && ddlDrStatus.length() == 0) { // 0 is including in inputting nothing.
					String errorMessage = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + judgeAnteried + ", REQUIRED = " + nMovement + " ";
					mMainActivity.showErrorMessage("Error", errorMessage);
					return;
				}

				List<SignatureModel> signatureModels = resultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);

				// Only the first stored signature is used. An empty Points string counts the same
				// as having no signature.
				String strSignature = "";
				if(signatureModels.size() > 0){
					SignatureModel signatureModel = signatureModels.get(0);
					strSignature = signatureModel.Points;
				}

				// Upload stops here when there is no signature, so the score-count check above
				// always runs first.
				if(strSignature.length() == 0){
					mMainActivity.showErrorMessage("Error", "Judge signature required!");
					return;
				}

//				Set DROutcomes list
				txtDRError = txtErrors.getText().toString().trim();

					// Repeats the status mapping with the same position, so the result matches the
					// value used in the count check.
					if (position == 0)
						ddlDrStatus = "";
					else if (position == 1)
						ddlDrStatus = "Elim";
					else if (position == 2)
						ddlDrStatus = "W/drwn";
					else if (position == 3)
						ddlDrStatus = "Retired";

				chkScratchedstr = chkScratched.isChecked();
				ddlDrTest = DRCoeffs;
				txtDRExtraPenaltyStr = txtDRExtraPenalty.getText().toString().trim();
				ddlClassNo = classNo;

				// The screen switches back to the search page right after the submit task starts,
				// without waiting for it to finish.
				new SubmitMovements().execute();

				firstScreenPage.setVisibility(View.VISIBLE);
				secondScreenPage.setVisibility(View.GONE);
				keyboardnewone.setVisibility(View.VISIBLE);

			}
		});

		txtBodyNoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles only the keyboard search action. Returning false lets the editor's
				// default handling still run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(v.getText().toString().trim().length() == 0){
						doShowRidersDialog();
					}else
						performSearchEvent(v.getText().toString().trim(), 0);
				}
				return false;
			}
		});
	}
}

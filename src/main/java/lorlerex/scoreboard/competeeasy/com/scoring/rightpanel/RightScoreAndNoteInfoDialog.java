/*
 * A scoring panel for one test movement, built as a LinearLayout and embedded by its host. The
 * constructor works out a mode from mode1 and mode2 and sets the class ID, and only then calls
 * initView; initView inflates a layout and wires the score buttons, error buttons, the note area
 * and the popup menus. The score lives in currentPoint, and displayOnControls keeps its whole and
 * tenth split in currentPointScore and currentPointDecimal in step, so the main and young-horse
 * button panels always agree. Clicks go to an InfoDialogListener either as mCode or as numeric
 * command codes. The host reads the results back through getCurrentScore, getCurrentErrors,
 * getNote, getPoints and the size getters. The panel also writes temporary HTML pages and reads
 * and writes encrypted preferences.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.rightpanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.PenaltyInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class RightScoreAndNoteInfoDialog extends LinearLayout {
	private Context mContext = null;
	private InfoDialogListener mListener = null;

	private Button        mOK = null;
	private Button        mCancel = null;
	private Button        mClear = null;
	private Button        mClearScore = null;
	private boolean       mIsError = true;
	private LinearLayout  drawingPanel = null;
	private SketchSheetViewNote viewDrawing = null;
	private Button btnErase = null;
	private Button   btnPenalty = null;
	/**
	 * Saved note markup passed to the constructor. It seeds the drawing view, and in keyboard mode
	 * displayKeyboardText pulls the typed text back out of it.
	 */
	private String pointsNote = "";
	private Button btnBackMovement = null;
	private Button btnDraw;
	private Button btnKeyboard;
	private EditText txtKeyboardMode;
	private  RelativeLayout popupmenu;
	private RelativeLayout parentdrawinglayout;
	private RelativeLayout parenterrorpanel;

	private LinearLayout popupmenu2;
	private LinearLayout popupmenu3;
	private LinearLayout errorspanel;
	private LinearLayout btnlistviewdialog;
	private TextView txtInfoOtherPenalty;
	private TextView txtInfoErrors;
	private LinearLayout btnextrapenaltynew;
	private View view;
	private View notenormal_panel;
	private View noteyounghorse_panel;
	private Button btn0;
	private Button btn1;
	private Button btn15;
	private Button btn2;
	private Button btn25;
	private Button btn3;
	private Button btn35;
	private Button btn4;
	private Button btn45;
	private Button btn5;
	private Button btn55;
	private Button btn6;
	private Button btn65;
	private Button btn7;
	private Button btn75;
	private Button btn8;
	private Button btn85;
	private Button btn9;
	private Button btn95;
	private Button btn10;
	private Button btnNext;
	private TextView txtMovementLabel;
	private TextView txtShortMovementContent;
	private Button btnError1;
	private Button btnError2;
	private Button btnError3;
	private TextView txtJudge;
	private TextView txtRiderHorseName;
	private TextView txtMenuInput;
	/**
	 * Status string from the constructor. "Elim", "W/drwn" and "Retired" set the status label, and
	 * isEdit only locks a signed sheet when this string is empty.
	 */
	private String DrStatusMode = "";
	private TextView txtErrors;
	/**
	 * Movement label with the "No. " prefix removed and trimmed, so "No. 3" becomes "3". The
	 * constructor parses it to hide the back button on movement 1.
	 */
	private String numberorder = "";
	private TextView txtInfoStatus;
	private CheckBox chkElimStatusInfo;
	private CheckBox chkWithdrawnStatusInfo;
	private CheckBox chkRetiredStatusInfo;
	/**
	 * Chooses which layout initView inflates: 1 when mode1 is empty, 2 when mode1 has text and
	 * mode2 is empty, 3 when both have text.
	 */
	private int IsMode = 0;

	private Button btn0_Y;
	private Button btn1_Y;
	private Button btn15_Y;
	private Button btn2_Y;
	private Button btn25_Y;
	private Button btn3_Y;
	private Button btn35_Y;
	private Button btn4_Y;
	private Button btn45_Y;
	private Button btn5_Y;
	private Button btn55_Y;
	private Button btn6_Y;
	private Button btn65_Y;
	private Button btn7_Y;
	private Button btn75_Y;
	private Button btn8_Y;
	private Button btn85_Y;
	private Button btn9_Y;
	private Button btn95_Y;
	private Button btn10_Y;
	/**
	 * The score the host reads back. -1 means nothing is selected; otherwise it is a value in
	 * tenths such as 7.5 or 7.3.
	 */
	private double currentPoint = -1;
	private int currentError = 0;
	/**
	 * Whole part of the score for the young-horse panel. -1 means no whole value has been picked.
	 */
	private int currentPointScore = -1;
	/**
	 * Tenth digit of the score, 0 to 9, for the young-horse panel.
	 */
	private int currentPointDecimal = 0;
	/**
	 * Passed back unchanged to the listener's OK, cancel, next and back callbacks, so the host can
	 * tell which dialog raised them.
	 */
	private int mCode;
	/**
	 * Class, competitor, movement and position keys used for every database query here. Only
	 * ClassID1 is assigned before initView; the other three are read by click handlers at click
	 * time, after the constructor has filled them.
	 */
	private int ClassID1;
	private int CompID1;
	private int DRMovementID1;
	private int Pos1;


	/**
	 * Builds the panel in a fixed order: plain state first, then IsMode, then views, then score
	 * and labels, then the edit lock and status. A currentScore of -1 leaves every score button
	 * unselected.
	 */
	public RightScoreAndNoteInfoDialog(Context context, int code, String title, String message,
                                       String okButton, String cancelButton, String svgNote,
                                       double currentScore, String numberMovement, int currentError,
                                       String mode, String movement, int idComp, int idMovASC, int pos, int idClass,
                                       String mode1, String mode2, String Judge, String RiderHorse) {
		super(context);

		mContext = context;
		mCode = code;

		// Must be assigned before initView, because initView preselects the error buttons from it.
		this.currentError = currentError;

		DrStatusMode = mode;



		this.pointsNote = svgNote;
		// Set before initView because initView reads class metadata with this ID to decide which
		// panels and buttons to show.
		ClassID1 = idClass;

		// Worked cases: mode1 "" gives 1 whatever mode2 holds; mode1 "x" with mode2 "" gives 2;
		// both non-empty keeps 3.
		IsMode = 3;

		if (mode1.length() == 0)
		{
			IsMode = 1;
		}
		else
		{
			if (mode2.length() == 0)
			{
				IsMode = 2;
			}
		}

		// Every later call in the constructor dereferences views that initView looks up, so it has
		// to run first.
		initView();
		setOKButton(okButton);
		setCancelButton(cancelButton);
		// Runs after initView so displayOnControls can select buttons. For 7.5 it selects btn75,
		// and through the 75 → 7 and 5 split it also selects btn7_Y and btn55_Y.
		setScore(currentScore);

		CompID1 = idComp;
		DRMovementID1 = idMovASC;
		Pos1 = pos;

		// Only the literal "No. " prefix is stripped, so a label in another form stays unparseable
		// and the check below leaves the back button visible.
		numberorder = numberMovement.replace("No. ","").trim() ;

		txtMovementLabel.setText(numberMovement);
		txtShortMovementContent.setText(movement);

		// First page: mode1 in white above the movement text in red, written to
		// movementsdialog.html through Common.createTempFile. Both strings are inserted as they
		// are, so any markup in them is rendered.
		String pageHtml = "<!DOCTYPE html>"+"<html>";
		pageHtml = pageHtml + "<head>";
		pageHtml = pageHtml +   "<meta charset=\"utf-8\">\n";

		pageHtml = pageHtml +  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
		pageHtml = pageHtml +  "<style type=\"text/css\">\n" +
				"        .innertable{\n" +
				"            border: 2px solid black;\n" +
				"        }";
		pageHtml = pageHtml +  "    </style>";
		pageHtml = pageHtml +  "</head>";


		pageHtml = pageHtml + "<body style=\"margin: 0px; background-color: #dedede; font-size: 20px; color: black\">";

		pageHtml = pageHtml + "<div style=\"color: white\">"+mode1+"</div>\n";

		// Adds a spacer only when mode1 has text, so an empty first block takes no vertical room.
		if (mode1.length() > 0)
		{
			pageHtml = pageHtml + "<div style=\"height: 10px; clear: both;\"></div>\n";
		}

		pageHtml = pageHtml + "<div style=\"font-size: 23px; ; clear: both; color: #fe1200;\">"+movement+"</div>\n";

		pageHtml = pageHtml + "</body>";


		pageHtml = pageHtml + "</html>";

		Common.createTempFile(mContext, "movementsdialog.html", pageHtml);

		// A second page, holding mode2 as the entire body, exists only in mode 3, when both mode
		// strings have text.
		if (IsMode == 3)
		{
			String pageHtml2 = "<!DOCTYPE html>"+"<html>";
			pageHtml2 = pageHtml2 + "<head>";
			pageHtml2 = pageHtml2 +   "<meta charset=\"utf-8\">\n";

			pageHtml2 = pageHtml2 +  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
			pageHtml2 = pageHtml2 +  "<style type=\"text/css\">\n" +
					"        .innertable{\n" +
					"            border: 2px solid black;\n" +
					"            height: 100%;\n" +
					"        }";
				pageHtml2 = pageHtml2 +  "html {\n" +
					"   margin: 0px;\n" +
					"   height: 100%;\n" +
					"   width: 100%;\n" +
					"}\n" +
					"\n" +
					"body {\n" +
					"   margin: 0px;\n" +
					"   min-height: 100%;\n" +
					"   width: 100%;\n" +
					"}";
			pageHtml2 = pageHtml2 +  "    </style>";
			pageHtml2 = pageHtml2 +  "</head>";


			pageHtml2 = pageHtml2 + "<body style=\"margin: 0px; background-color: #dedede; font-size: 20px; color: white; height: 100%\">";

			pageHtml2 = pageHtml2 + mode2;

			pageHtml2 = pageHtml2 + "</body>";


			pageHtml2 = pageHtml2 + "</html>";

			Common.createTempFile(mContext, "movementsdialog2.html", pageHtml2);
		}






		// If numberorder is not an integer, Integer.valueOf throws. The empty catch then leaves
		// the back button visible.
		try{
			if (Integer.valueOf(numberorder) == 1)
			{
				btnBackMovement.setVisibility(INVISIBLE);
			}
		}
		catch(Exception e)
		{

		}

		// A locked sheet keeps cancel and the menu but hides back, OK and next, so no score can be
		// confirmed or navigated from it.
		if (!isEdit())
		{
			btnBackMovement.setVisibility(INVISIBLE);
			mOK.setVisibility(INVISIBLE);
			btnNext.setVisibility(INVISIBLE);
		}

		txtJudge.setText(Judge);
		if (Judge.length() == 0)
		{
			txtJudge.setVisibility(GONE);
		}
		else
			txtJudge.setVisibility(GONE);
		txtRiderHorseName.setText(RiderHorse);
		if (RiderHorse.length() == 0)
		{
			txtRiderHorseName.setVisibility(GONE);
		}
		else
			txtRiderHorseName.setVisibility(GONE);

		// Reads the stored input preference, which defaults to stylus, and mirrors it into the
		// shared static Common.isInputStylus. initView has already picked the visible note area
		// from the earlier static value, so here only the label and the flag change. Any failure
		// opening the encrypted preferences is swallowed, and the label keeps its layout text.
		try {
			String ENCRYPTED_FILE_NAME = AppConstants.App_Key;

			String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
			SharedPreferences signInPrefs = EncryptedSharedPreferences.create(ENCRYPTED_FILE_NAME,
					masterKeyAlias, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			boolean stylusInput = signInPrefs.getBoolean("input_stylus_keyboard", true);
			if (stylusInput) {
				txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.drawlabel) + ")");
				Common.isInputStylus = true;
			} else {
				txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.keyboardlabel) + ")");
				Common.isInputStylus = false;
			}
		}
		catch(Exception ee)
		{

		}

		// Looked up here rather than in initView, so the status label is available only once the
		// constructor reaches this point.
		txtInfoStatus = (TextView) view.findViewById(R.id.txtInfoStatus);

		// The status passed in sets the label first. The stored rider status below overrides it
		// when a rider row is found.
		if (DrStatusMode.equals("Elim"))
		{
			txtInfoStatus.setText("Status (Elim)");
		}
		else if (DrStatusMode.equals("W/drwn"))
		{
			txtInfoStatus.setText("Status (W/drwn)");
		}
		else if (DrStatusMode.equals("Retired"))
		{
			txtInfoStatus.setText("Status (Retired)");
		}
		else
		{
			txtInfoStatus.setText("Status");
		}



		// Looks up the stored rider for this class and competitor. When a row exists, its DRStatus
		// decides the label, so the database wins over the constructor's mode.
		ResultsDataSource db = new ResultsDataSource(mContext);
		RidersModel oneRiderModel = db.getOfflineRiderByCompertitorIDByOne(idClass, idComp);
		if (oneRiderModel.data.size() > 0)
		{
			RiderModel riderModel = oneRiderModel.data.get(0);
			if (riderModel.DRStatus.equals("Elim"))
			{
				txtInfoStatus.setText("Status (Elim)");
			}
			else if (riderModel.DRStatus.equals("W/drwn"))
			{
				txtInfoStatus.setText("Status (W/drwn)");
			}
			else if (riderModel.DRStatus.equals("Retired"))
			{
				txtInfoStatus.setText("Status (Retired)");
			}
			else
			{
				txtInfoStatus.setText("Status");
			}
		}
		// Must follow the label update, because the checkbox state is derived from the label text.
		setSetStatusforAllButtons();
	}

	/**
	 * Every forwarding click handler checks for null, so until a listener is set those taps do
	 * nothing.
	 */
	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Inflates the layout into this view, looks up the controls, applies class metadata from
	 * ResultsDataSource, and attaches all click and touch handlers. It relies on IsMode, ClassID1,
	 * currentError, pointsNote and Common.isInputStylus being ready beforehand.
	 */
	private void initView() {
		// Right-hand and left-hand layouts each come in three variants (third, last, first) for
		// modes 3, 2 and 1. The final else falls back to the third variant, though the constructor
		// only produces 1 to 3.
		if (Common.isRightHandUsing)
		{
			if (IsMode == 3)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_third_noweb, this, true);
			}
			else if (IsMode == 2)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_last_noweb, this, true);
			}
			else if (IsMode == 1)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_first_noweb, this, true);
			}
			else
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_third_noweb, this, true);
			}
		}
		else
		{
			if (IsMode == 3)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_left_third_noweb, this, true);
			}
			else if (IsMode == 2)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_left_last_noweb, this, true);
			}
			else if (IsMode == 1)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_left_first_noweb, this, true);
			}
			else
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.info_dialog_note_score_left_third_noweb, this, true);
			}
		}

		// The views are inflated into this LinearLayout, so this.findViewById and
		// view.findViewById search the same tree.
		popupmenu = 	view.findViewById(R.id.popupmenu);
		popupmenu2 = 	view.findViewById(R.id.popupmenu2);
		popupmenu3 = 	view.findViewById(R.id.popupmenu3);
		errorspanel = 	view.findViewById(R.id.errorspanel);
		txtErrors = 	view.findViewById(R.id.txtErrors);
		txtMovementLabel= findViewById(R.id.txtMovementLabel);
		txtShortMovementContent= findViewById(R.id.txtShortMovementContent);

		chkElimStatusInfo = 	view.findViewById(R.id.chkElimStatusInfo);
		chkWithdrawnStatusInfo = 	view.findViewById(R.id.chkWithdrawnStatusInfo);
		chkRetiredStatusInfo = 	view.findViewById(R.id.chkRetiredStatusInfo);

		parentdrawinglayout = 	view.findViewById(R.id.parentdrawinglayout);
		parenterrorpanel = 	view.findViewById(R.id.parenterrorpanel);

		// The status checkboxes only mirror the current status. Changes go through the status
		// buttons and the listener.
		chkElimStatusInfo.setClickable(false);
		chkWithdrawnStatusInfo.setClickable(false);
		chkRetiredStatusInfo.setClickable(false);

		txtMenuInput = 	view.findViewById(R.id.txtMenuInput);

		// The main menu starts hidden; doShowMenu toggles it.
		popupmenu.setVisibility(GONE);

		txtInfoOtherPenalty = 	view.findViewById(R.id.txtInfoOtherPenalty);
		txtInfoErrors = 	view.findViewById(R.id.txtInfoErrors);

		notenormal_panel = view.findViewById(R.id.notenormal_panel);
		noteyounghorse_panel = view.findViewById(R.id.noteyounghorse_panel);

		btnextrapenaltynew = (LinearLayout) view.findViewById(R.id.btnextrapenaltynew);
		RelativeLayout popupmenu4 = (RelativeLayout) view.findViewById(R.id.popupmenu4);

		// While the menu is showing, a touch on its own area hides it and consumes the event. Once
		// hidden, the listener returns false so touches pass on.
		popupmenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupmenu.getVisibility() == VISIBLE) {
					popupmenu.setVisibility(GONE);
					return true;
				}
				return false;
			}
		});

		// These panels consume every touch that reaches them, so it stops there and does not fall
		// through to the views behind.
		popupmenu4.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		popupmenu2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		popupmenu3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Closes the menu and runs btnBackMovement's listener, which is attached further down.
		// callOnClick fires the listener even when that button is hidden.
		view.findViewById(R.id.btnbacknew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmenu.setVisibility(GONE);
				btnBackMovement.callOnClick();

			}
		});

		// The menu entries forward numeric commands: preview 0, upload 1, scored 2, btnBloodseen
		// 4, btnLamensee 5, btnAlertCJudge 6, clear status 7, elim 8, withdrawn 9, retired 10,
		// chkScratched 11. The host decides what each one does.
		view.findViewById(R.id.btnpreviewnew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onPreviewButtonCommand(0);
				}

			}
		});

		view.findViewById(R.id.chkScratched).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onPreviewButtonCommand(11);
				}

			}
		});

		view.findViewById(R.id.btnuploadnew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onPreviewButtonCommand(1);
				}

			}
		});

		view.findViewById(R.id.btnscorednew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onPreviewButtonCommand(2);
				}

			}
		});

		// The status and input entries toggle their submenus. doShowMenu hides both submenus
		// whenever it opens the main menu.
		view.findViewById(R.id.btnstatusnew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu2.getVisibility() == VISIBLE)
				{
					popupmenu2.setVisibility(GONE);
				}
				else
				{
					popupmenu2.setVisibility(VISIBLE);
				}
			}
		});

		view.findViewById(R.id.btnInputMenu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu3.getVisibility() == VISIBLE)
				{
					popupmenu3.setVisibility(GONE);
				}
				else
				{
					popupmenu3.setVisibility(VISIBLE);
				}
			}
		});

		view.findViewById(R.id.btnBloodseen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmenu.setVisibility(GONE);
				if (null != mListener) {
					mListener.onPreviewButtonCommand(4);
				}
			}
		});

		view.findViewById(R.id.btnLamensee).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmenu.setVisibility(GONE);
				if (null != mListener) {
					mListener.onPreviewButtonCommand(5);
				}
			}
		});

		view.findViewById(R.id.btnAlertCJudge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmenu.setVisibility(GONE);
				if (null != mListener) {
					mListener.onPreviewButtonCommand(6);
				}
			}
		});

		view.findViewById(R.id.btnstatusnew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu2.getVisibility() == VISIBLE)
				{
					popupmenu2.setVisibility(GONE);
				}
				else
				{
					popupmenu2.setVisibility(VISIBLE);
				}
			}
		});

		view.findViewById(R.id.btnInputMenu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupmenu3.getVisibility() == VISIBLE)
				{
					popupmenu3.setVisibility(GONE);
				}
				else
				{
					popupmenu3.setVisibility(VISIBLE);
				}
			}
		});

		view.findViewById(R.id.btnClearStatus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onPreviewButtonCommand(7);
				}

			}
		});

		// Each status button toggles. If its checkbox is already checked it sends 7, the same code
		// as clear status; otherwise it sends its own code. The checkboxes follow the label, so
		// repeated taps only alternate once the host updates that status.
		view.findViewById(R.id.btnElimStatus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					if (chkElimStatusInfo.isChecked())
						mListener.onPreviewButtonCommand(7);
					else
						mListener.onPreviewButtonCommand(8);
				}

			}
		});

		view.findViewById(R.id.btnWithdrawnStatus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					if (chkWithdrawnStatusInfo.isChecked())
						mListener.onPreviewButtonCommand(7);
					else
						mListener.onPreviewButtonCommand(9);
				}
			}
		});

		view.findViewById(R.id.btnRetiredStatus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					if (chkRetiredStatusInfo.isChecked())
						mListener.onPreviewButtonCommand(7);
					else
						mListener.onPreviewButtonCommand(10);
				}
			}
		});

		// These two entries store the input preference and switch the note area at once, through
		// setKeyboardsetting.
		view.findViewById(R.id.btnStylusInput).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(true);
			}
		});

		view.findViewById(R.id.btnKeyboardInput).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setKeyboardsetting(false);
			}
		});

		// Cancel and OK only report mCode. The host then reads the score, errors and note through
		// the getters.
		view.findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onClickCancelButton(mCode);
				}
			}
		});
		view.findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onClickOkButton(mCode);
				}
			}
		});

		view.findViewById(R.id.bodyPanelDialog);
		btnErase = view.findViewById(R.id.btnErase);
		btnlistviewdialog = view.findViewById(R.id.btnlistviewdialog1);
		btnDraw = view.findViewById(R.id.btnDraw);
		btnKeyboard = view.findViewById(R.id.btnKeyboard);
		txtKeyboardMode = view.findViewById(R.id.txtKeyboardMode);
		txtJudge = view.findViewById(R.id.txtJudge);
		txtRiderHorseName = view.findViewById(R.id.txtRiderHorseName);
		btnPenalty = view.findViewById(R.id.btnPenalty);
		mOK = view.findViewById(R.id.info_dlg_ok_btn);
		// Shown here, but the constructor hides OK again when isEdit returns false.
		mOK.setVisibility(VISIBLE);
		mCancel = view.findViewById(R.id.info_dlg_cancel_btn);
		mClear = view.findViewById(R.id.info_dlg_clear_btn);
		mClearScore = view.findViewById(R.id.info_dlg_clear_score_btn);

		btnNext = view.findViewById(R.id.btnNext);
		btnError1 = view.findViewById(R.id.btnError1);
		btnError2 = view.findViewById(R.id.btnError2);
		btnError3 = view.findViewById(R.id.btnError3);
		// Selection is cumulative: 2 selects buttons 1 and 2, and 3 selects all three. Any value
		// outside 1 to 3 leaves the buttons as the layout defines them.
		if (currentError == 1) {
			btnError1.setSelected(true);
			btnError2.setSelected(false);
			btnError3.setSelected(false);
		}
		if (currentError == 2) {
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(false);
		}
		if (currentError == 3) {
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(true);
		}

		// The class metadata adjusts the panel. A course-errors count of 2 hides the third error
		// button, and the jumping-equitation flag hides the errors panel and relabels it.
		ResultsDataSource db = new ResultsDataSource(mContext);
		if (db.getClassMetaCourseErrors(ClassID1) == 2)
		{
			btnError3.setVisibility(GONE);
		}

		// For jumping equitation the penalty button is hidden and the error label reads
		// "Disobedience: ".
		if (db.getClassMetaJumpingEquitation(ClassID1)) {
			errorspanel.setVisibility(INVISIBLE);
			txtErrors.setText("Disobedience: ");
			btnPenalty.setVisibility(INVISIBLE);
		}
		if (db.getClassMetaLorleRex(ClassID1)) {
			btnPenalty.setText("Caller");
			btnPenalty.setVisibility(INVISIBLE);
		}

		btnPenalty.setVisibility(INVISIBLE);

		// btnPenalty is left invisible, so this menu entry is how its handler gets run.
		// callOnClick works on a hidden view.
		btnextrapenaltynew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupmenu.setVisibility(GONE);
				btnPenalty.callOnClick();
			}
		});

		// Clears only the active note area: strokes when drawing is selected, typed text
		// otherwise. The other area keeps its content.
		mClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnDraw.isSelected()) {
					viewDrawing.clearAllNotes();
				} else {
					txtKeyboardMode.setText("");
				}
			}
		});

		btnlistviewdialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doShowMenu();
			}
		});

		drawingPanel = (LinearLayout) view.findViewById(R.id.drawingPanel);
		btnBackMovement = view.findViewById(R.id.btnBackMovement);

		btn0 = view.findViewById(R.id.btn0);
		btn1 = view.findViewById(R.id.btn1);
		btn15 = view.findViewById(R.id.btn15);
		btn2 = view.findViewById(R.id.btn2);
		btn25 = view.findViewById(R.id.btn25);
		btn3 = view.findViewById(R.id.btn3);
		btn35 = view.findViewById(R.id.btn35);
		btn4 = view.findViewById(R.id.btn4);
		btn45 = view.findViewById(R.id.btn45);
		btn5 = view.findViewById(R.id.btn5);
		btn55 = view.findViewById(R.id.btn55);
		btn6 = view.findViewById(R.id.btn6);
		btn65 = view.findViewById(R.id.btn65);
		btn7 = view.findViewById(R.id.btn7);
		btn75 = view.findViewById(R.id.btn75);
		btn8 = view.findViewById(R.id.btn8);
		btn85 = view.findViewById(R.id.btn85);
		btn9 = view.findViewById(R.id.btn9);
		btn95 = view.findViewById(R.id.btn95);
		btn10 = view.findViewById(R.id.btn10);


		// For event type "72" the drawing and error panels are hidden. Each remaining label is
		// shifted by BaseScoreCard and has ".0" stripped: with base 60, "4" becomes 64.0 and then
		// "64", while "4.5" becomes "64.5". Only the labels change; the click handlers below still
		// store 0 to 10.
		JudgesModel judgesModel = db.getClassMeta(ClassID1);
		int baseScoreCard = judgesModel.BaseScoreCard;
		if (judgesModel.EventType.equals("72"))
		{
			parentdrawinglayout.setVisibility(GONE);
			parenterrorpanel.setVisibility(GONE);
			btn0.setText(String.valueOf(Float.valueOf(btn0.getText().toString()) + baseScoreCard).replace(".0", ""));

			btn1.setText(String.valueOf(Float.valueOf(btn1.getText().toString()) + baseScoreCard).replace(".0",""));
			btn15.setVisibility(View.INVISIBLE);
			btn2.setText(String.valueOf(Float.valueOf(btn2.getText().toString()) + baseScoreCard).replace(".0",""));
			btn25.setVisibility(View.INVISIBLE);
			btn3.setText(String.valueOf(Float.valueOf(btn3.getText().toString()) + baseScoreCard).replace(".0",""));
			btn35.setVisibility(View.INVISIBLE);
			btn4.setText(String.valueOf(Float.valueOf(btn4.getText().toString()) + baseScoreCard).replace(".0",""));
			btn45.setText(String.valueOf(Float.valueOf(btn45.getText().toString()) + baseScoreCard).replace(".0",""));
			btn5.setText(String.valueOf(Float.valueOf(btn5.getText().toString()) + baseScoreCard).replace(".0",""));
			btn55.setText(String.valueOf(Float.valueOf(btn55.getText().toString()) + baseScoreCard).replace(".0",""));
			btn6.setText(String.valueOf(Float.valueOf(btn6.getText().toString()) + baseScoreCard).replace(".0",""));
			btn65.setText(String.valueOf(Float.valueOf(btn65.getText().toString()) + baseScoreCard).replace(".0",""));
			btn7.setText(String.valueOf(Float.valueOf(btn7.getText().toString()) + baseScoreCard).replace(".0",""));
			btn75.setText(String.valueOf(Float.valueOf(btn75.getText().toString()) + baseScoreCard).replace(".0",""));
			btn8.setText(String.valueOf(Float.valueOf(btn8.getText().toString()) + baseScoreCard).replace(".0",""));
			btn85.setText(String.valueOf(Float.valueOf(btn85.getText().toString()) + baseScoreCard).replace(".0",""));
			btn9.setText(String.valueOf(Float.valueOf(btn9.getText().toString()) + baseScoreCard).replace(".0",""));
			btn95.setText(String.valueOf(Float.valueOf(btn95.getText().toString()) + baseScoreCard).replace(".0",""));
			btn10.setText(String.valueOf(Float.valueOf(btn10.getText().toString()) + baseScoreCard).replace(".0",""));
		}

		// Every main-panel button toggles. Tapping the selected one sets -1, which clears both
		// panels; tapping another sets its value. setScore already reselects through
		// displayOnControls, and the explicit setSelected calls leave that same state.
		btn0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn0.isSelected()) {
					setScore(-1);
					btn0.setSelected(false);
				}
				else
				{
					setScore(0);
					btn0.setSelected(true);
				}
			}
		});

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn1.isSelected())
				{
					setScore(-1);
					btn1.setSelected(false);
				}
				else
				{
					setScore(1.0);
					btn1.setSelected(true);
				}
			}
		});

		btn15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn15.isSelected()) {
					setScore(-1);
					btn15.setSelected(false);
				}
				else
				{
					setScore(1.5);
					btn15.setSelected(true);
				}
			}
		});

		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn2.isSelected()) {
					setScore(-1);
					btn2.setSelected(false);
				}
				else
				{
					setScore(2.0);
					btn2.setSelected(true);
				}
			}
		});

		btn25.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn25.isSelected())
				{
					setScore(-1);
					btn25.setSelected(false);
				}
				else
				{
					setScore(2.5);
					btn25.setSelected(true);
				}
			}
		});

		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn3.isSelected()) {
					setScore(-1);
					btn3.setSelected(false);
				}
				else
				{
					setScore(3.0);
					btn3.setSelected(true);
				}
			}
		});

		btn35.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn35.isSelected()) {
					setScore(-1);
					btn35.setSelected(false);
				}
				else
				{
					setScore(3.5);
					btn35.setSelected(true);
				}
			}
		});

		btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn4.isSelected()) {
					setScore(-1);
					btn4.setSelected(false);
				}
				else
				{
					setScore(4.0);
					btn4.setSelected(true);
				}
			}
		});

		btn45.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn45.isSelected()) {
					setScore(-1);
					btn45.setSelected(false);
				}
				else
				{
					setScore(4.5);
					btn45.setSelected(true);
				}
			}
		});

		btn5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn5.isSelected()) {
					setScore(-1);
					btn5.setSelected(false);
				}
				else
				{
					setScore(5.0);
					btn5.setSelected(true);
				}
			}
		});

		btn55.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn55.isSelected()) {
					setScore(-1);
					btn55.setSelected(false);
				}
				else
				{
					setScore(5.5);
					btn55.setSelected(true);
				}
			}
		});

		btn6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn6.isSelected()) {
					setScore(-1);
					btn6.setSelected(false);
				}
				else
				{
					setScore(6.0);
					btn6.setSelected(true);
				}
			}
		});

		btn65.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn65.isSelected()) {
					setScore(-1);
					btn65.setSelected(false);
				}
				else
				{
					setScore(6.5);
					btn65.setSelected(true);
				}
			}
		});

		btn7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn7.isSelected()) {
					setScore(-1);
					btn7.setSelected(false);
				}
				else
				{
					setScore(7.0);
					btn7.setSelected(true);
				}
			}
		});

		btn75.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn75.isSelected()) {
					setScore(-1);
					btn75.setSelected(false);
				}
				else
				{
					setScore(7.5);
					btn75.setSelected(true);
				}
			}
		});

		btn8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn8.isSelected()) {
					setScore(-1);
					btn8.setSelected(false);
				}
				else
				{
					setScore(8.0);
					btn8.setSelected(true);
				}
			}
		});

		btn85.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn85.isSelected()) {
					setScore(-1);
					btn85.setSelected(false);
				}
				else
				{
					setScore(8.5);
					btn85.setSelected(true);
				}
			}
		});

		btn9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn9.isSelected()) {
					setScore(-1);
					btn9.setSelected(false);
				}
				else
				{
					setScore(9.0);
					btn9.setSelected(true);
				}
			}
		});

		btn95.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn95.isSelected()) {
					setScore(-1);
					btn95.setSelected(false);
				}
				else
				{
					setScore(9.5);
					btn95.setSelected(true);
				}
			}
		});

		btn10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn10.isSelected()) {
					setScore(-1);
					btn10.setSelected(false);
				}
				else
				{
					setScore(10.0);
					btn10.setSelected(true);
				}
			}
		});



        // Hidden, but still wired to resetScore, which clears the score and the errors together.
        mClearScore.setVisibility(INVISIBLE);

			mClearScore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetScore();
				}
			});

		// The drawing view is built from the saved note and fills drawingPanel. It is created
		// whatever the input mode, because getNote and the size getters may switch to it later.
		this.viewDrawing = new SketchSheetViewNote(mContext, this.pointsNote);

		drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// In keyboard mode the drawing view is hidden, the typed text is recovered from the saved
		// note, and the soft keyboard is requested for the text field.
		if (!Common.isInputStylus) {
			btnDraw.setSelected(false);
			btnKeyboard.setSelected(true);
			viewDrawing.setVisibility(GONE);
			txtKeyboardMode.setVisibility(VISIBLE);

			// Only recovers text when pointsNote holds the exact svg text element that
			// getSVGTextPoint writes; other markup leaves the field empty.
			this.displayKeyboardText(this.pointsNote);

			txtKeyboardMode.requestFocus();
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);

		} else {
			btnDraw.setSelected(true);
			btnKeyboard.setSelected(false);
			viewDrawing.setVisibility(VISIBLE);
			txtKeyboardMode.setVisibility(GONE);
		}

		// Both toggle buttons are invisible, so the mode normally changes only through
		// setKeyboardsetting. Their selected state is still what getNote, getPoints and the size
		// getters branch on.
		btnDraw.setVisibility(View.INVISIBLE);
		btnKeyboard.setVisibility(View.INVISIBLE);

		// These handlers switch the visible area without storing the preference or changing the
		// soft keyboard.
		btnDraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDraw.setSelected(true);
				btnKeyboard.setSelected(false);
				viewDrawing.setVisibility(VISIBLE);
				txtKeyboardMode.setVisibility(GONE);
			}
		});

		btnKeyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDraw.setSelected(false);
				btnKeyboard.setSelected(true);
				viewDrawing.setVisibility(GONE);
				txtKeyboardMode.setVisibility(VISIBLE);
			}
		});

		// Next and back only report mCode. Moving between movements is left to the host.
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onClickNextButton(mCode);
				}
			}
		});

		btnBackMovement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onClickBackButton(mCode);
				}
			}
		});

		// The error buttons form a ladder. Button 1 responds only while 2 and 3 are off, button 2
		// only while 1 is on and 3 is off, button 3 only while 1 and 2 are on. At 2 errors,
		// tapping button 2 gives 1 error, and tapping button 1 is ignored.
		btnError1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnError3.isSelected())
					return;
				if (btnError2.isSelected())
					return;
				if(btnError1.isSelected()) {
					setError(0);
					btnError1.setSelected(false);
				}
				else
				{
					setError(1);
					btnError1.setSelected(true);
				}
			}
		});

		// Deselecting button 2 falls back to one error, not zero, keeping the count contiguous.
		btnError2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btnError1.isSelected())
					return;
				if (btnError3.isSelected())
					return;
				if(btnError2.isSelected()) {
					setError(1);
					btnError2.setSelected(false);
				}
				else
				{
					setError(2);
					btnError2.setSelected(true);
				}
			}
		});

		// Deselecting button 3 falls back to two errors.
		btnError3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!btnError1.isSelected())
					return;
				if (!btnError2.isSelected())
					return;
				if(btnError3.isSelected()) {
					setError(2);
					btnError3.setSelected(false);
				}
				else
				{
					setError(3);
					btnError3.setSelected(true);
				}
			}
		});

		// Opens a PenaltyInfoDialog seeded with any stored penalty points for this movement. On
		// OK, a non-empty note stores the penalty and updates the movement's note, score, points
		// and size; an empty note deletes the penalty. The other callbacks of that dialog do
		// nothing.
		btnPenalty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ResultsDataSource db = new ResultsDataSource(mContext);
				// Only the first returned row seeds the dialog. With no rows it opens with empty
				// points.
				List<ResultModel> listPenalyResult = db.getSinglePenalty(CompID1, DRMovementID1, Pos1);
				Boolean isJumpingEquitation = db.getClassMetaJumpingEquitation(ClassID1);
				Boolean isLorleRex = db.getClassMetaLorleRex(ClassID1);

				String points = "";
				if (listPenalyResult.size() > 0)
					points = listPenalyResult.get(0).Points;

				final PenaltyInfoDialog mInfoDialog = new PenaltyInfoDialog(mContext, 1, "", "",
						mContext.getString(R.string.dialog_btn_ok), mContext.getString(R.string.dialog_btn_cancel), points, isJumpingEquitation, isLorleRex);
				mInfoDialog.setInfoDialogListener(new InfoDialogListener() {
					@Override
					public void onPreviewButtonCommand(int code) {

					}

					@Override
					public void saveErrorCourses(int courses, int code) {

					}

					@Override
					public void onClickBackButton(int code) {
					}

					@Override
					public void onClickNextButton(int code) {
					}

					@Override
					public void onClickCancelButton(int code) {

					}

					@Override
					public void onClickOkButton(int code) {
						String note = mInfoDialog.getNote();
						String points = mInfoDialog.getPoints();

						ResultsDataSource db = new ResultsDataSource(mContext);

						// Penalty value: 2 by default, 4 for jumping equitation, and 5 when the
						// second class flag is set. That flag is checked last, so it wins when
						// both are true.
						double other_penalty = 2;
						if (db.getClassMetaJumpingEquitation(ClassID1))
							other_penalty = 4;

						if (db.getClassMetaLorleRex(ClassID1))
							other_penalty = 5;

						// The writes run as five separate calls. Each is keyed by the same
						// competitor, movement and position, so they all update one movement's
						// penalty.
						if (note.length() > 0) {
							db.insertPenalty(ClassID1, CompID1, DRMovementID1, Pos1, other_penalty, note);
							db.updateDataNotePenalty(CompID1, DRMovementID1, Pos1, note);
							db.updateDataScorePenalty(CompID1, DRMovementID1, Pos1, other_penalty);
							db.updateDataPointsPenalty(CompID1, DRMovementID1, Pos1, points);
							db.updateDataWidthHeightPenalty(CompID1, DRMovementID1, Pos1, mInfoDialog.getGlobalWidth(), mInfoDialog.getGlobalHeight());
						} else {
							db.deleteOnPenalty(CompID1, DRMovementID1, Pos1);
						}
					}
				});
				mInfoDialog.show();
			}
		});

		// Toggles between erasing and drawing by setting modeDrawing on the drawing view directly.
		// The selected state of btnErase records which mode is active.
		btnErase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btnErase.isSelected()) {
					btnErase.setSelected(true);
					viewDrawing.modeDrawing = DrawMode.ERASE;
				} else {
					btnErase.setSelected(false);
					viewDrawing.modeDrawing = DrawMode.DRAW;
				}
			}
		});

		// A young-horse flag of 1 shows the whole-and-tenth panel instead of the half-point panel.
		// Both panels share the score state, so either one can show a score set by the other.
		if (db.getClassIsYoungHorse(ClassID1) == 1)
		{
			notenormal_panel.setVisibility(GONE);
			noteyounghorse_panel.setVisibility(VISIBLE);
		}
		else
		{
			notenormal_panel.setVisibility(VISIBLE);
			noteyounghorse_panel.setVisibility(GONE);
		}

		// Must run before any resetControls or displayOnControls call, because those methods
		// dereference the young-horse buttons. The constructor's setScore comes only after
		// initView returns.
		setupyounhorseControls();
	}

	/**
	 * Clears all three checkboxes and then checks at most one, going by the status label text.
	 */
	private void setSetStatusforAllButtons()
	{
		chkElimStatusInfo.setChecked(false);
		chkWithdrawnStatusInfo.setChecked(false);
		chkRetiredStatusInfo.setChecked(false);

		// Matching uses contains, so "Status (Elim)" checks the elim box and plain "Status" checks
		// none.
		String status = txtInfoStatus.getText().toString();

		if (status.contains("Elim"))
		{
			chkElimStatusInfo.setChecked(true);
		}
		else if (status.contains("W/drwn"))
		{
			chkWithdrawnStatusInfo.setChecked(true);
		}
		else if (status.contains("Retired"))
		{
			chkRetiredStatusInfo.setChecked(true);
		}

	}

	/**
	 * Binds the young-horse buttons. Buttons for whole values set the whole part through
	 * setScoreScore. The buttons whose names contain a 5 set a tenth digit through
	 * setScoreDecimal, so btn35_Y gives tenth 3, not 3.5.
	 */
	private void setupyounhorseControls() {

		btn0_Y = view.findViewById(R.id.btn0_Y);
		btn1_Y = view.findViewById(R.id.btn1_Y);
		btn15_Y = view.findViewById(R.id.btn15_Y);
		btn2_Y = view.findViewById(R.id.btn2_Y);
		btn25_Y = view.findViewById(R.id.btn25_Y);
		btn3_Y = view.findViewById(R.id.btn3_Y);
		btn35_Y = view.findViewById(R.id.btn35_Y);
		btn4_Y = view.findViewById(R.id.btn4_Y);
		btn45_Y = view.findViewById(R.id.btn45_Y);
		btn5_Y = view.findViewById(R.id.btn5_Y);
		btn55_Y = view.findViewById(R.id.btn55_Y);
		btn6_Y = view.findViewById(R.id.btn6_Y);
		btn65_Y = view.findViewById(R.id.btn65_Y);
		btn7_Y = view.findViewById(R.id.btn7_Y);
		btn75_Y = view.findViewById(R.id.btn75_Y);
		btn8_Y = view.findViewById(R.id.btn8_Y);
		btn85_Y = view.findViewById(R.id.btn85_Y);
		btn9_Y = view.findViewById(R.id.btn9_Y);
		btn95_Y = view.findViewById(R.id.btn95_Y);
		btn10_Y = view.findViewById(R.id.btn10_Y);


		// Tapping a selected whole button sets -1, which clears the score and both panels. Tapping
		// a selected tenth button only sets the tenth back to 0.
		btn0_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn0_Y.isSelected()) {
					setScoreScore(-1);
					btn0_Y.setSelected(false);
				}
				else
				{
					setScoreScore(0);
					btn0_Y.setSelected(true);
				}
			}
		});

		btn1_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1_Y.isSelected()) {
					setScoreScore(-1);
					btn1_Y.setSelected(false);
				}
				else
				{
					setScoreScore(1);
					btn1_Y.setSelected(true);
				}
			}
		});

		// Worked sequence: btn7_Y then btn15_Y gives whole 7 and tenth 1, so UpdateScore produces
		// 7.1. displayOnControls then selects btn7_Y and btn15_Y, and no main-panel button,
		// because 7.1 is not a half step.
		btn15_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn15_Y.isSelected()) {
					setScoreDecimal(0);
					btn15_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(1);
					btn15_Y.setSelected(true);
				}
			}
		});

		btn2_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_Y.isSelected()) {
					setScoreScore(-1);
					btn2_Y.setSelected(false);
				}
				else
				{
					setScoreScore(2);
					btn2_Y.setSelected(true);
				}
			}
		});

		btn25_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn25_Y.isSelected()) {
					setScoreDecimal(0);
					btn25_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(2);
					btn25_Y.setSelected(true);
				}
			}
		});

		btn3_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_Y.isSelected()) {
					setScoreScore(-1);
					btn3_Y.setSelected(false);
				}
				else
				{
					setScoreScore(3);
					btn3_Y.setSelected(true);
				}
			}
		});

		btn35_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn35_Y.isSelected()) {
					setScoreDecimal(0);
					btn35_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(3);
					btn35_Y.setSelected(true);
				}
			}
		});

		btn4_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_Y.isSelected()) {
					setScoreScore(-1);
					btn4_Y.setSelected(false);
				}
				else
				{
					setScoreScore(4);
					btn4_Y.setSelected(true);
				}
			}
		});

		btn45_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn45_Y.isSelected()) {
					setScoreDecimal(0);
					btn45_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(4);
					btn45_Y.setSelected(true);
				}
			}
		});

		btn5_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_Y.isSelected()) {
					setScoreScore(-1);
					btn5_Y.setSelected(false);
				}
				else
				{
					setScoreScore(5);
					btn5_Y.setSelected(true);
				}
			}
		});

		btn55_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn55_Y.isSelected()) {
					setScoreDecimal(0);
					btn55_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(5);
					btn55_Y.setSelected(true);
				}
			}
		});

		btn6_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn6_Y.isSelected()) {
					setScoreScore(-1);
					btn6_Y.setSelected(false);
				}
				else
				{
					setScoreScore(6);
					btn6_Y.setSelected(true);
				}
			}
		});

		btn65_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn65_Y.isSelected()) {
					setScoreDecimal(0);
					btn65_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(6);
					btn65_Y.setSelected(true);
				}
			}
		});

		btn7_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn7_Y.isSelected()) {
					setScoreScore(-1);
					btn7_Y.setSelected(false);
				}
				else
				{
					setScoreScore(7);
					btn7_Y.setSelected(true);
				}
			}
		});

		btn75_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn75_Y.isSelected()) {
					setScoreDecimal(0);
					btn75_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(7);
					btn75_Y.setSelected(true);
				}
			}
		});

		btn8_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn8_Y.isSelected()) {
					setScoreScore(-1);
					btn8_Y.setSelected(false);
				}
				else
				{
					setScoreScore(8);
					btn8_Y.setSelected(true);
				}
			}
		});

		btn85_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn85_Y.isSelected()) {
					setScoreDecimal(0);
					btn85_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(8);
					btn85_Y.setSelected(true);
				}
			}
		});

		btn9_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn9_Y.isSelected()) {
					setScoreScore(-1);
					btn9_Y.setSelected(false);
				}
				else
				{
					setScoreScore(9);
					btn9_Y.setSelected(true);
				}
			}
		});

		btn95_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn95_Y.isSelected()) {
					setScoreDecimal(0);
					btn95_Y.setSelected(false);
				}
				else
				{
					setScoreDecimal(9);
					btn95_Y.setSelected(true);
				}
			}
		});

		btn10_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn10_Y.isSelected()) {
					setScoreScore(-1);
					btn10_Y.setSelected(false);
				}
				else
				{
					setScoreScore(10);
					btn10_Y.setSelected(true);
				}
			}
		});
	}

	/**
	 * Sets the whole part and recombines it with the stored tenth. For example, tenth 5 and whole
	 * 8 give 8.5, which also selects btn85 in the main panel.
	 */
	public void setScoreScore(int score)
	{
		currentPointScore = score;



		// -1 clears everything: the tenth goes back to 0, both panels are deselected, and the
		// score becomes -1.
		if (score == -1)
		{
			currentPointDecimal = 0;
			resetControls();
			currentPoint = score;
		}
		else
		{
			UpdateScore();
			displayOnControls();
		}
	}

	/**
	 * Sets the tenth and recombines it with the stored whole part. With no whole part yet (-1),
	 * UpdateScore gives -1.d, such as -1.3. That value is negative, so displayOnControls selects
	 * nothing and leaves the parts unsynced.
	 */
	public void setScoreDecimal(int score)
	{
		currentPointDecimal = score;



		UpdateScore();
		displayOnControls();
	}

	/**
	 * Joins the parts as text and parses it: whole 9 and tenth 5 give "9.5", which parses to 9.5.
	 * A negative whole is clamped to -1 and a negative tenth to 0.
	 */
	private void UpdateScore()
	{
		int score = currentPointScore;
		int decimal = currentPointDecimal;

		if (score < 0)
			score = -1;

		if (decimal < 0)
			decimal = 0;

		String str_score = String.valueOf(score);
		str_score = str_score + "." + decimal;

		double new_score = -1;
		// If the parse fails, the score falls back to -1.
		try
		{
			new_score = Double.valueOf(str_score);
		}
		catch (Exception ee){}

		currentPoint = new_score;
	}

	/**
	 * Toggles the main menu; opening it also closes both submenus. The error and technical-fault
	 * labels are refreshed from the database on every call, including when the menu closes.
	 */
	private void doShowMenu()
	{
		if (popupmenu.getVisibility() == VISIBLE) {
			popupmenu.setVisibility(GONE);
		}
		else {
			popupmenu.setVisibility(VISIBLE);
			popupmenu2.setVisibility(GONE);
			popupmenu3.setVisibility(GONE);
		}

		// Each label gets its summary in parentheses only when the query returns text; otherwise
		// it shows the bare title.
		ResultsDataSource db = new ResultsDataSource(mContext);

		String s1 = db.getAllErrorCouse(CompID1, Pos1, ClassID1);
		if (s1.length() > 0)
			txtInfoErrors.setText("Errors ("+s1+")");
		else
			txtInfoErrors.setText("Errors");

		String s2 = db.getAllIdPenaltiesStr(CompID1, Pos1, ClassID1);
		if (s2.length() > 0)
			txtInfoOtherPenalty.setText("Technical Fault ("+s2+")");
		else
			txtInfoOtherPenalty.setText("Technical Fault");




	}

	/**
	 * Sets the score directly and refreshes both panels. Values of 0 and above also update the
	 * young-horse whole and tenth parts.
	 */
	public void setScore(double score) {
		// Leaves the error count untouched; resetScore pairs this call with setError(0) to clear
		// both.
		currentPoint = score;
		displayOnControls();
	}

	/**
	 * -1 means no score. A tenth picked before any whole value gives a negative fractional value
	 * such as -1.3.
	 */
	public double getCurrentScore()
	{
		return currentPoint;
	}

	public int getCurrentErrors()
	{
		return currentError;
	}

	/**
	 * There is no range check. A value above 3 deselects all three error buttons but is still
	 * returned by getCurrentErrors.
	 */
	public void setError(int error) {
		currentError = error;
		displayOnErrorControls();
	}

	  /**
	   * Shows the count cumulatively on the three buttons. The float literals compare exactly with
	   * the int counts 1, 2 and 3.
	   */
	  private void displayOnErrorControls()
	{
		btnError1.setSelected(false);
		btnError2.setSelected(false);
		btnError3.setSelected(false);

		if (currentError == 1.0f)
			btnError1.setSelected(true);

		if (currentError == 2.0f)
		{
			btnError1.setSelected(true);
			btnError2.setSelected(true);
		}

		if (currentError == 3.0f)
		{
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(true);
		}

	}

	/**
	 * Deselects both panels. It depends on setupyounhorseControls having bound the young-horse
	 * buttons.
	 */
	private void resetControls()
	{
		btn0.setSelected(false);
		btn1.setSelected(false);
		btn15.setSelected(false);
		btn2.setSelected(false);
		btn25.setSelected(false);
		btn3.setSelected(false);
		btn35.setSelected(false);
		btn4.setSelected(false);
		btn45.setSelected(false);
		btn5.setSelected(false);
		btn55.setSelected(false);
		btn6.setSelected(false);
		btn65.setSelected(false);
		btn7.setSelected(false);
		btn75.setSelected(false);
		btn8.setSelected(false);
		btn85.setSelected(false);
		btn9.setSelected(false);
		btn95.setSelected(false);
		btn10.setSelected(false);

		btn0_Y.setSelected(false);
		btn1_Y.setSelected(false);
		btn15_Y.setSelected(false);
		btn2_Y.setSelected(false);
		btn25_Y.setSelected(false);
		btn3_Y.setSelected(false);
		btn35_Y.setSelected(false);
		btn4_Y.setSelected(false);
		btn45_Y.setSelected(false);
		btn5_Y.setSelected(false);
		btn55_Y.setSelected(false);
		btn6_Y.setSelected(false);
		btn65_Y.setSelected(false);
		btn7_Y.setSelected(false);
		btn75_Y.setSelected(false);
		btn8_Y.setSelected(false);
		btn85_Y.setSelected(false);
		btn9_Y.setSelected(false);
		btn95_Y.setSelected(false);
		btn10_Y.setSelected(false);

	}

	/**
	 * Reselects the button matching currentPoint in each panel and, for a score of 0 or above,
	 * rewrites the whole and tenth parts so later young-horse taps combine with the score just
	 * shown.
	 */
	private void displayOnControls() {

		resetControls();

		// The comparisons are exact. Half steps such as 7.5 are exactly representable in binary,
		// so they match their float literals, while 7.3 matches no main-panel button.
		if (currentPoint == 0.0f)
			btn0.setSelected(true);

		if (currentPoint == 1.0f)
			btn1.setSelected(true);

		if (currentPoint == 1.5f)
			btn15.setSelected(true);

		if (currentPoint == 2.0f)
			btn2.setSelected(true);

		if (currentPoint == 2.5f)
			btn25.setSelected(true);

		if (currentPoint == 3.0f)
			btn3.setSelected(true);

		if (currentPoint == 3.5f)
			btn35.setSelected(true);

		if (currentPoint == 4.0f)
			btn4.setSelected(true);

		if (currentPoint == 4.5f)
			btn45.setSelected(true);

		if (currentPoint == 5.0f)
			btn5.setSelected(true);

		if (currentPoint == 5.5f)
			btn55.setSelected(true);

		if (currentPoint == 6.0f)
			btn6.setSelected(true);

		if (currentPoint == 6.5f)
			btn65.setSelected(true);

		if (currentPoint == 7.0f)
			btn7.setSelected(true);

		if (currentPoint == 7.5f)
			btn75.setSelected(true);

		if (currentPoint == 8.0f)
			btn8.setSelected(true);

		if (currentPoint == 8.5f)
			btn85.setSelected(true);

		if (currentPoint == 9.0f)
			btn9.setSelected(true);

		if (currentPoint == 9.5f)
			btn95.setSelected(true);

		if (currentPoint == 10.0f)
			btn10.setSelected(true);

		// For -1 no young-horse button is reselected, and the stored whole and tenth parts are
		// left as they were.
		if (currentPoint >= 0)
		{
			// Rounding the score times ten absorbs binary error. If 7.3 times ten comes out as
			// 72.99…, it still rounds to 73, which splits into whole 7 and tenth 3.
			long currentPoint2 = Math.round(currentPoint* 10.0);

			int ts = (int)(currentPoint2 / 10);
			int td = (int)(currentPoint2 % 10);
			displayOnControlsScore(ts);
			displayOnControlsDecimal(td);
			currentPointScore = ts;
			currentPointDecimal = td;
		}
	}

	/**
	 * Clears the score and both panels, sets the whole part back to -1 and the tenth to 0, and
	 * clears the errors.
	 */
	public void resetScore()
	{
		setScore(-1.0);
		currentPointScore = -1;
		currentPointDecimal = 0;

		setError(0);
	}

	/**
	 * A null or empty label hides cancel. Otherwise only its text colour is set, and its text
	 * stays as the layout defines it.
	 */
	public void setCancelButton(String text) {
		if (text == null || text.equals("")) {
			mCancel.setVisibility(GONE);
		} else {
			if (mIsError) {
				mCancel.setTextColor(Common.getColor(mContext, R.color.black));
			} else {
				mCancel.setTextColor(Common.getColor(mContext, R.color.black));
			}
		}
	}

	/**
	 * The selected state of btnDraw decides which area the note comes from, even though the toggle
	 * buttons themselves are hidden.
	 */
	public String getNote() {
		if (btnDraw.isSelected()) {
			return viewDrawing.makeSVGData();
		} else {
			return getSVGText();
		}
	}

	/**
	 * Keyboard mode returns the svg form that displayKeyboardText parses back into text when the
	 * note is reopened.
	 */
	public String getPoints() {
		if (btnDraw.isSelected()) {
			return viewDrawing.getPoints();
		} else {
			return getSVGTextPoint();
		}
	}

	/**
	 * Keyboard notes become a 20px font element holding the raw text.
	 */
	public String getSVGText() {
		String strSVG;

		strSVG = "<font style=\"font-size: 20px\">"+txtKeyboardMode.getText().toString()+"</font>";

		return strSVG;
	}

	public String getSVGTextPoint() {
		String strSVG;

		txtKeyboardMode.getText().length();
		txtKeyboardMode.getLineCount();

		// The opening text tag has to stay byte-for-byte identical to the one displayKeyboardText
		// searches for, or reopened keyboard notes come back empty.
		strSVG = 	"<svg>" +
				"<text x=\"0\" y=\"20\" fill=\"black\">"+txtKeyboardMode.getText().toString()+"</text>" +
				"</svg>";
		return strSVG;
	}

	/**
	 * Takes the text between the first opening tag of that exact form and the first closing tag.
	 * Without both tags the field is left unchanged.
	 */
	private void displayKeyboardText(String txt)
	{
		String textNew = "";
		int text1 = 0;

		if (txt.contains("<text x=\"0\" y=\"20\" fill=\"black\">")) {
			text1 = txt.indexOf("<text x=\"0\" y=\"20\" fill=\"black\">");
			int text2 = txt.indexOf("</text>");
			if (txt.contains("</text>")) {
				// 32 is the length of the opening text tag
				textNew = txt.substring(text1+32, text2);

				this.txtKeyboardMode.setText(textNew);
			}
		}
	}

	public String getNumberOrder()
	{
		return numberorder;
	}

	/**
	 * Drawing mode reports the size from the drawing view. Keyboard mode always reports a width of
	 * 500.
	 */
	public String getGlobalWidth()
	{
		if (btnDraw.isSelected()) {
			return String.valueOf(viewDrawing.globalWidht);
		}
		else
		{
			return String.valueOf(500);
		}

	}

	public String getGlobalHeight()
	{
		if (btnDraw.isSelected()) {
			return String.valueOf(viewDrawing.globalHeight);
		}
		else
		{
			// The height is 30 per line of the text field, so 4 lines give 120.
			return String.valueOf(txtKeyboardMode.getLineCount() * 30);
		}
	}

	/**
	 * Sets the OK label, then sets black text on OK and on the clear, back, penalty, clear-score
	 * and next buttons. It needs initView to have run.
	 */
	public void setOKButton(String text) {
		mOK.setText(text);
		if (mIsError) {
			mOK.setTextColor(Common.getColor(mContext, R.color.black));
		} else {
			if (mCode == 408) {
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
			} else {
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
			}
		}
		mClear.setTextColor(Common.getColor(mContext, R.color.black));

		btnBackMovement.setTextColor(Common.getColor(mContext, R.color.black));

		btnPenalty.setTextColor(Common.getColor(mContext, R.color.black));
		mClearScore.setTextColor(Common.getColor(mContext, R.color.black));
		btnNext.setTextColor(Common.getColor(mContext, R.color.black));
	}


	/**
	 * Decides whether the sheet can still be scored, starting from true. Any exception leaves
	 * whatever value had been reached, so a failure after a lock still returns false.
	 */
	private boolean isEdit()
	{
		boolean isEdit = true;

		try {
			ResultsDataSource db = new ResultsDataSource(mContext);
			JudgesModel judgesModel = db.getClassMeta(ClassID1);

			// Without class rows the coefficient string stays empty, and its length, 0, is what
			// the scored count is compared with.
			String Coeffs = "";
			if (judgesModel.data.size() > 0)
				Coeffs = judgesModel.DRCoeffs;

			// Counts results with a score of 0 or above. For a five-character coefficient string,
			// five such results with a stored signature and an empty status lock the sheet.
			List<ResultModel> listResult = db.getAllResultsByCompetitor(CompID1, Pos1, ClassID1);
			int l = Coeffs.length();

			int countScore = 0;
			for (int k = 0; k < listResult.size(); k++) {
				double ResultScore = listResult.get(k).Score;
				if (ResultScore >= 0)
					countScore = countScore +1 ;
			}

			if (countScore != l) {
				if (countScore >= 0 && DrStatusMode.length() == 0) {
					isEdit = true;
				}
			}

			// Only the first signature row is checked; a non-empty Points value counts as signed.
			List<SignatureModel> listSignature = db.getSignatureByCompetitor(CompID1, Pos1);

			String ResultSignature = "";
			if (listSignature.size() > 0)
				ResultSignature = listSignature.get(0).Points;

			// a signed, fully scored sheet is locked
			if (ResultSignature.length() > 0)
				 {
				if (countScore == l) {
					if (countScore >= 0 && DrStatusMode.length() == 0) {
						isEdit = false;
					}
				}
			}

			// An active class locks the sheet whatever its scores or signature.
			if (db.getOneClass(ClassID1).IsActive > 0)
			{
				isEdit = false;
			}

			String ENCRYPTED_FILE_NAME = AppConstants.App_Key;

			String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
			SharedPreferences signInPrefs = EncryptedSharedPreferences.create(ENCRYPTED_FILE_NAME,
					masterKeyAlias, mContext, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			// A UserRole of 1 in the encrypted preferences unlocks every sheet, overriding all the
			// checks above. It is read last for that reason.
			int CurrentUserRole = signInPrefs.getInt("UserRole", 0);
			if (CurrentUserRole == 1)
				isEdit = true;

		}
		catch(Exception ERR)
		{

		}

		return isEdit;
	}

	/**
	 * Stores the chosen input mode, updates the menu label and the shared static flag, closes the
	 * main menu, and switches the visible note area along with the soft keyboard.
	 */
	private void setKeyboardsetting(boolean isStylusMode)
	{
		String ENCRYPTED_FILE_NAME = AppConstants.App_Key;

		// commit writes synchronously. A failure here is swallowed and the on-screen switch below
		// still happens, so only the stored preference is lost.
		try {
			String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(ENCRYPTED_FILE_NAME,
					masterKeyAlias, mContext, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("input_stylus_keyboard", isStylusMode);
			editor.commit();
		}
		catch(Exception e)
		{

		}


		if (isStylusMode) {
			txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.drawlabel) + ")");
			Common.isInputStylus = true;
		} else {
			txtMenuInput.setText(mContext.getResources().getString(R.string.inputlabel) + " (" + mContext.getResources().getString(R.string.keyboardlabel) + ")");
			Common.isInputStylus = false;
		}

		popupmenu.setVisibility(GONE);

		// Switching to drawing hides the soft keyboard; switching to keyboard focuses the field
		// and asks for it.
		if (isStylusMode) {
			btnDraw.setSelected(true);
			btnKeyboard.setSelected(false);
			viewDrawing.setVisibility(VISIBLE);
			txtKeyboardMode.setVisibility(GONE);
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtKeyboardMode.getWindowToken(), 0);

		} else {
			btnDraw.setSelected(false);
			btnKeyboard.setSelected(true);
			viewDrawing.setVisibility(GONE);
			txtKeyboardMode.setVisibility(VISIBLE);

			txtKeyboardMode.requestFocus();
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	  /**
	   * Only selects, never deselects, so displayOnControls resets first. Values outside 0 to 10
	   * select nothing.
	   */
	  private void displayOnControlsScore(int score){
		if (score == 0) {
			btn0_Y.setSelected(true);
		}
		else if (score == 1) {
			btn1_Y.setSelected(true);
		}
		else if (score == 2) {
			btn2_Y.setSelected(true);
		}
		else if (score == 3) {
			btn3_Y.setSelected(true);
		}
		else if (score == 4) {
			btn4_Y.setSelected(true);
		}
		else if (score == 5) {
			btn5_Y.setSelected(true);
		}
		else if (score == 6) {
			btn6_Y.setSelected(true);
		}
		else if (score == 7) {
			btn7_Y.setSelected(true);
		}
		else if (score == 8) {
			btn8_Y.setSelected(true);
		}
		else if (score == 9) {
			btn9_Y.setSelected(true);
		}
		else if (score == 10) {
			btn10_Y.setSelected(true);
		}
	}

	/**
	 * A tenth of 0 selects no button, so a whole score such as 8 shows only btn8_Y.
	 */
	private void displayOnControlsDecimal(int decimal) {
		if (decimal == 1) {
			btn15_Y.setSelected(true);
		}
		else if (decimal == 2) {
			btn25_Y.setSelected(true);
		}
		else if (decimal == 3) {
			btn35_Y.setSelected(true);
		}
		else if (decimal == 4) {
			btn45_Y.setSelected(true);
		}
		else if (decimal == 5) {
			btn55_Y.setSelected(true);
		}
		else if (decimal == 6) {
			btn65_Y.setSelected(true);
		}
		else if (decimal == 7) {
			btn75_Y.setSelected(true);
		}
		else if (decimal == 8) {
			btn85_Y.setSelected(true);
		}
		else if (decimal == 9) {
			btn95_Y.setSelected(true);
		}
	}
}

/*
 * Shows a scoring panel for one movement. It has a row of whole-number buttons 0..10, a row of
 * tenths buttons, up to three stacked error buttons, and a note area that is either a sketch view
 * or a text field. The two score fields, whole part and tenths digit, are joined into one double
 * by UpdateScore and split back onto the buttons by displayOnControls, so each point click runs
 * one and then the other. OK and Next rebuild that double and reject anything above 10 with an
 * error dialog; otherwise they pass the caller's code to the InfoDialogListener, as Cancel and
 * Back always do. The owner must register a listener and then reads the score, errors and note
 * through the public getters.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.rightpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * Hosted as an ordinary view rather than a window; after a listener callback fires, its owner
 * reads results through getCurrentScore, getCurrentErrors, getNote, getPoints, getGlobalWidth and
 * getGlobalHeight.
 */
public class RightScoreAndNoteInfoDialogFreeStyle extends LinearLayout {

	private View view;
	private Context mContext = null;
	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;
	private Button mClearScore = null;
	/**
	 * Set to true here and never reassigned in this class, so setOKButton and setCancelButton
	 * always take their first colour branch.
	 */
	private boolean mIsError = true;
	/**
	 * Caller-supplied code, passed back unchanged in every listener callback so the owner can tell
	 * panels apart.
	 */
	private int mCode;
	private LinearLayout drawingPanel = null;
	private SketchSheetViewNote viewDrawing = null;
	private InfoDialogListener mListener;
	private String pointsNote = "";
	private Button btnNext = null;
	private TextView txtMovementLabel=null, txtShortMovementContent =null;
	private Button btnError1 = null;
	private Button btnError2 = null;
	private Button btnError3 = null;
	private String DrStatusMode="";
	private String numberorder = "";
    private Button btnBackMovement = null;
	private Button btn0 = null;
	private Button btn1 = null;
	private Button btn15 = null;
	private Button btn2 = null;
	private Button btn25 = null;
	private Button btn3 = null;
	private Button btn35 = null;
	private Button btn4 = null;
	private Button btn45 = null;
	private Button btn5 = null;
	private Button btn55 = null;
	private Button btn6 = null;
	private Button btn65 = null;
	private Button btn7 = null;
	private Button btn75 = null;
	private Button btn8 = null;
	private Button btn85 = null;
	private Button btn9 = null;
	private Button btn95 = null;
	private Button btn10 = null;
	private EditText txtKeyboardMode;
	private int ClassID1=0;
	private Button btnErase = null;
	/**
	 * True when the note is drawn on the sketch view, false in keyboard mode; getNote, getPoints,
	 * both size getters and the clear button all branch on it.
	 */
	private Boolean btnDraw = true;
	/**
	 * Combined score as whole.tenths, with -1 meaning nothing chosen; rebuilt by UpdateScore and
	 * shown on the buttons by displayOnControls.
	 */
	private double globalcurrentPoint;
	/**
	 * Whole-number part, or -1 when no whole button is selected.
	 */
	private int currentPointScore = -1;
	/**
	 * Tenths digit, 0..9.
	 */
	private int currentPointDecimal = 0;
	/**
	 * Number of errors marked, 0 to 3, mirrored by the three error buttons.
	 */
	private int currentError  = 0;
	
	public RightScoreAndNoteInfoDialogFreeStyle(Context context, int code, String title, String message,
			String okBtnString, String cancelBtnString, String note, double score, String movementlabel, 
			int currenterror, String drstatusmode, String movementcontent, int ClassIDstr1) {
		super(context);
		mContext = context;
		
		mCode = code;
		
		globalcurrentPoint = -1;
		
		btnDraw = true;
		
		currentError = currenterror;
		
		DrStatusMode = drstatusmode;
		
		pointsNote = note;
		
  		ClassID1 = ClassIDstr1;
		
		// initView must run after currentError, pointsNote and ClassID1 are assigned, because it
		// reads all three. It must also run before the calls below, which touch the views it looks
		// up.
		initView();
		
		setOKButton(okBtnString);

		setCancelButton(cancelBtnString);
		
		// Splits the passed score onto the buttons; for example 8.5 selects the 8 button and the
		// fifth tenths button, and sets the two fields to 8 and 5.
		setScoreNow(score);
		
		// A label of "No. 3" gives numberorder "3"; getNumberOrder returns this string.
		numberorder = movementlabel.replace("No. ", "").trim();
		
		txtMovementLabel.setText(movementlabel);
		
		txtShortMovementContent.setText(movementcontent);
		
		// Only the first movement hides the back button. A label that is not a plain integer makes
		// valueOf throw; the exception is swallowed and the button stays visible.
		try{
			if(Integer.valueOf(numberorder)==1)	
              btnBackMovement.setVisibility(INVISIBLE);
		} catch(Exception ex){}
		
	}

	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Inflates the layout chosen by Common.isRightHandUsing, looks up every control, restores the
	 * error selection and wires all click handlers; it runs once, from the constructor.
	 */
	private void initView() {
				
		if(Common.isRightHandUsing){
		view = LayoutInflater.from(mContext).inflate(
				R.layout.info_dialog_note_score_free_style_noweb, this, true);
		}else{
		view = LayoutInflater.from(mContext).inflate(
			      R.layout.info_dialog_note_score_free_style_left_noweb, this, true);	
		}
		
		view.findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null)
							mListener.onClickCancelButton(mCode);
					}
				
				});

		view.findViewById(R.id.info_dlg_ok_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK rebuilds globalcurrentPoint from the two fields before checking it,
						// so the check sees the latest buttons. For example, whole 10 plus tenths
						// 5 gives 10.5, which shows the error dialog instead of calling the
						// listener. A value of -1 (nothing chosen) passes the check.
						UpdateScore();
						if(globalcurrentPoint>10){
							InfoDialog errorDialog =  new InfoDialog(mContext, -1, "Error",
									"Score cannot be greater than 10",
									mContext.getString(R.string.dialog_btn_ok), null);
							errorDialog.show();
						}else{
							if (mListener != null)
								mListener.onClickOkButton(mCode);
						}
					}
				});	

		view.findViewById(R.id.bodyPanelDialog);

		
		txtMovementLabel = (TextView) view.findViewById(R.id.txtMovementLabel);

		txtShortMovementContent = (TextView) view.findViewById(R.id.txtShortMovementContent);
		
		txtKeyboardMode =  (EditText)  view.findViewById(R.id.txtKeyboardMode);
		
		mOK = (Button) view.findViewById(R.id.info_dlg_ok_btn);
		mCancel = (Button) view.findViewById(R.id.info_dlg_cancel_btn);
		mClear = (Button) view.findViewById(R.id.info_dlg_clear_btn);
		mClearScore = (Button) view.findViewById(R.id.info_dlg_clear_score_btn);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		
		btnError1 = (Button) view.findViewById(R.id.btnError1);
		btnError2 = (Button) view.findViewById(R.id.btnError2);
		btnError3 = (Button) view.findViewById(R.id.btnError3);
		
		btnBackMovement = (Button)  view.findViewById(R.id.btnBackMovement);
		
		btnErase = (Button)  view.findViewById(R.id.btnErase);
		
		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn15 = (Button) view.findViewById(R.id.btn15);
		
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn25 = (Button) view.findViewById(R.id.btn25);
		btn3 = (Button) view.findViewById(R.id.btn3);
		
		btn35 = (Button) view.findViewById(R.id.btn35);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn45 = (Button) view.findViewById(R.id.btn45);
		
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn55 = (Button) view.findViewById(R.id.btn55);
		btn6 = (Button) view.findViewById(R.id.btn6);
		
		btn65 = (Button) view.findViewById(R.id.btn65);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn75 = (Button) view.findViewById(R.id.btn75);
		
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn85 = (Button) view.findViewById(R.id.btn85);
		btn9 = (Button) view.findViewById(R.id.btn9);
		
		btn95 = (Button) view.findViewById(R.id.btn95);
		btn10 = (Button) view.findViewById(R.id.btn10);
		
		// The initial error selection is cumulative, so a count of 2 selects the first two
		// buttons. A count of 0, or any other value, leaves the buttons untouched.
		if(currentError == 1){								
			btnError1.setSelected(true);
			btnError2.setSelected(false);
			btnError3.setSelected(false);
		}
		if(currentError == 2){								
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(false);
		}
		if(currentError == 3){
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(true);
		}
		
		//Get the maximum error
		ResultsDataSource _ResultsDataSource = new ResultsDataSource(mContext) ;
		// The class's error limit is read from the database by ClassID1. When the limit is 2, the
		// third error button is hidden so at most two errors can be marked.
		int errorCount = _ResultsDataSource.getClassMetaCourseErrors(ClassID1);
		if(errorCount==2){
			btnError3.setVisibility(GONE);
		}
		
		
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear wipes only the note and never the score: the sketch strokes in drawing
				// mode, the typed text otherwise.
				if(btnDraw){
					viewDrawing.clearAllNotes();		
				}else{	
					txtKeyboardMode.setText("");
				}
			}
		});

		drawingPanel =  (LinearLayout)  view.findViewById(R.id.drawingPanel);

		mClearScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Resets both score fields and sets the error count to zero.
				resetScore();

		}});

		// The sketch view is always created and added, even in keyboard mode where it is only
		// hidden, so viewDrawing is never null after initView.
		viewDrawing = new SketchSheetViewNote(mContext,pointsNote);

		drawingPanel.addView(viewDrawing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Without stylus input, the note becomes an editable text field seeded from the stored
		// note, and the soft keyboard is requested. The field takes focus first so the keyboard
		// types into it.
		if(!Common.isInputStylus){
			
			btnDraw = false;
			
			viewDrawing.setVisibility(GONE);
			
			txtKeyboardMode.setVisibility(VISIBLE);
			
			displayKeyboardText(pointsNote);
			
			txtKeyboardMode.requestFocus();
			
			InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		    mgr.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
		    
		}else{
			
			btnDraw = true;
			
			viewDrawing.setVisibility(VISIBLE);
			
			txtKeyboardMode.setVisibility(GONE);
			
		}
		
		
		// Erase toggles the sketch view between ERASE and DRAW; the button's selected state
		// records which mode is active.
		btnErase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btnErase.isSelected()){
					btnErase.setSelected(true);
					viewDrawing.modeDrawing = DrawMode.ERASE;
				}else{
					btnErase.setSelected(false);
					viewDrawing.modeDrawing = DrawMode.DRAW;
				} 
			}
		});
		
		
		// Next does the same rebuild and above-10 check as OK before handing off to
		// onClickNextButton.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateScore();
				if(globalcurrentPoint>10){
					InfoDialog errorDialog =  new InfoDialog(mContext, -1, "Error",
							"Score cannot be greater than 10",
							mContext.getString(R.string.dialog_btn_ok), null);
					errorDialog.show();
				}else{		
		    	   if (mListener != null)
		    		   mListener.onClickNextButton(mCode);
				}
			}
		});
	
		// The error buttons act as a stack. The first toggles only when neither higher one is set,
		// the second only when the first is set and the third is not, and the third only when both
		// lower ones are set. The count therefore moves one step at a time; for example, clicking
		// the second button at count 2 drops the count to 1.
		btnError1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btnError3.isSelected()){
					return;
				}
				if(btnError2.isSelected()){
					return;
				}
				if(!btnError1.isSelected()){
					setError(1);
					btnError1.setSelected(true);
				}else{
					setError(0);
					btnError1.setSelected(false);
				} 
			}
		});
		
		btnError2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btnError1.isSelected()){
					return;
				}
				if(btnError3.isSelected()){
					return;
				}
				if(!btnError2.isSelected()){
					setError(2);
					btnError2.setSelected(true);
				}else{
					setError(1);
					btnError2.setSelected(false);
				} 
			}
		});
		
		btnError3.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(!btnError1.isSelected()){
					return;
				}
				if(!btnError2.isSelected()){
					return;
				}
				if(!btnError3.isSelected()){
					setError(3);
					btnError3.setSelected(true);
				}else{
					setError(2);
					btnError3.setSelected(false);
				} 
			}
		});
		
		//---------------------Points------------------------------
		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each whole-number button selects its value, or clears the whole part with
				// setScoreScore(-1) when clicked while selected. Selecting a value reselects the
				// buttons from the combined score, which keeps the chosen tenths; the trailing
				// setSelected then marks this button.
				if(!btn0.isSelected()){
					setScoreScore(0);
					btn0.setSelected(true);
				}else{
					setScoreScore(-1);
					btn0.setSelected(false);;
				} 
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn1.isSelected()){
					setScoreScore(1);
					btn1.setSelected(true);
				}else{
					setScoreScore(-1);
					btn1.setSelected(false);;
				} 
			}
		});
		btn15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tenths button sets the tenths digit 1..9, or 0 when clicked again. With no
				// whole value chosen the combined score is negative, so the button marks only
				// itself. For example, -1 with digit 3 gives -1.3, displayOnControls selects
				// nothing, and only the trailing setSelected marks this button.
				if(!btn15.isSelected()){
					setScoreDecimal(1);
					btn15.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn15.setSelected(false);;
				} 
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn2.isSelected()){
					setScoreScore(2);
					btn2.setSelected(true);
				}else{
					setScoreScore(-1);
					btn2.setSelected(false);;
				} 
			}
		});
		btn25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn25.isSelected()){
					setScoreDecimal(2);
					btn25.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn25.setSelected(false);;
				} 
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn3.isSelected()){
					setScoreScore(3);
					btn3.setSelected(true);
				}else{
					setScoreScore(-1);
					btn3.setSelected(false);;
				} 
			}
		});
		btn35.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn35.isSelected()){
					setScoreDecimal(3);
					btn35.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn35.setSelected(false);;
				} 
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn4.isSelected()){
					setScoreScore(4);
					btn4.setSelected(true);
				}else{
					setScoreScore(-1);
					btn4.setSelected(false);;
				} 
			}
		});
		btn45.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn45.isSelected()){
					setScoreDecimal(4);
					btn45.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn45.setSelected(false);;
				} 
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn5.isSelected()){
					setScoreScore(5);
					btn5.setSelected(true);
				}else{
					setScoreScore(-1);
					btn5.setSelected(false);;
				} 
			}
		});
		btn55.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn55.isSelected()){
					setScoreDecimal(5);
					btn55.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn55.setSelected(false);;
				} 
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn6.isSelected()){
					setScoreScore(6);
					btn6.setSelected(true);
				}else{
					setScoreScore(-1);
					btn6.setSelected(false);;
				} 
			}
		});
		btn65.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn65.isSelected()){
					setScoreDecimal(6);
					btn65.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn65.setSelected(false);;
				} 
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn7.isSelected()){
					setScoreScore(7);
					btn7.setSelected(true);
				}else{
					setScoreScore(-1);
					btn7.setSelected(false);;
				} 
			}
		});
		btn75.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn75.isSelected()){
					setScoreDecimal(7);
					btn75.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn75.setSelected(false);;
				} 
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn8.isSelected()){
					setScoreScore(8);
					btn8.setSelected(true);
				}else{
					setScoreScore(-1);
					btn8.setSelected(false);;
				} 
			}
		});
		btn85.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn85.isSelected()){
					setScoreDecimal(8);
					btn85.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn85.setSelected(false);;
				} 
			}
		});
		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn9.isSelected()){
					setScoreScore(9);
					btn9.setSelected(true);
				}else{
					setScoreScore(-1);
					btn9.setSelected(false);;
				} 
			}
		});
		btn95.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn95.isSelected()){
					setScoreDecimal(9);
					btn95.setSelected(true);
				}else{
					setScoreDecimal(0);
					btn95.setSelected(false);;
				} 
			}
		});
		btn10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btn10.isSelected()){
					setScoreScore(10);
					btn10.setSelected(true);
				}else{
					setScoreScore(-1);
					btn10.setSelected(false);;
				} 
			}
		});
		//---------------------Points------End-------------------

		
		btnBackMovement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back hands off to onClickBackButton without rebuilding or checking the score.
				if (mListener != null)
					mListener.onClickBackButton(mCode);
			}
		});
		
	}

	
	/**
	 * Sets the combined score directly and redraws the buttons; a score of 0 or above also
	 * overwrites the two fields from it.
	 */
	public void setScoreNow(double currentpoinnow) {
		
		globalcurrentPoint = currentpoinnow;
		
		displayOnControls();
	}
	
	/**
	 * Passing -1 clears the whole part, zeroes the tenths and deselects every point button. It
	 * leaves globalcurrentPoint unchanged until the next UpdateScore, which OK, Next or any point
	 * button runs. Any other value rebuilds the combined score and reselects the buttons.
	 */
	public void setScoreScore(int currentpoinnow) {
		
		currentPointScore = currentpoinnow;
		
		if(currentpoinnow==-1){
			
			currentPointDecimal = 0;
			
			resetControls();
			
		}else{
		
			UpdateScore();
        
			displayOnControls();
		
		}
		
	}
	
	/**
	 * The digit is combined with the current whole part; for example, whole 6 and digit 5 give
	 * 6.5.
	 */
	public void setScoreDecimal(int currentpoinnow) {
		
		currentPointDecimal = currentpoinnow;
		
		UpdateScore();
		
		displayOnControls();
	}
	
	public double getCurrentScore() {
		return globalcurrentPoint;
	}
	
	public int getCurrentErrors() {
		return currentError;
	}
	
	/**
	 * Sets the error count and reselects the error buttons to match it.
	 */
	public void setError(int currenterror) {
		currentError = currenterror;
	  	displayOnErrorControls();
	}
	
	/**
	 * Clears all three buttons, then selects the first n for n = 1..3; any other value leaves none
	 * selected.
	 */
	private void displayOnErrorControls(){
		
		btnError1.setSelected(false);
		btnError2.setSelected(false);
		btnError3.setSelected(false);
		
		if(currentError==1){	
			btnError1.setSelected(true);
		}
		
		if(currentError==2){	
			btnError1.setSelected(true);
			btnError2.setSelected(true);
		}
		
		if(currentError==3){	
			btnError1.setSelected(true);
			btnError2.setSelected(true);
			btnError3.setSelected(true);
		}
		
	}
	
	private void resetControls(){
		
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
	
	}
	
	private void displayOnControls(){
		
		resetControls();
		
		int numero=0;
		int decimale=0;
		
		// A score below 0 leaves every button cleared, and the two fields keep their
		// previous values.
		if(globalcurrentPoint>=0){
			 // Multiplies by ten and rounds to a long, then splits with / and %. For example, 7.25
			 // becomes 72.5, rounds to 73, and gives whole 7 and tenths 3. The fields are then
			 // synced to what is shown.
			 long l = Math.round(globalcurrentPoint*10);
			  numero = (int) (l / 10);
			  decimale = (int) (l % 10);
		
			displayOnControlsScore(numero);
			
			displayOnControlsDecimal(decimale);
			
			
			currentPointScore = numero;
			currentPointDecimal = decimale;
		}
		
	}
	
	/**
	 * A value outside 0..10 selects no whole button.
	 */
	private void displayOnControlsScore(int numero){
		
		if(numero==0){
			btn0.setSelected(true);
		}else if(numero==1){
			btn1.setSelected(true);
		}else if(numero==2){
			btn2.setSelected(true);
		}else if(numero==3){
			btn3.setSelected(true);
		}else if(numero==4){
			btn4.setSelected(true);
		}else if(numero==5){
			btn5.setSelected(true);
		}else if(numero==6){
			btn6.setSelected(true);
		}else if(numero==7){
			btn7.setSelected(true);
		}else if(numero==8){
			btn8.setSelected(true);
		}else if(numero==9){
			btn9.setSelected(true);
		}else if(numero==10){
			btn10.setSelected(true);
		}
		
	}
	
    /**
     * Digit 0 has no button, so a score ending in .0 shows only its whole number.
     */
    private void displayOnControlsDecimal(int numero){
    	
		if(numero==1){
			btn15.setSelected(true);
		}else if(numero==2){
			btn25.setSelected(true);
		}else if(numero==3){
			btn35.setSelected(true);
		}else if(numero==4){
			btn45.setSelected(true);
		}else if(numero==5){
			btn55.setSelected(true);
		}else if(numero==6){
			btn65.setSelected(true);
		}else if(numero==7){
			btn75.setSelected(true);
		}else if(numero==8){
			btn85.setSelected(true);
		}else if(numero==9){
			btn95.setSelected(true);
		}
		
	}
	

    /**
     * setScoreNow(-1) clears all point buttons because -1 is below 0. The fields are then
     * reset by hand, since displayOnControls skips them for that value.
     */
    public void resetScore() {
		
    	setScoreNow(-1);
    	
    	currentPointScore = -1;
		currentPointDecimal = 0;
		
		setError(0);
	}

	
	/**
	 * Builds "whole.tenths" as text and parses it; for example, 9 and 5 give "9.5", which parses
	 * to 9.5. With no whole part the text starts "-1.", so tenths 5 yields -1.5 and tenths 0
	 * yields -1.0. A parse failure also yields -1.
	 */
	private void UpdateScore() {
		
		int currentPoint = currentPointScore;
		
		if(currentPoint<0){
			currentPoint = -1;
		}
		
		int currentPointDecnew = currentPointDecimal;
		
		if(currentPointDecnew<0){
			currentPointDecnew = 0;
		}
		
		String currentPointNew = (currentPoint+"."+currentPointDecnew).trim();
		
		double newCurrentPoint = -1;
		
		try{
		
		 newCurrentPoint = Double.valueOf(currentPointNew);
		
		}catch(Exception ex){newCurrentPoint = -1;}
		
		globalcurrentPoint = newCurrentPoint;
   		
	}
	


	private void setTheCurrentScore() {

		

	}


	/**
	 * A null or empty label hides Cancel; otherwise only the text colour is set and the label
	 * stays as inflated.
	 */
	public void setCancelButton(String cancelbuttonText) {

		if (cancelbuttonText == null || cancelbuttonText.equals(""))
			mCancel.setVisibility(View.GONE);
		else if (mIsError)
			mCancel.setTextColor(Common.getColor(mContext, R.color.black));
		else
			mCancel.setTextColor(Common.getColor(mContext, R.color.black));

		
	}
	
	/**
	 * The movement-number text taken from the label in the constructor; it is not necessarily
	 * numeric.
	 */
	public String getNumberOrder() {
		return numberorder;
	}
	
	/**
	 * Pulls out the text between the opening text tag and the first closing tag, the form
	 * getSVGTextPoint writes, so a keyboard note reloads into the field. The 32 below is the
	 * opening tag's length. For example, a stored note of <svg>, the tag, "hi", then </text></svg>
	 * gives "hi". A note without both tags leaves the field untouched, and pointsnote must not be
	 * null.
	 */
	private void displayKeyboardText(String pointsnote){
		
		String content = "";

		if(pointsnote.contains("<text x=\"0\" y=\"20\" fill=\"black\">") ){
		
		  int pos1 = pointsnote.indexOf("<text x=\"0\" y=\"20\" fill=\"black\">");

		  int pos2 = pointsnote.indexOf("</text>");
		
		  if(pointsnote.contains("</text>")  ){
			  
			  // skip past the opening text tag
			  pos1+=32;
			  
			  content = pointsnote.substring(pos1, pos2);
			  
			  txtKeyboardMode.setText(content);
		  
		  }
		  
		}
		
	}
	
	/**
	 * In keyboard mode the width is fixed at 500; drawing mode reports the width the sketch view
	 * tracks.
	 */
	public String getGlobalWidth() {
		
		if(btnDraw){
		   return String.valueOf(viewDrawing.globalWidht);
		}else{
			return String.valueOf(500);
		}
		
	}
	
	/**
	 * In keyboard mode the height is 30 per text line, so 3 lines give 90.
	 */
	public String getGlobalHeight() {
		
		if(btnDraw){
		   return String.valueOf(viewDrawing.globalHeight);
		}else{
			return String.valueOf((int)(txtKeyboardMode.getLineCount()*30));
			
		}
		
	}
	
	/**
	 * Returns the sketch view's SVG, or the typed text wrapped in a 20px font element.
	 */
	public String getNote() {
		if(btnDraw){
		   return viewDrawing.makeSVGData();
		}else{
		   return getSVGText();
		}
		
	}
	
	/**
	 * Returns the sketch view's points, or in keyboard mode the SVG text form that
	 * displayKeyboardText later parses back.
	 */
	public String getPoints() {
		if(btnDraw){
			return viewDrawing.getPoints();
		}else{
		   return getSVGTextPoint();
		}
		
	}
	
	public String getSVGText(){
		
		String  svgText = "<font style=\"font-size: 20px\">"+txtKeyboardMode.getText().toString()+"</font>";
				
		return svgText;
		
	}
	
	public String getSVGTextPoint(){
		
		txtKeyboardMode.getText().length();
		txtKeyboardMode.getLineCount();
		
		String  svgText = "<svg><text x=\"0\" y=\"20\" fill=\"black\">"+txtKeyboardMode.getText().toString()+"</text></svg>";
				
		return svgText;
		
	}
	
	
	/**
	 * Sets the OK label and paints the OK, back, clear, clear-score and next labels black. It
	 * needs initView to have run first, because that is where these buttons are looked up.
	 */
	public void setOKButton(String okbuttonString) {
		mOK.setText(okbuttonString);

		if (mIsError)
			mOK.setTextColor(Common.getColor(mContext, R.color.black));
		else
		if (mCode ==  408)
			mOK.setTextColor(Common.getColor(mContext, R.color.black));
		else
   			mOK.setTextColor(Common.getColor(mContext, R.color.black));

		
		btnBackMovement.setTextColor(Common.getColor(mContext, R.color.black));
		mClear.setTextColor(Common.getColor(mContext, R.color.black));
		mClearScore.setTextColor(Common.getColor(mContext, R.color.black));
		btnNext.setTextColor(Common.getColor(mContext, R.color.black));
		
	}
	

}

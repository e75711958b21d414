/*
 * Shows a scoring dialog for one freestyle movement. The judge toggles a whole score from 0 to 10
 * and a tenths digit, marks from 0 to 3 course errors, and writes a note either by stylus drawing
 * or by keyboard. Three fields are kept in step: button handlers set currentPointScore and
 * currentPointDecimal, UpdateScore joins them into globalcurrentPoint, and displayOnControls
 * splits globalcurrentPoint back into the parts and the button highlights. OK, Cancel and Next
 * recompute the score, refuse to close above 10, then pass mCode to the listener and dismiss; Back
 * skips that check. The getters return the score, the errors and the note, and the note comes from
 * the drawing view or the text field depending on the input mode.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog.freestyle;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class ScoreAndNoteInfoDialogFreeStyle extends Dialog{
	private Context mContext = null;
	/**
	 * May stay null; every callback is guarded by a null check, so the buttons still close the
	 * dialog when no listener is set.
	 */
	private InfoDialogListener mListener;

	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;
	private Button mClearScore = null;

	/**
	 * Never reassigned in this class, so setOKButton and setCancelButton always take their true
	 * branch.
	 */
	private boolean mIsError = true; // if displaying info -> true should be used for color
	
	/**
	 * Handed back unchanged in every listener callback so the receiver can tell which dialog
	 * fired; setOKButton also compares it with 408.
	 */
	private int mCode;
	
	private LinearLayout drawingPanel = null;
	private SketchSheetViewNote viewDrawing = null;
	/**
	 * Saved note from the caller; it is passed to SketchSheetViewNote and, in keyboard mode,
	 * parsed by displayKeyboardText to refill the text field.
	 */
	private String pointsNote = "";
	
	private Button btnNext = null;
	private TextView txtMovementLabel = null;
	private TextView txtShortMovementContent = null;
    private Button btnError1 = null;
    private Button btnError2 = null;
    private Button btnError3 = null;
    private EditText txtKeyboardMode = null;

    //for storing current status of DR
    private String DrStatusMode = "";
    
    /**
     * Movement number taken from strContent with "No. " removed, e.g. "No. 4" gives "4".
     */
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
    
    //class used to look up how many course errors are allowed
    private int ClassID1 = 0;
    
    private Button btnErase = null;
    
    /**
     * Set in initView from Common.isInputStylus; it decides what Clear clears and what getNote,
     * getPoints, getGlobalWidth and getGlobalHeight return.
     */
    private Boolean btnDraw = true;
    
    /**
     * Whole part of the score, 0 to 10, or -1 when no whole button is chosen.
     */
    private int currentPointScore = -1;
    /**
     * Tenths digit, 0 to 9; 0 lights no decimal button.
     */
    private int currentPointDecimal = 0;
    /**
     * Number of course errors, 0 to 3, shown as a ladder where n errors light the first n error
     * buttons.
     */
    private int currentError = 0;
    /**
     * Combined score, -1 meaning no score; rebuilt by UpdateScore and setScoreNow, returned by
     * getCurrentScore and checked against 10 before OK, Cancel or Next close the dialog.
     */
    private double globalcurrentPoint = -1;
    
	/**
	 * The fields initView reads (currentError, ClassID1, pointsNote) are assigned before it runs.
	 * setOKButton, setCancelButton and setScoreNow come after it because they use the views that
	 * initView looks up.
	 */
	public ScoreAndNoteInfoDialogFreeStyle(Context context, int code, String title1, String title,
                                           String strOK, String strCancel, String oldPoints, double currentScore,
                                           String strContent, int currentError, String DrStatusMode,String ShortMovementContent,
                                           int ClassID) {
		super(context);
		// The back key or a touch outside cannot dismiss the dialog, so it closes only through its
		// buttons, and each of those paths notifies the listener first.
		setCancelable(false);
		mContext = context;
		mCode = code;
		btnDraw = true; //false == keyboard mode //true == stylus
        this.currentError = currentError;
		this.DrStatusMode = DrStatusMode;
		this.pointsNote = oldPoints;
		this.ClassID1 = ClassID;
		initView();
		setOKButton(strOK);
		setCancelButton(strCancel);
		// Lights the buttons for the incoming score, e.g. 6.5 lights btn6 and btn65, while -1
		// lights none.
		setScoreNow(currentScore);
		numberorder = strContent.replace("No. ", "").trim();
		
		txtMovementLabel.setText(strContent);
		txtShortMovementContent.setText(ShortMovementContent);
		
        // If numberorder is not a plain integer, the parse exception is swallowed and the back
        // button stays visible.
        try{
            int i32_NumberOfMovement = Integer.valueOf(numberorder);
            if (1 == i32_NumberOfMovement)
            {
                //move in first movement, so don't need to show the back button
                btnBackMovement.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e2){}
    }
	
	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}
	

	/**
	 * Initialize dialog view
	 */
	private void initView() {
        // requestFeature avoids the title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if(Common.isRightHandUsing)
        {
            setContentView(R.layout.info_dialog_note_score_free_style); //this is for right handed
        }
        else{
            setContentView(R.layout.info_dialog_note_score_free_style_left); //this is for left handed
        }

		// Cancel also recomputes the score and applies the same limit, so a pending 10.5 keeps the
		// dialog open even when cancelling.
		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				//we need to update the current score
		        UpdateScore();
		        
		        // Only the whole value 10 combined with a tenths digit can exceed 10, since whole
		        // buttons stop at 10 and digits at 9; btn10 plus btn55 gives "10.5". The error box
		        // is shown and the return leaves this dialog open for correction.
		        if (globalcurrentPoint > 10)
	            {
	                new InfoDialog(mContext,-1,"Error","Score cannot be greater than 10",
	                		mContext.getString(R.string.dialog_btn_ok),null).show();
	                return;
	            }
		        
				if(mListener !=null)
				{
					mListener.onClickCancelButton(mCode);
				}
				dismiss();
			}
		});

		// OK follows the same steps as Cancel, recomputing and checking the limit before calling
		// onClickOkButton.
		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				//we need to update the current score
		        UpdateScore();
		        
		        if (globalcurrentPoint > 10)
	            {
	                new InfoDialog(mContext,-1,"Error","Score cannot be greater than 10",
	                		mContext.getString(R.string.dialog_btn_ok),null).show();
	                return;
	            }
		        
				if(mListener !=null)
				{
					mListener.onClickOkButton(mCode);
				}
				dismiss();
			}
		});

		findViewById(R.id.bodyPanelDialog);
		txtMovementLabel = (TextView) findViewById(R.id.txtMovementLabel);
		txtShortMovementContent = (TextView) findViewById(R.id.txtShortMovementContent);
		
		txtKeyboardMode = (EditText) findViewById(R.id.txtKeyboardMode);
		mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
		mClearScore = (Button) findViewById(R.id.info_dlg_clear_score_btn);
		btnNext = (Button) findViewById(R.id.btnNext);

        btnError1 = (Button) findViewById(R.id.btnError1);
        btnError2 = (Button) findViewById(R.id.btnError2);
        btnError3 = (Button) findViewById(R.id.btnError3);

        btnBackMovement = (Button) findViewById(R.id.btnBackMovement);
        btnErase = (Button) findViewById(R.id.btnErase);
        
        btn0 = (Button) findViewById(R.id.btn0);
        btn1 = (Button) findViewById(R.id.btn1);
        btn15 = (Button) findViewById(R.id.btn15);
        btn2 = (Button) findViewById(R.id.btn2);
        btn25 = (Button) findViewById(R.id.btn25);
        btn3 = (Button) findViewById(R.id.btn3);
        btn35 = (Button) findViewById(R.id.btn35);
        btn4 = (Button) findViewById(R.id.btn4);
        btn45 = (Button) findViewById(R.id.btn45);
        btn5 = (Button) findViewById(R.id.btn5);
        btn55 = (Button) findViewById(R.id.btn55);
        btn6 = (Button) findViewById(R.id.btn6);
        btn65 = (Button) findViewById(R.id.btn65);
        btn7 = (Button) findViewById(R.id.btn7);
        btn75 = (Button) findViewById(R.id.btn75);
        btn8 = (Button) findViewById(R.id.btn8);
        btn85 = (Button) findViewById(R.id.btn85);
        btn9 = (Button) findViewById(R.id.btn9);
        btn95 = (Button) findViewById(R.id.btn95);
        btn10 = (Button) findViewById(R.id.btn10);
        
        
        //this makes sure that prev location errors are displayed
        if (currentError == 1)
        {
            btnError1.setSelected(true);
            btnError2.setSelected(false);
            btnError3.setSelected(false);
        }
        if (currentError == 2)
        {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(false);
        }
        if (currentError == 3)
        {
            btnError1.setSelected(true);
            btnError2.setSelected(true);
            btnError3.setSelected(true);
        }
        
        //check to see if errors can have 3 errors, if not turn off btnError3
        ResultsDataSource mResultsDS = new ResultsDataSource(mContext);
        if (mResultsDS.getClassMetaCourseErrors(ClassID1) == 2)
        {
            //hide error 3
            btnError3.setVisibility(View.GONE);
        }

        // Acts only on the active input, strokes in stylus mode or text in keyboard mode; score
        // and errors are reset by the separate Clear score button.
        mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(btnDraw)
				{
					viewDrawing.clearAllNotes();
				}else{
					txtKeyboardMode.setText("");
				}
			}
		});
        
        drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);
        
        mClearScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//now reset the score
				resetScore();
			}
		});
        
        // The drawing view is created and added in both modes and only hidden in keyboard mode, so
        // viewDrawing is never null when the Erase handler or the stylus getters use it.
        viewDrawing = new SketchSheetViewNote(mContext,pointsNote);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.FILL_PARENT);
        drawingPanel.addView(viewDrawing, params2);
        
    	// Keyboard mode swaps the drawing view for the text field and refills the field from the
    	// saved note.
    	if (!Common.isInputStylus)
    	{
    		btnDraw = false;
    		viewDrawing.setVisibility(View.GONE);
    		
    		txtKeyboardMode.setVisibility(View.VISIBLE);
    		displayKeyboardText(pointsNote);
    		// open the keyboard focused on the edittext 
    		txtKeyboardMode.requestFocus();
    		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    	    imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
    	}
    	else
    	{
    		btnDraw = true;
    		viewDrawing.setVisibility(View.VISIBLE);
    		txtKeyboardMode.setVisibility(View.GONE);
    	}
        
        // The selected state of btnErase holds the toggle, switching the drawing view between
        // ERASE and DRAW on each tap.
        btnErase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!btnErase.isSelected())
            	{
            		btnErase.setSelected(true);
            		viewDrawing.modeDrawing = DrawMode.ERASE;
            	}
            	else{
            		btnErase.setSelected(false);
            		viewDrawing.modeDrawing = DrawMode.DRAW;
            	}
			}
		});
        
        // Next runs the same recompute and limit check as OK, then calls onClickNextButton.
        btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//we need to update the current score
		        UpdateScore();
		        
		        if (globalcurrentPoint > 10)
	            {
	                new InfoDialog(mContext,-1,"Error","Score cannot be greater than 10",
	                		mContext.getString(R.string.dialog_btn_ok),null).show();
	                return;
	            }
				
				if(mListener !=null)
				{
					mListener.onClickNextButton(mCode);
				}
				dismiss();
			}
		});
        
        // Error buttons change only at the top of the ladder. Error 1 toggles only when errors 2
        // and 3 are off, so the count moves between 0 and 1.
        btnError1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//check to see if an error above has been selected
            	if (btnError3.isSelected())
            	{
            		//do nothing, since an error above has been selected, then need to uncheck error first
            		return;
            	}
            	if (btnError2.isSelected())
            	{
            		//do nothing, since an error above has been selected, then need to uncheck error first
            		return;
            	}
				if (btnError1.isSelected())
            	{
            		// setError redraws all three buttons from the count, and the setSelected call
            		// after it repeats the same state.
            		setError(0);
            		btnError1.setSelected(false);
            	}else{
            		setError(1);
            		btnError1.setSelected(true);
            	}
			}
		});
        
        // Error 2 toggles only when error 1 is on and error 3 is off, so the count moves between 1
        // and 2.
        btnError2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//check to see if an error below has been selected
            	if (!btnError1.isSelected())
            	{
            		//do nothing, since an error below has not been selected
            		return;
            	}
            	//check to see if an error above has been selected
            	if (btnError3.isSelected())
            	{
            		//do nothing, since an error above has been selected, then need to uncheck error first
            		return;
            	}
            	if (btnError2.isSelected())
            	{
            		setError(1);
            		btnError2.setSelected(false);
            	}else{
            		setError(2);
            		btnError2.setSelected(true);
            	}
			}
		});

        // Error 3 toggles only when errors 1 and 2 are on, so the count moves between 2 and 3.
        btnError3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//check to see if an error below has been selected
            	if (!btnError1.isSelected())
            	{
            		//do nothing, since an error below has not been selected
            		return;
            	}
            	//check to see if an error below has been selected
            	if (!btnError2.isSelected())
            	{
            		//do nothing, since an error below has not been selected
            		return;
            	}
				if (btnError3.isSelected())
            	{
            		setError(2);
            		btnError3.setSelected(false);
            	}else{
            		setError(3);
            		btnError3.setSelected(true);
            	}
			}
		});
        
        // Tapping a lit whole button clears the whole score, and setScoreScore(-1) also zeroes the
        // digit and unlights every score button. Tapping an unlit one replaces the whole part and
        // keeps the digit, e.g. 3.5 followed by btn7 gives 7.5.
        btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn0.isSelected())
                {
                    setScoreScore(-1);
                    btn0.setSelected(false);
                }else
                {
                    setScoreScore(0);
                    btn0.setSelected(true);
                }
			}
		});
        btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn1.isSelected())
                {
                    setScoreScore(-1);
                    btn1.setSelected(false);
                }else
                {
                    setScoreScore(1);
                    btn1.setSelected(true);
                }
			}
		});
        // Tapping a lit decimal button sets the digit to 0, e.g. 7.1 becomes 7.0. Tapping an unlit
        // one replaces the digit, e.g. 7.5 followed by btn15 gives 7.1.
        btn15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn15.isSelected())
                {
                    setScoreDecimal(0);
                    btn15.setSelected(false);
                }else
                {
                    setScoreDecimal(1);
                    // This runs after setScoreDecimal has redrawn the buttons; with no whole score
                    // chosen the redraw lights nothing, so this line is what keeps the decimal
                    // button lit.
                    btn15.setSelected(true);
                }
			}
		});
        btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn2.isSelected())
                {
                    setScoreScore(-1);
                    btn2.setSelected(false);
                }else
                {
                    setScoreScore(2);
                    btn2.setSelected(true);
                }
			}
		});
        btn25.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn25.isSelected())
                {
                    setScoreDecimal(0);
                    btn25.setSelected(false);
                }else
                {
                    setScoreDecimal(2);
                    btn25.setSelected(true);
                }
			}
		});

        btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn3.isSelected())
                {
                    setScoreScore(-1);
                    btn3.setSelected(false);
                }else
                {
                    setScoreScore(3);
                    btn3.setSelected(true);
                }
			}
		});
        btn35.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn35.isSelected())
                {
                    setScoreDecimal(0);
                    btn35.setSelected(false);
                }else
                {
                    setScoreDecimal(3);
                    btn35.setSelected(true);
                }
			}
		});

        btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn4.isSelected())
                {
                    setScoreScore(-1);
                    btn4.setSelected(false);
                }else
                {
                    setScoreScore(4);
                    btn4.setSelected(true);
                }
			}
		});
        btn45.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn45.isSelected())
                {
                    setScoreDecimal(0);
                    btn45.setSelected(false);
                }else
                {
                    setScoreDecimal(4);
                    btn45.setSelected(true);
                }
			}
		});
        btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn5.isSelected())
                {
                    setScoreScore(-1);
                    btn5.setSelected(false);
                }else
                {
                    setScoreScore(5);
                    btn5.setSelected(true);
                }
			}
		});
        btn55.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn55.isSelected())
                {
                    setScoreDecimal(0);
                    btn55.setSelected(false);
                }else
                {
                    setScoreDecimal(5);
                    btn55.setSelected(true);
                }
			}
		});

        btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn6.isSelected())
                {
                    setScoreScore(-1);
                    btn6.setSelected(false);
                }else
                {
                    setScoreScore(6);
                    btn6.setSelected(true);
                }
			}
		});
        btn65.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn65.isSelected())
                {
                    setScoreDecimal(0);
                    btn65.setSelected(false);
                }else
                {
                    setScoreDecimal(6);
                    btn65.setSelected(true);
                }
			}
		});

        btn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn7.isSelected())
                {
                    setScoreScore(-1);
                    btn7.setSelected(false);
                }else
                {
                    setScoreScore(7);
                    btn7.setSelected(true);
                }
			}
		});
        btn75.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn75.isSelected())
                {
                    setScoreDecimal(0);
                    btn75.setSelected(false);
                }else
                {
                    setScoreDecimal(7);
                    btn75.setSelected(true);
                }
			}
		});

        btn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn8.isSelected())
                {
                    setScoreScore(-1);
                    btn8.setSelected(false);
                }else
                {
                    setScoreScore(8);
                    btn8.setSelected(true);
                }
			}
		});
        btn85.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn85.isSelected())
                {
                    setScoreDecimal(0);
                    btn85.setSelected(false);
                }else
                {
                    setScoreDecimal(8);
                    btn85.setSelected(true);
                }
			}
		});

        btn9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn9.isSelected())
                {
                    setScoreScore(-1);
                    btn9.setSelected(false);
                }else
                {
                    setScoreScore(9);
                    btn9.setSelected(true);
                }
			}
		});
        btn95.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn95.isSelected())
                {
                    setScoreDecimal(0);
                    btn95.setSelected(false);
                }else
                {
                    setScoreDecimal(9);
                    btn95.setSelected(true);
                }
			}
		});

        // If a digit is already set, choosing 10 gives a value such as 10.5, which OK, Cancel and
        // Next then reject.
        btn10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (btn10.isSelected())
                {
                    setScoreScore(-1);
                    btn10.setSelected(false);
                }else
                {
                    setScoreScore(10);
                    btn10.setSelected(true);
                }
			}
		});
        
        // Back skips UpdateScore and the limit check, so it closes even with a score above 10. The
        // constructor hides it for movement 1.
        btnBackMovement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(mListener !=null)
				{
					mListener.onClickBackButton(mCode);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Sets the combined score directly and redraws; displayOnControls updates the two parts only
	 * when the score is 0 or more.
	 */
	public void setScoreNow(double currentScore)
    {
        globalcurrentPoint = currentScore;
        displayOnControls();
    }
	
	public void setScoreScore(int score)
    {
        currentPointScore = score;
        // This branch does not call UpdateScore, so globalcurrentPoint keeps its old value until
        // the next UpdateScore, which with a = -1 and b = 0 turns it into -1.0.
        if (currentPointScore == -1)
        {
            //resetcontrols
            currentPointDecimal = 0;
            resetControls();
        }else
        {
            //update score
            UpdateScore();
            displayOnControls();
        }
    }
    /**
     * A decimal digit chosen before any whole score gives -1.d in UpdateScore(). For example,
     * digit 5 alone gives -1.5, and displayOnControls() then shows no buttons because the value is
     * below 0.
     */
    public void setScoreDecimal(int score)
    {
        currentPointDecimal = score;
        //update score
        UpdateScore();
        displayOnControls();
    }

	/**
	 * Returns the value from the last UpdateScore or setScoreNow; the OK, Cancel and Next handlers
	 * call UpdateScore before notifying the listener.
	 */
	public double getCurrentScore()
    {
        return globalcurrentPoint;
    }
	public int getCurrentErrors()
    {
        return currentError;
    }
	
	/**
	 * No range check; a value outside 0 to 3 is stored but lights none of the error buttons.
	 */
	public void setError(int nError)
    {
        currentError = nError;
        displayOnErrorControls();
    }
	
	private void displayOnErrorControls()
    {
        btnError1.setSelected(false);
        btnError2.setSelected(false);
        btnError3.setSelected(false);

        // The int is widened to float for the comparison, so 1 equals 1.0f and these tests behave
        // as integer checks.
        if (currentError == 1.0f)
        {
            btnError1.setSelected(true);
        }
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
	 * Clears only the twenty score buttons; the error buttons and the erase toggle are left as
	 * they are.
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
    }
    
	/**
	 * Rebuilds the button state from globalcurrentPoint. Working in tenths avoids floating error:
	 * 7.3 becomes round(73.0) = 73, giving whole part 7 and digit 3. -1 leaves every
	 * button cleared and does not touch currentPointScore/currentPointDecimal.
	 */
	private void displayOnControls()
    {
        resetControls();
        //we need to display the activated buttons based on score
        if (globalcurrentPoint >= 0)
        {
            //for the score
            long ticks = Math.round(globalcurrentPoint * 10);
            // For 10.0 there are 100 tenths, giving whole part 10 and digit 0, so only btn10
            // lights because digit 0 has no button.
            int y = (int)(ticks/10);
            //for the decimal place
            int a = (int)(ticks%10);
            //make the current image
            displayOnControlsScore(y);
            displayOnControlsDecimal(a);
            
            // The parts are written back only for scores of 0 or more; for -1 they keep their old
            // values, which is why resetScore sets them itself.
            currentPointScore = y;
            currentPointDecimal = a;
        }
    }

	/**
	 * Values outside 0 to 10, including -1, light no whole button.
	 */
	private void displayOnControlsScore(int score)
    {
        //we need to display the activated buttons based on score
        if (score == 0)
        {
            btn0.setSelected(true);
        }else if (score == 1){
            btn1.setSelected(true);
        }else if (score == 2){
            btn2.setSelected(true);
        }else if (score == 3){
            btn3.setSelected(true);
        }else if (score == 4){
            btn4.setSelected(true);
        }else if (score == 5){
            btn5.setSelected(true);
        }else if (score == 6){
            btn6.setSelected(true);
        }else if (score == 7){
            btn7.setSelected(true);
        }else if (score == 8){
            btn8.setSelected(true);
        }else if (score == 9){
            btn9.setSelected(true);
        }else if (score == 10){
            btn10.setSelected(true);
        }
    }

    private void displayOnControlsDecimal(int decimal)
    {
        //we need to display the activated buttons based on score
        if (decimal == 1)
        {
            btn15.setSelected(true);
        }else if (decimal == 2){
            btn25.setSelected(true);
        }else if (decimal == 3){
            btn35.setSelected(true);
        }else if (decimal == 4){
            btn45.setSelected(true);
        }else if (decimal == 5){
            btn55.setSelected(true);
        }else if (decimal == 6){
            btn65.setSelected(true);
        }else if (decimal == 7){
            btn75.setSelected(true);
        }else if (decimal == 8){
            btn85.setSelected(true);
        }else if (decimal == 9){
            btn95.setSelected(true);
        }
    }

	/**
	 * Clears the buttons through setScoreNow(-1), then zeroes the parts and the error ladder,
	 * which leaves the dialog in its no-score state.
	 */
	public void resetScore()
    {
        //reset the score to -1 and the errors to none
        setScoreNow(-1);
        // Needed because setScoreNow(-1) leaves currentPointScore and currentPointDecimal
        // untouched.
        currentPointScore = -1;
        currentPointDecimal = 0;
        setError(0);
    }



    /**
     * Joins the parts as text and parses the result, so the digit acts as tenths: a = 7 and b = 3
     * give "7.3", which parses to 7.3.
     */
    private void UpdateScore()
    {
        //update score
        int a = currentPointScore;
        int b = currentPointDecimal;

        // Any negative whole part collapses to -1, so with no whole chosen the result is -1.b,
        // e.g. -1.0 with no digit or -1.4 with digit 4.
        if (a < 0)
        {
            //no score selected
            a = -1;
        }

        //for the decimal place
        if (b < 0)
        {
            //update to zero
            b = 0;
        }

        String strScore = a + "." + b;
        strScore = strScore.trim();
        // This local shadows the field; if parsing fails it stays -1, and it is then copied into
        // the field.
        double globalcurrentPoint = -1;
        try {
            globalcurrentPoint = Double.valueOf(strScore);
        } catch (Exception e) { }
        
        //we need to update the current score
        this.globalcurrentPoint = globalcurrentPoint;
    }

    /**
     * A null or empty label hides Cancel. Otherwise only the text colour is set, and the button's
     * text is not changed here.
     */
    public void setCancelButton(String strCancel)
    {
         if(strCancel == null || strCancel.equals("")) {
             mCancel.setVisibility(View.GONE);
         }
         else {
             if (mIsError == true) {
                 mCancel.setTextColor(Common.getColor(mContext, R.color.black)); //errors
             } else {
                 mCancel.setTextColor(Common.getColor(mContext, R.color.black)); //info
             }
         }

    }

    public String getNumberOrder()
    {
        return numberorder;
    }

    /**
     * Reads the format written by getSVGTextPoint and takes the text between the fixed opening tag
     * and the first "</text>". A note without that opening tag, such as stylus output, leaves the
     * field as it was.
     */
    private void displayKeyboardText(String oldPoints)
    {
        if (oldPoints.contains("<text x=\"0\" y=\"20\" fill=\"black\">"))
        {
            int startpos = oldPoints.indexOf("<text x=\"0\" y=\"20\" fill=\"black\">");
            int endpos = oldPoints.indexOf("</text>");
            if (oldPoints.contains("</text>"))
            {
                //32 is the length of the opening text tag
                oldPoints = oldPoints.substring(startpos+32, endpos);
                txtKeyboardMode.setText(oldPoints);
            }
        }
    }

    /**
     * Stylus mode reports the drawing view's width; keyboard mode always reports "500".
     */
    public String getGlobalWidth()
    {
        //width and heigth
        if(btnDraw)
        {
            return  String.valueOf(viewDrawing.globalWidht);
        }else{
            return  String.valueOf(500);
        }
    }
    /**
     * Keyboard mode allows 30 per text line, e.g. 3 lines give "90".
     */
    public String getGlobalHeight()
    {
        if(btnDraw)
        {
            return  String.valueOf(viewDrawing.globalHeight);
        }else{
            return  String.valueOf(txtKeyboardMode.getLineCount()*30);
        }
    }
	
	/**
	 * Returns the drawing view's SVG in stylus mode and the typed text wrapped by getSVGText in
	 * keyboard mode.
	 */
	public String getNote()
	{
		if(btnDraw)
		{
			return viewDrawing.makeSVGData();
		}else{
			//this makes an svg string!
			return getSVGText();
		}
	}
    /**
     * The keyboard form is the one displayKeyboardText parses, so passing this string back as
     * oldPoints refills the text field.
     */
    public String getPoints()
    {
        if(btnDraw)
        {
            return viewDrawing.getPoints();
        }else{
            return getSVGTextPoint();
        }
    }

    public String getSVGText()
    {
        // The typed text is inserted as it stands, inside a font tag that sets a 20px size.
        String  xml = "<font style=\"font-size: 20px\">" + txtKeyboardMode.getText().toString() + "</font>";
        
        return xml;
    }
    
    /**
     * For typed "hello" this returns <svg><text x="0" y="20" fill="black">hello</text></svg>.
     */
    public String getSVGTextPoint()
    {
        String  xml = "";
        
        int characterNumber = txtKeyboardMode.getText().length();
        int lineHeightefficiencies = txtKeyboardMode.getLineCount();
        
        xml = "<svg>";
        xml += "<text x=\"0\" y=\"20\" fill=\"black\">";
        xml += txtKeyboardMode.getText().toString();
        xml += "</text>";
        xml += "</svg>";
        
        return xml;
    }

	/**
	 * Sets the OK label, then colours OK, Back, Clear, Clear score and Next; every branch uses
	 * black. It needs the buttons that initView looks up, so it can only run after initView.
	 */
	public void setOKButton(String strOK)
    {
        mOK.setText(strOK);
        if (mIsError == true) {
            mOK.setTextColor(Common.getColor(mContext,R.color.black)); //errrors
        }else{
            if (mCode == 408)
            {
                mOK.setTextColor(Common.getColor(mContext,R.color.black));
            }else{
                mOK.setTextColor(Common.getColor(mContext,R.color.black));
            }
            
        }
        btnBackMovement.setTextColor(Common.getColor(mContext,R.color.black));
        mClear.setTextColor(Common.getColor(mContext,R.color.black));
        mClearScore.setTextColor(Common.getColor(mContext,R.color.black));
        btnNext.setTextColor(Common.getColor(mContext,R.color.black));
    }
	
	private void setTheCurrentScore()
	{
		
	}
	
	
	
}

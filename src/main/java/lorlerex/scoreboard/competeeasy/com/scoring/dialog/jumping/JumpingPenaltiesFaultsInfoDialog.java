/*
 * Shows a modal dialog for entering jump penalties: it loads the jump definitions for classid and
 * the stored result for compid, classid and pos, then builds one JumpItemView row per definition
 * inside jumpspanel. A keypad writes a penalty value or code into the row held in currentControl,
 * and every entry except REMOVE then moves the selection to the next row, wrapping to the first.
 * checkErrors finds the first row carrying a stopping code and empties the rows after it, and
 * processPenalty totals penalties into the header label. OK and Next save every row before
 * notifying the listener and closing, while Cancel only notifies and closes.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog.jumping;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class JumpingPenaltiesFaultsInfoDialog extends Dialog {


	//data
	//list of ccdf jumps to be scored.
	private List<CCDFJumpDefinitionModel> mActions = new LinkedList<CCDFJumpDefinitionModel>();
	/**
	 * Recomputed from zero on each processPenalty call. It is read through getcurrentPenalty.
	 */
	int currentPenalty=0;
	//context
	private Context mContext = null;

	//listener for communication back to the caller
	private InfoDialogListener mListener;

	// OK button
	private Button mOK = null;

	// CANCEL button
	private Button mCancel = null;
	private Button mClear = null;
	// flag indicates dlg type - common or error infomation
	private boolean mIsError = true;
	/**
	 * Passed back unchanged in every listener callback so the caller can tell which dialog
	 * answered.
	 */
	private int mCode;
	/**
	 * These three keys select the stored result that setUpGrid reads and processValue replaces.
	 * classid alone selects the jump definitions.
	 */
	private int classid=0;
	private int compid=0;
	private int pos=0;
    private LinearLayout jumpspanel;
	/**
	 * Holds the code found by the last checkErrors call, or the empty string when no row carried
	 * one. It is exposed by getElim.
	 */
	String errorList = "";
	/**
	 * The row that keypad input goes to. It stays null until a row is picked by a tap, by
	 * gotoNextControl or by the first keypad press.
	 */
	private JumpItemView currentControl;


	public JumpingPenaltiesFaultsInfoDialog(Context context, int id, String headerMessage, String initString, String okMessage, String cancelMessage,
			int classid, int compid, int pos) {
		// The steps below run in a fixed order. initView must come first because it assigns mOK,
		// mCancel, mClear and jumpspanel, which the button setters and setUpGrid then dereference.
		super(context);

		// Back presses and outside touches cannot close the dialog, so it closes only through the
		// Cancel, OK or Next handlers, each of which calls dismiss.
		this.setCancelable(false);




		//set details
		this.mContext = context;
		this.mCode = id;
		this.classid=classid;
		this.compid=compid;
		this.pos = pos;

		//init view
        initView();

		//init ok/cancel and info strings
		setOKButton(okMessage);
		setCancelButton(cancelMessage);

		//setup penalties form
        setUpGrid();

	}

	/*
	 * Registers the listener
	 */
	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}

	/*
	 * Initializes the information dialog view
	 */
	private void initView() {

		// remove dialog title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// requestFeature has to run before setContentView below. Android rejects feature requests
		// once content has been added.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);


		// set dialog view
		setContentView(R.layout.info_dialog_jumping_penalties_faults);


		// set cancel button
		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mListener != null) {
					// Cancel skips processValue, so any edits made in the rows are discarded and
					// the stored result stays as it was.
					mListener.onClickCancelButton(mCode);  // call listener
				}
				dismiss();  // close dialog
			}
		});

		// set OK button
		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving runs before the listener is called, so the caller can already read the
				// new result from the data source in onClickOkButton.
				processValue();


				if(mListener != null) {
					mListener.onClickOkButton(mCode);  // call listener
				}
                dismiss();

			}
		});

		// set Next button
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is the same save-then-notify sequence as OK, but it reports
				// onClickNextButton instead.
				processValue();

				if(mListener != null) {
					mListener.onClickNextButton(mCode);  // call listener
				}
				dismiss();
			}
		});



		findViewById(R.id.bodyPanelDialog);



        jumpspanel = (LinearLayout) findViewById(R.id.jumpspanel);
		mOK     = (Button)findViewById(R.id.info_dlg_ok_btn);
		mCancel = (Button)findViewById(R.id.info_dlg_cancel_btn);
		mClear = (Button)findViewById(R.id.info_dlg_clear_btn);
		mClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++) {
					View view = jumpspanel.getChildAt(cnt);
					if (view instanceof JumpItemView) {
						JumpItemView jumpItemView = (JumpItemView) view;
						// Clears every row. The call after the loop then resets errorList and sets
						// the label back to plain "Jumps", because every penalty is now gone.
						jumpItemView.removeCode();
					}
				}
				processNextError();
			}
		});
		// This has to run after setContentView, since it looks up the btn16 to btn52 buttons in
		// the inflated layout.
		setupnewpen();

	}

	/**
	 * Selects the row whose jump number equals jumpNum. The row is passed `this` when created in
	 * setUpGrid, which lets it call back here. Every row is unselected first so that only one
	 * stays highlighted.
	 */
	public void doSelectViewfrombackground(String jumpNum)
	{

		for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++) {
			View view = jumpspanel.getChildAt(cnt);
			if (view instanceof JumpItemView) {
				JumpItemView jumpItemView = (JumpItemView) view;
				if (jumpItemView.getJumpNumber().equals(jumpNum)) {
					currentControl = jumpItemView;
					break;
				}

			}
		}
		resetSelectedControls();
		currentControl.doSelectView();

	}

	/**
	 * Applies one keypad entry. With no current row, the first JumpItemView child is selected, and
	 * nothing happens if the panel has none. EL and RT map to doElim and doRT, and any other
	 * symbol, "-" included, goes to processNewScore with its value. REMOVE clears the row without
	 * moving on, while every other entry advances to the next row.
	 */
	private void processScore(int value,String symbol) {
		if (currentControl == null) {
			for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++) {
				View view = jumpspanel.getChildAt(cnt);
				if (view instanceof JumpItemView) {
					JumpItemView jumpItemView = (JumpItemView) view;
					currentControl = jumpItemView;
					break;
				}
			}
			if (currentControl == null) {
				return;
			}
			resetSelectedControls();
			currentControl.doSelectView();
			if (symbol.equals("REMOVE")) {
				currentControl.removeCode();
			} else {
				if (symbol.equals("EL")) {
					currentControl.doElim();
				} else if (symbol.equals("RT")) {
					currentControl.doRT();
				} else {
					currentControl.processNewScore(value, symbol);
				}
				gotoNextControl();
			}
		} else {
			if (symbol.equals("REMOVE")) {
				currentControl.removeCode();
			} else {
				if (symbol.equals("EL")) {
					currentControl.doElim();
				} else if (symbol.equals("RT")) {
					currentControl.doRT();
				} else {
					currentControl.processNewScore(value, symbol);
				}
				gotoNextControl();
			}
		}
	}



	//processErrors
	public void processNextError(){
		// The order matters here. checkErrors can empty rows after a stopping code, so penalties
		// are totalled only once those rows are cleared.
		checkErrors(false);
		processPenalty(false);
	}

	/**
	 * Sums getPenalty over the rows whose modeJump equals the argument, and processNextError
	 * passes false. Both branches format the label the same way: a total of 12 shows "Jumps (12)",
	 * and a total of zero or less shows just "Jumps".
	 */
	public void processPenalty(boolean modeJump) {
		currentPenalty=0;
		for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++)
		{
			View view = jumpspanel.getChildAt(cnt);
			if (view instanceof JumpItemView) {
				JumpItemView jumpItemView = (JumpItemView) view;
				if (jumpItemView.modeJump == modeJump) {
					currentPenalty += jumpItemView.getPenalty();
				}
			}
		}
		TextView mPageLabel = (TextView)findViewById(R.id.txtShortMovementContent);
		if (modeJump == false) {
			if (currentPenalty>0)
				mPageLabel.setText("Jumps ("+String.valueOf(currentPenalty)+")");
			else
				mPageLabel.setText("Jumps");
		}
		else
		{
			if (currentPenalty>0)
				mPageLabel.setText("Jumps ("+String.valueOf(currentPenalty)+")");
			else
				mPageLabel.setText("Jumps");
		}

	}

	/**
	 * Scans the rows in panel order and stops at the first whose error code is EL, RT, WD, FR, FH
	 * or FOF. For example, with rows at indexes 0 to 4 and index 2 holding "RT", errorList becomes
	 * "RT" and emptyCode is called on rows 3 and 4. Rows before the match are left as they were.
	 */
	public void checkErrors(boolean modeJump){
		errorList = "";
		int elimFirstPos=0;
		for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++)
		{
			View view = jumpspanel.getChildAt(cnt);
			if (view instanceof JumpItemView) {
				JumpItemView jumpItemView = (JumpItemView) view;
				// compares the item's mode with itself, so every item is checked
				if (jumpItemView.modeJump == jumpItemView.modeJump) {
					String error = jumpItemView.getErrorCode();

					if (error.equals("EL"))
					{
						errorList = "EL";
						elimFirstPos = cnt;
						break;
					}

					if (error.equals("RT"))
					{
						errorList = "RT";
						elimFirstPos = cnt;
						break;
					}

					if (error.equals("WD"))
					{
						errorList = "WD";
						elimFirstPos = cnt;
						break;
					}

					if (error.equals("FR"))
					{
						errorList = "FR";
						elimFirstPos = cnt;
						break;
					}
					if (error.equals("FH"))
					{
						errorList = "FH";
						elimFirstPos = cnt;
						break;
					}

					if (error.equals("FOF"))
					{
						errorList = "FOF";
						elimFirstPos = cnt;
						break;
					}
				}
			}
		}

		// The emptying pass runs only when a code was found. elimFirstPos starts at 0 and is not
		// meaningful on its own when no code was found.
		if (errorList.length()>0)
		{
			//update controls so next controls can be eliminated
			for (int cnt = 0; cnt < jumpspanel.getChildCount(); cnt++)
			{
				View view = jumpspanel.getChildAt(cnt);
				if (view instanceof JumpItemView) {
					JumpItemView jumpItemView = (JumpItemView) view;
					if (jumpItemView.modeJump==jumpItemView.modeJump) {
						// Both loops use child indexes, so the comparison lines up with the index
						// recorded by the scan.
						if (cnt>elimFirstPos)
						{
							jumpItemView.emptyCode();
						}
					}
				}
			}

			if (errorList.equals("EL"))
			{
			}
			else
					if (errorList.equals("FOF"))
					{
					}
					else
							if (errorList.equals("FH"))
							{
							}
							else
									if (errorList.equals("FR"))
									{
									}
									else
											if (errorList.equals("RT"))
											{
											}
											else
													if (errorList.equals("WD"))
													{
													}
		}



	}
    /**
     * Moves the selection one child past the first selected row and wraps past the end. With five
     * children and index 4 selected, currentIndex becomes 5, which resets to 0. If no row is
     * selected, currentIndex stays -1 and nothing changes. If the target child is not a
     * JumpItemView, the selection is also left as it was.
     */
    private void gotoNextControl(){
        int currentIndex=-1;
        JumpItemView jumpItemView;
        for (int cnt=0; cnt<jumpspanel.getChildCount();cnt++ ){
            View view = jumpspanel.getChildAt(cnt);
            if (view instanceof JumpItemView) {
                jumpItemView = (JumpItemView)view;
                if (jumpItemView.isControlSelected == true) {
                    currentIndex = cnt;
                    currentIndex = currentIndex + 1;
                    break;
                }
            }
        }

        if (currentIndex>=jumpspanel.getChildCount()) {
            currentIndex=0;
        }

        if (    (currentIndex>=0) &&
                (currentIndex<jumpspanel.getChildCount())) {
            View view = jumpspanel.getChildAt(currentIndex);
            if (view instanceof JumpItemView) {
                JumpItemView jumpItemView2 = (JumpItemView) view;
                resetSelectedControls();
                jumpItemView2.doSelectView();
                currentControl = jumpItemView2;
            }
        }

    }

	/**
	 * Wires the first set of keypad buttons and then rebuilds the rows. removeAllViews runs first
	 * so the panel holds exactly one row per definition. Every row receives the same stored result
	 * string, together with the dialog itself for callbacks.
	 */
	private void setUpGrid()
	{
        btnClearKeyboard = (Button)findViewById(R.id.btnClear);
        btnClearKeyboard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // This key sends value 0 with symbol "-", which goes to processNewScore rather
                // than to the REMOVE path.
                processScore(0,"-");
            }
        });

        btnElimKeyboard = (Button)findViewById(R.id.btnElim);
        btnElimKeyboard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(0,"EL");
            }
        });

        btnRetiredKeyboard = (Button)findViewById(R.id.btnRetired);
        btnRetiredKeyboard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(0,"RT");
            }
        });

        btn4 = (Button)findViewById(R.id.btn4);
        btn4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(4,"4");
            }
        });

        bnt8 = (Button)findViewById(R.id.btnDown);
        bnt8.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(8,"8");
            }
        });

        btn12Keyboard = (Button)findViewById(R.id.btn12Keyboard);
        btn12Keyboard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(12,"12");
            }
        });

        btnRemove = (Button)findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(0, "REMOVE");
            }
        });

        mActions.clear();

        ResultsDataSource datasource = new ResultsDataSource(mContext);

        // Definitions are loaded by classid only. The stored result below is keyed by all three
        // values.
        mActions.addAll(datasource.getAllCCDJumps(this.classid).data);

        String currentResult = datasource.getOneJumpResult(this.compid, this.classid,  this.pos);


        // build one jump row per jump definition
        jumpspanel.removeAllViews();


        // With no definitions the panel stays empty, and the keypad presses return without doing
        // anything.
        if (mActions.size() > 0) {

            for (int i=0;i<mActions.size();i++)
            {
                CCDFJumpDefinitionModel p = mActions.get(i);
                JumpItemView jv=new JumpItemView(this.mContext,p,this,currentResult);
                jumpspanel.addView(jv);
            }

        }

	}

    /**
     * Used before every new selection so that at most one row reports isControlSelected.
     * gotoNextControl relies on that flag.
     */
    public void resetSelectedControls(){
        JumpItemView jumpItemView;
        for (int cnt=0; cnt<jumpspanel.getChildCount();cnt++ ) {
            View view = jumpspanel.getChildAt(cnt);
            if (view instanceof JumpItemView) {
                jumpItemView = (JumpItemView)view;
                jumpItemView.unSelected();
            }
        }
    }

	/**
	 * Each button passes its penalty as both an int value and the matching text symbol. For
	 * example, btn16 calls processScore(16, "16").
	 */
	private void setupnewpen() {
        btn16 = (Button)findViewById(R.id.btn16);
        btn16.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(16,"16");
            }
        });

        btn20 = (Button)findViewById(R.id.btn20);
        btn20.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(20,"20");
            }
        });

        btn24 = (Button)findViewById(R.id.btn24);
        btn24.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(24,"24");
            }
        });

        btn28 = (Button)findViewById(R.id.btn28);
        btn28.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(28,"28");
            }
        });

        btn32 = (Button)findViewById(R.id.btn32);
        btn32.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(32,"32");
            }
        });

        btn36 = (Button)findViewById(R.id.btn36);
        btn36.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(36,"36");
            }
        });

        btn40 = (Button)findViewById(R.id.btn40);
        btn40.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(40,"40");
            }
        });

        btn44 = (Button)findViewById(R.id.btn44);
        btn44.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(44,"44");
            }
        });

        btn48 = (Button)findViewById(R.id.btn48);
        btn48.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(48,"48");
            }
        });

        btn52 = (Button)findViewById(R.id.btn52);
        btn52.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                processScore(52,"52");
            }
        });
    }

	/**
	 * Rebuilds the stored result from every row. Each row becomes
	 * "jumpNumber?errorCode?note?points", and the rows are joined with "|". Note and points are
	 * first Base64 encoded, and the Base64 alphabet has no "?" or "|", so text typed there cannot
	 * break the separators. Jump number and error code are written as they are.
	 */
	private void processValue() {
        // This runs first so that rows after a stopping code are already emptied when they are
        // serialized.
        processNextError();

		ResultsDataSource datasourcefinr = new ResultsDataSource(mContext);


		String finalBlock = "";
		for (int cnt=0; cnt<jumpspanel.getChildCount();cnt++ ) {
			View view = jumpspanel.getChildAt(cnt);
			if (view instanceof JumpItemView) {
				JumpItemView jumpItemView = (JumpItemView)view;
				String jumpNumber = jumpItemView.getJumpNumber();
				String errorCode = jumpItemView.getErrorCode();
				String note = jumpItemView.getNote();
				String points = jumpItemView.getPoints();
				byte[] data = null;

				try {
					// getBytes with a named charset throws a checked exception. If encoding fails,
					// the raw text is kept.
					data = note.getBytes("UTF-8");
					note = Base64.encodeToString(data, Base64.DEFAULT);
				} catch (Exception e) {
				}
				try {
					data = points.getBytes("UTF-8");
					points = Base64.encodeToString(data, Base64.DEFAULT);
				} catch (Exception e) {
				}
				// trim removes the line break that Base64.DEFAULT appends to its output.
				String jumpBlock = jumpNumber + "?" + errorCode +"?" + note.trim() + "?" + points.trim();


				if (finalBlock.length() == 0)
				{
					finalBlock = jumpBlock;
				}
				else
				{
					finalBlock = finalBlock + "|" + jumpBlock;
				}
			}
		}

		// Delete then insert leaves exactly one stored result for this compid, classid and pos.
		// The insert writes an empty string when the panel has no rows.
		datasourcefinr.deleteAllJumpResult(this.compid, this.classid, this.pos);  // delete old data
		datasourcefinr.insertJumpResul(this.compid, this.classid, this.pos,finalBlock);  // store new data
	}

	/**
	 * Sets the cancel button text
	 * @param cancelMessage if empty, hide the cancel button
	 */
	public void setCancelButton(String cancelMessage) {
		// Both null and "" hide the button completely, which is GONE, so it also takes up no
		// layout space.
		if( (cancelMessage==null)||(cancelMessage.equals("")) ) {
			mCancel.setVisibility( View.GONE );
		}
		else {
			mCancel.setText(cancelMessage);
			if(mIsError) mCancel.setTextColor(Common.getColor(mContext, R.color.black));
			else         mCancel.setTextColor(Common.getColor(mContext, R.color.black));
		}
	}

	/**
	 * Sets the appropriate text to the OK button
	 * ex) YES or OK or ...
	 */
	public void setOKButton(String okMessage) {
		mOK.setText(okMessage);
		if(mIsError) mOK.setTextColor(Common.getColor(mContext, R.color.black));
		else {
			if(mCode == 408)
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
			else
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
		}

		// The clear button's colour is also set here, and it keeps its layout text.
		mClear.setTextColor(Common.getColor(mContext, R.color.black));
	}
	/**
	 * The int total is widened to double. It reflects only the last processPenalty call.
	 */
	public double getcurrentPenalty()
	{
		return  currentPenalty;
	}
	/**
	 * Returns the stopping code from the last checkErrors call, or "" if none was found.
	 */
	public String getElim()
	{
		return  errorList;
	}
    /**
     * Keypad buttons, assigned in setUpGrid and setupnewpen. Each click calls processScore.
     */
    Button btnClearKeyboard;
    Button btnElimKeyboard;
    Button btnRetiredKeyboard;
    Button btn4;
    Button bnt8;
    Button btn12Keyboard;
    Button btnRemove;

    Button btn16;
    Button btn20;
    Button btn24;
    Button btn28;
    Button btn32;
    Button btn36;
    Button btn40;
    Button btn44;
    Button btn48;
    Button btn52;


}

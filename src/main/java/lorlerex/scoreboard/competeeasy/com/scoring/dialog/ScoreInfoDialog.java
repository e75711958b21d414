/*
 * Shows a borderless score picker with twenty score buttons (0, then 1 through 10 in half steps)
 * plus OK, Cancel and Clear. The chosen score lives in currentPoint. Every score button and Clear
 * go through setScore, which stores the value and redraws the selection, so the field and the
 * buttons' selected states stay in step. OK and Cancel report the dialog's code to an optional
 * InfoDialogListener and then dismiss, and the caller reads the chosen value through
 * getCurrentScore.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ScoreInfoDialog extends Dialog {
	private Context mContext = null;

	/**
	 * Passed back to the listener on OK or Cancel so one listener can tell dialogs apart; a value
	 * of 1 also picks the success background in initView.
	 */
	private int mCode;

	private Button mOK = null;
	private Button mCancel = null;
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


	/**
	 * Chooses between pink and green text in setCancelButton and setOKButton; it starts as true.
	 */
	private boolean mIsError = true;
	private Button mClear = null;

	/**
	 * Optional; while it is null, OK and Cancel only dismiss the dialog.
	 */
	private InfoDialogListener mListener;
	/**
	 * The selected score, or -1 for none; -1 matches no button, so nothing shows as selected.
	 */
	private double currentPoint = -1;

	/**
	 * initView must run before the three setters because they use the buttons it looks up;
	 * setScore then marks the starting score, e.g. 7.5 selects btn75.
	 */
	public ScoreInfoDialog(Context context, int code, String title,
			String message, String okBtn, String cancelBtn, double currentPoint) {
		super(context);
		// The back key cannot cancel, so the dialog closes only through OK or Cancel.
		setCancelable(false);

		mContext = context;
		mCode = code;
		this.initView();

		setOKButton(okBtn);
		setCancelButton(cancelBtn);
		setScore(currentPoint);

	}

	/**
	 * Can be set after construction, since the click handlers read mListener only at the moment of
	 * the click.
	 */
	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Builds the view tree and wires every button; it runs once from the constructor, before any
	 * setter touches the button fields.
	 */
	private void initView() {
		// set no title (remove titlebar)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Removes the default window background so only the layout's own drawables are drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.info_dialog_score);

		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						// The listener is told before dismiss, while the dialog is still showing.
						if (mListener != null) {
							mListener.onClickCancelButton(mCode);
						}
						dismiss();
					}
				});

		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						if (mListener != null) {
							mListener.onClickOkButton(mCode);
						}
						dismiss();

					}
				});
		View bodyView = findViewById(R.id.bodyPanelDialog);
		// Code 1 gets the success background; every other code, including 0, gets the error
		// background.
		if (mCode == 1) {
			bodyView.setBackgroundResource(R.drawable.success_dialog_bg);
		} else {
			bodyView.setBackgroundResource(R.drawable.error_dialog_bg);
		}

		// Kept in fields so the setters can later change text, colour and visibility.
		this.mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		this.mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		this.mClear = (Button) findViewById(R.id.info_dlg_clear_btn);

		this.btn0 = (Button) findViewById(R.id.btn0);
		this.btn1 = (Button) findViewById(R.id.btn1);
		this.btn15 = (Button) findViewById(R.id.btn15);
		this.btn2 = (Button) findViewById(R.id.btn2);
		this.btn25 = (Button) findViewById(R.id.btn25);
		this.btn3 = (Button) findViewById(R.id.btn3);
		this.btn35 = (Button) findViewById(R.id.btn35);
		this.btn4 = (Button) findViewById(R.id.btn4);
		this.btn45 = (Button) findViewById(R.id.btn45);
		this.btn5 = (Button) findViewById(R.id.btn5);
		this.btn55 = (Button) findViewById(R.id.btn55);
		this.btn6 = (Button) findViewById(R.id.btn6);
		this.btn65 = (Button) findViewById(R.id.btn65);
		this.btn7 = (Button) findViewById(R.id.btn7);
		this.btn75 = (Button) findViewById(R.id.btn75);
		this.btn8 = (Button) findViewById(R.id.btn8);
		this.btn85 = (Button) findViewById(R.id.btn85);
		this.btn9 = (Button) findViewById(R.id.btn9);
		this.btn95 = (Button) findViewById(R.id.btn95);
		this.btn10 = (Button) findViewById(R.id.btn10);


		// Each score button hands its fixed value to setScore; the digits in the field name map to
		// the value, e.g. btn15 sets 1.5 and btn10 sets 10.
		this.btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(0);
			}
		});

		this.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(1);
			}
		});
		this.btn15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(1.5);
			}
		});

		this.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(2);
			}
		});
		this.btn25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(2.5);
			}
		});
		this.btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(3);
			}
		});
		this.btn35.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(3.5);
			}
		});
		this.btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(4);
			}
		});
		this.btn45.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(4.5);
			}
		});
		this.btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(5);
			}
		});
		this.btn55.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(5.5);
			}
		});
		this.btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(6);
			}
		});
		this.btn65.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(6.5);
			}
		});
		this.btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(7);
			}
		});

		this.btn75.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(7.5);
			}
		});
		this.btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(8);
			}
		});
		this.btn85.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(8.5);
			}
		});
		this.btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(9);
			}
		});
		this.btn95.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(9.5);
			}
		});
		this.btn10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setScore(10);
			}
		});


		// Clear stores -1 rather than 0, so having no score stays distinct from a score of zero.
		this.mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetScore();
			}
		});


	}

	/**
	 * Any double is stored, but only the twenty button values get a highlighted button.
	 */
	public void setScore(double newscore) {
		this.currentPoint = newscore;
		displayOnControls();
	}

	/**
	 * Returns -1 after Clear; otherwise it returns the last value set by a button, the constructor
	 * or a caller.
	 */
	public double getCurrentScore() {
		return this.currentPoint;
	}

	/**
	 * Unselects all twenty buttons, so at most one is selected after displayOnControls runs.
	 */
	private void resetControls() {
		this.btn0.setSelected(false);
		this.btn1.setSelected(false);
		this.btn15.setSelected(false);
		this.btn2.setSelected(false);
		this.btn25.setSelected(false);
		this.btn3.setSelected(false);
		this.btn35.setSelected(false);
		this.btn4.setSelected(false);
		this.btn45.setSelected(false);
		this.btn5.setSelected(false);
		this.btn55.setSelected(false);
		this.btn6.setSelected(false);
		this.btn65.setSelected(false);
		this.btn7.setSelected(false);
		this.btn75.setSelected(false);
		this.btn8.setSelected(false);
		this.btn85.setSelected(false);
		this.btn9.setSelected(false);
		this.btn95.setSelected(false);
		this.btn10.setSelected(false);
	}

	/**
	 * The exact == tests work because 0 to 10 in half steps are exactly representable as doubles;
	 * a value such as 3.25 or -1 falls through every branch and leaves all buttons cleared.
	 */
	private void displayOnControls() {
		this.resetControls();

		// Example: a currentPoint of 4.5 fails the first eight tests and selects btn45.
		if(currentPoint == 0) this.btn0.setSelected(true);
		else if(currentPoint == 1) this.btn1.setSelected(true);
		else if(currentPoint == 1.5) this.btn15.setSelected(true);
		else if(currentPoint == 2) this.btn2.setSelected(true);
		else if(currentPoint == 2.5) this.btn25.setSelected(true);
		else if(currentPoint == 3) this.btn3.setSelected(true);
		else if(currentPoint == 3.5) this.btn35.setSelected(true);
		else if(currentPoint == 4) this.btn4.setSelected(true);
		else if(currentPoint == 4.5) this.btn45.setSelected(true);
		else if(currentPoint == 5) this.btn5.setSelected(true);
		else if(currentPoint == 5.5) this.btn55.setSelected(true);
		else if(currentPoint == 6) this.btn6.setSelected(true);
		else if(currentPoint == 6.5) this.btn65.setSelected(true);
		else if(currentPoint == 7) this.btn7.setSelected(true);
		else if(currentPoint == 7.5) this.btn75.setSelected(true);
		else if(currentPoint == 8) this.btn8.setSelected(true);
		else if(currentPoint == 8.5) this.btn85.setSelected(true);
		else if(currentPoint == 9) this.btn9.setSelected(true);
		else if(currentPoint == 9.5) this.btn95.setSelected(true);
		else if(currentPoint ==10) this.btn10.setSelected(true);
	}

	public void resetScore() {
		setScore(-1);
	}

	/**
	 * A null or empty label hides Cancel and skips the colouring below; GONE also frees its space
	 * in the layout.
	 */
	public void setCancelButton(String name) {
		if (name == null || name.equals("")) {
			this.mCancel.setVisibility(View.GONE);
			return;
		}

		this.mCancel.setText(name);

		// Cancel is pink while mIsError holds and green otherwise.
		if (mIsError) {
			this.mCancel.setTextColor(Common.getColor(mContext,
					R.color.pink_color));
		} else {
			this.mCancel.setTextColor(Common.getColor(mContext,
					R.color.green_success_color));
		}



	}

	/**
	 * Unlike Cancel, OK is never hidden; a null name goes straight to setText.
	 */
	public void setOKButton(String name) {

		this.mOK.setText(name);

		if (mIsError) {
			this.mOK.setTextColor(Common
					.getColor(mContext, R.color.pink_color));
		} else {
			// When mIsError is false, code 408 still gets pink and every other code gets green.
			if (mCode == 408) {
				this.mOK.setTextColor(Common.getColor(mContext,
						R.color.pink_color));
		} else {
			this.mOK.setTextColor(Common.getColor(mContext,
					R.color.green_success_color));
			}
		}




		// Clear is always pink, whatever the mode or code; it is coloured here because setOKButton
		// runs once from the constructor.
		this.mClear.setTextColor(Common.getColor(mContext,
				R.color.pink_color));


	}
}

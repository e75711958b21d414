/*
 * A non-cancelable dialog for editing a time penalty and an elimination flag. The constructor
 * shows the current penalty rounded to a whole number, or a blank field when it is zero or
 * negative, and sets the checkbox. OK first parses the field into pointsNote and then notifies the
 * listener, so a getTimePenalty call made inside onClickOkButton already sees the new value.
 * Cancel leaves pointsNote untouched, while Clear resets the field, the checkbox and the stored
 * value straight away.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class PenaltiesFaultsInfoDialog extends Dialog {

	private Context mContext = null;
	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;
	private InfoDialogListener mListener;
	private int mCode;
	private boolean mIsError = true;
	private EditText txtTimePenalty;
	private CheckBox chkElimStatusInfo;
	
	/**
	 * The penalty reported by getTimePenalty; it starts as the constructor value, is replaced by
	 * the parsed text on OK, and is set to 0 by Clear.
	 */
	private double pointsNote = 0;
	
	public PenaltiesFaultsInfoDialog(Context context, int code, String title, String msg, String okBtnName, String cancelBtnName, double _timePenalty, Boolean _status) {
		super(context);
		this.setCancelable(false);
		mContext = context;
		mCode = code;
		pointsNote = _timePenalty;
		
		initView();
		setOKButton(okBtnName);
		setCancelButton(cancelBtnName);
		
		// Example: 12.6 is shown as "13", while 0 or -3 leaves the field blank so the user types
		// from scratch.
		if(pointsNote <= 0 ){
			txtTimePenalty.setText("");
		} else {
			txtTimePenalty.setText(String.format("%.0f", (0 + pointsNote)));
		}
		
		chkElimStatusInfo.setChecked(_status);
	}

	public void setInfoDialogListener(final InfoDialogListener l) {
		mListener = l;
	}

	private void initView() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		this.setContentView(R.layout.info_dialog_penalties_faults);

		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClickCancelButton(mCode);
						}
						dismiss();
					}
				});
		
		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Parsing before the callback means a listener reading getTimePenalty gets
						// the typed value rather than the old one.
						processValue();
						if (mListener != null) {
							mListener.onClickOkButton(mCode);
						}
							
						dismiss();
					}
				});
		
		findViewById(R.id.bodyPanelDialog);

		mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		chkElimStatusInfo = (CheckBox) findViewById(R.id.chkElimStatusInfo);
		mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		
		mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
		txtTimePenalty = (EditText) findViewById(R.id.txtTimePenalty);
		
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because this zeroes the stored value at once, pressing Clear and then Cancel
				// still leaves getTimePenalty returning 0.
				pointsNote = 0;
				txtTimePenalty.setText("");
				chkElimStatusInfo.setChecked(false);
			}
		});
	}

	// Reads the entered time penalty; invalid input counts as zero
	private void processValue() {
		// Example: "7.5" stores 7.5, while "" or "abc" makes Double.valueOf throw and stores 0.
		// Negative input is kept as typed.
		try	{
			pointsNote = Double.valueOf(txtTimePenalty.getText().toString());
		}
		catch (Exception ex)	{
			pointsNote = 0;
		}
	}

	public void setCancelButton(String title) {
		if (title == null || title.equals("")) {
			// If cancel button title is null or empty, cancel button should
			// disappear.
			mCancel.setVisibility(View.GONE);
		} else {
			mCancel.setText(title);
			if (mIsError) {
				mCancel.setTextColor(Common.getColor(mContext,
						R.color.black));
			} else {
				mCancel.setTextColor(Common.getColor(mContext,
						R.color.black));
			}
		}
	}

	public double getTimePenalty() {
		return pointsNote;
	}
	
	/**
	 * This reads the checkbox live, so unlike the penalty it reflects any change, whichever button
	 * closed the dialog.
	 */
	public Boolean getElim() {
		return chkElimStatusInfo.isChecked();
	}
	
	public void setOKButton(String title) {
		mOK.setText(title);
		if (mIsError)
			mOK.setTextColor(Common.getColor(mContext, R.color.black));
		else
			if(mCode == 408)
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
			else
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
		
		// The OK, Cancel and Clear texts are all black whatever mIsError or mCode hold.
		mClear.setTextColor(Common.getColor(mContext, R.color.black));
	}
}

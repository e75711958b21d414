/*
 * Edits a single time-penalty value in a dialog that cannot be cancelled by back or outside
 * touches, showing it with one decimal place. The constructor builds the layout, labels the OK and
 * Cancel buttons, then fills the text field from the passed points. OK parses the field into
 * pointsNote before notifying the listener, so getTimePenalty called from onClickOkButton sees the
 * entered value. Cancel notifies and dismisses without parsing, and Clear resets both the field
 * and the stored value to zero.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class TimePenaltyInfoDialog extends Dialog {

	private InfoDialogListener mListener = null;

	private Context mContext = null;

	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;

	private boolean mIsError = true;
	private int mCode;

	private EditText txtTimePenalty;
	private double pointsNote = 0;

	/**
	 * initView must run first because setOKButton and setCancelButton use the buttons it looks up.
	 * The initial text uses the default locale, so 3 appears as "3.0" or "3,0".
	 */
	public TimePenaltyInfoDialog(Context context, int code, String title, String message, String ok, String cancel, double points) {
		super(context);
		this.setCancelable(false);
		this.mContext = context;
		this.mCode = code;
		this.pointsNote = points;
		initView();
		setOKButton(ok);
		setCancelButton(cancel);
		txtTimePenalty.setText(String.format("%.1f", pointsNote));
	}

	/**
	 * The listener is read only when a button is clicked, so it can be set any time before the
	 * dialog is used.
	 */
	public void setInfoDialogListener(InfoDialogListener listener) {
		this.mListener = listener;
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.info_dialog_time_penalty);

		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickCancelButton(mCode);
				}
				dismiss();
			}
		});

		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parsing happens before the callback so the listener reads the new value through
				// getTimePenalty.
				processValue();
				if (mListener != null) {
					mListener.onClickOkButton(mCode);
				}
				dismiss();
			}
		});

		findViewById(R.id.bodyPanelDialog);

		mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		mClear = (Button) findViewById(R.id.info_dlg_clear_btn);

		txtTimePenalty = (EditText) findViewById(R.id.txtTimePenalty);

		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing also zeroes the stored value, so Clear followed by Cancel leaves
				// getTimePenalty returning 0.
				pointsNote = 0;
				txtTimePenalty.setText(String.format("%.1f", pointsNote));
			}
		});
	}

	/**
	 * Commas become dots before parsing, so "1,5" yields 1.5. Empty or non-numeric text yields 0.0
	 * instead of an error.
	 */
	private void processValue() {
		try {
			// The value is shown with the locale's decimal separator, which may be a comma
			pointsNote = Double.valueOf(txtTimePenalty.getText().toString().replace(',', '.'));
		} catch (Exception err) {
			pointsNote = 0.0;
		}
	}

	/**
	 * A null or empty title hides the Cancel button entirely rather than showing a blank one.
	 */
	public void setCancelButton(String title) {
		if (title == null || title.equals("")) {
			mCancel.setVisibility(View.GONE);
		} else {
			mCancel.setText(title);
			if (mIsError) {
				mCancel.setTextColor(Common.getColor(mContext, R.color.black));
			} else {
				mCancel.setTextColor(Common.getColor(mContext, R.color.black));
			}
		}
	}

	public double getTimePenalty() {
		return pointsNote;
	}

	/**
	 * Each branch applies the same black colour, so the result does not depend on mIsError or
	 * mCode. The Clear button is coloured here too.
	 */
	public void setOKButton(String title) {
		mOK.setText(title);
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
	}
}

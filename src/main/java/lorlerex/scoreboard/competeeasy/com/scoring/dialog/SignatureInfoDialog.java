/*
 * Shows a freehand drawing pad in a dialog, seeded with earlier points that are passed in as a
 * string. The pad is a SketchSheetView that fills the drawingPanel layout. Clear empties it, and
 * getNote and getPoints read its content back as SVG data and as a points string. OK and Cancel
 * pass the dialog's code to an optional listener and then dismiss.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetView;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SignatureInfoDialog extends Dialog {
	private Context mContext = null;

	private int mCode;

	private Button mOK = null;
	private Button mCancel = null;

	private boolean mIsError = true;
	private Button mClear = null;
	private LinearLayout drawingPanel = null;
	private SketchSheetView viewDrawing = null;
	/**
	 * The starting points handed to the drawing view; they must be set before initView builds that
	 * view.
	 */
	private String pointsNote = "";
	private InfoDialogListener mListener;

	public SignatureInfoDialog(Context context, int code, String title,
							   String message, String okBtn, String cancelBtn, String pointNote) {
		super(context);
		// The back key cannot cancel, so the dialog closes only through OK or Cancel.
		setCancelable(false);

		mContext = context;
		mCode = code;
		// Assigned before initView, which passes it to the SketchSheetView constructor.
		pointsNote = pointNote;
		this.initView();

		setOKButton(okBtn);
		setCancelButton(cancelBtn);



	}

	public void setInfoDialogListener(InfoDialogListener listener) {
		mListener = listener;
	}

	private void initView() {
		// set no title (remove titlebar)
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);


		setContentView(R.layout.info_dialog_note_signature);

		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClickCancelButton(mCode);
						}
						dismiss();
					}
				});

		findViewById(R.id.info_dlg_ok_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						// The listener runs before dismiss, so it can still call getNote or
						// getPoints while the dialog is showing.
						if (mListener != null) {
							mListener.onClickOkButton(mCode);
						}
						dismiss();

					}
				});
		findViewById(R.id.bodyPanelDialog);
		this.mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		this.mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		this.mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
		// Clear only empties the drawing; the dialog stays open and the listener is not called.
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewDrawing.clearAllNotes();
			}
		});

		this.drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);
		// FILL_PARENT on both axes makes the pad take the whole panel.
		viewDrawing = new SketchSheetView(mContext, pointsNote);
		LinearLayout.LayoutParams mPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT
		);
		drawingPanel.addView(viewDrawing, mPara);

	}

	public void setCancelButton(String name) {
		// A null or empty name hides Cancel and frees its space in the layout.
		if (name == null || name.equals("")) {
			this.mCancel.setVisibility(View.GONE);
			return;
		}

		this.mCancel.setText(name);

		if (mIsError) {
			this.mCancel.setTextColor(Common.getColor(mContext,
					R.color.black));
		} else {
			this.mCancel.setTextColor(Common.getColor(mContext,
					R.color.black));
		}



	}
	/**
	 * No copy is kept in this class; each call asks the drawing view built in initView.
	 */
	public String getNote()
	{
		return this.viewDrawing.makeSVGData();
	}
	public String getPoints()
	{
		return this.viewDrawing.getPoints();
	}

	/**
	 * OK and Clear text are black whatever mCode or mIsError hold, and OK is never hidden, even
	 * for a null name.
	 */
	public void setOKButton(String name) {

		this.mOK.setText(name);

		if (mIsError) {
			this.mOK.setTextColor(Common
					.getColor(mContext, R.color.black));
		} else {
			if (mCode == 408) {
				this.mOK.setTextColor(Common.getColor(mContext,
						R.color.black));
		} else {
			this.mOK.setTextColor(Common.getColor(mContext,
					R.color.black));
			}
		}


		this.mClear.setTextColor(Common.getColor(mContext,
				R.color.black));


	}
}

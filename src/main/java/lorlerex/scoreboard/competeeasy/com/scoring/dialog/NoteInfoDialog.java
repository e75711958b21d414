/*
 * A non-cancelable dialog that hosts a SketchSheetViewParents drawing surface filling its drawing
 * panel. The surface is seeded with the saved note points and the competition, movement and
 * position identifiers from the constructor. OK and Cancel report mCode to the listener and then
 * dismiss, and Clear wipes the sketch. mCode also picks the background, a success one for 1 and an
 * error one otherwise. The note, points, save and has-note calls all delegate to the sketch view.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewParents;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class NoteInfoDialog extends Dialog {

	private Context mContext = null;
	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;
	private InfoDialogListener mListener;
	private int mCode;
	private boolean mIsError = true;
	private LinearLayout drawingPanel = null;
	private SketchSheetViewParents viewDrawing = null;
	private String pointsNote = "";
	
	/**
	 * These three values are only handed to the sketch view's constructor; saveData takes its own
	 * arguments instead of reusing them.
	 */
	private int CompID = 0;
	private int DRMovementID = 0;
	private int	Pos = 0; 
	
	public NoteInfoDialog(Context context, int code, String title, String msg, String okBtnName, String cancelBtnName, String notePoints, int compID, int movementID, int pos) {
		super(context);
		this.setCancelable(false);
		mContext = context;
		mCode = code;
		pointsNote = notePoints; 
		CompID = compID;
		DRMovementID = movementID;
		Pos = pos;
		// The buttons are looked up in initView, so the button setters must run after it.
		initView();
		setOKButton(okBtnName);
		setCancelButton(cancelBtnName);
	}

	public void setInfoDialogListener(final InfoDialogListener l) {
		mListener = l;
	}

	private void initView() {
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		this.setContentView(R.layout.info_dialog_note_lines);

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
						if (mListener != null) {
							mListener.onClickOkButton(mCode);
						}
						dismiss();
					}
				});
		
		final View parentView = findViewById(R.id.bodyPanelDialog);
		// Only code 1 gets the success background; every other code, including 408, gets the error
		// background.
		if (mCode == 1)
			parentView.setBackgroundResource(R.drawable.success_dialog_bg);
		else
			parentView.setBackgroundResource(R.drawable.error_dialog_bg);

		mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		
		mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		
		mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear only empties the sketch and does not close the dialog or notify the
				// listener.
				viewDrawing.clearAllNotes();
			}
		});
		
		//Drawing
		drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);
		viewDrawing = new SketchSheetViewParents(mContext, pointsNote, CompID, DRMovementID, Pos);
		drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
	}

	public void setCancelButton(String title) {
		if (title == null || title.equals("")) {
			// If cancel button title is null or empty, cancel button should
			// disappear.
			mCancel.setVisibility(View.GONE);
		} else {
			mCancel.setText(title);
			// The cancel text is pink while mIsError is set and green otherwise.
			if (mIsError) {
				mCancel.setTextColor(Common.getColor(mContext,
						R.color.pink_color));
			} else {
				mCancel.setTextColor(Common.getColor(mContext,
						R.color.green_success_color));
			}
		}
	}

	public String getNote() {
		return viewDrawing.makeSVGData();
	}

	public String getPoints() {
		return viewDrawing.getPoints();
	}
	
	/**
	 * The identifiers passed here are forwarded as given, so they can differ from those used to
	 * build the sketch view.
	 */
	public void saveData(int compID, int patternID, int pos) {
		viewDrawing.saveData(compID, patternID, pos);
	}
	
	public boolean hasNote()
	{
		return viewDrawing.hasNote();
	}

	public void setOKButton(String title) {
		mOK.setText(title);
		// The OK text is pink when mIsError is set or the code is 408, and green otherwise; the
		// Clear text is pink in every case.
		if (mIsError)
			mOK.setTextColor(Common.getColor(mContext, R.color.pink_color));
		else
			if(mCode == 408)
				mOK.setTextColor(Common.getColor(mContext, R.color.pink_color));
			else
				mOK.setTextColor(Common.getColor(mContext, R.color.green_success_color));
		
		mClear.setTextColor(Common.getColor(mContext, R.color.pink_color));
	}
}

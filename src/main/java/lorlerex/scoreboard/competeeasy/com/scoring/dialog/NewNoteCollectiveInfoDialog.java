/*
 * A non-cancelable dialog for entering a note either by sketching on a SketchSheetViewNote or by
 * typing into a text field, with the mode picked once in initView from Common.isInputStylus. The
 * constructor stores the code, label text and saved note before initView builds the layout, so
 * those values are ready when the views are filled. OK and Cancel both pass mCode to the listener
 * and then dismiss. The flag btnDraw records the chosen mode, and Clear plus every result getter
 * branch on it: they return sketch data in drawing mode, or SVG-style wrappers around the typed
 * text in keyboard mode.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class NewNoteCollectiveInfoDialog extends Dialog {

	private Context mContext = null;
	private Button mOK = null;
	private Button mCancel = null;
	private Button mClear = null;
	private InfoDialogListener mListener;
	private int mCode;
	private boolean mIsError = true;
	private LinearLayout drawingPanel = null;
	private SketchSheetViewNote viewDrawing = null;
	private EditText txtKeyboardMode;
	private String pointsNote = "";
	
	private TextView txtCollectiveLabel = null;
	private String titleCollectiveStr = "";
	
	private Button btnErase = null;
	
	/**
	 * True for drawing mode and false for keyboard mode; initView overwrites the constructor's
	 * value, so Common.isInputStylus is what decides it.
	 */
	private Boolean btnDraw = true;
	
	/**
	 * initView reads titleCollectiveStr and pointsNote, so they must be assigned first;
	 * setOKButton and setCancelButton must follow initView because they use the buttons it looks
	 * up.
	 */
	public NewNoteCollectiveInfoDialog(Context context, int code, String title, String msg, String okBtnName, String cancelBtnName, String notePoints, String title_text_dialog) {
		super(context);
		this.setCancelable(false);
		mContext = context;
		mCode = code;
		btnDraw = true;
		titleCollectiveStr = title_text_dialog;
		pointsNote = notePoints;
		initView();
		setOKButton(okBtnName);
		setCancelButton(cancelBtnName);
	}

	public void setInfoDialogListener(final InfoDialogListener l) {
		mListener = l;
	}

	private void initView() {
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The right-hand and left-hand layouts must both define every id looked up below.
		if(Common.isRightHandUsing) {
			setContentView(R.layout.info_dialog_note_new_right);
		} else {
			setContentView(R.layout.info_dialog_note_new_left);
		}

		findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, the button just closes the dialog.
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
		
		findViewById(R.id.bodyPanelDialog);
		
		txtKeyboardMode = (EditText)findViewById(R.id.txtKeyboardMode);
		btnErase = (Button)findViewById(R.id.btnErase);
		
		txtCollectiveLabel = (TextView)findViewById(R.id.txtCollectiveLabel);
		txtCollectiveLabel.setText(titleCollectiveStr);
		
		mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		
		mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
		
		mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear empties whichever input is currently visible, so the sketch stays intact
				// in keyboard mode and the typed text stays intact in drawing mode.
				if (btnDraw == true) {
					viewDrawing.clearAllNotes();
				} else {
					txtKeyboardMode.setText("");
				}
			}
		});
		
		//Drawing
		drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);
		// The sketch view is created even in keyboard mode; in that mode it is only hidden, and
		// the saved note is also parsed into the text field.
		viewDrawing = new SketchSheetViewNote(mContext, pointsNote);
		drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Keyboard mode prefills the field from the saved note, focuses it and asks for the soft
		// keyboard; SHOW_IMPLICIT is only a hint, so the keyboard may not appear.
		if(!Common.isInputStylus){
			btnDraw = false;
			viewDrawing.setVisibility(View.GONE);
			txtKeyboardMode.setVisibility(View.VISIBLE);
			displayKeyboardText(pointsNote);
			txtKeyboardMode.requestFocus();
			
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
			
		}else{
			btnDraw = true;
			viewDrawing.setVisibility(View.VISIBLE);
			txtKeyboardMode.setVisibility(View.GONE);
		}
		
		btnErase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's selected state mirrors the sketch mode: the first press switches to
				// ERASE, the next back to DRAW.
				if(btnErase.isSelected() == false){
					btnErase.setSelected(true);
					viewDrawing.modeDrawing = DrawMode.ERASE;
				}else{
					btnErase.setSelected(false);
					viewDrawing.modeDrawing = DrawMode.DRAW;
				}
			}
		});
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

	public void setOKButton(String title) {
		mOK.setText(title);
		if (mIsError)
			mOK.setTextColor(Common.getColor(mContext, R.color.black));
		else
			if(mCode == 408)
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
			else
				mOK.setTextColor(Common.getColor(mContext, R.color.black));
		
		mClear.setTextColor(Common.getColor(mContext, R.color.black));
	}
	
	// Extracts the typed text stored inside the SVG text element of a saved note
	private void displayKeyboardText(String suiteNote){
		
		// Example: for "<svg><text x="0" y="20" fill="black">Hi</text></svg>", start moves past
		// the opening tag and end stops at the first "</text>", so the field shows "Hi". This is
		// the format getSVGTextPoint writes.
		if (suiteNote.contains("<text x=\"0\" y=\"20\" fill=\"black\">"))	{
			int start = suiteNote.indexOf("<text x=\"0\" y=\"20\" fill=\"black\">");
			int end = suiteNote.indexOf("</text>");
			if (suiteNote.contains("</text>"))	{
				start += "<text x=\"0\" y=\"20\" fill=\"black\">".length();
				String points = suiteNote.substring(start, end);
				txtKeyboardMode.setText(points);
			}
		}
	}
	
	/**
	 * In keyboard mode the width is the fixed value "500".
	 */
	public String getGlobalWidth(){
		if(btnDraw == true)
			return String.valueOf(viewDrawing.globalWidht);
		else
			return String.valueOf(500);
	}
	
	public String getGlobalHeight(){
		if(btnDraw == true)
			return String.valueOf(viewDrawing.globalHeight);
		else{
			// The height is the text field's line count times 30; for example, 3 lines give "90".
			int movementMode = txtKeyboardMode.getLineCount();
			return String.valueOf(movementMode * 30);	
		}
	}
	
	/**
	 * The result takes the same mode-based path as getPoints, so it comes from the same source.
	 */
	public String getNote() {
		if(btnDraw == true){
			return viewDrawing.makeSVGData();
		} else{
			return getSVGText();
		}
	}

	public String getPoints() {
		if(btnDraw == true){
			
			return viewDrawing.getPoints();
		} else {
			return getSVGTextPoint();
		}
	}

	/**
	 * Example: "abc" becomes <font style="font-size: 20px">abc</font>, while an empty field yields
	 * "" rather than an empty tag pair.
	 */
	public String getSVGText() {
		
		String tagStart = "<font style=\"font-size: 20px\">";
		String tagEnd = "</font>";
		String lines = tagStart + txtKeyboardMode.getText().toString() + tagEnd;
		
		if (txtKeyboardMode.getText().toString().length()==0) {
			lines = "";
		}
		
		return lines;
		
	}
	
	/**
	 * There is no empty check here, so an empty field still gives the svg and text tags with
	 * nothing between them. displayKeyboardText parses exactly this shape.
	 */
	public String getSVGTextPoint() {
		String tagStart = "<text x=\"0\" y=\"20\" fill=\"black\">";
		String tagEnd = "</text>";

    	return "<svg>" + tagStart + txtKeyboardMode.getText().toString() + tagEnd + "</svg>";
	}
}

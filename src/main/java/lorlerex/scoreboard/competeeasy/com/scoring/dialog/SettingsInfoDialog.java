/*
 * Lets the user choose handedness, input mode and drawing stroke width, with a live preview of the
 * stroke. initView loads the stored choices from encrypted shared preferences into two toggles and
 * a seek bar. It also copies the stored width into Common.StrokeWidthDrawing. On OK, the toggles
 * and seek bar are written back to the same preferences and to the matching static fields in
 * Common before the listener is told and the dialog dismissed; Cancel writes nothing. Both toggles
 * store the inverse of their checked state, so an unchecked toggle means true.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewStroke;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SettingsInfoDialog extends Dialog {
	private Context mContext = null;

	private int mCode;

	private Button mOK = null;
	private Button mCancel = null;

	private boolean mIsError = true;

	private InfoDialogListener mListener;

	private ToggleButton btnHand;
	private ToggleButton btnInputSetting;

	private SeekBar seekBarStroke;
	private LinearLayout drawingPanelStroke;
	/**
	 * Preview of the chosen stroke width, redrawn each time the seek bar moves.
	 */
	SketchSheetViewStroke viewDrawing = null;
	public SettingsInfoDialog(Context context, int code, String title,
							  String message, String okBtn, String cancelBtn) {
		super(context);
		// The back key cannot cancel, so the settings close only through OK or Cancel.
		setCancelable(false);

		mContext = context;
		mCode = code;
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

		setContentView(R.layout.info_dialog_settings);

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
						// The preferences are reopened on each OK with the same file name and
						// master key alias as in initView, so what is written here is what the
						// next opening reads.
						try {
							String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
							SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
									AppConstants.App_Key,
									masterKeyAlias,
									mContext,
									EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
									EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
							);
							SharedPreferences.Editor editor = sharedPreferences.edit();

							// A checked btnHand stores false under key_using_hand and sets
							// Common.isRightHandUsing to false; unchecked stores true.
							if (btnHand.isChecked()) {
								editor.putBoolean("key_using_hand", false);
								Common.isRightHandUsing = false;
							}
							else {
								editor.putBoolean("key_using_hand", true);
								Common.isRightHandUsing = true;
							}

							// The same inversion applies here: checked stores false for
							// input_stylus_keyboard and sets Common.isInputStylus to false.
							if (btnInputSetting.isChecked()) {
								editor.putBoolean("input_stylus_keyboard", false);
								Common.isInputStylus = false;
							}
							else {
								editor.putBoolean("input_stylus_keyboard", true);
								Common.isInputStylus = true;
							}

							int pSeekbar = seekBarStroke.getProgress();
							// A width of 0 is raised to 1, e.g. progress 0 saves and applies 1,
							// while progress 6 stays 6.
							if (pSeekbar <= 0) pSeekbar = 1;

							editor.putInt("stroke_using_hand", pSeekbar);
							Common.StrokeWidthDrawing = pSeekbar;
							// commit writes synchronously, so the values are stored before the
							// listener reacts.
							editor.commit();
						}catch (Exception ex1){

						}

						// Runs even if opening or writing the preferences threw, so the listener
						// is called and the dialog dismissed in both cases.
						if (mListener != null) {
							mListener.onClickOkButton(mCode);
						}
						dismiss();

					}
				});
		findViewById(R.id.bodyPanelDialog);
		this.mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
		this.mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);

		this.btnHand = (ToggleButton) findViewById(R.id.btnHand);
		this.btnInputSetting = (ToggleButton) findViewById(R.id.btnInputSetting);

		this.seekBarStroke = (SeekBar) findViewById(R.id.seekBarStroke);
		this.drawingPanelStroke = (LinearLayout) findViewById(R.id.drawingPanelStroke);

		try{
			String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
					AppConstants.App_Key,
					masterKeyAlias,
					mContext,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			);

			// Missing keys default to true, so on first use both toggles start unchecked.
			Boolean rightHand = sharedPreferences.getBoolean("key_using_hand", true);
			if(rightHand)
				btnHand.setChecked(false);
			else
				btnHand.setChecked(true);

			Boolean inputStylus = sharedPreferences.getBoolean("input_stylus_keyboard", true);
			if(inputStylus)
				btnInputSetting.setChecked(false);
			else
				btnInputSetting.setChecked(true);

			// Loading overwrites the global Common.StrokeWidthDrawing as soon as the dialog is
			// built, before OK or Cancel; a missing key falls back to
			// Common.DefaltStrokeWidthDrawing.
			Common.StrokeWidthDrawing = sharedPreferences.getInt("stroke_using_hand", Common.DefaltStrokeWidthDrawing);
			seekBarStroke.setProgress(Common.StrokeWidthDrawing);
		}catch (Exception ex1){

		}
		// Built after loading so the preview starts at the stored width; if loading threw, the
		// preview uses whatever Common.StrokeWidthDrawing already held.
		viewDrawing = new SketchSheetViewStroke(mContext, Common.StrokeWidthDrawing);
		LinearLayout.LayoutParams mPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT
		);
		drawingPanelStroke.addView(viewDrawing, mPara);


		seekBarStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// The preview gets the raw progress, including 0; the clamp to 1 is applied only
				// when OK saves.
				viewDrawing.updateNewStroke(i);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	/**
	 * A null or empty name hides Cancel; otherwise Cancel shows the name in black.
	 */
	public void setCancelButton(String name) {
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
	 * Every branch sets black, so mCode and mIsError do not change the colour here.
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

	}
}

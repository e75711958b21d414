/*
 * Collects a penalty reason in a dialog that closes only through its OK or Cancel button, taking
 * input as a sketch on a SketchSheetView or as typed text, chosen once from Common.isInputStylus.
 * The constructor stores the earlier note and the two label flags before initView reads them, and
 * setOKButton and setCancelButton run after it because they style the buttons it looks up. The
 * btnDraw field records the chosen mode, and the clear handler and the note, points, width and
 * height getters branch on it. Both buttons pass the dialog's code to an optional listener and
 * then dismiss, and the caller reads the entry back through the getters.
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
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetView;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class PenaltyInfoDialog extends Dialog {

    private Context                     mContext    = null;
    private InfoDialogListener          mListener;
    private Button                      mOK = null;
    private Button                      mCancel = null;
    private Button                      mClear = null;
    private int                         mCode;
    private boolean                     mIsError = true;

    private EditText txtKeyboardMode = null;
    private TextView txtLabelPenalty = null;

    private LinearLayout drawingPanel = null;
    private SketchSheetView viewDrawing = null;
    /**
     * Earlier note from the caller; it is handed to the sketch view and, in keyboard mode,
     * searched for its text element to prefill the field.
     */
    private String pointsNote = "";
    /**
     * True for drawing mode and false for keyboard mode; initView always resets it from
     * Common.isInputStylus, so the constructor's value never decides anything.
     */
    private Boolean btnDraw = true;
    private Boolean JumpingEquitation1;
    private Boolean LorleRex1;

    public PenaltyInfoDialog(Context context, int code, String title, String content, String btnOk,
                             String btnCancel,String Note1, boolean  JumpingEquitation,
                             boolean  LorleRex) {
        super(context);
        // Turns off the back key, so only the OK and Cancel handlers close the dialog.
        setCancelable(false);
        mContext = context;
        mCode= code;
        btnDraw = true;
        pointsNote = Note1;
        JumpingEquitation1 = JumpingEquitation;
        LorleRex1 = LorleRex;

        // The flags are assigned above because initView reads them, and the two button setters
        // follow it because they use the buttons it looks up.
        initView();
        setOKButton(btnOk);
        setCancelButton(btnCancel);
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_note_penalty);

        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The listener is optional and the dialog dismisses either way; mCode is
                        // passed back so one listener can tell which dialog fired.
                        if (mListener != null) {
                        mListener.onClickCancelButton(mCode);
                    }
                dismiss();
            }
        });

        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null) {
                    mListener.onClickOkButton(mCode);
                }
                dismiss();
            }
        });

        findViewById(R.id.bodyPanelDialog);
        txtKeyboardMode =  findViewById(R.id.txtKeyboardMode);


        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
        mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
        txtLabelPenalty = (TextView) findViewById(R.id.txtLabelPenalty);

        // When both flags are true the second assignment wins and the label reads Caller; with
        // neither, the layout's own text stays.
        if (JumpingEquitation1)
            txtLabelPenalty.setText("Penalty Reason (Knockdown)");

        if (LorleRex1)
            txtLabelPenalty.setText("Penalty Reason (Caller)");

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the active input: strokes in drawing mode, typed text otherwise.
                if (btnDraw) {
                    viewDrawing.clearAllNotes();
                } else {
                    txtKeyboardMode.setText("");
                }
            }
        });

        drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);
        // The sketch view is created in both modes, so the drawing getters never meet a null view;
        // keyboard mode only hides it.
        viewDrawing = new SketchSheetView(this.mContext, pointsNote);
        drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Keyboard mode hides the sketch view, shows the text field prefilled from the earlier
        // note, focuses it and asks for the soft keyboard.
        if (!Common.isInputStylus) {
            btnDraw = false;
            viewDrawing.setVisibility(View.GONE);
            txtKeyboardMode.setVisibility(View.VISIBLE);
            displayKeyboardText(pointsNote);
            txtKeyboardMode.requestFocus();

            InputMethodManager imm = (InputMethodManager)
                    mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);
        } else {
            btnDraw = true;
            viewDrawing.setVisibility(View.VISIBLE);
            txtKeyboardMode.setVisibility(View.GONE);
        }
    }

    public void setCancelButton(String szCancel) {
        // A null or empty label hides Cancel, leaving OK and Clear.
        if (szCancel !=null && !szCancel.equals("")) {
            mCancel.setText(szCancel);
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
        } else {
            mCancel.setVisibility(View.GONE);
        }
    }

    public void setOKButton(String szOK) {
        mOK.setText(szOK);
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

    /**
     * Pulls typed text back out of a note in the form getSVGTextPoint builds: a note holding the
     * start marker, then Hit rail, then the end tag sets the field to Hit rail. If either marker
     * is missing the field keeps its current text.
     */
    private void displayKeyboardText(String mNote) {
        int startIndex = 0;
        int endIndex = 0;
        String originalString = "";
        startIndex = 0;
        endIndex = 0;
        String valueStartMark = "<text x=\"0\" y=\"20\" fill=\"black\">";
        String valueEndMark = "</text>";

        if (mNote.contains(valueStartMark)) {
            startIndex = mNote.indexOf(valueStartMark);
            endIndex = mNote.indexOf(valueEndMark);

            if (mNote.contains(valueEndMark)) {
                // The start marker is 32 characters long, so startIndex + 32 is the first
                // character after it.
                originalString = mNote.substring(startIndex + 32, endIndex);
                txtKeyboardMode.setText(originalString);
            }
        }
    }

    /**
     * The sketch view's recorded width in drawing mode, a fixed 500 in keyboard mode.
     */
    public String getGlobalWidth() {
        if (btnDraw) {
            return String.valueOf(viewDrawing.globalWidht);
        } else {
            return String.valueOf(500);
        }
    }

    /**
     * In keyboard mode the height is 30 per text line, so three lines give 90.
     */
    public String getGlobalHeight() {
        if (btnDraw) {
            return String.valueOf(viewDrawing.globalHeight);
        } else {
            return String.valueOf((txtKeyboardMode.getLineCount() * 30));
        }
    }

    public String getNote() {
        if (btnDraw) {
            return viewDrawing.makeSVGData();
        } else {
            return getSVGText();
        }
    }

    public String getPoints() {
        if (btnDraw) {
            return viewDrawing.getPoints();
        } else {
            return getSVGTextPoint();
        }
    }

    public String getSVGText() {
        String mValue = "";
        mValue = "<font style=\"font-size: 20px\">" + txtKeyboardMode.getText().toString() + "</font>";
        // Empty input returns an empty string rather than an empty font element.
        if(txtKeyboardMode.getText().toString().length() == 0)
            return "";
        else
            return mValue;
    }

    /**
     * Wraps the text in the same text element that displayKeyboardText searches for, so a note
     * stored this way can be loaded back into the field.
     */
    public String getSVGTextPoint() {
        int mwidth = txtKeyboardMode.getText().length();
        int mheight = txtKeyboardMode.getLineCount();
        String firstPart = "<svg><text x=\"0\" y=\"20\" fill=\"black\">";
        String thirdPart = "</text></svg>";
        String value = txtKeyboardMode.getText().toString();
        return firstPart + value + thirdPart;
    }
}

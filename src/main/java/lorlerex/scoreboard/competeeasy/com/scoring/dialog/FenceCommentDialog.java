/*
 * Shows a drawing pad where the user sketches a note for a fence, starting from an earlier note
 * passed in as pointsNote. A SketchSheetView is built in code and placed into the layout's
 * drawingPanel. Clear empties the pad. OK and Cancel report mCode to the listener and then
 * dismiss. The caller then reads the drawing back through getNote and getPoints.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetView;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class FenceCommentDialog extends Dialog {

    private InfoDialogListener mListener;

    private Context mContext = null;
    private Button mOK = null;
    private Button mCancel = null;
    private Button mClear = null;
    private boolean mIsError = true;

    private LinearLayout drawingPanel = null;
    private SketchSheetView viewDrawing = null;

    private String pointsNote = "";

    private int mCode;


    /**
     * initView must run before setOKButton, because that setter colours mClear as well as mOK, and
     * initView assigns both.
     */
    public FenceCommentDialog(Context context, int code, String title, String message, String OkStr, String CancelStr, String note) {
        super(context);
        setCancelable(false);
        mContext = context;
        mCode = code;

        pointsNote = note;

        initView();

        setOKButton(OkStr);
        setCancelButton(CancelStr);


    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_fence_comment);

        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClickCancelButton(mCode);
                dismiss();
            }
        });

        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClickOkButton(mCode);
                dismiss();
            }
        });

        findViewById(R.id.bodyPanelDialog);

        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);
        mClear = (Button) findViewById(R.id.info_dlg_clear_btn);
        // Clear only wipes the sketch. It neither notifies the listener nor closes the dialog.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDrawing.clearAllNotes();
            }
        });

        drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);

        // The drawing view is given pointsNote, so an existing note appears for editing. It fills
        // the panel in both directions.
        viewDrawing = new SketchSheetView(mContext,pointsNote);
        drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCancelButton(String text) {
        if (text == null || text.equals("")) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setText(text);
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
        }
    }

    /**
     * The SVG is generated on each call from the pad's current content, so reading it after OK
     * reflects the final drawing. The field still holds the view after dismiss.
     */
    public String getNote(){
        return viewDrawing.makeSVGData();
    }

    public String getPoints(){
        return viewDrawing.getPoints();
    }

    public void setOKButton(String text) {
        mOK.setText(text);
        if (mIsError) {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        } else {
            if (mCode == 408) {
                mOK.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mOK.setTextColor(Common.getColor(mContext, R.color.black));
            }
        }

        // The Clear button's text colour is set only here, so its colour depends on setOKButton
        // having been called.
        mClear.setTextColor(Common.getColor(mContext, R.color.black));
    }

}

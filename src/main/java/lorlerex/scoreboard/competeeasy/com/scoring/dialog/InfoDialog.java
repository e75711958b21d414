/*
 * Shows a plain modal message with a title, a message, an OK button and an optional Cancel button.
 * Each button passes mCode to the listener and closes the dialog. Because the dialog is not
 * cancelable, these buttons are the only way to close it.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class InfoDialog extends Dialog {

    private InfoDialogListener mListener;

    private Context mContext = null;
    private TextView mTitle = null;
    private TextView mMessage = null;
    private Button mOK = null;
    private Button mCancel = null;
    private boolean mIsError = true;

    private int mCode;

    public InfoDialog(Context context, int code, String title, String message, String OkStr, String CancelStr) {
        super(context);
        // Back presses and touches outside the dialog do not close it, so the listener always
        // hears about the close from one of the two buttons.
        setCancelable(false);
        mContext = context;
        mCode = code;
        // The view must be inflated before the setters below, since they write into the views that
        // initView looks up.
        initView();

        setTitle(title);
        setMessage(message);
        setOKButton(OkStr);
        setCancelButton(CancelStr);
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        // The window's own title bar is removed. The title is therefore shown only through the
        // layout's info_dlg_title view.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_layout);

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

        mTitle = (TextView) findViewById(R.id.info_dlg_title);
        mMessage = (TextView) findViewById(R.id.info_dlg_msg);
        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);

        // With a link movement method, link spans in the message text respond to taps instead of
        // being inert.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This String overload writes into the layout's title view. Dialog.setTitle(CharSequence)
     * would target the window title, which FEATURE_NO_TITLE removed.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setCancelButton(String text) {
        // A null or empty label hides Cancel, which turns the dialog into a single-button notice.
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
    }

}

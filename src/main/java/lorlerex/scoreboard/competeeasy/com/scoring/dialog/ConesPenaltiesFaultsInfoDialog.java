/*
 * Shows a modal dialog where the user edits three driving penalty counts (errors, cones and a time
 * value) that start from the values the caller passes in. OK runs processValue, which checks the
 * typed text and copies accepted numbers into the fields; only if it succeeds is the listener
 * told, with the dialog's code, and the dialog closed. Cancel tells the listener and closes
 * without reading the text, while Clear zeroes the stored values at once. The caller reads the
 * results through the getters, typically from the listener callback.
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

public class ConesPenaltiesFaultsInfoDialog extends Dialog {
    private Context mContext = null;
    private Button mOK = null;
    private Button mCancel = null;
    private Button mClear = null;
    /**
     * Starts true and is not changed here, so both button setters always take their first branch.
     */
    private boolean mIsError = true;
    private int mCode;
    private InfoDialogListener mListener;

    //extra penalties
    int errors_d;
    int gloves_d;
    int cones_d;

    private EditText txtErrorsDriving, txtConesDriving, txtTimeDriving;

    public ConesPenaltiesFaultsInfoDialog(Context context, int code, String title, String message, String okBtnText, String cancelBtnText, int aerrors_d, int aconesH_d, int atimeGlo_d)
    {
        super(context);
        // Back presses and outside touches cannot close the dialog, so only the buttons end it.
        setCancelable(false);
        mContext = context;
        mCode = code;
        errors_d=aerrors_d;
        cones_d=aconesH_d;
        gloves_d=atimeGlo_d;
        // Must run before the button setters and the setText calls below, because it is what
        // assigns mOK, mCancel, mClear and the three text fields.
        initView();
        setOKButton(okBtnText);
        setCancelButton(cancelBtnText);

        // A value of zero or below shows as an empty field, and processValue then keeps the stored
        // value, so 0 stays 0 when OK is pressed.
        if(errors_d<=0)
        {
            txtErrorsDriving.setText("");
        }
        else {
            txtErrorsDriving.setText(String.format("%d", errors_d));
        }


        if(cones_d<=0)
        {
            txtConesDriving.setText("");
        }
        else {
            txtConesDriving.setText(String.format("%d", cones_d));
        }

        if(gloves_d<=0)
        {
            txtTimeDriving.setText("");
        }
        else {
            txtTimeDriving.setText(String.format("%d", gloves_d));
        }

    }


    public void setInfoDialogListener(InfoDialogListener listener)
    {
        mListener = listener;
    }

    private void initView()
    {
        // Android requires requestFeature to be called before setContentView, otherwise it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.info_dialog_penalties_cones);

        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                {
                    mListener.onClickCancelButton(mCode);
                }
                // Cancel keeps the stored values, but a Clear pressed earlier has already set them
                // to 0, so the getters return 0 after Cancel too.
                dismiss();
            }
        });

        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If processValue fails, the dialog stays open and the listener is not called, so
                // the user can correct the value.
                if(processValue()) {
                    if (mListener != null) {
                        mListener.onClickOkButton(mCode);
                    }
                    dismiss();
                }


            }
        });
        findViewById(R.id.bodyPanelDialog);


        mOK = (Button)findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button)findViewById(R.id.info_dlg_cancel_btn);
        mClear = (Button)findViewById(R.id.info_dlg_clear_btn);
        txtErrorsDriving = (EditText)findViewById(R.id.txtErrorsDriving);
        txtConesDriving = (EditText)findViewById(R.id.txtConesDriving);
        txtTimeDriving = (EditText)findViewById(R.id.txtTimeDriving);

        // Clear sets the stored values to zero immediately rather than waiting for OK.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errors_d=0;
                cones_d =0;
                gloves_d=0;
                txtErrorsDriving.setText("");
                txtConesDriving.setText("");
                txtTimeDriving.setText("");

            }
        });


    }

    /**
     * Opens a separate InfoDialog on top of this one, which stays open underneath.
     */
    public void showErrorMessage(String title, String message)
    {
        String neutralText = mContext.getString(R.string.dialog_btn_ok);
        InfoDialog dlg = new InfoDialog(mContext, -1, title, message, neutralText, null);

        dlg.show();
    }

    /**
     * Returns false and stores nothing as soon as a bound check fails; text that is not a number
     * throws inside Integer.valueOf, the exception is swallowed and the previous value is kept.
     */
    private boolean processValue(){


        String ERRORS_DRIVING  = txtErrorsDriving.getText().toString().trim();
        String C_DRIVING       = txtConesDriving .getText().toString().trim();
        String T_DRIVING       = txtTimeDriving  .getText().toString().trim();
        // Errors and cones are first parsed into these locals, so they are committed together only
        // after both checks pass: with errors "2" and cones "12", the cones check fails and
        // errors_d keeps its old value.
        int newErrors = errors_d;
        int newCones = cones_d;


        // An empty field keeps the previous value, so erasing the text of a stored 2 and pressing
        // OK still leaves errors_d at 2.
        if(ERRORS_DRIVING.length()>0)
        {
            try
            {
                // Only the upper bound of 3 is checked here; 3 is accepted, and getElim treats it
                // as elimination.
                int value = Integer.valueOf(ERRORS_DRIVING);
                if(value>3)
                {
                    String str_error = "Value cannot be greater than 3";
                    String str_title = "Error";
                    showErrorMessage(str_title, str_error);
                    return false;
                }
                else
                {
                    newErrors = value;
                }
            }catch(Exception ex)
            {

            }
        }

        if(C_DRIVING.length()>0)
        {
            try
            {

                int value = Integer.valueOf(C_DRIVING);
                if(value>10) {
                    String str_error = "Value cannot be greater than 10";
                    String str_title = "Error";
                    showErrorMessage(str_title, str_error);
                    return false;
                }
                else
                {
                    newCones = value;
                }

            }catch(Exception ex)
            {

            }
        }

        // Reached only when both checks passed.
        errors_d = newErrors;
        cones_d = newCones;

        // The time value has no bound and is written directly, after the errors and cones checks
        // have already passed.
        if(T_DRIVING.length()>0)
        {
            try
            {
                gloves_d = Integer.valueOf(T_DRIVING);
            }catch(Exception ex)
            {

            }
        }


        return true;

    }


    public void setCancelButton(String text)
    {
        // A null or empty label hides the Cancel button instead of showing a blank one.
        if(text == null || text.equals(""))
        {
            mCancel.setVisibility(View.GONE);
        }
        else
        {
            mCancel.setText(text);
            if(mIsError)
            {
                mCancel.setTextColor(Common.getColor(mContext,R.color.black));
            }
            else
            {
                mCancel.setTextColor(Common.getColor(mContext,R.color.black));
            }
        }
    }

    public int getErrors_d() {
        return errors_d;
    }

    public int getCones_d() {
        return cones_d;
    }

    public int getGloves_d() {
        return gloves_d;
    }

    /**
     * True only for exactly 3 errors; processValue rejects larger values, so 3 is the highest
     * value that can be stored through it.
     */
    public Boolean getElim() {
        if(errors_d==3)
            return true;
        else
            return false;
    }


    /**
     * The text colour is black on every branch; this method also sets the Clear button's colour.
     */
    public void setOKButton(String text)
    {
        mOK.setText(text);
        if (mIsError)
        {
            mOK.setTextColor(Common.getColor(mContext,R.color.black));
        }
        else {
            if (mCode == 408) {

                mOK.setTextColor(Common.getColor(mContext,R.color.black));
            }
            else {
                mOK.setTextColor(Common.getColor(mContext,R.color.black));
            }
        }

        mClear.setTextColor(Common.getColor(mContext,R.color.black));
    }

}

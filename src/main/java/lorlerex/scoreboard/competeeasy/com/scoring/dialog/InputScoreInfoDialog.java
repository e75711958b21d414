/*
 * Builds a score-entry dialog that the user cannot dismiss with Back, for one competitor at one
 * result position. It shows one MovementItemView row per movement of a test, each prefilled from
 * stored results, plus a note area. The note area is a drawing canvas or a plain text field,
 * depending on a stored input preference. The constructor's call order matters: initView binds the
 * buttons and reads that preference, setUpScorseAndMovement fills the rows and records the first
 * movement's id, and setUpComment then loads the saved points for that movement. Pressing OK runs
 * makeScore, which validates every row and writes scores, note and points through
 * ResultsDataSource.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.List;
import java.util.Locale;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.viewsmovement.MovementItemView;

public class InputScoreInfoDialog extends Dialog {

    private Context mContext = null;

    private Button mOK = null, mCancel = null;;

    private InfoDialogListener mListener;
    private int mCode;
    private boolean mIsError = true;
    private Button mClear = null;
    private TextView lblTitleScore;
    /**
     * Result position passed to every ResultsDataSource read and write, so the dialog only touches
     * rows for this position.
     */
    private int Pos = 1;


    /**
     * Parsed with Integer.valueOf to look up the test's movements, so it must hold an integer
     * string; a non-numeric value makes setUpScorseAndMovement throw.
     */
    private String DRTestID = "0";

    int CompID = 0;

    private LinearLayout panelmovements;

    private Button  btnErase = null;
    private SketchSheetViewNote viewDrawing = null;
    private LinearLayout drawingPanel = null;
    private EditText txtKeyboardMode;

    /**
     * Id of the first movement row. The note and points are read and stored against this movement
     * only, not per row. It stays 0 until setUpScorseAndMovement has run.
     */
    private int oneFirstMovement = 0;

    /**
     * code picks the body background and is handed back to the listener unchanged; PositionResult,
     * DRTestID1 and CompID1 select which stored results are shown and saved.
     */
    public InputScoreInfoDialog(Context context, int code, String title, String message,
                                String okBtnText, String cancelBtnText, String fontname,int eventId, int PositionResult, String DRTestID1, int CompID1) {
        super(context);
        setCancelable(false);
        mContext = context;
        mCode = code;



        Pos = PositionResult;
        DRTestID = DRTestID1;
        CompID = CompID1;

        // initView must run first because it assigns mOK, mCancel, mClear, panelmovements and
        // btnErase, which the following calls dereference. It also sets Common.isInputStylus,
        // which setUpComment reads.
        initView();
        setOKButton(okBtnText);

        setCancelButton(cancelBtnText);
        // setUpScorseAndMovement has to precede setUpComment, because it sets oneFirstMovement,
        // the movement whose saved points setUpComment loads.
        setUpScorseAndMovement();
        setUpComment();
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_note_inputscore);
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

                // The listener is notified and the dialog closes only after a successful save; on
                // a validation error makeScore has already shown a message and the dialog stays
                // open for correction.
                if(makeScore()) {
                    if (mListener != null) {
                        mListener.onClickOkButton(mCode);
                    }
                    dismiss();
                }

            }
        });

        View body = findViewById(R.id.bodyPanelDialog);
        // A code of 1 gives the success background; every other code, including negative ones,
        // gives the error background.
        if (mCode == 1) { //success
            body.setBackgroundResource(R.drawable.success_dialog_bg);
        } else { //error
            body.setBackgroundResource(R.drawable.error_dialog_bg);

        }

        btnErase = (Button) findViewById(R.id.btnErase);

        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);



        mClear = (Button) findViewById(R.id.info_dlg_clear_btn);


        panelmovements =(LinearLayout) findViewById(R.id.panelmovements);

        lblTitleScore = (TextView) findViewById(R.id.lblTitleScore);

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScore();
            }
        });

        // Missing key counts as stylus input. If building the master key or the encrypted
        // preferences throws, the exception is swallowed and the shared Common.isInputStylus keeps
        // its previous value.
        try {

            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key, masterKeyAlias, mContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            Boolean isInput = sharedPreferences.getBoolean("input_stylus_keyboard", true);

            if (isInput){
                Common.isInputStylus = true;
            }
            else {
                Common.isInputStylus = false;
            }
        }
        catch (Exception ex){


        }



    }
    private void setUpComment() {


        btnErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The eraser button's selected state mirrors the canvas mode: the first tap
                // selects it and switches to ERASE, the next tap switches back to DRAW.
                if (!btnErase.isSelected()) {
                    btnErase.setSelected(true); // if eraser


                    viewDrawing.modeDrawing = DrawMode.ERASE;
                } else {
                    btnErase.setSelected(false);
                    viewDrawing.modeDrawing = DrawMode.DRAW;
                }


            }
        });


        String pointdata = "";
        ResultsDataSource data = new ResultsDataSource(mContext);

        // Looks up the stored result of the first movement only. With no stored row, pointdata
        // stays empty, so the canvas starts blank and the text field is left empty.
        List<ResultModel> dataResult= data.getSingleResult( CompID,oneFirstMovement,  Pos);


        if(dataResult.size()>0) {

            pointdata = dataResult.get(0).Points;
        }

        txtKeyboardMode = (EditText) findViewById(R.id.txtKeyboardMode);
        drawingPanel = (LinearLayout) findViewById(R.id.drawingPanel);

        viewDrawing = new SketchSheetViewNote(mContext, pointdata);

        drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Keyboard mode hides the canvas and shows the text field. The field is refilled from the
        // same stored points string, focused, and the soft keyboard is requested for it.
        if(!Common.isInputStylus){

            viewDrawing.setVisibility(View.GONE);
            txtKeyboardMode.setVisibility(View.VISIBLE);


            displayKeyboardText(pointdata);
            txtKeyboardMode.requestFocus();


            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtKeyboardMode, InputMethodManager.SHOW_IMPLICIT);

        }
        else{
            viewDrawing.setVisibility(View.VISIBLE);
            txtKeyboardMode.setVisibility(View.GONE);
        }

        findViewById(R.id.info_dlg_clear_btn_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button acts only on whichever note input is visible, so the hidden one
                // keeps its content.
                if (viewDrawing.getVisibility() == View.VISIBLE) {
                    viewDrawing.clearAllNotes();
                } else {
                    txtKeyboardMode.setText("");
                }
            }
        });



    }
    /**
     * Returns the canvas SVG when the canvas is visible, or otherwise the typed text wrapped in a
     * font element; makeScore stores this as the note.
     */
    public String getNote() {
        String selectedTxt="";

        if(viewDrawing.getVisibility() ==View.VISIBLE) {
            selectedTxt= viewDrawing.makeSVGData();
        }else{

            selectedTxt =getSVGText( );
        }
        return selectedTxt;

    }
    /**
     * Counterpart of getNote for the points string, which setUpComment feeds back into the canvas
     * or text field when the dialog is reopened.
     */
    public String getPoints() {
        String selectedTxt="";

        if(viewDrawing.getVisibility() ==View.VISIBLE) {
            selectedTxt= viewDrawing.getPoints();
        }else{

            selectedTxt =getSVGTextPoint( );
        }
        return selectedTxt;

    }

    public String getSVGText( ) {


        String txtx = "";
        String text = txtKeyboardMode.getText().toString();

        txtx =  "<font style=\"font-size: 20px\">"+text+"</font>";



        return txtx;
    }



    /**
     * Wraps the whole typed text in one text element at fixed position x 0, y 20. For example,
     * "Good" becomes <svg><text x="0" y="20" fill="black">Good</text></svg>, which is exactly the
     * form displayKeyboardText recognises.
     */
    public String getSVGTextPoint() {
        String txtx = "";
        String xml = "";

        int x = 0;
        int y = 20;

        int textlength = txtKeyboardMode.getText().length();
        int countline = txtKeyboardMode.getLineCount();
        String text = txtKeyboardMode.getText().toString();

        txtx = "<svg>";
        x = 0;
        y = 1 * 20;
        txtx += "<text x=\"" + x + "\" y=\"" + y + "\" fill=\"black\">" + text + "</text>";

        xml = txtx + "</svg>";
        return xml;
    }
    /**
     * Reverses getSVGTextPoint: it copies what lies between the exact opening tag and the first
     * closing text tag into the field. Strings without that opening tag, such as canvas points,
     * leave the field unchanged.
     */
    private void displayKeyboardText(String getdata)
    {

        String excape="<text x=\"0\" y=\"20\" fill=\"black\">";
        if(getdata.contains(excape))
        {

            int zindexat = getdata.indexOf(excape);

            int indexto = getdata.indexOf("</text>");

            if(getdata.contains("</text>")) {
                zindexat = zindexat + excape.length();

                String str =  getdata.substring(zindexat, indexto);

                txtKeyboardMode.setText(str);
            }
        }


    }

    private void setUpScorseAndMovement()
    {

        ResultsDataSource data = new ResultsDataSource(mContext);


        MovementsModel movements = data.getMovementsByID(Integer.valueOf(DRTestID));

        panelmovements.removeAllViews();


        // get(0) requires at least one stored record for CompID; an empty result throws here and
        // the dialog is never built.
        RiderModel rider = data.getOneOffline(CompID).data.get(0);
        String dName =  rider.Rider;
        dName = "Input Scores for driver: " + dName;
        dName = dName + " No: " + rider.BodyNo;
        lblTitleScore.setText(dName);
        // Rows are added in the order of movements.data; that order is also the order makeScore
        // reads them back in.
        for(int i =0; i < movements.data.size(); i++) {
            int id = movements.data.get(i).DRMovementID;


            if(i ==0){
                oneFirstMovement = id;
            }

            List<ResultModel> dataResult= data.getSingleResult( CompID,id,  Pos);

            String score  ="";

            if(dataResult.size()>0) {
                // A negative stored score is the blank marker written by makeScore, so it is shown
                // as an empty field. Other scores use one decimal with Locale.US, so 7 is shown as
                // "7.0" whatever the device locale.
                if(dataResult.get(0).Score <0) {
                    score = "";
                }else{
                    score = String.format(Locale.US, "%.1f", dataResult.get(0).Score) ;
                }
            }

                    MovementItemView movementView = new MovementItemView(mContext, movements.data.get(i), score);




                    panelmovements.addView(movementView);
        }

    }
    /**
     * Works in three passes: count empty rows, validate each filled row, then save every row. It
     * returns false, without saving anything, as soon as validation fails.
     */
    private Boolean makeScore() {
        Boolean mSuccess=true;

        ResultsDataSource data = new ResultsDataSource(mContext);

        int countEmpty = 0;

        for(int i =0; i < this.panelmovements.getChildCount(); i++) {

            View row = this.panelmovements.getChildAt(i);
            if (row instanceof MovementItemView) {
                MovementItemView score = (MovementItemView) row;

              String text=  score.getScores();

                if(text.length() ==0)
                    countEmpty ++;
            }
        }

        // Blank rows are allowed only if all rows are blank or none are. With 5 rows and 2 blank,
        // countEmpty 2 < 5 and not 0, so the error is shown. With all 5 blank, the check is
        // skipped and the rows are saved as blanks.
        if(countEmpty < this.panelmovements.getChildCount()) {
            if(countEmpty !=0) {
                showErrorMessage("Error", "Score is missing");
                return false;
            }else{

            }
        }
        for(int i =0; i < this.panelmovements.getChildCount(); i++){
           final View row = this.panelmovements.getChildAt(i);
            if (row instanceof MovementItemView) {

                MovementItemView score = (MovementItemView) row;

               String scoreText =  score.getScores();
                if(scoreText.length() ==0)
                    continue;

                try {
                    // Only values above 10 are rejected here. Text that Float.valueOf cannot
                    // parse, such as "7,5", lands in the catch and reports that the score is not a
                    // number.
                    if (Float.valueOf(scoreText) > 10) {
                        showErrorMessage("Error", "Score cannot be greater than 10");
                        mSuccess = false;
                        break;
                    }
                }
            catch (Exception ex){
                showErrorMessage("Error", "Score is not a number");
                mSuccess = false;
                break;
            }
                // The part after the point must be a single digit. For example, "7.5" splits into
                // ["7","5"] and passes, while "7.25" gives "25" and is rejected.
                if (scoreText.contains(".")) {
                    String[] valueSplit = scoreText.split("\\.");
                    if (valueSplit.length >= 2) {
                        if(valueSplit[1].equals("0") ||valueSplit[1].equals("1")||valueSplit[1].equals("2")||valueSplit[1].equals("3")||valueSplit[1].equals("4")||valueSplit[1].equals("5")||valueSplit[1].equals("6")||valueSplit[1].equals("7")||valueSplit[1].equals("8")||valueSplit[1].equals("9")||valueSplit[1].length() ==0)
                        {

                        }
                        else
                        {
                            showErrorMessage("Error", "Number after . just for 0, 1, 2, 3, 4, 5, 6, 7, 8, 9");
                            mSuccess = false;
                            break;
                        }

                    }

                }
            }
        }



        if(!mSuccess)
            return mSuccess;
        // Saves every row, including blank ones. Each iteration also rewrites the note and points
        // for the first movement, so they end up holding the current note content.
        for(int i =0; i < this.panelmovements.getChildCount(); i++){
            final View row = this.panelmovements.getChildAt(i);
            if (row instanceof MovementItemView) {

                MovementItemView score = (MovementItemView) row;

                String scoreText =  score.getScores();

                // Blank text is saved as -1, the same marker setUpScorseAndMovement
                // reads back as blank.
                double mScore = 0;
                try{
                    mScore = Double.valueOf(scoreText);
                    String.format("%.1f", mScore) ;

                }
                catch(Exception ex){
                    mScore = -1.00;
                }
                int DRMovementID = score.DRMovementID;

                data.updateDataScore( CompID, DRMovementID,  Pos, mScore );
                data.updateDataNote( CompID, oneFirstMovement,  Pos, getNote() );
                data.updateDataPoints( CompID, oneFirstMovement,  Pos, getPoints() );

            }
        }




        return mSuccess;
    }

    public void resetScore()
    {

        for(int i =0; i < this.panelmovements.getChildCount(); i++){

            View row = this.panelmovements.getChildAt(i);
            if (row instanceof MovementItemView) {
                MovementItemView score = (MovementItemView) row;
                score.clearScore();
            }
        }



    }
    public void resetAllPlace(int Pos)
    {
        resetScore();
    }

    private void setKeyboardsetting()
    {






    }
    /**
     * A null or empty text hides the cancel button. Otherwise the text colour is pink when
     * mIsError is set and green when it is not.
     */
    public void setCancelButton(String text) {
        if (text == null || text.equals("")) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setText(text);
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.pink_color));
            } else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.green_success_color));
            }
        }
    }
    /**
     * Must run after initView, since mOK and mClear are bound there. The OK text is pink for an
     * error dialog or code 408 and green otherwise; the clear button is always pink.
     */
    public void setOKButton(String text) {


        mOK.setText(text);
        if (mIsError) {
            mOK.setTextColor(Common.getColor(mContext, R.color.pink_color));
        } else if (mCode == 408) {
            mOK.setTextColor(Common.getColor(mContext, R.color.pink_color));
        } else {
            mOK.setTextColor(Common.getColor(mContext, R.color.green_success_color));
        }
        mClear.setTextColor(Common.getColor(mContext, R.color.pink_color));
    }

    /**
     * Opens a separate InfoDialog on top of this one with code -1 and only an OK button, so this
     * dialog and its entered values remain underneath.
     */
    public void showErrorMessage(String title, String bodyMessage) {
        InfoDialog dialog = new InfoDialog(mContext, -1, title,
                bodyMessage, mContext.getString(R.string.dialog_btn_ok), null);
        dialog.show();
    }
}

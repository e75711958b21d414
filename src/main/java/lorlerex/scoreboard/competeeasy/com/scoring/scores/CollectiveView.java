/*
 * Shows one movement as a row of score buttons covering 0 and then 1 to 10 in steps of 0.5, plus
 * an optional button that opens a note dialog. The constructor inflates the layout into this
 * LinearLayout, renders the movement's short content as HTML, looks up any stored result for the
 * given CompID, movement and position, and preselects the button matching its Score. Every score
 * change goes through setScore, which stores currentPoint and then redraws the buttons through
 * resetControls and displayOnControls, so at most one button is selected and it always matches
 * currentPoint. A value of -1 means no score. Confirming the note dialog copies its points, note,
 * width and height into the public string fields.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scores;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.NewNoteCollectiveInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class CollectiveView extends LinearLayout {

    // UI
    private View view;
    /**
     * Movement shown by this row; its ShortMovementContent is rendered as HTML in the header and
     * is also handed to the note dialog.
     */
    private MovementModel infoMovement;
    private ResultModel resultObject;

    /**
     * One button per score value: the click handler for btnN sets N, and for btnNM sets N.M, so
     * btn35 sets 3.5 and btn10 sets 10. No button exists for 0.5.
     */
    private Button
            btn0 = null,
            btn1 = null,
            btn15 = null,
            btn2 = null,
            btn25 = null,
            btn3 = null,
            btn35 = null,
            btn4 = null,
            btn45 = null,
            btn5 = null,
            btn55 = null,
            btn6 = null,
            btn65 = null,
            btn7 = null,
            btn75 = null,
            btn8 = null,
            btn85 = null,
            btn9 = null,
            btn95 = null,
            btn10 = null,
            btnNoteCollective = null,
            btnNoteCollective1 = null;

    // DATA
    private double currentPoint = -1;

    // FOR DIALOG SCORE POINTS
    public int CompID1=0;
    /**
     * Copies of the constructor's CompID and pos and of the movement's DRMovementID, the same
     * three keys used for the stored-result lookup.
     */
    public int Pos=0;
    public int DRMovementID=0;
    /**
     * Raw HTML of the movement's short content, passed unchanged to the note dialog each time it
     * opens.
     */
    public String shortContent="";
    /**
     * Points text handed to the note dialog when it opens. It starts as the constructor's
     * pointsnote and is replaced after each OK, so reopening the dialog shows the last confirmed
     * points.
     */
    private String pointsnoteText = "";

    /**
     * Holds the same value as pointsnoteText. Together with getNotes, getGlobalWidth and
     * getGlobalHeight, it is seeded from the constructor and overwritten only when the note
     * dialog's OK button is pressed.
     */
    public String getPoints="";
    public String getNotes = "";
    public String getGlobalWidth = "";
    public String getGlobalHeight = "";




    /**
     * showNoteButton decides whether any note button is visible. pointsnote, getNotes,
     * getGlobalWidth and getGlobalHeight seed the note fields until the dialog replaces them. The
     * initial score comes from the stored result, not from any argument.
     */
    public CollectiveView(Context context, MovementModel infoMovement, int CompID, int pos, boolean showNoteButton, String pointsnote,String getNotes,  String getGlobalWidth, String getGlobalHeight) {
        super(context);

        // With attachToRoot set to true, inflate returns the root it attached to, so view is this
        // LinearLayout itself. Lookups through view and through this search the same tree.
        view = LayoutInflater.from(context).inflate(R.layout.info_dialog_one_note_score, this, true);

        TextView x = (TextView)view.findViewById(R.id.txtCollective);
        // The two-argument Html.fromHtml overload exists only from API level 24, so older devices
        // use the single-argument form. Both render the same markup.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            x.setText(Html.fromHtml(infoMovement.ShortMovementContent, Html.FROM_HTML_MODE_LEGACY));
        } else {
            x.setText(Html.fromHtml(infoMovement.ShortMovementContent));
        }
        pointsnoteText = pointsnote;
        CompID1 = CompID;
        Pos=pos;
        DRMovementID = infoMovement.DRMovementID;
        shortContent = infoMovement.ShortMovementContent;
        this.getPoints = pointsnote;
        this.getNotes = getNotes;
        this.getGlobalWidth = getGlobalWidth;
        this.getGlobalHeight = getGlobalHeight;
        this.infoMovement = infoMovement;
        // Reads stored results matching CompID, the movement's DRMovementID and pos. Only the
        // first entry is used, so if several match, later ones are ignored.
        ResultsDataSource resultsDataSource=new ResultsDataSource(context);
        List<ResultModel> result_helper_list=resultsDataSource.getSingleResult(CompID,infoMovement.DRMovementID, pos);
        String pointTxt = "";
        // An empty result list leaves pointTxt empty. The matching check below leaves score at -1,
        // so no button starts selected.
        if(result_helper_list.size()>0){
            pointTxt = result_helper_list.get(0).Points;
        }
        double score = -1;
        // For example, a stored Score of 7.5 makes the final setScore(score) call select btn75. A
        // stored value that is not on the button grid, such as 3.25, selects nothing while still
        // being kept as currentPoint.
        if (result_helper_list.size() > 0)
        {
            score = result_helper_list.get(0).Score;
        }


        // Controls.
        btnNoteCollective = (Button)view.findViewById(R.id.btnNoteCollective);
        btnNoteCollective1 = (Button)view.findViewById(R.id.btnNoteCollective1);
        // When the note feature is off, both note buttons are hidden. Otherwise exactly one is
        // shown, so their listeners below can safely both open the same dialog.
        if(showNoteButton == false)
        {
            btnNoteCollective.setVisibility(View.GONE);
            btnNoteCollective1.setVisibility(View.GONE);
        }
        else {
            // The static Common.isRightHandUsing flag picks which of the two layout positions
            // shows the note button. It is read only here, so a later change to the flag does not
            // move the button on an existing view.
            if (Common.isRightHandUsing) {
                btnNoteCollective.setVisibility(View.GONE);
                btnNoteCollective1.setVisibility(View.VISIBLE);
            } else {
                btnNoteCollective1.setVisibility(View.GONE);
                btnNoteCollective.setVisibility(View.VISIBLE);
            }
        }

        // Controls.
        btn0 = (Button)view.findViewById(R.id.btn0);
        btn1 = (Button)view.findViewById(R.id.btn1);
        btn15 = (Button)view.findViewById(R.id.btn15);
        btn2 = (Button)view.findViewById(R.id.btn2);
        btn25 = (Button)view.findViewById(R.id.btn25);
        btn3 = (Button)view.findViewById(R.id.btn3);
        btn35 = (Button)view.findViewById(R.id.btn35);
        btn4 = (Button)view.findViewById(R.id.btn4);
        btn45 = (Button)view.findViewById(R.id.btn45);
        btn5 = (Button)view.findViewById(R.id.btn5);
        btn55 = (Button)view.findViewById(R.id.btn55);
        btn6 = (Button)view.findViewById(R.id.btn6);
        btn65 = (Button)view.findViewById(R.id.btn65);
        btn7 = (Button)view.findViewById(R.id.btn7);
        btn75 = (Button)view.findViewById(R.id.btn75);
        btn8 = (Button)view.findViewById(R.id.btn8);
        // Looked up through this rather than view. Both point at the same inflated tree, so the
        // result is the same.
        btn85 = (Button)findViewById(R.id.btn85);
        btn9 = (Button)view.findViewById(R.id.btn9);
        btn95 = (Button)view.findViewById(R.id.btn95);
        btn10 = (Button)view.findViewById(R.id.btn10);

        // Each score button toggles its value on and off.
        btn0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelected reflects the value shown, because displayOnControls keeps the
                // selection in step with currentPoint. A second tap on the same button is
                // therefore a clear.
                if (btn0.isSelected()) {
                    setScore(-1d);
                    btn0.setSelected(false);
                }
                else {
                    // setScore runs before setSelected(true), because setScore calls
                    // resetControls, which would otherwise undo the selection. displayOnControls
                    // has already selected this button, so the explicit call only repeats it.
                    setScore(0d);
                    btn0.setSelected(true);
                }
            }

        });

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn1.isSelected()) {
                    setScore(-1d);
                    btn1.setSelected(false);
                }
                else {
                    setScore(1d);
                    btn1.setSelected(true);
                }
            }

        });

        btn15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn15.isSelected()) {
                    setScore(-1d);
                    btn15.setSelected(false);
                }
                else {
                    setScore(1.5d);
                    btn15.setSelected(true);
                }
            }

        });

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn2.isSelected()) {
                    setScore(-1d);
                    btn2.setSelected(false);
                }
                else {
                    setScore(2d);
                    btn2.setSelected(true);
                }
            }

        });

        btn25.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn25.isSelected()) {
                    setScore(-1d);
                    btn25.setSelected(false);
                }
                else {
                    setScore(2.5d);
                    btn25.setSelected(true);
                }
            }

        });

        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn3.isSelected()) {
                    setScore(-1d);
                    btn3.setSelected(false);
                }
                else {
                    setScore(3d);
                    btn3.setSelected(true);
                }
            }

        });

        btn35.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn35.isSelected()) {
                    setScore(-1d);
                    btn35.setSelected(false);
                }
                else {
                    setScore(3.5d);
                    btn35.setSelected(true);
                }
            }

        });

        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn4.isSelected()) {
                    setScore(-1d);
                    btn4.setSelected(false);
                }
                else {
                    setScore(4d);
                    btn4.setSelected(true);
                }
            }

        });

        btn45.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn45.isSelected()) {
                    setScore(-1d);
                    btn45.setSelected(false);
                }
                else {
                    setScore(4.5d);
                    btn45.setSelected(true);
                }
            }

        });

        btn5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn5.isSelected()) {
                    setScore(-1d);
                    btn5.setSelected(false);
                }
                else {
                    setScore(5d);
                    btn5.setSelected(true);
                }
            }

        });

        btn55.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn55.isSelected()) {
                    setScore(-1d);
                    btn55.setSelected(false);
                }
                else {
                    setScore(5.5d);
                    btn55.setSelected(true);
                }
            }

        });

        btn6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn6.isSelected()) {
                    setScore(-1d);
                    btn6.setSelected(false);
                }
                else {
                    setScore(6d);
                    btn6.setSelected(true);
                }
            }

        });

        btn65.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn65.isSelected()) {
                    setScore(-1d);
                    btn65.setSelected(false);
                }
                else {
                    setScore(6.5d);
                    btn65.setSelected(true);
                }
            }

        });

        btn7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn7.isSelected()) {
                    setScore(-1d);
                    btn7.setSelected(false);
                }
                else {
                    setScore(7d);
                    btn7.setSelected(true);
                }
            }

        });

        btn75.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn75.isSelected()) {
                    setScore(-1d);
                    btn75.setSelected(false);
                }
                else {
                    setScore(7.5d);
                    btn75.setSelected(true);
                }
            }

        });

        btn8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn8.isSelected()) {
                    setScore(-1d);
                    btn8.setSelected(false);
                }
                else {
                    setScore(8d);
                    btn8.setSelected(true);
                }
            }

        });

        btn85.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn85.isSelected()) {
                    setScore(-1d);
                    btn85.setSelected(false);
                }
                else {
                    setScore(8.5d);
                    btn85.setSelected(true);
                }
            }

        });

        btn9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn9.isSelected()) {
                    setScore(-1d);
                    btn9.setSelected(false);
                }
                else {
                    setScore(9d);
                    btn9.setSelected(true);
                }
            }

        });

        btn95.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn95.isSelected()) {
                    setScore(-1d);
                    btn95.setSelected(false);
                }
                else {
                    setScore(9.5d);
                    btn95.setSelected(true);
                }
            }

        });

        // Top of the range. No button represents a value above 10, so such a value set through
        // setScore is stored but leaves every button unselected.
        btn10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn10.isSelected()) {
                    setScore(-1d);
                    btn10.setSelected(false);
                }
                else {
                    setScore(10d);
                    btn10.setSelected(true);
                }
            }

        });

        // notes
        btnNoteCollective1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
           doShowDialog();
            }

        });
        // Same handler as the other note button. Only one of the two is visible at a time,
        // depending on the hand setting, so both need a listener.
        btnNoteCollective.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doShowDialog();
            }

        });

        // Set initial score.
        setScore(score);
    }
    /**
     * Opens a fresh NewNoteCollectiveInfoDialog on each call, seeded with the last confirmed
     * points text and the movement's HTML content. The dialog's results come back only through the
     * OK callback below, never through the return value.
     */
    private void doShowDialog() {
        // Show dialog
        NewNoteCollectiveInfoDialog di = new NewNoteCollectiveInfoDialog(getContext(), 1, "", "", getContext().getString(R.string.dialog_btn_ok), getContext().getString(R.string.dialog_btn_cancel),pointsnoteText,shortContent);
        // di is effectively final, which is what lets the anonymous listener read the dialog's
        // values after OK is pressed.
        di.setInfoDialogListener(new InfoDialogListener() {
            @Override
            public void onClickOkButton(int apparatNumber) {
                // The score buttons and currentPoint are not touched here: the dialog's points
                // text is stored only as a string, separately from the button score.
                getPoints=di.getPoints();
                getNotes = di.getNote();
                // Keeps the next dialog opening in step with what was just confirmed. Without
                // this, reopening would show the constructor's original pointsnote.
                pointsnoteText=getPoints;
                getGlobalWidth = di.getGlobalWidth();
                getGlobalHeight = di.getGlobalHeight();

            }

            // These callbacks do nothing, so cancelling or other dialog buttons leave all four
            // note fields with their previous values.
            @Override
            public void onClickNextButton(int apparatNumber) {
            }

            @Override
            public void onClickBackButton(int arg0) {
            }

            @Override
            public void onClickCancelButton(int arg0) {
            }

            @Override
            public void onPreviewButtonCommand(int arg0) {
            }

            @Override
            public void saveErrorCourses(int movementNum, int position) {

            }
        });
        // show returns before the user answers, so the note fields change later, only when OK is
        // pressed.
        di.show();
    }

    // -----------------------------------------------------------------------------------------
    //
    // API - Get/Set
    //
    // -----------------------------------------------------------------------------------------
    public void setScore(double points) {
        // The single path for every score change, whether from a button click, from the
        // constructor's initial value or from outside callers. It stores the value first so
        // displayOnControls draws from the new state.
        currentPoint = points;
        displayOnControls();
    }

    /**
     * Returns -1 when no score is set: initially with no stored result, after clearing a button,
     * or after resetScore.
     */
    public double getCurrentScore() {
        return currentPoint;
    }

    /**
     * Deselects all twenty score buttons. displayOnControls calls this first so a change of score
     * never leaves two buttons selected.
     */
    private void resetControls() {
        btn0.setSelected(false);
        btn1.setSelected(false);
        btn15.setSelected(false);
        btn2.setSelected(false);
        btn25.setSelected(false);
        btn3.setSelected(false);
        btn35.setSelected(false);
        btn4.setSelected(false);
        btn45.setSelected(false);
        btn5.setSelected(false);
        btn55.setSelected(false);
        btn6.setSelected(false);
        btn65.setSelected(false);
        btn7.setSelected(false);
        btn75.setSelected(false);
        btn8.setSelected(false);
        btn85.setSelected(false);
        btn9.setSelected(false);
        btn95.setSelected(false);
        btn10.setSelected(false);
    }

    /**
     * Uses exact double equality. All the compared values are whole numbers or halves, which a
     * double represents exactly, so a value such as 4.5 matches btn45 reliably. Anything else,
     * including -1, falls through every branch and leaves all buttons unselected.
     */
    private void displayOnControls() {
        resetControls();
        // Checked in ascending order, and the values are distinct, so at most one branch runs.
        if (currentPoint == 0) {
            btn0.setSelected(true);
        }
        else if (currentPoint == 1) {
            btn1.setSelected(true);
        }
        else if (currentPoint == 1.5) {
            btn15.setSelected(true);
        }
        else if (currentPoint == 2) {
            btn2.setSelected(true);
        }
        else if (currentPoint == 2.5) {
            btn25.setSelected(true);
        }
        else if (currentPoint == 3) {
            btn3.setSelected(true);
        }
        else if (currentPoint == 3.5) {
            btn35.setSelected(true);
        }
        else if (currentPoint == 4) {
            btn4.setSelected(true);
        }
        else if (currentPoint == 4.5) {
            btn45.setSelected(true);
        }
        else if (currentPoint == 5) {
            btn5.setSelected(true);
        }
        else if (currentPoint == 5.5) {
            btn55.setSelected(true);
        }
        else if (currentPoint == 6) {
            btn6.setSelected(true);
        }
        else if (currentPoint == 6.5) {
            btn65.setSelected(true);
        }
        else if (currentPoint == 7) {
            btn7.setSelected(true);
        }
        else if (currentPoint == 7.5) {
            btn75.setSelected(true);
        }
        else if (currentPoint == 8) {
            btn8.setSelected(true);
        }
        else if (currentPoint == 8.5) {
            btn85.setSelected(true);
        }
        else if (currentPoint == 9) {
            btn9.setSelected(true);
        }
        else if (currentPoint == 9.5) {
            btn95.setSelected(true);
        }
        else if (currentPoint == 10) {
            btn10.setSelected(true);
        }

    }

    /**
     * Same effect as clearing the selected button by hand: currentPoint becomes -1 and no button
     * remains selected. The note fields are not changed.
     */
    public void resetScore() {
        setScore(-1);
    }
}

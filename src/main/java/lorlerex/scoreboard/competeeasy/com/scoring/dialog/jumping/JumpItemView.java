/*
 * Shows one jump in the jumping penalties dialog: its section label, a fault text and a read-only
 * sketch. The constructor restores the fault text and sketch points for its section from the
 * scores string, and colours the label by the model's CCOption. Fault text changes through
 * processNewScore, processFOF, doElim, doRT and removeCode, and each change calls back the owning
 * JumpingPenaltiesFaultsInfoDialog. getPenalty turns the text back into a number. Clicks on the
 * label or fault text forward the section to the dialog, and the erase button opens a
 * FenceCommentDialog to edit the sketch points.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog.jumping;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.FenceCommentDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialogListener;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNoteNoDraw;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class JumpItemView extends LinearLayout {

	public TextView txtJump;
    private TextView txtJumpFaultsl;
    /**
     * Copied from the model's CCOption and passed to every dialog callback so the dialog knows
     * which round this jump belongs to.
     */
    public boolean modeJump  = false;

	private Context mContext;

	private String scores;

	private View view;

	private SketchSheetViewNoteNoDraw viewDrawing = null;
	private Button btnErase = null;

	private LinearLayout drawingPanel = null;

	public boolean isControlSelected = false;

	private CCDFJumpDefinitionModel model;

    /**
     * May be null, in which case every callback helper does nothing.
     */
    public JumpingPenaltiesFaultsInfoDialog callback;

	public JumpItemView(final Context context, CCDFJumpDefinitionModel model, final JumpingPenaltiesFaultsInfoDialog fenceCommentDialog, String scores) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.jump_item, this, true);
		this.mContext = context;
        this.callback = fenceCommentDialog;
		this.scores = scores;
		isControlSelected = false;
		txtJump  = (TextView) view.findViewById(R.id.txtJump);
        txtJumpFaultsl  = (TextView) view.findViewById(R.id.txtJumpFaults);
		drawingPanel = (LinearLayout) view.findViewById(R.id.drawingPanel);

		btnErase = (Button) view.findViewById(R.id.info_dlg_clear_btn);
		btnErase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a comment dialog seeded with the sketch's current points. Only OK replaces
				// them with the edited points; the other callbacks are left empty.
				final FenceCommentDialog mInfoDialog;
				// viewDrawing is assigned later in this constructor, but a click can only happen
				// after construction, so it is set by then.
				mInfoDialog = new FenceCommentDialog(context, 1, "", "", context.getString(R.string.dialog_btn_ok), context.getString(R.string.dialog_btn_cancel), viewDrawing.getPoints());
				mInfoDialog.setInfoDialogListener(new InfoDialogListener() {

					@Override
					public void saveErrorCourses(int poles, int time) {
					}

					@Override
					public void onClickOkButton(int code) {
						String newPoints = mInfoDialog.getPoints();
						viewDrawing.updateNewpoint(newPoints);
					}

					@Override
					public void onClickNextButton(int code) {
					}

					@Override
					public void onClickCancelButton(int code) {
					}

					@Override
					public void onClickBackButton(int code) {
					}

					@Override
					public void onPreviewButtonCommand(int from) {
					}
				});
				mInfoDialog.show();
			}
		});

		this.model = model;
		txtJump.setText(model.Section);
		txtJumpFaultsl.setText("");
		String points = "";

		txtJump.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelectViewfrombackground();
			}
		});

		txtJumpFaultsl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelectViewfrombackground();
			}
		});

		// Entries are "section?penalty?...?base64Points" separated by '|'
		if (scores.length() > 0) {
			// Only the first entry whose section equals the model's Section is used. Entries with
			// fewer than two '?' parts are skipped. For "5?4" and section "5", the fault text
			// becomes "4" and no points are loaded.
			String entries[] = scores.split("\\|");
			for (int i = 0; i < entries.length; i++) {
				String parts[] = entries[i].split("\\?");
				if (parts.length >= 2) {
					String section = parts[0];
					String penalty = parts[1];
					if (model.Section.equals(section)) {
						txtJumpFaultsl.setText(penalty);
						if (parts.length >= 4) {
							points = parts[3];
							// If decoding fails, points keeps the raw fourth part rather than
							// becoming empty.
							try {
								byte[] data = Base64.decode(points, Base64.DEFAULT);
								points = new String(data, "UTF-8");
							} catch (Exception err) {
							}
						}
						break;
					}
				}
			}
		}

		// When no entry matches, the sketch starts from an empty points string.
		viewDrawing = new SketchSheetViewNoteNoDraw(mContext, points);
		drawingPanel.addView(viewDrawing, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// false selects the round 1 colour and true the round 2 colour.
		modeJump = this.model.CCOption;
        if(!this.model.CCOption) {
            setBackgroundColorJump(R.color.redcolor_jumps_round_1);
        }
        else
        {
            setBackgroundColorJump(R.color.redcolor_jumps_round_2);
        }
	}

    public boolean getModeJump()
    {
        return modeJump;
    }

	public void updateData(CCDFJumpDefinitionModel item) {
	}

	public void unSelected()
	{
		txtJumpFaultsl.setSelected(false);
		isControlSelected = false;
	}

	/**
	 * resetSelectedControls and showKeyboard have empty bodies, so only the selected state and
	 * flag change.
	 */
	public void doSelectView()
	{
		resetSelectedControls();
		txtJumpFaultsl.setSelected(true);
		isControlSelected = true;
		showKeyboard(this);
	}

    public void makeDefaultSelectedControlr() {
        resetSelectedControls();
        txtJumpFaultsl.setSelected(true);
        isControlSelected = true;
		showKeyboard(this);
    }

	/**
	 * Clearing the text makes getPenalty return 0, and then both dialog checks run.
	 */
	public void removeCode()
	{
		txtJumpFaultsl.setText("");
		processNextError();
	}

	public String getJumpNumber()
	{
		return txtJump.getText().toString();
	}

    /**
     * Errors are checked before the penalty is recomputed. processNewScore calls the same pair in
     * the opposite order.
     */
    public void processNextError()
    {
        if(this.callback!=null) {
            this.callback.checkErrors(modeJump);
            this.callback.processPenalty(modeJump);
        }
    }

    private void processPenalty()
    {
        if(this.callback!=null) {
            this.callback.processPenalty(modeJump);
        }
    }

    private void processNextErrorTemp()
    {
        if(this.callback!=null) {
            this.callback.checkErrors(modeJump);
        }
    }

    private void doSelectViewfrombackground()
    {
        if(this.callback!=null) {
            this.callback.doSelectViewfrombackground(txtJump.getText().toString());
        }
    }

    /**
     * FOF, like EL and RT, is not a number or a scored code, so getPenalty counts it as 0.
     */
    public void processFOF()
    {
        txtJumpFaultsl.setText("FOF");
        processNextError();
    }


    /**
     * Empty text simply takes errorCode. The penalty adjustments in this branch do not change the
     * result, because both paths set the same text.
     */
    public void processNewScore(int penalty, String errorCode)
    {
        String value = txtJumpFaultsl.getText().toString();
        if(value.length()==0) {
            txtJumpFaultsl.setText(errorCode);
            if(penalty<0)penalty = 0;
            if(penalty>0)
            {
                txtJumpFaultsl.setText(errorCode);
            } else {
                txtJumpFaultsl.setText(errorCode);
            }
        }
        else {
            // With a single existing code, a terminal code such as EL or FOF is replaced by
            // errorCode, or by "-" when penalty is zero or less. Any other code is combined with
            // errorCode only in certain cases.
            if(value.split(";").length>0){
                if(value.split(";").length==1){
                    String first = value.split(";")[0];
                    boolean isSet = false;
                    if (first.equals("EL") || first.equals("RT") || first.equals("WD") || first.equals("FR") || first.equals("FH") || first.equals("FOF")) isSet = true;
                    if(isSet)
                    {
                            txtJumpFaultsl.setText(errorCode);
                            if(penalty<0)penalty = 0;
                            if(penalty<=0)
                            {
                                txtJumpFaultsl.setText("-");
                            }
                    }
                    else
                    {
                        String second_ = first+";"+errorCode;
                        // Repeating the existing code returns early, so no callbacks run.
                        if(first.equals(errorCode))
						{
							return;
						}
                        // Only 8R and 8RR are appended: "4" with "8R" becomes "4;8R". Any other
                        // code leaves the text unchanged, but the callbacks still run.
                        if (errorCode.equals("8R") || errorCode.equals("8RR")) {
							txtJumpFaultsl.setText(second_);
                        }
                        if (errorCode.equals("-")){
                            if (first.equals("4")) {

                            }
                        }
                    }
                }
                else if(value.split(";").length==2){
					// With two codes, a repeat of the second returns early. Anything else leaves
					// the text as it is and falls through to the callbacks.
					String second = value.split(";")[1];
					if(second.equals(errorCode))
					{
						return;
					}
                }
                else
                {
					// Three or more codes return without any change or callback.
					return;
                }
            }
        }
        processPenalty();
        processNextErrorTemp();
    }

    public void doElim()
    {
        txtJumpFaultsl.setText("EL");
        processNextError();
    }

	public String getNote() {return viewDrawing.makeSVGData();}

    public String getPoints() {return viewDrawing.getPoints();}

    public void doRT()
    {
        txtJumpFaultsl.setText("RT");
        processNextError();
    }

    /**
     * Zero and negative seconds both display as "-".
     */
    private void proccessScore(int seconds)
    {
        if(seconds<0)seconds = 0;
        if(seconds>0)
        {
            txtJumpFaultsl.setText(String.valueOf(seconds));
        }
        else
        {
            txtJumpFaultsl.setText("-");
        }
        processPenalty();
        processNextErrorTemp();
    }

	public void setBackgroundColorJump(int color){
		txtJump.setBackgroundColor(Common.getColor(mContext,color));
	}

	public String getErrorCode()
	{
		return txtJumpFaultsl.getText().toString();
	}

	public void emptyCode()
	{
		txtJumpFaultsl.setText("");
	}

    public void setCode(String code){
		txtJumpFaultsl.setText(code);
	}

	/**
	 * Plain integers are returned directly, so "12" yields 12. Otherwise the codes are summed:
	 * "4;8R" yields 4 + 8 = 12, and "EL", "-" or unknown codes count as 0.
	 */
	public int getPenalty()
	{
		try {
			return Integer.valueOf(txtJumpFaultsl.getText().toString());
		} catch (Exception err) {
			// Not a plain number: sum the penalty codes instead
		}

		int score = 0;

		String[] codes = txtJumpFaultsl.getText().toString().split(";");
		for (int cc = 0; cc < codes.length; cc++) {
			String code = codes[cc];
			if (code.equals("4")) {
				score += 4;
			}
			if (code.equals("4R")) {
				score += 4;
			}
			if (code.equals("4RR")) {
				score += 4;
			}
			if (code.equals("8R")) {
				score += 8;
			}
			if (code.equals("8RR")) {
				score += 8;
			}
		}

		return score;
	}

	private void resetSelectedControls()
	{
	}

	private void showKeyboard(JumpItemView itemSelected) {

    }
}

/*
 * Shows one movement as a row: it inflates movement_item into this layout and puts the model's
 * short text beside an editable score field prefilled with the given scores. Callers can read the
 * trimmed entry back or blank it.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.viewsmovement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;

public class MovementItemView extends LinearLayout {


    /**
     * Copied from the model in the constructor, so it holds 0 only before that runs.
     */
    public int DRMovementID = 0;

    private Context mContext;
    private View view;

    private TextView txtMovementText;
    private EditText txtMovementScore;

    private String scores;
    private MovementModel model;

    public MovementItemView(Context context, MovementModel model, String scores) {
        super(context);

        // Attaching to this view makes the inflated widgets its children, so the lookups below
        // find them.
        this.view = LayoutInflater.from(context).inflate(R.layout.movement_item, this, true);
        this.mContext = context;
        this.scores = scores;

        this.DRMovementID = model.DRMovementID;
        this.txtMovementText = (TextView) this.view.findViewById(R.id.txtMovementText);
        this.txtMovementScore = (EditText) this.view.findViewById(R.id.txtMovementScore);

        this.txtMovementText.setText(model.ShortMovementContent);
        this.txtMovementScore.setText(scores);
        this.txtMovementScore.setSelected(true);

    }

    public void clearScore()
    {
        this.txtMovementScore.setText("");
    }

    public String getScores()
    {
        // Trimmed, so an entry of only spaces reads as empty, the same as after clearScore.
        return this.txtMovementScore.getText().toString().trim();
    }

}

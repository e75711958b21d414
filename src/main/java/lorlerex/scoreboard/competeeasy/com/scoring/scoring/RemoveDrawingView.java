/*
 * Shows a stored sketch, built from a points string, inside an inflated row with a remove button.
 * The button and clearAllNotes both wipe the sketch. makeSVGData and getPoints return the sketch's
 * current state from that same line view.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewLine;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class RemoveDrawingView extends LinearLayout {

	private View view;
	private SketchSheetViewLine line;

	public RemoveDrawingView(Context context, String points) {
		super(context);
		// With attachToRoot true, the row layout is added to this view, and the returned root is
		// this view.
		view = LayoutInflater.from(context).inflate(R.layout.remove_drawing_item, this, true);
		line = new SketchSheetViewLine(context, points);
		// The sketch fills the row's width and has a fixed height of 80dp, converted to pixels.
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Common.convertDpToPixel(80.0F, context)));
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.contentDrawing);
		ll.addView(line);
		// Remove only clears the sketch's notes; the row itself stays in place.
		view.findViewById(R.id.btnRemove).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(line != null)
					line.clearAllNotes();
			}
		});
	}

	public void clearAllNotes() {
		if(line != null)
			line.clearAllNotes();
	}

	public String makeSVGData() {
		return line.makeSVGData();
	}

	public String getPoints() {
		return line.getPoints();
	}
}

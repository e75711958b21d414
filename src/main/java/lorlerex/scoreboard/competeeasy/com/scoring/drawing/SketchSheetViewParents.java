/*
 * Stacks four note rows vertically, and each row is loaded from and saved to the database under
 * line index 0 to 3 for one arrowId, rid and eid. The constructor gives each RemoveDrawingView the
 * points of the first stored LineModel for its line. saveData writes every row's SVG and encoded
 * points back and records whether any row held a note, which hasNote then reports.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.LineModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.RemoveDrawingView;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SketchSheetViewParents extends LinearLayout {



    /**
     * Rows in index order; clearAllNotes and saveData assume exactly the four the constructor
     * creates.
     */
    List<RemoveDrawingView> lines = new LinkedList<>();

    private boolean isNote = false;


    /**
     * The points argument is not read here. A row whose line has no stored model starts empty, and
     * each row fills the width and is 80 dp tall.
     */
    public SketchSheetViewParents(Context context, String points, int arrowId, int rid, int eid) {
        super(context);
        this.setOrientation(VERTICAL);
        ResultsDataSource resultsDataSource = new ResultsDataSource(getContext());
        lines.clear();
        for (int i = 0; i < 4; i++) {
            List<LineModel> lineModels = resultsDataSource.getSingleResultByLine(arrowId, rid, eid, i);
            String pointsStr = lineModels.size() > 0 ? lineModels.get(0).Points : "";
            RemoveDrawingView asi = new RemoveDrawingView(context, pointsStr);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, Common.convertDpToPixel(80, context));
            asi.setLayoutParams(layoutParams);
            lines.add(asi);
            addView(asi);
        }

    }

    public void clearAllNotes() {
        for (int i = 0; i < 4; i++) {
            RemoveDrawingView asi = lines.get(i);
            asi.clearAllNotes();
        }
    }

    public String getPoints() {
        return "";
    }


    public String makeSVGData() {
        return "";
    }

    /**
     * isNote is reset first, so it reflects only this save: it is true when at least one row
     * returned both non-empty SVG and points. Every row is written, empty ones included.
     */
    public void saveData(int arrowId, int rid, int eid) {
        isNote = false;
        ResultsDataSource resultsDataSource = new ResultsDataSource(getContext());
        for (int i = 0; i < 4; i++) {
            RemoveDrawingView asi = lines.get(i);
            String svg = asi.makeSVGData();
            String points = asi.getPoints();
            if (svg.length() > 0 && points.length() > 0) {
                isNote = true;
            }
            resultsDataSource.insertResultsByLine(arrowId, rid, eid, i, svg, points);
        }
    }

    /**
     * False until saveData has run.
     */
    public boolean hasNote() {
        return isNote;
    }

}

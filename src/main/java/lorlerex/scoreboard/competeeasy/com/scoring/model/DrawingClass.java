/*
 * Pairs an Android Path with the Paint used to draw it, so each stroke keeps its own style. Both
 * start null until the setters run, and the setters keep the given objects themselves, so later
 * changes to them show through.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import android.graphics.Paint;
import android.graphics.Path;

public class DrawingClass {
    Path DrawingClassPath;

    Paint DrawingClassPaint;

    public Path getPath() {
        return DrawingClassPath;
    }

    public void setPath(Path drawingClassPath) {
        this.DrawingClassPath = drawingClassPath;
    }

    public Paint getPaint() {
        return DrawingClassPaint;
    }

    public void setPaint(Paint drawingClassPaint) {
        this.DrawingClassPaint = drawingClassPaint;
    }
}

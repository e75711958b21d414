/*
 * Shows a white freehand drawing surface that rebuilds earlier strokes from a text note, records
 * new strokes from touch, and exports every stroke either as that same note text or as SVG markup.
 * Touch handling and the note parser both extend one shared Path, path2, which onDraw paints,
 * while each finished stroke's integer points go into pointsPaths. getPoints writes pointsPaths in
 * exactly the form processPoints parses, so a note saved from one view can be passed to the
 * constructor of a new one to restore the drawing. clearAllNotes empties every list and the shared
 * path, and both exports then return an empty string until a new stroke is finished.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.DrawingClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointsPath;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SketchSheetView extends View {
    /**
     * Grows by one entry for every move event and every loaded stroke; onDraw only reads its size
     * and its last entry.
     */
    private ArrayList<DrawingClass> DrawingClassArrayList = new ArrayList<DrawingClass>();
    /**
     * One entry per finished stroke holding its integer points; both exports read only this list,
     * filled on ACTION_UP and by processPoints.
     */
    private List<PointsPath> pointsPaths = new LinkedList<>();
    /**
     * Buffer for the stroke in progress, cleared on ACTION_DOWN and copied into pointsPaths on
     * ACTION_UP.
     */
    private List<PointClass> points = new LinkedList<>();
    Paint paint;
    /**
     * Holds every stroke as a separate contour, because each ACTION_DOWN and each parsed stroke
     * starts with moveTo; only clearAllNotes empties it.
     */
    Path path2;
    private String pointsNote;

    View view;
    Bitmap bitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);

    /**
     * Set only by makeSVGData: width is fixed at 500 and height is the drawing's box height scaled
     * to that width.
     */
    public int globalWidht, globalHeight;

    public SketchSheetView(Context context, String pointsNote) {

        super(context);

        this.setBackgroundColor(Color.WHITE);
        paint = new Paint();
        path2 = new Path();
        paint.setDither(true);
        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Common.StrokeWidthDrawing);

        this.pointsNote = pointsNote;

        // Parsing runs in the constructor, so pointsNote must be non-null; a null note fails at
        // its length check.
        processPoints();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        DrawingClass pathWithPaint = new DrawingClass();

        // The first point is both moved to and drawn to, so a tap with no movement still shows a
        // round-capped dot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            points.clear();

            PointClass p = new PointClass();

            // Stored points are truncated to whole pixels while path2 keeps the float position,
            // e.g. x 12.7 is saved as 12.
            p.x = (int) event.getX();
            p.y = (int) event.getY();

            path2.moveTo(event.getX(), event.getY());
            path2.lineTo(event.getX(), event.getY());

            points.add(p);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            PointClass p = new PointClass();

            p.x = (int) event.getX();
            p.y = (int) event.getY();

            points.add(p);

            path2.lineTo(event.getX(), event.getY());

            // A new wrapper is added on every move event, each pointing at the same path2 and
            // paint objects.
            pathWithPaint.setPath(path2);
            pathWithPaint.setPaint(paint);

            DrawingClassArrayList.add(pathWithPaint);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Copying into a new PointsPath keeps this stroke's points once the buffer is cleared
            // by the next ACTION_DOWN.
            PointsPath pointPath1 = new PointsPath();
            pointPath1.points.addAll(points);
            pointsPaths.add(pointPath1);

        }

        invalidate();

        // Returning true keeps this view receiving the move and up events of the same gesture.
        return true;
    }

    /**
     * Cuts pointsNote at each closing path tag, strips the opening tag, splits the points on "aa"
     * and each point on a comma; e.g. a segment holding 10,20aa15,25 gives moveTo (10,20) then
     * lineTo (15,25).
     */
    private void processPoints() {

        pointsPaths.clear();

        if (pointsNote.length() > 0) {

            String[] pointList = pointsNote.split("</path>");

            if (pointList.length > 0) {

                for (int i = 0; i < pointList.length; i++) {

                    String[] pointL = pointList[i].replace("<path>", "").trim().replace("</path>", "").trim().split("aa");

                    if (pointL.length > 0) {

                        DrawingClass pathWithPaint1 = new DrawingClass();
                        List<PointClass> pointsCurrent = new LinkedList<>();

                        for (int j = 0; j < pointL.length; j++) {

                            String[] pointsTmp = pointL[j].split(",");

                            // A pair that is not two parseable numbers is logged and skipped, so
                            // the remaining points of that stroke still load.
                            try {

                                if (j == 0) {

                                    path2.moveTo(Float.valueOf(pointsTmp[0]), Float.valueOf(pointsTmp[1]));
                                    path2.lineTo(Float.valueOf(pointsTmp[0]), Float.valueOf(pointsTmp[1]));

                                    PointClass pointTmpClass = new PointClass();

                                    pointTmpClass.x = (int) Float.valueOf(pointsTmp[0]).floatValue();
                                    pointTmpClass.y = (int) Float.valueOf(pointsTmp[1]).floatValue();

                                    pointsCurrent.add(pointTmpClass);

                                } else {

                                    path2.lineTo(Float.valueOf(pointsTmp[0]), Float.valueOf(pointsTmp[1]));

                                    pathWithPaint1.setPath(path2);
                                    pathWithPaint1.setPaint(paint);

                                    PointClass pointTmpClass = new PointClass();

                                    pointTmpClass.x = (int) Float.valueOf(pointsTmp[0]).floatValue();
                                    pointTmpClass.y = (int) Float.valueOf(pointsTmp[1]).floatValue();

                                    pointsCurrent.add(pointTmpClass);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        // A segment whose pairs all failed adds nothing, so no empty stroke
                        // reaches the exports or the wrapper list.
                        if (pointsCurrent.size() > 0) {

                            PointsPath newPoint = new PointsPath();
                            newPoint.points.addAll(pointsCurrent);
                            pointsPaths.add(newPoint); //Add all points position to Linked List

                            DrawingClassArrayList.add(pathWithPaint1);

                        }

                    }

                }

            }

        }

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (DrawingClassArrayList.size() > 0) {

            // path2 already holds all strokes; the last wrapper's path and paint are drawn over
            // it.
            canvas.drawPath(path2, paint);
            canvas.drawPath(DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPath(), DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPaint());
        }

    }

    public  void clearAllNotes()
    {

        DrawingClassArrayList.clear();

        pointsPaths.clear();
        points.clear();

        // onDraw paints path2 whole, so without this reset old contours would reappear as soon as
        // a new stroke is drawn.
        path2.reset();

        invalidate();

    }

    /**
     * Builds the SVG from the stored integer points rather than from path2, finding the bounding
     * box first; e.g. view width 1000 and box height 300 give globalHeight 300 / 2.0 = 150.
     */
    public String makeSVGData() {

        int width = this.getWidth();
        int height = this.getHeight();

        globalHeight = globalWidht = 0;

        // Starting at Integer.MAX_VALUE lets the first point set the minimums; the maximums start
        // at 0.
        int min_x = 2147483647, min_y = 2147483647;
        int max_x = 0, max_y = 0;

        for (int i = 0; i < pointsPaths.size(); i++) {

            List<PointClass> pointL = pointsPaths.get(i).points;

            for (int j = 0; j < pointL.size(); j++) {

                PointClass pointClass = pointL.get(j);

                if (pointClass.x > max_x)
                    max_x = pointClass.x;

                if (pointClass.x < min_x)
                    min_x = pointClass.x;

                if (pointClass.y > max_y)
                    max_y = pointClass.y;

                if (pointClass.y < min_y)
                    min_y = pointClass.y;

            }
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;

        int h = max_y - min_y;

        globalWidht = 500;

        // Height of the drawing scaled to a width of 500
        globalHeight = (int) (h / (width / 500.0));

        String result = "";

        if (pointsPaths.size() > 0) {

            // The viewBox starts at the box's top-left corner and takes the view's width with the
            // box height.
            result = "<svg\n   viewBox=\"" + min_x + " " + min_y + " " + width + " " + h + "\">\n" +
                    "  <g fill=\"none\">\n";

            for (int i = 0; i < pointsPaths.size(); i++) {

                List<PointClass> pointL = pointsPaths.get(i).points;

                String path = "";

                for (int j = 0; j < pointL.size(); j++) {

                    PointClass pointClass = pointL.get(j);

                    // Each stroke becomes M for its first point and L for each later one, e.g.
                    // (10,20),(15,25) gives M10 20 L15 25.
                    if (j == 0)
                        path = "M" + pointClass.x + " " + pointClass.y;
                    else
                        path = path + " L" + pointClass.x + " " + pointClass.y;

                }

                String res = "<path stroke-width=\"" + Common.StrokeWidthDrawing + "\" stroke=\"black\" d=\"" + path + "\" />";

                result = result + res;
            }

            result = result + "  </g>\n" + "</svg>";

        }

        return result;
    }

    /**
     * Writes the form processPoints reads, e.g. points (10,20),(15,25) become 10,20aa15,25 inside
     * one path tag pair; returns empty when no stroke has been finished.
     */
    public String getPoints() {

        String result = "";

        if (pointsPaths.size() > 0) {

            // Each stroke is written as <path>x,yaax,y...</path>
            for (int i = 0; i < pointsPaths.size(); i++) {

                List<PointClass> pointL = pointsPaths.get(i).points;

                String p = "";

                for (int j = 0; j < pointL.size(); j++) {

                    PointClass pointClass = pointL.get(j);

                    if (j == 0)
                        p = pointClass.x + "," + pointClass.y;
                    else
                        p = p + "aa" + pointClass.x + "," + pointClass.y;

                }

                p = "<path>" + p + "</path>";

                result = result + p;
            }


        }

        return result;
    }

}

/*
 * Shows a white freehand drawing surface with a dashed red guide line along its bottom edge,
 * rebuilds strokes from a text note, records new strokes from touch, and exports them as note text
 * or SVG. Touch handling and the note parser both extend the shared Path path2, which onDraw
 * paints, while each finished stroke's integer points are kept in pointsPaths for both exports.
 * getPoints writes the same form processPoints parses, so a saved note restores the drawing when
 * passed to the constructor. Unlike a tolerant parser, a malformed point here throws out of the
 * constructor.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.DrawingClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointsPath;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SketchSheetViewLine extends View{
    //ArrayList for Paths
    private ArrayList<DrawingClass> DrawingClassArrayList = new ArrayList<DrawingClass>();
    /**
     * One entry per finished stroke, filled on ACTION_UP and by processPoints; makeSVGData and
     * getPoints read only this list.
     */
    private List<PointsPath> pointsPaths = new LinkedList<>();
    /**
     * Points of the stroke in progress, reset on each ACTION_DOWN.
     */
    private List<PointClass> points = new LinkedList<>();
    Paint paint;
    /**
     * Collects every stroke as its own contour; only clearAllNotes empties it.
     */
    Path path2;
    private String pointsNote;
    private Paint fgPaintSel;
    /**
     * Extended with a bottom-edge segment at the current view size on each onDraw.
     */
    private Path pathline;

    View view;
    Bitmap bitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);


    //constructor
    public SketchSheetViewLine(Context context, String pointsNote) {
        //call super class constructor
        super(context);

        this.setBackgroundColor(Color.WHITE);
        paint = new Paint();
        //initialise path
        path2 = new Path();
        paint.setDither(true);
        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Common.StrokeWidthDrawing);

        this.pointsNote = pointsNote;

        pathline = new Path();

        fgPaintSel = new Paint();
        fgPaintSel.setColor(Color.RED);
        fgPaintSel.setStyle(Paint.Style.STROKE);
        fgPaintSel.setStrokeWidth(8);
        // Dash pattern: 10 px drawn, 10 gap, 5 drawn, 10 gap, repeating from phase 0.
        fgPaintSel.setPathEffect(new DashPathEffect(new float[]{10, 10, 5, 10}, 0));

        // Parsing happens before layout, so it depends only on the note, which must be non-null.
        processPoints();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        DrawingClass pathWithPaint = new DrawingClass();

        // Moving to and drawing to the same first point leaves a visible dot for a tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            points.clear();

            PointClass p = new PointClass();

            // Points are kept as truncated ints for export while path2 gets the exact float
            // position.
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

            // Each move event appends another wrapper referencing the same path2 and paint.
            pathWithPaint.setPath(path2);
            pathWithPaint.setPaint(paint);

            DrawingClassArrayList.add(pathWithPaint);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // The buffered points are copied into a new PointsPath so clearing the buffer later
            // does not lose this stroke.
            PointsPath pointPath1 = new PointsPath();
            pointPath1.points.addAll(points);
            pointsPaths.add(pointPath1);
        }

        invalidate();

        return true;
    }

    /**
     * Same note format as getPoints writes; with no try here, a pair that is not two numbers
     * throws NumberFormatException or ArrayIndexOutOfBoundsException out of this method and the
     * constructor.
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

                        }

                        // Every segment reaching here yields a stroke, because any failing pair
                        // has already thrown.
                        PointsPath newPoint = new PointsPath();
                        newPoint.points.addAll(pointsCurrent);
                        pointsPaths.add(newPoint); //Add all points position to Linked List

                        DrawingClassArrayList.add(pathWithPaint1);

                    }

                }

            }

        }

        // postInvalidate queues a redraw and may be called from any thread.
        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw view
        super.onDraw(canvas);

        if (DrawingClassArrayList.size() > 0) {

            // path2 holds every stroke; the last wrapper's path is then drawn over it.
            canvas.drawPath(path2, paint);

            canvas.drawPath(DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPath(), DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPaint());

        }

        // Dashed red line along the bottom edge
        pathline.moveTo(0.0f,this.getHeight());
        // The 8 px stroke is centred on y equal to the view height, so only its upper half falls
        // inside the view.
        pathline.lineTo(this.getWidth(),this.getHeight());
        canvas.drawPath(pathline, fgPaintSel);

    }

    public  void clearAllNotes()
    {

        DrawingClassArrayList.clear();

        pointsPaths.clear();
        points.clear();

        // Without this reset, old contours in path2 would be painted again once a new stroke adds
        // a wrapper.
        path2.reset();

        invalidate();

    }

    /**
     * Builds SVG markup from pointsPaths after finding the bounding box of all stored points;
     * returns an empty string when no stroke exists.
     */
    public String makeSVGData() {

        int width = this.getWidth();
        int height = this.getHeight();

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

        String result = "";

        if (pointsPaths.size() > 0) {

            // width 100% makes the SVG fill its container; the viewBox holds the minimum corner
            // then the maximum x and y, e.g. points spanning (10,20) to (110,70) give 10 20 110
            // 70.
            result = "<svg\n width=\"100%\"\n   viewBox=\"" + min_x + " " + min_y + " " + max_x + " " + max_y + "\">\n" +
                    "  <g fill=\"none\">\n";

            for (int i = 0; i < pointsPaths.size(); i++) {

                List<PointClass> pointL = pointsPaths.get(i).points;

                String path = "";

                for (int j = 0; j < pointL.size(); j++) {

                    PointClass pointClass = pointL.get(j);

                    // First point opens the stroke with M, each later point adds L, e.g. M10 20
                    // L15 25.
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
     * Output round-trips through processPoints, e.g. (10,20),(15,25) become 10,20aa15,25 wrapped
     * in one path tag pair.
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

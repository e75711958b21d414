/*
 * A display-only note view: it shows strokes decoded from the encoded string given to the
 * constructor or to updateNewpoint, and it handles no touch input. processPoints turns each
 * encoded stroke into both a subpath of path2 and an integer point list in pointsPaths. onDraw
 * paints from path2 and DrawingClassArrayList. getPoints and makeSVGData re-export the point lists
 * as the same text encoding or as SVG.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.model.DrawingClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointsPath;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SketchSheetViewNoteNoDraw extends View {

    public DrawMode modeDrawing = DrawMode.DRAW;
    public int modeText = 1;

    /**
     * onDraw uses only the last entry here and draws nothing while this list is empty.
     */
    private ArrayList<DrawingClass> DrawingClassArrayList = new ArrayList<DrawingClass>();
    Paint paint;
    /**
     * Holds every loaded stroke as a subpath; only resetPointsEraze and clearAllNotes reset it.
     */
    Path path2;
    Bitmap bitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    /**
     * Loaded strokes as integer point lists; the two export methods read only this.
     */
    private List<PointsPath> pointsPaths = new LinkedList<>();
    private List<PointClass> points = new LinkedList<>();
    View view;
    /**
     * Set by makeSVGData: the width is fixed at 500 and the height is scaled by the view-width
     * factor.
     */
    public int globalWidht, globalHeight;
    /**
     * Must be non-null, since processPoints calls length() on it.
     */
    private String pointsNote;


    /**
     * Configures the white background and the round black stroke paint before parsing, because
     * processPoints stores this paint in each DrawingClass.
     */
    public SketchSheetViewNoteNoDraw(Context context, String points) {
        super(context);
        setBackgroundColor(Color.WHITE);
        paint = new Paint();
        path2 = new Path();


        paint.setDither(true);
        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Common.StrokeWidthDrawing);

        pointsNote = points;
        processPoints();
    }

    /**
     * Replaces the shown strokes. clearAllNotes must run first: processPoints clears only
     * pointsPaths and appends to path2 and DrawingClassArrayList, so without it old and new
     * strokes would be drawn together.
     */
    public void updateNewpoint(String newPoint) {
        clearAllNotes();
        pointsNote = newPoint;
        processPoints();
        invalidate();
    }


    /**
     * Rebuilds path2 and DrawingClassArrayList from pointsPaths, adding one entry per non-empty
     * stroke; a one-point stroke's entry never receives a path or paint.
     */
    private void resetPointsEraze() {
        try {
            DrawingClassArrayList.clear();
            path2.reset();
            for (int i = 0; i < pointsPaths.size(); i++) {
                PointsPath points = pointsPaths.get(i);
                DrawingClass pathWithPaint = new DrawingClass();
                for (int j = 0; j < points.points.size(); j++) {
                    PointClass point = points.points.get(j);
                    try {
                        // The first point opens a new subpath with a zero-length segment.
                        if (j == 0) {
                            path2.moveTo(point.x, point.y);
                            path2.lineTo(point.x, point.y);
                        } else {
                            path2.lineTo(point.x, point.y);
                            pathWithPaint.setPath(path2);
                            pathWithPaint.setPaint(paint);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (points.points.size() > 0) {
                    DrawingClassArrayList.add(pathWithPaint);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Parses "<path>x,yaax,y...</path>" segments back into strokes
    private void processPoints() {
        // For example, "<path>7,8aa9,10</path>" gives one stroke with points (7,8) and (9,10); the
        // empty piece after the last closing tag is dropped by split.
        pointsPaths.clear();
        // An empty string loads nothing.
        if (pointsNote.length() > 0) {
            String[] strings = pointsNote.split("</path>");
            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    String newString = strings[i].replace("<path>","").trim().replace("</path>","").trim();
                    // Splitting an empty piece on "aa" still gives one empty element; its parse
                    // fails and the element is skipped.
                    String[] points = newString.split("aa");
                    if (points.length > 0) {
                        DrawingClass pathWithPaint = new DrawingClass();
                        List<PointClass> pointsList = new LinkedList<>();
                        for (int j = 0; j < points.length; j++) {
                            String[] strPoint = points[j].split(",");
                            // A bad or incomplete coordinate pair is logged and skipped without
                            // stopping the stroke.
                            try {
                                if (j == 0) {
                                    path2.moveTo(Float.valueOf(strPoint[0]), Float.valueOf(strPoint[1]));
                                    path2.lineTo(Float.valueOf(strPoint[0]), Float.valueOf(strPoint[1]));

                                    PointClass point = new PointClass();
                                    // Float values are truncated toward zero for the point list,
                                    // so "9.9" is stored as 9, while the path keeps 9.9.
                                    point.x = (int) Float.valueOf(strPoint[0]).floatValue();
                                    point.y = (int) Float.valueOf(strPoint[1]).floatValue();
                                    pointsList.add(point);
                                } else {
                                    path2.lineTo(Float.valueOf(strPoint[0]), Float.valueOf(strPoint[1]));
                                    pathWithPaint.setPath(path2);
                                    pathWithPaint.setPaint(paint);

                                    PointClass point = new PointClass();
                                    point.x = (int) Float.valueOf(strPoint[0]).floatValue();
                                    point.y = (int) Float.valueOf(strPoint[1]).floatValue();
                                    pointsList.add(point);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Strokes with no valid point are dropped entirely.
                        if (pointsList.size() > 0) {
                            PointsPath pointsPath = new PointsPath();
                            pointsPath.points.addAll(pointsList);
                            pointsPaths.add(pointsPath);
                            DrawingClassArrayList.add(pathWithPaint);
                        }
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Paints path2 with the view's paint, then the last entry's path with its own paint when both
     * are non-null; it draws nothing when no strokes are loaded.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DrawingClassArrayList.size() > 0) {
            canvas.drawPath(path2, paint);
            Path path = DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPath();
            Paint paint = DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPaint();
            if (path != null && paint != null) {
                canvas.drawPath(path, paint);
            }

        }
    }

    /**
     * Resets all stroke data and path2; updateNewpoint relies on this before reloading.
     */
    public void clearAllNotes() {
        DrawingClassArrayList.clear();
        pointsPaths.clear();
        points.clear();
        path2.reset();
        invalidate();
    }


    /**
     * The SVG viewBox starts at the strokes' smallest x and y, is as wide as the view, and is as
     * tall as the strokes' vertical span. For example, a 250 px view with y from 0 to 50 gives
     * ratio 0.5 and globalHeight 100. With no strokes it returns "".
     */
    public String makeSVGData() {
        String result = "";
        int viewWidht = getWidth();
        int viewHeight = getHeight();
        globalWidht = 0;
        globalHeight = 0;
        int minX = Integer.MAX_VALUE, maxX = 0;
        int minY = Integer.MAX_VALUE, maxY = 0;
        for (int i = 0; i < pointsPaths.size(); i++) {
            List<PointClass> pointsList = pointsPaths.get(i).points;
            for (int j = 0; j < pointsList.size(); j++) {
                PointClass point = pointsList.get(j);
                if (point.x > maxX) {
                    maxX = point.x;
                }
                if (point.x < minX) {
                    minX = point.x;
                }
                if (point.y > maxY) {
                    maxY = point.y;
                }
                if (point.y < minY) {
                    minY = point.y;
                }
            }
        }
        int dens = getResources().getDisplayMetrics().densityDpi;
        viewHeight = maxY - minY;
        // A zero view width makes ratio 0, and the int cast then turns the infinite quotient into
        // Integer.MAX_VALUE.
        double ratio = (double) viewWidht / 500;
        globalWidht = 500;
        globalHeight = (int) ((double) viewHeight / ratio);

        if (pointsPaths.size() > 0) {
            result = "<svg\n" +
                    "   viewBox=\"" + minX + " " + minY + " " + viewWidht + " " + viewHeight + "\">\n" +
                    "  <g fill=\"none\">\n";
            // Each stroke becomes a path of M for the first point and L for the others.
            for (int i = 0; i < pointsPaths.size(); i++) {
                List<PointClass> pointsList = pointsPaths.get(i).points;
                String pointsStr = "";
                for (int j = 0; j < pointsList.size(); j++) {
                    PointClass point = pointsList.get(j);
                    if (j == 0) {
                        pointsStr = "M" + point.x + " " + point.y;
                    } else {
                        pointsStr += " L" + point.x + " " + point.y;
                    }
                }
                String s = "<path stroke-width=\"" + Common.StrokeWidthDrawing + " \" stroke=\"black\" d=\"" + pointsStr + "\" />";
                result += s;
            }
            result += "  </g>\n" +
                    "</svg>";
        }
        return result;
    }

    /**
     * Inverse of processPoints: points are "x,y" joined by "aa", with each stroke wrapped in
     * <path> tags; for example, (1,2),(3,4) gives "<path>1,2aa3,4</path>".
     */
    public String getPoints() {
        String result = "";
        if (pointsPaths.size() > 0) {
            for (int i = 0; i < pointsPaths.size(); i++) {
                List<PointClass> pointsList = pointsPaths.get(i).points;
                String pointsStr = "";
                for (int j = 0; j < pointsList.size(); j++) {
                    PointClass point = pointsList.get(j);
                    if (j == 0) {
                        pointsStr = point.x + "," + point.y;
                    } else {
                        pointsStr += "aa" + point.x + "," + point.y;
                    }
                }
                String s = "<path>" + pointsStr + "</path>";
                result += s;
            }
        }
        return result;
    }

}

/*
 * A freehand note view: finger strokes are kept both as one drawable Path and as integer point
 * lists, and can be erased, reloaded from a text encoding, and exported as text or SVG. In DRAW
 * mode, touch events extend path2 and the current point list, and that list is committed to
 * pointsPaths when the finger lifts. In any other mode, moving the finger removes the strokes it
 * touches, and resetPointsEraze rebuilds path2 from what remains. processPoints fills the same
 * structures from the string given to the constructor, and getPoints writes that format back.
 * getPoints and makeSVGData read only pointsPaths, while onDraw reads only path2 and
 * DrawingClassArrayList.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.common.DrawMode;
import lorlerex.scoreboard.competeeasy.com.scoring.model.DrawingClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointClass;
import lorlerex.scoreboard.competeeasy.com.scoring.model.PointsPath;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SketchSheetViewNote extends View {

    /**
     * Public so the owner can switch modes; any value other than DRAW makes onTouchEvent erase
     * instead of draw.
     */
    public DrawMode modeDrawing = DrawMode.DRAW;
    public int modeText = 1;

    /**
     * Gets one entry per ACTION_MOVE event or per rebuilt stroke; onDraw uses only the last entry
     * and draws nothing while the list is empty.
     */
    private ArrayList<DrawingClass> DrawingClassArrayList = new ArrayList<DrawingClass>();
    Paint paint;
    /**
     * One Path holds every stroke as consecutive subpaths; it is reset only by resetPointsEraze
     * and clearAllNotes, never per stroke.
     */
    Path path2;
    Bitmap bitmap = Bitmap.createBitmap(820, 480, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    /**
     * Committed strokes as integer point lists; erasing, getPoints and makeSVGData all work on
     * this list.
     */
    private List<PointsPath> pointsPaths = new LinkedList<>();
    /**
     * Points of the stroke in progress: cleared on ACTION_DOWN and copied into a new PointsPath on
     * ACTION_UP.
     */
    private List<PointClass> points = new LinkedList<>();
    View view;
    /**
     * Written by makeSVGData: the width is fixed at 500 and the height is scaled by the same
     * factor as the view width.
     */
    public int globalWidht, globalHeight;
    /**
     * Encoded strokes from the constructor; it must be non-null because processPoints calls
     * length() on it.
     */
    private String pointsNote;


    /**
     * Sets a white background and a black, round-capped stroke paint sized by
     * Common.StrokeWidthDrawing, then parses points so saved strokes show at once.
     */
    public SketchSheetViewNote(Context context, String points) {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (modeDrawing == DrawMode.DRAW) {
            // Created on every event but stored only on ACTION_MOVE.
            DrawingClass pathWithPaint = new DrawingClass();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Starts a new point list, while moveTo opens a new subpath so earlier strokes
                // stay in path2.
                points.clear();
                PointClass point = new PointClass();
                point.x = (int) event.getX();
                point.y = (int) event.getY();
                path2.moveTo(event.getX(), event.getY());
                // The lineTo to the same point gives the new subpath a segment even if the finger
                // never moves.
                path2.lineTo(event.getX(), event.getY());
                points.add(point);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                PointClass point = new PointClass();
                point.x = (int) event.getX();
                point.y = (int) event.getY();
                points.add(point);
                path2.lineTo(event.getX(), event.getY());
                pathWithPaint.setPath(path2);
                pathWithPaint.setPaint(paint);
                // Every move event appends another entry pointing at path2, so the list grows with
                // move events, not with strokes.
                DrawingClassArrayList.add(pathWithPaint);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Commits the stroke by copying points into a fresh list, so clearing points on
                // the next ACTION_DOWN leaves it intact; the ACTION_UP position itself is not
                // recorded.
                PointsPath pointsPath = new PointsPath();
                pointsPath.points.addAll(points);
                pointsPaths.add(pointsPath);
            }
            invalidate();
        } else {
            // Erase mode: drop every stroke touched by the finger and rebuild the path
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                boolean hasDeleted = false;
                if (pointsPaths != null) {
                    // Walks backwards so removing index i does not shift entries not yet visited.
                    // Every stroke for which isTouchList reports a hit with the 40, 40 arguments
                    // is removed, not just the first one.
                    for (int i = pointsPaths.size() - 1; i >= 0; i--) {
                        PointsPath p = pointsPaths.get(i);
                        if (p.isTouchList(x, y, 40, 40)) {
                            pointsPaths.remove(i);
                            hasDeleted = true;
                        }
                    }
                    // Rebuilds only when something was removed, so a move over empty space costs
                    // no Path rebuild.
                    if (hasDeleted) {
                        resetPointsEraze();
                    }
                }
            }
            invalidate();
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Rebuilds the drawing from pointsPaths after an erase. path2 is reset, then each remaining
     * stroke becomes a moveTo plus one lineTo per later point, and one DrawingClass is added for
     * each stroke that has at least one point. A single-point stroke adds an entry that was never
     * given a path or paint, which onDraw's null check skips if that entry is last.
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
                        // The first point opens a subpath with a zero-length segment, as on
                        // ACTION_DOWN.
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
                // Strokes with no points add no entry.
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

        // Example: "<path>1,2aa3,4</path><path>5,6</path>" splits into two pieces (split drops the
        // trailing empty piece), giving strokes (1,2),(3,4) and (5,6). Only pointsPaths is cleared
        // here; path2 and DrawingClassArrayList are appended to, so a reload needs a cleared view.
        pointsPaths.clear();
        // An empty string leaves no strokes.
        if (pointsNote.length() > 0) {
            String[] strings = pointsNote.split("</path>");
            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    // Strips the opening tag and surrounding whitespace, leaving only
                    // "x,yaax,y...".
                    String newString = strings[i].replace("<path>","").trim().replace("</path>","").trim();
                    // An empty piece still yields one empty element; parsing it fails below, so it
                    // is skipped.
                    String[] points = newString.split("aa");
                    if (points.length > 0) {
                        DrawingClass pathWithPaint = new DrawingClass();
                        List<PointClass> pointsList = new LinkedList<>();
                        for (int j = 0; j < points.length; j++) {
                            String[] strPoint = points[j].split(",");
                            // A point missing a coordinate or holding a non-number throws, is
                            // logged and skipped, and the rest of the stroke still loads.
                            try {
                                if (j == 0) {
                                    path2.moveTo(Float.valueOf(strPoint[0]), Float.valueOf(strPoint[1]));
                                    path2.lineTo(Float.valueOf(strPoint[0]), Float.valueOf(strPoint[1]));

                                    PointClass point = new PointClass();
                                    // The path gets float coordinates, but the point list
                                    // truncates toward zero, so "3.7" becomes 3.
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
                        // Only strokes with at least one valid point are kept.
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
     * Draws path2, which holds every stroke, with the view's paint, then redraws the last
     * DrawingClass's path with that entry's paint. Nothing is drawn while the list is empty, even
     * if path2 already has a subpath, as after a first ACTION_DOWN with no move yet.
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
     * Empties every stroke structure and path2, so the view goes blank and later exports return
     * empty strings.
     */
    public void clearAllNotes() {
        DrawingClassArrayList.clear();
        pointsPaths.clear();
        points.clear();
        path2.reset();
        invalidate();
    }


    /**
     * Builds an SVG of all committed strokes. The viewBox starts at the smallest x and y of the
     * strokes, takes the current view width, and uses the strokes' vertical extent as its height.
     * Example: on a 1000 px wide view with points whose y runs from 20 to 220, the viewBox height
     * is 200, ratio is 2.0, and globalHeight becomes 100 alongside globalWidht 500.
     */
    public String makeSVGData() {
        String result = "";
        int viewWidht = getWidth();
        int viewHeight = getHeight();
        globalWidht = 0;
        globalHeight = 0;
        // Maxima start at 0 and minima at Integer.MAX_VALUE; with no strokes they stay there, and
        // globalHeight is still computed from 0 minus Integer.MAX_VALUE even though "" is
        // returned.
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
        // If the width is 0, ratio is 0 and the double division gives infinity, which the int cast
        // turns into Integer.MAX_VALUE (or 0 when the quotient is NaN).
        double ratio = (double) viewWidht / 500;
        globalWidht = 500;
        globalHeight = (int) ((double) viewHeight / ratio);

        if (pointsPaths.size() > 0) {
            result = "<svg\n" +
                    "   viewBox=\"" + minX + " " + minY + " " + viewWidht + " " + viewHeight + "\">\n" +
                    "  <g fill=\"none\">\n";
            // Each stroke becomes one path element, with the first point as M and the rest as L,
            // for example "M12 34 L56 78".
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
                // Uses the same width value as the on-screen paint.
                String s = "<path stroke-width=\"" + Common.StrokeWidthDrawing + " \" stroke=\"black\" d=\"" + pointsStr + "\" />";
                result += s;
            }
            result += "  </g>\n" +
                    "</svg>";
        }
        return result;
    }

    /**
     * Encodes pointsPaths in the format processPoints reads. For example, strokes (12,34),(56,78)
     * and (5,6) give "<path>12,34aa56,78</path><path>5,6</path>". A stroke with no points gives
     * "<path></path>", which processPoints drops on reload.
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

/*
 * Stores a drawn path as integer points and tests whether the path overlaps a touch area by
 * comparing the points' bounding box with a rectangle anchored at the touch point.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import android.graphics.Rect;

import java.util.LinkedList;
import java.util.List;

public class PointsPath {
    public List<PointClass> points = new LinkedList<PointClass>();

    /**
     * Example: points (10,10) and (20,30) give the box 10,10,20,30; a touch at (15,5) of size 10
     * by 10 gives 15,5,25,15, which overlaps it, so the result is true.
     */
    public Boolean isTouchList(int curX,int curY, int widthScreen,int heightScreen){
        Boolean isTouch = false;
        Rect rectBoundTouch = new Rect(curX,curY,curX+widthScreen,curY+heightScreen);

        // Bounding box of all points
        int left = Integer.MAX_VALUE;
        // Each edge starts at the opposite extreme, so the first point sets all four; with no
        // points the box stays inverted and intersect returns false.
        int right =Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int button = Integer.MIN_VALUE;
        for (int i=0;i <points.size(); ++i){
            PointClass pointClass =  points.get(i);
            if (left > pointClass.x ){
                left = pointClass.x;
            }

            if (right <= pointClass.x){
                right = pointClass.x;
            }

            if (top > pointClass.y ){
                top = pointClass.y;
            }

            if (button <= pointClass.y){
                button = pointClass.y;
            }
        }
        Rect rectBound = new Rect(left,top,right,button);
        // intersect also shrinks rectBound to the overlap, but rectBound is local, so only the
        // returned boolean matters.
        return rectBound.intersect(rectBoundTouch);
    }
}

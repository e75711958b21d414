/*
 * Previews a stroke width by drawing one black, round-capped horizontal line across the middle of
 * the view. updateNewStroke changes the paint width and schedules a redraw.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SketchSheetViewStroke extends View {

    Paint paint;
    Canvas canvas;
    Bitmap bitmap;
    public SketchSheetViewStroke(Context context, int strokeWidth) {
        super(context);
        setBackgroundColor(Color.WHITE);


        paint = new Paint();

        paint.setDither(true);
        paint.setColor(Color.parseColor("#000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Integer division puts the line at y = 40 on an 81 px tall view; any drawing
            // exception is swallowed.
            canvas.drawLine(0,  getHeight()/2, getWidth(), getHeight()/2 , paint);
        } catch (Exception ex) {
        }
    }

    public void updateNewStroke(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        // postInvalidate, unlike invalidate, may be called from threads other than the UI thread.
        postInvalidate();
    }




}

// Stand-in for tourguide.tourguide.TourGuide (TourGuide library, with the _2 setter names the app calls):
// playOn adds the overlay, the pointer and the tool tip over the activity's content, cleanUp takes them away.
// None of them take touches, so clicks still reach the target.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay, pointer and tip appear here as plain static views with no enter or click animation,
 * unlike TourGuide, which animates them.
 */
public class TourGuide {

    public enum Technique {
        CLICK
    }

    private final Activity mActivity;
    private final List<View> mShown = new ArrayList<>();
    private Pointer mPointer;
    private ToolTip mToolTip;
    private Overlay mOverlay;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /** The pointer looks the same for every technique. */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        mPointer = pointer;
        return this;
    }

    public TourGuide setToolTip_2(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    /**
     * Positions and sizes are read at once, unlike TourGuide, which waits for a layout pass, so a
     * target not yet laid out is treated as zero-sized and the marks gather at its top-left
     * corner.
     */
    public TourGuide playOn(View target) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        int[] contentPos = new int[2];
        int[] targetPos = new int[2];
        content.getLocationInWindow(contentPos);
        target.getLocationInWindow(targetPos);
        int left = targetPos[0] - contentPos[0];
        int top = targetPos[1] - contentPos[1];

        if (mOverlay != null) {
            View dim = new View(mActivity);
            dim.setBackgroundColor(0x66000000);
            show(content, dim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mPointer != null) {
            int size = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            View dot = new View(mActivity);
            dot.setBackground(circle);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = left + (target.getWidth() - size) / 2;
            params.topMargin = top + (target.getHeight() - size) / 2;
            show(content, dot, params);
        }

        if (mToolTip != null) {
            TextView tip = new TextView(mActivity);
            String text = mToolTip.mDescription;
            if (mToolTip.mTitle != null && mToolTip.mTitle.length() > 0) {
                text = mToolTip.mTitle + "\n" + text;
            }
            tip.setText(text);
            tip.setTextColor(Color.WHITE);
            tip.setBackgroundColor(mToolTip.mBackgroundColor);
            int pad = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
            tip.setPadding(pad, pad, pad, pad);
            if (mToolTip.mShadow) {
                tip.setElevation(pad);
            }
            tip.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.max(0, Math.min(left, content.getWidth() - tip.getMeasuredWidth()));
            if ((mToolTip.mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                params.topMargin = Math.max(0, top - tip.getMeasuredHeight());
            } else {
                params.topMargin = top + target.getHeight();
            }
            show(content, tip, params);
        }
        return this;
    }

    public void cleanUp() {
        for (View view : mShown) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mShown.clear();
    }

    private void show(ViewGroup content, View view, FrameLayout.LayoutParams params) {
        content.addView(view, params);
        mShown.add(view);
    }
}

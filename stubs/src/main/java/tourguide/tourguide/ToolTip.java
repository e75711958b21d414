// Stand-in for tourguide.tourguide.ToolTip (TourGuide library, with the _2 setter names the app calls):
// the text and look of the tip that TourGuide shows beside its target.
package tourguide.tourguide;

import android.view.Gravity;

public class ToolTip {

    String mTitle = "";
    String mDescription = "";
    int mBackgroundColor;
    boolean mShadow;
    int mGravity = Gravity.BOTTOM;

    public ToolTip setTitle_2(String title) {
        mTitle = title;
        return this;
    }

    public ToolTip setDescription_2(String description) {
        mDescription = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        mShadow = shadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }
}

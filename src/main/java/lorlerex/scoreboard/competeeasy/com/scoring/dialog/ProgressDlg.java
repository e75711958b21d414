/*
 * Shows a centred, untitled loading dialog whose image loops through three frames, with a caption
 * the caller can change.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ProgressDlg extends Dialog {

    AnimationDrawable animation;
    private TextView loading_text;

    public ProgressDlg(Context context) {
        super(context, R.style.DialogTransparentInDim);
        Window window=getWindow();
        window.setGravity(Gravity.CENTER);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dlg_main);

        loading_text = findViewById(R.id.loading_text);


        // Three 200 ms frames with one-shot off, so the image repeats every 600 ms.
        animation = new AnimationDrawable();
        animation.addFrame(Common.getDrawableView(R.drawable.loading_1, context), 200);
        animation.addFrame(Common.getDrawableView(R.drawable.loading_2, context), 200);
        animation.addFrame(Common.getDrawableView(R.drawable.loading_3, context), 200);
        animation.setOneShot(false);

        ImageView imageAnimation = findViewById(R.id.imageAnimation);
        // The ImageView is the animation's callback so each frame change redraws it; starting here
        // means it is already running when the dialog shows.
        animation.setCallback(imageAnimation);
        Common.setBackground(imageAnimation, animation);
        animation.start();
    }

    /**
     * Set title loading
     */
    public void setTitleLoading(String title) {
        // Works any time after construction, since the constructor looks up the caption view.
        loading_text.setText(title);
    }

}

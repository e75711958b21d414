package lorlerex.scoreboard.competeeasy.com.scoring;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import java.lang.reflect.Field;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import standin.server.ScoringServer;

/**
 * Drives the app as its user does, against the stand-in server on a copy of stubs/data: the
 * background tasks run on a paused executor, so settle() runs them and the UI thread in turn
 * until nothing is left.
 */
public class AppDriver {

    public final PausedExecutorService background = new PausedExecutorService();
    public ScoringServer server;
    public MainViewActivity main;

    public AppDriver() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The local broadcast manager is a process singleton: earlier tests' screens must not receive this test's messages.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The app's static settings outlive one test in the same sandbox: start each from the defaults.
        Common.isPortrait = true;
        Common.isInputStylus = true;
        Common.isRightHandUsing = true;
        Common.StrokeWidthDrawing = Common.DefaltStrokeWidthDrawing;
        server = AppStart.startServer();
    }

    /** Splash, then the sign-in screen; signs in through its fields and waits for the events screen. */
    public MainViewActivity signIn(String user, String password, boolean portrait) {
        main = AppStart.launch();
        ((EditText) view(R.id.txtUserName)).setText(user);
        ((EditText) view(R.id.txtPassword)).setText(password);
        ((RadioButton) view(portrait ? R.id.rbPortrait : R.id.rbLandscape)).setChecked(true);
        click(R.id.btnSignIn);
        return main;
    }

    public void settle() {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (background.runAll() == 0 && shadowOf(getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) main.mBaseContentLayout.findViewById(id);
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    public void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public void stop() {
        server.stop();
        System.clearProperty("scoring.server");
    }
}

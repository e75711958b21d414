package lorlerex.scoreboard.competeeasy.com.scoring;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import standin.server.ScoringServer;

/**
 * Drives the app as its user does, against the stand-in server on a copy of stubs/data: the
 * background tasks run on a paused executor, so settle() runs them and the UI thread in turn
 * until nothing is left.
 */
public class AppDriver {

    /**
     * Background tasks wait here until settle() runs them.
     */
    public final PausedExecutorService background = new PausedExecutorService();
    public ScoringServer server;
    public MainViewActivity main;

    public AppDriver() throws Exception {
        // Every AsyncTask the app starts goes to the paused executor instead of running at once.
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
        // Null when stubs/data is missing (see AppStart.startServer).
        server = AppStart.startServer();
    }

    /** Splash, then the sign-in screen; signs in through its fields and waits for the events screen. */
    public MainViewActivity signIn(String user, String password, boolean portrait) {
        // The fields and the radio button are set directly, then clicked, so the click handler
        // reads them as typed input.
        main = AppStart.launch();
        ((EditText) view(R.id.txtUserName)).setText(user);
        ((EditText) view(R.id.txtPassword)).setText(password);
        ((RadioButton) view(portrait ? R.id.rbPortrait : R.id.rbLandscape)).setChecked(true);
        click(R.id.btnSignIn);
        return main;
    }

    /** Signs in as demo and taps event 1, the class and the judge: that judge's scoring screen. */
    public void openJudge(boolean portrait, int classId, int judgeId) {
        signIn("demo", "demo123", portrait);
        // Event 1, then the class, then the judge's JudgeModel.Id. Each tap settles before the
        // next list is read.
        tapRow(1);
        tapRow(classId);
        tapRow(judgeId);
    }

    public void settle() {
        // Alternates the main looper and the background executor, since each can post work to the
        // other. Returns once a round runs no task and leaves the looper idle, or after 500 rounds
        // without failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (background.runAll() == 0 && shadowOf(getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** The class of the current screen. */
    public Class<?> screen() {
        return main.mBaseContentLayout.getClass();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        // Searches only the current content layout, not dialogs. The cast is unchecked, so a wrong
        // type fails at the caller's assignment.
        return (T) main.mBaseContentLayout.findViewById(id);
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    public void back() {
        // Only the key-down event is sent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public Dialog dialog() {
        // The latest dialog created, which may already be dismissed; dialogText checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest info dialog. */
    public String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.info_dlg_msg)).getText().toString();
    }

    /** "title: message" of the info dialog showing, "" when none shows. */
    public String dialogText() {
        Dialog d = dialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.info_dlg_title)).getText() + ": "
                + ((TextView) d.findViewById(R.id.info_dlg_msg)).getText() : "";
    }

    /** The event or class ids of that list's rows, top down. */
    public List<Integer> rowIds(int listId) {
        AdapterView<?> list = view(listId);
        List<Integer> ids = new ArrayList<>();
        // Every row must hold an EventModel; a judge list throws ClassCastException.
        for (int i = 0; i < list.getCount(); i++) ids.add(((EventModel) list.getItemAtPosition(i)).EventlinkNominate);
        return ids;
    }

    /** Taps the row of the screen's list (R.id.current_event_list_view) holding this event, class or judge id. */
    public void tapRow(int id) {
        tapRow(R.id.current_event_list_view, id);
    }

    /** Taps the row of that list holding this event, class or judge id. */
    public void tapRow(int listId, int id) {
        AdapterView<?> list = view(listId);
        // Judges match on Id, events and classes on EventlinkNominate; the first matching row is
        // tapped. The position is passed as the id too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if ((item instanceof JudgeModel ? ((JudgeModel) item).Id : ((EventModel) item).EventlinkNominate) == id) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + id + " on " + main.mBaseContentLayout.getClass().getSimpleName());
    }

    /**
     * Indexed by digit: KEYS[7] is btnKeyboard7.
     */
    private static final int[] KEYS = {R.id.btnKeyboard0, R.id.btnKeyboard1, R.id.btnKeyboard2, R.id.btnKeyboard3,
            R.id.btnKeyboard4, R.id.btnKeyboard5, R.id.btnKeyboard6, R.id.btnKeyboard7, R.id.btnKeyboard8, R.id.btnKeyboard9};

    /** Types the bridle number on the on-screen keypad and taps its search key. */
    public void searchRider(String number) {
        for (char c : number.toCharArray()) {
            // number must hold only digits and 'P'; any other character indexes outside KEYS or
            // hits the wrong key. Each key press settles.
            click(c == 'P' ? R.id.btnKeyboardP : KEYS[c - '0']);
        }
        click(R.id.btnKeyboardSearch);
    }

    /** Follows a page link as the WebView would: hands the URL to the WebViewClient of that WebView. */
    public void followLink(WebView web, String url) {
        // Only the client's handling counts; its return value is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    /** A page the app wrote with Common.createTempFile (the app's cache folder). */
    public String page(String name) throws Exception {
        return new String(Files.readAllBytes(new File(main.getCacheDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** The page file the screen's WebView (R.id.webViewHtml) loaded last. */
    public String shownPage() throws Exception {
        WebView web = view(R.id.webViewHtml);
        return new String(Files.readAllBytes(new File(shadowOf(web).getLastLoadedUrl().substring("file://".length())).toPath()), StandardCharsets.UTF_8);
    }

    /** A table the stand-in server keeps in its data folder. */
    public File serverTable(String name) throws Exception {
        return new File(server.getDataDir(), name + ".tsv");
    }

    /** What the stand-in server wrote into its table (empty when it has none). */
    public String received(String table) throws Exception {
        File f = serverTable(table);
        // A table the server never wrote reads as "".
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The values of column col in the server's table for the rows whose column key holds value, as ints, in table order. */
    public List<Integer> serverColumn(String table, String col, String key, String value) throws Exception {
        List<String> lines = Files.readAllLines(serverTable(table).toPath());
        // Lines starting with # are dropped; the first line left names the columns.
        lines.removeIf(l -> l.startsWith("#"));
        List<String> cols = List.of(lines.get(0).split("\t"));
        List<Integer> out = new ArrayList<>();
        for (String l : lines.subList(1, lines.size())) {
            // The -1 limit keeps trailing empty fields, so "a\t\t" splits into 3 and every column
            // index stays valid.
            String[] f = l.split("\t", -1);
            // key must match as text and col must parse as an int. A name missing from the header
            // gives index -1 and throws.
            if (f[cols.indexOf(key)].equals(value)) out.add(Integer.valueOf(f[cols.indexOf(col)]));
        }
        return out;
    }

    /** One quick stroke across the sketch view. */
    public void draw(View sketch) {
        // All three events share one timestamp: down at (10,10), move to (40,30), up there.
        long t = SystemClock.uptimeMillis();
        sketch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sketch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sketch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
    }

    public void stop() {
        server.stop();
        // Cleared so later tests use the URLs the app builds.
        System.clearProperty("scoring.server");
    }
}

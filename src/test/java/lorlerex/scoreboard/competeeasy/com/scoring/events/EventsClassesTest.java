package lorlerex.scoreboard.competeeasy.com.scoring.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.judge.JudgeClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.login.LoginActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import standin.server.ScoringServer;

/**
 * Events and classes screens (jobs J02, J05-J09), each job walked in portrait and then in
 * landscape, as picked at sign-in, against the stand-in server (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsClassesTest {

    private AppDriver app;

    private interface Walk {
        void run(boolean portrait) throws Exception;
    }

    /** Signs in with an empty local database in the chosen orientation. */
    private void inBoth(Walk walk) throws Exception {
        for (boolean portrait : new boolean[]{true, false}) {
            RuntimeEnvironment.getApplication().deleteDatabase("results_line_21022023.db");
            app = new AppDriver();
            try {
                app.signIn("demo", "demo123", portrait);
                walk.run(portrait);
            } finally {
                app.stop();
            }
        }
    }

    private Class<?> screen() {
        return app.main.mBaseContentLayout.getClass();
    }

    private static Class<? extends BaseContentLayout> events(boolean portrait) {
        return portrait ? EventsActivity.class : EventsActivityLandscape.class;
    }

    private static Class<? extends BaseContentLayout> classes(boolean portrait) {
        return portrait ? ClassesEventsActivity.class : ClassesEventsActivityLandscape.class;
    }

    private List<Integer> ids(int listId) {
        AdapterView<?> list = app.view(listId);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(((EventModel) list.getItemAtPosition(i)).EventlinkNominate);
        return ids;
    }

    private void pick(int listId, int id) {
        AdapterView<?> list = app.view(listId);
        int i = ids(listId).indexOf(id);
        list.performItemClick(null, i, i);
        app.settle();
    }

    private String dialogText() {
        Dialog d = app.dialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.info_dlg_title)).getText() + ": "
                + ((TextView) d.findViewById(R.id.info_dlg_msg)).getText() : "";
    }

    @Test
    public void currentEventsAreListedAndKeptLocally() throws Exception {
        inBoth(portrait -> {
            assertEquals(events(portrait), screen());
            List<Integer> listed = column("events", "EventID", "SystemType", "1");
            assertEquals(listed, ids(R.id.current_event_list_view));
            assertEquals(listed.size(), new ResultsDataSource(app.main).getAllEvents().events.size());
        });
    }

    @Test
    public void oneCurrentEventOpensItsClassesAtOnce() throws Exception {
        inBoth(portrait -> {
            // The server lists only event 1 now; signing in again loads the events afresh.
            Path events = new File(dataDir(app.server), "events.tsv").toPath();
            List<String> rows = Files.readAllLines(events);
            rows.removeIf(r -> !r.startsWith("EventID\t") && !r.startsWith("1\t"));
            Files.write(events, rows);
            app.signIn("demo", "demo123", portrait);
            assertEquals(classes(portrait), screen());
            assertEquals(column("classes", "ClassID", "EventID", "1"), ids(R.id.current_event_list_view));
        });
    }

    @Test
    public void previousEventsTabOpensAnEventsClasses() throws Exception {
        inBoth(portrait -> {
            app.click(R.id.btnPreviousEvents);
            assertTrue(app.view(R.id.previouseventlistpanel).isShown());
            assertEquals(column("events", "EventID", "SystemType", "1"), ids(R.id.previous_event_list_view));
            pick(R.id.previous_event_list_view, 2);
            assertEquals(classes(portrait), screen());
            assertEquals(column("classes", "ClassID", "EventID", "2"), ids(R.id.current_event_list_view));
        });
    }

    @Test
    public void eventOpensItsClassesFromServerAndOfflineFromLocalDatabase() throws Exception {
        inBoth(portrait -> {
            List<Integer> listed = column("classes", "ClassID", "EventID", "1");
            pick(R.id.current_event_list_view, 1);
            assertEquals(classes(portrait), screen());
            assertEquals(listed, ids(R.id.current_event_list_view));
            assertEquals(listed.size(), new ResultsDataSource(app.main).getAllClassesByEventID(1).events.size());

            // No connection (and no server): the list can only come from the local copy.
            app.back();
            app.server.stop();
            ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            try {
                pick(R.id.current_event_list_view, 1);
                assertEquals(classes(portrait), screen());
                assertEquals(listed, ids(R.id.current_event_list_view));
                assertEquals("", dialogText());
            } finally {
                shadowOf(cm).setActiveNetworkInfo(online);
            }
        });
    }

    @Test
    public void onlyAPaidClassOpensForJudging() throws Exception {
        inBoth(portrait -> {
            pick(R.id.current_event_list_view, 1);
            pick(R.id.current_event_list_view, 15);
            assertEquals(classes(portrait), screen());
            assertEquals("Out of credit: Please top up your account in order to use LiveScore dressage.", dialogText());
            app.dialog().dismiss();
            pick(R.id.current_event_list_view, 11);
            assertEquals(JudgeClassesEventsActivity.class, screen());
        });
    }

    @Test
    public void backKeyAndBackButtonsLeadBackToSignIn() throws Exception {
        inBoth(portrait -> {
            pick(R.id.current_event_list_view, 1);
            pick(R.id.current_event_list_view, 11);
            app.back();
            assertEquals(classes(portrait), screen());
            app.back();
            assertEquals(events(portrait), screen());
            app.back();
            assertEquals(LoginActivity.class, screen());
            // Not consumed on the sign-in screen: the key then closes the app.
            app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(app.main.isFinishing());

            app.signIn("demo", "demo123", portrait);
            pick(R.id.current_event_list_view, 1);
            pick(R.id.current_event_list_view, 11);
            app.click(R.id.btnBackScreen);
            assertEquals(classes(portrait), screen());
            app.click(R.id.btnBackScreen);
            assertEquals(events(portrait), screen());
            app.click(R.id.btnBackScreen);
            assertEquals(LoginActivity.class, screen());
        });
    }

    private static File dataDir(ScoringServer server) throws Exception {
        return server.getDataDir();
    }

    /** The values of column col in the server's table for the rows whose column key holds value, as ints, in table order. */
    private List<Integer> column(String table, String col, String key, String value) throws Exception {
        List<String> lines = Files.readAllLines(new File(dataDir(app.server), table + ".tsv").toPath());
        lines.removeIf(l -> l.startsWith("#"));
        List<String> cols = List.of(lines.get(0).split("\t"));
        List<Integer> out = new ArrayList<>();
        for (String l : lines.subList(1, lines.size())) {
            String[] f = l.split("\t", -1);
            if (f[cols.indexOf(key)].equals(value)) out.add(Integer.valueOf(f[cols.indexOf(col)]));
        }
        return out;
    }
}

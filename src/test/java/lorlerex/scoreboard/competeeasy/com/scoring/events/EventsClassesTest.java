/*
 * Drives the events and classes screens through AppDriver and checks what they list against the
 * server's tables and the local results database. Each test body is a Walk handed to inBoth, which
 * runs it in portrait and then in landscape. Each run gets a new driver after the local database
 * file is deleted, so no run sees rows stored by the one before. The shared app field holds only
 * the current run's driver, and the events and classes helpers map the orientation to the screen
 * class a step expects.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.judge.JudgeClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.login.LoginActivity;

/**
 * Events and classes screens, each job walked in portrait and then in
 * landscape, as picked at sign-in, against the stand-in server (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsClassesTest {

    /**
     * Reassigned for each orientation inside inBoth; the walk lambdas read it at run time, so they
     * always see the current run's driver.
     */
    private AppDriver app;

    /**
     * A test body that takes the orientation; it may throw, so file and assertion errors pass
     * straight out of inBoth.
     */
    private interface Walk {
        void run(boolean portrait) throws Exception;
    }

    /** Signs in with an empty local database in the chosen orientation. */
    private void inBoth(Walk walk) throws Exception {
        // Portrait runs first; an exception in that run leaves the loop, so landscape is not
        // reached.
        for (boolean portrait : new boolean[]{true, false}) {
            // Deleting the file gives each orientation an empty local copy, so the counts of
            // stored events and classes include only what this run downloaded.
            RuntimeEnvironment.getApplication().deleteDatabase("results_line_21022023.db");
            app = new AppDriver();
            try {
                app.signIn("demo", "demo123", portrait);
                walk.run(portrait);
            } finally {
                // Runs even when sign-in or the walk throws, so the driver is stopped before the
                // failure is reported.
                app.stop();
            }
        }
    }

    /**
     * Screen class expected for the events list in the given orientation, compared with
     * app.screen().
     */
    private static Class<? extends BaseContentLayout> events(boolean portrait) {
        return portrait ? EventsActivity.class : EventsActivityLandscape.class;
    }

    private static Class<? extends BaseContentLayout> classes(boolean portrait) {
        return portrait ? ClassesEventsActivity.class : ClassesEventsActivityLandscape.class;
    }

    @Test
    public void currentEventsAreListedAndKeptLocally() throws Exception {
        inBoth(portrait -> {
            assertEquals(events(portrait), app.screen());
            // The expected ids are the EventID values of the server's events rows filtered on
            // SystemType 1. List equality also checks that the screen keeps their order.
            List<Integer> listed = app.serverColumn("events", "EventID", "SystemType", "1");
            assertEquals(listed, app.rowIds(R.id.current_event_list_view));
            // Only the count is compared for the local copy. Because inBoth emptied the database,
            // every stored event came from this sign-in.
            assertEquals(listed.size(), new ResultsDataSource(app.main).getAllEvents().events.size());
        });
    }

    @Test
    public void oneCurrentEventOpensItsClassesAtOnce() throws Exception {
        inBoth(portrait -> {
            // The server lists only event 1 now; signing in again loads the events afresh.
            Path events = app.serverTable("events").toPath();
            List<String> rows = Files.readAllLines(events);
            // Keeps the header and the rows whose first column is exactly 1. A row for event 2, 10
            // or 12 is dropped, since "10\t" does not start with "1\t".
            rows.removeIf(r -> !r.startsWith("EventID\t") && !r.startsWith("1\t"));
            Files.write(events, rows);
            app.signIn("demo", "demo123", portrait);
            assertEquals(classes(portrait), app.screen());
            // The classes screen reuses the current_event_list_view id, so the same id is read on
            // both screens.
            assertEquals(app.serverColumn("classes", "ClassID", "EventID", "1"), app.rowIds(R.id.current_event_list_view));
        });
    }

    @Test
    public void previousEventsTabOpensAnEventsClasses() throws Exception {
        inBoth(portrait -> {
            app.click(R.id.btnPreviousEvents);
            assertTrue(app.view(R.id.previouseventlistpanel).isShown());
            // The previous-events list is expected to show the same server rows as the current
            // list, filtered on SystemType 1.
            assertEquals(app.serverColumn("events", "EventID", "SystemType", "1"), app.rowIds(R.id.previous_event_list_view));
            // Taps the row whose id is 2, not the second row; its classes are then checked against
            // the server rows with EventID 2.
            app.tapRow(R.id.previous_event_list_view, 2);
            assertEquals(classes(portrait), app.screen());
            assertEquals(app.serverColumn("classes", "ClassID", "EventID", "2"), app.rowIds(R.id.current_event_list_view));
        });
    }

    @Test
    public void eventOpensItsClassesFromServerAndOfflineFromLocalDatabase() throws Exception {
        inBoth(portrait -> {
            // Read while the server is still up and reused for the offline check, so both loads
            // must give the same ids in the same order.
            List<Integer> listed = app.serverColumn("classes", "ClassID", "EventID", "1");
            app.tapRow(1);
            assertEquals(classes(portrait), app.screen());
            assertEquals(listed, app.rowIds(R.id.current_event_list_view));
            // The local copy must hold exactly as many classes for event 1 as the screen listed.
            assertEquals(listed.size(), new ResultsDataSource(app.main).getAllClassesByEventID(1).events.size());

            // No connection (and no server): the list can only come from the local copy.
            app.back();
            app.server.stop();
            ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Saved so the finally block can restore it; any later step then sees the connection
            // it had before.
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            try {
                app.tapRow(1);
                assertEquals(classes(portrait), app.screen());
                assertEquals(listed, app.rowIds(R.id.current_event_list_view));
                // An empty text shows that the offline load raised no message.
                assertEquals("", app.dialogText());
            } finally {
                shadowOf(cm).setActiveNetworkInfo(online);
            }
        });
    }

    @Test
    public void onlyAPaidClassOpensForJudging() throws Exception {
        inBoth(portrait -> {
            app.tapRow(1);
            // Class 15 is refused with the out-of-credit message and the classes screen stays
            // open; class 11, tapped after the dialog is dismissed, opens the judges screen.
            app.tapRow(15);
            assertEquals(classes(portrait), app.screen());
            assertEquals("Out of credit: Please top up your account in order to use LiveScore dressage.", app.dialogText());
            app.dialog().dismiss();
            app.tapRow(11);
            assertEquals(JudgeClassesEventsActivity.class, app.screen());
        });
    }

    @Test
    public void backKeyAndBackButtonsLeadBackToSignIn() throws Exception {
        inBoth(portrait -> {
            app.tapRow(1);
            app.tapRow(11);
            // Each back step goes one screen up: from judges to classes, from classes to events,
            // and from events to sign-in.
            app.back();
            assertEquals(classes(portrait), app.screen());
            app.back();
            assertEquals(events(portrait), app.screen());
            app.back();
            assertEquals(LoginActivity.class, app.screen());
            // Not consumed on the sign-in screen: the key then closes the app.
            app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(app.main.isFinishing());

            // The second half repeats the same walk with the on-screen button. That button has the
            // same id on the judges, classes and events screens.
            app.signIn("demo", "demo123", portrait);
            app.tapRow(1);
            app.tapRow(11);
            app.click(R.id.btnBackScreen);
            assertEquals(classes(portrait), app.screen());
            app.click(R.id.btnBackScreen);
            assertEquals(events(portrait), app.screen());
            app.click(R.id.btnBackScreen);
            assertEquals(LoginActivity.class, app.screen());
        });
    }
}

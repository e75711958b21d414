/*
 * Opens a class's judges screen through toJudges, which stops any earlier driver, signs in, taps
 * event 1 and then the class row. judgeNames turns the judges list's adapter into position and
 * name pairs so the whole list is compared as one string. The tests check the class test, title
 * and judges online and then with no connection. They also check which judge a login may pick, and
 * which scoring screen a pick opens for each orientation and class.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityUndersaddle;

/** Judges screen: the class test and judges, online and offline, and choosing a judge. */
@RunWith(RobolectricTestRunner.class)
public class JudgeClassesTest {

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** Sign in, tap event 1 on the events screen, then the class row: the judges screen. */
    private void toJudges(String user, String password, boolean portrait, int classId) throws Exception {
        // A test may call this several times; the previous driver is stopped first so only one
        // runs at a time.
        if (app != null) app.stop();
        app = new AppDriver();
        app.signIn(user, password, portrait);
        // Rows are tapped by id: event 1, then the class with the given id.
        app.tapRow(1);
        app.tapRow(classId);
    }

    private String judgeNames() {
        AdapterView<?> list = app.view(R.id.current_event_list_view);
        StringBuilder names = new StringBuilder();
        // Walks the adapter items in list order. Each adds its position, a space, the name and a
        // ';', so two judges give a string like "C name;E name;".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            JudgeModel judge = (JudgeModel) list.getAdapter().getItem(i);
            names.append(judge.DrJudgePos).append(' ').append(judge.DrJudgeName).append(';');
        }
        return names.toString();
    }

    @Test
    public void loadsTestAndJudgesOnlineThenFromTheDevice() throws Exception {
        toJudges("demo", "demo123", true, 11);
        assertTrue(app.main.mBaseContentLayout instanceof JudgeClassesEventsActivity);
        assertEquals("Preliminary Test 1", ((TextView) app.view(R.id.txtDRTest)).getText().toString());
        assertEquals("Preliminary Dressage", ((TextView) app.view(R.id.txtClassTitle)).getText().toString());
        assertEquals("C Anna Berg;E Bob Clarke;", judgeNames());

        // No connection: back to the classes, tap the class again; the judges come from the local copy.
        app.back();
        ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tapRow(11);
        assertTrue(app.main.mBaseContentLayout instanceof JudgeClassesEventsActivity);
        assertEquals("Preliminary Test 1", ((TextView) app.view(R.id.txtDRTest)).getText().toString());
        assertEquals("C Anna Berg;E Bob Clarke;", judgeNames());
    }

    @Test
    public void choosesOnlyTheAllowedJudgeAndOpensScoring() throws Exception {
        // Each orientation runs the whole sequence on new drivers created by toJudges.
        for (boolean portrait : new boolean[]{true, false}) {
            toJudges("judge2", "judge2pw", portrait, 11);
            // Row 1 is refused for this login with a message, and the judges screen stays. Row 2
            // then opens the scoring screen of the current orientation.
            app.tapRow(1);
            assertEquals("Your user login can not select this judge", app.dialogMessage());
            assertTrue(app.main.mBaseContentLayout instanceof JudgeClassesEventsActivity);
            app.tapRow(2);
            assertEquals(portrait ? ScoringEventsActivity.class : ScoringEventsActivityLandscape.class,
                    app.main.mBaseContentLayout.getClass());

            // Class 13 opens the undersaddle scoring screen, and the same class is expected in
            // both orientations.
            toJudges("demo", "demo123", portrait, 13);
            app.tapRow(1);
            assertEquals(ScoringEventsActivityUndersaddle.class, app.main.mBaseContentLayout.getClass());
        }
    }
}

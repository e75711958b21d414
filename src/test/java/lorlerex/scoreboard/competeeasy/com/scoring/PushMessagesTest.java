/*
 * Tests device registration and push messages through the real services and the sign-in and
 * scoring screens. Each test gets a new AppDriver, which resets the app's shared settings and
 * starts a server on a copy of the data; tearDown stops it. push builds
 * MyFirebaseMessagingService, hands it a RemoteMessage made from the given fields and settles the
 * app. The checks on the notification, dialog, local database and server tables therefore run only
 * after every background task has finished.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;

/**
 * Device registration and push messages: the tests play Google's part, starting
 * the services as the system would and handing them the RemoteMessage as the push service does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Header rows of the server's tab-separated scores and signatures tables; the test rows follow
     * in the same column order.
     */
    private static final String MARKS = "ClassID\tCompID\tDRMovementID\tPos\tScore\tNote\tPoints\tWidth\tHeight\tErrors\n";
    private static final String SIGNATURES = "ClassID\tCompID\tPos\tSignature\tPoints\n";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startRegistersDeviceTokenAndKeepsRefreshedOne() {
        app.main = AppStart.launch();
        // Launching starts RegistrationIntentService; Robolectric only records the intent, and
        // handleIntent then runs the service on this thread.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.main);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The first registration stores the same token under both keys and marks it as sent.
        assertEquals(token, prefs.getString("one_key_app_one", ""));
        assertEquals(token, prefs.getString("new_device_token_phone", ""));
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // A device registered earlier under another token: the refresh keeps the first, stores the new.
        prefs.edit().putString("one_key_app_one", "first").putString("new_device_token_phone", "first").apply();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("first", prefs.getString("one_key_app_one", ""));
        assertEquals(token, prefs.getString("new_device_token_phone", ""));
    }

    @Test
    public void pushedMessageIsNotifiedAndShown() {
        app.signIn("demo", "demo123", true);
        // A message without class fields is a plain notice, giving one notification and the info
        // dialog.
        push("Arena 2 starts at 10:00", "", 0, 0);
        NotificationManager nm = (NotificationManager) app.main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Steward", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Arena 2 starts at 10:00", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertShows("Steward", "Arena 2 starts at 10:00");
    }

    @Test
    public void tappedNotificationShowsMessage() {
        app.signIn("demo", "demo123", true);
        push("Lunch break", "", 0, 0);
        Notification posted = shadowOf((NotificationManager) app.main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The intent wrapped in the notification's PendingIntent, as a tap would deliver it.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        // Dismissed so that assertShows below only passes if the tapped intent opens a new dialog.
        app.dialog().dismiss();

        // The app is open: the intent reaches it as a new intent.
        app.main.onNewIntent(tapped);
        assertShows("Steward", "Lunch break");
        app.dialog().dismiss();

        // The app was closed: the intent starts it.
        Robolectric.buildActivity(MainViewActivity.class, tapped).setup();
        app.settle();
        assertShows("Steward", "Lunch break");
    }

    @Test
    public void uploadCommandSendsTestAndReportsResult() throws Exception {
        File data = dataDir();
        // Judge C (1) has marked 1001 and 1002 and signed 1001 only; 1004 has no marks.
        StringBuilder marks = new StringBuilder(MARKS);
        // Rows for competitors 1001 and 1002 over movements 5011 to 5018: eight marks each, all
        // scoring 7 at position 1 of class 11.
        for (int comp = 1001; comp <= 1002; comp++) {
            for (int move = 5011; move <= 5018; move++) {
                marks.append("11\t").append(comp).append('\t').append(move).append("\t1\t7\t\t\t0\t0\t0\n");
            }
        }
        write(data, "scores", marks.toString());
        write(data, "signatures", SIGNATURES + "11\t1001\t1\t<svg/>\t10,10;40,40\n");
        openScoring(true);
        // Deleted after the scoring screen has opened, so whatever the server holds from here on
        // came from the upload commands.
        new File(data, "scores.tsv").delete();
        new File(data, "signatures.tsv").delete();

        push("", "upload", 11, 1001);
        push("", "upload", 11, 1002);
        push("", "upload", 11, 1004);
        // A competitor this device doesn't hold: nothing is sent or reported.
        push("", "upload", 11, 1099);

        String commands = app.received("commands");
        // The commands table gets one row per answered command with class, competitor, position
        // and outcome: a full set, marks without a signature, and no marks at all.
        assertTrue(commands, commands.contains("11\t1001\t1\tOk\n"));
        assertTrue(commands, commands.contains("11\t1002\t1\tMissing Judge Signature\n"));
        assertTrue(commands, commands.contains("11\t1004\t1\tMissing Scores\n"));
        assertFalse(commands, commands.contains("\t1099\t"));
        // Counts the rows for 1001: eight rows split the text into nine pieces, and one less is 8.
        assertEquals(8, app.received("scores").split("\t1001\t").length - 1);
        assertTrue(app.received("signatures").contains("11\t1001\t1\t"));
        // The device records competitor 1001 at position 1 as uploaded.
        assertEquals(1, new ResultsDataSource(app.main).checkExistedUploadedWithPos(11, 1001, 1));
    }

    @Test
    public void oneriderCommandReloadsRiderIntoScoringScreen() throws Exception {
        for (boolean portrait : new boolean[]{true, false}) {
            if (!portrait) {
                // The landscape pass needs a fresh start: a new driver resets the settings and
                // brings a new server and data copy.
                app.stop();
                app = new AppDriver();
            }
            openScoring(portrait);
            // The chief judge corrects judge C's first mark of 1001 on the server.
            write(dataDir(), "scores", MARKS + "11\t1001\t5011\t1\t8\t\t\t0\t0\t0\n");

            // An onerider command, sent while that judge's scoring screen is open, brings the
            // changed mark onto the device, so movement 5011 now reads 8.
            push("Marks of 1001 changed", "onerider", 11, 1001);
            assertEquals(8.0, score(1001, 5011), 0);
            assertShows("Chief judge", "Marks of 1001 changed");
            // OK closes the dialog, and settle lets what follows run before the screen is left.
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            // Elsewhere the message is only shown.
            app.back();
            push("Marks of 1002 changed", "onerider", 11, 1002);
            assertShows("Chief judge", "Marks of 1002 changed");
        }
    }

    // ---- the push service's part and the walk --------------------------------------------------

    private void push(String message, String command, int classId, int compId) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        // The title goes with the command, "Chief judge" for onerider and "Steward" otherwise, and
        // the assertions check that title.
        data.put("contentTitle", command.equals("onerider") ? "Chief judge" : "Steward");
        data.put("messagecommand", command);
        // A classId of 0 leaves out all competitor fields; for the others, event 1 and position 1
        // are fixed.
        if (classId > 0) {
            data.put("eventid", "1");
            data.put("classid", String.valueOf(classId));
            data.put("compid", String.valueOf(compId));
            data.put("pos", "1");
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/judges", data, null));
        // settle runs whatever the message started in the background before the checks run.
        app.settle();
    }

    /** Signs in, opens event 1, class 11 (No 1) and judge C. */
    private void openScoring(boolean portrait) {
        app.openJudge(portrait, 11, 1);
        assertTrue(app.main.mBaseContentLayout instanceof ScoringEventsActivity
                || app.main.mBaseContentLayout instanceof ScoringEventsActivityLandscape);
    }

    private double score(int compId, int movementId) {
        for (ResultModel r : new ResultsDataSource(app.main).getAllResultsByCompetitor(compId, 1, 11)) {
            if (r.DRMovementID == movementId) return r.Score;
        }
        // Returns -1 when the movement has no result, so a missing mark fails the equality check
        // instead of throwing.
        return -1;
    }

    private void assertShows(String title, String message) {
        // Checks the dialog created last, which must still be showing.
        Dialog dialog = app.dialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.info_dlg_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.info_dlg_msg)).getText().toString());
    }

    private File dataDir() throws Exception {
        return app.server.getDataDir();
    }

    private static void write(File data, String table, String text) throws Exception {
        // Replaces the whole table file in the server's data folder.
        Files.write(new File(data, table + ".tsv").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

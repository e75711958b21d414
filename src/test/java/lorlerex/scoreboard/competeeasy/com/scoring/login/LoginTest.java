/*
 * Signs in through AppDriver and checks what a sign-in leaves behind. This covers the screen and
 * orientation it opens, the user details it writes to encrypted preferences, the events list it
 * loads, and the message shown when the server refuses. setUp and tearDown give each test its own
 * driver. The last test downloads event 1, then takes the network and server away. It checks that
 * a wrong password is still refused, that the right one still signs in, and that a mark can be
 * stored offline.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.judge.JudgeClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/** Signing in from the first screen against the stand-in server (sample users in stubs/data/users.tsv). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void signInStoresTheUserAndOpensTheEventsOfTheChosenOrientation() throws Exception {
        // false picks landscape at sign-in.
        app.signIn("demo", "demo123", false);

        assertTrue(app.main.mBaseContentLayout instanceof EventsActivityLandscape);
        // The shared portrait flag in Common follows the choice made at sign-in.
        assertFalse(Common.isPortrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.main.getRequestedOrientation());
        // Opened with AppConstants.App_Key as the file name and the same key and value schemes, so
        // the values the sign-in wrote can be read back.
        SharedPreferences prefs = EncryptedSharedPreferences.create(AppConstants.App_Key,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), app.main,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // Where possible, each default differs from the expected value so that a missing key
        // fails. ParentUserID and UserRole use -1 because 0 is the value expected.
        assertEquals(101, prefs.getInt("UserID", 0));
        assertEquals(0, prefs.getInt("ParentUserID", -1));
        assertEquals(1, prefs.getInt("SystemType", 0));
        assertEquals(0, prefs.getInt("UserRole", -1));
        assertEquals("demo", prefs.getString("UserName", null));
        // The password is stored in the form Common.encrypt gives, not as typed.
        assertEquals(Common.encrypt("demo123"), prefs.getString("Password", null));
        // The default is true, so passing shows that false was really stored for landscape.
        assertFalse(prefs.getBoolean("mode_orientation", true));
        // The events screen asked the server for the stored user's events (the zip two-step).
        assertEquals(2, ((AdapterView<?>) app.view(R.id.current_event_list_view)).getAdapter().getCount());
    }

    @Test
    public void refusedPasswordShowsTheServerMessage() throws Exception {
        // true picks portrait.
        app.signIn("demo", "wrong", true);

        assertTrue(app.dialog() instanceof InfoDialog);
        assertTrue(app.dialog().isShowing());
        assertEquals("Wrong password for demo", ((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString());
        assertTrue(app.main.mBaseContentLayout instanceof LoginActivity);
    }

    @Test
    public void signInMadeOnlineWorksOfflineForTheDownloadedClasses() throws Exception {
        app.signIn("demo", "demo123", true);
        // Opens event 1 and downloads it, then opens class 11 and dismisses the dialog shown after
        // that tap.
        app.tapRow(1);
        app.click(R.id.btnDownload);
        app.tapRow(11);
        app.dialog().dismiss();

        // The app started afresh with no network (and no server).
        app.server.stop();
        ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A wrong password is tried first. Offline it is not accepted, and the message is the
        // connection error rather than the server's refusal.
        app.signIn("demo", "wrong", true);
        assertEquals("Error: No connection: the server can't be reached.", app.dialogText());
        assertTrue(app.main.mBaseContentLayout instanceof LoginActivity);

        // The correct password is then accepted with neither network nor server.
        app.signIn("demo", "demo123", true);
        // The events and classes listed online were kept on the device.
        assertTrue(app.main.mBaseContentLayout instanceof EventsActivity);
        // Events 1 and 2 in that order, as the online sign-in listed them.
        assertEquals(List.of(1, 2), app.rowIds(R.id.current_event_list_view));
        app.tapRow(1);
        app.tapRow(11);
        assertTrue(app.main.mBaseContentLayout instanceof JudgeClassesEventsActivity);
        app.tapRow(1);
        assertTrue(app.main.mBaseContentLayout instanceof ScoringEventsActivity);
        // Searching bridle 12 opens a score dialog. The mark 7, confirmed with OK, is written for
        // the first movement, 5011, at position 1.
        app.searchRider("12");
        app.dialog().findViewById(R.id.btn7).performClick();
        app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        // Competitor 1001 is rider 12's id in class 11, as in the other tests.
        assertEquals(7, new ResultsDataSource(app.main).getSingleResult(1001, 5011, 1).get(0).Score, 0);
    }
}

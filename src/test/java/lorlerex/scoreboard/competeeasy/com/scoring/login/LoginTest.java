package lorlerex.scoreboard.competeeasy.com.scoring.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivityLandscape;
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
        app.signIn("demo", "demo123", false);

        assertTrue(app.main.mBaseContentLayout instanceof EventsActivityLandscape);
        assertFalse(Common.isPortrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.main.getRequestedOrientation());
        SharedPreferences prefs = EncryptedSharedPreferences.create(AppConstants.App_Key,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), app.main,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        assertEquals(101, prefs.getInt("UserID", 0));
        assertEquals(0, prefs.getInt("ParentUserID", -1));
        assertEquals(1, prefs.getInt("SystemType", 0));
        assertEquals(0, prefs.getInt("UserRole", -1));
        assertEquals("demo", prefs.getString("UserName", null));
        assertFalse(prefs.getBoolean("mode_orientation", true));
        // The events screen asked the server for the stored user's events (the zip two-step).
        assertEquals(2, ((AdapterView<?>) app.view(R.id.current_event_list_view)).getAdapter().getCount());
    }

    @Test
    public void refusedPasswordShowsTheServerMessage() throws Exception {
        app.signIn("demo", "wrong", true);

        assertTrue(app.dialog() instanceof InfoDialog);
        assertTrue(app.dialog().isShowing());
        assertEquals("Wrong password for demo", ((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString());
        assertTrue(app.main.mBaseContentLayout instanceof LoginActivity);
    }
}

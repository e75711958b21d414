/*
 * Checks that SplashScreenActivity takes the orientation from the encrypted store. The test writes
 * false under the orientation key, forces Common.isPortrait to true, and expects the splash's
 * setup to turn it false.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import standin.keystore.AndroidKeyStoreProvider;

/** The splash screen reads the orientation saved in the encrypted preferences (a second create call). */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStoreTest {

    @Test
    public void splashTakesOrientationFromEncryptedPrefs() throws Exception {
        AndroidKeyStoreProvider.install();
        Context ctx = RuntimeEnvironment.getApplication();
        // Uses the same file name, master key and encryption schemes as LoginActivity.openStore,
        // so the splash's own create call opens this same store.
        EncryptedSharedPreferences.create(AppConstants.App_Key, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), ctx,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                .edit().putBoolean(AppConstants.Key_Using_Orientation, false).commit();
        // Set to the opposite value first, so the assertion can pass only if the splash read the
        // stored value.
        Common.isPortrait = true;

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertFalse(Common.isPortrait);
    }
}

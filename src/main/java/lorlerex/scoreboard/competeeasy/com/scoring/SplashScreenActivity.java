/*
 * Shows a splash screen for two seconds and then opens MainViewActivity. First it reads the
 * orientation setting from an encrypted preferences file and copies it into the static
 * Common.isPortrait, which other screens can read. If the encrypted preferences cannot be opened,
 * the exception is swallowed. In that case no layout is set and Common.isPortrait keeps whatever
 * value it already had, but the delayed hand-off still runs.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class SplashScreenActivity extends Activity {

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The master key is created in the Android Keystore on first use and reused after
            // that.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            // AppConstants.App_Key names the preferences file. Keys and values are both encrypted,
            // so the file can only be read through EncryptedSharedPreferences with this master
            // key.
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    // passing a file name to share a preferences
                    AppConstants.App_Key,
                    masterKeyAlias,
                    this,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            // A missing setting defaults to true, so the app starts in portrait.
            Boolean orientation = sharedPreferences.
                    getBoolean("mode_orientation", true);

            if(orientation) {
                Common.isPortrait = true;
            } else {
                Common.isPortrait = false;
            }
            if(Common.isPortrait)
                setContentView(R.layout.flash_portrait);
            else
                setContentView(R.layout.flash_portrait);
        } catch (Exception ex) {
            // Preferences unavailable; continue to the main screen anyway.
        }

        // The main looper makes the delayed Runnable run on the UI thread, where starting an
        // activity is allowed.
        Handler handler = new Handler(Looper.getMainLooper());

        // The hand-off is scheduled outside the try, so it happens even when reading preferences
        // fails.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent i = new Intent(SplashScreenActivity.this, MainViewActivity.class);
                startActivity(i);
                // finish removes the splash from the back stack, so pressing Back from the main
                // screen does not return to it.
                finish();
            }
        }, 2000);

    }


}

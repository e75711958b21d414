/*
 * Obtains a registration token for the app's sender id on the IntentService worker thread. It
 * stores the token in the default shared preferences under the same keys
 * MyFirebaseInstanceIDService uses. onHandleIntent sets the sent flag to true on success or to
 * false on any exception. It then broadcasts REGISTRATION_COMPLETE locally in both cases, so the
 * UI must read the flag to learn the outcome.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // The name passed to IntentService names its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which is why it runs here in onHandleIntent and not
            // on the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

            // As in MyFirebaseInstanceIDService, the first token stored is kept and later tokens
            // do not overwrite it.
            if(sharedPreferences.getString("one_key_app_one", "").length() == 0)
            {
                sharedPreferences.edit().
                        putString("one_key_app_one", token).apply();
            }

            String dToken = sharedPreferences.
                    getString("new_device_token_phone", "");

            // Whichever branch runs, new_device_token_phone ends up holding the token just
            // fetched.
            if(dToken.length() > 0)
            {
                if(dToken.equalsIgnoreCase(token))
                {
                    sharedPreferences.edit().putString("new_device_token_phone", token).apply();
                }
                else {
                    sharedPreferences.edit().putString("new_device_token_phone", token).apply();
                }
            }else {
                sharedPreferences.edit().putString("new_device_token_phone", token).apply();
            }
            subscribeTopics(token);
            // The literal matches QuickstartPreferences.SENT_TOKEN_TO_SERVER, so both services set
            // the same flag.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            // Any failure, including an IOException from getToken, lands here, and the token keys
            // keep their previous values.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void subscribeTopics(String token) throws IOException {

    }

}

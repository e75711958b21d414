/*
 * Records each refreshed instance ID token in the app's default shared preferences. onTokenRefresh
 * fetches the current token and hands it to sendRegistrationToServer. That method keeps the first
 * token ever stored under one key, writes the newest token under another, and then sets the
 * SENT_TOKEN_TO_SERVER flag. RegistrationIntentService writes the same keys, so both paths share
 * this state.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the event is logged, never the token value itself.
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token in the default shared preferences.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // one_key_app_one is written only while it is empty, so it keeps the first token stored
        // and later refreshes leave it unchanged.
        if(sharedPreferences.getString("one_key_app_one", "").length() == 0)
        {
            sharedPreferences.edit().
                    putString("one_key_app_one", token).apply();
        }

        String dToken = sharedPreferences.
                getString("new_device_token_phone", "");

        // Every branch below writes the new token, so new_device_token_phone holds it afterwards
        // whether the stored value was empty, equal ignoring case, or different.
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

        // The flag is set after the local writes; nothing in this method makes a network call.
        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();


    }
}

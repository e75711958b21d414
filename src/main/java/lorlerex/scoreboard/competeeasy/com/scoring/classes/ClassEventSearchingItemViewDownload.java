/*
 * Builds one row of the class download list. The title shows whether that class was already
 * downloaded, and the second line shows number and venue. Download state comes from an integer
 * flag in encrypted shared preferences, keyed by the class's `EventlinkNominate` as a string; the
 * value 1 means downloaded. The constructor fills the row once. `updateData` repeats the lookup so
 * that a recycled row, or a flag written since, is shown for the event it now displays.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

public class ClassEventSearchingItemViewDownload extends LinearLayout {

    private EventModel objectEvent;
    private View view;

    public ClassEventSearchingItemViewDownload(Context context, EventModel event, int position) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.view_event_searching_item_class_download, this, true);

        TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);

        TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
        // All label text is set inside the try. If the encrypted store cannot be opened, both
        // labels keep whatever the inflated layout holds.
        try {
            // `getOrCreate` returns the same keystore alias each time and creates the key on first
            // use. The preferences file named by `AppConstants.App_Key` can therefore be reopened
            // across calls and by other screens.
            String mKey= MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences= EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    mKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // A missing key reads as 0, so a class never touched shows "Click to download". For
            // example, a stored 1 under key "42" shows "Downloaded" for the class whose link id is
            // 42. Any value other than 1 counts as not downloaded.
            String isUserDownloaded = sharedPreferences.getInt(String.valueOf(event.EventlinkNominate), 0) == 1 ? "Downloaded" : "Click to download";
            txtEventTitle.setText(isUserDownloaded);

            // Joins number and venue, for example "No: 3 - Arena A".
            txtStartDate.setText("No: " + event.EventName + " - " + event.Venuename);

        } catch (Exception e) {
        }

        this.objectEvent = event;

    }


    /**
     * Reopens the encrypted store on every call and reads the flag fresh.
     */
    public void updateData(EventModel event) {
        TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);

        TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);


        try {
            String mKey= MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            String isUserDownloaded = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    mKey,
                    getContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ).getInt(String.valueOf(event.EventlinkNominate), 0) == 1 ? "Downloaded" : "Click to download";
            txtEventTitle.setText(isUserDownloaded);

            txtStartDate.setText("No: " + event.EventName + " - " + event.Venuename);

            // The assignment sits inside the try. If the store fails to open, `objectEvent` keeps
            // the previous event while the labels still show old text.
            this.objectEvent = event;
        }
        catch(Exception e){}


    }

}

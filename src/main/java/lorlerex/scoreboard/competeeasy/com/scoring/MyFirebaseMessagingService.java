/*
 * Handles incoming cloud messages whose data map is not empty. onMessageReceived reads the message
 * text, an optional title that defaults to the app name, and the numeric eventid, classid, compid
 * and pos fields plus messagecommand, then passes them to sendNotification. sendNotification posts
 * a system notification that opens MainViewActivity. It also sends an in-process broadcast with
 * the REGISTRATION_COMPLETE action carrying every field, so an open screen can react at once. A
 * message with an empty data map is only logged.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        // Everything below depends on the data map; a notification-only message skips it entirely.
        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            // message is null when the payload has no "message" key, and it is passed on as is.
            String message = data.get("message");
            String messageTitle = getString(R.string.app_name);
            if(data.containsKey("contentTitle"))
                messageTitle = data.get("contentTitle");

            // Each numeric field defaults to 0 when its key is missing. For example, a payload
            // without "pos" is broadcast with pos "0".
            int eventId = 0;
            // A value that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException, and nothing here catches it.
            if(data.containsKey("eventid"))
                eventId =  Integer.valueOf(data.get("eventid"));
            int classId = 0;
            if(data.containsKey("classid"))
                classId =  Integer.valueOf(data.get("classid"));
            int compId = 0;
            if(data.containsKey("compid"))
                compId =  Integer.valueOf(data.get("compid"));
            int pos = 0;
            if(data.containsKey("pos"))
                pos =  Integer.valueOf(data.get("pos"));
            String command = "";
            if(data.containsKey("messagecommand"))
                command =  data.get("messagecommand");

            // The notification payload's body is only logged; the posted notification uses the
            // data fields.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            sendNotification(message, messageTitle, eventId, classId,
                    compId, pos, command);
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Shows a notification for the received FCM message and broadcasts its data locally.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(String message, String messageTitle,
                                  int eventId, int classId, int compId, int pos, String command) {
        // Only the text and title travel with the tap intent; the ids and command go out in the
        // broadcast below.
        Intent intent = new Intent(this, MainViewActivity.class);
        // If MainViewActivity is already in the task, the activities above it are cleared and that
        // instance receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        intent.putExtra("messagetitle", messageTitle);
        // A per-notification request code with FLAG_ONE_SHOT gives each notification its own
        // PendingIntent slot, and it can be used once.
        int notificationId = (int) System.currentTimeMillis();
        // The clock value cast to int also serves as the notification id below. Two messages
        // arriving in the same millisecond would therefore share an id, and the second would
        // replace the first.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        // The action is the same one RegistrationIntentService sends. Numbers are sent as strings,
        // so receivers must parse eventid, classid, compid and pos back into integers.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("message", message);
        registrationComplete.putExtra("messagetitle", messageTitle);
        registrationComplete.putExtra("eventid", String.valueOf(eventId));
        registrationComplete.putExtra("classid", String.valueOf(classId));
        registrationComplete.putExtra("compid", String.valueOf(compId));
        registrationComplete.putExtra("pos", String.valueOf(pos));
        registrationComplete.putExtra("messagecommand", command);
        // A LocalBroadcastManager broadcast reaches only receivers registered in this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}

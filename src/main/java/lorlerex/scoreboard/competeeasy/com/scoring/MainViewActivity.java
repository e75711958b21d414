/*
 * Hosts every app screen as a view swapped into one FrameLayout, and reacts to push-style
 * messages. On start it reads the orientation flag from encrypted preferences into
 * Common.isPortrait, shows the login screen and starts registration when Play Services is present.
 * Screens are built on demand in setSelectedContentLayoutStarting and mostly cached, while
 * checkPlayServices' sibling checkShouldToBack maps each screen to the one the back key returns
 * to, picking portrait or landscape variants from Common.isPortrait. Messages arrive through the
 * launch intent, onNewIntent and a local "registrationComplete" broadcast, and all three route
 * "upload" to SubmitMovements, "onerider" to the current scoring screen, and anything else to an
 * info dialog. SubmitMovements validates a competitor's stored scores and signature, uploads them
 * through PPService, marks success locally and then reports the outcome with UpdateCommandResult.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.DownloadClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.DownloadClassesEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.collectives.CollectivePreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.history.HistoryEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.judge.JudgeClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.login.LoginActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.HistoryPreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.PreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityUndersaddle;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

/**
 * Single activity acting as the container for the screens listed in
 * setSelectedContentLayoutStarting; those screens are views rather than activities, so navigating
 * means replacing the child of R.id.mainBody.
 */
public class MainViewActivity extends BaseActivity {

    private static final String TAG = "MainViewActivity";

    /**
     * Screen cache keyed by AppScreen.getValue(); reusing an instance keeps its state when the
     * user comes back to it, and the three preview screens are never stored here.
     */
    private HashMap<Integer, BaseContentLayout> mHashMap = new HashMap<>();

    /**
     * Passed as the request code when Play Services shows its resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Built in onCreate and listens only for local broadcasts with action "registrationComplete".
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Guards against double registration, since onCreate and the following onResume both call
     * registerReceiver; onPause clears it after unregistering.
     */
    private boolean isReceiverRegistered;

    /**
     * The screen now on display; its runtime type decides where back goes and whether an
     * "onerider" message can be handled.
     */
    public BaseContentLayout mBaseContentLayout;

    /**
     * This class only ever sets it to true, on the first user interaction, and never back to
     * false.
     */
    public boolean userIsInteracting = false;

    /****
     * Class methods
     ****/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the encrypted preferences cannot be created or read, the catch skips both steps,
        // leaving Common.isPortrait unchanged and requesting no orientation.
        try {
            // Gets or creates an AES-256 GCM key in the Android Keystore and returns its alias for
            // the preference store.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            // Preference file named AppConstants.App_Key; keys use deterministic AES256-SIV so the
            // same key always encrypts alike and can be looked up, values use AES256-GCM.
            SharedPreferences encryptedSharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    this,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            // Defaults to true, so a device that never saved a choice runs in portrait.
            boolean isPortraitMode = encryptedSharedPreferences.getBoolean("mode_orientation", true);
            if (isPortraitMode) {
                Common.isPortrait = true;
            } else {
                Common.isPortrait = false;
            }

            // Common.isPortrait is set before this, and later back navigation and message handling
            // read the same flag to choose portrait or landscape screens.
            if (Common.isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {}

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before initView, since showing a screen looks up R.id.mainBody in this layout.
        setContentView(R.layout.activity_body);

        // The login screen is always the first one shown.
        initView();

        // Handles broadcasts with the same routing as the launch intent and onNewIntent: an
        // "upload" or "onerider" command, or a plain message shown as a dialog.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("messagetitle");

                String messagecommand = "";
                // An absent or empty command leaves messagecommand as "", which sends the message
                // down the plain dialog path below.
                if (intent.hasExtra("messagecommand")) {
                    String messagecommandtemp = intent.getStringExtra("messagecommand");
                    if (messagecommandtemp.length() > 0) {
                        messagecommand = intent.getStringExtra("messagecommand");
                        String messageeventid = intent.getStringExtra("eventid");
                        String messageclassid = intent.getStringExtra("classid");
                        String messagecompid = intent.getStringExtra("compid");
                        String messagepos = intent.getStringExtra("pos");
                        // The ids travel as strings; SubmitMovements parses them with
                        // Integer.valueOf in the order eventid, classid, compid, pos.
                        if (messagecommand.equals("upload")) {
                            new SubmitMovements().execute(messageeventid, messageclassid, messagecompid, messagepos);
                        }
                        // Only the two scoring screens can load a single rider; with any other
                        // screen on display the message falls back to an info dialog.
                        if (messagecommand.equals("onerider")) {
                            if (mBaseContentLayout instanceof ScoringEventsActivity) {
                                ((ScoringEventsActivity) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title);
                            } else if (mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                ((ScoringEventsActivityLandscape) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title);
                            } else {
                                // A dialog appears only when title and message are both non-null
                                // and non-empty.
                                if ((message != null) && (title != null)) {
                                    if ((message.length() > 0) && (title.length() > 0)) {
                                        new InfoDialog(MainViewActivity.this, 1, title, message, getString(R.string.dialog_btn_ok), null).show();
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs only when no command was given; a non-empty command other than "upload" or
                // "onerider" therefore shows nothing.
                if (messagecommand.length() == 0) {
                    if ((message != null) && (title != null)) {
                        if ((message.length() > 0) && (title.length() > 0)) {
                            new InfoDialog(MainViewActivity.this, 1, title, message, getString(R.string.dialog_btn_ok), null).show();
                        }
                    }
                }
            }
        };

        // Registers now; the onResume that follows calls it again, which the isReceiverRegistered
        // flag turns into a no-op.
        registerReceiver();

        // Check device for Play Services APK.
        if (checkPlayServices()) {
            // Registration starts only when Play Services is ready; otherwise checkPlayServices
            // has shown a dialog or finished the activity.
            Intent intent1 = new Intent(this, RegistrationIntentService.class);
            startService(intent1);
        }

        // A message carried by the launching intent, such as one that opened the app, is handled
        // once here with the same rules as the receiver.
        Intent intent = getIntent();
        if (intent.hasExtra("message")) {
            String message1 = intent.getStringExtra("message");
            // Unlike the receiver, an intent whose "message" extra is empty is ignored entirely,
            // even when it carries a command.
            if (message1.length() > 0) {
                String message = intent.getStringExtra("message");
                String title1 = intent.getStringExtra("messagetitle");
                String messagecommand1 = "";
                if (intent.hasExtra("messagecommand")) {
                    String messagecommandtemp = intent.getStringExtra("messagecommand");
                    if (messagecommandtemp.length() > 0) {
                        messagecommand1 = intent.getStringExtra("messagecommand");
                        String messageeventid = intent.getStringExtra("eventid");
                        String messageclassid = intent.getStringExtra("classid");
                        String messagecompid = intent.getStringExtra("compid");
                        String messagepos = intent.getStringExtra("pos");
                        if (messagecommand1.equals("upload")) {
                            new SubmitMovements().execute(messageeventid, messageclassid, messagecompid, messagepos);
                        }
                        // Right after initView the login screen is showing, so an "onerider"
                        // command at launch takes the dialog branch.
                        if (messagecommand1.equals("onerider")) {
                            if (mBaseContentLayout instanceof ScoringEventsActivity) {
                                ((ScoringEventsActivity) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title1);
                            } else if (mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                ((ScoringEventsActivityLandscape) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title1);
                            } else {
                                if ((message != null) && (title1 != null)) {
                                    if ((message.length() > 0) && (title1.length() > 0)) {
                                        new InfoDialog(MainViewActivity.this, 1, title1, message, getString(R.string.dialog_btn_ok), null).show();
                                    }
                                }
                            }
                        }
                    }
                }
                if (messagecommand1.length() == 0) {
                    if ((message != null) && (title1 != null)) {
                        if ((message.length() > 0) && (title1.length() > 0)) {
                            new InfoDialog(MainViewActivity.this, 1, title1, message, getString(R.string.dialog_btn_ok), null).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    private void initView() {
        setSelectedContentLayoutStarting(AppScreen.LoginActivity);
    }

    /**
     * Looks up the cached screen, builds and caches it on a miss, then makes it the only child of
     * mainBody. Example: opening EventsActivity twice reuses one instance, while
     * PreviewEventsActivity is built new each visit.
     */
    public void setSelectedContentLayoutStarting(AppScreen selectedMainMenu) {
        mBaseContentLayout = mHashMap.get(selectedMainMenu.getValue());
        if (mBaseContentLayout == null) {
            // Each case constructs the screen with this activity as its Context.
            switch (selectedMainMenu) {
                case LoginActivity:
                    mBaseContentLayout = new LoginActivity(this);
                    break;
                case EventsActivity:
                    mBaseContentLayout = new EventsActivity(this);
                    break;
                case ClassesEventActivity:
                    mBaseContentLayout = new ClassesEventsActivity(this);
                    break;
                case JudgeClassesEventsActivity:
                    mBaseContentLayout = new JudgeClassesEventsActivity(this);
                    break;
                case ScoringEventsActivity:
                    mBaseContentLayout = new ScoringEventsActivity(this);
                    break;
                case ScoringEventsActivityUndersaddle:
                    mBaseContentLayout = new ScoringEventsActivityUndersaddle(this);
                    break;
                case PreviewEventsActivity:
                    mBaseContentLayout = new PreviewEventsActivity(this);
                    break;
                case HistoryEventsActivity:
                    mBaseContentLayout = new HistoryEventsActivity(this);
                    break;
                case HistoryPreviewEventsActivity:
                    mBaseContentLayout = new HistoryPreviewEventsActivity(this);
                    break;
                case CollectivePreviewEventsActivity:
                    mBaseContentLayout = new CollectivePreviewEventsActivity(this);
                    break;
                case DownloadClassesEventsActivity:
                    mBaseContentLayout = new DownloadClassesEventsActivity(this);
                    break;
                case EventsActivityLandscape:
                    mBaseContentLayout = new EventsActivityLandscape(this);
                    break;
                case ClassesEventsActivityLandscape:
                    mBaseContentLayout = new ClassesEventsActivityLandscape(this);
                    break;
                case DownloadClassesEventsActivityLandscape:
                    mBaseContentLayout = new DownloadClassesEventsActivityLandscape(this);
                    break;
                case ScoringEventsActivityLandscape:
                    mBaseContentLayout = new ScoringEventsActivityLandscape(this);
                    break;
            }
            // Preview screens are left out of the cache so each visit starts fresh.
            if (!(mBaseContentLayout instanceof PreviewEventsActivity) &&
                    !(mBaseContentLayout instanceof HistoryPreviewEventsActivity) &&
                    !(mBaseContentLayout instanceof CollectivePreviewEventsActivity)) {
                mHashMap.put(selectedMainMenu.getValue(), mBaseContentLayout);
            }
        }
        ((FrameLayout) findViewById(R.id.mainBody)).removeAllViews();
        ((FrameLayout) findViewById(R.id.mainBody)).addView(mBaseContentLayout);
    }

    /**
     * Back is consumed when checkShouldToBack changes or holds the screen; otherwise the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (checkShouldToBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the current screen to its back target and returns true when it handled the key.
     * Landscape checks come before portrait ones and the first instanceof match wins, so keep that
     * order when adding cases.
     */
    private boolean checkShouldToBack() {
        if (mBaseContentLayout instanceof DownloadClassesEventsActivityLandscape) {
            setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
            return true;
        }
        if (mBaseContentLayout instanceof DownloadClassesEventsActivity) {
            setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
            return true;
        }
        if (mBaseContentLayout instanceof EventsActivityLandscape) {
            setSelectedContentLayoutStarting(AppScreen.LoginActivity);
            return true;
        }
        if (mBaseContentLayout instanceof EventsActivity) {
            setSelectedContentLayoutStarting(AppScreen.LoginActivity);
            return true;
        }
        if (mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
            setSelectedContentLayoutStarting(AppScreen.EventsActivityLandscape);
            return true;
        }
        if (mBaseContentLayout instanceof ClassesEventsActivity) {
            setSelectedContentLayoutStarting(AppScreen.EventsActivity);
            return true;
        }
        // The judge screen is shared by both orientations, so its back target is chosen from
        // Common.isPortrait.
        if (mBaseContentLayout instanceof JudgeClassesEventsActivity) {
            if (Common.isPortrait)
                setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
            else
                setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
            return true;
        }
        // All three scoring screens go back to the judge class list.
        if (mBaseContentLayout instanceof ScoringEventsActivity) {
            setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            return true;
        }
        if (mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
            setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            return true;
        }
        if (mBaseContentLayout instanceof ScoringEventsActivityUndersaddle) {
            setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
            return true;
        }
        // Clears the preview's web content, returns to the scoring screen for the current
        // orientation and has it rebuild its HTML; the instanceof check after switching guards the
        // cast.
        if (mBaseContentLayout instanceof PreviewEventsActivity) {
            ((PreviewEventsActivity) mBaseContentLayout).clearWebViewContent();
            if (Common.isPortrait) {
                setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                if (mBaseContentLayout instanceof ScoringEventsActivity) {
                    ((ScoringEventsActivity) mBaseContentLayout).buildHTMLContent();
                }
            } else {
                setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                if (mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                    ((ScoringEventsActivityLandscape) mBaseContentLayout).buildHTMLContent();
                }
            }
            return true;
        }
        // Back is swallowed here: the collective preview stays on screen.
        if (mBaseContentLayout instanceof CollectivePreviewEventsActivity) {
            return true;
        }
        if (mBaseContentLayout instanceof HistoryEventsActivity) {
            ((HistoryEventsActivity) mBaseContentLayout).clearWebViewContent();
            if (Common.isPortrait)
                setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
            else
                setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
            return true;
        }
        // The history screen is cached, so after switching to it its old web content is cleared
        // and rebuilt.
        if (mBaseContentLayout instanceof HistoryPreviewEventsActivity) {
            ((HistoryPreviewEventsActivity) mBaseContentLayout).clearWebViewContent();
            setSelectedContentLayoutStarting(AppScreen.HistoryEventsActivity);
            if (mBaseContentLayout instanceof HistoryEventsActivity) {
                ((HistoryEventsActivity) mBaseContentLayout).clearWebViewContent();
                ((HistoryEventsActivity) mBaseContentLayout).buildHTMLContent();
            }
            return true;
        }
        // False hands back to the default behaviour, which is the path for the login screen and
        // any screen not listed above.
        return false;
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; a resolvable problem shows Google's error
     * dialog, and an unresolvable one logs and finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Called by Android before each touch or key dispatch to the activity.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers after onPause removed the receiver.
        registerReceiver();
    }

    /**
     * Broadcasts sent while paused are not received; unregistering comes before super.onPause and
     * the flag is cleared so onResume registers again.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    /**
     * Handles a new intent delivered to the running instance with the launch-intent rules; it does
     * not call setIntent, so getIntent still returns the original intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("message")) {
            String message1 = intent.getStringExtra("message");
            if (message1.length() > 0) {
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("messagetitle");
                String messagecommand = "";
                if (intent.hasExtra("messagecommand")) {
                    String messagecommandtemp = intent.getStringExtra("messagecommand");
                    if (messagecommandtemp.length() > 0) {
                        messagecommand = intent.getStringExtra("messagecommand");
                        String messageeventid = intent.getStringExtra("eventid");
                        String messageclassid = intent.getStringExtra("classid");
                        String messagecompid = intent.getStringExtra("compid");
                        String messagepos = intent.getStringExtra("pos");
                        if (messagecommand.equals("upload")) {
                            new SubmitMovements().execute(messageeventid, messageclassid, messagecompid, messagepos);
                        }
                        if (messagecommand.equals("onerider")) {
                            if (mBaseContentLayout instanceof ScoringEventsActivity) {
                                ((ScoringEventsActivity) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title);
                            } else if (mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                ((ScoringEventsActivityLandscape) mBaseContentLayout).loadOnlyOneRiderForClass(messageclassid, messagecompid, message, title);
                            } else {
                                if ((message != null) && (title != null)) {
                                    if ((message.length() > 0) && (title.length() > 0)) {
                                        new InfoDialog(MainViewActivity.this, 1, title, message, getString(R.string.dialog_btn_ok), null).show();
                                    }
                                }
                            }
                        }
                    }
                }

                if (messagecommand.length() == 0) {
                    if ((message != null) && (title != null)) {
                        if ((message.length() > 0) && (title.length() > 0)) {
                            new InfoDialog(MainViewActivity.this, 1, title, message, getString(R.string.dialog_btn_ok), null).show();
                        }
                    }
                }
            }
        }
    }

    /****
     * Async Class
     ****/

    // ---------------------------------------------------------
    // CLASS Update Command Result
    // ---------------------------------------------------------

    class UpdateCommandResult extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Expects compid, classid, pos and then the message, an order different from
         * SubmitMovements' input; Integer.valueOf throws NumberFormatException on a non-numeric
         * id.
         */
        @Override
        protected Object doInBackground(String... strings) {

            int compid = Integer.valueOf(strings[0]);
            int classid = Integer.valueOf(strings[1]);
            int pos = Integer.valueOf(strings[2]);
            String errorcode = strings[3];

            // Reports the upload outcome text to the service; the returned model goes to
            // onPostExecute, which does nothing with it.
            BaseModel baseModel = PPService.insertResultCommand(compid, classid, pos, errorcode);

            return baseModel;
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * Gathers one competitor's stored results for a class, rejects the upload when scores or the
     * judge signature are missing, otherwise sends everything to PPService and reports the
     * outcome.
     */
    class SubmitMovements extends AsyncTask<String, Void, Object> {

        /**
         * These three are set in doInBackground and read in onPostExecute; AsyncTask makes
         * background writes visible on the main thread once onPostExecute runs.
         */
        private int classidglobal = 0;
        private int compIDglobal = 0;
        private int Posgloabal = 0;
        private String riderName = "";
        private int modeEvent = 1;
        /**
         * Keep these defaults when the class metadata has no rows, in which case DRCoeffs is ""
         * and zero scores are required.
         */
        private String eventtype = "";
        private String DRTestID = "";
        private String DRCoeffs = "";
        private String ClassNumber = "";
        private Boolean IsWESTERN = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... strings) {

            // Credentials for the upload call, read from default preferences and "" when never
            // stored.
            SharedPreferences defaultpref = PreferenceManager.getDefaultSharedPreferences(MainViewActivity.this);
            String new_device_token_phone = defaultpref.getString("new_device_token_phone", "");
            String one_key_app_one = defaultpref.getString("one_key_app_one", "");

            String ScoreTmp = "";

            // Input order is eventid, classid, compid, pos, matching the "upload" handlers above.
            int eventid = Integer.valueOf(strings[0]);
            int classid = Integer.valueOf(strings[1]);
            int compid = Integer.valueOf(strings[2]);
            int pos = Integer.valueOf(strings[3]);

            ResultsDataSource resultsDataSource = new ResultsDataSource(MainViewActivity.this);

            classidglobal = classid;
            compIDglobal = compid;
            Posgloabal = pos;

            // Class metadata supplies the event type, test id, coefficient string, class number
            // and western flag sent with the upload.
            JudgesModel classMeta = resultsDataSource.getClassMeta(classid);
            if (classMeta.data.size() > 0) {
                eventtype = classMeta.EventType;
                DRTestID = classMeta.DRTestID;
                DRCoeffs = classMeta.DRCoeffs;
                ClassNumber = classMeta.ClassNumber;
                IsWESTERN = classMeta.IsWESTERN;
            }

            RidersModel ridersModel = resultsDataSource.getOneOffline(compid);

            // When getOneOffline returns no rider for compid, nothing is uploaded or reported;
            // otherwise every later field read uses the same element 0.
            if (ridersModel.data.size() == 0) {
                return null;
            }
            RiderModel riderModel = ridersModel.data.get(0);
            // DRStatus takes the rider's DRStatus when it is "Elim", "W/drwn" or "Retired", and
            // falls back to Status otherwise. Example: DRStatus "" and Status "W/drwn" gives
            // "W/drwn".
            String DRStatus = "Elim";
            String SStatus = "";
            if (riderModel.DRStatus.equals("Elim")) {
                DRStatus = "Elim";
            } else if (riderModel.DRStatus.equals("W/drwn")) {
                DRStatus = "W/drwn";
            } else if (riderModel.DRStatus.equals("Retired")) {
                DRStatus = "Retired";
            } else {
                DRStatus = "";
            }
            if (DRStatus.length() == 0) {
                if (riderModel.Status.equals("Elim")) {
                    DRStatus = "Elim";
                } else if (riderModel.Status.equals("W/drwn")) {
                    DRStatus = "W/drwn";
                } else if (riderModel.Status.equals("Retired")) {
                    DRStatus = "Retired";
                } else {
                    DRStatus = "";
                }
            }

            // SStatus comes only from DRStatus, and it is the status sent to the cloud; DRStatus
            // only decides whether the score count is checked.
            if (riderModel.DRStatus.equals("Elim")) {
                SStatus = "Elim";
            } else if (riderModel.DRStatus.equals("W/drwn")) {
                SStatus = "W/drwn";
            } else if (riderModel.DRStatus.equals("Retired")) {
                SStatus = "Retired";
            } else {
                SStatus = "";
            }

            List<ResultModel> resultModelList = resultsDataSource.getAllResultsByCompetitor(compid, pos, classid);
            double ScoreUpload = 0;
            int scoretotal = 0;
            // Each character of DRCoeffs counts as one required score.
            int numberCoeffs = DRCoeffs.length();
            // Negative scores are neither encoded nor counted, so they act as blanks.
            for (int ii = 0; ii < resultModelList.size(); ii++) {
                ResultModel model = resultModelList.get(ii);
                ScoreUpload = model.Score;

                if (ScoreUpload >= 0) {

                    scoretotal++;

                    // Whole marks become digits, halves add "+", 10 becomes "*", and any other
                    // value uses String.valueOf. Example: scores 7, 6.5, 10 give "76+*"; the exact
                    // double comparisons hold because halves are exact in binary.
                    if (ScoreUpload == 0)
                        ScoreTmp += "0";
                    else if (ScoreUpload == 1)
                        ScoreTmp += "1";
                    else if (ScoreUpload == 1.5)
                        ScoreTmp += "1+";
                    else if (ScoreUpload == 2)
                        ScoreTmp += "2";
                    else if (ScoreUpload == 2.5)
                        ScoreTmp += "2+";
                    else if (ScoreUpload == 3)
                        ScoreTmp += "3";
                    else if (ScoreUpload == 3.5)
                        ScoreTmp += "3+";
                    else if (ScoreUpload == 4)
                        ScoreTmp += "4";
                    else if (ScoreUpload == 4.5)
                        ScoreTmp += "4+";
                    else if (ScoreUpload == 5)
                        ScoreTmp += "5";
                    else if (ScoreUpload == 5.5)
                        ScoreTmp += "5+";
                    else if (ScoreUpload == 6)
                        ScoreTmp += "6";
                    else if (ScoreUpload == 6.5)
                        ScoreTmp += "6+";
                    else if (ScoreUpload == 7)
                        ScoreTmp += "7";
                    else if (ScoreUpload == 7.5)
                        ScoreTmp += "7+";
                    else if (ScoreUpload == 8)
                        ScoreTmp += "8";
                    else if (ScoreUpload == 8.5)
                        ScoreTmp += "8+";
                    else if (ScoreUpload == 9)
                        ScoreTmp += "9";
                    else if (ScoreUpload == 9.5)
                        ScoreTmp += "9+";
                    else if (ScoreUpload == 10)
                        ScoreTmp += "*";
                    else
                        ScoreTmp += String.valueOf(ScoreUpload);
                }
            }
            // Runs only when no DRStatus was found. Example: a ten-character DRCoeffs with nine
            // scores returns "Missing Scores", while an eliminated rider may upload with any
            // count.
            if ((scoretotal != numberCoeffs) && (scoretotal >= 0) && (DRStatus.length() == 0)) {
                String errorMessage = "WRONG NUMBER OF SCORES INPUT \n         INPUT = " + scoretotal + ", REQUIRED = " + numberCoeffs + " ";
                BaseModel base = new BaseModel();
                base.ErrorCode = -1;
                base.ErrorMessage = "Missing Scores";
                return base;
            }

            // Only the first stored signature's Points string is checked; an empty or absent one
            // blocks the upload.
            List<SignatureModel> listjudge = resultsDataSource.getSignatureByCompetitor(compid, pos);
            String judgeSign = "";
            if (listjudge.size() > 0) {
                judgeSign = listjudge.get(0).Points;
            }

            if (judgeSign.length() == 0) {
                BaseModel base = new BaseModel();
                base.ErrorCode = -1;
                base.ErrorMessage = "Missing Judge Signature";
                return base;
            }

            // All rider fields come from the same first element that was checked above.
            boolean scratched = ridersModel.data.get(0).Scratched;

            String penalty = ridersModel.data.get(0).DRExtraPenalty;

            String bodyNo = ridersModel.data.get(0).BodyNo;

            String dremark = ridersModel.data.get(0).DRError;

            // Queries the database again for results and signatures and adds line, penalty,
            // artistic time and jump data, all keyed by compid, pos and classid, before the cloud
            // upload.
            BaseModel resultsModel = PPService.updateScoreIntoCloud(eventtype, classid, eventid, compid, bodyNo, SStatus, dremark, penalty, scratched, DRCoeffs, ClassNumber, pos, ScoreTmp, resultsDataSource.getAllResultsByCompetitor(compid, pos, classid), resultsDataSource.getSignatureByCompetitor(compid, pos), resultsDataSource.getAllLineByCompetitor(compid, pos), one_key_app_one, new_device_token_phone, resultsDataSource.getAllResultsByCompetitorPenalty(compid, pos, classid),resultsDataSource.getPenaltyTimeArtistic(compid, classid), resultsDataSource.getOneJumpResult(compid, classid, pos));

            return resultsModel;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Null means no offline rider was found, and then no outcome is reported.
            if (result == null) {
                return;
            } else {
                BaseModel model = (BaseModel) result;

                // ErrorCode 1 marks success: the competitor's row is recorded as uploaded and the
                // reported text becomes "Ok"; otherwise the validation or service message is
                // reported unchanged.
                if (model.ErrorCode == 1) {
                    ResultsDataSource resultsDataSource = new ResultsDataSource(MainViewActivity.this);
                    resultsDataSource.insertUploaded(classidglobal, compIDglobal, Posgloabal);
                    model.ErrorMessage = "Ok";
                }

                // Reports every non-null outcome, success or failure, in UpdateCommandResult's
                // order of compid, classid, pos, message.
                new UpdateCommandResult().execute(String.valueOf(compIDglobal), String.valueOf(classidglobal), String.valueOf(Posgloabal), model.ErrorMessage);
            }
        }
    }
}

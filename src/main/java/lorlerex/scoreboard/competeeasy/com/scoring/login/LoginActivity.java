/*
 * Signs a user in and opens the events screen of the orientation they chose. A tap on the sign-in
 * button reads the fields into userName and password, which both the offline check and
 * onRequestDataToServer then use. With no network and a typed name and password that match the
 * stored ones, onReceviceDataFromServer is called with null at once; otherwise a LOGIN request is
 * posted. onReceviceDataFromServer treats a null response or ErrorCode 1 as success, writes the
 * account and orientation through openStore, then switches the app's orientation and screen; any
 * other code shows the server's error message.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.events.EventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BookingReferenceModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/**
 * First screen: user name, password and the portrait/landscape choice. A successful sign-in
 * stores the account in the encrypted preferences and opens the events screen of that orientation.
 * Offline, the name and password of the last online sign-in open it as well.
 */
public class LoginActivity extends BaseContentLayout {

    private View mMainview;
    private EditText txtUserName;
    private EditText txtPassword;
    private RadioButton rbPortrait;
    private RadioButton rbLandscape;
    private Button btnSignIn;

    private String userName;
    private String password;

    public LoginActivity(Context context) {
        super(context);

        txtUserName = (EditText) mMainView.findViewById(R.id.txtUserName);
        txtPassword = (EditText) mMainView.findViewById(R.id.txtPassword);
        rbPortrait = (RadioButton) mMainView.findViewById(R.id.rbPortrait);
        rbLandscape = (RadioButton) mMainView.findViewById(R.id.rbLandscape);
        btnSignIn = (Button) mMainView.findViewById(R.id.btnSignIn);

        // The choice starts from the stored mode, which MainViewActivity has put into Common.
        rbPortrait.setChecked(Common.isPortrait);
        rbLandscape.setChecked(!Common.isPortrait);
        setEventsOnControls();
    }

    private void setEventsOnControls() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read here on the UI thread; the request runs in the background.
                userName = txtUserName.getText().toString().trim();
                password = txtPassword.getText().toString();
                // Only the offline case with a match skips the server; offline without a match
                // still goes through the request below.
                if (!HttpUtil.isConnected(mMainActivity) && isStoredSignIn()) {
                    onReceviceDataFromServer(null);
                    return;
                }
                mMainActivity.requesType = RequestType.LOGIN;
                postRequestLoadData();
            }
        });
    }

    private SharedPreferences openStore() throws Exception {
        // getOrCreate returns the alias of the AES-256-GCM master key in the Android keystore and
        // creates the key on first use; the same key has to be used on every call, or the stored
        // values can't be read back.
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        return EncryptedSharedPreferences.create(
                AppConstants.App_Key,
                masterKeyAlias,
                mMainActivity,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    /** Whether the typed name and password are those of the last online sign-in (the password is kept as its hash). */
    private boolean isStoredSignIn() {
        try {
            SharedPreferences sharedPreferences = openStore();
            // A missing stored name or password reads as null, which never equals the typed text,
            // so a device with no earlier online sign-in can't sign in offline.
            return userName.equals(sharedPreferences.getString("UserName", null))
                    && Common.encrypt(password).equals(sharedPreferences.getString("Password", null));
        } catch (Exception ex) {
            // Any failure to open or read the store counts as no match, so the sign-in falls
            // through to the server request.
            return false;
        }
    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_login, null);
        return mMainview;
    }

    @Override
    protected Object onRequestDataToServer() {
        // userName and password are the values read in onClick; the password goes to the server as
        // typed, while the device keeps only its hash.
        return PPService.checkUserLogin(userName, password, 0);
    }

    /** response null: signed in offline as the stored user, so only the orientation is stored. */
    @Override
    protected void onReceviceDataFromServer(Object response) {
        BookingReferenceModel loginModel = (BookingReferenceModel) response;
        // ErrorCode 1 marks a successful online sign-in; any other code shows the server's
        // ErrorMessage instead.
        if (loginModel == null || loginModel.ErrorCode == 1) {
            boolean portrait = rbPortrait.isChecked();
            try {
                SharedPreferences.Editor editor = openStore().edit();
                // Only an online answer replaces the stored account; after an offline sign-in the
                // user id, role, name and hash stay as the last online sign-in left them.
                if (loginModel != null) {
                    editor.putInt("UserID", loginModel.UserId);
                    editor.putInt("ParentUserID", loginModel.ParentUserID);
                    editor.putInt("SystemType", loginModel.SystemType);
                    editor.putInt("UserRole", loginModel.UserRole);
                    editor.putString("UserName", userName);
                    editor.putString("Password", Common.encrypt(password));
                }
                editor.putBoolean("mode_orientation", portrait);
                // commit writes synchronously, so the values are saved before the screen changes;
                // if the store can't be opened, nothing is saved and the sign-in still goes on.
                editor.commit();
            } catch (Exception ex) {

            }

            // Common.isPortrait is the mode the other screens go by, so it is set before the
            // switch.
            Common.isPortrait = portrait;
            if (Common.isPortrait) {
                mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.EventsActivity);
                // When the layout shown after the switch is the events screen, its LoadData is
                // called.
                if (mMainActivity.mBaseContentLayout instanceof EventsActivity) {
                    ((EventsActivity) mMainActivity.mBaseContentLayout).LoadData();
                }
            } else {
                mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.EventsActivityLandscape);
                if (mMainActivity.mBaseContentLayout instanceof EventsActivityLandscape) {
                    ((EventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData();
                }
            }
        } else {
            mMainActivity.showErrorMessage(getContext().getString(R.string.errortitle), loginModel.ErrorMessage);
        }
    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }

}

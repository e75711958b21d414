// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID): a Service whose
// onTokenRefresh is called when the install token is made or changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

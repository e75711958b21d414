// Stand-in for com.google.android.gms.iid.InstanceID (Google Play services Instance ID): gives the same
// install token as the FirebaseInstanceId stand-in.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class InstanceID {

    private static InstanceID sInstance;

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID();
        }
        return sInstance;
    }

    /**
     * Ignores its arguments, unlike Play services' per-scope tokens.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return FirebaseInstanceId.getInstance().getToken();
    }
}

package com.vallenor.library;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to the Play services check: this device has them (a Robolectric device has no
 * Google-signed Play services package for the library to verify).
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesDevice {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}

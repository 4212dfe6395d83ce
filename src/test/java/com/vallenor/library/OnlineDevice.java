package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's device is online before the app starts: its active network has internet, as a connected
 * phone's has (Robolectric's default network has none). Registered in META-INF/services.
 */
public final class OnlineDevice implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ConnectivityManager cm = Shadow.newInstanceOf(ConnectivityManager.class);
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}

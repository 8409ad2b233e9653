package com.huawei.dbank.v7.ui.colorlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's networks as the app reads them (DBankApplication checks the type name "WIFI"): Robolectric's own
 * entries have no type name.
 */
public final class Networks {

    private Networks() {
    }

    /** On Wi-Fi, mobile data off. */
    public static void wifi() {
        set(true);
    }

    /** No network at all. */
    public static void none() {
        set(false);
    }

    private static void set(boolean wifiUp) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, "WIFI", wifiUp);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        cm.setActiveNetworkInfo(wifiUp ? wifi : null);
    }

    private static NetworkInfo info(int type, String name, boolean up) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, up,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }
}

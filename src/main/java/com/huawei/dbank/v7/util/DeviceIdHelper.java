/*
 * Puts a stable device id into AppConfig.pendingDownloadPath. An id already saved in private
 * shared preferences is reused. On the first run the id is derived, stored in AppConfig and saved
 * back to the preferences.
 */
package com.huawei.dbank.v7.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.huawei.dbank.v7.common.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Device helper
 *
 */
public final class DeviceIdHelper {
    /**
     * Set only when a new id is derived; it is not touched when the id comes from preferences.
     */
    protected static UUID deviceUuid;

    /**
     * Init device ID
     */
    public static void initDeviceId() {
        SharedPreferences prefs = AppConfig.appContext
                .getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id != null) {
            AppConfig.pendingDownloadPath = id;
        } else {
            final String androidId = Settings.Secure.getString(
                    AppConfig.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            try {
                // fall back to a random id when no usable android id is present
                if (androidId != null
                        && !"9774d56d682e549c".equals(androidId)) {
                    // A name-based UUID, so the same Android ID always gives the same UUID.
                    deviceUuid = UUID.nameUUIDFromBytes(androidId
                            .getBytes("utf8"));
                } else {
                    // Used when the Android ID is null or equals the one fixed value excluded
                    // above.
                    deviceUuid = UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // Wraps the checked exception thrown if the named charset is not supported, which
                // stops initialization.
                throw new RuntimeException(e);
            }

            AppConfig.pendingDownloadPath = deviceUuid.toString();
            // Saved under the same key that is read above, so later calls take the first branch.
            prefs.edit()
                    .putString("device_id", AppConfig.pendingDownloadPath)
                    .commit();
        }
    }
}

/*
 * Keeps the send-data choice in a private preferences file named settings, through one shared
 * instance. Whether the choice is offered depends only on the build's international flag.
 */
package com.lordavia.watermark.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.core.config.AppConfig;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Only international builds ask whether usage data may be sent.
     */
    public boolean isSendDataSupported(Context context) {
        // The context is unused here; the answer comes from the flavour alone.
        return AppConfig.getInstance().isInternational();
    }

    public boolean isSendDataEnabled(Context context) {
        return prefs(context).getBoolean("send_data", false);
    }

    public void setSendDataEnabled(Context context, boolean enabled) {
        // apply writes to disk in the background, but the new value is readable at once.
        prefs(context).edit().putBoolean("send_data", enabled).apply();
    }
}

package com.lordavia.core.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The build's flavour and the store and mail links that depend on it. This build is free and
 * international, not for China.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private boolean free = true;
    private boolean china = false;
    private boolean international = true;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isChina() {
        return china;
    }

    public boolean isInternational() {
        return international;
    }

    public void setFlavor(boolean free, boolean china, boolean international) {
        this.free = free;
        this.china = china;
        this.international = international;
    }

    /**
     * The options handed to ad controllers: the build's flavour.
     */
    public Bundle getAdOptions() {
        Bundle options = new Bundle();
        options.putBoolean("free", free);
        options.putBoolean("china", china);
        return options;
    }

    public void openMarket(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public void openDeveloperPage(Context context, String name) {
        openStore(context, "market://search?q=pub:" + Uri.encode(name),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(name));
    }

    /**
     * Opens the store app, or the store's web page where no store app is installed.
     */
    private void openStore(Context context, String marketUri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    /**
     * Offers the mail apps a message to the given address whose subject names the app and its
     * version.
     */
    public void sendFeedback(Activity activity, String email, String title, String appName,
                             String versionCode, String versionName) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + versionName + " (" + versionCode + ")");
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

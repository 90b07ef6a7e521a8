package com.lordavia.core.rate;

import android.app.Activity;

import com.lordavia.core.config.AppConfig;

public class RateHelper {

    /**
     * Opens this app's store page, where it is rated.
     */
    public static void rate(Activity activity) {
        AppConfig.getInstance().openMarket(activity, activity.getPackageName());
    }
}

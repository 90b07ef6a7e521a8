// Stand-in for the ad service: it knows three placements, has admob enabled and shows plain
// placeholders instead of ads.
package com.lordavia.ad;

import android.app.Activity;
import android.app.AlertDialog;

import com.lordavia.ad.strategy.AdStrategy;

import java.util.Arrays;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The strategy of a placement, or null for a placement the service does not know.
     */
    public AdStrategy getStrategy(String name) {
        return Arrays.asList("main_banner", "exit_menu", "float_button").contains(name)
                ? new AdStrategy() : null;
    }

    public boolean isEnabled(String network) {
        return "admob".equals(network);
    }

    public void showAd(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("AD").setPositiveButton(android.R.string.ok, null).show();
    }
}

// Stand-in for the billing service: nothing is ever paid here. The ad-removal purchase is read
// from SharedPreferences "billing", which only a test's own call writes.
package com.lordavia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PurchaseHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public static boolean isAdRemoved(Context context) {
        return prefs(context).getBoolean("ad_removed", false);
    }

    /**
     * Starts the purchase that removes ads; it completes nothing.
     */
    public static void purchaseRemoveAd(Activity activity) {
        Toast.makeText(activity, "Billing is not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the ad-removal purchase back.
     */
    public static void consumeAd(Activity activity, int containerId, boolean silent) {
        prefs(activity).edit().remove("ad_removed").apply();
    }
}

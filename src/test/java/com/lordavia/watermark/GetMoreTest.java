/*
 * Tests the Get More screen. The start() override clicks btn_more on the home screen, so every
 * test, and every start() or restartAs call, ends up on that screen. The tests check the outside
 * links, the feedback mail, how the send-data switch keeps its state, which buttons each flavour
 * hides, the ad placeholders the stub AdController adds and removes, and the stub billing flow.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.lordavia.billing.PurchaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetMoreTest extends Fixture {

    @Override
    void start() {
        super.start();
        click(R.id.btn_more);
    }

    @Test
    public void linksOpenTheirPages() {
        // Each opened call clicks and takes the next started intent, so every line reads the
        // intent of its own button.
        assertEquals("market://details?id=com.lordavia.watermark", opened(R.id.btn_rate).getDataString());
        assertEquals("market://search?q=pub:LordaVia%20Tech", opened(R.id.btn_get_more_app).getDataString());
        assertEquals("https://www.company.example/useragreement/", opened(R.id.btn_user_agreement).getDataString());
        assertEquals("https://www.company.example/privacypolicy/", opened(R.id.btn_privacy_policy).getDataString());
        assertEquals("http://coupon.example/", opened(R.id.btn_request_coupon).getDataString());
        assertEquals("market://details?id=com.lordavia.photo.watermark.pro", opened(R.id.btn_download_directly).getDataString());
    }

    @Test
    public void feedbackOpensAMailChooserWithTheAppAndVersion() {
        Intent chooser = opened(R.id.btn_feedback);
        assertEquals(activity.getString(R.string.send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@company.example", mail.getDataString());
        // The subject is the app name, then the version name, then the version code in
        // parentheses.
        assertEquals("WaterMark 2.29 (62)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sendDataSwitchStartsFromTheKeptSettingAndKeepsItsState() {
        Switch sendData = (Switch) view(R.id.switch_send_data);
        // The switch starts unchecked. Leaving and reopening Get More builds the screen again, so
        // the checked state seen afterwards must come from what was stored.
        assertFalse(sendData.isChecked());
        sendData.performClick();
        click(R.id.action_back);
        click(R.id.btn_more);
        assertTrue(((Switch) view(R.id.switch_send_data)).isChecked());
        view(R.id.switch_send_data).performClick();
        click(R.id.action_back);
        click(R.id.btn_more);
        assertFalse(((Switch) view(R.id.switch_send_data)).isChecked());
    }

    @Test
    public void paidNonInternationalBuildsHideMoreAppsSendDataAndRemoveAds() {
        assertEquals(View.VISIBLE, visibility(R.id.btn_get_more_app));
        // Paid, not china, not international. The restart lands on Get More again through the
        // overridden start().
        restartAs(false, false, false);
        assertEquals(View.GONE, visibility(R.id.btn_get_more_app));
        assertEquals(View.GONE, visibility(R.id.switch_send_data));
        assertEquals(View.GONE, visibility(R.id.btn_remove_ad));
    }

    @Test
    public void exitAndFloatAdsShowAndLeaveWithTheScreen() {
        ViewGroup exitAd = (ViewGroup) view(R.id.ad_container);
        ViewGroup floatAd = (ViewGroup) view(R.id.action_container);
        // With the stubs, each container gets exactly one placeholder view.
        assertEquals(1, exitAd.getChildCount());
        assertEquals(View.VISIBLE, floatAd.getVisibility());
        assertEquals(1, floatAd.getChildCount());
        activity.onBackPressed();
        idle();
        // Going back destroys the screen's ad controllers, and the stub destroy() takes its
        // placeholder out of the container.
        assertEquals(0, exitAd.getChildCount());
    }

    @Test
    public void removeAdsReachesBillingARemovalHidesAdsAndConsumeUndoesIt() {
        restartAs(true, true, false);
        assertEquals(View.VISIBLE, visibility(R.id.btn_remove_ad));
        click(R.id.btn_remove_ad);
        // The stub purchase only shows this toast and records nothing, so the next line writes the
        // removal flag itself.
        assertEquals("Billing is not available", ShadowToast.getTextOfLatestToast());
        activity.getSharedPreferences("billing", 0).edit().putBoolean("ad_removed", true).commit();
        // A new activity built after the flag is set reads the ad removal while it is created.
        start();
        assertEquals(View.GONE, visibility(R.id.btn_remove_ad));
        assertEquals(View.GONE, visibility(R.id.ad_container));
        click(R.id.btn_consume_ad);
        // The stub consumeAd removes the stored flag, so the check reads false again.
        assertFalse(PurchaseHelper.isAdRemoved(activity));
    }
}

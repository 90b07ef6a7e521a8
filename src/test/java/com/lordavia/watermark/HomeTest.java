/*
 * Tests the home screen: moving between it and Get More, the camera, share and tutorial intents,
 * and which ad and billing buttons show in each flavour. The ad tests use the stub AdController,
 * whose placeholder turns invisible on pause, visible on resume and is removed on destroy. So
 * banner visibility follows the activity lifecycle through the controller's pause, resume and
 * destroy calls.
 */
package com.lordavia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.watermark.component.fragments.GetMoreFragment;
import com.lordavia.watermark.component.fragments.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Fixture {

    @Test
    public void startsOnTheHomeScreenAndMoreOpensGetMore() {
        assertTrue(top() instanceof MainFragment);
        assertEquals(View.VISIBLE, visibility(R.id.btn_gallery));
        assertEquals(View.VISIBLE, visibility(R.id.btn_capture));
        click(R.id.btn_more);
        assertTrue(top() instanceof GetMoreFragment);
        click(R.id.action_back);
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void cameraStartsTheSystemCameraForRequest4() {
        click(R.id.btn_capture);
        // The camera is started for a result, so its intent appears among the started-for-result
        // activities with its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(4, started.requestCode);
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        Intent chooser = opened(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the text is checked, so the store link's scheme and host may vary.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.lordavia.watermark"));
    }

    @Test
    public void tutorialOpensTheVideoAppElseItsWebPageInInternationalBuilds() {
        assertEquals("vnd.youtube:BpUZpvw6nMU", opened(R.id.btn_tutorial).getDataString());
        // Until now any intent counted as started. With checks on, an intent that no app handles
        // throws ActivityNotFoundException, so the app's fallback to the web address can run, and
        // a browser is registered for that address.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=BpUZpvw6nMU"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), opened(R.id.btn_tutorial).getDataString());
        // Free, not international: the tutorial button is hidden.
        restartAs(true, false, false);
        assertEquals(View.GONE, visibility(R.id.btn_tutorial));
    }

    @Test
    public void watchAdShowsOnlyInPaidBuildsWithAdmob() {
        // Hidden in the default free build. Paid international shows it because the stub AdManager
        // has admob enabled, and a click opens the stub's AlertDialog.
        assertEquals(View.GONE, visibility(R.id.btn_ad));
        restartAs(false, false, true);
        assertEquals(View.VISIBLE, visibility(R.id.btn_ad));
        click(R.id.btn_ad);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void removeAdsShowsInFreeChinaBuildsUntilRemovedAndReachesBilling() {
        assertEquals(View.GONE, visibility(R.id.btn_remove_ad));
        restartAs(true, true, false);
        assertEquals(View.VISIBLE, visibility(R.id.btn_remove_ad));
        click(R.id.btn_remove_ad);
        assertEquals("Billing is not available", ShadowToast.getTextOfLatestToast());
        activity.getSharedPreferences("billing", 0).edit().putBoolean("ad_removed", true).commit();
        // A pause and resume is enough: on resume the screen reads the removal flag again and
        // hides the button and the banner.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(R.id.btn_remove_ad));
        assertEquals(View.GONE, visibility(R.id.ad_container));
    }

    @Test
    public void bannerAndFloatAdsFollowTheScreen() {
        ViewGroup banner = (ViewGroup) view(R.id.ad_container);
        assertEquals(View.VISIBLE, ((ViewGroup) view(R.id.ad_float)).getChildAt(0).getVisibility());
        controller.pause();
        // The stub controller's pause() makes its placeholder INVISIBLE, and resume() makes it
        // VISIBLE again.
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        controller.pause().stop().destroy();
        // destroy() on the controller takes the placeholder out, which leaves the banner container
        // empty.
        assertEquals(0, banner.getChildCount());
    }
}

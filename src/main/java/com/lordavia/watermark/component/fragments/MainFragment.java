/*
 * Drives the home screen: gallery, camera, share, more, tutorial, ad and remove-ad buttons, plus a
 * banner slot and a floating ad slot. setupViews routes the buttons to onClick, which forwards
 * most of them to the host callback. It also creates ad controllers from AdManager strategies.
 * onResume re-applies ad visibility from the purchase state and resumes the controllers, onPause
 * pauses them, and onDestroy destroys them.
 */
package com.lordavia.watermark.component.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.billing.PurchaseHelper;
import com.lordavia.common.fragment.BaseFragment;
import com.lordavia.core.config.AppConfig;
import com.lordavia.watermark.R;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private View adButton;
    private View removeAdButton;
    /**
     * Kept as a field so updateAdVisibility can change the banner slot after setup; showBannerAd
     * looks up the same view separately.
     */
    private ViewGroup adContainer;
    private AdController adController;
    /**
     * Either controller stays null when its strategy is missing or hidden, which every lifecycle
     * method checks.
     */
    private AdController floatAdController;

    public static final Fragment newInstance() {
        return new MainFragment();
    }

    private void showFloatAd() {
        ViewGroup floatContainer = (ViewGroup) findViewById(R.id.ad_float);
        AdStrategy strategy = AdManager.getInstance().getStrategy("float_button");
        // Without a shown float_button strategy, the slot keeps its layout visibility and no
        // controller is created.
        if (strategy == null || !strategy.isShow()) {
            return;
        }
        floatContainer.setVisibility(View.VISIBLE);
        floatAdController = AdControllerFactory.create(strategy);
        floatAdController.loadInto(floatContainer);
    }

    private void showBannerAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        AdStrategy strategy = AdManager.getInstance().getStrategy("main_banner");
        if (strategy == null || !strategy.isShow()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adController = AdControllerFactory.create(strategy);
            // Unlike the float ad, the banner receives AppConfig's ad options, set before loading
            // starts.
            adController.setOptions(AppConfig.getInstance().getAdOptions());
            adController.loadInto(adContainer);
        }
    }

    private void showMoreButton() {
        View moreButton = findViewById(R.id.btn_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }

    private void openTutorial() {
        // The app scheme is tried first. If no activity handles it, ActivityNotFoundException
        // falls back to the same video in a browser.
        Intent playerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:BpUZpvw6nMU"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=BpUZpvw6nMU"));
        try {
            startActivity(playerIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        adButton = findViewById(R.id.btn_ad);
        removeAdButton = findViewById(R.id.btn_remove_ad);
        adButton.setOnClickListener(this);
        removeAdButton.setOnClickListener(this);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_capture).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        View tutorial = findViewById(R.id.btn_tutorial);
        tutorial.setOnClickListener(this);
        showMoreButton();
        setupActionBar();
        showFloatAd();
        showBannerAd();
        // The tutorial button is shown only in international builds.
        boolean isInternational = AppConfig.getInstance().isInternational();
        tutorial.setVisibility(isInternational ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * In free China builds, the remove-ad button and the banner slot follow the ad-removed state.
     * Separately, when the admob network is enabled, the ad button is shown in paid builds and
     * left unchanged in free ones; when it is disabled, the button is hidden.
     */
    public void updateAdVisibility() {
        boolean isFree = AppConfig.getInstance().isFree();
        boolean isCN = AppConfig.getInstance().isChina();
        if (isFree && isCN) {
            boolean consumed = PurchaseHelper.isAdRemoved(getContext());
            removeAdButton.setVisibility(consumed ? View.GONE : View.VISIBLE);
            if (adContainer != null) {
                adContainer.setVisibility(consumed ? View.GONE : View.VISIBLE);
            }
        }
        if (AdManager.getInstance().isEnabled("admob")) {
            if (!AppConfig.getInstance().isFree()) {
                adButton.setVisibility(View.VISIBLE);
            }
        } else {
            adButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback every tap is ignored, including the ad and tutorial buttons, which
        // don't use it.
        if (getCallback() == null) {
            return;
        }
        if (R.id.btn_gallery == v.getId()) {
            getCallback().openGallery(1);
        } else if (R.id.btn_capture == v.getId()) {
            getCallback().openCamera(4);
        } else if (R.id.btn_share == v.getId()) {
            getCallback().share();
        } else if (R.id.btn_more == v.getId()) {
            getCallback().showMore();
        } else if (R.id.btn_ad == v.getId()) {
            AdManager.getInstance().showAd(getActivity());
        } else if (R.id.btn_tutorial == v.getId()) {
            openTutorial();
        } else if (R.id.btn_remove_ad == v.getId()) {
            getCallback().removeAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
        if (floatAdController != null) {
            floatAdController.destroy();
        }
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to the banner and float ads so they stop and restart with the
        // screen.
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
        if (floatAdController != null) {
            floatAdController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume, so a purchase made elsewhere shows up when
        // this screen returns.
        updateAdVisibility();
        if (adController != null) {
            adController.resume();
        }
        if (floatAdController != null) {
            floatAdController.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

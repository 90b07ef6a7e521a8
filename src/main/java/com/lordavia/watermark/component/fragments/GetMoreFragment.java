/*
 * Builds a screen of extra actions: rating, feedback, legal pages, the developer page and a paid
 * version, plus a data-sending switch, ad removal and two ad slots. setupViews wires the buttons
 * to the shared onClick, then applies ad visibility before filling the exit and float slots from
 * strategies held by AdManager. Controllers created for those slots are kept in fields and
 * destroyed in onDestroy.
 */
package com.lordavia.watermark.component.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.billing.PurchaseHelper;
import com.lordavia.common.fragment.BaseFragment;
import com.lordavia.core.config.AppConfig;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.watermark.R;
import com.lordavia.watermark.settings.SettingsManager;

public class GetMoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both controllers stay null unless their strategy exists and is shown, which onDestroy
     * checks.
     */
    private AdController adController;
    private AdController floatAdController;
    private View removeAdButton;
    private Switch sendDataSwitch;

    public static final Fragment newInstance() {
        return new GetMoreFragment();
    }

    /**
     * Fills action_container only when a float_button strategy exists and allows showing.
     * Otherwise the container keeps the layout's visibility. The controller is kept so onDestroy
     * can release it.
     */
    private void showFloatAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.action_container);
        AdStrategy strategy = AdManager.getInstance().getStrategy("float_button");
        if (strategy == null || !strategy.isShow()) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        floatAdController = AdControllerFactory.create(strategy);
        floatAdController.loadInto(adContainer);
    }

    /**
     * The controller is kept so onDestroy can release it. A missing or hidden strategy, or ads
     * removed in a free China build, collapses the container.
     */
    private void showExitAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        AdStrategy strategy = AdManager.getInstance().getStrategy("exit_menu");
        // Example: a shown strategy in a free China build with ads removed hides the container.
        // The same strategy in a paid build always loads, because the purchase check applies only
        // when canShowAds is true.
        if (strategy == null || !strategy.isShow()
                || (canShowAds() && PurchaseHelper.isAdRemoved(getContext()))) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adController = AdControllerFactory.create(strategy);
            adController.loadInto(adContainer);
        }
    }

    /**
     * True only for builds that are both free and for China. The purchase checks in showExitAd and
     * updateAdVisibility apply only in that case.
     */
    private boolean canShowAds() {
        return AppConfig.getInstance().isFree() && AppConfig.getInstance().isChina();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText(R.string.get_more);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        View moreApp = findViewById(R.id.btn_get_more_app);
        boolean isFree = AppConfig.getInstance().isFree();
        boolean isCN = AppConfig.getInstance().isChina();
        // The result equals isFree alone: a free build shows the button whatever isCN is, and a
        // paid build hides it.
        if ((isFree && isCN) || isFree) {
            moreApp.setVisibility(View.VISIBLE);
        } else {
            moreApp.setVisibility(View.GONE);
        }
        // These buttons all share this fragment's onClick, which tells them apart by view id.
        moreApp.setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        removeAdButton = findViewById(R.id.btn_remove_ad);
        removeAdButton.setOnClickListener(this);
        sendDataSwitch = (Switch) findViewById(R.id.switch_send_data);
        // The stored state is applied before the listener is attached, so this setChecked does not
        // write the setting back.
        if (SettingsManager.getInstance().isSendDataSupported(getContext())) {
            sendDataSwitch.setVisibility(View.VISIBLE);
            sendDataSwitch.setChecked(SettingsManager.getInstance().isSendDataEnabled(getContext()));
            sendDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is saved immediately through SettingsManager.
                    SettingsManager.getInstance().setSendDataEnabled(getActivity(), isChecked);
                }
            });
        } else {
            sendDataSwitch.setVisibility(View.GONE);
        }
        // showExitAd runs after updateAdVisibility and keeps ad_container hidden once ads are removed.
        updateAdVisibility();
        showExitAd();
        showFloatAd();
        findViewById(R.id.btn_user_agreement).setOnClickListener(this);
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
        findViewById(R.id.btn_request_coupon).setOnClickListener(this);
        findViewById(R.id.btn_download_directly).setOnClickListener(this);
        findViewById(R.id.btn_consume_ad).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_more;
    }

    /**
     * Outside free China builds only the remove-ad button is hidden, and ad_container keeps its
     * current visibility. Inside them, the container and the button both follow the ad-removed
     * state.
     */
    public void updateAdVisibility() {
        if (!canShowAds()) {
            removeAdButton.setVisibility(View.GONE);
        } else {
            boolean consumed = PurchaseHelper.isAdRemoved(getContext());
            findViewById(R.id.ad_container).setVisibility(consumed ? View.GONE : View.VISIBLE);
            removeAdButton.setVisibility(consumed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three link buttons set intent; the other buttons act directly and leave it
        // null, so nothing is started for them.
        Intent intent = null;
        if (R.id.btn_request_coupon == v.getId()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://coupon.example/"));
        } else if (R.id.btn_download_directly == v.getId()) {
            // Opens the market entry for a package name rather than a web link.
            AppConfig.getInstance().openMarket(getContext(), "com.lordavia.photo.watermark.pro");
        } else if (R.id.btn_get_more_app == v.getId()) {
            if (AppConfig.getInstance().isInternational() && !AppConfig.getInstance().isChina()) {
                AppConfig.getInstance().openDeveloperPage(getContext(), "LordaVia Tech");
            } else {
                AppConfig.getInstance().openDeveloperPage(getContext(), "LordaVia Tech");
            }
        } else if (R.id.btn_rate == v.getId()) {
            RateHelper.rate(getActivity());
        } else if (R.id.btn_feedback == v.getId()) {
            if (AppConfig.getInstance().isInternational() && !AppConfig.getInstance().isChina()) {
                AppConfig.getInstance().sendFeedback(getActivity(), "support@company.example", getString(R.string.send_mail),
                        "WaterMark", Integer.toString(62), "2.29");
            } else {
                AppConfig.getInstance().sendFeedback(getActivity(), "support@company.example", getString(R.string.send_mail),
                        "WaterMark", Integer.toString(62), "2.29");
            }
        } else if (R.id.btn_remove_ad == v.getId()) {
            getCallback().removeAds();
        } else if (R.id.btn_consume_ad == v.getId()) {
            PurchaseHelper.consumeAd(getActivity(), R.id.container, false);
        } else if (R.id.btn_user_agreement == v.getId()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.company.example/useragreement/"));
        } else if (R.id.btn_privacy_policy == v.getId()) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.company.example/privacypolicy/"));
        }
        // Single launch point for the view intents built above.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Runs after the fragment's own teardown; the null checks cover slots whose strategy was
        // missing or hidden.
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
        if (floatAdController != null) {
            floatAdController.destroy();
        }
    }
}

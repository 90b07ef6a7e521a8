package com.lordavia.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.watermark.R;
import com.lordavia.watermark.provider.PhotoItem;

/**
 * Inflates the screen's layout and hands it to setupViews once.
 */
public abstract class BaseFragment extends Fragment {
    private View contentView;

    /**
     * What a screen asks of the activity that holds it.
     */
    public interface Callback {
        void openGallery(int requestType);

        void openCamera(int requestCode);

        void share();

        void showMore();

        void removeAds();

        void onAlbumSelected(PhotoItem album, int requestType);
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        setupViews(savedInstanceState);
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Callback getCallback() {
        return getActivity() instanceof Callback ? (Callback) getActivity() : null;
    }

    /**
     * The home screen's bar: the app's name and no back button.
     */
    protected void setupActionBar() {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.app_name);
        findViewById(R.id.action_back).setVisibility(View.GONE);
    }
}

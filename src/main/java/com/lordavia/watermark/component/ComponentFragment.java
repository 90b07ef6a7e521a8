package com.lordavia.watermark.component;

import com.lordavia.common.fragment.BaseFragment;
import com.lordavia.watermark.provider.TextMark;

/**
 * A screen that makes a mark for the activity to apply.
 */
public abstract class ComponentFragment extends BaseFragment {

    public interface Listener {
        void apply(TextMark mark);
    }

    public Listener getListener() {
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }
}

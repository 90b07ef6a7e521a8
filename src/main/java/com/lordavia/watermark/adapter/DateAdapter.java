/*
 * Shows each string in its own row. item_date's root must be a TextView, since bind casts the row
 * view itself.
 */
package com.lordavia.watermark.adapter;

import android.view.View;
import android.widget.TextView;

import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.watermark.R;

/**
 * One text row a string.
 */
public class DateAdapter extends BaseRecyclerAdapter<String> {

    public DateAdapter() {
        super(R.layout.item_date);
    }

    @Override
    protected void bind(View view, String item) {
        ((TextView) view).setText(item);
    }
}

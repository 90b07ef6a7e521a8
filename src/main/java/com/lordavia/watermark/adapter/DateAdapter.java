package com.lordavia.watermark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.watermark.R;

/**
 * One text row a string.
 */
public class DateAdapter extends BaseRecyclerAdapter<String> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_date, parent, false)) {
        };
    }

    @Override
    protected void bind(View view, String item) {
        ((TextView) view).setText(item);
    }
}

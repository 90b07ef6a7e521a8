/*
 * Binds each album row to its title, count and cover. All covers load through one ImageLoader,
 * which callers reach with getLoader to release it.
 */
package com.lordavia.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.watermark.R;
import com.lordavia.watermark.provider.PhotoItem;

/**
 * Album rows: the cover, the title and the number of images.
 */
public class PhotoAdapter extends BaseRecyclerAdapter<PhotoItem> {
    private final ImageLoader loader;
    private PhotoItem selection;

    public PhotoAdapter(Context context) {
        super(R.layout.item_photo);
        loader = new ImageLoader(context);
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public void setSelection(PhotoItem selection) {
        this.selection = selection;
    }

    @Override
    protected void bind(View view, PhotoItem item) {
        // Identity, not equality: only the very object passed to setSelection is marked, so an
        // equal but different item is not.
        view.setSelected(item == selection);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(item.getCount()));
        // The load is asynchronous, so the cover stays empty until the bitmap is posted back.
        loader.load(item.getImage(), (ImageView) view.findViewById(R.id.cover));
    }
}

/*
 * Keeps a list of items for a RecyclerView, inflates the one row layout for every position and
 * leaves filling a row to the subclass's bind. Each bind also sets the row's click listener, which
 * reports the row's current position to the listener given to setOnItemClickListener.
 */
package com.lordavia.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of items, shown in rows of one layout, and reports taps on the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int rowLayoutId;
    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems keeps the given list itself and
     * does not notify, so the rows change only once a caller notifies the adapter.
     */
    private List<T> items = new ArrayList<>();
    private OnItemClickListener listener;

    protected BaseRecyclerAdapter(int rowLayoutId) {
        this.rowLayoutId = rowLayoutId;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the item in its row's view.
     */
    protected abstract void bind(View view, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. Inflating with attachToRoot
        // false lets RecyclerView attach the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(rowLayoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not taken from binding, because rows can
                    // move after they are bound.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        bind(holder.itemView, getItem(position));
    }
}

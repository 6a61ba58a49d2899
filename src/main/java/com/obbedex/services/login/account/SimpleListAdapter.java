/*
 * Generic ListView adapter over a caller-owned list. Subclasses fill each row through bind, using
 * a ViewHolder that looks up child views by id.
 */
package com.obbedex.services.login.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    /**
     * Held by reference, so remove also changes the caller's list, and outside changes show after
     * the next notifyDataSetChanged.
     */
    private final List<T> items;
    private final int itemLayout;

    public SimpleListAdapter(List<T> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public abstract void bind(ViewHolder holder, T item);

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position, so ids shift after a remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Because reused rows keep their
        // old text, bind must set every view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }
        // A new ViewHolder is made on each call; nothing is cached on the view.
        bind(new ViewHolder(convertView), getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Assumes the id names a TextView in the row. The lookup runs again on every call.
         */
        public void setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}

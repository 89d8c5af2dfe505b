/*
 * Adapter over a list of PropsInfo items that the caller owns. The replace and append methods edit
 * that list in place and then notify the list view. getView creates or reuses a PropsViewHolder
 * through the row tag and binds it with the item and its position. selectedView is cleared on
 * every getView call.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

public final class PropsAdapter extends BaseAdapter {
    View selectedView;
    Context context;
    /**
     * The same list the caller passed in, not a copy; it must allow clear and addAll, and the
     * caller sees every change.
     */
    List items;
    PropsClickCallback clickListener;
    ResourceLoader resourceManager;
    int checked;

    public PropsAdapter(Context context, List items) {

        this.context = context;
        this.items = items;
        this.resourceManager = ResourceLoader.getInstance(context);
    }

    public final void setClickListener(PropsClickCallback listener) {

        clickListener = listener;
    }


    /**
     * Passing the adapter's own list keeps its content; any other list replaces the content
     * wholesale.
     */
    public final void replaceItems(List items) {

        if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public final void appendItems(List items) {

        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids follow list order; appending leaves existing ids
        // unchanged.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        PropsViewHolder holder;
        // Any getView call drops the stored selected view, so it lasts only until the next row is
        // rendered.
        if (selectedView != null) {

            selectedView = null;
        }

        if (view == null) {
            holder = new PropsViewHolder(this);
            view = holder.view;
            view.setTag(holder);
        } else {
            holder = (PropsViewHolder) view.getTag();
        }
        // The cast requires every item to be a PropsInfo; the row position is passed to the holder
        // along with the item.
        holder.bind((PropsInfo) items.get(position), position);

        return view;
    }
}

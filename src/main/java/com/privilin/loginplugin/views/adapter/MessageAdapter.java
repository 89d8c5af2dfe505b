/*
 * Backs a list view of messages. The caller hands in a List that the adapter keeps and edits in
 * place. getView creates or reuses a MessageHolder through the row's tag and rebinds it, and the
 * holder reads status and clickListener from this adapter while it builds each row. Each replace
 * or append method sets the mode for every row at once, because status is one adapter-wide value
 * that each bind checks.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.protocols.ProtocolRequest;
import com.privilin.loginplugin.resource.ResourceLoader;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {
    /**
     * The list the caller passed in, not a copy: the replace and append methods clear it and add
     * to it, so it must support those operations and the caller sees every change.
     */
    private List items;
    MessageClickCallback clickListener;
    // 1 hides the action button of every message
    int status = 0;
    Context context;
    ResourceLoader resourceManager;

    public MessageAdapter(Context context, List items) {

        new ProtocolRequest(context);

        this.context = context;
        this.items = items;
        this.resourceManager = ResourceLoader.getInstance(context);
    }

    public final void setClickListener(MessageClickCallback listener) {

        this.clickListener = listener;

    }

    /**
     * Passing the adapter's own list keeps it as it is. Resets status to 0, which shows the
     * buttons again.
     */
    public final void replaceItems(List items) {

        this.status = 0;

        if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public final void replaceItemsMode1(List items) {

        this.status = 1;

        if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();

    }

    /**
     * Existing rows are kept, but status goes back to 0, so after notifyDataSetChanged the rows
     * already on screen are rebound with their buttons visible as well.
     */
    public final void appendItems(List items) {

        this.status = 0;

        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public final void appendItemsMode1(List items) {

        this.status = 1;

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
        // The position serves as the id, so ids follow list order rather than staying with a
        // message after replaceItems.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        MessageHolder holder;
        if (view == null) {
            holder = new MessageHolder(this, view);
            view = holder.view;
            view.setTag(holder);
        } else {
            holder = (MessageHolder) view.getTag();
        }
        holder.bind((ZHMessageInfo) items.get(position));
        return view;
    }
}

/*
 * Backs a list of VoucherBean cards for an AdapterView. getView recycles row views by storing a
 * VoucherViewHolder as each view's tag. The holders and the two click listeners read and write the
 * adapter's package fields: checked, selectable, listener, dialog and resources. Items live in a
 * raw List that replaceItems and appendItems change in place and then refresh the list.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.TipDialog;

import java.util.List;

public final class VoucherAdapter extends BaseAdapter {
    Context context;
    //当前选中的索引
    int checked;
    //单个代金券点击监听回调
    ItemSelectListener listener;
    /**
     * Backing list. The constructor keeps the caller's list itself, so replaceItems and
     * appendItems change that same list.
     */
    private List items;
    /**
     * Tip dialog opened by the last games-button tap; each tap replaces it.
     */
    TipDialog dialog;
    //是否可选标志
    boolean selectable;
    ResourceLoader resources;

    /**
     * checked starts at 0. So when selectable is true, the first item is drawn selected and
     * reported to the listener on its first bind.
     */
    public VoucherAdapter(Context context, List items, boolean selectable) {
        this.context = context;
        this.items = items;
        this.selectable = selectable;
        resources = ResourceLoader.getInstance(context);
    }

    public final void setSelectionListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 使用指定<code>list</code>替换当前列表的内容
     * @param list 指定的替换内容
     */
    public final void replaceItems(List list) {
        // If the adapter's own list is passed in, it already holds the new items and is kept as
        // it is.
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 添加<code>list</code>到当前列表的最后
     * @param list 指定的内容
     */
    public final void appendItems(List list) {
        // New items go after the existing ones; the positions of existing items are unchanged.
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id refers to a different voucher after the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        VoucherViewHolder viewHolder;
        // A null view means there is no row to reuse, so a new holder builds its tree and is
        // stored as the tag. Otherwise the tag gives back the holder that built this view.
        if (view == null) {
            viewHolder = new VoucherViewHolder(this);
            view = viewHolder.rootLayout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (VoucherViewHolder) view.getTag();
        }
        //统一绑定数据
        viewHolder.bind((VoucherBean) getItem(position), position);
        return view;
    }
}

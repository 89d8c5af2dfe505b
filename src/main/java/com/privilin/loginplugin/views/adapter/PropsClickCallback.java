/*
 * Single-method callback that hands the chosen PropsInfo item to its listener.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

/**
 * 道具列表(PropsAdapter)选中某个道具时的回调
 */
public interface PropsClickCallback {

    public void onPropsSelected(PropsInfo props);
}

/*
 * Single-method callback that hands the message whose action was tapped to its listener.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.loginplugin.bean.ZHMessageInfo;

/**
 * 消息列表(MessageAdapter)里点击某条消息的操作按钮时的回调
 */
public interface MessageClickCallback {

    public void onActionClick(ZHMessageInfo message);
}

/*
 * Receives a props-list query result; the success list is raw, so callers cast each element
 * themselves.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.List;

/**
 * 道具列表回调(PropsManager), 成功时为PropsInfo列表
 */
public interface OnGetPropsListener {

	public void onGetPropsSuccess(List props);

	public void onGetPropsFailed(ZHErrorInfo error);
}

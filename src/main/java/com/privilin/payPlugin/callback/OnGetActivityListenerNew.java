package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.data.model.ActivityInfo;

/**
 * 功能描述:游戏进入支付，配置活动数据数据回调
 */
public interface OnGetActivityListenerNew {
    /**
     * 活动获取成功
     *
     * @param activityInfo 活动信息
     */
    void onGetSuccess(ActivityInfo activityInfo);

    /**
     * 活动获取失败
     *
     * @param activityErroInfo 失败信息，内容意义参考ZHErrorInfo
     */
    void onGetFailed(ZHErrorInfo activityErroInfo);
}

package com.privilin.payPlugin;

import android.app.Application;

import com.alipay.android.app.lib.ResourceMap;
import com.privilin.loginplugin.LoginManager;
import com.privilin.payPlugin.manager.ActivityFetcher;
import com.privilin.payPlugin.manager.EnableChecker;
import com.privilin.payPlugin.manager.OrderChecker;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.manager.TokenChecker;

/**
 * Process-wide holder for the pay managers. Every static getter goes through getInstance, so the
 * first call to any of them builds all the managers below.
 */
public final class PayPluginManager {

    private static PayPluginManager instance;

    private PayManager paymentManager;
    private ReChargeManager sessionManager;
    private ActivityFetcher orderManager;

    public PayPluginManager() {
        // The Application is read before LoginManager.getInstance() runs, and that same object is
        // passed to every manager constructed here.
        // The SDK's application (set by ZHLoginSDK.init); LoginManager keeps none of its own.
        Application app = (Application) CryptoUtil.appContext;
        LoginManager.getInstance();
        paymentManager = new PayManager(app);
        sessionManager = new ReChargeManager(app);
        // These managers are only constructed, no reference is kept
        new OrderChecker(app);
        new EnableChecker(app);
        orderManager = new ActivityFetcher(app);
        new TokenChecker(app);
        // ResourceMap.k is assigned only after all managers have been constructed.
        ResourceMap.k = app;
    }

    /**
     * Creates the instance lazily on the first call. Later calls return that same object.
     */
    public static PayPluginManager getInstance() {
        if (null == instance) {
            instance = new PayPluginManager();
        }
        return instance;
    }

    public static ReChargeManager getSessionManager() {
        return PayPluginManager.getInstance().sessionManager;
    }

    public static PayManager getPaymentManager() {
        return PayPluginManager.getInstance().paymentManager;
    }

    public static ActivityFetcher getOrderManager() {
        return PayPluginManager.getInstance().orderManager;
    }
}

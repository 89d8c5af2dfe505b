/*
 * Screen stack for the login activity that closes its host activity once the last screen has been
 * popped.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.base.ScreenManager;

final class ActivityLoginView extends ScreenManager
{
    private ZHLoginActivity hostActivity;

    ActivityLoginView(ZHLoginActivity activity, Context context)
    {
        super(context);
        hostActivity = activity;
    }

    @Override
    protected final void onStackEmpty()
    {
        // The base handling runs first, and finish() comes after it.
        super.onStackEmpty();
        hostActivity.finish();
    }
}

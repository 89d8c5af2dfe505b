/*
 * Handles the confirm tap on the re-login dialog: it dismisses the dialog held by the prompt's
 * protocol, then starts a new ZHLoginSDK login with that protocol's context.
 */
package com.privilin.payPlugin.protocol;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ReLoginClickListener implements View.OnClickListener {
    private ReLoginPrompt prompt;

    ReLoginClickListener(ReLoginPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(View view) {
        prompt.protocol.reLoginDialog.dismiss();
        ZHLoginSDK.getInstance().login(null, prompt.protocol.context);
    }
}

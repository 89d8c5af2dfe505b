/*
 * Caches one adapter row's user ID view and delete button inside that row's tag.
 */
package com.privilin.loginplugin.views;

import android.widget.ImageButton;
import android.widget.TextView;

public final class UserRowHolder {
    ImageButton deleteButton;
    TextView titleView;
}

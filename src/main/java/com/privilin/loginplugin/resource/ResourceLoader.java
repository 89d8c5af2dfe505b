/*
 * Opens files from the app's assets through one shared instance, either as a raw stream or decoded
 * as a drawable from the drawable folder. The instance holds the Context and AssetManager taken
 * when it is first created.
 */
package com.privilin.loginplugin.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResourceLoader {

    private final static String TAG = ResourceLoader.class.getCanonicalName();
    private static ResourceLoader sInstance = null;
    private AssetManager assets;
    private Context context;
    private static HashMap cache = new HashMap();

    private ResourceLoader(Context context) {
        this.context = context;
        assets = context.getAssets();
    }

    /**
     * Only the first caller's context is kept; context arguments passed on later calls are
     * ignored.
     */
    public static ResourceLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceLoader.class) {
                if (sInstance == null) {
                    sInstance = new ResourceLoader(context);
                }
            }
        }
        return sInstance;
    }

    public final Drawable getDrawable(String file) {
        TypedValue value = new TypedValue();
        // openAsset returns null when the file cannot be opened, and that null is passed straight
        // on to createFromResourceStream. The finally block closes the stream after decoding, and
        // only when one was opened.
        InputStream stream = openAsset("drawable/" + file);
        try {
            return Drawable.createFromResourceStream(context.getResources(), value, stream, null);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the asset is missing or unreadable, so callers must
     * check for null and must close any stream they receive.
     */
    public final InputStream openAsset(String file) {
        InputStream stream = null;
        try {
            stream = assets.open(file);
        } catch (IOException e) {
            Log.i(TAG, "find file error");
            e.printStackTrace();
        }
        return stream;
    }
}

/*
 * Reads a table of strings from an XML asset into a map and serves lookups from it. loadStrings
 * must run before getString can return anything. Until then, or after a failed load, every lookup
 * yields null. Each string element's name attribute becomes a key and its text the value. The
 * asset is opened through the shared ResourceLoader.
 */
package com.privilin.loginplugin.resource;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StringCache
{
    private static StringCache sInstance = null;
    private ResourceLoader assetLoader;
    private HashMap strings;

    private StringCache(Context context)
    {
        assetLoader = ResourceLoader.getInstance(context);
    }

    public static StringCache getInstance(Context context)
    {
        if(sInstance == null)
        {
            synchronized(StringCache.class)
            {
                if(sInstance == null)
                    sInstance = new StringCache(context);
            }
        }
        return sInstance;
    }

    public final void loadStrings()
    {
        // The parsing is skipped when a non-empty table is already loaded, so repeat calls are
        // cheap; a missing or empty table triggers a new load.
        if(strings == null || strings.size() <= 0)
        {
            XmlPullParser xmlpullparser;
            try
            {
                InputStream inputstream = assetLoader.openAsset("values/zh_login_strings.xml");
                if(inputstream != null)
                {
                    HashMap hashmap = null;
                    xmlpullparser = XmlPullParserFactory.newInstance().newPullParser();
                    xmlpullparser.setInput(inputstream, "UTF-8");
                    // In the pull loop, START_DOCUMENT creates the map, each string start tag adds
                    // one entry, and every other event is passed over. nextText consumes the
                    // element's text up to its end tag. When a name appears twice, the later value
                    // overwrites the earlier one.
                    for(int eventType = xmlpullparser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlpullparser.next())
                        switch(eventType)
                        {
                        case XmlPullParser.START_DOCUMENT:
                            hashmap = new HashMap();
                            break;

                        case XmlPullParser.START_TAG:
                            if("string".equals(xmlpullparser.getName()))
                            {
                                String name = xmlpullparser.getAttributeValue(null, "name");
                                String text = xmlpullparser.nextText();
                                hashmap.put(name, text);
                            }
                            break;
                        }

                    // The new map replaces the field only after parsing finishes. An exception
                    // thrown during parsing leaves the previous value in place and goes to the
                    // catch below.
                    strings = hashmap;
                    inputstream.close();
                } else
                {
                    Log.i("StringCache", "string resource load failed");
                }
            }
            catch(Exception exception)
            {
                Log.i("StringCache", "string resource load failed");
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns null both for unknown names and when nothing has been loaded.
     */
    public final String getString(String name)
    {
        if(strings == null)
            return null;
        else
            return (String)strings.get(name);
    }
}

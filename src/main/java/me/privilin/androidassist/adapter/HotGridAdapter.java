/*
 * Binds AppBean items to grid cells that show the app name and an icon fetched asynchronously
 * through NetRequestService.requestImage. Each icon view's tag records the URL it currently
 * expects. A response is applied only while that tag still matches, so recycled cells don't take
 * images meant for earlier items. A null or empty URL shows icon_default straight away.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.net.NetRequestService;

public class HotGridAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The constructor replaces this with the caller's list rather than a copy.
     */
    private ArrayList<AppBean> app_list = new ArrayList<AppBean>();

    public HotGridAdapter(Context context, ArrayList<AppBean> app_list) {
        mContext = context;
        this.app_list = app_list;
    }

    @Override
    public int getCount() {
        return app_list.size();
    }

    @Override
    public Object getItem(int position) {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;

        // A recycled cell reuses the Holder stored as its tag when it was inflated.
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();

        } else {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.hot_item, null);
            holder.iconImage1 = (ImageView) view.findViewById(R.id.hot_icon);
            holder.titleText = (TextView) view.findViewById(R.id.hot_text);
            view.setTag(holder);
        }

        String icoUrl = app_list.get(position).getImgUrl();
        AppBean bean = app_list.get(position);

        holder.titleText.setText(bean.getName());

        // Both null and "" skip the request and go to the default-icon branch.
        if (icoUrl != null && !icoUrl.equals("")) {
            // The tag must be set before the request starts, because the listener compares against
            // it when each response arrives.
            holder.iconImage1.setTag(icoUrl);
            // The listener shows icon_default while loading and on error, and only for the current URL.
            final ImageView iconView = holder.iconImage1;
            final String url = icoUrl;
            NetRequestService.requestImage(icoUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Suppose a cell was bound to URL A and then recycled to URL B. A late error
                    // for A finds tag B and leaves the cell alone.
                    if (url.equals(iconView.getTag())) {
                        iconView.setImageResource(R.drawable.icon_default);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (!url.equals(iconView.getTag())) {
                        return;
                    }
                    // Volley's ImageLoader can call onResponse at once with a null bitmap when the
                    // image is not cached, and later again with the real bitmap.
                    if (response.getBitmap() != null) {
                        iconView.setImageBitmap(response.getBitmap());
                    } else {
                        iconView.setImageResource(R.drawable.icon_default);
                    }
                }

            }, 0, 0);
        } else {
            // Clearing the tag makes any request still pending for this recycled cell fail the URL
            // check, so it can't overwrite the default icon.
            holder.iconImage1.setTag(null);
            holder.iconImage1.setImageResource(R.drawable.icon_default);
        }

        return view;
    }

    static class Holder {
        public TextView titleText;
        public TextView dateText;
        public ImageView iconImage1;
        public ImageView iconImage3;
        public ImageView iconImage2;
        public ImageView iconImage4;
        public ImageView imageView;
    }

    private void setImage(final ImageView imageView, String url) {
        NetRequestService.requestImage(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageView.setImageBitmap(response.getBitmap());
            }

        }, 0, 0);
    }
}

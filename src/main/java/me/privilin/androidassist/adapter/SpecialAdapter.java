/*
 * Binds SpecialListBean entries to special_item rows showing an image, title, date and summary,
 * and opens SpecialDetailActivity for the tapped entry. Row views are recycled through a Holder
 * kept in the view's tag, and setImage starts each image load through NetRequestService with a
 * default drawable.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.SpecialDetailActivity;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.util.Constants;

public class SpecialAdapter extends BaseAdapter
{

    private ArrayList<SpecialListBean> special_list = new ArrayList<SpecialListBean>();

    private static final String TAG = "SpecialAdapter";

    private Context mContext;

    public SpecialAdapter(Context context, ArrayList<SpecialListBean> list)
    {
        super();
        mContext = context;
        special_list = list;
    }

    @Override
    public int getCount()
    {

        return special_list.size();
    }

    @Override
    public Object getItem(int position)
    {

        return special_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(int pPosition, View pView, ViewGroup pParent)
    {

        View view;
        Holder holder;
        // A recycled view already carries its Holder in its tag; otherwise a new view is inflated,
        // and its four child views are looked up once and stored for later reuse.
        if (pView != null)
        {
            view = pView;
            holder = (Holder) pView.getTag();
        } else
        {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.special_item, null);

            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.titleText = (TextView) view.findViewById(R.id.titletext);
            holder.dateText = (TextView) view.findViewById(R.id.date_text);
            holder.summaryText = (TextView) view.findViewById(R.id.summary);
            view.setTag(holder);
        }
        final SpecialListBean bean = special_list.get(pPosition);
        // The concatenation turns the add time into a String before it is shown.
        holder.dateText.setText(bean.getAddTime() + "");
        holder.titleText.setText(bean.getName());
        setImage(holder.imageView, bean.getImgUrl(), R.drawable.special_default);
        holder.summaryText.setText(bean.getSummary());
        // The listener is replaced on every bind so a recycled row opens the bean now at this
        // position, not the one it showed before. The bean goes in as "specialbean" with source
        // set to Constants.SOURCE_SUBJECT_DETIAL, and NEW_TASK is set because mContext may not be
        // an Activity.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("specialbean", bean);
                intent.putExtras(bundle);
                intent.putExtra("source", Constants.SOURCE_SUBJECT_DETIAL);
                intent.setClass(mContext, SpecialDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    static class Holder
    {

        public ImageView imageView;

        public TextView titleText;

        public TextView summaryText;

        public TextView dateText;
    }

    /**
     * Tags the view with the URL and asks NetRequestService for the image; Volley's
     * getImageListener takes a default and an error drawable, both set to defaultResId here, so it
     * shows while loading and if the load fails.
     */
    private void setImage(ImageView iv, String iconUrl, int defaultResId)
    {
        iv.setTag(iconUrl);
        NetRequestService.requestImage(
                iconUrl,
                ImageLoader.getImageListener(iv, defaultResId, defaultResId),
                0, 0);

    }

}

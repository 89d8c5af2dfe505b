/*
 * Binds a list of ClassifyBean groups to list rows. Each row shows an icon picked by position from
 * one of two ClassifyImg arrays, chosen by code, plus the group name and a divider that is hidden
 * when the group has no children. Each row also holds a grid of the group's children, four per
 * row, which addChild and setChildInfo rebuild from scratch on every getView. Rows are reused
 * through a Holder kept in the view's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyChildBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.classifymodule.ClassifyDetailActivity;
import me.privilin.androidassist.mdcontent.classifymodule.util.ClassifyImg;

public class ClassiftAdapter extends BaseAdapter {
    private Context mContext;

    private static final String TAG = "ClassiftAdapter";

    /**
     * The constructor replaces this with the caller's list, so getCount and getView read whatever
     * that list holds at the time they run.
     */
    private ArrayList<ClassifyBean> app_list = new ArrayList<ClassifyBean>();

    /**
     * A value of 0 picks icons from ClassifyImg.gameImg, and any other value picks them from
     * rankImg. setCode only stores the value, so rows change only when they are bound again.
     */
    private int code = 0;

    public ClassiftAdapter(Context context, ArrayList<ClassifyBean> app_list, int code) {
        mContext = context;
        this.app_list = app_list;
        this.code = code;

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;

        // A recycled row already carries its Holder, set as its tag when it was first inflated
        // below.
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.clssift_item, null);
            holder.line = (ImageView) view.findViewById(R.id.line);
            holder.groupImg = (ImageView) view.findViewById(R.id.group_img);
            holder.groupText = (TextView) view.findViewById(R.id.title);
            holder.contentLinear = (LinearLayout) view.findViewById(R.id.contentLayout);
            view.setTag(holder);

        }
        final String groupTitle = app_list.get(position).getName();

        // The icon arrays are indexed by list position. If a position is past the end of the
        // chosen array, the exception is caught and icon_default is shown. For example, if an
        // array had 5 entries, position 7 would show the default.
        try {
            if (code == 0) {
                holder.groupImg.setImageResource(ClassifyImg.gameImg[position]);

            } else {
                holder.groupImg.setImageResource(ClassifyImg.rankImg[position]);
            }

        } catch (Exception e) {
            holder.groupImg.setImageResource(R.drawable.icon_default);
        }
        holder.groupText.setText(groupTitle);

        // getChilds must not return null, because size() is called on the result without a check.
        final ArrayList<ClassifyChildBean> childList = app_list.get(position).getChilds();

        if (childList.size() == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // A recycled row may still hold another group's children, so the child grid is rebuilt for
        // this group on every bind.
        addChild(holder.contentLinear, childList, mContext);
        return view;
    }

    static class Holder {

        public ImageView groupImg;
        public TextView groupText;
        public ImageView line;
        public LinearLayout headlLinear;
        public LinearLayout contentLinear;

    }

    /**
     * Builds ceil(n/4) horizontal rows of child items. For example, 10 children give 3 rows (4, 4,
     * 2), 8 give 2 full rows, and 0 give no rows, which leaves the layout empty.
     */
    private void addChild(LinearLayout parentLayout, ArrayList<ClassifyChildBean> childList, Context context) {
        // Rows from an earlier bind are cleared, so rows are always built into an empty layout.
        parentLayout.removeAllViews();
        if (parentLayout.getChildCount() == 0) {
            int line;

            // Four child items per row
            if (childList.size() % 4 > 0) {
                line = childList.size() / 4 + 1;
            } else {
                line = childList.size() / 4;
            }

            for (int i = 0; i < line; i++) {
                LinearLayout childLayout = new LinearLayout(context);
                // A new LinearLayout is horizontal by default, so the items added to it sit side
                // by side across the full width.
                childLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                int size = childList.size();

                // Checks whether the items left from row i onward are a multiple of four. This is
                // true for every row only when the total size is a multiple of 4. With 10
                // children, the remaining counts are 10, 6 and 2, so every row takes the bounded
                // branch below.
                if ((childList.size() - i * 4) % 4 == 0) {
                    LogUtils.log2Console(TAG, "还剩余：" + (childList.size() - i * 4));
                    for (int j = 0; j < 4; j++) {
                        LogUtils.log2Console(TAG, "第" + i + "行，" + childList.size());
                        ClassifyChildBean bean = childList.get(i * 4 + j);

                        // The fourth item in a full row gets flag false, which hides its trailing
                        // image.
                        if (j == 3) {
                            setChildInfo(childLayout, context, false, bean);
                        } else
                            setChildInfo(childLayout, context, true, bean);

                    }
                } else {

                    // The loop stops after four items or at the end of the list. With 10 children,
                    // row 2 covers only indices 8 and 9.
                    for (int j = 0; j < 4 && i * 4 + j < childList.size(); j++) {

                        LogUtils.log2Console(TAG, "childSize= " + childList.size() + " j=" + j + "  line=" + line
                                + " i=" + i + "   i*4+j==" + (i * 4 + j));
                        ClassifyChildBean bean = childList.get(i * 4 + j);

                        // The trailing image is hidden on the fourth item and on the very last
                        // child. With 10 children, index 9 is the last and gets flag false.
                        if (j == 3 || i * 4 + j == childList.size() - 1) {
                            setChildInfo(childLayout, context, false, bean);
                        } else
                            setChildInfo(childLayout, context, true, bean);
                    }
                }
                parentLayout.addView(childLayout);
            }
        }
    }

    /**
     * Inflates one child cell and appends it to the given row. The weight of 1 makes the cells in
     * a row share its leftover width equally.
     */
    private void setChildInfo(LinearLayout chilPaLayout, Context context, boolean flag, ClassifyChildBean bean) {

        View childItem = LayoutInflater.from(context).inflate(R.layout.classift_child_item, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        childItem.setLayoutParams(params);

        TextView textView = (TextView) childItem.findViewById(R.id.textView1);
        ImageView imageView = (ImageView) childItem.findViewById(R.id.imageView);

        if (!flag) {
            // INVISIBLE, unlike GONE, keeps the image's space, so cells with and without the image
            // take the same room.
            imageView.setVisibility(View.INVISIBLE);
        }

        textView.setText(bean.getName());
        final String classifyId = bean.getId();
        childItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        chilPaLayout.addView(childItem);
    }

    private void setOnClick(View view, final String classifyId, final ClassifyBean classifyBean, final String title, final int flag) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("group", classifyBean);
                bundle.putInt("flag", flag);
                intent.putExtras(bundle);

                intent.setClass(mContext, ClassifyDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}

/*
 * Feeds a list of RechargeRecord entries to an Android list as rows built in code. getView builds
 * a row only when no recycled view is offered and keeps its views in a RechargeViewHolder set as
 * the row's tag. On every call it then fills the date, pay type, bonus, amount and status from the
 * record at that position. The pay-type label comes from PayType.getPayTypeByIndex applied to the
 * record's remark. The caller's list is used directly and must be non-null.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.protocol.recharge.RechargeRecord;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;

/**
 * 
 * ClassName: RechargeAdapter <br/>
 * Function: 充值记录适配器. <br/>
 */
public final class RechargeAdapter extends BaseAdapter
{

    /**
     * Used to create every view in a row and for each CryptoUtil size and text-size conversion.
     */
    private Context context;

    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's own list, not a
     * copy.
     */
    private ArrayList<RechargeRecord> items = new ArrayList<RechargeRecord>();

    public RechargeAdapter(Context context, ArrayList<RechargeRecord> items)
    {
        this.context = context;
        this.items = items;
        // Runs once per adapter, before getView can build any row.
        ResourceManager.init(context);
    }

    public int getCount()
    {
        // A null list passed to the constructor makes this throw NullPointerException.
        return items.size();
    }

    public Object getItem(int position)
    {
        // An out-of-range position throws IndexOutOfBoundsException from ArrayList.
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are positions, so a row's id shifts when records before it are added or removed.
        return position;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        RechargeViewHolder holder = null;

        // A non-null view must be a row built by this adapter, because its tag is cast to
        // RechargeViewHolder.
        if (view != null)
            holder = (RechargeViewHolder) view.getTag();

        else
        {
            holder = new RechargeViewHolder();

            // The row is a vertical LinearLayout with a 53-unit content block and a 1-unit
            // divider, both with 28-unit side margins, inside a fixed 58-unit row height.
            LinearLayout rechargeRecordItemLayout = new LinearLayout(context);
            view = rechargeRecordItemLayout;
            // The row's own parameters must be AbsListView.LayoutParams because its parent is the
            // list.
            rechargeRecordItemLayout
                    .setLayoutParams(new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(58,
                                    context)));
            ShapeDrawable itemShape = CryptoUtil.createShapeDrawable(Color.WHITE, Paint.Style.FILL,
                    context);
            rechargeRecordItemLayout.setBackgroundDrawable(itemShape);
            rechargeRecordItemLayout.setOrientation(LinearLayout.VERTICAL);

            // The content block stacks the date, a line with amount and pay type, and a line with
            // bonus and status, centered vertically.
            LinearLayout firstLineLayout = new LinearLayout(context);
            LinearLayout.LayoutParams firLineLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(53, context));
            firLineLayoutParams.leftMargin = CryptoUtil.dip2px(28, context);
            firLineLayoutParams.rightMargin = CryptoUtil.dip2px(28, context);
            firstLineLayout.setLayoutParams(firLineLayoutParams);
            firstLineLayout.setOrientation(LinearLayout.VERTICAL);
            firstLineLayout.setGravity(Gravity.CENTER_VERTICAL);
            rechargeRecordItemLayout.addView(firstLineLayout);

            holder.dateView = new TextView(context);
            LinearLayout.LayoutParams dateViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            holder.dateView.setLayoutParams(dateViewLayoutParams);
            holder.dateView.setTextColor(0xff5a5a5a);
            holder.dateView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            // Sample text only; binding below overwrites it on every call, as it does the other
            // sample texts.
            holder.dateView.setText("2012.03.03");
            firstLineLayout.addView(holder.dateView);

            LinearLayout secondLineLayout = new LinearLayout(context);
            LinearLayout.LayoutParams secLineLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            secondLineLayout.setLayoutParams(secLineLayoutParams);
            secondLineLayout.setOrientation(LinearLayout.HORIZONTAL);
            firstLineLayout.addView(secondLineLayout);

            holder.rechargeAmountView = new TextView(context);
            LinearLayout.LayoutParams rechargeAmountViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the amount take the spare width, pushing the pay type to the right end
            // of the line.
            rechargeAmountViewLayoutParams.weight = 1;
            holder.rechargeAmountView
                    .setLayoutParams(rechargeAmountViewLayoutParams);
            holder.rechargeAmountView.setTextColor(0xff5a5a5a);
            holder.rechargeAmountView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.rechargeAmountView.setText("充值金额:1 元");
            secondLineLayout.addView(holder.rechargeAmountView);

            holder.payTypeView = new TextView(context);
            LayoutParams payTypeLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            holder.payTypeView.setLayoutParams(payTypeLayoutParams);
            holder.payTypeView.setTextColor(0xff5a5a5a);
            holder.payTypeView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.payTypeView.setText("支付方式:支付宝");
            secondLineLayout.addView(holder.payTypeView);

            LinearLayout thirdLineLayout = new LinearLayout(context);
            // This line shares secLineLayoutParams with the line above as one object, so editing
            // those parameters changes both lines.
            thirdLineLayout.setLayoutParams(secLineLayoutParams);
            thirdLineLayout.setOrientation(LinearLayout.HORIZONTAL);
            firstLineLayout.addView(thirdLineLayout);

            holder.bonusView = new TextView(context);
            LayoutParams bonusViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // As on the line above, the weighted bonus text pushes the status to the right end.
            bonusViewLayoutParams.weight = 1;
            holder.bonusView.setLayoutParams(bonusViewLayoutParams);
            holder.bonusView.setTextColor(0xff5a5a5a);
            holder.bonusView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.bonusView.setText("获赠金额:&#160;0.0 元");
            thirdLineLayout.addView(holder.bonusView);

            holder.statusView = new TextView(context);
            // The status view shares one LayoutParams object with the pay-type view.
            holder.statusView.setLayoutParams(payTypeLayoutParams);
            holder.statusView.setTextColor(0xff5a5a5a);
            holder.statusView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.statusView.setText("支付方式:&#160;支付宝");
            thirdLineLayout.addView(holder.statusView);

            holder.divider = new ImageView(context);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(1, context));
            layoutParam.leftMargin = CryptoUtil.dip2px(28, context);
            layoutParam.rightMargin = CryptoUtil.dip2px(28, context);
            holder.divider.setLayoutParams(layoutParam);
            // The divider keeps this light grey color; binding never changes it.
            holder.divider.setBackgroundColor(0xffeeeeee);
            rechargeRecordItemLayout.addView(holder.divider);

            // The tag is what lets a recycled row skip the build branch and reach its views
            // directly.
            view.setTag(holder);
        }
        // Binding runs for new and recycled rows alike, so each text shown must be set here, or it
        // would keep a previous record's value.
        holder.dateView.setText(((RechargeRecord) items.get(position))
                .getCreateTime());

        // The record's remark is looked up as a PayType. When the lookup returns null, the label
        // is followed by an empty string instead of the text "null".
        PayType payType = PayType
                .getPayTypeByIndex(((RechargeRecord) items.get(position))
                        .getRemark());
        holder.payTypeView.setText("支付方式: "
                + (payType == null ? "" : payType.getSimpleName()));

        // The bonus line takes its value from getPayType(), while the pay-type line above comes
        // from getRemark().
        holder.bonusView.setText("获赠金额: "
                + ((RechargeRecord) items.get(position)).getPayType());

        holder.rechargeAmountView.setText("充值金额: "
                + ((RechargeRecord) items.get(position)).getOrderNo());

        holder.statusView.setText(((RechargeRecord) items.get(position))
                .getMoney());
        // Only the exact string 未支付 gives orange (#FE8F00), and any other value gives green
        // (#46B95E). A null money value throws NullPointerException at equals. Both branches set a
        // color, so recycled rows never keep an old one.
        if (((RechargeRecord) items.get(position)).getMoney().equals("未支付"))
            holder.statusView.setTextColor(Color.parseColor("#FE8F00"));
        else
            holder.statusView.setTextColor(Color.parseColor("#46B95E"));

        return view;
    }

}

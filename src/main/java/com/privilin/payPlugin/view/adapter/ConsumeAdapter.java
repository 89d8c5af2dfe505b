/*
 * Feeds a list of MessageData records to an Android list as rows built entirely in code, with no
 * XML layout. getView builds a row only when the list offers no recycled view. It stores the row's
 * text views in a ConsumeViewHolder kept as the row's tag. On every call, for a new row or a
 * recycled one, it rewrites the date, subject, amount and status text from the record at that
 * position. The adapter reads the caller's list directly, so that list must be non-null and every
 * position must be within its size.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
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
import com.privilin.payPlugin.protocol.consume.MessageData;

import java.util.ArrayList;

/**
 * 
 * ClassName: ConsumeAdapter <br/>
 * Function: 消费记录适配器. <br/>
 */
public final class ConsumeAdapter extends BaseAdapter
{
    /**
     * Used to create each view in a row and for every CryptoUtil size and text-size conversion.
     */
    private Context context;

    /**
     * The empty list created here is replaced by the constructor's argument, so the adapter holds
     * the caller's own list, not a copy, and later changes to it show up the next time rows are
     * bound.
     */
    private ArrayList<MessageData> items = new ArrayList<MessageData>();

    public ConsumeAdapter(Context context, ArrayList<MessageData> items)
    {
        this.context = context;
        this.items = items;
        // Runs once per adapter, before any row can be built by getView.
        ResourceManager.init(context);
    }

    public int getCount()
    {
        // A null list passed to the constructor makes this throw NullPointerException.
        return items.size();
    }

    public Object getItem(int position)
    {
        // Returns the record itself; a position outside the list throws IndexOutOfBoundsException
        // from ArrayList.
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the position, so a row's id changes when records are inserted or removed
        // ahead of it.
        return position;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        ConsumeViewHolder holder = null;

        // A non-null view is assumed to be a row this adapter built earlier, since its tag is cast
        // to ConsumeViewHolder; a view built elsewhere would fail the cast or give a null holder.
        if (view != null)
            holder = (ConsumeViewHolder) view.getTag();

        else
        {
            holder = new ConsumeViewHolder();

            // The row is a vertical LinearLayout holding a 53-unit content block with 28-unit side
            // margins, then a 1-unit divider with the same margins: 54 units of children inside a
            // 58-unit row.
            LinearLayout consumeRecordItemLayout = new LinearLayout(context);
            view = consumeRecordItemLayout;
            // AbsListView.LayoutParams is required here because the row's parent is the list
            // itself, while the inner children use LinearLayout.LayoutParams.
            consumeRecordItemLayout
                    .setLayoutParams(new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(58,
                                    context)));
            ShapeDrawable consumeRecordItemShape = CryptoUtil.createShapeDrawable(Color.WHITE,
                    Paint.Style.FILL, context);
            consumeRecordItemLayout.setBackgroundDrawable(consumeRecordItemShape);
            consumeRecordItemLayout.setOrientation(LinearLayout.VERTICAL);

            // The content block stacks the date, the subject and a horizontal amount/status line,
            // and centers them vertically within its 53 units.
            LinearLayout consumeRecordFirstLineLayout = new LinearLayout(
                    context);
            LinearLayout.LayoutParams consumeRecordLinearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(53, context));
            consumeRecordLinearLayoutParams.leftMargin = CryptoUtil.dip2px(28,
                    context);
            consumeRecordLinearLayoutParams.rightMargin = CryptoUtil.dip2px(28,
                    context);
            consumeRecordFirstLineLayout
                    .setLayoutParams(consumeRecordLinearLayoutParams);
            consumeRecordFirstLineLayout.setOrientation(LinearLayout.VERTICAL);
            consumeRecordFirstLineLayout.setGravity(Gravity.CENTER_VERTICAL);
            consumeRecordItemLayout.addView(consumeRecordFirstLineLayout);

            holder.dateView = new TextView(context);
            LinearLayout.LayoutParams dateTextLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            holder.dateView.setLayoutParams(dateTextLayoutParams);
            holder.dateView.setTextColor(0xff5a5a5a);
            holder.dateView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            // This sample text never shows, because the binding step below rewrites the date on
            // every call. The same holds for the other sample texts.
            holder.dateView.setText("2012.03.03");
            consumeRecordFirstLineLayout.addView(holder.dateView);

            holder.subjectView = new TextView(context);
            LinearLayout.LayoutParams subjectTextLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            holder.subjectView.setLayoutParams(subjectTextLayoutParams);
            holder.subjectView.setTextColor(0xff5a5a5a);
            holder.subjectView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.subjectView.setText("消费内容:1 元");
            // A fixed width of 15 ems, one line and an end ellipsis keep a long subject and body
            // from wrapping inside the fixed-height row.
            holder.subjectView.setMaxEms(15);
            holder.subjectView.setEms(15);
            holder.subjectView.setSingleLine();
            holder.subjectView.setEllipsize(TextUtils.TruncateAt.END);
            consumeRecordFirstLineLayout.addView(holder.subjectView);

            LinearLayout consumeRecordSecondLineLayout = new LinearLayout(
                    context);
            LinearLayout.LayoutParams consReLinearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            consumeRecordSecondLineLayout
                    .setLayoutParams(consReLinearLayoutParams);
            consumeRecordSecondLineLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The amount/status line is nested in the content block, not in the row, so it
            // inherits the 28-unit side margins.
            consumeRecordFirstLineLayout.addView(consumeRecordSecondLineLayout);

            holder.amountView = new TextView(context);
            LinearLayout.LayoutParams amountTextLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 gives the amount all spare width, which pushes the status text to the right
            // end of the line.
            amountTextLayoutParams.weight = 1;
            holder.amountView.setLayoutParams(amountTextLayoutParams);
            holder.amountView.setTextColor(0xff5a5a5a);
            holder.amountView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.amountView.setText("获赠金额:0.0 元");
            consumeRecordSecondLineLayout.addView(holder.amountView);

            holder.statusView = new TextView(context);
            ViewGroup.LayoutParams statusViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            holder.statusView.setLayoutParams(statusViewLayoutParams);
            holder.statusView.setTextColor(0xff5a5a5a);
            holder.statusView.setTextSize(CryptoUtil.scaleTextSize(8, context));
            holder.statusView.setText("支付方式:支付宝");
            consumeRecordSecondLineLayout.addView(holder.statusView);

            holder.divider = new ImageView(context);
            LinearLayout.LayoutParams consumerecord_recharge_item_ll_iv_device_line_layout = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, CryptoUtil.dip2px(1, context));
            consumerecord_recharge_item_ll_iv_device_line_layout.leftMargin = CryptoUtil
                    .dip2px(28, context);
            consumerecord_recharge_item_ll_iv_device_line_layout.rightMargin = CryptoUtil
                    .dip2px(28, context);
            holder.divider
                    .setLayoutParams(consumerecord_recharge_item_ll_iv_device_line_layout);
            // The divider is only built here; binding never changes it.
            holder.divider.setBackgroundColor(0xffeeeeee);
            consumeRecordItemLayout.addView(holder.divider);

            // Storing the holder as the tag is what lets a recycled row skip the build branch
            // above.
            view.setTag(holder);
        }
        // Binding runs for new and recycled rows alike, so every text shown must be set here, or a
        // recycled row would keep the previous record's value.
        holder.dateView.setText(((MessageData) items.get(position)).getDate());

        // Subject and body follow the label, joined by two spaces. For example, subject A and body
        // B give "消费内容: A  B".
        holder.subjectView.setText("消费内容: "
                + ((MessageData) items.get(position)).getSubject() + "  "
                + ((MessageData) items.get(position)).getBody());

        holder.amountView.setText("消费金额: "
                + ((MessageData) items.get(position)).getSender());

        holder.statusView.setText(((MessageData) items.get(position)).getReceiver());
        // Only the exact string 未支付 turns the status orange (#FE8F00), and any other text turns it
        // green (#46B95E). A null receiver throws NullPointerException at equals. Both branches
        // set a color, so a recycled row never keeps the previous color.
        if (((MessageData) items.get(position)).getReceiver().equals("未支付"))
            holder.statusView.setTextColor(Color.parseColor("#FE8F00"));
        else
            holder.statusView.setTextColor(Color.parseColor("#46B95E"));

        return view;
    }

}

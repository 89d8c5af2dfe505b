/*
 * Builds and fills one message row for MessageAdapter. The constructor makes an empty vertical
 * LinearLayout as the row. Each bind empties it and builds a new card chosen by message type: 0
 * and 1 show image-and-text data, 2 and 3 show voucher data, and 4 shows prop data. It then either
 * hides the action button or labels it and attaches a listener, depending on the adapter's status.
 * The title, content and button fields are reassigned by each bind that builds a card, so they
 * refer to the most recently built card.
 */
package com.privilin.loginplugin.views.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.views.CollapsibleTextView;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.view.SDKTextSize;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MessageHolder {
    /**
     * Source of the context, resource loader, status and click callback, all read during bind, so
     * a status change takes effect the next time each row is bound.
     */
    final MessageAdapter adapter;

    private TextView titleView;
    private CollapsibleTextView contentView;
    /**
     * Replaced by a new view on every bind that builds a card; the label and listener steps after
     * the type switch act on whichever button that switch just made.
     */
    private TextView actionButton;
    public View view;
    /**
     * Minimum row height, passed through CryptoUtil.dp in the constructor only; changing it later
     * has no effect on a row that is already built.
     */
    private int height = 100;

    /**
     * The view argument is stored and then replaced by a new layout, so callers may pass null;
     * getView reads holder.view only after this constructor returns.
     */
    public MessageHolder(MessageAdapter adapter, View view) {

        this.adapter = adapter;
        this.view = view;

        LinearLayout layout = new LinearLayout(this.adapter.context);
        // The row is the full list width and its height comes from its content. AbsListView params
        // are used because the row is a direct child of the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumHeight(CryptoUtil.dp(height, adapter.context));

        this.view = layout;
    }

    // push time is given in seconds
    private static String formatTime(long time) {

        // A new formatter is created on each call, so calls share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Date takes milliseconds, so the seconds are multiplied by 1000; for example, 90 becomes
        // 90000. The formatter uses the device's default time zone.
        return sdf.format(new Date(time * 1000));
    }

    /**
     * Rebuilds the whole card for the message. The switch adds the views for the type; then the
     * tail either hides the button when adapter status is 1 or sets its label and click listener.
     * An unknown type returns from inside the switch and skips the tail.
     */
    public final void bind(ZHMessageInfo message) {

        ((LinearLayout) view).removeAllViews();

        // The removeAllViews call above drops the previous message's card from a recycled row
        // before the new one is added; without it, cards would stack up in the row.
        switch (message.getType()) {
            case 0:
            case 1: {

                // Types 0 and 1 share one card: a title, expandable content, and a bottom row with
                // the push time and the action button.
                LinearLayout subLayout = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // Every card uses this same background drawable from the resource loader, 10
                // margins on all sides and 15/10/15/20 padding (left, top, right, bottom), each
                // value passed through CryptoUtil.dp.
                subLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));

                layoutParams.setMargins(CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context));
                subLayout.setLayoutParams(layoutParams);
                subLayout.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(20, adapter.context));
                subLayout.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                // The variable is reused, but the card keeps the earlier params object, so
                // assigning a new one here does not change the card.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(layoutParams);
                titleView.setTextColor(-10066330);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleSize());
                titleView.setText(message.getImageAndTextMessage().getTitle());


                contentView = new CollapsibleTextView(adapter.context);
                // Height 0 with weight 1 gives the content whatever vertical space is left after
                // the title and the bottom row, instead of its own measured height.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                layoutParams.weight = 1.0F;
                contentView.setLayoutParams(layoutParams);
                contentView.setDesc(message.getImageAndTextMessage().getContent(), TextView.BufferType.EDITABLE);

                LinearLayout linearLayout2 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The bottom row sits at the foot of the card and lines its children up along
                // their bottom edge.
                subLayoutParams.gravity = Gravity.BOTTOM;
                linearLayout2.setLayoutParams(subLayoutParams);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(Gravity.BOTTOM);
                TextView textView2 = new TextView(adapter.context);

                // Width 0 with weight 1 lets the time take all the width the button does not need,
                // which pushes the button to the right end; the time is limited to one line.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                linearLayoutParams.weight = 1.0F;
                textView2.setMaxLines(1);
                textView2.setGravity(Gravity.CENTER_VERTICAL);
                textView2.setTextColor(-10066330);
                textView2.setLayoutParams(linearLayoutParams);


                textView2.setText(formatTime(message.getPushTime()));
                linearLayout2.addView(textView2);

                this.actionButton = new TextView(adapter.context);
                // The same id is set in every card; a row holds only one card at a time, so the id
                // is unique within the row.
                this.actionButton.setId(1048578);
                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams1.gravity = Gravity.RIGHT;
                this.actionButton.setLayoutParams(linearLayoutParams1);
                this.actionButton.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context));
                this.actionButton.setTextColor(-511957);
                // Normal button style, text color and rounded background, from fixed values; the
                // disabled style in the other cards replaces both.
                this.actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -511957, -1, 15));

                linearLayout2.addView(this.actionButton);
                // The order of addView calls sets the on-screen order: title, content, then the
                // time and button row.
                subLayout.addView(this.titleView);
                subLayout.addView(this.contentView);
                subLayout.addView(linearLayout2);

                ((LinearLayout) this.view).addView(subLayout);
                break;
            }
            // Type 2 shows voucher data: the title, the amount, the validity period, an expandable
            // scope line, and the time and button row.
            case 2: {

                LinearLayout subLayout1 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                subLayout1.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));

                layoutParams1.setMargins(CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context));
                subLayout1.setLayoutParams(layoutParams1);
                subLayout1.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(20, adapter.context));
                subLayout1.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(layoutParams1);
                titleView.setTextColor(-10066330);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleSize());
                titleView.setText(message.getVoucherInfo().getTitle());


                TextView textView1 = new TextView(adapter.context);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView1.setGravity(Gravity.CENTER_VERTICAL);
                textView1.setLayoutParams(layoutParams3);
                textView1.setTextColor(-10066330);
                textView1.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());
                // Text is the message_voucher_money label, " : ", the symbol_yuan string, then the
                // value from getAmount with no space before it.
                textView1.setText(CryptoUtil.getString(adapter.context, "message_voucher_money") + " : " + CryptoUtil.getString(adapter.context, "symbol_yuan") + message.getVoucherInfo().getAmount());

                TextView textView2 = new TextView(adapter.context);
                textView2.setGravity(Gravity.CENTER_VERTICAL);
                // textView1 and textView2 share one LayoutParams object, so editing it changes
                // both views.
                textView2.setLayoutParams(layoutParams3);
                textView2.setTextColor(-10066330);
                textView2.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());
                // The period is the begin and end times, joined by the fixed separator in the form
                // the voucher getters return them; formatTime is not applied here.
                textView2.setText(CryptoUtil.getString(adapter.context, "term_of_validity") + " : " + message.getVoucherInfo().getBegin_time() + " 至 " + message.getVoucherInfo().getEnd_time());


                CollapsibleTextView ex_str = new CollapsibleTextView(adapter.context);
                // The scope line takes the leftover vertical space through weight 1 and height 0,
                // like the content view of types 0 and 1.
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                layoutParams4.weight = 1.0F;
                ex_str.setLayoutParams(layoutParams4);
                ex_str.setDesc(CryptoUtil.getString(adapter.context, "applicable_scope_of_game") + " : " + message.getVoucherInfo().getApp_name(), TextView.BufferType.EDITABLE);

                LinearLayout linearLayout3 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams5.gravity = Gravity.BOTTOM;
                linearLayout3.setLayoutParams(layoutParams5);
                linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout3.setGravity(Gravity.BOTTOM);
                TextView subTextView = new TextView(adapter.context);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams6.gravity = Gravity.CENTER_VERTICAL;
                layoutParams6.weight = 1.0F;
                subTextView.setMaxLines(1);
                subTextView.setGravity(Gravity.CENTER_VERTICAL);
                subTextView.setTextColor(-10066330);
                subTextView.setLayoutParams(layoutParams6);


                subTextView.setText(formatTime(message.getPushTime()));
                linearLayout3.addView(subTextView);

                this.actionButton = new TextView(adapter.context);
                this.actionButton.setId(1048578);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams7.gravity = Gravity.RIGHT;
                this.actionButton.setLayoutParams(layoutParams7);
                this.actionButton.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context));
                this.actionButton.setTextColor(-511957);
                this.actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -511957, -1, 15));
                linearLayout3.addView(this.actionButton);

                // When isSupportPrivilinCoin() is false, the button is disabled and grey. This must
                // run after the normal style lines above, because it overrides them.
                // setOnClickListener later does not re-enable it.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {

                    actionButton.setEnabled(false);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -7895161, -7895161, 15));
                }

                subLayout1.addView(titleView);
                subLayout1.addView(textView1);
                subLayout1.addView(textView2);
                subLayout1.addView(ex_str);
                subLayout1.addView(linearLayout3);

                ((LinearLayout) view).addView(subLayout1);
                break;
            }
            // Type 3 reads the same voucher object as type 2 but shows the exchange amount and
            // exchange period, with no expandable line.
            case 3: {

                LinearLayout linearLayout1 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout1.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));

                layoutParams2.setMargins(CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context));
                linearLayout1.setLayoutParams(layoutParams2);
                linearLayout1.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(20, adapter.context));
                linearLayout1.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(layoutParams2);
                titleView.setTextColor(-10066330);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleSize());
                titleView.setText(message.getVoucherInfo().getTitle());


                TextView textView3 = new TextView(adapter.context);
                // textView3 and textView4 share these params (height 0, weight 1), so the two
                // lines split the leftover card height equally.
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                layoutParams8.weight = 1.0F;
                textView3.setGravity(Gravity.CENTER_VERTICAL);

                textView3.setLayoutParams(layoutParams8);
                textView3.setTextColor(-10066330);
                textView3.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());

                // The amount is followed directly by the zh_pay_hmicon string, with no space
                // between them.
                textView3.setText(CryptoUtil.getString(adapter.context, "voucher_exchange_amount") + " : " + message.getVoucherInfo().getAmount() + CryptoUtil.getString(adapter.context, "zh_pay_hmicon"));

                TextView textView4 = new TextView(adapter.context);

                textView4.setGravity(Gravity.CENTER_VERTICAL);
                textView4.setLayoutParams(layoutParams8);
                textView4.setTextColor(-10066330);
                textView4.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());
                textView4.setText(CryptoUtil.getString(adapter.context, "voucher_exchange_period") + " : " + message.getVoucherInfo().getBegin_time() + " 至 " + message.getVoucherInfo().getEnd_time());


                LinearLayout linearLayout4 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams10.gravity = Gravity.BOTTOM;
                linearLayout4.setLayoutParams(layoutParams10);
                linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout4.setGravity(Gravity.BOTTOM);
                TextView subTextView = new TextView(adapter.context);
                LinearLayout.LayoutParams subLayoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                subLayoutParams1.gravity = Gravity.CENTER_VERTICAL;
                subLayoutParams1.weight = 1.0F;
                subTextView.setMaxLines(1);
                subTextView.setGravity(Gravity.CENTER_VERTICAL);
                subTextView.setTextColor(-10066330);
                subTextView.setLayoutParams(subLayoutParams1);


                subTextView.setText(formatTime(message.getPushTime()));
                linearLayout4.addView(subTextView);

                this.actionButton = new TextView(adapter.context);
                this.actionButton.setId(1048578);
                LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams11.gravity = Gravity.RIGHT;
                this.actionButton.setLayoutParams(layoutParams11);
                this.actionButton.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context));
                this.actionButton.setTextColor(-511957);
                this.actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -511957, -1, 15));
                linearLayout4.addView(this.actionButton);

                // Same disable rule as type 2, applied after the normal button style so that it
                // wins.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                    actionButton.setEnabled(false);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -7895161, -7895161, 15));
                }

                linearLayout1.addView(titleView);

                linearLayout1.addView(textView3);
                linearLayout1.addView(textView4);

                linearLayout1.addView(linearLayout4);

                ((LinearLayout) this.view).addView(linearLayout1);
                break;
            }
            // Type 4 shows prop data from getPropInfo: the name as the title, then the charge
            // scale and the use period.
            case 4: {

                LinearLayout content1 = new LinearLayout(adapter.context);

                LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                content1.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));

                layoutParams12.setMargins(CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(10, adapter.context));
                content1.setLayoutParams(layoutParams12);
                content1.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(10, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(20, adapter.context));
                content1.setOrientation(LinearLayout.VERTICAL);

                titleView = new TextView(adapter.context);
                layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setGravity(Gravity.TOP);
                titleView.setLayoutParams(layoutParams12);
                titleView.setTextColor(-10066330);
                titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleSize());
                titleView.setText(message.getPropInfo().getName());

                TextView content = new TextView(adapter.context);
                // content and exchange share these params, so, as in type 3, the two lines split
                // the leftover height equally.
                LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                layoutParams13.weight = 1.0F;
                content.setGravity(Gravity.CENTER_VERTICAL);
                content.setLayoutParams(layoutParams13);
                content.setTextColor(-10066330);
                content.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());
                // Text is the prop_charge_scale label, " : ", the scale value, then the back_scale
                // string.
                content.setText(CryptoUtil.getString(adapter.context, "prop_charge_scale") + " : " + message.getPropInfo().getScale() + CryptoUtil.getString(adapter.context, "back_scale"));

                TextView exchange = new TextView(adapter.context);
                exchange.setGravity(Gravity.CENTER_VERTICAL);
                exchange.setLayoutParams(layoutParams13);
                exchange.setTextColor(-10066330);
                exchange.setTextSize(SDKTextSize.getInstance(adapter.context).getContentSize());
                // The period runs from getBegin_time to getTime of the prop, joined by the same
                // separator as the voucher cards.
                exchange.setText(CryptoUtil.getString(adapter.context, "prop_use_period") + " : " + message.getPropInfo().getBegin_time() + " 至 " + message.getPropInfo().getTime());

                LinearLayout login1 = new LinearLayout(adapter.context);
                LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams14.gravity = Gravity.BOTTOM;
                login1.setLayoutParams(layoutParams14);
                login1.setOrientation(LinearLayout.HORIZONTAL);
                login1.setGravity(Gravity.BOTTOM);
                TextView loginText = new TextView(adapter.context);
                LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams15.gravity = Gravity.CENTER_VERTICAL;
                layoutParams15.weight = 1.0F;
                loginText.setMaxLines(1);
                loginText.setGravity(Gravity.CENTER_VERTICAL);
                loginText.setTextColor(-10066330);
                loginText.setLayoutParams(layoutParams15);
                loginText.setText(formatTime(message.getPushTime()));
                login1.addView(loginText);

                this.actionButton = new TextView(adapter.context);
                this.actionButton.setId(1048578);
                LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams16.gravity = Gravity.RIGHT;
                this.actionButton.setLayoutParams(layoutParams16);
                this.actionButton.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context), CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context));
                this.actionButton.setTextColor(-511957);
                this.actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -511957, -1, 15));
                login1.addView(this.actionButton);

                // Each card creates a new, enabled button, so a button disabled here never carries
                // over to the next message bound in this row.
                if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {

                    actionButton.setEnabled(false);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -7895161, -7895161, 15));
                }

                content1.addView(titleView);

                content1.addView(content);
                content1.addView(exchange);
                content1.addView(login1);

                ((LinearLayout) this.view).addView(content1);
                break;
            }
            // Unknown types leave the row empty, and the status, label and listener steps below do
            // not run.
            default:
                return;
        }

        // Status 1 hides the button with GONE, so it takes no space, and in this mode no label or
        // listener is set.
        if (this.adapter.status == 1) {
            this.actionButton.setVisibility(View.GONE);
        } else {

            switch (message.getType()) {
                case 0:
                case 1:
                    // The click type is a string that is parsed here. A value that is not an
                    // integer makes parseInt throw NumberFormatException out of getView. Values
                    // outside 0 to 3 leave the button without text, but it still gets the listener
                    // below.
                    switch (Integer.parseInt(message.getImageAndTextMessage().getClickType())) {
                        case 0:
                            this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_0"));
                            break;
                        case 1:
                            this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_1"));
                            break;
                        case 2:
                            // Click type 2 reuses the label of type 1, but like the voucher and
                            // prop cards it is disabled when isSupportPrivilinCoin() is false.
                            this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_1"));

                            if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
                                actionButton.setEnabled(false);
                                actionButton.setTextColor(Color.WHITE);
                                actionButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, -7895161, -7895161, 15));
                            }

                            break;

                        case 3:
                            // Click type 3 uses the message_type_btn_5 label; message_type_btn_3
                            // belongs to message type 3.
                            this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_5"));
                            break;
                        default:
                            break;
                    }

                    break;
                // For types 2, 3 and 4, the label depends only on the message type.
                case 2:
                    this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_2"));
                    break;
                case 3:
                    this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_3"));
                    break;
                case 4:
                    this.actionButton.setText(CryptoUtil.getString(adapter.context, "message_type_btn_4"));
                    break;
                default:
                    break;
            }

            // Each bind attaches a new listener that holds this message, so a tap reports the
            // message currently shown. A disabled button keeps the listener, but taps on a
            // disabled view do not reach it.
            this.actionButton.setOnClickListener(new MessageClickListener(this, message));
        }
    }
}

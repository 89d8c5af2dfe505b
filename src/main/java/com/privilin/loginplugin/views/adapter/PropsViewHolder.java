/*
 * Builds and fills one row of the props list for PropsAdapter. The constructor calls initView,
 * which builds the view tree in code: a root RelativeLayout holding a fixed-height card (title and
 * scale line, dashed divider, rule line, time line) and a status icon laid over it. bind writes
 * one PropsInfo into those views. It picks the card background and icon from the item state and
 * the adapter's checked index, then attaches a new PropsClickListener so taps refer to the current
 * position. The holder works directly on adapter fields: context, resourceManager, items, checked,
 * clickListener and selectedView.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.DashedLineView;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.SDKTextSize;

final class PropsViewHolder {
    /**
     * Owning adapter; the holder reads its context, drawables, items, checked index and listener,
     * and writes its selectedView.
     */
    final PropsAdapter adapter;
    /**
     * Row root handed back to the list; it is the same object as rootLayout.
     */
    public View view;
    /**
     * Card whose background marks selection; it is package-visible so PropsClickListener can
     * switch it on tap.
     */
    LinearLayout contentLayout;
    private TextView titleText, scaleText, ruleText, timeText;
    private ImageView usedIcon;
    private RelativeLayout rootLayout;
    /**
     * Sizes given to CryptoUtil.dp: paddingDp is the card's side padding and the icon's right
     * margin, marginDp is the title block's vertical margin, and height is the card height; the
     * status icon uses height / 2 = 60.
     */
    private int paddingDp = 10, marginDp = 3, height = 120;

    public PropsViewHolder(PropsAdapter adapter) {
        this.adapter = adapter;
        initView();
    }

    /**
     * Builds the whole row once per holder and binds no item data, so the same views can be
     * refilled for any position.
     */
    private void initView() {
        rootLayout = new RelativeLayout(adapter.context);
        // The root takes AbsListView params because it is the row view given to the list; it wraps
        // the card, so a row is 120 + 7 + 7 = 134 dp tall.
        AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(absParams);
        contentLayout = new LinearLayout(adapter.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The card height is fixed at height, and its margins inset it 15 dp at the sides and 7 dp
        // above and below inside the root.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                CryptoUtil.dp(height, adapter.context));
        rlParams.setMargins(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(7, adapter.context),
                CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(7, adapter.context));
        contentLayout.setLayoutParams(rlParams);
        contentLayout.setPadding(CryptoUtil.dp(paddingDp, adapter.context), CryptoUtil.dp(5, adapter.context),
                CryptoUtil.dp(paddingDp, adapter.context), CryptoUtil.dp(5, adapter.context));
        // Starting background; bind replaces it whenever the first item has an id.
        contentLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));
        //标题布局
        RelativeLayout titleLayout = new RelativeLayout(adapter.context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = CryptoUtil.dp(marginDp, adapter.context);
        llParams.bottomMargin = CryptoUtil.dp(marginDp, adapter.context);
        titleLayout.setLayoutParams(llParams);

        titleText = new TextView(adapter.context);
        RelativeLayout.LayoutParams rlParamsTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleText.setLayoutParams(rlParamsTitle);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(SDKTextSize.getInstance(adapter.context).getMediumTextSize());

        scaleText = new TextView(adapter.context);
        RelativeLayout.LayoutParams rlParamsScale = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsScale.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParamsScale.addRule(RelativeLayout.CENTER_VERTICAL);
        scaleText.setLayoutParams(rlParamsScale);
        scaleText.setTextColor(0xff666666);
        scaleText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallTextSize());

        titleLayout.addView(titleText);
        titleLayout.addView(scaleText);

        // A dashed divider one dp high between the title block and the rule line, with 5 dp above
        // it and 15 dp below.
        DashedLineView dashedlineView = new DashedLineView(adapter.context);
        LinearLayout.LayoutParams llParamsDash = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CryptoUtil.dp(1, adapter.context));
        llParamsDash.bottomMargin = CryptoUtil.dp(15, adapter.context);
        llParamsDash.topMargin = CryptoUtil.dp(5, adapter.context);
        dashedlineView.setLayoutParams(llParamsDash);

        //规则区域布局
        LinearLayout rulesLayout = new LinearLayout(adapter.context);
        LinearLayout.LayoutParams llParamsRules = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParamsRules.gravity = Gravity.TOP;
        rulesLayout.setLayoutParams(llParamsRules);
        rulesLayout.setOrientation(LinearLayout.HORIZONTAL);
        rulesLayout.setPadding(0, 0, 0, CryptoUtil.dp(5, adapter.context));

        ImageView ruleImg = new ImageView(adapter.context);
        LinearLayout.LayoutParams imgParamsRules = new LinearLayout.LayoutParams(
                CryptoUtil.dp(10, adapter.context),
                CryptoUtil.dp(10, adapter.context));
        ruleImg.setLayoutParams(imgParamsRules);
        // These margins are set after the params are attached. The view keeps the same params
        // object, so they still apply at layout.
        imgParamsRules.setMargins(CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(4, adapter.context),
                CryptoUtil.dp(2, adapter.context));
        ruleImg.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHGameRule.png"));


        ruleText = new TextView(adapter.context);
        ruleText.setTextColor(0xff666666);
        ruleText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallTextSize());
        // Rule text is capped at two lines; the card height is fixed and does not grow with the
        // text.
        ruleText.setMaxLines(2);

        rulesLayout.addView(ruleImg);
        rulesLayout.addView(ruleText);

        //时间区域布局
        LinearLayout timeLayout = new LinearLayout(adapter.context);
        LinearLayout.LayoutParams llParamsTime = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLayout.setLayoutParams(llParamsTime);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView timeImg = new ImageView(adapter.context);
        LinearLayout.LayoutParams imgParamsTime = new LinearLayout.LayoutParams(
                CryptoUtil.dp(10, adapter.context),
                CryptoUtil.dp(10, adapter.context));
        timeImg.setLayoutParams(imgParamsTime);
        imgParamsTime.setMargins(CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(4, adapter.context),
                CryptoUtil.dp(2, adapter.context));
        timeImg.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHTime.png"));


        timeText = new TextView(adapter.context);
        timeText.setTextColor(0xff666666);
        timeText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallTextSize());

        timeLayout.addView(timeImg);
        timeLayout.addView(timeText);

        //使用后展示
        usedIcon = new ImageView(adapter.context);
        // The status icon is a sibling of the card, vertically centred at the right edge with a
        // paddingDp right margin. It starts GONE, and bind shows it and picks its drawable by
        // state.
        RelativeLayout.LayoutParams rlParamsIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CryptoUtil.dp(height / 2, adapter.context));
        rlParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParamsIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlParamsIcon.addRule(RelativeLayout.ALIGN_LEFT, 0x100001);
        rlParamsIcon.rightMargin = CryptoUtil.dp(paddingDp, adapter.context);
        usedIcon.setLayoutParams(rlParamsIcon);
        usedIcon.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
        usedIcon.setVisibility(View.GONE);

        contentLayout.addView(titleLayout);
        contentLayout.addView(dashedlineView);
        contentLayout.addView(rulesLayout);
        contentLayout.addView(timeLayout);

        // The icon is added after the card, so RelativeLayout draws it on top of the card.
        rootLayout.addView(contentLayout);
        rootLayout.addView(usedIcon);
        // Every holder built overwrites adapter.selectedView, so that field ends up pointing at
        // the root of the most recently constructed row.
        adapter.selectedView = rootLayout;
        view = rootLayout;
    }

    /**
     * Fills the row for props at position. The body runs only when the adapter's first item has a
     * non-null, non-empty id; otherwise the recycled views keep their earlier text and listener.
     * items must hold at least one element, because item 0 is read.
     */
    public void bind(PropsInfo props, int position) {
        if (!"".equals(((PropsInfo) adapter.items.get(0)).getId()) && ((PropsInfo) adapter.items.get(0)).getId() != null) {
            if (null == titleText) {
                initView();
            }
            titleText.setText(props.getName());
            // Display strings join item fields with texts from CryptoUtil.getString. For example,
            // the time line is begin time + the "begin_to_end_time" text + getTime().
            scaleText.setText(props.getScale() + CryptoUtil.getString(adapter.context, "back_scale"));
            ruleText.setText(props.getRule());
            timeText.setText(props.getBegin_time() + CryptoUtil.getString(adapter.context, "begin_to_end_time") + props.getTime());
            // States "2" and "3" both show the icon on an unselected card and differ only in the
            // icon drawable; any other state hides the icon and is checked against
            // adapter.checked.
            if ("2".equals(props.getState())) {
                contentLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));
                usedIcon.setVisibility(View.VISIBLE);
                usedIcon.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
            } else if ("3".equals(props.getState())) {
                contentLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));
                usedIcon.setVisibility(View.VISIBLE);
                usedIcon.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropInvalid.png"));
            } else {
                usedIcon.setVisibility(View.GONE);
                // Only this branch uses checked, so a row in state "2" or "3" is never drawn
                // selected, even if checked equals its position.
                if (adapter.checked == position) {
                    contentLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHSelectCell.png"));
                    // Binding the checked row also reports it to clickListener, so the callback
                    // fires whenever that row is bound or rebound, not only on taps.
                    if (adapter.clickListener != null) {
                        adapter.clickListener.onPropsSelected(props);
                    }
                } else {
                    contentLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHUnSelectCell.png"));
                }
            }
            // A new listener is attached on each bind and captures the current props and position,
            // because a recycled holder moves between positions.
            rootLayout.setOnClickListener(new PropsClickListener(this, props, position));
        }
    }
}

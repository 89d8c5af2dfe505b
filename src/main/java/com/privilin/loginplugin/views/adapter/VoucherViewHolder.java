/*
 * Builds and fills one voucher card row for VoucherAdapter. The constructor builds the tree in
 * code: a root RelativeLayout with a fixed-height card holding a header (logo, title, amount), a
 * rule line, a validity line and a check-all button. bind writes a VoucherBean into those views
 * and chooses the card background from adapter.selectable and adapter.checked. It then attaches
 * new click listeners to the button and to the whole card. The adapter reuses holders across
 * positions through the view tag.
 */
package com.privilin.loginplugin.views.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.view.SDKTextSize;

final class VoucherViewHolder {
    final VoucherAdapter adapter;
    /**
     * Card whose background shows selection; VoucherItemClickListener also sets it when tapped.
     */
    LinearLayout contentLayout;
    /**
     * Row root; VoucherAdapter returns it as the row view and stores this holder as its tag.
     */
    public RelativeLayout rootLayout;
    private TextView titleText, amountText, ruleText, timeText, checkAllButton;
    /**
     * Values given to CryptoUtil.dp: card height 172, header height 60, side padding 10 and header
     * margin 3. With the 7 dp vertical margins, a row is 172 + 7 + 7 = 186 dp tall.
     */
    private int paddingDp = 10, marginDp = 3, height = 172, headerHeight = 60;

    public VoucherViewHolder(VoucherAdapter voucherAdapter) {
        adapter = voucherAdapter;
        //根布局
        rootLayout = new RelativeLayout(adapter.context);
        AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(absParams);
        //内容布局
        contentLayout = new LinearLayout(adapter.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The card height is fixed, so the header (60 + 3 + 3), the rule line with its 15 top
        // margin, the time line and the button share 172 dp less 5 + 5 of padding.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                CryptoUtil.dp(height, adapter.context));
        rlParams.setMargins(CryptoUtil.dp(15, adapter.context),
                CryptoUtil.dp(7, adapter.context),
                CryptoUtil.dp(15, adapter.context),
                CryptoUtil.dp(7, adapter.context));
        contentLayout.setPadding(CryptoUtil.dp(paddingDp, adapter.context), CryptoUtil.dp(5, adapter.context),
                CryptoUtil.dp(paddingDp, adapter.context), CryptoUtil.dp(5, adapter.context));
        contentLayout.setLayoutParams(rlParams);
        // Starting background. bind changes it only when selectable is true, so a non-selectable
        // list keeps this drawable.
        contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
        //标题布局
        RelativeLayout titleLayout = new RelativeLayout(adapter.context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CryptoUtil.dp(headerHeight, adapter.context));
        llParams.topMargin = CryptoUtil.dp(marginDp, adapter.context);
        llParams.bottomMargin = CryptoUtil.dp(marginDp, adapter.context);
        titleLayout.setLayoutParams(llParams);
        ImageView img = new ImageView(adapter.context);
        RelativeLayout.LayoutParams rlparamsImg = new RelativeLayout.LayoutParams(
                CryptoUtil.dp(35, adapter.context),
                CryptoUtil.dp(30, adapter.context));
        rlparamsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlparamsImg.addRule(RelativeLayout.CENTER_VERTICAL);
        rlparamsImg.setMargins(0, 0, CryptoUtil.dp(paddingDp, adapter.context), 0);
        img.setBackgroundDrawable(adapter.resources.getDrawable("ZHPrivilinLogo.png"));
        img.setLayoutParams(rlparamsImg);
        // The logo gets an explicit id so the title can sit RIGHT_OF it and the amount can
        // ALIGN_TOP with it; RelativeLayout rules find sibling views by id.
        img.setId(0x100001);
        titleText = new TextView(adapter.context);
        RelativeLayout.LayoutParams rlParamsTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsTitle.addRule(RelativeLayout.RIGHT_OF, img.getId());
        titleText.setLayoutParams(rlParamsTitle);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeTextSize());
        amountText = new TextView(adapter.context);
        RelativeLayout.LayoutParams rlParamsDiscount = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsDiscount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParamsDiscount.addRule(RelativeLayout.ALIGN_TOP, img.getId());
        // The amount is pinned to the right edge, inset by paddingDp.
        rlParamsDiscount.rightMargin = CryptoUtil.dp(paddingDp, adapter.context);
        amountText.setLayoutParams(rlParamsDiscount);
        amountText.setTextColor(Color.WHITE);
        amountText.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeTextSize());
        titleLayout.addView(img);
        titleLayout.addView(titleText);
        titleLayout.addView(amountText);
        //规则布局
        LinearLayout rulesLayout = new LinearLayout(adapter.context);
        LinearLayout.LayoutParams llParamsRules = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParamsRules.gravity = Gravity.TOP;
        llParamsRules.topMargin = CryptoUtil.dp(15, adapter.context);
        llParamsRules.bottomMargin = CryptoUtil.dp(marginDp, adapter.context);
        rulesLayout.setLayoutParams(llParamsRules);
        rulesLayout.setOrientation(LinearLayout.HORIZONTAL);
        //规则图标
        ImageView ruleImg = new ImageView(adapter.context);
        LinearLayout.LayoutParams imgParamsRules = new LinearLayout.LayoutParams(
                CryptoUtil.dp(10, adapter.context),
                CryptoUtil.dp(10, adapter.context));
        imgParamsRules.gravity = Gravity.CENTER_VERTICAL;
        ruleImg.setLayoutParams(imgParamsRules);
        // The margins are changed after the params are attached. The view shares that params
        // object, so the margins still apply at layout.
        imgParamsRules.setMargins(CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(4, adapter.context),
                CryptoUtil.dp(2, adapter.context));
        ruleImg.setBackgroundDrawable(adapter.resources.getDrawable("ZHGameRule.png"));
        //规则文本
        ruleText = new TextView(adapter.context);
        ruleText.setTextColor(0xff666666);
        ruleText.setTextSize(SDKTextSize.getInstance(adapter.context).getMediumTextSize());
        // Rule text is capped at two lines because the card does not grow.
        ruleText.setMaxLines(2);

        rulesLayout.addView(ruleImg);
        rulesLayout.addView(ruleText);
        //时间布局
        LinearLayout timeLayout = new LinearLayout(adapter.context);
        LinearLayout.LayoutParams llParamsTime = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLayout.setLayoutParams(llParamsTime);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        //时间图标
        ImageView timeImg = new ImageView(adapter.context);
        LinearLayout.LayoutParams imgParamsTime = new LinearLayout.LayoutParams(
                CryptoUtil.dp(10, adapter.context),
                CryptoUtil.dp(10, adapter.context));
        imgParamsTime.gravity = Gravity.CENTER_VERTICAL;
        timeImg.setLayoutParams(imgParamsTime);
        imgParamsTime.setMargins(CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(2, adapter.context),
                CryptoUtil.dp(4, adapter.context),
                CryptoUtil.dp(2, adapter.context));
        timeImg.setBackgroundDrawable(adapter.resources.getDrawable("ZHTime.png"));
        //时间文本
        timeText = new TextView(adapter.context);
        timeText.setTextColor(0xff666666);
        timeText.setTextSize(SDKTextSize.getInstance(adapter.context).getMediumTextSize());

        timeLayout.addView(timeImg);
        timeLayout.addView(timeText);
        //查看全部按钮
        checkAllButton = new TextView(adapter.context);
        checkAllButton.setId(0x100002);
        LinearLayout.LayoutParams llParamsGames = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT gravity places the button at the right edge of the vertical card.
        llParamsGames.gravity = Gravity.RIGHT;
        checkAllButton.setLayoutParams(llParamsGames);
        checkAllButton.setPadding(CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context),
                CryptoUtil.dp(15, adapter.context), CryptoUtil.dp(5, adapter.context));
        checkAllButton.setText(CryptoUtil.getString(adapter.context, "voucher_check_all"));
        checkAllButton.setTextColor(0xfff8302b);
        checkAllButton.setBackgroundDrawable(CryptoUtil.createRoundDrawable(2, 0xfff8302b, 0xffffffff, 15));

        contentLayout.addView(titleLayout);
        contentLayout.addView(rulesLayout);
        contentLayout.addView(timeLayout);
        contentLayout.addView(checkAllButton);

        rootLayout.addView(contentLayout);
    }

    /**
     * Fills the card for voucherBean at position and replaces both listeners, so taps on a
     * recycled row refer to its current item and position.
     */
    public void bind(VoucherBean voucherBean, int position) {
        titleText.setText(voucherBean.getTitle());
        // The amount is shown after the "symbol_yuan" text.
        amountText.setText(CryptoUtil.getString(adapter.context, "symbol_yuan")
                + voucherBean.getAmount());

        // getApp_num is parsed with Integer.parseInt, which throws NumberFormatException for null
        // or non-numeric text. A count of 3 gives the "voucher_apply" text + 3 + the
        // "voucher_everal_game" text; zero or a negative count shows the "voucher_all_game" text.
        if (Integer.parseInt(voucherBean.getApp_num()) > 0) {
            ruleText.setText(CryptoUtil.getString(adapter.context, "voucher_apply")
                    + voucherBean.getApp_num() + CryptoUtil.getString(adapter.context, "voucher_everal_game"));
        } else {
            ruleText.setText(CryptoUtil.getString(adapter.context, "voucher_all_game"));
        }
        timeText.setText(voucherBean.getEnd_time() + CryptoUtil.getString(adapter.context, "voucher_valid_period_use"));
        //初始化代金券选项
        if (adapter.selectable) {
            // The checked row is highlighted and reported to listener on every bind. So the
            // callback also fires after notifyDataSetChanged, and when position 0 is first bound.
            if (adapter.checked == position) {
                contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
                if (adapter.listener != null) {
                    adapter.listener.onVoucherSelected(voucherBean);
                }
            } else {
                contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
            }
        }

        //查看全部适用游戏
        checkAllButton.setOnClickListener(new VoucherGamesClickListener(this, voucherBean));

        //整个区域点击事件
        rootLayout.setOnClickListener(new VoucherItemClickListener(this, position, voucherBean));
    }
}

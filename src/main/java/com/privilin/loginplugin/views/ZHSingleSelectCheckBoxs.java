/*
 * A single-choice grid of amount check boxes, built from the Map of items passed to setData.
 * setData stores the items, the minimum amount and the view type, then calls initView. initView
 * creates one padded container per item, measures them to pick a column count from the screen
 * width, and lays them into horizontal rows. It then checks the first item whose amount reaches
 * the minimum. A click on a box that received a click listener records checkedIndex, re-syncs
 * every box so only that one is checked, and reports the item text through OnSelectListener.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZHSingleSelectCheckBoxs extends LinearLayout {

	/**
	 * Keys must be the Integers 0 to size-1, because items are looked up by position index. The
	 * values are the amount text shown on each box.
	 */
	private Map items = new HashMap<Integer, String>();
	private float minAmount;
	private String type;
	/**
	 * Stays -1 until an item is checked, either by setFirstChecked or by a click.
	 */
	int checkedIndex = -1;
	/**
	 * Starts at 50 px as the minimum column width and grows to the widest measured item.
	 */
	private int maxItemWidth = 50;
	private List itemViews = new ArrayList<View>();
	private Context mContext;
	private LinearLayout rowContainer;
	private int columnCount = -1;
	private int screenWidth;
	/**
	 * Every item's container and check box share these fixed ids. Lookups still find the right
	 * view because findViewById is always called on one item's own subtree.
	 */
	private int rowId = 0x00FFFFFF;
	private int checkBoxId = 0x00FF3333;
	public OnSelectListener selectListener;

	/**
	 * Places itemViews into rows of columnCount, giving each item an equal share of the screen
	 * width minus 8 dp. For example, 7 items in 3 columns make two full rows and a third row
	 * holding 1 item. With fewer items than columns (rowCount 0), a single row splits the width
	 * among all items instead. Requires columnCount of at least 1, which initView guarantees.
	 */
	private void addItem() {

		int rowCount = itemViews.size() / columnCount;
		int inter = itemViews.size() % columnCount; // 需要在下面添加的项
		int margin = 8;
		int itemWidth = (screenWidth - dip2px(mContext, margin)) / columnCount;
		for (int i = 0; i < rowCount; i++) {
			LinearLayout ll = getNewRow();
			for (int j = 0; j < columnCount; j++) {
				View v = (View) itemViews.get(j + i * columnCount);
				resetItemWidth(v, itemWidth);
				ll.addView(v);
			}
			rowContainer.addView(ll);
		}
		if (inter != 0 && rowCount > 0) { // 需要再创建一行放未显示的项目
			LinearLayout ll = getNewRow();
			for (int k = 0; k < inter; k++) {
				View v = (View) itemViews.get(k + rowCount * columnCount);
				resetItemWidth(v, itemWidth);
				ll.addView(v);
			}
			rowContainer.addView(ll);
		} else if (rowCount == 0) { // 项目很少
			LinearLayout ll = getNewRow();
			for (int i = 0; i < items.size(); i++) {
				View v = (View) itemViews.get(i);
				int width = (screenWidth - dip2px(mContext, margin)) / items.size();
				resetItemWidth(v, width);
				ll.addView(v);
			}
			rowContainer.addView(ll);
		}
	}

	/**
	 * Converts dp to pixels, rounding half up. For example, 8 dp at density 2.0 gives 16 px.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private LinearLayout getNewRow() {
		LinearLayout container = new LinearLayout(mContext);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(layout);
		return container;
	}

	/**
	 * rowContainer is added before the empty check, so a null or empty map still leaves one empty
	 * vertical container.
	 */
	private void initView() {
		// 总容器
		rowContainer = new LinearLayout(mContext);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setLayoutParams(layout);
		addView(rowContainer);

		if (items == null || items.size() == 0)
			return;
		for (int i = 0; i < items.size(); i++) {
			View v = getCheckBox(mContext, i);
			itemViews.add(v);
			// Each item is measured unconstrained to find its natural width, which decides the
			// column width.
			measureView(v);
			int width = v.getMeasuredWidth();
			if (width > maxItemWidth) {
				maxItemWidth = width;
			}
		}

		// Column count example: a 1080 px screen, 8 dp = 24 px at density 3, and a widest item of
		// 300 px give (1080-24)/300 = 3 columns. An item wider than the available space forces 1.
		columnCount = (screenWidth - dip2px(mContext, 8)) / maxItemWidth;
		if (columnCount == 0) {
			columnCount = 1;
		}
		addItem();
		setFirstChecked();
	}

	/**
	 * Builds one item: a padded container holding a check box whose text is the item value. For
	 * the two pay types, an amount below minAmount gets grey text, a different background and no
	 * click listener. Amounts at or above it, and every item for the two recharge types, get dark
	 * text and a click listener. Other type strings keep the initial background and get no
	 * listener.
	 */
	private LinearLayout getCheckBox(Context context, final int index) {
		LinearLayout container = new LinearLayout(context);
		container.setId(rowId);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setPadding(ZHFloateWindow.a(8, context), ZHFloateWindow.a(8, context), ZHFloateWindow.a(8, context), ZHFloateWindow.a(8, context));
		container.setLayoutParams(layout);
		// 选择按钮
		CheckBox mBox = new CheckBox(context);
		android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mBox.setButtonDrawable(ZHFloateWindow.a(0xffafafaf, Paint.Style.STROKE, 2));

		mBox.setBackgroundDrawable(ZHFloateWindow.b(ZHFloateWindow.a(0xffafafaf, Paint.Style.STROKE, 2), ZHFloateWindow.a(0xffe90101, Paint.Style.STROKE, 2)));

		mBox.setGravity(Gravity.CENTER);
		int padding = ZHFloateWindow.a(16, context);
		int paddingh = ZHFloateWindow.a(8, context);
		mBox.setPadding(padding, paddingh, padding, paddingh);
		mBox.setId(checkBoxId);

		mBox.setText((CharSequence) items.get(index));

		// type must be non-null here. For the pay types each value must parse as a float, or
		// parseFloat throws.
		if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) {
			float itemMoney = Float.parseFloat((String) items.get(index));
			if (itemMoney < minAmount) {
				mBox.setTextColor(0xffafafaf);
				mBox.setBackgroundDrawable(ZHFloateWindow.a(0xffafafaf, Paint.Style.STROKE, 2));
			} else {
				mBox.setTextColor(0xff333333);
				mBox.setOnClickListener(new CheckBoxClickListener());
				mBox
						.setBackgroundDrawable(ZHFloateWindow.b(ZHFloateWindow.a(0xffafafaf, Paint.Style.STROKE, 2), ZHFloateWindow.a(0xffe90101, Paint.Style.STROKE, 2)));
			}
		} else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
			mBox.setTextColor(0xff333333);
			mBox.setOnClickListener(new CheckBoxClickListener());
			mBox.setBackgroundDrawable(ZHFloateWindow.b(ZHFloateWindow.a(0xffafafaf, Paint.Style.STROKE, 2), ZHFloateWindow.a(0xffe90101, Paint.Style.STROKE, 2)));
		}

		// The tag carries the item's index, which the click listener and notifyAllItemView read
		// back.
		mBox.setTag(index);
		mBox.setLayoutParams(mLayoutParams);
		container.addView(mBox);
		return container;
	}

	/**
	 * Returns the checked item's text, or an empty string when nothing is checked or the map is
	 * empty.
	 */
	public String getMoney() {
		if(checkedIndex == -1) return "" ;
		if(items.size() > 0) {
			return (String) items.get(checkedIndex);
		}
		return "";
	}

	public ZHSingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public ZHSingleSelectCheckBoxs(Context context) {
		super(context);
		mContext = context;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public void measureView(View child) {
		if (child != null) {
			// UNSPECIFIED specs let the view report its natural size, unconstrained by any parent.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	/**
	 * The item container matches its own id, so it is found directly, and the fixed width replaces
	 * the MATCH_PARENT width set in getCheckBox.
	 */
	private void resetItemWidth(View view, int width) {
		LinearLayout container = (LinearLayout) view.findViewById(rowId);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		container.setPadding(ZHFloateWindow.a(8, mContext), ZHFloateWindow.a(8, mContext), ZHFloateWindow.a(8, mContext), ZHFloateWindow.a(8, mContext));
		container.setLayoutParams(layout);
	}

	/**
	 * The view shows nothing until this is called. initView adds to the existing row container and
	 * itemViews list rather than replacing them.
	 */
	public void setData(float minAmount, String type, Map items) {
		this.items = items;
		this.minAmount = minAmount;
		this.type = type;
		initView();
	}

	/**
	 * Parses every box's text as a float, whatever the type. If no amount reaches minAmount,
	 * checkedIndex stays -1 and nothing is checked. The selection listener is not told about this
	 * initial choice.
	 */
	private void setFirstChecked() {
		for (int i = 0; i < itemViews.size(); i++) {
			View v = (View) itemViews.get(i);
			CheckBox cx = (CheckBox) v.findViewById(checkBoxId);
			String itemValue = cx.getText().toString();
			float itemMoney = Float.parseFloat(itemValue);
			if (itemMoney >= minAmount) {
				cx.setChecked(true);
				checkedIndex = i;
				return;
			}
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	private class CheckBoxClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag set in getCheckBox gives the clicked item's index.
			checkedIndex = (Integer) v.getTag();

			notifyAllItemView(checkedIndex);
			if (null != selectListener && checkedIndex != -1) {
				// The listener receives the amount text from getMoney, not the index.
				selectListener.OnItemSelectListener(getMoney());
			}
		}

	}

	/**
	 * 根据选择结果刷新list中的check box
	 */
	final void notifyAllItemView(int arg) {
		for (Iterator it = itemViews.iterator(); it.hasNext();) {
			View v = (View) it.next();
			CheckBox box = (CheckBox) v.findViewById(checkBoxId);
			int tag = (Integer) box.getTag();
			// Unchecks every box except the one whose tag equals checkedIndex. The clicked box is
			// re-checked even if its own click had toggled it off.
			if (tag != checkedIndex) {
				box.setChecked(false);
			} else {
				box.setChecked(true);
			}
		}
	}

}

/*
 * Same recycling pattern as the pay-records adapter, but over PrepaidBean and prepaid_item. A row
 * is inflated only when none is recycled, and its four TextViews are cached in a ViewHolder kept
 * in the row tag. Each call rewrites them for its position.
 */
package me.privilin.androidassist.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.pay.bean.PrepaidBean;

/**
 * 充值记录列表适配器
 */
public class PrepaidAdapter extends BaseAdapter {

	/**
	 * The caller's list itself is kept, so rows added to it show after notifyDataSetChanged.
	 */
	private ArrayList<PrepaidBean> list;
	private Context c;

	public PrepaidAdapter(Context c, ArrayList<PrepaidBean> list) {
		this.c = c;
		this.list = list;
	}

	/**
	 * The list must be non-null, since its size is read without a check.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns the position itself, so nothing stable ties an id to a record.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and view lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.prepaid_item, null);
			holder = new ViewHolder();
			holder.orderid = (TextView) convertView.findViewById(R.id.tv_prepaid_orderid);
			holder.money = (TextView) convertView.findViewById(R.id.tv_prepaid_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_prepaid_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_prepaid_status);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder in the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		PrepaidBean bean = list.get(position);
		// Order id and money both pass through format string resources, prepaid_orderid and
		// pay_record_money, with the bean's text as the argument.
		holder.orderid.setText(c.getString(R.string.prepaid_orderid, bean.getOrderid()));
		holder.money.setText(c.getString(R.string.pay_record_money, bean.getOrder_money()));
		// order_time stays null until set; the row then shows no time.
		holder.time.setText(bean.getOrder_time() == null ? "" : bean.getOrder_time());
		// All four views are written every time; otherwise a recycled row would keep the last
		// record's values.
		holder.status.setText(bean.getStatuString());
		return convertView;
	}

	/**
	 * Static nested class, so holders keep no link to the adapter instance.
	 */
	static class ViewHolder {
		TextView orderid;
		TextView money;
		TextView time;
		TextView status;
	}
}

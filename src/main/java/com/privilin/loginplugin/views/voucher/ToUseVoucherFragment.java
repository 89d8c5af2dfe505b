/*
 * Lists the vouchers still waiting to be used, in a pull-to-refresh list with no selection and no
 * confirm bar. onCreateView builds the query, sends the first load, and lays out the list plus a
 * hidden empty view with three lines of text. ToUseVoucherRefreshListener pages through the same
 * query. The two OnGetVouchersListener callbacks either append a later page, or replace the list
 * and choose between the list and the empty view. The page number on query, kept as a string, is
 * the only paging state.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.request.VoucherListManager;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.adapter.VoucherAdapter;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public final class ToUseVoucherFragment extends Fragment implements OnGetVouchersListener{

	/**
	 * Cleared by onDestroy only while it still points at the fragment being destroyed.
	 */
	private static ToUseVoucherFragment sInstance;
	private ArrayList vouchers;
	private VoucherAdapter adapter;
	private PullToRefreshListView listView;
	private LinearLayout emptyView;
	/**
	 * Package-private so ToUseVoucherRefreshListener can reuse the same loader and query.
	 */
	VoucherListManager loader;
	VoucherBean query;
	private Context mContext;

	public ToUseVoucherFragment() {
        
     }
	/**
	 * Creates one instance on the first call and returns that same instance until it is destroyed.
	 */
	public static synchronized ToUseVoucherFragment getInstance(){
		if(sInstance == null){
			sInstance = new ToUseVoucherFragment();
		}return sInstance;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
		// The loader and query are rebuilt each time the view is created, so paging starts again
		// at page "0".
		mContext = getActivity();
		loader = new VoucherListManager(mContext);
		query = new VoucherBean();
		// Set only here, because ToUseVoucherRefreshListener changes nothing but the page number;
		// this search type therefore holds for every later request.
		query.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
		query.setVoucher_type("0");
		query.setPagenum("0");
		// The callbacks use listView and emptyView, which are only assigned further down, so they
		// depend on the result arriving after this method returns.
		loader.getVouchers(this, query);
		RelativeLayout parent = new RelativeLayout(mContext);
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		listView = new PullToRefreshListView(mContext);
		LayoutParams listParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setVerticalScrollBarEnabled(true);
		listParams.addRule(RelativeLayout.BELOW, 1048579);
		listParams.addRule(RelativeLayout.ABOVE, 1048580);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setLayoutParams(listParams);
		listView.setDivider(null);
		listView.setDividerHeight(30);
		listView.setVisibility(View.VISIBLE);
		vouchers = new ArrayList();
		// No selection listener is attached, unlike in GameVoucherFragment.
		adapter = new VoucherAdapter(mContext, vouchers, false);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ToUseVoucherRefreshListener(this));
		emptyView = new LinearLayout(mContext);
		LayoutParams emptyWrapperParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		emptyWrapperParams.addRule(RelativeLayout.BELOW, 1048579);
		emptyWrapperParams.setMargins(CryptoUtil.dp(10, this.mContext),CryptoUtil.dp(10, this.mContext), CryptoUtil.dp(10, this.mContext), CryptoUtil.dp(10, this.mContext));
		emptyView.setLayoutParams(emptyWrapperParams);
		emptyView.setGravity(Gravity.CENTER_VERTICAL);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setBackgroundDrawable(CryptoUtil.createRoundDrawable(1, Color.TRANSPARENT, Color.WHITE,
				CryptoUtil.dp(10, this.mContext)));
		
        TextView titleTV = new TextView(mContext);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleParams.topMargin = CryptoUtil.dp(10, this.mContext);
		titleParams.bottomMargin = CryptoUtil.dp(10, this.mContext);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setLayoutParams(titleParams);
		titleTV.setText(CryptoUtil.getString(mContext, "voucher_not_use_title"));
		titleTV.setTextSize(CryptoUtil.sp(12, mContext));
		titleTV.setTextColor(0xff333333);
		
		TextView desLL = new TextView(mContext);
		LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		desParams.gravity = Gravity.CENTER;
		desParams.bottomMargin = CryptoUtil.dp(10, this.mContext);
		desLL.setGravity(Gravity.CENTER);
		desLL.setLayoutParams(desParams);
		desLL.setText(CryptoUtil.getString(mContext,"voucher_not_use_text"),BufferType.SPANNABLE);
		desLL.setTextSize(CryptoUtil.sp(10, mContext));
		desLL.setTextColor(0xff5a5a5a);
		// Selectable text lets the user select and copy this description and the line below it.
		desLL.setTextIsSelectable(true);
		
		TextView gongzhonghao = new TextView(mContext);
		LinearLayout.LayoutParams desParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		desParams2.gravity = Gravity.CENTER;
		desParams2.bottomMargin = CryptoUtil.dp(15, this.mContext);
		gongzhonghao.setTextIsSelectable(true);
		gongzhonghao.setGravity(Gravity.CENTER);
		gongzhonghao.setLayoutParams(desParams2);
		gongzhonghao.setText(CryptoUtil.getString(mContext,"gongzhonghao"));
		gongzhonghao.setTextSize(CryptoUtil.sp(12, mContext));
		gongzhonghao.setTextColor(0xff5a5a5a);
		
		
		emptyView.addView(titleTV);
		emptyView.addView(desLL);
		emptyView.addView(gongzhonghao);
		emptyView.setVisibility(View.GONE);
		
		parent.addView(listView);
		// Only the list and the empty view are added; this fragment has no confirm bar.
		parent.addView(emptyView);
		return parent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same class lock as the static synchronized getInstance. The identity check
		// stops an older fragment from clearing a newer instance.
		synchronized (ToUseVoucherFragment.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
	
	/**
	 * A failed first load or refresh hides the list and shows the empty view. A failed load-more
	 * page keeps the list and steps the page number back. Both loading indicators are stopped first.
	 */
	@Override
	public void onGetVouchersFailed(ZHErrorInfo error) {
		
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		// Example: if load-more for page 2 fails, pagenum drops back to "1", so the next pull asks
		// for page 2 again. A failure on page "0" shows the empty view instead.
		int cur = Integer.parseInt(query.getPagenum());
		if(cur > 0){
			query.setPagenum(String.valueOf(cur - 1));
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		Toast.makeText(mContext, error.desc, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onGetVouchersSuccess(VoucherListResult result) {
		List list = result.getVouchers();
		// A page above 0 comes from onLoadMore and is appended; page 0 comes from the first load
		// or a refresh and replaces the list.
		if(Integer.parseInt(query.getPagenum())>0){
			adapter.appendItems(list);
			int cur = Integer.parseInt(query.getPagenum());
			// parseInt throws NumberFormatException on a page count that is not numeric. Example:
			// with a page count of "4", the reply for page 4 calls noMore and the reply for page 3
			// only ends the load-more indicator.
			int total = Integer.parseInt(result.getPageCount());
			if(cur == total){
				listView.noMore();
			}else{
				listView.onLoadmoreFinish();
			}
		}else{
		// The empty view appears only for an empty first page; an empty later page is appended and
		// the list stays visible.
		if(list.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		adapter.replaceItems(list);
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		}
	}

}

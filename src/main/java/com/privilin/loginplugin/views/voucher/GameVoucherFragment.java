/*
 * Shows the game's usable vouchers in a pull-to-refresh list with a confirm bar under it, and lets
 * the user pick one and hand it back to the hosting activity. onCreateView builds the views and
 * sends the first page request. GameVoucherRefreshListener reloads or pages through the same
 * shared query, and the two OnGetVouchersListener callbacks fill the adapter and switch between
 * the list and the empty view. GameVoucherSelectListener copies the picked voucher onto query and
 * VoucherConfirmListener reads it back from there, so query serves as both the request and the
 * current selection.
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

public final class GameVoucherFragment extends Fragment implements View.OnClickListener ,OnGetVouchersListener{

	private Context mContext;

	/**
	 * Cleared by onDestroy, so getInstance does not hand out a fragment that has already been
	 * destroyed.
	 */
	private static GameVoucherFragment sInstance;
	private ArrayList vouchers;
	private VoucherAdapter adapter;
	private PullToRefreshListView listView;
	private int barHeight = 50;
	private int buttonHeight = 35;
	private int buttonPadding = 22;
	private LinearLayout emptyView;
	/**
	 * Package-private so the refresh, select and confirm listeners in this package can reach the
	 * loader and the query.
	 */
	VoucherListManager loader;
	VoucherBean query;
	private View confirmBar;


	public GameVoucherFragment() {
        
     }
	/**
	 * Creates one instance on the first call and returns that same instance until it is destroyed.
	 */
	public static synchronized GameVoucherFragment getInstance(){
		if(sInstance == null){
			sInstance = new GameVoucherFragment();
		}return sInstance;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
		// Each call builds a new loader and query, so paging starts again at page "0" and any
		// earlier selection is dropped whenever the view is recreated.
		mContext = getActivity();
		loader = new VoucherListManager(mContext);
		query = new VoucherBean();
		query.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		query.setVoucher_type("0");
		query.setPagenum("0");
		// The callbacks use listView, emptyView and confirmBar, which are only assigned further
		// down in this method, so they depend on the result arriving after this method returns.
		loader.getVouchers(this, query);
		RelativeLayout parent = new RelativeLayout(mContext);
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		listView = new PullToRefreshListView(mContext);
		LayoutParams listParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setVerticalScrollBarEnabled(true);
		listParams.addRule(RelativeLayout.BELOW, 1048579);
		// 1048580 is the id given to the confirm bar below, so this rule keeps the list above the
		// bar rather than behind it.
		listParams.addRule(RelativeLayout.ABOVE, 1048580);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setLayoutParams(listParams);
		listView.setDivider(null);
		listView.setDividerHeight(30);
		listView.setVisibility(View.VISIBLE);
		vouchers = new ArrayList();
		// The adapter starts out with this empty list; pages are added later through replaceItems
		// and appendItems.
		adapter = new VoucherAdapter(mContext, vouchers, true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new GameVoucherRefreshListener(this));
		// Selection is wired up only here; the adapter in ToUseVoucherFragment gets no selection
		// listener.
		adapter.setSelectionListener(new GameVoucherSelectListener(this));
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
		
		TextView descriptionLL = new TextView(mContext);
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionParams.gravity = Gravity.CENTER;
		descriptionParams.bottomMargin = CryptoUtil.dp(15, this.mContext);
		descriptionLL.setGravity(Gravity.CENTER);
		descriptionLL.setLayoutParams(descriptionParams);
		descriptionLL.setText(CryptoUtil.getString(mContext,"voucher_not_use_text"));
		descriptionLL.setTextSize(CryptoUtil.sp(10, mContext));
		descriptionLL.setTextColor(0xff5a5a5a);
		
		
		emptyView.addView(titleTV);
		emptyView.addView(descriptionLL);

		// Stays hidden until a first-page load comes back empty or fails.
		emptyView.setVisibility(View.GONE);

		parent.addView(listView);
		LinearLayout confirmLayout = new LinearLayout(mContext);
		confirmLayout.setId(1048580);

		LayoutParams confirmParams = new LayoutParams(LayoutParams.MATCH_PARENT, CryptoUtil.dp(barHeight, mContext));
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		confirmLayout.setOrientation(LinearLayout.VERTICAL);
		confirmLayout.setGravity(Gravity.CENTER);
		confirmLayout.setLayoutParams(confirmParams);
		confirmLayout.setBackgroundDrawable(CryptoUtil.createRoundDrawable(1, 0xffeeeeee,0xddfff3f3, 0));
		
		
		TextView confirmButton = new TextView(mContext);
		confirmButton.setId(0x100003);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CryptoUtil.dp(buttonHeight, mContext));
		confirmButton.setLayoutParams(buttonParams);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setPadding(CryptoUtil.dp(buttonPadding, mContext), CryptoUtil.dp(0, mContext),CryptoUtil.dp(buttonPadding, mContext), CryptoUtil.dp(0, mContext));
		confirmButton.setBackgroundDrawable(CryptoUtil.createGradient(0xFFDB7A00,0xFFFE7200));
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(CryptoUtil.sp(11,mContext));
		confirmButton.setText(CryptoUtil.getString(mContext,"sure_employ"));
		confirmButton.setOnClickListener(this);
		confirmLayout.addView(confirmButton);
		
		// This replaces the listener set a few lines above, because a view keeps only one click
		// listener, so clicks go to VoucherConfirmListener.
		confirmButton.setOnClickListener(new VoucherConfirmListener(this));
		confirmBar = confirmLayout;
		

		
		parent.addView(confirmBar);
		parent.addView(emptyView);
		
		return parent;
	}
	
	
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Takes the same class monitor as the static synchronized getInstance, so clearing the
		// instance and creating one cannot interleave. The identity check stops an older
		// fragment's destroy from clearing a newer instance.
		synchronized (GameVoucherFragment.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/**
	 * A failed first load or refresh hides the list and the confirm bar and shows the empty view.
	 * A failed load-more page keeps the list and steps the page number back. Both loading
	 * indicators are stopped first.
	 */
	@Override
	public void onGetVouchersFailed(ZHErrorInfo error) {
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		// The page number is stored on query as a string, and onLoadMore has already raised it
		// before this request. Example: if loading page 3 fails, pagenum goes back to "2", so the
		// next load-more asks for page 3 again.
		int cur = Integer.parseInt(query.getPagenum());
		if(cur > 0){
			query.setPagenum(String.valueOf(cur - 1));
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			confirmBar.setVisibility(View.GONE);
		}
		// error.desc is shown as a toast for both first-page and load-more failures.
		Toast.makeText(mContext, error.desc, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onGetVouchersSuccess(VoucherListResult result) {
		// vouchers now points at the page just received, not at the list the adapter was built
		// with.
		vouchers = (ArrayList) result.getVouchers();
		listView.onRefreshFinish();
		// A pagenum above 0 means this reply answers onLoadMore, so its items are appended. Page 0
		// comes from the first load or a refresh, and its items replace the whole list.
		if(Integer.parseInt(query.getPagenum())>0){
			adapter.appendItems(vouchers);
			int cur = Integer.parseInt(query.getPagenum());
			// parseInt throws NumberFormatException if the page count is not numeric. Example:
			// with a page count of "3", the reply for page 3 calls noMore, while the reply for
			// page 2 only ends the load-more indicator.
			int total = Integer.parseInt(result.getPageCount());
			if(cur == total){
				listView.noMore();
			}else{
				listView.onLoadmoreFinish();
			}
		}else{
		// An empty first page hides both the list and the confirm bar, because there is nothing to
		// pick.
		if(vouchers.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			confirmBar.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			confirmBar.setVisibility(View.VISIBLE);
		}
		adapter.replaceItems(vouchers);
		listView.onRefreshFinish();
		listView.onLoadmoreFinish();
		}
		
	}

}

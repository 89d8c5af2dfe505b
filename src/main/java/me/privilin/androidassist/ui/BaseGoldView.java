/*
 * Keeps the download buttons of a set of paged app views in step with download progress,
 * completion, error, install, uninstall and delete broadcasts. regist attaches six receivers to
 * the context and unRegist detaches the same six, so the two calls are meant to be paired. Each
 * receiver builds a fresh AppBean from its intent extras, carrying at least the package name.
 * Progress and completion go through updateHandler, while error, open, uninstall and delete call
 * updateView directly. updateView only touches the page at curSelected, and changes a button only
 * when the NewBtnState tag on it holds the same package. The shared updating flag makes an update
 * that arrives during another one be dropped.
 */
package me.privilin.androidassist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.Utils;
import me.privilin.androidassist.view.ProgressDialogUtil;

/**
 * Subclasses are expected to keep curSelected pointing at the visible page and to call regist and
 * unRegist around the time the page is shown.
 */
public class BaseGoldView {

	private final String Tag="BaseGoldView";
	
	protected Context context;
	/**
	 * Only checked for being empty here: with a null or empty list, progress and completion
	 * messages are skipped, while the receivers that call updateView directly still update.
	 */
	protected ArrayList<AppBean> unlimitedCoins;
	/**
	 * One root view per page, indexed like curSelected; each must contain R.id.down_btn_view whose
	 * tag is a NewBtnState.
	 */
	private List<View> views;
	/**
	 * Every update targets views.get(curSelected), so this must be a valid index into views
	 * whenever a broadcast can arrive.
	 */
	protected int curSelected = 0;//当前选中的位置
	
	public BaseGoldView(Context context, ArrayList<AppBean> unlimitedCoins, List<View> views) {
		super();
		this.context = context;
		this.unlimitedCoins = unlimitedCoins;
		this.views = views;
	}
	
	/**
	 * 下载进度广播
	 * */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing currentSize gives -1 and a missing totalSize gives 0; both are passed on
			// unchanged.
			int currentBytes = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			String url = intent.getStringExtra("url");
			int size = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			LogUtils.log2Console(Tag, "接收到下载广播="+pkg+":"+currentBytes);
			// Progress for a package that DownloadingList does not know is only logged, so no
			// button moves. When the package is found, the tracked bean is updated before the
			// message is posted, so the list holds the latest numbers even if the handler later
			// skips the view update.
			if(DownloadingList.getInstance(context).getDownBeanByPkg(pkg) != null){
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg).setTotalBytes(size);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg).setCurrentBytes(currentBytes);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg).setBytes(bytes);
				AppBean app = new AppBean();
				app.setDownloadUrl(url);
				app.setTotalBytes(size);
				app.setCurrentBytes(currentBytes);
				app.setPackageName(pkg);
				app.setBytes(bytes);
				// Posting defers the view change to the handler's looper; what 0 selects the
				// downloading style in updateView.
				Message msg = updateHandler.obtainMessage();
				msg.obj = app;
				msg.what = 0;
				updateHandler.sendMessage(msg);
			}else{
				LogUtils.log2Console(Tag, "未在下载列表查到="+pkg);
			}
						
		}
	};	
	
	boolean firstReceiver;
	/**
	 * Each call registers the six receivers again, so it should run once per matching unRegist.
	 */
	protected void regist(){
		//进度变化广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		// Priority only orders delivery among receivers of an ordered broadcast; a normal send
		// ignores it.
		filter.setPriority(1000);
		context.registerReceiver(receiver, filter);
		
		//下载完成广播
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.registerReceiver(downloadedReceiver, filter1);

		//下载出错广播
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.registerReceiver(downError, filter2);
		
		//安装广播
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, filter3);
		
		//卸载广播
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver, filter4);

		//删除成功广播
		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("android.intent.action.APP_DELETED");
		context.registerReceiver(noFileReceiver, filter5);
	}
	
	/**
	 * 下载完成的广播
	 * */
	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("pkg");
			String url = intent.getStringExtra("url");
			int size = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String name = intent.getStringExtra("name");
			LogUtils.log2Console(Tag, "下载完成="+name);
			AppBean app = new AppBean();
			app.setDownloadUrl(url);
			app.setTotalBytes(size);
			// Current is set equal to total so the button shows a full download, e.g. totalSize
			// 2048 gives 2048 of 2048.
			app.setCurrentBytes(size);
			app.setPackageName(pkg);
			app.setBytes(bytes);
			app.setName(name);
			Message msg = updateHandler.obtainMessage();
			msg.obj = app;
			// what 1 becomes state 1, the downloaded style.
			msg.what = 1;
			updateHandler.sendMessage(msg);
		}
	};
	
	
	/**
	 * 当下载状态发生改变时
	 * */
	boolean updating = false;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs this object, which must have one.
	 */
	private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(unlimitedCoins == null || unlimitedCoins.size() <= 0){
				return;
			}
			AppBean appInfo = (AppBean) msg.obj;
			if (!updating) 
			{
				updating = true;
				// Only what values 0, 1 and 3 are forwarded, each as the same state number; any
				// other what is ignored.
				switch (msg.what) {
					case 0 :
						updateView(curSelected, appInfo, 0);
						break;
					case 1 :
						updateView(curSelected, appInfo, 1);
						break;
					case 3 :
						updateView(curSelected, appInfo, 3);
						break;
				}
				updating = false;
			}
		};
	};
	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered, so this must
	 * follow a regist and run only once for it.
	 */
	protected void unRegist(){
		context.unregisterReceiver(receiver);
		context.unregisterReceiver(downloadedReceiver);
		context.unregisterReceiver(downError);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(noFileReceiver);
	}
	
	/**
	 * 下载错误广播
	 * */
	private BroadcastReceiver downError = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			String pkg = intent.getStringExtra("pkg");
			LogUtils.log2Console(Tag,  "接收到下载失败的广播:"+pkg);
			AppBean app = new AppBean();
			app.setPackageName(pkg);
			app.setDownloadUrl(url);
			// Unlike progress, the error path calls updateView at once with state 2 and does not
			// check unlimitedCoins.
			if(!updating)
			{
				LogUtils.log2Console(Tag,  "接收到下载失败的广播****!b"+intent.getStringExtra("name"));
				{
					updating = true;
					LogUtils.log2Console(Tag,  "接收到下载失败的广播****indx="+curSelected);
					updateView(curSelected, app, 2);
					updating = false;
				}
			}
		}
	};

	/**
	 * 下载安装的广播
	 * */
	private BroadcastReceiver openReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("pkg");
			LogUtils.log2Console(Tag, "接收到下载安装的广播:"+pkg);
			AppBean app = new AppBean();
			app.setPackageName(pkg);
			if(!updating)
			{
				updating = true;
				// State 3 turns a matching button to its open state.
				updateView(curSelected, app, 3);
				updating = false;
			}
		}
	};
	
	/**
	 * 卸载完成的广播
	 * */
	private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("pkg");
			AppBean app = new AppBean();
			app.setPackageName(pkg);
			LogUtils.log2Console(Tag, "接收到卸载完成的广播:"+pkg);
			if(!updating)
			{
				updating = true;
				LogUtils.log2Console(Tag, "接收到卸载完成的广播****indx="+curSelected);
				// A set delete flag wins: the button goes back to the download state 5 even if the
				// apk is still on disk. Otherwise an apk left at DOWNLOAD_PATH/<pkg>.apk gives the
				// downloaded style 1, and no file gives state 5.
				if(AssistStateShare.readDelete(context)){
					app.setState(5);
					updateView(curSelected, app, 5);
				}else if(Utils.isFileExists(AppStateUtil.DOWNLOAD_PATH + "/" + pkg + ".apk")){
					updateView(curSelected, app, 1);
				}else{
					updateView(curSelected, app, 5);
					app.setState(5);
				}
				updating = false;
			}
		}
	};

	/**
	 * 删除完成的广播
	 * */
	private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("pkg");
			LogUtils.log2Console(Tag, "接收到删除完成的广播:"+pkg);
			AppBean app = new AppBean();
			app.setPackageName(pkg);
			if(!updating)
			{
				updating = true;
				LogUtils.log2Console(Tag, "接收到删除完成的广播****indx="+curSelected+"  pkg="+app.getPackageName());
				LogUtils.log2Console(Tag, "index>-1 文件是否安装"+new AppStateUtil(context).isApkInstall(pkg));
				// An installed app keeps its open state; otherwise the button goes back to download.
				if(!new AppStateUtil(context).isApkInstall(pkg))
					updateView(curSelected, app, 5);
				updating = false;
			}
		}
	};
	/**
	 * 更新视图
	 * */
	private void updateView(int index, AppBean app, int state){
		// Without page views there is nothing to update.
		if(views == null || views.size() == 0)
			return;
		// Only the current page is looked at, so a button for the same package on another page
		// keeps its old state.
		View linear = views.get(index);
		View view = linear.findViewById(R.id.down_btn_view);
		// Runs for every state before any package check, so ProgressDialogUtil sees each event
		// even when the current page's button belongs to another package.
		ProgressDialogUtil.updataStata(state, app);
		switch (state) {
		case 0:
		{
			int total = app.getTotalBytes();
			int totalNow = app.getCurrentBytes();
			String  bytes = app.getBytes();
			NewBtnState newBtnState = (NewBtnState) view.getTag();
			// A null package from the intent never equals, so the state and style are left unchanged.
			if(newBtnState.getAppBean().getPackageName().equals(app.getPackageName()))
			{
				// An empty URL gives 2; otherwise 3.
				if(TextUtils.isEmpty(app.getDownloadUrl()))
					newBtnState.setState(2);
				else
					newBtnState.setState(3);
				newBtnState.setDownloadingStyle(view, totalNow, total, bytes, app.getAppSize());
			}
			break;
		}
		case 1:
		{
			// From downloadedReceiver both values equal totalSize; from the uninstall path they
			// are whatever a fresh AppBean holds.
			int total = app.getTotalBytes();
			int totalNow = app.getCurrentBytes();
			NewBtnState newBtnState = (NewBtnState) view.getTag();
			if(newBtnState.getAppBean().getPackageName().equals(app.getPackageName()))
				newBtnState.setDownloadedStyle(totalNow, total, app.getAppSize());
			break;
		}
		case 3:
			NewBtnState newBtnState1 = (NewBtnState) view.getTag();
			if(newBtnState1.getAppBean().getPackageName().equals(app.getPackageName()))
				newBtnState1.setOpenState();
			break;
		// State 2 comes only from downError and shows the download error style on a matching
		// button.
		case 2:
					LogUtils.log2Console(Tag, "***********失败");
			NewBtnState newBtnState = (NewBtnState) view.getTag();
			if(newBtnState.getAppBean().getPackageName().equals(app.getPackageName()))
				newBtnState.setDownError();
			break;
		// Ends in the same setDownState call as state 5, without its logging.
		case 4:
		{
			NewBtnState newBtnState3 = (NewBtnState) view.getTag();
			if(newBtnState3.getAppBean().getPackageName().equals(app.getPackageName()))
				newBtnState3.setDownState();
			break;
		}
		case 5://重新下载
		{
					LogUtils.log2Console(Tag, "nofile 更新");
			NewBtnState newBtnState2 = (NewBtnState) view.getTag();
			if(newBtnState2.getAppBean().getPackageName().equals(app.getPackageName()))
			{
				LogUtils.log2Console(Tag, "nofile 更新p=" + newBtnState2.getAppBean().getPackageName()+"---"+app.getPackageName());
				newBtnState2.setDownState();
			}
			break;
		}
		}
	}
	
}

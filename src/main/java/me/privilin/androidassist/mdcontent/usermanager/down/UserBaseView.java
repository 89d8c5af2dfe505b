/*
 * Base for a download-manager screen that keeps the rows of an ExpandableListView in step with
 * download broadcasts. The constructor asks the subclass for its content view and list, and
 * regist() hooks six receivers for the actions it lists. Progress broadcasts go through
 * updateHandler. The other receivers locate the row with getIndex() and call updateView(), which
 * restyles the visible row's ViewHolder by flag. The shared index field and updating flag carry
 * the found position and drop events that arrive while another update runs.
 */
package me.privilin.androidassist.mdcontent.usermanager.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.UUID;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.controller.ControllHandler;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.SystemUtil;
import me.privilin.androidassist.mdcontent.usermanager.down.adapter.UserDownAdapterNew;
import me.privilin.androidassist.mdcontent.usermanager.down.adapter.ViewHolder;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;
import me.privilin.androidassist.nick.download.module.DownloadManager;

public abstract class UserBaseView {

	private static final String TAG = "UserBaseView";
	
	protected Context context;
	protected LayoutInflater inflater;
	private String id;
	private View view;
	protected ControllHandler handler;
	protected ExpandableListView expandableListView;
	protected UserDownAdapterNew adapter;
	/**
	 * Flags passed to updateView to choose how a row is restyled; DOWN and INSTALL are also the
	 * msg.what values 0 and 1 that updateHandler switches on.
	 */
	private final int DOWN=0;
	private final int INSTALL=1;
	private final int ERROR=2;
	private final int OPEN=3;
	private final int UNINSTALL=4;
	private final int NOFILE=5;
	private final int PAUSE = 6;
	/**
	 * The abstract hooks run from here, before any subclass field initializer, so subclass fields
	 * still hold default values inside createContentView, initViews and createListView. The order
	 * is fixed: content view, then the main-looper handler, then initViews, then createListView. A
	 * null content view aborts construction.
	 */
	public UserBaseView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Random per-instance id, returned by getId().
		id = UUID.randomUUID().toString();
		view = createContentView( inflater);
		
		// Messages sent to this handler run on the main looper and are passed to the subclass's
		// handlerMessage.
		handler = new ControllHandler(context.getMainLooper()) {
			@Override
			public void dealWithMessage(Message msg) {
				handlerMessage(msg);
			}
		};
		if (view != null) {
			initViews(view);
		} else {
			throw new RuntimeException("view is null");
		}
		// Assigned last; the receivers and updateHandler read this list, so regist() should only
		// be called after construction.
		expandableListView=createListView(view);
	
	}
	
	public abstract View createContentView(LayoutInflater inflater);
    public abstract ExpandableListView createListView(View view);
	public abstract void initViews(View view);
	public  abstract void onShow() ;
	public abstract void onHidden();
	public  abstract void handlerMessage(Message msg);

	public String getId() {
		return id;
	}

	public View getView() {
		return view;
	}
	private BroadcastReceiver receiver;
	/**
	 * Timestamps of progress broadcasts: firstTime is set by the first one and then reset to
	 * lastTime on every forwarded update.
	 */
	long firstTime = 0 ,lastTime = 0;
	/**
	 * Cleared by the first progress broadcast, which is swallowed without touching the list.
	 */
	boolean firstReceiver = true;
	{
		// Progress receiver: copies the url, package, current and total sizes and the byte text
		// into a fresh AppBean and posts it to updateHandler as a DOWN message. currentSize falls
		// back to -1 and totalSize to 0 when absent.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (firstTime == 0)
					firstTime = System.currentTimeMillis();
				lastTime = System.currentTimeMillis();
				int currentPoints=intent.getIntExtra("currentSize",
						-1);
				String packageName=intent.getStringExtra("pkg");
				String url=intent
						.getStringExtra("url");
				int totalPoints=intent.getIntExtra("totalSize",
						0);
				String bytes=intent.getStringExtra("bytes");
				AppBean appBean=new AppBean();
				appBean.setDownloadUrl(url);
				appBean.setTotalBytes(totalPoints);
				appBean.setCurrentBytes(currentPoints);
				appBean.setBytes(bytes);
				appBean.setPackageName(packageName);
				//第一次收到广播时不更新视图
				if (!firstReceiver){					
					firstTime = lastTime;//更新时间
					Message msg=updateHandler.obtainMessage();
					msg.obj=appBean;
					msg.what=DOWN;
					updateHandler.sendMessage(msg);
				} else
					firstReceiver = false;
			}
		};

	}
	/**
	 * 根据flag更新列表中可见的对应项
	 */
	private void updateView(int index,AppBean bean,int flag){	
		// Converts an adapter position to a child of the list: children are counted from the first
		// visible position, shifted by the header views. Example: index 5, first visible 3 and one
		// header give child 3. Positions above the first visible one, or children not laid out,
		// are skipped.
		int visiblePos = expandableListView.getFirstVisiblePosition();
		
		if(index - visiblePos > -1){
			View view = expandableListView.getChildAt(index - visiblePos + expandableListView.getHeaderViewsCount());
			ViewHolder holder = null;
			if(view != null){
				Object objHolder = view.getTag();
				if(objHolder instanceof ViewHolder)
					holder = (ViewHolder)objHolder;
				if(holder!=null){
					switch (flag) {
					case DOWN:
						int totalPoints=bean.getTotalBytes();
						int currentPoints=bean.getCurrentBytes();
						// Copies the new sizes into every downloading entry with the same package,
						// so a later rebind of the row shows the same progress.
						List<AppBean>appBeans=DownloadingList.getInstance(context).getList();
						AppBean nAppBean;
						for (int i = 0; i < appBeans.size(); i++) {
							nAppBean=appBeans.get(i);
							if(nAppBean.getPackageName().equals(bean.getPackageName())){
								nAppBean.setTotalBytes(totalPoints);
								nAppBean.setCurrentBytes(currentPoints);
							}
						}
						String bytes=bean.getBytes();
						if(holder.downloading_btnView==null){
							LogUtils.log2Console(TAG, "DOWN--------holder.downloading_btnView==null");
						}else{
							LogUtils.log2Console(TAG, "DOWN--------holder.downloading_btnView!=null");
							// The button's tag holds its NewBtnState, which draws the progress
							// from the current and total sizes.
							NewBtnState state=(NewBtnState) holder.downloading_btnView.getTag();
							state.setDownloadingStyle(currentPoints, totalPoints, bytes,bean.getAppSize());
						}	
					
						
						break;
					// Switches the finished row's button to an install action for this package,
					// then rebinds the whole list.
					case INSTALL:
						if(holder.downloaded_button!=null){
							holder.downloaded_button.setBackgroundResource(R.drawable.downloading_button_bg_border);
							holder.downloaded_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DownloadManager.getInstance(context).installDownload(bean.getPackageName());
								}
							});
						}

						LogUtils.log2Console(TAG, "下载完成");
						adapter.notifyDataSetChanged();
						break;
					case ERROR:
						if(holder.downloading_btnView==null){
							Log.d(TAG, "********holder.downloading_btnView==null");
						}else{
							NewBtnState state=(NewBtnState) holder.downloading_btnView.getTag();
							state.setDownError();
							Log.d(TAG, "********holder.downloading_btnView!!!!=null");
						}					
				
						break;
					// Relabels the button to open and launches the package when it is tapped.
					case OPEN:
						Log.d(TAG, "********holder.downloaded_button!!!!=null");
						if(holder.downloaded_button!=null){
							holder.downloaded_button.setText("打开");
							holder.downloaded_button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									SystemUtil.startApplication(bean.getPackageName(),context);										
								}
							});
						}
				
						break;
					case UNINSTALL:
						if(holder.downloaded_button==null){
							holder.downloaded_button.setText("安装");
							holder.downloaded_button.setBackgroundResource(R.drawable.download_button_bg);
							holder.downloaded_button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DownloadManager.getInstance(context).installDownload(bean.getPackageName());	
	
								}
							});
						}

						break;
					// Puts the row's button into the paused state, both in how it is drawn and in
					// its stored state.
					case PAUSE:
						
						if(holder.downloading_btnView==null){
							Log.d(TAG, "********holder.downloading_btnView==null");
						}else{
							Log.d(TAG, "********holder.downloading_btnView!!!!=null");
							NewBtnState state=(NewBtnState) holder.downloading_btnView.getTag();
							state.setDownBtnShow(AppStateUtil.PAUSE_STATE);
							state.setState(AppStateUtil.PAUSE_STATE);
						}					
					
						
						
					}				
					
				}
			}
		}

	}
	private BroadcastReceiver downloadedReceiver;
	{
		downloadedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				for (int i = 0; i < DownloadedList.getDownList().size(); i++) {
				}

				LogUtils.log2Console(TAG, "收到下载完成的广播"+DownloadedList.getDownList().size());
				// A completion broadcast only triggers a full adapter refresh; no row is looked
				// up.
				adapter.notifyDataSetChanged();
			}
		};
	}
	private BroadcastReceiver downError;
	{
		downError = new BroadcastReceiver() {	
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "接收到下载失败的广播****"+intent
						.getStringExtra("name")+"pkg="+intent
						.getStringExtra("pkg"));
				// Retry broadcasts are drawn as a download error on the matching row if it is on
				// screen.
				int first = expandableListView.getFirstVisiblePosition();
				int last = expandableListView.getLastVisiblePosition();
				String url=intent
						.getStringExtra("url");
				String pkg=intent.getStringExtra("pkg");
				AppBean appBean=new AppBean();
				appBean.setDownloadUrl(url);
				appBean.setPackageName(pkg);
				// The whole event is skipped while another update holds updating. getIndex stores
				// its result in the shared index field, which the range check then reads.
				if(!updating){
					updating=true;
					getIndex(appBean);
					if(index>first-1&&index<last+1){
						Log.d(TAG, "接收到下载失败的广播****"+" index="+String.valueOf(index));
						updateView(index, appBean,ERROR);
					}
					updating=false;
				}
			}
		};
	}
	
	private BroadcastReceiver pauseReceiver;
	{
		pauseReceiver = new BroadcastReceiver() {	
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "接收到下载暂停的广播****"+intent
						.getStringExtra("name")+"pkg="+intent
						.getStringExtra("pkg"));
				int first = expandableListView.getFirstVisiblePosition();
				int last = expandableListView.getLastVisiblePosition();
				String url=intent
						.getStringExtra("url");
				String pkg=intent.getStringExtra("pkg");
				AppBean appBean=new AppBean();
				appBean.setDownloadUrl(url);
				appBean.setPackageName(pkg);
				// Same lookup and visibility check as the retry receiver, restyling the row as
				// paused.
				if(!updating){
					updating=true;
					getIndex(appBean);
					if(index>first-1&&index<last+1){
						Log.d(TAG, "接收到下载暂停的广播****"+" index="+String.valueOf(index));
						updateView(index, appBean,PAUSE);
					}
					updating=false;
				}
			}
		};
	}
	

	/**
	 * Last row position found by getIndex or updateHandler; -1 means not found. Every receiver
	 * shares it.
	 */
	int index =-1;

	/**
	 * Set while a receiver or updateHandler is resolving and updating a row; an event arriving
	 * meanwhile is dropped, not queued.
	 */
	boolean updating = false;
	private BroadcastReceiver openReceiver;
	{
		openReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("ListBaseContent", "接收到下载安装的广播****");
				String pkg=intent.getStringExtra("pkg");
				AppBean appBean=new AppBean();
				appBean.setPackageName(pkg);
				if(!updating){
					updating=true;
					// Unlike the retry and pause paths, there is no visibility check here: any
					// found position is passed on, and updateView ignores rows above the first
					// visible one.
					index=getIndex(appBean);
					Log.d("ListBaseContent", "接收到下载安装的广播****"+String.valueOf(index));
					if(index>-1)
						updateView(index, appBean,OPEN);
					updating=false;
				}	
			}
		};
	}


	private BroadcastReceiver unInstallReceiver;
	{
		unInstallReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("ListBaseContent", "接收到卸载完成的广播****");
				String pkg=intent.getStringExtra("pkg");
				AppBean appBean=new AppBean();
				appBean.setPackageName(pkg);
				if(!updating){
					Log.d("ListBaseContent", "接收到卸载完成的广播****!b");
					updating=true;
					index=getIndex(appBean);
					Log.d("ListBaseContent", "接收到卸载完成的广播****"+"indx="+String.valueOf(index));
					if(index>-1){
						Log.d("ListBaseContent", "执行更新");
						// An uninstall broadcast restyles the row with the INSTALL flag, which
						// gives it the install button again.
						updateView(index, appBean,INSTALL);
					}
						
					updating=false;
				}	
		
			}
		};	
	}
	/**
	 * Each receiver must be unregistered on the same context it was registered on in regist().
	 * Unregistering one that was never registered throws IllegalArgumentException, so calls must
	 * pair with regist().
	 */
	protected  void unRegist() {
		context.getApplicationContext().unregisterReceiver(receiver);
		context.getApplicationContext().unregisterReceiver(downloadedReceiver);
		context.getApplicationContext().unregisterReceiver(downError);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(pauseReceiver);
	}

	/**
	 * The first three receivers go on the application context and the last three on the given
	 * context; unRegist mirrors this split.
	 */
	protected  void regist() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		context.getApplicationContext().registerReceiver(receiver, filter);
		IntentFilter filter1=new IntentFilter();
		filter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.getApplicationContext().registerReceiver(downloadedReceiver, filter1);
		IntentFilter filter2=new IntentFilter();
		filter2.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.getApplicationContext().registerReceiver(downError, filter2);
		
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, filter3);
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver, filter4);
		IntentFilter filter5=new IntentFilter();
		filter5.addAction("com.downloading.pause");
		context.registerReceiver(pauseReceiver, filter5);
	}
	/**
	 * Bound to the looper of the thread that builds this object. It maps the package to a position
	 * by scanning the whole downloading list and adding 1 for the taller item at position 0, so a
	 * match at list index 2 gives position 3. Rows outside the first to last visible positions are
	 * not redrawn. Nothing happens when the downloading list is null or empty.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(DownloadingList.getInstance(context).getList()==null||DownloadingList.getInstance(context).getList().size()<=0)
				return;
			AppBean appBean = (AppBean) msg.obj;
			if(!updating){
				updating=true;
				int first = expandableListView.getFirstVisiblePosition();
				int last = expandableListView.getLastVisiblePosition();
				index = -1;
				for (int i = 0; i < DownloadingList.getInstance(context)
						.getList().size(); i++) {
					if (DownloadingList.getInstance(context).getList().get(i)
							.getPackageName().equals(appBean.getPackageName())) {
						index = i + 1;// 在我的下载0索引处添加加高item
						break;
					}
				}

				LogUtils.log2Console(TAG, "index = " + index);
				if(index>first-1&&index<last+1){
					switch (msg.what) {
					case 0:
						updateView(index, appBean,DOWN);
						break;
					case 1:
						updateView(index, appBean,INSTALL);
						break;
					default:
						break;
					}
				}
				updating=false;
			}
			
			
		}
	};
	/**
	 * Looks for the package only among rows that could be on screen and returns its adapter
	 * position, also storing it in index; returns -1 when not found. The assumed row layout is:
	 * position 0 is the taller item, then the downloading list, then the downloaded entries of
	 * NewUserDownBean.
	 */
	private int getIndex(AppBean appBean) {
		index = -1;
		
		int first = expandableListView.getFirstVisiblePosition();
		int last = expandableListView.getLastVisiblePosition();
		List<AppBean> downList = DownloadingList.getInstance(context).getList();
		List<LocalAppInfo> downloadedList = NewUserDownBean.getInstance(context).getDownList();
		int headerCount=expandableListView.getHeaderViewsCount();
		String packString=appBean.getPackageName();
		Log.d(TAG, first+"  last= "+last+"--header--"+headerCount);																										
		// The case split depends on where the visible window starts: inside the downloading rows
		// or already in the downloaded part.
		if(first<downList.size()){	
			Log.d(TAG, "----1------------first<downList.size()");
			if (last < downList.size()) {	
				Log.d(TAG, "----3------------last<downList.size()");
				// The whole window lies within the downloading rows; the scan stops short of last
				// minus the header count.
				for (int i = first; i < last - expandableListView.getHeaderViewsCount(); i++) {
					if (DownloadingList.getInstance(context).getList().size() > 0) {
						if (DownloadingList.getInstance(context).getList().get(i)
								.getPackageName().equals(packString)) {
							index = i+ 1;// 在我的下载0索引处添加加高item
							break;
						}					
					}
				}						
			}else{
				
				for (int i = first; i <downList.size(); i++) {
					if (downList.get(i)
							.getPackageName().equals(packString)) {
							index = i+ 1;// 在我的下载0索引处添加加高item
							break;
						}	
				}
				// The window runs into the downloaded rows, so a downloaded item at i maps to i
				// plus the downloading size plus the headers plus 2. Example: 3 downloading, no
				// headers and a match at i=0 give 5.
				for(int i=0;i<last-downList.size()-headerCount-1;i++){
					if(downloadedList.get(i).getPackageName().equals(packString)){
						index=i+downList.size()+headerCount+1+1;
						break;
					}
				
				}
				Log.d(TAG, "----4------------last<downList.size()");
			}
			
	
		}else{
			Log.d(TAG, "----2------------first>=downList.size()");
				// The window starts past the downloading rows, so scanning starts at first minus
				// the downloading size and a match maps to i plus that size plus 2. Example: 3
				// downloading and first 4 start at i=1, and a match there gives 6. Indexes beyond
				// the downloaded list are skipped, and nothing is scanned when DownloadedList is
				// empty.
				for (int i = first-DownloadingList.getInstance(context).getList().size(); i < last - expandableListView.getHeaderViewsCount()-DownloadingList.getInstance(context).getList().size(); i++) {
				
					DownloadedList.getInstance(context);
					if (DownloadedList.getDownList().size() > 0) {
						if(i<NewUserDownBean.getInstance(context).getDownList().size()){
							if (NewUserDownBean.getInstance(context).getDownList().get(i)
									.getPackageName().equals(appBean.getPackageName())) {
								index = i+ 1+DownloadingList.getInstance(context).getList().size()+1 ;// 在我的下载0索引处添加加高item
								break;
							}
						}
						
						
					}
				}
		}		
      Log.d(TAG, "index="+String.valueOf(index));
      return  index;
                  
	
	}
	private void getDownloadingIndex(AppBean appBean,int first,int last) {
		
	}
	
	private void getDownloadedIndex(AppBean appBean,int first,int last) {
	
			for (int i = first-DownloadingList.getInstance(context).getList().size(); i < last - expandableListView.getHeaderViewsCount()-DownloadingList.getInstance(context).getList().size(); i++) {
			
				DownloadedList.getInstance(context);
				if (DownloadedList.getDownList().size() > 0) {
					if (NewUserDownBean.getInstance(context).getDownList().get(i)
							.getPackageName().equals(appBean.getPackageName())) {
						int foundIndex = i+ 1+DownloadingList.getInstance(context).getList().size()+1 ;
						break;
					}
				}
			}
		
	}
	
}

/*
 * Puts a download button's label, background and byte-progress text into the matching look for
 * each state: not downloaded, downloaded, downloading and paused. Downloading progress comes from
 * a DownloadListBean's byte counts, formatted by AppStateUtil.getProgress and UnitFormatter.kB2MB.
 * The paused state falls back to the DownloadManager task when no bean is given. progress_btn and
 * progress_view may be null, but mNameView is always written.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.view.DownloadButtonView;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.UnitFormatter;

public class DownButtonState {
	private static final String TAG="DownButtonState";
	private Context context;
	
	
	public final int NORMAL_STYLE=1;
	public final int UPDATE_STYLE=0;
	
	public DownButtonState(Context context){
		this.context=context;
	}
	
	public static final String DOWN_APPSTATE="下载";
	public static final String DOWNLOADED_APPSTATE="安装";
	public static final String DOWNLOADPAUSE_APPSTATE="继续";
	/*
	 * 新应用，未下载
	 */
	public void nofileState(DownloadButtonView progress_btn,TextView mNameView,String nameString){
		mNameView.setText(DOWN_APPSTATE);
		if (progress_btn!=null) {
			progress_btn.setBackgroundResource(R.drawable.download_button_bg);
		}
	}
	
	/*
	 * 已下载
	 */
	public void downloadedState(DownloadButtonView progress_btn,TextView mNameView,String nameString){
		mNameView.setText(DOWNLOADED_APPSTATE);
		if(progress_btn!=null){
			LogUtils.log2Console(TAG, "==="+nameString);
		}
	}
	/*
	 * 下载中
	 */
	public void downloadingState(DownloadListBean downbean,DownloadButtonView progress_btn,TextView mNameView,TextView progress_view){
		if(downbean!=null){
			AppStateUtil appStateUtil=new AppStateUtil(context);
			// Total comes before current. For example, total 1000 and current 250 show "25.00%" on
			// the label.
			String progress=appStateUtil.getProgress(downbean.getTotalBytes(), downbean.getCurrentBytes());
			if(progress_btn!=null){
				progress_btn.setBackgroundColor(Color.TRANSPARENT);
				}
			if(progress_view!=null){
				// Shows "current / total", with each byte count passed to kB2MB as a string.
				progress_view.setText(new StringBuilder(UnitFormatter.kB2MB(context, downbean.getCurrentBytes()+""))
				.append(" / ").append(UnitFormatter.kB2MB(context,downbean.getTotalBytes()+""))
				.toString());
			}
			
			mNameView.setText(new StringBuilder(progress).append("").toString());

		}else{
			// Without a bean, only the default background is restored, and the label keeps its
			// previous text.
			LogUtils.log2Console(TAG, "4");
			if (progress_btn!=null) {
				LogUtils.log2Console(TAG, "5");
				progress_btn.setBackgroundResource(R.drawable.download_button_bg);
			}
		}
	}
	
	/*
	 * 下载暂停 -continue
	 */
	public void pauseState(AppBean appBean,DownloadListBean downbean,DownloadButtonView progress_btn,TextView mNameView,TextView progress_view){
		
		if (progress_btn!=null) {
			progress_btn.setBackgroundColor(Color.TRANSPARENT);
		}
		mNameView.setText(DOWNLOADPAUSE_APPSTATE);

		if(downbean!=null){
			if(progress_view!=null){
				progress_view.setText(new StringBuilder(UnitFormatter.kB2MB(context,downbean.getCurrentBytes()+""))
				.append(" / ").append(UnitFormatter.kB2MB(context,downbean.getTotalBytes()+""))
				.toString());
			}			
		}else{
			// Without a bean, the byte counts are read from the DownloadManager task for the
			// package. If there is no task either, the progress text is left unchanged.
			DownloadTask downloadTask=DownloadManager.getInstance(context).getDownloadTaskByPackageName(appBean.getPackageName());
			if(downloadTask!=null){
				if(progress_view!=null){
					progress_view.setText(new StringBuilder(UnitFormatter.kB2MB(context,downloadTask.getCurrentBytes()+""))
					.append(" / ").append(UnitFormatter.kB2MB(context,downloadTask.getTotalBytes()+""))
					.toString());
				}
			}
		}
	
	
	}

}

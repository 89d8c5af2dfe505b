/*
 * On a download-complete broadcast, moves the package from the downloading and download lists into
 * the downloaded lists and marks it downloaded in AppStateMap. A Handler then resends the package
 * inside this app as an ALLBYTES_DOWNLOADED broadcast.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;

public class DownloadReceiver extends BroadcastReceiver
{
    /**
     * Kept from onReceive so the handler, which gets only a Message, can build and send its
     * broadcast.
     */
    private Context context;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        Log.d("DownloadReceiver", "接受到下载完成广播");
        String pkgString = intent.getStringExtra("pkg");
        LogUtils.log2Console(getClass(), "接收到下载完成的广播"+pkgString +"  size="+DownloadingList.getInstance(context).getList().size());
        // The lists are updated before the state change and before the follow-up broadcast, so
        // receivers of that broadcast see the package already moved.
        DownloadingList.getInstance(context).removeApp(pkgString);
        NewUserDownBean.getInstance(context).addApp(pkgString, 0);
        // Called on the singleton before the static addApp below; its return value is discarded.
        DownloadedList.getInstance(context);
        DownloadedList.addApp(pkgString, 0);
        DownloadList.getInstance(context).removeApp(pkgString);
        AppStateMap.getInstance(context).changeDownloadedState(pkgString);
        Message msg = new Message();
        msg.obj = pkgString;
        msg.what = 0;
        // The broadcast is posted as a message, not sent inline, so it goes out after onReceive
        // has returned.
        handler.sendMessage(msg);
    }
    
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * receiver, because the field is set at construction.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Log.d("DownloadReceiver", "发送下载完成的广播");
            String pkg = (String) msg.obj;
            Intent intends = new Intent();
            intends.setAction("android.intent.action.ALLBYTES_DOWNLOADED");
            intends.putExtra("pkg", pkg);
            intends.setPackage(context.getPackageName());
            context.sendBroadcast(intends);
        }
    };
}

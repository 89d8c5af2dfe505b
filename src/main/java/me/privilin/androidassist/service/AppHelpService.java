/*
 * Runs a short background check for one download task, named by the string extra "id" in the start
 * intent. A worker thread asks DownloadManager whether that task exists. If it does, it sends a
 * network request that reports back to a main-thread Handler, and that Handler stops the service.
 * In every other case the service stops itself at once.
 */
package me.privilin.androidassist.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.NetRequestService;

public class AppHelpService extends Service
{
    /**
     * Message code passed to the network request; the handler's only matching case stops the
     * service when the reply arrives.
     */
    public static final int REQUEST_DEAL_MESSAGE = 2;


    /**
     * Built in onCreate, which runs on the main thread, so the no-argument Handler uses the main
     * looper; replies to the worker's request are handled there.
     */
    private Handler netHhandler;

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service works only as a started service; binding throws instead of returning null.
        throw new AndroidRuntimeException("can't bind this service");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        netHhandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case REQUEST_DEAL_MESSAGE:
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent or a missing or empty id gives nothing to check, so the service stops
        // without starting a worker.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        final String id = intent.getStringExtra("id");
        if(TextUtils.isEmpty(id)){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        Thread task = new Thread(){
            @Override
            public void run() {
                // The existence check runs on its own thread, so onStartCommand returns without
                // waiting for it.
                boolean isExist = DownloadManager.getInstance(getBaseContext()).isTaskExist(id);
                if(isExist){
                    NetRequestService.requestInstallSuccessApp(netHhandler, REQUEST_DEAL_MESSAGE, id);
                }else{
                    stopSelf();
                }
            }
        };
        task.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (netHhandler != null) {
            // Drops pending replies so the stop message cannot reach a service that is already
            // destroyed.
            netHhandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
    
}

/*
 * Dispatches push-SDK broadcasts on the integer "action" extra. Other action values are ignored.
 * For pass-through data, the payload is parsed as a JSON object and the last key/value pair read
 * restarts the app at InitializeLoadActivity. When a client id arrives, the device is tagged with
 * the app version name and the channel id.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.Iterator;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.InitializeLoadActivity;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private String Tag="PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.e(Tag, "PushReceiver action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String data ="";
                String cmd="";
                if (payload != null) {
                    // new String(byte[]) decodes with the platform default charset.
                    String userData = new String(payload);
                    try {
                    	LogUtils.e(Tag, "Got Payload:" + userData);
                    	JSONObject jsonObject=new JSONObject(userData);
                    	@SuppressWarnings("unchecked")
						Iterator<String> iterator=jsonObject.keys();
                    	// cmd and data are overwritten on each key, so only the pair visited last
                    	// is used. With two keys, the other pair is only logged.
                    	while(iterator.hasNext()){
                    		cmd=iterator.next();
	                		// A value that is not a String makes this cast throw. The catch below
	                		// takes it, and nothing is launched.
	                		data=(String) jsonObject.get(cmd);
	                		LogUtils.e(Tag,cmd+":"+data);
                    	}
						// An empty data value, such as from an empty JSON object or an empty
						// string value, launches nothing.
						if(!TextUtils.isEmpty(data)){
							InitApplication.getInitApplication().finishAll();
							Intent splashIntent = new Intent();  
						  	splashIntent.setClass(context, InitializeLoadActivity.class);  
						  	splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						  	splashIntent.putExtra("pushId", cmd);
						  	splashIntent.putExtra("pushData", data);
						  	context.startActivity(splashIntent);
						}

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                // 获取clientid
                String cid = bundle.getString("clientid");

                // Exactly two tags are set: the app version name first, then the channel id.
                Tag[] tags = new Tag[2];
                Tag t1 = new Tag();
                t1.setName(DeviceInfoUtils.getAppVersionName(context));
                tags[0] = t1;
                Tag t2 = new Tag();
                t2.setName(DeviceInfoUtils.getChannelId());
                tags[1] = t2;

                // The setTag result is only written to the log and does not change the flow.
                int result = PushManager.getInstance().setTag(context,tags);
                LogUtils.e(Tag, "GET_CLIENTID:" + cid+";setTag=0=" + result);
                break;
        }
    }
}

/*
 * Detects download URLs that contain the transfer prefix, and resolves them through an HTTP GET.
 * The GET sends device and version headers and returns the "url" field of the JSON reply. charge
 * returns null on any failure or when the reply has no usable URL. createNewUrl builds a query
 * string on the same prefix from a map of parameters.
 */
package me.privilin.androidassist.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 判断是否是需要中转的下载地址
 */
public class DownloadUrlPartten {

    private static final String TAG="DownloadUrlPartten";
    public static final String PARTTEN_URL="http://transfer.example";

    /**
     * 是否需要中转
     * @param url
     * @return
     */
    public static boolean isNeedCharge(String url) {

        // A null or empty URL counts as not needing transfer.
        if(TextUtils.isEmpty(url)){
            return false;
        }

        // Uses contains, so the prefix can match anywhere in the string, not just at the start.
        if(url.contains(PARTTEN_URL)){
            return true;
        }

        return false;
    }

    /**
     * 进行处理，实现中转
     * @return
     */
    public static String charge(Context context,String url) {

        HttpURLConnection httpURLConnection = null;
        try {
            URL fUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) fUrl
                    .openConnection();

            httpURLConnection.setRequestMethod("GET");
            // The connect timeout is 15 s and the read timeout 10 s. Hitting either one throws,
            // which ends in the catch block and returns null.
            httpURLConnection.setConnectTimeout(15 * 1000);
            httpURLConnection.setReadTimeout(10 * 1000);
            //增加独有的header信息
            String bandleId = "hmandpad";
            String idfa = DeviceInfoUtils.getImei(context);
            String version = DeviceInfoUtils.getAppVersionName(context);
            httpURLConnection.setRequestProperty("bundleid", bandleId);
            httpURLConnection.setRequestProperty("idfa", idfa);
            httpURLConnection.setRequestProperty("version", version);


            StringBuffer sb = new StringBuffer();
            String str;
            String encoding = System.getProperty("file.encoding");
            // The reply is decoded as GBK. The encoding read on the line above is only used in the
            // log message.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "gbk"));
            while((str = bufReader.readLine()) != null){
                // readLine drops line terminators, so "\n" is added back; JSON parsing ignores
                // this whitespace.
                sb.append(str + "\n");
            }
            LogUtils.log2Console(TAG, sb.toString()+"---"+encoding);
            JSONObject nObject = new JSONObject(sb.toString());
            // A missing key gives "", which is turned into null below. Callers only need to test
            // for null.
            String newUrl=nObject.optString("url", "");
            if(TextUtils.isEmpty(newUrl)){
                return null;
            }
            return newUrl;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * 将解析后的参数按照下面格式拼接：
     * http://transfer.example?appname=xx&packagename=xx&appid=xx&appversion=1.0.1
     * @return
     */
    private static String createNewUrl(Map<String, String> list){
        String newUrl=PARTTEN_URL+"?";
        Iterator<Entry<String, String>> iterator = list.entrySet().iterator();
        while(iterator.hasNext()){
            Entry<String, String> next = iterator.next();
            // Appends key=value& for each entry in the map's iteration order. Values are inserted
            // as they are, without URL encoding.
            newUrl=newUrl+next.getKey()+"="+next.getValue()+"&";
        }
        newUrl.subSequence(0, newUrl.length()-2);
        return newUrl;
    }

}

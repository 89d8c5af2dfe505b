/*
 * Static helpers for a payment plugin, plus a small holder for the outcome of one operation: the
 * instance fields carry a result or exception, and fillErrorInfo turns a recorded exception into a
 * negative code and message. Launch handling starts at handleLaunchIntent, which picks a source id
 * from the intent and, for URI or encoded pay data, runs parseUPPayUri, decodePayInfo and
 * parseTradeParams, writing the trade number, mode and result URL into the shared b object.
 * parseConfig and parseUserInfo fill that same object from server JSON. HTTP helpers build an
 * https-only client and set 4-second timeouts on each call. DES helpers encrypt and Base64-encode
 * strings, and the validate methods return a list whose first element is a Boolean, followed by a
 * localized message on failure.
 */
package com.privilin.lib.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;


import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.resource.StringCache;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.unionpay.mobile.android.c.b;
import com.unionpay.mobile.android.f.c;
import com.unionpay.mobile.android.f.d;
import com.unionpay.mobile.android.widgets.q;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具类
 */
public final class PayUtils {
    public Object result;
    public Exception exception;
    /**
     * Set only by fillErrorInfo, to one of -101, -102, -103, -104, -105 or -107; any other
     * exception type leaves it unchanged.
     */
    public int errorCode;
    public String errorMessage;
    /**
     * Starts true, so fillErrorInfo ignores a fresh instance until the caller sets this to false.
     */
    public boolean finished = true;

    /**
     * 获取当前App版本
     * @param context 上下文
     */
    public static String getAppVersion(Context context) {
        // The context must be an Activity or the cast throws ClassCastException; if the package
        // lookup fails, the fallback "1.8.0" is returned.
        Activity activity = (Activity) context;
        String version = "1.8.0";
        PackageInfo pi = null;
        PackageManager pm = activity.getPackageManager();
        try {
            pi = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
            version = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 根据异常类型设置错误码与错误信息
     * @param task
     */
    public static void fillErrorInfo(PayUtils task) {
        // Acts only when the task is unfinished and holds an exception. The IOException branch
        // must stay last, because the timeout, encoding and host-connect exceptions tested above
        // are all IOException subclasses and would otherwise all map to -107.
        if (task != null && !task.finished && task.exception != null) {
            if (task.exception instanceof IllegalArgumentException) {
                task.errorCode = -102;
                task.errorMessage = "参数错误";
                return;
            } else if (task.exception instanceof ConnectTimeoutException) {
                task.errorCode = -103;
                task.errorMessage = "网络链接超时";
                return;
            } else if (task.exception instanceof SocketTimeoutException) {
                task.errorCode = -101;
                task.errorMessage = "网络读取超时";
                return;
            } else if (task.exception instanceof UnsupportedEncodingException) {
                task.errorCode = -104;
                task.errorMessage = "编码不被支持";
                return;
            } else if (task.exception instanceof HttpHostConnectException) {
                task.errorCode = -105;
                task.errorMessage = "无法连接到主机";
                return;
            } else if (task.exception instanceof IOException) {
                task.errorCode = -107;
                task.errorMessage = "数据传输发生异常";
                return;
            }
        }
    }

    // add a non-empty key/value pair to httpclient request params
    public static void addParam(List params, String key, String value) {
        // Null or empty keys and values are dropped silently, so ("tn", "") adds nothing to the
        // list.
        NameValuePair param = null;
        if (key != null && key.length() != 0 && value != null
                && value.length() != 0) {
            param = new BasicNameValuePair(key, value);
        }

        if (param != null) {
            params.add(param);
        }
    }

    // add base64 encoded params to httpclient request params
    public static void addBase64Param(List params, String key, String value) {
        NameValuePair param = null;
        if (key != null && key.length() != 0 && value != null
                && value.length() != 0) {
            // The value's bytes use the platform default charset. Any '\n' in the encoder output
            // is removed so the whole value stays on one line of the form body.
            String encodeValue = new Base64Encoder().encode(value.getBytes());
            encodeValue = encodeValue.replace("\n", "");
            param = new BasicNameValuePair(key, encodeValue);
        }

        if (param != null) {
            params.add(param);
        }
    }

    public static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // HTTP/1.1 with an ISO-8859-1 content charset and expect-continue handshakes for request
        // bodies.
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        HttpProtocolParams.setUseExpectContinue(params, true);

        // Reset the default proxy route
        if (null != params && null != params.getParameter("http.route.default-proxy")) {
            // Clears any default proxy and then pins the route to ConnRouteParams.NO_HOST, so
            // requests go direct unless a caller sets a proxy later.
            params.removeParameter("http.route.default-proxy");
        }
        if (null != params) {
            params.setParameter("http.route.default-proxy", ConnRouteParams.NO_HOST);
        }

        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        SchemeRegistry schReg = new SchemeRegistry();
        // Only the "https" scheme on port 443 is registered, so this client can only execute https
        // URLs; the thread-safe connection manager lets one client be shared across threads.
        schReg.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager conMrg = new ThreadSafeClientConnManager(
                params, schReg);

        return new DefaultHttpClient(conMrg, params);
    }

    public static HttpResponse executeGet(DefaultHttpClient httpClient,
                                          String url) throws IOException {
        HttpGet httpGet = new HttpGet(url);
        // The timeouts are written into the client's own params, so they also apply to every later
        // request made through the same client.
        HttpParams httpParams = httpClient.getParams();
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }
        // Connect and socket-read timeouts are both 4000 ms; expiry shows up as
        // ConnectTimeoutException or SocketTimeoutException, which fillErrorInfo maps to -103 and
        // -101.
        HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
        HttpConnectionParams.setSoTimeout(httpParams, 4000);
        httpClient.setParams(httpParams);

        return httpClient.execute(httpGet);
    }


    public static HttpResponse executePost(DefaultHttpClient httpClient,
                                           String url, Map headers, List params) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        if (headers != null) {
            Set entries = headers.entrySet();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                // Header keys and values must be Strings, or the casts throw ClassCastException.
                httpPost.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }

        if (null == params) {
            // A null list becomes an empty one, so the POST still carries an empty UTF-8 form
            // body.
            params = new Vector();
        }

        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params,  "UTF-8");
        httpPost.setEntity(urlEntity);

        HttpParams httpParams = httpClient.getParams();
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }
        HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
        HttpConnectionParams.setSoTimeout(httpParams, 4000);
        httpClient.setParams(httpParams);

        return httpClient.execute(httpPost);
    }

    public static void closeQuietly(InputStream input) {
        // Null streams are ignored, and close failures are printed instead of thrown, so this can
        // be called from finally blocks.
        try {
            if (null != input) {
                input.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (null != output) {
                output.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean writeApkToStorage(byte[] fileData) {
        boolean result = true;
        // A fixed subdirectory of external storage is created if missing, and the fixed file name
        // inside it is overwritten on each call.
        File path = new File(Environment.getExternalStorageDirectory(),
                "UPPay");
        path.mkdir();
        File file = new File(path, "UPPayPluginEx.apk");
        OutputStream output = null;
        try {
            file.createNewFile();
            output = new FileOutputStream(file);
            output.write(fileData);
            // The explicit close surfaces write errors through the IOException catch; the second
            // close in finally is then a no-op.
            output.close();
        } catch (IOException ex) {
            result = false;
            d.g("uppay", "write2file error!!!!");
            ex.printStackTrace();
        } finally {
            closeQuietly(output);
        }
        return result;
    }

	/**
	 * Returns null when data is null or when any step fails, for example a key shorter than the 8
	 * bytes DESKeySpec reads, which throws InvalidKeyException.
	 */
	private static byte[] desEncrypt(byte[] key, byte[] data) {
		byte[] result = null;

		if (data != null) {
			SecureRandom sr = new SecureRandom();

			try {
				DESKeySpec dks = new DESKeySpec(key);

				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(dks);

				// Bare "DES" leaves mode and padding to the provider default; desDecrypt uses the
				// same string so the two stay symmetric.
				Cipher cipher = Cipher.getInstance("DES");

				cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

				result = cipher.doFinal(data);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * DESedeKeySpec needs at least 24 key bytes. Unlike the DES helpers, failures are not
	 * swallowed: any Throwable is rethrown unchanged through sneakyThrow, and the ciphertext is
	 * returned Base64-encoded by Base64Encoder.
	 */
	public static String desedeEncrypt(byte[] key, byte[] data) {
		try {
			Base64Encoder base64 = new Base64Encoder();
			DESedeKeySpec dks = new DESedeKeySpec(key);
			SecretKeyFactory keyFactory = 
				SecretKeyFactory.getInstance("desede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = 
				Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			byte[] output = cipher.doFinal(data);
			return base64.encode(output);
		} catch (Throwable t) {
			throw PayUtils.<RuntimeException>sneakyThrow(t);
		}
	}

	// rethrows the original throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so a checked exception escapes without a
		// throws clause. The return type only lets callers write "throw sneakyThrow(t)" so the
		// compiler sees the branch end.
		throw (T) thrown;
	}

    /**
     * Null or empty data gives null; a null key throws NullPointerException. Plaintext and key
     * bytes use the platform default charset.
     */
    public static String encode(String key, String data) {
        String result = null;

        if (data != null && data.length() != 0) {
            byte[] byteKey = key.getBytes();

            byte[] byteData = null;
            if (data != null && data.length() != 0) {
                byteData = desEncrypt(byteKey, data.getBytes());
            }

            if (byteData != null) {
                // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; decode
                // accepts that layout.
                result = Base64.encodeToString(byteData, Base64.DEFAULT);
            }
        }

        return result;
    }

    private static byte[] desDecrypt(byte[] key, byte[] data) {
        byte[] result = null;

        if (data != null) {
            try {
                SecureRandom sr = new SecureRandom();
                DESKeySpec dks = new DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory
                        .getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(dks);

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

                result = cipher.doFinal(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reverses encode: Base64-decode, DES-decrypt, then build a string with the default charset.
     * Returns null on empty input or a decryption failure, but malformed Base64 throws
     * IllegalArgumentException from Base64.decode.
     */
    public static String decode(String key, String data) {
        String result = null;

        if (data != null && data.length() != 0) {
            byte[] byteKey = key.getBytes();
            byte[] decodeData = Base64.decode(data, Base64.DEFAULT);
            byte[] byteData = desDecrypt(byteKey, decodeData);

            if (byteData != null) {
                result = new String(byteData);
            }
        }

        return result;
    }

	public static int storeAndParseConfig(b configMap,
			JSONObject param,
			boolean onlyUpdate)
	{
		// With onlyUpdate false the raw JSON is kept in ju before parsing; with true the
		// previously stored JSON is left in place and only the parsed fields are refreshed.
		if (!onlyUpdate) {
			configMap.ju = param;
		}

		return parseConfig(configMap, param);
	}
	
	/**
	 * Returns 0 when "rules" or "entrust_rules" is non-empty, otherwise 2. The "f55" values are
	 * copied into a new jj map, with each missing or empty value replaced by a default.
	 */
	public static int parseConfig(b configMap,
			JSONObject param)
    {		
        configMap.jo = c.c(param, "rules"); 
        configMap.js = c.c(param, "entrust_rules");
        configMap.in = c.a(param, "pre_cmd"); 
        configMap.jp = c.a(param, "title");
        configMap.jr = c.b(param, "rules_button");
        configMap.jJ = c.b(param, "service_checkbox");
        configMap.jK = c.b(param, "bind_card_checkbox");
        configMap.jI = c.a(param, "timeout_msg");

        configMap.jj = new HashMap<String, String>();
        JSONObject f55 = c.b(param, "f55");
        String order_amount = c.a(f55, "order_amount");
        // Missing amount defaults to twelve zero digits, so callers always find a "trans_amt"
        // entry.
        order_amount = (order_amount != null && order_amount.length() > 0 )?order_amount:"000000000000"; 
        configMap.jj.put("trans_amt", order_amount);
   
        String order_currency = c.a(f55, "order_currency");
        order_currency = (order_currency != null && order_currency.length() > 0)?order_currency:"0156";
        configMap.jj.put("trans currcy code", order_currency);

        
        String trans_type = c.a(f55, "trans_type");
        trans_type = (trans_type != null && trans_type.length() > 0)?trans_type:"00";
        configMap.jj.put("trans_type", trans_type);

        
        String mer_name = c.a(f55, "mer_name");
        mer_name = (mer_name != null && mer_name.length() > 0)?mer_name:"";
        configMap.jj.put("mer_name", mer_name);
        
        configMap.jM= c.a(param, "pan");
        String fail_continue = c.a(param, "fail_continue");
        
		// Only the exact value "0" (case-insensitive) sets jt; any other value leaves jt as it
		// was, so a true from an earlier parse is never cleared here.
		if (fail_continue != null && fail_continue.equalsIgnoreCase("0")) {
			configMap.jt = true;
		}
        if (configMap.jo != null && configMap.jo.length() > 0 || (configMap.js != null && configMap.js.length() > 0)){
        	return 0;
        }
    	return 2;
	}
	
	public static void parseRedPacketUrl(JSONObject param, b configMap) {
		configMap.jO = c.a(param, "red_packet_url");
	}
	
	public static String formatPayParams(String first_pay_flag,String card,String pay_type,String pay_mode)
    {
    	// No enclosing braces, so callers can splice this into a larger JSON object; values are
    	// inserted as given. Example: ("0", "c", "t", "m") gives
    	// "first_pay_flag":"0","card":"c","pay_type":"t","pay_mode":"m".
    	return String.format("\"first_pay_flag\":\"%s\",\"card\":\"%s\",\"pay_type\":\"%s\",\"pay_mode\":\"%s\"", 
    			first_pay_flag,card, pay_type, pay_mode);
    }
	
	
    public static String getMacAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac_address = wifiInfo.getMacAddress();
        // A null address becomes "", so callers never see null; here a null WifiInfo is not
        // checked.
        if (null == mac_address) {
            mac_address = "";
        }
        return mac_address;
    }

	public static String getMacAddressNoColons(Context context)
	{
    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Unlike getMacAddress2, a null WifiInfo is also handled, and the colons are removed, so
        // six colon-separated pairs become twelve characters.
        if (info!=null && info.getMacAddress()!=null) {
        	return info.getMacAddress().replaceAll(":","");
        } else {
        	return "";
        }
	  }
    
    public static StateListDrawable createCheckedStateDrawable (Drawable background, Drawable checkedBackground) {
    	StateListDrawable states = new StateListDrawable();
    	// StateListDrawable uses the first matching entry, so the checked state is listed first. A
    	// disabled view matches neither entry.
    	states.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled}, checkedBackground);
    	states.addState(new int[] {android.R.attr.state_enabled}, background);
    	return states;
    }
    
    public static StateListDrawable createPressedStateDrawable (Drawable background, Drawable pressedBackground) {
    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedBackground);
    	// The empty state array matches every state, so it must come last as the fallback,
    	// including for disabled views.
    	states.addState(new int[] {}, background);
    	return states;
    }
    
    public static ColorStateList createColorStateList (int pressed, int normal) {
    	int colors[] = {pressed, normal};
        // The pressed entry comes first so that pressed-and-enabled views get the pressed color
        // instead of matching the enabled entry.
        int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_enabled}};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
    
    public static ShapeDrawable createWhiteRoundRectDrawable() {
    	// Eight values are x and y radii for the four corners, in pixels; null inset and inner
    	// radii give a solid, unhollowed shape.
    	float [] radius = new float[]{15, 15, 15, 15, 15, 15, 15, 15};
    	RoundRectShape rr = new RoundRectShape (radius, null, null);
    	ShapeDrawable strokeRectDrawable = new ShapeDrawable (rr);
    	strokeRectDrawable.getPaint().setColor(Color.WHITE);
    	strokeRectDrawable.getPaint().setStyle(Paint.Style.FILL);
    	return strokeRectDrawable;
    }
    
    public static StateListDrawable createButtonDrawable(int pressed_color, int normal_color) {
    	float [] radius = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        // Both state drawables share one shape, with a 5 px radius on every corner.
        RoundRectShape rr = new RoundRectShape(radius, null, null);

        ShapeDrawable button_pressed_drawable = new ShapeDrawable(rr);
        button_pressed_drawable.getPaint().setColor(pressed_color);
        button_pressed_drawable.getPaint().setStyle(Paint.Style.FILL); 
        ShapeDrawable button_normal_drawable = new ShapeDrawable(rr);
        button_normal_drawable.getPaint().setColor(normal_color);
        button_normal_drawable.getPaint().setStyle(Paint.Style.FILL);
        
        StateListDrawable button_drawable = new StateListDrawable();
        button_drawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, button_pressed_drawable);
        button_drawable.addState(new int [] {}, button_normal_drawable);
        
        return button_drawable;

    }
    public static ShapeDrawable createStrokeRectDrawable(int strokeWidth) {
    	RectShape rs = new RectShape();
    	ShapeDrawable strokeRectDrawable = new ShapeDrawable (rs);
    	strokeRectDrawable.getPaint().setColor (0xff4080b6);
    	strokeRectDrawable.getPaint().setStyle (Paint.Style.STROKE);
    	// The requested width is doubled, so 3 gives a 6-pixel paint stroke.
    	strokeRectDrawable.getPaint().setStrokeWidth (strokeWidth<<1);
    	return strokeRectDrawable;
    }
    
    /**
     * When the longer screen side is at least 1920 px, the size is halved plus one before scaling:
     * sp 16 becomes 9 sp and sp 15 becomes 8 (integer division). The result is truncated, not
     * rounded.
     */
    public static int spToPx(int sp, Context context) {
    	int px = 0;
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	int scWidth = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    	if (scWidth >= 1920) {
    		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp/2+1, context.getResources().getDisplayMetrics());
    	} else {
    		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    	}
    	return px;
    }
    
    public static int dipToPx(int dip, Context context) {
    	int px = 0;
    	// The float result is truncated, so 1.5 dp at density 1.0 gives 1 px; dip2px rounds
    	// instead.
    	px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		return px;
	} 
    
    public static int dip2px(Context context, float dipValue) {
    	// Adding 0.5 before the int cast rounds positive values: 10.3 dp at density 2.0 gives 20.6
    	// + 0.5 = 21.1, so 21.
    	return (int) (context.getResources().getDisplayMetrics().density * dipValue + 0.5f);
    }
    
    public static int parseUserInfo(b configMap,
			JSONObject param)
    {
    	int result = 0;
		
		// A null param marks the result as 2, but processing goes on, so jG is still cleared and
		// the fields below are still assigned.
		if (param == null) {
			result = 2;
		}
	
		if (configMap.jG == null) {
			configMap.jG = new ArrayList<com.unionpay.mobile.android.c.a> ();
		}
		// The list is reused and cleared on every call, so cards from an earlier parse never stay
		// in it.
		configMap.jG.clear();
		
        List all = c.d(param, "user_cards");
        
        if (null != all && all.size() > 0) { 
        	   
	        for (int i = 0; all != null && i < all.size(); i++) {
	        	// Each "user_cards" entry is a JSONArray whose elements 0, 1 and 2 are passed as
	        	// bank id, card id and card type, with '\0' as the fourth argument.
	        	String bankID = c.a((JSONArray)all.get(i), 0);
	        	String cardID = c.a((JSONArray)all.get(i), 1); 
	        	String cardType = c.a((JSONArray)all.get(i), 2); 
	        	com.unionpay.mobile.android.c.a bankCard = new com.unionpay.mobile.android.c.a(bankID, cardID, cardType, '\0');
	        	configMap.jG.add(bankCard);
	        }
        }

        configMap.jH = c.c(param, "user_info");
		configMap.jo = c.c(param, "rules"); 
   
		configMap.jE = c.b(param, "service_url");
		configMap.jF = c.b(param, "bind_url");
		configMap.iB = c.a(param, "empty_info");
		configMap.jM = c.a(param, "pan");
		
     	return result;
	}
    
    public static LinearLayout buildInfoLayout (Context context, JSONArray infoArray, int start, int end) {
    	LinearLayout infolayout = new LinearLayout (context);
		infolayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams infolp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		infolp.topMargin = com.unionpay.mobile.android.a.a.hw;
		q infoItem = null;
		JSONObject infoItemObj = null;
		// Only indexes from start up to but not including end are built, and never past the array
		// length, so an end beyond the array is safe.
		for (int i = start; i < end && i < infoArray.length(); ++i) {
			
			try {
				infoItemObj = infoArray.getJSONObject(i);
				// A ":" is added to non-empty labels that lack one, for example "Amount" becomes
				// "Amount:". The JSON objects are changed in place, and the contains check keeps a
				// second call from adding a second colon.
				if (infoItemObj != null && !"".equals(infoItemObj.get("label")) && !infoItemObj.get("label").toString().contains(":")) {
					infoItemObj.put("label", infoItemObj.get("label") + ":");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			infoItem = new q(context, com.unionpay.mobile.android.a.a.hV, infoItemObj);
			infolayout.addView(infoItem);
		}
		return infolayout;
    }
	
    
    public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// A NameNotFoundException leaves packageInfo null, so missing packages report false.
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	} 
    
    public static String getLocalizedString(Context context, String word){   
    	// A missing key yields the literal "error" instead of null; found keys are looked up a
    	// second time to be returned.
    	if(StringCache.getInstance(context).getString(word)== null){
    		return "error";
    	}
    	else{
    	return StringCache.getInstance(context).getString(word);
    	}
    }

    
	private static ArrayList validateLoginName(Context context,
			String loginName) {
		boolean result = false;
		ArrayList checkResult = new ArrayList();

		// The pattern accepts a local part of letters, digits, '_', '-' and '.', then '@', then
		// dotted domain labels or a bracketed numeric prefix, ending in a 2–4 letter or 1–3 digit
		// label with an optional ']'.
		if (loginName != null && !loginName.equals("")) {
			String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(loginName);
			if (!m.matches()) {
				result = false;
				checkResult.add(result);
				
				checkResult.add(getLocalizedString(context, "zh_login_nameNotLegal"));				
			} else {
				result = true;
				checkResult.add(result);
			}
		} else {
			result = false;
			checkResult.add(result);
			checkResult.add(getLocalizedString(context, "zh_login_nameNotNull"));
		}

		return checkResult;
	}
    
	public static ArrayList validatePassword(Context context,
			String password) {
		boolean result = false;
		ArrayList checkResult = new ArrayList();

		// Inclusive length bounds, so 6 to 20 characters pass.
		final byte[] passwordLength = { 6, 20 };

		if (password != null && password.length() >= passwordLength[0]
				&& password.length() <= passwordLength[1]) {
			byte[] b = password.getBytes();
			boolean hasChinese = false;
			// In the default charset any character that encodes to more than one byte makes the
			// byte count exceed the character count, so "abc123" (6 bytes, 6 chars) passes while
			// any Chinese character is rejected.
			if (b.length == password.length()) {
				hasChinese = false;
			} else {
				hasChinese = true;
			}

			if (hasChinese == true) {
				result = false;
				checkResult.add(result);
				checkResult.add(getLocalizedString(context, "zh_regist_pwd_hasCH") );
			} else {
				if (password.contains(" ")) {
					result = false;
					checkResult.add(result);
					checkResult.add(getLocalizedString(context, "zh_regist_pwd_hasNULL") );
				} else {
					result = true;
					checkResult.add(result);
				}
			}
		} else {
			result = false;
			checkResult.add(result);
			checkResult.add(
					getLocalizedString(context, "zh_regist_pwdLength") + passwordLength[0]+ getLocalizedString(context, "zh_regist_to") + passwordLength[1] +  getLocalizedString(context, "zh_regist_between"));
		}

		return checkResult;
	}
    
	public static ArrayList validateConfirmPassword(Context context,
			String loginName, String password, String confirmPassword) {
		ArrayList checkResult = new ArrayList();

		checkResult = validateLoginInput(context, loginName, password);

		// On failure the list from validateLoginInput is returned unchanged. On success it is
		// emptied and reused; password is non-null here because it already passed
		// validatePassword.
		if ((Boolean) checkResult.get(0)) {
			checkResult.removeAll(checkResult);

			if ((confirmPassword != null)
					&& password.equals(confirmPassword)) {
				checkResult.add(true);
			} else {
				checkResult.add(false);
				checkResult.add(getLocalizedString(context, "zh_regist_pwdNotSame"));
			}
		}

		return checkResult;
	}
    
    /**
     * Checks the name first and stops at its failure; otherwise the password result is returned,
     * whether it passes or fails.
     */
    public static ArrayList validateLoginInput(Context context, String loginName, String password) {
		ArrayList checkResult = new ArrayList();
		
		checkResult = validateLoginName(context, loginName);

		if (!(Boolean) checkResult.get(0)) {
			return checkResult;
		}
		
		checkResult = validatePassword(context, password);
		
		if (!(Boolean) checkResult.get(0)) {
				return checkResult;
			}
		
		return checkResult;
	}
    
	public static ArrayList validateRegisterForm(Context context,
			String loginName, String newpassword, String pImgCode, String opImgCode) {
		ArrayList checkResult = new ArrayList();

		checkResult = validateLoginName(context, loginName);

		if (!(Boolean) checkResult.get(0)) {
			return checkResult;
		}
		checkResult = validatePassword(context, newpassword);

		if (!(Boolean) checkResult.get(0)) {
			return checkResult;
		}

		// pImgCode goes through the same 6–20 character, single-byte, no-space rules as a
		// password.
		checkResult = validatePassword(context, pImgCode);

		if (!(Boolean) checkResult.get(0)) {
			return checkResult;
		}

		// Passing lists hold only the Boolean, so emptying here leaves room for the final match
		// result.
		checkResult.removeAll(checkResult);

		if ((opImgCode != null)	&& pImgCode.equals(opImgCode)) {
			checkResult.add(true);
		} else {
			checkResult.add(false);
			checkResult.add(getLocalizedString(context, "zh_regist_pwdNotSame"));
		}

		return checkResult;
	}
	
    public static void hideKeyboard(View view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard visible if it was forced open explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 获取本地设备信息字符串
     */
    public static String encodeLoginInfo(DeviceInfo deviceInfo) {
        // Empty fields keep their delimiter, so deviceName "N", an empty model, osName "Android"
        // and osVersion "9" join to "N_&_&Android_&9" before encoding.
        String loginInfo = joinNonEmpty("_&", deviceInfo.deviceName, deviceInfo.model, deviceInfo.osName, deviceInfo.osVersion);
        return new Base64Encoder().encode(loginInfo.getBytes());
    }

    public static String encodeIdentityInfo(DeviceInfo deviceInfo) {
        // With deviceId "X" and extInfo "E" this builds "X_&" + "E_&_&_&_&_&_&", i.e.
        // "X_&E_&_&_&_&_&_&", keeping a fixed field count.
        String idPart = joinNonEmpty("_&", deviceInfo.deviceId, "");
        String identityInfo = idPart + joinNonEmpty("_&", deviceInfo.extInfo, "", "", "", "", "", "");
        return new Base64Encoder().encode(identityInfo.getBytes());
    }
	

	public static String md5Hex(String str) {
		MessageDigest md5 = null;
		String ret = new String();
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte b[] = md5.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			// Java bytes are signed, so -1 is shifted to 255 and written as "ff"; values below 16
			// get a leading zero, so 10 becomes "0a". The final string is upper-cased.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			ret = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret.toUpperCase();
	} 

	public static HttpHost getApnProxy(Context context) {
		HttpHost proxy = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Use wifi net firstly. Then check if the apn net exists or not
		if (false == wifiManager.isWifiEnabled()) {
			// The APN proxy is read only while Wi-Fi is disabled; the proxy column of the first
			// preferred-APN row is used.
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor cursor = null;
			ContentResolver contentResolver = context.getContentResolver();
			cursor = contentResolver.query(uri, null, null, null, null);
			if (null != cursor && true == cursor.moveToFirst()) {
				String apn = cursor.getString(cursor.getColumnIndex("proxy"));
				if (null != apn && 0 < apn.trim().length()) {
					// The port is always 80. A null result means Wi-Fi is on, no row was found, or
					// the proxy value is blank.
					proxy = new HttpHost(apn, 80);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return proxy;
	}

	/**
	 * Compares dotted versions part by part as integers. "1.2.3" against "1.3" gives true at the
	 * second part (2 < 3); "2.0" against "1.9" stops at the first part with false. Non-numeric
	 * parts throw NumberFormatException.
	 */
	public static boolean isAppVersionLower(Context context, String checkVer) {
		boolean result = false;
		PackageInfo pi = null;
		PackageManager pm = context.getPackageManager();
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (null != pi) {
			String[] verA = pi.versionName.split("\\.");
			String[] checkVerA = checkVer.split("\\.");
			for (int i = 0; i < checkVerA.length; i++) {
				// 本应用版本位数较少(如1.0对1.0.3): 视为较低
				if (i >= verA.length) {
					result = true;
					break;
				}
				if (Integer.parseInt(verA[i]) <= Integer.parseInt(checkVerA[i])) {
					if (Integer.parseInt(verA[i]) < Integer
							.parseInt(checkVerA[i])) {
						result = true;
						break;
					}
				} else {
					break;
				}
			}
		}
		return result;
	}

    public static boolean handleLaunchIntent(Intent launchIntent, b configMap) {
		boolean result = false;

		// A null intent returns false before any configuration is touched.
		if (null == launchIntent)
			return result;
		d.j("uppay", " ===>" + launchIntent.toString());
		String dataUri = launchIntent.getDataString();
		Bundle bundle = launchIntent.getExtras();

		// An explicit "reqOriginalId" wins over a data URI. When neither is present, jw.ht keeps
		// its earlier value and the switch uses that.
		if (bundle != null && bundle.containsKey("reqOriginalId")) {
			d.j("uppay", " bundle===>" + bundle.toString());
			configMap.jw.ht = bundle.getInt("reqOriginalId");
			d.h("uppay", "reqID:" + configMap.jw.ht);
			bundle.getBoolean("invokedbyplugin");
		} else if (dataUri != null && dataUri.length() > 0) {
			configMap.jw.ht = 1000; // native browser
			d.h("uppay", "nativeBrowser data:" + dataUri);
		}

		if (bundle != null) {
			// Style values are reset on every call, so defaults replace values left from an
			// earlier launch when there are no extras.
			configMap.jP = bundle.getBoolean("dlgstyle", false);
			com.unionpay.mobile.android.a.a.hY = bundle
					.getInt("navbargb", -15171651);
			com.unionpay.mobile.android.a.a.hZ = bundle.getInt("divlinecolor", -13268007);
		} else {
			configMap.jP = false;
			com.unionpay.mobile.android.a.a.hY = -15171651;
			com.unionpay.mobile.android.a.a.hZ = -13268007;
		}

		switch (configMap.jw.ht) {
		case 1: {
			String uppayuri = bundle.getString("uppayuri");
			configMap.jw.hn = bundle.getString("resultIntentAction");
			d.g("uppay", " result Action=" + configMap.jw.hn);
			// Source 1 reads the URI from the "uppayuri" extra and records the result action
			// before parsing it like a browser URI.
			result = parseUPPayUri(uppayuri, configMap);
		}
			break;
		case 2:
		case 0: {
			configMap.jw.ho = bundle.getString("ex_mode");
			d.g("uppay", "mServerIdentifier = " + configMap.jw.ho);
			configMap.hm = extractTradeNumber(bundle);
			configMap.hn = bundle.getString("appID");
			if (configMap.hn == null) {
				configMap.hn = "";
			}
			String use_front_notify = bundle.getString("frontNotifyByPlugin");
			// jB is true only when "frontNotifyByPlugin" is absent or empty.
			configMap.jB = (null == use_front_notify || 0 == use_front_notify
					.length());
			// Success needs a non-blank trade number; appID falls back to "" so it is never null.
			if (null != configMap.hm && configMap.hm.trim().length() > 0) {
				d.g("uppay", "tn from bundle:" + configMap.hm);
				result = true;
			}

			configMap.ic = bundle.getString("ResultURL");
			d.g("uppay", "result URL:" + configMap.ic);
		}
			break;
		case 4: {
			String tradeData = bundle.getString("paydata");
			d.h("PluginEx", " paydata=" + tradeData);
			// Source 4 carries URL-encoded pay data, which is decoded and then parsed as
			// comma-separated key=value pairs.
			tradeData = decodePayInfo(tradeData);
			result = parseTradeParams(tradeData, configMap);
		}
			break;
		case 3:
			configMap.jw.ho = bundle.getString("ex_mode");
			configMap.jw.ji = bundle.getString("tencentUID");
			configMap.jw.hq = bundle.getString("tencentWID");
			configMap.hm = extractTradeNumber(bundle);
			// Source 3 succeeds only when both the trade number and the value stored in jw.hq are
			// non-blank.
			if (null != configMap.hm && configMap.hm.trim().length() > 0
					&& null != configMap.jw.hq
					&& configMap.jw.hq.trim().length() > 0) {
				result = true;
			}
			break;
		case 1000: {
			result = parseUPPayUri(dataUri, configMap);
		}
			break;
		}

		// Set after the switch for sources 2 and 3 whatever the parse result was.
		if (configMap.jw.ht == 2 || configMap.jw.ht == 3) {
			configMap.jw.lL = true;
		}

		return result;
	}
    
    private static String extractTradeNumber(Bundle mBundle) {
    	String tradeNum = null;
    	
    	if (null != mBundle) {
	        // "paydata" takes precedence over "tn"; a null bundle or neither key gives null.
	        if (mBundle.containsKey("paydata")) {
	            tradeNum = mBundle.getString("paydata");
	        }
	        else if (mBundle.containsKey("tn")) {
	            tradeNum = mBundle.getString("tn");
	        }
    	}
    	
    	return tradeNum;
    }
    
    private static String decodePayInfo(String encodedPayInfo) {
        
        String rawPayInfo = null;
        byte[] resultByteArray = null;
        d.g("uppay", "decodePayInfo +++ \n");
        if( encodedPayInfo != null) {
            // The one-argument URLDecoder.decode uses the platform default charset.
            rawPayInfo = URLDecoder.decode(encodedPayInfo );
        }
        d.h("uppay", "url deocode result:" + rawPayInfo);
        if(rawPayInfo != null) {
            try {
                // An IOException from a.y leaves the bytes null, so null is returned; otherwise
                // the bytes are read as UTF-8.
                resultByteArray = com.unionpay.mobile.android.f.a.y(rawPayInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String orderInfo = null;
        if(resultByteArray != null) {
            try {
                orderInfo = new String(resultByteArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        d.g("uppay", "order info:" + orderInfo + "\n");
        d.g("uppay", "decodePayInfo --- \n");
        return orderInfo;
    }
	
	/**
	 * A null or empty element list gives null, not "".
	 */
	private static String joinNonEmpty(String delim, String... elements) {
		if (elements == null || elements.length == 0)
			return null;

		StringBuffer sb = new StringBuffer();
		int arrayLength = elements.length;
		int end = arrayLength - 1;
		for (int i = 0; i < arrayLength; i++) {
			// Skipping the element but keeping the delimiter preserves field positions: ("_&",
			// "a", "", "c") gives "a_&_&c".
			if (elements[i] == null || elements[i].length() == 0) {
				// empty elements are skipped, but the delimiter is still added
			} else {
				sb.append(elements[i]);
			}

			if (i != end) {
				sb.append(delim);
			}
		}

		return sb.toString();
	}
    
    private static boolean parseTradeParams(String param, b configMap) {
		boolean result = true;
		if (param != null && param.length() != 0) {
			// Mode is reset to "00" first, so it stays "00" unless a recognised "usetestmode"
			// value appears.
			configMap.jw.ho = "00";
			String[] ss = param.split(",");
			for (String s : ss) {
				// Only the text between the first and second '=' is kept as the value, and entries
				// without '=' are ignored. For example, "tn=123, usetestmode=test" sets hm to
				// "123" and jw.ho to "02".
				String[] paramPairs = s.trim().split("=");

				if (paramPairs.length >= 2) {
					if (paramPairs[0].trim().equalsIgnoreCase("tn")) {
						configMap.hm = paramPairs[1].trim();
					} else if (paramPairs[0].trim().equalsIgnoreCase(
							"usetestmode")) {
						if (paramPairs[1].trim().equalsIgnoreCase("true")) {
							configMap.jw.ho = "01";
						} else if (paramPairs[1].trim().equalsIgnoreCase(
								"test")) {
							configMap.jw.ho = "02";
						} else if (paramPairs[1].trim().equalsIgnoreCase(
								"inner")) {
							configMap.jw.ho = "98";
						}
					} else if (paramPairs[0].trim()
							.equalsIgnoreCase("ResultURL")) {
						try {
							// The ResultURL value arrives URL-encoded, so "abc%20d" is stored as
							// "abc d".
							configMap.ic = URLDecoder.decode(
									paramPairs[1].trim(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Both a trade number and a result URL must be present afterwards, otherwise the parse
			// counts as failed.
			if (configMap.hm == null || configMap.hm.length() <= 0
					|| configMap.ic == null || configMap.ic.length() <= 0) {
				result = false;
			}
		} else {
			return false;
		}

		return result;
	}
	
	
	private static boolean parseUPPayUri(String payUri, b configMap) {
		boolean result = false;
		String paramString = null;
		String style = null;
		String tradeData = null;

		if (payUri != null) {
			// Only the text after the first '?' is parsed, split on '&' and then on '='. For
			// example, "x?style=token&paydata=p" yields style "token" and pay data "p".
			String[] uriParts = payUri.split("\\?");
			if (uriParts.length < 2) {
				d.j("uppay", "uppay protocol params error!");
			} else {
				paramString = uriParts[1];
				d.g("uppay", "parseUPPayURIParams() +++ ");
				d.g("uppay", paramString);
				String[] paramPairs = paramString.split("&");

				for (String s : paramPairs) {
					String[] keyValue = s.split("=");
					if (keyValue.length >= 2) {
						if (keyValue[0].equalsIgnoreCase("style")) {
							style = keyValue[1];
						} else if (keyValue[0].equalsIgnoreCase("paydata")) {
							tradeData = keyValue[1];
						}
					}
				}

				// parse trade params
				if (style != null && style.equalsIgnoreCase("token")
						&& tradeData != null) {
					d.g("uppay", "paydata=" + tradeData);
					tradeData = decodePayInfo(tradeData);
					result = parseTradeParams(tradeData, configMap);
				}

				d.g("uppay", "parseUPPayURIParams() ---");
			}
		}
		return result;
	}

	public static String getActionFromJson(JSONObject param) {
		// The "action" value is read twice, once for the log line and once for the return.
		d.g("uppay", "action:"+ c.a(param, "action"));
		return c.a(param, "action");
	}
    
    public static void openUrl(Context context, String url) {
    	Intent intent = new Intent();
    	intent.setAction("android.intent.action.VIEW");
    	Uri content_url = Uri.parse(url);
    	intent.setData(content_url);
    	// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. If no app handles
    	// the URI, startActivity throws ActivityNotFoundException.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
    
    public static void launchApp(Context context, String params, String packageStr) {
        PackageManager packageManager = context.getPackageManager();
        // The package must be installed and have a launcher entry; otherwise this returns null and
        // putExtra throws NullPointerException.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageStr);
        launchIntent.putExtra("result", params);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
	
}

/*
 * Lazily creates one DefaultHttpClient and hands the same instance to every caller. It uses
 * HTTP/1.1 with a UTF-8 content charset, 10 s connect and 15 s read timeouts, and http on port 80
 * and https on port 443 with the default SSL factory.
 */
package me.privilin.androidassist.statistical;

import android.content.Context;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 统计上传共用的HttpClient（单例，线程安全的连接管理，支持http和https）
 */
public class SingleHttpClient {

	private static final int CONNECTION_TIMEOUT = 10 * 1000; // 连接超时
	private static final int SO_TIMEOUT = 15 * 1000; // 读取超时

	private static HttpClient mHttpClient;

	/**
	 * Private, so the class is used only through its static method.
	 */
	private SingleHttpClient() {
	}

	/**
	 * synchronized so two threads arriving together cannot both see null and build two clients.
	 */
	public static synchronized HttpClient getInstance(Context context) {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A thread-safe pooled manager is needed because the one client is shared; the default
			// single-connection manager serves one request at a time.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			mHttpClient = new DefaultHttpClient(manager, params);
		}
		return mHttpClient;
	}
}

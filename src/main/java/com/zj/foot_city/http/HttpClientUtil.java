/*
 * Sends form POSTs to the server without blocking the caller. The constructor keeps the context,
 * form fields and callback; HttpClient() reads the server_url string, runs post on a new thread
 * and hands the result back on the main thread. post encodes the fields as UTF-8, runs them
 * through one lazily built static client, and returns the body only on status 200, otherwise "".
 * Because the client and its cookie store are shared, cookies persist across requests.
 */
package com.zj.foot_city.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zj.foot_city.R;
import com.zj.foot_city.comm.MyApplication;
import com.zj.foot_city.session.Cookie;
import com.zj.foot_city.util.CallBackJsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求：在后台把参数以表单POST到服务器，在主线程把返回的内容交给回调
 */
public class HttpClientUtil {
	/** 所有请求共用一个客户端，cookie保存在Cookie的CookieStore里 */
	private static HttpClient client;
	private Context context;
	private HashMap<String, String> map;
	private CallBackJsonHandler callBack;

	/**
	 * @param context 可以为null，这时用MyApplication的context
	 * @param map 表单参数
	 * @param callBack 在主线程调用，失败时得到""
	 */
	public HttpClientUtil(Context context, HashMap<String, String> map,
			CallBackJsonHandler callBack) {
		super();
		// The context is used only to read the server_url string, so the application context is
		// enough.
		this.context = context != null ? context : MyApplication.getContext();
		this.map = map;
		this.callBack = callBack;
	}

	/**
	 * 发送请求
	 */
	public void HttpClient() {
		// The URL is read on the calling thread before the worker starts.
		final String url = context.getString(R.string.server_url);
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread with no queue, so callbacks arrive in the order the
		// requests finish.
		new Thread() {
			@Override
			public void run() {
				final String json = post(url);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Runs for every request, failed ones included, which pass "".
						callBack.handler(json);
					}
				});
			}
		}.start();
	}

	/**
	 * synchronized so that two first requests running at once still build just one client.
	 */
	private static synchronized HttpClient getClient() {
		if (client == null) {
			// An existing store is kept, so cookies already held in it stay in use.
			if (Cookie.getInstance().getCookieStore() == null) {
				Cookie.getInstance().setCookieStore(new BasicCookieStore());
			}
			// Only http is registered: the https factory of httpclient 4.5 needs classes that the
			// older org.apache.http copy in Android's framework hides (NoSuchFieldError INSTANCE).
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.build());
			// 服务器可能已关掉空闲的连接（比如重启后）：复用前先检查，免得POST得不到回应
			manager.setValidateAfterInactivity(1);
			client = HttpClients.custom().setConnectionManager(manager)
					.setDefaultCookieStore(Cookie.getInstance().getCookieStore()).build();
		}
		return client;
	}

	/**
	 * POST表单，返回服务器的内容，失败时返回""
	 */
	private String post(String url) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Fields come from a HashMap, so their order in the form is not fixed.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = getClient().execute(post);
			// The body is read before the status check, which consumes the entity even when the
			// status is not 200.
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any other status drops the body and falls through to "".
			if (response.getStatusLine().getStatusCode() == 200) {
				return json;
			}
		} catch (Throwable e) {
			// Errors too: httpclient's exceptions can clash with the framework's older
			// org.apache.http copy, and the callback must still get "".
			e.printStackTrace();
		}
		return "";
	}
}

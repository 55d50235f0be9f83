/*
 * Sends a request described by a parameter map over HttpURLConnection on a new thread and hands
 * the parsed JSON object, or any exception, back on the main thread through the listener. request
 * removes the url and requestype entries and URL-encodes the rest as UTF-8 key=value pairs. It
 * appends them to the URL for GET or writes them as a form body for POST.
 */
package com.lorvelia.wireless.huisuopic.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理请求：参数 url 为地址，requestype 为 get 或 post，其余参数作为查询串或表单发送
 */
public class To8toRequestInterfaceImp implements To8toRequestInterface {
	/**
	 * Bound to the main looper, so both listener callbacks run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void dorequest(final To8toParameters parma, final To8toResponseListener listener,
			Context context, final int requestType) {
		new Thread() {
			@Override
			public void run() {
				try {
					// A body that is not a JSON object throws here and reaches onException just
					// like a network failure; requestType comes back unchanged as the tag.
					final JSONObject json = new JSONObject(request(parma.getParams()));
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(json, requestType);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onException(e, requestType);
						}
					});
				}
			}
		}.start();
	}

	private String request(Map<String, String> params) throws Exception {
		String url = params.get("url");
		// Any requestype other than REQUESTBYPOST, including none, sends GET.
		boolean post = REQUESTBYPOST.equals(params.get(REQUESTYPE));
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey().equals("url") || param.getKey().equals(REQUESTYPE)) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param.getKey(), "utf-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "utf-8"));
		}
		if (!post && query.length() > 0) {
			// Joins with & when the URL already has a query, e.g. a.php?x=1 plus p=1 gives
			// a.php?x=1&p=1.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten-second connect and read timeouts cap how long the thread waits before the
			// listener gets an exception.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("utf-8"));
				out.close();
			}
			// getInputStream throws on an HTTP error status, so such answers also end in
			// onException.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				content.write(buffer, 0, length);
			}
			in.close();
			return content.toString("utf-8");
		} finally {
			// Runs after success or failure and releases the connection.
			conn.disconnect();
		}
	}
}

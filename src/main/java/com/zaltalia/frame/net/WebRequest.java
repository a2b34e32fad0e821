/*
 * Collects parameters, then post runs the request on a new thread and hands the parsed answer to
 * the main thread through a Handler. deliver sends a null result, caused by a network, HTTP status
 * or JSON failure, to onException, and any other result to onCallback.
 */
package com.zaltalia.frame.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form-encoded UTF-8 POST made off the main thread. The answer, parsed as JSON, goes to
 * onCallback on the main thread; any failure goes to onException there.
 */
public class WebRequest {
	/**
	 * Insertion order fixes the body's parameter order; putting a key again replaces its value in
	 * place.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private OnWebCallback callback;

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public void setOnWebCallback(OnWebCallback callback) {
		this.callback = callback;
	}

	public void post(final String url) {
		// The handler is made on the calling thread but tied to the main looper, so post may be
		// called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					answer = new JSONObject(request(url));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The callback field is read when the answer is delivered, not when post is
				// called.
				final JSONObject result = answer;
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		}.start();
	}

	private void deliver(JSONObject result) {
		if (callback == null)
			return;
		if (result == null) {
			callback.onException();
			return;
		}
		try {
			callback.onCallback(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String request(String url) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, becomes an IOException and so reaches
			// onException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; the stream is closed
			// even if reading fails.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

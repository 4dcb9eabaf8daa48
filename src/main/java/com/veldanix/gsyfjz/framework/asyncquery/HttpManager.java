/*
 * Base for requests. send stores the action and data map, runs request on an AsyncTaskX worker,
 * and passes the Response to the listener on the main thread. request checks connectivity, opens
 * the URL held under Constants.PARMARS_KEY_URL, applies headers, and posts getBody when it is
 * non-null. On HTTP 200 it decrypts the text with AESUtils and hands it to the subclass's
 * handleData. Every failure, including an exception thrown by handleData, ends as a Failed
 * Response with a null object.
 */
package com.veldanix.gsyfjz.framework.asyncquery;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.utils.AESUtils;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.NameValuePair;

/**
 * 网络请求基类：在工作线程请求data中"url"地址，解密返回内容后交给handleData解析，
 * 再在主线程回调HttpDataListener.onResult
 */
public abstract class HttpManager {

	private static final String TAG = "HttpManager";

	private int action;
	/**
	 * Held on the instance and overwritten by each send; getBody and handleData can read it
	 * through getSendData while the request runs.
	 */
	private HashMap<String, Object> sendData;

	/** 请求体，为null时用GET **/
	public abstract String getBody();

	/** 附加的请求头 **/
	public abstract List<NameValuePair> getRequestProperties();

	/** 解析解密后的返回内容 **/
	public abstract Object handleData(String data);

	public int getAction() {
		return action;
	}

	public HashMap<String, Object> getSendData() {
		return sendData;
	}

	public void send(final HttpDataListener listener, final List<NameValuePair> requestHead, int action, HashMap<String, Object> data) {
		this.action = action;
		this.sendData = data;
		// doInBackground runs request on a worker thread; a null listener simply discards the
		// result.
		new AsyncTaskX<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return request(requestHead);
			}

			@Override
			protected void onPostExecute(Response response) {
				if (listener != null) {
					listener.onResult(getAction(), response);
				}
			}
		}.execute();
	}

	private Response request(List<NameValuePair> requestHead) {
		if (!Utility.networkAvailable()) {
			return new Response(Response.ResponseCode.NetworkUnavailable, null);
		}
		HttpURLConnection conn = null;
		try {
			// Computed before the connection opens; whether it is null decides between POST and
			// the default GET.
			String body = getBody();
			// A missing url entry becomes the string "null", which fails as a malformed URL and
			// comes back as Failed.
			conn = (HttpURLConnection) new URL(String.valueOf(sendData.get(Constants.PARMARS_KEY_URL))).openConnection();
			if (conn instanceof HttpsURLConnection) {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[] { new TrustAnyX509TrustManager() }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
			}
			// In milliseconds: 15 s to connect and 30 s to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Caller headers are applied first and subclass headers second, so a subclass header
			// with the same name replaces the caller's value.
			addProperties(conn, requestHead);
			addProperties(conn, getRequestProperties());
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, including other 2xx codes such as 201, is treated as
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e(TAG, "action " + action + " http status " + conn.getResponseCode());
				return new Response(Response.ResponseCode.Failed, null);
			}
			String data = AESUtils.decrypt(Utility.readText(conn.getInputStream()));
			return new Response(Response.ResponseCode.Succeed, handleData(data));
		} catch (Exception e) {
			Logger.e(TAG, e);
			return new Response(Response.ResponseCode.Failed, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A null list adds nothing.
	 */
	private static void addProperties(HttpURLConnection conn, List<NameValuePair> properties) {
		if (properties != null) {
			for (NameValuePair pair : properties) {
				conn.setRequestProperty(pair.getName(), pair.getValue());
			}
		}
	}
}

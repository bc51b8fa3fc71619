/*
 * Sends one form-encoded HTTP request and returns the response body decoded as UTF-8. Parameters
 * are URL-encoded as key=value pairs joined by '&'. For GET they are appended to the URL after
 * '?'; for any other method they are written as the request body. Any IOException becomes a
 * BusapIOException carrying the final URL, and the connection is disconnected in finally once it
 * was opened.
 */
package com.privolix.ui.widget;

import com.privolix.warn.exception.BusapIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

	//把参数按表单(URL编码)以method方式发到url，返回服务器应答的内容
	public static String formUrlGetString(String url, Map<String, String> params, String method) throws BusapIOException {
		StringBuilder form = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			// For example, a=1 and b="x y" give "a=1&b=x+y", since URLEncoder turns spaces into
			// '+'. The pair order follows the map's iteration order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			if ("GET".equals(method)) {
				// An empty map still appends '?', giving "url?".
				url = url + "?" + form;
			}
			System.out.println(method + " " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits for connecting and for each read; a timeout surfaces as an
			// IOException and so as a BusapIOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if (!"GET".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws IOException here for error statuses, so only a successful
			// response body is returned.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new BusapIOException("网络请求失败：" + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

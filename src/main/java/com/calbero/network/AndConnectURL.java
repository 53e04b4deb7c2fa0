/*
 * Runs blocking HTTP GET, POST and download requests with HttpURLConnection, all through open and
 * read. open applies the timeouts and the caller's headers. read stores the response code in
 * status, drains the body, closes the connection, and hands back the bytes only for codes below
 * 400. Every public method catches failures and turns them into an empty string, false or null, so
 * callers never see an exception and must check getStatus for the cause. status is a single field
 * shared by all calls on an instance, so it reflects only the most recent request.
 */
package com.calbero.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbero.utils.Share;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpURLConnection 实现的网络连接
 */
public class AndConnectURL extends HttpConnection {
	private int status;

	private HttpURLConnection open(String url, Map<String, String> map_head) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 20000 ms to connect and 20000 ms for each read. A slow server ends up in the
		// catch blocks below.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		if (map_head != null) {
			for (Map.Entry<String, String> entry : map_head.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return conn;
	}

	private byte[] read(HttpURLConnection conn) throws Exception {
		status = conn.getResponseCode();
		// For codes of 400 and above the body is on the error stream; getInputStream would throw
		// for them.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getErrorStream can return null when the server sent no body, so the read is skipped.
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		// Error bodies are read in full but then dropped. A 404 yields null here and an empty
		// string to callers.
		return status < 400 ? out.toByteArray() : null;
	}

	@Override
	public String postRequestManager(String url, Map<String, String> map_head, byte[] post) {
		try {
			HttpURLConnection conn = open(url, map_head);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Set after open, so it replaces any Content-Type the caller passed in map_head.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body still opens and closes the output stream, which sends an empty POST.
			if (post != null) {
				out.write(post);
			}
			out.close();
			byte[] body = read(conn);
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			Share.e("post failed: " + url + " " + e);
			return "";
		}
	}

	@Override
	public String getRequestManager(String url, Map<String, String> map_head) {
		try {
			byte[] body = read(open(url, map_head));
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			Share.e("get failed: " + url + " " + e);
			return "";
		}
	}

	@Override
	public boolean downFile(String url, Map<String, String> map_head, String filename) {
		try {
			byte[] body = read(open(url, map_head));
			if (body == null) {
				return false;
			}
			File file = new File(filename);
			FileOutputStream out = new FileOutputStream(file);
			out.write(body);
			out.close();
			return true;
		} catch (Exception e) {
			Share.e("download failed: " + url + " " + e);
			return false;
		}
	}

	@Override
	public Bitmap downFile(String url, Map<String, String> map_head) {
		try {
			byte[] body = read(open(url, map_head));
			return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
		} catch (Exception e) {
			Share.e("download failed: " + url + " " + e);
			return null;
		}
	}

	@Override
	public int getStatus() {
		return status;
	}
}

/*
 * Abstract HTTP client that network tasks call to send GET or POST requests and get string
 * replies, to download to a file or a Bitmap, and to read a status code.
 */
package com.calbero.network;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 网络连接类
 */
public abstract class HttpConnection {
	/**
	 * post方法进行网络请求管理
	 * @param map_head  头信息
	 * @param post  post消息内容
	 * @return string 字符串类型服务器回应
	 */
	public abstract String postRequestManager(String url,Map<String, String> map_head,byte[] post);
	/**
	 * 向服务器get请求数据
	 * @param url
	 * @param map_head
	 * @return 字符串类型服务器回应
	 */
	public abstract String getRequestManager(String url,Map<String, String> map_head);
	public abstract boolean downFile(String url,Map<String, String> map_head,String filename);
	public abstract Bitmap downFile(String url,Map<String, String> map_head);
	public abstract int getStatus();
}

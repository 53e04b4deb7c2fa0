/*
 * Builds a form body from a map in the map's iteration order; for example {"a b": "x&y"} gives
 * a+b=x%26y.
 */
package com.calbero.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 把参数拼成 k=v&k2=v2 形式的表单内容，键和值都按 UTF-8 做 URL 编码
 */
public class PostParamTools {

	public static String wrapParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// A null map gives an empty body. A null value is encoded as empty, so key k with a null
		// value yields "k=".
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}

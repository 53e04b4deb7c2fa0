/*
 * Builds order-status grid cells from two parallel sources by index. The JSONArray supplies the
 * "msg" label and "num" count. fontLists supplies the icon glyph and its colour. The cell count is
 * not set here, so fontLists must have an entry at every position the grid asks for.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单最底部显示
 * 
 */
public class OrderCountGridAdapter2 extends ArrayAdapter {

	/**
	 * Each map holds "font" and "fontcolor"; the colour key has no underscore, unlike the one
	 * AnalyseGridAdapter reads.
	 */
	private ArrayList<Map<String, Object>> fontLists;

	public OrderCountGridAdapter2(Context context, JSONArray json,
			ArrayList<Map<String, Object>> fontLists) {
		super(context, json);

		this.fontLists = fontLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderCountItem holder;
		if (convertView == null) {
			holder = new OrderCountItem();
			convertView = inflater.inflate(R.layout.item_order_count_grid,
					null);

			holder.font_status = (TextView) convertView
					.findViewById(R.id.font_item_order);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.txt_item_order);
			holder.txt_num = (TextView) convertView
					.findViewById(R.id.txt_item_order_count);

			convertView.setTag(holder);
		} else {
			holder = (OrderCountItem) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);

		try {
			// A short fontLists throws IndexOutOfBoundsException. A missing "fontcolor" throws
			// NullPointerException on toString, and a non-decimal colour throws
			// NumberFormatException. None of these is caught by the JSONException handler.
			Map<String, Object> item = fontLists.get(position);
			holder.font_status.setTypeface(MYTypeface.myTypeface(context));
			holder.font_status.setText(String.valueOf(item.get("font")));
			holder.font_status.setTextColor(Integer.valueOf(item.get(
					"fontcolor").toString()));

			// The label and count are read after the icon, so a failing icon step leaves them as
			// the recycled cell had them.
			holder.txt_status.setText(tempJson.getString("msg"));
			holder.txt_num.setText(tempJson.getString("num"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the icon, label and count views of one grid cell.
	 */
	public class OrderCountItem {
		public TextView font_status;
		public TextView txt_status;
		public TextView txt_num;
	}
}

/*
 * Fills a grid of order counts from a JSONArray, with each cell showing "num" above its "msg"
 * label through the shared BaseHomeAdapter.ViewHolder.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数量-gridview
 * 
 */
public class OrderCountGridAdapter extends ArrayAdapter {

	public OrderCountGridAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview, null);
			// The shared holder's order_start_time slot holds the count view and order_name holds
			// the label view.
			viewHolder.order_start_time = ((TextView) convertView
					.findViewById(R.id.torder_num));
			viewHolder.order_name = ((TextView) convertView
					.findViewById(R.id.torder_des));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);

		try {
			// A missing "num" throws before "msg" is read, leaving the recycled cell's label.
			viewHolder.order_start_time.setText(tempJson.getString("num"));
			viewHolder.order_name.setText(tempJson.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}

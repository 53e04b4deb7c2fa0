/*
 * Lists coupon records from a JSON array. Each row shows an icon chosen by coupon_type, then the
 * coupon code, time and name in their own text views, with row views recycled through a
 * BaseHomeAdapter.ViewHolder.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryAdapter extends ArrayAdapter {

	public TestHistoryAdapter(Context context, JSONArray valArray) {
		super(context, valArray);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_testhistory, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.my_sconpon);
			viewHolder.ordernum = (TextView) convertView.findViewById(R.id.item_order_num);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.des = (TextView) convertView.findViewById(R.id.goods_des);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}

		// A missing key throws JSONException and stops binding at that field, so the later views
		// keep the text of the row this view last showed.
		final JSONObject tempJson = getValJson(position);
		try {
			// "1" and "2" choose the icon, and any other type clears it.
			String coupon_type = tempJson.getString("coupon_type");
			if("1".equals(coupon_type)){
				viewHolder.icon.setImageResource(R.drawable.ioc_ticket_j);
			}else if("2".equals(coupon_type)){
				viewHolder.icon.setImageResource(R.drawable.ioc_ticket_d);
			}else{
				// Clearing the image matters for reuse: without it, a recycled view would keep the
				// icon of the coupon it showed before.
				viewHolder.icon.setImageDrawable(null);
			}
			
			// The coupon code goes into the view named for an order number, and the coupon's name
			// into the description view.
			viewHolder.ordernum.setText(tempJson.getString("coupon_code"));
			viewHolder.time.setText(tempJson.getString("time"));
			viewHolder.des.setText(tempJson.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

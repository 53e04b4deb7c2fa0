/*
 * Lists loan records from a JSONArray, showing date, status and amount. It reuses the shared
 * holder's des, orderprice and promoteprice slots, and the econtent slot holds an arrow view drawn
 * in MYTypeface.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-最终贷款
 * 
 */
public class FinalLoanListAdapter extends ArrayAdapter {

	public FinalLoanListAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_final_loan_list, null);
			// The shared holder's field names do not match their content: des holds the date,
			// orderprice the status, promoteprice the amount and econtent the arrow.
			viewHolder.des = ((TextView) convertView.findViewById(R.id.final_data));
			viewHolder.orderprice = ((TextView) convertView.findViewById(R.id.final_status));
			viewHolder.promoteprice = ((TextView) convertView.findViewById(R.id.final_money));
			viewHolder.econtent = ((TextView) convertView.findViewById(R.id.final_arrow));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);

		try {
			// A missing key stops the remaining setters, including the arrow's typeface, so a
			// freshly inflated row keeps its default font.
			viewHolder.des.setText(tempJson.getString("order_data"));
			viewHolder.orderprice.setText(tempJson.getString("order_status"));
			// The amount gets a yen-sign prefix, so "300" is shown as "￥300".
			viewHolder.promoteprice.setText("￥"
					+ tempJson.getString("order_money"));
			viewHolder.econtent.setTypeface(MYTypeface.myTypeface(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}

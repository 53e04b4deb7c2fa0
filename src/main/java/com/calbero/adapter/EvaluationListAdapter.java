/*
 * Renders evaluation rows from a JSONArray through the shared BaseHomeAdapter.ViewHolder. Each row
 * shows an averaged score, the reviewer nickname, the review content, the order price and the
 * order name.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.base.BaseHomeAdapter;
import com.evtalia.android.seller.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价订单列表数据加载
 * 
 */
public class EvaluationListAdapter extends ArrayAdapter {

	public EvaluationListAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_evaluation_listview, null);
			viewHolder.des = ((TextView) convertView
					.findViewById(R.id.eva_score));
			viewHolder.nicename = ((TextView) convertView
					.findViewById(R.id.enickname));
			viewHolder.order_end_time = ((TextView) convertView
					.findViewById(R.id.etime));
			viewHolder.econtent = ((TextView) convertView
					.findViewById(R.id.econtent));
			viewHolder.orderprice = ((TextView) convertView
					.findViewById(R.id.good_price));
			viewHolder.order_name = ((TextView) convertView
					.findViewById(R.id.eorder_name));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);

		try {
			// The score is the mean of miaoshu, fuwu and fahuo parsed as floats, printed with one
			// decimal: 5, 4 and 4 give 13/3 = 4.333, shown as "4.3分".
			DecimalFormat df = new DecimalFormat("0.0");
			viewHolder.des.setText(df.format((Float.valueOf(tempJson
							.getString("miaoshu")) + Float.valueOf(tempJson
							.getString("fuwu")) + Float.valueOf(tempJson
							.getString("fahuo"))) / 3)
					+ "分");

			// isNull is true for both a missing key and a JSON null; in either case the nickname
			// view keeps its previous text.
			if (!tempJson.isNull("nickname")) {
				viewHolder.nicename.setText("用户："
						+ tempJson.getString("nickname"));
			}

			viewHolder.econtent.setText(tempJson.getString("content"));
			viewHolder.orderprice.setText("￥" + tempJson.getString("orderprice"));
			viewHolder.order_name.setText(tempJson.getString("order_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}

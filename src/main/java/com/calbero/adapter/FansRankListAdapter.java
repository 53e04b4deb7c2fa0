/*
 * Shows the rank label for each fan row. The first three positions use string resources in red,
 * orange and green, and later rows show the JSON "num" value in grey. Every row gets text size 16
 * and the MYTypeface typeface.
 */
package com.calbero.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 我的-粉丝排行
 * 
 */
public class FansRankListAdapter extends ArrayAdapter {

	public FansRankListAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_fans_rank, null);
			viewHolder.des = ((TextView) convertView
					.findViewById(R.id.fs_ranknum));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = getValJson(position);
		// The branch depends on list position, not on the JSON, so the array order alone decides
		// who appears as first, second and third.
		switch (position) {
		case 0:
			viewHolder.des.setTextSize(16);
			viewHolder.des.setText(R.string.first);
			viewHolder.des.setTextColor(Color.rgb(255, 0, 0));
			break;
		case 1:
			viewHolder.des.setTextSize(16);
			viewHolder.des.setText(R.string.second);
			viewHolder.des.setTextColor(Color.rgb(251, 172, 60));
			break;
		case 2:
			viewHolder.des.setTextSize(16);
			viewHolder.des.setText(R.string.third);
			viewHolder.des.setTextColor(Color.rgb(107, 187, 64));
			break;
		default:
			// A missing "num" throws after the size is set but before the text and colour, so
			// those keep the recycled row's values.
			try {
				viewHolder.des.setTextSize(16);
				viewHolder.des.setText(jsonObject
						.getString("num"));
				viewHolder.des.setTextColor(Color.rgb(145, 145, 145));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

		// Applied after the switch so every branch gets the same typeface.
		viewHolder.des.setTypeface(MYTypeface.myTypeface(context));
		return convertView;

	}
	
}

/*
 * Builds one row per entry of the JSONArray for the common-problems list, inflating each row once
 * and reusing recycled rows through the shared BaseHomeAdapter.ViewHolder.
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

/**
 * 常见问题-列表适配
 * 
 */
public class CommonProblemListAdapter extends ArrayAdapter {

	public CommonProblemListAdapter(Context context, JSONArray json) {
		super(context, json);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_common_problem,
					null);
			// The shared holder's ordernum field serves as the slot for the problem text view.
			viewHolder.ordernum = ((TextView) convertView
					.findViewById(R.id.item_common_problem));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}
		return convertView;

	}

}

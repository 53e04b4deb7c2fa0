/*
 * Lists records from a JSON array. Each row shows a time built from hour, min and sec, a mac value
 * and an os value, with row views reused through a BaseHomeAdapter.ViewHolder.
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

public class WifiUVListAdapter extends ArrayAdapter {

	public WifiUVListAdapter(Context context, JSONArray valArray) {
		super(context, valArray);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHomeAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new BaseHomeAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.item_uv_list, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.uv_time);
			viewHolder.mac = (TextView) convertView.findViewById(R.id.uv_mac);
			viewHolder.item = (TextView) convertView.findViewById(R.id.ev_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseHomeAdapter.ViewHolder) convertView.getTag();
		}

		final JSONObject tempJson = getValJson(position);
		try {
			// The three parts are joined as given with colons and no padding: hour "9", min "5"
			// and sec "30" give "9:5:30". A missing key throws before any view is set for this
			// row, so the recycled view keeps its old text.
			viewHolder.time.setText(tempJson.getString("hour") + ":" + tempJson.getString("min") + ":" + tempJson.getString("sec"));

			viewHolder.mac.setText(tempJson.getString("mac"));
			// The os value is shown in the view held as item.
			viewHolder.item.setText(tempJson.getString("os"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

/*
 * Fills a grid of operation cells from a list of maps. Each map gives an icon-font glyph under
 * "font", its colour under "fontcolor" and a label under "txt". Every cell is sized to half of the
 * grid's current height, and the layout's image view is always hidden.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.Map;

public class WifiOpGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Values are read per key: "font" and "txt" become text through String.valueOf, and
	 * "fontcolor" is parsed from its string form into a colour integer.
	 */
	private ArrayList<Map<String, Object>> data;
	private LayoutInflater mInflater;

	public WifiOpGridAdapter(Context c, ArrayList<Map<String, Object>> data) {
		context = c;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManagerItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wifi_op, null);
			holder = new ManagerItemViewHolder();
			holder.font_manager = (TextView) convertView.findViewById(R.id.font_item_manager);
			holder.txt_manager = (TextView) convertView.findViewById(R.id.txt_item_manager);
			holder.img_stay_tuned = (ImageView) convertView.findViewById(R.id.img_stay_tuned);
			convertView.setTag(holder);
		} else {
			holder = (ManagerItemViewHolder) convertView.getTag();
		}

		// each cell takes half of the grid's height
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, parent.getHeight() / 2 );
		// The layout params are replaced on each bind, so cell height follows the parent. For a
		// 600-pixel grid each cell is 300 pixels tall, and the cells fill the grid's width.
		convertView.setLayoutParams(param);

		// Hidden on every bind, so no cell ever shows this image.
		holder.img_stay_tuned.setVisibility(View.GONE);

		Map<String, Object> item = data.get(position);
		holder.font_manager.setTypeface(MYTypeface.myTypeface(context));
		holder.font_manager.setText(String.valueOf(item.get("font")));

		// fontcolor must hold a decimal integer string, such as "-16777216" for opaque black. Any
		// other text throws NumberFormatException, which getView does not catch.
		holder.font_manager.setTextColor(Integer.valueOf(item.get("fontcolor").toString()));
		holder.txt_manager.setText(String.valueOf(item.get("txt")));

		return convertView;
	}
	
	public class ManagerItemViewHolder {
		public TextView font_manager;
		public TextView txt_manager;
		public ImageView img_stay_tuned;
	}

}

/*
 * Fills a grid of icon-font tiles from a list of maps. Each map holds a glyph under "font", its
 * colour under "font_color" and a caption under "txt". getView reuses recycled cells through a
 * tagged holder and sets the glyph typeface, text and colour on every call. The type given at
 * construction decides when the stay-tuned image is shown.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 经营分析-grid适配
 * 
 */
public class AnalyseGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Map<String, Object>> dataLists;
	/**
	 * 1 隐藏敬请期待图标，2 除第5、6项外显示敬请期待图标
	 */
	private int type;

	/**
	 * The list is held by reference, so getCount and getView see any later changes made to it.
	 */
	public AnalyseGridAdapter(Context context,
			ArrayList<Map<String, Object>> dataLists, int type) {

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dataLists = dataLists;
		this.type = type;
	}

	@Override
	public int getCount() {
		return dataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Child views are looked up only when a cell is first inflated; recycled cells get them
		// back from the tag set below.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid_analyse_user,
					null);
			holder.font = (TextView) convertView
					.findViewById(R.id.font_grid_item_user);
			holder.txt = (TextView) convertView
					.findViewById(R.id.txt_grid_item_user);
			holder.img_stay_tuned = (ImageView) convertView
					.findViewById(R.id.img_analyse_stay_tuned);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// With type 2, positions 4 and 5 (the fifth and sixth tiles) hide the image and every
		// other tile shows it; any type other than 1 or 2 leaves the visibility as the recycled or
		// freshly inflated view already had it.
		if (type == 1) {
			holder.img_stay_tuned.setVisibility(View.GONE);
		} else if (type == 2) {
			if (position == 4 || position == 5) {
				holder.img_stay_tuned.setVisibility(View.GONE);
			} else {
				holder.img_stay_tuned.setVisibility(View.VISIBLE);
			}
		}
		Map<String, Object> item = dataLists.get(position);
		holder.font.setTypeface(MYTypeface.myTypeface(context));
		// A missing "font" or "txt" key is turned by String.valueOf into the text "null".
		holder.font.setText(String.valueOf(item.get("font")));
		// font_color must be a decimal integer string; a missing key becomes "null", which
		// Integer.valueOf rejects with an uncaught NumberFormatException.
		holder.font.setTextColor(Integer.valueOf(String.valueOf(item
				.get("font_color"))));
		holder.txt.setText(String.valueOf(item.get("txt")));
		return convertView;
	}

	public class ItemViewHolder {
		public TextView font;
		public TextView txt;
		public ImageView img_stay_tuned;
	}

}

/*
 * Lists shops from a JSON array and highlights the one row whose index matches the position stored
 * by setChecked. That row gets the module background, the title-colour text and a visible check
 * box; the others get a white background and the unchecked colour. setPositionName edits a row's
 * name in place inside the backing JSON, and the new name appears the next time that row is bound.
 */
package com.calbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbero.base.ArrayAdapter;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends ArrayAdapter {

	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted until
	 * setChecked is called.
	 */
	private int position;

	public ShopListAdapter(Context context, JSONArray valArray) {
		super(context, valArray);
	}

	private Activity activity;

	/**
	 * Writes the name straight into the row object; put replaces any existing "name" value.
	 */
	public void setPositionName(int pos, String name) {
		JSONObject jo = getValJson(pos);
		try {
			jo.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setChecked(int position) {
		// Only stores the index; rows repaint with the new highlight when the list next binds
		// them.
		this.position = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ShopItemViewHolder();
			convertView = inflater.inflate(R.layout.item_shop_list, null);
			holder.llayout_item_shop = (LinearLayout) convertView.findViewById(R.id.llayout_item_shop);
			holder.font = (TextView) convertView.findViewById(R.id.item_shop_font);
			holder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);

			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_shop_check);
			convertView.setTag(holder);
		} else {
			holder = (ShopItemViewHolder) convertView.getTag();
		}
		JSONObject tempJson = getValJson(position);
		try {
			holder.shopName.setText(tempJson.getString("name"));
			holder.font.setTypeface(MYTypeface.myTypeface(context));
			// The check box gets the same custom typeface as the font view, so its glyph comes
			// from that font.
			holder.mCheckBox.setTypeface(MYTypeface.myTypeface(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both branches set the background, the text colour and the check box visibility, so a
		// recycled row always drops the previous highlight. INVISIBLE, unlike GONE, keeps the
		// check box's space, so the row layout does not shift.
		if (position == this.position) {
			holder.llayout_item_shop.setBackground(context.getResources().getDrawable(R.color.module_bg_color));
			holder.shopName.setTextColor(context.getResources().getColor(R.color.title_bg_color));
			holder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.llayout_item_shop.setBackground(context.getResources().getDrawable(R.color.bg_white));
			holder.shopName.setTextColor(context.getResources().getColor(R.color.txt_unchecked_shop));
			holder.mCheckBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ShopItemViewHolder {
		public LinearLayout llayout_item_shop;
		public TextView font;
		public TextView shopName;
		public CheckBox mCheckBox;
	}
}

/*
 * Adapts a list of string maps to rows inflated from item_goods_list, and stores each row's holder
 * as its tag so recycled views are reused rather than inflated again.
 */
package com.calbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.Map;

public class Orderform_Sell_ListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, and getCount and getItem read it directly. Changes
	 * the caller makes show up once the list is told its data changed.
	 */
	private ArrayList<Map<String,String>> online_data;
	private Context mycontext=null;
	
	public Orderform_Sell_ListAdapter(Context context,ArrayList<Map<String,String>> mydata) {
		online_data=mydata;
		mycontext=context;
	}
	@Override
	public int getCount() {
		return online_data.size();	
		}
	@Override
	public Object getItem(int position) {
		return online_data.get(position);
	}
	
	private class HolderDiscounter {
		public TextView  goodsprice;
		public TextView  zhuangtai;
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderDiscounter Holder;
		if (convertView == null) {
			Holder = new HolderDiscounter();
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_goods_list, null);
			convertView.setTag(Holder);			
				
		}else{	
			Holder = (HolderDiscounter) convertView.getTag();
		}
		return convertView;
	}
	
	
}

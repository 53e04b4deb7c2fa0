/*
 * Base list adapter backed by a JSONArray. Subclasses supply getView and read rows through
 * getValJson. setValArray and clearArray swap in a whole new array and refresh the list.
 */
package com.calbero.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以 JSONArray 为数据的列表适配器基类
 */
public abstract class ArrayAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected JSONArray valArray;
	protected int selection;

	public ArrayAdapter(Context context, JSONArray valArray) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.valArray = valArray;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list can be attached before any data arrives.
		return valArray == null ? 0 : valArray.length();
	}

	@Override
	public Object getItem(int position) {
		return getValJson(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public JSONObject getValJson(int position) {
		// optJSONObject yields null for an out-of-range index or a non-object element instead of
		// throwing.
		return valArray.optJSONObject(position);
	}

	/** 换成新的数据并刷新 */
	public void setValArray(JSONArray valArray) {
		this.valArray = valArray;
		notifyDataSetChanged();
	}

	/** 换上一个空数组，原来的数组不被改动 */
	public void clearArray() {
		this.valArray = new JSONArray();
		notifyDataSetChanged();
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
}

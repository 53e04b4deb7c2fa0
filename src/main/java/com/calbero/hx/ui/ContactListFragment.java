/*
 * Lists the current IM user's contact names and opens ChatActivity for the tapped one. refresh
 * copies the names into contactList whenever the fragment resumes or is shown again after being
 * hidden, so a list hidden behind another tab is reloaded when it comes back. The base fragment
 * must call initView before initValue, and initValue must have created the adapter before any
 * refresh runs.
 */
package com.calbero.hx.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.base.BaseHomeFragment;
import com.easemob.chat.EMContactManager;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表：当前环信用户的联系人；点一行和他聊天
 */
public class ContactListFragment extends BaseHomeFragment implements AdapterView.OnItemClickListener {

	private ListView contactListView;
	private final List<String> contactList = new ArrayList<String>();
	private ContactAdapter adapter;

	@Override
	public int getLayoutResID() {
		return R.layout.ease_fragment_contact_list;
	}

	@Override
	public void initView() {
		contactListView = (ListView) findViewById(R.id.contact_list);
		// The no_data view replaces the list whenever the adapter reports zero contacts.
		contactListView.setEmptyView(findViewById(R.id.no_data));
	}

	@Override
	public void initValue() {
		adapter = new ContactAdapter();
		contactListView.setAdapter(adapter);
		contactListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity switches tabs by hiding and showing fragments, which does not resume them,
		// so this is the reload path for tab switches.
		if (!hidden) {
			refresh();
		}
	}

	/** 重新读取联系人 */
	public void refresh() {
		// Cleared and refilled in place, because the adapter reads this same list.
		contactList.clear();
		contactList.addAll(EMContactManager.getInstance().getContactUserNames());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// No chatType extra is added, so the chat opens as one-to-one.
		intent.putExtra("userId", adapter.getItem(position));
		startActivity(intent);
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public String getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.ease_row_contact, parent, false);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position));
			return convertView;
		}
	}
}

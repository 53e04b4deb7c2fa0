/*
 * Shows the current IM user's conversations, newest first, and opens ChatActivity for the tapped
 * one, passing the group flag when needed. refresh rebuilds conversationList from the chat manager
 * on resume and whenever the fragment is shown again, because tab switches in MainActivity only
 * hide and show it. Conversations with no last message are dropped there. The sort and each row's
 * text and time rely on that, since they read getLastMessage without a null check.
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
import com.calbero.utils.DateTimeUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：当前环信用户的每个会话一行（对方、最后一条消息、时间），最新的在前；点一行进入聊天
 */
public class ConversationListFragment extends BaseHomeFragment implements AdapterView.OnItemClickListener {

	private ListView conversationListView;
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public int getLayoutResID() {
		return R.layout.ease_fragment_conversation_list;
	}

	@Override
	public void initView() {
		conversationListView = (ListView) findViewById(R.id.list);
		// empty_talk is shown instead of the list whenever no conversation has messages.
		conversationListView.setEmptyView(findViewById(R.id.empty_talk));
	}

	@Override
	public void initValue() {
		adapter = new ConversationAdapter();
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/** 重新读取会话，没有消息的会话不显示 */
	public void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are skipped, which keeps every getLastMessage call
			// below non-null.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The arguments are swapped (rhs before lhs) to sort by last-message time, newest
				// first. A conversation last active at 5000 ms sorts before one at 3000 ms.
				// Long.compare avoids the overflow that subtracting two long times and casting to
				// int could cause.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = conversationList.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// getUserName is the partner's id, or the group id for a group conversation. ChatActivity
		// reads it as userId.
		intent.putExtra("userId", conversation.getUserName());
		// Without this extra, ChatActivity treats the chat as one-to-one.
		if (conversation.isGroup()) {
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
		}
		startActivity(intent);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.ease_conversation_item, parent, false);
			}
			EMConversation conversation = getItem(position);
			// The millisecond time is divided by 1000 because DateTimeUtils.getTime takes unix
			// seconds as text.
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(conversation.getUserName());
			((TextView) convertView.findViewById(R.id.message)).setText(last.getBody().getMessage());
			((TextView) convertView.findViewById(R.id.time))
					.setText(DateTimeUtils.getTime(String.valueOf(last.getMsgTime() / 1000)));
			return convertView;
		}
	}
}

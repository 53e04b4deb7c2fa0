/*
 * Chat screen for one conversation. It reads the partner or group id from the launching intent,
 * lists that conversation's messages, and sends either text typed by the user or a coupon link
 * picked on another screen. The adapter reads the conversation's message list on every call
 * instead of copying it, so refresh only has to notify and scroll. Sending goes through
 * sendTextMessage, and its callbacks hop back to the UI thread before touching views. The more
 * button toggles an extend-menu grid that offers the coupon and goods actions.
 */
package com.calbero.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calbero.activity.CouponListActivity;
import com.calbero.activity.GoodsListActivity;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.ToastUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evtalia.android.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面：extra "userId" 为对方的环信 id（群聊时为群 id），"chatType" 为 2 时是群聊
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Value of the chatType extra that marks a group chat. ConversationListFragment sends it for
	 * group conversations.
	 */
	public static final int CHATTYPE_GROUP = 2;
	/** 选择优惠券的请求码 */
	private static final int REQUEST_CODE_COUPON = 1;
	/** 扩展菜单的两项：发优惠券、在售商品 */
	private static final int ITEM_COUPON = 0;
	private static final int ITEM_GOODS = 1;

	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private ListView listView;
	private EditText editText;
	private GridView extendMenu;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Any other value, or a missing extra (default 1), means a one-to-one chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
		// Fetched once here. The adapter reads messages from this object, so it must be set before
		// onResume triggers the first refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		((TextView) findViewById(R.id.title)).setText(toChatUsername);
		listView = (ListView) findViewById(R.id.message_list);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		extendMenu = (GridView) findViewById(R.id.extend_menu);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);

		// The menu order must match ITEM_COUPON and ITEM_GOODS, because onItemClick dispatches on
		// position.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		items.add(menuItem(R.drawable.em_chat_coupon_normal, R.string.attach_coupon));
		items.add(menuItem(R.drawable.ic_shop, R.string.onsale));
		extendMenu.setAdapter(new SimpleAdapter(this, items, R.layout.ease_chat_menu_item,
				new String[] { "image", "text" }, new int[] { R.id.image, R.id.text }));
		extendMenu.setOnItemClickListener(this);

		findViewById(R.id.left_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
	}

	/**
	 * The keys image and text match the from-array given to SimpleAdapter, which binds them to
	 * R.id.image and R.id.text.
	 */
	private Map<String, Object> menuItem(int image, int text) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("image", image);
		item.put("text", getString(text));
		return item;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to this screen, for example after the goods or coupon screens,
		// so messages added meanwhile show up.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			back(v);
			break;
		case R.id.btn_send:
			String content = editText.getText().toString();
			// Empty input is ignored. Unlike AddContactActivity, the text is not trimmed here, so
			// a whitespace-only message is still sent.
			if (content.length() > 0) {
				// Cleared right away. If the send fails, the text is not put back; only a toast
				// appears.
				editText.setText("");
				sendTextMessage(content);
			}
			break;
		case R.id.btn_more:
			// 展开/收起扩展菜单
			extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu is closed first so it is hidden when the user comes back from the opened
		// screen.
		extendMenu.setVisibility(View.GONE);
		if (position == ITEM_COUPON) {
			// 选一张优惠券，返回后把它的链接发出去
			startActivityForResult(new Intent(this, CouponListActivity.class), REQUEST_CODE_COUPON);
		} else if (position == ITEM_GOODS) {
			startActivity(new Intent(this, GoodsListActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the coupon request sends anything; a cancelled pick sends
		// nothing. The coupon screen returns its link under the url extra.
		if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
			sendTextMessage(data.getStringExtra("url"));
		}
	}

	/** 发送文字消息 */
	private void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (isGroup) {
			// Messages default to one-to-one, so group chats must switch the type before sending.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The send callbacks may arrive off the UI thread, so the list refresh and the
				// toast are posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(ChatActivity.this, R.string.send_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 刷新消息列表并滚到最新一条 */
	private void refresh() {
		adapter.notifyDataSetChanged();
		// With no messages this is -1. Otherwise it scrolls to the last item, which is the newest.
		listView.setSelection(adapter.getCount() - 1);
	}

	/** 会话里的消息；对方的消息不会到来，所以每一条都是自己发出的 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the live list on every call, so the count always matches what getItem indexes
			// into.
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Every row uses the sent-message layout, and a given convertView is reused
				// instead of inflating a new one.
				convertView = getLayoutInflater().inflate(R.layout.ease_row_sent_message, parent, false);
			}
			// getMsgTime is in milliseconds. Dividing by 1000 gives the seconds that
			// DateTimeUtils.getTime expects, so 1500 ms becomes "1".
			EMMessage message = getItem(position);
			((TextView) convertView.findViewById(R.id.timestamp))
					.setText(DateTimeUtils.getTime(String.valueOf(message.getMsgTime() / 1000)));
			((TextView) convertView.findViewById(R.id.tv_userid)).setText(message.getFrom());
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getBody().getMessage());
			return convertView;
		}
	}
}

/*
 * Hosts two tabs, conversations and contacts, as fragments in one container, with the signed-in IM
 * user's name as the title. Both fragments are added once in onCreate and only hidden or shown
 * afterwards, so each keeps its state and reloads through onHiddenChanged. currentTabIndex indexes
 * both mTabs and fragments, so those two arrays must stay in the same order.
 */
package com.calbero.hx.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evtalia.android.seller.R;

/**
 * 客户聊天：当前环信用户的会话和联系人，底部两个标签切换
 */
public class MainActivity extends BaseActivity {

	private TextView[] mTabs;
	private Fragment[] fragments;
	/** 当前显示的标签：0 会话，1 联系人 */
	private int currentTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_main);
		((TextView) findViewById(R.id.title)).setText(EMChatManager.getInstance().getCurrentUser());
		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		mTabs = new TextView[] { (TextView) findViewById(R.id.btn_conversation),
				(TextView) findViewById(R.id.btn_address_list) };
		fragments = new Fragment[] { new ConversationListFragment(), new ContactListFragment() };
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0])
				.add(R.id.fragment_container, fragments[1]).hide(fragments[1]).commit();
		markTab();
	}

	/** 底部标签（布局里 android:onClick="onTabClicked"） */
	public void onTabClicked(View view) {
		// Any view other than btn_address_list maps to tab 0.
		int index = view.getId() == R.id.btn_address_list ? 1 : 0;
		// A tap on the tab already shown does nothing.
		if (currentTabIndex != index) {
			getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex]).show(fragments[index])
					.commit();
			currentTabIndex = index;
			markTab();
		}
	}

	/** 当前标签用主题色，其余灰色 */
	private void markTab() {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(getResources().getColor(i == currentTabIndex ? R.color.title_bg_color : R.color.txt_gray));
		}
	}
}

/*
 * Hosts the message tab, which swaps between a conversation list and a contact list inside one
 * frame. A radio group in the activity's shared title bar drives the switch. The two lists are
 * added to the activity's fragment manager, tagged with their class names, and are then hidden or
 * shown rather than replaced, so each keeps its state. The title bar's add button opens
 * AddContactActivity. showWindow builds a dropdown menu anchored under the title bar.
 * currentFragment records which list is visible, and switchFragment keeps it up to date.
 */
package com.calbero.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbero.base.BaseHomeFragment;
import com.calbero.hx.ui.AddContactActivity;
import com.calbero.hx.ui.ContactListFragment;
import com.calbero.hx.ui.ConversationListFragment;
import com.evtalia.android.seller.R;

//》》消息Fragment 》》
public class ChatFragment extends BaseHomeFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * showWindow sets these popup windows and views: the cv ones for code 1 and the con ones for
	 * code 2.
	 */
	private PopupWindow cvWindow, conWindow;
	/**
	 * width holds the screen width in pixels, read in initValue. showWindow uses it to place each
	 * popup toward the right edge.
	 */
	private int width;
	private View popcvView, popconView;
	private View titleView;
	private FrameLayout chatFrameLayout;
	private ConversationListFragment conversationFragment;
	private ContactListFragment contactFragment;
	private RadioGroup chatGroup;
	private TextView font_chat_add;
	/**
	 * currentFragment is the list now visible. switchFragment hides it, so it must always point at
	 * an added fragment.
	 */
	private Fragment currentFragment;

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_chat_layout;
	}

	@Override
	public void initValue() {
		// The conversation list is added first and recorded as currentFragment, so the first tab
		// switch hides it. commitAllowingStateLoss lets the commit run even after the activity has
		// saved its state, at the price of the change possibly being lost on restore. Lists restored
		// with the activity are found by their tags and kept, not added a second time.
		conversationFragment = (ConversationListFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ConversationListFragment.class.getName());
		contactFragment = (ContactListFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ContactListFragment.class.getName());
		if (conversationFragment == null) {
			conversationFragment = new ConversationListFragment();
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.chat_current_fragment, conversationFragment, ConversationListFragment.class.getName())
					.commitAllowingStateLoss(); 
		}
		currentFragment = conversationFragment;
		chatGroup.setOnCheckedChangeListener(this);
		font_chat_add.setOnClickListener(this);
		width = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void initView() {
		// The radio group, the add button and the title bar come from the activity's layout, not
		// this fragment's, because they sit in the shared title. Only the frame is looked up in
		// mView. initValue attaches listeners to these views, so initView must run first.
		chatGroup = (RadioGroup) getActivity().findViewById(
				R.id.title_center_group);
		chatFrameLayout = (FrameLayout) mView
				.findViewById(R.id.chat_current_fragment);
		font_chat_add = (TextView) getActivity().findViewById(
				R.id.font_title_add);
		titleView = getActivity().findViewById(R.id.main_title);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id other than the two tab buttons leaves fragment null, so nothing is
		// switched.
		Fragment fragment = null;
		switch (checkedId) {
		case R.id.rbtn_chat:
			if (conversationFragment == null) {
				conversationFragment = new ConversationListFragment();
			}
			fragment = conversationFragment;
			break;
		case R.id.rbtn_contacts:
			if (contactFragment == null) {
				contactFragment = new ContactListFragment();
			}
			fragment = contactFragment;
			break;
		}
		if (fragment != null) {
			switchFragment(currentFragment, fragment);
		}
	}

	public void switchFragment(Fragment from, Fragment to) {
		// Re-selecting the visible tab matches currentFragment and does nothing. from is expected
		// to be the list currently shown.
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				// The list is tagged with its class name, the same tag initValue looks up, so a
				// list restored with the activity is found again instead of being added twice.
				transaction.hide(from).add(R.id.chat_current_fragment, to, to.getClass().getName())
						.commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.font_title_add:
			getActivity()
					.startActivity(
							new Intent(getActivity(), AddContactActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出菜单
	 * 
	 * @param code
	 *            1，消息 ； 2 联系人
	 */
	private void showWindow(int code) {
		// Code 1 inflates the message menu with read and delete items, and code 2 inflates the
		// contact menu with an add item. Any other code shows nothing. The empty bitmap background
		// is set together with setOutsideTouchable, which lets a touch outside the popup dismiss
		// it. Item clicks go to this fragment's onClick.
		if (code == 1) {
			popcvView = getActivity().getLayoutInflater().inflate(
					R.layout.pop_chat, null);
			TextView txt_read = (TextView) popcvView
					.findViewById(R.id.pop_chat_txt_read);
			TextView txt_delete = (TextView) popcvView
					.findViewById(R.id.pop_chat_txt_delete);
			txt_read.setOnClickListener(this);
			txt_delete.setOnClickListener(this);
			cvWindow = new PopupWindow(popcvView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			cvWindow.setTouchable(true);
			cvWindow.setOutsideTouchable(true);
			cvWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			cvWindow.showAsDropDown(titleView, width - cvWindow.getWidth(), 0);
		} else if (code == 2) {
			popconView = getActivity().getLayoutInflater().inflate(
					R.layout.pop_chat_contact, null);
			TextView txt_add = (TextView) popconView
					.findViewById(R.id.pop_chat_txt_add);
			txt_add.setOnClickListener(this);
			conWindow = new PopupWindow(popconView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					false);
			conWindow.setTouchable(true);
			conWindow.setOutsideTouchable(true);
			conWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			conWindow.showAsDropDown(titleView, width - conWindow.getWidth(), 0);
		}
	}

}

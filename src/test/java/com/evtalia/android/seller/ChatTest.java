/*
 * Exercises the seller's chat screens end to end: sending text, choosing a coupon or goods from a
 * chat's "more" menu, adding a contact and the conversation and contact lists on both main
 * screens. Every test first signs in and logs the IM client in as the stored IM user. Chats are
 * built directly with a "userId" extra naming the peer. Screens a tap starts are then built
 * through startNext or from the intent sent for a result. Lists are read by asking their adapter
 * for a fresh row view rather than reading on-screen children.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.activity.CouponListActivity;
import com.calbero.activity.GoodsListActivity;
import com.calbero.hx.ui.AddContactActivity;
import com.calbero.hx.ui.ChatActivity;
import com.calbero.hx.ui.ConversationListFragment;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.valtavan.seller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

	@Before
	public void logIn() throws Exception {
		// Runs after AppTest.startBackend, so the backend is reset and the SharedData singleton is
		// cleared before the token and IM name are stored. The IM login callback ignores every
		// outcome; the tests do not wait on it.
		signIn();
		// what LoginActivity does after the backend login
		EMChatManager.getInstance().login("seller01_hx", "pass123", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private static ChatActivity chat(String peer) {
		// The "userId" extra names the chat peer; the tests later expect it back as the
		// conversation name, the contact-list name and the chat title.
		return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", peer)).setup().get();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		// The text has to be in the input field before the click, because the send button reads it
		// from there.
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The seller main screen on the chat tab. */
	private static MainActivity chatTab() {
		// Tab index 1 of the bottom bar is the chat tab. The looper is idled once so the tab's
		// fragment work runs; nothing here waits for network replies.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.home_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void recreatedChatTabKeepsOneConversationList() {
		// Keeps the controller rather than the activity, because recreate() swaps in a new
		// MainActivity that screen.get() then returns.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewGroup) screen.get().findViewById(R.id.home_bottom)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation restores the fragments the old activity held. The count below must still be
		// exactly 1, so the tab may not add a second ConversationListFragment on top of the
		// restored one.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int lists = 0;
		for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
			lists += fragment instanceof ConversationListFragment ? 1 : 0;
		}
		assertEquals(1, lists);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.title_center_group).getVisibility());
	}

	private static String text(AbsListView list, int row, int id) {
		// getView with a null convertView builds a fresh row for that position, so the text comes
		// from the adapter's current data even for rows not laid out on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the "more" menu of a chat and picks item n (0 coupon, 1 goods on sale). */
	private static void more(ChatActivity chat, int n) {
		chat.findViewById(R.id.btn_more).performClick();
		AbsListView menu = (AbsListView) chat.findViewById(R.id.extend_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Position and id are both n; the menu's click listener gets a null view, so it must work
		// from the position alone.
		menu.performItemClick(null, n, n);
	}

	@Test
	public void sentTextShowsInChatAndConversationList() {
		ChatActivity chat = chat("customer01");
		send(chat, "您好，欢迎光临");
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// Exactly one row means the message was stored once and not echoed a second time.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("您好，欢迎光临", text(messages, 0, R.id.tv_chatcontent));
		// The sender field shows the IM user that logIn stored, not the peer.
		assertEquals("seller01_hx", text(messages, 0, R.id.tv_userid));

		MainActivity main = chatTab();
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		assertEquals("customer01", text(conversations, 0, R.id.name));
		assertEquals("您好，欢迎光临", text(conversations, 0, R.id.message));
		// A click on the first conversation must start the chat with that peer; only the started
		// intent's "userId" extra is checked, and the activity itself is not built.
		conversations.performItemClick(null, 0, 0);
		assertEquals("customer01", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void chosenCouponIsSentIntoChat() throws Exception {
		ChatActivity chat = chat("customer02");
		more(chat, 0);
		// The coupon picker is started for a result. Its request intent is kept so the reply can
		// later be matched to it.
		ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, request.intent).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
		// A null adapter means the coupon reply has not arrived yet; the list gets its adapter
		// only once the network reply is handled on the main looper.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount()); // the expired coupon is not offered

		// Ticks the checkbox of the second offered row, built as a fresh view, and then taps the
		// title bar's send text.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_coupon_cbox).performClick();
		coupons.findViewById(R.id.right_txt).performClick();
		assertTrue(coupons.isFinishing());
		// receiveResult needs the original request intent to find the matching request code; the
		// picker's result intent is passed back to the chat as its onActivityResult data.
		shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());

		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// The chosen coupon arrives in the chat as a link built on the backend's base URL, and it
		// is the chat's first and only message.
		assertEquals(backend.base() + "coupon/detail?coupon_id=2", text(messages, 0, R.id.tv_chatcontent));
	}

	@Test
	public void sendingWithoutChosenCouponIsRefused() throws Exception {
		CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
		// Built with no intent at all; the wait still covers the coupon load so the send tap
		// happens on a loaded list.
		waitFor(() -> list.getAdapter() != null);
		coupons.findViewById(R.id.right_txt).performClick();
		assertEquals("请选择要发送的优惠劵", ShadowToast.getTextOfLatestToast());
		assertFalse(coupons.isFinishing());
	}

	@Test
	public void contactsTabListsAddedContactAndOpensChat() {
		MainActivity main = chatTab();
		main.findViewById(R.id.font_title_add).performClick();
		// The "+" in the chat tab's title starts AddContactActivity; startNext consumes that
		// start.
		AddContactActivity add = (AddContactActivity) startNext(main);
		((EditText) add.findViewById(R.id.edit_note)).setText("customer03");
		// The indicator view acts as the confirm button; with a non-empty name the screen
		// finishes.
		add.findViewById(R.id.indicator).performClick();
		assertTrue(add.isFinishing());

		main.findViewById(R.id.rbtn_contacts).performClick();
		// Switching to the contacts radio button shows the contact fragment; the idle lets that
		// switch run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView contacts = (ListView) main.findViewById(R.id.contact_list);
		// Only the contact added above is listed, because backend and IM state begin the test
		// empty of contacts.
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("customer03", text(contacts, 0, R.id.name));
		contacts.performItemClick(null, 0, 0);
		Activity chat = startNext(main);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("customer03", ((TextView) chat.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void emptyContactNameShowsToast() {
		// Built directly with the name field left empty; the confirm tap must only toast and keep
		// the screen open.
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		add.findViewById(R.id.indicator).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void goodsListShowsBackendGoodsOnSale() throws Exception {
		ChatActivity chat = chat("customer04");
		more(chat, 1);
		// Menu item 1 starts GoodsListActivity, which startNext builds from the started intent.
		Activity goods = startNext(chat);
		assertTrue(goods instanceof GoodsListActivity);
		final ListView list = (ListView) goods.findViewById(R.id.order_list);
		// Waits for the goods reply; the two rows and the first row's fields come from the
		// backend's goods on sale.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红富士苹果", text(list, 0, R.id.sgoods_name));
		// The price label adds the currency sign and keeps two decimals, and the sales label puts
		// a prefix before the sold count.
		assertEquals("￥9.90", text(list, 0, R.id.proprice));
		assertEquals("已售2", text(list, 0, R.id.out_sale_num));
	}

	@Test
	public void imMainShowsConversationsAndContacts() {
		// One message to one peer and one added contact to another, so the IM main screen has one
		// conversation and one contact to show.
		send(chat("customer05"), "明天有货");
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edit_note)).setText("customer06");
		add.findViewById(R.id.indicator).performClick();

		// The IM library's own MainActivity, not the seller main screen; its title must show the
		// logged-in IM user.
		com.calbero.hx.ui.MainActivity im = Robolectric.buildActivity(com.calbero.hx.ui.MainActivity.class).setup().get();
		assertEquals("seller01_hx", ((TextView) im.findViewById(R.id.title)).getText().toString());
		assertEquals("customer05", text((ListView) im.findViewById(R.id.list), 0, R.id.name));
		// The address-list button switches to the contact list, and the idle lets that fragment
		// switch finish before the list is read.
		im.findViewById(R.id.btn_address_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView contacts = (ListView) im.findViewById(R.id.contact_list);
		assertTrue(contacts.isShown());
		assertEquals("customer06", text(contacts, 0, R.id.name));
	}
}

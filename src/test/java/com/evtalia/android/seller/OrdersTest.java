/*
 * Drives the order, shop, goods, evaluation and shop-photo screens against the backend and checks
 * both the views and the backend's JSON records afterwards. orderTab signs in, waits for the
 * drawer's shop list and opens the order tab, storing the screen in main for the test. The goods
 * screen keeps its pages as view-pager fragments with PullToRefresh lists, so the helpers find a
 * page's fragment by its pager tag, unwrap the header adapter and fire the refresh listener
 * directly. Several tests break the session or the backend state on purpose and then check the
 * toast and the views that stay visible.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.activity.EvaluateManaActivity;
import com.calbero.activity.MyFinalLoanActivity;
import com.calbero.activity.OrderListActivity;
import com.calbero.activity.ShopManageActivity;
import com.calbero.activity.VerifyOrderActivity;
import com.calbero.adapter.OrderListAdapter;
import com.calbero.adapter.ShopManageListAdapter;
import com.calbero.constant.SellerConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtavan.seller.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrdersTest extends AppTest {
	/**
	 * Set by orderTab, so only tests that call orderTab use it.
	 */
	private MainActivity main;

	/** Signs in, opens the main screen, lets the drawer load the shops and taps the order tab. */
	private void orderTab() throws Exception {
		signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drawer's shop list gets its adapter only when the shop reply arrives; the order tab
		// is tapped after that.
		waitFor(() -> ((ListView) main.findViewById(R.id.list_shop_list)).getAdapter() != null);
		((ViewGroup) main.findViewById(R.id.home_bottom)).getChildAt(2).performClick();
		// Both the shop header and the count grid must be visible before the test goes on, which
		// means the order count reply has been handled.
		waitFor(() -> shown(main, R.id.shop_info_linear) && shown(main, R.id.order_count_grid));
	}

	private static boolean shown(Activity a, int id) {
		View view = a.findViewById(id);
		// Looks only at the view's own visibility, not its parents'; an id missing from the layout
		// counts as not shown.
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static JSONObject order(String id) throws JSONException {
		JSONArray orders = backend.state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("order_id").equals(id)) {
				return orders.getJSONObject(i);
			}
		}
		// null when no order has that id, and the getString calls that follow then throw.
		return null;
	}

	private static OrderListActivity orderList(String status, int rows) throws Exception {
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra(OrderListActivity.ORDER_STATUS, status)).setup().get();
		ListView view = (ListView) list.findViewById(R.id.order_list);
		// Waits for the exact row count, not just for an adapter; a list that settles at another
		// count times out after ten seconds.
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		return list;
	}

	private static View orderRow(OrderListActivity list, int row) {
		ListView view = (ListView) list.findViewById(R.id.order_list);
		// Builds a fresh row for that position from the adapter's current data, so taps on it go
		// to the listeners that adapter sets up for the row.
		return view.getAdapter().getView(row, null, view);
	}

	/** The goods list of page n of the goods screen. */
	private static PullToRefreshListView goods(ShopManageActivity shop, int page) throws Exception {
		// The tag FragmentPagerAdapter gives its fragments: for page 0 it is "android:switcher:"
		// followed by the pager's id and ":0".
		String tag = "android:switcher:" + R.id.mViewPager + ":" + page;
		// The page fragment is created only after the pager lays out, so its tag is polled for.
		waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (PullToRefreshListView) shop.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.shop_managelist);
	}

	private static ShopManageListAdapter rows(PullToRefreshListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		// With headers or footers the ListView wraps its adapter in a HeaderViewListAdapter; the
		// goods adapter is the wrapped one, and it is null until the first goods reply.
		return adapter == null ? null : (ShopManageListAdapter) adapter.getWrappedAdapter();
	}

	private static int count(PullToRefreshListView list) {
		// -1 before any adapter exists, so a wait on a count of 1 or 0 is never satisfied by a
		// list that has not loaded yet.
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static View goodsRow(PullToRefreshListView list, int row) {
		return rows(list).getView(row, null, list.getRefreshableView());
	}

	/** What a seller's pull gesture ends in: the list's refresh listener for that end. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list, boolean up) throws Exception {
		// Reads the library's private two-way listener and calls it directly, skipping the
		// gesture. It is the same callback a finished pull fires, so the screen's own paging code
		// runs.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_shopname)).setText(text);
		// The dialog's positive button is pressed and the looper idled, so the screen's check of
		// the typed text and any toast happen before the next assertion.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void orderTabCountsOrdersPerStatusAndOpensItsScreens() throws Exception {
		orderTab();
		assertEquals("城市便利店", text(main, R.id.seller_name));
		GridView grid = (GridView) main.findViewById(R.id.order_count_grid);
		JSONArray statuses = backend.state.getJSONArray("order_statuses");
		// One grid cell per backend order status, in the same order as the backend's
		// order_statuses array.
		assertEquals(statuses.length(), grid.getAdapter().getCount());
		for (int i = 0; i < statuses.length(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Counts the backend orders with this cell's status, so each cell's number must match
			// the seeded orders.
			int orders = 0;
			for (int j = 0; j < backend.state.getJSONArray("orders").length(); j++) {
				if (backend.state.getJSONArray("orders").getJSONObject(j).getString("status")
						.equals(statuses.getJSONObject(i).getString("status"))) {
					orders++;
				}
			}
			assertEquals(String.valueOf(orders), text(cell, R.id.torder_num));
			assertEquals(statuses.getJSONObject(i).getString("msg"), text(cell, R.id.torder_des));
		}

		grid.performItemClick(null, 0, 0);
		Activity list = startNext(main);
		// The first cell opens the order list with its status code in the "o" extra and that
		// status's title.
		assertEquals("1", list.getIntent().getStringExtra("o"));
		assertEquals("待确认", text(list, R.id.title));
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		// Two orders have status 1, so the list must show two rows.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

		// Each of these entries starts its own screen; startNext consumes each start so the next
		// check sees only its own.
		main.findViewById(R.id.mes_manage_linear).performClick();
		assertTrue(startNext(main) instanceof MyFinalLoanActivity);
		main.findViewById(R.id.pingjia).performClick();
		assertTrue(startNext(main) instanceof EvaluateManaActivity);
		main.findViewById(R.id.store_management).performClick();
		assertTrue(startNext(main) instanceof ShopManageActivity);
	}

	@Test
	public void confirmingAnOrderMovesItOutOfItsStatusList() throws Exception {
		signIn();
		OrderListActivity list = orderList("1", 2);
		// The confirm button asks first; only the dialog's positive button sends the confirmation.
		orderRow(list, 0).findViewById(R.id.confirm_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		// The list reloads after the backend accepts, and the confirmed order leaves the status-1
		// list, two rows becoming one.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("2", order("20261201001").getString("status"));
	}

	@Test
	public void aRowOpensItsDetailAndFinishingVerificationMarksIt() throws Exception {
		signIn();
		OrderListActivity list = orderList("3", 1);
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		// The row view is passed so the item-click listener sees a real row; the detail screen
		// gets the order id in ORDERSTR.
		rows.performItemClick(orderRow(list, 0), 0, 0);
		VerifyOrderActivity verify = (VerifyOrderActivity) startNext(list);
		assertEquals("20261203004", verify.getIntent().getStringExtra(VerifyOrderActivity.ORDERSTR));
		// The goods name appears only when the detail reply arrives; the quantity label puts "x "
		// before the count.
		waitFor(() -> "全麦面包".equals(text(verify, R.id.sgoods_name)));
		assertEquals("x 3", text(verify, R.id.num));

		verify.findViewById(R.id.finish_verify_btn).performClick();
		// The screen finishes only after the backend accepts, and that order's status becomes 4.
		waitFor(verify::isFinishing);
		assertEquals("验证完成", ShadowToast.getTextOfLatestToast());
		assertEquals("4", order("20261203004").getString("status"));
	}

	@Test
	public void goodsPagesPageAndAPriceChangeShowsAfterReload() throws Exception {
		signIn();
		data().putData(SellerConstant.SHOP_ID, "101");
		// Eight extra goods for shop 101 on top of the one it already has, nine in all.
		for (int i = 0; i < 8; i++) {
			backend.state.getJSONArray("goods").put(new JSONObject().put("goods_id", "60" + i).put("shop_id", "101")
					.put("name", "商品" + i).put("thumb", "").put("type", "").put("price", "3.00").put("promotion_price", "")
					.put("addtime", "2026-12-01").put("end_time", "2027-03-01"));
		}
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		PullToRefreshListView list = goods(shop, 0);
		// The first page shows 7 of the 9 goods. Pulling up appends the remaining 2, and pulling
		// down reloads the first page, back to 7 rows.
		waitFor(() -> count(list) == 7);
		pull(list, true);
		waitFor(() -> count(list) == 9);
		pull(list, false);
		waitFor(() -> count(list) == 7);

		assertEquals("全麦面包", text(goodsRow(list, 0), R.id.good_name));
		// The first row is the shop's original good, the one without the added items' names; its
		// price is changed through the dialog.
		goodsRow(list, 0).findViewById(R.id.modify_price_linear).performClick();
		answer("4.50");
		// goodsRow builds a fresh row on each poll, so the new promotion price shows once the list
		// has been reloaded from the backend.
		waitFor(() -> "￥4.50".equals(text(goodsRow(list, 0), R.id.promotion_price)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void evaluationsShowTheAveragesAndTheList() throws Exception {
		signIn();
		EvaluateManaActivity eva = Robolectric.buildActivity(EvaluateManaActivity.class).setup().get();
		// The three averages 4.3, 4.0 and 4.0 sum to 12.3, and 12.3 / 3 = 4.1 is the total shown.
		waitFor(() -> "4.3".equals(text(eva, R.id.serve_txt)));
		assertEquals("4.0", text(eva, R.id.taste_txt));
		assertEquals("4.0", text(eva, R.id.envirment_txt));
		assertEquals("4.1\n总评分", text(eva, R.id.total_evescore));
		ListView list = (ListView) eva.findViewById(R.id.eve_list);
		// Three evaluations are listed under the averages once their reply arrives.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void renameReachesTheDrawerThroughTheHandler() throws Exception {
		orderTab();
		main.findViewById(R.id.shop_name_linear).performClick();
		// The new name must reach the drawer's shop name, the order tab's header and the backend's
		// record for shop 101.
		answer("城市便利店二号");
		waitFor(() -> "城市便利店二号".equals(text(main, R.id.txt_shop_name)));
		assertEquals("城市便利店二号", text(main, R.id.seller_name));
		assertEquals("城市便利店二号", backend.shop("101").getString("name"));
	}

	@Test
	public void shopPhotoOpensThePickerAndUploadsTheCroppedLogo() throws Exception {
		orderTab();
		main.findViewById(R.id.store_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
		// The album pick is started for a result; its request intent is needed so receiveResult
		// can match the reply to it.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped 300 by 300 bitmap comes back in the "data" extra and is uploaded.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// SHOP_LOGO is filled when the upload reply arrives, and it must equal the logo URL the
		// backend stored for shop 101.
		waitFor(() -> !"".equals(data().getData(SellerConstant.SHOP_LOGO)));
		assertEquals(backend.shop("101").getString("logo"), data().getData(SellerConstant.SHOP_LOGO));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedFirstPageIsLoadedAgainByPullingUp() throws Exception {
		// The first goods request uses an unknown token and fails with the invalid-login toast.
		data().putData(SellerConstant.TOKEN, "expired");
		data().putData(SellerConstant.SHOP_ID, "101");
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		PullToRefreshListView list = goods(shop, 0);
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// A valid token is stored only after the failure. Pulling up then loads the first page
		// again, giving shop 101's single good, instead of asking for a second page.
		signIn();
		pull(list, true);
		waitFor(() -> count(list) == 1);
	}

	@Test
	public void aRecycledRowOfAnUnknownStatusDropsTheOldStatus() throws Exception {
		signIn();
		ListView view = (ListView) orderList("4", 1).findViewById(R.id.order_list);
		OrderListAdapter done = (OrderListAdapter) view.getAdapter();
		View row = done.getView(0, null, view);
		assertEquals("已完成", text(row, R.id.order_status));
		// The status-5 order is a copy made through toString, so the first adapter's data stays
		// untouched.
		OrderListAdapter other = new OrderListAdapter(view.getContext(),
				new JSONArray().put(new JSONObject(done.getValJson(0).toString()).put("sub_status", "5")));
		// The row built for a completed order is passed back as the convertView. An unknown sub
		// status must clear the old status text, not leave it on the recycled row.
		assertEquals("", text(other.getView(0, row, view), R.id.order_status));
	}

	@Test
	public void anEmptyPageShowsTheNoGoodsImageOrTheMessage() throws Exception {
		signIn();
		data().putData(SellerConstant.SHOP_ID, "102");
		ShopManageActivity empty = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		// The no-goods image sits in the list's parent, not in the list, so it is looked up from
		// the parent.
		View noGoods = ((View) goods(empty, 0).getParent()).findViewById(R.id.no_goods_img);
		waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		// An empty first page hides the list itself as well as showing the image.
		assertEquals(View.GONE, goods(empty, 0).getVisibility());

		data().putData(SellerConstant.SHOP_ID, "101");
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		PullToRefreshListView list = goods(shop, 0);
		waitFor(() -> count(list) == 1);
		// Shop 101 has a single good, so pulling up for more finds none; the toast shows and the
		// row count stays 1.
		pull(list, true);
		waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(list));
	}

	@Test
	public void emptyPriceOrNameSendsNothing() throws Exception {
		orderTab();
		main.findViewById(R.id.shop_name_linear).performClick();
		// Text of spaces only counts as empty, so no rename request is sent.
		answer("  ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		data().putData(SellerConstant.SHOP_ID, "101");
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		PullToRefreshListView list = goods(shop, 0);
		waitFor(() -> count(list) == 1);
		// Cleared so the next assertion cannot pass on the toast left by the rename.
		ShadowToast.reset();
		goodsRow(list, 0).findViewById(R.id.modify_price_linear).performClick();
		answer("");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Neither the blank name nor the empty price may reach the backend's edit path.
		assertFalse(backend.requests.contains("Seller/App/edit_info"));
	}

	@Test
	public void validityMustBeAfterToday() throws Exception {
		signIn();
		data().putData(SellerConstant.SHOP_ID, "101");
		ShopManageActivity shop = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
		PullToRefreshListView list = goods(shop, 0);
		waitFor(() -> count(list) == 1);
		// The first pass picks today, which is refused without a request; the day is then moved
		// forward one so the second pass picks tomorrow, which is accepted.
		Calendar day = Calendar.getInstance(Locale.CHINA);
		for (int i = 0; i < 2; i++) {
			goodsRow(list, 0).findViewById(R.id.set_delay).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (i == 0) {
				assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
				assertFalse(backend.requests.contains("Seller/App/edit_info"));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Formatted as yyyy-MM-dd, the same form the row label and the backend record use.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
		waitFor(() -> ("有效期至：" + tomorrow).equals(text(goodsRow(list, 0), R.id.valid_time)));
		// Index 2 of the backend goods array is the good shown in shop 101's first row.
		assertEquals(tomorrow, backend.state.getJSONArray("goods").getJSONObject(2).getString("end_time"));
	}

	@Test
	public void aFailedCountReplyHidesTheGridButKeepsTheHeader() throws Exception {
		orderTab();
		backend.reset(); // the token is no longer known
		// The error icon reloads the order counts with the token that reset() made unknown.
		main.findViewById(R.id.load_error_icon_font).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused count reply hides the grid and shows the empty layout, but the shop header
		// stays.
		assertFalse(shown(main, R.id.order_count_grid));
		assertTrue(shown(main, R.id.order_empty_layout));
		assertTrue(shown(main, R.id.shop_info_linear));
	}

	@Test
	public void aRefusedConfirmShowsTheBackendMessage() throws Exception {
		signIn();
		OrderListActivity list = orderList("1", 2);
		// Changed only in the backend after the list loaded, so the row still offers confirm and
		// the backend refuses it.
		order("20261201001").put("status", "2"); // confirmed meanwhile elsewhere
		orderRow(list, 0).findViewById(R.id.confirm_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anOrderWithoutIdOpensNoDialogAndLaterOnesStillDo() throws Exception {
		signIn();
		// A copy of a status-1 order with an empty id is added to the backend's orders, making
		// three rows, the copy last.
		backend.state.getJSONArray("orders").put(new JSONObject(order("20261201001").toString()).put("order_id", ""));
		OrderListActivity list = orderList("1", 3);
		orderRow(list, 2).findViewById(R.id.confirm_order_btn).performClick();
		// The row without an id opens no dialog; the latest dialog is still null at this point in
		// the test.
		assertNull(ShadowDialog.getLatestDialog());
		// A later tap on a row with an id must still open the confirm dialog, so the empty id did
		// not block it.
		orderRow(list, 0).findViewById(R.id.confirm_order_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}
}

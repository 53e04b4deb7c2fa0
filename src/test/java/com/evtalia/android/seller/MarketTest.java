/*
 * Covers the seller main screen's data and market tabs and the coupon publishing screen. Tests
 * open a bottom tab, wait with waitFor until network replies have filled views, and compare what
 * is shown with the backend's JSON state or with the requests it has logged. Private widget fields
 * such as the chart's lists are read by reflection. The coupon tests fill the form field by field
 * and tap publish. Publishing checks the fields one at a time in a fixed order, showing a toast
 * for the first empty one, and opens a confirm dialog only when every field passes.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.activity.CouponListActivity;
import com.calbero.activity.MessageMoelActivity;
import com.calbero.activity.OneGrabActivity;
import com.calbero.activity.PrecisePushActivity;
import com.calbero.activity.ScoreExchangeActivity;
import com.calbero.activity.ScouponActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.widgets.GraphLineView;
import com.calbero.widgets.RoundProgressBar;
import com.calbero.widgets.UpdateDialog;
import com.easemob.chat.EMChatManager;
import com.valtavan.seller.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MarketTest extends AppTest {

	/** The seller main screen on bottom tab n, once the shops have loaded. */
	private static MainActivity tab(int n) throws Exception {
		// Builds and shows the main screen, taps child n of the bottom bar and idles the looper
		// once. It does not wait for network replies; callers that need loaded data use waitFor.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.home_bottom)).getChildAt(n).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so a field declared in a
		// superclass throws NoSuchFieldException here.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searches from the window's decor view, so ids in the title bar are found as well as
		// those in the content.
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void dataTabDrawsBackendSevenDaysAndFillsGauges() throws Exception {
		signIn();
		MainActivity main = tab(3);
		final GraphLineView chart = (GraphLineView) main.findViewById(R.id.line_view);
		// The chart's label list being non-empty marks the moment the visitor reply has been
		// drawn.
		waitFor(() -> ((ArrayList<?>) field(chart, "bottomTextList")).size() > 0);
		JSONArray visitors = backend.state.getJSONArray("visitors");
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<Integer> counts = new ArrayList<Integer>();
		// Takes the backend's last seven visitor entries, for example indices 3 to 9 of ten
		// entries. With fewer than seven entries the start index is negative and getJSONObject
		// throws.
		for (int i = visitors.length() - 7; i < visitors.length(); i++) {
			dates.add(visitors.getJSONObject(i).getString("date"));
			counts.add(visitors.getJSONObject(i).getInt("counts"));
		}
		assertEquals(dates, field(chart, "bottomTextList"));
		// Arrays.asList on a single ArrayList yields a one-element list, so the chart must hold
		// exactly one data series equal to these seven counts.
		assertEquals(Arrays.asList(counts), field(chart, "dataLists"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.chart_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.visitor7_nodata_linear).getVisibility());

		final RoundProgressBar[] gauges = { (RoundProgressBar) main.findViewById(R.id.roundProgressBar1),
				(RoundProgressBar) main.findViewById(R.id.roundProgressBar2),
				(RoundProgressBar) main.findViewById(R.id.roundProgressBar3),
				(RoundProgressBar) main.findViewById(R.id.roundProgressBar4) };
		// Waits only on the fourth gauge reaching 5. The loop then demands every gauge above 0, so
		// the first three must have progressed by that moment too.
		waitFor(() -> gauges[3].getProgress() >= 5);
		int[] labels = { R.id.xinzeng, R.id.liushi, R.id.old_people, R.id.dingdan };
		for (int i = 0; i < 4; i++) {
			assertTrue(gauges[i].getProgress() > 0);
			assertTrue(text(main, labels[i]).endsWith("%"));
		}
	}

	@Test
	public void dataTabShowsErrorPanelWhenCodeIsNotOne() throws Exception {
		// A token the backend does not know; no signIn is done, so the data tab's request is
		// refused.
		data().putData(SellerConstant.TOKEN, "expired");
		final MainActivity main = tab(3);
		waitFor(() -> main.findViewById(R.id.visitor7_nodata_linear).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.chart_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.chart_pb_bar).getVisibility());
		// The refusal also shows the invalid-login toast, and besides the error panel neither the
		// chart nor its progress bar stays visible.
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void marketEntriesOpenTheirNoPowerScreens() throws Exception {
		signIn();
		MainActivity main = tab(4);
		main.findViewById(R.id.youhui).performClick();
		assertTrue(startNext(main) instanceof ScouponActivity);
		// Each row holds: the view to tap on the market tab, the screen class it must start, the
		// panel shown when the seller lacks the permission, and the expected title.
		Object[][] entries = { { R.id.tuisong, PrecisePushActivity.class, R.id.push_nodata_linear, "精准推送" },
				{ R.id.xiaoxi, MessageMoelActivity.class, R.id.msgmodel_nodata_linear, "消息模板" },
				{ R.id.rlayout_score_exchange, ScoreExchangeActivity.class, R.id.layout_score_exchange_nopower, "积分兑换" },
				{ R.id.rlayout_one_grab, OneGrabActivity.class, R.id.layout_one_grab_nopower, "一元抢" } };
		// startNext removes each started intent from the queue, so every iteration sees only the
		// start caused by its own tap.
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Activity screen = startNext(main);
			assertEquals(entry[1], screen.getClass());
			assertEquals(entry[3], text(screen, R.id.title));
			assertTrue(screen.findViewById((Integer) entry[2]).isShown());
			assertEquals("暂未开通此权限", text(screen, R.id.load_nodata_txt));
			// The title bar's back view must finish the screen; the main screen keeps working for
			// the next row.
			screen.findViewById(R.id.left_back).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void chatButtonLogsInToImAndOpensImMain() throws Exception {
		signIn();
		MainActivity main = tab(4);
		// No IM user before the tap, since this class never logs into IM itself.
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		main.findViewById(R.id.chat).performClick();
		assertEquals("seller01_hx", EMChatManager.getInstance().getCurrentUser());
		assertTrue(startNext(main) instanceof com.calbero.hx.ui.MainActivity);
	}

	// ---- publishing a coupon ----

	/** The coupon screen as the market tab opens it (shops loaded, so a shop is picked). */
	private static ScouponActivity couponScreen() throws Exception {
		signIn();
		backend.state.getJSONObject("version").put("version", 100); // no update dialog from the wifi tab
		MainActivity main = tab(4);
		// Waits for the shop reply to store a shop id; the publish test later expects the coupon
		// to carry that shop id, 101.
		waitFor(() -> !data().getData(SellerConstant.SHOP_ID).toString().isEmpty());
		main.findViewById(R.id.youhui).performClick();
		return (ScouponActivity) startNext(main);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks a validity date `days` days from today in the screen's date dialog. */
	private static void pickDate(ScouponActivity screen, int days) {
		// Opening the validity row shows a DatePickerDialog, and it becomes the latest dialog.
		screen.findViewById(R.id.set_coupons_validdate_rel).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls months and years over, e.g. day 20 of a 31-day month plus 30 days
		// gives day 19 of the next month.
		day.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps "publish" and answers the confirm dialog that shows, or null when none shows. */
	private static UpdateDialog publish(ScouponActivity screen) {
		screen.findViewById(R.id.send_scoupons_btn).performClick();
		Dialog latest = ShadowDialog.getLatestDialog();
		// The latest dialog may be the date picker or a confirm dialog from an earlier tap, so
		// both the type and isShowing are checked before a dialog counts as this tap's confirm.
		return latest instanceof UpdateDialog && latest.isShowing() ? (UpdateDialog) latest : null;
	}

	@Test
	public void publishedCouponReachesBackendAndCouponList() throws Exception {
		final ScouponActivity screen = couponScreen();
		// picture: from the album, cropped, uploaded
		screen.findViewById(R.id.upload_coupons_pic_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album reply carries only a content URI; the screen answers it by starting a crop
		// request, read next.
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result hands back a small bitmap in the "data" extra, which the screen uploads.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The uploaded picture's URL is written into SharedData once the upload reply arrives;
		// that URL must sit under the backend's base URL.
		waitFor(() -> !data().getData(SellerConstant.SCOPPONS_PIC_URL).toString().isEmpty());
		String pic = data().getData(SellerConstant.SCOPPONS_PIC_URL).toString();
		assertTrue(pic.startsWith(backend.base()));

		type(screen, R.id.full_edit, "100");
		type(screen, R.id.minus_edit, "15");
		pickDate(screen, 30);
		type(screen, R.id.coupons_num_edit, "40");
		type(screen, R.id.use_edit, "全场通用");
		type(screen, R.id.tips_edit, "每人限领一张");
		// Every field is filled, so publish returns the confirm dialog and its positive button
		// sends the form.
		publish(screen).findViewById(R.id.positiveButton).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The screen returns the new coupon's detail link as its result in the "receiveUrl" extra.
		assertEquals(backend.base() + "coupon/detail?coupon_id=4", shadowOf(screen).getResultIntent().getStringExtra("receiveUrl"));

		JSONArray coupons = backend.state.getJSONArray("coupons");
		// The new coupon is the last one in the backend's array. Its name combines the two typed
		// amounts, 100 and 15, and the picture is the URL uploaded above.
		JSONObject coupon = coupons.getJSONObject(coupons.length() - 1);
		assertEquals("101", coupon.getString("shop_id"));
		assertEquals("满100减15", coupon.getString("name"));
		assertEquals(pic, coupon.getString("pic"));
		assertEquals("全场通用", coupon.getString("desc"));

		CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list_coupon);
		waitFor(() -> rows.getAdapter() != null);
		// Three rows, one more than the two offered before; the new coupon is the third row, and
		// its end time comes from the backend record.
		assertEquals(3, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals("满100减15", text(row, R.id.item_coupon_name));
		assertEquals("到期时间：" + coupon.getString("end_time"), text(row, R.id.item_coupon_time));
	}

	/** Taps "publish": the toast shows and no confirm dialog opens. */
	private static void stops(ScouponActivity screen, String toast) {
		// A null result means no confirm dialog showed; the toast then names the field that
		// stopped publishing.
		assertEquals(null, publish(screen));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachEmptyFieldStopsPublishWithItsToast() throws Exception {
		ScouponActivity screen = couponScreen();
		// The checks run in a fixed order and stop at the first failure, so each toast here shows
		// which check comes next once the one before is satisfied.
		stops(screen, "减免劵内容不能为空！");
		screen.findViewById(R.id.voucher_coupons_rb).performClick();
		stops(screen, "金额不能为空！");
		screen.findViewById(R.id.discount_coupons_rb).performClick();
		stops(screen, "折扣率不能为空！");
		type(screen, R.id.discount_coupons_edit, "8");
		stops(screen, "到期时间不能为空！");
		pickDate(screen, 10);
		// The pay option needs an amount of its own, so its amount toast comes back although the
		// discount rate and the date were set.
		screen.findViewById(R.id.pay_rb).performClick();
		stops(screen, "金额不能为空！");
		screen.findViewById(R.id.integral_rb).performClick();
		stops(screen, "积分数量不能为空！");
		type(screen, R.id.integral_edit, "200");
		stops(screen, "活动数量不能为空！");
		type(screen, R.id.coupons_num_edit, "10");
		stops(screen, "使用内容不能为空！");
		type(screen, R.id.use_edit, "到店使用");
		stops(screen, "提示内容不能为空！");
		type(screen, R.id.tips_edit, "每人限领一张");
		// With every field filled the confirm dialog opens. It is never confirmed, so no
		// coupon_form request may reach the backend.
		assertTrue(publish(screen) != null);
		assertFalse(backend.requests.contains("seller/app/coupon_form"));
	}

	@Test
	public void dateNotAfterTodayIsRefusedAndNotKept() throws Exception {
		ScouponActivity screen = couponScreen();
		// The amount is typed before the voucher option is chosen; the option still takes the
		// typed value, and the amount check passes.
		type(screen, R.id.voucher_coupons_edit, "20");
		screen.findViewById(R.id.voucher_coupons_rb).performClick();
		type(screen, R.id.coupons_num_edit, "10");
		type(screen, R.id.use_edit, "到店使用");
		type(screen, R.id.tips_edit, "每人限领一张");
		// Zero days from now is today, which is refused. The date label stays empty, and
		// publishing then stops at the date check since every other field is filled.
		pickDate(screen, 0);
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.valid_date_txt));
		stops(screen, "到期时间不能为空！");
	}
}

/*
 * Checks coupon and order verification on ConsumeVeriActivity. openVerify reaches it from the main
 * title's scan icon. scan() builds CaptureActivity from the request it started, types a code, and
 * feeds the capture result back, after which the latest dialog shows the backend's verdict.
 * history() opens TestHistoryActivity and waits until its list holds the expected number of rows.
 * Backend state, including coupons, coupon_records and orders, persists across steps within a
 * test, so a second scan of one code sees the first scan's effect.
 */
package com.evtalia.android.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbero.activity.ConsumeVeriActivity;
import com.calbero.activity.LoginActivity;
import com.calbero.activity.TestHistoryActivity;
import com.valtavan.seller.MainActivity;
import com.zbar.lib.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerifyTest extends AppTest {

	/** The verification screen, opened from the scan icon of the main title. */
	private static ConsumeVeriActivity openVerify() throws Exception {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.font_title_scan).performClick();
		return (ConsumeVeriActivity) startNext(main);
	}

	/** Scans a code (typed into the scanner stand-in) and answers the result dialog. */
	private static Dialog scan(ConsumeVeriActivity verify, String code) throws Exception {
		verify.findViewById(R.id.scan_test).performClick();
		// scan_test starts the capture screen with a plain start. The same recorded request builds
		// CaptureActivity and is later passed to receiveResult, so the result matches what the
		// verify screen asked for.
		Intent request = shadowOf(verify).getNextStartedActivity();
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		((EditText) capture.findViewById(R.id.capture_preview)).setText(code);
		capture.findViewById(R.id.btn_ok).performClick();
		// The result code and intent are read only after capture has finished, because before that
		// they are not set.
		waitFor(capture::isFinishing);
		shadowOf(verify).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static ListView history(Activity verify, final int rows) throws Exception {
		verify.findViewById(R.id.history_test).performClick();
		Activity history = startNext(verify);
		assertTrue(history instanceof TestHistoryActivity);
		final ListView list = (ListView) history.findViewById(R.id.hist_list);
		// The rows come from an asynchronous reply, so the test waits until the adapter exists and
		// its count equals rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void validCouponIsVerifiedAndListedInHistory() throws Exception {
		ConsumeVeriActivity verify = openVerify();
		Dialog dialog = scan(verify, "880001");
		assertTrue(dialog.isShowing());
		assertEquals("验证成功", text(dialog, R.id.dialog_verify_hint_txt));
		assertEquals("满50元减10元", text(dialog, R.id.dialog_verify_hint_coupon_name));

		ListView list = history(verify, 1);
		JSONObject row = (JSONObject) list.getAdapter().getItem(0);
		assertEquals("880001", row.getString("coupon_code"));
		assertEquals("满50减10", row.getString("name"));
	}

	@Test
	public void usedOrExpiredCouponShowsWhy() throws Exception {
		ConsumeVeriActivity verify = openVerify();
		assertEquals("验证成功", text(scan(verify, "990001"), R.id.dialog_verify_hint_txt));
		Dialog again = scan(verify, "990001");
		assertEquals("已使用", text(again, R.id.dialog_verify_hint_txt));
		assertEquals("抵用现金10元", text(again, R.id.dialog_verify_hint_coupon_name));
		assertEquals("已过期", text(scan(verify, "770001"), R.id.dialog_verify_hint_txt));
		// Only the first, successful scan of 990001 writes a record. The "used" and "expired"
		// scans add none, which leaves exactly one.
		assertEquals(1, backend.state.getJSONArray("coupon_records").length());
	}

	@Test
	public void historySearchFiltersByCodeAndRestores() throws Exception {
		// Three records are seeded before history opens, so its first load returns three rows.
		for (String code : new String[] { "880001", "880002", "990001" }) {
			backend.state.getJSONArray("coupon_records").put(new JSONObject().put("coupon_type", "1")
					.put("coupon_code", code).put("time", "2026-01-02 10:00:00").put("name", "满50减10"));
		}
		ListView list = history(openVerify(), 3);
		// The list's context is the history activity, which owns the search controls.
		Activity history = (Activity) list.getContext();
		history.findViewById(R.id.right_txt).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.to_search).getVisibility());
		EditText query = (EditText) history.findViewById(R.id.query);
		// Filtering happens on text change, since the count is checked with no wait. "8800"
		// matches two of the three codes, and clearing the query shows all three again.
		query.setText("8800");
		assertEquals(2, list.getAdapter().getCount());
		query.setText("");
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void typedOrderNumberIsReceived() throws Exception {
		ConsumeVeriActivity verify = openVerify();
		((EditText) verify.findViewById(R.id.input_ordernum)).setText("20261201001");
		verify.findViewById(R.id.consume_testbtn).performClick();
		waitFor(() -> "验证成功，订单待发货".equals(ShadowToast.getTextOfLatestToast()));
		// Receiving the order sets the first order's status to "2" on the backend.
		assertEquals("2", backend.state.getJSONArray("orders").getJSONObject(0).getString("status"));
	}

	@Test
	public void orderNumberErrors() throws Exception {
		// The screen is built without signing in. A blank input is rejected with a toast, a real
		// number then opens LoginActivity and sends no request, and only after signIn does number
		// "404" reach the backend's not-found reply.
		ConsumeVeriActivity verify = Robolectric.buildActivity(ConsumeVeriActivity.class).setup().get();
		EditText input = (EditText) verify.findViewById(R.id.input_ordernum);
		input.setText("  ");
		verify.findViewById(R.id.consume_testbtn).performClick();
		assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());

		input.setText("20261201001");
		verify.findViewById(R.id.consume_testbtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.requests.isEmpty());

		signIn();
		input.setText("404");
		verify.findViewById(R.id.consume_testbtn).performClick();
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}

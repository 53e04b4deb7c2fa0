/*
 * Endpoints of the verification area: receiving an order by its number, using a coupon code and
 * the history of used codes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class VerifyApi {

	static void register(final SellerBackend b) {
		b.on("order/app/receiving_order", r -> b.withToken(r, () -> receiveOrder(b, r.get("order_id"))));
		b.on("seller/app/use_coupon", r -> b.withToken(r, () -> useCoupon(b, r.get("code"))));
		b.on("seller/app/seller_coupon_history", r -> b.withToken(r, () -> SellerBackend.ok(b.state.getJSONArray("coupon_records"))));
	}

	/** Moves the order to the next status. */
	private static JSONObject receiveOrder(SellerBackend b, String orderId) throws JSONException {
		JSONObject order = find(b.state.getJSONArray("orders"), "order_id", orderId);
		if (order == null) {
			return SellerBackend.fail("-2", "订单不存在");
		}
		JSONArray statuses = b.state.getJSONArray("order_statuses");
		for (int i = 0; i < statuses.length() - 1; i++) {
			if (statuses.getJSONObject(i).getString("status").equals(order.getString("status"))) {
				JSONObject next = statuses.getJSONObject(i + 1);
				order.put("status", next.getString("status"));
				return SellerBackend.ok(order).put("msg", "验证成功，订单" + next.getString("msg"));
			}
		}
		return SellerBackend.fail("-3", "订单已完成");
	}

	/** Uses a coupon code: status 1 used now, -6 used before, -7 expired, -1 unknown, -5 no code. */
	private static JSONObject useCoupon(SellerBackend b, String code) throws JSONException {
		if (code.isEmpty()) {
			return verdict("-5", "参数错误", null);
		}
		JSONArray coupons = b.state.getJSONArray("coupons");
		JSONObject coupon = null;
		for (int i = 0; i < coupons.length() && coupon == null; i++) {
			JSONArray codes = coupons.getJSONObject(i).getJSONArray("codes");
			for (int j = 0; j < codes.length(); j++) {
				if (codes.getString(j).equals(code)) {
					coupon = coupons.getJSONObject(i);
				}
			}
		}
		if (coupon == null) {
			return verdict("-1", "券码不存在", null);
		}
		JSONArray records = b.state.getJSONArray("coupon_records");
		if (find(records, "coupon_code", code) != null) {
			return verdict("-6", "该券已使用", coupon);
		}
		if (coupon.getString("end_time").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
			return verdict("-7", "该券已过期", coupon);
		}
		JSONArray newest = new JSONArray().put(new JSONObject().put("coupon_type", coupon.getString("coupon_type"))
				.put("coupon_code", code).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("name", coupon.getString("name")));
		for (int i = 0; i < records.length(); i++) {
			newest.put(records.get(i));
		}
		b.state.put("coupon_records", newest);
		return verdict("1", "验证成功", coupon);
	}

	/** The reply carries the verdict and the coupon's fields at the top level. */
	private static JSONObject verdict(String status, String msg, JSONObject coupon) throws JSONException {
		JSONObject reply = new JSONObject().put("code", status).put("msg", msg).put("status", status);
		for (String key : new String[] { "coupon_type", "reach_rmb", "less_rmb", "eq_rmb" }) {
			reply.put(key, coupon == null ? "" : coupon.getString(key));
		}
		return reply;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}
}

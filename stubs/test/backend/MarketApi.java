/*
 * Endpoints of the data and market tabs: the daily visitor counts (DAYS_VISITOR), the picture of a
 * new coupon (UPLOADS) and publishing that coupon (COUPON_FORM), which adds it to the coupons that
 * COUPON_LIST lists.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

class MarketApi {

	static void register(final SellerBackend b) {
		// the last `days` days of visitor counts, oldest first
		b.on("wifi/App/days_visitor", r -> b.withToken(r, () -> {
			JSONArray visitors = b.state.getJSONArray("visitors");
			int days;
			try {
				days = Integer.parseInt(r.get("days"));
			} catch (NumberFormatException e) {
				return SellerBackend.fail("-2", "参数错误");
			}
			JSONArray list = new JSONArray();
			for (int i = Math.max(0, visitors.length() - days); i < visitors.length(); i++) {
				list.put(visitors.getJSONObject(i));
			}
			return SellerBackend.ok(list);
		}));
		// a picture sent before the coupon form: kept and answered with its url
		b.on("seller/app/uploads", r -> {
			byte[] logo = r.files.get("logo");
			return logo == null || logo.length == 0 ? SellerBackend.fail("-2", "请选择图片") : SellerBackend.ok(b.keep(logo));
		});
		b.on("seller/app/coupon_form", r -> b.withToken(r, () -> couponForm(b, r)));
	}

	/** Creates a coupon of the seller's shop from the form; answers its url. */
	private static JSONObject couponForm(SellerBackend b, SellerBackend.Request r) throws JSONException {
		if (b.shop(r.get("shop_id")) == null) {
			return SellerBackend.fail("-2", "店铺不存在");
		}
		String type = r.get("coupon_type");
		String endTime;
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
			in.setLenient(false);
			endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(r.get("end_time")));
			Integer.parseInt(r.get("count"));
		} catch (ParseException | NumberFormatException e) {
			return SellerBackend.fail("-3", "参数错误");
		}
		String name;
		if (type.equals("1")) {
			name = "满" + r.get("reach_rmb") + "减" + r.get("less_rmb");
		} else if (type.equals("2")) {
			name = r.get("eq_rmb") + "元代金券";
		} else if (type.equals("3")) {
			name = r.get("discount") + "折券";
		} else {
			return SellerBackend.fail("-3", "参数错误");
		}
		JSONArray coupons = b.state.getJSONArray("coupons");
		int id = 0;
		for (int i = 0; i < coupons.length(); i++) {
			id = Math.max(id, coupons.getJSONObject(i).getInt("coupon_id"));
		}
		JSONObject coupon = new JSONObject().put("coupon_id", String.valueOf(id + 1)).put("shop_id", r.get("shop_id"))
				.put("name", name).put("coupon_type", type).put("reach_rmb", orZero(r.get("reach_rmb")))
				.put("less_rmb", orZero(r.get("less_rmb"))).put("eq_rmb", orZero(r.get("eq_rmb")))
				.put("count", r.get("count")).put("coupon_count", "0").put("end_time", endTime)
				.put("pic", r.get("pic")).put("codes", new JSONArray())
				.put("discount", r.get("discount")).put("get_type", r.get("get_type")).put("price", r.get("price"))
				.put("integral_count", r.get("integral_count")).put("desc", r.get("desc")).put("notice", r.get("notice"));
		coupons.put(coupon);
		// the link ChatApi gives a coupon without its own url
		return SellerBackend.ok(b.base() + "coupon/detail?coupon_id=" + coupon.getString("coupon_id")).put("msg", "发布成功");
	}

	private static String orZero(String value) {
		return value.isEmpty() ? "0" : value;
	}
}

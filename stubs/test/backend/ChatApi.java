/*
 * Stand-in for the seller API server: what the chat screens send to customers — the seller's
 * coupons (COUPON_LIST) and the goods on sale (GOODSLIST), computed from the seed state.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ChatApi {

	static void register(final SellerBackend b) {
		// the coupons that can still be sent: not expired, with their link, and how many are left
		b.on("seller/app/seller_coupon_list", r -> b.withToken(r, () -> {
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			JSONArray coupons = b.state.getJSONArray("coupons");
			JSONArray list = new JSONArray();
			for (int i = 0; i < coupons.length(); i++) {
				JSONObject c = coupons.getJSONObject(i);
				if (b.shop(c.optString("shop_id")) == null || c.getString("end_time").compareTo(today) < 0) {
					continue;
				}
				int total = c.optInt("count");
				list.put(new JSONObject().put("url", couponUrl(b, c)).put("pic", c.optString("pic"))
						.put("coupon_type", c.getString("coupon_type")).put("reach_rmb", c.optString("reach_rmb"))
						.put("less_rmb", c.optString("less_rmb")).put("eq_rmb", c.optString("eq_rmb"))
						.put("count", String.valueOf(total - c.optInt("coupon_count")))
						.put("coupon_count", String.valueOf(total)).put("end_time", c.getString("end_time")));
			}
			return SellerBackend.ok(list);
		}));
		// the goods on sale in the seller's shops, with how many were ordered
		b.on("shop/sellerApi/goodslist", r -> b.withToken(r, () -> {
			JSONArray goods = b.state.getJSONArray("goods");
			JSONArray orders = b.state.getJSONArray("orders");
			JSONArray list = new JSONArray();
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (!g.optString("type").equals("sale_up") || b.shop(g.optString("shop_id")) == null) {
					continue;
				}
				int sold = 0;
				for (int j = 0; j < orders.length(); j++) {
					JSONObject o = orders.getJSONObject(j);
					if (o.optString("shop_id").equals(g.optString("shop_id")) && o.optString("name").equals(g.getString("name"))) {
						sold += o.optInt("count");
					}
				}
				list.put(new JSONObject().put("goods_img", g.optString("thumb")).put("goods_name", g.getString("name"))
						.put("goods_price", g.getString("price")).put("promote_price", g.getString("promotion_price"))
						.put("counts", String.valueOf(sold)));
			}
			return SellerBackend.ok(list);
		}));
	}

	/** The coupon's own link if it has one, else its page on the backend. */
	private static String couponUrl(SellerBackend b, JSONObject coupon) throws JSONException {
		String url = coupon.optString("url");
		return url.isEmpty() ? b.base() + "coupon/detail?coupon_id=" + coupon.getString("coupon_id") : url;
	}
}

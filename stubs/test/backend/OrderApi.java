/*
 * The order tab's endpoints: order counts and lists, confirming and verifying orders, the order
 * detail, the shop's goods pages, shop/goods edits (MODIFY_INFO in all its forms) and evaluations.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderApi {

	/** Shop fields that MODIFY_INFO may change. */
	private static final String[] SHOP_FIELDS = { "name", "phone", "address", "worktime", "recommend" };

	static void register(final SellerBackend b) {
		b.on("order/App/order_statistics", r -> b.withToken(r, () -> {
			JSONArray statuses = b.state.getJSONArray("order_statuses");
			JSONArray counts = new JSONArray();
			for (int i = 0; i < statuses.length(); i++) {
				String status = statuses.getJSONObject(i).getString("status");
				counts.put(new JSONObject().put("status", status).put("msg", statuses.getJSONObject(i).getString("msg"))
						.put("num", String.valueOf(ordersOf(b, status).length())));
			}
			return SellerBackend.ok(counts);
		}));
		b.on("order/App/seller_orderlist", r -> b.withToken(r, () -> {
			JSONArray orders = ordersOf(b, r.get("status"));
			JSONArray rows = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				rows.put(new JSONObject().put("order_id", o.getString("order_id")).put("avatar", o.getString("avatar"))
						.put("nickname", o.getString("nickname")).put("order_start_time", o.getString("order_start_time"))
						.put("order_detail", o.getString("order_detail")).put("order_price", o.getString("order_price"))
						.put("sub_status", o.getString("status")));
			}
			return SellerBackend.ok(rows);
		}));
		b.on("order/app/confirm_order", r -> b.withToken(r, () -> moveOrder(b, r.get("order_id"), "1", "2", "订单已确认")));
		b.on("order/app/check_order", r -> b.withToken(r, () -> moveOrder(b, r.get("order_id"), null, "4", "验证成功")));
		b.on("order/app/seller_order_detail", r -> {
			JSONObject o = order(b, r.get("order_id"));
			if (o == null) {
				return SellerBackend.fail("-1", "订单不存在");
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(o.getString("order_start_time")) * 1000L));
			return SellerBackend.ok(new JSONObject().put("order_id", o.getString("order_id")).put("order_start_time", time)
					.put("name", o.getString("name")).put("price", o.getString("price")).put("count", o.getString("count"))
					.put("thumb", o.getString("thumb")));
		});
		b.on("Seller/App/shop_goods", r -> b.withToken(r, () -> {
			int page = number(r.get("p"), 1), num = number(r.get("num"), 10);
			JSONArray goods = b.state.getJSONArray("goods");
			JSONArray matching = new JSONArray();
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (g.getString("shop_id").equals(r.get("shop_id")) && g.getString("type").equals(r.get("type"))) {
					matching.put(g);
				}
			}
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * num; i >= 0 && i < matching.length() && i < page * num; i++) {
				JSONObject g = matching.getJSONObject(i);
				// the list's "type" is how the price shows: "2" with a promotion price, "1" without
				rows.put(new JSONObject(g.toString()).put("type", g.getString("promotion_price").isEmpty() ? "1" : "2"));
			}
			return rows.length() == 0 ? SellerBackend.fail("-2", "暂无商品") : SellerBackend.ok(rows);
		}));
		b.on("Seller/App/edit_info", r -> b.withToken(r, () -> {
			if (r.form.containsKey("goods_id")) {
				return editGoods(b, r);
			}
			JSONObject shop = b.shop(r.get("shop_id"));
			if (shop == null) {
				return SellerBackend.fail("-2", "店铺不存在");
			}
			if (r.files.containsKey("logo")) {
				String url = b.keep(r.files.get("logo"));
				shop.put("logo", url);
				return SellerBackend.ok(url);
			}
			boolean changed = false;
			for (String field : SHOP_FIELDS) {
				if (r.form.containsKey(field)) {
					shop.put(field, r.get(field));
					changed = true;
				}
			}
			return changed ? SellerBackend.ok(shop).put("msg", "修改成功") : SellerBackend.fail("-1", "没有要修改的内容");
		}));
		b.on("shop/sellerApi/averages", r -> b.withToken(r, () -> {
			JSONArray list = b.state.getJSONArray("evaluations");
			JSONObject averages = new JSONObject();
			for (String key : new String[] { "miaoshu", "fuwu", "fahuo" }) {
				double sum = 0;
				for (int i = 0; i < list.length(); i++) {
					sum += list.getJSONObject(i).getDouble(key);
				}
				averages.put(key, String.format(Locale.US, "%.1f", list.length() == 0 ? 0 : sum / list.length()));
			}
			return list.length() == 0 ? SellerBackend.fail("-2", "暂无评价") : SellerBackend.ok(averages);
		}));
		b.on("shop/sellerApi/evaluationlist", r -> b.withToken(r, () -> {
			JSONArray list = b.state.getJSONArray("evaluations");
			return list.length() == 0 ? SellerBackend.fail("-2", "暂无评价") : SellerBackend.ok(list);
		}));
	}

	/** The orders with the given status, or all of them for an empty status. */
	private static JSONArray ordersOf(SellerBackend b, String status) throws JSONException {
		JSONArray orders = b.state.getJSONArray("orders");
		JSONArray found = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			if (status.isEmpty() || orders.getJSONObject(i).getString("status").equals(status)) {
				found.put(orders.getJSONObject(i));
			}
		}
		return found;
	}

	private static JSONObject order(SellerBackend b, String orderId) throws JSONException {
		JSONArray orders = b.state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("order_id").equals(orderId)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** Moves an order from status from (any unfinished one for null) to status to. */
	private static JSONObject moveOrder(SellerBackend b, String orderId, String from, String to, String msg) throws JSONException {
		JSONObject o = order(b, orderId);
		if (o == null) {
			return SellerBackend.fail("-1", "订单不存在");
		}
		String status = o.getString("status");
		if (from == null ? status.equals(to) : !status.equals(from)) {
			return SellerBackend.fail("-3", "订单状态已改变");
		}
		o.put("status", to);
		return SellerBackend.ok(new JSONObject().put("order_id", orderId).put("status", to)).put("msg", msg);
	}

	/** MODIFY_INFO of a goods item: {goods_id,type,price} changes a price, {goods_id,end_time} the validity. */
	private static JSONObject editGoods(SellerBackend b, SellerBackend.Request r) throws JSONException {
		JSONArray goods = b.state.getJSONArray("goods");
		JSONObject g = null;
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("goods_id").equals(r.get("goods_id"))) {
				g = goods.getJSONObject(i);
			}
		}
		if (g == null) {
			return SellerBackend.fail("-1", "商品不存在");
		}
		if (!r.get("price").isEmpty()) {
			try {
				Double.parseDouble(r.get("price"));
			} catch (NumberFormatException e) {
				return SellerBackend.fail("-1", "价格格式不正确");
			}
			// type "2" shows the promotion price as the goods' price, type "1" the price itself
			g.put(r.get("type").equals("2") ? "promotion_price" : "price", r.get("price"));
			return SellerBackend.ok(g).put("msg", "修改成功");
		}
		if (!r.get("end_time").isEmpty()) {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
			in.setLenient(false);
			Date end;
			try {
				end = in.parse(r.get("end_time"));
			} catch (ParseException e) {
				return SellerBackend.fail("-1", "日期格式不正确");
			}
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			if (out.format(end).compareTo(out.format(new Date())) <= 0) {
				return SellerBackend.fail("-1", "有效期须晚于今天");
			}
			g.put("end_time", out.format(end));
			return SellerBackend.ok(g).put("msg", "修改成功");
		}
		return SellerBackend.fail("-1", "缺少修改内容");
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}

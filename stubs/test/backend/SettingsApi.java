/*
 * Endpoints of the settings area: the shop information edit of the drawer header (changed shop
 * fields, or a multipart logo upload). CHECK_VERSION is answered by SellerBackend itself.
 */
package backend;

import org.json.JSONObject;

class SettingsApi {
	/** Shop fields a seller may change on the shop information screen. */
	private static final String[] SHOP_FIELDS = { "name", "phone", "address", "worktime", "recommend" };

	static void register(final SellerBackend b) {
		b.on("Seller/App/edit_info", r -> b.withToken(r, () -> {
			JSONObject shop = b.shop(r.get("shop_id"));
			if (shop == null) {
				return SellerBackend.fail("-2", "店铺不存在");
			}
			if (r.files.containsKey("logo")) {
				String url = b.keep(r.files.get("logo"));
				shop.put("logo", url);
				return SellerBackend.ok(url);
			}
			for (String field : SHOP_FIELDS) {
				if (r.form.containsKey(field)) {
					shop.put(field, r.get(field));
				}
			}
			return SellerBackend.ok(shop);
		}));
	}
}

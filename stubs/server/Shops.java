// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the shop actions (mStoreInterface_* for shops and shop types), written from ShopInfoAct (and
// AddShopAct, which is ShopInfoAct with no shop), ShopManageAct, ShopTypeAct and the home tabs.
// Shops are records {id, accountId, storeName, storeType (a shop type's storeTypeCode),
// storeDescribe, phone, email, storePic, address, businessLicense, longitude, latitude,
// businessHours, userName, cardUrl1, cardUrl2} in the "shops" array; the shop types come from the
// data file's "shopTypes" array {storeTypeId, storeTypeCode, storeTypeName}.
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shops {
	/** The fields of a shop that the app sends, on adding as on updating. */
	private static final String[] FIELDS = { "storeName", "storeType", "storeDescribe", "phone", "email", "storePic",
			"address", "businessLicense", "longitude", "latitude", "businessHours", "userName", "cardUrl1", "cardUrl2" };

	/** What ShopInfoAct requires before it saves. */
	private static final String[] REQUIRED = { "storePic", "businessLicense", "storeName", "address", "storeType",
			"phone" };

	private Shops() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mStoreInterface_addShopInfo", Shops::addShopInfo);
		actions.put("mStoreInterface_getShopInfo", Shops::getShopInfo);
		actions.put("mStoreInterface_updateShopInfo", Shops::updateShopInfo);
		actions.put("mStoreInterface_getShopInfos", Shops::getShopInfos);
		actions.put("mStoreInterface_getShopType", Shops::getShopType);
	}

	/** tokenKey and the shop's fields: data is the new shop, whose id the app makes current. */
	static JSONObject addShopInfo(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		for (String field : REQUIRED) {
			String value = params.get(field);
			if (value == null || value.trim().isEmpty()) {
				return State.fail("请填写完整的店铺信息");
			}
		}
		if (state.find("shopTypes", "storeTypeCode", params.get("storeType")) == null) {
			return State.fail("店铺类型不存在");
		}
		JSONObject shop = State.obj("id", String.valueOf(state.nextId()), "accountId", account.optString("accountId"));
		for (String field : FIELDS) {
			shop.put(field, params.get(field));
		}
		state.list("shops").put(shop);
		return State.ok("添加成功", shop);
	}

	/** tokenKey, shopId: data is {storeBeanList: the shop, storeTypeName}. */
	static JSONObject getShopInfo(State state, Map<String, String> params) throws Exception {
		JSONObject shop = ownShop(state, params, params.get("shopId"));
		if (shop == null) {
			return State.fail("店铺不存在");
		}
		JSONObject type = state.find("shopTypes", "storeTypeCode", shop.optString("storeType"));
		return State.ok(State.obj("storeBeanList", shop, "storeTypeName", type == null ? null : type.optString("storeTypeName")));
	}

	/** tokenKey, storeId and the fields to change; a field that is not sent keeps its value. */
	static JSONObject updateShopInfo(State state, Map<String, String> params) throws Exception {
		JSONObject shop = ownShop(state, params, params.get("storeId"));
		if (shop == null) {
			return State.fail("店铺不存在");
		}
		String type = params.get("storeType");
		if (type != null && state.find("shopTypes", "storeTypeCode", type) == null) {
			return State.fail("店铺类型不存在");
		}
		for (String field : FIELDS) {
			if (params.containsKey(field)) {
				shop.put(field, params.get(field));
			}
		}
		return State.ok("修改成功", null);
	}

	/**
	 * tokenKey: data is the account's shops {id, storeName, storeDescribe, phone, storePic}, left out
	 * when it has none (ShopManageAct then opens the add form).
	 */
	static JSONObject getShopInfos(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		JSONArray shops = new JSONArray();
		JSONArray all = state.list("shops");
		for (int i = 0; i < all.length(); i++) {
			JSONObject shop = all.getJSONObject(i);
			if (shop.optString("accountId").equals(account.optString("accountId"))) {
				shops.put(State.obj("id", shop.opt("id"), "storeName", shop.opt("storeName"), "storeDescribe",
						shop.opt("storeDescribe"), "phone", shop.opt("phone"), "storePic", shop.opt("storePic")));
			}
		}
		return State.ok(shops.length() == 0 ? null : shops);
	}

	/** tokenKey: data is the shop types of the data file. */
	static JSONObject getShopType(State state, Map<String, String> params) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		return State.ok(state.list("shopTypes"));
	}

	/** The shop of that id if it belongs to the account of the request's tokenKey, else null. */
	private static JSONObject ownShop(State state, Map<String, String> params, String id) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject shop = id == null ? null : state.find("shops", "id", id);
		return account == null || shop == null || !shop.optString("accountId").equals(account.optString("accountId"))
				? null : shop;
	}
}

// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the client actions (mStoreInterface_getStoreMemBerList, mCustomerInterface_getCustomerDetailed)
// and the pushes to clients (mCouponInterface_pushCoupon, mGoodInterface_pushGoods), written from
// ClientManageAct, ClientDetailsAct and ContactsAct. A shop's clients are the data file's
// "customers" records (shape on State.data); the two client actions answer with result 200, as
// their screens read it. A push is recorded as {couponId, storeId, customerId, pushDate} in
// "pushedCoupons", one a customer, or as {goodsId, storeId, pushDate} in "pushedGoods"; the
// delivery to the customers' phones is not made: the server writes the push to its log.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customers {
	private Customers() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mStoreInterface_getStoreMemBerList", Customers::getStoreMemBerList);
		actions.put("mCustomerInterface_getCustomerDetailed", Customers::getCustomerDetailed);
		actions.put("mCouponInterface_pushCoupon", Customers::pushCoupon);
		actions.put("mGoodInterface_pushGoods", Customers::pushGoods);
	}

	/** tokenKey, storeId: data is {customerBeanList, customerTotal}. */
	static JSONObject getStoreMemBerList(State state, Map<String, String> params) throws Exception {
		if (ownShop(state, params, params.get("storeId")) == null) {
			return State.fail("店铺不存在");
		}
		JSONArray list = new JSONArray();
		JSONArray customers = state.list("customers");
		for (int i = 0; i < customers.length(); i++) {
			JSONObject c = customers.getJSONObject(i);
			if (params.get("storeId").equals(c.optString("storeId"))) {
				list.put(bean(c));
			}
		}
		return State.obj("result", 200, "msg", "操作成功", "data",
				State.obj("customerBeanList", list, "customerTotal", String.valueOf(list.length())));
	}

	/** tokenKey, customerId: data is the customer, when a shop of the account has it. */
	static JSONObject getCustomerDetailed(State state, Map<String, String> params) throws Exception {
		JSONArray customers = state.list("customers");
		for (int i = 0; i < customers.length(); i++) {
			JSONObject c = customers.getJSONObject(i);
			if (c.optString("customerId").equals(params.get("customerId"))
					&& ownShop(state, params, c.optString("storeId")) != null) {
				return State.obj("result", 200, "msg", "操作成功", "data", bean(c));
			}
		}
		return State.fail("客户不存在");
	}

	/** tokenKey, couponId, customerIds (comma-joined): records the coupon as pushed to each. */
	static JSONObject pushCoupon(State state, Map<String, String> params) throws Exception {
		JSONObject coupon = state.find("coupons", "id", params.get("couponId"));
		String storeId = coupon == null ? null : coupon.optString("storeId");
		if (ownShop(state, params, storeId) == null) {
			return State.fail("优惠券不存在");
		}
		String ids = params.get("customerIds");
		if (ids == null || ids.isEmpty()) {
			return State.fail("请选择推广目标");
		}
		JSONArray pushed = new JSONArray();
		for (String id : ids.split(",")) {
			if (!shopHas(state, "customers", "customerId", id, storeId)) {
				return State.fail("客户不存在");
			}
			pushed.put(State.obj("couponId", coupon.optString("id"), "storeId", storeId, "customerId", id,
					"pushDate", now()));
		}
		for (int i = 0; i < pushed.length(); i++) {
			state.list("pushedCoupons").put(pushed.get(i));
		}
		state.log("Coupon " + coupon.optString("id") + " pushed to customers " + ids);
		return State.ok("推送成功", null);
	}

	/** tokenKey, storeId, goodsIds (comma-joined): records the shop's goods as pushed. */
	static JSONObject pushGoods(State state, Map<String, String> params) throws Exception {
		String storeId = params.get("storeId");
		if (ownShop(state, params, storeId) == null) {
			return State.fail("店铺不存在");
		}
		String ids = params.get("goodsIds");
		if (ids == null || ids.isEmpty()) {
			return State.fail("商品不存在");
		}
		for (String id : ids.split(",")) {
			if (!shopHas(state, "goods", "id", id, storeId)) {
				return State.fail("商品不存在");
			}
		}
		for (String id : ids.split(",")) {
			state.list("pushedGoods").put(State.obj("goodsId", id, "storeId", storeId, "pushDate", now()));
		}
		state.log("Goods " + ids + " pushed to the customers of shop " + storeId);
		return State.ok("推送成功", null);
	}

	/** A client as ClientManageAdt and ClientDetailsAct read it. */
	private static JSONObject bean(JSONObject c) throws Exception {
		return State.obj("customerId", c.opt("customerId"), "customerName", c.opt("name"), "cutomerImgUrl",
				c.opt("imgUrl"));
	}

	/** Whether the named array has a record of the shop whose key holds value. */
	private static boolean shopHas(State state, String name, String key, String value, String storeId)
			throws Exception {
		JSONArray array = state.list(name);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (o.optString(key).equals(value) && o.optString("storeId").equals(storeId)) {
				return true;
			}
		}
		return false;
	}

	/** The shop of that id when it is the request's account's, or null. */
	private static JSONObject ownShop(State state, Map<String, String> params, String id) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject shop = id == null ? null : state.find("shops", "id", id);
		return account == null || shop == null || !shop.optString("accountId").equals(account.optString("accountId"))
				? null : shop;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

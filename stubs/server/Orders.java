// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the checkout actions (mOrderInterface_getOrderDetail, mOrderInterface_sureCustomerOrder), written
// from CouponCheckAct. A code is a customer's order code or the unique code of a coupon a customer
// picked, from the "orders" and "pickedCoupons" records (shapes on State.data); a picked coupon's
// content and value are read from the shop's "coupons" record {id, couponsContent, couponsType,
// discountParamAfter, ...}, the customer's name from "customers". The reply's coupon state is "3"
// unused, "4" used (as CouponCheckAct reads it).
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {
	private Orders() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mOrderInterface_getOrderDetail", Orders::getOrderDetail);
		actions.put("mOrderInterface_sureCustomerOrder", Orders::sureCustomerOrder);
	}

	/** tokenKey, storeId, orderCode: data is {orderBean} for an order, {CouponsBean} for a picked coupon. */
	static JSONObject getOrderDetail(State state, Map<String, String> params) throws Exception {
		if (!ownsShop(state, params)) {
			return State.fail("店铺不存在");
		}
		String storeId = params.get("storeId");
		String code = params.get("orderCode");
		JSONObject order = find(state, "orders", "orderCode", code, storeId);
		if (order != null) {
			JSONArray goodList = new JSONArray();
			JSONArray goods = order.optJSONArray("goods");
			for (int i = 0; goods != null && i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				goodList.put(State.obj("goodsName", g.opt("goodsName"), "count", g.opt("goodsNum")));
			}
			return State.ok(State.obj("orderBean", State.obj("orderCode", code, "userName",
					customerName(state, order), "orderState", order.opt("orderState"), "createDate",
					order.opt("createDate"), "finalAmount", order.opt("amount"), "goodList", goodList)));
		}
		JSONObject picked = find(state, "pickedCoupons", "uniqueCode", code, storeId);
		if (picked != null) {
			JSONObject coupon = state.find("coupons", "id", picked.optString("couponId"));
			JSONObject bean = State.obj("uniqueCode", code, "createDate", picked.opt("pickDate"), "nikeName",
					customerName(state, picked), "state", "0".equals(picked.optString("state")) ? "3" : "4");
			if (coupon != null) {
				bean.put("couponsContent", coupon.opt("couponsContent"));
				bean.put("couponsType", coupon.opt("couponsType"));
				bean.put("discountParamAfter", coupon.opt("discountParamAfter"));
			}
			return State.ok(State.obj("CouponsBean", bean));
		}
		return State.fail("未找到该订单或优惠券");
	}

	/** tokenKey, storeId, orderCode: marks the order taken or the picked coupon used, once. */
	static JSONObject sureCustomerOrder(State state, Map<String, String> params) throws Exception {
		if (!ownsShop(state, params)) {
			return State.fail("店铺不存在");
		}
		String storeId = params.get("storeId");
		String code = params.get("orderCode");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject order = find(state, "orders", "orderCode", code, storeId);
		if (order != null) {
			if (!"2".equals(order.optString("orderState"))) {
				return State.fail("该订单已领取");
			}
			order.put("orderState", "4");
			order.put("sureDate", now);
			return State.ok("领取成功", null);
		}
		JSONObject picked = find(state, "pickedCoupons", "uniqueCode", code, storeId);
		if (picked != null) {
			if (!"0".equals(picked.optString("state"))) {
				return State.fail("该优惠券已使用");
			}
			picked.put("state", "1");
			picked.put("useDate", now);
			return State.ok("使用成功", null);
		}
		return State.fail("未找到该订单或优惠券");
	}

	/** Whether the request's storeId names a shop of the account of its tokenKey. */
	private static boolean ownsShop(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject shop = state.find("shops", "id", params.get("storeId"));
		return account != null && shop != null && shop.optString("accountId").equals(account.optString("accountId"));
	}

	/** The record of the named array whose key holds code and that belongs to the shop, or null. */
	private static JSONObject find(State state, String name, String key, String code, String storeId) throws Exception {
		JSONArray array = state.list(name);
		for (int i = 0; code != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (code.equals(o.optString(key)) && storeId.equals(o.optString("storeId"))) {
				return o;
			}
		}
		return null;
	}

	private static String customerName(State state, JSONObject record) throws Exception {
		JSONObject customer = state.find("customers", "customerId", record.optString("customerId"));
		return customer == null ? null : customer.optString("name");
	}
}

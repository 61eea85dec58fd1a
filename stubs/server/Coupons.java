// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the coupon actions (mCouponInterface_*, but pushCoupon) and the publishing counts
// (mCommonInterface_releaseStatistical), written from IssueCouponAct, CouponDetailAct,
// ContentSelectAct, CouponManageAct, CouponDetailsAct and IssueManageAct. Coupons are records
// {id, couponCode, storeId, couponState, createDate, and the fields of FIELDS as the app sends them}
// in the "coupons" array. couponState is the stored state: "1" published (a new coupon passes review
// at once), "0" under review, "3" stopped; a published coupon whose endDate has passed is listed as
// expired, "2". The coupon types come from the data file's "couponTypes" {id, couponTypeCode,
// couponTypeName}.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupons {
	/** The fields of a coupon that the app sends on adding; an update sends the first seven. */
	private static final String[] FIELDS = { "couponsContent", "sendNum", "couponsType", "startDate", "endDate",
			"couponsDescribe", "useAddress", "discountType", "couponImg", "getFlag", "couponsTypeflag", "useStartDate",
			"useEndDate", "giftName", "discountParamBefore", "discountParamAfter", "limit", "couponPrice" };

	/** What IssueCouponAct requires before it sends (AddCouponReq.checkParam). */
	private static final String[] REQUIRED = { "couponsContent", "sendNum", "useAddress", "couponsType" };

	private static final Pattern DAY = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

	private Coupons() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mCouponInterface_getCouponType", Coupons::getCouponType);
		actions.put("mCouponInterface_addCouponsInfo", Coupons::addCouponsInfo);
		actions.put("mCouponInterface_getCouponsInfo", Coupons::getCouponsInfo);
		actions.put("mCouponInterface_getCouponInfoDetail", Coupons::getCouponInfoDetail);
		actions.put("mCouponInterface_updateCouponInfo", Coupons::updateCouponInfo);
		actions.put("mCouponInterface_deleteCouponInfo", Coupons::deleteCouponInfo);
		actions.put("mCommonInterface_releaseStatistical", Coupons::releaseStatistical);
	}

	/** tokenKey: data is the coupon types of the data file. */
	static JSONObject getCouponType(State state, Map<String, String> params) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		return State.ok(state.list("couponTypes"));
	}

	/** tokenKey, storeId and the coupon's fields: data is the new coupon. */
	static JSONObject addCouponsInfo(State state, Map<String, String> params) throws Exception {
		if (ownShop(state, params, params.get("storeId")) == null) {
			return State.fail("店铺不存在");
		}
		String wrong = check(state, params);
		if (wrong != null) {
			return State.fail(wrong);
		}
		long id = state.nextId();
		JSONObject coupon = State.obj("id", String.valueOf(id), "couponCode", "CP" + id, "storeId", params.get("storeId"),
				"couponState", "1", "createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		for (String field : FIELDS) {
			coupon.put(field, params.get(field));
		}
		state.list("coupons").put(coupon);
		return State.ok("发布成功", coupon);
	}

	/**
	 * tokenKey, storeId, couponState ("1" in use, "2" expired, "0" under review, "3" stopped): data is
	 * {couponsList: the shop's coupons in that state}, left out when there are none.
	 */
	static JSONObject getCouponsInfo(State state, Map<String, String> params) throws Exception {
		String storeId = params.get("storeId");
		if (ownShop(state, params, storeId) == null) {
			return State.fail("店铺不存在");
		}
		JSONArray list = new JSONArray();
		JSONArray all = state.list("coupons");
		for (int i = 0; i < all.length(); i++) {
			JSONObject coupon = all.getJSONObject(i);
			if (coupon.optString("storeId").equals(storeId) && shownState(coupon).equals(params.get("couponState"))) {
				list.put(coupon);
			}
		}
		return State.ok(list.length() == 0 ? null : State.obj("couponsList", list));
	}

	/** tokenKey, couponCode: data is the coupon, with its shop's businessHours. */
	static JSONObject getCouponInfoDetail(State state, Map<String, String> params) throws Exception {
		JSONObject coupon = ownCoupon(state, params, "couponCode", params.get("couponCode"));
		if (coupon == null) {
			return State.fail("优惠券不存在");
		}
		JSONObject detail = new JSONObject(coupon.toString());
		detail.put("couponsDescribe", coupon.optString("couponsDescribe"));
		detail.put("businessHours", state.find("shops", "id", coupon.optString("storeId")).optString("businessHours"));
		return State.ok(detail);
	}

	/** tokenKey, couponCode (names the coupon), couponId, and the fields to change. */
	static JSONObject updateCouponInfo(State state, Map<String, String> params) throws Exception {
		JSONObject coupon = ownCoupon(state, params, "couponCode", params.get("couponCode"));
		if (coupon == null) {
			return State.fail("优惠券不存在");
		}
		String wrong = check(state, params);
		if (wrong != null) {
			return State.fail(wrong);
		}
		for (String field : FIELDS) {
			if (params.containsKey(field)) {
				coupon.put(field, params.get(field));
			}
		}
		return State.ok("修改成功", null);
	}

	/** tokenKey, couponId. */
	static JSONObject deleteCouponInfo(State state, Map<String, String> params) throws Exception {
		JSONObject coupon = ownCoupon(state, params, "id", params.get("couponId"));
		if (coupon == null) {
			return State.fail("优惠券不存在");
		}
		JSONArray all = state.list("coupons");
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == coupon) {
				all.remove(i);
				break;
			}
		}
		return State.ok("删除成功", null);
	}

	/**
	 * tokenKey, storeId: data counts the shop's records: coupons, goods, publishGoodActivity (in
	 * "publishedActivities") and goodActivity (in "activities").
	 */
	static JSONObject releaseStatistical(State state, Map<String, String> params) throws Exception {
		String storeId = params.get("storeId");
		if (ownShop(state, params, storeId) == null) {
			return State.fail("店铺不存在");
		}
		return State.ok(State.obj("coupons", count(state, "coupons", storeId), "goods", count(state, "goods", storeId),
				"publishGoodActivity", count(state, "publishedActivities", storeId), "goodActivity",
				count(state, "activities", storeId)));
	}

	/** The first thing wrong with the coupon's fields, or null. */
	private static String check(State state, Map<String, String> params) throws Exception {
		for (String field : REQUIRED) {
			String value = params.get(field);
			if (value == null || value.trim().isEmpty()) {
				return "请填写完整信息";
			}
		}
		return state.find("couponTypes", "couponTypeCode", params.get("couponsType")) == null ? "优惠券类型不存在" : null;
	}

	/** "2" for a published coupon whose end date has passed, else the stored state. */
	private static String shownState(JSONObject coupon) {
		Matcher m = DAY.matcher(coupon.optString("endDate"));
		boolean over = m.find() && LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3))).isBefore(LocalDate.now());
		String stored = coupon.optString("couponState");
		return over && stored.equals("1") ? "2" : stored;
	}

	private static int count(State state, String name, String storeId) throws Exception {
		int n = 0;
		JSONArray all = state.list(name);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("storeId").equals(storeId)) {
				n++;
			}
		}
		return n;
	}

	/** The coupon whose key holds value, if its shop belongs to the account of the tokenKey, else null. */
	private static JSONObject ownCoupon(State state, Map<String, String> params, String key, String value)
			throws Exception {
		JSONObject coupon = value == null ? null : state.find("coupons", key, value);
		return coupon == null || ownShop(state, params, coupon.optString("storeId")) == null ? null : coupon;
	}

	/** The shop of that id if it belongs to the account of the request's tokenKey, else null. */
	private static JSONObject ownShop(State state, Map<String, String> params, String id) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject shop = id == null ? null : state.find("shops", "id", id);
		return account == null || shop == null || !shop.optString("accountId").equals(account.optString("accountId"))
				? null : shop;
	}
}

// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the promotional activity actions (mAcitityInterface_*), written from ActivityTypeAct,
// ActivityManagerAct, MyActivityMngAct, PublishGoodsAct, ActivityDetailAct and ActivityMngAct.
// Activities are records {id, accountId, storeId, typeId, name, parameter} in the "activities"
// array; goods promoted through one are records {id, accountId, storeId, goodActivityId, goodId,
// publishName, startTime, endTime, publishNum, memo, parameter} in the "publishedActivities" array.
// The activity types come from the data file's "activityTypes" {id, type, name, parameter}: the
// screens read an activity's typeId back as the parameter kind ("1" note, "2" coupon, "3" goods), so
// a type's id is its kind, and its parameter is the JSON template that an activity's parameter fills.
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities {
	/** The fields of a goods promotion that ActivityDetailAct sends. */
	private static final String[] PUBLISH_FIELDS = { "publishName", "startTime", "endTime", "publishNum", "memo",
			"parameter" };

	private Activities() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mAcitityInterface_getGoodsActivityTypeBeanList", Activities::getGoodsActivityTypeBeanList);
		actions.put("mAcitityInterface_addGoodsActivityBean", Activities::addGoodsActivityBean);
		actions.put("mAcitityInterface_modifyGoodsActivityBean", Activities::modifyGoodsActivityBean);
		actions.put("mAcitityInterface_getGoodsActivityBean", Activities::getGoodsActivityBean);
		actions.put("mAcitityInterface_addPublishGoodsActivityBean", Activities::addPublishGoodsActivityBean);
		actions.put("mAcitityInterface_getPublishGoodsActivityBeanList", Activities::getPublishGoodsActivityBeanList);
	}

	/** tokenKey: data is the activity types of the data file. */
	static JSONObject getGoodsActivityTypeBeanList(State state, Map<String, String> params) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		return State.ok(state.list("activityTypes"));
	}

	/** tokenKey, storeId, typeId, name, parameter: data is the new activity. */
	static JSONObject addGoodsActivityBean(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		JSONObject activity = State.obj("id", String.valueOf(state.nextId()), "accountId", account.optString("accountId"));
		String error = fill(state, activity, params);
		if (error != null) {
			return State.fail(error);
		}
		state.list("activities").put(activity);
		return State.ok("添加成功", activity);
	}

	/** tokenKey, goodActivityId, storeId, typeId, name, parameter. */
	static JSONObject modifyGoodsActivityBean(State state, Map<String, String> params) throws Exception {
		JSONObject activity = ownActivity(state, params);
		if (activity == null) {
			return State.fail("活动不存在");
		}
		JSONObject changed = new JSONObject(activity.toString());
		String error = fill(state, changed, params);
		if (error != null) {
			return State.fail(error);
		}
		for (String field : new String[] { "storeId", "typeId", "name", "parameter" }) {
			activity.put(field, changed.opt(field));
		}
		return State.ok("修改成功", activity);
	}

	/** tokenKey: data is the account's activities. */
	static JSONObject getGoodsActivityBean(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		return State.ok(byAccount(state.list("activities"), account));
	}

	/**
	 * tokenKey, storeId, goodActivityId (one of the account's activities), goodId (goods of the
	 * account's shops) and the promotion's fields: data is the new record.
	 */
	static JSONObject addPublishGoodsActivityBean(State state, Map<String, String> params) throws Exception {
		JSONObject activity = ownActivity(state, params);
		if (activity == null) {
			return State.fail("活动不存在");
		}
		JSONObject goods = params.get("goodId") == null ? null : state.find("goods", "id", params.get("goodId"));
		if (goods == null || !Goods.ownsShop(state, params, goods.optString("storeId"))) {
			return State.fail("商品不存在");
		}
		JSONObject published = State.obj("id", String.valueOf(state.nextId()), "accountId",
				activity.optString("accountId"), "storeId", goods.optString("storeId"), "goodActivityId",
				activity.optString("id"), "goodId", goods.optString("id"));
		for (String field : PUBLISH_FIELDS) {
			published.put(field, params.get(field));
		}
		state.list("publishedActivities").put(published);
		return State.ok("发布成功", published);
	}

	/**
	 * tokenKey, shopId: data is the account's goods promotions in that shop, each with its goods'
	 * goodsName, goodIconImgUrl, goodsPrice, goodsSellPrice and its activity's name.
	 */
	static JSONObject getPublishGoodsActivityBeanList(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		JSONArray list = new JSONArray();
		JSONArray mine = byAccount(state.list("publishedActivities"), account);
		for (int i = 0; i < mine.length(); i++) {
			JSONObject published = mine.getJSONObject(i);
			if (!published.optString("storeId").equals(params.get("shopId"))) {
				continue;
			}
			JSONObject row = new JSONObject(published.toString());
			JSONObject goods = state.find("goods", "id", published.optString("goodId"));
			for (String field : new String[] { "goodsName", "goodIconImgUrl", "goodsPrice", "goodsSellPrice" }) {
				row.put(field, goods == null ? null : goods.opt(field));
			}
			JSONObject activity = state.find("activities", "id", published.optString("goodActivityId"));
			list.put(row.put("name", activity == null ? null : activity.opt("name")));
		}
		return State.ok(list);
	}

	/** Puts the sent storeId, typeId, name and parameter into activity; returns what is wrong, or null. */
	private static String fill(State state, JSONObject activity, Map<String, String> params) throws Exception {
		if (state.find("activityTypes", "id", params.get("typeId")) == null) {
			return "请选择活动类型";
		}
		String name = params.get("name");
		if (name == null || name.trim().isEmpty()) {
			return "请填写活动名称";
		}
		try {
			new JSONObject(String.valueOf(params.get("parameter")));
		} catch (JSONException e) {
			return "活动参数有误";
		}
		activity.put("storeId", params.get("storeId")).put("typeId", params.get("typeId")).put("name", name)
				.put("parameter", params.get("parameter"));
		return null;
	}

	/** The records of the array that belong to the account. */
	private static JSONArray byAccount(JSONArray all, JSONObject account) throws Exception {
		JSONArray mine = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("accountId").equals(account.optString("accountId"))) {
				mine.put(all.getJSONObject(i));
			}
		}
		return mine;
	}

	/** The activity of the request's goodActivityId if it belongs to the account of its tokenKey, else null. */
	private static JSONObject ownActivity(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject activity = params.get("goodActivityId") == null ? null
				: state.find("activities", "id", params.get("goodActivityId"));
		return account == null || activity == null
				|| !activity.optString("accountId").equals(account.optString("accountId")) ? null : activity;
	}
}

// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the goods actions (mGoodInterface_* but pushGoods), written from IssueGoodsAct, GoodsClassAct,
// GoodsTypeAct, GoodsManageAct, GoodsDetailAct and the goods pickers (GoodsListAct, ContentSelectAct,
// ContriveAct). Goods are records {id, storeId, goodsName, goodIconImgUrl, goodsImgUrl (detail
// images, each followed by "|"), goodsPrice, goodsSellPrice, goodsClassCode, goodsType (a goods
// type's goodTypeCode), goodsDetail, goodsState} in the "goods" array. goodsState is the tab of
// GoodsManageAct: "1" on sale, "2" published, "3" under review, "4" paused; with no one here to
// review or pause goods, new goods go on sale. Classes and types come from the data file's
// "goodsClasses" {goodsClassCode, goodsClassName} and "goodsTypes" {goodsClassCode, goodTypeCode,
// goodTypeName}.
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Goods {
	/** The fields of goods that the app sends, on adding as on updating; all but goodsImgUrl are required. */
	private static final String[] FIELDS = { "goodsName", "goodIconImgUrl", "goodsImgUrl", "goodsPrice",
			"goodsSellPrice", "goodsType", "goodsDetail" };

	private Goods() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mGoodInterface_getGoodsClass", Goods::getGoodsClass);
		actions.put("mGoodInterface_getGoodType", Goods::getGoodType);
		actions.put("mGoodInterface_addGoodsInfo", Goods::addGoodsInfo);
		actions.put("mGoodInterface_getGoodList", Goods::getGoodList);
		actions.put("mGoodInterface_previewGoods", Goods::previewGoods);
		actions.put("mGoodInterface_updateGoods", Goods::updateGoods);
		actions.put("mGoodInterface_deleteGoods", Goods::deleteGoods);
	}

	/** tokenKey: data is the goods classes of the data file. */
	static JSONObject getGoodsClass(State state, Map<String, String> params) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		return State.ok(state.list("goodsClasses"));
	}

	/** tokenKey, goodsClassCode: data is the goods types of that class. */
	static JSONObject getGoodType(State state, Map<String, String> params) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		JSONArray types = new JSONArray();
		JSONArray all = state.list("goodsTypes");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("goodsClassCode").equals(params.get("goodsClassCode"))) {
				types.put(all.getJSONObject(i));
			}
		}
		return State.ok(types);
	}

	/** tokenKey, storeId and the goods' fields (goodClassCode too; the class is the type's): data is the new goods. */
	static JSONObject addGoodsInfo(State state, Map<String, String> params) throws Exception {
		String storeId = params.get("storeId");
		if (storeId == null || !ownsShop(state, params, storeId)) {
			return State.fail("店铺不存在");
		}
		JSONObject goods = State.obj("id", String.valueOf(state.nextId()), "storeId", storeId, "goodsState", "1");
		String error = fill(state, goods, params);
		if (error != null) {
			return State.fail(error);
		}
		state.list("goods").put(goods);
		return State.ok("添加成功", goods);
	}

	/** tokenKey, storeId, goodsState: data is the shop's goods in that state, left out when there are none. */
	static JSONObject getGoodList(State state, Map<String, String> params) throws Exception {
		String storeId = params.get("storeId");
		if (storeId == null || !ownsShop(state, params, storeId)) {
			return State.fail("店铺不存在");
		}
		JSONArray list = new JSONArray();
		JSONArray all = state.list("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject goods = all.getJSONObject(i);
			if (goods.optString("storeId").equals(storeId) && goods.optString("goodsState").equals(params.get("goodsState"))) {
				list.put(goods);
			}
		}
		return State.ok(list.length() == 0 ? null : list);
	}

	/** tokenKey, goodsId: data is the goods with its goodsTypeName. */
	static JSONObject previewGoods(State state, Map<String, String> params) throws Exception {
		JSONObject goods = ownGoods(state, params);
		if (goods == null) {
			return State.fail("商品不存在");
		}
		JSONObject type = state.find("goodsTypes", "goodTypeCode", goods.optString("goodsType"));
		return State.ok(new JSONObject(goods.toString()).put("goodsTypeName", type == null ? "" : type.optString("goodTypeName")));
	}

	/** tokenKey, goodsId and the goods' fields, all sent again. */
	static JSONObject updateGoods(State state, Map<String, String> params) throws Exception {
		JSONObject goods = ownGoods(state, params);
		if (goods == null) {
			return State.fail("商品不存在");
		}
		JSONObject changed = new JSONObject(goods.toString());
		String error = fill(state, changed, params);
		if (error != null) {
			return State.fail(error);
		}
		for (String field : FIELDS) {
			goods.put(field, changed.opt(field));
		}
		goods.put("goodsClassCode", changed.opt("goodsClassCode"));
		return State.ok("修改成功", null);
	}

	/** tokenKey, goodsId: GoodsManageAct reads result as the number 200. */
	static JSONObject deleteGoods(State state, Map<String, String> params) throws Exception {
		JSONObject goods = ownGoods(state, params);
		if (goods == null) {
			return State.obj("result", 404, "msg", "商品不存在");
		}
		JSONArray all = state.list("goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == goods) {
				all.remove(i);
				break;
			}
		}
		return State.obj("result", 200, "msg", "删除成功");
	}

	/** Puts the sent fields into goods, with the class of the sent type; returns what is wrong, or null. */
	private static String fill(State state, JSONObject goods, Map<String, String> params) throws Exception {
		for (String field : FIELDS) {
			String value = params.get(field);
			if (!field.equals("goodsImgUrl") && (value == null || value.trim().isEmpty())) {
				return "请填写完整信息";
			}
			goods.put(field, value == null ? "" : value);
		}
		JSONObject type = state.find("goodsTypes", "goodTypeCode", params.get("goodsType"));
		if (type == null) {
			return "商品类型不存在";
		}
		goods.put("goodsClassCode", type.optString("goodsClassCode"));
		try {
			if (Double.parseDouble(params.get("goodsPrice")) <= Double.parseDouble(params.get("goodsSellPrice"))) {
				return "折扣价请低于原价";
			}
		} catch (NumberFormatException e) {
			return "请填写正确的价格";
		}
		return null;
	}

	/** Whether the shop of that id belongs to the account of the request's tokenKey. */
	static boolean ownsShop(State state, Map<String, String> params, String storeId) throws Exception {
		JSONObject account = state.accountByToken(params);
		JSONObject shop = state.find("shops", "id", storeId);
		return account != null && shop != null && shop.optString("accountId").equals(account.optString("accountId"));
	}

	/** The goods of the request's goodsId if its shop belongs to the account of its tokenKey, else null. */
	static JSONObject ownGoods(State state, Map<String, String> params) throws Exception {
		JSONObject goods = params.get("goodsId") == null ? null : state.find("goods", "id", params.get("goodsId"));
		return goods == null || !ownsShop(state, params, goods.optString("storeId")) ? null : goods;
	}
}

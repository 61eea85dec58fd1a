// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the wallet actions (mWalletInterface_*) and the top-up order (mOrderInterface_createOrder), written
// from AmountAct, ChargeHistoryAct, RechargeAct, SetTradePwdAct and ChgTradePwdAct. A wallet is a
// record {id, accountId, payPassword (as the app sends it, its MD5)} in the "wallets" array, made on
// the account's first wallet request. Its money moves are the account's walletRecords of the data file
// {accountId, memo, amount, date}; the balance is their sum. A top-up order is a record {orderId,
// orderCode, accountId, finalAmount, memo, orderType, createDate} in "rechargeOrders": the payment
// itself goes to the billing service, which tells this server nothing, so it adds no wallet record.
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet {
	private Wallet() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mWalletInterface_myWallet", Wallet::myWallet);
		actions.put("mWalletInterface_consumeRecordList", Wallet::consumeRecordList);
		actions.put("mWalletInterface_modifyPayPassword", Wallet::modifyPayPassword);
		actions.put("mOrderInterface_createOrder", Wallet::createOrder);
	}

	/** tokenKey: data is {id (the wallet's), totalFee (the balance), flag (1 when a pay password is set)}. */
	static JSONObject myWallet(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		JSONObject wallet = wallet(state, account);
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject record : records(state, account, "")) {
			total = total.add(new BigDecimal(record.optString("amount")));
		}
		return State.ok(State.obj("id", wallet.optString("id"), "totalFee", total.doubleValue(),
				"flag", wallet.optString("payPassword").isEmpty() ? 0 : 1));
	}

	/**
	 * tokenKey, walletId, type (1 today, 2 this month, 3 all), page (from 1), maxResult: data is that
	 * page of the records, newest first, each with its date as createDate.
	 */
	static JSONObject consumeRecordList(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		if (!wallet(state, account).optString("id").equals(params.get("walletId"))) {
			return State.fail("钱包不存在");
		}
		String type = params.get("type");
		String prefix = "1".equals(type) ? "yyyy-MM-dd" : "2".equals(type) ? "yyyy-MM" : "3".equals(type) ? "" : null;
		if (prefix == null) {
			return State.fail("查询类型错误");
		}
		List<JSONObject> records = records(state, account, new SimpleDateFormat(prefix).format(new Date()));
		records.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		int size = Integer.parseInt(params.get("maxResult"));
		int from = (Integer.parseInt(params.get("page")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < records.size() && i < from + size; i++) {
			JSONObject row = new JSONObject(records.get(i).toString());
			page.put(row.put("createDate", row.optString("date")));
		}
		return State.ok(page);
	}

	/**
	 * tokenKey, flag: 0 sets the password with authCode (the SMS code sent to the account's phone);
	 * 1 changes it: password is the old one, newPassword the new one.
	 */
	static JSONObject modifyPayPassword(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		JSONObject wallet = wallet(state, account);
		String password;
		if ("0".equals(params.get("flag"))) {
			password = params.get("password");
			if (!state.useSmsCode(account.optString("phone"), params.get("authCode"))) {
				return State.fail("验证码错误");
			}
		} else if ("1".equals(params.get("flag"))) {
			password = params.get("newPassword");
			if (wallet.optString("payPassword").isEmpty()
					|| !wallet.optString("payPassword").equals(params.get("password"))) {
				return State.fail("原支付密码错误");
			}
		} else {
			return State.fail("操作类型错误");
		}
		if (password == null || password.isEmpty()) {
			return State.fail("请输入支付密码");
		}
		wallet.put("payPassword", password);
		return State.ok("支付密码已修改", null);
	}

	/** tokenKey, finalAmount (yuan), memo, orderType: data is the new order {orderId, orderCode, finalAmount}. */
	static JSONObject createOrder(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(params.get("finalAmount"));
		} catch (RuntimeException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0 || amount.scale() > 2) {
			return State.fail("请输入正确的充值金额");
		}
		Date now = new Date();
		String orderId = String.valueOf(state.nextId());
		JSONObject order = State.obj("orderId", orderId,
				"orderCode", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + orderId,
				"accountId", account.optString("accountId"), "finalAmount", amount.toPlainString(),
				"memo", params.get("memo"), "orderType", params.get("orderType"),
				"createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		state.list("rechargeOrders").put(order);
		return State.ok(State.obj("orderId", orderId, "orderCode", order.optString("orderCode"),
				"finalAmount", order.optString("finalAmount")));
	}

	/** The account's wallet, made on first use. */
	private static JSONObject wallet(State state, JSONObject account) throws Exception {
		JSONObject wallet = state.find("wallets", "accountId", account.optString("accountId"));
		if (wallet == null) {
			wallet = State.obj("id", String.valueOf(state.nextId()), "accountId", account.optString("accountId"),
					"payPassword", "");
			state.list("wallets").put(wallet);
		}
		return wallet;
	}

	/** The account's walletRecords whose date starts with datePrefix. */
	private static List<JSONObject> records(State state, JSONObject account, String datePrefix) throws Exception {
		List<JSONObject> records = new ArrayList<>();
		JSONArray all = state.list("walletRecords");
		for (int i = 0; i < all.length(); i++) {
			JSONObject record = all.getJSONObject(i);
			if (record.optString("accountId").equals(account.optString("accountId"))
					&& record.optString("date").startsWith(datePrefix)) {
				records.add(record);
			}
		}
		return records;
	}
}

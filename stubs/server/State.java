// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the replacement server's in-memory state, loaded from a JSON data file at start, and the helpers
// every area's actions use.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State {
	/**
	 * The records, one array per name: what the data file holds (shopTypes, goodsClasses, goodsTypes,
	 * activityTypes, couponTypes, and customers, orders... when a run writes them) and what the
	 * actions add (accounts, shops, coupons...). What only the customers' own app creates comes from
	 * the data file a run or test writes, in these shapes (dates "yyyy-MM-dd HH:mm:ss"):
	 * customers {customerId, storeId, name, phone, imgUrl, ...}; visits {storeId, customerId, date};
	 * pickedCoupons {uniqueCode, couponId, storeId, customerId, pickDate, state "0" unused / "1" used, useDate};
	 * orders {orderId, orderCode, storeId, customerId, orderState "2" not taken / "4" taken, createDate,
	 * amount, sureDate, goods [{goodsName, goodsNum, price}]}; walletRecords {accountId, memo, amount, date, ...}.
	 */
	public final JSONObject data;
	/** tokenKey -> accountId of the sessions that login or register opened. */
	public final Map<String, String> tokens = new HashMap<>();
	/** phone -> the last SMS code made for it. */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** Uploaded images, served back under /rrsh/img/<name>. */
	public final Map<String, byte[]> images = new HashMap<>();
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final SecureRandom random = new SecureRandom();
	private long lastId;

	State(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		// New ids go above every numeric id the file already holds.
		for (Iterator<String> names = data.keys(); names.hasNext();) {
			JSONArray array = data.optJSONArray(names.next());
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				for (Iterator<String> keys = o == null ? Collections.<String>emptyIterator() : o.keys(); keys.hasNext();) {
					String key = keys.next();
					if (key.equals("id") || key.endsWith("Id")) {
						try {
							lastId = Math.max(lastId, Long.parseLong(o.optString(key)));
						} catch (NumberFormatException e) {
							// not a numeric id
						}
					}
				}
			}
		}
	}

	/** The record array of that name, made empty if there is none yet. */
	public JSONArray list(String name) throws JSONException {
		JSONArray array = data.optJSONArray(name);
		if (array == null) {
			array = new JSONArray();
			data.put(name, array);
		}
		return array;
	}

	/** The first record of the named array whose key holds value (compared as text), or null. */
	public JSONObject find(String name, String key, Object value) throws JSONException {
		JSONArray array = list(name);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null && o.has(key) && String.valueOf(value).equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	/** The account of the request's tokenKey, or null when it names no open session. */
	public JSONObject accountByToken(Map<String, String> params) throws JSONException {
		String accountId = tokens.get(params.get("tokenKey"));
		return accountId == null ? null : find("accounts", "accountId", accountId);
	}

	/** Opens a session for the account and returns its tokenKey. */
	public String newToken(JSONObject account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account.optString("accountId"));
		return token;
	}

	/** Makes a 6-digit SMS code for the phone and writes it to the log, in place of sending it. */
	public String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		log("SMS code for " + phone + ": " + code);
		return code;
	}

	/** Whether code is the last SMS code made for the phone. */
	public boolean smsCodeMatches(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	/** Checks the code like smsCodeMatches and, when it matches, uses it up. */
	public boolean useSmsCode(String phone, String code) {
		return smsCodeMatches(phone, code) && smsCodes.remove(phone) != null;
	}

	public void log(String line) {
		log.add(line);
		System.out.println(line);
	}

	/** A JSONObject of the given key, value pairs; a null value leaves its key out. */
	public static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** {"result":"SUCCESS","msg":"操作成功","data":data}; data may be null. */
	public static JSONObject ok(Object data) throws JSONException {
		return ok("操作成功", data);
	}

	public static JSONObject ok(String msg, Object data) throws JSONException {
		return obj("result", "SUCCESS", "msg", msg, "data", data);
	}

	/** {"result":"FAIL","msg":msg}. */
	public static JSONObject fail(String msg) throws JSONException {
		return obj("result", "FAIL", "msg", msg);
	}
}

// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the account actions (mUserInterface_*), written from LoginActivity, RegisterAct, ForgetPassAct,
// UpdatePassAct and MainAct. Accounts are records {accountId, phone, password, name, pcode} in the
// "accounts" array; the password is kept as the app sends it (its MD5).
package server;

import java.util.Map;

import org.json.JSONObject;

public class Accounts {
	private Accounts() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mUserInterface_sendSmsCode", Accounts::sendSmsCode);
		actions.put("mUserInterface_validationSmsCode", Accounts::validationSmsCode);
		actions.put("mUserInterface_register", Accounts::register);
		actions.put("mUserInterface_login", Accounts::login);
		actions.put("mUserInterface_resetUserPassword", Accounts::resetUserPassword);
		actions.put("mUserInterface_getUserInfo", Accounts::getUserInfo);
	}

	/** mobilephone: makes the code and logs it; nothing is sent. */
	static JSONObject sendSmsCode(State state, Map<String, String> params) throws Exception {
		String phone = params.get("mobilephone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return State.fail("请输入正确的手机号码");
		}
		state.sendSmsCode(phone);
		return State.ok("验证码已发送", null);
	}

	/** mobilephone, smsCode: data is the code, which ForgetPassAct sends on as authCode. */
	static JSONObject validationSmsCode(State state, Map<String, String> params) throws Exception {
		String code = params.get("smsCode");
		if (!state.smsCodeMatches(params.get("mobilephone"), code)) {
			return State.fail("验证码错误");
		}
		return State.ok(code);
	}

	/** mobilephone, password, smsCode, pcode (optional): opens a session like login. */
	static JSONObject register(State state, Map<String, String> params) throws Exception {
		String phone = params.get("mobilephone");
		String password = params.get("password");
		if (phone == null || password == null || password.isEmpty()) {
			return State.fail("请填写完整的信息");
		}
		if (state.find("accounts", "phone", phone) != null) {
			return State.fail("该手机号已注册");
		}
		if (!state.useSmsCode(phone, params.get("smsCode"))) {
			return State.fail("验证码错误");
		}
		JSONObject account = State.obj("accountId", String.valueOf(state.nextId()), "phone", phone,
				"password", password, "name", phone, "pcode", params.get("pcode"));
		state.list("accounts").put(account);
		return State.ok("注册成功", session(state, account));
	}

	/** account (the phone), password. */
	static JSONObject login(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.find("accounts", "phone", params.get("account"));
		if (account == null || !account.optString("password").equals(params.get("password"))) {
			return State.fail("用户名或密码错误");
		}
		return State.ok("登录成功", session(state, account));
	}

	/**
	 * mobilephone, password, and either authCode (the SMS code: the forgotten password) or, from a
	 * session (tokenKey) of that phone's account, oldPassword (UpdatePassAct).
	 */
	static JSONObject resetUserPassword(State state, Map<String, String> params) throws Exception {
		String phone = params.get("mobilephone");
		JSONObject account = state.find("accounts", "phone", phone);
		if (account == null) {
			return State.fail("该手机号未注册");
		}
		String password = params.get("password");
		if (password == null || password.isEmpty()) {
			return State.fail("请输入密码");
		}
		if (params.containsKey("authCode") || state.accountByToken(params) != account) {
			if (!state.useSmsCode(phone, params.get("authCode"))) {
				return State.fail("验证码错误");
			}
		} else if (!account.optString("password").equals(params.get("oldPassword"))) {
			return State.fail("原密码错误");
		}
		account.put("password", password);
		return State.ok("修改成功", null);
	}

	/** tokenKey: the name and phone MainAct keeps. */
	static JSONObject getUserInfo(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		return State.ok(State.obj("name", account.optString("name"), "phone", account.optString("phone")));
	}

	private static JSONObject session(State state, JSONObject account) throws Exception {
		return State.obj("tokenKey", state.newToken(account), "accountId", account.optString("accountId"));
	}
}

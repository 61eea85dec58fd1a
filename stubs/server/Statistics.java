// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the statistics that the home tab (HomePageFragmentNew, VisitFragment) and StatisticsAct show
// (mCustomerInterface_accessStatistical), counted from the customer-side records of State.data,
// and the feedback that SuggestAct sends (mCommonInterface_submitQuestion), kept as records
// {id, accountId, problemType, problemContent, contact, date} in the "questions" array.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Per accessType 1 visitors, 2 coupon pick-ups, 3 income: the records, their date, the reply's keys. */
	private static final String[][] KINDS = { { "visits", "date", "todayNum", "accessList" },
			{ "pickedCoupons", "pickDate", "todayDownload", "downloadList" },
			{ "orders", "sureDate", "todayProfit", "profitList" } };

	private Statistics() {
	}

	public static void register(Map<String, Action> actions) {
		actions.put("mCustomerInterface_accessStatistical", Statistics::accessStatistical);
		actions.put("mCommonInterface_submitQuestion", Statistics::submitQuestion);
	}

	/**
	 * tokenKey, storeId (a shop of that account), accessType, dateType, queryDate (yyyy-MM). The
	 * period is split into the slots the home chart labels: dateType "1" the month queryDate by
	 * its weeks (days 1-7, 8-14, 15-21, 22 to the end), "2" this week by day (Monday to Sunday),
	 * "3" today by the three hours from 8, 11 ... 23 o'clock (the first slot from midnight). data
	 * holds the period's total and a row {profitDate (the slot's start), value} per slot. Visitors
	 * are distinct customers; income is the amount of the shop's taken orders (orderState "4").
	 */
	static JSONObject accessStatistical(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		String storeId = params.get("storeId");
		JSONObject shop = storeId == null ? null : state.find("shops", "id", storeId);
		if (shop == null || !shop.optString("accountId").equals(account.optString("accountId"))) {
			return State.fail("店铺不存在");
		}
		String accessType = String.valueOf(params.get("accessType"));
		String dateType = String.valueOf(params.get("dateType"));
		if (!accessType.matches("[123]") || !dateType.matches("[123]")) {
			return State.fail("请选择统计类型和时段");
		}
		int kind = Integer.parseInt(accessType);
		List<LocalDateTime> starts = new ArrayList<>();
		LocalDate today = LocalDate.now();
		LocalDateTime end;
		if ("1".equals(dateType)) {
			YearMonth month;
			try {
				month = YearMonth.parse(String.valueOf(params.get("queryDate")));
			} catch (DateTimeParseException e) {
				return State.fail("请选择月份");
			}
			for (int day = 1; day <= 22; day += 7) {
				starts.add(month.atDay(day).atStartOfDay());
			}
			end = month.plusMonths(1).atDay(1).atStartOfDay();
		} else if ("2".equals(dateType)) {
			LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
			for (int day = 0; day < 7; day++) {
				starts.add(monday.plusDays(day).atStartOfDay());
			}
			end = monday.plusDays(7).atStartOfDay();
		} else {
			starts.add(today.atStartOfDay());
			for (int hour = 11; hour <= 23; hour += 3) {
				starts.add(today.atTime(hour, 0));
			}
			end = today.plusDays(1).atStartOfDay();
		}
		String[] names = KINDS[kind - 1];
		BigDecimal[] values = new BigDecimal[starts.size()];
		Arrays.fill(values, BigDecimal.ZERO);
		BigDecimal total = BigDecimal.ZERO;
		Set<String> seen = new HashSet<>();
		JSONArray records = state.list(names[0]);
		for (int i = 0; i < records.length(); i++) {
			JSONObject o = records.getJSONObject(i);
			LocalDateTime time;
			try {
				time = LocalDateTime.parse(o.optString(names[1]), FORMAT);
			} catch (DateTimeParseException e) {
				continue;
			}
			if (!storeId.equals(o.optString("storeId")) || (kind == 3 && !"4".equals(o.optString("orderState")))
					|| time.isBefore(starts.get(0)) || !time.isBefore(end)) {
				continue;
			}
			int slot = starts.size() - 1;
			while (time.isBefore(starts.get(slot))) {
				slot--;
			}
			BigDecimal add = kind == 3 ? new BigDecimal(o.optString("amount", "0")) : BigDecimal.ONE;
			// A visitor counts once in each slot and once in the total.
			if (kind != 1 || seen.add(slot + "/" + o.optString("customerId"))) {
				values[slot] = values[slot].add(add);
			}
			if (kind != 1 || seen.add(o.optString("customerId"))) {
				total = total.add(add);
			}
		}
		JSONArray rows = new JSONArray();
		DateTimeFormatter slotFormat = DateTimeFormatter.ofPattern("3".equals(dateType) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
		for (int i = 0; i < values.length; i++) {
			rows.put(State.obj("profitDate", starts.get(i).format(slotFormat), "value", values[i]));
		}
		return State.ok(State.obj(names[2], total, names[3], rows));
	}

	/** tokenKey, problemType, problemContent, contact (may be empty). */
	static JSONObject submitQuestion(State state, Map<String, String> params) throws Exception {
		JSONObject account = state.accountByToken(params);
		if (account == null) {
			return State.fail("请先登录");
		}
		String content = params.get("problemContent");
		if (content == null || content.trim().isEmpty()) {
			return State.fail("请输入您的建议");
		}
		state.list("questions").put(State.obj("id", String.valueOf(state.nextId()), "accountId",
				account.optString("accountId"), "problemType", params.get("problemType"), "problemContent", content,
				"contact", params.get("contact"), "date", LocalDateTime.now().format(FORMAT)));
		return State.ok("提交成功", null);
	}
}

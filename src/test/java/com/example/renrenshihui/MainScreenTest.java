/*
 * Covers the main screen's tabs, the home dashboard's statistics, the statistics detail screen,
 * and settings with feedback, password change and logout. Each test first adds customer-side rows
 * to records through add, and openMain then logs in through loginWithShop with those records.
 * Dates are built from today, so the day, week and month filters pick them up. Counts and charts
 * arrive asynchronously, so checks wait with awaitText or awaitPoints. points reads the chart's
 * data by reflection and writes it as "x:y" pairs for comparison.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.activity.UpdatePassAct;
import com.example.renrenshihui.fragment.CheckOutFragment;
import com.example.renrenshihui.fragment.HomePageFragmentNew;
import com.example.renrenshihui.fragment.IssueFragment;
import com.example.renrenshihui.fragment.PersonFragment;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.SettingAct;
import com.example.renrenshihui.ui.StatisticsAct;
import com.example.renrenshihui.ui.SuggestAct;
import com.example.renrenshihui.ui.WelcomeAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: main screen, home dashboard and its statistics, statistics detail, settings. */
public class MainScreenTest extends AppTestBase {
    /**
     * SHOP is STORE, the shop that loginWithShop gives the logged-in owner, and PHONE is that
     * owner's account.
     */
    private static final String PHONE = "13900000001", SHOP = STORE;
    /**
     * Read once per test, so the records' dates and the expected numbers use the same day.
     */
    private final LocalDate today = LocalDate.now();
    /** Customer-side records (State.data's shapes) the server starts with. */
    private final JSONObject records = new JSONObject();

    @Test
    public void tabsShowTheirFragmentsNameAndBackHint() throws Exception {
        MainAct main = openMain(true);
        assertTrue(tab(main) instanceof HomePageFragmentNew);
        idleUntil(() -> "店主".equals(MyApp.getIns().userName));
        assertEquals(PHONE, MyApp.getIns().phone);
        click(main, R.id.Rb_checkout);
        assertTrue(tab(main) instanceof CheckOutFragment);
        click(main, R.id.Rb_issue);
        assertTrue(tab(main) instanceof IssueFragment);
        click(main, R.id.Rb_personal);
        assertTrue(tab(main) instanceof PersonFragment);
        assertEquals("店主", text(main, R.id.nameTv));
        // The second press within 2 s calls System.exit, which a test can't run in-process.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出应用.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeWithoutStoredShopTakesFirstAndShowsTodaysVisitors() throws Exception {
        // Today c1 visits twice and c2 once, which gives 2 distinct visitors. c3 visited yesterday
        // and c4 visited another shop, so both are left out.
        add("visits", "storeId", SHOP, "customerId", "c1", "date", at(today, "09:00"));
        add("visits", "storeId", SHOP, "customerId", "c1", "date", at(today, "10:00"));
        add("visits", "storeId", SHOP, "customerId", "c2", "date", at(today, "12:00"));
        add("visits", "storeId", SHOP, "customerId", "c3", "date", at(today.minusDays(1), "12:00"));
        add("visits", "storeId", "77", "customerId", "c4", "date", at(today, "12:00"));
        MainAct main = openMain(false);
        // With no stored shop, the main screen is expected to take the owner's first shop and save
        // it as current.
        idleUntil(() -> SHOP.equals(MyApp.getIns().storeId));
        assertEquals(SHOP, FileBuffUtils.getIns().load("storeId"));
        assertEquals("测试小店", MyApp.getIns().storeName);
        awaitText(main, R.id.Tv_top, "2");
        assertEquals("今日访客(人)", text(main, R.id.Tv_title_top));
    }

    @Test
    public void switchingKindOrPeriodRefetches() throws Exception {
        // This is a different day in the same month: the 2nd when today is the 1st, otherwise
        // yesterday.
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        add("pickedCoupons", "uniqueCode", "u1", "storeId", SHOP, "customerId", "c1", "pickDate", at(today, "09:00"));
        add("pickedCoupons", "uniqueCode", "u2", "storeId", SHOP, "customerId", "c1", "pickDate", at(today, "10:00"));
        add("pickedCoupons", "uniqueCode", "u3", "storeId", SHOP, "customerId", "c2", "pickDate", at(other, "10:00"));
        add("orders", "orderId", "o1", "storeId", SHOP, "orderState", "4", "amount", "30", "sureDate", at(today, "09:00"));
        add("orders", "orderId", "o2", "storeId", SHOP, "orderState", "4", "amount", "12.5", "sureDate", at(today, "11:00"));
        add("orders", "orderId", "o3", "storeId", SHOP, "orderState", "2", "amount", "100", "createDate", at(today, "11:00"));
        MainAct main = openMain(true);
        // Visitors come first and there are none, so 0.
        awaitText(main, R.id.Tv_top, "0");
        click(main, R.id.Rb_coupon);
        assertEquals("今日领取量(张)", text(main, R.id.Tv_title_top));
        // Today's coupons are u1 and u2, so 2. The month adds u3, so 3.
        awaitText(main, R.id.Tv_top, "2");
        click(main, R.id.Rb_this_month);
        assertEquals("本月领取量(张)", text(main, R.id.Tv_title_top));
        awaitText(main, R.id.Tv_top, "3");
        click(main, R.id.Rb_income);
        assertEquals("本月收益(元)", text(main, R.id.Tv_title_top));
        // Only orders in state 4 count, by sureDate: 30 + 12.5 = 42.5. o3, in state 2, is left
        // out.
        awaitText(main, R.id.Tv_top, "42.5");
    }

    /**
     * The week request is still pending when the personal tab opens. Its late reply must close the
     * wait dialog and leave the personal fragment in place.
     */
    @Test
    public void replyAfterLeavingHomeDoesNotCrash() throws Exception {
        MainAct main = openMain(true);
        awaitText(main, R.id.Tv_top, "0");
        main.findViewById(R.id.Rb_this_week).performClick();
        main.findViewById(R.id.Rb_personal).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        assertTrue(tab(main) instanceof PersonFragment);
    }

    @Test
    public void chartDrawsTheRowsOfThePeriod() throws Exception {
        add("visits", "storeId", SHOP, "customerId", "c1", "date", at(today, "09:00"));
        add("visits", "storeId", SHOP, "customerId", "c2", "date", at(today, "12:00"));
        add("visits", "storeId", SHOP, "customerId", "c3", "date", at(today, "12:30"));
        add("visits", "storeId", SHOP, "customerId", "c2", "date", at(today, "21:00"));
        MainAct main = openMain(true);
        awaitText(main, R.id.Tv_top, "3");
        click(main, R.id.Cb_chart);
        assertEquals(View.GONE, main.findViewById(R.id.Ll_text).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Rl_chart).getVisibility());
        // Today in three-hour slots from 8 o'clock: a visitor counts once per slot.
        awaitPoints(main, R.id.Rl_chart, "1:1 2:2 3:0 4:0 5:1 6:0");
        click(main, R.id.Rb_this_week);
        StringBuilder week = new StringBuilder();
        for (int day = 1; day <= 7; day++)
            week.append(day == 1 ? "" : " ").append(day).append(':').append(day == today.getDayOfWeek().getValue() ? 3 : 0);
        awaitPoints(main, R.id.Rl_chart, week.toString());
    }

    @Test
    public void monthPickerLoadsThePickedMonth() throws Exception {
        LocalDate last = today.minusMonths(1);
        // Last month has u1 and u2, and this month only u3, so the counts before and after picking
        // are 1 and 2.
        add("pickedCoupons", "uniqueCode", "u1", "storeId", SHOP, "customerId", "c1", "pickDate", at(last.withDayOfMonth(3), "09:00"));
        add("pickedCoupons", "uniqueCode", "u2", "storeId", SHOP, "customerId", "c1", "pickDate", at(last.withDayOfMonth(10), "09:00"));
        add("pickedCoupons", "uniqueCode", "u3", "storeId", SHOP, "customerId", "c1", "pickDate", at(today, "09:00"));
        MainAct main = openMain(true);
        click(main, R.id.Rb_coupon);
        click(main, R.id.Rb_this_month);
        awaitText(main, R.id.Tv_top, "1");
        click(main, R.id.Rl_datePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one. The day is irrelevant to a month
        // query.
        picker.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(main, R.id.Tv_top, "2");
        assertEquals(String.valueOf(last.getMonthValue()), text(main, R.id.Tv_month));
    }

    @Test
    public void statisticsDetailFromTextAndChart() throws Exception {
        add("orders", "orderId", "o1", "storeId", SHOP, "orderState", "4", "amount", "30", "sureDate", at(today, "09:00"));
        add("visits", "storeId", SHOP, "customerId", "c1", "date", at(today, "09:00"));
        MainAct main = openMain(true);
        click(main, R.id.Rb_income);
        awaitText(main, R.id.Tv_top, "30");
        // The text block opens the detail for the selected kind, which is income here.
        click(main, R.id.Ll_text);
        StatisticsAct stats = awaitNext(main, StatisticsAct.class);
        assertEquals("收益统计", text(stats, R.id.title));
        // This month by week: today's week holds the income.
        int week = Math.min(3, (today.getDayOfMonth() - 1) / 7);
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 4; i++) expected.append(i == 0 ? "" : " ").append(i + 1).append(':').append(i == week ? 30 : 0);
        awaitPoints(stats, R.id.Rl_coupon_chart, expected.toString());
        ListView list = (ListView) stats.findViewById(R.id.Lv_coupon_get);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(week, null, list);
        // A row's date is the first day of its week, for example day 15 for week index 2.
        assertEquals(today.withDayOfMonth(1 + 7 * week).toString(), ((TextView) row.findViewById(R.id.Tv_date)).getText());
        assertEquals("30", ((TextView) row.findViewById(R.id.Tv_number)).getText());

        click(main, R.id.Rb_visit);
        click(main, R.id.Cb_chart);
        // The single 09:00 visit lands in slot 1.
        awaitPoints(main, R.id.Rl_chart, "1:1 2:0 3:0 4:0 5:0 6:0");
        ((ViewGroup) main.findViewById(R.id.Rl_chart)).getChildAt(0).performClick();
        StatisticsAct visits = awaitNext(main, StatisticsAct.class);
        assertEquals("访问量统计", text(visits, R.id.title));
        awaitPoints(visits, R.id.Rl_coupon_chart, expected.toString().replace("30", "1"));
    }

    @Test
    public void lateOrFailedStatisticsRepliesNeitherCrashNorHang() throws Exception {
        add("orders", "orderId", "o1", "storeId", SHOP, "orderState", "4", "amount", "30", "sureDate", at(today, "09:00"));
        MainAct main = openMain(true);
        awaitText(main, R.id.Tv_top, "0");
        main.findViewById(R.id.Rb_coupon).performClick();
        // Income is chosen before the coupon reply arrives, and the screen must end on income's 30
        // rather than the late coupon count.
        main.findViewById(R.id.Rb_income).performClick(); // before the coupons' reply
        awaitText(main, R.id.Tv_top, "30");
        main.findViewById(R.id.Rb_coupon).performClick();
        main.findViewById(R.id.Rl_client_manage).performClick(); // state saved before the coupons' reply
        // The coupon reply then arrives after the state has been saved, which must not crash.
        new Instrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        // With the server stopped, switching kind must show the failure toast and leave no wait
        // dialog open.
        server.stop();
        click(main, R.id.Rb_visit);
        awaitToast("网络连接失败");
        assertFalse(wait.isShowing());
    }

    @Test
    public void monthMovedThenCancelledIsTheMonthAsked() throws Exception {
        LocalDate last = today.minusMonths(1);
        add("pickedCoupons", "uniqueCode", "u1", "storeId", SHOP, "customerId", "c1", "pickDate", at(last.withDayOfMonth(3), "09:00"));
        MainAct main = openMain(true);
        click(main, R.id.Rb_this_month);
        awaitText(main, R.id.Tv_top, "0");
        click(main, R.id.Rl_datePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is moved to last month but cancelled. The label is still expected to show that
        // month, and the next coupon query counts u1, so 1.
        picker.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(String.valueOf(last.getMonthValue()), text(main, R.id.Tv_month));
        click(main, R.id.Rb_coupon);
        awaitText(main, R.id.Tv_top, "1");
    }

    @Test
    public void feedbackNeedsTextThenIsSent() throws Exception {
        SettingAct settings = openSettings();
        click(settings, R.id.Rl_feedback);
        SuggestAct suggest = awaitNext(settings, SuggestAct.class);
        click(suggest, R.id.save);
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.suggestEt, "希望能导出账单");
        type(suggest, R.id.phoneEt, PHONE);
        click(suggest, R.id.save);
        awaitToast("问题提交成功");
        assertTrue(suggest.isFinishing());
        // The server log proves the feedback request reached the server and succeeded.
        assertTrue(server.log().contains("mCommonInterface_submitQuestion.action -> SUCCESS 提交成功"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        SettingAct settings = openSettings();
        click(settings, R.id.Rl_update_pass);
        UpdatePassAct pass = awaitNext(settings, UpdatePassAct.class);
        type(pass, R.id.Et_old_pass, "wrong1");
        type(pass, R.id.Et_new_pass, "newpw1");
        type(pass, R.id.Et_pass_again, "newpw1");
        click(pass, R.id.Bt_submit);
        awaitToast("原密码错误");
        type(pass, R.id.Et_old_pass, "pass123");
        click(pass, R.id.Bt_submit);
        awaitToast("修改成功");
        assertTrue(pass.isFinishing());
        // pass123 is expected to be the account's current password. Both logins send its MD5 hash,
        // so afterwards the old one must fail and the new one succeed.
        assertEquals("FAIL", call("mUserInterface_login", "account", PHONE, "password", MD5.md5("pass123")).get("result"));
        assertEquals("SUCCESS", call("mUserInterface_login", "account", PHONE, "password", MD5.md5("newpw1")).get("result"));
    }

    @Test
    public void logOutReturnsToLoginAndStays() throws Exception {
        SettingAct settings = openSettings();
        click(settings, R.id.Bt_exit);
        assertTrue(settings.isFinishing());
        WelcomeAct welcome = awaitNext(settings, WelcomeAct.class);
        // The welcome screen moves on to login only after about 2 s, hence the explicit idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        awaitNext(welcome, LoginActivity.class);
        assertNull(FileBuffUtils.getIns().load("token"));
        // The token is gone, so a fresh launch must also end on the login screen.
        awaitNext(launch(), LoginActivity.class);
    }

    /** Logs in as the owner of STORE with the records (loginWithShop), with or without STORE as current shop. */
    private MainAct openMain(boolean withShop) throws Exception {
        loginWithShop(records);
        // The assignment clears MyApp's shop and yields null, so the stored storeId is cleared in
        // the same step.
        if (!withShop) FileBuffUtils.getIns().save("storeId", MyApp.getIns().storeId = null);
        return awaitNext(launch(), MainAct.class);
    }

    private SettingAct openSettings() throws Exception {
        MainAct main = openMain(true);
        // This waits for the profile to load, so the settings screens start with a known account.
        idleUntil(() -> PHONE.equals(MyApp.getIns().phone));
        click(main, R.id.Rb_personal);
        click(main, R.id.settingBtn);
        return awaitNext(main, SettingAct.class);
    }

    private void add(String list, String... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        // Arguments are read as key, value pairs; an odd count throws on the missing value. Every
        // test here adds rows before openMain passes records to the login.
        for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        if (!records.has(list)) records.put(list, new JSONArray());
        records.getJSONArray(list).put(o);
    }

    private static String at(LocalDate day, String time) {
        // LocalDate prints as yyyy-MM-dd, so the result has the form "yyyy-MM-dd HH:mm:ss".
        return day + " " + time + ":00";
    }

    private static Fragment tab(MainAct main) {
        // The fragment shown is whatever currently sits in the Fl_main container.
        return main.getFragmentManager().findFragmentById(R.id.Fl_main);
    }

    private static void awaitText(Activity act, int id, String expected) {
        idleUntil(() -> expected.equals(text(act, id)));
    }

    /** Waits until the chart in that container draws these points ("x:y ..."). */
    private static void awaitPoints(Activity act, int container, String expected) {
        idleUntil(() -> expected.equals(points(((ViewGroup) act.findViewById(container)).getChildAt(0))));
    }

    private static String points(View chart) {
        // Until the container's first child is a chart, "" is returned, so awaitPoints keeps
        // waiting.
        if (!(chart instanceof GraphicalView)) return "";
        try {
            // The dataset field is private to GraphicalView, so it is read by reflection. Only the
            // first series is printed.
            Field f = GraphicalView.class.getDeclaredField("dataset");
            f.setAccessible(true);
            XYSeries s = ((XYMultipleSeriesDataset) f.get(chart)).getSeriesAt(0);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.getItemCount(); i++)
                b.append(i == 0 ? "" : " ").append((int) s.getX(i)).append(':').append((int) s.getY(i));
            return b.toString();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Covers the wallet screens opened from MainAct: the balance, the records filtered by period,
 * top-up through PayTask, and setting or changing the pay password. Accounts come from the test
 * server through AppTestBase helpers. Records are dated relative to today, so each period filter
 * gives a fixed count. PayTask.setPaid decides whether a top-up succeeds.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.renrenshihui.ui.AmountAct;
import com.example.renrenshihui.ui.ChargeHistoryAct;
import com.example.renrenshihui.ui.ChgTradePwdAct;
import com.example.renrenshihui.ui.HistoryDetailAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.PaySucessAct;
import com.example.renrenshihui.ui.RechargeAct;
import com.example.renrenshihui.ui.SetTradePwdAct;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 9: the wallet's balance, top-up, records and payment password. */
public class WalletTest extends AppTestBase {
    /**
     * The number that SMS codes are sent to and read back from with smsCode.
     */
    private static final String PHONE = "13900000001";

    @After
    public void unpay() {
        // The paid flag is static on PayTask, so it is cleared after each test and the next test
        // starts unpaid.
        PayTask.setPaid(false);
    }

    @Test
    public void balanceIsTheRecordsSumAndAsksForAPayPassword() throws Exception {
        loginWithRecords();
        AmountAct wallet = openWallet();
        // 100 - 30 + 50 = 120, shown as 120.0; with no pay password set, the note offers to set
        // one.
        assertEquals("120.0", text(wallet, R.id.amountTv));
        assertEquals("设置支付密码", text(wallet, R.id.noteTv));
    }

    @Test
    public void recordsByPeriodOpenADetail() throws Exception {
        loginWithRecords();
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rb_personal);
        click(main, R.id.amountBtn);
        AmountAct wallet = awaitNext(main, AmountAct.class);
        idleUntil(() -> text(wallet, R.id.amountTv).length() > 0);
        clickText(wallet, "交易记录");
        ChargeHistoryAct history = awaitNext(wallet, ChargeHistoryAct.class);
        ListView list = (ListView) history.findViewById(R.id.historyList);
        // The default period is today: normally only the income counts, but on the 1st the expense
        // dated that day at 00:00 counts too, which makes 2.
        int today = LocalDate.now().getDayOfMonth() == 1 ? 2 : 1;
        idleUntil(() -> list.getAdapter().getCount() == today);
        click(history, R.id.btnTotal);
        // Total shows all three records; the month keeps today's and the 1st's and drops the one
        // from 365 days back.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        click(history, R.id.btnMonth);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 must be today's income, its amount shown without decimals.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("收入", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.amountTv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.dateTv)).getText().toString().startsWith(day(0)));
        list.performItemClick(row, 0, 0);
        awaitNext(history, HistoryDetailAct.class);
    }

    @Test
    public void topUpUnpaidLeavesBalanceThenPaidShowsSuccess() throws Exception {
        signUpWithShop();
        AmountAct wallet = openWallet();
        clickText(wallet, "充值");
        RechargeAct recharge = awaitNext(wallet, RechargeAct.class);
        clickText(recharge, "充值");
        // An empty amount is refused before any confirmation dialog.
        awaitToast("请输入充值金额");
        type(recharge, R.id.amountEt, "50");
        clickText(recharge, "充值");
        confirm("是否确认充入50元");
        // Unpaid, the top-up leaves the server balance at 0 and adds no record, so the history
        // must show its empty view.
        awaitToast("支付失败");
        assertEquals(0.0, call("mWalletInterface_myWallet", "tokenKey", token()).getJSONObject("data").getDouble("totalFee"), 0);
        clickText(wallet, "交易记录");
        ChargeHistoryAct history = awaitNext(wallet, ChargeHistoryAct.class);
        TextView empty = (TextView) ((ListView) history.findViewById(R.id.historyList)).getEmptyView();
        // The latest dialog here is the history's loading dialog; once it closes, the empty text
        // must be visible.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有记录", empty.getText().toString());

        // The same RechargeAct is used again once payment succeeds, and it moves on to
        // PaySucessAct.
        PayTask.setPaid(true);
        clickText(recharge, "充值");
        confirm("是否确认充入50元");
        awaitToast("支付成功");
        awaitNext(recharge, PaySucessAct.class);
    }

    @Test
    public void setPayPasswordNeedsTheSmsCodeAndTwoEqualPasswords() throws Exception {
        signUpWithShop();
        AmountAct wallet = openWallet();
        clickText(wallet, "支付密码");
        SetTradePwdAct set = awaitNext(wallet, SetTradePwdAct.class);
        click(set, R.id.Bt_submit);
        // The code is checked first, then the password, then that both entries match.
        awaitToast("请输入您的验证码");
        click(set, R.id.Bt_send_auth_code);
        String code = smsCode(PHONE);
        awaitToast("验证码已发送到您手机,请注意查收.");
        type(set, R.id.Et_auth_code, code);
        click(set, R.id.Bt_submit);
        awaitToast("请输入您的支付密码");
        type(set, R.id.pwdEt, "123456");
        type(set, R.id.rePwdEt, "654321");
        click(set, R.id.Bt_submit);
        awaitToast("您输入的密码不一致");
        type(set, R.id.rePwdEt, "123456");
        // Whichever of 111111 and 222222 differs from the real code is typed, so this code is
        // always wrong.
        type(set, R.id.Et_auth_code, code.equals("111111") ? "222222" : "111111");
        click(set, R.id.Bt_submit);
        // A rejected code changes the send button's text, and the screen stays open.
        idleUntil(() -> text(set, R.id.Bt_send_auth_code).equals("重新验证"));
        assertFalse(set.isFinishing());
        type(set, R.id.Et_auth_code, code);
        click(set, R.id.Bt_submit);
        awaitToast("设置支付密码成功");
        assertTrue(set.isFinishing());
        // With a password set, the wallet's note is empty.
        assertEquals("", text(openWallet(), R.id.noteTv));
    }

    @Test
    public void changePayPasswordNeedsTheOldOne() throws Exception {
        signUpWithPayPassword("111111");
        AmountAct wallet = openWallet();
        clickText(wallet, "支付密码");
        ChgTradePwdAct chg = awaitNext(wallet, ChgTradePwdAct.class);
        type(chg, R.id.oldPwdEt, "999999");
        type(chg, R.id.newPwdEt, "222222");
        click(chg, R.id.Bt_login);
        // Checks run in this order: all three fields filled, the two new entries equal, then the
        // old password against the server.
        awaitToast("请填写完整所需资料");
        type(chg, R.id.rePwdEt, "333333");
        click(chg, R.id.Bt_login);
        awaitToast("你所输入的密码不一致");
        type(chg, R.id.rePwdEt, "222222");
        click(chg, R.id.Bt_login);
        awaitToast("原支付密码错误");
        type(chg, R.id.oldPwdEt, "111111");
        click(chg, R.id.Bt_login);
        awaitToast("支付密码已修改");
        assertTrue(chg.isFinishing());
        // Changing again from 222222 with flag 1 succeeds only if the new password was really
        // stored.
        assertEquals("SUCCESS", call("mWalletInterface_modifyPayPassword", "tokenKey", token(), "flag", "1",
                "password", MD5.md5("222222"), "newPassword", MD5.md5("333333")).getString("result"));
    }

    @Test
    public void networkFailureIsReportedInTheWalletScreens() throws Exception {
        signUpWithPayPassword("111111");
        AmountAct wallet = openWallet();
        // From here every request fails: the history load, the password change, and the wallet's
        // reload on resume.
        server.stop();
        clickText(wallet, "交易记录");
        awaitNext(wallet, ChargeHistoryAct.class);
        awaitFailure();
        clickText(wallet, "支付密码");
        ChgTradePwdAct chg = awaitNext(wallet, ChgTradePwdAct.class);
        type(chg, R.id.oldPwdEt, "111111");
        type(chg, R.id.newPwdEt, "222222");
        type(chg, R.id.rePwdEt, "222222");
        click(chg, R.id.Bt_login);
        awaitFailure();
        // A failed change keeps the password screen open.
        assertFalse(chg.isFinishing());
        new Instrumentation().callActivityOnResume(wallet); // back from the password screen
        awaitFailure();
    }

    /** A new account with a shop (signUpWithShop) whose pay password is set through the server. */
    private void signUpWithPayPassword(String password) throws Exception {
        signUpWithShop();
        // Flag 0 sets the password using the SMS code instead of an old password.
        call("mUserInterface_sendSmsCode", "mobilephone", PHONE);
        call("mWalletInterface_modifyPayPassword", "tokenKey", token(), "flag", "0",
                "password", MD5.md5(password), "authCode", smsCode(PHONE));
    }

    /** An account with three wallet records in the data file (today, the 1st of this month, a year ago), logged in. */
    private void loginWithRecords() throws Exception {
        // All three records carry accountId 900 through record and reach loginWithShop as
        // walletRecords; the expense's 00:00 time keeps it inside the 1st.
        JSONArray records = new JSONArray()
                .put(record("收入", 100, day(0) + " 10:00:00"))
                .put(record("消费", -30, LocalDate.now().withDayOfMonth(1) + " 00:00:00"))
                .put(record("充值", 50, day(365) + " 10:00:00"));
        loginWithShop(new JSONObject().put("walletRecords", records));
    }

    private static JSONObject record(String memo, int amount, String date) throws Exception {
        return new JSONObject().put("accountId", "900").put("memo", memo).put("amount", amount).put("date", date);
    }

    private static String day(int daysAgo) {
        // The date daysAgo days back as yyyy-MM-dd, so 0 gives today; callers add the time after a
        // space.
        return LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** Launches the app and opens the wallet from the home tab once the account and balance have loaded. */
    private AmountAct openWallet() {
        MainAct main = awaitNext(launch(), MainAct.class);
        // The home tab must have loaded the account before the balance tap, and the wallet must
        // show its amount before it is returned.
        idleUntil(() -> MyApp.getIns().phone != null);
        click(main, R.id.Rl_balance_query);
        AmountAct wallet = awaitNext(main, AmountAct.class);
        idleUntil(() -> text(wallet, R.id.amountTv).length() > 0);
        return wallet;
    }

    private static void confirm(String message) {
        // Both the showing state and the exact message must match, so an older dialog is never
        // confirmed.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the first view showing this text that is clickable itself or inside a clickable row. */
    private static void clickText(Activity act, String text) {
        ArrayList<View> found = new ArrayList<>();
        act.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // From each match the walk climbs through parents, itself included, to the first
            // clickable view; getParent ends at a non-View, which stops the loop.
            for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
                if (((View) p).isClickable()) {
                    ((View) p).performClick();
                    // Idling runs the click's effects before the caller continues.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // No match, or no clickable view above one, fails the test.
        throw new AssertionError("no clickable " + text);
    }
}

/*
 * Drives the real account screens under Robolectric through the helpers of AppTestBase, with
 * FileBuffUtils values as the stored state each launch reads. Each test seeds isFirst, token and
 * accountId as needed. It then walks the screens by typing, clicking and waiting for the expected
 * toast or next activity.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.renrenshihui.face.FaceAct;
import com.example.renrenshihui.ui.ForgetPassAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.RegisterAct;
import com.example.renrenshihui.ui.WelcomeAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.MD5;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 2: first launch, register, log in, forgotten password, and the rules they rest on. */
public class AccountTest extends AppTestBase {
    /**
     * A number that passes isPhone, used for every registration and login.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void firstLaunchShowsIntroThenLogin() {
        // With no isFirst stored, the welcome screen leads to the three-page intro. The last
        // page's button leads to login and stores isFirst as "1".
        WelcomeAct welcome = launch();
        FaceAct face = awaitNext(welcome, FaceAct.class);
        assertTrue(welcome.isFinishing());
        ViewPager pager = (ViewPager) face.findViewById(R.id.faceView);
        assertEquals(3, pager.getAdapter().getCount());
        // The button is looked up after paging to the last page and running the main looper, so
        // the page holding it has been instantiated.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.findViewById(R.id.nextBtn).performClick();
        awaitNext(face, LoginActivity.class);
        assertEquals("1", FileBuffUtils.getIns().load("isFirst"));
    }

    @Test
    public void laterLaunchOpensLoginOrMainByStoredToken() {
        // A stored isFirst skips the intro. Without a token the launch lands on login; with a
        // token and accountId it opens MainAct and loads the account id into MyApp.
        FileBuffUtils.getIns().save("isFirst", "1");
        awaitNext(launch(), LoginActivity.class);
        FileBuffUtils.getIns().save("token", "t1");
        FileBuffUtils.getIns().save("accountId", "7");
        awaitNext(launch(), MainAct.class);
        assertEquals("7", MyApp.getIns().accountId);
    }

    @Test
    public void registerCreatesAccountAndOpensMain() {
        RegisterAct reg = openRegister();
        // A five-digit number is rejected before any code is sent. The accepted number gets the
        // sent toast, and the send button stops being clickable.
        type(reg, R.id.Et_phone, "12345");
        click(reg, R.id.Bt_send_auth_code);
        awaitToast("请输入正确的手机号");
        type(reg, R.id.Et_phone, PHONE);
        click(reg, R.id.Bt_send_auth_code);
        String code = smsCode(PHONE);
        awaitToast("验证码已发送到您手机,请注意查收.");
        assertFalse(reg.findViewById(R.id.Bt_send_auth_code).isClickable());
        // Mismatched passwords are refused with a toast. Once they match, registration opens
        // MainAct and stores a non-empty token.
        type(reg, R.id.Et_pass, "secret1");
        type(reg, R.id.Et_pass_again, "secret2");
        type(reg, R.id.Et_auth_code, code);
        click(reg, R.id.Bt_register);
        awaitToast("填写的密码不一致.");
        type(reg, R.id.Et_pass_again, "secret1");
        click(reg, R.id.Bt_register);
        awaitNext(reg, MainAct.class);
        assertTrue(FileBuffUtils.getIns().load("token").length() > 0);
    }

    @Test
    public void loginChecksFieldsAndPasswordThenRemembersToken() {
        // register keeps the account but empties the token, so a login is needed. Empty fields,
        // then a wrong password, each give their toast. The right password opens MainAct, and a
        // fresh launch then goes straight to MainAct.
        register("secret1");
        LoginActivity login = openLogin();
        click(login, R.id.Bt_login);
        awaitToast("请输入用户名和密码");
        type(login, R.id.Et_phone, PHONE);
        type(login, R.id.Et_pass, "wrong");
        click(login, R.id.Bt_login);
        awaitToast("用户名或密码错误");
        type(login, R.id.Et_pass, "secret1");
        click(login, R.id.Bt_login);
        awaitNext(login, MainAct.class);
        awaitNext(launch(), MainAct.class);
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        // After the reset the old password fails and the new one logs in, so the reset replaced
        // the password rather than adding one.
        register("old111");
        LoginActivity login = openLogin();
        click(login, R.id.Tv_pass_finding);
        ForgetPassAct forget = awaitNext(login, ForgetPassAct.class);
        type(forget, R.id.Et_phone, PHONE);
        click(forget, R.id.Bt_send_auth_code);
        type(forget, R.id.Et_auth_code, smsCode(PHONE));
        awaitToast("验证码已发送到您手机,请注意查收.");
        type(forget, R.id.Et_pass, "new222");
        type(forget, R.id.Et_pass_again, "new222");
        click(forget, R.id.Bt_submit);
        awaitToast("修改成功.");
        type(login, R.id.Et_phone, PHONE);
        type(login, R.id.Et_pass, "old111");
        click(login, R.id.Bt_login);
        awaitToast("用户名或密码错误");
        type(login, R.id.Et_pass, "new222");
        click(login, R.id.Bt_login);
        awaitNext(login, MainAct.class);
    }

    @Test
    public void leavingAScreenStopsWhatItStarted() {
        FileBuffUtils.getIns().save("isFirst", "1");
        // A welcome screen destroyed before it moves on must start nothing, even after 2 seconds
        // of main-looper time.
        ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());

        LoginActivity login = openLogin();
        click(login, R.id.Tv_pass_finding);
        ActivityController<ForgetPassAct> forget = Robolectric.buildActivity(ForgetPassAct.class,
                shadowOf(login).getNextStartedActivity()).setup();
        type(forget.get(), R.id.Et_phone, PHONE);
        forget.get().findViewById(R.id.Bt_send_auth_code).performClick();
        // Sending a code shows a progress dialog. Destroying the screen must dismiss it and freeze
        // the send button's text, checked by 5 seconds of looper time with no change.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        forget.pause().stop().destroy();
        assertFalse(progress.isShowing());
        String countdown = text(forget.get(), R.id.Bt_send_auth_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(countdown, text(forget.get(), R.id.Bt_send_auth_code));
    }

    @Test
    public void md5AndPhoneRules() {
        // Checks MD5 output as 32 lower-case hex digits, and isPhone's rules: a leading 1, exactly
        // 11 characters, digits only.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
        assertTrue(StringTools.isPhone("13800138000"));
        assertFalse(StringTools.isPhone("23800138000"));
        assertFalse(StringTools.isPhone("1380013800"));
        assertFalse(StringTools.isPhone("1380013800a"));
    }

    /**
     * Every route through the helpers starts here: isFirst is set, so launch goes to login
     * directly.
     */
    private LoginActivity openLogin() {
        FileBuffUtils.getIns().save("isFirst", "1");
        return awaitNext(launch(), LoginActivity.class);
    }

    private RegisterAct openRegister() {
        LoginActivity login = openLogin();
        click(login, R.id.Tv_register);
        return awaitNext(login, RegisterAct.class);
    }

    /** Registers PHONE through the register screen, then forgets the session. */
    private void register(String password) {
        RegisterAct reg = openRegister();
        type(reg, R.id.Et_phone, PHONE);
        click(reg, R.id.Bt_send_auth_code);
        type(reg, R.id.Et_auth_code, smsCode(PHONE));
        awaitToast("验证码已发送到您手机,请注意查收.");
        type(reg, R.id.Et_pass, password);
        type(reg, R.id.Et_pass_again, password);
        click(reg, R.id.Bt_register);
        awaitNext(reg, MainAct.class);
        // An empty token makes the next launch open login, not MainAct.
        FileBuffUtils.getIns().save("token", "");
    }
}

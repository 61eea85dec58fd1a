/*
 * Shared setup for the app's Robolectric tests. Before each test it drops the stored-values
 * singleton, reruns the application's onCreate, and starts the in-process server from the data
 * file; after each test it stops the server. Tests move between screens with click, awaitNext and
 * idleUntil, which pump the main looper while HTTP replies arrive on other threads, and they read
 * results with text, awaitToast and token. call, signUpWithShop and loginWithShop reach the server
 * directly to create accounts and shops, then save the login into FileBuffUtils so screens built
 * afterwards start logged in.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.renrenshihui.ui.WelcomeAct;
import com.example.renrenshihui.utils.FileBuffUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Runs the app under Robolectric against the replacement server, started in-process for each test
 * from the shipped data file (plus what a test adds). The server keeps one port for the whole JVM,
 * because Conf.SERVER_ADDR reads the "rrsh.server" setting once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The shipped data file, used unchanged unless startServer is given extra keys.
     */
    protected static final File DATA = new File("stubs/server/data.json");
    /**
     * The running server; it is replaced on every startServer and stopped after every test.
     */
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Setting the static ins field to null drops the instance that holds the previous test's
        // saved values.
        resetSingleton(FileBuffUtils.class, "ins");
        MyApp.getIns().onCreate(); // it ran before the reset, on the previous test's stored values
        startServer(null);
    }

    @After
    public void stopServer() {
        // server is still null if startServer threw before assigning it.
        if (server != null) server.stop();
    }

    /** (Re)starts the server from the shipped data, with the top-level keys of extra added. */
    protected void startServer(JSONObject extra) throws Exception {
        // The running server is stopped first so the fixed port is free for the new one.
        stopServer();
        File file = DATA;
        // Each top-level key in extra replaces the file's key of the same name; a list of shops in
        // extra replaces the file's list rather than merging with it. The result goes to a temp
        // file, so the shipped file is never written.
        if (extra != null) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, extra.get(key));
            }
            file = File.createTempFile("data", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        }
        String addr = System.getProperty("rrsh.server");
        // On the first start in the JVM the server picks a free port (0) and the address is
        // recorded in the property. Later starts reuse that port, because the app reads the
        // address only once.
        if (addr == null) {
            server = ReplacementServer.start(0, file);
            System.setProperty("rrsh.server", "http://127.0.0.1:" + server.port() + "/rrsh/");
        } else {
            server = ReplacementServer.start(Integer.parseInt(addr.replaceAll(".*:(\\d+)/.*", "$1")), file);
        }
    }

    protected static void resetSingleton(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // The object argument is ignored for a static field, so null is passed.
        f.set(null, null);
    }

    /** Runs the main looper until cond holds (HTTP replies arrive on other threads). */
    protected static void idleUntil(BooleanSupplier cond) {
        // The limit is 30 seconds of wall time, not looper time, because replies come from real
        // threads.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // Each pass runs queued main-thread work, then sleeps 10 ms so background threads can
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs any work the same reply queued after the
        // change that made it true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier match.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the failure toast of the latest request, its wait dialog closed. */
    protected static void awaitFailure() {
        awaitToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toasts stops the next awaitFailure from matching this one.
        ShadowToast.reset();
    }

    /** Waits until the activity starts another one and builds that one as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes that intent from the queue, so each intent is seen only once.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the screen that was started is not the one the caller expects.
        if (!cls.getName().equals(next[0].getComponent().getClassName()))
            fail("started " + next[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Launches the app from its launcher activity and steps past the welcome delay. */
    protected static WelcomeAct launch() {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // Advances the main looper clock by 2 seconds so that anything the welcome screen posted
        // with a delay up to that runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return welcome;
    }

    protected static void click(Activity act, int id) {
        View v = act.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling afterwards runs the work the click handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    protected static String text(View in, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((android.widget.TextView) in.findViewById(id)).getText().toString();
    }

    /** The session the app stored at login. */
    protected static String token() {
        return FileBuffUtils.getIns().load("token");
    }

    protected static void type(Activity act, int id, String text) {
        ((android.widget.TextView) act.findViewById(id)).setText(text);
    }

    /** POSTs an action to the server as the app does: for what a test starts from. */
    protected JSONObject call(String action, String... keyValues) throws Exception {
        // Arguments are read as key, value pairs, and only the values are URL-encoded. For
        // example, ("k", "a b") gives k=a+b. An odd number of arguments throws on the last key.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("rrsh.server") + action + ".action").openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The reply is parsed as one JSON object. For a 4xx or 5xx status, getInputStream throws
        // instead.
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * A new account (phone 13900000001) with one shop, stored as the app stores a login and the
     * current shop, so that launch() opens MainAct on that shop.
     */
    protected JSONObject signUpWithShop() throws Exception {
        String phone = "13900000001";
        // Requests a code and reads it back from the server log, then registers with the
        // password's MD5 hash.
        call("mUserInterface_sendSmsCode", "mobilephone", phone);
        JSONObject login = call("mUserInterface_register", "mobilephone", phone,
                "password", com.example.renrenshihui.utils.MD5.md5("pass123"), "smsCode", smsCode(phone)).getJSONObject("data");
        JSONObject shop = call("mStoreInterface_addShopInfo", "tokenKey", login.getString("tokenKey"),
                "storeName", "测试小店", "storeType", "1001", "storeDescribe", "小店描述", "phone", "02088886666",
                "storePic", "http://127.0.0.1/pic.png", "address", "中山路1号", "businessLicense", "http://127.0.0.1/lic.png",
                "longitude", "113.3", "latitude", "23.1", "businessHours", "09:00-21:00").getJSONObject("data");
        // The shop fields are also set on MyApp, because its onCreate ran before these values were
        // saved.
        FileBuffUtils f = FileBuffUtils.getIns();
        f.save("isFirst", "1");
        f.save("token", login.getString("tokenKey"));
        f.save("accountId", login.getString("accountId"));
        MyApp app = MyApp.getIns();
        f.save("storeId", app.storeId = shop.getString("id"));
        f.save("storeName", app.storeName = shop.getString("storeName"));
        f.save("storePic", app.storePic = shop.getString("storePic"));
        return shop;
    }

    /**
     * Shop id named by the records that loginWithShop injects.
     */
    protected static final String STORE = "901";

    /**
     * Starts the server with the owner (phone 13900000001, password pass123) and the shop STORE as
     * records of the data file, beside the customers' records in extra that name STORE (a shop made
     * by signUpWithShop gets an id above every id in the file, so the file's records can't name it),
     * then logs in as the app stores a login and the current shop.
     */
    protected void loginWithShop(JSONObject extra) throws Exception {
        String pass = com.example.renrenshihui.utils.MD5.md5("pass123");
        // put returns extra itself, so the caller's object gains these two keys, and they replace
        // any accounts or shops in the file.
        startServer(extra
                .put("accounts", new org.json.JSONArray("[{accountId:'900',phone:'13900000001',name:'店主',password:'" + pass + "'}]"))
                .put("shops", new org.json.JSONArray("[{id:'" + STORE + "',accountId:'900',storeName:'测试小店',storeType:'1001'}]")));
        JSONObject login = call("mUserInterface_login", "account", "13900000001", "password", pass).getJSONObject("data");
        FileBuffUtils f = FileBuffUtils.getIns();
        f.save("isFirst", "1");
        f.save("token", login.getString("tokenKey"));
        f.save("accountId", login.getString("accountId"));
        // Only the shop id is set on MyApp here; the shop's name and picture are not.
        f.save("storeId", MyApp.getIns().storeId = STORE);
    }

    /**
     * How many code lines earlier smsCode calls in this test have consumed, so each call waits for
     * a new one.
     */
    private int smsSeen;

    /** The newest code the server wrote to its log (its stand-in for the SMS gateway), once it's there. */
    protected String smsCode(String phone) {
        String[] code = new String[1];
        idleUntil(() -> {
            int n = 0;
            for (String line : server.log()) {
                // Only log lines for this phone count; code keeps the last match, which is the
                // newest.
                Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                    n++;
                }
            }
            // Becomes true once the count exceeds smsSeen, and smsSeen is raised to the count. For
            // example, with smsSeen 0 and one line, n is 1, the call returns true and smsSeen
            // becomes 1, so the next call waits for a second line.
            return n > smsSeen && (smsSeen = n) > 0;
        });
        return code[0];
    }
}

/*
 * Tests checkout. A scanned or typed code opens CouponCheckAct, which loads either an order or a
 * picked coupon for that code from the server and then redeems it. Every test starts from data
 * injected through loginWithShop: one customer, an order and a picked coupon for STORE, and an
 * order for another shop. checkoutTab relaunches the app on the checkout tab, and openCheck types
 * a code there, so a test can open a fresh check screen after a redeem to see the new state.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renrenshihui.coupon.CouponCheckAct;
import com.example.renrenshihui.order.OrderCheckAct;
import com.example.renrenshihui.scan.MipcaActivityCapture;
import com.example.renrenshihui.ui.CheckoutFigureAct;
import com.example.renrenshihui.ui.CouponContentAct;
import com.example.renrenshihui.ui.DepositAct;
import com.example.renrenshihui.ui.MainAct;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: scan or type a code, see the customer's order or picked coupon, redeem it. */
public class CheckoutTest extends AppTestBase {
    @Before
    public void shopWithCustomers() throws Exception {
        // Order D2002 belongs to shop 800, not STORE, so its code must be refused.
        loginWithShop(new JSONObject()
                .put("customers", new JSONArray("[{customerId:'301',storeId:'" + STORE + "',name:'张三',phone:'13700000001'}]"))
                .put("orders", new JSONArray("[{orderId:'501',orderCode:'D1001',storeId:'" + STORE + "',customerId:'301',"
                        + "orderState:'2',createDate:'2024-05-01 12:00:00',amount:'36.5',goods:[{goodsName:'牛肉面',goodsNum:'2',price:'15'},"
                        + "{goodsName:'豆浆',goodsNum:'1',price:'6.5'}]},{orderId:'502',orderCode:'D2002',storeId:'800',"
                        + "customerId:'302',orderState:'2',createDate:'2024-05-01 12:00:00',amount:'9',goods:[]}]"))
                .put("coupons", new JSONArray("[{id:'401',storeId:'" + STORE + "',couponsContent:'满50减10',discountParamAfter:'10'}]"))
                .put("pickedCoupons", new JSONArray("[{uniqueCode:'Q7788',couponId:'401',storeId:'" + STORE + "',"
                        + "customerId:'301',pickDate:'2024-05-02 09:30:00',state:'0'}]")));
    }

    @Test
    public void scanDecodesPreviewFrameAndOpensCheck() throws Exception {
        MainAct main = checkoutTab();
        click(main, R.id.Bt_twocode);
        MipcaActivityCapture scan = awaitNext(main, MipcaActivityCapture.class);
        // The capture screen's camera is read so that its shadow can be fed a preview frame by
        // hand.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // A 640x480 YUV 4:2:0 frame: a full luminance plane plus half as much chroma, 640*480*3/2
        // = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // Luminance is set to white everywhere, and chroma from offset 307200 onward is set to the
        // neutral value 128.
        java.util.Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode("D1001", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (qr.get(x, y)) frame[(140 + y) * 640 + 220 + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        CouponCheckAct check = awaitNext(scan, CouponCheckAct.class);
        assertEquals("D1001", check.getIntent().getStringExtra("code"));
        // The scanner closes once it hands off the code.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void typedCodeOpensCheckAndEmptyFieldIsRefused() {
        MainAct main = checkoutTab();
        click(main, R.id.Bt_figure);
        CheckoutFigureAct figure = awaitNext(main, CheckoutFigureAct.class);
        click(figure, R.id.codeInputBtn);
        // A blank field is refused with a toast, and no screen is started.
        awaitToast("请输入验证码");
        assertNull(shadowOf(figure).getNextStartedActivity());
        // Surrounding spaces are trimmed before the code is passed on, as the assertion on the
        // next screen shows.
        type(figure, R.id.codeEdit, " Q7788 ");
        click(figure, R.id.codeInputBtn);
        assertEquals("Q7788", awaitNext(figure, CouponCheckAct.class).getIntent().getStringExtra("code"));
    }

    @Test
    public void orderIsShownRedeemedAndThenShownTaken() {
        CouponCheckAct check = openCheck("D1001");
        // The goods panel becomes visible only after the order has loaded.
        idleUntil(() -> check.findViewById(R.id.goodsView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, check.findViewById(R.id.couponView).getVisibility());
        assertEquals("张三", text(check, R.id.userNameTv));
        assertEquals("未领取", text(check, R.id.statusTv));
        assertEquals("2024-05-01 12:00:00", text(check, R.id.timeTv));
        assertEquals("36.5", text(check, R.id.newPrice));
        LinearLayout rows = (LinearLayout) check.findViewById(R.id.itemContainer);
        // One row per entry in the order's goods array.
        assertEquals(2, rows.getChildCount());
        assertEquals("牛肉面", ((TextView) rows.getChildAt(0).findViewById(R.id.goodsNameTv)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.soldNumTv)).getText().toString());
        click(check, R.id.subBtn);
        awaitToast("领取成功");
        assertTrue(check.isFinishing());
        CouponCheckAct again = openCheck("D1001");
        idleUntil(() -> "已领取".equals(text(again, R.id.statusTv)));
        // Once taken, the order's button can no longer be clicked, so a second redemption can't be
        // sent from the screen.
        assertFalse(again.findViewById(R.id.subBtn).isClickable());
    }

    @Test
    public void couponIsUsedOnceAndSecondRedeemIsRefused() {
        CouponCheckAct check = openCheck("Q7788");
        idleUntil(() -> check.findViewById(R.id.couponView).getVisibility() == View.VISIBLE);
        assertEquals("满50减10", text(check, R.id.nameTv));
        assertEquals("10", text(check, R.id.saveTv));
        assertEquals("张三", text(check, R.id.userNameTv));
        assertEquals("未使用", text(check, R.id.statusTv));
        click(check, R.id.subBtn);
        awaitToast("使用成功");
        assertTrue(check.isFinishing());
        CouponCheckAct again = openCheck("Q7788");
        idleUntil(() -> "已使用".equals(text(again, R.id.statusTv)));
        // A used coupon's button stays clickable; the refusal comes as a toast, and the screen
        // stays open.
        click(again, R.id.subBtn);
        awaitToast("该优惠券已使用");
        assertFalse(again.isFinishing());
    }

    @Test
    public void unknownOrOtherShopsCodeShowsMsgAndCloses() {
        // An order belonging to another shop is treated the same as an unknown code.
        CouponCheckAct check = openCheck("D2002");
        awaitToast("未找到该订单或优惠券");
        assertTrue(check.isFinishing());
    }

    @Test
    public void olderContentDepositAndOrderScreensOpen() {
        // Called for its launch, which initialises the app; the screens below are then built
        // directly from intents instead of by navigation.
        checkoutTab();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        CouponContentAct content = Robolectric.buildActivity(CouponContentAct.class,
                new Intent(app, CouponContentAct.class).putExtra("TYPE", "1")).setup().get();
        assertEquals("优惠券内容", text(content, R.id.title));
        assertEquals("请输入优惠券内容，10个字以内", ((TextView) content.findViewById(R.id.Et_content_or_number)).getHint().toString());
        assertNotNull(Robolectric.buildActivity(DepositAct.class).setup().get().findViewById(R.id.title));
        OrderCheckAct order = Robolectric.buildActivity(OrderCheckAct.class,
                new Intent(app, OrderCheckAct.class).putExtra("orderId", "D1001")).setup().get();
        // Waits on the screen's private progress dialog, which closes when the load finishes.
        idleUntil(() -> !ReflectionHelpers.<android.app.ProgressDialog>getField(order, "progressDialog").isShowing());
        assertFalse(order.isFinishing());
        // With the server stopped, a new screen's load must fail with the failure toast and close
        // its dialog.
        server.stop();
        OrderCheckAct failed = Robolectric.buildActivity(OrderCheckAct.class,
                new Intent(app, OrderCheckAct.class).putExtra("orderId", "D1001")).setup().get();
        awaitToast("网络连接失败");
        assertFalse(ReflectionHelpers.<android.app.ProgressDialog>getField(failed, "progressDialog").isShowing());
    }

    private MainAct checkoutTab() {
        // Launches from the welcome screen and waits for the main screen it starts.
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rb_checkout);
        return main;
    }

    private CouponCheckAct openCheck(String code) {
        MainAct main = checkoutTab();
        click(main, R.id.Bt_figure);
        CheckoutFigureAct figure = awaitNext(main, CheckoutFigureAct.class);
        // The code is typed directly into the field, bypassing the blank check tested above.
        type(figure, R.id.codeEdit, code);
        click(figure, R.id.codeInputBtn);
        return awaitNext(figure, CouponCheckAct.class);
    }
}

/*
 * Walks the coupon screens of the shop app under Robolectric. These cover publishing through
 * IssueCouponAct and the sub-screens that each fill one field and return a result, the content
 * editor and its type grid, the publishing records, and the coupon list with its state tabs,
 * details, edit and delete. Child screens are clicked through, and their outcomes are handed back
 * by back, answer, setDate, setTime and confirm, the same way the system delivers a finished
 * screen or an accepted dialog. Fixtures come from coupon and loginWithCoupons, and the server's
 * stored coupons are read back through coupons. Some tests stop the server to check that failed
 * calls still dismiss the progressDialog field that spinner reads.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.renrenshihui.coupon.ContentSelectAct;
import com.example.renrenshihui.coupon.CouponDetailAct;
import com.example.renrenshihui.coupon.IssueCouponAct;
import com.example.renrenshihui.ui.CouponDetailsAct;
import com.example.renrenshihui.ui.CouponManageAct;
import com.example.renrenshihui.ui.CouponOrderAct;
import com.example.renrenshihui.ui.CouponTypeAct;
import com.example.renrenshihui.ui.CouponUseAddressAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.ui.IsPresentAct;
import com.example.renrenshihui.ui.IssueCoupFeedbAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: publish, browse, detail, edit and delete coupons, and the publishing records. */
public class CouponTest extends AppTestBase {
    /**
     * End dates for the fixtures. A state-1 coupon ending at FAR is listed as in use, and one
     * ending at PAST lands on the expired tab.
     */
    private static final String FAR = "2099/12/31", PAST = "2020/1/31";

    @Test
    public void publishCouponThenShowIt() throws Exception {
        // An empty fixture still logs in the shop; every field of the coupon is then filled
        // through the screens.
        loginWithShop(new JSONObject());
        IssueCouponAct issue = openIssue();
        CouponDetailAct content = openEditor(issue);
        type(content, R.id.limitAmountEt, "100");
        type(content, R.id.givenAmountEt, "8");
        type(content, R.id.limitCountEt1, "1");
        click(content, R.id.subBtn);
        // back passes the editor's result to the issue screen, which fills Tv_content from it. The
        // editor's first type is already selected by openEditor, so 100 and 8 produce the discount
        // wording.
        back(issue, content);
        assertEquals("满100元打8折", text(issue, R.id.Tv_content));

        click(issue, R.id.Rl_number);
        EditTxtAct num = awaitNext(issue, EditTxtAct.class);
        type(num, R.id.singleEt, "50");
        click(num, R.id.save);
        back(issue, num);

        click(issue, R.id.Rl_address);
        CouponUseAddressAct where = awaitNext(issue, CouponUseAddressAct.class);
        // Leaving by the back button only finishes the address screen. The second visit is the one
        // whose choice is returned.
        click(where, R.id.back);
        assertTrue(where.isFinishing());
        click(issue, R.id.Rl_address);
        CouponUseAddressAct where2 = awaitNext(issue, CouponUseAddressAct.class);
        click(where2, R.id.Rb_only);
        click(where2, R.id.Bt_send);
        back(issue, where2);

        click(issue, R.id.Rl_order);
        CouponOrderAct rules = awaitNext(issue, CouponOrderAct.class);
        click(rules, R.id.save);
        // Saving with no time set asks for the time first. A later save asks for the rule text, so
        // the two toasts together check the order of the checks.
        awaitToast("请填写使用时间");
        click(rules, R.id.Rl_limit_time);
        // A single click on Rl_limit_time brings up two time dialogs in turn, start then end.
        // setTime answers whichever one is latest.
        setTime(9, 0);
        setTime(21, 30);
        assertEquals("09:00 - 21:30", text(rules, R.id.Tv_limit_time));
        click(rules, R.id.save);
        awaitToast("请填写规则说明");
        click(rules, R.id.Rl_order_detail);
        EditTxtAct rule = awaitNext(rules, EditTxtAct.class);
        type(rule, R.id.multiEt, "每桌限用一张");
        click(rule, R.id.save);
        back(rules, rule);
        click(rules, R.id.save);
        back(issue, rules);

        click(issue, R.id.Rl_limit_time);
        IsPresentAct get = awaitNext(issue, IsPresentAct.class);
        click(get, R.id.sendRb);
        back(issue, get);
        assertEquals("商家赠送", text(issue, R.id.Tv_limit_time));

        click(issue, R.id.Iv_pic);
        // Bt_book starts a picker, which answer then satisfies with a 40x30 picture.
        popup().findViewById(R.id.Bt_book).performClick();
        File pic = new File(Environment.getExternalStorageDirectory(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
        answer(issue, new Intent().setData(Uri.fromFile(pic)));
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png",
                new File(Environment.getExternalStorageDirectory(), "coupon.png"));
        // The second answer carries no data. The screen must therefore use the coupon.png written
        // to external storage just before, and the test waits until the image view holds a
        // drawable.
        answer(issue, null);
        idleUntil(() -> ((ImageView) issue.findViewById(R.id.Iv_pic)).getDrawable() != null);

        click(issue, R.id.Bt_issue);
        // Publishing asks for confirmation first; confirm checks the dialog's message before
        // accepting it.
        confirm("确定发布？");
        IssueCoupFeedbAct done = awaitNext(issue, IssueCoupFeedbAct.class);
        click(done, R.id.Bt_show_coupon);
        View shown = popup();
        assertEquals("满100元打8折", text(shown, R.id.Tv_content));
        assertEquals("50", text(shown, R.id.Tv_amount));
        assertEquals("优惠类型：打折", text(shown, R.id.Tv_type));
        assertEquals("使用地点：仅本店使用", text(shown, R.id.Tv_address));

        // The stored record is read back from state 1. Each pair names a field and the value the
        // screens must have sent. For example, 100 and 8 become discountParamBefore and
        // discountParamAfter, the only-this-shop choice becomes useAddress 2, and the two times
        // become useStartDate and useEndDate.
        JSONObject c = coupons("1").getJSONObject(0);
        for (String[] kv : new String[][] { { "couponsType", "1452155190173" }, { "discountParamBefore", "100" },
                { "discountParamAfter", "8" }, { "limit", "1" }, { "sendNum", "50" }, { "useAddress", "2" },
                { "getFlag", "2" }, { "useStartDate", "09:00" }, { "useEndDate", "21:30" },
                { "couponsDescribe", "每桌限用一张" } })
            assertEquals(kv[0], kv[1], c.getString(kv[0]));
        // The image address must begin with the img path under the server URL given in the
        // rrsh.server system property.
        assertTrue(c.getString("couponImg").startsWith(System.getProperty("rrsh.server") + "img/"));
    }

    @Test
    public void publishChecksDatesAndCompleteness() throws Exception {
        loginWithShop(new JSONObject());
        IssueCouponAct issue = openIssue();
        click(issue, R.id.Rl_start_time);
        // DatePicker months count from zero, so 11 is December and 0 is January. The end date is
        // therefore eleven months before the start date, which the check rejects.
        setDate(2099, 11, 31);
        click(issue, R.id.Rl_over_time);
        setDate(2099, 0, 1);
        click(issue, R.id.Bt_issue);
        awaitToast("时间选择有误");
        click(issue, R.id.Rl_over_time);
        // An end date equal to the start date passes the date check. The confirmation then
        // appears, and the incomplete form is refused only after it.
        setDate(2099, 11, 31);
        click(issue, R.id.Bt_issue);
        confirm("确定发布？");
        awaitToast("请填写完整信息");
        // No addCouponsInfo request may appear in the server log, so nothing was sent to the
        // server.
        assertFalse(server.log().toString().contains("addCouponsInfo"));
    }

    @Test
    public void contentEditorChecksAndPreviewsEachKind() throws Exception {
        loginWithShop(new JSONObject());
        CouponDetailAct d = openEditor(openIssue());
        for (int i = 0; i < 3; i++) {
            System.gc(); // the type grid must keep answering after a collection
            Thread.sleep(20);
        }
        // The submit checks run in a fixed order: minimum spend first, then amount, then receive
        // limit. Each one is satisfied in turn before the next toast is checked.
        click(d, R.id.subBtn);
        awaitToast("请填写最低消费金额");
        type(d, R.id.limitAmountEt, "100");
        click(d, R.id.subBtn);
        awaitToast("请填写优惠金额");
        type(d, R.id.givenAmountEt, "8");
        click(d, R.id.subBtn);
        awaitToast("请填写领取限制");
        // The preview follows the typed fields even while the form is still invalid.
        assertEquals("满100元打8折", text(d, R.id.contentTv));
        // radioView2 drops the spending threshold from the preview, and radioView1 brings it back.
        // The choice carries over when the type changes, which is why the cut type first shows the
        // no-threshold wording.
        click(d, R.id.radioView2);
        assertEquals("全场8折", text(d, R.id.contentTv));
        pickType(d, "立减");
        assertEquals("全场优惠8元", text(d, R.id.contentTv));
        click(d, R.id.radioView1);
        assertEquals("满100立减8元", text(d, R.id.contentTv));
        pickType(d, "满送");
        assertEquals("满100元送", text(d, R.id.contentTv));
        // The gift type shows cutPriceView. The two voucher types instead read their amount from
        // their own fields, denominationEt and denominationEt1, and hide otherView.
        assertEquals(View.VISIBLE, d.findViewById(R.id.cutPriceView).getVisibility());
        pickType(d, "代金券");
        type(d, R.id.denominationEt, "50");
        assertEquals("50元代金卷", text(d, R.id.contentTv));
        pickType(d, "抵用券");
        type(d, R.id.denominationEt1, "10");
        assertEquals("10元抵用卷", text(d, R.id.contentTv));
        assertEquals(View.GONE, d.findViewById(R.id.otherView).getVisibility());
    }

    /** Needs mGoodInterface_getGoodList: ContentSelectAct asks for the coupons once the goods arrive. */
    @Test
    public void giftTypesTakeACouponOfTheShop() throws Exception {
        // The shop has one coupon, so the gift list in ContentSelectAct has exactly one row to
        // pick.
        loginWithCoupons(coupon("501", "1", FAR, "满50立减5元"));
        CouponDetailAct d = openEditor(openIssue());
        pickType(d, "满送");
        type(d, R.id.limitAmountEt, "100");
        click(d, R.id.subBtn);
        awaitToast("请填写领取限制");
        type(d, R.id.limitCountEt2, "2");
        click(d, R.id.subBtn);
        // A gift type needs its gift chosen, and the editor stays open until one is.
        awaitToast("请选择赠送内容");
        assertFalse(d.isFinishing());
        click(d, R.id.contentView);
        ContentSelectAct select = awaitNext(d, ContentSelectAct.class);
        ListView list = (ListView) select.findViewById(R.id.couponList);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        back(d, select);
        // The picked coupon's own content text is appended to the gift wording in the preview.
        assertEquals("满100元送满50立减5元", text(d, R.id.contentTv));
        type(d, R.id.limitCountEt2, "2");
        click(d, R.id.subBtn);
        // For a gift type, discountParamAfter carries the picked coupon's id, 501, rather than an
        // amount.
        Intent result = shadowOf(d).getResultIntent();
        assertEquals("1456294308324", result.getStringExtra("couponsType"));
        assertEquals("501", result.getStringExtra("discountParamAfter"));
        assertEquals("2", result.getStringExtra("couponsTypeflag"));
    }

    @Test
    public void editorWithoutTypesAsksForOne() throws Exception {
        loginWithShop(new JSONObject());
        IssueCouponAct issue = openIssue();
        // With the server stopped, the editor's type grid never loads. The spinner must still
        // close, and submitting then asks for a type.
        server.stop();
        click(issue, R.id.Rl_content);
        CouponDetailAct d = awaitNext(issue, CouponDetailAct.class);
        idleUntil(() -> !spinner(d).isShowing());
        type(d, R.id.limitAmountEt, "100");
        click(d, R.id.subBtn);
        awaitToast("请选择优惠类型");
        assertFalse(d.isFinishing());
    }

    @Test
    public void publishingRecordsCountTheShopsRecords() throws Exception {
        // The counts are per store 901. There are two coupons (states 1 and 3 are both counted),
        // two goods (513 belongs to store 1), three published activities, and one activity.
        loginWithShop(new JSONObject()
                .put("coupons", new JSONArray("[" + coupon("501", "1", FAR, "A") + "," + coupon("502", "3", PAST, "B") + "]"))
                .put("goods", new JSONArray("[{id:'511',storeId:'901'},{id:'512',storeId:'901'},{id:'513',storeId:'1'}]"))
                .put("activities", new JSONArray("[{id:'521',storeId:'901'}]"))
                .put("publishedActivities", new JSONArray("[{id:'531',storeId:'901'},{id:'532',storeId:'901'},{id:'533',storeId:'901'}]")));
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rb_personal);
        click(main, R.id.recordBtn);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        idleUntil(() -> text(records, R.id.Tv_coupon_manage).length() > 0);
        // The mapping is: Tv_coupon_manage counts coupons, Tv_goods_manage counts goods,
        // Tv_goods_generalize_manage counts publishedActivities, and Tv_goods_activity counts
        // activities.
        assertEquals("2条", text(records, R.id.Tv_coupon_manage));
        assertEquals("2条", text(records, R.id.Tv_goods_manage));
        assertEquals("3条", text(records, R.id.Tv_goods_generalize_manage));
        assertEquals("1条", text(records, R.id.Tv_goods_activity));
    }

    @Test
    public void browseByStateInRedOrGreyRowsWithAMenu() throws Exception {
        // Each tab shows exactly one coupon. The in-use tab shows state 1 with a future end, the
        // expired tab state 1 with a past end, the audit tab state 0, and the stopped tab state 3.
        // Coupon 505 is moved to store 1 and never appears.
        loginWithCoupons(coupon("501", "1", FAR, "在用"), coupon("502", "1", PAST, "过期"), coupon("503", "0", FAR, "待审"),
                coupon("504", "3", FAR, "停用"), coupon("505", "1", FAR, "别家").replace("'901'", "'1'"));
        CouponManageAct manage = openManage();
        // In-use and audit rows are red, while expired and stopped rows are grey.
        awaitRows(manage, R.color.coupon_title_red, "在用");
        click(manage, R.id.Rb_timeout);
        awaitRows(manage, R.color.grey, "过期");
        click(manage, R.id.Rb_audit);
        awaitRows(manage, R.color.coupon_title_red, "待审");
        click(manage, R.id.Rb_stop);
        awaitRows(manage, R.color.grey, "停用");
        assertEquals(View.VISIBLE, openMenu(manage, 0).findViewById(R.id.Ll_coupon_menu).getVisibility());
    }

    @Test
    public void detailsShowTheCoupon() throws Exception {
        loginWithCoupons(coupon("501", "1", FAR, "满100立减20元"));
        CouponManageAct manage = openManage();
        awaitRows(manage, R.color.coupon_title_red, "满100立减20元");
        openMenu(manage, 0).findViewById(R.id.Tv_details).performClick();
        CouponDetailsAct details = awaitNext(manage, CouponDetailsAct.class);
        idleUntil(() -> text(details, R.id.Tv_content).length() > 0);
        assertEquals("满100立减20元", text(details, R.id.Tv_content));
        // The time line joins the fixture's start date and end date. The amount comes from
        // sendNum, and the details come from couponsDescribe.
        assertEquals("2020/1/1至" + FAR, text(details, R.id.Tv_time));
        assertEquals("10", text(details, R.id.Tv_amount));
        assertEquals("每桌一张", text(details, R.id.Tv_details));
    }

    @Test
    public void editChangesThatCouponAndReloadsTheShownTab() throws Exception {
        loginWithCoupons(coupon("501", "1", FAR, "在用"), coupon("502", "1", PAST, "过期"));
        CouponManageAct manage = openManage();
        click(manage, R.id.Rb_timeout);
        awaitRows(manage, R.color.grey, "过期");
        // Editing is opened from the expired tab. The edit screen is prefilled from that coupon,
        // and its button shows the edit label instead of the publish label.
        openMenu(manage, 0).findViewById(R.id.Tv_edit).performClick();
        IssueCouponAct edit = awaitNext(manage, IssueCouponAct.class);
        idleUntil(() -> text(edit, R.id.Tv_content).equals("过期"));
        assertEquals("10", text(edit, R.id.Tv_number));
        assertEquals("确 定", text(edit, R.id.Bt_issue));
        click(edit, R.id.Rl_number);
        EditTxtAct num = awaitNext(edit, EditTxtAct.class);
        type(num, R.id.singleEt, "80");
        click(num, R.id.save);
        back(edit, num);
        click(edit, R.id.Bt_issue);
        confirm("确定修改？");
        awaitToast("修改成功");
        back(manage, edit);
        // After returning, the list reloads the tab that was showing, so the expired row now shows
        // the new total of 80.
        idleUntil(() -> text(row(manage, 0), R.id.Tv_amount).equals("总数：80"));
        awaitRows(manage, R.color.grey, "过期");
        assertEquals("10", coupons("1").getJSONObject(0).getString("sendNum"));
    }

    @Test
    public void deleteRemovesTheCouponAndReloadsTheShownTab() throws Exception {
        loginWithCoupons(coupon("501", "1", FAR, "在用"), coupon("502", "1", PAST, "过期一"), coupon("503", "1", PAST, "过期二"));
        CouponManageAct manage = openManage();
        click(manage, R.id.Rb_timeout);
        awaitRows(manage, R.color.grey, "过期一", "过期二");
        // Deleting the first expired row reloads the expired tab, leaving only the second one.
        openMenu(manage, 0).findViewById(R.id.Tv_delete).performClick();
        awaitToast("成功删除");
        awaitRows(manage, R.color.grey, "过期二");
        assertEquals(1, coupons("2").length());
    }

    @Test
    public void failedRequestsCloseTheSpinner() throws Exception {
        loginWithCoupons(coupon("501", "1", FAR, "在用"));
        CouponManageAct manage = openManage();
        awaitRows(manage, R.color.coupon_title_red, "在用");
        // The server is stopped after the first list loads. Later requests fail, but the row
        // already drawn can still open its menu.
        server.stop();
        click(manage, R.id.Rb_timeout);
        awaitToast("网络连接失败");
        assertFalse(spinner(manage).isShowing());
        View menu = openMenu(manage, 0);
        menu.findViewById(R.id.Tv_details).performClick();
        CouponDetailsAct details = awaitNext(manage, CouponDetailsAct.class);
        idleUntil(() -> !spinner(details).isShowing());
        // The menu view captured before is clicked again after the details screen opened. Each
        // screen it starts must close its spinner once its load fails.
        menu.findViewById(R.id.Tv_edit).performClick();
        IssueCouponAct edit = awaitNext(manage, IssueCouponAct.class);
        idleUntil(() -> !spinner(edit).isShowing());
    }

    private static android.app.ProgressDialog spinner(Activity act) {
        // The activity's private progressDialog field is read by reflection, so every screen
        // checked with spinner must keep its dialog under that name.
        return org.robolectric.util.ReflectionHelpers.getField(act, "progressDialog");
    }

    @Test
    public void typeScreenListsServerTypesInRowsAndReturnsThePickedOne() throws Exception {
        loginWithCoupons();
        // Reaching MainAct first completes app start and login. The type screen is then built
        // directly instead of being navigated to.
        awaitNext(launch(), MainAct.class);
        CouponTypeAct act = org.robolectric.Robolectric.buildActivity(CouponTypeAct.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponTypeAct.class)).setup().get();
        android.view.ViewGroup rows = (android.view.ViewGroup) act.findViewById(R.id.typeContainer);
        // Types are laid out two per row, in Rb_1 and Rb_2. Three rows with the last Rb_2
        // invisible means five types, leaving the last row half empty.
        idleUntil(() -> rows.getChildCount() == 3);
        View last = rows.getChildAt(2);
        assertEquals("抵用券", text(last, R.id.Rb_1));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.Rb_2).getVisibility());
        click(act, R.id.Bt_send);
        awaitToast("请选择优惠类型");
        RadioButton first = (RadioButton) rows.getChildAt(0).findViewById(R.id.Rb_2);
        first.performClick();
        // Checking a button in another row unchecks the first, so only one type can be chosen
        // across all rows.
        rows.getChildAt(1).findViewById(R.id.Rb_2).performClick();
        assertFalse(first.isChecked());
        click(act, R.id.Bt_send);
        Intent result = shadowOf(act).getResultIntent();
        // The result returns the picked type's id and name, which come from the second row's Rb_2.
        assertEquals("1456294308324", result.getStringExtra("type"));
        assertEquals("满送", result.getStringExtra("typeName"));
        assertTrue(act.isFinishing());
    }

    private static String coupon(String id, String state, String end, String content) {
        // Single-quoted keys and values are accepted by org.json. Every fixture uses storeId 901,
        // sendNum 10, the same start date, couponsType and description; only the id, state, end
        // date and content vary. Tests swap the store by replacing the quoted 901.
        return "{id:'" + id + "',couponCode:'CP" + id + "',storeId:'901',couponState:'" + state + "',couponsContent:'"
                + content + "',sendNum:'10',couponsType:'1452155204187',startDate:'2020/1/1',endDate:'" + end
                + "',useAddress:'1',couponsDescribe:'每桌一张'}";
    }

    private void loginWithCoupons(String... coupons) throws Exception {
        // With no arguments, the coupons array is empty.
        loginWithShop(new JSONObject().put("coupons", new JSONArray("[" + String.join(",", coupons) + "]")));
    }

    /** The shop's coupons in that state, as the server lists them. */
    private JSONArray coupons(String state) throws Exception {
        // Asks the server directly with the saved token. A reply without a data object gives an
        // empty array, so a count of zero needs no special case.
        JSONObject data = call("mCouponInterface_getCouponsInfo", "tokenKey", FileBuffUtils.getIns().load("token"),
                "storeId", STORE, "couponState", state).optJSONObject("data");
        return data == null ? new JSONArray() : data.getJSONArray("couponsList");
    }

    private static IssueCouponAct openIssue() {
        MainAct main = awaitNext(launch(), MainAct.class);
        // Selects the Rb_issue tab on home before clicking Bt_coupon.
        click(main, R.id.Rb_issue);
        click(main, R.id.Bt_coupon);
        return awaitNext(main, IssueCouponAct.class);
    }

    /** Opens the content editor and waits for its type grid, whose first type it selects. */
    private static CouponDetailAct openEditor(IssueCouponAct issue) {
        click(issue, R.id.Rl_content);
        CouponDetailAct d = awaitNext(issue, CouponDetailAct.class);
        android.view.ViewGroup grid = (android.view.ViewGroup) d.findViewById(R.id.typeGrid);
        // Seven children together with a checked first button mean the types have loaded and the
        // default one is selected.
        idleUntil(() -> grid.getChildCount() == 7 && ((RadioButton) grid.getChildAt(0)).isChecked());
        return d;
    }

    private static void pickType(CouponDetailAct d, String name) {
        android.view.ViewGroup grid = (android.view.ViewGroup) d.findViewById(R.id.typeGrid);
        // Children are read as TextView, which RadioButton is. A name that matches nothing clicks
        // nothing and leaves the current type in place.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(name))
                grid.getChildAt(i).performClick();
        idleUntil(() -> true);
    }

    /** Opened from home's coupon records row, then its coupons row. */
    private static CouponManageAct openManage() {
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_coupon_issue);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        click(records, R.id.Rl_coupon_manage);
        return awaitNext(records, CouponManageAct.class);
    }

    /** Waits until the list shows these titles, in rows of that colour. */
    private static void awaitRows(CouponManageAct manage, int colour, String... titles) {
        ListView list = (ListView) manage.findViewById(R.id.Lv_coupon);
        // Each row is rebuilt with getView and the titles are compared in order. Comparing whole
        // lists means extra or missing rows keep the wait going.
        idleUntil(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                shown.add(text(list.getAdapter().getView(i, null, list), R.id.Tv_coupon_title));
            return shown.equals(Arrays.asList(titles));
        });
        // Only row 0's background colour is checked, so at least one title must be passed.
        assertEquals(manage.getResources().getColor(colour),
                ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
    }

    private static View row(CouponManageAct manage, int i) {
        ListView list = (ListView) manage.findViewById(R.id.Lv_coupon);
        // The view is built fresh from the adapter, so it reflects the adapter's current state
        // rather than the drawn child.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps row i and returns it as drawn then. */
    private static View openMenu(CouponManageAct manage, int i) {
        ((ListView) manage.findViewById(R.id.Lv_coupon)).performItemClick(row(manage, i), i, i);
        // The row is built again after the click, so it carries whatever state the click set, such
        // as the visible Ll_coupon_menu.
        return row(manage, i);
    }

    /** Hands the child's result to the activity that started it, as the system does on its finish. */
    private static void back(Activity to, Activity from) {
        // The child must already be finishing. Its result code and intent go to the parent under
        // the child's own starting intent, and the idle lets the parent's handling show.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idleUntil(() -> true);
    }

    /** Answers the last activity that act started (another app's: gallery, crop) with RESULT_OK. */
    private static void answer(Activity act, Intent data) {
        Intent asked = null;
        // Drains every pending started intent and keeps the last one, skipping earlier requests.
        // If nothing was started, asked stays null.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; )
            asked = i;
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, data);
        idleUntil(() -> true);
    }

    private static View popup() {
        // Returns the content of the most recently shown PopupWindow, such as the picture menu or
        // the coupon preview.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void setDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as with DatePicker: 0 is January and 11 is December.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    private static void setTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour uses the 24-hour clock, so 21 with 30 reads back as 21:30.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match before the positive button is pressed, so a wrong dialog fails
        // the test instead of being accepted.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }
}

/*
 * Drives the promotional-activity screens under Robolectric against the in-process server. Each
 * test reaches ActivityManagerAct from MainAct, picks a type, fills the name and the single
 * parameter row, and submits. It then reads the account's activities straight from the server
 * through call to check what was stored. Types, coupons and goods are chosen on child screens that
 * the manager starts and that back returns from, so every choice must finish before the form is
 * sent. The login comes from signUpWithShop or loginWithShop in the base class, and openCreate
 * signs up only when no token is stored yet.
 */
package com.example.renrenshihui;

import static com.example.renrenshihui.GoodsTest.addActivity;
import static com.example.renrenshihui.GoodsTest.addGoods;
import static com.example.renrenshihui.GoodsTest.awaitFailures;
import static com.example.renrenshihui.GoodsTest.back;
import static com.example.renrenshihui.GoodsTest.edit;
import static com.example.renrenshihui.GoodsTest.openMain;
import static com.example.renrenshihui.GoodsTest.openRecord;
import static com.example.renrenshihui.GoodsTest.pickItem;
import static com.example.renrenshihui.GoodsTest.text;
import static com.example.renrenshihui.GoodsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.activity.ActivityManagerAct;
import com.example.renrenshihui.activity.ActivityTypeAct;
import com.example.renrenshihui.activity.CouponListAct;
import com.example.renrenshihui.activity.GoodsListAct;
import com.example.renrenshihui.activity.MyActivityMngAct;
import com.example.renrenshihui.ui.ActivityMngAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: promotional activities — create (each parameter kind), my activities and edit, goods in activities. */
public class ActivityTest extends AppTestBase {

    @Test
    public void activityWithANoteIsCreatedAfterTheTwoChecks() throws Exception {
        ActivityManagerAct manager = openCreate();
        // Issuing before any type is chosen must be refused with a toast, so this is the first of
        // the two checks.
        click(manager, R.id.Bt_issue);
        awaitToast("请选择活动类型");
        // List position 0 is the note kind; picking it puts the type's name into both the type
        // label and the name field.
        pickType(manager, 0);
        assertEquals("到店赠礼", text(manager, R.id.Tv_type));
        assertEquals("到店赠礼", text(manager, R.id.Tv_content));
        // The name starts as the type's and EditTxtAct returns no blank one: the screen's text is blanked here.
        type(manager, R.id.Tv_content, " ");
        click(manager, R.id.Bt_issue);
        awaitToast("请填写活动名称");
        // Giving a real name now lets the second check pass.
        edit(manager, R.id.Rl_content, "开业送礼");
        // For the note kind the parameter row takes free text, which is stored under the describe
        // key of the parameter JSON.
        edit(manager, paramRow(manager), "送饮料");
        JSONObject activity = submit(manager);
        // The server stores typeId "1" for list position 0.
        assertEquals("1", activity.getString("typeId"));
        assertEquals("开业送礼", activity.getString("name"));
        assertEquals("送饮料", new JSONObject(activity.getString("parameter")).getString("describe"));
    }

    @Test
    public void couponKindTakesACouponInUse() throws Exception {
        // The coupon record must name the shop id STORE, which a shop from signUpWithShop can't
        // match, so this test logs in with loginWithShop. openCreate then finds the stored token
        // and does not sign up again.
        loginWithShop(new JSONObject().put("coupons", new JSONArray("[{id:'31',couponCode:'CP31',storeId:'" + STORE
                + "',couponState:'1',couponsContent:'满100减20',startDate:'2020/1/1',endDate:'2099/1/1'}]")));
        ActivityManagerAct manager = openCreate();
        pickType(manager, 1);
        // Picking list position 1 turns the parameter row into the coupon chooser, shown by its
        // prompt label.
        assertEquals("选择赠送优惠卷", text(paramRow(manager), R.id.infoTv));
        paramRow(manager).performClick();
        CouponListAct coupons = awaitNext(manager, CouponListAct.class);
        pickItem(coupons, R.id.couponList, 0);
        // Returning with the first coupon chosen fills the row's details with that coupon's
        // content.
        back(manager, coupons);
        assertEquals("满100减20", text(paramRow(manager), R.id.Tv_details));
        JSONObject parameter = new JSONObject(submit(manager).getString("parameter"));
        // The stored parameter keeps both the coupon's id and its content under cname.
        assertEquals("31", parameter.getString("couponId"));
        assertEquals("满100减20", parameter.getString("cname"));
    }

    @Test
    public void goodsKindTakesGoodsOnSale() throws Exception {
        ActivityManagerAct manager = openCreate();
        // The goods are added before the list screen is built, so they are its first row.
        JSONObject goods = addGoods(this, "牛肉面");
        pickType(manager, 2);
        paramRow(manager).performClick();
        GoodsListAct list = awaitNext(manager, GoodsListAct.class);
        pickItem(list, R.id.goodsList, 0);
        back(manager, list);
        assertEquals("牛肉面", text(paramRow(manager), R.id.Tv_details));
        JSONObject parameter = new JSONObject(submit(manager).getString("parameter"));
        // The parameter links the activity to the goods by the id the server gave them in
        // addGoods.
        assertEquals(goods.getString("id"), parameter.getString("goodId"));
        assertEquals("牛肉面", parameter.getString("gname"));
    }

    @Test
    public void myActivitiesAreListedAndEdited() throws Exception {
        // This test signs up directly rather than through openCreate, because it starts from the
        // records screen on the personal tab.
        signUpWithShop();
        MainAct main = openMain(R.id.Rb_personal);
        click(main, R.id.recordBtn);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        click(records, R.id.Rl_goods_extends_manage);
        MyActivityMngAct none = awaitNext(records, MyActivityMngAct.class);
        // Waits for the latest dialog, opened while the list loads, to close before reading the
        // empty view.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        View empty = ((ListView) none.findViewById(R.id.activityList)).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("目前没有活动", ((TextView) empty).getText().toString());
        click(none, R.id.back);
        // The activity is added directly on the server after the first screen closes, so the next
        // opening of the same screen loads exactly one row.
        addActivity(this, "1", "到店有礼", "{\"describe\":\"送饮料\"}");
        click(records, R.id.Rl_goods_extends_manage);
        MyActivityMngAct mine = awaitNext(records, MyActivityMngAct.class);
        pickItem(mine, R.id.activityList, 0);
        // Picking a row opens the manager in edit mode, titled for modification and with the
        // stored parameter already in its row.
        ActivityManagerAct manager = awaitNext(mine, ActivityManagerAct.class);
        assertEquals("修改活动", text(manager, R.id.title));
        assertEquals("送饮料", text(paramRow(manager), R.id.Tv_details));
        edit(manager, R.id.Rl_content, "到店有好礼");
        // An edit reports its own toast, not the one submit waits for, so submit can't be used
        // here.
        click(manager, R.id.Bt_issue);
        awaitToast("修改成功");
        back(mine, manager);
        ListView list = mine.findViewById(R.id.activityList);
        // The reload after returning arrives asynchronously, so the first row's name is polled.
        idleUntil(() -> text(list.getAdapter().getView(0, null, list), R.id.nameTv).equals("到店有好礼"));
        // There is still one activity, so the edit replaced the record instead of adding a new
        // one.
        assertEquals(1, activities().length());
    }

    @Test
    public void goodsPromotedThroughActivitiesAreListed() throws Exception {
        signUpWithShop();
        JSONObject goods = addGoods(this, "牛肉面");
        JSONObject activity = addActivity(this, "1", "到店有礼", "{\"describe\":\"送饮料\"}");
        // Links the goods to the activity directly on the server, with a future time window and a
        // quantity, so the promoted-goods screen has exactly one record to list.
        call("mAcitityInterface_addPublishGoodsActivityBean", "tokenKey", token(), "goodActivityId",
                activity.getString("id"), "goodId", goods.getString("id"), "publishName", "到店有礼",
                "startTime", "2030-01-01 09:00", "endTime", "2030-01-02 21:00", "publishNum", "50");
        ActivityMngAct mng = openRecord(R.id.Rl_goods_activity, ActivityMngAct.class);
        ListView list = mng.findViewById(R.id.activityList);
        idleUntil(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("牛肉面", text(row, R.id.nameTv));
        // Neither price is passed in the link call above, so both come from the goods record.
        assertEquals("15", text(row, R.id.nowPriceTv));
        assertEquals("20", text(row, R.id.oldPriceTv));
    }

    @Test
    public void activityScreensReportANetworkFailure() throws Exception {
        signUpWithShop();
        MainAct main = openMain(R.id.Rb_personal);
        click(main, R.id.recordBtn);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        // The records screen stays built while the issue tab opens the manager, so all three
        // loading screens can be started after the stop.
        click(main, R.id.Rb_issue);
        click(main, R.id.Bt_activity);
        ActivityManagerAct manager = awaitNext(main, ActivityManagerAct.class);
        pickType(manager, 2);
        // The server is stopped before any of the three loads so that every request fails.
        // Resetting the toasts means only a new failure toast can match.
        server.stop();
        ShadowToast.reset();
        List<Dialog> progress = new ArrayList<>();
        paramRow(manager).performClick();
        awaitNext(manager, GoodsListAct.class);
        // Each dialog is captured right after its screen is built, before the next screen opens a
        // dialog of its own.
        progress.add(ShadowDialog.getLatestDialog());
        click(records, R.id.Rl_goods_extends_manage);
        awaitNext(records, MyActivityMngAct.class);
        progress.add(ShadowDialog.getLatestDialog());
        click(records, R.id.Rl_goods_activity);
        awaitNext(records, ActivityMngAct.class);
        progress.add(ShadowDialog.getLatestDialog());
        // awaitFailures receives one dialog per screen, in the order the screens were opened.
        awaitFailures(progress);
    }

    /**
     * Reuses any stored login, such as one from loginWithShop, and otherwise signs up. It then
     * opens the issue tab and presses its activity button.
     */
    private ActivityManagerAct openCreate() throws Exception {
        if (token() == null) signUpWithShop();
        MainAct main = openMain(R.id.Rb_issue);
        click(main, R.id.Bt_activity);
        return awaitNext(main, ActivityManagerAct.class);
    }

    /**
     * Opens the type list from the manager, picks the row at pos and goes back, so the manager
     * receives the choice the way it would from a user.
     */
    private static void pickType(ActivityManagerAct manager, int pos) {
        click(manager, R.id.Rl_type);
        ActivityTypeAct types = awaitNext(manager, ActivityTypeAct.class);
        pickItem(types, R.id.typeList, pos);
        back(manager, types);
    }

    /** The parameter row under the divider. */
    private static View paramRow(ActivityManagerAct manager) {
        // Child 0 of paramContainer is the divider, so index 1 is the row for the current type.
        // Callers look it up again after each pickType instead of keeping a reference.
        return ((LinearLayout) manager.findViewById(R.id.paramContainer)).getChildAt(1);
    }

    /** Sends the form and returns the account's newest activity. */
    private JSONObject submit(ActivityManagerAct manager) throws Exception {
        // The success toast and the finishing manager show the add completed before the server's
        // list is read.
        click(manager, R.id.Bt_issue);
        awaitToast("添加成功");
        assertTrue(manager.isFinishing());
        JSONArray all = activities();
        // The new activity is taken to be the last entry in the server's list; with an empty list
        // this index is -1 and getJSONObject throws.
        return all.getJSONObject(all.length() - 1);
    }

    private JSONArray activities() throws Exception {
        // Reads every activity of the logged-in account from the server, independent of any
        // screen.
        return call("mAcitityInterface_getGoodsActivityBean", "tokenKey", token()).getJSONArray("data");
    }
}

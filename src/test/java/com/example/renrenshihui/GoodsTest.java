/*
 * Drives the goods screens end to end under Robolectric against the test server. Each test signs
 * up a shop and creates goods, either through the publishing form or directly with a server call
 * (addGoods). It then reaches the goods manager through the personal tab's publishing records to
 * check listing, detail, editing, deletion and promotion through an activity. Results are checked
 * twice: in what the screens show, and in what the server returns afterwards through goodsOnSale
 * or the published-activity list. A child screen's result reaches its parent only when back or
 * edit hands it over, so a form field changes only after that call. The static helpers take an
 * AppTestBase because ActivityTest shares them.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.renrenshihui.activity.ActivityDetailAct;
import com.example.renrenshihui.activity.PublishGoodsAct;
import com.example.renrenshihui.goods.GoodsDetailAct;
import com.example.renrenshihui.goods.GoodsManageAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.ui.GoodsClassAct;
import com.example.renrenshihui.ui.GoodsTypeAct;
import com.example.renrenshihui.ui.IssueGoodsAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: goods — publish, list by status, detail, edit, delete, promote through an activity. */
public class GoodsTest extends AppTestBase {

    @Test
    public void publishGoodsWithTypeIconAndDetailPictures() throws Exception {
        signUpWithShop();
        MainAct main = openMain(R.id.Rb_issue);
        click(main, R.id.Bt_goods);
        IssueGoodsAct issue = awaitNext(main, IssueGoodsAct.class);
        // Submitting the empty form must be refused with the incomplete-information toast before
        // any field is filled.
        click(issue, R.id.Bt_issue);
        awaitToast("请填写完整信息");
        edit(issue, R.id.Rl_name, "牛肉面");
        edit(issue, R.id.Rl_old_price, "20");
        edit(issue, R.id.Rl_discount_price, "15.5");
        edit(issue, R.id.Rl_detail, "手工拉面");
        // The type is chosen in two levels: class row 1 opens its type list, and that list's row 0
        // is picked.
        click(issue, R.id.Rl_type);
        GoodsClassAct classes = awaitNext(issue, GoodsClassAct.class);
        pickItem(classes, R.id.typeList, 1);
        GoodsTypeAct types = awaitNext(classes, GoodsTypeAct.class);
        pickItem(types, R.id.typeList, 0);
        // The children are unwound innermost first, types into classes and then classes into the
        // form, so the chosen type reaches the form only after both calls.
        back(classes, types);
        back(issue, classes);
        // The chosen type's name is expected in the Tv_over_time row.
        assertEquals("男装", text(issue, R.id.Tv_over_time));
        pickPicture(issue, R.id.Rl_Pic);
        LinearLayout imgs = issue.findViewById(R.id.imgContainer);
        View add = issue.findViewById(R.id.addDetailBtn);
        // Three detail pictures fill the container, so the add button is expected to hide.
        for (int i = 0; i < 3; i++) pickPicture(issue, R.id.addDetailBtn);
        assertEquals(View.GONE, add.getVisibility());
        // Closing the first picture brings the add button back, and it sits after the two
        // remaining pictures at index 2.
        imgs.getChildAt(0).findViewById(R.id.closeBtn).performClick();
        assertEquals(View.VISIBLE, add.getVisibility());
        assertSame(add, imgs.getChildAt(2));
        click(issue, R.id.Bt_issue);
        awaitToast("添加成功");
        assertTrue(issue.isFinishing());
        JSONObject goods = goodsOnSale().getJSONObject(0);
        assertEquals("牛肉面", goods.getString("goodsName"));
        assertEquals("15.5", goods.getString("goodsSellPrice"));
        // Class row 1 and its type row 0 are expected to be stored as class code 02 and type 0201.
        assertEquals("02", goods.getString("goodsClassCode"));
        assertEquals("0201", goods.getString("goodsType"));
        // The icon went through the upload, so its URL carries the server's image path rather than
        // a local file.
        assertTrue(goods.getString("goodIconImgUrl").contains("/rrsh/img/"));
        // Only the two pictures left after the removal are stored, joined by "|".
        assertEquals(2, goods.getString("goodsImgUrl").split("\\|").length);
    }

    /**
     * The only goods is on sale, so the Rb_stop tab shows the empty hint and Rb_use shows the list
     * again. A row's menu stays hidden until that row is tapped.
     */
    @Test
    public void goodsAreListedByStatusAndARowOpensItsMenu() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        GoodsManageAct manage = openGoodsManage();
        assertEquals("牛肉面", text(row(manage, 0), R.id.goodsNameTv));
        click(manage, R.id.Rb_stop);
        idleUntil(() -> manage.findViewById(R.id.Tv_not_have).getVisibility() == View.VISIBLE);
        click(manage, R.id.Rb_use);
        idleUntil(() -> manage.findViewById(R.id.Lv_coupon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(manage, 0).findViewById(R.id.Ll_coupon_menu).getVisibility());
        pickItem(manage, R.id.Lv_coupon, 0);
        assertEquals(View.VISIBLE, row(manage, 0).findViewById(R.id.Ll_coupon_menu).getVisibility());
    }

    /**
     * The prices come from addGoods (20 and 15) and are shown unchanged. The pager gets one page
     * per detail URL, which is two even though the stored string ends with "|".
     */
    @Test
    public void detailShowsPricesDescriptionAndPictures() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        GoodsManageAct manage = openGoodsManage();
        menu(manage, R.id.Tv_details);
        GoodsDetailAct detail = awaitNext(manage, GoodsDetailAct.class);
        idleUntil(() -> text(detail, R.id.titleTv).equals("牛肉面"));
        assertEquals("15", text(detail, R.id.nowPirceTv));
        assertEquals("20", text(detail, R.id.oldPriceTv));
        assertEquals("手工拉面", text(detail, R.id.detailTv));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.imgView)).getAdapter().getCount());
    }

    /**
     * The form is filled from the stored goods, so type 0101 shows as 主食. The container's 3
     * children are the two pictures plus the add button.
     */
    @Test
    public void editedGoodsAreSavedWithoutPickingTheTypeAgain() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        GoodsManageAct manage = openGoodsManage();
        IssueGoodsAct issue = openEdit(manage);
        assertEquals("主食", text(issue, R.id.Tv_over_time));
        assertEquals(3, ((LinearLayout) issue.findViewById(R.id.imgContainer)).getChildCount());
        edit(issue, R.id.Rl_name, "羊肉面");
        click(issue, R.id.Bt_issue);
        awaitToast("修改成功");
        // Handing the edit result back makes the manager reload; the wait ends when row 0 shows
        // the new name.
        back(manage, issue);
        idleUntil(() -> text(row(manage, 0), R.id.goodsNameTv).equals("羊肉面"));
        JSONObject goods = goodsOnSale().getJSONObject(0);
        // The type was never picked again, yet the saved goods keep 0101 and both pictures.
        assertEquals("0101", goods.getString("goodsType"));
        assertEquals(2, goods.getString("goodsImgUrl").split("\\|").length);
    }

    /**
     * A discount of 20 equals the original price of 20, so it is refused: the discount must be
     * strictly lower. The server copy keeps 15.
     */
    @Test
    public void discountMustBeBelowTheOriginalPrice() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        IssueGoodsAct issue = openEdit(openGoodsManage());
        edit(issue, R.id.Rl_discount_price, "20");
        click(issue, R.id.Bt_issue);
        awaitToast("折扣价请低于原价");
        assertEquals("15", goodsOnSale().getJSONObject(0).getString("goodsSellPrice"));
    }

    /**
     * After deletion the tab shows its empty hint. goodsOnSale gives null because optJSONArray
     * returns null when "data" is missing or is not an array.
     */
    @Test
    public void deletedGoodsLeaveTheTab() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        GoodsManageAct manage = openGoodsManage();
        menu(manage, R.id.Tv_delete);
        idleUntil(() -> manage.findViewById(R.id.Tv_not_have).getVisibility() == View.VISIBLE);
        assertNull(goodsOnSale());
    }

    /**
     * The activity's parameter JSON holds describe 送饮料. The publish screen shows it in the
     * parameter container, and editing that container's child 1 replaces it with 送咖啡 in the
     * published record.
     */
    @Test
    public void goodsArePromotedThroughAnActivity() throws Exception {
        signUpWithShop();
        JSONObject goods = addGoods(this, "牛肉面");
        addActivity(this, "1", "到店有礼", "{\"describe\":\"送饮料\"}");
        GoodsManageAct manage = openGoodsManage();
        menu(manage, R.id.Tv_push);
        PublishGoodsAct activities = awaitNext(manage, PublishGoodsAct.class);
        pickItem(activities, R.id.activityList, 0);
        ActivityDetailAct detail = awaitNext(activities, ActivityDetailAct.class);
        assertEquals("到店有礼", text(detail, R.id.Tv_name));
        LinearLayout param = detail.findViewById(R.id.activityParamContainer);
        assertEquals("送饮料", text(param, R.id.Tv_details));
        edit(detail, R.id.Rl_limit_count, "50");
        // Day 1 at 9 and day 2 at 21 become the start and end times "2030-01-01 09:00" and
        // "2030-01-02 21:00".
        pickTime(detail, R.id.Rl_start_time, 1, 9);
        pickTime(detail, R.id.Rl_over_time, 2, 21);
        edit(detail, R.id.Rl_discribe, "限时推广");
        edit(detail, param.getChildAt(1), "送咖啡");
        click(detail, R.id.Bt_issue);
        awaitToast("发布成功");
        // After publishing, the detail screen returns to the goods manager with
        // FLAG_ACTIVITY_CLEAR_TOP, so the screens stacked above the manager are dropped.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsManageAct.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JSONObject published = call("mAcitityInterface_getPublishGoodsActivityBeanList", "tokenKey", token(),
                "shopId", FileBuffUtils.getIns().load("storeId")).getJSONArray("data").getJSONObject(0);
        // The published record must point at the goods created above through that goods' server
        // id.
        assertEquals(goods.getString("id"), published.getString("goodId"));
        assertEquals("50", published.getString("publishNum"));
        assertEquals("2030-01-01 09:00", published.getString("startTime"));
        assertEquals("2030-01-02 21:00", published.getString("endTime"));
        assertEquals("限时推广", published.getString("memo"));
        assertEquals("送咖啡", new JSONObject(published.getString("parameter")).getString("describe"));
    }

    /**
     * Every screen that makes a request is opened while the server is up: the publish screen, the
     * edit form and the class picker. The wait for the class list makes sure only the requests
     * issued after the stop fail.
     */
    @Test
    public void goodsScreensReportANetworkFailure() throws Exception {
        signUpWithShop();
        addGoods(this, "牛肉面");
        addActivity(this, "1", "到店有礼", "{\"describe\":\"送饮料\"}");
        GoodsManageAct manage = openGoodsManage();
        menu(manage, R.id.Tv_push);
        PublishGoodsAct activities = awaitNext(manage, PublishGoodsAct.class);
        pickItem(activities, R.id.activityList, 0);
        ActivityDetailAct publish = awaitNext(activities, ActivityDetailAct.class);
        IssueGoodsAct issue = openEdit(manage);
        click(issue, R.id.Rl_type);
        GoodsClassAct classes = awaitNext(issue, GoodsClassAct.class);
        idleUntil(() -> ((ListView) classes.findViewById(R.id.typeList)).getCount() > 0);
        // Toasts are cleared after the stop, so awaitFailures counts only toasts from the six
        // actions that follow.
        server.stop();
        ShadowToast.reset();
        List<Dialog> progress = new ArrayList<>();
        pickItem(classes, R.id.typeList, 0);
        awaitNext(classes, GoodsTypeAct.class);
        // The latest dialog, taken right after each action, is recorded as that action's progress
        // dialog.
        progress.add(ShadowDialog.getLatestDialog());
        click(issue, R.id.Rl_type);
        awaitNext(issue, GoodsClassAct.class);
        progress.add(ShadowDialog.getLatestDialog());
        click(issue, R.id.Bt_issue);
        progress.add(ShadowDialog.getLatestDialog());
        menu(manage, R.id.Tv_details);
        awaitNext(manage, GoodsDetailAct.class);
        progress.add(ShadowDialog.getLatestDialog());
        click(manage, R.id.Rb_stop);
        progress.add(ShadowDialog.getLatestDialog());
        click(publish, R.id.Bt_issue);
        progress.add(ShadowDialog.getLatestDialog());
        awaitFailures(progress);
    }

    // ---- helpers, also used by ActivityTest ----

    /** Waits for one "网络连接失败" toast a request, and for each screen's progress dialog to close. */
    static void awaitFailures(List<Dialog> progress) {
        // The test passes one recorded dialog per request, so it waits for at least that many
        // toasts and then requires the failure text among them.
        idleUntil(() -> ShadowToast.shownToastCount() >= progress.size());
        assertTrue(ShadowToast.showedToast("网络连接失败"));
        // Every recorded progress dialog must have been dismissed after its failure, so none is
        // left open.
        for (Dialog d : progress) assertFalse(d.isShowing());
    }

    /** Goods of the logged-in shop made through the server: 20, now 15, type 主食, two detail pictures. */
    static JSONObject addGoods(AppTestBase t, String name) throws Exception {
        // The fields are fixed: price 20, sell price 15, class 01, type 0101. The picture string
        // holds two URLs and a trailing "|", and String.split drops the trailing empty part. It
        // returns the server's "data" object, whose "id" the promotion test compares against.
        return t.call("mGoodInterface_addGoodsInfo", "tokenKey", token(), "storeId", FileBuffUtils.getIns().load("storeId"),
                "goodsName", name, "goodIconImgUrl", "http://127.0.0.1:1/g.png", "goodsImgUrl",
                "http://127.0.0.1:1/a.png|http://127.0.0.1:1/b.png|", "goodsPrice", "20", "goodsSellPrice", "15",
                "goodClassCode", "01", "goodsType", "0101", "goodsDetail", "手工拉面").getJSONObject("data");
    }

    static JSONObject addActivity(AppTestBase t, String typeId, String name, String parameter) throws Exception {
        // typeId, name and the parameter JSON string are sent exactly as given; the server's
        // "data" object is returned.
        return t.call("mAcitityInterface_addGoodsActivityBean", "tokenKey", token(), "storeId",
                FileBuffUtils.getIns().load("storeId"), "typeId", typeId, "name", name, "parameter", parameter)
                .getJSONObject("data");
    }

    private JSONArray goodsOnSale() throws Exception {
        // It asks for goodsState "1" of the stored shop. optJSONArray gives null instead of
        // throwing when the list is absent.
        return call("mGoodInterface_getGoodList", "tokenKey", token(), "storeId",
                FileBuffUtils.getIns().load("storeId"), "goodsState", "1").optJSONArray("data");
    }

    /** The main screen (of the account stored as logged in) on that tab. */
    static MainAct openMain(int tab) {
        // The activity started by launch is expected to be the main screen; the tab is then
        // clicked like a user would.
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, tab);
        return main;
    }

    /** The screen that the row of the publishing records (personal tab's recordBtn) opens. */
    static <T extends Activity> T openRecord(int row, Class<T> cls) {
        // The records screen's row ids choose which management screen opens, and cls is the screen
        // expected from that row.
        MainAct main = openMain(R.id.Rb_personal);
        click(main, R.id.recordBtn);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        click(records, row);
        return awaitNext(records, cls);
    }

    private static GoodsManageAct openGoodsManage() {
        GoodsManageAct manage = openRecord(R.id.Rl_goods_manage, GoodsManageAct.class);
        // This waits until the list has a row, so callers can tap row 0 at once. The shop must
        // therefore have at least one goods row.
        idleUntil(() -> ((ListView) manage.findViewById(R.id.Lv_coupon)).getCount() > 0);
        return manage;
    }

    /** Taps the first row, then its menu item. */
    private static void menu(GoodsManageAct manage, int item) {
        // The row's menu is hidden until its row is tapped, so the tap must come before the menu
        // item is clicked.
        pickItem(manage, R.id.Lv_coupon, 0);
        row(manage, 0).findViewById(item).performClick();
        idleUntil(() -> true);
    }

    private static IssueGoodsAct openEdit(GoodsManageAct manage) {
        menu(manage, R.id.Tv_edit);
        IssueGoodsAct issue = awaitNext(manage, IssueGoodsAct.class);
        // A non-empty name means the form has been filled from the loaded goods, so fields read
        // afterwards hold stored values.
        idleUntil(() -> text(issue, R.id.Tv_name).length() > 0);
        return issue;
    }

    /** The shown view of the list's row, after a layout pass. */
    static View row(Activity act, int pos) {
        ListView list = act.findViewById(R.id.Lv_coupon);
        // Children exist only after layout, so this waits until no layout is pending.
        idleUntil(() -> !list.isLayoutRequested());
        // ListView recycles views, so a child index counts from the first visible position. A
        // position that is off screen yields null.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Taps a row of the list once the list has it. */
    static void pickItem(Activity act, int listId, int pos) {
        ListView list = act.findViewById(listId);
        // This waits until the adapter has the position, because the list may still be loading.
        idleUntil(() -> list.getCount() > pos);
        // getView builds a fresh row from the adapter for the click, and the position is also
        // passed as the row id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idleUntil(() -> true);
    }

    static void edit(Activity from, int rowId, String text) {
        edit(from, from.findViewById(rowId), text);
    }

    /** Taps the row, types the text into the EditTxtAct it opens, saves, and hands the result back. */
    static void edit(Activity from, View row, String text) {
        row.performClick();
        EditTxtAct e = awaitNext(from, EditTxtAct.class);
        // EditTxtAct shows either a single-line or a multi-line editor, and the text goes into
        // whichever one is visible.
        boolean single = e.findViewById(R.id.singleView).getVisibility() == View.VISIBLE;
        type(e, single ? R.id.singleEt : R.id.multiEt, text);
        click(e, R.id.save);
        back(from, e);
    }

    /** Hands the result of the finished child back to the activity that started it. */
    static void back(Activity from, Activity child) {
        // The child must already be finishing, since its result code and data are read as final.
        assertTrue(child.isFinishing());
        // The child's start intent, result code and data are passed to the parent's
        // onActivityResult, as the framework would do when the child closes.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleUntil(() -> true);
    }

    /** Picks 2030-01-day hour:00 in the date then time pickers that the row opens. */
    private static void pickTime(Activity act, int row, int day, int hour) {
        click(act, row);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January. The time dialog appears only after
        // the date is confirmed.
        date.updateDate(2030, 0, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /** Picks a picture from the gallery through the popup, crops it, and waits for its upload. */
    private static void pickPicture(Activity act, int id) throws Exception {
        click(act, id);
        // Bt_book in the popup is the gallery choice, which must start an ACTION_PICK.
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Bt_book).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a content URI, which the screen then passes to a crop request.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(act).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output file must exist for the upload, so an 8 by 6 PNG is written to the path
        // that the crop intent asked for, with its folders created first.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
        // The latest dialog is the upload's progress, and its closing marks the end of the upload.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
    }
}

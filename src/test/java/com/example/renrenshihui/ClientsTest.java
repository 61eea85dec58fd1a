/*
 * Drives the shop app under Robolectric from the home screen into client management, and into the
 * contacts picker used to push a coupon or a goods item to customers. Each test first passes a
 * JSON fixture to loginWithShop, then launches the app. It moves between screens with awaitNext,
 * which returns the screen started from the given one, and waits with idleUntil. The helpers
 * couponList, contactsFrom and groups must run in that order to reach an expanded contacts list.
 * Assertions read the rendered rows and check boxes, toasts, the fake server's log, and the intent
 * a finished screen starts.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.ui.AmountAct;
import com.example.renrenshihui.ui.ClientDetailsAct;
import com.example.renrenshihui.ui.ClientManageAct;
import com.example.renrenshihui.ui.ContactsAct;
import com.example.renrenshihui.ui.ContriveAct;
import com.example.renrenshihui.ui.CouponManageAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.PushFeedBackAct;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 10: the shop's clients and a client's details; pushing coupons and goods to clients. */
public class ClientsTest extends AppTestBase {
    /**
     * Five customers: four belong to STORE and customer 305 belongs to store 800. A screen limited
     * to the logged-in shop should therefore show exactly four. The names mix Latin letters and
     * Chinese, so the contacts list gets several letter groups.
     */
    private static final String CUSTOMERS = "[{customerId:'301',storeId:'" + STORE + "',name:'张三',phone:'13700000001'},"
            + "{customerId:'302',storeId:'" + STORE + "',name:'赵六',phone:'13700000002'},"
            + "{customerId:'303',storeId:'" + STORE + "',name:'李四',phone:'13700000003'},"
            + "{customerId:'304',storeId:'" + STORE + "',name:'Amy',phone:'13700000004'},"
            + "{customerId:'305',storeId:'800',name:'王五',phone:'13700000005'}]";

    @Test
    public void clientsListShopsCustomersAndRowOpensDetails() throws Exception {
        loginWithShop(new JSONObject().put("customers", new JSONArray(CUSTOMERS)));
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_client_manage);
        ClientManageAct clients = awaitNext(main, ClientManageAct.class);
        ListView list = (ListView) clients.findViewById(R.id.Lv_client_list);
        // The test waits for four drawn children, not just an adapter, because the rows are later
        // read with getChildAt. Customer 305 of store 800 must be left out of the four.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals("张三", text(list.getChildAt(0), R.id.Tv_client_name));
        assertEquals("Amy", text(list.getChildAt(3), R.id.Tv_client_name));
        // With customers present, Tv_null is the visible total line, and here it reads a count of
        // 4.
        assertEquals(View.VISIBLE, clients.findViewById(R.id.Tv_null).getVisibility());
        assertEquals("总计：4人", text(clients, R.id.Tv_null));
        // Position 2 is the third entry in the fixture, customer 303, whose id must then appear in
        // the details screen.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ClientDetailsAct details = awaitNext(clients, ClientDetailsAct.class);
        idleUntil(() -> "李四".equals(text(details, R.id.Tv_name)));
        assertEquals("303", text(details, R.id.Tv_customer_info));
    }

    @Test
    public void shopWithoutCustomersShowsNone() throws Exception {
        // The only customer seeded belongs to another store, so the shop has none. The list is
        // hidden and Tv_null is shown instead.
        loginWithShop(new JSONObject().put("customers", new JSONArray("[{customerId:'305',storeId:'800',name:'王五'}]")));
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_client_manage);
        ClientManageAct clients = awaitNext(main, ClientManageAct.class);
        idleUntil(() -> clients.findViewById(R.id.Tv_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, clients.findViewById(R.id.Lv_client_list).getVisibility());
    }

    @Test
    public void couponPushSendsTheCheckedCustomersAndGoesBackToTheList() throws Exception {
        CouponManageAct manage = couponList();
        ContactsAct contacts = contactsFrom(manage);
        ExpandableListView list = groups(contacts);
        // Each group is headed by a single letter, followed by its customers. The groups come in
        // order A, L, Z, and the two Z customers keep their fixture order, 301 then 302. Customer
        // 305 does not appear.
        assertEquals(Arrays.asList("A", "Amy", "L", "李四", "Z", "张三", "赵六"), rows(list));
        // Checking the Z group header checks both of its customers at once.
        check(list, "Z");
        check(list, "Amy");
        click(contacts, R.id.save);
        PushFeedBackAct done = awaitNext(contacts, PushFeedBackAct.class);
        // The ids come out in list order (304 from group A, then 301 and 302 from group Z), not in
        // the order the boxes were checked.
        assertTrue(server.log().contains("Coupon 401 pushed to customers 304,301,302"));
        click(done, R.id.Bt_finish);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(CouponManageAct.class.getName(), back.getComponent().getClassName());
        // assertEquals on the whole flag value means CLEAR_TOP is the only flag on the return
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(done.isFinishing());
    }

    @Test
    public void groupCheckFollowsItsCustomers() throws Exception {
        // Ticking a group ticks all its customers. Unticking one customer clears the group but
        // leaves its sibling ticked. Ticking that customer again restores the group, and unticking
        // the group clears every customer in it.
        ExpandableListView list = groups(contactsFrom(couponList()));
        check(list, "Z");
        assertTrue(box(list, "张三").isChecked() && box(list, "赵六").isChecked());
        assertFalse(box(list, "李四").isChecked());
        check(list, "赵六");
        assertFalse(box(list, "Z").isChecked());
        assertTrue(box(list, "张三").isChecked());
        check(list, "赵六");
        assertTrue(box(list, "Z").isChecked());
        check(list, "Z");
        assertFalse(box(list, "张三").isChecked() || box(list, "赵六").isChecked());
    }

    @Test
    public void pushToNobodyIsRefused() throws Exception {
        ContactsAct contacts = contactsFrom(couponList());
        // groups is called only so the test waits for the list to load. With nothing checked, save
        // must still be refused and start no screen.
        groups(contacts);
        click(contacts, R.id.save);
        awaitToast("请选择推广目标");
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }

    @Test
    public void goodsPushFromTheWalletGoesBackToTheGoods() throws Exception {
        // Only goods 601 qualifies for the list. Goods 602 has a different goodsState, and 603
        // belongs to store 800.
        loginWithShop(new JSONObject().put("customers", new JSONArray(CUSTOMERS)).put("goods", new JSONArray("["
                + "{id:'601',storeId:'" + STORE + "',goodsName:'牛肉面',goodIconImgUrl:'http://127.0.0.1/icon.png',"
                + "goodsImgUrl:'http://127.0.0.1/a.png|',goodsPrice:'20',goodsSellPrice:'15',goodsState:'1'},"
                + "{id:'602',storeId:'" + STORE + "',goodsName:'豆浆',goodsState:'3'},"
                + "{id:'603',storeId:'800',goodsName:'别家',goodsState:'1'}]")));
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_balance_query);
        AmountAct wallet = awaitNext(main, AmountAct.class);
        ArrayList<View> found = new ArrayList<>();
        // The wallet entry is found by its visible label text, and the click is sent to the
        // label's parent view.
        wallet.getWindow().getDecorView().findViewsWithText(found, "推广商品", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ContriveAct goods = awaitNext(wallet, ContriveAct.class);
        ListView list = (ListView) goods.findViewById(R.id.contriveList);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row, so these texts come from the adapter
        // itself and not from a laid-out child. The current price shows goodsSellPrice as it is,
        // while the old price shows goodsPrice with a currency sign in front.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("牛肉面", text(row, R.id.nameTv));
        assertEquals("15", text(row, R.id.nowPriceTv));
        assertEquals("￥20", text(row, R.id.oldPriceTv));
        list.performItemClick(row, 0, 0);
        ContactsAct contacts = awaitNext(goods, ContactsAct.class);
        check(groups(contacts), "李四");
        click(contacts, R.id.save);
        PushFeedBackAct done = awaitNext(contacts, PushFeedBackAct.class);
        // The log line names the shop rather than the one customer who was checked.
        assertTrue(server.log().contains("Goods 601 pushed to the customers of shop " + STORE));
        click(done, R.id.Bt_finish);
        assertEquals(ContriveAct.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** The coupon list (home → coupon records → coupons) with one coupon in use, its menu open. */
    private CouponManageAct couponList() throws Exception {
        // One coupon of STORE in state 1 whose end date lies far ahead, so the in-use tab lists
        // exactly one row. Its id, 401, is the id the push log must name.
        loginWithShop(new JSONObject().put("customers", new JSONArray(CUSTOMERS)).put("coupons", new JSONArray(
                "[{id:'401',couponCode:'CP401',storeId:'" + STORE + "',couponState:'1',couponsContent:'满50减10',"
                        + "sendNum:'10',couponsType:'1452155204187',startDate:'2020/1/1',endDate:'2099/12/31',useAddress:'1'}]")));
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_coupon_issue);
        IssueManageAct records = awaitNext(main, IssueManageAct.class);
        click(records, R.id.Rl_coupon_manage);
        CouponManageAct manage = awaitNext(records, CouponManageAct.class);
        ListView list = (ListView) manage.findViewById(R.id.Lv_coupon);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the row opens its menu. contactsFrom depends on this to reach the push entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return manage;
    }

    /**
     * This only works after couponList has run: it builds row 0 afresh, clicks its Tv_push view,
     * and returns the contacts screen started from the coupon list.
     */
    private static ContactsAct contactsFrom(CouponManageAct manage) {
        ListView list = (ListView) manage.findViewById(R.id.Lv_coupon);
        list.getAdapter().getView(0, null, list).findViewById(R.id.Tv_push).performClick();
        return awaitNext(manage, ContactsAct.class);
    }

    /** The contacts list once loaded, every group opened. */
    private static ExpandableListView groups(ContactsAct contacts) {
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.contactList);
        // The adapter has no groups until the customers load, so the test waits for at least one.
        // Expanding every group then adds the customer rows as children of the list.
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            list.expandGroup(g);
        // A condition that is always true just lets pending work run once, so the expanded rows
        // are laid out before rows or box read the children.
        idleUntil(() -> true);
        return list;
    }

    private static List<String> rows(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so every group must be expanded and all rows must fit
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) label(list.getChildAt(i))).getText().toString());
        return names;
    }

    private static View label(View row) {
        // A group row carries groupNameTv and a customer row carries childNameTv. The group id is
        // tried first, and the child id is used when the group id is absent.
        View group = row.findViewById(R.id.groupNameTv);
        return group != null ? group : row.findViewById(R.id.childNameTv);
    }

    /** The check box of the group or customer row with that name. */
    private static CheckBox box(ExpandableListView list, String name) {
        // The first row whose label equals the name wins. In these fixtures the group letters
        // never equal a customer name. The check box id is chosen by the same group-or-child test
        // that label uses.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) label(row)).getText().toString().equals(name))
                return (CheckBox) row.findViewById(row.findViewById(R.id.groupCheck) != null ? R.id.groupCheck : R.id.childCheck);
        }
        // A missing row fails the test here instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static void check(ExpandableListView list, String name) {
        // The click goes through the list's own handlers, so ticks spread between a group and its
        // customers. The idle that follows lets that spreading finish before the next box is read.
        box(list, name).performClick();
        idleUntil(() -> true);
    }
}

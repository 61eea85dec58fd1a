package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.ui.ClientDetailsAct;
import com.example.renrenshihui.ui.ClientManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 10: the shop's clients and a client's details; pushing coupons and goods to clients. */
public class ClientsTest extends AppTestBase {
    private static final String CUSTOMERS = "[{customerId:'301',storeId:'" + STORE + "',name:'张三',phone:'13700000001'},"
            + "{customerId:'302',storeId:'" + STORE + "',name:'赵六',phone:'13700000002'},"
            + "{customerId:'303',storeId:'" + STORE + "',name:'李四',phone:'13700000003'},"
            + "{customerId:'304',storeId:'" + STORE + "',name:'Amy',phone:'13700000004'},"
            + "{customerId:'305',storeId:'800',name:'王五',phone:'13700000005'}]";

    @Test
    public void clientsListShopsCustomersAndRowOpensDetails() throws Exception {
        loginWithShop(new JSONObject().put("customers", new JSONArray(CUSTOMERS)));
        ClientManageAct clients = clients();
        ListView list = (ListView) clients.findViewById(R.id.Lv_client_list);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals("张三", text(list.getChildAt(0), R.id.Tv_client_name));
        assertEquals("Amy", text(list.getChildAt(3), R.id.Tv_client_name));
        assertEquals(View.GONE, clients.findViewById(R.id.Tv_null).getVisibility());
        list.performItemClick(list.getChildAt(2), 2, 2);
        ClientDetailsAct details = awaitNext(clients, ClientDetailsAct.class);
        idleUntil(() -> "李四".equals(text(details.getWindow().getDecorView(), R.id.Tv_name)));
        assertEquals("303", text(details.getWindow().getDecorView(), R.id.Tv_customer_info));
    }

    @Test
    public void shopWithoutCustomersShowsNone() throws Exception {
        loginWithShop(new JSONObject().put("customers", new JSONArray("[{customerId:'305',storeId:'800',name:'王五'}]")));
        ClientManageAct clients = clients();
        idleUntil(() -> clients.findViewById(R.id.Tv_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, clients.findViewById(R.id.Lv_client_list).getVisibility());
    }

    private ClientManageAct clients() {
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_client_manage);
        return awaitNext(main, ClientManageAct.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

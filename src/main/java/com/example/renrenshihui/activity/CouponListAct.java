/*
 * Lets the user pick a coupon and returns it to the caller. onCreate attaches an empty CouponAdt
 * and requests the coupon list, and mHandler fills the adapter from the reply's data.couponsList
 * array. A tap returns the coupon's content as "name" and its "id" with RESULT_OK, which
 * ActivityManagerAct stores as cname and couponId.
 */
package com.example.renrenshihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 优惠卷列表页
 *
 */
public class CouponListAct extends BaseAct implements AdapterView.OnItemClickListener {

    private static final int GET_COUPON_LIST = 0;

    private ListView couponList;

    private CouponAdt couponAdt;
    
    @Override
    protected int getLayout() {
        return R.layout.act_coupon_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("选择优惠卷");
        saveBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        couponList = (ListView) findViewById(R.id.couponList);
        couponList.setOnItemClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponAdt = new CouponAdt(this);
        couponList.setAdapter(couponAdt);
        loadData();
    }

    private void loadData() {
        progressDialog.show();
        // The reply is delivered to mHandler under GET_COUPON_LIST.
        ConnectHelper.doGetCouponList(mHandler, "1", GET_COUPON_LIST);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case GET_COUPON_LIST:
                try {
                    JSONObject resultObj = new JSONObject((String) msg.obj);
                    String resultCode = resultObj.optString("result");
                    if ("SUCCESS".equals(resultCode)) {
                        // When data is missing the list stays unchanged; a data object without
                        // couponsList throws JSONException, which is only logged.
                        if (resultObj.optJSONObject("data") != null) {
                            JSONArray couponDatas = resultObj.getJSONObject("data").getJSONArray("couponsList");
                            couponAdt.setData(couponDatas);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
                break;
            }
            return false;
        }
    });

    /**
     * The content text doubles as the display name the caller shows in its parameter row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject dataObj = (JSONObject) couponAdt.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("name", dataObj.optString("couponsContent"));
        intent.putExtra("id", dataObj.optString("id"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}

/*
 * Lets the user pick a goods item to give away and returns it to the caller. onCreate attaches an
 * empty GoodsAdt and requests the goods list, and mHandler fills the adapter when the reply
 * succeeds. Failures show a toast: the server's msg when result is not SUCCESS, and a
 * connection-failure message when parsing fails or the request reports Const.CONST_REQ_FAILURE. A
 * tap returns goodsName as "name" and the item's "id" with RESULT_OK, which ActivityManagerAct
 * stores as gname and goodId.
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
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品列表页
 *
 */
public class GoodsListAct extends BaseAct implements AdapterView.OnItemClickListener {

    private static final int REQ_GET_GOODS = 0;

    private GoodsAdt goodsAdt;
    
    private ListView goodsList;

    
    @Override
    protected int getLayout() {
        return R.layout.act_goods_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("选择赠送商品");
        saveBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        goodsList = (ListView) findViewById(R.id.goodsList);
        goodsList.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsAdt = new GoodsAdt(this);
        goodsList.setAdapter(goodsAdt);
        loadData();
    }

    private void loadData() {
        progressDialog.show();
        // The reply is delivered to mHandler under REQ_GET_GOODS.
        ConnectHelper.doGetGoodsList(mHandler, "1", REQ_GET_GOODS);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REQ_GET_GOODS:
                try {
                    JSONObject resultObj = new JSONObject((String) msg.obj);
                    String resultCode = resultObj.optString("result");
                    if ("SUCCESS".equals(resultCode)) {
                        // Here data is the goods array itself, unlike the coupon reply, which
                        // nests its list inside a data object.
                        JSONArray goodsDatas = resultObj.optJSONArray("data");
                        goodsAdt.setData(goodsDatas);
                    } else {
                        Toast.makeText(GoodsListAct.this, resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GoodsListAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } finally {
                    progressDialog.dismiss();
                }
                break;
            // Request-level failure arrives under its own code, so the dialog must be dismissed
            // here too, since the finally above covers only REQ_GET_GOODS.
            case Const.CONST_REQ_FAILURE:
                Toast.makeText(GoodsListAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                break;
            }
            return false;
        }
    });

    /**
     * The row's JSON object comes from the adapter by position; only its name and id go back to
     * the caller.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject dataObj = (JSONObject) goodsAdt.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("name", dataObj.optString("goodsName"));
        intent.putExtra("id", dataObj.optString("id"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}

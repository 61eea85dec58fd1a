/*
 * Lists the activity types loaded from the server and returns the one tapped to the caller.
 * onCreate attaches an empty TypeAdt and requests the type list; myHandler fills the adapter when
 * a SUCCESS reply arrives. A tap returns the item's id, name, type and parameter as extras with
 * RESULT_OK, which ActivityManagerAct reads under its ACTION_GET_TYPE request code.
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
 * 活动类型页
 *
 */
public class ActivityTypeAct extends BaseAct implements AdapterView.OnItemClickListener {

    private static final int ACTION_GET_TYPE = 1;
    private ListView typeList;
    private TypeAdt typeAdt;

    @Override
    protected int getLayout() {
        return R.layout.act_activity_type;
    }

    @Override
    protected void initView() {
        super.initView();
        typeList = (ListView) findViewById(R.id.typeList);
        typeList.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is attached empty so the list exists before the async reply fills it.
        typeAdt = new TypeAdt(this);
        typeList.setAdapter(typeAdt);
        loadData();
    }

    private void loadData() {
        progressDialog.show();
        ConnectHelper.doGetActivityType(myHandler, ACTION_GET_TYPE);
    }

    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case ACTION_GET_TYPE:
                try {
                    JSONObject resultObj = new JSONObject((String) msg.obj);
                    String returnCode = resultObj.optString("result");
                    // A reply other than SUCCESS is ignored silently and leaves the list empty;
                    // the dialog is still dismissed in finally.
                    if ("SUCCESS".equals(returnCode)) {
                        JSONArray datas = resultObj.optJSONArray("data");
                        typeAdt.setData(datas);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row directly from the adapter's JSON array by position; parameter is passed on
        // as raw JSON text for the caller to parse.
        JSONObject dataObj = typeAdt.getData().optJSONObject(position);
        Intent intent = new Intent();
        intent.putExtra("id", dataObj.optString("id"));
        intent.putExtra("name", dataObj.optString("name"));
        intent.putExtra("type", dataObj.optString("type"));
        intent.putExtra("parameter", dataObj.optString("parameter"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

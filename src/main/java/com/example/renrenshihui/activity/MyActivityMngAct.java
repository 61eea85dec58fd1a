/*
 * Lists the merchant's activities fetched from the server and lets the user open one for editing.
 * loadData shows the progress dialog and starts the request with myHandler. The handler's callback
 * parses the JSON reply into the adapter and dismisses the dialog. A row click sends that row's
 * JSONObject to ActivityManagerAct. When that screen returns RESULT_OK for ACTION_MODIFY_ACTIVITY,
 * onActivityResult calls loadData again, so the list is refreshed after an edit.
 */
package com.example.renrenshihui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 */
public class MyActivityMngAct extends BaseAct implements AdapterView.OnItemClickListener{
    /**
     * Used as msg.what for the server reply, not as a startActivityForResult code.
     */
    private static final int REQ_GET_ACTIVITY_GOODS = 0;

    /**
     * Request code for the editor screen; the list reloads only for this code with RESULT_OK, so a
     * cancelled edit keeps the current list.
     */
    private static final int ACTION_MODIFY_ACTIVITY = 1;
    private String shopId;
    private ListView activityList;
    private MyActivityAdt myActivityAdt;
    @Override
    protected int getLayout() {
        return R.layout.act_activity_manager;
    }

    @Override
    protected void initData() {
        super.initData();
        shopId = FileBuffUtils.getIns().load("storeId");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("我的活动");
        saveBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        activityList = (ListView) findViewById(R.id.activityList);
        activityList.setOnItemClickListener(this);
        /** 创建一个TextView，用作ListView控件的EmptyView **/
        TextView tv = new TextView(this);
        tv.setText("目前没有活动");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        activityList.setEmptyView(tv);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(tv,params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityList is only assigned in initView, so initView must have run by this point or
        // setAdapter would fail on null.
        myActivityAdt = new MyActivityAdt(this);
        activityList.setAdapter(myActivityAdt);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_MODIFY_ACTIVITY:
                    loadData();
                    break;
            }
        }
    }
    private void loadData(){
        // Every load shows the dialog; both handled reply paths in myHandler dismiss it.
        progressDialog.show();
        ConnectHelper.doGetMyActivity(myHandler, REQ_GET_ACTIVITY_GOODS);
    }

    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case REQ_GET_ACTIVITY_GOODS://获取我的活动
                    try {
                        // A reply body that is not valid JSON lands in the catch and shows the
                        // same network-failure toast as a failed request.
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String returnCode = resultObj.optString("result");
                        if ("SUCCESS".equals(returnCode)) {
                            // On SUCCESS the whole "data" array is handed to the adapter; a
                            // missing "data" key makes optJSONArray give null.
                            JSONArray datas = resultObj.optJSONArray("data");
                            myActivityAdt.setData(datas);

                        } else {
                            Toast.makeText(MyActivityMngAct.this, resultObj.optString("msg"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyActivityMngAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }finally{
                        // Runs whether parsing succeeded, the server reported an error, or parsing
                        // threw.
                        progressDialog.dismiss();
                    }

                    break;
                case Const.CONST_REQ_FAILURE:
                    Toast.makeText(MyActivityMngAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole row goes across as a JSON string under "activitData", so the editor gets every
        // field without another request.
        JSONObject dataObj = (JSONObject) myActivityAdt.getItem(position);
        Intent intent = new Intent(this,ActivityManagerAct.class);
        intent.putExtra("activitData",dataObj.toString());
        startActivityForResult(intent,ACTION_MODIFY_ACTIVITY);
    }
}

/*
 * Lets a shop publish a new activity or edit an existing one. The mode depends on whether the
 * launching intent carries an "activitData" JSON string. The user picks a type in ActivityTypeAct,
 * which returns a type code and a parameter JSON kept in paramObj. showParam then builds a single
 * parameter row, and its editor or picker writes back into paramObj and describeTv through
 * onActivityResult. The issue button checks the type and name, then sends an add or modify request
 * via ConnectHelper; myHandler closes the screen with RESULT_OK when the reply succeeds.
 */
package com.example.renrenshihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 活动管理页
 *
 */
public class ActivityManagerAct extends BaseAct implements View.OnClickListener {

    /**
     * Code under which the add or modify reply reaches myHandler; both requests share it.
     */
    private static final int REQ_ADD_ACTIVITY = 5;
    /**
     * Request codes for child screens, each matched in onActivityResult; ACTION_SET_DETAILS is
     * only started from the type "1" parameter row.
     */
    private static final int ACTION_GET_TYPE = 1;
    private static final int ACTION_SET_DETAILS = 2;
    private static final int ACTION_SET_NAME = 3;
    private static final int ACTION_GET_COUPONE = 4;
    private static final int ACTION_GET_GOODS = 6;

    private RelativeLayout Rl_content;
    private TextView Tv_content;
    private Button Bt_issue;
    private TextView Tv_type;

    /**
     * Raw parameter JSON text of the current type, parsed into paramObj.
     */
    private String parameter;
    /**
     * Value text of the parameter row now shown; showParam rebinds it each time it builds a row
     * for code "1", "2" or "3".
     */
    private TextView describeTv;
    // 活动参数view
    private LinearLayout paramContainer;
    /**
     * Type code selecting the parameter row: "1" a free-text description, "2" a coupon picker, "3"
     * a goods picker.
     */
    private String type;
    /**
     * Type id sent with the request; null until a type is chosen or loaded, which subRequest
     * checks before anything else.
     */
    private String id;
    private String shopId;
    /**
     * Parameter object sent as text with the request; the description, coupon or goods choice is
     * written into it.
     */
    private JSONObject paramObj;
    /**
     * Existing activity JSON from the intent; null means publish mode, otherwise edit mode, which
     * changes the title and the request sent.
     */
    private String activitData;
    /**
     * Server id of the activity being edited, used only by the modify request.
     */
    private String activityId;

    @Override
    protected int getLayout() {
        return R.layout.act_activity_mng;
    }

    @Override
    protected void initData() {
        super.initData();
        // Shop id stored under "storeId", sent with both add and modify requests.
        shopId = FileBuffUtils.getIns().load("storeId");
        activitData = getIntent().getStringExtra("activitData");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        saveBtn.setVisibility(View.GONE);
        if (activitData == null) {
            titleTv.setText("发布活动");
        } else {
            titleTv.setText("修改活动");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        RelativeLayout Rl_type = (RelativeLayout) findViewById(R.id.Rl_type);
        Rl_type.setOnClickListener(this);
        Tv_type = (TextView) findViewById(R.id.Tv_type);
        Tv_content = (TextView) findViewById(R.id.Tv_content);
        paramContainer = (LinearLayout) findViewById(R.id.paramContainer);
        Rl_content = (RelativeLayout) findViewById(R.id.Rl_content);
        Rl_content.setOnClickListener(this);
        Bt_issue = (Button) findViewById(R.id.Bt_issue);
        Bt_issue.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode: pre-fills type, name and parameter row from the passed JSON, so the views
        // found in initView must already exist here.
        if (null != activitData) {
            try {
                JSONObject dataObj = new JSONObject(activitData);
                String name = dataObj.optString("name");
                parameter = dataObj.optString("parameter");
                // A malformed parameter string is only logged, and paramObj keeps whatever it held
                // before.
                try {
                    paramObj = new JSONObject(parameter);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                activityId = dataObj.optString("id");
                // Here the stored typeId is used both as the type code for showParam and as the id
                // sent back, while a freshly chosen type supplies the two separately.
                type = dataObj.optString("typeId");
                id = dataObj.optString("typeId");
                showParamView(name);
                // Restores the row text from the label saved with the matching type: goods name
                // for "3", coupon name for "2", description otherwise.
                if ("3".equals(type)) {
                    describeTv.setText(paramObj.optString("gname"));
                } else if ("2".equals(type)) {
                    describeTv.setText(paramObj.optString("cname"));
                } else {
                    describeTv.setText(paramObj.optString("describe"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Rl_type:
            Intent typeIntent = new Intent(this, ActivityTypeAct.class);
            startActivityForResult(typeIntent, ACTION_GET_TYPE);
            break;
        // Opens the text editor pre-filled with the current name, limited to 12 characters; the
        // result comes back as ACTION_SET_NAME.
        case R.id.Rl_content:
            Intent editIntent = new Intent(this, EditTxtAct.class);
            editIntent.putExtra("type", 1);
            editIntent.putExtra("hint", "请输入活动名称");
            editIntent.putExtra("title", "活动名称");
            editIntent.putExtra("value", Tv_content.getText().toString());
            editIntent.putExtra("maxLength", 12);
            editIntent.putExtra("inputType", InputType.TYPE_CLASS_TEXT);
            startActivityForResult(editIntent, ACTION_SET_NAME);
            break;
        case R.id.Bt_issue:
            subRequest();
            break;
        default:
            break;
        }

    }

    /**
     * Validates the form and sends it; the reply is handled asynchronously in myHandler under
     * REQ_ADD_ACTIVITY.
     */
    private void subRequest() {
        try {
            if (id == null) {
                Toast.makeText(ActivityManagerAct.this, "请选择活动类型", Toast.LENGTH_SHORT).show();
                return;
            }
            // The name is trimmed, so a name of only spaces counts as empty and stops the request.
            String activityName = Tv_content.getText().toString().trim();
            if (activityName.trim().length() == 0) {
                Toast.makeText(ActivityManagerAct.this, "请填写活动名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only type "1" needs copying here because its description lives as plain text; coupon
            // and goods choices were already put into paramObj in onActivityResult.
            switch (type) {
            case "1":
                String describe = describeTv.getText().toString();
                paramObj.put("describe", describe);
                break;
            }
            // The dialog shown here is dismissed by myHandler when the reply arrives.
            progressDialog.show();
            // No activitData means a new activity is added; otherwise the existing activityId is
            // modified.
            if (activitData == null) {
                ConnectHelper.doAddGoodsActivity(myHandler, shopId, id, activityName, paramObj.toString(),
                    REQ_ADD_ACTIVITY);
            } else {
                ConnectHelper.doModefyGoodsActivity(myHandler, activityId, shopId, id, activityName,
                    paramObj.toString(), REQ_ADD_ACTIVITY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens are ignored, so earlier choices stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ACTION_GET_TYPE:
                String name = data.getStringExtra("name");
                parameter = data.getStringExtra("parameter");
                try {
                    // Choosing a type replaces paramObj with that type's fresh parameter object,
                    // so keys such as couponId from a previous type are dropped.
                    paramObj = new JSONObject(parameter);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                type = data.getStringExtra("type");
                id = data.getStringExtra("id");
                showParamView(name);
                break;
            case ACTION_SET_DETAILS:
                String describe = data.getStringExtra("value");
                describeTv.setText(describe);
                break;
            case ACTION_SET_NAME:
                String activityName = data.getStringExtra("value");
                Tv_content.setText(activityName);
                break;
            case ACTION_GET_COUPONE:
                try {
                    String couponId = data.getStringExtra("id");
                    String couponsContent = data.getStringExtra("name");
                    describeTv.setText(couponsContent);
                    // The coupon id is what the request needs; cname is kept too so edit mode can
                    // show the coupon name again.
                    paramObj.put("couponId", couponId);
                    paramObj.put("cname", couponsContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_GET_GOODS:
                try {
                    String goodsId = data.getStringExtra("id");
                    String goodsName = data.getStringExtra("name");
                    describeTv.setText(goodsName);
                    // Same pattern as the coupon case: goodId for the request, gname for redisplay
                    // in edit mode.
                    paramObj.put("goodId", goodsId);
                    paramObj.put("gname", goodsName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Puts the name into both the type label and the activity name field, so choosing a type
     * overwrites any name typed earlier; then rebuilds the parameter panel.
     */
    private void showParamView(String name) {
        Tv_type.setText(name);
        Tv_content.setText(name);
        showParam(type);
    }

    /***
     * 显示参数输入框
     */
    private void showParam(String type) {
        // A fresh divider view and params are made per call, since a view can be attached to only
        // one parent.
        View lineView = new View(this);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            getResources().getDimensionPixelSize(R.dimen.line_height));
        // Clearing first means switching types replaces the old row rather than stacking a second
        // one.
        paramContainer.removeAllViews();
        // An unknown code leaves the panel empty and describeTv still pointing at the previous
        // row.
        switch (type) {
        case "1":
            paramContainer.addView(lineView, lineParams);
            View inputView = LayoutInflater.from(this).inflate(R.layout.view_param_input, null);
            TextView infoTv = (TextView) inputView.findViewById(R.id.infoTv);
            infoTv.setText("赠送说明");
            describeTv = (TextView) inputView.findViewById(R.id.Tv_details);
            inputView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent editIntent = new Intent(ActivityManagerAct.this, EditTxtAct.class);
                    editIntent.putExtra("type", 1);
                    editIntent.putExtra("hint", "请输入赠送物品的说明");
                    editIntent.putExtra("title", "赠送说明");
                    editIntent.putExtra("value", describeTv.getText().toString());
                    editIntent.putExtra("maxLength", 20);
                    editIntent.putExtra("inputType", InputType.TYPE_CLASS_TEXT);
                    // Opens the editor pre-filled with the current description, limited to 20
                    // characters.
                    startActivityForResult(editIntent, ACTION_SET_DETAILS);
                }
            });
            paramContainer.addView(inputView);
            break;
        case "2":
            paramContainer.addView(lineView, lineParams);
            View couponView = LayoutInflater.from(this).inflate(R.layout.view_param_input, null);
            TextView couponTv = (TextView) couponView.findViewById(R.id.infoTv);
            couponTv.setText("选择赠送优惠卷");
            describeTv = (TextView) couponView.findViewById(R.id.Tv_details);
            couponView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityManagerAct.this, CouponListAct.class);
                    startActivityForResult(intent, ACTION_GET_COUPONE);
                }
            });
            paramContainer.addView(couponView);
            break;
        case "3":
            paramContainer.addView(lineView, lineParams);
            View goodsView = LayoutInflater.from(this).inflate(R.layout.view_param_input, null);
            TextView goodsTv = (TextView) goodsView.findViewById(R.id.infoTv);
            goodsTv.setText("选择赠送商品");
            describeTv = (TextView) goodsView.findViewById(R.id.Tv_details);
            goodsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityManagerAct.this, GoodsListAct.class);
                    startActivityForResult(intent, ACTION_GET_GOODS);
                }
            });
            paramContainer.addView(goodsView);
            break;
        }
    }

    
    /**
     * Receives the add or modify reply as a JSON string in msg.obj; returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REQ_ADD_ACTIVITY:
                try {
                    JSONObject resultObj = new JSONObject((String) msg.obj);
                    String returnCode = resultObj.optString("result");
                    // The server's msg is shown either way; only SUCCESS returns RESULT_OK and
                    // closes the screen.
                    if ("SUCCESS".equals(returnCode)) {
                        Toast.makeText(ActivityManagerAct.this, resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ActivityManagerAct.this, resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog opened in subRequest is dismissed even when the reply cannot be
                    // parsed.
                    progressDialog.dismiss();
                }
                break;
            }
            return false;
        }
    });

}

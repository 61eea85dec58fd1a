/*
 * Screen for publishing an activity tied to a goods item. initData reads goodsId, activityId,
 * typeId and a JSON parameter string from the launching intent, and the store ID from
 * FileBuffUtils. ParamViewTools builds the parameter rows for typeId and fills them from paramObj.
 * Tapping a row opens EditTxtAct, CouponListAct or GoodsListAct, and onActivityResult writes the
 * choice into both the row and paramObj. The name, count and description rows use EditTxtAct, and
 * each time row opens a date picker that leads into a time picker. Bt_issue sends the displayed
 * values plus paramObj through ConnectHelper.doAddActivity, and on SUCCESS the handler brings up
 * GoodsManageAct with CLEAR_TOP.
 */
package com.example.renrenshihui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.renrenshihui.Constant;
import com.example.renrenshihui.goods.GoodsManageAct;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailAct extends BaseAct implements View.OnClickListener {

    /**
     * Request code passed to doAddActivity and matched against msg.what in myHandler.
     */
    private static final int REQ_ADD_ACTIVITY = 0;

    private Button Bt_issue;//发布
    private TextView Tv_name;//名称
    private TextView Tv_limit_count;//优惠券数量
    private TextView Tv_start_time, Tv_over_time;//生效时间// 失效时间
    private TextView Tv_discribe;//活动描述

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * view and which paramObj keys to update.
     */
    private static final int ACTION_SET_NAME = 0;
    private static final int ACTION_SET_LIMIT_COUNT = 1;
    private static final int ACTION_SET_DISCRIBE = 2;
    private static final int ACTION_SET_DETAILS = 3;
    private static final int ACTION_GET_COUPONE = 4;
    private static final int ACTION_GET_GOODS = 5;


    private String goodsName, goodsId, shopId;
    /**
     * Intent extras: parameter is the JSON text parsed into paramObj, and typeId chooses which
     * parameter rows ParamViewTools shows.
     */
    private String activityId, activityName,activityType, parameter;//接受的参数
    /**
     * startTime and overTime receive the picker results, but subReq reads the same text back from
     * the TextViews instead.
     */
    private String typeId, startTime, overTime;//参加参数
    /**
     * Parsed once in initData and then changed in place by onActivityResult; its toString is the
     * parameter string subReq sends.
     */
    private JSONObject paramObj;
    private LinearLayout activityParamContainer;
    /**
     * Assigned in the ParamViewTools init callback; only paramViews1 is ever assigned, and
     * onActivityResult writes every parameter result into it.
     */
    private TextView paramViews1, paramViews2, paramViews3;

    private Handler myHandler = new Handler(new Handler.Callback()   {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_ADD_ACTIVITY:
                    try {
                        JSONObject resultObj = new JSONObject((String)msg.obj);
                        String returnCode = resultObj.optString("result");
                        if (Constant.RESULT_SUCCESS.equals(returnCode)) {
                            // Shows the server's msg, then brings up GoodsManageAct; if that
                            // screen is already in the task, CLEAR_TOP finishes every activity
                            // above it, this one included.
                            Toast.makeText(ActivityDetailAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ActivityDetailAct.this, GoodsManageAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ActivityDetailAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityDetailAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    } finally {
                        // Dismisses the dialog that subReq showed, on success, failure and parse
                        // error alike.
                        progressDialog.dismiss();
                    }
                    break;
                case Const.CONST_REQ_FAILURE:
                    Toast.makeText(ActivityDetailAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
            }
            // Returning false also lets the Handler's own empty handleMessage run.
            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.act_activity_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        goodsId = getIntent().getStringExtra("goodsId");
        goodsName = getIntent().getStringExtra("goodsName");

        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");
        activityType = getIntent().getStringExtra("activityType");
        typeId = getIntent().getStringExtra("typeId");
        parameter = getIntent().getStringExtra("parameter");
        // Malformed JSON is only logged, which leaves paramObj null.
        try {
            paramObj = new JSONObject(parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shop ID comes from local storage, not from the intent.
        shopId = FileBuffUtils.getIns().load("storeId");//获取商家商店ID
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("活动详情");
        // The inherited save button is hidden; publishing goes through Bt_issue instead.
        saveBtn.setVisibility(View.GONE);
    }

        @Override
        protected void initView() {
            super.initView();

            Tv_name = (TextView) findViewById(R.id.Tv_name);
            // activityName must already be set from the intent here, so initData has to run before
            // initView.
            Tv_name.setText(activityName);
            Tv_limit_count = (TextView) findViewById(R.id.Tv_limit_count);
            Tv_start_time = (TextView) findViewById(R.id.Tv_start_time);
            Tv_over_time = (TextView) findViewById(R.id.Tv_over_time);
            Tv_discribe = (TextView) findViewById(R.id.Tv_discribe);
            activityParamContainer = (LinearLayout) findViewById(R.id.activityParamContainer);
            //活动名称
            RelativeLayout rl_name = (RelativeLayout) findViewById(R.id.Rl_name);
            rl_name.setOnClickListener(this);
            //优惠券数量
            RelativeLayout rl_limit_count = (RelativeLayout) findViewById(R.id.Rl_limit_count);
            rl_limit_count.setOnClickListener(this);
            //生效时间
            RelativeLayout rl_start_time = (RelativeLayout) findViewById(R.id.Rl_start_time);
            rl_start_time.setOnClickListener(this);
            //失效时间
            RelativeLayout rl_over_time = (RelativeLayout) findViewById(R.id.Rl_over_time);
            rl_over_time.setOnClickListener(this);
            //活动描述
            RelativeLayout rl_discribe = (RelativeLayout) findViewById(R.id.Rl_discribe);
            rl_discribe.setOnClickListener(this);

            Bt_issue = (Button) findViewById(R.id.Bt_issue);
            Bt_issue.setOnClickListener(this);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so activityParamContainer and paramObj must already be set by
        // then. The callback gets the TextViews created for the type and fills the first one from
        // paramObj: describe for "1", cname for "2", gname for "3". Any other type leaves
        // paramViews1 unset.
        ParamViewTools paramViewTools = new ParamViewTools(this, activityParamContainer, new ViewInitCallBack() {
            @Override
            public void initCallBack(String type, TextView... paramViews) {
                switch (type) {
                    // 赠送
                    case "1":
                        paramViews1 = paramViews[0];
                        paramViews1.setText(paramObj.optString("describe"));
                        break;
                    // 领取优惠券
                    case "2":
                        paramViews1 = paramViews[0];
                        paramViews1.setText(paramObj.optString("cname"));
                        break;
                    // 购买商品
                    case "3":
                        paramViews1 = paramViews[0];
                        paramViews1.setText(paramObj.optString("gname"));
                        break;
                    default:
                        break;
                }
            }
        });
        // Builds the rows for this activity's typeId, which in turn calls the init callback above.
        paramViewTools.showView(typeId);

        // A tapped parameter row reports its type, and each type opens a screen whose result
        // returns through onActivityResult under its own request code.
        paramViewTools.setClickCallBack(new ClickCallBack() {
            @Override
            public void callBack(String type) {
                switch (type) {
                    case "1":
                        // The current row text is passed as value so the editor opens with it; the
                        // edited text comes back under ACTION_SET_DETAILS.
                        Intent detailsIntent = new Intent(ActivityDetailAct.this, EditTxtAct.class);
                        detailsIntent.putExtra("type", 1);
                        detailsIntent.putExtra("hint", "请输入赠送物品的说明");
                        detailsIntent.putExtra("title", "赠送说明");
                        detailsIntent.putExtra("value", paramViews1.getText().toString());
                        detailsIntent.putExtra("maxLength", 20);//max is 20
                        detailsIntent.putExtra("inputType", 1);
                        ActivityDetailAct.this.startActivityForResult(detailsIntent, ACTION_SET_DETAILS);
                        break;
                    case "2":
                        // CouponListAct and GoodsListAct are read back through the id and name
                        // extras in onActivityResult.
                        Intent intent = new Intent(ActivityDetailAct.this, CouponListAct.class);
                        ActivityDetailAct.this.startActivityForResult(intent, ACTION_GET_COUPONE);
                        break;
                    case "3":
                        // Reuses the intent variable declared in case "2"; the cases of a switch
                        // share one scope, and assigning it here before use keeps this legal.
                        intent = new Intent(ActivityDetailAct.this, GoodsListAct.class);
                        ActivityDetailAct.this.startActivityForResult(intent, ACTION_GET_GOODS);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Rl_name:
                Intent intent = new Intent(this, EditTxtAct.class);
                intent.putExtra("hint", "请输入活动名称");
                intent.putExtra("title", "修改活动名称");
                intent.putExtra("type", 1);
                intent.putExtra("inputType", 1);
                intent.putExtra("value", Tv_name.getText().toString());
                startActivityForResult(intent, ACTION_SET_NAME);
                break;
            case R.id.Rl_limit_count:
                Intent countIntent = new Intent(this, EditTxtAct.class);
                countIntent.putExtra("type", 1);
                countIntent.putExtra("hint", "请输入优惠券数量");
                countIntent.putExtra("title", "优惠券数量");
                countIntent.putExtra("value", Tv_limit_count.getText().toString());
                // Limits the count to 7 characters; subReq sends the resulting text without
                // parsing it as a number.
                countIntent.putExtra("maxLength", 7);
                countIntent.putExtra("inputType", 2);
                startActivityForResult(countIntent, ACTION_SET_LIMIT_COUNT);
                break;
            case R.id.Rl_start_time:
                // The date picker opens at today's date, and the time picker it leads to starts at
                // 00:00 in 24-hour mode.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        new TimePickerDialog(ActivityDetailAct.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // monthOfYear from DatePicker is zero-based, hence the +1. For
                                // example, picking March 5 at 9:30 passes 3, 5, 9 and 30 to
                                // getFormartTime, and the results are joined as year-month-day
                                // hour:minute.
                                startTime = year + "-" + StringTools.getFormartTime(monthOfYear + 1)
                                        + "-" + StringTools.getFormartTime(dayOfMonth) + " "
                                        + StringTools.getFormartTime(hourOfDay) + ":"
                                        + StringTools.getFormartTime(minute);
                                // subReq sends this displayed text, not the startTime field.
                                Tv_start_time.setText(startTime);
                            }
                        }, 0, 0, true).show();
                    }
                }, year, month, day).show();
                break;
            case R.id.Rl_over_time:
                Calendar calendar1 = Calendar.getInstance();
                int year1 = calendar1.get(Calendar.YEAR);
                int month1 = calendar1.get(Calendar.MONTH);
                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        new TimePickerDialog(ActivityDetailAct.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                overTime = year + "-" + StringTools.getFormartTime(monthOfYear + 1)
                                        + "-" + StringTools.getFormartTime(dayOfMonth) + " "
                                        + StringTools.getFormartTime(hourOfDay) + ":"
                                        + StringTools.getFormartTime(minute);
                                Tv_over_time.setText(overTime);
                            }
                        }, 0, 0, true).show();
                    }
                }, year1, month1, day1).show();
                break;
            case R.id.Rl_discribe:
                Intent describeIntent = new Intent(this, EditTxtAct.class);
                describeIntent.putExtra("type", 2);
                // Unlike the other rows, passes the CharSequence from getText rather than a
                // String, and sets no maxLength or inputType.
                describeIntent.putExtra("value", Tv_discribe.getText());
                describeIntent.putExtra("hint", "请输入活动描述");
                describeIntent.putExtra("title", "活动描述");
                startActivityForResult(describeIntent, ACTION_SET_DISCRIBE);
                break;
            case R.id.Bt_issue:
                subReq();
                break;
        }
    }

    /**
     * Nothing is checked before sending: whatever each row currently shows goes as is, together
     * with paramObj serialized as the type-specific parameter string and the intent's activityId
     * and goodsId.
     */
    private void subReq() {
        // Shown first, and myHandler dismisses it on every reply path.
        progressDialog.show();
        //活动名称
        String publishName = Tv_name.getText().toString();
        //生效时间
        String startTime = Tv_start_time.getText().toString();
        //失效时间
        String endTime = Tv_over_time.getText().toString();
        //额度
        String publishNum = Tv_limit_count.getText().toString();
        //描述
        String memo = Tv_discribe.getText().toString();
        // 参数
        ConnectHelper.doAddActivity(myHandler, shopId, publishName, activityId, goodsId, startTime, endTime,
                publishNum, memo, paramObj.toString(), REQ_ADD_ACTIVITY);
    }

    /**
     * Cancelled results are ignored. For parameter rows the same keys the init callback reads are
     * updated, so the row text and paramObj stay in step: ACTION_SET_DETAILS writes describe,
     * ACTION_GET_COUPONE writes couponId and cname, and ACTION_GET_GOODS writes goodId and gname.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ACTION_SET_NAME:
                    // This local shadows the activityName field, which keeps the value from the
                    // intent.
                    String activityName = data.getStringExtra("value");
                    Tv_name.setText(activityName);
                    break;
                case ACTION_SET_LIMIT_COUNT:
                    String limitCount = data.getStringExtra("value");
                    Tv_limit_count.setText(limitCount);
                    break;
                case ACTION_SET_DISCRIBE:
                    String discribe = data.getStringExtra("value");
                    Tv_discribe.setText(discribe);
                    break;
                case ACTION_SET_DETAILS:
                    String value = data.getStringExtra("value");
                    paramViews1.setText(value);
                    try {
                        paramObj.put("describe", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_GET_COUPONE:
                    try {
                        String couponId = data.getStringExtra("id");
                        String couponsContent = data.getStringExtra("name");
                        paramViews1.setText(couponsContent);
                        paramObj.put("couponId", couponId);
                        paramObj.put("cname", couponsContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_GET_GOODS:
                    try {
                        // This local shadows the goodsId field; subReq still sends the intent's
                        // goodsId, while the chosen goods ID goes into paramObj as goodId.
                        String goodsId = data.getStringExtra("id");
                        String goodsName = data.getStringExtra("name");
                        paramViews1.setText(goodsName);
                        paramObj.put("goodId", goodsId);
                        paramObj.put("gname", goodsName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Runs a merchant home screen that shows one statistic (visitors, coupon pickups or income) for a
 * chosen period and month, either as text or as a chart in a child VisitFragment, with tiles that
 * open other screens. onActivityCreated binds the views and sends the first requests.
 * ConnectHelper replies come back as Messages on myHandler, which parses the JSON, fills tvTop and
 * chartData and calls setFragmentData to rebuild the chart. dataType, timeType and dateValue are
 * the shared query state: the radio groups, the month picker and the chart toggle change them and
 * call getData, which sets the title and sends a new request. getInitData creates progressDialog,
 * which getData shows and each handled reply dismisses, so it must run before any getData call.
 */
package com.example.renrenshihui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.AddShopAct;
import com.example.renrenshihui.ui.AmountAct;
import com.example.renrenshihui.ui.ClientManageAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.ShopInfoAct;
import com.example.renrenshihui.ui.ShopManageAct;
import com.example.renrenshihui.ui.StatisticsAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragmentNew extends Fragment implements View.OnClickListener {
    /**
     * Message codes that ConnectHelper sends replies with. Codes 12 to 14 must stay consecutive
     * and in dataType order, because the handler turns msg.what into a type with msg.what -
     * GET_VISIT_AMOUNT + 1. GET_SHOP_TITLE is used only as the activity request code for
     * ShopManageAct.
     */
    private static final int GET_STORE_ID = 11;
    private static final int GET_VISIT_AMOUNT = 12;
    private static final int GET_COUPON_AMOUNT = 13;
    private static final int GET_INCOME_AMOUNT = 14;
    private static final int GET_SHOP_TITLE = 15;

    /**
     * The current type's list as JSON array text, passed unchanged to VisitFragment. It stays null
     * until the first accepted reply.
     */
    private String chartData; // 图表数据
    private FragmentManager fm;// 碎片管理
    private FragmentTransaction transaction;
    private Fragment fragment;// 图形碎片
    private Fragment fragment2;// 文字碎片

    // 布局1
    private RadioGroup rgChart;// 图形布局
    private RadioButton rbVisit;// 新增访客
    private RadioButton rbCoupon;// 优惠券领取量
    private RadioButton rbIncome;// 收益
    private RadioGroup rgDate;// 时间
    private RadioButton rbThisMonth;
    private RadioButton rbThisWeek;
    private RadioButton rbToday;
    private RelativeLayout rlShopManage;// 店铺管理
    private RelativeLayout rlCouponIssue;// 优惠券发行
    private RelativeLayout rlClientManage;// 客户管理
    private RelativeLayout rlBalanceQuery;
    private CheckBox cbChar;// 切换图表
    private LinearLayout textLayout;// 文字布局
    private RelativeLayout chartLayout;// 图形布局
    public TextView tvYear;
    public TextView tvMonth;
    private TextView tvTop;
    private TextView tvBot;
    private TextView tvTitleTop;// 标题
    private TextView tvTitleBottom;
    private CircleImageView ivPic;
    private String SysYear;
    private String SysMonth;
    /**
     * Month key in yyyy-MM form, sent with every statistics request. initView sets the current
     * month; a month picked in the date picker replaces it.
     */
    private String dateValue;
    private RelativeLayout rlDatePicker;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private DatePickerDialog dialog;
    private CustomerDatePickerDialog mDialog;
    private RelativeLayout rlChart;
    /**
     * 1 = visitors, 2 = coupon pickups, 3 = income. It picks the request code in getData and the
     * reply keys read in the handler.
     */
    private int dataType = 1;// 标识值
    /**
     * "1" = this month, "2" = this week, "3" = today. rgDate sets it and it is sent as is.
     */
    private String timeType = "3";// 今日

    private Context mContext;
    private ProgressDialog progressDialog;
    private View view;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment. Returning false also lets Handler.handleMessage run, which does nothing by
     * default.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_STORE_ID:
                    try {
                        // msg.obj is taken to be the reply body as text.
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        if ("SUCCESS".equals(resultCode)) {
                            JSONArray shopArray = resultObj.optJSONArray("data");
                            // Only the first shop in "data" is used. A missing or empty array
                            // leaves the cache and MyApp unchanged and sends no second request.
                            if (shopArray != null && shopArray.length() > 0) {
                                JSONObject shopObj = shopArray.optJSONObject(0);
                                String storeId = shopObj.optString("id");
                                String url = shopObj.optString("storePic");
                                String storeName = shopObj.optString("storeName");
                                String storeDescribe = shopObj.optString("storeDescribe");
                                // Values are saved through FileBuffUtils, which getInitData and
                                // onResume read back with load, and are also copied into MyApp,
                                // whose storeId the coupon tile checks.
                                FileBuffUtils.getIns().save("storeId", storeId);
                                FileBuffUtils.getIns().save("storePic", url);
                                FileBuffUtils.getIns().save("storeName", storeName);
                                FileBuffUtils.getIns().save("storeDescribe", storeDescribe);
                                MyApp.getIns().storeId = storeId;
                                MyApp.getIns().storeName = storeName;
                                MyApp.getIns().storePic = url;
                                MyApp.getIns().storeDescribe = storeDescribe;
                                ImageLoader.getInstance().displayImage(url, ivPic);
                                ImageLoader.getInstance().displayImage(MyApp.getIns().storePic, ivPic);
                                ImageLoader.getInstance().displayImage(MyApp.getIns().storePic, ivPic);
                                // The first request went without a shop: ask again for this one.
                                getData(dataType, timeType);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The finally block closes the spinner even when the JSON fails to parse
                        // or the result is not SUCCESS.
                        progressDialog.dismiss();
                    }
                    break;

                // Visitors, coupon pickups and income are requested with GET_VISIT_AMOUNT,
                // GET_COUPON_AMOUNT and GET_INCOME_AMOUNT, and this one case handles all three.
                case GET_VISIT_AMOUNT:
                case GET_COUPON_AMOUNT:
                case GET_INCOME_AMOUNT:
                    try {
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        // A reply for a type the user has since left is dropped: the reply for
                        // the current type follows (the three codes run in dataType's order).
                        // Each type has its own keys: todayNum/accessList,
                        // todayDownload/downloadList and todayProfit/profitList.
                        if ("SUCCESS".equals(resultCode) && msg.what - GET_VISIT_AMOUNT + 1 == dataType) {
                            if (dataType == 1) {
                                // tvTop shows the period total. The matching list is kept as JSON
                                // text so the chart can be rebuilt from it.
                                tvTop.setText(resultObj.optJSONObject("data").optString("todayNum"));
                                chartData = resultObj.optJSONObject("data").optJSONArray("accessList").toString();
                            } else if (dataType == 2) {
                                tvTop.setText(resultObj.optJSONObject("data").optString("todayDownload"));
                                chartData = resultObj.optJSONObject("data").optJSONArray("downloadList")
                                        .toString();
                            } else if (dataType == 3) {
                                tvTop.setText(resultObj.optJSONObject("data").optString("todayProfit"));
                                chartData = resultObj.optJSONObject("data").optJSONArray("profitList").toString();
                            }

                            // The chart is rebuilt after each accepted reply so that it matches
                            // the number in tvTop.
                            setFragmentData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;

                // ConnectHelper reports a failed request with this code. The query state and the
                // last data are kept, and only the spinner closes.
                case Const.CONST_REQ_FAILURE:
                    Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout params of the root are not applied by the container. The
        // view is kept because initView looks up every widget in it.
        view = inflater.inflate(R.layout.fragment_homepage,
                null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: mContext and fm must be set before initView, and initView must run
        // before getInitData because it computes the dateValue that the first request sends.
        mContext = getActivity();
        fm = getFragmentManager();
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);//获取年月日
        monthOfYear = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        initView();
        getInitData();
        // Shows the cached shop picture at once, before any GET_STORE_ID reply arrives.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"), ivPic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to GET_SHOP_TITLE is handled. The picture URL comes from the
        // "storePic" extra and is shown without being saved to the cache.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_SHOP_TITLE:
                    String storePic = data.getStringExtra("storePic");
                    ImageLoader.getInstance().displayImage(storePic, ivPic);
                    break;
            }
        }
    }

    /**
     * Binds every widget and click listener, sets dateValue to the current month and starts on
     * visitors with a single value line.
     */
    public void initView() {
        rbVisit = (RadioButton) view.findViewById(R.id.Rb_visit);
        rbCoupon = (RadioButton) view.findViewById(R.id.Rb_coupon);
        rbIncome = (RadioButton) view.findViewById(R.id.Rb_income);
        rgChart = (RadioGroup) view.findViewById(R.id.Rg_chart);
        rgDate = (RadioGroup) view.findViewById(R.id.Rg_Date);
        rlDatePicker = (RelativeLayout) view.findViewById(R.id.Rl_datePicker);
        rlDatePicker.setOnClickListener(this);
        rlShopManage = (RelativeLayout) view
                .findViewById(R.id.Rl_shop_manage);
        rlCouponIssue = (RelativeLayout) view
                .findViewById(R.id.Rl_coupon_issue);
        rlClientManage = (RelativeLayout) view
                .findViewById(R.id.Rl_client_manage);
        rlBalanceQuery = (RelativeLayout) view
                .findViewById(R.id.Rl_balance_query);
        rlShopManage.setOnClickListener(this);
        rlCouponIssue.setOnClickListener(this);
        rlClientManage.setOnClickListener(this);
        rlBalanceQuery.setOnClickListener(this);
        cbChar = (CheckBox) view.findViewById(R.id.Cb_chart);
        cbChar.setOnClickListener(this);
        textLayout = (LinearLayout) view.findViewById(R.id.Ll_text);
        chartLayout = (RelativeLayout) view.findViewById(R.id.Rl_chart);
        textLayout.setOnClickListener(this);
        chartLayout.setOnClickListener(this);
        tvMonth = (TextView) view.findViewById(R.id.Tv_month);
        tvYear = (TextView) view.findViewById(R.id.Tv_year);
        tvTop = (TextView) view.findViewById(R.id.Tv_top);
        tvBot = (TextView) view.findViewById(R.id.Tv_bot);
        tvTitleTop = (TextView) view.findViewById(R.id.Tv_title_top);
        tvTitleBottom = (TextView) view.findViewById(R.id.Tv_titlt_bottom);
        ivPic = (CircleImageView) view.findViewById(R.id.Iv_pic);
        ivPic.setOnClickListener(this);
        rbThisMonth = (RadioButton) view.findViewById(R.id.Rb_this_month);
        rbThisWeek = (RadioButton) view.findViewById(R.id.Rb_this_week);
        rbToday = (RadioButton) view.findViewById(R.id.Rb_today);
        rlChart = (RelativeLayout) view.findViewById(R.id.Rl_chart);
        Calendar c = Calendar.getInstance();
        SysYear = c.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, hence the + 1. For March, MONTH is 2 and SysMonth becomes
        // "3", so the length check pads it and dateValue ends in "-03". December gives "12" and
        // needs no padding.
        SysMonth = c.get(Calendar.MONTH) + 1 + "";
        if (SysMonth.length() == 1) {
            dateValue = SysYear + "-0" + SysMonth;
        } else {
            dateValue = SysYear + "-" + SysMonth;
        }
        tvYear.setText(SysYear + "年");
        // The label shows the month unpadded, for example "3" and not "03".
        tvMonth.setText(SysMonth);
        tvTitleTop.setText("新增访客(人)");
        // Only the top title and tvTop are used. The bottom pair stays hidden.
        tvTitleBottom.setVisibility(View.GONE);
        tvBot.setVisibility(View.GONE);

        rgChart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // RadioGroup reports -1 when the check is cleared. That event is ignored, so no
                // request is sent.
                if (i != -1) {
                    switch (i) {
                        case R.id.Rb_visit:
                            dataType = 1;
                            break;
                        case R.id.Rb_coupon:
                            dataType = 2;
                            break;
                        case R.id.Rb_income:
                            dataType = 3;
                            break;

                    }
                    // An id not listed above keeps the previous dataType but still sends a
                    // request.
                    getData(dataType, timeType);
                }
            }
        });
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same pattern as rgChart: a cleared check is ignored, and any other check sends a
                // request with the current dataType.
                if (i != -1) {
                    switch (i) {
                        case R.id.Rb_this_month:
                            timeType = "1";
                            break;
                        case R.id.Rb_this_week:
                            timeType = "2";
                            break;
                        case R.id.Rb_today:
                            timeType = "3";
                            break;
                    }

                    getData(dataType, timeType);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 头像
            case R.id.Iv_pic:
                Intent intentShopInFo = new Intent(mContext, ShopInfoAct.class);
                startActivity(intentShopInFo);
                break;
            case R.id.Rl_datePicker:
                datePickerDialog();
                break;
            case R.id.Rl_shop_manage: // 店铺管理
                Intent intentShopManage = new Intent(mContext, ShopManageAct.class);
                // Started for a result so that onActivityResult can show a shop picture changed
                // there.
                startActivityForResult(intentShopManage, GET_SHOP_TITLE);
                break;
            case R.id.Rl_coupon_issue: // 优惠券管理
                // 未添加店铺，提示添加
                String storeId = MyApp.getIns().storeId;
                if (storeId == null || storeId.length() <= 0) {
                    showAddShopDialog();
                } else {
                    Intent intentIssueManage = new Intent(mContext, IssueManageAct.class);
                    startActivity(intentIssueManage);
                }
                break;
            case R.id.Rl_client_manage: // 客户管理

                Intent intentClientManage = new Intent(mContext, ClientManageAct.class);
                startActivity(intentClientManage);
                break;
            case R.id.Rl_balance_query: // 账单查询

                Intent intentAmount = new Intent(mContext, AmountAct.class);
                startActivity(intentAmount);
                break;
            case R.id.Cb_chart:
                // Both branches swap which layout is visible, request fresh data and rebuild the
                // chart at once from the current chartData. The chart is built again when the
                // reply is accepted.
                if (cbChar.isChecked()) {
                    textLayout.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    getData(dataType, timeType);
                    setFragmentData();
                } else {
                    chartLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    getData(dataType, timeType);
                    setFragmentData();
                }

                break;
            case R.id.Ll_text:
                Intent intent = new Intent(mContext, StatisticsAct.class);
                // StatisticsAct gets the current type (1 to 3) as "valueType".
                intent.putExtra("valueType", dataType);
                startActivity(intent);
                break;

        }

    }

    /**
     * Asks for the shop list only when no storeId has been cached. It then resets the query to
     * visitors/today, requests those figures for dateValue, and creates and shows the spinner that
     * getData and the handler use later.
     */
    public void getInitData() {

        String storeId = FileBuffUtils.getIns().load("storeId");
        if (storeId == null) {
            ConnectHelper.doGetShopList(myHandler, GET_STORE_ID);
        }

        dataType = 1;
        timeType = "3";
        // Calls ConnectHelper directly, so no radio group listener fires and the title keeps the
        // initView text.
        ConnectHelper.doGetStatistics(myHandler, dataType + "", timeType, dateValue, GET_VISIT_AMOUNT);
        progressDialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the cached picture again each time the fragment resumes, so a picture saved on
        // another screen appears on return.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"), ivPic);
    }

    /**
     * 选择日期
     */
    public void datePickerDialog() {
        // The dialog opens on today's date, not on the month currently being queried.
        final Calendar c = Calendar.getInstance();
        // The labels and the queried month are updated live in onDateChanged; confirming a date
        // reloads.
        mDialog = new CustomerDatePickerDialog(mContext,DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Confirming sets the month key the same way onDateChanged does, for example the
                // fifth month (month 4) gives "-05", then requests data for the current type and
                // period.
                dateValue = String.format("%d-%02d", year, month + 1);
                getData(dataType, timeType);
            }
        }, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDialog.show();
        // The dialog's DatePicker is found by searching its window after show(), since the view
        // tree is only complete at that point.
        DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
        if (dp != null) {
            // 隐藏日的选择
            View v = ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2);
            if (v != null) {
                v.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Depth-first search in child order. It returns the first DatePicker found, or null when the
     * group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Subclassed so that each wheel movement can update the fragment's labels and month key.
     */
    class CustomerDatePickerDialog extends DatePickerDialog {
        public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // The super call keeps the dialog's own handling of the change.
            super.onDateChanged(view, year, month, day);
            // month is zero-based, so 0 shows as 1. Title, labels and the queried month change as
            // the wheels move, before any confirmation.
            dateValue = String.format("%d-%02d", year, month + 1);
            // mDialog is this dialog, once datePickerDialog has assigned it.
            mDialog.setTitle(year + "年" + (month + 1) + "月");
            tvMonth.setText((month + 1) + "");
            tvYear.setText(year + "年");
        }

    }

    /**
     * 请求数据
     *
     * @param value 数据类型
     * @param time  时间类型
     */
    public void getData(final int value, final String time) {

        // Shows the spinner before the request is sent. progressDialog must already exist, which
        // getInitData ensures.
        progressDialog.show();
        // Each type sets its own title per period and sends its own reply code. A value other than
        // 1, 2 or 3 sends no request.
        switch (value) {
            case 1:
                // A timeType other than "1" to "3" leaves the title unchanged but still sends the
                // request.
                if (time.equals("1")) {
                    tvTitleTop.setText("本月访客(人)");
                } else if (time.equals("2")) {
                    tvTitleTop.setText("本周访客(人)");
                } else if (time.equals("3")) {
                    tvTitleTop.setText("今日访客(人)");
                }
                ConnectHelper.doGetStatistics(myHandler, value + "", time, dateValue, GET_VISIT_AMOUNT);
                break;
            case 2:
                if (time.equals("1")) {
                    tvTitleTop.setText("本月领取量(张)");
                } else if (time.equals("2")) {
                    tvTitleTop.setText("本周领取量(张)");
                } else if (time.equals("3")) {
                    tvTitleTop.setText("今日领取量(张)");
                }
                ConnectHelper.doGetStatistics(myHandler, value + "", time, dateValue, GET_COUPON_AMOUNT);
                break;
            case 3:
                if (time.equals("1")) {
                    tvTitleTop.setText("本月收益(元)");
                } else if (time.equals("2")) {
                    tvTitleTop.setText("本周收益(元)");
                } else if (time.equals("3")) {
                    tvTitleTop.setText("今日收益(元)");
                }
                ConnectHelper.doGetStatistics(myHandler, value + "", time, dateValue, GET_INCOME_AMOUNT);
                break;
        }
    }

    // 显示图形页面
    public void setFragmentData() {
        // A reply that arrives after MainAct replaced this tab has no Rl_chart to fill.
        if (!isAdded()) {
            return;
        }
        // The chart fragment reads "chartData", "dateType" (the period code) and "valueType" (the
        // data type) from its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("chartData", chartData);
        bundle.putString("dateType", timeType);
        bundle.putInt("valueType", dataType);
        // A new VisitFragment replaces whatever Rl_chart holds, so each call draws from the
        // current state only.
        fragment = new VisitFragment();
        fragment.setArguments(bundle);
        transaction = fm.beginTransaction();
        transaction.replace(R.id.Rl_chart, fragment);
        // Allowing state loss avoids an exception when this runs after onSaveInstanceState, though
        // that change may not be restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 添加店铺提示
     */
    private void showAddShopDialog() {
        // Confirming opens AddShopAct with a "personInfo" extra.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提醒")
                .setMessage("您尚未添加店铺,是否现在添加?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getActivity(),
                                AddShopAct.class);
                        intent.putExtra("personInfo", "Visi");
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null);
        builder.create().show();
    }

}

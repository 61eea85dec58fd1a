/*
 * Runs the store owner's home screen. It shows the store picture, a statistics panel and tiles
 * that open the other management screens. The rgChart and rgDate radio groups and the date dialog
 * set the shared fields dataType, timeType and dateValue. getData then sends a ConnectHelper
 * request whose reply comes back to myHandler under a GET_* code. Each handler case parses the
 * JSON, fills tvTop and tvBot, and calls setFragmentData to rebuild the VisitFragment in the chart
 * area. init must run before any request, because it builds dateValue and the progress dialog that
 * getData shows and every handler case dismisses.
 */
package com.example.renrenshihui.fragment;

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

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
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

/**
 * 首页主界面
 */

public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * One dialog is shared by all requests. Each handler case dismisses it in a finally block, so
     * when two requests are in flight, the first reply to arrive hides it.
     */
    private ProgressDialog progressDialog;
    /**
     * These codes are used as Message.what values for myHandler. GET_SHOP_TITLE is also the
     * request code for the shop-manage screen's result.
     */
    private static final int GET_STORE_ID = 11;
    private static final int GET_VISIT_AMOUNT = 12;
    private static final int GET_COUPON_AMOUNT = 13;
    private static final int GET_INCOME_AMOUNT = 14;
    private static final int GET_SHOP_TITLE = 15;

    private Context mContext;
    private View view;

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private Fragment fragment;

    private CheckBox cbChar;
    private RelativeLayout rlShopManage, rlCouponIssue, rlClientManage, rlBalanceQuery;
    private RadioGroup rgDate;
    private RadioButton rbToday, rbThisWeek, rbThisMonth;
    private RadioButton rbVisit, rbCoupon, rbIncome;
    private RadioGroup rgChart;

    private RelativeLayout chartLayout;
    private LinearLayout textLayout;

    private TextView tvTop, tvBot;
    private TextView tvTitleTop, tvTitleBottom;
    private CircleImageView ivPic;

    /**
     * Set once in init. SysMonth is 1-based and unpadded, for example "3".
     */
    private String SysYear, SysMonth;
    public TextView tvYear, tvMonth;

    private RelativeLayout rlDatePicker;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private DatePickerDialog dialog;

    /**
     * onDateChanged reads this field to retitle the dialog, so it must be assigned before the user
     * can move the picker.
     */
    private CustomerDatePickerDialog mDialog;
    /**
     * Sent with every statistics request as "year-MM". init sets it to the current month, and
     * onDateChanged replaces it.
     */
    private String dateValue;
    /**
     * dataType 1 is visits, 2 coupons and 3 income. timeType starts as "3", the monthly period,
     * and the rgDate listener sets it: "1" today, "2" this week, "3" this month.
     */
    private int dataType = 1;
    private String timeType = "3";

    /**
     * Only the coupon reply in chart mode assigns this, so it stays null until that reply arrives.
     */
    private int[] chartData;
    private JSONObject visitData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied.
        view = inflater.inflate(R.layout.fragment_homepage, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        fm = getFragmentManager();

        // Today's date is kept in year, monthOfYear and dayOfMonth. datePickerDialog opens on a
        // fresh Calendar instead.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // init must come first: getInitData calls progressDialog.show() and sends dateValue, and
        // init creates both.
        init();
        getInitData();

        // If this button was not already checked, the rgDate listener fires, sets timeType to "3"
        // and sends a second statistics request.
        rbThisMonth.setChecked(true);

        // Shows the cached picture straight away. A first-run shop-list reply later replaces it.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),ivPic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only when the called screen returned RESULT_OK.
        if(resultCode==getActivity().RESULT_OK){

            switch(requestCode){
                case GET_SHOP_TITLE:
                    // Only the shop-manage screen is started with GET_SHOP_TITLE, so the new
                    // picture URL is expected from its result extras.
                    String storePic = data.getStringExtra("storePic");

                    ImageLoader.getInstance().displayImage(storePic,ivPic);

                    break;
            }
        }
    }

    public void init() {
        rbVisit = (RadioButton) view.findViewById(R.id.Rb_visit);
        rbCoupon = (RadioButton) view.findViewById(R.id.Rb_coupon);
        rbIncome = (RadioButton) view.findViewById(R.id.Rb_income);

        rgChart = (RadioGroup) view.findViewById(R.id.Rg_chart);
        rgDate = (RadioGroup) view.findViewById(R.id.Rg_Date);

        rlDatePicker = (RelativeLayout) view.findViewById(R.id.Rl_datePicker);
        rlDatePicker.setOnClickListener(this);

        rlShopManage = (RelativeLayout) view.findViewById(R.id.Rl_shop_manage);
        rlCouponIssue = (RelativeLayout) view.findViewById(R.id.Rl_coupon_issue);
        rlClientManage = (RelativeLayout) view.findViewById(R.id.Rl_client_manage);
        rlBalanceQuery = (RelativeLayout) view.findViewById(R.id.Rl_balance_query);
        rlShopManage.setOnClickListener(this);
        rlCouponIssue.setOnClickListener(this);
        rlClientManage.setOnClickListener(this);
        rlBalanceQuery.setOnClickListener(this);

        //显示状态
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

        // Month pad example: MONTH index 2 gives SysMonth "3", which is one character long, so
        // dateValue ends in "-03". Index 11 gives "12", which is used as is.
        Calendar c = Calendar.getInstance();
        SysYear = c.get(Calendar.YEAR) + "";
        SysMonth = (c.get(Calendar.MONTH) + 1) + "";
        if (SysMonth.length() == 1) {
            dateValue = SysYear + "-0" + SysMonth;
        } else {
            dateValue = SysYear + "-" + SysMonth;
        }

        tvYear.setText(SysYear + "年");
        tvMonth.setText(SysMonth);

        // The dialog is created before rbVisit.setChecked below, because that call can fire checks
        // and then getData, which shows it.
        progressDialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("请稍候...");

        rgChart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // RadioGroup reports -1 when its checks are cleared. That case sends no request.
                if (i != -1) {
                    checks(i);
                }
            }
        });

        // Set after the rgChart listener is attached, so this may fire checks(Rb_visit) and a
        // visit request.
        rbVisit.setChecked(true);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id sets timeType; the request uses it with the current dataType.
                if (i != -1) {
                    switch (i) {
                        case R.id.Rb_today:
                            timeType = "1";
                            break;
                        case R.id.Rb_this_week:
                            timeType = "2";
                            break;
                        case R.id.Rb_this_month:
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
            case R.id.Iv_pic:
                Intent intentShopInFo = new Intent(mContext, ShopInfoAct.class);
                startActivity(intentShopInFo);
                break;
            case R.id.Rl_datePicker:
                datePickerDialog();
                break;
            case R.id.Cb_chart:
                // Both branches only swap which layout is visible. Each then re-requests the
                // current dataType and timeType and rebuilds the chart fragment straight away. The
                // handler rebuilds it again when the reply arrives.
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
                startActivity(intent);
                break;
            case R.id.Rl_shop_manage:
                Intent intentShopManage = new Intent(mContext, ShopManageAct.class);
                startActivityForResult(intentShopManage, GET_SHOP_TITLE);
                break;
            case R.id.Rl_coupon_issue:
                // The store id is taken from the app-wide MyApp field, not the file cache. A null
                // or empty id shows the add-shop prompt and opens nothing.
                String storeId = MyApp.getIns().storeId;
                if (storeId == null || storeId.length() <= 0) {
                    showAddShopDialog();
                    return;
                }
                Intent intentIssueManage = new Intent(mContext, IssueManageAct.class);
                startActivity(intentIssueManage);
                break;
            case R.id.Rl_client_manage:
                Intent intentClientManage = new Intent(mContext, ClientManageAct.class);
                startActivity(intentClientManage);
                break;
            case R.id.Rl_balance_query:
                Intent intentAmount = new Intent(mContext, AmountAct.class);
                startActivity(intentAmount);
                break;
        }
    }

    public void getInitData() {
        // The shop list is fetched only when no store id is cached. Its reply fills both the cache
        // and the MyApp fields.
        if (FileBuffUtils.getIns().load("storeId") == null) {
            ConnectHelper.doGetShopList(myHandler, GET_STORE_ID);
        }
        // At this point dataType is 1 and timeType is "3", so the first request asks for visits
        // over the month in dateValue.
        ConnectHelper.doGetStatistics(myHandler, dataType + "", timeType, dateValue, GET_VISIT_AMOUNT);
        progressDialog.show();

        tvTitleTop.setText("新增访客(人)");
    }

    /**
     * Built as a field with no Looper argument, so it uses the looper of the thread that
     * constructs the fragment. UI updates in these cases depend on that being the main thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_STORE_ID:
                    try {
                        // msg.obj must be the reply text as a String. Any parse failure is caught
                        // below, and the dialog still closes.
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        if ("SUCCESS".equals(resultCode)) {
                            JSONArray shopArray = resultObj.optJSONArray("data");
                            if (shopArray != null && shopArray.length() > 0) {
                                // Only the first shop in the array is used. An empty array or a
                                // non-SUCCESS result saves nothing.
                                JSONObject shopObj = shopArray.optJSONObject(0);
                                String storeId = shopObj.optString("id");
                                String url = shopObj.optString("storePic");
                                String storeName = shopObj.optString("storeName");
                                String storeDescribe = shopObj.optString("storeDescribe");
                                // Each field is written to two places: the file cache, read by
                                // onActivityCreated and onResume, and MyApp, read by the coupon
                                // tile.
                                FileBuffUtils.getIns().save("storeId", storeId);
                                FileBuffUtils.getIns().save("storePic", url);
                                FileBuffUtils.getIns().save("storeName", storeName);
                                FileBuffUtils.getIns().save("storeDescribe", storeDescribe);

                                MyApp.getIns().storeId = storeId;
                                MyApp.getIns().storeName = storeName;
                                MyApp.getIns().storePic = url;
                                MyApp.getIns().storeDescribe = storeDescribe;

                                // These calls load the same URL into ivPic, because MyApp.storePic
                                // was just set to url.
                                ImageLoader.getInstance().displayImage(url, ivPic);
                                ImageLoader.getInstance().displayImage(MyApp.getIns().storePic, ivPic);
                                ImageLoader.getInstance().displayImage(MyApp.getIns().storePic, ivPic);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;
                // This case receives the visit replies; coupon and income replies come under their
                // own codes. In chart mode, a missing "profitList" throws JSONException, which skips
                // setFragmentData(). In text mode only tvTop is filled, from "mcount".
                case GET_VISIT_AMOUNT:
                    try {
                        // A reply without a "data" object makes getJSONObject throw. The catch
                        // then skips setFragmentData, but the dialog still closes.
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        if ("SUCCESS".equals(resultCode)) {

                            if (cbChar.isChecked()) {
                                resultObj.getJSONObject("data").getJSONArray("profitList");

                            } else {
                                visitData = resultObj.optJSONObject("data");
                                tvTop.setText(visitData.optString("mcount"));
                            }
                            setFragmentData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;
                case GET_COUPON_AMOUNT:
                    try {
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        if ("SUCCESS".equals(resultCode)) {
                            // In chart mode this case fills no text views. It stores the same
                            // seven values each time and passes them to the fragment.
                            if (cbChar.isChecked()) {

                                chartData = new int[]{30, 30, 30, 40, 50, 50, 50};

                            } else {
                                // getJSONObject throws when "data" is missing. The catch then
                                // skips the text update and the chart rebuild.
                                if (resultObj.getJSONObject("data").optString("dcount") != null && resultObj.getJSONObject("data").optString("dcount") != null) {
                                    tvTop.setText(resultObj.getJSONObject("data").optString("dcount"));
                                    tvBot.setText(resultObj.getJSONObject("data").optString("dcount"));
                                } else {
                                    tvTop.setText("0");
                                    tvBot.setText("0");
                                }
                            }

                            setFragmentData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;
                case GET_INCOME_AMOUNT:
                    try {
                        JSONObject resultObj = new JSONObject((String) msg.obj);
                        String resultCode = resultObj.optString("result");
                        if ("SUCCESS".equals(resultCode)) {

                            // In chart mode nothing is read from "data", so the fragment is
                            // rebuilt with whatever chartData already holds.
                            if (!cbChar.isChecked()) {
                                // In text mode, tvTop gets "todayProfit" and tvBot gets
                                // "totalProfit", matching the titles that getData set for income.
                                if (resultObj.getJSONObject("data").optString("todayProfit") != null && resultObj.getJSONObject("data").optString("totalProfit") != null) {
                                    tvTop.setText(resultObj.getJSONObject("data").optString("todayProfit"));
                                    tvBot.setText(resultObj.getJSONObject("data").optString("totalProfit"));
                                } else {
                                    tvTop.setText("0");
                                    tvBot.setText("0");
                                }
                            }
                            setFragmentData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback. This
            // Handler does not override it.
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the file cache on each return to this screen, so a picture saved while
        // another screen was open appears here.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),ivPic);
    }

    /**
     * Maps the checked chart button to dataType 1, 2 or 3. An unknown id keeps the old dataType,
     * but the data is still reloaded.
     */
    public void checks(int i) {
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
        getData(dataType, timeType);
    }

    public void datePickerDialog() {
        // The dialog opens on today's date each time, not on the month that was picked before.
        Calendar cal = Calendar.getInstance();

        // onDateChanged updates the labels and the queried month; confirming a date reloads.
        mDialog = new CustomerDatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                getData(dataType, timeType);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        mDialog.show();

        // The DatePicker is found by searching the dialog's decor view. This only works after
        // show(), once the window's views exist.
        DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
        if (dp != null) {
            // 隐藏第三个选择列
            View v = ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first search in child order. It returns the first DatePicker found, or null when group
     * is null or none exists.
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

    class CustomerDatePickerDialog extends DatePickerDialog {
        public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

            // month is zero-based, hence the +1. The title, the two labels and dateValue
            // ("year-MM") change here.
            dateValue = String.format("%d-%02d", year, month + 1);
            mDialog.setTitle(year + "年" + (month + 1) + "月");
            // Example: month index 2 shows "3" on the label, while dateValue ends in "-03".
            tvMonth.setText((month + 1) + "");
            tvYear.setText(year + "年");
        }
    }

    public void getData(int dataType, String timeType) {

        // The dialog opens before the request goes out. The matching handler case closes it in its
        // finally block.
        progressDialog.show();
        switch (dataType) {
            case 1:
                ConnectHelper.doGetStatistics(myHandler, dataType + "", timeType, dateValue, GET_VISIT_AMOUNT);
                // timeType is only ever "1", "2" or "3". Any other value would leave the previous
                // bottom title in place.
                if (timeType.equals("1")) {
                    tvTitleBottom.setText("本日访客(人)");
                } else if (timeType.equals("2")) {
                    tvTitleBottom.setText("本周访客(人)");
                } else if (timeType.equals("3")) {
                    tvTitleBottom.setText("本月访客(人)");
                }
                // For visits, the top title is the same for every period, and only the bottom
                // title follows timeType.
                tvTitleTop.setText("新增访客(人)");
                break;
            case 2:
                // Coupons report back under GET_COUPON_AMOUNT and income under GET_INCOME_AMOUNT,
                // each parsed by its own handler case.
                ConnectHelper.doGetStatistics(myHandler, dataType + "", timeType, dateValue, GET_COUPON_AMOUNT);
                // For coupons and income the titles swap roles: the top title follows the period,
                // and the bottom title shows the total.
                if (timeType.equals("1")) {
                    tvTitleTop.setText("本日领取量(张)");
                } else if (timeType.equals("2")) {
                    tvTitleTop.setText("本周领取量(张)");
                } else if (timeType.equals("3")) {
                    tvTitleTop.setText("本月领取量(张)");
                }
                tvTitleBottom.setText("总领取量(张)");
                break;
            case 3:
                ConnectHelper.doGetStatistics(myHandler, dataType + "", timeType, dateValue, GET_INCOME_AMOUNT);

                if (timeType.equals("1")) {
                    tvTitleTop.setText("本日收益(元)");
                } else if (timeType.equals("2")) {
                    tvTitleTop.setText("本周收益(元)");
                } else if (timeType.equals("3")) {
                    tvTitleTop.setText("本月收益(元)");
                }
                tvTitleBottom.setText("总收益(元)");
                break;
        }
    }

    /**
     * Each call builds a new VisitFragment that replaces whatever is in Rl_chart. chartData may
     * still be null here. The argument keys "dateType" and "valueType" carry timeType and
     * dataType.
     */
    public void setFragmentData() {
        Bundle bundle = new Bundle();
        bundle.putIntArray("chartData", chartData);
        bundle.putString("dateType", timeType);
        bundle.putInt("valueType", dataType);

        // A new fragment is made each call, so the chart never keeps state between reloads. It
        // reads only the arguments set here.
        fragment = new VisitFragment();
        fragment.setArguments(bundle);
        transaction = fm.beginTransaction();
        transaction.replace(R.id.Rl_chart, fragment);
        // commit() is asynchronous, so the replacement happens on a later pass of the main thread.
        transaction.commit();
    }

    private void showAddShopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // The positive button opens the add-shop screen. The negative button has no listener, so
        // it only closes the dialog.
        builder.setTitle("提醒").setMessage("您尚未添加店铺,是否现在添加?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), AddShopAct.class);
                // AddShopAct receives the "personInfo" extra with this fixed value.
                intent.putExtra("personInfo", "Visi");
                startActivity(intent);

            }
        }).setNegativeButton("取消", null);
        builder.create().show();

    }
}

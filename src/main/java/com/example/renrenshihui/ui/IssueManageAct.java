/*
 * Shows a publish-records screen with per-category counts and rows that lead to the coupon, goods
 * and activity management screens. initData opens a progress dialog and asks ConnectHelper for
 * statistics. The reply reaches mHandler as a JSON string, which fills the count labels and then
 * dismisses the dialog. The coupon and goods screens are opened for result with DO_CHANGE, and
 * when they return RESULT_OK, onActivityResult shows the same dialog and repeats the request, so
 * the counts refresh after edits. progressDialog is shared by both paths and must exist before
 * onActivityResult runs.
 */
package com.example.renrenshihui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renrenshihui.activity.MyActivityMngAct;
import com.example.renrenshihui.goods.GoodsManageAct;
import com.example.renrenshihui.net.ConnectHelper;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueManageAct extends BaseAct implements View.OnClickListener {
    /**
     * Message code that tags the statistics reply; it is passed to ConnectHelper with each request
     * and matched in the handler below.
     */
    private static final int GET_RECODE_STATISTICS = 1;
    /**
     * Request code for the child screens whose RESULT_OK return triggers a statistics reload.
     */
    private static final int DO_CHANGE = 2;

    private ProgressDialog progressDialog;

    private RelativeLayout rlCouponManage, rlGoodsManage, rlGoodsExtendsManage;

    private TextView tvCoupon, tvGoods, tvGoodsSend, tvGoodsAction;
    private TextView Tv_goods_activity;
    private RelativeLayout Rl_goods_activity;

    @Override
    protected int getLayout() {
        return R.layout.act_issue_manage;
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and the
     * label updates run there.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_RECODE_STATISTICS:
                    JSONObject obj = null;
                    try {
                        // If the reply's result is not SUCCESS or it has no data object, the
                        // labels keep their previous text, but the dialog is still dismissed.
                        obj = new JSONObject((String) msg.obj);
                        String result = obj.optString("result");
                        if ("SUCCESS".equals(result)) {
                            if (obj.optJSONObject("data") != null) {
                                if (obj.optJSONObject("data").has("coupons")) {
                                    // Each count is shown as the field's text followed by 条, and a
                                    // missing key shows 0条; e.g. coupons 5 gives 5条.
                                    tvCoupon.setText(obj.optJSONObject("data").optString("coupons") + "条");
                                } else {
                                    tvCoupon.setText("0条");
                                }
                                if (obj.optJSONObject("data").has("goods")) {
                                    tvGoods.setText(obj.optJSONObject("data").optString("goods") + "条");
                                } else {
                                    tvGoods.setText("0条");
                                }

                                if (obj.optJSONObject("data").has("publishGoodActivity")) {
                                    tvGoodsSend.setText(obj.optJSONObject("data").optString("publishGoodActivity") + "条");
                                } else {
                                    tvGoodsSend.setText("0条");
                                }
                                if (obj.optJSONObject("data").has("goodActivity")) {
                                    Tv_goods_activity.setText(obj.optJSONObject("data").optString("goodActivity") + "条");
                                } else {
                                    Tv_goods_activity.setText("0条");
                                }
                            }
                            // tvGoodsAction and Tv_goods_activity were both looked up from
                            // Tv_goods_activity, so this writes the same goodActivity text to that
                            // one view again.
                            if (obj.optJSONObject("data") != null) {
                                if (obj.optJSONObject("data").has("goodActivity")) {
                                    tvGoodsAction.setText(obj.optJSONObject("data").optString("goodActivity") + "条");
                                } else {
                                    tvGoodsAction.setText("0条");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the dialog closes on success, on non-SUCCESS
                        // replies and on parse errors alike.
                        progressDialog.dismiss();
                    }
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    @Override
    protected void initView() {
        super.initView();
        tvCoupon = (TextView) findViewById(R.id.Tv_coupon_manage);
        tvGoods = (TextView) findViewById(R.id.Tv_goods_manage);
        tvGoodsSend = (TextView) findViewById(R.id.Tv_goods_generalize_manage);
        tvGoodsAction = (TextView) findViewById(R.id.Tv_goods_activity);
        // Same view id as tvGoodsAction, so both fields refer to one TextView.
        Tv_goods_activity = (TextView) findViewById(R.id.Tv_goods_activity);
        Rl_goods_activity = ((RelativeLayout) findViewById(R.id.Rl_goods_activity));
        // Only the goods-activity row is wired here; the other three rows get their listener in
        // initTitle.
        Rl_goods_activity.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The dialog is created once here and reused by onActivityResult, which only calls show on
        // it.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();

        // The handler's GET_RECODE_STATISTICS case expects the reply as a JSON string in msg.obj.
        ConnectHelper.doGetRecodeStatistics(mHandler, GET_RECODE_STATISTICS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Rl_coupon_manage:
                Intent  couponManageInt= new Intent(this, CouponManageAct.class);
                // Opened for result, so a RESULT_OK return reloads the counts in onActivityResult;
                // the goods screen below works the same way.
                startActivityForResult(couponManageInt, DO_CHANGE);
                break;

            case R.id.Rl_goods_manage:
                Intent goodsManageInt = new Intent(this, GoodsManageAct.class);
                startActivityForResult(goodsManageInt, DO_CHANGE);
                break;
            case R.id.Rl_goods_activity:
                Intent goodsActivityInt = new Intent(this, ActivityMngAct.class);
                // Started without a result, so coming back from it does not refresh the counts;
                // the same holds for MyActivityMngAct.
                startActivity(goodsActivityInt);
                break;
            case R.id.Rl_goods_extends_manage:
                Intent intent = new Intent(this, MyActivityMngAct.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("发布记录");
        saveBtn.setVisibility(View.GONE);

        // Three of the row lookups and their click listeners are set up here alongside the title.
        rlCouponManage = (RelativeLayout) findViewById(R.id.Rl_coupon_manage);
        rlGoodsManage = (RelativeLayout) findViewById(R.id.Rl_goods_manage);
        rlGoodsExtendsManage = (RelativeLayout) findViewById(R.id.Rl_goods_extends_manage);

        rlCouponManage.setOnClickListener(this);
        rlGoodsManage.setOnClickListener(this);
        rlGoodsExtendsManage.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the cancel produced by pressing back in the child, leaves
        // the counts as they are.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case DO_CHANGE:
                    // Reuses the dialog built in initData; the handler dismisses it when the reply
                    // arrives.
                    progressDialog.show();
                    ConnectHelper.doGetRecodeStatistics(mHandler, GET_RECODE_STATISTICS);
                    break;
            }
        }
    }
}

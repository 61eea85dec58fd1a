/*
 * Lets the user compose a coupon: pick a type from a grid, choose whether a minimum spend applies,
 * fill in amounts or a gift, and see a live preview line before the fields go back to the caller
 * as Intent extras. showType fills the grid from the MyApp cache or a GetCouponTypeTask and then
 * clicks the first type. The listener registered in onResume turns that click into selectCode and
 * the matching sub view model. showInfo rebuilds the preview after every amount edit, condition
 * change, type change and gift pick. Submitting runs checkPara, then subMsg sets RESULT_OK and
 * finishes.
 */
package com.example.renrenshihui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.coupon.model.viewmodel.ChitTypeViewModel;
import com.example.renrenshihui.coupon.model.viewmodel.CouponTypeViewModel;
import com.example.renrenshihui.coupon.model.viewmodel.CutPriceCouponTypeViewModel;
import com.example.renrenshihui.coupon.model.viewmodel.FirstSaveCouponTypeViewModel;
import com.example.renrenshihui.coupon.model.viewmodel.VoucherCouponTypeViewModel;
import com.example.renrenshihui.task.GetCouponTypeTask;
import com.example.renrenshihui.task.TaskCallBack;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.view.GroupedRadioButton;
import com.example.renrenshihui.view.NestRadioGroup;
import com.example.renrenshihui.view.UnScrollGridView;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailAct extends BaseAct implements android.view.View.OnClickListener {
    /**
     * Request code for ContentSelectAct; onActivityResult acts only on results carrying it.
     */
    private static final int ACTION_GET_GIFT = 0;

    private UnScrollGridView typeGrid;

    private CouponTypeAdt couponTypeAdt;

    private LinearLayout radioView1, radioView2;

    private RadioButton radioBtn1, radioBtn2;

    private EditText limitAmountEt, givenAmountEt, limitCountEt1, limitCountEt2;

    private NestRadioGroup conditionGroup;

    /**
     * Code of the chosen coupon type, set by the grid listener; it stays null until a type is
     * clicked, which showInfo and checkPara both test for.
     */
    private String selectCode;

    private TextView contentTv, saveUnit;

    private Button subBtn;

    private TextView giftTv;

    /**
     * Name of the chosen gift; it starts empty so the gift previews read without a name until
     * ContentSelectAct returns one.
     */
    private String giftName = "";

    /**
     * Id of the chosen gift, sent as discountParamAfter for the gift types; while it is null no
     * gift has been picked, and checkPara rejects the form.
     */
    private String giftId;

    /**
     * Holder for whichever type-specific view model is active; the type listener swaps one in with
     * setTypeModel and then calls showView.
     */
    private CouponTypeViewModel viewModel;

    /**
     * The type-specific view models are created the first time a type that needs them is clicked
     * and are reused after that; showInfo and subMsg read the voucher and chit ones.
     */
    private CutPriceCouponTypeViewModel cutPriceCouponTypeViewModel;

    private VoucherCouponTypeViewModel voucherCouponTypeViewModel;

    private FirstSaveCouponTypeViewModel firstSaveCouponTypeViewModel;

    private ChitTypeViewModel chitTypeViewModel;

    /**
     * Type flag returned with the gift by ContentSelectAct and forwarded as couponsTypeflag.
     */
    private String type;

    private LinearLayout contentView;

    /**
     * Format template picked per type in the type listener, with %s slots for the minimum and the
     * amount.
     */
    private String couponContent;

    /** GroupedRadioButton keeps its group listener only weakly; this field keeps it alive. */
    private View.OnClickListener typeListener;

    protected int getLayout() {
        return R.layout.act_coupon_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The container must exist before the first type click, which calls setTypeModel on it.
        viewModel=new CouponTypeViewModel();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("发布优惠劵");
        // Hides the base title bar's save button; this screen submits through subBtn instead.
        saveBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        typeGrid = (UnScrollGridView) findViewById(R.id.typeGrid);
        radioView1 = (LinearLayout) findViewById(R.id.radioView1);
        radioView2 = (LinearLayout) findViewById(R.id.radioView2);
        radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
        radioBtn2 = (RadioButton) findViewById(R.id.radioBtn2);
        contentTv = (TextView) findViewById(R.id.contentTv);
        saveUnit = (TextView) findViewById(R.id.saveUnit);
        limitAmountEt = (EditText) findViewById(R.id.limitAmountEt);
        // Both amount fields refresh the preview on each change through LableChgListener; the
        // limit-count fields do not.
        limitAmountEt.addTextChangedListener(new LableChgListener());
        limitCountEt1 = (EditText) findViewById(R.id.limitCountEt1);
        limitCountEt2 = (EditText) findViewById(R.id.limitCountEt2);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        givenAmountEt = (EditText) findViewById(R.id.givenAmountEt);
        giftTv = (TextView) findViewById(R.id.giftTv);
        givenAmountEt.addTextChangedListener(new LableChgListener());
        conditionGroup = (NestRadioGroup) findViewById(R.id.conditionGroup);
        subBtn = (Button) findViewById(R.id.subBtn);
        // The activity's own onClick handles submit, the gift row and both condition rows.
        subBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        radioView1.setOnClickListener(this);
        radioView2.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // typeGrid is used right after super.onCreate, so it must already be bound by then.
        couponTypeAdt = new CouponTypeAdt(this);
        typeGrid.setAdapter(couponTypeAdt);
        // Even when the types come from the cache, the first click is posted to the grid, so it
        // runs once the grid is attached, after onResume has registered the type listener.
        showType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so a new listener object is created each time and the field
        // holds the latest one.
        GroupedRadioButton.setGroupListener("typeGroup", typeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the ViewHolder set by CouponTypeAdt.getView, so the clicked view must
                // come from that adapter.
                CouponTypeAdt.ViewHolder holder = (CouponTypeAdt.ViewHolder) v.getTag();
                String code = holder.couponTypeCode;
                // Set before the switch, so even an unmatched code becomes the selection while the
                // active sub view model stays as it was.
                selectCode = code;
                switch (code) {
                    // The three types from here share one FirstSaveCouponTypeViewModel bound to
                    // otherView; only the unit label and the template differ, for example 折 for
                    // the discount and 元 for the instant reduction.
                    case "1452155190173":// 打折
                        if(firstSaveCouponTypeViewModel==null) {
                            firstSaveCouponTypeViewModel = new FirstSaveCouponTypeViewModel(CouponDetailAct.this, R.id.otherView);
                        }
                        viewModel.setTypeModel(firstSaveCouponTypeViewModel);
                        viewModel.showView();
                        saveUnit.setText("折");
                        couponContent = "满%s元打%s折";
                        break;
                    case "1452155204187":// 立减
                        if(firstSaveCouponTypeViewModel==null) {
                            firstSaveCouponTypeViewModel = new FirstSaveCouponTypeViewModel(CouponDetailAct.this, R.id.otherView);
                        }
                        viewModel.setTypeModel(firstSaveCouponTypeViewModel);
                        viewModel.showView();
                        saveUnit.setText("元");
                        couponContent = "满%s立减%s元";
                        break;
                    // Uses the same view with a 元 unit but sets no template of its own.
                    case "1452155258642":
                        if(firstSaveCouponTypeViewModel==null) {
                            firstSaveCouponTypeViewModel = new FirstSaveCouponTypeViewModel(CouponDetailAct.this, R.id.otherView);
                        }
                        viewModel.setTypeModel(firstSaveCouponTypeViewModel);
                        viewModel.showView();
                        saveUnit.setText("元");
                        break;
                    // The three gift-style types share CutPriceCouponTypeViewModel bound to
                    // cutPriceView and leave saveUnit unchanged.
                    case "1452155362698":// 返现
                        if(cutPriceCouponTypeViewModel==null) {
                            cutPriceCouponTypeViewModel = new CutPriceCouponTypeViewModel(CouponDetailAct.this, R.id.cutPriceView);
                        }
                        viewModel.setTypeModel(cutPriceCouponTypeViewModel);
                        viewModel.showView();
                        couponContent = "满%s立返%s元代金卷";
                        break;
                    case "1452155396263":// 赠送
                        if(cutPriceCouponTypeViewModel==null) {
                            cutPriceCouponTypeViewModel = new CutPriceCouponTypeViewModel(CouponDetailAct.this, R.id.cutPriceView);
                        }
                        viewModel.setTypeModel(cutPriceCouponTypeViewModel);
                        viewModel.showView();
                        couponContent = "满%s赠%s";
                        break;
                    case "1456294308324":// 满送
                        if(cutPriceCouponTypeViewModel==null) {
                            cutPriceCouponTypeViewModel = new CutPriceCouponTypeViewModel(CouponDetailAct.this, R.id.cutPriceView);
                        }
                        viewModel.setTypeModel(cutPriceCouponTypeViewModel);
                        viewModel.showView();
                        couponContent = "满%s送%s";
                        break;
                    // Voucher and chit types each get their own view model, whose denomination
                    // feeds both the preview and the result.
                    case "1456904488657":// 代金券
                        if(voucherCouponTypeViewModel==null) {
                            voucherCouponTypeViewModel = new VoucherCouponTypeViewModel(CouponDetailAct.this, R.id.voucherView);
                        }
                        viewModel.setTypeModel(voucherCouponTypeViewModel);
                        viewModel.showView();
                        couponContent = "%s元代金卷";
                        break;
                    case "1456904539705":// 抵用券
                        if(chitTypeViewModel==null) {
                            chitTypeViewModel = new ChitTypeViewModel(CouponDetailAct.this, R.id.chitView);
                        }
                        viewModel.setTypeModel(chitTypeViewModel);
                        viewModel.showView();
                        couponContent = "%s元抵用卷";
                        break;
                    default:
                        break;
                }
                // Refreshes the preview for the new type using the current inputs.
                showInfo();
            }
        });
    }

    /**
     * Fills the type grid, reusing the array cached in MyApp when there is one, so a successful
     * load is not repeated while the cache holds it.
     */
    private void showType() {
        JSONArray datas = MyApp.getIns().couponTypeData;
        if (datas == null) {
            // The dialog is shown here and again in doBefore; each path of the task ends in
            // dismiss, whether it succeeds, gets bad JSON or fails.
            progressDialog.show();
            new GetCouponTypeTask(new TaskCallBack<String>() {

                @Override
                public void doBefore() {
                    // Each task callback switches to the UI thread with runOnUiThread before it
                    // touches any view.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.show();
                        }
                    });
                }

                @Override
                public void doDone(final String data) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject resultObj = new JSONObject(data);
                                String result = resultObj.optString("result");
                                // Only a SUCCESS result is cached and shown; any other result
                                // leaves the grid empty and selectCode null, which showInfo and
                                // checkPara then guard against.
                                if ("SUCCESS".equals(result)) {
                                    JSONArray arrayData = resultObj.optJSONArray("data");
                                    // Caching here lets later openings of this screen skip the
                                    // request.
                                    MyApp.getIns().couponTypeData = arrayData;
                                    couponTypeAdt.setData(arrayData);
                                    // Posted so the grid has laid out its children first; clicking
                                    // child 0 fires the type listener and selects the first type.
                                    typeGrid.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // 必须要在onResume之后才能生效的代码
                                            typeGrid.getChildAt(0).performClick();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // In finally so the dialog closes even when the response is not
                                // valid JSON.
                                progressDialog.dismiss();
                            }

                        }
                    });
                }

                @Override
                public void doFailed(String data) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A failed request only closes the dialog, and the grid stays empty.
                            progressDialog.dismiss();
                        }
                    });

                }
            }).execute();
        } else {
            // Cached path: the same first-type click as after a successful load.
            couponTypeAdt.setData(datas);
            typeGrid.post(new Runnable() {

                @Override
                public void run() {
                    // 必须要在onResume之后才能生效的代码
                    typeGrid.getChildAt(0).performClick();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.subBtn:
                subMsg();
                break;
            case R.id.radioView1:
                // Each whole row acts as its radio button; the minimum-spend row enables the
                // amount field, and the second row disables it because no minimum is used there.
                radioBtn1.performClick();
                limitAmountEt.setEnabled(true);
                showInfo();
                break;
            case R.id.radioView2:
                radioBtn2.performClick();
                limitAmountEt.setEnabled(false);
                showInfo();
                break;
            // Opens ContentSelectAct to choose a gift; the answer arrives in onActivityResult
            // under ACTION_GET_GIFT.
            case R.id.contentView:
                intent = new Intent(this, ContentSelectAct.class);
                startActivityForResult(intent, ACTION_GET_GIFT);
                break;
            default:
                break;
        }
    }

    /**
     * Packs the coupon into a result Intent once checkPara passes; if a check fails, nothing is
     * returned and the screen stays open.
     */
    private void subMsg() {
        if (checkPara()) {
            Intent intent = new Intent();
            intent.putExtra("code", selectCode);
            // Condition extras: with a minimum, limitAmount and discountParamBefore both carry the
            // typed amount, and without one discountParamBefore is "0". If neither button id
            // matches, no condition extras are added.
            switch (conditionGroup.getCheckedRadioButtonId()) {
                case R.id.radioBtn1:
                    intent.putExtra("couponsType", selectCode);
                    intent.putExtra("limitAmount", limitAmountEt.getText().toString());
                    String discountParamBefore = limitAmountEt.getText().toString();
                    if (discountParamBefore.trim().length() == 0) {
                        Toast.makeText(this, "请填写最低消费金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("discountParamBefore", discountParamBefore);
                    break;
                case R.id.radioBtn2:
                    intent.putExtra("couponsType", selectCode);
                    intent.putExtra("discountParamBefore", "0");
                    break;
                default:
                    break;
            }
            // Type extras: amount types send the typed amount as discountParamAfter plus the first
            // limit count, gift types send the second limit count, the type flag, the gift name
            // and the gift id, and voucher and chit types read theirs from their view models.
            switch (selectCode) {
                case "1452155190173":// 打折
                case "1452155204187":// 立减
                case "1452155258642":
                    String discountParamAfter = givenAmountEt.getText().toString();
                    if (discountParamAfter.trim().length() == 0) {
                        Toast.makeText(this, "请填写优惠金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("discountParamAfter", givenAmountEt.getText().toString());
                    intent.putExtra("limitCount", limitCountEt1.getText().toString());
                    break;
                case "1452155396263":// 赠送
                case "1452155362698":// 返现
                case "1456294308324":// 满送
                    intent.putExtra("limitCount", limitCountEt2.getText().toString());
                    intent.putExtra("couponsTypeflag", type);
                    intent.putExtra("giftName", giftName);
                    intent.putExtra("discountParamAfter", giftId);
                    break;
                case "1456904488657":// 代金券
                    intent.putExtra("discountParamAfter", voucherCouponTypeViewModel.getDenomination());
                    intent.putExtra("couponPrice", voucherCouponTypeViewModel.getPrice());
                    break;
                case "1456904539705":// 抵用券
                    intent.putExtra("discountParamAfter", chitTypeViewModel.getDenomination());
                    intent.putExtra("limitCount", chitTypeViewModel.getLimitCount());
                    break;
            }
            // This local hides the template field, so the returned couponContent is the preview
            // text shown in contentTv.
            String couponContent = contentTv.getText().toString();
            intent.putExtra("couponContent", couponContent);
            // The caller reads this Intent together with RESULT_OK, and finish returns control to
            // it.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilds contentTv from the selected type, the checked condition and the current inputs. For
     * example, the discount type with the minimum checked, a limit of 100 and an amount of 8 gives
     * 满100元打8折; without a minimum only the amount is used, giving 全场8折.
     */
    private void showInfo() {
        String limitAmount;
        String givenAmount;
        if (selectCode == null) {
            return; // no type selected yet, e.g. the type list failed to load
        }
        switch (selectCode) {
            case "1452155190173":// 打折
                switch (conditionGroup.getCheckedRadioButtonId()) {
                    case R.id.radioBtn1:
                        limitAmount = limitAmountEt.getText().toString();
                        givenAmount = givenAmountEt.getText().toString();
                        contentTv.setText("满" + limitAmount + "元打" + givenAmount + "折");
                        break;
                    case R.id.radioBtn2:
                        givenAmount = givenAmountEt.getText().toString();
                        contentTv.setText("全场" + givenAmount + "折");
                        break;
                    default:
                        break;
                }
                break;
            case "1452155204187":// 立减
                switch (conditionGroup.getCheckedRadioButtonId()) {
                    case R.id.radioBtn1:
                        limitAmount = limitAmountEt.getText().toString();
                        givenAmount = givenAmountEt.getText().toString();
                        contentTv.setText("满" + limitAmount + "立减" + givenAmount + "元");
                        break;
                    case R.id.radioBtn2:
                        givenAmount = givenAmountEt.getText().toString();
                        contentTv.setText("全场优惠" + givenAmount + "元");
                        break;
                    default:
                        break;
                }
                break;
            // This type leaves the preview text unchanged.
            case "1452155258642":
                break;
            case "1452155362698":// 返现
            case "1452155396263":// 赠送
            case "1456294308324":// 满送
                // Gift types append giftName, which is empty until a gift is picked, so the
                // no-minimum case first reads just 消费送.
                switch (conditionGroup.getCheckedRadioButtonId()) {
                    case R.id.radioBtn1:
                        limitAmount = limitAmountEt.getText().toString();
                        contentTv.setText("满" + limitAmount + "元送" + giftName);
                        break;
                    case R.id.radioBtn2:
                        contentTv.setText("消费送" + giftName);
                        break;
                    default:
                        break;
                }
                break;
            case "1456904488657":// 代金券
                // The voucher model exists here because selecting this type created it before
                // showInfo ran.
                String denomination = voucherCouponTypeViewModel.getDenomination();
                contentTv.setText(denomination + "元代金卷");
                break;
            case "1456904539705":// 抵用券
                denomination = chitTypeViewModel.getDenomination();
                contentTv.setText(denomination + "元抵用卷");
                break;
        }
    }

    /**
     * Returns true only when the inputs the selected type needs are present, and shows a toast for
     * the first one that is missing.
     */
    private boolean checkPara() {
        boolean result = false;
        switch (conditionGroup.getCheckedRadioButtonId()) {
            case R.id.radioBtn1:
                // An empty minimum breaks out of the outer switch with result still false; a
                // filled one falls through to the type checks.
                if (limitAmountEt.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请填写最低消费金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // a filled-in minimum amount falls through to the type checks
            default:
                // Reached from a filled minimum, from the no-minimum button, or when no button id
                // matches.
                if (selectCode == null) {
                    Toast.makeText(this, "请选择优惠类型", Toast.LENGTH_SHORT).show();
                    return result;
                }
                // Voucher and chit codes match no case here and go straight to true.
                switch (selectCode) {
                    case "1452155190173":// 打折
                    case "1452155204187":// 立减
                    case "1452155258642":
                        if (givenAmountEt.getText().toString().trim().length() == 0) {
                            Toast.makeText(this, "请填写优惠金额", Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        if (limitCountEt1.getText().toString().trim().length() == 0) {
                            Toast.makeText(this, "请填写领取限制", Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        break;
                    case "1452155362698":// 返现
                    case "1452155396263":// 赠送
                    case "1456294308324":// 满送
                        if (limitCountEt2.getText().toString().trim().length() == 0) {
                            Toast.makeText(this, "请填写领取限制", Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        // A gift is required, and giftId is set only by an OK result from
                        // ContentSelectAct.
                        if (giftId == null) {
                            Toast.makeText(this, "请选择赠送内容", Toast.LENGTH_SHORT).show();
                            return result;
                        }
                        break;
                }
                result = true;
                break;
        }
        return result;
    }

    /**
     * Results that are not OK are ignored, so the previous gift stays in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_GET_GIFT:
                    // Stores the returned id, flag and name, shows the name, and rebuilds the
                    // preview with it.
                    giftId = data.getStringExtra("id");
                    type = data.getStringExtra("type");
                    giftName = data.getStringExtra("content");
                    giftTv.setText(giftName);
                    showInfo();
                    break;
            }
        }
    }

    /**
     * Watches the two amount fields; only afterTextChanged does anything, refreshing the preview
     * after every change to their text.
     */
    class LableChgListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showInfo();
        }

    }

}

/*
 * Binds the voucher coupon form. The constructor finds the face-value and price fields and the
 * preview TextView, and updates the preview whenever the face value changes. Getters read the
 * EditTexts directly, while setters both record the string and write it into the matching field,
 * so a setter followed by a getter returns the same text. showView makes this coupon's panel the
 * only visible child of typeContainer.
 */
package com.example.renrenshihui.coupon.model.viewmodel;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.renrenshihui.coupon.model.ShowView;
import com.example.renrenshihui.coupon.model.type.VoucherCouponType;
import com.norleria.rrsh.R;

public class VoucherCouponTypeViewModel extends VoucherCouponType implements ShowView {

    private Activity activity;
    private int thisViewId;

    private EditText denominationEt;
    private EditText priceEt;

    private TextView contentTv;

    //代金面值
    private String denomination;

    //卖价
    private String price;
    //卡券介绍
    private String detail;

    /**
     * Requires a layout that already holds these ids, otherwise the listener call throws.
     * contentTv shares its resource id with the preview in ChitTypeViewModel.
     */
    public VoucherCouponTypeViewModel(Activity activity, int thisViewId) {
        this.activity = activity;
        this.thisViewId = thisViewId;

        //初始化
        denominationEt = (EditText) activity.findViewById(R.id.denominationEt);
        priceEt = (EditText) activity.findViewById(R.id.priceEt);
        contentTv = (TextView) activity.findViewById(R.id.contentTv);

        denominationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentTv.setText(s.toString() + "元代金卷");
            }
        });
    }

    public String getDenomination() {
        return denominationEt.getText().toString();
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
        // Setting the text fires the face-value watcher, so the preview refreshes too: "20" shows
        // "20元代金卷".
        this.denominationEt.setText(denomination);
    }

    public String getPrice() {
        return priceEt.getText().toString();
    }

    public void setPrice(String price) {
        this.price = price;
        this.priceEt.setText(price);
    }

    @Override
    public void showView() {
        FrameLayout rootFl = (FrameLayout) activity.findViewById(R.id.typeContainer);
        for (int i = 0; i < rootFl.getChildCount(); i++) {
            View rootView = rootFl.getChildAt(i);
            if (rootView.getId() != thisViewId) {//如果该子View不匹配
                rootView.setVisibility(View.GONE);//设置为不可见
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }
}

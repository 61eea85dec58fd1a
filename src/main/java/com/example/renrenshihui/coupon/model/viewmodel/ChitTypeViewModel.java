/*
 * Binds the chit coupon form to its model. The constructor looks up the face-value field, the
 * per-person limit field and a preview TextView, and keeps the preview in step with the face value
 * as the user types. Getters read live text from the EditTexts, while setters only store strings
 * in fields that nothing here reads back. showView switches the type container to this coupon's
 * panel.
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
import com.example.renrenshihui.coupon.model.type.ChitType;
import com.norleria.rrsh.R;

public class ChitTypeViewModel extends ChitType implements ShowView{

    private Activity activity;
    private int thisViewId;

    private EditText denominationEt;
    private EditText limitCountEt;

    private TextView contentTv;
    //代金面值
    private String denomination;

    //每人限领
    private String limitCount;

    /**
     * The activity's layout must already contain these ids, because findViewById returns null
     * otherwise and the listener call below throws.
     */
    public ChitTypeViewModel(Activity activity, int thisViewId) {
        this.activity = activity;
        this.thisViewId = thisViewId;

        //初始化
        denominationEt = (EditText) activity.findViewById(R.id.denominationEt1);
        limitCountEt = (EditText) activity.findViewById(R.id.limitCountEt);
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
                // Typing 5 shows "5元抵用卷", and clearing the field leaves just the suffix.
                contentTv.setText(s.toString() + "元抵用卷");
            }
        });
    }

    /**
     * Reads the EditText, so a value passed to setLimitCount is not returned here.
     */
    public String getLimitCount() {
        return limitCountEt.getText().toString();
    }

    public void setLimitCount(String limitCount) {
        this.limitCount = limitCount;
    }

    public String getDenomination() {
        return denominationEt.getText().toString();
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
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

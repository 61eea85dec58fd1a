/*
 * Controller for the first-purchase coupon panel, holding only the activity and its panel id.
 * showView makes this panel the only visible child of typeContainer.
 */
package com.example.renrenshihui.coupon.model.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.renrenshihui.coupon.model.ShowView;
import com.example.renrenshihui.coupon.model.type.FirstSaveCouponType;
import com.norleria.rrsh.R;

public class FirstSaveCouponTypeViewModel extends FirstSaveCouponType implements ShowView{
    private Activity activity;
    private int thisViewId;

    public FirstSaveCouponTypeViewModel(Activity activity, int thisViewId) {
        this.activity = activity;
        this.thisViewId = thisViewId;
    }

    @Override
    public void showView() {
        FrameLayout rootFl = (FrameLayout) activity.findViewById(R.id.typeContainer);
        for (int i = 0; i < rootFl.getChildCount(); i++) {
            View rootView = rootFl.getChildAt(i);
            // With children A, B and C and thisViewId set to B, A and C become GONE and B becomes
            // VISIBLE. GONE also frees their layout space.
            if (rootView.getId() != thisViewId) {//如果该子View不匹配
                rootView.setVisibility(View.GONE);//设置为不可见
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }
}

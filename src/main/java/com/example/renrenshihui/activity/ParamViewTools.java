/*
 * Rebuilds a container to show one tappable parameter row, chosen by a gift-type code, with a
 * divider line above it. showView clears the container, inflates view_param_input and sets the
 * row's label. It then hands the row's details TextView to the ViewInitCallBack so the caller can
 * fill it right away. Taps on the row are forwarded with the same type code to the optional
 * ClickCallBack. The three cases differ only in their label text.
 */
package com.example.renrenshihui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleria.rrsh.R;

public class ParamViewTools {
    /**
     * Optional, and read at tap time, so it can be set after showView; while it is null, taps do
     * nothing.
     */
    private ClickCallBack clickCallBack ;
    /**
     * Required, because showView calls it without a null check for every known type.
     */
    private ViewInitCallBack initCallBack;
    private Context context ;
    private LinearLayout viewContainer;
    public ParamViewTools(Context context,LinearLayout viewContainer,ViewInitCallBack initCallBack){
        this.initCallBack = initCallBack;
        this.context = context ;
        this.viewContainer = viewContainer;
    }


    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     *
     * @param type 1:赠送说明   2：赠送优惠券  3：赠送商品
     */
    public void showView(final String type){
        // A new divider and row are created on every call, because removeAllViews discards the
        // previous ones; the divider height comes from R.dimen.line_height.
        View line_v = new View(context);
        LinearLayout.LayoutParams line_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,context
                        .getResources().getDimensionPixelSize(R.dimen.line_height));
        viewContainer.removeAllViews();
        // Switching on a String throws NullPointerException for a null type; any code other than
        // "1", "2" or "3" leaves the container empty and calls neither callback.
        switch (type) {
            case "1":
                viewContainer.addView(line_v, line_params);
                // Inflated with a null parent, so the layout root's layout parameters are not
                // applied and addView below uses the container's defaults.
                View inputLayout = LayoutInflater.from(context).inflate(R.layout.view_param_input, null);
                TextView nameTv=(TextView)inputLayout.findViewById(R.id.infoTv);
                nameTv.setText("赠送说明");
                final TextView describeTv=(TextView)inputLayout.findViewById(R.id.Tv_details);
                inputLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // type is final, so the listener reports the code this row was built for,
                        // for example "2" for the coupon row.
                        if(clickCallBack!=null){
                            clickCallBack.callBack(type);
                        }

                    }
                });
                viewContainer.addView(inputLayout);
                // Called after the row is in the container, so the callback gets an attached
                // TextView to fill with the current value for this type.
                initCallBack.initCallBack(type, describeTv);
                break;
            case "2":
                viewContainer.addView(line_v, line_params);
                //选择优惠券
                View couponLayout = LayoutInflater.from(context).inflate(R.layout.view_param_input, null);
                TextView couponNameTv=(TextView)couponLayout.findViewById(R.id.infoTv);
                couponNameTv.setText("选择赠送优惠卷");
                final TextView couponDescribeTv=(TextView)couponLayout.findViewById(R.id.Tv_details);
                couponLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(clickCallBack!=null){
                            clickCallBack.callBack(type);
                        }

                    }
                });
                viewContainer.addView(couponLayout);
                initCallBack.initCallBack(type, couponDescribeTv);
                break;

            case "3":
                //选择商品
                viewContainer.addView(line_v, line_params);
                View goodsLayout = LayoutInflater.from(context).inflate(R.layout.view_param_input, null);
                TextView goodsNameTv=(TextView)goodsLayout.findViewById(R.id.infoTv);
                goodsNameTv.setText("选择赠送商品");
                final TextView goodsDescribeTv=(TextView)goodsLayout.findViewById(R.id.Tv_details);
                goodsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(clickCallBack!=null){
                            clickCallBack.callBack(type);
                        }

                    }
                });
                viewContainer.addView(goodsLayout);
                initCallBack.initCallBack(type, goodsDescribeTv);
                break ;
            default:
                break;
        }
    }

}

/*
 * Binds each coupon type JSON object to a GroupedRadioButton cell and tags the cell with a holder
 * carrying the type's id and code, which the type listener in CouponDetailAct reads on click.
 */
package com.example.renrenshihui.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.example.renrenshihui.view.GroupedRadioButton;
import com.norleria.rrsh.R;

import org.json.JSONObject;

/** 优惠卷类型适配器 **/
public class CouponTypeAdt extends MyBaseAdapter {

    public CouponTypeAdt(Context context) {
        super(context);
    }

    /**
     * The inflated root is itself the button. The tag is set on every bind, so a recycled cell
     * always reports its current type's code; missing keys give 0 or an empty string.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_type, null);
            holder = new ViewHolder();
            holder.typeBtn = (GroupedRadioButton) convertView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject dataObj = (JSONObject) getItem(position);
        holder.typeId = dataObj.optInt("id");
        holder.couponTypeCode = dataObj.optString("couponTypeCode");
        holder.typeBtn.setText(dataObj.optString("couponTypeName"));
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        GroupedRadioButton typeBtn;

        public int typeId;

        public String couponTypeCode;
    }

}

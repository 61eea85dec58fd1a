/*
 * Renders coupon rows for CouponListAct from the JSON objects held by MyBaseAdapter, showing each
 * coupon's content text and loading its image URL into the icon. Rows use the view-holder pattern:
 * a new row is inflated and its child views looked up once, then reused rows get the holder back
 * from their tag.
 */
package com.example.renrenshihui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONObject;

/***
 * 优惠卷列表adapter
 *
 */
public class CouponAdt extends MyBaseAdapter {

    /**
     * Shared ImageLoader singleton; displayImage loads the URL into the view asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    public CouponAdt(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder saved in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_contrive, null);
            holder = new ViewHolder();
            holder.oldPriceTv = (TextView) view.findViewById(R.id.oldPriceTv);
            holder.iconIv = (ImageView) view.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.priceTv = (TextView) view.findViewById(R.id.nowPriceTv);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject data = (JSONObject) getItem(position);
        holder.nameTv.setText(data.optString("couponsContent"));
        String couponImg = data.optString("couponImg");
        imageLoader.displayImage(couponImg, holder.iconIv);
        // The tag is set after binding on every call, so a newly inflated row gets its holder
        // before it is recycled.
        view.setTag(holder);
        return view;
    }
    
    class ViewHolder {
        TextView oldPriceTv, priceTv, countTv, nameTv;
        ImageView iconIv;
    }

}

/*
 * Binds each goods JSON object in the adapter's data to an item_goods row and wires that row's
 * action menu. getView fills the image, name and both prices, then attaches four click listeners
 * that capture the row's id and name. Delete posts an ACTION_DEL message to the handler supplied
 * by the owning screen. Edit starts IssueGoodsAct for a result, using ACTION_EDIT as the request
 * code; details opens GoodsDetailAct and push opens PublishGoodsAct. The index field, changed
 * through setIndex, decides which single row shows its menu.
 */
package com.example.renrenshihui.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renrenshihui.activity.PublishGoodsAct;
import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.example.renrenshihui.ui.IssueGoodsAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONObject;

public class GoodsAdt extends MyBaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it travels
     * with the row as its tag.
     */
    class ViewHolder {
        ImageView goodsImgIv;
        TextView goodsNameTv;
        TextView oldPriceTv;
        TextView nowPriceTv;
        TextView soldNumTv;
        LinearLayout llCouponMenu;
        TextView tvPush;
        TextView tvEdit;
        TextView tvDetails;
        TextView tvDelect;

        TextView tvTime;
        TextView tvTitle;
    }

    /**
     * Position of the row whose menu is expanded; -1 means none, since no list position is
     * negative.
     */
    private int index = -1;

    private ImageLoader imageLoader;
    private Handler uiHandler;

    /**
     * context must be an Activity, because the edit listener casts it to start an activity for a
     * result; uiHandler receives the delete messages.
     */
    public GoodsAdt(Context context, Handler uiHandler) {
        super(context);
        this.uiHandler = uiHandler;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);

            holder = new ViewHolder();
            holder.goodsImgIv = (ImageView) convertView.findViewById(R.id.goodsImgIv);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goodsNameTv);
            holder.nowPriceTv = (TextView) convertView.findViewById(R.id.nowPriceTv);
            holder.oldPriceTv = (TextView) convertView.findViewById(R.id.oldPriceTv);
            holder.soldNumTv = (TextView) convertView.findViewById(R.id.soldNumTv);

            holder.llCouponMenu = (LinearLayout) convertView.findViewById(R.id.Ll_coupon_menu);
            holder.tvPush = (TextView) convertView.findViewById(R.id.Tv_push);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.Tv_edit);
            holder.tvDetails = (TextView) convertView.findViewById(R.id.Tv_details);
            holder.tvDelect = (TextView) convertView.findViewById(R.id.Tv_delete);

            holder.tvTime = (TextView) convertView.findViewById(R.id.Tv_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.Tv_coupon_title);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item is taken to be a JSONObject; optString returns an empty string for a missing
        // key, so absent fields show blank instead of failing.
        JSONObject obj = (JSONObject) getItem(position);
        String imgUrl = obj.optString("goodIconImgUrl");

        imageLoader.displayImage(imgUrl, holder.goodsImgIv);

        holder.goodsNameTv.setText(obj.optString("goodsName"));
        holder.oldPriceTv.setText(obj.optString("goodsPrice"));
        holder.nowPriceTv.setText(obj.optString("goodsSellPrice"));
        final String goodsId = obj.optString("id");
        final String goodsName =  obj.optString("goodsName");

        // Rows are recycled, so visibility is set in both branches; otherwise a reused view would
        // keep a menu opened for another position.
        if (position == index) {
            holder.llCouponMenu.setVisibility(View.VISIBLE);
        } else {
            holder.llCouponMenu.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind because they capture this position's goodsId and
        // goodsName; a listener kept from a recycled row would act on the wrong goods.
        holder.tvDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = uiHandler.obtainMessage();
                message.obj = goodsId;
                // The owning screen's handler answers this by showing a progress dialog and
                // sending the delete request for this id.
                message.what = GoodsManageAct.ACTION_DEL;
                message.sendToTarget();
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IssueGoodsAct.class);
                // Request code ACTION_EDIT lets the owning activity's onActivityResult reload the
                // list when the edit screen returns RESULT_OK.
                intent.putExtra("data", goodsId);
                ((Activity)context).startActivityForResult(intent, GoodsManageAct.ACTION_EDIT);
            }
        });
        holder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailAct.class);
                intent.putExtra("data",goodsId);
                context.startActivity(intent);
            }
        });
        holder.tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublishGoodsAct.class);
                intent.putExtra("goodsId",goodsId);
                intent.putExtra("goodsName", goodsName);
                context.startActivity(intent);
            }
        });

        // Set on every bind; for a newly inflated view this attaches the holder that the else
        // branch reads back on reuse.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Redraws the whole list, so the old expanded row collapses and the new one opens; -1
     * collapses all rows.
     */
    public void setIndex(int position){
        index = position;
        notifyDataSetChanged();
    }

    public int getIndex(){
        return index;
    }
}

package com.example.renrenshihui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.norleria.rrsh.R;

import org.json.JSONObject;

/***
 * 已有活动列表adapter
 *
 */
public class MyActivityAdt extends MyBaseAdapter {

    public MyActivityAdt(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        ViewHolder holder = null;
        // Rows are recycled. A holder is built only for a new row and is kept in the tag for
        // reuse.
        if (localView == null) {
            localView = LayoutInflater.from(context).inflate(R.layout.view_my_activity, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) localView.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) localView.findViewById(R.id.nameTv);
            holder.countTv = (TextView) localView.findViewById(R.id.countTv);
        } else {
            holder = (ViewHolder) localView.getTag();
        }
        JSONObject data = (JSONObject) getItem(position);
        // Only the name is filled; iconIv and countTv keep the layout's contents.
        holder.nameTv.setText(data.optString("name"));
        localView.setTag(holder);
        return localView;
    }

    class ViewHolder {
        TextView nameTv, countTv;
        ImageView iconIv;
    }

}

/*
 * Renders rows for the list of existing activities from the JSON objects held by MyBaseAdapter. It
 * reuses rows through a ViewHolder kept in each row's tag and binds only the activity name.
 */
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
        View view = convertView;
        ViewHolder holder = null;
        // Child views are looked up once per inflated row; recycled rows take the holder from
        // their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_my_activity, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) view.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.countTv = (TextView) view.findViewById(R.id.countTv);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject data = (JSONObject) getItem(position);
        holder.nameTv.setText(data.optString("name"));
        // Setting the tag after binding gives a newly inflated row its holder before it is reused.
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        TextView nameTv, countTv;
        ImageView iconIv;
    }

}

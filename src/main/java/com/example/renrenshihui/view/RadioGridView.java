/*
 * A single-choice grid of images built from an array of drawable resource ids. init adds one
 * auto-fit GridView whose adapter draws each id in an ImageView. Clicking an item paints it red,
 * turns the previous choice white, records the position and then notifies the optional
 * OnGridItemClickListener. If the array is null, no grid is created.
 */
package com.example.renrenshihui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RadioGridView extends LinearLayout {

	private Context mContext;

	/** 图片资源ID **/
	private int[] mItems;

	/**
	 * Indexed by adapter position, and filled in getView with the view most recently bound to each
	 * position.
	 */
	private ImageView[] iv_items;

	/**
	 * -1 means nothing has been chosen yet. getSelectedPosition returns this value unchanged.
	 */
	private int mClickedPosition = -1;

	public OnGridItemClickListener mOnGridItemClickListener = null;

	public RadioGridView(Context context, int[] items) {
		super(context);
		this.mContext = context;
		this.mItems = items;
		init();
	}

	private void init() {

		if (mItems != null) {
			iv_items = new ImageView[mItems.length];
			GridView gv = new GridView(mContext);
			addView(gv);
			gv.setBackgroundColor(Color.WHITE);
			gv.setColumnWidth(50);
			gv.setNumColumns(GridView.AUTO_FIT);
			gv.setVerticalSpacing(10);
			gv.setHorizontalSpacing(10);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setGravity(Gravity.CENTER);
			final RadioGridViewAdapter adapter = new RadioGridViewAdapter();
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The recolouring here is immediate. notifyDataSetChanged below then rebinds
					// the visible cells, and each cell's colour is set again from
					// mClickedPosition.
					if (mClickedPosition >= 0) {
						iv_items[mClickedPosition].setBackgroundColor(Color.WHITE);
					}
					iv_items[position].setBackgroundColor(Color.RED);
					mClickedPosition = position;
					// The listener runs after mClickedPosition is updated, so getSelectedPosition
					// called inside the callback already returns the new position.
					if (mOnGridItemClickListener != null) {
						mOnGridItemClickListener.onItemClick(position);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	class RadioGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mItems is non-null here, because the adapter is only created when init finds an
			// array.
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
			}
			// The slot is overwritten with whichever view now shows this position. The image and
			// the background are both reset, so a recycled view shows this position's highlight.
			iv_items[position] = (ImageView) convertView;
			iv_items[position].setImageResource(mItems[position]);
			iv_items[position].setBackgroundColor(position == mClickedPosition ? Color.RED : Color.WHITE);
			return convertView;
		}
	}

	public int getSelectedPosition() {
		return mClickedPosition;
	}

	public void setOnGridItemClickListener(OnGridItemClickListener l) {
		mOnGridItemClickListener = l;
	}

	public interface OnGridItemClickListener {
		public void onItemClick(int position);
	}

}

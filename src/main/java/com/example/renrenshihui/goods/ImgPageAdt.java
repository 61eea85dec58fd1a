/*
 * Passes its list of image views to FaceAdt, which adds and removes them as pages.
 */
package com.example.renrenshihui.goods;

import android.view.View;

import com.example.renrenshihui.face.FaceAdt;

import java.util.ArrayList;

/**
 * Pages the goods images, one ImageView a page.
 */
public class ImgPageAdt extends FaceAdt {

	public ImgPageAdt(ArrayList<View> views) {
		super(views);
	}
}

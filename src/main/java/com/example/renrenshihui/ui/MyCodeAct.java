/*
 * Shows a QR code for the current store. It encodes MyApp's store name and account id joined by a
 * colon, e.g. name A and id 42 give A:42, and puts the bitmap into codeIv in onCreate.
 */
package com.example.renrenshihui.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.utils.CodeUtils;
import com.norleria.rrsh.R;

public class MyCodeAct extends BaseAct {
    @Override
    protected int getLayout() {
        return R.layout.act_my_code;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        titleTv.setText("我的二维码");
        saveBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are read once at creation, so later changes on MyApp do not redraw the code.
        Bitmap bitmap=CodeUtils.createQRImage(MyApp.getIns().storeName + ":" + MyApp.getIns().accountId);
        ImageView iv= (ImageView) findViewById(R.id.codeIv);
        iv.setImageBitmap(bitmap);
    }
}

/*
 * Common base for the app's screens. onCreate sets the layout from getLayout, pushes the activity
 * onto the app-wide activityStack, then calls initData, initTitle and initView in that order.
 * Subclasses overriding these hooks can therefore rely on the content view existing and on data
 * being loaded before views are built. onDestroy removes the activity from the stack and dismisses
 * any progress dialog.
 */
package com.example.renrenshihui.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renrenshihui.MyApp;
import com.norleria.rrsh.R;

public abstract class BaseAct extends FragmentActivity {
    protected TextView backBtn;
    protected TextView titleTv;
    protected Button saveBtn;
    protected ImageView titleBtn2;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        MyApp.getIns().activityStack.push(this);
        initData();
        initTitle();
        initView();

    }

    protected void initData(){

    }

    protected void initView(){
        // Subclasses that override initView must call super before using progressDialog, since it
        // is only created here.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("请稍候...");
    }

    protected void initTitle(){
        titleTv = (TextView)findViewById(R.id.title);
        saveBtn = (Button)findViewById(R.id.save);
        titleBtn2 = (ImageView)findViewById(R.id.titleBtn2);
        backBtn = (TextView)findViewById(R.id.back);
        // Layouts without a back view leave backBtn null, so the listener is skipped.
        if(backBtn != null){
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract int getLayout();

    @Override
    protected void onDestroy() {
        MyApp.getIns().activityStack.remove(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
}

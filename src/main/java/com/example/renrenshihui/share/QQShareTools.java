/*
 * Builds share requests for QQ and Qzone from the shop name, description and picture held on
 * MyApp, and hands them to one lazily created Tencent client. getIns creates the single instance
 * on its first call, and the context from that call is the only one passed to
 * Tencent.createInstance; contexts passed later are ignored. Both share methods put a listener
 * that does nothing in place of a null one, so callers may pass null.
 */
package com.example.renrenshihui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.renrenshihui.MyApp;
import com.norleria.rrsh.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Singleton that shares the current shop (name, description, picture) to QQ and Qzone.
 */
public class QQShareTools {
    private Tencent mTencent;
    private static QQShareTools ins;
    private QQShareTools(Context context){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
    }
    public static QQShareTools getIns(Context context){
        if(ins == null){
            ins = new QQShareTools(context);
        }
        return ins;
    }
    public void shareToQQ(final Activity activity,IUiListener uiListener){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The shop fields are read when this method runs, so the share carries MyApp's values at
        // that moment rather than at construction.
        params.putString("title", MyApp.getIns().storeName);
        params.putString("summary",  MyApp.getIns().storeDescribe);
        params.putString("targetUrl",  "http://www.baidu.com");
        params.putString("imageUrl", MyApp.getIns().storePic);
        params.putString("appName",  activity.getString(R.string.app_name));
        params.putInt("cflag",  0x00);
        // The no-op listener means mTencent.shareToQQ always receives a listener, and the outcome
        // of such a share is dropped.
        if(uiListener == null){
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }
            };
        }
        // The request is started from the given activity, and its result comes back through
        // uiListener.
        mTencent.shareToQQ(activity,params, uiListener);
    }
    public void shareToQzone(final Activity activity, IUiListener uiListener){
        final Bundle params = new Bundle();
        // type is fixed at 1, so the type != 6 test always passes and targetUrl is always put.
        int type = 1;
        params.putInt("req_type", type);
        params.putString("title",MyApp.getIns().storeName);
        params.putString("summary",MyApp.getIns().storeDescribe);
        if (type != 6) {
            params.putString("targetUrl", "http://www.baidu.com");
        }
        // Qzone takes its images as a string list; here it holds the single shop picture.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(MyApp.getIns().storePic);
        params.putStringArrayList("imageUrl", imageUrls);

        if(uiListener == null){
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }
            };
        }
        // As with shareToQQ, a null listener argument has already been replaced by a no-op one.
        mTencent.shareToQzone(activity,params,uiListener);
    }
    private void buildSampleQzoneParams(){
        final Bundle params = new Bundle();
        int type = 1;
        params.putInt("req_type", type);
        params.putString("title","测试");
        params.putString("summary","contenttext");
        if (type != 6) {
            params.putString("targetUrl", "http://www.share-target.example");
        }
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://media-cdn.tripadvisor.com/media/photo-s/01/3e/05/40/the-sandbar-that-links.jpg");
        params.putStringArrayList("imageUrl", imageUrls);
    }
}

/*
 * Application subclass used as a process-wide singleton: onCreate stores the instance in ins,
 * restores the store fields from FileBuffUtils, and initializes ImageLoader and PgyCrashManager.
 * Screens read and write its public fields directly, for example LoginActivity sets token and
 * accountId after a login. activityStack holds activities for restartApplication, which finishes
 * them all and relaunches the launcher activity.
 */
package com.example.renrenshihui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.example.renrenshihui.utils.FileBuffUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.Stack;

import org.json.JSONArray;

public class MyApp extends Application{

    private static MyApp ins;
    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getIns() {
    	return ins;
    }
    public String token;
    public String accountId;
    public String storeId;
    public String storeName;
    public String storeDescribe;
    public String storePic;
    public String userName;
    public String phone;
    /**
     * 活动类型
     */
    public JSONArray couponTypeData;
    /**
     * 头像resize宽
     */
    public int outputX;
    /**
     * 头像resize高
     */
    public int outputY;
    /**
     * true: 需要resize头像<br>
     * false: 不需要resize
     */
    public boolean isNeedResize;
    /**图片的类型 */
    public int imgType;
    /**
     * takePictureAction: 拿照片方式
     */
    public int takePictureAction;

    /**
     * Nothing in this class pushes onto it; restartApplication only finishes what other code has
     * pushed.
     */
    public Stack<Activity> activityStack = new Stack<Activity>();

    @Override
    public void onCreate() {
    	super.onCreate();
    	ins = this;
        // Only the four store fields are restored here; token and accountId are not reloaded.
        storeId = FileBuffUtils.getIns().load("storeId");
        storePic = FileBuffUtils.getIns().load("storePic");
        storeName = FileBuffUtils.getIns().load("storeName");
        storeDescribe = FileBuffUtils.getIns().load("storeDescribe");
        // ImageLoader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
        PgyCrashManager.register(this);
    }

    /** 重启 */
    public void restartApplication() {
        while (activityStack.empty() == false)
            activityStack.pop().finish();

        // Gets the manifest's launcher activity, and CLEAR_TOP clears any activities above an
        // existing instance of it.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}

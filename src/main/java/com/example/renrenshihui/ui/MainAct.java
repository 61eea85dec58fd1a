/*
 * Hosts the main tabbed screen, where a radio group of four tabs swaps a new fragment into the
 * main container on each selection. On creation the activity pushes itself onto the shared
 * activity stack in MyApp, registers for update checks, selects the home tab and requests user
 * info. The user-info reply stores the user's name and phone on MyApp. Back must be pressed twice
 * within two seconds to close the app. onDestroy removes the activity from the stack.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.fragment.CheckOutFragment;
import com.example.renrenshihui.fragment.HomePageFragmentNew;
import com.example.renrenshihui.fragment.IssueFragment;
import com.example.renrenshihui.fragment.PersonFragment;
import com.example.renrenshihui.net.ConnectHelper;
import com.pgyersdk.update.PgyUpdateManager;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAct extends Activity implements View.OnClickListener {

    private static final int REQ_GET_USER_INFO = 0;
    /**
     * Used by goFragment for every tab switch.
     */
    public FragmentManager fm = getFragmentManager();
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * Guard for the tab listener; it is false only while onCheck is running.
     */
    public Boolean ischeck = true;
    public RadioButton rbCheckOut, rbIssue, rbToolTable, rbPersonCenter;
    public RelativeLayout rlFargment;
    public RadioGroup rgMain;

    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_GET_USER_INFO: {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject((String) msg.obj);
                        // On SUCCESS the name and phone are stored on the MyApp singleton;
                        // otherwise the server's msg text is shown in a long toast.
                        String returnCode = obj.optString("result");
                        if ("SUCCESS".equals(returnCode)) {
                            JSONObject dataJo = obj.optJSONObject("data");
                            if (dataJo != null) {
                                // 用户姓名
                                MyApp.getIns().userName = dataJo.optString("name");
                                MyApp.getIns().phone = dataJo.optString("phone");
                            }
                        } else {
                            Toast.makeText(MainAct.this, obj.optString("msg"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the stack holds this activity only while it is
        // alive.
        MyApp.getIns().activityStack.push(this);
        PgyUpdateManager.register(this);
        setContentView(R.layout.main);
        init();

        // Registered before the home tab is checked below, so that check fires this listener and
        // loads the first fragment.
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips id -1, which RadioGroup reports when the selection is cleared, and any
                // change raised while onCheck is still running.
                if (ischeck && checkedId != -1) {
                    ischeck = false;
                    onCheck(checkedId);
                }
                // Reset every time so later selections pass the guard again.
                ischeck = true;

            }
        });

        // Fires onCheck with Rb_homepage, which shows HomePageFragmentNew as the starting tab.
        rbToolTable.setChecked(true);
        loadData();
    }

    private void loadData() {
        // The reply is handled by myHandler's REQ_GET_USER_INFO case.
        ConnectHelper.doGetUserInfo(myHandler, REQ_GET_USER_INFO);
    }

    @Override
    protected void onDestroy() {
        MyApp.getIns().activityStack.remove(this);
        super.onDestroy();
    }

    public void init() {
        rbToolTable = (RadioButton) findViewById(R.id.Rb_homepage);
        rbCheckOut = (RadioButton) findViewById(R.id.Rb_checkout);
        rbPersonCenter = (RadioButton) findViewById(R.id.Rb_personal);
        rbIssue = (RadioButton) findViewById(R.id.Rb_issue);
        rbToolTable.setOnClickListener(this);
        rbCheckOut.setOnClickListener(this);
        rbPersonCenter.setOnClickListener(this);
        rbIssue.setOnClickListener(this);

        rlFargment = (RelativeLayout) findViewById(R.id.Rl_chart_fragment);

        rgMain = (RadioGroup) findViewById(R.id.Rg_main_table);
    }

    public void goFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops the current fragment in Fl_main, and onCheck always passes a new instance,
        // so a tab keeps no earlier state.
        ft.replace(R.id.Fl_main, fragment);
        ft.commit();
    }


    public void onCheck(int checkedId) {
        // An id outside the four tab buttons leaves the current fragment in place.
        switch (checkedId) {
            case R.id.Rb_homepage: {
                HomePageFragmentNew homepageFragment = new HomePageFragmentNew();
                goFragment(homepageFragment);
                break;
            }
            case R.id.Rb_checkout: {
                CheckOutFragment checkOutFragment = new CheckOutFragment();
                goFragment(checkOutFragment);

                break;
            }
            case R.id.Rb_issue: {
                IssueFragment issueFragment = new IssueFragment();
                goFragment(issueFragment);
                break;
            }
            case R.id.Rb_personal: {
                PersonFragment personFragment = new PersonFragment();
                goFragment(personFragment);
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at t and t+1500 ms close the app; presses at t and t+2500 ms show
            // the hint twice, with the second press resetting exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
            {
                Toast.makeText(getApplicationContext(), "再按一次退出应用.", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing this activity, so any other activities go
                // with it.
                System.exit(0);
            }
            // Back presses are always consumed here; other keys go to the default handling.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}

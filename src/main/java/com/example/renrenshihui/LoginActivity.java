/*
 * Login screen that reads a user name and password, rejects blank input, hashes the password with
 * MD5 and calls ConnectHelper.doLogin with myHandler and REQ_LOGIN. The handler treats a REQ_LOGIN
 * message's obj as the JSON reply string. On a SUCCESS result it stores the token and accountId in
 * the MyApp singleton and in FileBuffUtils, and saves the user name so onCreate can prefill it
 * next time. It then opens MainAct and finishes. Any other result shows the server's msg, while
 * unparsable replies and CONST_REQ_FAILURE messages show a network error. The progress dialog is
 * shown before the request and dismissed on every reply path and in onDestroy.
 */
package com.example.renrenshihui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.ForgetPassAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.RegisterAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onClick just before the request; the success path saves userName afterwards, so it
     * must still hold the submitted name, and password holds the MD5 hash once sent.
     */
    public String userName, password;
    public EditText etName, etPass;
    private ProgressDialog progressDialog;

    public Button btLogin;

    /**
     * Request code passed to doLogin and matched against msg.what in myHandler.
     */
    private static final int REQ_LOGIN = 0;

    public TextView tvForgetPass;//找回密码
    public TextView tvJoinUs;//加入我们

    /**
     * Created while the activity is constructed on the main thread, so it binds to that thread's
     * looper and its toasts and dialog calls run on the UI thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_LOGIN:
                    try {
                        JSONObject resultObj = new JSONObject((String)msg.obj);
                        String returnCode = resultObj.optString("result");
                        if (Constant.RESULT_SUCCESS.equals(returnCode)) {
                            String token = resultObj.optJSONObject("data").optString("tokenKey");
                            String accountId = resultObj.optJSONObject("data").optString("accountId");
                            // The in-memory copies serve the running process; the FileBuffUtils
                            // copies survive a restart.
                            MyApp.getIns().token = token;
                            MyApp.getIns().accountId = accountId;
                            FileBuffUtils.getIns().save("token", token);
                            FileBuffUtils.getIns().save("accountId", accountId);
                            // Saving the name lets onCreate prefill the phone field on the next
                            // visit.
                            FileBuffUtils.getIns().save("userName", userName);
                            Intent intent = new Intent(LoginActivity.this, MainAct.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainAct does not return here.
                            finish();

                        } else {
                            Toast.makeText(LoginActivity.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The finally block dismisses the dialog whether the reply succeeded,
                        // failed or could not be parsed.
                        progressDialog.dismiss();
                    }

                    break;
                case Const.CONST_REQ_FAILURE:
                    Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which is empty in
            // the base class.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        init();

        tvJoinUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvJoinUs.getPaint().setAntiAlias(true);//如果不设抗锯齿 字有可能会有毛边
        tvForgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPass.getPaint().setAntiAlias(true);
        // Prefills only when a name was saved earlier; load is called once to test and once to
        // read.
        if(FileBuffUtils.getIns().load("userName") != null){
            etName.setText(FileBuffUtils.getIns().load("userName"));
        }
       // Created in onCreate, before any click can reach onClick or any reply can reach myHandler,
       // both of which use it.
       progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("请稍候...");
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving its activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void init() {
        tvForgetPass = (TextView) findViewById(R.id.Tv_pass_finding);
        tvJoinUs = (TextView) findViewById(R.id.Tv_register);
        btLogin = (Button) findViewById(R.id.Bt_login);
        etName = (EditText) findViewById(R.id.Et_phone);
        etPass = (EditText) findViewById(R.id.Et_pass);
        tvJoinUs.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Bt_login://提交
                // Fresh findViewById lookups return the same views that init stored in etName and
                // etPass.
                userName = ((EditText) findViewById(R.id.Et_phone)).getText().toString();
                password = ((EditText) findViewById(R.id.Et_pass)).getText().toString();

                // Whitespace-only input counts as empty, but the untrimmed text is what gets
                // hashed and sent.
                if (userName.trim().length() == 0 || (password.trim().length()) == 0) {
                    Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If hashing throws, the request is dropped; the dialog has not been shown yet, so
                // nothing needs dismissing.
                try {
                    password = MD5.md5(password);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Shown before the request so that every reply path in myHandler has a dialog to
                // dismiss.
                progressDialog.show();
                ConnectHelper.doLogin(myHandler, userName, password, REQ_LOGIN);
                break;
            case R.id.Tv_register:
                startActivity(new Intent(this, RegisterAct.class));
                break;
            case R.id.Tv_pass_finding:
                startActivity(new Intent(this, ForgetPassAct.class));
                break;
        }
    }

}

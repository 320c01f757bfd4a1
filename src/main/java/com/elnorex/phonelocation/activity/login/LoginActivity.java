/*
 * Login screen that signs the user in with a phone number and password and moves to MainActivity2
 * on success. initView registers with EventBus, binds the views and fills the fields from
 * CacheUtils; if both cached values are present it tries to log in at once. Tapping login runs the
 * same onLogin validation, which hands off to LoginInterface.Login. The result comes back through
 * EventBus as a LoginResponseBean to loginEventBus. That is why registration happens before
 * initData, and unregistration waits until onDestroy.
 */
package com.elnorex.phonelocation.activity.login;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.phonelocation.MainActivity2;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Credentials in the fields are copied into username and password by onLogin, and login() sends
 * those copies.
 */
public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private String username;
    private EditText password_edt;
    private String password;
    private RelativeLayout login_btn;
    private TextView register;
    private TextView tvProtocol;

    @Override
    protected void initView() {
        // Must come before initData, since auto-login there can post a LoginResponseBean that only
        // reaches this activity once it is registered.
        EventBus.getDefault().register(this);
        setTitle("登录");
        initViews();
        initData();
    }

    /**
     * Auto-login only when both cached values are non-empty; otherwise the fields are just filled,
     * possibly with empty text.
     */
    private void initData(){
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // onLogin reads the fields again rather than these cached values, so the cached pair
            // must pass the same validation as typed input.
            onLogin();
        }
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        login_btn = findViewById(R.id.rl_login);
        tvProtocol = findViewById(R.id.tvProtocol);
        register = findViewById(R.id.register);
        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so a permission denied earlier is asked for again when the user
        // returns to this screen.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionHelp.requestPermissons(this, null, permissions);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            case R.id.rl_login:
                onLogin();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this,WebActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. Example: username
     * "1380013" passes the empty and 6-character checks but is shown the phone-number message if
     * AppValidationMgr.isPhone rejects it. Password length must be 6 to 16 after trimming.
     */
    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // Trimmed here, so a password of spaces only counts as empty.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }

        if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        }

        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }

        if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        login();
    }

    private void showProtocolDialog(){
        new ProtocolDialog(this,true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        }).show();
    }

    /**
     * The progress shown here is hidden only in loginEventBus, so it stays up until a
     * LoginResponseBean arrives.
     */
    private void login() {
        showProgress();
        LoginInterface.Login(username, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean bean) {
        if (bean.getHead() != null) {
            if ("0".equals(bean.getHead().getResultCode())) {
                // Success also records that the protocol has been read, under the
                // "is_read_protocol" preference key.
                SharePreferenceUtils.put("is_read_protocol",true);
                startActivity(new Intent(this,MainActivity2.class));
                // Finished so that back from MainActivity2 does not return to the login form.
                finish();
            } else {
                T.showShort(this, bean.getHead().getResultMsg());
               // Only this exact wrong-credentials message clears the password field; other
               // failures leave both fields as typed.
               if ("用户名或密码错误".equals(bean.getHead().getResultMsg())){
                   password_edt.setText(null);
               }
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
}

/*
 * Registration screen that creates an account from a phone number and a password. initView
 * registers with EventBus, builds the spinner dialog and binds the views. The register button runs
 * register(), which checks the protocol box, the network and the inputs before
 * RegisterInterface.loadRegister sends the request. The reply arrives as a RegisterResponseBean in
 * registerEventBus, which dismisses the dialog and either closes the screen or shows the server
 * message.
 */
package com.elnorex.phonelocation.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TextViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {
    private CheckBox cbProtocol;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        // Created before any request can start, because registerEventBus dismisses this dialog
        // unconditionally.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initViews();
    }

    private EditText username_edt;
    private ProgressDialog loadingDialog;
    private String username;
    private EditText password_edt;
    private String password;
    private RelativeLayout register;
    private TextView tvProtocol;

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        cbProtocol = findViewById(R.id.cb_protocol);
        password_edt = findViewById(R.id.pwd_edt);
        register = findViewById(R.id.rl_register);
        tvProtocol = findViewById(R.id.tv_protocol);
        register.setOnClickListener(this);
        // The clickable span of the protocol text opens WebActivity; the plain text around it does
        // nothing.
        TextViewUtils.setSpan(tvProtocol, R.string.tv_protocol, true, R.color.color0092D5, 5, 13, new TextViewUtils.OnListener() {
            @Override
            public void click(View view) {
                startActivity(new Intent(RegisterActivity.this, WebActivity.class));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_register:
                register();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, WebActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Agreement with the protocol is checked first, so an unchecked box is reported even when
     * offline or when the fields are empty.
     */
    private void register() {
        if (!cbProtocol.isChecked()){
            T.showShort(this, "请同意我们的用户使用协议和才能注册");
            return;
        }
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();

        // Unlike the login screen, the username has no separate minimum length here; only
        // emptiness and AppValidationMgr.isPhone are checked.
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }

        // Accepted length is 6 to 16 characters after trimming; 17 characters is rejected.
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

        loadRegister();
    }

    /**
     * The dialog stays visible until registerEventBus receives the response.
     */
    private void loadRegister() {
        loadingDialog.show();
        RegisterInterface.loadRegister(username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null when READ_PHONE_STATE has not been granted; the permission is checked before
     * getDeviceId is called.
     */
    private String getUniqueno() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }

    /**
     * Returns null when no package with that name is installed, after printing the stack trace.
     */
    private String getVersionName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        loadingDialog.dismiss();
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }
}

/*
 * Shows the settings screen: the logged-in user name, the app version, a membership label, and a
 * checkbox bound to the stored "is_save_history" flag. It also has rows that open the service
 * agreement page, the about page or a logout confirmation. onCreateView inflates the layout and
 * hands it to initView, which finds the views and makes this fragment their click listener, so
 * taps are routed by view id in onClick. The membership label is filled in onResume rather than
 * initView, so it is recomputed from the cached features each time the fragment returns to the
 * front.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.setting.AboutActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

    /**
     * Assigned only in initView, so it is null until the view exists; onResume checks for that
     * before writing to it.
     */
    private TextView tvUserType;
    private RelativeLayout protocolRelative; // 服务协议
    private RelativeLayout aboutRelative; // 关于我们
    private RelativeLayout btLogout; // 登出
    private AppCompatCheckBox radioButton; // 多选按钮

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    protected void initView(View view) {
        // All lookups use the freshly inflated layout, so initView must run after inflation and
        // before any listener can fire.
        radioButton = view.findViewById(R.id.radioButton);
        tvUserType = view.findViewById(R.id.tvUserType);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        btLogout = view.findViewById(R.id.btLogout);
        tvUserType = view.findViewById(R.id.tvUserType);

        // The fragment itself receives these clicks, and the superclass handler runs before the id
        // switch in onClick.
        protocolRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        btLogout.setOnClickListener(this);
        TextView tvName = view.findViewById(R.id.tvName);
        // The displayed name comes from the locally cached credentials, not from a server call.
        String name = CacheUtils.getUserPassword().getUserName();
        tvName.setText(name);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText(PublicUtil.getVersionName());

        // The box starts from the stored "is_save_history"; user changes are written back.
        radioButton.setChecked((boolean) SharePreferenceUtils.get("is_save_history", false));
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferenceUtils.put("is_save_history", isChecked);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (tvUserType != null) {
            // The VIP label is shown whenever the cache allows the LOCATION feature, so features
            // refreshed after a payment change this text on the next resume.
            tvUserType.setText(CacheUtils.canUse(FeatureEnum.LOCATION) ? "Vip用户" : "普通用户");
        }

    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here fall to default and get only the superclass handling.
        switch (v.getId()) {
            case R.id.btLogout:
                // 登出
                logoutDialog();
                break;

            case R.id.aboutRelative:
                // 关于
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.protocolRelative:

                // 服务协议
                startActivity(new Intent(context, WebActivity.class));
                break;
            default:
                break;


        }
    }

    /**
     * 退出登录提示框
     */
    private void logoutDialog() {
        // The dialog is not cancelable, so back presses and outside taps do nothing and the user
        // must pick exit or cancel.
        new AlertDialog.Builder(context).setTitle("退出").setMessage("确定退出登陆？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order on confirm: shut the app down, blank the stored user name and
                        // password, clear is_read_protocol, set IS_FIRST_SAVE back to true, then
                        // start the login screen.
                        MyApplication.exitApp();
                        // 清除登录信息
                        CacheUtils.setUserNamePassword("", "");
                        SharePreferenceUtils.put("is_read_protocol", false);
                        SharePreferenceUtils.put("IS_FIRST_SAVE", true);
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();

    }
}

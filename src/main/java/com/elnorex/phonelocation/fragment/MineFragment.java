/*
 * Shows the profile screen: the logged-in user name and app version, plus links to the SOS contact
 * settings, a web page and logout, where logout asks for confirmation before it ends the session
 * and opens the login screen.
 */
package com.elnorex.phonelocation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.setting.SOSActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.dialog.DialogFragmentHelper;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class MineFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView tvUserName;
    private TextView tvAppVersion;


    /**
     * Stores both strings in the argument bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills the labels once, when the view is created, so a name change shows only after the view
     * is rebuilt. The version gets a V prefix and the name an ID: prefix; for example, version
     * 1.2.0 shows as V1.2.0.
     */
    public void initView(View view) {
        tvUserName = view.findViewById(R.id.tv_username);
        tvAppVersion = view.findViewById(R.id.tv_app_version);
        view.findViewById(R.id.rl_sos).setOnClickListener((v) -> startActivity(new Intent(context, SOSActivity.class)));
        view.findViewById(R.id.rl_go_web).setOnClickListener((v) -> startActivity(new Intent(context, WebActivity.class)));
        view.findViewById(R.id.rl_sign_out).setOnClickListener((v) -> logoutDialog());
        String versionName = PublicUtil.getVersionName();
        tvAppVersion.setText("V" + versionName);
        String userName = CacheUtils.getUserPassword().getUserName();

        tvUserName.setText("ID:" + userName);

    }


    /**
     * Any result other than BUTTON_POSITIVE leaves the session and the cached data untouched.
     */
    private void logoutDialog() {
        DialogFragmentHelper.showConfirmDialog(getFragmentManager(), "确定退出登录", result -> {
            // BUTTON_POSITIVE is the confirm result. The code exits the app and then wipes the
            // credentials, the protocol-read flag, the cached coordinate and save_time. This means
            // the next user's first fix falls back to no cached position and is not throttled by
            // the previous upload time.
            if (result == DialogInterface.BUTTON_POSITIVE) {
                MyApplication.exitApp();
                CacheUtils.setUserNamePassword("", "");
                SharePreferenceUtils.put("is_read_protocol", false);
                CacheInteracter cacheInteracter = new CacheInteracter(context);
                cacheInteracter.setLatitude(0);
                cacheInteracter.setLongitude(0);
                SharePreferenceUtils.remove("save_time");
                startActivity(new Intent(context, LoginActivity.class));
            }
        }, true, () -> {
        });
    }

}

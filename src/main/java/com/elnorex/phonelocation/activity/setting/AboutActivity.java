/*
 * Shows the user ID from the cached login data and the installed app's version name. If the
 * package lookup fails, the error is only logged and the version text keeps its layout default.
 */
package com.elnorex.phonelocation.activity.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        showBack();

        TextView tvVersionName = findViewById(R.id.tvVersionName);
        TextView tvUserId = findViewById(R.id.tvUserId);
        tvUserId.setText("用户ID："+ CacheUtils.getLoginData().getUserId());
        try {
            // The package manager's version name gets a "V" in front, so versionName "1.2.0" shows
            // as "V1.2.0".
            tvVersionName.setText("V" + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取当前版本名称
     */
    private String getVersionName(Context context, String packageName) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        return info.versionName;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }
}

package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * Shows the region and carrier of a number from the shipped phone.db. Opened unpaid it is the free
 * first locate, which it uses up.
 */
public class AddressActivity extends BaseActivity {
    private static final String PHONE = "phone";
    private static final String PAID = "paid";

    public static void startIntent(Context context, String phone, boolean paid) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(PAID, paid);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("号码归属地");
        String phone = getIntent().getStringExtra(PHONE);
        // Reads phone.db, which MyApplication copies at start.
        NumberAddressBean bean = NumberAddressDao.getLocation(phone, PublicUtil.getAppPackage());
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        // Fields stay null for a prefix the database does not hold.
        ((TextView) findViewById(R.id.tv_address)).setText(TextUtils.isEmpty(bean.getProvince()) ? "未知" : bean.getProvince() + " " + bean.getCity());
        ((TextView) findViewById(R.id.tv_type)).setText(TextUtils.isEmpty(bean.getType()) ? "未知" : bean.getType());
        // A missing extra counts as unpaid, so any start without PAID also uses up the free
        // locate.
        if (!getIntent().getBooleanExtra(PAID, false)) {
            SharePreferenceUtils.put("IS_FIRST_FREE", false);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }
}

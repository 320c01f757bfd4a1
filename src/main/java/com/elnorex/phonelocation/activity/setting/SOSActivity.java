/*
 * Keeps one emergency contact phone number in shared preferences under the SOSCONTACT key.
 * initView reads the stored value to choose between the empty view and the contact view. The add
 * button opens an edit dialog whose callback checks the number, overwrites the stored one, and
 * updates the view directly.
 */
package com.elnorex.phonelocation.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.dialog.DialogFragmentHelper;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

public class SOSActivity extends BaseActivity {

    /**
     * The key is public, so other code can read the same stored contact.
     */
    public static final String SOSCONTACT = "SOSCONTACT";

    private RelativeLayout rlNoData;
    private RelativeLayout rlSos;
    private TextView tvContact;

    @Override
    protected void initView() {
        showBack();
        setTitle("设置紧急联系人");
        rlNoData = findViewById(R.id.rl_empty_data);
        rlSos = findViewById(R.id.rl_sos);
        tvContact = findViewById(R.id.tv_contact);

        findViewById(R.id.llAdd).setOnClickListener(v -> showEditDialog());

        // The "" default makes a missing key look the same as an empty one. The cast assumes the
        // stored value is a String.
        String contact = (String) SharePreferenceUtils.get(SOSCONTACT, "");
        if (TextUtils.isEmpty(contact)) {
            //无数据
            rlSos.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        } else {
            rlNoData.setVisibility(View.GONE);
            rlSos.setVisibility(View.VISIBLE);
            tvContact.setText(contact);
        }
    }

    private void showEditDialog() {
        DialogFragmentHelper.showEditDialog(this,
                "添加紧急联系人", "",
                phoneNumber -> {
                    // Invalid input only shows a toast and keeps the stored value. A valid number
                    // replaces the previous contact, since only one is kept.
                    if (TextUtils.isEmpty(phoneNumber) || !AppValidationMgr.isPhone(phoneNumber)) {
                        T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                        return;
                    }
                    SharePreferenceUtils.put(SOSCONTACT, phoneNumber);
                    rlNoData.setVisibility(View.GONE);
                    rlSos.setVisibility(View.VISIBLE);
                    tvContact.setText(phoneNumber);
                });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sos;
    }
}

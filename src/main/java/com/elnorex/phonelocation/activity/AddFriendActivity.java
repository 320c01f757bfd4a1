package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Sends a friend request for a number with an optional remark; closes when the server accepts it.
 */
public class AddFriendActivity extends BaseActivity {
    private static final String PHONE = "phone";
    private EditText etPhone;
    private EditText etRemark;

    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registered before the send button can start a request. It must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加好友");
        etPhone = findViewById(R.id.et_phone);
        etRemark = findViewById(R.id.et_remark);
        etPhone.setText(getIntent().getStringExtra(PHONE));
        findViewById(R.id.bt_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed text is both validated and sent.
        String phone = etPhone.getText().toString().trim();
        if (!AppValidationMgr.isPhone(phone)) {
            T.showShort(this, "请输入正确的手机号码");
            return;
        }
        UpdateFriendRemarkDto dto = new UpdateFriendRemarkDto();
        // The number is sent as the other user's name.
        dto.setOtherUserName(phone);
        dto.setFriendRemark(etRemark.getText().toString().trim());
        FriendInterface.requestFriend(dto);
    }

    /**
     * The event is posted from the network thread; MainThread delivery is what allows the toast
     * and finish().
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendEventBus(RequestFriendEvent event) {
        if (event.isSuccess()) {
            T.showShort(this, "添加成功");
            finish();
        } else {
            // This is the server's message, or "网络错误" when the connection failed.
            T.showShort(this, event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }
}

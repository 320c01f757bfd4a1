/*
 * Full-screen splash screen that chooses between the main screen and the login screen and stays
 * visible for at least 1.5 seconds. With cached credentials it calls WelecomeInterface.Login and
 * waits for an AutoLoginEvent over EventBus. Without them it posts message 0 straight away. Both
 * paths reach the handler with a delay that tops up the elapsed time to 1500 ms. In the handler,
 * message 0 leads to LoginActivity, and message 1 leads to MainActivity2 only when the event
 * reports success.
 */
package com.elnorex.phonelocation.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.MainActivity2;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Start time of the auto-login attempt, set in autoLogin and read when the response arrives.
     */
    private long mTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are applied before super.onCreate and setContentView, while
        // the window is still being built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        EventBus.getDefault().register(this);
        autoLogin();
    }

    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            WelecomeInterface.Login(userName, password);
        } else {
            // Almost no time has passed at this point, so the delay comes to about 1500 ms.
            long time = 1500 - (System.currentTimeMillis() - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time < 0 ? 0 : time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent) {
        // Example: a response 400 ms after mTime is delayed 1100 ms more; one after 2000 ms gives
        // -500, which is clamped to 0.
        long time = 1500 - (System.currentTimeMillis() - mTime);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        // The event travels with the message so the handler can read isSuccess after the delay.
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, time < 0 ? 0 : time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate calls
     * autoLogin.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    // A null event or a failed login both lead to the login screen.
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity2.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Left empty so the back key cannot close the splash screen before it navigates.
     */
    @Override
    public void onBackPressed() {

    }
}

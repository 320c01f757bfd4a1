package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.login.RegisterActivity;
import com.elnorex.phonelocation.activity.login.WelcomeActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, log in, register and the agreement page, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Each row holds a name, a password and the toast expected. The rows are ordered so each one
     * gets past every earlier check and stops at its own, so reordering LoginActivity's checks
     * breaks this table.
     */
    private static final String[][] LOGIN_RULES = {
            {" ", "", "用户名不能为空"},
            {"12345", " ", "密码不能为空"},
            {"12345", "ab#", "用户名长度不能少于6位"},
            {"135100", "ab#", "密码长度不能少于6位"},
            {"135100", "abcdefghijklmno#q", "密码长度不能超过32位"},
            {"135100", "abcdefghijklmn#p", "用户名只能输入手机号码"},
            {"13510000000", "abc12#", "密码只能输入字母和数字"}};
    /**
     * Here a five-digit name gets through to the password checks, so unlike login there is no
     * name-length row.
     */
    private static final String[][] REGISTER_RULES = {
            {"", "", "用户名不能为空"},
            {"12345", " ", "密码不能为空"},
            {"12345", "ab#", "密码长度不能少于6位"},
            {"12345", "abcdefghijklmno#q", "密码长度不能超过32位"},
            {"12345", "abcdefghijklmn#p", "用户名只能输入手机号码"},
            {"13510000000", "abc12#", "密码只能输入字母和数字"}};

    private AppServer server;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with fresh EventBus and PayDao statics and
        // the same server.
        server = TestApp.host();
    }

    @Test
    public void splashLogsInFromCache() {
        // With a login cached, the splash must go straight to MainActivity2.
        TestApp.signIn("13510000101");
        splash("dev-101", MainActivity2.class);
    }

    @Test
    public void splashWithoutValidLoginOpensLogin() {
        // Nothing cached leads to LoginActivity.
        splash("dev-102", LoginActivity.class);
        // A cached name and password alone, for a number this test never registered, still lead to
        // LoginActivity.
        CacheUtils.setUserNamePassword("13510000103", TestApp.PASSWORD);
        splash("dev-103", LoginActivity.class);
    }

    @Test
    public void loginShowsServerErrorThenOpensMain() {
        String phone = "13510000201";
        String token = TestApp.signIn(phone).getToken();
        // Empties the cached name and password before the login screen is built.
        CacheUtils.setUserNamePassword("", "");
        Activity login = open(LoginActivity.class);
        submit(login, phone, "wrong1", R.id.rl_login);
        TestApp.awaitToast("用户名或密码错误");
        // A failed login keeps the name and empties the password field.
        assertEquals(phone, text(login, R.id.account_edt));
        assertEquals("", text(login, R.id.pwd_edt));
        submit(login, phone, TestApp.PASSWORD, R.id.rl_login);
        TestApp.await(login::isFinishing);
        assertStarted(MainActivity2.class);
        assertEquals(phone, CacheUtils.getUserPassword().getUserName());
        // The login must replace the token that signIn cached.
        assertNotEquals(token, CacheUtils.getLoginData().getToken());
    }

    @Test
    public void loginLinksOpenRegisterAndAgreement() {
        Activity login = open(LoginActivity.class);
        // assertStarted takes the next started intent off the queue, so each click is checked
        // against only what it started.
        login.findViewById(R.id.register).performClick();
        assertStarted(RegisterActivity.class);
        login.findViewById(R.id.tvProtocol).performClick();
        assertStarted(WebActivity.class);
    }

    @Test
    public void registerThenLogIn() {
        String phone = "13510000301";
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        // The login screen stays alive, so after registering, the same screen is used to log in.
        Activity register = TestApp.next(RegisterActivity.class).get();
        agree(register, true);
        submit(register, phone, TestApp.PASSWORD, R.id.rl_register);
        TestApp.awaitToast("注册成功!");
        assertTrue(register.isFinishing());
        submit(login, phone, TestApp.PASSWORD, R.id.rl_login);
        TestApp.await(login::isFinishing);
        assertStarted(MainActivity2.class);
        // Registering the same number again must show the error and leave the screen open.
        register = open(RegisterActivity.class);
        agree(register, true);
        submit(register, phone, TestApp.PASSWORD, R.id.rl_register);
        TestApp.awaitToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void webPageByTitle() {
        // The "title" extra picks the page; with no extras WebActivity shows the agreement.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "关于我们");
        Activity site = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("关于我们", site.getTitle());
        assertEquals("http://www.site-home.example/", url(site));
        Activity agreement = open(WebActivity.class);
        assertEquals("用户协议", agreement.getTitle());
        assertEquals("https://api.protocol-host.example/xlystatic/dingwei_protocol.html", url(agreement));
    }

    @Test
    public void loginChecksInOrder() {
        Activity login = open(LoginActivity.class);
        rules(login, R.id.rl_login, LOGIN_RULES);
        // With empty fields, offline must give the network toast and not the empty-name one, so
        // the network check runs before the field checks.
        offline();
        rules(login, R.id.rl_login, new String[][]{{"", "", "请链接网络"}});
    }

    @Test
    public void registerChecksInOrder() {
        Activity register = open(RegisterActivity.class);
        agree(register, true);
        rules(register, R.id.rl_register, REGISTER_RULES);
        offline();
        rules(register, R.id.rl_register, new String[][]{{"", "", "请链接网络"}});
        // Unchecking the agreement wins even while offline, so that check comes before the network
        // check.
        agree(register, false);
        rules(register, R.id.rl_register, new String[][]{{"", "", "请同意我们的用户使用协议和才能注册"}});
    }

    /** The splash holds its next screen back until the rest of its 1.5 s has passed. */
    private void splash(String deviceId, Class<?> next) {
        // The device id the splash sends; checked at the end against the server's devices map.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ActivityController<?> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Object splash = controller.get();
        Handler handler = ReflectionHelpers.getField(splash, "handler");
        // A queued message 0 or 1 means the splash has decided where to go and started its delay.
        TestApp.await(() -> handler.hasMessages(0) || handler.hasMessages(1));
        long wait = 0;
        // Walks the main looper's queue for the handler's pending message. wait is its due time
        // minus now, and the last match wins.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            wait = m.getTarget() == handler ? m.getWhen() - SystemClock.uptimeMillis() : wait;
        }
        assertTrue(wait > 0);
        // One millisecond short of the due time nothing may have started; the last millisecond
        // starts the next screen. For a wait of 1500: idle 1499, then 1.
        idle(wait - 1);
        assertStarted(null);
        idle(1);
        assertStarted(next);
        // The server maps each device id to the model it was sent with.
        Map<String, String> devices = ReflectionHelpers.getField(server, "devices");
        TestApp.await(() -> Build.MODEL.equals(devices.get(deviceId)));
        // splash runs twice in one test, and each run builds its own WelcomeActivity.
        controller.destroy();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity open(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static void assertStarted(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null class asserts that nothing was started.
        assertEquals(cls == null ? null : cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private static void agree(Activity register, boolean checked) {
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(checked);
    }

    private static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void rules(Activity screen, int button, String[][] rows) {
        for (String[] row : rows) {
            // Reset so a toast left from the previous row cannot pass this row.
            ShadowToast.reset();
            submit(screen, row[0], row[1], button);
            // The name and password in the message show which row failed.
            assertEquals(row[0] + "/" + row[1], row[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static void submit(Activity screen, String name, String password, int button) {
        ((EditText) screen.findViewById(R.id.account_edt)).setText(name);
        ((EditText) screen.findViewById(R.id.pwd_edt)).setText(password);
        screen.findViewById(button).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static String url(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}

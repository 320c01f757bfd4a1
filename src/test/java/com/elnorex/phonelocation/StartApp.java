package com.elnorex.phonelocation;

import android.app.Activity;
import android.os.Looper;

import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.activity.login.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the launcher under Robolectric with the server replacement on loopback, lets
 * the splash run out, prints the screen it leads to and saves it as target/start.png. With -Dstart.user and
 * -Dstart.password the account is registered and its login cached first, as after an earlier session.
 * Not part of the test run: `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApp.host();
        String user = System.getProperty("start.user", "");
        String password = System.getProperty("start.password", "");
        if (!user.isEmpty()) {
            // The sleep leaves the registration a second to reach the server before the
            // credentials are cached.
            RegisterInterface.loadRegister(user, password);
            Thread.sleep(1000);
            CacheUtils.setUserNamePassword(user, password);
        }
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        System.out.println("== " + splash.get().getClass().getSimpleName() + "\n" + TestApp.texts(splash.get().getWindow().getDecorView()));
        // Advances the clock 100 ms per round until the splash starts its next screen; await fails
        // after about 1000 rounds.
        TestApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // peek leaves the intent queued, so next() can still take it and check it.
        String next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
        // Unchecked cast: the class name comes from the intent the splash started.
        Activity screen = TestApp.next((Class<? extends Activity>) Class.forName(next)).get();
        TestApp.await(() -> true);
        System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"\n"
                + TestApp.texts(screen.getWindow().getDecorView()));
        TestApp.screenshot(screen, "target/start.png");
        System.out.println("screenshot: target/start.png");
    }
}

package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the server replacement listening on the app's SERVER_URL, the
 * binder Android would hand to bindService, and driving the main looper while calls run in the background.
 */
public final class TestApp {

    public static final String PASSWORD = "abc123";

    private TestApp() {
    }

    /**
     * Starts the server replacement once and gives LocationService's binder to bindService. Each test is a new
     * process: no EventBus subscribers or PayDao left from the test before.
     */
    public static AppServer host() {
        // EventBus rebuilds its default instance when this field is null, so subscribers from a
        // previous test are dropped. The PayDao singleton field is cleared too.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(PayDao.class, "payDao", null);
        // The server starts once per JVM, on the port from SERVER_URL, so the app's own requests
        // reach it.
        if (AppServer.get() == null) {
            AppServer.start(Uri.parse(PublicUtil.metadataString("SERVER_URL")).getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        // bindService for LocationService then gets this binder directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(new Intent(app, LocationService.class)));
        return AppServer.get();
    }

    /** Registers the number on the server and keeps its login as LoginInterface does: a signed-in user. */
    public static LoginVO signIn(String phone) {
        CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
        // The register result is ignored, so a number that is already registered still logs in.
        api.register(new LoginDto(phone, PASSWORD));
        LoginVO login = api.login(new LoginDto(phone, PASSWORD)).getData();
        CacheUtils.setUserNamePassword(phone, PASSWORD);
        CacheUtils.setLoginData(login);
        return login;
    }

    /** Runs the main looper until the condition holds: background calls post their answers to it. */
    public static void await(BooleanSupplier done) {
        // Up to 1001 checks about 10 ms apart, roughly 10 s plus looper work, then fails. idle
        // runs due tasks without moving the clock.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the app started last, checked to be of this class, built and resumed. */
    public static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Every text and hint on screen, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.elnorex.phonelocation;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.mapapi.map.*;
import com.elnorex.phonelocation.activity.*;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.dialog.*;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.*;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.elnorex.phonelocation.net.net.common.vo.*;
import com.elnorex.phonelocation.util.*;
import com.elnorex.server.AppServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

/** The map tab (HomeFragment) of MainActivity2 and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both location permissions are granted and answered together.
     */
    private static final String[] LOC = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ActivityController<MainActivity2> main;
    private HomeFragment home;

    @Before
    public void setUp() {
        server = TestApp.host();
    }

    private void open(String phone, boolean granted) {
        TestApp.signIn(phone);
        if (granted) {
            shadowOf(app).grantPermissions(LOC);
        }
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        home = getField(main.get(), "homeFragment");
        // Runs the tasks already due on the main looper without moving the clock.
        idleFor(0);
        // Drops the starts made while opening, so started() sees only those from the test.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The device's position, as the location stand-in reads it. */
    private void at(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        // Longitude stays at 120.0, so only latitude varies; streetView relies on "120.000000".
        location.setLongitude(120.0);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The user answers the location permission request with yes. */
    private void grant() {
        shadowOf(app).grantPermissions(LOC);
        // Code 100 is the request code checked in ownPosition; new int[2] holds two zeros, which
        // is PERMISSION_GRANTED for both.
        main.get().onRequestPermissionsResult(100, LOC, new int[2]);
        idleFor(0);
    }

    private double cached() {
        return new CacheInteracter(app).getLatitude();
    }

    private Object user(String phone) {
        return ((Map<?, ?>) getField(server, "users")).get(phone);
    }

    private Map<String, Object> position(String phone) {
        return getField(user(phone), "position");
    }

    private boolean uploaded(String phone, double lat) {
        // lat is boxed to Double, so the stored latitude must be a Double for equals to hold.
        return position(phone) != null && position(phone).get("latitude").equals(lat);
    }

    private static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    private static void befriend(String phone) {
        UpdateFriendRemarkDto dto = new UpdateFriendRemarkDto();
        dto.setOtherUserName(phone);
        api().requestFriend(dto);
    }

    private void click(int id) {
        home.getView().findViewById(id).performClick();
    }

    private void locate(String number) {
        click(R.id.tv_location_dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }

    @Test
    public void ownPosition() throws Exception {
        String me = "13530060001";
        open(me, false);
        assertEquals(100, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        at(22.5431);
        grant();
        BaiduMap map = getField(home, "mBaiduMap");
        assertEquals(22.5431, ((MarkerOptions) map.getOverlays().get(0).getOptions()).getPosition().latitude, 0);
        assertEquals(22.5431, cached(), 0);
        TestApp.await(() -> uploaded(me, 22.5431));
        // last-seen report 10 minutes after the fix
        setField(user(me), "lastLoginTime", null);
        // 599 s is one second short of the 10 minutes; the sleep gives a report that came too
        // early time to arrive.
        idleFor(599);
        Thread.sleep(300);
        assertNull(getField(user(me), "lastLoginTime"));
        // The extra second reaches 600 s, exactly 10 minutes.
        idleFor(1);
        TestApp.await(() -> getField(user(me), "lastLoginTime") != null);
        // the service asks for fixes only while the map is not shown
        main.pause().stop().restart().resume();
        at(22.55);
        // 61 s passes without a new fix while the map is shown, so the cache keeps 22.5431.
        idleFor(61);
        assertEquals(22.5431, cached(), 0);
        main.pause().stop();
        idleFor(60);
        assertEquals(22.55, cached(), 0);
        // destroyed with a fix under way and the service still asking: nothing reaches the fragment
        ((ILocationServiceCallback) getField(home, "callback")).requestLocation();
        main.destroy();
        // Destroying the activity unbinds the location service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        at(22.56);
        idleFor(120);
        // The fix at 22.56 that arrives after destroy is not taken, so the cache stays at 22.55.
        assertEquals(22.55, cached(), 0);
    }

    /** Upload when more than a minute since the last upload and moved over 30 m, or IS_FIRST_SAVE. */
    @Test
    public void uploadRule() throws Exception {
        String me = "13530060002";
        at(30.0);
        open(me, true);
        TestApp.await(() -> uploaded(me, 30.0));
        // 0.0005 degrees is about 55 m, but no time has passed since the first upload.
        move(me, 30.0005, 0, false); // 55 m, at once
        // Two minutes have passed, but 22 m from the last upload at 30.0 is under 30 m.
        move(me, 30.0002, 2, false); // 22 m from the last upload
        // 55 m from 30.0 and two minutes have passed, so both conditions hold.
        move(me, 30.0005, 2, true);
        SharePreferenceUtils.put("IS_FIRST_SAVE", true);
        // IS_FIRST_SAVE forces an upload although the move is only 11 m and no time has passed.
        move(me, 30.0006, 0, true); // 11 m, at once
    }

    /** A fix the service asks for, minutes after the last upload; checks whether it was uploaded. */
    private void move(String me, double lat, int minutes, boolean uploads) throws Exception {
        if (minutes > 0) {
            // Backdating save_time stands for the minutes since the last upload.
            SharePreferenceUtils.put("save_time", System.currentTimeMillis() - minutes * 60_000L);
        }
        at(lat);
        Object before = position(me);
        ((ILocationServiceCallback) getField(home, "callback")).requestLocation();
        idleFor(0);
        assertEquals(lat, cached(), 0);
        if (uploads) {
            TestApp.await(() -> uploaded(me, lat));
        } else {
            // Gives an upload that should not happen time to arrive; assertSame then shows the
            // stored position object was not replaced.
            Thread.sleep(300);
            assertSame(before, position(me));
        }
    }

    @Test
    public void locateNumber() throws Exception {
        String me = "13530070001", stranger = "13530070002", friend = "13530070003";
        TestApp.signIn(stranger);
        TestApp.signIn(friend);
        open(me, false);
        befriend(friend);
        // Empty input does nothing: no toast and no screen.
        locate("");
        assertNull(ShadowToast.getLatestToast());
        assertNull(started());
        locate("1234567");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        locate(me);
        assertEquals("请勿定位本用户号码", ShadowToast.getTextOfLatestToast());
        locate(stranger);
        // The first lookup of a number that is not a friend is free, so paid=false.
        assertEquals(".activity.AddressActivity Bundle[{paid=false, phone=" + stranger + "}]", started());
        // With the free lookup used up, the pay screen opens instead.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        locate(stranger);
        Intent pay = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // paid: the login now holds the feature and the same number is tried again
        LoginVO login = CacheUtils.getLoginData();
        // The far expireTime keeps the feature active for the rest of the test.
        login.setUserFeatures(List.of(HttpUtils.GSON.fromJson("{feature:LOCATION,expireTime:'2099-01-01 00:00:00'}", UserFeatureVO.class)));
        CacheUtils.setLoginData(login);
        shadowOf(app).clearNextStartedActivities();
        // RESULT_OK makes the app try the same number again.
        shadowOf(main.get()).receiveResult(pay, Activity.RESULT_OK, null);
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof AddTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(".activity.AddFriendActivity Bundle[{phone=" + stranger + "}]", started());
        // This number never signed in, so it is not registered with the platform.
        locate("13530070099");
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof NotInstallTipsDialog);
        locate(friend);
        TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(".activity.location.LocationActivity2 Bundle[{phone=" + friend + "}]", started());
    }

    @Test
    public void numberRegion() {
        open("13530080001", false);
        locate("13802700001");
        String texts = TestApp.texts(TestApp.next(AddressActivity.class).get().getWindow().getDecorView());
        assertTrue(texts, texts.contains("13802700001\n") && texts.contains("广东 深圳\n") && texts.contains("移动\n"));
        // One region lookup uses up the free lookup.
        assertFalse((Boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true));
    }

    @Test
    public void friendPosition() {
        String friend = "13530090001", me = "13530090002", other = "13530090003";
        TestApp.signIn(other);
        TestApp.signIn(friend);
        // Uploaded while signed in as friend; other never uploads a position.
        api().addLocation(new AddLocationDto().setAddress("深圳市福田区").setLatituide(22.54).setLogituide(114.05));
        open(me, false);
        befriend(friend);
        LocationActivity2.startIntent(main.get(), friend);
        LocationActivity2 screen = TestApp.next(LocationActivity2.class).get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        TestApp.await(() -> !map.getOverlays().isEmpty());
        assertEquals(22.54, ((MarkerOptions) map.getOverlays().get(0).getOptions()).getPosition().latitude, 0);
        String texts = TestApp.texts(screen.getWindow().getDecorView());
        // The time is shown through formatTime of the time the server stored.
        assertTrue(texts, texts.contains("深圳市福田区\n") && texts.contains(TimeUtils.formatTime(((Date) position(friend).get("time")).getTime())));
        LocationActivity2.startIntent(main.get(), other);
        TestApp.next(LocationActivity2.class);
        TestApp.awaitToast("对方不是您的好友");
    }

    @Test
    public void streetView() {
        open("13530140001", true); // located, but the platform has no position yet
        click(R.id.ll_streent);
        // With no position on the platform, the panorama screen closes at once and shows a toast.
        assertTrue(TestApp.next(PanoramaActivity.class).get().isFinishing());
        assertEquals("暂未获取到位置", ShadowToast.getTextOfLatestToast());
        at(22.5431);
        grant();
        click(R.id.ll_streent);
        WebView web = TestApp.next(PanoramaActivity.class).get().findViewById(R.id.webview);
        // The viewpoint has six decimals: 22.5431 becomes 22.543100.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("viewpoint=22.543100,120.000000"));
    }
}

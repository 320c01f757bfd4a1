package com.elnorex.phonelocation;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.setting.*;
import com.elnorex.phonelocation.fragment.*;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.*;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.IntConsumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity2 after a login: its tabs and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Prefix of the content Uri the camera is asked to write to; the file name follows it.
     */
    private static final String VIDEO = "content://com.elnorex.phonelocation.fileprovider/video/";
    private LoginVO login;
    private ActivityController<MainActivity2> main;

    private void open(String phone) {
        TestApp.host();
        login = TestApp.signIn(phone);
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        // Runs the first second of work the screen posted, then drops the activities it started,
        // so started() sees only what each test causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app().clearNextStartedActivities();
    }

    /** Checks the tab; the view of the one tab fragment shown (or null). */
    private View tab(int id, Class<?> cls) {
        // Inside fl_container at most one fragment may be visible, and it must be of cls. A null
        // cls therefore asserts that none is shown.
        click(main.get().findViewById(id));
        View shown = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && f.isVisible()) {
                assertTrue(shown == null && f.getClass() == cls);
                shown = f.getView();
            }
        }
        return shown;
    }

    private static void click(View v) {
        v.performClick();
        // await with a condition already true still idles the main looper once, running what the
        // click posted.
        TestApp.await(() -> true);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void started(Class<?> cls) {
        assertEquals(cls.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // -1 is the positive button.
        click(dialog.getButton(-1));
    }

    /** Cancel does nothing; confirm clears the login, LoginActivity. */
    private void logout(View row, IntConsumer press) {
        click(row);
        // -2 cancels: nothing may start.
        press.accept(-2);
        assertNull(app().getNextStartedActivity());
        click(row);
        // -1 confirms the logout.
        press.accept(-1);
        started(LoginActivity.class);
        // Logout leaves an empty cached user name.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void tabsShowTheirFragments() {
        open("13520010001");
        tab(R.id.rb_collection, CollectionFragment.class);
        tab(R.id.rb_ring, RingFragment.class);
        tab(R.id.rb_mine, MineFragment.class);
        tab(R.id.rb_setting, SettingFragment.class);
        tab(R.id.rb_map, HomeFragment.class);
        // The friend tab shows no container fragment; its pages are in the ViewPager instead.
        assertNull(tab(R.id.rb_friend, null));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_friend).getVisibility());
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        click(main.get().findViewById(R.id.tv_page_message));
        Class<?>[] pages = {FriendFragment.class, FriendDynamicFragment.class, FriendMessageFragment.class};
        for (int i = 0; i < 3; i++) {
            // Each of the three positions must hold an added fragment of its own class.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(page.isAdded() && page.getClass() == pages[i]);
        }
    }

    @Test
    public void collectionRecordsListsAndPlays() throws Exception {
        open("13520010002");
        View view = tab(R.id.rb_collection, CollectionFragment.class);
        View empty = view.findViewById(R.id.rl_empty_data);
        TestApp.await(() -> empty.getVisibility() == View.VISIBLE);
        click(view.findViewById(R.id.btAdd));
        Intent camera = app().getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The capture intent carries the output Uri, and its last segment is the file name looked
        // up in the cache directory.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String name = out.getLastPathSegment();
        assertEquals(VIDEO + name, out.toString());
        // Creates the file the camera would have written, so the list has something to find.
        new File(PathUtil.getFileCacheDir(), name).createNewFile();
        // -1 is RESULT_OK.
        shadowOf(main.get()).receiveResult(camera, -1, null);
        // Newlines on both sides match the name as a whole text line, not part of a longer one.
        TestApp.await(() -> TestApp.texts(view).contains("\n" + name + "\n"));
        assertEquals(View.GONE, empty.getVisibility());
        click(((RecyclerView) view.findViewById(R.id.recycler)).getChildAt(0));
        Intent play = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(out, play.getData());
    }

    @Test
    public void mineShowsIdAndLinks() {
        open("13520010003");
        View view = tab(R.id.rb_mine, MineFragment.class);
        assertTrue(TestApp.texts(view).contains("ID:13520010003\nV1.0.0"));
        click(view.findViewById(R.id.rl_sos));
        started(SOSActivity.class);
        click(view.findViewById(R.id.rl_go_web));
        started(WebActivity.class);
        // MineFragment confirms through a ConfirmDialogFragment found by its tag; the settings tab
        // uses a plain AlertDialog.
        logout(view.findViewById(R.id.rl_sign_out), b -> click(((AlertDialog) ((DialogFragment) main.get()
                .getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment")).getDialog()).getButton(b)));
    }

    /** Stores a LOCATION feature ending at expire (canUse rule), resumes. */
    private void feature(long expire) {
        UserFeatureVO f = new UserFeatureVO();
        ReflectionHelpers.setField(f, "feature", FeatureEnum.LOCATION);
        // A past expireTime makes the feature unusable, a future one usable.
        ReflectionHelpers.setField(f, "expireTime", new Date(expire));
        login.setUserFeatures(Collections.singletonList(f));
        CacheUtils.setLoginData(login);
        // Pausing and resuming makes the screen read the login again.
        main.pause().resume();
    }

    @Test
    public void settingsShowUserAndLinks() {
        // Stored before opening so the switch starts checked.
        SharePreferenceUtils.put("is_save_history", true);
        open("13520010004");
        View view = tab(R.id.rb_setting, SettingFragment.class);
        String texts = TestApp.texts(view);
        assertTrue(texts, texts.startsWith("13520010004\n普通用户\n") && texts.contains("1.0.0"));
        // Expired a minute ago: still an ordinary user. A minute ahead: VIP.
        feature(System.currentTimeMillis() - 60000);
        assertTrue(TestApp.texts(view).contains("普通用户"));
        feature(System.currentTimeMillis() + 60000);
        assertTrue(TestApp.texts(view).contains("Vip用户"));
        assertTrue(((CompoundButton) view.findViewById(R.id.radioButton)).isChecked()); // the stored choice
        click(view.findViewById(R.id.radioButton));
        // The click unchecks the switch and stores false.
        assertEquals(false, SharePreferenceUtils.get("is_save_history", true));
        click(view.findViewById(R.id.aboutRelative));
        started(AboutActivity.class);
        click(view.findViewById(R.id.protocolRelative));
        started(WebActivity.class);
        logout(view.findViewById(R.id.btLogout), b -> click(ShadowAlertDialog.getLatestAlertDialog().getButton(b)));
    }

    @Test
    public void aboutShowsVersionAndId() {
        open("13520010005");
        click(tab(R.id.rb_setting, SettingFragment.class).findViewById(R.id.aboutRelative));
        String texts = TestApp.texts(TestApp.next(AboutActivity.class).get().findViewById(android.R.id.content));
        assertTrue(texts, texts.contains("V1.0.0") && texts.contains("用户ID：" + login.getUserId()));
    }

    @Test
    public void ringShowsItsPage() {
        open("13520010006");
        assertEquals("暂无内容\n", TestApp.texts(tab(R.id.rb_ring, RingFragment.class)));
    }

    @Test
    public void sosAddsContactThenTexts() {
        open("13520010007");
        View sos = main.get().findViewById(R.id.ll_sos);
        // With no contact stored, the SOS button opens SOSActivity.
        click(sos); // no contact yet
        View page = TestApp.next(SOSActivity.class).get().findViewById(android.R.id.content);
        click(page.findViewById(R.id.llAdd));
        // Seven digits are rejected and nothing is stored.
        answer("1352001");
        TestApp.awaitToast("请输入正确的手机号码");
        assertEquals("", SharePreferenceUtils.get(SOSActivity.SOSCONTACT, ""));
        click(page.findViewById(R.id.llAdd));
        answer("13520019999");
        assertEquals("13520019999", SharePreferenceUtils.get(SOSActivity.SOSCONTACT, ""));
        assertTrue(TestApp.texts(page).contains("13520019999"));

        // With SEND_SMS granted and a contact stored, the SOS button sends a multipart text naming
        // the signed-in number.
        app().grantPermissions(android.Manifest.permission.SEND_SMS);
        click(sos);
        var sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("13520019999", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).contains("您的好友13520010007"));
    }
}

package com.elnorex.phonelocation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.fragment.FriendDynamicFragment;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.FriendMessageFragment;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity2's friends tab: friends, friends' activity and messages, and adding a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Same shape as TimeUtils.formatTime, "yyyy-MM-dd HH:mm".
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
    private CommonApiService api;
    private int pages;

    @Before
    public void setUp() {
        TestApp.host();
        api = HttpUtils.getInstance().getService(CommonApiService.class);
        EventBus.getDefault().register(this);
    }

    /** Counts friend-list pages (both list pages take each). */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPage(PagedList<?> page) {
        // Counts every page event, so awaitPages compares against a running total rather than per
        // list.
        pages++;
    }

    private UpdateFriendRemarkDto friend(String phone, String remark) {
        api.register(new LoginDto(phone, TestApp.PASSWORD));
        api.login(new LoginDto(phone, TestApp.PASSWORD));
        UpdateFriendRemarkDto dto = new UpdateFriendRemarkDto();
        dto.setOtherUserName(phone);
        dto.setFriendRemark(remark);
        api.requestFriend(dto);
        // Returned so that a caller can pass the same request to followFriend.
        return dto;
    }

    /** p00 signs in; friends f1..f21 = p01..p21. */
    private void friends(String p) {
        TestApp.signIn(p + "00");
        // 21 friends is one more than a 20-row page, so page 2 holds exactly one row.
        for (int i = 1; i <= 21; i++) {
            friend(p + String.format("%02d", i), "f" + i);
        }
    }

    private <F extends Fragment> F open(int tab, Class<F> cls) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.rb_friend).performClick();
        // Opening the tab loads page 1 of both lists, which gives two page events.
        awaitPages(2);
        return show(main, tab, cls);
    }

    /** Taps a page tab; computeScroll ends the scroll (no draw here). */
    private static <F extends Fragment> F show(FragmentActivity main, int tab, Class<F> cls) {
        main.findViewById(tab).performClick();
        // Lets the scroll's duration pass, so computeScroll finds the scroll over.
        SystemClock.sleep(1000);
        View pager = main.findViewById(R.id.view_pager);
        pager.computeScroll();
        pager.computeScroll();
        TestApp.await(() -> true);
        return cls.cast(main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    private void awaitPages(int n) {
        TestApp.await(() -> pages == n);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    private static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Up past the end loads more, down at the top refreshes. */
    private static void drag(RecyclerView rv, int dy) {
        // Load more starts from the last row, refresh from the first.
        rv.scrollToPosition(dy < 0 ? rows(rv) - 1 : 0);
        TestApp.await(() -> true);
        for (int i = 0; i < 3; i++) { // DOWN, MOVE, UP
            ((View) rv.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, (3 - i) % 3, 50, 250 + dy * i / 2, 0));
        }
    }

    private static boolean loadMore(RecyclerView rv) {
        // Reads the enableLoadMore field of the list's parent, the view that handles the drag.
        return ReflectionHelpers.getField(rv.getParent(), "enableLoadMore");
    }

    /** Load more appends page 2, then is off; refresh shows page 1 alone. */
    private void pages(RecyclerView rv) {
        assertEquals(20, rows(rv));
        assertTrue(loadMore(rv));
        drag(rv, -400);
        // pages + 1 is evaluated when the call is made, so this waits for one more page than
        // already counted.
        awaitPages(pages + 1);
        assertEquals(21, rows(rv));
        // Page 2 came back short, with 1 row instead of 20, so load more turns off.
        assertFalse(loadMore(rv));
        drag(rv, 400);
        awaitPages(pages + 1);
        assertEquals(20, rows(rv));
        assertTrue(loadMore(rv));
    }

    private static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void addFriendBehindPayGate() {
        TestApp.signIn("13541000000");
        api.register(new LoginDto("13541000001", TestApp.PASSWORD));
        View page = open(R.id.tv_page_friend, FriendFragment.class).getView();
        page.findViewById(R.id.llAdd).performClick();
        started(PayActivity.class);
        AppServer.get().config().put("needPay", "false"); // sent with the login
        TestApp.signIn("13541000000");
        // Put back at once; the login already received keeps the false value.
        AppServer.get().config().put("needPay", "true");
        page.findViewById(R.id.llAdd).performClick();
        AddFriendActivity screen = TestApp.next(AddFriendActivity.class).get();
        EditText phone = screen.findViewById(R.id.et_phone);
        View send = screen.findViewById(R.id.bt_send);
        phone.setText("13541000009");
        send.performClick();
        TestApp.awaitToast("该号码还未注册使用");
        // A number that is not registered keeps the screen open.
        assertFalse(screen.isFinishing());
        phone.setText("13541000001");
        ((EditText) screen.findViewById(R.id.et_remark)).setText("小王");
        send.performClick();
        TestApp.awaitToast("添加成功");
        assertTrue(screen.isFinishing());
        awaitPages(6); // both lists reload per answer
        TestApp.await(() -> TestApp.texts(page).equals("+ 添加好友\n小王\n13541000001\n"));
    }

    /** Long-presses row 0, picks an entry, returns its text. */
    private static String menu(RecyclerView rv, int item) {
        rv.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(dialog).getItems()[item].toString();
    }

    @Test
    public void friendListPagesAndMenu() {
        friends("135420000");
        RecyclerView rv = list(open(R.id.tv_page_friend, FriendFragment.class));
        pages(rv);
        // The same row object is changed in place, so the awaits below read it directly.
        UserVO row = ((FriendAdapter) rv.getAdapter()).getDatas().get(0);
        // Entry 0 follows and then unfollows, and its text changes to match.
        assertEquals("关注", menu(rv, 0));
        TestApp.await(row::isFollowed);
        assertEquals("取消关注", menu(rv, 0));
        TestApp.await(() -> !row.isFollowed());
        menu(rv, 1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText(" 老同学 ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> TestApp.texts(rv).startsWith("老同学\n13542000001\n"));
        menu(rv, 2);
        // Entry 2 stores the row's phone number as the SOS contact.
        assertEquals("13542000001", SharePreferenceUtils.get("SOSCONTACT", ""));
        rv.getChildAt(0).performClick();
        assertEquals("13542000001", started(LocationActivity2.class).getStringExtra("phone"));
    }

    @Test
    public void activityListsFollowedFriends() {
        TestApp.signIn("13543000000");
        api.followFriend(friend("13543000001", "小李"));
        friend("13543000002", "小张");
        RecyclerView rv = list(open(R.id.tv_page_dynamic, FriendDynamicFragment.class));
        // Only the followed friend appears; the other one, who is not followed, gives no row.
        TestApp.await(() -> rows(rv) == 1);
        assertTrue(TestApp.texts(rv).matches("小李\n" + TIME + "上线\n"));
    }

    @Test
    public void messagesArePaged() {
        friends("135440000");
        FriendFragment friends = open(R.id.tv_page_friend, FriendFragment.class);
        RecyclerView rv = list(show(friends.getActivity(), R.id.tv_page_message, FriendMessageFragment.class));
        assertTrue(TestApp.texts(rv).matches("你和f1于" + TIME + "成为好友\n你和f2于(?s).*"));
        pages(rv);
        // crashed till MainActivity2 kept all pages
        show(friends.getActivity(), R.id.tv_page_friend, FriendFragment.class);
        assertTrue(TestApp.texts(list(friends)).startsWith("f1\n13544000001\n"));
    }
}

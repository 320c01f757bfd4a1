package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.PayResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.*;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Membership (PayActivity) and PayDao's routing of orders, pay answers and location queries. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Callbacks add to this list while the test's await loops read it, hence copy-on-write.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestApp.host();
    }

    @After
    public void tearDown() {
        // PayTask's answer is static, so it is cleared before the next test.
        PayTask.setAnswer(null);
    }

    private PayActivity open() {
        return Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
    }

    private static int res(View v) {
        // The drawable resource the background was created from tells checked, error and plain
        // states apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static AlertDialog awaitDialog(AlertDialog before, String message) {
        // Only a different dialog than before counts, so a second dialog with the same message can
        // be told from the first.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && message.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> true);
    }

    private PayDao.PayCallback payCallback() {
        return new PayDao.PayCallback() {
            public void onPayStartGetPayInfo() {
            }

            public void onPayStopGetPayInfo() {
            }

            public void onPaySuccess() {
                got.add("ok");
            }

            public void onPayError(String code, String msg) {
                got.add(code + "/" + msg);
            }
        };
    }

    private static PayResponseBean order(String code, String platform) {
        // Gson reads the unquoted names and single quotes. payplatformno picks the channel: 2000
        // goes to WeChat, 1000 to Alipay.
        PayResponseBean bean = new Gson().fromJson("{data:{payplatformno:'" + platform + "',payorder:'o'}}", PayResponseBean.class);
        // With no head, PayDao reports -1 with the network error.
        if (code != null) {
            bean.setHead(code, "错误" + code);
        }
        return bean;
    }

    private static void answer(String status) {
        PayTask.setAnswer(Collections.singletonMap("resultStatus", status));
    }

    @Test
    public void membership() {
        TestApp.signIn("13550000001");
        PayActivity a = open();
        RecyclerView list = a.findViewById(R.id.recycler);
        // Waits until more than one row is laid out.
        TestApp.await(() -> list.getChildCount() > 1);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertTrue(((RadioButton) first.findViewById(R.id.rb_product_item)).isChecked());
        assertEquals(R.drawable.bg_common_product_item_checked, res(first.findViewById(R.id.ll_product_wrapper)));
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_product_item)).isChecked());
        assertTrue(TestApp.texts(first).contains("月度会员"));
        ProductAdapter adapter = (ProductAdapter) list.getAdapter();
        list.getChildAt(1).performClick();
        // A second click before the list is laid out again is ignored, so the second product stays
        // chosen.
        first.performClick(); // again before the refresh's layout: ignored
        TestApp.await(() -> true);
        assertSame(adapter.getDatas().get(1), adapter.getCheckedProduct());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_product_item)).isChecked());
        CheckBox ali = a.findViewById(R.id.cbAliy);
        CheckBox wx = a.findViewById(R.id.cbWechat);
        assertTrue(ali.isShown() && wx.isShown() && ali.isChecked() && !wx.isChecked());

        EditText phone = a.findViewById(R.id.etPhone);
        View pay = a.findViewById(R.id.pay_btn);
        phone.setText("1355000");
        // A seven-digit number is rejected and the field turns red.
        pay.performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.red_bg, res(phone));

        // Surrounding spaces are accepted, and the red background goes away.
        phone.setText(" 13550000099 ");
        wx.performClick();
        pay.performClick();
        assertEquals(R.drawable.edittext_bg, res(phone));
        TestApp.awaitToast("没有安装微信！");

        answer("9000");
        ali.performClick();
        pay.performClick();
        AlertDialog paid = awaitDialog(null, "开通成功");
        // A PayEvent shows the success dialog again; the test waits for this newer dialog and
        // confirms it.
        EventBus.getDefault().post(new PayEvent());
        click(awaitDialog(paid, "开通成功"));
        // Confirming returns RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void payMethodsByConfigAndListRetry() {
        LoginVO login = TestApp.signIn("13550000002");
        // This is the map held by the login, so the puts below change what the next PayActivity
        // reads once the login is cached again.
        Map<String, String> config = ReflectionHelpers.getField(login, "config");
        // no token: the product list fails; no config: WeChat hidden, Alipay chosen
        CacheUtils.setLoginData(new LoginVO());
        PayActivity a = open();
        AlertDialog retry = awaitDialog(null, "初始化数据失败，请重试！");
        assertFalse(a.findViewById(R.id.wechatPayContainer).isShown());
        assertTrue(((CheckBox) a.findViewById(R.id.cbAliy)).isChecked());
        CacheUtils.setLoginData(login);
        // Retrying with the login restored loads the list and makes the pay button clickable
        // again.
        click(retry);
        RecyclerView list = a.findViewById(R.id.recycler);
        TestApp.await(() -> list.getChildCount() > 0);
        assertTrue(a.findViewById(R.id.pay_btn).isClickable());

        config.put("disableAlipay", "true");
        CacheUtils.setLoginData(login);
        PayActivity b = open();
        assertFalse(b.findViewById(R.id.aliyPayContainer).isShown());
        assertTrue(b.findViewById(R.id.wechatPayContainer).isShown());
        assertTrue(((CheckBox) b.findViewById(R.id.cbWechat)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.cbAliy)).isChecked());
    }

    @Test
    public void payDaoRoutesOrdersAndAnswers() throws Exception {
        LoginVO login = TestApp.signIn("13550000003");
        // A feature with no expireTime counts as usable.
        login.setUserFeatures(Arrays.asList(new Gson().fromJson("{feature:'LOCATION'}", UserFeatureVO.class)));
        CacheUtils.setLoginData(login);
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayDao.getInstance().setActivity(host).setPayCallback(payCallback());
        EventBus bus = EventBus.getDefault();

        // Code 0 with platform 2000 takes the WeChat path, which toasts because WeChat is not
        // installed.
        bus.post(order("0", "2000"));
        TestApp.awaitToast("没有安装微信！");
        ShadowToast.reset();
        // A non-zero code reaches onPayError as code/message.
        bus.post(order("7", "1000"));
        bus.post(order(null, "1000"));
        assertEquals(Arrays.asList("7/错误7", "-1/网络错误"), got);
        String[] statuses = {"6001", "6002", "4000", "9000"};
        for (int i = 0; i < statuses.length; i++) {
            answer(statuses[i]);
            bus.post(order("0", "1000"));
            // Two entries are already in the list, so status i brings the count to i + 3.
            int n = i + 3;
            TestApp.await(() -> got.size() == n);
        }
        // An unknown platform does nothing. The sleep and idle give it time to act, and afterwards
        // there is no toast and no callback.
        bus.post(order("0", "9999"));
        Thread.sleep(300);
        TestApp.await(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // 6001 and 6002 keep their codes, 4000 gives an empty code, and 9000 gives success.
        assertEquals(Arrays.asList("7/错误7", "-1/网络错误", "6001/用户取消", "6002/网络错误", "/支付失败", "ok"), got);
        // After this payment round the cached login no longer allows LOCATION.
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
    }

    @Test
    public void payDaoRoutesLocationQueries() {
        PayDao.getInstance().setLocationCallback(new PayDao.LocationCallback() {
            public void onStart() {
            }

            public void onStop() {
            }

            public void onLocationQuerySuccess(LocationResponseBean.LocationInfo info) {
                got.add(info);
            }

            public void onError(String msg) {
                got.add(msg);
            }
        });
        LocationResponseBean ok = new LocationResponseBean();
        ok.setHead("0", "成功");
        ok.setData(new LocationResponseBean.LocationInfo());
        LocationResponseBean error = new LocationResponseBean();
        error.setHead("103", "对方不是您的好友");
        // A bean with no head reports the network error. A non-zero code passes its message
        // through, and code 0 passes its data.
        for (LocationResponseBean bean : Arrays.asList(ok, error, new LocationResponseBean())) {
            int n = got.size() + 1;
            EventBus.getDefault().post(bean);
            TestApp.await(() -> got.size() == n);
        }
        assertEquals(Arrays.asList(ok.getData(), "对方不是您的好友", "网络错误"), got);
    }
}

/*
 * Coordinates location queries and in-app payments through one shared instance that registers
 * itself with EventBus when created. Callers set the callbacks, the activity and optionally the
 * WeChat API through chained setters. Every user shares these fields, so the latest setter wins. A
 * location answer arrives as a LocationResponseBean event on a background thread. A payment order
 * arrives as a PayResponseBean event on the main thread and is sent by platform code to Alipay or
 * WeChat. Both payment paths work on the executor and post UI updates with runOnUiThread, so an
 * activity must be set first.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PayDao {
    /**
     * Created lazily by getInstance using a null check, a class lock and a second null check.
     */
    private static PayDao payDao;
    /**
     * Volatile because UI callers write these fields while executor and EventBus background
     * threads read them.
     */
    private volatile PayCallback payCallback;
    private volatile LocationCallback locationCallback;
    private volatile Activity activity;
    private volatile IWXAPI api;
    /**
     * Cached pool: each payment task reuses an idle thread or gets a new one, so concurrent
     * payments do not wait on each other.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    public interface PayCallback {
        void onPayStartGetPayInfo();

        void onPayStopGetPayInfo();

        void onPaySuccess();

        void onPayError(String resultCode, String resultMsg);
    }

    public interface LocationCallback {
        void onStart();

        void onStop();

        void onLocationQuerySuccess(LocationResponseBean.LocationInfo info);

        void onError(String resultMsg);
    }

    private PayDao() {
        // Registering here means the single instance receives every subscribed event for as long
        // as it is registered.
        EventBus.getDefault().register(this);
    }

    public PayDao setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        return this;
    }

    public static PayDao getInstance() {
        if (payDao == null) {
            synchronized (PayDao.class) {
                if (payDao == null) {
                    payDao = new PayDao();
                }
            }
        }
        return payDao;
    }

    public PayDao setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;

    }

    public PayDao setApi(IWXAPI api) {
        this.api = api;
        return this;
    }

    public void locationAdd(String phone, String net, String address, String latitude, String longitude) {
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("phone", phone);
        msg.put("net", net);
        msg.put("address", address);
        msg.put("latitude", latitude);
        msg.put("longitude", longitude);
    }

    /**
     * Only fires onStart and calls lastLocation; the outcome is handled when onLocationQuery
     * receives an event, and that method calls onStop first.
     */
    public void locationQuery(String phone) {
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("phone", phone);
        onLocationGetStart();
        LocationInterface.lastLocation(phone);

    }

    private String getPaydesc() {
        StringBuffer amsg = new StringBuffer();
        // Builds a short availability note by checking whether each wallet app's package is
        // installed.
        if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")) {
            amsg.append("有 支付宝；");
        } else {
            amsg.append("无 支付宝；");
        }
        if (PublicUtil.checkApkExist("com.tencent.mm")) {
            amsg.append("有 微信。");
        } else {
            amsg.append("无 微信。");
        }
        return amsg.toString();
    }

    /**
     * Like the other notify helpers, this does nothing when no callback is set.
     */
    private void onPayStartGetPayInfo() {
        if (payCallback != null)
            payCallback.onPayStartGetPayInfo();
    }

    private void onLocationGetStart() {
        if (locationCallback != null)
            locationCallback.onStart();
    }

    private void onLocationGetStop() {
        if (locationCallback != null)
            locationCallback.onStop();
    }

    private void onLocationQuerySuccess(LocationResponseBean.LocationInfo info) {
        if (locationCallback != null)
            locationCallback.onLocationQuerySuccess(info);
    }

    /**
     * Runs on a background thread, so the location callback is invoked off the UI thread and must
     * switch threads itself before touching views.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onLocationQuery(LocationResponseBean response) {
        onLocationGetStop();
        // Result code "0" is the only success; a missing response or head is reported as code -1
        // with a network-error message.
        if (response != null && response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            onLocationQuerySuccess(response.getData());
        } else {
            if (response != null && response.getHead() != null) {
                onLocationError(response.getHead().getResultCode(), response.getHead().getResultMsg());
            } else {
                onLocationError("-1", "网络错误");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceive(PayResponseBean response) {
        // The stop notification fires before the result is checked, so the caller's loading state
        // ends even when the platform code is unknown.
        onPayStopGetPayInfo();
        if (response != null && response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            // For example, platform code "2000" selects WEIXINPAY and its order goes to
            // goWeiXinPay; an unrecognised code maps to UNKNOW and nothing further happens.
            PayEnum payenum = PayEnum.payEnumOf(response.getData().getPayplatformno());
            switch (payenum) {
                case WEIXINPAY://微信
                    goWeiXinPay(response.getData().getPayorder());
                    break;
                case ALIPAY://支付宝
                    goAlipay(response.getData().getPayorder());
                    break;
                default:
                    break;
            }

        } else {
            if (response != null && response.getHead() != null) {
                onPayError(response.getHead().getResultCode(), response.getHead().getResultMsg());
            } else {
                onPayError("-1", "网络错误");
            }


        }

    }

    private void onPayStopGetPayInfo() {
        if (payCallback != null)
            payCallback.onPayStopGetPayInfo();
    }

    /**
     * Runs the Alipay payV2 call on an executor thread, and PayResult splits the returned map into
     * a status and an info string.
     */
    public void goAlipay(final String orderInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                final PayResult payResult = new PayResult(result);
                final String resultInfo = payResult.getResult();
                final String resultStatus = payResult.getResultStatus();
                // On status 9000 the user features are fetched again and stored into the cached
                // login data before success is announced, so CacheUtils.canUse sees the new
                // features. This request is synchronous on the same worker thread.
                if (TextUtils.equals(resultStatus, "9000")) {
                    BaseDto baseDto = new BaseDto();
                    DataResponse<List<UserFeatureVO>> userFeaturesResponse = HttpUtils.getInstance().getService(CommonApiService.class).userFeatures(baseDto);
                    LoginVO loginVO = CacheUtils.getLoginData();
                    loginVO.setUserFeatures(userFeaturesResponse.getData());
                    CacheUtils.setLoginData(loginVO);
                }

                // Results are reported on the UI thread: 9000 is success, 6001 and 6002 report
                // errors carrying their own code, and any other status gives a generic failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            notifyPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            onPayError(resultStatus, "用户取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            onPayError(resultStatus, "网络错误");
                        } else {
                            notifyPayFail(resultInfo);
                        }

                    }
                });

            }
        });


    }

    public void goWeiXinPay(final String response) {
        Log.e("goWeiXinPay", "" + response);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The app id comes from the config cached with the login data, with an empty
                // string as the default.
                String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
                // An api passed to setApi is reused; otherwise one is created here and kept in the
                // field for later calls.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(activity, appId);
                }
                // 将该app注册到微信
                api.registerApp(appId);
                // 微信支付所需的最低 SDK 版本
                boolean wxpayisable = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                // A support level below the payment minimum shows the not-installed toast and ends
                // the task without calling any pay callback.
                if (!wxpayisable) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "没有安装微信！", Toast.LENGTH_SHORT).show();

                        }
                    });
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // A response that contains retcode counts as an error payload; otherwise
                        // the fields are copied with optString, which gives an empty string for
                        // any missing key.
                        if (!json.has("retcode")) {
                            PayReq req = new PayReq();
                            req.appId = json.optString("appId");
                            req.partnerId = json.optString("partnerId");
                            req.prepayId = json.optString("prepayId");
                            req.nonceStr = json.optString("nonceStr");
                            req.timeStamp = json.optString("timeStamp");
                            req.packageValue = json.optString("packageValue");
                            req.sign = json.optString("sign");
                            req.extData = PublicUtil.getAppName();
                            // Only toasts report problems on this path; no pay callback is fired
                            // anywhere in goWeiXinPay.
                            if (!api.sendReq(req)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "返回数据错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "服务器请求错误！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // JSON parse errors and other exceptions are only logged, so the caller gets
                    // neither a toast nor a callback.
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                }

            }
        });
    }


    public enum PayEnum {
        // 支付 1000支付宝支付,2000微信支付,9999未知类型
        ALIPAY("1000", "支付宝支付"), WEIXINPAY("2000", "微信支付"), UNKNOW("9999", "未知类型");
        private final String paycode;
        private final String payname;

        PayEnum(String paycode, String payname) {
            this.paycode = paycode;
            this.payname = payname;
        }

        public String getPaycode() {
            return paycode;
        }

        public String getPayname() {
            return payname;
        }

        /**
         * Linear scan over the constants; a null or unmatched code returns UNKNOW, because equals
         * with a null argument is false.
         */
        public static PayEnum payEnumOf(String paycode) {
            for (PayEnum payEnum : PayEnum.values()) {
                if (payEnum.getPaycode().equals(paycode))
                    return payEnum;
            }
            return UNKNOW;
        }

    }

    public void onPayError(String resultCode, String resultMsg) {
        if (payCallback != null) {
            payCallback.onPayError(resultCode, resultMsg);
        }
    }

    /**
     * Only the message reaches the location callback; the result code is not forwarded.
     */
    public void onLocationError(String resultCode, String resultMsg) {
        if (locationCallback != null) {
            locationCallback.onError(resultMsg);
        }
    }

    /**
     * Any Alipay status other than 9000, 6001 and 6002 ends here with an empty result code and a
     * fixed failure message.
     */
    private void notifyPayFail(String resultInfo) {
        if (payCallback != null) {
            payCallback.onPayError("", "支付失败");
        }
    }

    private void notifyPaySuccess() {
        if (payCallback != null) {
            payCallback.onPaySuccess();
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the EventBus registration made in the constructor when the instance is
        // finalized.
        EventBus.getDefault().unregister(this);
    }
}

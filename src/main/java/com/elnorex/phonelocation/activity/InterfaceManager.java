package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.FollowEvent;
import com.elnorex.phonelocation.bean.eventbus.FollowListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.net.BaseResponseBean;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.PayResponseBean;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeviceDto;
import com.elnorex.phonelocation.net.net.common.dto.FollowFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The screens' server calls. Each runs on AppExecutors and posts its result on the default
 * EventBus; a failed connection counts as code -1 "网络错误".
 */
public class InterfaceManager {

    /**
     * The reply, or null when the request failed.
     */
    private static <R extends ApiResponse> R call(Function<CommonApiService, R> request) {
        // Only RuntimeException is caught; it turns into a null reply.
        try {
            return request.apply(HttpUtils.getInstance().getService(CommonApiService.class));
        } catch (RuntimeException e) {
            Log.e("InterfaceManager", "request failed", e);
            return null;
        }
    }

    private static ApiResponse orError(ApiResponse response) {
        // A null reply becomes code -1 with "网络错误", so callers need no null check.
        return response != null ? response : new ApiResponse(-1, "网络错误");
    }

    private static boolean ok(ApiResponse response) {
        // A null reply counts as a failure.
        return response != null && response.success();
    }

    private static <B extends BaseResponseBean> B head(B bean, ApiResponse response) {
        response = orError(response);
        // Success is written as head "0", and anything else as the code. For example, a failed
        // connection gives head ("-1", "网络错误").
        bean.setHead(response.success() ? "0" : String.valueOf(response.getCode()), response.getMessage());
        return bean;
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Logs in; on success keeps the credentials and the login answer.
     */
    private static DataResponse<LoginVO> login(String name, String pwd) {
        DataResponse<LoginVO> response = call(api -> api.login(new LoginDto(name, pwd)));
        if (ok(response)) {
            // Credentials and login data are stored only on success, so a failed login leaves
            // earlier ones in place.
            CacheUtils.setUserNamePassword(name, pwd);
            CacheUtils.setLoginData(response.getData());
        }
        return response;
    }

    private static PagedList<UserVO> page(DataResponse<PagedList<UserVO>> response) {
        // On failure an empty PagedList is returned, so subscribers still get one event.
        return ok(response) ? response.getData() : new PagedList<>();
    }

    public static class LoginInterface {
        public static void Login(String name, String pwd) {
            // Always posts a LoginResponseBean; on failure it carries only the error head.
            AppExecutors.runNetworkIO(() -> post(head(new LoginResponseBean(), login(name, pwd))));
        }
    }

    public static class RegisterInterface {
        public static void loadRegister(String name, String pwd) {
            AppExecutors.runNetworkIO(() -> post(head(new RegisterResponseBean(),
                    call(api -> api.register(new LoginDto(name, pwd))))));
        }
    }

    public static class WelecomeInterface {
        public static void Login(String name, String pwd) {
            // Only the success flag is posted; the server message is dropped.
            AppExecutors.runNetworkIO(() -> post(new AutoLoginEvent(ok(login(name, pwd)))));
        }

        /**
         * Reports this device to the server.
         */
        public static void newDeviceUser() {
            // ANDROID_ID is read on the calling thread; the server's answer is ignored.
            String deviceId = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            AppExecutors.runNetworkIO(() -> call(api -> api.newDeviceUser(new DeviceDto(deviceId, Build.MODEL))));
        }
    }

    public static class PayInterface {
        /**
         * Posts the products, an empty list when they could not be loaded.
         */
        public static void getProductList() {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<List<ProductVO>> response = call(api -> api.productList(new BaseDto()));
                // Posts the bare List, which subscribers must take as a List. It is empty on
                // failure or when the data is null.
                post(ok(response) && response.getData() != null ? response.getData() : new ArrayList<ProductVO>());
            });
        }

        /**
         * Orders the product; PayDao takes the posted order to the pay SDK.
         */
        public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
            // Set before the request starts, so it is in place when the posted order reaches
            // PayDao.
            PayDao.getInstance().setActivity(activity);
            AppExecutors.runNetworkIO(() -> {
                DataResponse<PayResponseBean.PayInfo> response = call(api -> api.createOrder(new CreateOrderDto(product.getId(), payType, phone)));
                PayResponseBean bean = head(new PayResponseBean(), response);
                // On a failed connection the data stays null, and only the -1 head is set.
                if (response != null) {
                    bean.setData(response.getData());
                }
                post(bean);
            });
        }
    }

    public static class FriendInterface {
        /**
         * Posts the page as a PagedList, an empty one on failure.
         */
        public static void friendList(FriendListDto dto) {
            // Posts the PagedList itself, with no event wrapper.
            AppExecutors.runNetworkIO(() -> post(page(call(api -> api.friendList(dto)))));
        }

        public static void followFriendList(FollowFriendDto dto) {
            AppExecutors.runNetworkIO(() -> post(new FollowListEvent(page(call(api -> api.followFriendList(dto))))));
        }

        public static void followFriend(UpdateFriendRemarkDto dto, boolean follow) {
            AppExecutors.runNetworkIO(() -> {
                // A failure posts nothing; subscribers only hear of success.
                if (ok(call(api -> follow ? api.followFriend(dto) : api.unfollowFriend(dto)))) {
                    post(new FollowEvent());
                }
            });
        }

        public static void updateFriendRemark(UpdateFriendRemarkDto dto) {
            AppExecutors.runNetworkIO(() -> {
                if (ok(call(api -> api.updateFriendRemark(dto)))) {
                    post(new FollowEvent());
                }
            });
        }

        /**
         * The only call that posts an ApiResponse (HomeFragment takes every ApiResponse).
         */
        public static void isNotFriend(RequestFriendDto dto) {
            AppExecutors.runNetworkIO(() -> post(orError(call(api -> api.isNotFriend(dto)))));
        }

        public static void requestFriend(UpdateFriendRemarkDto dto) {
            AppExecutors.runNetworkIO(() -> {
                ApiResponse response = orError(call(api -> api.requestFriend(dto)));
                // Always posts, with success false on any failure.
                post(new RequestFriendEvent(response.success(), response.getMessage()));
            });
        }
    }

    public static class LocationInterface {
        public static void addLocation(AddLocationDto dto) {
            // The result is ignored; nothing is posted.
            AppExecutors.runNetworkIO(() -> call(api -> api.addLocation(dto)));
        }

        /**
         * Tells the server the user is still online.
         */
        public static void updateLocationTime(LastLocationDto dto) {
            AppExecutors.runNetworkIO(() -> call(api -> api.updateLocationTime(dto)));
        }

        /**
         * Posts the friend's last position as a LocationResponseBean (PayDao.onLocationQuery).
         */
        public static void lastLocation(String phone) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<LocationResponseBean.LocationInfo> response = call(api -> api.lastLocation(new RequestFriendDto().setOtherUserName(phone)));
                LocationResponseBean bean = head(new LocationResponseBean(), response);
                if (response != null) {
                    bean.setData(response.getData());
                }
                post(bean);
            });
        }
    }
}

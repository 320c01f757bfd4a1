package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.LocationResponseBean;
import com.elnorex.phonelocation.net.PayResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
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
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * The server's API (see HttpUtils): each method is posted to the path of its name.
 */
public interface CommonApiService {
    /**
     * These methods declare no IOException. Through the proxy, a failed connection therefore
     * surfaces as UndeclaredThrowableException wrapping it.
     */
    DataResponse<LoginVO> login(LoginDto dto);

    ApiResponse register(LoginDto dto);

    ApiResponse newDeviceUser(DeviceDto dto);

    /**
     * A plain BaseDto has no fields, so the body sent is {}.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    DataResponse<List<ProductVO>> productList(BaseDto dto);

    /**
     * data is the PayInfo whose order string goes to the pay SDK.
     */
    DataResponse<PayResponseBean.PayInfo> createOrder(CreateOrderDto dto);

    /**
     * requestFriend, followFriend and unfollowFriend reuse UpdateFriendRemarkDto. An unset remark
     * is left out of the JSON, because Gson skips null fields by default.
     */
    ApiResponse requestFriend(UpdateFriendRemarkDto dto);

    /** pageIndex is zero-based, 20 friends a page. */
    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    /**
     * Returns a page, but the request has no page index to choose one.
     */
    DataResponse<PagedList<UserVO>> followFriendList(FollowFriendDto dto);

    ApiResponse followFriend(UpdateFriendRemarkDto dto);

    ApiResponse unfollowFriend(UpdateFriendRemarkDto dto);

    ApiResponse updateFriendRemark(UpdateFriendRemarkDto dto);

    /** Code 0: not a friend yet; 101: the number has no account; 102: already friends. */
    ApiResponse isNotFriend(RequestFriendDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    ApiResponse updateLocationTime(LastLocationDto dto);

    /** A friend's last reported position; only friends may be located. */
    DataResponse<LocationResponseBean.LocationInfo> lastLocation(RequestFriendDto dto);
}

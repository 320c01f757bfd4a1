package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.util.Date;
import java.util.List;

/**
 * The saved credentials and the last login answer, kept in preferences.
 */
public class CacheUtils {
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "user_password";
    private static final String LOGIN_DATA = "login_data";

    public static UserPassword getUserPassword() {
        // Empty strings, not null, when nothing has been saved yet.
        return new UserPassword((String) SharePreferenceUtils.get(USER_NAME, ""), (String) SharePreferenceUtils.get(PASSWORD, ""));
    }

    /**
     * Replaces any earlier pair; the two keys are written one after the other.
     */
    public static void setUserNamePassword(String userName, String password) {
        SharePreferenceUtils.put(USER_NAME, userName);
        SharePreferenceUtils.put(PASSWORD, password);
    }

    /**
     * Never null: an empty LoginVO before the first login.
     */
    public static LoginVO getLoginData() {
        // Before any login nothing is stored and Gson yields null, hence the fallback below.
        LoginVO loginVO = HttpUtils.GSON.fromJson((String) SharePreferenceUtils.get(LOGIN_DATA, ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // The whole answer is stored, so the token, config and features read later all come from
        // the last save.
        SharePreferenceUtils.put(LOGIN_DATA, HttpUtils.GSON.toJson(loginVO));
    }

    /**
     * Whether the user holds the feature and it has not expired (no expiry time = forever).
     */
    public static boolean canUse(FeatureEnum feature) {
        List<UserFeatureVO> userFeatures = getLoginData().getUserFeatures();
        if (userFeatures != null) {
            for (UserFeatureVO userFeature : userFeatures) {
                // Expiry is compared with the device clock on each call, so changing the clock
                // changes the answer. If a feature appears twice, any one unexpired entry is
                // enough.
                if (userFeature.getFeature() == feature
                        && (userFeature.getExpireTime() == null || userFeature.getExpireTime().after(new Date()))) {
                    return true;
                }
            }
        }
        // No saved features, or none matching and unexpired, means the feature is not held.
        return false;
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}

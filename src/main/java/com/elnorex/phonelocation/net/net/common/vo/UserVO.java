package com.elnorex.phonelocation.net.net.common.vo;

import java.util.Date;

/**
 * A friend: createTime is when the two became friends, lastLoginTime when the friend was last
 * online.
 */
public class UserVO {
    private String userName;
    private String friendRemark;
    private boolean followed;
    private Date createTime;
    private Date lastLoginTime;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    /**
     * These setters change only this object. The server learns of changes through
     * updateFriendRemark, followFriend or unfollowFriend.
     */
    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }
}

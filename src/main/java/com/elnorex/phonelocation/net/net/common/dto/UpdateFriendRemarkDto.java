package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class UpdateFriendRemarkDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    /**
     * If left unset, the remark is omitted from the JSON because Gson skips nulls.
     */
    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }
}

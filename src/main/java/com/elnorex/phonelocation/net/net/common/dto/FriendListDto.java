package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class FriendListDto extends BaseDto {
    /** Zero-based. */
    private int pageIndex;

    /**
     * Without this call the first page, index 0, is asked for.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

/**
 * The followed friends.
 */
public class FollowListEvent {
    /**
     * One page of followed friends as the server returned it; the page is held as given.
     */
    private final PagedList<UserVO> list;

    public FollowListEvent(PagedList<UserVO> list) {
        this.list = list;
    }

    public PagedList<UserVO> getList() {
        return list;
    }
}

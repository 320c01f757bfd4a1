package com.elnorex.phonelocation.bean.eventbus;

/**
 * A follow, unfollow or remark change succeeded.
 */
public class FollowEvent {
}

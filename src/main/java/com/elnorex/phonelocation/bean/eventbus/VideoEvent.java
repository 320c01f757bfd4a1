package com.elnorex.phonelocation.bean.eventbus;

import java.util.List;

/**
 * The paths of the recorded videos.
 */
public class VideoEvent {
    /**
     * The caller's list is kept as is, so later changes show through.
     */
    private final List<String> list;

    public VideoEvent(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}

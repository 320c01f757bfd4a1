package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list; a new instance is an empty page.
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    /**
     * Zero on a new instance; only decoding a server reply sets it.
     */
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}

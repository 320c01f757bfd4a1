// Stand-in for SmartRefreshLayout's api.RefreshLayout: what a listener gets back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();

    void setEnableLoadMore(boolean enabled);
}

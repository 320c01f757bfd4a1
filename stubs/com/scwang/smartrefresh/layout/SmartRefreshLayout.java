// Stand-in for the SmartRefreshLayout library's layout: a working replacement without headers or
// animations. It holds one content child; a vertical drag of DRAG_DP past the top of the content
// (it cannot scroll up) refreshes, past its bottom (it cannot scroll down) loads more while enabled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int DRAG_DP = 60;
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = DRAG_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(0);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Takes over a drag that starts pulling past either end of the content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && !canScroll(-1)) || (dy < -touchSlop && enableLoadMore && !canScroll(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > threshold && !refreshing && !canScroll(-1)) {
                refreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
            } else if (dy < -threshold && enableLoadMore && !loading && !canScroll(1)) {
                loading = true;
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(this);
                }
            }
        }
        return true;
    }

    private boolean canScroll(int direction) {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        // Only clears the flag here; the library also closes its footer.
        loading = false;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}

/*
 * Header refresh is the SwipeRefreshLayout's own pull gesture, forwarded through the listener
 * registered in the constructor. Footer refresh is detected from raw touches in
 * dispatchTouchEvent. mFooterRefreshing blocks further footer callbacks until
 * onFooterRefreshComplete clears it. Callers must therefore call it after every footer load,
 * failed ones included, or later upward drags trigger nothing.
 */
package com.weltaren.bipai.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个可滚动的内容控件(如ScrollView)。内容已在顶部时下拉刷新，
 * 回调OnHeaderRefreshListener.onHeaderRefresh；内容已在底部时上拉松手，回调
 * OnFooterRefreshListener.onFooterRefresh。数据回来后调用onHeaderRefreshComplete/onFooterRefreshComplete。
 * 是SwipeRefreshLayout，另一版本的界面把同一个控件当SwipeRefreshLayout使用。
 */
public class RefreshListView extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mDownY;
    /** The content child; every touch moves the refresh circle after it among the children, so it is kept here. */
    private View mContent;
    private boolean mFooterRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform's minimum drag distance; a smaller upward move between down
        // and up counts as a tap and triggers nothing.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnHeaderRefreshListener != null) {
                    mOnHeaderRefreshListener.onHeaderRefresh(RefreshListView.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read once after inflation; a content view added later in code is not seen.
        mContent = getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down position is stored; the up event is measured against it.
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop
                && !mFooterRefreshing && mOnFooterRefreshListener != null && !contentCanScrollDown()) {
            // Set before the callback, so a release that arrives during the callback cannot start
            // a second load. For example, a down at y=400 and an up at y=100 is a 300 px upward
            // drag, enough when the content is at its end.
            mFooterRefreshing = true;
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
        // The event is always passed on, so the content still scrolls and the pull-down gesture
        // still works on the same touches.
        return super.dispatchTouchEvent(ev);
    }

    private boolean contentCanScrollDown() {
        // canScrollVertically(1) asks whether the content can still move toward its end; without a
        // content child this returns false, so the footer check treats the view as already at the
        // bottom.
        return mContent != null && mContent.canScrollVertically(1);
    }

    public void onHeaderRefreshComplete() {
        setRefreshing(false);
    }

    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        // The text is stored only as the content description; nothing is drawn for it.
        setContentDescription(lastUpdated);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(RefreshListView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(RefreshListView view);
    }
}

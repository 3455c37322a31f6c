/*
 * Wraps each row of the caller's adapter in a SwipeMenuLayout whose menu sits past the row's right
 * edge and slides in as the content is dragged left. dispatchTouchEvent runs a small state
 * machine: the down finds the row under the finger, moves choose between vertical scroll and
 * horizontal swipe once the touch slop is passed, and the up snaps the row open or closed at half
 * the menu width. mOpenView remembers the row left open, so that the next touch anywhere else only
 * closes it, and rebinding a row through getView closes it too. Menus are built only for new rows,
 * while a recycled row keeps its menu, which matches because ListView recycles rows by the
 * forwarded view type.
 */
package com.weltaren.bipai.ui.User.Message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的ListView：每行的菜单由SwipeMenuCreator按条目viewType创建；向左滑动一行露出菜单，
 * 点菜单项回调OnMenuItemClickListener.onMenuItemClick(position, menu, index)，返回false时收起菜单。
 * 菜单打开时点别处先收起菜单。适配器是BaseSwipListAdapter时按getSwipEnableByPosition决定能否侧滑。
 */
public class SwipeMenuListView extends ListView {
    /**
     * Gesture states: NONE until the slop is passed, SWIPE while a row is dragged, SCROLL once
     * vertical movement wins, and CLOSING for a gesture whose down only closed an open menu.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_SWIPE = 1;
    private static final int TOUCH_STATE_SCROLL = 2;
    private static final int TOUCH_STATE_CLOSING = 3;

    /**
     * Distance in pixels the finger must move before a gesture counts as a scroll or a swipe.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row offset when the swipe began, so that dragging an already open row continues from
     * -menuWidth instead of jumping back to 0.
     */
    private float mStartOffset;
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * Row under the finger at the down, or null when the down hit no wrapped row; such a gesture
     * can never become a swipe.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * Row last snapped open; cleared whenever that row is closed or rebound.
     */
    private SwipeMenuLayout mOpenView;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The open row belongs to the old adapter's rows, so the reference is dropped.
        mOpenView = null;
        // A null adapter is passed through without a wrapper.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                // pointToPosition gives an adapter position, but getChildAt wants an index among
                // visible children; for example, position 12 with first visible 10 is child 2.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (mOpenView != null && mOpenView.isOpen()) {
                    // isOnMenu wants x relative to the row. A down on the open row's own menu
                    // falls through, so that the menu button receives its click.
                    boolean onMenu = mOpenView == mTouchView && mTouchView.isOnMenu(mDownX - mTouchView.getLeft());
                    if (!onMenu) {
                        // 菜单打开时点在别处：只收起菜单，这次手势不再往下传
                        mOpenView.smoothClose();
                        mOpenView = null;
                        mTouchState = TOUCH_STATE_CLOSING;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // CLOSING lasts until up or cancel, so the rest of a closing gesture is swallowed
                // as well.
                if (mTouchState == TOUCH_STATE_CLOSING) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    // The swipe method clamps this sum to the range -menuWidth to 0.
                    mTouchView.swipe(mStartOffset + dx);
                    return true;
                }
                if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical movement is checked first, so a diagonal move past the slop on both
                    // axes scrolls: with slop 16, dx 30 and dy 20 give SCROLL.
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_SCROLL;
                    } else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.canSwipe()) {
                        mTouchState = TOUCH_STATE_SWIPE;
                        // Restarting from the current x keeps the row from jumping by the slop
                        // distance; the drag starts exactly at the row's present offset.
                        mDownX = ev.getX();
                        mStartOffset = mTouchView.getOffset();
                        if (getParent() != null) {
                            // Keeps enclosing views, such as a scrolling parent, from taking over
                            // the gesture mid-swipe.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // 取消ListView自己对这次手势的处理(按下状态、条目点击)
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchState == TOUCH_STATE_CLOSING) {
                    mTouchState = TOUCH_STATE_NONE;
                    return true;
                }
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    mTouchState = TOUCH_STATE_NONE;
                    // Snap at half the menu width: with a 200 px menu, an offset of -120 opens the
                    // row and -80 closes it.
                    if (mTouchView.getOffset() < -mTouchView.getMenuWidth() / 2f) {
                        mTouchView.smoothOpen();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothClose();
                        // When the down landed on a different row, the previously open row was
                        // already closed then, so only this row can still be recorded as open.
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    return true;
                }
                break;
            }
        }
        // Gestures that did not swipe or close reach the ListView as usual, for scrolling, item
        // clicks and taps on menu buttons.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A true from the listener keeps the menu showing; a false, or a missing listener, closes the
     * row if it is open.
     */
    private void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            // The position is the one stored at the row's last bind.
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen && layout.isOpen()) {
            layout.smoothClose();
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    /**
     * Return true to keep the row's menu open after the tap.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 把调用方的适配器的每一行包进SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // Recycled row: keep its menu and hand the caller's previous content view back to them
            // as their convertView.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                // New row: the menu is built once from this item's view type and then belongs to
                // this layout for its whole life.
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), menu);
                layout.setContentView(mAdapter.getView(position, null, parent));
            }
            layout.setPosition(position);
            // Swiping is on unless the adapter is a BaseSwipListAdapter that refuses this
            // position.
            layout.setSwipeEnable(!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            // A row bound to a new position must not show an open menu, so it closes at once,
            // without animation, and stops being the open row.
            layout.closeNow();
            if (mOpenView == layout) {
                mOpenView = null;
            }
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
            // the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * 一行：调用方的条目视图在上，菜单在右侧界外；向左移动条目视图时菜单跟着移进来
     */
    private class SwipeMenuLayout extends FrameLayout {
        private final SwipeMenu mMenu;
        /**
         * Horizontal strip with one TextView per item, in item order; the index captured for each
         * view is the item's index in the menu.
         */
        private final LinearLayout mMenuView;
        private int mMenuWidth;
        private View mContentView;
        private int mPosition;
        private boolean mSwipeEnable = true;
        /**
         * Holds the target of the last open or close call, not the current position, so it changes
         * as soon as an animation starts.
         */
        private boolean mOpen;
        /**
         * translationX of the content, between -menuWidth (fully open) and 0 (closed).
         */
        private float mOffset;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getText());
                tv.setTextColor(item.getTextColor());
                if (item.getTextSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                }
                if (item.getBackgroundResId() != 0) {
                    tv.setBackgroundResource(item.getBackgroundResId());
                }
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                });
                // Each button is its item's width; the widths add up to the menu width, so items
                // of 180 and 200 px give a 380 px menu.
                mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            // Laid out at the row's right end; setOffset(0) then shifts it by the whole menu
            // width, fully outside the row.
            addView(mMenuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT, Gravity.END));
            setOffset(0);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View content) {
            // Passing the same view again does nothing, so a recycled row whose content view is
            // reused is not removed and re-added.
            if (content == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // The caller's height is kept, but the width is always forced to fill the row.
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            // New content takes the current offset, so it stays in line with the menu.
            content.setTranslationX(mOffset);
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        void setSwipeEnable(boolean swipeEnable) {
            mSwipeEnable = swipeEnable;
        }

        boolean canSwipe() {
            // A row whose menu has no width has nothing to reveal and never swipes.
            return mSwipeEnable && mMenuWidth > 0;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mOffset;
        }

        boolean isOpen() {
            return mOpen;
        }

        /**
         * x是相对本行左边的横坐标，落在已露出的菜单上时为true
         */
        boolean isOnMenu(float x) {
            // The revealed menu starts at width + offset: in a 1080 px row with offset -300, taps
            // at x from 780 upward hit the menu.
            return x >= getWidth() + mOffset;
        }

        void swipe(float offset) {
            cancelAnimation();
            // Clamped: with a 300 px menu, -500 becomes -300 and +40 becomes 0.
            setOffset(Math.max(-mMenuWidth, Math.min(0, offset)));
        }

        void smoothOpen() {
            mOpen = true;
            animateTo(-mMenuWidth);
        }

        void smoothClose() {
            mOpen = false;
            animateTo(0);
        }

        void closeNow() {
            cancelAnimation();
            mOpen = false;
            setOffset(0);
        }

        private void animateTo(float target) {
            cancelAnimation();
            // Starts from the current offset, so a release mid-drag animates from where the row
            // is.
            mAnimator = ValueAnimator.ofFloat(mOffset, target);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves both content and menu through setOffset.
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        private void cancelAnimation() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
        }

        private void setOffset(float offset) {
            mOffset = offset;
            if (mContentView != null) {
                mContentView.setTranslationX(offset);
            }
            // The menu is shifted by menuWidth + offset: at 0 it lies just past the right edge,
            // and at -menuWidth it sits in its laid-out place, flush with the right edge.
            mMenuView.setTranslationX(mMenuWidth + offset);
        }
    }
}

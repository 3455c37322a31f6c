/*
 * Collects the items of one row's slide-out menu, together with the view type of the row it was
 * built for. A creator fills it through addMenuItem before the row's layout is built.
 */
package com.weltaren.bipai.ui.User.Message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：由SwipeMenuCreator按条目的viewType往里添加菜单项
 */
public class SwipeMenu {
    private Context mContext;
    private List<SwipeMenuItem> mItems;
    /**
     * Stays 0 until setViewType is called.
     */
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, in the order the items were added, so the item index seen in
        // click callbacks matches this order.
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}

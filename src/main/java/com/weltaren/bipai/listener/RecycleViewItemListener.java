package com.weltaren.bipai.listener;

/**
 * recycleview的条目点击接口
 */
public interface RecycleViewItemListener {
    /**
     * 单击事件
     */
    void onItemClick(int position);

    /**
     * 长按事件
     */
    boolean onItemLongClick(int position);
}

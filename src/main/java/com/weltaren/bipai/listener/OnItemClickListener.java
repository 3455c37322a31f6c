/*
 * Callback that receives the position of a clicked list item.
 */
package com.weltaren.bipai.listener;

/**
 * 条目点击的监听
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}

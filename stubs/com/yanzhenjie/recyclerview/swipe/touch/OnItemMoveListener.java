// Stand-in for the swipe RecyclerView library's OnItemMoveListener: drag-to-move and dismiss.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

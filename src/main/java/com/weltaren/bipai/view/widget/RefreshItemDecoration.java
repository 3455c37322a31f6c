/*
 * Draws a thin grey divider after each RecyclerView item. getItemOffsets reserves size pixels
 * below or to the right of the item, and onDraw fills exactly that strip for each child now laid
 * out. Both methods read the same orientation and size, so the painted line always matches the
 * reserved space.
 */
package com.weltaren.bipai.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线；orientation为1(VERTICAL)时画在条目下方，为0(HORIZONTAL)时画在条目右侧
 */
public class RefreshItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RefreshItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // One density unit rounded down, but at least one pixel: a density of 0.75 gives 1, and
        // 2.75 gives 2.
        this.size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            // Any orientation other than VERTICAL, not only HORIZONTAL, takes this branch.
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // Adding the translation keeps the line under its child while item animations move
                // the child.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Horizontal lists get a vertical strip that starts at the child's right edge and
                // spans the parent's padded height.
                int left = child.getRight() + (int) child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}

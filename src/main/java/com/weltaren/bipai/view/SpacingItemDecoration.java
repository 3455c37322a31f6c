/*
 * Reserves a fixed gap in pixels below every RecyclerView item through getItemOffsets. It draws
 * nothing, so the parent's background shows through, and the last item gets the gap too.
 */
package com.weltaren.bipai.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距：每个条目下方留出spacing像素
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}

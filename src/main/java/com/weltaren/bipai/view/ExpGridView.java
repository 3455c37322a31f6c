/*
 * Measures a GridView with an unlimited height so it lays out all of its rows at once, for use
 * inside a scrolling parent that would otherwise give it a limited height.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的GridView，用于嵌套在ScrollView中
 */
public class ExpGridView extends GridView {

    public ExpGridView(Context context) {
        super(context);
    }

    public ExpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid grow to its full content height; the shift by 2
        // keeps the size clear of the two top bits, where a measure spec keeps its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Lays out the cover images of up to nine items as square cells in rows of three, loading each
 * cover URL with Picasso. Each setList call removes the previous rows and builds new ones, so it
 * can be called again with new data. A null list leaves the view empty. Items past the ninth are
 * ignored.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.weltaren.bipai.model.ClassGroupStatusModel;

import java.util.List;

/**
 * 动态中的多图显示：每行3张的九宫格，最多9张，按封面地址加载
 */
public class MultiImageView extends LinearLayout {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private final int spacing;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setList(List<ClassGroupStatusModel.DataBeans> list) {
        removeAllViews();
        if (list == null) {
            return;
        }
        int count = Math.min(list.size(), MAX_COUNT);
        // Before the first layout getWidth() is 0, so the screen width is used instead, which can
        // be wider than this view.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Three cells share the width with two gaps between them: with a width of 1080 and density
        // 3 (spacing 12), size is (1080 - 24) / 3 = 352.
        int size = (width - spacing * (COLUMNS - 1)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Every third item starts a new row, and only rows after the first get a top margin,
            // so no gap sits above the grid.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            LayoutParams params = new LayoutParams(size, size);
            if (i % COLUMNS != 0) {
                params.leftMargin = spacing;
            }
            row.addView(imageView, params);
            String url = list.get(i).getCover_url();
            // An item without a cover keeps the grey background and gets no load request.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(getContext()).load(url).into(imageView);
            }
        }
    }
}

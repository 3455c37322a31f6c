/*
 * ImageView that draws its image clipped to a circle, rebuilt on every draw from the view's
 * current size.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

//圆形头像控件（礼物条目里送礼人的头像），把图片裁成圆形显示
public class CustomRoundView extends ImageView {

    /**
     * Reused by every onDraw and reset before each use, so no path is allocated per frame.
     */
    private Path clipPath = new Path();

    public CustomRoundView(Context context) {
        super(context);
    }

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side: a 100x60 view gets radius 30, centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawn by super.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

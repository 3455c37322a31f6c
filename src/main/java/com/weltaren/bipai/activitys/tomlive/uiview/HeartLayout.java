/*
 * RelativeLayout that shows like-hearts. Each addFavor call adds a heart ImageView at the bottom
 * centre and animates it upward with a random sideways drift while it grows and fades out. The
 * heart is removed when its animation ends. Each heart is a ShapeDrawable built from a fixed
 * vector outline and tinted with a random entry of COLORS.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaren.bipai.activitys.tomlive.utils.DisplayUtil;

import java.util.Random;

//直播间点赞的爱心布局：每次 addFavor 从底部中间飘起一颗彩色爱心，边飘边淡出，结束后移除
public class HeartLayout extends RelativeLayout {

    /**
     * Opaque ARGB palette; one entry is picked at random for each heart.
     */
    private static final int[] COLORS = {0xFFFF4081, 0xFFFF9800, 0xFF7C4DFF, 0xFF00BCD4, 0xFF8BC34A};
    private Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //点赞，添加一颗飘起的爱心
    public void addFavor() {
        int size = DisplayUtil.dip2px(getContext(), 28);
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(createHeart(size, COLORS[random.nextInt(COLORS.length)]));
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // The heart rises to the top edge of the layout. Before the first layout pass the height
        // is 0, so a fixed 240dp is used instead.
        float rise = getHeight() > 0 ? getHeight() - size : DisplayUtil.dip2px(getContext(), 240);
        // Drift is uniform within plus or minus half the width: width 1080 and nextFloat 0.75 give
        // +270px. If the width is still 0, four heart sizes stand in for it.
        float drift = (random.nextFloat() - 0.5f) * (getWidth() > 0 ? getWidth() : size * 4);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.4f, 1f));
        // All five animators run together for 2.5 seconds.
        set.setDuration(2500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished heart stops the layout from filling up with invisible
                // views.
                removeView(heart);
            }
        });
        set.start();
    }

    /**
     * The outline is drawn in a 32x29 unit box that PathShape scales to the drawable bounds. The
     * intrinsic size makes the ImageView measure it as size x size.
     */
    private ShapeDrawable createHeart(int size, int color) {
        Path path = new Path();
        path.moveTo(16, 28);
        path.cubicTo(6, 21, 0, 15, 0, 8);
        path.cubicTo(0, 3, 4, 0, 8.5f, 0);
        path.cubicTo(12, 0, 15, 2, 16, 5);
        path.cubicTo(17, 2, 20, 0, 23.5f, 0);
        path.cubicTo(28, 0, 32, 3, 32, 8);
        path.cubicTo(32, 15, 26, 21, 16, 28);
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 32, 29));
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}

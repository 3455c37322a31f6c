/*
 * Custom view that plays a short burst of flowers rising from the bottom edge to the top.
 * startAnimation lays out FLOWER_COUNT random cubic Bézier paths and drives progress from 0 to 1
 * over three seconds, invalidating on each frame. onDraw evaluates every path at that progress and
 * draws each flower as five overlapping petals and a pale centre, fading as it rises.
 */
package com.weltaren.bipai.activitys.tomlive.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//送花动画：一把花朵从底部沿曲线飘到顶部并淡出，铺满父布局
public class FlowerAnimation extends View {

    private static final int FLOWER_COUNT = 8;
    private static final int[] COLORS = {0xFFFF4081, 0xFFFFEB3B, 0xFFFF9800, 0xFFE040FB};

    private List<Flower> flowers = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();
    private float progress;

    public FlowerAnimation(Context context) {
        super(context);
    }

    //开始一次送花动画
    public void startAnimation() {
        // Width and height are read now, so call after layout; at zero size every flower starts
        // and ends at (0,0). Each call discards the flowers of any earlier run.
        int w = getWidth();
        int h = getHeight();
        flowers.clear();
        for (int i = 0; i < FLOWER_COUNT; i++) {
            Flower f = new Flower();
            //三次贝塞尔曲线：起点在底部，终点在顶部，两个控制点随机
            f.x0 = random.nextFloat() * w;
            f.y0 = h;
            f.x1 = random.nextFloat() * w;
            f.y1 = h * 2 / 3f;
            f.x2 = random.nextFloat() * w;
            f.y2 = h / 3f;
            f.x3 = random.nextFloat() * w;
            f.y3 = 0;
            f.color = COLORS[random.nextInt(COLORS.length)];
            // Radius is 4 to 7 density-independent pixels, for example 6 dp gives 18 px at density
            // 3.
            f.radius = getResources().getDisplayMetrics().density * (4 + random.nextInt(4));
            flowers.add(f);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the list and redrawing leaves the view empty once the run finishes.
                flowers.clear();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float t = progress;
        float u = 1 - t;
        // Opacity falls linearly with progress: 255 at the start, 127 halfway, 0 at the end.
        int alpha = (int) (255 * u);
        for (Flower f : flowers) {
            float x = u * u * u * f.x0 + 3 * u * u * t * f.x1 + 3 * u * t * t * f.x2 + t * t * t * f.x3;
            // Cubic Bézier; at t = 0.5 the weights are 0.125, 0.375, 0.375, 0.125, so y = 0.125h +
            // 0.375*(2h/3) + 0.375*(h/3) = 0.5h, halfway up.
            float y = u * u * u * f.y0 + 3 * u * u * t * f.y1 + 3 * u * t * t * f.y2 + t * t * t * f.y3;
            //五片花瓣加花心
            paint.setColor(f.color);
            // Alpha is set after setColor because setColor replaces the alpha with the color's
            // own.
            paint.setAlpha(alpha);
            for (int p = 0; p < 5; p++) {
                // Petal centres sit one radius from the flower centre at 0, 72, 144, 216 and 288
                // degrees.
                double a = Math.PI * 2 * p / 5;
                canvas.drawCircle(x + (float) Math.cos(a) * f.radius, y + (float) Math.sin(a) * f.radius, f.radius, paint);
            }
            paint.setColor(0xFFFFF59D);
            paint.setAlpha(alpha);
            canvas.drawCircle(x, y, f.radius * 0.8f, paint);
        }
    }

    private static class Flower {
        float x0, y0, x1, y1, x2, y2, x3, y3;
        float radius;
        int color;
    }
}

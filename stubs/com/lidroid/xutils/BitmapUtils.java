// Stand-in for the utility library's BitmapUtils: hands image loads on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).dontAnimate().into(container);
    }
}

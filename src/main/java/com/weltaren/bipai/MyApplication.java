/*
 * Keeps a process-wide handle to the application and a list of open activities so they can be
 * closed together. It also starts the image loader with default settings when the process starts.
 * Activities add and remove themselves; finishActivity and exit finish every listed activity that
 * is not already finishing, then empty the list.
 */
package com.weltaren.bipai;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开的界面，以便退出时一起关闭；初始化图片加载器
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    private static MyApplication instance;

    private final List<Activity> activityList = new LinkedList<>();

    public static MyApplication getnstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** 界面打开时加入 */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** 界面销毁时移除 */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 关闭所有界面 */
    public void finishActivity() {
        // Walks a copy, so the list itself is never changed while it is being iterated.
        for (Activity activity : new LinkedList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /** 退出程序：关闭所有界面 */
    public void exit() {
        finishActivity();
    }
}

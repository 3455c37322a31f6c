/*
 * Every method body is empty, so a subclass handles onPrepared, onEnterSmallWidget and
 * onQuitSmallWidget silently unless it overrides them.
 */
package com.weltaren.bipai.listener;

import com.com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

//视频播放回调的空实现，使用时只重写需要的回调
public class SampleListener implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }
}

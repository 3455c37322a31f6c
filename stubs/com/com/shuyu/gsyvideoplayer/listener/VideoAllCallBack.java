// Stand-in for the list video player library's VideoAllCallBack: player events that the
// stand-in reports (prepared, entering and leaving the small window).
package com.com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterSmallWidget(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);
}

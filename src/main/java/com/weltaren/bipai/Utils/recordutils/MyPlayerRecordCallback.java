package com.weltaren.bipai.Utils.recordutils;

/**
 * ================================================
 * 类的描述：
 *  1. 录音播放过程接口
 *
 * ================================================
 */
public interface MyPlayerRecordCallback {
    //播放准备完毕
    void onPrepared();
    //播放完毕
    void onCompletion();
}

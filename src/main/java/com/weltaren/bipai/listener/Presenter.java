package com.weltaren.bipai.listener;

/**
 * Presenter基类
 */
public abstract class Presenter {
    /**
     * 销毁时回调
     */
    public abstract void onDestory();
}

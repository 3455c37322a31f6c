package com.weltaren.bipai.listener;

/**
 * MVP中View层的父接口
 */
public interface MvpView {}

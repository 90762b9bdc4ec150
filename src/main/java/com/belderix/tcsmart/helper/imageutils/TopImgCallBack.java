/*
 * Implementers receive either a success or a failure notice, without data.
 */
package com.belderix.tcsmart.helper.imageutils;

/**
 * 圖片显示回调
 *
 */
public interface TopImgCallBack {
    void onSuccess();

    void onFailure();
}

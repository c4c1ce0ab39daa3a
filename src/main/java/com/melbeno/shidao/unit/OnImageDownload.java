/*
 * Callback contract that receives a downloaded bitmap together with its source URL and the
 * ImageView it is meant for.
 */
package com.melbeno.shidao.unit;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载成功后的回调，用于给对应的ImageView设置图片
 *
 */
public interface OnImageDownload {
    void onDownloadSucc(Bitmap bm, String resouUrl, ImageView v1);
}

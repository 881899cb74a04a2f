/*
 * Receives BHttpUtil.getForImage results: raw image bytes, or an IOException for any failure.
 */
package com.seldalor.http_common.callback;

import java.io.IOException;

/**
 * <p>
 * 图片下载的Callback，返回图片的字节数据
 * </p>
 */
public interface PicCallback {

    void onResponse(byte[] datas);

    void onFailure(IOException e);

}

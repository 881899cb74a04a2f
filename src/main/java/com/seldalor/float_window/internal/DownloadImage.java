/*
 * Downloads the float window's eight state images into a cache folder and reports once all of them
 * have settled. Each image is stored under the MD5 of its URL. startDownload sets the overall
 * callback and issues one request per image field. Every per-image result, success or failure,
 * goes through judgeDownloadFinish, which counts completions. The public downloadImage handles one
 * image: a null URL fails at once, a file already cached succeeds without a request, and otherwise
 * the bytes are fetched, decoded to a bitmap and saved.
 */
package com.seldalor.float_window.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.PicCallback;

import java.io.File;
import java.io.IOException;

public class DownloadImage {
    /**
     * Folder under the app cache directory where decoded images are saved; it is fixed in the
     * constructor.
     */
    private String sDownLoadPisDir;
    /**
     * Number of per-image downloads that have finished, counting failures as well as successes.
     */
    private int mDownloadCount = 0;
    /**
     * Matches the eight downloadImage calls made by startDownload; reaching it fires the overall
     * callback.
     */
    private static final int MAX_DOWNLOAD_COUNT = 8;
    private DownloadCallback mCallback;

    public DownloadImage(Context mContext) {
        this.sDownLoadPisDir = mContext.getCacheDir().getAbsolutePath() + "/float_image";
    }

    public void startDownload(FloatImageBean dataBean, DownloadCallback callback) {
        mCallback = callback;
        // The left expanded image gets its own callback only to log its outcome; it still feeds
        // the same completion counter as the other seven.
        downloadImage(dataBean.getLeft_expand(), new DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                HmLogUtils.e("getLeft_expand onDownloadSuc");
                judgeDownloadFinish();
            }

            @Override
            public void onDownloadFail(String msg) {
                HmLogUtils.e("getLeft_expand onDownloadFail: " + msg);
                judgeDownloadFinish();
            }
        });
        downloadImage(dataBean.getLeft_stop());
        downloadImage(dataBean.getLeft_stop_red_point());
        downloadImage(dataBean.getLeft_expand_red_point());
        downloadImage(dataBean.getRight_expand());
        downloadImage(dataBean.getRight_expand_red_point());
        downloadImage(dataBean.getRight_stop());
        downloadImage(dataBean.getRight_stop_red_point());
    }

    private void downloadImage(String url) {
        downloadImage(url, new DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                judgeDownloadFinish();
            }

            @Override
            public void onDownloadFail(String msg) {
                judgeDownloadFinish();
            }
        });
    }

    private void judgeDownloadFinish() {
        mDownloadCount++;
        // Failures also increment the count, so the overall callback reports onDownloadSuc once
        // eight results are in even if some images failed; for example, six saved images plus two
        // null URLs still reach 8.
        if (mDownloadCount >= MAX_DOWNLOAD_COUNT) {
            mCallback.onDownloadSuc();
        }
    }

    public void downloadImage(String url, DownloadCallback callback) {
        if (url == null) {
            if (callback != null) {
                callback.onDownloadFail("url is null");
            }
            return;
        }
        // Hashing the URL gives a stable file name, so the same URL always maps to the same cached
        // file and a later call finds it in the exists check below.
        final String fileName = EncryptUtil.md5(url);
        File file = new File(sDownLoadPisDir + "/" + fileName);
        if (file.exists()) {
            if (callback != null) {
                callback.onDownloadSuc();
            }
            return;
        }
        BHttpUtil.getForImage(url, new PicCallback() {
            @Override
            public void onResponse(byte[] datas) {
                if(datas == null || datas.length == 0){
                    if (callback != null) {
                        callback.onDownloadFail("image is null");
                    }
                    return;
                }
                // Decoding before saving keeps non-image responses out of the cache; a null bitmap
                // means the bytes could not be decoded.
                Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                if (bm == null) {
                    if (callback != null) {
                        callback.onDownloadFail("bitmap is null");
                    }
                    return;
                }
                boolean result = FileUtil.saveBitmapLocal(bm, sDownLoadPisDir + "/" + fileName);

                if (result) {
                    if (callback != null) {
                        callback.onDownloadSuc();
                    }
                } else {
                    if (callback != null) {
                        callback.onDownloadFail("save fail");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onDownloadFail("download fail e:" + e.toString());
                }
            }
        });
    }

    public String getDownloadDir(){
        return  sDownLoadPisDir;
    }


    public interface DownloadCallback {
        void onDownloadSuc();

        void onDownloadFail(String msg);
    }
}

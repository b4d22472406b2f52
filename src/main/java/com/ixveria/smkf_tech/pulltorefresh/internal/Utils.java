/*
 * Builds a sized video thumbnail: the platform decodes a mini-kind frame, then extractThumbnail
 * centre-crops and scales it, recycling the intermediate bitmap.
 */
package com.ixveria.smkf_tech.pulltorefresh.internal;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class Utils {

    /**
     * 取视频第一帧作缩略图并缩放到 width x height；取不到时返回 null。
     */
    public static Bitmap getVoiceBitmap(String videoPath, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}

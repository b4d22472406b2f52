/*
 * Shrinks an image file by a power-of-two sample factor and writes it as JPEG at quality 80 into a
 * cache directory, falling back to the original path when decoding or writing fails; deleteFile
 * removes single files only.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    /**
     * 按要求的宽高缩小图片并以JPEG写到缓存目录
     *
     * @param rqsW     要求的宽（px）
     * @param rqsH     要求的高（px）
     * @param isDelSrc 压缩后是否删除原图
     * @return 压缩后的文件路径，失败时返回原路径
     */
    public static String compressBitmap(Context context, String srcPath, int rqsW, int rqsH, boolean isDelSrc) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        // Doubles the factor while halving once more still leaves both sides at or above the
        // request; e.g. 4000x3000 with 1000x1000 requested gives 2 (about 2000x1500), then stops
        // because 750 falls below 1000 in height.
        while (options.outWidth / (inSampleSize * 2) >= rqsW && options.outHeight / (inSampleSize * 2) >= rqsH) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        // Falls back to the internal cache when external storage is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The output name carries the current time in milliseconds.
        File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The source is deleted only after the compressed file was written.
        if (isDelSrc) {
            deleteFile(srcPath);
        }
        return out.getPath();
    }

    /** 删除文件（不删除文件夹） */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}

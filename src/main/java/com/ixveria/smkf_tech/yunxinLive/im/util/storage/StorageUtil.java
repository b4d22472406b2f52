/*
 * Holds one static root path, set by init, and builds typed subdirectory paths under it. init
 * falls back to the app's external files directory, or its internal files directory if that is
 * unavailable, and creates every StorageType directory. getDirectoryByDirType returns null until
 * init has run.
 */
package com.ixveria.smkf_tech.yunxinLive.im.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 应用存储根目录：init 时未指定则用外部存储的应用目录（不可用时用内部 files 目录）
 */
public class StorageUtil {

    private static String rootPath;

    public static void init(Context context, String root) {
        // Both a null and an empty root select the default directory.
        if (TextUtils.isEmpty(root)) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            root = dir.getAbsolutePath();
        }
        // A trailing slash is added if missing, so "/data/app" becomes "/data/app/" and relative
        // paths can be concatenated.
        rootPath = root.endsWith("/") ? root : root + "/";
        for (StorageType type : StorageType.values()) {
            // mkdirs results are ignored; a failure only shows up later, when files are written.
            new File(rootPath + type.getStoragePath()).mkdirs();
        }
    }

    /**
     * 该类型的目录路径（以 / 结尾），目录不存在时创建；未 init 时返回 null
     */
    public static String getDirectoryByDirType(StorageType type) {
        if (rootPath == null) {
            return null;
        }
        String path = rootPath + type.getStoragePath();
        // The directory is created again here in case it was removed after init.
        new File(path).mkdirs();
        return path;
    }
}

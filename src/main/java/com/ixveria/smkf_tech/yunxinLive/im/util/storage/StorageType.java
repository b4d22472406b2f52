/*
 * Lists the storage subdirectories that StorageUtil creates under its root; each path is relative
 * and ends with "/".
 */
package com.ixveria.smkf_tech.yunxinLive.im.util.storage;

/**
 * 存储目录类型，storagePath 为根目录下的相对路径
 */
public enum StorageType {
    /**
     * The trailing slash lets StorageUtil append file names directly after the directory path.
     */
    TYPE_LOG("log/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}

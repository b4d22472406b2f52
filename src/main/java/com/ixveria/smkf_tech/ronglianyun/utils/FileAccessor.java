package com.ixveria.smkf_tech.ronglianyun.utils;

import android.content.Context;

import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;

import java.io.File;

/**
 * Folders for chat voice, file and image data, under the app's external files folder (its
 * internal one when there is no external storage).
 */
public class FileAccessor {

    public static void initFileAccess() {
        getVoicePathName().mkdirs();
        getFilePathName().mkdirs();
        getImagePathName().mkdirs();
    }

    public static File getVoicePathName() {
        return new File(getRoot(), "voice");
    }

    public static File getFilePathName() {
        return new File(getRoot(), "file");
    }

    public static File getImagePathName() {
        return new File(getRoot(), "image");
    }

    /** The last part of a path or URL, without any query: "http://h/a/b.jpg?x=1" gives "b.jpg". */
    public static String getFileName(String pathName) {
        if (pathName == null) {
            return null;
        }
        int query = pathName.indexOf('?');
        String path = query >= 0 ? pathName.substring(0, query) : pathName;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Deletes every stored voice, file and image. */
    public static void DelAll() {
        delete(getVoicePathName());
        delete(getFilePathName());
        delete(getImagePathName());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }

    private static File getRoot() {
        Context context = CCPAppManager.getContext();
        File root = context.getExternalFilesDir(null);
        return new File(root != null ? root : context.getFilesDir(), "im");
    }
}

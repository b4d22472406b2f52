/*
 * Downloads the update package named by the Version extra to a fixed external-storage path, then
 * opens the system installer. The Version comes from onStartCommand or onBind, and a client binds,
 * adds ICallbackResult listeners and calls DownloadBinder.start. start runs download on a worker
 * thread. download writes to a .tmp file and renames it into place only when the body is complete.
 * Progress and the final results are posted to the main looper, so callbacks always run on the
 * main thread. After either result the service clears its state and stops itself.
 */
package com.ixveria.smkf_tech.fragments.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.interfaces.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载新版本安装包（extra "downbean" 为 Version），完成后打开安装界面。
 * 回调：下载进度 Integer(0-100)，成功 "finish"，结束（成功或失败）"upddum"
 */
public class DownloadService extends Service {

    /** VersionUpdata 检查的安装包路径（/sdcard 即外部存储根目录） */
    public static File apkFile() {
        // The .tmp sibling used during download is derived from this same path, so both always sit
        // in the same folder.
        return new File(Environment.getExternalStorageDirectory(), "updateApkDemo/SMKFTECH_AppUpdate.apk");
    }

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Shared by the binder and the main-thread notifications; duplicates and nulls are never
     * added.
     */
    private final List<ICallbackResult> callbacks = new ArrayList<ICallbackResult>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Version version;
    /**
     * Guards start against a second concurrent download; it is cleared only in the main-thread
     * runnable at the end of download.
     */
    private boolean downloading;

    public class DownloadBinder extends Binder {

        public void addCallback(ICallbackResult callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        /** 开始下载（正在下载时不重复开始） */
        public void start() {
            // Without a Version there is no URL, so start does nothing until onStartCommand or
            // onBind has supplied one.
            if (downloading || version == null) {
                return;
            }
            downloading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, "DownloadService").start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Each start command replaces the Version, while onBind below fills it only when none
            // is set yet.
            version = (Version) intent.getExtras().getSerializable("downbean");
        }
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (version == null && intent != null && intent.getExtras() != null) {
            version = (Version) intent.getExtras().getSerializable("downbean");
        }
        return binder;
    }

    private void download() {
        File apk = apkFile();
        File tmp = new File(apk.getPath() + ".tmp");
        boolean ok = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            apk.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when unknown; progress then stays 0 and is reported once.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                done += len;
                // The long math keeps done * 100 from overflowing; with total 2,000,000 and done
                // 30,000 this gives 1. Reporting only on change caps the posts at 101.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    report(progress);
                }
            }
            // Closing before the rename flushes every byte to the file. out is nulled so the
            // finally block does not close it twice.
            out.close();
            out = null;
            // The old package is removed first so renameTo does not run into an existing file.
            apk.delete();
            ok = tmp.renameTo(apk);
        } catch (IOException e) {
            Log.e("DownloadService", "下载失败: " + (version == null ? null : version.getUrl()), e);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Any failure, including a failed rename, leaves no partial .tmp behind.
            if (!ok) {
                tmp.delete();
            }
        }
        final boolean success = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                ((App) getApplication()).setDownload(false);
                // Order matters to listeners: "finish" only on success and before the installer
                // opens, then "upddum" in every case.
                if (success) {
                    notifyCallbacks("finish");
                    installApk();
                }
                notifyCallbacks("upddum");
                stopSelf();
            }
        });
    }

    private void report(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCallbacks(progress);
            }
        });
    }

    private void notifyCallbacks(Object result) {
        // A copy is iterated so a callback that registers another listener during notification
        // does not disturb the loop.
        for (ICallbackResult callback : new ArrayList<ICallbackResult>(callbacks)) {
            callback.OnBackResult(result);
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A service has no activity task of its own, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile()), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

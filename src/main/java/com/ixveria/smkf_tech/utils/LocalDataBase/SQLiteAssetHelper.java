/*
 * Opens a database that ships inside the APK. Both open methods first copy assets/databases/<name>
 * into the app's database directory when no file exists there yet, then let SQLiteOpenHelper open
 * it. The copy goes to a temporary file that is renamed into place only once it is complete, so
 * the existence check never sees a half-written database. The schema hooks are empty because the
 * tables come with the asset.
 */
package com.ixveria.smkf_tech.utils.LocalDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打开随应用发布的数据库：首次使用时把 assets/databases/&lt;name&gt; 复制到应用的数据库目录
 */
public class SQLiteAssetHelper extends SQLiteOpenHelper {

    private final Context mContext;
    private final String mName;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    /**
     * synchronized so two threads using this helper cannot copy the file at the same time.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        copyDatabaseFromAssets();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        copyDatabaseFromAssets();
        return super.getWritableDatabase();
    }

    private void copyDatabaseFromAssets() {
        File dbFile = mContext.getDatabasePath(mName);
        // An existing file is never replaced, so a newer asset is not copied over a database
        // already on the device.
        if (dbFile.exists()) {
            return;
        }
        // Creates the databases directory, which may not exist before the first database is
        // opened.
        dbFile.getParentFile().mkdirs();
        File tmp = new File(dbFile.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getAssets().open("databases/" + mName);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // The partial temp file is removed so the next open attempt starts a fresh copy.
            tmp.delete();
            throw new SQLiteException("无法从assets复制数据库 databases/" + mName + ": " + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
        // The real file name appears only after this rename, so a failed copy leaves no dbFile and
        // is retried on the next call.
        if (!tmp.renameTo(dbFile)) {
            throw new SQLiteException("无法创建数据库文件 " + dbFile);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 数据库及表结构来自assets，不在这里建表 */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * If the copied file's version is lower than the constructor's version, the framework calls
     * this and the data is left unchanged; the same holds for onCreate when the file carries
     * version 0.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

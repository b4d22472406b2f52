package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database: messages, groups and contacts.
 */
class ImDbHelper extends SQLiteOpenHelper {

    private static ImDbHelper sHelper;
    private static Context sContext;

    private ImDbHelper(Context context) {
        super(context, "ec_im.db", null, 1);
    }

    static synchronized SQLiteDatabase db() {
        Context context = CCPAppManager.getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new ImDbHelper(context);
            sContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE im_message (id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, sid TEXT, sender TEXT,"
                + " login_user INTEGER, direction INTEGER, type TEXT, status INTEGER, text TEXT, remote_url TEXT,"
                + " local_url TEXT, file_name TEXT, duration INTEGER, user_data TEXT, msg_time INTEGER, tech_cd TEXT,"
                + " is_read INTEGER, unified INTEGER)");
        db.execSQL("CREATE INDEX im_message_sid ON im_message (sid)");
        db.execSQL("CREATE TABLE im_group (group_id TEXT PRIMARY KEY, name TEXT, owner TEXT, joined INTEGER, notify INTEGER)");
        db.execSQL("CREATE TABLE im_contact (contact_id TEXT PRIMARY KEY, nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

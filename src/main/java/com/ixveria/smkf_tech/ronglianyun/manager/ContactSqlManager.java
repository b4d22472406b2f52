/*
 * Looks up and writes rows of the im_contact table, keyed by contact_id.
 */
package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixveria.smkf_tech.ronglianyun.bean.ECContacts;

/**
 * Chat contacts known on this device.
 */
public class ContactSqlManager {

    public static boolean hasContact(String contactId) {
        Cursor c = ImDbHelper.db().query("im_contact", new String[]{"contact_id"}, "contact_id=?", new String[]{contactId}, null, null, null);
        try {
            // True when the query returned at least one row; the cursor is closed in finally
            // either way.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static long insertContact(ECContacts contact) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contact.getContactid());
        v.put("nickname", contact.getNickname());
        // On a constraint conflict the old row is replaced; the call returns the new row id, or -1
        // on error.
        return ImDbHelper.db().insertWithOnConflict("im_contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * Groups known on this device.
 */
public class GroupSqlManager {

    /**
     * @param joined whether the user is a member
     * @param silent true turns the group's new-message notification off
     */
    public static void insertGroup(ECGroup group, boolean joined, boolean silent) {
        ContentValues v = new ContentValues();
        v.put("group_id", group.getGroupId());
        v.put("name", group.getName());
        v.put("owner", group.getOwner());
        v.put("joined", joined ? 1 : 0);
        v.put("notify", silent ? 0 : 1);
        ImDbHelper.db().insertWithOnConflict("im_group", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Groups not stored here notify. */
    public static boolean isGroupNotify(String groupId) {
        Cursor c = ImDbHelper.db().query("im_group", new String[]{"notify"}, "group_id=?", new String[]{groupId}, null, null, null);
        try {
            return !c.moveToFirst() || c.getInt(0) != 0;
        } finally {
            c.close();
        }
    }
}

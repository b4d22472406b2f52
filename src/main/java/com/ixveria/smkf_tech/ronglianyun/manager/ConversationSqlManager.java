package com.ixveria.smkf_tech.ronglianyun.manager;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Read state of the conversations (kept on their messages, see IMessageSqlManager).
 */
public class ConversationSqlManager {

    private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

    /**
     * Marks read the messages of category techCd in the listed sessions.
     *
     * @param sessionIds SQL-quoted session ids joined by commas, e.g. 'a1','b2'
     */
    public static void updateUnreadForBySessionIds(String sessionIds, int techCd) {
        List<String> args = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        Matcher m = QUOTED.matcher(sessionIds);
        while (m.find()) {
            args.add(m.group(1).replace("''", "'"));
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        if (args.isEmpty()) {
            return;
        }
        args.add(String.valueOf(techCd));
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        ImDbHelper.db().update(IMessageSqlManager.TABLE, v, "sid IN (" + marks + ") AND tech_cd=?", args.toArray(new String[0]));
    }

    /** Marks every message read. */
    public static void updateUnreadAll() {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        ImDbHelper.db().update(IMessageSqlManager.TABLE, v, null, null);
    }
}

/*
 * Stores a before/after date range as two longs in the general preference file, read back as a
 * pair or cleared together.
 */
package com.briratro.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefs {

    public static List<Long> getDateRangeBeforeAndAfterDateMilli(Context context) {
        List<Long> dateRangeList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", 0);
        long before = prefs.getLong("com.briratro.server.model.workorder.before_date_milli", 0L);
        long after = prefs.getLong("com.briratro.server.model.workorder.after_date_milli", 0L);

        // A stored 0 counts as unset, so the list holds before then after only when both are
        // non-zero and is empty otherwise.
        if(before != 0 && after != 0) {
            dateRangeList.add(before);
            dateRangeList.add(after);
        }

        return dateRangeList;
    }

    public static void setDateRangeBeforeDateMilli(Context context, Long beforeMilli, Long afterMilli) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).edit();
        // Null arguments throw when unboxed to long.
        prefs.putLong("com.briratro.server.model.workorder.before_date_milli", beforeMilli);
        prefs.putLong("com.briratro.server.model.workorder.after_date_milli", afterMilli);
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.apply();
    }

    public static void clearDateRangePrefs(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).edit();
        // After removal the getter returns an empty list.
        prefs.remove("com.briratro.server.model.workorder.before_date_milli");
        prefs.remove("com.briratro.server.model.workorder.after_date_milli");
        prefs.apply();
    }
}

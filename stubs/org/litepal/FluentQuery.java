// Stand-in for LitePal (org.litepal.FluentQuery): the query built by LitePal.where / LitePal.order.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    String[] conditions;
    String orderBy;

    public int count(Class<?> modelClass) {
        Cursor cursor = query(modelClass, new String[]{"COUNT(*)"});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Always returns an Integer, whatever columnType asks for, unlike LitePal, which returns the
     * sum as the requested type; getInt also truncates the floating TOTAL result, so 2.5 becomes
     * 2.
     */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
        Cursor cursor = query(modelClass, new String[]{"TOTAL(" + column + ")"});
        try {
            cursor.moveToFirst();
            // The app sums int columns only.
            return (T) Integer.valueOf(cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        Cursor cursor = query(modelClass, null);
        try {
            while (cursor.moveToNext()) {
                list.add(LitePalSupport.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private Cursor query(Class<?> modelClass, String[] columns) {
        String table = LitePalSupport.table(modelClass);
        String selection = null;
        String[] args = null;
        if (conditions != null) {
            selection = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return LitePal.getDatabase().query(table, columns, selection, args, null, null, orderBy);
    }
}

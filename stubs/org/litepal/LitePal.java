// Stand-in for LitePal (org.litepal.LitePal): a small ORM over SQLiteDatabase, one table per LitePalSupport class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The name and version are fixed and no tables are made up front here, while LitePal reads
        // both and the table list from litepal.xml.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** conditions[0] is the WHERE clause with ? placeholders, the rest are its values. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = LitePalSupport.table(modelClass);
        // With no conditions this throws, whereas LitePal then deletes every row.
        return getDatabase().delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }
}

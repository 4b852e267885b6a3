// Stand-in for LitePal (org.litepal.crud.LitePalSupport): base of the stored beans. Each bean class is a table named
// after the class, with an id key and one column per non-static int/long/float/double/boolean/String field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {
    long baseObjId;

    /** Inserts the row, or once saved updates it by id; the new id is also put in the bean's own id field. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            baseObjId = db.insert(table, null, values);
            setIdField(this, baseObjId);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return baseObjId > 0;
    }

    /** Creates the class's table if it does not exist yet and returns its name. */
    public static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        // A field added to the class later never reaches an existing table, since IF NOT EXISTS
        // skips the statement, whereas LitePal alters its tables when the version in litepal.xml
        // rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            String sqlType = type == String.class ? "TEXT"
                    : type == float.class || type == double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(field.getName()).append(' ').append(sqlType);
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return table;
    }

    /** Builds a bean from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T bean = modelClass.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(bean, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(bean, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(bean, cursor.getLong(index));
                } else if (type == float.class) {
                    field.setFloat(bean, cursor.getFloat(index));
                } else if (type == double.class) {
                    field.setDouble(bean, cursor.getDouble(index));
                } else {
                    field.setBoolean(bean, cursor.getInt(index) != 0);
                }
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            ((LitePalSupport) bean).baseObjId = id;
            setIdField(bean, id);
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Fields of other types, such as Date or a boxed Integer, are silently left out of the
            // table and never stored or read, though LitePal maps them.
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("id")
                    || !(type == int.class || type == long.class || type == float.class || type == double.class
                    || type == boolean.class || type == String.class)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static void setIdField(Object bean, long id) throws IllegalAccessException {
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                if (field.getType() == int.class) {
                    field.setInt(bean, (int) id);
                } else if (field.getType() == long.class) {
                    field.setLong(bean, id);
                }
            }
        }
    }
}

// Part of the SmartAndroid ORM stand-in: maps Model subclasses to tables from their @Table/@Column
// annotations (an INTEGER PRIMARY KEY "Id" plus one column per @Column field of type
// int/long/boolean/String and their boxed forms).
package com.tandong.sa.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tandong.sa.sql.annotation.Column;
import com.tandong.sa.sql.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Mapper {
    private static final Set<Class<?>> created = new HashSet<Class<?>>();

    private Mapper() {
    }

    static synchronized void forgetTables() {
        created.clear();
    }

    /** The database, with the table of {@code type} created if this is its first use. */
    public static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        SQLiteDatabase db = ActiveAndroid.database();
        // The table is created lazily on first use of the class, where ActiveAndroid creates every
        // model's table when the database is first created.
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(type)).append("\" (\"Id\" INTEGER PRIMARY KEY");
            for (Field field : columns(type)) {
                sql.append(", \"").append(field.getAnnotation(Column.class).name()).append("\" ")
                        .append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
            created.add(type);
        }
        return db;
    }

    public static String tableName(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        // Any other field type throws here, where ActiveAndroid also maps types such as double,
        // float and Date.
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }

    static ContentValues values(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value = field.get(model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else {
                values.put(name, ((Boolean) value) ? 1 : 0);
            }
        }
        return values;
    }

    /** Builds a model from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                boolean isNull = cursor.isNull(i);
                if (t == String.class) {
                    field.set(model, isNull ? null : cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    if (!isNull || t == int.class) field.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    if (!isNull || t == long.class) field.set(model, cursor.getLong(i));
                } else if (!isNull || t == boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                }
            }
            return model;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

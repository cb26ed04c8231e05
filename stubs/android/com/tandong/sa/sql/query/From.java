// Stand-in for SmartAndroid's ORM From clause: chained where(...) calls combine with AND; the values
// are bound as parameters.
package com.tandong.sa.sql.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tandong.sa.sql.Mapper;
import com.tandong.sa.sql.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (values != null) {
            for (Object value : values) {
                args.add(String.valueOf(value));
            }
        }
        return this;
    }

    /** Select: the matching rows. Delete: removes the matching rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /** Select: the first matching row, or null. Delete: removes the matching rows, returns null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        SQLiteDatabase db = Mapper.database(type);
        String table = Mapper.tableName(type);
        String selection = where.length() > 0 ? where.toString() : null;
        String[] selectionArgs = args.toArray(new String[args.size()]);
        List<T> rows = new ArrayList<T>();
        if (delete) {
            db.delete(table, selection, selectionArgs);
            return rows;
        }
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Mapper.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}

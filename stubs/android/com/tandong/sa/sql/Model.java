// Stand-in for SmartAndroid's ORM Model: a row of the table named by the subclass's @Table.
package com.tandong.sa.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** The row's "Id"; null until saved or loaded. */
    Long id;

    public Model() {
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its Id. */
    public final Long save() {
        SQLiteDatabase db = Mapper.database(getClass());
        ContentValues values;
        try {
            values = Mapper.values(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = Mapper.tableName(getClass());
        if (id == null) {
            id = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }
}

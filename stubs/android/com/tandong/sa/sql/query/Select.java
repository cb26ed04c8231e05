// Stand-in for SmartAndroid's ORM Select query: new Select().from(Type.class).where(...).execute().
package com.tandong.sa.sql.query;

import com.tandong.sa.sql.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}

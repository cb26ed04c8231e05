// Stand-in for SmartAndroid's ORM Delete query: new Delete().from(Type.class).where(...).execute().
package com.tandong.sa.sql.query;

import com.tandong.sa.sql.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}

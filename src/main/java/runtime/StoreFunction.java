/*
 * Holds a query chosen by kind and runs it against an open database. Only kind 4 is handled; any
 * other kind throws IllegalArgumentException.
 */
package runtime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** A query that EventDatabase.runQuery runs; kind 4 loads every stored delivery context. */
public final class StoreFunction {
    public final int kind;

    public StoreFunction(int kind) {
        this.kind = kind;
    }

    public Object apply(SQLiteDatabase database) {
        switch (kind) {
            case 4:
                List<DeliveryContext> contexts = new ArrayList<>();
                // Reads every row of transport_contexts with no filter and no ordering, so the
                // list comes back in no guaranteed order; try-with-resources closes the cursor.
                try (Cursor cursor = database.query("transport_contexts",
                        new String[]{"backend_name", "priority", "extras"}, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        contexts.add(new DeliveryContext(cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
                    }
                }
                return contexts;
            default:
                throw new IllegalArgumentException("Unknown store function: " + kind);
        }
    }
}

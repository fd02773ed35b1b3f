package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import runtime.StoreFunction;

/** The event store over a SQLite database file. */
public final class EventDatabase implements EventRepository {
    public interface Clock {
        long getTime();
    }

    public static final class Config {
        /** How old, in milliseconds, an event may get before it is cleaned up. */
        public final long maxAge;

        public Config(long maxAge) {
            this.maxAge = maxAge;
        }
    }

    public final Clock clock;
    public final Config config;
    private final SQLiteOpenHelper helper;

    /** A null clock means the wall clock. */
    public EventDatabase(Context context, String fileName, Clock clock, Config config) {
        this.clock = clock != null ? clock : System::currentTimeMillis;
        this.config = config;
        this.helper = new SQLiteOpenHelper(context, fileName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, timestamp_ms INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                        + " priority INTEGER NOT NULL, extras TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public Object runQuery(StoreFunction function) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            Object result = function.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}

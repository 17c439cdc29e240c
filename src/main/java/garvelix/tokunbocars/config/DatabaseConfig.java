/*
 * Builds the Room database named history_database lazily on the first request and hands the same
 * instance to every later caller.
 */
package garvelix.tokunbocars.config;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import garvelix.tokunbocars.models.History;
import garvelix.tokunbocars.models.HistoryDao;

/**
 * The app's Room database: the search history. One instance for the whole app.
 */
@Database(entities = {History.class}, version = 1, exportSchema = false)
public abstract class DatabaseConfig extends RoomDatabase {
    private static volatile DatabaseConfig INSTANCE;

    public abstract HistoryDao historyDao();

    // Double-checked locking: the volatile field lets the unlocked check see a fully built
    // instance, and the lock stops two threads from each building one. Using the application
    // context keeps the database from holding an Activity.
    public static DatabaseConfig getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DatabaseConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DatabaseConfig.class, "history_database")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}

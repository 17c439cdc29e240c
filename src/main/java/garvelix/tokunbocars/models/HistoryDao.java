/*
 * Room data access interface for the search history table: insert, clear all, and an observable
 * query of every entry.
 */
package garvelix.tokunbocars.models;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    // an entry with the same text replaces the existing one
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(History history);

    @Query("DELETE FROM history_table")
    void deleteAll();

    /**
     * There is no ORDER BY, so entries come in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM history_table")
    LiveData<List<History>> getAllHistory();
}

/*
 * Implements HistoryDao on a Room database with prepared SQL. The insert and the delete run inside
 * transactions. The query returns LiveData that recomputes its list whenever Room's invalidation
 * tracker reports a change to history_table.
 */
package garvelix.tokunbocars.models;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement for each History; the REPLACE clause is what
   * makes a repeated text overwrite its row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history_table`(`history`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // A null history text is bound as SQL NULL.
        if (value.getHistory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHistory());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(History history) {
    // Any exception skips setTransactionSuccessful, so endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired here and released in finally, so the next call can reuse it
    // even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<History>> getAllHistory() {
    final String _sql = "SELECT * FROM history_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<History>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<History> compute() {
        // The observer is created lazily on the first compute and registered weakly; this field
        // keeps it reachable for as long as this LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("history_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to history_table marks the data stale, so compute runs again and emits
              // a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
          // Sized from the cursor's row count; for example, 4 rows give a capacity of 4.
          final List<History> _result = new ArrayList<History>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final History _item;
            final String _tmpHistory;
            _tmpHistory = _cursor.getString(_cursorIndexOfHistory);
            _item = new History(_tmpHistory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query is released only when this LiveData object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}

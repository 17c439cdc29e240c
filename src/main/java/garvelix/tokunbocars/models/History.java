/*
 * Room entity for one search-history entry, stored as a single text column that is also the
 * primary key, so identical texts share one row.
 */
package garvelix.tokunbocars.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "history_table")
public class History {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "history")
    private String history;

    public History(@NonNull String history){ this.history = history; }

    @NonNull
    public String getHistory(){return this.history;}
}

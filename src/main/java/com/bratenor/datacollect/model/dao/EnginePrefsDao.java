/*
 * Room data access for the enginePrefs table: it reads every row and inserts, updates or deletes
 * single EnginePrefs entities.
 */
package com.bratenor.datacollect.model.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.bratenor.datacollect.model.entity.EnginePrefs;

import java.util.List;

@Dao
public interface EnginePrefsDao {

    @Query("SELECT * FROM enginePrefs")
    List<EnginePrefs> getEnginePrefs();

    /**
     * With the IGNORE strategy a conflicting row is skipped and -1 is returned instead of a new
     * row ID.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(EnginePrefs enginePrefs);

    @Update
    void update(EnginePrefs enginePrefs);

    @Delete
    void delete(EnginePrefs enginePrefs);
}

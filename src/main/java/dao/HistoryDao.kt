/*
 * Declares Room lookups and writes for HistoryModel rows; each method suspends, and the
 * HistoryDao_Impl class runs it on Room's query executor.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.HistoryModel

/** The search-history (keyword) table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface HistoryDao {
    /**
     * LIMIT 1 returns a single row even if several share the feature, and null when none match.
     */
    @Query("SELECT * FROM HistoryModel WHERE feature = :feature LIMIT 1")
    suspend fun findByFeature(feature: String): HistoryModel?

    @Insert
    suspend fun insert(model: HistoryModel): Long

    /**
     * Matches the row by id and returns how many rows changed, 0 when no row has that id.
     */
    @Update
    suspend fun update(model: HistoryModel): Int
}

/*
 * Suspending Room queries over search-engine rows; the single-row lookups return null when nothing
 * matches.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.SearchModel

/** The search-engine table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface SearchDao {
    /**
     * Runs the same query as findById.
     */
    @Query("SELECT * FROM SearchModel WHERE id = :id")
    suspend fun getById(id: Int): SearchModel?

    @Query("SELECT * FROM SearchModel WHERE id = :id")
    suspend fun findById(id: Int): SearchModel?

    @Query("SELECT * FROM SearchModel WHERE feature = :feature LIMIT 1")
    suspend fun findByFeature(feature: String): SearchModel?

    @Query("SELECT * FROM SearchModel ORDER BY id")
    suspend fun getAll(): List<SearchModel>

    /**
     * Returns how many rows were deleted, 0 when no row has the id.
     */
    @Query("DELETE FROM SearchModel WHERE id = :id")
    suspend fun deleteById(id: Int): Int

    /**
     * An id of 0 is bound as NULL, so SQLite assigns one; the new row id is returned.
     */
    @Insert
    suspend fun insert(model: SearchModel): Long

    @Update
    suspend fun update(model: SearchModel): Int
}

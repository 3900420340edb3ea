package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.APPModel

/** The app table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface AppUsageRepository {
    @Query("SELECT * FROM APPModel WHERE feature = :feature LIMIT 1")
    suspend fun findByFeature(feature: String): APPModel?

    /** The app of a package; with several users, the lowest user id. */
    @Query("SELECT * FROM APPModel WHERE pkgName = :pkgName ORDER BY userId LIMIT 1")
    suspend fun findByPackage(pkgName: String): APPModel?

    @Query("SELECT * FROM APPModel WHERE pkgName = :pkgName ORDER BY userId LIMIT 1")
    suspend fun findByPackageName(pkgName: String): APPModel?

    /** Every row of a package (one per user). */
    @Query("SELECT * FROM APPModel WHERE pkgName = :pkgName ORDER BY userId")
    suspend fun getByPackage(pkgName: String): List<APPModel>

    /** Every stored app (one row per package and user), by name. */
    @Query("SELECT * FROM APPModel ORDER BY name")
    suspend fun getAll(): List<APPModel>

    /** The largest quick-view order, 0 when the table is empty. */
    @Query("SELECT IFNULL(MAX(`order`), 0) FROM APPModel")
    suspend fun getMaxOrder(): Int

    /** Apps pinned to the quick view (state bit 0x20). */
    @Query("SELECT COUNT(*) FROM APPModel WHERE (state & 32) = 32")
    suspend fun countApps(): Long

    @Insert
    suspend fun insert(model: APPModel): Long

    @Update
    suspend fun update(model: APPModel): Int
}

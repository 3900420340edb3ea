package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.ShortcutsModel

/** The shortcut table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface ShortcutDao {
    @Query("SELECT * FROM ShortcutsModel WHERE id = :id")
    suspend fun getById(id: Int): ShortcutsModel?

    @Query("SELECT * FROM ShortcutsModel WHERE feature = :feature LIMIT 1")
    suspend fun findByFeature(feature: String): ShortcutsModel?

    /** The shortcuts an app's manager screen shows: those of the package or stored from it. */
    @Query("SELECT * FROM ShortcutsModel WHERE pkgName = :pkgName OR ownerPkgName = :pkgName ORDER BY id")
    suspend fun loadByPackage(pkgName: String): List<ShortcutsModel>

    /** All stored shortcuts. */
    @Query("SELECT COUNT(*) FROM ShortcutsModel")
    suspend fun count(): Int

    /** Shortcuts pinned to the quick view (state bit 16). */
    @Query("SELECT COUNT(*) FROM ShortcutsModel WHERE (state & 16) = 16")
    suspend fun countShortcuts(): Long

    /** The largest quick-view order, 0 when the table is empty. */
    @Query("SELECT IFNULL(MAX(`order`), 0) FROM ShortcutsModel")
    suspend fun getMaxOrder(): Int

    @Query("DELETE FROM ShortcutsModel WHERE id = :id")
    suspend fun deleteById(id: Int): Int

    @Insert
    suspend fun insert(model: ShortcutsModel): Long

    @Update
    suspend fun update(model: ShortcutsModel): Int
}

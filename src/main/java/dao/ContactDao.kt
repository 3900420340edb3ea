package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.ContactModel

/** The contact table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface ContactDao {
    @Query("SELECT * FROM ContactModel WHERE feature = :feature LIMIT 1")
    suspend fun findByFeature(feature: String): ContactModel?

    @Query("SELECT * FROM ContactModel ORDER BY id")
    suspend fun getAll(): List<ContactModel>

    /** The largest quick-view order, 0 when the table is empty. */
    @Query("SELECT IFNULL(MAX(`order`), 0) FROM ContactModel")
    suspend fun getMaxOrder(): Int

    /** Contacts pinned to the quick view (state bit 1). */
    @Query("SELECT COUNT(*) FROM ContactModel WHERE (state & 1) = 1")
    suspend fun countContacts(): Long

    @Insert
    suspend fun insert(model: ContactModel): Long

    @Update
    suspend fun update(model: ContactModel): Int
}

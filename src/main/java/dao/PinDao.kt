/*
 * Suspending writes for pinned-text rows, each run in its own transaction.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Update
import com.evrorio.searchEVO.roomDB.PinModel

/** The pinned-text table of [com.evrorio.searchEVO.roomDB.DataBase]. */
@Dao
interface PinDao {
    /**
     * An id of 0 is bound as NULL, so SQLite assigns one and the new row id is returned.
     */
    @Insert
    suspend fun insert(model: PinModel): Long

    @Update
    suspend fun update(model: PinModel): Int
}

package db

import android.content.Context
import androidx.room.Room
import app.AppContextHolder
import com.evrorio.searchEVO.roomDB.DataBase
import dao.AppUsageRepository
import dao.ContactDao
import dao.HistoryDao
import dao.PinDao
import dao.SearchDao
import dao.ShortcutDao

/**
 * The app's one Room database ([DataBase], file [NAME] in the app's databases folder, beside the
 * ORMLite "SearchEvo.db" that the main screen reads), built on first use from the application
 * context (EvoApplication sets AppContextHolder.context before any screen runs), and its DAOs.
 * DAO methods are suspending: Room runs them on its query executor, so callers may be on the main
 * thread.
 */
object DatabaseProvider {
    const val NAME = "SearchEvoRoom.db"

    @Volatile
    private var instance: DataBase? = null

    @JvmStatic
    fun get(context: Context): DataBase =
        instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DataBase::class.java, NAME)
                .build()
                .also { instance = it }
        }

    @JvmStatic
    val database: DataBase
        get() = get(AppContextHolder.context)

    @JvmStatic
    fun appDao(): AppUsageRepository = database.appDao

    /** The app DAO, under the name the quick view uses for its commonly used apps. */
    @JvmStatic
    fun commonlyAppDao(): AppUsageRepository = database.appDao

    @JvmStatic
    fun shortcutDao(): ShortcutDao = database.shortcutDao

    @JvmStatic
    fun searchDao(): SearchDao = database.searchDao

    @JvmStatic
    fun historyDao(): HistoryDao = database.historyDao

    @JvmStatic
    fun contactDao(): ContactDao = database.contactDaoHolder.value

    @JvmStatic
    fun pinDao(): PinDao = database.pinDaoHolder.value
}

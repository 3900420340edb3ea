package stats

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import dao.AppUsageRepository
import permission.UsageAccess

/** The system's usage statistics (needs the usage access the user grants in the settings). */
object UsageStatsHelper {
    private const val DAY = 24L * 60 * 60 * 1000

    /**
     * The apps used last in the past day, newest first, each once and at most count of them; only
     * apps the app list (repository) knows, and not this app. Empty without usage access.
     */
    suspend fun queryRecentApps(context: Context, repository: AppUsageRepository, count: Int): List<UsageStats> {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return emptyList()
        val now = System.currentTimeMillis()
        val stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - DAY, now) ?: return emptyList()
        val recent = ArrayList<UsageStats>()
        val seen = HashSet<String>()
        for (usage in stats.sortedByDescending { it.lastTimeUsed }) {
            if (recent.size >= count) break
            if (usage.lastTimeUsed <= 0 || usage.packageName == context.packageName || !seen.add(usage.packageName)) continue
            if (repository.findByPackageName(usage.packageName) == null) continue
            recent.add(usage)
        }
        return recent
    }

    /** Whether the user has not granted this app usage access. */
    fun isPermissionDenied(context: Context): Boolean = UsageAccess.isNotGranted(context)
}

package app.usagestats

import android.app.AppOpsManager
import android.content.Context
import android.os.Build

/**
 * Checks whether the system-level usage access permission is granted
 * using [AppOpsManager].
 *
 * @param context The application or activity context.
 */
class UsageAccessChecker(private val context: Context) : UsageAccessPolicy {

    /**
     * Returns `true` if the app has been granted usage stats access.
     *
     * @return `true` if `OPSTR_GET_USAGE_STATS` is allowed.
     */
    override fun hasUsageAccess(): Boolean {
        // OPSTR_GET_USAGE_STATS exists only from API 21, so older devices always report no access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false

        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Keeps checkOpNoThrow despite its deprecation on newer API levels.
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            context.packageName
        )
        // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode yield false.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}

package foreground

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

class UsageAppDetector(private val context: Context) : ForegroundAppProvider {

    /**
     * These cache values across calls and stay empty until the first foreground event is seen.
     */
    private var lastPackage: String = ""
    private var lastClass: String = ""

    override val foregroundApp: Pair<String, String>
        get() {
            var packageName = ""
            var className = ""

            // From API 22 the app is read from usage events. Older releases read the top running
            // task.
            if (Build.VERSION.SDK_INT >= 22) {
                val usageStatsManager: UsageStatsManager = context.getSystemService("usagestats") as UsageStatsManager

                val endTime = System.currentTimeMillis()

                // Only events from the last 2000 ms are scanned.
                val beginTime = endTime - 2000

                val usageEvents = usageStatsManager.queryEvents(beginTime, endTime)

                var foregroundEvent: UsageEvents.Event? = null

                // A null query result returns empty strings, not the cached values.
                if (usageEvents != null) {
                    while (usageEvents.hasNextEvent()) {
                        // A fresh Event per read keeps foregroundEvent from being overwritten by
                        // the next getNextEvent.
                        val nextEvent = UsageEvents.Event()

                        usageEvents.getNextEvent(nextEvent)

                        // 1 = activity moved to the foreground
                        if (nextEvent.eventType == 1) {
                            // The last matching event read in the window wins.
                            foregroundEvent = nextEvent
                        }
                    }

                    // Without a new foreground event the last known app is reported again.
                    if (foregroundEvent != null) {
                        lastPackage = foregroundEvent.packageName

                        lastClass = foregroundEvent.className
                    }

                    packageName = lastPackage
                    className = lastClass
                }
            } else {
                val activityManager = context.getSystemService("activity") as ActivityManager

                // Only the top task is requested. An empty list leaves both strings empty.
                val runningTasks = activityManager.getRunningTasks(1)

                if (runningTasks.size > 0) {
                    val topActivity = runningTasks[0].topActivity

                    val packageName2 = topActivity?.packageName

                    packageName = packageName2 ?: ""

                    val className2 = topActivity?.className

                    className =
                        if (className2 != null) {
                            className2
                        } else {
                            ""
                        }
                }
            }

            // Empty strings mean no foreground app could be determined.
            return Pair(packageName, className)
        }

    override fun disableComponent(cls: Class<*>) {
        val componentName =
            ComponentName(
                context,

                cls,
            )

        // Disabled state, without killing the app
        context.packageManager.setComponentEnabledSetting(
            componentName,
            2,
            1,
        )
    }

    override fun enableComponent(cls: Class<*>) {
        val componentName =
            ComponentName(
                context,

                cls,
            )

        // Enabled state, without killing the app
        context.packageManager.setComponentEnabledSetting(
            componentName,
            1,
            1,
        )
    }

    override fun getHomePackage(): String? {
        val intent = Intent("android.intent.action.MAIN")

        intent.addCategory("android.intent.category.HOME")

        // 65536 = match default activities only
        val resolveInfo =
            if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager
                    .resolveActivity(
                        intent,
                        PackageManager
                            .ResolveInfoFlags
                            .of(65536L),
                    )
            } else {
                context.packageManager.resolveActivity(intent, 65536)
            }

        // Null when no home activity resolves.
        return resolveInfo?.activityInfo?.packageName
    }

    override fun openLauncherChooser() {
        val intent = Intent("android.intent.action.MAIN")

        intent.addCategory("android.intent.category.HOME")

        val packageName: String; val className: String

        // The manufacturer check is an exact, case-sensitive match. Every other device uses the
        // platform resolver.
        if (Build.MANUFACTURER == "HUAWEI") {
            packageName = "com.huawei.android.internal.app"

            className = "com.huawei.android.internal.app.HwResolverActivity"
        } else {
            packageName = "android"

            className = "com.android.internal.app.ResolverActivity"
        }

        intent.setClassName(
            packageName,

            className,
        )

        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(268435456)

        context.startActivity(intent)
    }
}

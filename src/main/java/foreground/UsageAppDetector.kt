/*
 * Reports which app is in the foreground and manages components and the home launcher for this
 * app. From API 22 it scans usage events of the last two seconds for the latest move to
 * foreground; lastPackage and lastClass persist across calls, so a window with no such event
 * repeats the previous answer. Earlier versions ask ActivityManager for the top task instead.
 * Further methods enable or disable one of this app's components, resolve the default home package
 * and open the system resolver so a launcher can be picked.
 */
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
     * Empty until the first foreground event is seen; only the usage-events path updates these.
     */
    private var lastPackage: String = ""
    private var lastClass: String = ""

    override val foregroundApp: Pair<String, String>
        get() {
            // Empty strings are returned when nothing is found, such as a null event result or no
            // running tasks.
            var packageName = ""
            var className = ""

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val usageStatsManager: UsageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

                val endTime = System.currentTimeMillis()

                // An app brought forward more than two seconds ago produces no event here, which
                // is why the cached values are reused.
                val beginTime = endTime - 2000

                val usageEvents = usageStatsManager.queryEvents(beginTime, endTime)

                var foregroundEvent: UsageEvents.Event? = null

                if (usageEvents != null) {
                    while (usageEvents.hasNextEvent()) {
                        // A new Event each time is needed because getNextEvent fills the passed
                        // object; reusing one would let foregroundEvent be overwritten by later
                        // events.
                        val nextEvent = UsageEvents.Event()

                        usageEvents.getNextEvent(nextEvent)

                        // Events come in time order, so the last match is the most recent.
                        if (nextEvent.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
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
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                val runningTasks = activityManager.getRunningTasks(1)

                if (runningTasks.size > 0) {
                    val topActivity = runningTasks[0].topActivity

                    // topActivity is nullable, so either name falls back to an empty string.
                    packageName = topActivity?.packageName ?: ""

                    className = topActivity?.className ?: ""
                }
            }

            return Pair(packageName, className)
        }

    override fun disableComponent(cls: Class<*>) {
        // ComponentName built from the context uses this app's package, so cls must be a component
        // of this app.
        val componentName =
            ComponentName(
                context,

                cls,
            )

        // Disabled state, without killing the app
        context.packageManager.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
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
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP,
        )
    }

    override fun getHomePackage(): String? {
        val intent = Intent(Intent.ACTION_MAIN)

        intent.addCategory(Intent.CATEGORY_HOME)

        // TIRAMISU added the ResolveInfoFlags overload; older versions take the int flags.
        val resolveInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager
                    .resolveActivity(
                        intent,
                        PackageManager
                            .ResolveInfoFlags
                            .of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
                    )
            } else {
                context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }

        // Null when no home activity resolves.
        return resolveInfo?.activityInfo?.packageName
    }

    override fun openLauncherChooser() {
        val intent = Intent(Intent.ACTION_MAIN)

        intent.addCategory(Intent.CATEGORY_HOME)

        val packageName: String; val className: String

        // An exact manufacturer match picks the vendor resolver activity instead of the platform
        // one.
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

        // NEW_TASK lets the activity start even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }
}

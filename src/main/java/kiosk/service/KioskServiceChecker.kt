/*
 * Reports whether KioskApplicationService is running by scanning the ActivityManager's list of
 * running services for a matching class name.
 */
package kiosk.service

import android.app.ActivityManager
import android.content.Context
import com.midevan.common.data.services.KioskApplicationService

/**
 * Checks whether the kiosk background service is running
 */
class KioskServiceChecker(private val context: Context) : KioskServiceCheckerContract {

    override fun isKioskServiceRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE as the limit asks for every running service the system reports. The first
        // match returns true.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (KioskApplicationService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }
}

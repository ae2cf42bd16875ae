/*
 * Logs, then asks KioskApplicationService to stop without first checking whether it runs.
 */
package kiosk.service

import android.content.Context
import app.usagestats.Logger
import com.midevan.common.data.services.KioskApplicationService

class KioskServiceStopperImpl(private val context: Context, private val log: Logger) : KioskServiceStopper {
    override fun stop() {
        log.info("KioskServiceStopper: stop KioskApplicationService")
        KioskApplicationService.stopService(context)
    }
}

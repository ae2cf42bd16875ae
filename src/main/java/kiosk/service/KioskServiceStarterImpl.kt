/*
 * Starts KioskApplicationService only when the checker reports it is not running, and logs the
 * start; when it already runs, nothing happens and nothing is logged.
 */
package kiosk.service

import android.content.Context
import app.usagestats.Logger
import com.midevan.common.data.services.KioskApplicationService

class KioskServiceStarterImpl(
    private val context: Context,
    private val kioskServiceChecker: KioskServiceCheckerContract,
    private val log: Logger,
) : KioskServiceStarter {
    override fun start() {
        if (!kioskServiceChecker.isKioskServiceRunning()) {
            log.info("KioskServiceStarter: start KioskApplicationService")
            KioskApplicationService.startService(context)
        }
    }
}

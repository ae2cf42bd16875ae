/*
 * Waits up to about half a second for the injected check to report that the kiosk configuration is
 * usable, polling every 100 ms. If it is usable, the KioskActivity component is enabled and the
 * kiosk display is started; otherwise a "no configuration" message is shown and logged. The work
 * runs in repeatOnLifecycle(CREATED) inside lifecycleScope, so it is cancelled if the lifecycle
 * falls below CREATED.
 */
package com.midevan.securekiosk

import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.kiosk.ComponentEnabler
import app.kiosk2.ContinuationCheck
import app.usagestats.DisplayKiosk
import app.usagestats.Logger
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class KioskStartActivity : HiltKioskStartActivity() {

    @Inject
    lateinit var hasKioskConfiguration: ContinuationCheck

    @Inject
    lateinit var enableAndroidComponent: ComponentEnabler

    @Inject
    lateinit var displayKiosk: DisplayKiosk

    @Inject
    lateinit var log: Logger

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        log.log("KioskStartActivity.onCreate")

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {

                // wait up to 500 ms for the configuration to become available
                val deadlineMs = SystemClock.elapsedRealtime() + 500
                // The condition is checked before each pause, so a start at t=0 that never
                // succeeds checks at 0, 100, 200, 300 and 400, then stops once 500 is not below
                // the deadline.
                while (!hasKioskConfiguration.isContinuable() && SystemClock.elapsedRealtime() < deadlineMs) {
                    log.log("KioskStartActivity: waiting for configuration...")
                    delay(100)
                }

                // This is checked again after the loop, so a configuration that arrives during the
                // last pause is still used.
                if (hasKioskConfiguration.isContinuable()) {
                    enableAndroidComponent.enable(KioskActivity::class.java)
                    displayKiosk.display()
                } else {
                    Toast.makeText(
                        this@KioskStartActivity,
                        getString(R.string.no_configuration),
                        Toast.LENGTH_LONG,
                    ).show()
                    log.info(getString(R.string.no_configuration))
                }

                // finish() is reached on both branches, so this activity only hands off and never
                // stays open.
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        log.log("KioskStartActivity.onDestroy")
    }

    companion object
}

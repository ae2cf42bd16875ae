/*
 * Reads the app's managed restrictions bundle from RestrictionsManager, turns it into XML text
 * with KioskConfigurationXmlWriter and publishes the latest text as a StateFlow. The flow is
 * seeded by a read during construction. start registers a receiver for
 * ACTION_APPLICATION_RESTRICTIONS_CHANGED whose broadcasts trigger a fresh read and emit, and stop
 * unregisters it. Below Lollipop the text is empty and no receiver is registered.
 */
package app.kiosk.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.os.Build
import app.kiosk.xml.KioskConfigurationXmlWriter
import app.usagestats.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ManagedConfigurationApiImpl(
    private val context: Context,
    private val log: Logger
) : ManagedConfigurationApi {

    /**
     * Initialized with a synchronous read, so observers get the current configuration even before
     * start is called.
     */
    private val configFlow = MutableStateFlow(readConfiguration())
    private var receiver: BroadcastReceiver? = null
    // One read at a time, so broadcasts that come in quick succession are emitted in their order.
    private val serial = Dispatchers.Default.limitedParallelism(1)

    private fun readConfiguration(): String {
        // RestrictionsManager only exists from Lollipop on, so older devices report an empty
        // configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            log.log("KioskManagedConfigurationApi: managed configuration received ''")
            return ""
        }
        val rm = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        val bundle = rm.applicationRestrictions
        val text = KioskConfigurationXmlWriter.toXml(bundle)
        log.log("KioskManagedConfigurationApi: managed configuration received '$text'")
        return text
    }

    private fun broadcastConfiguration() {
        CoroutineScope(serial).launch {
            // Because this is a StateFlow, reading the same text again does not deliver it to
            // collectors a second time.
            configFlow.emit(readConfiguration())
        }
    }

    override fun observeConfiguration(): StateFlow<String> {
        return configFlow.asStateFlow()
    }

    override fun stop() {
        log.log("KioskManagedConfigurationApi.stop")
        // Does nothing if start was not called or stop already ran, since the reference is cleared
        // after unregistering.
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
    }

    override fun start() {
        log.log("KioskManagedConfigurationApi.start")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val filter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
            val r = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    log.log("KioskManagedConfigurationApi: managed configuration received")
                    broadcastConfiguration()
                }
            }
            receiver = r
            context.registerReceiver(r, filter)
        }
    }
}

package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Receives package added, removed and replaced broadcasts, and emits a reset event for each, so
 * the kiosk pages are built again.
 */
class InstalledApplicationsStatusReceiver : BroadcastReceiver() {
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override fun onReceive(context: Context, intent: Intent) {
        events.tryEmit(Unit)
    }

    fun resetEvents(): Flow<Unit> = events

    companion object {
        val intentFilter: IntentFilter
            get() = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addDataScheme("package")
            }
    }
}

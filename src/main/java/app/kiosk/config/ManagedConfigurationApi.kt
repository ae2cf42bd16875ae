package app.kiosk.config

import kotlinx.coroutines.flow.StateFlow

/**
 * The managed configuration (app restrictions) as configuration XML.
 */
interface ManagedConfigurationApi {
    fun observeConfiguration(): StateFlow<String>

    fun start()

    fun stop()
}

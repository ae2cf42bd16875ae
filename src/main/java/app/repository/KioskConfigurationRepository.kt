package app.repository

import kotlinx.coroutines.flow.StateFlow
import model.KioskConfiguration

/**
 * Stores the kiosk configuration XML and publishes the configuration built from it.
 */
interface KioskConfigurationRepository {
    fun observeConfiguration(): StateFlow<KioskConfiguration?>

    suspend fun getRawConfiguration(): String

    /** Validates and stores [configuration] ("" erases it); answers the response text. */
    suspend fun setRawConfiguration(configuration: String): String

    /** The password of the stored configuration. */
    suspend fun resolvePassword(reference: String): String?
}

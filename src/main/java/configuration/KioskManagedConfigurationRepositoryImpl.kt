/*
 * Feeds each non-empty managed configuration XML that the API emits into the configuration
 * repository, and logs the repository's response. start starts the API and then a collector on the
 * default dispatcher; stop cancels the collector before it stops the API.
 */
package configuration

import app.kiosk.config.ManagedConfigurationApi
import app.repository.KioskConfigurationRepository
import app.usagestats.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class KioskManagedConfigurationRepositoryImpl(
    private val managedConfigurationApi: ManagedConfigurationApi,
    private val kioskConfigurationRepository: KioskConfigurationRepository,
    private val log: Logger,
) : KioskManagedConfigurationRepository {
    private var job: Job? = null

    override fun start() {
        managedConfigurationApi.start()
        // A StateFlow hands over its current value at once, so the latest configuration is stored
        // as soon as collection begins; the scope stands alone, so only stop ends the collector.
        job = CoroutineScope(Dispatchers.Default).launch {
            managedConfigurationApi.observeConfiguration().collect { xml ->
                // No restrictions give no XML: that leaves the stored configuration alone, where
                // an empty string would erase it.
                if (xml.isNotEmpty()) {
                    log.info("KioskManagedConfigurationRepository: " + kioskConfigurationRepository.setRawConfiguration(xml))
                }
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
        managedConfigurationApi.stop()
    }
}

/*
 * Lets the continuation check pass only when the repository holds a non-blank raw kiosk
 * configuration.
 */
package app.kiosk2

import app.repository.KioskConfigurationRepository
import kotlinx.coroutines.runBlocking

class HasKioskConfigurationUseCaseImpl(private val kioskConfigurationRepository: KioskConfigurationRepository) : ContinuationCheck {
    /**
     * runBlocking blocks the calling thread until the repository call returns.
     */
    override fun isContinuable(): Boolean = runBlocking {
        kioskConfigurationRepository.getRawConfiguration().isNotBlank()
    }
}

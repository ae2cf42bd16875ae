package app.usagestats

import model.KioskConfiguration

/**
 * Tells whether a foreground activity is forbidden by the configuration.
 */
interface ActivityBlockChecker {
    fun execute(config: KioskConfiguration, packageName: String, className: String): Boolean
}

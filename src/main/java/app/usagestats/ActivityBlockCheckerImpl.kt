package app.usagestats

import app.repository.KioskApplicationRepository
import model.KioskConfiguration

class ActivityBlockCheckerImpl(private val kioskApplicationRepository: KioskApplicationRepository) : ActivityBlockChecker {
    override fun execute(config: KioskConfiguration, packageName: String, className: String): Boolean {
        val settings = kioskApplicationRepository.settingsResolver
        if (settings.isSecuritySettingsActivity(packageName, className)) return true
        // This app and the configured allowed apps are always let through.
        if (packageName == "com.midevan.securekiosk" || config.applications.any { it.packageName == packageName }) return false
        // With every settings screen off, only settings packages fail to match: those are gated
        // by the enabled settings screens, and blocked only when blockSettings says so.
        val noSettings = config.copy(bluetoothCount = 0, languageCount = 0, soundCount = 0, vpnCount = 0, wifiCount = 0)
        if (!settings.matchesConfiguration(noSettings, packageName, className)) {
            return config.blockSettings == true && !settings.matchesConfiguration(config, packageName, className)
        }
        return !kioskApplicationRepository.appResolver.matchesConfiguration(config, packageName, className)
    }
}

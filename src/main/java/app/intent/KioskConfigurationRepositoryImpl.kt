/*
 * Keeps the kiosk configuration as raw XML through the DAO and publishes a parsed model as a
 * StateFlow. On construction, a coroutine on Dispatchers.Default collects the DAO's stream of raw
 * strings, parses each one and pushes the result into the state flow. The flow therefore starts as
 * null, and it becomes null again whenever the stored text is empty or fails to parse. Writes go
 * through setRawConfiguration, which parses and validates the text before saving it. The
 * collector, the setter and the password lookup all share the same parseConfiguration, which
 * derives blockSettings and rebuilds the applications list.
 */
package app.intent

import android.content.Context
import app.kiosk.data.BaseDao
import app.kiosk2.ConfigurationValidator
import model.KioskApplication
import model.KioskConfiguration
import app.parser.ConfigurationMapper
import app.parser.ConfigurationXmlParser
import app.repository.KioskConfigurationRepository
import app.res.R
import model.KioskModeResult
import app.usagestats.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class KioskConfigurationRepositoryImpl(
    private val context: Context,
    private val kioskConfigurationDao: BaseDao,
    private val validateKioskConfiguration: ConfigurationValidator,
    private val log: Logger
) :
    KioskConfigurationRepository {
    /**
     * Holds the last parsed configuration. It changes only when the DAO stream emits, not directly
     * when setRawConfiguration saves.
     */
    private val configurationFlow = MutableStateFlow<KioskConfiguration?>(value = null)
    init {
        // The Job is not kept, so nothing in this class cancels the collection. Parsing of each
        // emission runs on the Default dispatcher.
        CoroutineScope(context = Dispatchers.Default).launch {
            kioskConfigurationDao.observeConfiguration().collect(collector = ConfigurationCollector())
        }
    }
    override fun observeConfiguration(): StateFlow<KioskConfiguration?> =
        this.configurationFlow.asStateFlow()
    /**
     * Returns the stored text exactly as saved, without parsing it.
     */
    override suspend fun getRawConfiguration(): String = this.kioskConfigurationDao.getConfiguration()
    override suspend fun setRawConfiguration(configuration: String): String {
        // Empty input clears the stored text and returns Success at once, with no parsing or
        // validation. Non-empty input yields the parsed model, or null if it does not parse.
        val kioskConfiguration = if (configuration.isEmpty()) {
            this.log.debug(message = "KioskConfigurationRepository: empty XML, erase configuration")
            this.kioskConfigurationDao.saveConfiguration(text = "")
            return KioskModeResult(
                KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                KioskModeResult.ResultStatus.Success,
                message = "",
            ).toResponse()
        } else parseConfiguration(configuration)
        // A failed parse produces an Error with a fixed message. Otherwise the validator's result
        // decides the outcome.
        val result =
            if (kioskConfiguration == null) {
                this.log.warning(message = "KioskConfigurationRepository: failed to build configuration")
                KioskModeResult(
                    KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                    KioskModeResult.ResultStatus.Error,
                    message = "Failed to parse command"
                )
            } else {
                this.log.debug(message = "KioskConfigurationRepository: validating configuration")
                this.validateKioskConfiguration.validate(kioskConfiguration)
            }
        // Only a successful result is saved. What is saved is the original string, not the parsed
        // model, so blockSettings and the added entries are worked out again on every parse.
        if (result.isSuccess) {
            this.log.debug(message = "KioskConfigurationRepository: saving configuration")
            this.kioskConfigurationDao.saveConfiguration(text = configuration)
        }
        return result.toResponse()
    }
    /**
     * The reference argument is not used. The whole stored XML is parsed again, and the result is
     * null when the stored text is empty or does not parse.
     */
    override suspend fun resolvePassword(reference: String): String? =
        parseConfiguration(xmlConfiguration = getRawConfiguration())?.password
    /**
     * Returns null for empty input, for a parser result of null, or for any exception thrown while
     * parsing or mapping; exceptions are logged. Otherwise it returns a copy of the mapped model
     * with a rebuilt applications list.
     */
    private fun parseConfiguration(xmlConfiguration: String): KioskConfiguration? {
        val xmlModel =
            if (xmlConfiguration.isNotEmpty()) {
                try {
                    val parseConfiguration = ConfigurationXmlParser.parse(configuration = xmlConfiguration)
                    if (parseConfiguration != null) {
                        // Settings get blocked when a settings entry is enabled but the settings app is not listed
                        if (parseConfiguration.blockSettings == null)
                            // This is only derived when the XML left blockSettings unset. For
                            // example, wifiCount 2 with pageCount 10 and no
                            // com.android.settings entry gives true. Counts of 0, or counts above
                            // pageCount, do not count.
                            parseConfiguration.blockSettings = listOf(
                                parseConfiguration.bluetoothCount,
                                parseConfiguration.languageCount,
                                parseConfiguration.soundCount,
                                parseConfiguration.vpnCount,
                                parseConfiguration.wifiCount).any {
                                it in 1..parseConfiguration.pageCount } &&
                                parseConfiguration.applications.all { it.packageName != "com.android.settings" }
                        // Mapping runs after the derivation, so the mapper receives the filled-in
                        // blockSettings value.
                        ConfigurationMapper.map(source = parseConfiguration)
                    } else null
                } catch (e: Exception) {
                    this.log.error(message = "KioskConfigurationRepository: Unable to build configuration model", e = e)
                    null
                }
            } else null
        // The mapped model's applications are replaced entirely. Built-in entries come first, in
        // this fixed order, followed by customApplications. For example, pushManagerEnabled true,
        // phoneCount 3 and all other counts 0 give the push manager on page 1, the phone on page
        // 3, and then the custom entries.
        return xmlModel?.copy(
            applications = mutableListOf<KioskApplication>().apply {
                // The push manager entry is added only when pushManagerEnabled is true, and its
                // page is fixed at 1.
                if (xmlModel.pushManagerEnabled) add(element = KioskApplication(
                    packageName = "com.midevan.clientmdm",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_pushmanager),
                    page = 1))
                // Each count of 1 or more adds one entry whose page is the count itself. Zero or
                // negative counts add nothing.
                if (xmlModel.phoneCount > 0) add(element = KioskApplication(
                    packageName = "app::phone",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_phone),
                    page = xmlModel.phoneCount))
                if (xmlModel.emailCount > 0) add(element = KioskApplication(
                    packageName = "app::email",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_email),
                    page = xmlModel.emailCount))
                if (xmlModel.cameraCount > 0) add(element = KioskApplication(
                    packageName = "app::camera",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_camera),
                    page = xmlModel.cameraCount))
                if (xmlModel.contactsCount > 0) add(element = KioskApplication(
                    packageName = "app::contacts",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_contacts),
                    page = xmlModel.contactsCount))
                if (xmlModel.messagingCount > 0) add(element = KioskApplication(
                    packageName = "app::messaging",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_messaging),
                    page = xmlModel.messagingCount))
                if (xmlModel.internetCount > 0) add(element = KioskApplication(
                    packageName = "app::internet",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_internet),
                    page = xmlModel.internetCount))
                // These settings entries read the same counts that fed blockSettings. Here,
                // though, any positive count adds an entry, even one above pageCount.
                if (xmlModel.wifiCount > 0) add(element = KioskApplication(
                    packageName = "settings::wifi",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_wifi),
                    page = xmlModel.wifiCount))
                if (xmlModel.bluetoothCount > 0) add(element = KioskApplication(
                    packageName = "settings::bluetooth",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_bluetooth),
                    page = xmlModel.bluetoothCount))
                if (xmlModel.soundCount > 0) add(element = KioskApplication(
                    packageName = "settings::sound",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_sound),
                    page = xmlModel.soundCount))
                if (xmlModel.languageCount > 0) add(element = KioskApplication(
                    packageName = "settings::language",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_language),
                    page = xmlModel.languageCount))
                if (xmlModel.vpnCount > 0) add(element = KioskApplication(
                    packageName = "settings::vpn",
                    label = this@KioskConfigurationRepositoryImpl.context.getString(R.string.kiosk_vpn),
                    page = xmlModel.vpnCount))
                // Custom applications are appended last and left unchanged. Duplicates of the
                // built-in entries are not removed.
                addAll(elements = xmlModel.customApplications)
            })
    }

    /**
     * Declared inner so that it can reach the outer instance's logger, state flow and parser.
     */
    private inner class ConfigurationCollector: FlowCollector<String> {
        override suspend fun emit(value: String) {
            this@KioskConfigurationRepositoryImpl.log.debug(message = "KioskConfigurationRepository: Update")
            // Each emitted string replaces the current state. If the parsed value is equal to the
            // current one, StateFlow does not notify its collectors again.
            this@KioskConfigurationRepositoryImpl.configurationFlow.emit(
                value = parseConfiguration(xmlConfiguration = value))
        }
    }
}

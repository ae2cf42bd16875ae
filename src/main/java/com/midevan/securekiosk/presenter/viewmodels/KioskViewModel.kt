/*
 * Turns the current kiosk configuration into a KioskDisplay that the UI observes through a
 * StateFlow. Both the collector started in init and update() take a configuration, put its
 * password once into a one-shot slot when it differs from the last one seen, build pages capped at
 * 16 items, and emit the result. verifyPassword compares entered text with the displayed password
 * and turns kiosk mode off on a match. The pending password and the last configuration live in the
 * companion, so every instance of this view model shares them.
 */
package com.midevan.securekiosk.presenter.viewmodels

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.kiosk.ApplicationStateFactory
import app.kiosk.IntentFactory
import app.kiosk.KioskStateFactory
import app.kiosk.PackageInstallChecker
import app.kiosk2.ConfigurationSource
import app.usagestats.Logger
import javax.inject.Inject
import kiosk.KioskStateSetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.min
import model.KioskApplication
import model.KioskConfiguration
import model.KioskDisplay
import model.KioskItem
import model.KioskPage
import model.KioskWebClip

class KioskViewModel @Inject constructor(
    private val deactivateKioskMode: KioskStateSetter,
    private val getIntentForApplication: IntentFactory,
    private val getKioskConfiguration: ConfigurationSource,
    private val getKioskShortcutForApplication: ApplicationStateFactory,
    private val getKioskShortcutForWebClip: KioskStateFactory,
    private val isApplicationInstalled: PackageInstallChecker,
    private val log: Logger,
) : ViewModel() {

    /**
     * The value is null until the first configuration is built. getDisplayState hands out only the
     * read-only view, so emissions come from this class alone.
     */
    private val mutableDisplay = MutableStateFlow<KioskDisplay?>(null)
    private val displayState: StateFlow<KioskDisplay?> = mutableDisplay

    init {

        // Display building runs on the Default dispatcher, away from the main thread.
        // collectLatest cancels an unfinished build when a newer configuration arrives.
        viewModelScope.launch(Dispatchers.Default) {

            // rebuild the display whenever a configuration arrives
            getKioskConfiguration.configurationFlow().collectLatest { configuration ->

                if (configuration != null) {
                    // the password is only passed on when the configuration has changed
                    if (configuration != lastConfiguration) {
                        // The comparison uses equals, so a configuration that is re-emitted with
                        // equal content does not refill the slot after the password has been
                        // taken.
                        setPendingPassword(configuration.password)
                        lastConfiguration = configuration
                    }
                    // 16 is the cap on items per page that is passed to buildPageItems.
                    val display = createDisplay(configuration, 16)
                    mutableDisplay.emit(display)
                }
            }
        }
    }

    fun exit() {
        log.info("KioskViewModel.exit")

        deactivateKioskMode.setKioskEnabled(false)
    }

    fun verifyPassword(enteredPassword: String): Boolean {
        val display = displayState.value
        // Before any display exists, display?.password is null, which never equals a String, so
        // every entry is rejected.
        val passwordMatches = enteredPassword == display?.password
        if (passwordMatches) {
            exit()
        }
        return passwordMatches
    }

    fun getDisplayState(): StateFlow<KioskDisplay?> {
        return displayState
    }

    fun getPendingPassword(): String? {
        // Each call empties the slot. The first call after a changed configuration gets its
        // password, and later calls get null until the next change.
        return takePendingPassword()
    }

    /**
     * Follows the same steps as the init collector, but on a single snapshot of the current value.
     * A null value emits nothing and keeps the previous display.
     */
    fun update() {
        viewModelScope.launch(Dispatchers.Default) {

            // this repository is a StateFlow
            val configurationLive = getKioskConfiguration.configurationFlow().value

            if (configurationLive != null) {

                // the password is only passed on when the configuration has changed
                if (configurationLive != lastConfiguration) {
                    setPendingPassword(configurationLive.password)
                    lastConfiguration = configurationLive
                }
                val display = createDisplay(configurationLive, 16)
                mutableDisplay.emit(display)
            }
        }
    }

    private fun createDisplay(
        configuration: KioskConfiguration,
        maxItems: Int,
    ): KioskDisplay {

        log.info("KioskViewModel.createDisplay")

        val pages = arrayListOf<KioskPage>()
        // Pages are numbered from 1 to pageCount, so a pageCount of 0 or less yields no pages.
        for (i in 1..configuration.pageCount) {
            pages.add(KioskPage(i, buildPageItems(configuration, maxItems, i)))
        }
        val kioskBitmap: Bitmap? = decodeBitmap(configuration)

        val intents = arrayListOf<Intent>()

        for (app in configuration.applications) {

            // Only applications with hasIntent are asked for an intent, and null results are
            // skipped. Of the collected intents, only the first goes into the display.
            val intent: Intent? = if (app.hasIntent) {
                getIntentForApplication.createIntent(app)
            } else {
                null
            }

            intent?.let { intents.add(it) }
        }
        val firstIntent = intents.firstOrNull()

        return KioskDisplay(
            title = configuration.title,
            password = configuration.password,
            primaryColor = configuration.primaryColor,
            secondaryColor = configuration.secondaryColor,
            logo = kioskBitmap,
            showClock = configuration.showClock,
            pages = pages,
            intent = firstIntent,
            orientation = configuration.orientation,
            kioskActive = configuration.isActivityCheckEnabled(),
            resetMessage = configuration.configurationWarning,
        )
    }

    private fun getApplicationsForPage(
        configuration: KioskConfiguration,
        page: Int,
    ): List<KioskApplication> {

        // Only visible applications on the requested page are considered. Within them, the when
        // below decides whether an install check applies.
        return configuration.applications.filter {
            it.page == page && it.visible
        }.mapNotNull { app ->

            var filteredApp: KioskApplication? = app

            when {
                // A package name containing "::" is kept without an install check. For example,
                // "a::b" stays even though no package with that name is installed.
                filteredApp != null && app.packageName.contains("::") -> {
                    log.log("KioskViewModel: Add '${app.label}' on page $page")
                }

                filteredApp != null && app.visible -> {

                    // Every other entry is kept only if the checker reports its package as
                    // installed.
                    if (!isApplicationInstalled.isInstalled(app.packageName)) {
                        log.info("KioskViewModel: Application ${app.packageName} not added because not found")
                        filteredApp = null
                    } else {
                        log.log("KioskViewModel: Add '${app.label}' on page $page")
                    }
                }

                else -> {
                    filteredApp = null
                }
            }
            filteredApp
        }
    }

    private fun decodeBitmap(configuration: KioskConfiguration): Bitmap? {
        // A string that is no Base64 gives no image, as bytes that are no image do.
        return runCatching { Base64.decode(configuration.backgroundImage, Base64.DEFAULT) }.getOrNull()?.run {
            BitmapFactory.decodeByteArray(this, 0, this.size)
        }
    }

    private fun buildPageItems(
        configuration: KioskConfiguration,
        maxItems: Int,
        page: Int,
    ): List<KioskItem> {

        val pageItems = mutableListOf<KioskItem>()

        val applicationsOnPage = getApplicationsForPage(configuration, page)

        val webClipsForPage = getWebClipsForPage(configuration, page)

        // Applications get their share of the cap first, and web clips only get what is left. With
        // 16 slots, 12 apps and 7 clips, all 12 apps and 4 clips are kept.
        val countApplicationsOnPage = min(applicationsOnPage.size, maxItems)
        if (countApplicationsOnPage < applicationsOnPage.size) {
            log.info("KioskViewModel: Too many applications on page $page, only $countApplicationsOnPage can be displayed")
        }

        val countWebClipsOnPage = min(webClipsForPage.size, maxItems - countApplicationsOnPage)
        if (countWebClipsOnPage < webClipsForPage.size) {
            log.info("KioskViewModel: Too many webClips on page $page, only $countWebClipsOnPage can be displayed")
        }

        // Web clips come before applications in the page list, even though applications were given
        // priority for slots.
        for (i in 0 until countWebClipsOnPage) {
            pageItems.add(getKioskShortcutForWebClip.createKioskState(webClipsForPage[i]))
        }

        val applicationStates = mutableListOf<KioskItem>()
        // An application without a shortcut still uses up one of the counted slots, so a page can
        // hold fewer than maxItems items even when clips were cut.
        for (i in 0 until countApplicationsOnPage) {
            val kioskStateForApplication =
                getKioskShortcutForApplication.createApplicationState(applicationsOnPage[i])

            // applications without a shortcut are left out
            kioskStateForApplication?.let {
                applicationStates.add(it)
            }
        }

        pageItems.addAll(applicationStates)

        return pageItems
    }

    private fun getWebClipsForPage(
        configuration: KioskConfiguration,
        page: Int,
    ): List<KioskWebClip> {

        // Web clips are filtered only by page number and the URL check below; no visibility flag
        // is consulted.
        val filteredWebClips = configuration.webClips.filter { it.page == page }

        val finalWebClips = mutableListOf<KioskWebClip>()

        filteredWebClips.forEach { webClip ->
            // A URL without a scheme separator is no valid web clip.
            if (webClip.url.contains(":")) {
                log.log("KioskViewModel: Add '${webClip.label}' on page $page")
                finalWebClips.add(webClip)
            } else {
                log.info("KioskViewModel: WebClip ${webClip.label} not added because format is not valid")
            }
        }

        return finalWebClips
    }

    companion object {
        /**
         * These fields outlive any single view model instance, so a new instance sees the last
         * configuration and does not issue its password again.
         */
        private var pendingPassword: String? = null
        private var lastConfiguration: KioskConfiguration? = null

        /**
         * Reading and clearing happen under the companion's lock, so two callers can never both
         * receive the same password.
         */
        @Synchronized
        fun takePendingPassword(): String? {
            val tmp = pendingPassword
            pendingPassword = null
            return tmp
        }

        @Synchronized
        fun setPendingPassword(password: String?) {
            pendingPassword = password
        }
    }
}

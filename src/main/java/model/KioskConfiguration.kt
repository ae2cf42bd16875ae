package model

import android.content.pm.ActivityInfo

/**
 * Kiosk configuration, as read from the XML that KioskConfigurationXmlWriter writes.
 * A page number of 0 means the built-in entry is not shown.
 */
data class KioskConfiguration(
    val backgroundImage: String = "",
    val password: String = "",
    val pageCount: Int = 0,
    val configurationWarning: String = "",
    val deactivationWarning: String = "",
    val orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
    val pushManagerEnabled: Boolean = false,
    val activityCheckEnabled: Boolean = false,
    val cameraCount: Int = 0,
    val contactsCount: Int = 0,
    val emailCount: Int = 0,
    val internetCount: Int = 0,
    val messagingCount: Int = 0,
    val phoneCount: Int = 0,
    val bluetoothCount: Int = 0,
    val languageCount: Int = 0,
    val soundCount: Int = 0,
    val vpnCount: Int = 0,
    val wifiCount: Int = 0,
    var blockSettings: Boolean? = null,
    val applications: List<KioskApplication> = emptyList(),
    val customApplications: List<KioskApplication> = emptyList(),
    val webClips: List<KioskWebClip> = emptyList(),
    val title: String = "",
    val primaryColor: Int = 0,
    val secondaryColor: Int = 0,
    val showClock: Boolean = false,
) {
    fun isActivityCheckEnabled(): Boolean = activityCheckEnabled

    /** Toasted when kiosk mode is left. */
    fun toastMessage(): String = deactivationWarning
}

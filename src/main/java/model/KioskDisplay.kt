package model

import android.content.Intent
import android.graphics.Bitmap

/**
 * What the kiosk screen shows, built by KioskViewModel from a configuration.
 */
data class KioskDisplay(
    val title: String,
    val password: String,
    val primaryColor: Int,
    val secondaryColor: Int,
    val logo: Bitmap?,
    val showClock: Boolean,
    val pages: List<KioskPage>,
    val intent: Intent?,
    val orientation: Int,
    val kioskActive: Boolean,
    val resetMessage: String,
)

package app.repository

import android.content.Intent
import android.graphics.drawable.Drawable
import modules.BuiltInAppResolver
import modules.BuiltInSettingsResolver

/**
 * Launch intents, icons and labels of the kiosk's applications: installed packages and the
 * built-in "app::" and "settings::" entries.
 */
interface KioskApplicationRepository {
    val appResolver: BuiltInAppResolver

    val settingsResolver: BuiltInSettingsResolver

    fun getLaunchIntent(id: String): Intent?

    fun getIcon(id: String, size: Int): Drawable

    fun getLabel(id: String): String
}

/*
 * Routes each kiosk id by its prefix: "app::" ids go to the built-in app resolver, "settings::"
 * ids go to the settings resolver, and any other id is used as a package name. Icon and label
 * first map the id to an installed package, then fall back to a default drawable or to the id
 * itself.
 */
package app.repository

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.midevan.securekiosk.R
import modules.BuiltInAppResolver
import modules.BuiltInSettingsResolver

class KioskApplicationRepositoryImpl(
    private val context: Context,
    override val appResolver: BuiltInAppResolver,
    override val settingsResolver: BuiltInSettingsResolver,
) : KioskApplicationRepository {

    /** The installed package behind an id, or null when there is none. */
    private fun findPackage(id: String): String? = when {
        id.startsWith("app::") -> appResolver.findInstalledPackage(id)
        // Every settings:: id maps to the same package, whatever follows the prefix.
        id.startsWith("settings::") -> settingsResolver.findSettingsPackage()
        else -> id
    }

    override fun getLaunchIntent(id: String): Intent? = when {
        id.startsWith("app::") -> appResolver.resolveIntent(id)
        id.startsWith("settings::") -> settingsResolver.resolveIntent(id)
        else -> context.packageManager.getLaunchIntentForPackage(id)
    }

    override fun getIcon(id: String, size: Int): Drawable {
        val icon = try {
            findPackage(id)?.let { context.packageManager.getApplicationIcon(it) }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: ContextCompat.getDrawable(context, R.drawable.ic_default_app)!!
        // Redrawn into a size by size bitmap, so every icon comes back square at the requested
        // size.
        return BitmapDrawable(context.resources, icon.toBitmap(size, size))
    }

    override fun getLabel(id: String): String = try {
        val pm = context.packageManager
        // An id with no installed package is its own label, e.g. an app:: id whose app is absent.
        findPackage(id)?.let { pm.getApplicationLabel(pm.getApplicationInfo(it, 0)).toString() } ?: id
    } catch (e: PackageManager.NameNotFoundException) {
        id
    }
}

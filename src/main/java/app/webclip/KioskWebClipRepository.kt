/*
 * Gives a web clip's launch intent by URL, and the fallback icon.
 */
package app.webclip

import android.content.Intent
import android.graphics.drawable.Drawable

interface KioskWebClipRepository {
    fun getLaunchIntent(url: String): Intent

    fun getDefaultIcon(): Drawable
}

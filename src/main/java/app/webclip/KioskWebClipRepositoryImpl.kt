/*
 * Launches a web clip as an ACTION_VIEW intent on its parsed URL, so the system picks the app that
 * handles it; the default icon is a bundled drawable.
 */
package app.webclip

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import com.midevan.securekiosk.R

class KioskWebClipRepositoryImpl(private val context: Context) : KioskWebClipRepository {
    override fun getLaunchIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    override fun getDefaultIcon(): Drawable = ContextCompat.getDrawable(context, R.drawable.ic_default_webclip)!!
}

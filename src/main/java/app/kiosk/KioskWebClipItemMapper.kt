package app.kiosk

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import model.KioskItem
import model.KioskWebClip
import app.webclip.KioskWebClipRepository

/**
 * Converts a {@link KioskWebClip} to a {@link KioskItem} for the kiosk
 */
class KioskWebClipItemMapper(
    private val context: Context,
    private val kioskWebClipRepository: KioskWebClipRepository
) : KioskStateFactory {

    /**
     * Loads the icon for the specified kiosk webclip
     *
     * @return {@link Drawable} which contains the icon of the webclip. This method is guaranteed to
     *          return a valid {@link Drawable} object
     */
    private fun loadIcon(kioskWebClip: KioskWebClip, iconSize: Int): Drawable {
        // A missing icon is treated like an empty byte array, so both cases end up with the
        // repository's default icon.
        var unscaledIcon = kioskWebClip.icon ?: byteArrayOf()
        return if (!unscaledIcon.isEmpty()) {
            // Bytes that are no image decode to null and get the default icon too.
            val bitmap = BitmapFactory.decodeByteArray(unscaledIcon, 0, unscaledIcon.size)
                ?: return kioskWebClipRepository.getDefaultIcon()
            // Scaled to a square of the launcher icon size whatever the source aspect ratio; false
            // turns off bilinear filtering.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false)
            BitmapDrawable(context.resources, scaledBitmap)
        } else {
            kioskWebClipRepository.getDefaultIcon()
        }
    }

    /**
     * Creates a new launch intent for the specified kiosk webclip
     *
     * @return {@link Intent} which opens the url of the webclip
     */
    private fun createLaunchIntent(kioskWebClip: KioskWebClip): Intent {
        return kioskWebClipRepository.getLaunchIntent(kioskWebClip.url)
    }

    /**
     * Loads the label for the specified kiosk webclip
     *
     * @return the label of the webclip
     */
    private fun resolveLabel(kioskWebClip: KioskWebClip): String {
        return kioskWebClip.label
    }

    /**
     * Transforms an {@link KioskWebClip} into a {@link KioskItem}
     *
     * @return {@link KioskItem}. This method is guaranteed to return a valid {@link KioskItem} object
     */
    override fun createKioskState(webClip: KioskWebClip): KioskItem {
        // Computes the icon size
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val iconSize = activityManager.launcherLargeIconSize

        // Load the webclip information
        val label = resolveLabel(webClip)
        val icon = loadIcon(webClip, iconSize)
        val launchIntent = createLaunchIntent(webClip)

        // Unlike applications, a webclip is always turned into an item; the intent is passed on
        // exactly as the repository returned it.
        return KioskItem(label, icon, launchIntent)
    }
}

/*
 * Starts KioskActivity in a new task, so any Context can start it; a message adds action
 * ACTION_DISPLAY_MESSAGE and the text as extra EXTRA_MESSAGE.
 */
package app.usagestats

import android.content.Context
import android.content.Intent
import com.midevan.securekiosk.KioskActivity

class DisplayKioskImpl(private val context: Context) : DisplayKiosk {
    override fun display(message: String?) {
        val intent = Intent(context, KioskActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (message != null) {
            intent.action = "ACTION_DISPLAY_MESSAGE"
            intent.putExtra("EXTRA_MESSAGE", message)
        }
        context.startActivity(intent)
    }
}

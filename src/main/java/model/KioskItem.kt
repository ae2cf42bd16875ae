/*
 * Holds one shortcut shown on a kiosk page: its label, icon and the intent it launches.
 */
package model

import android.content.Intent
import android.graphics.drawable.Drawable

data class KioskItem(val label: String, val icon: Drawable, val intent: Intent)

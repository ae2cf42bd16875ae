/*
 * Shows kiosk shortcuts as icon and label cells and launches a shortcut's intent when its cell is
 * clicked. Cells are recycled by storing their view binding in the view tag. If a launch fails, a
 * toast names a web-clip error for http, https, tel, sms or mailto data and an app error
 * otherwise.
 */
package shortcut

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Toast

import com.midevan.securekiosk.R

import com.midevan.securekiosk.databinding.AdapterShortcutBinding

import model.KioskItem

class ShortcutAdapter(
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private val shortcutList: List<KioskItem>,
) : BaseAdapter() {

    override fun getCount(): Int = shortcutList.size

    override fun getItem(position: Int): Any = shortcutList[position]

    /**
     * The position serves as the id, so ids are not stable when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val binding: AdapterShortcutBinding
        if (convertView == null) {
            binding = AdapterShortcutBinding.inflate(layoutInflater)
            view = binding.root
            // Keeping the binding in the tag lets recycled views skip inflation and view lookups.
            view.tag = binding
        } else {
            view = convertView
            // Assumes any convertView was created by this adapter and carries a binding.
            binding = view.tag as AdapterShortcutBinding
        }

        val shortcut = shortcutList[position]
        binding.icon.setImageDrawable(shortcut.icon)
        binding.title.text = shortcut.label
        // The listener is replaced on every bind so a recycled cell launches its current shortcut.
        binding.container.setOnClickListener { launchShortcut(shortcut, it) }
        return view
    }

    private fun launchShortcut(shortcut: KioskItem, view: View) {
        try {
            context.startActivity(shortcut.intent)
        } catch (ignore: Exception) {
            // A null data string becomes empty, which leads to the app error message.
            val intentData = shortcut.intent.dataString.orEmpty()
            if (intentData.startsWith("http://") || intentData.startsWith("https://") ||
                intentData.startsWith("tel:") || intentData.startsWith("sms:") || intentData.startsWith(
                    "mailto:",
                )
            ) {
                Toast.makeText(context, R.string.error_launching_webclip_intent, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.error_launching_app_intent, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

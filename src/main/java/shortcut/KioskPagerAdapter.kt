/*
 * Feeds a ViewPager one KioskGridView per kiosk page, each backed by a ShortcutAdapter over that
 * page's items. The pager calls instantiateItem to create and attach a page's grid, and
 * destroyItem to detach it again.
 */
package shortcut

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.midevan.securekiosk.R
import com.midevan.securekiosk.presenter.KioskGridView
import model.KioskPage

/**
 * One grid of shortcuts per kiosk page.
 */
class KioskPagerAdapter(
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private val pages: List<KioskPage>,
) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    /**
     * instantiateItem returns the grid itself as the page key, so a reference comparison
     * identifies the view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With attachToRoot false the inflater returns the grid itself, which is then added
        // explicitly; the cast fails unless the layout root is a KioskGridView.
        val grid = layoutInflater.inflate(R.layout.kiosk_page, container, false) as KioskGridView
        grid.adapter = ShortcutAdapter(context, layoutInflater, pages[position].items)
        container.addView(grid)
        return grid
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}

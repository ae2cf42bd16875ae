/*
 * Checks end to end that, once the example configuration is stored without activation, the
 * launcher entry hands over through the start activity to the kiosk screen, whose first page lists
 * three shortcuts beginning with Intranet.
 */
package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherEntryReachesKioskScreenWithShortcuts() {
        kioskService().applyConfiguration(exampleConfiguration(), false);

        KioskActivity kiosk = openKiosk();

        ViewPager pager = kiosk.findViewById(R.id.pager);
        // The pager's adapter is filled asynchronously, so it is polled until it exists and counts
        // both pages before any child view is read.
        waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        GridView page = (GridView) pager.getChildAt(0);
        assertEquals(3, page.getAdapter().getCount());
        TextView first = page.getAdapter().getView(0, null, page).findViewById(R.id.title);
        assertEquals("Intranet", first.getText().toString());
    }
}

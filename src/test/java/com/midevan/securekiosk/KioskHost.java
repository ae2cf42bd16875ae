package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.app;
import static com.midevan.securekiosk.KioskTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;
import com.midevan.securekiosk.services.KioskService;
import com.midevan.securekiosk.services.RemoteKioskService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README example, not a test (the default run leaves it out): plays the host. As the MDM
 * client, it binds KioskService and applies the XML file named by -Dkiosk.configuration, then
 * starts the launcher entry as Android does, follows the activities the app starts and prints
 * what the kiosk screen shows, or the toast shown instead.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskHost {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("kiosk.configuration", "");
        if (!file.isEmpty()) {
            Intent bind = new Intent("com.midevan.securekiosk.services.IRemoteKioskService");
            IBinder binder = Robolectric.buildService(KioskService.class, bind).create().get().onBind(bind);
            RemoteKioskService client = (RemoteKioskService) binder.queryLocalInterface("com.midevan.securekiosk.services.IRemoteKioskService");
            String xml = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            System.out.println("applyConfiguration: " + client.applyConfiguration(xml, false));
        }
        Activity activity = Robolectric.buildActivity(KioskDirectLaunchActivity.class).setup().get();
        while (true) {
            Activity current = activity;
            waitFor(current.getLocalClassName() + " to hand over", () -> current.isFinishing() || current instanceof KioskActivity);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (current instanceof KioskActivity || next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        if (activity instanceof KioskActivity) {
            ViewPager pager = activity.findViewById(R.id.pager);
            waitFor("the pages", () -> pager.getAdapter() != null);
            PagerAdapter pages = pager.getAdapter();
            for (int i = 0; i < pages.getCount(); i++) {
                // every page of the adapter, not only those the pager has laid out so far
                GridView page = (GridView) pages.instantiateItem(new FrameLayout(activity), i);
                StringBuilder labels = new StringBuilder();
                for (int j = 0; j < page.getAdapter().getCount(); j++) {
                    TextView title = page.getAdapter().getView(j, null, page).findViewById(R.id.title);
                    labels.append(j == 0 ? "" : ", ").append(title.getText());
                }
                System.out.println("Page " + (i + 1) + ": " + labels);
            }
        } else {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}

/*
 * Robolectric tests of the kiosk screen, from start-up to leaving kiosk mode. Each test stores a
 * configuration through KioskService, starts the launcher entry and follows KioskStartActivity to
 * KioskActivity with open. It then inspects the GridView pages of the ViewPager, taps shortcuts,
 * touches the pager, answers dialogs and reads toasts and component enabled states. Time-driven
 * behaviour is tested by moving the paused main looper's clock with idle. The controller field
 * keeps the running KioskActivity, so a test can drive its lifecycle after open.
 */
package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;
import com.midevan.securekiosk.services.KioskService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.KioskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KioskScreenTest {
    /**
     * JUnit creates a new instance for each test, so these initializers run again before every
     * test against that test's application.
     */
    private final KioskService service = kioskService();
    private final PackageManager pm = app().getPackageManager();
    private ActivityController<KioskActivity> controller;

    /**
     * Appends the given elements just before the closing root tag of the example configuration, so
     * they come after everything it already holds.
     */
    private static String config(String body) {
        return exampleConfiguration().replace("</secureKioskConfiguration>", body + "</secureKioskConfiguration>");
    }

    /** Stores the configuration, then starts the launcher entry and follows it to the kiosk screen. */
    private KioskActivity open(String xml) {
        // The configuration is stored before the launcher entry starts, so the start activity
        // finds it without waiting. The assertion checks that the start activity's next started
        // activity is KioskActivity, and controller then runs it.
        service.applyConfiguration(xml, false);
        Robolectric.buildActivity(KioskDirectLaunchActivity.class).setup();
        KioskStartActivity start = startNext(KioskStartActivity.class);
        waitFor("the start activity", start::isFinishing);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(KioskActivity.class, intent).setup();
        KioskActivity kiosk = controller.get();
        waitFor("the pages", () -> pager(kiosk).getAdapter() != null);
        return kiosk;
    }

    private static ViewPager pager(KioskActivity kiosk) {
        return kiosk.findViewById(R.id.pager);
    }

    private static List<KioskItem> items(KioskActivity kiosk, int page) {
        // Reads the page as the pager's child at that index; callers only use pages that open has
        // already waited for.
        GridView grid = (GridView) pager(kiosk).getChildAt(page);
        List<KioskItem> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add((KioskItem) grid.getAdapter().getItem(i));
        }
        return items;
    }

    private static String labels(KioskActivity kiosk, int page) {
        StringBuilder labels = new StringBuilder();
        for (KioskItem item : items(kiosk, page)) {
            labels.append(labels.length() == 0 ? "" : ", ").append(item.getLabel());
        }
        return labels.toString();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; idle(0) runs only
     * what is already posted.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers a Main activity with a MAIN/LAUNCHER filter so the package resolves as a
     * launchable app. addActivityIfNotPresent allows installing again after removePackage.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Builds a fresh item view through the grid's adapter and clicks its container, so the click
     * does not depend on which items are laid out.
     */
    private static void tap(KioskActivity kiosk, int page, int position) {
        GridView grid = (GridView) pager(kiosk).getChildAt(page);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.container).performClick();
    }

    /** A touch on the pager's empty corner, where no shortcut takes it. */
    private static void touch(ViewPager pager, int action) {
        // The bottom-right pixel of the pager, with the down time and event time both taken from
        // uptimeMillis.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pager.getWidth() - 1, pager.getHeight() - 1, 0));
    }

    /**
     * idle(0) lets the work posted by the positive button run. The returned dialog can be a new
     * one, as after a wrong password.
     */
    private static AlertDialog enter(AlertDialog dialog, String password) {
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the enabled setting of one of this app's components. A component never set reads as
     * the default state, so checks of "not yet enabled" use assertNotEquals on ENABLED.
     */
    private int state(Class<?> activity) {
        return pm.getComponentEnabledSetting(new ComponentName(app(), activity));
    }

    @Test
    public void startWaitsForConfigurationAndToastsWhenNoneComes() {
        // The wait is measured on Robolectric's clock, which waitFor advances: with no
        // configuration, the start activity gives up after at least 500 ms and under 1000 ms.
        long begin = SystemClock.elapsedRealtime();
        Robolectric.buildActivity(KioskDirectLaunchActivity.class).setup();
        KioskStartActivity start = startNext(KioskStartActivity.class);
        waitFor("the start activity", start::isFinishing);
        long waited = SystemClock.elapsedRealtime() - begin;
        assertTrue("waited " + waited, waited >= 500 && waited < 1000);
        assertEquals("No kiosk configuration found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));

        // A configuration stored while it waits is still used.
        Robolectric.buildActivity(KioskDirectLaunchActivity.class).setup();
        KioskStartActivity again = startNext(KioskStartActivity.class);
        // At 200 ms the second start is still waiting. Storing the configuration now lets it
        // finish, start KioskActivity and enable that component.
        idle(200);
        assertFalse(again.isFinishing());
        service.applyConfiguration(exampleConfiguration(), false);
        waitFor("the start activity", again::isFinishing);
        assertEquals(KioskActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
    }

    @Test
    public void screenShowsAllowedShortcutsPerPageWithBackgroundAndOrientation() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a device's decoder gives null for bytes that are no image
        install("com.example.notes");
        install("com.example.hidden");
        // notes is installed and listed; gone is never installed; hidden is installed but has
        // isDisplayed false. The "Bad" web clip has no scheme. Page 2 gets sixteen clips.
        StringBuilder body = new StringBuilder("<allowedApps>"
                + "<app><identifier>com.example.notes</identifier><pageNumber>1</pageNumber></app>"
                + "<app><identifier>com.example.gone</identifier><pageNumber>1</pageNumber></app>"
                + "<app><identifier>com.example.hidden</identifier><pageNumber>1</pageNumber><isDisplayed>false</isDisplayed></app>"
                + "</allowedApps><webClips><webClip><label>Bad</label><url>intranet.example.com</url><pageNumber>1</pageNumber></webClip>");
        for (int i = 1; i <= 16; i++) {
            body.append("<webClip><icon>QQ==</icon><label>Clip ").append(i).append("</label><url>https://example.com/").append(i)
                    .append("</url><pageNumber>2</pageNumber></webClip>");
        }
        KioskActivity kiosk = open(config(body + "</webClips>"));

        assertEquals(2, pager(kiosk).getAdapter().getCount());
        // Of the allowed apps, only notes appears on page 1, and the schemeless "Bad" clip does
        // not appear at all.
        assertEquals("Intranet, Phone, Camera, com.example.notes", labels(kiosk, 0));
        // Page 2 holds 16 items, Clip 1 to Clip 15 and then Wi-Fi, so Clip 16 is not shown.
        assertEquals("Clip 1, Clip 2, Clip 3, Clip 4, Clip 5, Clip 6, Clip 7, Clip 8, Clip 9, Clip 10, Clip 11, Clip 12, "
                + "Clip 13, Clip 14, Clip 15, Wi-Fi", labels(kiosk, 1));
        List<KioskItem> first = items(kiosk, 0);
        assertEquals(Intent.ACTION_VIEW, first.get(0).getIntent().getAction());
        assertEquals("https://intranet.example.com", first.get(0).getIntent().getDataString());
        assertEquals(Intent.ACTION_DIAL, first.get(1).getIntent().getAction());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, first.get(2).getIntent().getAction());
        assertEquals("com.example.notes", first.get(3).getIntent().getComponent().getPackageName());
        List<KioskItem> second = items(kiosk, 1);
        assertEquals(16, second.size());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, second.get(15).getIntent().getAction());
        assertEquals(4, ((BitmapDrawable) ((ImageView) kiosk.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, kiosk.getRequestedOrientation());
    }

    @Test
    public void tappingShortcutStartsItsIntentOrToastsTheError() {
        KioskActivity kiosk = open(exampleConfiguration());
        // Clears activities started during open, so the tap's intent is the next one read.
        shadowOf(app()).clearNextStartedActivities();
        tap(kiosk, 0, 0);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://intranet.example.com", started.getDataString());

        // checkActivities(true) makes Robolectric throw for intents that resolve to no activity.
        // Both taps then fail, and each shows its own toast instead of starting anything.
        shadowOf(app()).checkActivities(true);
        tap(kiosk, 0, 0);
        assertEquals("Unable to open the web clip", ShadowToast.getTextOfLatestToast());
        tap(kiosk, 0, 1);
        assertEquals("Unable to start the application", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void exitNeedsThePasswordThenDeactivatesKioskMode() {
        KioskActivity kiosk = open(exampleConfiguration());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A full back press must leave the kiosk running.
        kiosk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        kiosk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("back left the kiosk", kiosk.isFinishing());

        shadowOf(kiosk).clickMenuItem(R.id.main_menu_exit);
        AlertDialog fromMenu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the password to leave kiosk mode", shadowOf(fromMenu).getMessage());
        fromMenu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A hold of 3900 ms, followed by a further second of idling, opens no new dialog. A hold
        // of 4000 ms does, so the long-press threshold lies between the two.
        ViewPager pager = pager(kiosk);
        touch(pager, MotionEvent.ACTION_DOWN);
        idle(3900);
        touch(pager, MotionEvent.ACTION_UP);
        idle(1000);
        assertSame(fromMenu, ShadowAlertDialog.getLatestAlertDialog());
        touch(pager, MotionEvent.ACTION_DOWN);
        idle(4000);
        touch(pager, MotionEvent.ACTION_UP);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(fromMenu, dialog);
        assertTrue(dialog.isShowing());

        // A wrong password toasts and shows a fresh dialog, and the kiosk stays open.
        AlertDialog again = enter(dialog, "4321");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(kiosk.isFinishing());

        shadowOf(app()).clearNextStartedActivities();
        // Empties Robolectric's queue of stopped services, so the next read sees only the stop
        // caused by the right password.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // drops the stops of the earlier displays (the blocking check is off in this configuration)
        }
        // The right password erases the stored configuration and finishes the kiosk. It stops
        // KioskApplicationService, starts the MDM client's QuitSecureKiosk activity, disables
        // KioskActivity and toasts. Afterwards the example configuration shows up as stored again.
        enter(again, "1234");
        assertEquals("", service.getSettings());
        assertTrue(kiosk.isFinishing());
        assertEquals(KioskApplicationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(new ComponentName("com.midevan.clientmdm", "com.midevan.clientmdm.activities.QuitSecureKiosk"),
                shadowOf(app()).getNextStartedActivity().getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(KioskActivity.class));
        assertEquals("Kiosk mode is off", ShadowToast.getTextOfLatestToast());
        waitFor("the configuration to be stored again", () -> exampleConfiguration().equals(service.getSettings()));
    }

    @Test
    public void displayMessageIntentToastsItsMessageOnce() {
        open(exampleConfiguration());
        Intent message = new Intent(app(), KioskActivity.class).setAction("ACTION_DISPLAY_MESSAGE")
                .putExtra("EXTRA_MESSAGE", "Forbidden application").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShadowToast.reset();
        // The message intent arrives through pause, newIntent and resume. The extra pause and
        // resume must not repeat the toast, so the count stays 1.
        controller.pause().newIntent(message).resume();
        controller.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Forbidden application", ShadowToast.getTextOfLatestToast());

        // Started with the message when no kiosk screen runs.
        controller.pause().stop().destroy();
        ShadowToast.reset();
        controller = Robolectric.buildActivity(KioskActivity.class, message).setup();
        controller.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Forbidden application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notDefaultLauncherDialogOpensChooserWithFakeLauncherEnabled() {
        // A second HOME activity plus setShouldShowActivityChooser makes the HOME intent resolve
        // to the system chooser instead of one launcher.
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(other, home);
        shadowOf(pm).setShouldShowActivityChooser(true);
        int[] fakeLauncherAtChooser = {-1};
        // The monitor records the FakeLauncher state when the HOME intent is started. Returning
        // null lets that start go ahead, and the one-element array lets the anonymous class write
        // the value.
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                    fakeLauncherAtChooser[0] = state(FakeLauncher.class);
                }
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        open(exampleConfiguration());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.set_to_default_home), shadowOf(dialog).getMessage());

        shadowOf(app()).clearNextStartedActivities();
        // The neutral button opens the chooser. FakeLauncher is enabled while the chooser starts
        // and disabled afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.android.internal.app.ResolverActivity", chooser.getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, fakeLauncherAtChooser[0]);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(FakeLauncher.class));
    }

    @Test
    public void packageChangesRefreshPagesAndChangedConfigurationToastsOnce() {
        // notes is allowed but not yet installed, so page 1 first lacks it. Its install and
        // removal each refresh the page after the matching package broadcast.
        String xml = config("<allowedApps><app><identifier>com.example.notes</identifier><pageNumber>1</pageNumber></app></allowedApps>");
        KioskActivity kiosk = open(xml);
        assertEquals("Intranet, Phone, Camera", labels(kiosk, 0));

        install("com.example.notes");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        waitFor("the added application", () -> labels(kiosk, 0).equals("Intranet, Phone, Camera, com.example.notes"));
        shadowOf(pm).removePackage("com.example.notes");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        waitFor("the removed application", () -> labels(kiosk, 0).equals("Intranet, Phone, Camera"));

        ShadowToast.reset();
        // Replaces the reset warning text and puts non-image data into backgroundImage. The new
        // configuration produces a single toast with the new message and leaves the background
        // bitmap null. The later package refresh adds no second toast.
        service.applyConfiguration(xml.replace("The kiosk configuration has changed", "New kiosk rules")
                .replaceAll("<backgroundImage>[^<]*<", "<backgroundImage>image<"), false);
        waitFor("the reset message", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("New kiosk rules", ShadowToast.getTextOfLatestToast());
        assertNull(((BitmapDrawable) ((ImageView) kiosk.findViewById(R.id.image)).getDrawable()).getBitmap());
        install("com.example.notes");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        waitFor("the added application", () -> labels(kiosk, 0).endsWith("com.example.notes"));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

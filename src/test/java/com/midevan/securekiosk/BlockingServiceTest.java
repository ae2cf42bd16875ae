/*
 * Robolectric tests of the foreground blocking service and the pieces it checks with. They start
 * the service as the app does and drive its wall-clock timer through pass(). They feed usage
 * events and usage-access modes through shadows, and store configurations through KioskService,
 * reading them back from a created service. Tests assert the service's start and stop from the
 * kiosk screen, its notification, its checks each second while the screen is on, the usage-access
 * prompt, the return to the kiosk for a forbidden app, and the matching rules of the block
 * checker, AppResolver, SettingsResolver and the foreground detector.
 */
package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.common.presenter.activities.UsageStatsAccessActivity;

import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

import app.intent.AppResolver;
import app.intent.SettingsResolver;
import app.usagestats.ActivityBlockChecker;
import app.usagestats.TopActivityProvider;
import kotlin.Pair;
import model.KioskConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class BlockingServiceTest {
    /**
     * The example configuration with its block-forbidden-apps flag switched on by text
     * replacement, which works only while the example contains that tag with the value false.
     */
    private static final String BLOCKING = exampleConfiguration().replace(
            "<isBlockForbiddenAppsRequired>false", "<isBlockForbiddenAppsRequired>true");
    private ServiceController<KioskApplicationService> service;
    /**
     * Counter that gives each stored configuration a unique warning, for example "marker 2" on the
     * second call, so stored() can tell the new value from the previous one.
     */
    private int marker;

    @After
    public void stopService() {
        // Tests that never build a service leave this null.
        if (service != null) {
            service.destroy(); // ends the timer and resets the static running flag
        }
    }

    /** Starts the blocking service as the app does, and lets the system create it. */
    private KioskApplicationService startService() {
        // Goes through the app's own start call, then builds the service from the intent the app
        // sent, creating it and delivering one start command with flags 0 and start id 1.
        KioskApplicationService.Companion.startService(app());
        service = Robolectric.buildService(KioskApplicationService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1);
        return service.get();
    }

    /** The service created, not started: it holds the app's injected objects. */
    private KioskApplicationService holder() {
        // Only created, never started: tests use its configuration flow, block checker and
        // top-activity provider without running its timer.
        service = Robolectric.buildService(KioskApplicationService.class).create();
        return service.get();
    }

    /** Runs the main looper for ms of real time (the timer's clock). */
    private static void pass(long ms) {
        // Idles the main looper in slices of 20 ms of wall time; pass(200), for example, idles it
        // about ten times.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
        }
    }

    /**
     * Each evaluation of the condition pops one started activity, so activities of other classes
     * started earlier are consumed and dropped.
     */
    private static Intent nextActivity(String what, Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /**
     * Empties the queue of started activities, so later checks see only new starts.
     */
    private static void drainActivities() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** MODE_DEFAULT (a device's default: no access) or MODE_ALLOWED (granted). */
    private static void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's uid and package, which decides whether the
        // service's check shows the access prompt.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    /** A usage event; type 1: moved to the foreground, 2: to the background. */
    private static void event(String packageName, String className, long time, int type) {
        // Adds a usage event with the given package, class, time and type to the shadow
        // UsageStatsManager.
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName).setClass(className)
                        .setTimeStamp(time).setEventType(type).build());
    }

    /** Stores a configuration through KioskService; returns it as the repository publishes it. */
    private KioskConfiguration stored(KioskApplicationService holder, String tags) {
        // Builds a minimal XML with password 1, page count 3, a unique warning and the given tags.
        // It then waits until the created service's configuration flow carries that warning, so a
        // value from an earlier call is never returned.
        String warning = "marker " + ++marker;
        kioskService().loadConfiguration("<secureKioskConfiguration><password>1</password><pageCount>3</pageCount>"
                + "<deactivationWarningMessage>" + warning + "</deactivationWarningMessage>" + tags + "</secureKioskConfiguration>");
        KioskConfiguration[] value = new KioskConfiguration[1];
        waitFor("the stored configuration", () -> (value[0] = holder.getGetKioskConfiguration().configurationFlow().getValue()) != null
                && warning.equals(value[0].getDeactivationWarning()));
        return value[0];
    }

    // The kiosk screen starts the service once when blocking is required, else stops it.
    @Test
    public void kioskScreenStartsServiceOnceWhenBlockingRequiredElseStopsIt() {
        // Applying the blocking configuration with true leads the app to start the kiosk activity,
        // which is then built from the intent it sent.
        kioskService().applyConfiguration(BLOCKING, true);
        ActivityController<KioskActivity> kiosk = Robolectric.buildActivity(KioskActivity.class,
                nextActivity("the kiosk", KioskActivity.class)).setup();
        Intent[] started = new Intent[1];
        // The service start intent is captured, and a RunningServiceInfo is built for its
        // component, so the activity manager can later report the service as running.
        waitFor("the service start", () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started[0].getComponent();
        assertEquals(KioskApplicationService.class.getName(), running.service.getClassName());
        // Drains any further service starts, so the next check sees only starts caused by the
        // resume.
        while (shadowOf(app()).getNextStartedService() != null) {
        }
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        kiosk.pause().resume(); // the display is applied again
        // With the service reported as running, 200 ms after the resume no new start has appeared.
        pass(200);
        assertNull("started again while running", shadowOf(app()).getNextStartedService());
        // Once the service is gone from the running list, resuming the kiosk starts it again.
        shadowOf(manager).setServices(Collections.emptyList());
        kiosk.pause().resume();
        waitFor("the restart once the service is gone", () -> shadowOf(app()).getNextStartedService() != null);

        // Applying a configuration without blocking stops the service, as the stop intent for its
        // class shows.
        kioskService().applyConfiguration(exampleConfiguration(), false);
        Intent[] stopped = new Intent[1];
        waitFor("the service stop", () -> (stopped[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(KioskApplicationService.class.getName(), stopped[0].getComponent().getClassName());
    }

    // Notification; a check (here: no usage access, so the prompt) each second while the screen is on.
    @Test
    public void serviceRunsInForegroundAndChecksEverySecondWhileScreenIsOn() {
        // Without usage access, each check opens UsageStatsAccessActivity, so counting those
        // starts counts the checks.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        KioskApplicationService running = startService();
        // The foreground notification uses id 42 and carries the app name as title and a fixed
        // watching text.
        assertEquals(42, shadowOf(running).getLastForegroundNotificationId());
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals("Secure Kiosk", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kiosk mode is watching the applications in use", notification.extras.getString(Notification.EXTRA_TEXT));

        nextActivity("the first check", UsageStatsAccessActivity.class);
        drainActivities();
        int checks = 0;
        // Counts the starts seen in 2.5 s of wall time while passing 20 ms at a time. One check
        // per second gives 2 or 3, and the accepted range of 2 to 4 leaves room for timer jitter.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; pass(20)) {
            while (shadowOf(app()).getNextStartedActivity() != null) {
                checks++;
            }
        }
        assertTrue(checks + " checks in 2.5 s", checks >= 2 && checks <= 4);

        // For each wake broadcast, the screen is first switched off. After 200 ms for the
        // broadcast to take effect, a check that started meanwhile is drained, then 1.5 s must
        // pass with no check. SCREEN_ON and USER_PRESENT each resume the checks.
        for (String on : new String[] {Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            pass(200);
            drainActivities();
            pass(1500);
            assertNull("checked while the screen is off", shadowOf(app()).getNextStartedActivity());
            app().sendBroadcast(new Intent(on));
            nextActivity("a check after " + on, UsageStatsAccessActivity.class);
        }
    }

    // Rationale naming the app, button to the settings, back to the kiosk once granted.
    @Test
    public void usageAccessActivityAsksForAccessAndReturnsToKioskOnceGranted() {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // The activity is launched through its companion and built from the intent that call
        // started.
        UsageStatsAccessActivity.Companion.launch(app());
        ActivityController<UsageStatsAccessActivity> controller = Robolectric.buildActivity(UsageStatsAccessActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        UsageStatsAccessActivity activity = controller.get();
        // The rationale dialog shows the app name as title, and its message starts by naming the
        // app and the need for usage access.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Secure Kiosk", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Secure Kiosk needs usage access"));

        // The positive button opens the usage access settings with request code 42, so the
        // activity's result handler sees the return.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(42, settings.requestCode);

        shadowOf(activity).receiveResult(settings.intent, 0, null); // back without granting: asked again
        assertFalse(activity.isFinishing());
        // Returning without access shows a new dialog instance rather than the old one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With access granted, the same result finishes the activity.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertTrue(activity.isFinishing());
        // Starts queued up to the finish are dropped, so the kiosk start found below comes from
        // the teardown or later.
        drainActivities();
        controller.pause().stop().destroy();
        assertNotNull(nextActivity("the kiosk", KioskActivity.class));
    }

    // A forbidden foreground activity brings the kiosk back with the message; this app does not.
    @Test
    public void forbiddenForegroundActivityBringsKioskBackWithMessage() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The response has the form code|status|message, so "|Success|" requires status Success
        // exactly; "|SuccessWithMissingItems|" would not match.
        assertTrue(kioskService().applyConfiguration(BLOCKING, true).contains("|Success|"));
        assertTrue("the kiosk is the default launcher", kioskService().isKioskActive());
        drainActivities();
        startService();

        // A foreground event (type 1) of another app at the current time is found by the next
        // check, which starts the kiosk with EXTRA_MESSAGE naming the package and class.
        event("com.example.game", "com.example.game.MainActivity", System.currentTimeMillis(), 1);
        Intent shown = nextActivity("the kiosk", KioskActivity.class);
        String message = "Forbidden application: com.example.game/com.example.game.MainActivity";
        assertEquals(message, shown.getStringExtra("EXTRA_MESSAGE"));
        // The kiosk built from that intent toasts the same message.
        Robolectric.buildActivity(KioskActivity.class, shown).setup();
        assertTrue(ShadowToast.showedToast(message));

        // A newer foreground event for this app's kiosk activity becomes the top one. After 1.2 s
        // for a check and a drain, a further 1.5 s must pass with no start.
        event(app().getPackageName(), KioskActivity.class.getName(), System.currentTimeMillis(), 1);
        pass(1200);
        drainActivities();
        pass(1500);
        assertNull("the kiosk shown again", shadowOf(app()).getNextStartedActivity());
    }

    // Rules of ActivityBlockCheckerImpl, with stored configurations.
    @Test
    public void blockRulesAllowThisAppAllowedAppsSetBuiltInsAndEnabledSettingsOnly() {
        // Uses the created service's checker, with configurations stored through stored(), so that
        // they match what the repository publishes.
        KioskApplicationService holder = holder();
        ActivityBlockChecker blocked = holder.isActivityBlocked();
        // Phone page 1, Wi-Fi settings page 2 and one allowed app. Not blocked: this app, the
        // allowed app, the dialer and the Wi-Fi screen. Blocked: messaging (no page number given),
        // an unknown app, Bluetooth settings and a lock-password screen.
        KioskConfiguration c = stored(holder, "<phoneAppPageNumber>1</phoneAppPageNumber>"
                + "<wifiSettingsPageNumber>2</wifiSettingsPageNumber>"
                + "<allowedApps><app><identifier>com.example.allowed</identifier></app></allowedApps>");
        assertFalse(blocked.execute(c, "com.midevan.securekiosk", "com.midevan.securekiosk.KioskActivity"));
        assertFalse(blocked.execute(c, "com.example.allowed", "com.example.allowed.Main"));
        assertFalse(blocked.execute(c, "com.android.dialer", "com.android.dialer.main.MainActivity"));
        assertFalse(blocked.execute(c, "com.android.settings", "com.android.settings.wifi.WifiSettings"));
        assertTrue(blocked.execute(c, "com.android.mms", "com.android.mms.ui.ConversationList"));
        assertTrue(blocked.execute(c, "com.example.game", "com.example.game.Main"));
        assertTrue(blocked.execute(c, "com.android.settings", "com.android.settings.bluetooth.BluetoothSettings"));
        assertTrue(blocked.execute(c, "com.android.settings", "com.android.settings.ChooseLockPassword"));

        // With the settings app allowed, settings screens pass, but security screens never do.
        c = stored(holder, "<wifiSettingsPageNumber>2</wifiSettingsPageNumber>"
                + "<allowedApps><app><identifier>com.android.settings</identifier></app></allowedApps>");
        assertFalse(blocked.execute(c, "com.android.settings", "com.android.settings.bluetooth.BluetoothSettings"));
        assertTrue(blocked.execute(c, "com.android.settings", "com.android.settings.ChooseLockPattern"));
        assertTrue(blocked.execute(c, "com.android.settings", "com.android.settings.DeviceAdminAdd"));
        assertTrue(blocked.execute(c, "com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity"));
    }

    // Rules: AppResolver's matching per built-in page number, its intents and installed packages.
    @Test
    public void appResolverMatchesSetBuiltInsAndResolvesTheirIntents() {
        KioskApplicationService holder = holder();
        // The resolver is created directly; the service serves only to store and read
        // configurations.
        AppResolver apps = new AppResolver(app());
        // Phone, contacts and camera on page 1. Dialer and contacts activities match. In one
        // package, the camera launcher class matches but the gallery class does not, so the class
        // is checked too. Browser and mail packages do not match.
        KioskConfiguration c = stored(holder, "<phoneAppPageNumber>1</phoneAppPageNumber>"
                + "<contactsAppPageNumber>1</contactsAppPageNumber><cameraAppPageNumber>1</cameraAppPageNumber>");
        assertTrue(apps.matchesConfiguration(c, "com.google.android.dialer", "x.Dialer"));
        assertTrue(apps.matchesConfiguration(c, "com.android.contacts", "com.android.contacts.activities.PeopleActivity"));
        assertTrue(apps.matchesConfiguration(c, "com.google.android.gallery3d", "com.android.camera.CameraLauncher"));
        assertFalse(apps.matchesConfiguration(c, "com.google.android.gallery3d", "com.android.gallery3d.app.Gallery"));
        assertFalse(apps.matchesConfiguration(c, "com.android.phone", "com.android.phone.Settings"));
        assertFalse(apps.matchesConfiguration(c, "com.android.chrome", "x.Main"));
        assertFalse(apps.matchesConfiguration(c, "com.google.android.gm", "x.Main"));
        // Email page 2 and a web clip on page 1. The mail and browser packages now match, although
        // no browser page number is given, while the dialer no longer matches.
        c = stored(holder, "<emailAppPageNumber>2</emailAppPageNumber>"
                + "<webClips><webClip><label>A</label><url>https://a.example</url><pageNumber>1</pageNumber></webClip></webClips>");
        assertTrue(apps.matchesConfiguration(c, "com.android.chrome", "x.Main"));
        assertTrue(apps.matchesConfiguration(c, "com.google.android.gm", "x.Main"));
        assertFalse(apps.matchesConfiguration(c, "com.android.dialer", "x.Dialer"));

        // Phone resolves to ACTION_DIAL, contacts to ACTION_VIEW and camera to the still-image
        // camera action; email and an unknown identifier give null.
        assertEquals(Intent.ACTION_DIAL, apps.resolveIntent("app::phone").getAction());
        assertEquals(Intent.ACTION_VIEW, apps.resolveIntent("app::contacts").getAction());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, apps.resolveIntent("app::camera").getAction());
        assertNull(apps.resolveIntent("app::email"));
        assertNull(apps.resolveIntent("app::unknown"));
        // With no camera package installed there is none to find. After two installs,
        // "com.android.camera" is found and the camera intent is bound to it.
        assertNull(apps.findInstalledPackage("app::camera"));
        install("com.android.camera");
        install("com.google.android.GoogleCamera");
        assertEquals("com.android.camera", apps.findInstalledPackage("app::camera"));
        assertEquals("com.android.camera", apps.resolveIntent("app::camera").getPackage());
        assertTrue(apps.isKnownIdentifier("app::camera"));
    }

    // Rules: SettingsResolver's matching per enabled settings screen, its intents and package.
    @Test
    public void settingsResolverMatchesEnabledScreensAndResolvesTheirIntents() {
        KioskApplicationService holder = holder();
        // The resolver is created directly, and configurations are stored through the service.
        SettingsResolver settings = new SettingsResolver(app());
        // Wi-Fi and sound screens enabled. A non-settings package, the Wi-Fi screen and the media
        // provider's ringtone picker match, while the disabled VPN screen does not. The security
        // check needs the settings package as well as the class.
        KioskConfiguration c = stored(holder, "<wifiSettingsPageNumber>1</wifiSettingsPageNumber>"
                + "<soundSettingsPageNumber>1</soundSettingsPageNumber>");
        assertTrue(settings.matchesConfiguration(c, "com.example.game", "x.Main"));
        assertTrue(settings.matchesConfiguration(c, "com.android.settings", "com.android.settings.Settings$WifiSettingsActivity"));
        assertTrue(settings.matchesConfiguration(c, "com.android.providers.media", "com.android.providers.media.RingtonePickerActivity"));
        assertFalse(settings.matchesConfiguration(c, "com.android.settings", "com.android.settings.Settings$VpnSettingsActivity"));
        assertTrue(settings.isSecuritySettingsActivity("com.android.settings", "com.android.settings.ChooseLockGeneric"));
        assertFalse(settings.isSecuritySettingsActivity("com.example.game", "com.android.settings.ChooseLockGeneric"));

        // The Wi-Fi intent carries the Wi-Fi action plus extras naming the WifiSettings fragment
        // and hiding headers. VPN uses "android.net.vpn.SETTINGS", and an unknown identifier gives
        // null.
        Intent wifi = settings.resolveIntent("settings::wifi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        assertEquals("com.android.settings.wifi.WifiSettings", wifi.getStringExtra(":android:show_fragment"));
        assertTrue(wifi.getBooleanExtra(":android:no_headers", false));
        assertEquals("android.net.vpn.SETTINGS", settings.resolveIntent("settings::vpn").getAction());
        assertNull(settings.resolveIntent("settings::unknown"));
        // No settings package is found until one is installed.
        assertNull(settings.findSettingsPackage());
        install("com.android.settings");
        assertEquals("com.android.settings", settings.findSettingsPackage());
        assertTrue(settings.isKnownIdentifier("settings::vpn"));
    }

    // Rules: UsageAppDetector: last foreground event of the last 2 s, else the last known app.
    @Test
    public void detectorReadsTheLastForegroundEventOfTheLastTwoSeconds() {
        // Worked case: an event 5 s old lies outside the 2 s window and no app was seen before,
        // giving empty strings. Of the events at -1.5 s (a), -1 s (b) and -0.5 s (c, type 2
        // background), b is the latest foreground event. After 2.1 s every event is out of the
        // window, and b is returned as the last known app.
        TopActivityProvider top = holder().getGetTopActivity();
        long now = System.currentTimeMillis();
        event("com.example.old", "com.example.old.Main", now - 5000, 1);
        assertEquals(new Pair<>("", ""), top.execute());
        event("com.example.a", "com.example.a.Main", now - 1500, 1);
        event("com.example.b", "com.example.b.Main", now - 1000, 1);
        event("com.example.c", "com.example.c.Main", now - 500, 2);
        assertEquals(new Pair<>("com.example.b", "com.example.b.Main"), top.execute());
        pass(2100);
        assertEquals(new Pair<>("com.example.b", "com.example.b.Main"), top.execute());
    }

    /**
     * Registers the package and a launcher activity named after it, so both a package lookup and a
     * launcher intent query for it find it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = packageName;
        main.activityInfo.name = packageName + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, main);
    }
}

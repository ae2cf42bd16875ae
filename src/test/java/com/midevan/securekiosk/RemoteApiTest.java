/*
 * Drives KioskService's remote interface by hand-built binder transactions rather than a generated
 * proxy. Before each test the service is resolved through its exported intent and bound directly;
 * each call writes the interface token and the arguments into a Parcel, transacts, and reads the
 * reply. Apply and load answer a pipe-separated string of prefix, status and message, while the
 * other codes query settings, session, state, version, ownership and app details. Side effects are
 * checked through Robolectric shadows: component enabled states, started activities, stopped
 * services and toasts, with waitFor polling where the service finishes work in the background.
 */
package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;
import com.midevan.securekiosk.services.KioskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The MDM client's remote API, called through the binder's transaction codes. */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest {
    /**
     * Serves both as the intent action the service is resolved by and as the interface token
     * written before every call; the interface transaction is expected to answer it.
     */
    private static final String DESCRIPTOR = "com.midevan.securekiosk.services.IRemoteKioskService";
    /**
     * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, so each must match the
     * position of its method in the service's interface or a different method is called.
     */
    private static final int LOAD = 1, SESSION = 2, VERSION = 3, OWNER = 4, SETTINGS = 5, STOP = 6, APPLY = 7,
            ACTIVE = 8, STATE = 9, CURRENT_APP = 10, LAST_ERROR = 11, DEVICE_ID = 12, START_URL = 13, APP_INFO = 14;
    /**
     * An accepted configuration with nothing missing leaves the message after the last pipe empty.
     */
    private static final String SUCCESS = "SecureKioskConfigurationResult|Success|";
    private IBinder binder;

    /** Binds KioskService as the MDM client does, through its exported intent. */
    @Before
    public void bind() {
        // Setting the package limits resolution to this app, so the asserts below check that its
        // own manifest declares the exported service for this action.
        Intent intent = new Intent(DESCRIPTOR).setPackage(app().getPackageName());
        ResolveInfo resolved = app().getPackageManager().resolveService(intent, 0);
        assertEquals(KioskService.class.getName(), resolved.serviceInfo.name);
        assertTrue(resolved.serviceInfo.exported);
        // onBind is called in-process, so transactions reach the service's binder without a real
        // IPC hop.
        binder = Robolectric.buildService(KioskService.class, intent).create().get().onBind(intent);
    }

    /**
     * Arguments are written in parameter order: Booleans as an int of 1 or 0, everything else as a
     * string, the same encoding the service must read them back with.
     */
    private Parcel call(int code, Object... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else {
                data.writeString((String) arg);
            }
        }
        try {
            // transact answers false for a code the binder does not handle, which fails the test
            // here.
            assertTrue(binder.transact(code, data, reply, 0));
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        // The reply starts with an exception header; reading it first rethrows any failure from
        // the service and positions the parcel at the return value.
        reply.readException();
        return reply;
    }

    private String text(int code, Object... args) {
        return call(code, args).readString();
    }

    private boolean yes(int code) {
        return call(code).readInt() != 0;
    }

    /**
     * A component never switched answers COMPONENT_ENABLED_STATE_DEFAULT, which is why untouched
     * components are checked with assertNotEquals rather than against DISABLED.
     */
    private static int state(Class<?> activity) {
        return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), activity));
    }

    // applyConfiguration(xml, true) stores and activates (DefaultKioskActivator's branches).
    @Test
    public void applyWithActivationStoresConfigurationAndActivatesKiosk() {
        // An empty configuration erases the stored one; the call still succeeds, but activation
        // finds nothing and records its error.
        assertEquals(SUCCESS, text(APPLY, "", true)); // erased: nothing to activate
        assertEquals("No kiosk configuration found", text(LAST_ERROR));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(yes(ACTIVE));
        assertEquals("not configured", text(STATE));
        assertEquals("stopped", text(SESSION));

        String xml = exampleConfiguration();
        assertEquals(SUCCESS, text(APPLY, xml, true));
        assertEquals(xml, text(SETTINGS));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(KioskDirectLaunchActivity.class));
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // activities started after this point.
        assertEquals(KioskActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yes(ACTIVE));
        assertEquals("active", text(STATE));
        assertEquals("started", text(SESSION));

        // Already the default launcher: a success, and the kiosk is not shown again.
        assertEquals(SUCCESS, text(APPLY, xml, true));
        // A second activating apply starts nothing new while the kiosk is already the default
        // launcher.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // apply(xml, false) and load store only; a refusal answers its error, as getLastError.
    @Test
    public void storingWithoutActivationAndRefusedConfigurations() {
        assertEquals("", text(LAST_ERROR));
        // Dropping the background image element yields a partial success that is still stored, as
        // the next assertion shows.
        String noImage = exampleConfiguration().replaceAll("<backgroundImage>[^<]*</backgroundImage>", "");
        assertEquals("SecureKioskConfigurationResult|SuccessWithMissingItems|The background image is missing",
                text(LOAD, noImage));
        assertEquals(noImage, text(SETTINGS));
        // Missing items are not recorded as the last error, only refusals are.
        assertEquals("", text(LAST_ERROR));
        String xml = exampleConfiguration();
        assertEquals(SUCCESS, text(APPLY, xml, false));
        assertEquals(xml, text(SETTINGS));
        assertEquals("configured", text(STATE));
        assertEquals("stopped", text(SESSION));
        assertFalse(yes(ACTIVE));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
        // Storing without activation leaves the direct launch entry in its default state.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(KioskDirectLaunchActivity.class));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Without a password the configuration is refused, and the previously stored one stays in
        // place.
        String refused = xml.replace("<password>1234</password>", "");
        assertEquals("SecureKioskConfigurationResult|Error|The password is missing", text(APPLY, refused, true));
        assertEquals("The password is missing", text(LAST_ERROR));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskActivity.class));
        assertEquals("SecureKioskConfigurationResult|Error|Failed to parse command", text(LOAD, "<other/>"));
        assertEquals("Failed to parse command", text(LAST_ERROR));
        assertEquals(xml, text(SETTINGS));
    }

    // stopKiosk() deactivates as the exit dialog does and enables the direct launch entry.
    @Test
    public void stopKioskLeavesKioskModeAsTheExitDialogDoes() {
        String xml = exampleConfiguration();
        assertEquals(SUCCESS, text(APPLY, xml, true));
        // Drains every activity the activating apply started, so the assertion after the stop sees
        // only what the stop started.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }

        call(STOP);
        assertEquals(KioskApplicationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(KioskActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(KioskDirectLaunchActivity.class));
        // Stopping hands over to the MDM client's quit activity.
        assertEquals(new ComponentName("com.midevan.clientmdm", "com.midevan.clientmdm.activities.QuitSecureKiosk"),
                shadowOf(app()).getNextStartedActivity().getComponent());
        // The toast is posted to the main looper and only shows once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Kiosk mode is off"));
        assertFalse(yes(ACTIVE));
        assertEquals("stopped", text(SESSION));
        // Right after the stop the settings read empty and the state not configured, until the
        // background step stores them again.
        assertEquals("", text(SETTINGS));
        assertEquals("not configured", text(STATE));
        assertEquals("", text(LAST_ERROR));
        // The configuration is kept: it is stored again a few seconds later, without activation.
        waitFor("the configuration stored again", () -> xml.equals(text(SETTINGS)));
        assertEquals("configured", text(STATE));
        assertEquals("stopped", text(SESSION));
    }

    // The queries answer from the app's and the platform's state.
    @Test
    public void queriesAnswerFromTheAppsState() {
        // INTERFACE_TRANSACTION is handled by the binder itself and needs no interface token; its
        // reply is the descriptor.
        Parcel reply = Parcel.obtain();
        try {
            assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        assertEquals(DESCRIPTOR, reply.readString());

        assertEquals("", text(SETTINGS));
        assertEquals("", text(CURRENT_APP));
        assertEquals("", text(START_URL));
        // Each known app kind is listed as app::kind=package, one per line, with an empty package
        // while nothing installed handles that kind.
        assertEquals("app::camera=\napp::contacts=\napp::email=\napp::internet=\napp::messaging=\napp::phone=\n",
                text(APP_INFO));
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.android.camera";
        shadowOf(app().getPackageManager()).installPackage(camera);
        // Installing a package named like the platform camera fills the camera entry; the contacts
        // entry stays empty.
        assertTrue(text(APP_INFO).startsWith("app::camera=com.android.camera\napp::contacts=\n"));

        assertEquals("1.0", text(VERSION));
        // The version is read from the package info on each call, so changing it in the package
        // manager changes the answer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.5";
        assertEquals("2.5", text(VERSION));
        // The device id answers Settings.Secure.ANDROID_ID.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", text(DEVICE_ID));
        assertFalse(yes(OWNER));
        // Ownership is reported once the device policy manager names any component of this app as
        // device owner.
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(new ComponentName(app(), KioskActivity.class));
        assertTrue(yes(OWNER));

        // Inserts an allowedApps block before webClips, with the second app marked to launch
        // automatically.
        String xml = exampleConfiguration().replace("<webClips>", "<allowedApps>"
                + "<app><identifier>com.example.first</identifier></app>"
                + "<app><identifier>com.example.auto</identifier><isAutomaticallyLaunched>true</isAutomaticallyLaunched></app>"
                + "</allowedApps><webClips>");
        // Only the status is checked; the message text is not pinned.
        assertTrue(text(LOAD, xml).contains("|SuccessWithMissingItems|"));
        assertEquals(xml, text(SETTINGS));
        // The current app is set in the background after loading, to the automatically launched
        // one.
        waitFor("the configuration published", () -> "com.example.auto".equals(text(CURRENT_APP)));
        assertEquals("https://intranet.example.com", text(START_URL));
    }
}

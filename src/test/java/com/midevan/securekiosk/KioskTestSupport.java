package com.midevan.securekiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;
import com.midevan.securekiosk.services.KioskService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests: the app, the shipped configuration, waiting and activity hand-over. */
public final class KioskTestSupport {
    private KioskTestSupport() {
    }

    public static SecureKioskApplication app() {
        return (SecureKioskApplication) RuntimeEnvironment.getApplication();
    }

    /** The configuration that ships with the README example. */
    public static String exampleConfiguration() {
        try {
            return new String(Files.readAllBytes(Paths.get("example/configuration.xml")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** KioskService as the MDM client gets it: created by the system, injected by the app. */
    public static KioskService kioskService() {
        return Robolectric.buildService(KioskService.class).create().get();
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds (background
     * work included), or fails.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher entry and follows the app's hand-over to the kiosk screen. */
    public static KioskActivity openKiosk() {
        Robolectric.buildActivity(KioskDirectLaunchActivity.class).setup();
        KioskStartActivity start = startNext(KioskStartActivity.class);
        waitFor("the start activity to finish", start::isFinishing);
        return startNext(KioskActivity.class);
    }

    /** Starts the activity the app asked for last, as Android would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

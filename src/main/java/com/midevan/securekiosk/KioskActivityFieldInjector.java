package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import kiosk.service.KioskServiceChecker;
import kiosk.service.KioskServiceStopper;
import launcher.DefaultLauncherSetter;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.Logger;

/**
 * Writes fields directly, so the target fields must stay visible to this package. Method names do
 * not follow the fields: setViewModelFactory writes continuationCheck, setTheme writes
 * kioskServiceChecker.
 */
public final class KioskActivityFieldInjector {
    public static void setViewModelFactory(KioskActivity kioskActivity,
                                           ContinuationCheck presenter) {
        kioskActivity.continuationCheck = presenter;
    }

    public static void setNavigator(KioskActivity kioskActivity,
                                    DefaultLauncherChecker helper) {
        kioskActivity.defaultLauncherChecker = helper;
    }

    public static void setPresenter(KioskActivity kioskActivity,
                                    Logger helper) {
        kioskActivity.logger = helper;
    }

    public static void setRouter(KioskActivity kioskActivity,
                                 DefaultLauncherSetter router) {
        kioskActivity.defaultLauncherSetter = router;
    }

    public static void setTheme(KioskActivity kioskActivity,
                                KioskServiceChecker theme) {
        kioskActivity.kioskServiceChecker = theme;
    }

    public static void setLockState(KioskActivity kioskActivity,
                                    KioskServiceStopper state) {
        kioskActivity.kioskServiceStopper = state;
    }
}

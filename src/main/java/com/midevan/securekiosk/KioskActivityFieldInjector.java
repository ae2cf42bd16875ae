package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import kiosk.service.KioskServiceStarter;
import kiosk.service.KioskServiceStopper;
import launcher.DefaultLauncherSetter;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.Logger;

/**
 * Writes fields directly, so the target fields must stay visible to this package. Method names do
 * not follow the fields: setViewModelFactory writes hasKioskConfiguration, setTheme writes
 * startKioskApplicationService.
 */
public final class KioskActivityFieldInjector {
    public static void setViewModelFactory(KioskActivity kioskActivity,
                                           ContinuationCheck presenter) {
        kioskActivity.hasKioskConfiguration = presenter;
    }

    public static void setNavigator(KioskActivity kioskActivity,
                                    DefaultLauncherChecker helper) {
        kioskActivity.isKioskDefaultLauncher = helper;
    }

    public static void setPresenter(KioskActivity kioskActivity,
                                    Logger helper) {
        kioskActivity.log = helper;
    }

    public static void setRouter(KioskActivity kioskActivity,
                                 DefaultLauncherSetter router) {
        kioskActivity.setDefaultLauncher = router;
    }

    public static void setTheme(KioskActivity kioskActivity,
                                KioskServiceStarter theme) {
        kioskActivity.startKioskApplicationService = theme;
    }

    public static void setLockState(KioskActivity kioskActivity,
                                    KioskServiceStopper state) {
        kioskActivity.stopKioskApplicationService = state;
    }
}

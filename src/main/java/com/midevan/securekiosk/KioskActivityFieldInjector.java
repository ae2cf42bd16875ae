/*
 * Sets the six dependency fields of KioskActivity; ActivityComponentImpl.injectKioskActivity2
 * calls each setter once per injected activity with objects from the root component.
 */
package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import kiosk.service.KioskServiceStarter;
import kiosk.service.KioskServiceStopper;
import launcher.DefaultLauncherSetter;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.Logger;

/**
 * Writes fields directly, so the target fields must stay visible to this package. Each method
 * writes the field it names.
 */
public final class KioskActivityFieldInjector {
    /**
     * Receives a HasKioskConfigurationUseCaseImpl typed as ContinuationCheck; no null check, so
     * any value is stored as given.
     */
    public static void setHasKioskConfiguration(KioskActivity kioskActivity,
                                                ContinuationCheck hasKioskConfiguration) {
        kioskActivity.hasKioskConfiguration = hasKioskConfiguration;
    }

    /**
     * Receives a new KioskLauncherChecker over the shared ForegroundAppProvider.
     */
    public static void setIsKioskDefaultLauncher(KioskActivity kioskActivity,
                                                 DefaultLauncherChecker isKioskDefaultLauncher) {
        kioskActivity.isKioskDefaultLauncher = isKioskDefaultLauncher;
    }

    /**
     * Receives a new LogcatLogger per activity.
     */
    public static void setLog(KioskActivity kioskActivity,
                              Logger log) {
        kioskActivity.log = log;
    }

    /**
     * Receives a DefaultLauncherSetterImpl holding its own enabler and disabler.
     */
    public static void setSetDefaultLauncher(KioskActivity kioskActivity,
                                             DefaultLauncherSetter setDefaultLauncher) {
        kioskActivity.setDefaultLauncher = setDefaultLauncher;
    }

    /**
     * Receives a KioskServiceStarterImpl.
     */
    public static void setStartKioskApplicationService(KioskActivity kioskActivity,
                                                       KioskServiceStarter startKioskApplicationService) {
        kioskActivity.startKioskApplicationService = startKioskApplicationService;
    }

    /**
     * Receives a KioskServiceStopperImpl.
     */
    public static void setStopKioskApplicationService(KioskActivity kioskActivity,
                                                      KioskServiceStopper stopKioskApplicationService) {
        kioskActivity.stopKioskApplicationService = stopKioskApplicationService;
    }
}

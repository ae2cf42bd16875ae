/*
 * Static setters that each write one collaborator into the matching field of a KioskService, with
 * no null checks and no return value. A setter's name follows the field it writes, not the type it
 * stores; for example, setDisableDirectLaunch stores a Monitor. All the fields must stay visible
 * to this package for these direct writes to compile.
 */
package com.midevan.securekiosk.services;

import app.kiosk2.ContinuationCheck;
import app.repository.KioskConfigurationRepository;
import modules.BuiltInAppResolver;
import kiosk.KioskActivator;
import kiosk.KioskStateSetter;
import app.kiosk.ComponentEnabler;
import app.kiosk.Monitor;
import app.usagestats.DefaultLauncherChecker;

public final class KioskServiceFieldInjector {
    /**
     * Overwrites any earlier value; if a setter is called twice, the last value wins.
     */
    public static void setActivateKioskMode(KioskService instance, KioskActivator activateKioskMode) {
        instance.activateKioskMode = activateKioskMode;
    }

    public static void setDeactivateKioskMode(KioskService instance, KioskStateSetter deactivateKioskMode) {
        instance.deactivateKioskMode = deactivateKioskMode;
    }

    public static void setDisableDirectLaunch(KioskService instance, Monitor disableDirectLaunch) {
        instance.disableDirectLaunch = disableDirectLaunch;
    }

    public static void setEnableAndroidComponent(KioskService instance, ComponentEnabler enableAndroidComponent) {
        instance.enableAndroidComponent = enableAndroidComponent;
    }

    public static void setHasKioskConfiguration(KioskService instance, ContinuationCheck hasKioskConfiguration) {
        instance.hasKioskConfiguration = hasKioskConfiguration;
    }

    public static void setIsKioskDefaultLauncher(KioskService instance, DefaultLauncherChecker isKioskDefaultLauncher) {
        instance.isKioskDefaultLauncher = isKioskDefaultLauncher;
    }

    public static void setKioskConfigurationRepository(KioskService instance, KioskConfigurationRepository kioskConfigurationRepository) {
        instance.kioskConfigurationRepository = kioskConfigurationRepository;
    }

    /**
     * Same pattern as the other setters: a direct field write of a BuiltInAppResolver.
     */
    public static void setAppResolver(KioskService instance, BuiltInAppResolver appResolver) {
        instance.appResolver = appResolver;
    }
}

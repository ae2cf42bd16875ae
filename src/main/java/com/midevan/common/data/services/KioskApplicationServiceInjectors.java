/*
 * Static setters fill the seven dependency fields of a KioskApplicationService, one field per
 * method. ServiceInjector in this package takes the same service type, so a component implementing
 * it can pass each dependency in through these calls. The fields are assigned directly, so they
 * must stay visible to this package. Each method writes a different field, so the calls can run in
 * any order.
 */
package com.midevan.common.data.services;

import app.usagestats.ActivityBlockChecker;
import app.kiosk2.ConfigurationSource;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.usagestats.TopActivityProvider;
import app.usagestats.UsageAccessPolicy;

/**
 * Each method stores one value into the service field it names and does nothing else. Null is
 * stored as given, and a later call overwrites the field.
 */
public final class KioskApplicationServiceInjectors {
    public static void injectLog(final KioskApplicationService kioskApplicationService,
                                 final Logger parameterLog) {
        kioskApplicationService.log = parameterLog;
    }

    /**
     * The field receives a UsageAccessPolicy object, not a boolean, despite its name.
     */
    public static void injectIsUsageStatsAccessGranted(final KioskApplicationService kioskApplicationService,
                                                       final UsageAccessPolicy parameterUsageStatsAccessGranted) {
        kioskApplicationService.isUsageStatsAccessGranted = parameterUsageStatsAccessGranted;
    }

    /**
     * Likewise, this field holds a DefaultLauncherChecker instance rather than a flag.
     */
    public static void injectIsKioskModeActivated(final KioskApplicationService kioskApplicationService,
                                                  final DefaultLauncherChecker parameterKioskModeActivated) {
        kioskApplicationService.isKioskModeActivated = parameterKioskModeActivated;
    }

    public static void injectIsActivityBlocked(final KioskApplicationService kioskApplicationService,
                                               final ActivityBlockChecker parameterActivityBlocked) {
        kioskApplicationService.isActivityBlocked = parameterActivityBlocked;
    }

    /**
     * The getTopActivity field holds a TopActivityProvider, and nothing is computed here.
     */
    public static void injectGetTopActivity(final KioskApplicationService kioskApplicationService,
                                            final TopActivityProvider parameterTopActivity) {
        kioskApplicationService.getTopActivity = parameterTopActivity;
    }

    /**
     * Only the ConfigurationSource reference is stored, and no configuration is read in this call.
     */
    public static void injectGetKioskConfiguration(final KioskApplicationService kioskApplicationService,
                                                   final ConfigurationSource parameterKioskConfiguration) {
        kioskApplicationService.getKioskConfiguration = parameterKioskConfiguration;
    }

    public static void injectDisplayKiosk(final KioskApplicationService kioskApplicationService,
                                          final DisplayKiosk parameterDisplayKiosk) {
        kioskApplicationService.displayKiosk = parameterDisplayKiosk;
    }
}

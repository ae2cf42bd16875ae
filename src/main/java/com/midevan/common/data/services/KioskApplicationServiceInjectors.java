package com.midevan.common.data.services;

import app.usagestats.ActivityBlockChecker;
import app.kiosk2.ConfigurationSource;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.usagestats.TopActivityProvider;
import app.usagestats.UsageAccessPolicy;

/**
 * Each method stores one value into one service field and does nothing else. Null is stored as
 * given, and a later call overwrites the field. Method names do not name their field:
 * injectRepository sets log, injectScheduler sets isUsageStatsAccessGranted, injectMonitor sets
 * isKioskModeActivated, injectCallbacks sets isActivityBlocked, injectProvider sets
 * getTopActivity, injectReceiver sets getKioskConfiguration and injectHandler sets displayKiosk.
 */
public final class KioskApplicationServiceInjectors {
    public static void injectRepository(final KioskApplicationService kioskApplicationServiceRepository,
                                        final Logger parameterLog) {
        kioskApplicationServiceRepository.log = parameterLog;
    }

    public static void injectScheduler(final KioskApplicationService kioskApplicationService,
                                       final UsageAccessPolicy parameterUsageStatsAccessGranted) {
        kioskApplicationService.isUsageStatsAccessGranted = parameterUsageStatsAccessGranted;
    }

    public static void injectMonitor(final KioskApplicationService kioskApplicationService,
                                     final DefaultLauncherChecker parameterKioskModeActivated) {
        kioskApplicationService.isKioskModeActivated = parameterKioskModeActivated;
    }

    public static void injectCallbacks(final KioskApplicationService kioskApplicationService,
                                       final ActivityBlockChecker parameterActivityBlocked) {
        kioskApplicationService.isActivityBlocked = parameterActivityBlocked;
    }

    public static void injectProvider(final KioskApplicationService kioskApplicationService,
                                      final TopActivityProvider parameterTopActivity) {
        kioskApplicationService.getTopActivity = parameterTopActivity;
    }

    public static void injectReceiver(final KioskApplicationService kioskApplicationService,
                                      final ConfigurationSource parameterKioskConfiguration) {
        kioskApplicationService.getKioskConfiguration = parameterKioskConfiguration;
    }

    public static void injectHandler(final KioskApplicationService kioskApplicationService,
                                     final DisplayKiosk parameterDisplayKiosk) {
        kioskApplicationService.displayKiosk = parameterDisplayKiosk;
    }
}

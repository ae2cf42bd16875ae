package com.midevan.common.presenter.activities;

import app.kiosk2.ConfigurationSource;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import kiosk.UsageStatsAccessChecker;

/**
 * Each method stores one value, null included, into one activity field. Method names do not match
 * their field: injectSettings sets log, injectLogger sets usageStatsAccessGranted, injectPolicy
 * sets applicationName and injectAnalytics sets displayKiosk.
 */
public final class UsageStatsAccessActivityInjectors {
    public static void injectSettings(final UsageStatsAccessActivity usageStatsAccessActivity,
                                      final Logger parameterLog) {
        usageStatsAccessActivity.log = parameterLog;
    }

    public static void injectLogger(final UsageStatsAccessActivity usageStatsAccessActivity,
                                    final UsageStatsAccessChecker parameterUsageStatsAccessGranted) {
        usageStatsAccessActivity.usageStatsAccessGranted = parameterUsageStatsAccessGranted;
    }

    public static void injectPolicy(final UsageStatsAccessActivity usageStatsAccessActivity,
                                    final ConfigurationSource parameterApplicationName) {
        usageStatsAccessActivity.applicationName = parameterApplicationName;
    }

    public static void injectAnalytics(final UsageStatsAccessActivity usageStatsAccessActivity,
                                       final DisplayKiosk parameterDisplayKiosk) {
        usageStatsAccessActivity.displayKiosk = parameterDisplayKiosk;
    }
}

package com.midevan.common.presenter.activities;

import app.usagestats.ApplicationNameProvider;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.usagestats.UsageAccessPolicy;

/**
 * Each method stores one value, null included, into one activity field. Method names do not match
 * their field: injectSettings sets log, injectLogger sets isUsageStatsAccessGranted, injectPolicy
 * sets getApplicationName and injectAnalytics sets displayKiosk.
 */
public final class UsageStatsAccessActivityInjectors {
    public static void injectSettings(final UsageStatsAccessActivity usageStatsAccessActivity,
                                      final Logger parameterLog) {
        usageStatsAccessActivity.log = parameterLog;
    }

    public static void injectLogger(final UsageStatsAccessActivity usageStatsAccessActivity,
                                    final UsageAccessPolicy parameterUsageStatsAccessGranted) {
        usageStatsAccessActivity.isUsageStatsAccessGranted = parameterUsageStatsAccessGranted;
    }

    public static void injectPolicy(final UsageStatsAccessActivity usageStatsAccessActivity,
                                    final ApplicationNameProvider parameterApplicationName) {
        usageStatsAccessActivity.getApplicationName = parameterApplicationName;
    }

    public static void injectAnalytics(final UsageStatsAccessActivity usageStatsAccessActivity,
                                       final DisplayKiosk parameterDisplayKiosk) {
        usageStatsAccessActivity.displayKiosk = parameterDisplayKiosk;
    }
}

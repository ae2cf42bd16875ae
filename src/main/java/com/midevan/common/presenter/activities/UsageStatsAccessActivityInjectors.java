/*
 * Static setters fill four dependency fields of a UsageStatsAccessActivity, the type that
 * ActivityInjector.injectActivity receives. The fields are assigned directly, so they must remain
 * visible to this package. Each method writes a separate field, so call order does not matter.
 */
package com.midevan.common.presenter.activities;

import app.usagestats.ApplicationNameProvider;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.usagestats.UsageAccessPolicy;

/**
 * Each method stores one value, null included, into the activity field it names.
 */
public final class UsageStatsAccessActivityInjectors {
    public static void injectLog(final UsageStatsAccessActivity usageStatsAccessActivity,
                                 final Logger parameterLog) {
        usageStatsAccessActivity.log = parameterLog;
    }

    /**
     * The field holds the UsageAccessPolicy object itself, not a boolean result.
     */
    public static void injectIsUsageStatsAccessGranted(final UsageStatsAccessActivity usageStatsAccessActivity,
                                                       final UsageAccessPolicy parameterUsageStatsAccessGranted) {
        usageStatsAccessActivity.isUsageStatsAccessGranted = parameterUsageStatsAccessGranted;
    }

    /**
     * Only the ApplicationNameProvider reference is stored, and no name is looked up here.
     */
    public static void injectGetApplicationName(final UsageStatsAccessActivity usageStatsAccessActivity,
                                                final ApplicationNameProvider parameterApplicationName) {
        usageStatsAccessActivity.getApplicationName = parameterApplicationName;
    }

    public static void injectDisplayKiosk(final UsageStatsAccessActivity usageStatsAccessActivity,
                                          final DisplayKiosk parameterDisplayKiosk) {
        usageStatsAccessActivity.displayKiosk = parameterDisplayKiosk;
    }
}

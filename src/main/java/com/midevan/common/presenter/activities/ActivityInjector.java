package com.midevan.common.presenter.activities;

/**
 * InjectableActivity casts its component to this type, so the component must implement it.
 */
public interface ActivityInjector {
    void injectActivity(UsageStatsAccessActivity usageStatsAccessActivity);
}

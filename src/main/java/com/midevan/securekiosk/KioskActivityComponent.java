/*
 * Declares the activity-level component type: ActivityComponentImpl extends it, so one component
 * injects KioskActivity, KioskStartActivity and, through ActivityInjector,
 * UsageStatsAccessActivity, and supplies the view-model factory.
 */
package com.midevan.securekiosk;

import com.midevan.common.presenter.activities.ActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class KioskActivityComponent implements ActivityInjector, KioskActivityInjector, KioskStartActivityInjector, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent {
}

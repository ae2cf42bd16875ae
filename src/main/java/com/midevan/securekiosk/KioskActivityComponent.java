package com.midevan.securekiosk;

import com.midevan.common.presenter.activities.InjectableActivity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Implements both activity injectors, so one component type serves KioskActivity and
 * KioskStartActivity alike.
 */
public abstract class KioskActivityComponent implements InjectableActivity, KioskActivityInjector, KioskStartActivityInjector, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent {
}

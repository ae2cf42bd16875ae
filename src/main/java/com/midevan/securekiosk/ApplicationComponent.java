package com.midevan.securekiosk;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import worker.KioskWorkerFactoryInjector;

/**
 * The entry points expose the retained and service component builders; dropping one breaks the
 * cast Hilt's managers perform.
 */
public abstract class ApplicationComponent implements KioskWorkerFactoryInjector, SecureKioskApplicationInjector, ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
}

/*
 * Declares the root component type: AppComponentImpl in DaggerKioskComponent extends it, and its
 * interfaces let the application, the worker factory and the retained and service builders reach
 * the root graph.
 */
package com.midevan.securekiosk;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import worker.KioskWorkerFactoryInjector;

public abstract class ApplicationComponent implements KioskWorkerFactoryInjector, SecureKioskApplicationInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
}

package com.midevan.common.data.services;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The package-private constructor limits subclasses to this package. Fields are injected once,
 * before super.onCreate runs.
 */
public abstract class InjectableService extends Service implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    InjectableService() {
    }

    @Override
    public void onCreate() {
        // Members are injected before the service itself is created.
        injectIfNecessary();
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void injectIfNecessary() {
        if (!injected) {
            // The flag is set before injecting, so a throw is not retried later. The component
            // must implement ServiceInjector and unsafeCast must return a KioskApplicationService,
            // or a cast throws.
            injected = true;
            ((ServiceInjector) generatedComponent())
                    .injectService((KioskApplicationService) UnsafeCasts.unsafeCast(this));
        }
    }

    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }
}

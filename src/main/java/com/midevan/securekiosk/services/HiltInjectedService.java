/*
 * Base service that lazily creates a Hilt ServiceComponentManager and, in onCreate, injects
 * dependencies into the KioskService subclass before the framework's onCreate runs. getComponent
 * builds the manager once under componentLock, generatedComponent reads through it, and inject
 * casts the result to KioskServiceInjector.
 */
package com.midevan.securekiosk.services;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInjectedService extends Service implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager component;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    HiltInjectedService() {
    }

    public final ServiceComponentManager getComponent() {
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = createComponent();
                }
            }
        }
        return this.component;
    }

    protected ServiceComponentManager createComponent() {
        return new ServiceComponentManager(this);
    }

    /**
     * The injected flag turns any second call into a no-op. The object must be a KioskService and
     * the component must implement KioskServiceInjector, or the casts throw ClassCastException.
     */
    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((KioskServiceInjector) generatedComponent()).injectService((KioskService) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponent().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes first, so the fields are set before super.onCreate or any later
        // lifecycle code uses them.
        inject();
        super.onCreate();
    }
}

/*
 * Builds the root component on demand with this application as its Context and injects
 * SecureKioskApplication's database and managed-configuration fields at the start of onCreate().
 * ApplicationComponentManager holds the supplier and answers generatedComponent(); inject() casts
 * that component to SecureKioskApplicationInjector.
 */
package com.midevan.securekiosk;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltSecureKioskApplication extends android.app.Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private boolean injected = false;
    /**
     * The supplier only describes how to build the root; it runs when the manager first needs the
     * component.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerKioskComponent.builder()
                    .applicationContextModule(new ApplicationContextModule(HiltSecureKioskApplication.this))
                    .build();
        }
    });

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so repeated or nested calls skip it.
            injected = true;
            ((SecureKioskApplicationInjector) generatedComponent()).injectApplication((SecureKioskApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injects before super.onCreate() so the database and managed configuration fields are set
        // before the superclass's onCreate runs.
        inject();
        super.onCreate();
    }
}

package com.midevan.common.presenter.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import n3.a_2;

/**
 * The package-private constructor limits subclasses to this package. Injection happens once, on
 * the first context-available callback.
 */
public abstract class InjectableActivity extends AppCompatActivity implements q3.b_2 {
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    InjectableActivity() {
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        addOnContextAvailableListener(new b.b_2() {
            @Override
            public void a(Context context) {
                injectIfNecessary();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object e() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked under componentLock. Volatile makes the manager visible across threads, so
     * only one is ever created.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectIfNecessary() {
        if (!injected) {
            // The flag is set before injecting, so a failed injection is not attempted again.
            // q3.d_2.a must return a UsageStatsAccessActivity, or the cast throws.
            injected = true;
            ((ActivityInjector) e())
                    .injectActivity((UsageStatsAccessActivity) q3.d_2.a(this));
        }
    }
}

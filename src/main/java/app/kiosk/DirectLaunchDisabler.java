/*
 * Implements Monitor so that disableComponent turns off the direct-launch activity through the
 * injected ComponentDisabler. The target activity class is fixed here, and only the disabling
 * mechanism is injected.
 */
package app.kiosk;

import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DirectLaunchDisabler implements Monitor {
    private final ComponentDisabler disableAndroidComponent;

    public DirectLaunchDisabler(ComponentDisabler disableAndroidComponent) {
        Intrinsics.checkNotNullParameter(disableAndroidComponent, "disableAndroidComponent");
        this.disableAndroidComponent = disableAndroidComponent;
    }

    @Override
    public void disableComponent() {
        this.disableAndroidComponent.disable(KioskDirectLaunchActivity.class);
    }
}

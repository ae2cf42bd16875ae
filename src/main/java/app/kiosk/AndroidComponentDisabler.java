/*
 * Implements ComponentDisabler by passing the class to the foreground-app provider's
 * disableComponent. A null provider is rejected at construction and a null class on each call.
 */
package app.kiosk;

import foreground.ForegroundAppProvider;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidComponentDisabler implements ComponentDisabler {
    private final ForegroundAppProvider androidApi;

    public AndroidComponentDisabler(ForegroundAppProvider androidApi) {
        Intrinsics.checkNotNullParameter(androidApi, "androidApi");
        this.androidApi = androidApi;
    }

    @Override
    public void disable(Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        this.androidApi.disableComponent(cls);
    }
}

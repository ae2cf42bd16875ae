/*
 * Implements ComponentEnabler by passing the class to the foreground-app provider's
 * enableComponent. A null provider is rejected at construction and a null class on each call.
 */
package app.kiosk;

import foreground.ForegroundAppProvider;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidComponentEnabler implements ComponentEnabler {
    private final ForegroundAppProvider androidApi;

    public AndroidComponentEnabler(ForegroundAppProvider androidApi) {
        Intrinsics.checkNotNullParameter(androidApi, "androidApi");
        this.androidApi = androidApi;
    }

    @Override
    public void enable(Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "cls");
        this.androidApi.enableComponent(cls);
    }
}

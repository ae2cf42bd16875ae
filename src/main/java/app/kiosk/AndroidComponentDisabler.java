package app.kiosk;

import foreground.ForegroundAppProvider;
import f4.KotlinIntrinsics;

public final class AndroidComponentDisabler implements ComponentDisabler {
    private final ForegroundAppProvider androidApi;

    public AndroidComponentDisabler(ForegroundAppProvider androidApi) {
        KotlinIntrinsics.checkNotNullParameter(androidApi, "androidApi");
        this.androidApi = androidApi;
    }

    @Override
    public void disable(Class<?> cls) {
        KotlinIntrinsics.checkNotNullParameter(cls, "cls");
        this.androidApi.disable(cls);
    }
}

package app.kiosk;

import foreground.ForegroundAppProvider;
import f4.KotlinIntrinsics;

public final class AndroidComponentEnabler implements ComponentEnabler {
    private final ForegroundAppProvider androidApi;

    public AndroidComponentEnabler(ForegroundAppProvider androidApi) {
        KotlinIntrinsics.checkNotNullParameter(androidApi, "androidApi");
        this.androidApi = androidApi;
    }

    @Override
    public void enable(Class<?> cls) {
        KotlinIntrinsics.checkNotNullParameter(cls, "cls");
        this.androidApi.enable(cls);
    }
}

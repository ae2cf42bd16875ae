package app.kiosk;

import android.content.Context;

import com.midevan.securekiosk.R;

import app.usagestats.ApplicationNameProvider;
import f4.KotlinIntrinsics;

public final class AppNameProvider implements ApplicationNameProvider {
    private final Context context;

    public AppNameProvider(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public String getApplicationName() {
        String string = this.context.getString(R.string.application_name);
        KotlinIntrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.application_name)");
        return string;
    }
}

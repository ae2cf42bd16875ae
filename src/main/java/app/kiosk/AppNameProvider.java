/*
 * Supplies the application name by reading the application_name string resource from the held
 * Context on each call.
 */
package app.kiosk;

import android.content.Context;

import com.midevan.securekiosk.R;

import app.usagestats.ApplicationNameProvider;
import kotlin.jvm.internal.Intrinsics;

public final class AppNameProvider implements ApplicationNameProvider {
    private final Context context;

    public AppNameProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public String getApplicationName() {
        String string = this.context.getString(R.string.application_name);
        // The Kotlin null check throws if the lookup ever yields null, so callers always receive a
        // non-null name.
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.application_name)");
        return string;
    }
}

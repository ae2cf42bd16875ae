/*
 * Adds a suppressed exception to a cause. It calls Throwable.addSuppressed directly when the
 * Android SDK level is 19 or higher, or when no level can be read, and otherwise defers to the
 * inherited PlatformImplementations method.
 */
package app.compat;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;
import kotlin.internal.PlatformImplementations;

public class SuppressedExceptionHelper extends PlatformImplementations {

    /**
     * Holder class: the JVM runs its static initializers once, on first access, so the SDK level
     * is read a single time and then cached.
     */
    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkVersion = getAndroidSdkVersion();

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        private static Integer getAndroidSdkVersion() {
            try {
                Field field = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT");
                Object ret = field.get(null);
                Integer ver = ret instanceof Integer ? (Integer) ret : null;
                return ver != null && ver > 0 ? ver : null;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    private boolean isSdkAtLeast(int version) {
        Integer sdkVersion = SdkVersionHolder.sdkVersion;
        // A null level means no Android level could be read, and it counts as new enough. For
        // example, level 18 checked against 19 gives false, while null gives true.
        return sdkVersion == null || sdkVersion.intValue() >= version;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }
}

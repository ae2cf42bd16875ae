/*
 * Reports a package as installed when PackageManager can return its ApplicationInfo, and as not
 * installed when the lookup throws NameNotFoundException.
 */
package app.kiosk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class PackageManagerInstallChecker implements PackageInstallChecker {
    private final Context context;

    public PackageManagerInstallChecker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public boolean isInstalled(String identifier) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");

        try {
            // Android 13 (TIRAMISU) and later take the flags as an ApplicationInfoFlags object,
            // while earlier levels use the int overload. Both branches pass zero flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.getPackageManager().getApplicationInfo(identifier, PackageManager.ApplicationInfoFlags.of(0L));
            } else {
                this.context.getPackageManager().getApplicationInfo(identifier, 0);
            }
            // The returned info is discarded, because reaching this line already proves the lookup
            // succeeded.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed.
        }
        return false;
    }
}

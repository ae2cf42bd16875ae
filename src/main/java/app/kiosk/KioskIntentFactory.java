/*
 * Builds a launch intent by handing the application's package name to the repository and returning
 * whatever intent the repository produces.
 */
package app.kiosk;

import android.content.Intent;

import model.KioskApplication;
import app.repository.KioskApplicationRepository;
import kotlin.jvm.internal.Intrinsics;

public final class KioskIntentFactory implements IntentFactory {
    private final KioskApplicationRepository kioskApplicationRepository;

    public KioskIntentFactory(KioskApplicationRepository kioskApplicationRepository) {
        Intrinsics.checkNotNullParameter(kioskApplicationRepository, "kioskApplicationRepository");
        this.kioskApplicationRepository = kioskApplicationRepository;
    }

    @Override
    public Intent createIntent(KioskApplication kioskApplication) {
        Intrinsics.checkNotNullParameter(kioskApplication, "application");
        // Only the package name is read from the application, so its other fields have no effect
        // on the resulting intent.
        return this.kioskApplicationRepository.getLaunchIntent(kioskApplication.getPackageName());
    }
}

package app.kiosk;

import android.content.Intent;

import model.KioskApplication;
import repository.KioskApplicationRepository;
import f4.KotlinIntrinsics;

public final class KioskIntentFactory implements IntentFactory {
    private final KioskApplicationRepository kioskApplicationRepository;

    public KioskIntentFactory(KioskApplicationRepository kioskApplicationRepository) {
        KotlinIntrinsics.checkNotNullParameter(kioskApplicationRepository, "kioskApplicationRepository");
        this.kioskApplicationRepository = kioskApplicationRepository;
    }

    @Override
    public Intent createIntent(KioskApplication kioskApplication) {
        KotlinIntrinsics.checkNotNullParameter(kioskApplication, "application");
        return this.kioskApplicationRepository.createLaunchIntent(kioskApplication.getPackageName());
    }
}

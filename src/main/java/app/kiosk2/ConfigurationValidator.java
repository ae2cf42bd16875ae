package app.kiosk2;

import model.KioskModeResult;

import model.KioskConfiguration;

/**
 * Interface for class that validate kiosk configurations.
 */
public interface ConfigurationValidator
{
    /**
     * Validates the whole configuration and reports one combined result.
     */
    KioskModeResult validate(KioskConfiguration kioskConfiguration);
}

package app.kiosk2;

import kotlinx.coroutines.flow.StateFlow;

import model.KioskConfiguration;

/**
 * Interface for a source of configurations.
 */
public interface ConfigurationSource
{
    /**
     * Returns a flow of {@link KioskConfiguration}s.
     */
    StateFlow<KioskConfiguration> configurationFlow();
}

package app.kiosk2;

import kotlinx.coroutines.flow.t_2;

import model.KioskConfiguration;

/**
 * Interface for a source of configurations.
 */
public interface ConfigurationSource
{
    /**
     * Returns a flow of {@link KioskConfiguration}s.
     */
    t_2<KioskConfiguration> configurationFlow();
}

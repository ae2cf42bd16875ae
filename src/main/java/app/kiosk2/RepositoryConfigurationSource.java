package app.kiosk2;

import kotlinx.coroutines.flow.StateFlow;

import model.KioskConfiguration;

import app.repository.KioskConfigurationRepository;

/**
 * {@link ConfigurationSource} implementation that gets the kiosk configurations from a
 * {@link KioskConfigurationRepository}.
 */
public final class RepositoryConfigurationSource implements ConfigurationSource
{
    private final KioskConfigurationRepository repository;

    /**
     * Creates a repository configuration source with the given repository.
     * @param kioskConfigurationRepository The kiosk configuration repository.
     */
    public RepositoryConfigurationSource(KioskConfigurationRepository kioskConfigurationRepository)
    {
        repository = kioskConfigurationRepository;
    }

    @Override
    public StateFlow<KioskConfiguration> configurationFlow()
    {
        // The repository's flow is returned as is, with no filtering, mapping or extra emissions
        // added by this source.
        return repository.observeConfiguration();
    }
}

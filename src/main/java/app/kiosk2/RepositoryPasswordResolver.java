package app.kiosk2;

import app.repository.KioskConfigurationRepository;

import kotlin.coroutines.Continuation;

/**
 * {@link PasswordResolver} implementation that gets the password for a reference from a
 * {@link KioskConfigurationRepository}.
 */
public final class RepositoryPasswordResolver implements PasswordResolver
{
    private final KioskConfigurationRepository repository;

    /**
     * Creates a repository password resolver with the given repository.
     * @param kioskConfigurationRepository The kiosk configuration repository.
     */
    public RepositoryPasswordResolver(KioskConfigurationRepository kioskConfigurationRepository)
    {
        repository = kioskConfigurationRepository;
    }

    @Override
    public Object resolve(String reference, Continuation<? super String> continuation)
    {
        // Passes the reference and continuation straight to the repository and returns its result
        // untouched, so any exception from the lookup reaches the caller.
        return repository.resolvePassword(reference, continuation);
    }
}

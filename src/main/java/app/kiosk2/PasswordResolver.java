package app.kiosk2;

import w3.d_2;

/**
 * Interface for password resolvers.
 */
public interface PasswordResolver
{
    /**
     * Resolves the password stored under the given reference.
     */
    Object resolve(String reference, d_2<? super String> continuation);
}

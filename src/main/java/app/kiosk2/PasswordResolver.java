/*
 * Resolves a password reference through a Kotlin suspend-function signature taking a continuation.
 */
package app.kiosk2;

import kotlin.coroutines.Continuation;

/**
 * Interface for password resolvers.
 */
public interface PasswordResolver
{
    Object resolve(String reference, Continuation<? super String> continuation);
}

package io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

/**
 * Closes a resource, attaching a failure while closing to an earlier exception if there is one.
 */
public final class Closeables {
  public static final void closeAndAddSuppressed(Closeable closeable, Throwable thrown) {
    try {
      if (closeable != null) {
        // With no earlier exception, a failure while closing propagates as is.
        if (thrown == null) {
          closeable.close();
        } else {
          try {
            closeable.close();
          } catch (Throwable closeException) {
            // The close failure is attached to the earlier exception and not thrown.
            ExceptionsKt.addSuppressed(thrown, closeException);
          }
        }
      }
    } catch (Throwable throwable) {
      // Checked exceptions from close() are rethrown unchanged without being declared.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

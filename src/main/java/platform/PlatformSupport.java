package platform;

import java.lang.reflect.Method;

/**
 * Platform-dependent helpers. The base form reaches Throwable.addSuppressed reflectively, so it
 * does nothing where the method does not exist.
 */
public class PlatformSupport {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
            method.invoke(cause, exception);
        } catch (ReflectiveOperationException e) {
            // Not supported on this platform.
        }
    }
}

/*
 * Declares an operation that disables the Android component named by its class.
 */
package app.kiosk;

public interface ComponentDisabler {
    void disable(Class<?> cls);
}

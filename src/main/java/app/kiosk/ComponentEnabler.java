/*
 * Declares an operation that enables the Android component named by its class.
 */
package app.kiosk;

public interface ComponentEnabler {
    void enable(Class<?> cls);
}

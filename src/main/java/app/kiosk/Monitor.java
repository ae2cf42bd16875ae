package app.kiosk;

/**
 * Turns off the component it watches over.
 */
public interface Monitor {
    void disableComponent();
}

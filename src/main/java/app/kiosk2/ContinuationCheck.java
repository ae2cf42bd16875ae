package app.kiosk2;

/**
 * Interface for objects that indicate, if the process shall be continued.
 */
public interface ContinuationCheck
{
    /**
     * True when the process may go on to its next step.
     */
    boolean isContinuable();
}

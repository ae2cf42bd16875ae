/*
 * Holds a single int layout resource id, assigned in a static initializer.
 */
package app.res;

public final class ResourceIds {
    public final static int layoutId;

    static {
        layoutId = 2131296395;
    }
}

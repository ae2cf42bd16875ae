/*
 * A final class with no members; it holds no state and defines no behavior.
 */
package com.midevan.securekiosk;

public final class KioskEmptyHolder {
}

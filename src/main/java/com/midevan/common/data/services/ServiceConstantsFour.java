/*
 * Has no members besides its public constructor that takes no arguments.
 */
package com.midevan.common.data.services;

public final class ServiceConstantsFour {
    public ServiceConstantsFour() {
    }
}

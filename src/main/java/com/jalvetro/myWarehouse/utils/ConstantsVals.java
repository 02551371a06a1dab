/*
 * Holds a request code shared across screens, fixed at 10.
 */
package com.jalvetro.myWarehouse.utils;

public class ConstantsVals {
    /**
     * Shared request code.
     */
    public static final int REQUEST_CODE_SERIAL = 10;
}

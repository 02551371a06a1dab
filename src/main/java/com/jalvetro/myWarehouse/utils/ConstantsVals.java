package com.jalvetro.myWarehouse.utils;

public class ConstantsVals {
    /**
     * Shared request code. The field is not final, so any code can reassign it.
     */
    public static  int REQUEST_CODE_SERIAL = 10;
}

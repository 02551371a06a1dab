// Stand-in for the Datalogic device SDK: whether SDK errors are thrown as exceptions.
package com.datalogic.device;

public class ErrorManager {
    private static boolean exceptions;

    public static void enableExceptions(boolean enable) {
        exceptions = enable;
    }
}

// Stand-in for the Datalogic decode SDK: a scanner decode error.
package com.datalogic.decode;

public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}

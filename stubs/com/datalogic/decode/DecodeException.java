// Stand-in for the Datalogic decode SDK: a scanner decode error (declared by the listener removals the app calls).
package com.datalogic.decode;

public class DecodeException extends Exception {
}

/*
 * Checked exception that the client log manager raises when logging has not been initialized or
 * the vault lookup fails, carrying either a message or the underlying cause.
 */
package com.jalvetro.ods_sdk.utils;

class ClientLogException extends Exception
{
    private static final long serialVersionUID = 1L;

    ClientLogException(String message)
    {
        super(message);
    }

    ClientLogException(Throwable cause)
    {
        super(cause);
    }

}

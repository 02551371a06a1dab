// Replacement for the SAP SMP OData SDK: the checked exception of store operations.
package com.sap.smp.client.odata.exception;

public class ODataException extends Exception {
    public ODataException(String message) {
        super(message);
    }

    public ODataException(String message, Throwable cause) {
        super(message, cause);
    }
}

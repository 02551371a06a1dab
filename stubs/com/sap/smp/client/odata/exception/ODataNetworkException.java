// Replacement for the SAP SMP OData SDK: the back end could not be reached (flush, refresh, open); errorCode says why.
package com.sap.smp.client.odata.exception;

public class ODataNetworkException extends ODataException {
    /** Why the server could not be reached: a code and a message. */
    public final ErrorCode errorCode;

    public ODataNetworkException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public static final class ErrorCode {
        private final int code;
        private final String message;

        public ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }
}

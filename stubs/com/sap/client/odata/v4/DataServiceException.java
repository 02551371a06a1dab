// Stand-in for the SAP OData v4 client: a failed request; getResponse() is the server's error (null when no
// HTTP answer came back).
package com.sap.client.odata.v4;

public class DataServiceException extends RuntimeException {
    private final ErrorResponse response;

    public DataServiceException(String message, ErrorResponse response, Throwable cause) {
        super(message, cause);
        this.response = response;
    }

    public ErrorResponse getResponse() {
        return response;
    }

    public static class ErrorResponse {
        private final String message;

        public ErrorResponse(String message) {
            this.message = message == null ? "" : message;
        }

        public String getMessage() {
            return message;
        }
    }
}

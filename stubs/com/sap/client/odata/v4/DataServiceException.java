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
        private final int status;
        private final String code;
        private final String message;

        public ErrorResponse(int status, String code, String message) {
            this.status = status;
            this.code = code;
            this.message = message == null ? "" : message;
        }

        public int getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}

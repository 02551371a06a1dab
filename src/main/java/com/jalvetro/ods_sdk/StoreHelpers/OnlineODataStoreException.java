package com.jalvetro.ods_sdk.StoreHelpers;

/**
 * Thrown when the online OData service of a store cannot be set up.
 */
public class OnlineODataStoreException extends Exception {

    public OnlineODataStoreException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}

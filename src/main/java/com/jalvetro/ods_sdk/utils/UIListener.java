package com.jalvetro.ods_sdk.utils;

/**
 * Receives the outcome of the registration requests (RegisterHelper).
 */
public interface UIListener {

    void onODataRequestError(Exception e, int whichRequest);

    void onODataRequestSuccess(String message);

    void onODataDeregisterSuccess(String message);
}

package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.utils.ConfigManager;

/**
 * Result of a store, network or UI operation: a status, a message and an optional content
 * (a String, an exception, an entity, an entity list, a response ...). The error flag follows the
 * status (Error and NetWorkError are errors) but can be set on its own, as ReadErrors does for a
 * successful read that finds archived errors.
 */
public class ResponseObject {

    private ConfigManager.Status status;
    private String message = "";
    private Object content;
    private boolean error;

    public ResponseObject(ConfigManager.Status status) {
        setStatus(status);
    }

    public ResponseObject(ConfigManager.Status status, String message, Object content) {
        setStatus(status);
        this.message = message;
        this.content = content;
    }

    public ConfigManager.Status getStatus() {
        return status;
    }

    /**
     * Also sets the error flag: true for Error and NetWorkError, false otherwise.
     */
    public void setStatus(ConfigManager.Status status) {
        this.status = status;
        this.error = status == ConfigManager.Status.Error || status == ConfigManager.Status.NetWorkError;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object Content() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * The content as text (e.g. a $count value), or the message when there is no content.
     */
    @Override
    public String toString() {
        return content != null ? String.valueOf(content) : message;
    }
}

package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.filters.IRequestFilter;

/**
 * Adds the application connection id and the CSRF token to every request of the online service.
 * Reads ask the server for a token ("Fetch"); changing requests send the last token the response
 * filter saw. One instance is shared until clearInstance is called.
 */
public class XCSRFTokenRequestFilter implements IRequestFilter {

    static final String CSRF_HEADER = "X-CSRF-Token";
    private static XCSRFTokenRequestFilter instance;
    private final String appConnId;
    private String lastXCSRFToken;

    private XCSRFTokenRequestFilter(String appConnId) {
        this.appConnId = appConnId;
    }

    /**
     * The connection id is used only when no instance exists yet.
     */
    static XCSRFTokenRequestFilter getInstance(String appConnId) {
        if (instance == null)
            instance = new XCSRFTokenRequestFilter(appConnId);
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    void setLastXCSRFToken(String token) {
        lastXCSRFToken = token;
    }

    @Override
    public Object filter(IRequest request) {
        try {
            if (appConnId != null)
                request.putHeaderField("X-SMP-APPCID", appConnId);
            boolean read = request.getMethod() == null || request.getMethod().equalsIgnoreCase("GET");
            request.putHeaderField(CSRF_HEADER, read || lastXCSRFToken == null ? "Fetch" : lastXCSRFToken);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return null;
    }
}

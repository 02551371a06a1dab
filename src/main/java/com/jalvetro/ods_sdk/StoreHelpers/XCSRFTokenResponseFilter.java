package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.filters.IResponseFilter;

/**
 * Takes the CSRF token a response carries and hands it to the request filter for the next
 * changing request. One instance is shared until clearInstance is called.
 */
public class XCSRFTokenResponseFilter implements IResponseFilter {

    private static XCSRFTokenResponseFilter instance;
    private final XCSRFTokenRequestFilter requestFilter;

    private XCSRFTokenResponseFilter(XCSRFTokenRequestFilter requestFilter) {
        this.requestFilter = requestFilter;
    }

    /**
     * The arguments are used only when no instance exists yet.
     */
    static XCSRFTokenResponseFilter getInstance(Context context, XCSRFTokenRequestFilter requestFilter) {
        if (instance == null)
            instance = new XCSRFTokenResponseFilter(requestFilter);
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public Object filter(IResponse response) {
        try {
            String token = response.getHeaderField(XCSRFTokenRequestFilter.CSRF_HEADER);
            if (token != null && !token.equalsIgnoreCase("Required"))
                requestFilter.setLastXCSRFToken(token);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return null;
    }
}

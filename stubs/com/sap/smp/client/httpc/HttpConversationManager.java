// Stand-in for the SAP HTTP conversation SDK (httpc): makes conversations (HttpURLConnection requests) that run
// the added request/response filters and send the configured basic-auth credentials (again once on a 401).
package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IResponseFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpConversationManager {
    private final List<IRequestFilter> requestFilters = new ArrayList<>();
    private final List<IResponseFilter> responseFilters = new ArrayList<>();
    private UsernamePasswordProvider credentialsProvider;

    public HttpConversationManager(Context context) {
    }

    public HttpConversationManager addFilter(IRequestFilter filter) {
        requestFilters.add(filter);
        return this;
    }

    public HttpConversationManager addFilter(IResponseFilter filter) {
        responseFilters.add(filter);
        return this;
    }

    public void setCredentialsProvider(UsernamePasswordProvider provider) {
        this.credentialsProvider = provider;
    }

    public UsernamePasswordProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public IHttpConversation create(URL url) {
        return new Conversation(url);
    }

    private class Conversation implements IHttpConversation, IRequestFilter.IRequest {
        private final URL url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String method = "GET";
        private byte[] body;

        Conversation(URL url) {
            this.url = url;
        }

        @Override
        public IHttpConversation addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        @Override
        public IHttpConversation setMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public IHttpConversation setRequestBody(byte[] body) {
            this.body = body;
            return this;
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public void putHeaderField(String name, String value) {
            headers.put(name, value);
        }

        @Override
        public Response start() throws IOException {
            for (IRequestFilter f : requestFilters)
                f.filter(this);
            if (credentialsProvider != null && !headers.containsKey("Authorization"))
                authorize(credentialsProvider.onCredentialsNeededUpfront(new ISendEvent() {
                }));
            Result result = send();
            if (result.status == 401 && credentialsProvider != null) {
                authorize(credentialsProvider.onCredentialsNeededForChallenge(new IReceiveEvent() {
                    @Override
                    public URL getResponseURL() {
                        return url;
                    }

                    @Override
                    public int getResponseStatusCode() {
                        return 401;
                    }
                }));
                result = send();
            }
            for (IResponseFilter f : responseFilters)
                f.filter(result);
            return result;
        }

        private void authorize(Object token) {
            if (token instanceof UsernamePasswordToken) {
                UsernamePasswordToken t = (UsernamePasswordToken) token;
                String pair = t.getUsername() + ":" + t.getPassword();
                headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
            }
        }

        private Result send() throws IOException {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            try {
                con.setConnectTimeout(15000);
                con.setReadTimeout(60000);
                // HttpURLConnection rejects "PATCH" as a request method, so this stub sends a
                // PATCH as POST with an X-HTTP-Method header of MERGE, not as a real PATCH
                // request.
                con.setRequestMethod(method.equals("PATCH") ? "POST" : method);
                if (method.equals("PATCH"))
                    con.setRequestProperty("X-HTTP-Method", "MERGE");
                for (Map.Entry<String, String> h : headers.entrySet())
                    con.setRequestProperty(h.getKey(), h.getValue());
                if (body != null) {
                    con.setDoOutput(true);
                    con.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = con.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = con.getResponseCode();
                InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        byte[] b = new byte[8192];
                        for (int n; (n = is.read(b)) > 0; )
                            buf.write(b, 0, n);
                    }
                }
                return new Result(status, con.getHeaderFields(), buf.toByteArray());
            } finally {
                con.disconnect();
            }
        }
    }

    private static class Result implements IHttpConversation.Response, IResponseFilter.IResponse {
        final int status;
        final Map<String, List<String>> headers;
        final byte[] body;

        Result(int status, Map<String, List<String>> headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public String getHeaderField(String name) {
            // Header names are matched ignoring case, and the null key that HttpURLConnection uses
            // for the status line is skipped.
            for (Map.Entry<String, List<String>> h : headers.entrySet())
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty())
                    return h.getValue().get(0);
            return null;
        }

        @Override
        public byte[] getBody() {
            return body;
        }
    }
}

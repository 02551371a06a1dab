// Stand-in for the SAP SMP client (device registration). Registration is not rebuilt: creating a Connection
// gives it a new application connection id for the user of the provider's credentials, kept in
// <files dir>/smp_connections.properties (id -> user name); deleting it forgets it.
package com.sap.smp.client.smpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Consumer;

public class SmpClient {
    private final OnlineODataProvider provider;

    public SmpClient(OnlineODataProvider provider) {
        this.provider = provider;
    }

    public void createEntityAsync(Connection connection, Runnable onSuccess, Consumer<Exception> onError) {
        Runnable work = () -> {
            try {
                createEntity(connection);
            } catch (Exception e) {
                onError.accept(e);
                return;
            }
            onSuccess.run();
        };
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * The id is a random UUID made on the device and kept only in the local file, whereas the SAP
     * SMP client sends the registration to the server, which assigns the id.
     */
    public synchronized void createEntity(Connection connection) throws Exception {
        String user = userName();
        if (user == null || user.isEmpty())
            throw new Exception("No user to register");
        connection.setApplicationConnectionId(UUID.randomUUID().toString());
        connection.setUserName(user);
        Properties p = load();
        p.setProperty(connection.getApplicationConnectionId(), user);
        save(p);
    }

    public synchronized Connection getConnectionWithKey(String applicationConnectionId) throws Exception {
        String user = applicationConnectionId == null ? null : load().getProperty(applicationConnectionId);
        if (user == null)
            throw new Exception("No application connection " + applicationConnectionId);
        Connection connection = new Connection();
        connection.setApplicationConnectionId(applicationConnectionId);
        connection.setUserName(user);
        return connection;
    }

    /**
     * Only checks that the id is in the local file and keeps no change, whereas the SAP SMP client
     * sends the updated connection to the server.
     */
    public synchronized void updateEntity(Connection connection) throws Exception {
        getConnectionWithKey(connection.getApplicationConnectionId());
    }

    public synchronized void deleteEntity(Connection connection) throws Exception {
        Properties p = load();
        if (p.remove(connection.getApplicationConnectionId()) == null)
            throw new Exception("No application connection " + connection.getApplicationConnectionId());
        save(p);
    }

    private String userName() {
        if (provider.getNetworkOptions().getHttpHandler() == null)
            return null;
        UsernamePasswordProvider credentials = provider.getNetworkOptions().getHttpHandler().getConversationManager().getCredentialsProvider();
        Object token = credentials == null ? null : credentials.onCredentialsNeededUpfront(null);
        return token instanceof UsernamePasswordToken ? ((UsernamePasswordToken) token).getUsername() : null;
    }

    private static File file() {
        Context ctx = AndroidSystem.getContext();
        return new File(ctx != null ? ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "smp_connections.properties");
    }

    private static Properties load() throws Exception {
        Properties p = new Properties();
        if (file().exists())
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            }
        return p;
    }

    private static void save(Properties p) throws Exception {
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, null);
        }
    }
}

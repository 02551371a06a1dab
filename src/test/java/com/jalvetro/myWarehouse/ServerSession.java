package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.jalvetro.myWarehouse.activities.DashboardPage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Random;

import backend.ODataServer;

import static org.junit.Assert.assertEquals;

/**
 * What a user does to work against a server: the replacement server of stubs/ runs on 127.0.0.1 at
 * a free four-digit port (the server details dialog takes exactly four digits), and the user logs in
 * to it.
 */
class ServerSession {

    final ODataServer server;
    final int port;

    private ServerSession(ODataServer server, int port) {
        this.server = server;
        this.port = port;
    }

    /** Starts the server on the shipped store files. */
    static ServerSession start() throws Exception {
        return start(new File("src/main/res/raw"));
    }

    /** Starts the server on the store files of that folder. */
    static ServerSession start(File raw) throws Exception {
        Random random = new Random();
        for (int attempt = 0; ; attempt++) {
            int port = 8000 + random.nextInt(2000);
            ODataServer server = new ODataServer(raw, new File("target/clientlogs"));
            try {
                server.start(port);
                return new ServerSession(server, port);
            } catch (java.net.BindException e) {
                if (attempt > 20)
                    throw e;
            }
        }
    }

    void stop() {
        server.stop();
    }

    /** Opens the app, answers the server details dialog with this server, and enters the credentials. */
    LoginPage startLogin(String user, String password) {
        LoginPage login = DemoSession.startLoginPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.smpRadioBtn).performClick();
        ((EditText) dialog.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.txtServerPort)).setText(String.valueOf(port));
        ((EditText) dialog.findViewById(R.id.txtAppName)).setText("mywarehouse");
        DemoSession.click(dialog.findViewById(R.id.done_button));
        DemoSession.enterCredentials(login, user, password);
        return login;
    }

    /** Logs in as the demo user, whose stores the server holds, and opens the dashboard. */
    DashboardPage loginToDashboard() {
        LoginPage login = startLogin("DEMOUSER", "Secret#123");
        Intent next = DemoSession.awaitStartedActivity(login);
        assertEquals(DashboardPage.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardPage.class, next).setup().get();
    }
}

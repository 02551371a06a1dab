package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.StockOverviewPage;
import com.jalvetro.myWarehouse.activities.StockOverviewWHPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import backend.ODataServer;

import static org.junit.Assert.assertEquals;

/**
 * The stock pages' input checks, outside DEMO mode (DEMO mode fixes the inputs): a user with no plant and a
 * back end with no warehouse get asked for them, and nothing is read.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOverviewInputTest {

    @Test
    public void goWithoutAPlantOrAWarehouseAsksForOne() throws Exception {
        // A back end where the user has no plant and no warehouse number is set up
        File raw = Files.createTempDirectory("raw").toFile();
        for (File f : new File("src/main/res/raw").listFiles())
            Files.copy(f.toPath(), new File(raw, f.getName()).toPath());
        File master = new File(raw, "masterstore");
        JSONObject store = new JSONObject(new String(Files.readAllBytes(master.toPath()), StandardCharsets.UTF_8));
        store.getJSONObject("rows").put("UserPlantSet", new JSONArray()).put("WarehouseNumberSet", new JSONArray());
        Files.write(master.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        ODataServer server = new ODataServer(raw, new File("target/clientlogs"));
        int port = start(server);
        try {
            DashboardPage dashboard = loginToDashboard(port);
            StockOverviewPage im = Robolectric.buildActivity(StockOverviewPage.class,
                    DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview IM")).setup().get();
            ((EditText) im.findViewById(R.id.editText_querySearch)).setText("390");
            DemoSession.click(im.findViewById(R.id.goBtn));
            assertEquals("Please select a plant", DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
            assertEquals(View.GONE, im.findViewById(R.id.progressBarOverlay).getVisibility());

            StockOverviewWHPage wm = Robolectric.buildActivity(StockOverviewWHPage.class,
                    DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview WM")).setup().get();
            ((EditText) wm.findViewById(R.id.editText_querySearch)).setText("100126");
            DemoSession.click(wm.findViewById(R.id.goBtn));
            assertEquals("Please select a warehouse number", DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
            assertEquals(View.GONE, wm.findViewById(R.id.progressBarOverlay).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** Starts the server on 127.0.0.1 at a free four-digit port. */
    private static int start(ODataServer server) throws Exception {
        Random random = new Random();
        for (int attempt = 0; ; attempt++) {
            int port = 8000 + random.nextInt(2000);
            try {
                server.start(port);
                return port;
            } catch (java.net.BindException e) {
                if (attempt > 20)
                    throw e;
            }
        }
    }

    /** The server details dialog pointed at the server, then the demo user's login. */
    private static DashboardPage loginToDashboard(int port) {
        LoginPage login = DemoSession.startLoginPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.smpRadioBtn).performClick();
        ((EditText) dialog.findViewById(R.id.txtServerURL)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.txtServerPort)).setText(String.valueOf(port));
        ((EditText) dialog.findViewById(R.id.txtAppName)).setText("mywarehouse");
        DemoSession.click(dialog.findViewById(R.id.done_button));
        DemoSession.enterCredentials(login, "DEMOUSER", "Secret#123");
        Intent next = DemoSession.awaitStartedActivity(login);
        return Robolectric.buildActivity(DashboardPage.class, next).setup().get();
    }
}

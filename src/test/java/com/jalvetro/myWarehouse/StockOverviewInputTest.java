/*
 * Checks that both stock overview pages refuse a search when the back end gives the user no plant
 * and no warehouse number. It copies the shipped store files into a temporary folder, empties two
 * row sets in the copied master store, and starts a ServerSession on that folder, which leaves the
 * shipped files unchanged. After login each page is opened from the dashboard and given a search
 * term and Go. Each page must then show its prompt and leave the progress overlay hidden.
 */
package com.jalvetro.myWarehouse;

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
        // The master store is JSON whose "rows" object holds one array per entity set.
        JSONObject store = new JSONObject(new String(Files.readAllBytes(master.toPath()), StandardCharsets.UTF_8));
        // put returns the same rows object, so both chained calls replace their set with an empty
        // array.
        store.getJSONObject("rows").put("UserPlantSet", new JSONArray()).put("WarehouseNumberSet", new JSONArray());
        Files.write(master.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        ServerSession session = ServerSession.start(raw);
        try {
            DashboardPage dashboard = session.loginToDashboard();
            StockOverviewPage im = Robolectric.buildActivity(StockOverviewPage.class,
                    DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview IM")).setup().get();
            ((EditText) im.findViewById(R.id.editText_querySearch)).setText("390");
            DemoSession.click(im.findViewById(R.id.goBtn));
            // The prompt comes from the Go press itself, with no wait needed.
            assertEquals("Please select a plant", DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
            // A hidden overlay shows that no read was started after the prompt.
            assertEquals(View.GONE, im.findViewById(R.id.progressBarOverlay).getVisibility());

            StockOverviewWHPage wm = Robolectric.buildActivity(StockOverviewWHPage.class,
                    DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview WM")).setup().get();
            ((EditText) wm.findViewById(R.id.editText_querySearch)).setText("100126");
            DemoSession.click(wm.findViewById(R.id.goBtn));
            assertEquals("Please select a warehouse number", DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
            assertEquals(View.GONE, wm.findViewById(R.id.progressBarOverlay).getVisibility());
        } finally {
            // The server is stopped in finally, so a failed assertion still frees its port.
            session.stop();
        }
    }
}

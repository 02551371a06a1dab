package com.jalvetro.myWarehouse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.activities.AttachmentsListPage;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.MaterialDetailsPage;
import com.jalvetro.myWarehouse.activities.StockOverviewPage;
import com.jalvetro.myWarehouse.activities.StockOverviewWHPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockOverviewTest {

    @Test
    public void demoStockIMListsMaterial390AtODSLAndOpensTheSalesOrderStockOfARow() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview IM");
        assertEquals(StockOverviewPage.class.getName(), intent.getComponent().getClassName());
        StockOverviewPage page = Robolectric.buildActivity(StockOverviewPage.class, intent).setup().get();

        RecyclerView rows = page.findViewById(R.id.materialRecyclerView);
        DemoSession.await(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals("390", ((EditText) page.findViewById(R.id.editText_querySearch)).getText().toString());
        assertFalse(page.findViewById(R.id.goBtn).isEnabled());
        assertEquals("Material 390: 2 result(s) Hex Bolt M10", text(page, R.id.resultID));
        DemoSession.layOut(rows);
        assertEquals(Arrays.asList("0001", "0002"), texts(rows, R.id.locationID));
        assertEquals(Arrays.asList("120.000", "30.000"), texts(rows, R.id.totQty));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnViewAttachments).getVisibility());

        // The row without sales order stock opens nothing, the one with 20 opens its sales orders
        tapRow(rows, 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        tapRow(rows, 0);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(MaterialDetailsPage.class.getName(), details.getComponent().getClassName());
        assertEquals("ODSL", details.getStringExtra("PLANT"));
        assertEquals("390", details.getStringExtra("MATERIAL"));
        assertEquals("0001", details.getStringExtra("LOCATION"));
    }

    @Test
    public void demoStockWMListsTheBinsOfMaterial100126InWMAndFiltersThemByBatch() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, "Stock Overview", "Stock Overview WM");
        assertEquals(StockOverviewWHPage.class.getName(), intent.getComponent().getClassName());
        StockOverviewWHPage page = Robolectric.buildActivity(StockOverviewWHPage.class, intent).setup().get();

        RecyclerView rows = page.findViewById(R.id.materialRecyclerView);
        DemoSession.await(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals("Material 100126: 3 result(s) WM", text(page, R.id.resultID));
        DemoSession.layOut(rows);
        assertEquals(Arrays.asList("Bin: 01-02-03", "Bin: 01-02-04", "Bin: 02-01-01"), texts(rows, R.id.txtBin));

        // Batch search filters the loaded rows
        DemoSession.click(page.findViewById(R.id.radioBatch));
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText("b0002");
        DemoSession.click(page.findViewById(R.id.goBtn));
        DemoSession.layOut(rows);
        assertEquals(Arrays.asList("Bin: 01-02-04"), texts(rows, R.id.txtBin));
        assertEquals(Arrays.asList("15.000 EA"), texts(rows, R.id.txtQuantity));

        DemoSession.click(page.findViewById(R.id.radioMaterial));
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText("100126");
        DemoSession.click(page.findViewById(R.id.btnViewAttachments));
        Intent attachments = shadowOf(page).getNextStartedActivity();
        assertEquals(AttachmentsListPage.class.getName(), attachments.getComponent().getClassName());
        assertEquals("100126", attachments.getStringExtra("MATERIAL_NUMBER"));
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** A finger tap on a row: down and up on it. */
    static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

package com.jalvetro.myWarehouse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.GoodsIssueListPage;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private ServerSession session;

    @Before
    public void startServer() throws Exception {
        session = ServerSession.start();
    }

    @After
    public void stopServer() {
        DataHelper.getInstance().CloseAllStores();
        session.stop();
    }

    @Test
    public void theDownloadFilterFetchesDocumentsTheFirstSyncLeftOnTheServer() {
        DashboardPage dashboard = session.loginToDashboard();
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        // Goods Issue, Outbound Delivery: the row's download icon asks for the filter
        android.view.View category = categories.getChildAt(1);
        DemoSession.click(category.findViewById(R.id.categoryHeader));
        RecyclerView processes = category.findViewById(R.id.processListView);
        DemoSession.layOut(processes);
        android.view.View row = null;
        for (int i = 0; i < processes.getChildCount(); i++)
            if ("Outbound Delivery".equals(((TextView) processes.getChildAt(i).findViewById(R.id.lblProcess)).getText().toString()))
                row = processes.getChildAt(i);
        DemoSession.click(row.findViewById(R.id.downloadImg));
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter, R.id.txtFromDeliveryDate, 2026, 4, 1);
        pickDate(filter, R.id.txtToDeliveryDate, 2026, 6, 30);
        ((Spinner) filter.findViewById(R.id.spinnerPlant)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.spinnerLocation)).setSelection(1);
        DemoSession.click(filter.findViewById(R.id.btnGo));

        Intent next = DemoSession.awaitStartedActivity(dashboard);
        GoodsIssueListPage list = Robolectric.buildActivity(GoodsIssueListPage.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The store now holds what the new defining request fetched: the June delivery only
        assertEquals("1 of 1", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
        DemoSession.layOut(rows);
        assertEquals("80000009", ((TextView) rows.getChildAt(0).findViewById(R.id.txtDeliveryNumber)).getText().toString());
    }

    private static void pickDate(Dialog filter, int field, int year, int month, int day) {
        DemoSession.click(filter.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        DemoSession.click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }
}

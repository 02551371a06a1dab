package com.jalvetro.myWarehouse;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myWarehouse.activities.DeliveryDocumentEditPage;
import com.jalvetro.myWarehouse.activities.GoodsIssueContainerActivity;
import com.jalvetro.myWarehouse.fragments.GoodsIssueItemsFragment;

import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.GoodsIssueListPage;
import com.jalvetro.myWarehouse.activities.WHPhysicalInventoryAddPage;
import com.jalvetro.myWarehouse.activities.WHPhysicalInventoryItemCreate;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        GoodsIssueListPage list = downloadJuneDelivery(session.loginToDashboard());
        // The store now holds what the new defining request fetched: the June delivery only
        assertEquals("1 of 1", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.listView);
        assertEquals("80000009", ((TextView) rows.getChildAt(0).findViewById(R.id.txtDeliveryNumber)).getText().toString());
    }

    @Test
    public void aPostingIsFlushedToTheServer() throws Exception {
        DashboardPage dashboard = session.loginToDashboard();
        postGoodsIssue(downloadJuneDelivery(dashboard));
        // The save flushes at once when the network is there: the queue empties into the server
        BaseViewModel viewModel = new BaseViewModel(dashboard.getApplication());
        DemoSession.await(() -> !viewModel.pendingRequestsExist());
        assertTrue(serverDelivery().contains("\"PostGM\":true"));
    }

    @Test
    public void aPostingTheServerRefusesLandsInTheErrorArchiveUntilCleared() throws Exception {
        DashboardPage dashboard = session.loginToDashboard();
        GoodsIssueListPage list = downloadJuneDelivery(dashboard);
        // Meanwhile the back end deletes the delivery: the posting can't be applied there
        HttpURLConnection delete = (HttpURLConnection) new URL(deliveryUrl()).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(204, delete.getResponseCode());
        postGoodsIssue(list);

        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        DemoSession.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Errors in archive", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        BaseViewModel viewModel = new BaseViewModel(dashboard.getApplication());
        assertTrue(viewModel.getErrors(), viewModel.getErrors().startsWith("80000009 : "));
        viewModel.clearErrors();
        assertEquals("No Errors", viewModel.getErrors());
    }

    @Test
    public void logoutWithARequestNotYetSentSaysSo() {
        DashboardPage dashboard = session.loginToDashboard();
        GoodsIssueListPage list = downloadJuneDelivery(dashboard);
        session.stop();
        postGoodsIssue(list);
        dashboard.onBackPressed();
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        DemoSession.await(() -> DemoSession.dialogMessage(ShadowDialog.getLatestDialog()).startsWith("Pending requests exist"));
    }

    @Test
    public void inOnlineModeAPostingGoesStraightToTheServer() throws Exception {
        // The back end's configuration switches the app to online postings
        HttpURLConnection config = (HttpURLConnection) new URL(serviceUrl() + "ApplicationConfigSet('onlineMode')").openConnection();
        config.setRequestMethod("PUT");
        config.setDoOutput(true);
        config.getOutputStream().write("{\"Key\":\"onlineMode\",\"Value\":\"true\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(204, config.getResponseCode());

        DashboardPage dashboard = session.loginToDashboard();
        WHPhysicalInventoryAddPage add = Robolectric.buildActivity(WHPhysicalInventoryAddPage.class,
                PhysicalInventoryTest.openCreate(dashboard, "Physical Count", "Warehouse")).setup().get();
        String docNum = PhysicalInventoryTest.text(add.getWindow().getDecorView(), R.id.txt_inventory_number);
        PhysicalInventoryTest.select(add, R.id.spinner_wh_number, "WH1 - Central Warehouse");
        PhysicalInventoryTest.select(add, R.id.spinner_storage_type, "002 - Shelf Storage");
        DemoSession.click(add.findViewById(R.id.btn_next));
        WHPhysicalInventoryItemCreate item = Robolectric.buildActivity(WHPhysicalInventoryItemCreate.class,
                DemoSession.awaitStartedActivity(add)).setup().get();
        PhysicalInventoryTest.select(item, R.id.spinnerStorageLoc, "0001 - Main Store");
        ((EditText) item.findViewById(R.id.edit_storage_bin)).setText("02-01-01");
        PhysicalInventoryTest.pickMaterial(item, "214");
        ((EditText) item.findViewById(R.id.txtQty)).setText("3");
        DemoSession.click(item.findViewById(R.id.btn_save));

        assertEquals("Document created!", DemoSession.dialogMessage(PhysicalInventoryTest.awaitDialog()));
        // Nothing was written to the device's store or waits in its queue: the server holds the document with its item
        assertTrue(ReversalsTest.read("WMPhyHeadSet", "WMPhyHeadSet?$filter=(PhyInvDoc eq '" + docNum + "')").isEmpty());
        assertFalse(new BaseViewModel(dashboard.getApplication()).pendingRequestsExist());
        assertTrue(get("WMPhyHeadSet(Warehouse='WH1',PhyInvDoc='" + docNum + "')").contains("\"StorageType\":\"002\""));
        assertTrue(get("WMPhyItemsSet?$filter=PhyInvDoc eq '" + docNum + "'").contains("\"Material\":\"214\""));
    }

    private GoodsIssueListPage downloadJuneDelivery(DashboardPage dashboard) {
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        // Goods Issue, Outbound Delivery: the row's download icon asks for the filter
        View category = categories.getChildAt(1);
        DemoSession.click(category.findViewById(R.id.categoryHeader));
        RecyclerView processes = category.findViewById(R.id.processListView);
        DemoSession.layOut(processes);
        View row = null;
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
        DemoSession.layOut(rows);
        return list;
    }

    /** Opens the delivery, ticks its item, saves the edit page and submits. */
    private static void postGoodsIssue(GoodsIssueListPage list) {
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.click(rows.getChildAt(0).findViewById(R.id.mainContent));
        GoodsIssueContainerActivity container = Robolectric.buildActivity(GoodsIssueContainerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();
        ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View items = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof GoodsIssueItemsFragment)
                items = f.getView();
        RecyclerView itemRows = items.findViewById(R.id.listView);
        DemoSession.await(() -> itemRows.getAdapter() != null);
        DemoSession.layOut(items);
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.checkBox));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        DeliveryDocumentEditPage editPage = Robolectric.buildActivity(DeliveryDocumentEditPage.class, edit).setup().get();
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        shadowOf(container).receiveResult(edit, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());
        ShadowLooper.idleMainLooper();
        DemoSession.click(items.findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);
    }

    private String serviceUrl() {
        return "http://127.0.0.1:" + session.port + "/myWarehouseTransactionService/";
    }

    private String deliveryUrl() {
        return serviceUrl() + "PickHeaderSet('80000009')";
    }

    private String serverDelivery() {
        return get("PickHeaderSet('80000009')");
    }

    private String get(String path) {
        try (InputStream in = new URL(serviceUrl() + path.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static void pickDate(Dialog filter, int field, int year, int month, int day) {
        DemoSession.click(filter.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        DemoSession.click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }
}

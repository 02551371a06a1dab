/*
 * Robolectric tests for the reservation goods-issue flow. They drive the reservations list, the
 * reservation container, the item details and edit pages, and the dashboard's scan shortcut. As
 * with purchase orders, each screen is built from the intent its predecessor started, and results
 * are handed back with receiveResult. The issue test then reads the posted items back from the
 * local store to check the movement type, quantity and storage location.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.ReservationContainerActivity;
import com.jalvetro.myWarehouse.activities.ReservationItemDetailsPage;
import com.jalvetro.myWarehouse.activities.ReservationItemEditPage;
import com.jalvetro.myWarehouse.activities.ReservationsListPage;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReservationIssueTest {

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    /**
     * Issues the single open item of reservation 0000012345 in full and declines the transfer
     * order. It checks that the list then shows 2 of 2 issued and that one local item was posted
     * with movement type 201.
     */
    @Test
    public void issuingACheckedReservationItemSavesAMaterialDocumentWithItsMovementType() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Goods Issue", "Reservation");
        ReservationsListPage list = Robolectric.buildActivity(ReservationsListPage.class, listIntent).setup().get();
        RecyclerView reservations = list.findViewById(R.id.listView);
        DemoSession.await(() -> reservations.getAdapter() != null && reservations.getAdapter().getItemCount() == 3);
        DemoSession.layOut(reservations);
        // The row is found by its document text rather than by position, because the test does not
        // rely on the list's order.
        View row = rowWithText(reservations, R.id.txtReservation, "Doc: 0000012345");
        assertEquals("Issued 0.000 of 2.000", text(row, R.id.txtQuantity));
        DemoSession.click(row);

        Intent containerIntent = DemoSession.awaitStartedActivity(list);
        ReservationContainerActivity container = Robolectric.buildActivity(ReservationContainerActivity.class, containerIntent).setup().get();
        RecyclerView items = container.findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        DemoSession.layOut(items);
        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));

        // The edit page: the open quantity is proposed; the user picks the storage location and saves
        Intent editIntent = DemoSession.awaitStartedActivity(container);
        ReservationItemEditPage edit = Robolectric.buildActivity(ReservationItemEditPage.class, editIntent).setup().get();
        // The proposed quantity equals the open quantity, 2 of 2 not yet issued.
        assertEquals("2.000", ((EditText) edit.findViewById(R.id.txtQty)).getText().toString());
        ((Spinner) edit.findViewById(R.id.spinnerLocation)).setSelection(1);
        ((EditText) edit.findViewById(R.id.edt_header_txt)).setText("For workshop");
        DemoSession.click(edit.findViewById(R.id.btnSave));
        assertTrue(edit.isFinishing());
        // RESULT_OK is passed explicitly; only the edit page's result intent is forwarded.
        shadowOf(container).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        View submit = container.findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // The material is warehouse managed: the app asks whether to create a transfer order
        Dialog createTO = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        // Declining the transfer order still completes the save, and the container then finishes.
        DemoSession.click(createTO.findViewById(R.id.btnNegative));
        DemoSession.await(container::isFinishing);
        Intent result = shadowOf(container).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // The list reloads and shows the saved document and the issued quantity
        shadowOf(list).receiveResult(containerIntent, Activity.RESULT_OK, result);
        // The list reloads after the result. The row is searched again on each poll, because
        // reloading can rebind the rows.
        DemoSession.await(() -> "Issued 2.000 of 2.000".equals(text(rowWithText(reservations, R.id.txtReservation, "Doc: 0000012345"), R.id.txtQuantity)));

        // sap.islocal() limits the read to items created on the device, so only this test's
        // posting is counted.
        ResponseObject saved = DataHelper.getInstance().getEntities("MatPostItemsSet", "MatPostItemsSet?$filter=(ReservNo eq '0000012345' and sap.islocal())");
        List<MaterialHeaderItems> posted = new ArrayList<>();
        for (Object e : BaseEntity.setODataEntityList(saved.Content()))
            posted.add(new MaterialHeaderItems((com.sap.smp.client.odata.ODataEntity) e));
        assertEquals(1, posted.size());
        assertEquals("201", posted.get(0).getMoveType());
        // compareTo ignores scale, so 2 and 2.000 count as equal.
        assertEquals(0, posted.get(0).getEntryQnt().compareTo(new java.math.BigDecimal(2)));
        // The storage location picked at spinner index 1 must have been posted as "0001".
        assertEquals("0001", posted.get(0).getStgeLoc());
    }

    /**
     * Starting from the proposed 2, − gives 1 and + gives 2. A further + is refused because only 2
     * are open, and the field error is set instead.
     */
    @Test
    public void theQuantityCannotBeRaisedAboveTheOpenQuantity() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ReservationContainerActivity container = scanOnDashboard(dashboard, "0000012345");
        RecyclerView items = container.findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        DemoSession.layOut(items);
        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));
        ReservationItemEditPage edit = Robolectric.buildActivity(ReservationItemEditPage.class, DemoSession.awaitStartedActivity(container)).setup().get();

        EditText qty = edit.findViewById(R.id.txtQty);
        DemoSession.click(edit.findViewById(R.id.btnRemoveQty));
        assertEquals("1", qty.getText().toString());
        DemoSession.click(edit.findViewById(R.id.btnAddQty));
        assertEquals("2", qty.getText().toString());
        // 2 are open: one more is refused
        DemoSession.click(edit.findViewById(R.id.btnAddQty));
        assertEquals("2", qty.getText().toString());
        assertEquals("Quantity can't exceed more", qty.getError().toString());

        // A quantity that is not a number is refused on Save, and the page stays open
        qty.setText(".");
        DemoSession.click(edit.findViewById(R.id.btnSave));
        assertEquals("Please enter valid quantity", qty.getError().toString());
        assertFalse(edit.isFinishing());
    }

    /**
     * Reservation 0000012346 opens with its two items, title and recipient. An unknown number
     * shows an error dialog and leaves the item count at 0.
     */
    @Test
    public void theDashboardScanOpensAReservationByNumberAndReportsAnUnknownOne() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ReservationContainerActivity container = scanOnDashboard(dashboard, "0000012346");
        RecyclerView items = container.findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        assertEquals("0000012346", container.getTitle().toString());
        assertEquals("Workshop", ((TextView) container.findViewById(R.id.txtRecipient)).getText().toString());

        ReservationContainerActivity unknown = scanOnDashboard(dashboard, "0000099999");
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Not in the local store, and the online look-up fails too: the error is shown, nothing loads
        Dialog error = ShadowDialog.getLatestDialog();
        assertFalse(DemoSession.dialogMessage(error).isEmpty());
        assertEquals("0", ((TextView) unknown.findViewById(R.id.itemCount)).getText().toString());
        DemoSession.click(error.findViewById(R.id.btnPositive));
        assertTrue(unknown.isFinishing());
    }

    /**
     * The details page is built directly with a ReservationItem taken from the container's view
     * model. Its edit button must start the edit page, and an OK result from the edit page must
     * close details while forwarding that result.
     */
    @Test
    public void theItemDetailsPageLeadsToTheEditPageAndReturnsItsResult() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ReservationContainerActivity container = scanOnDashboard(dashboard, "0000012347");
        // ViewModelProviders.of(container) returns the view model scoped to the container, so this
        // reads the items the activity itself loaded.
        ReservationsContainerViewModel viewModel = ViewModelProviders.of(container).get(ReservationsContainerViewModel.class);
        DemoSession.await(() -> viewModel.getReservationItems().getValue() != null);
        ReservationItems item = viewModel.getReservationItems().getValue().get(0);

        Intent detailsIntent = new Intent(container, ReservationItemDetailsPage.class).putExtra("ReservationItem", item);
        ReservationItemDetailsPage details = Robolectric.buildActivity(ReservationItemDetailsPage.class, detailsIntent).setup().get();
        assertEquals("215 - Hydraulic Oil", text(details.getWindow().getDecorView(), R.id.txtMaterialNumber));
        assertEquals("3.000", text(details.getWindow().getDecorView(), R.id.txtQuantity));
        DemoSession.click(details.findViewById(R.id.editBtn));
        Intent editIntent = DemoSession.awaitStartedActivity(details);
        assertEquals(ReservationItemEditPage.class.getName(), editIntent.getComponent().getClassName());

        Intent edited = new Intent().putExtra("QUANTITY", new java.math.BigDecimal(1));
        shadowOf(details).receiveResult(editIntent, Activity.RESULT_OK, edited);
        assertTrue(details.isFinishing());
        // Intent does not override equals, so this passes only if details returns the very Intent
        // it received.
        assertEquals(edited, shadowOf(details).getResultIntent());
    }

    /** Taps the scan icon of the dashboard's Reservation row and answers the scanner with a number. */
    private static ReservationContainerActivity scanOnDashboard(DashboardPage dashboard, String number) {
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View category = categories.getChildAt(i);
            if (!"Goods Issue".equals(text(category, R.id.categoryName)))
                continue;
            if (category.findViewById(R.id.processPanel).getVisibility() != View.VISIBLE)
                DemoSession.click(category.findViewById(R.id.categoryHeader));
            View reservationRow = rowWithText(category.findViewById(R.id.processListView), R.id.lblProcess, "Reservation");
            DemoSession.click(reservationRow.findViewById(R.id.barcodeImg));
            Intent scanner = DemoSession.awaitStartedActivity(dashboard);
            ArrayList<String> barcodes = new ArrayList<>();
            barcodes.add(number);
            shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Barcode", barcodes));
            Intent details = DemoSession.awaitStartedActivity(dashboard);
            assertEquals(number, details.getStringExtra("scannedData"));
            return Robolectric.buildActivity(ReservationContainerActivity.class, details).setup().get();
        }
        throw new AssertionError("no Goods Issue category");
    }

    /**
     * Lays the list out first so its children exist, and fails the test if no row's text at the id
     * matches exactly.
     */
    private static View rowWithText(RecyclerView list, int id, String text) {
        DemoSession.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(text(list.getChildAt(i), id)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises production-order goods receipt, component goods issue, scanning from the dashboard,
 * and component printing against the demo login. Each test steps from page to page by taking the
 * intent the current activity started, building the next activity from it, and handing results
 * back with receiveResult, as the framework would. Postings are checked by reading the local
 * MatPostItemsSet entities for an order from the DataHelper store. That store is a process-wide
 * singleton, so it is closed after every test. Rows are found by their visible text through
 * rowWithText and text, and only among laid-out child views.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.ProdOrderGIEditItemPage;
import com.jalvetro.myWarehouse.activities.ProductionOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myWarehouse.activities.ProductionOrderListPage;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductionOrderTest {

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        // Without this, postings saved by one test would still be in the open store when the next
        // test logs in and reads postedItems.
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void goodsReceiptOfAProductionOrderSavesA101DocumentAndTheListShowsIt() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Goods Receipt", "Production Order");
        ProductionOrderListPage list = Robolectric.buildActivity(ProductionOrderListPage.class, listIntent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        // The orders load asynchronously; the count of four must have settled before rows are
        // searched.
        DemoSession.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 4);
        View row = rowWithText(orders, R.id.txtOrder, "Doc: 000001000100");
        assertEquals("Received 4.000 of 10.000", text(row, R.id.txtQuantity));
        DemoSession.click(row);

        Intent grIntent = DemoSession.awaitStartedActivity(list);
        // The receipt page is built from the intent the list started when the row was clicked, so
        // it opens for the clicked order.
        ProductionOrderGRDetailsActivity gr = Robolectric.buildActivity(ProductionOrderGRDetailsActivity.class, grIntent).setup().get();
        EditText qty = gr.findViewById(R.id.qtyEditText);
        assertEquals("216", text(gr.getWindow().getDecorView(), R.id.txtMaterial));
        // The suggested quantity is the open quantity: 10.000 ordered minus 4.000 received gives
        // 6.000.
        assertEquals("6.000", qty.getText().toString());
        qty.setText("2");
        DemoSession.click(gr.findViewById(R.id.btnSubmit));
        // Submitting saves asynchronously, so the test waits for the page to finish before it
        // checks the result code.
        DemoSession.await(gr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gr).getResultCode());

        // Handing the result back makes the list refresh; 4.000 plus the 2 just received gives the
        // awaited "Received 6.000 of 10.000".
        shadowOf(list).receiveResult(grIntent, Activity.RESULT_OK, shadowOf(gr).getResultIntent());
        DemoSession.await(() -> "Received 6.000 of 10.000".equals(text(rowWithText(orders, R.id.txtOrder, "Doc: 000001000100"), R.id.txtQuantity)));
        List<MaterialHeaderItems> posted = postedItems("000001000100");
        assertEquals(1, posted.size());
        assertEquals("101", posted.get(0).getMoveType());
        assertEquals("F", posted.get(0).getMvtInd());
        assertEquals("216", posted.get(0).getMaterial());
        // compareTo is used instead of equals, so a stored scale such as 2.000 still matches 2.
        assertEquals(0, posted.get(0).getEntryQnt().compareTo(new BigDecimal(2)));
    }

    @Test
    public void goodsIssueOfAComponentSavesItWithItsMovementType() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Goods Issue", "Production Order Issue");
        ProductionOrderListPage list = Robolectric.buildActivity(ProductionOrderListPage.class, listIntent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        DemoSession.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 4);
        View row = rowWithText(orders, R.id.txtOrder, "Doc: 000001000100");
        assertEquals("Issued 0.000 of 27.000", text(row, R.id.txtQuantity));
        DemoSession.click(row);

        Intent containerIntent = DemoSession.awaitStartedActivity(list);
        ProductionOrderContainerActivity container = Robolectric.buildActivity(ProductionOrderContainerActivity.class, containerIntent).setup().get();
        RecyclerView components = container.findViewById(R.id.listView);
        // The container loads the order's three components asynchronously before one is clicked by
        // its label.
        DemoSession.await(() -> components.getAdapter() != null && components.getAdapter().getItemCount() == 3);
        DemoSession.click(rowWithText(components, R.id.txtMaterial, "213 - Pallet Jack Wheel"));

        Intent editIntent = DemoSession.awaitStartedActivity(container);
        ProdOrderGIEditItemPage edit = Robolectric.buildActivity(ProdOrderGIEditItemPage.class, editIntent).setup().get();
        EditText qty = edit.findViewById(R.id.qtyEditText);
        // The component's edit page suggests 20.000 for material 213, and the test replaces it
        // with 5.
        assertEquals("20.000", qty.getText().toString());
        qty.setText("5");
        ((Spinner) edit.findViewById(R.id.storLocSpinner)).setSelection(1);
        DemoSession.click(edit.findViewById(R.id.btnSubmit));
        // Unlike the receipt page, this edit page finishes at once on Submit, so no await is
        // needed.
        assertTrue(edit.isFinishing());
        shadowOf(container).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        DemoSession.click(container.findViewById(R.id.btnSubmit));
        Dialog createTO = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        // Declining the transfer-order question is what lets the container finish, which the next
        // line waits for.
        DemoSession.click(createTO.findViewById(R.id.btnNegative));
        DemoSession.await(container::isFinishing);

        shadowOf(list).receiveResult(containerIntent, Activity.RESULT_OK, shadowOf(container).getResultIntent());
        // After the container's result, the list shows the 5 just issued against the 27.000
        // required.
        DemoSession.await(() -> "Issued 5.000 of 27.000".equals(text(rowWithText(orders, R.id.txtOrder, "Doc: 000001000100"), R.id.txtQuantity)));
        List<MaterialHeaderItems> posted = postedItems("000001000100");
        assertEquals(1, posted.size());
        assertEquals("261", posted.get(0).getMoveType());
        assertEquals("213", posted.get(0).getMaterial());
        // The posting keeps the component's item number 0001 and movement type 261, the issue type
        // this process uses.
        assertEquals("0001", posted.get(0).getOrderItno());
        assertEquals(0, posted.get(0).getEntryQnt().compareTo(new BigDecimal(5)));
    }

    @Test
    public void aReceiptOfZeroOrAboveTheOpenQuantityIsRefused() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ProductionOrderGRDetailsActivity gr = Robolectric.buildActivity(ProductionOrderGRDetailsActivity.class,
                scanOnDashboard(dashboard, "Goods Receipt", "Production Order", "000001000101")).setup().get();
        EditText qty = gr.findViewById(R.id.qtyEditText);
        // The scanned order's open quantity of 5.000 arrives asynchronously, so the test waits for
        // it before editing.
        DemoSession.await(() -> "5.000".equals(qty.getText().toString()));

        // Both "." and "0" get the same empty-quantity error, so a value that does not parse and a
        // zero value are refused alike.
        qty.setText(".");
        DemoSession.click(gr.findViewById(R.id.btnSubmit));
        assertEquals("Please enter the quantity", qty.getError().toString());
        qty.setText("0");
        DemoSession.click(gr.findViewById(R.id.btnSubmit));
        assertEquals("Please enter the quantity", qty.getError().toString());
        // 6 is one more than the open 5.000, which gives the over-quantity error.
        qty.setText("6");
        DemoSession.click(gr.findViewById(R.id.btnSubmit));
        assertEquals("Entered qty is more than open qty", qty.getError().toString());
        // After all three refusals the page is still open and nothing was saved for the order.
        assertFalse(gr.isFinishing());
        assertEquals(0, postedItems("000001000101").size());
    }

    @Test
    public void theDashboardScanOpensAnOrderByNumberAndReportsAnUnknownOne() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ProductionOrderContainerActivity container = Robolectric.buildActivity(ProductionOrderContainerActivity.class,
                scanOnDashboard(dashboard, "Goods Issue", "Production Order Issue", "000001000101")).setup().get();
        RecyclerView components = container.findViewById(R.id.listView);
        DemoSession.await(() -> components.getAdapter() != null && components.getAdapter().getItemCount() == 1);
        // The container's title is the scanned order number, and that order has one component.
        assertEquals("000001000101", container.getTitle().toString());

        ProductionOrderGRDetailsActivity gr = Robolectric.buildActivity(ProductionOrderGRDetailsActivity.class,
                scanOnDashboard(dashboard, "Goods Receipt", "Production Order", "000009999999")).setup().get();
        // The error comes as a dialog after the failed look-ups, so the test waits until one is
        // showing.
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Not in the local store, and the online look-up fails too: the error is shown and nothing can be posted
        assertFalse(DemoSession.dialogMessage(ShadowDialog.getLatestDialog()).isEmpty());
        assertFalse(gr.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void printOfCheckedComponentsOpensThePrintScreen() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        ProductionOrderContainerActivity container = Robolectric.buildActivity(ProductionOrderContainerActivity.class,
                scanOnDashboard(dashboard, "Goods Issue", "Production Order Issue", "000001000101")).setup().get();
        RecyclerView components = container.findViewById(R.id.listView);
        DemoSession.await(() -> components.getAdapter() != null && components.getAdapter().getItemCount() == 1);
        DemoSession.layOut(components);
        // Only the single component is ticked, which is why the print intent carries exactly one
        // item.
        DemoSession.click(components.getChildAt(0).findViewById(R.id.checkboxCounted));

        // On the items tab, the menu's print action turns Submit into Print
        ((TabLayout) container.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        shadowOf(container).clickMenuItem(R.id.action_print);
        Button submit = container.findViewById(R.id.btnSubmit);
        assertEquals("PRINT", submit.getText().toString());
        DemoSession.click(submit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do You want to print ?", DemoSession.dialogMessage(ask));
        DemoSession.click(ask.findViewById(R.id.btnPositive));

        Intent print = DemoSession.awaitStartedActivity(container);
        assertEquals(PrintScreenActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("Prod", print.getStringExtra("OBJECT"));
        // "OBJECT" tells the print screen that the items come from a production order; the list
        // holds the one ticked component.
        assertEquals(1, ((ArrayList<?>) print.getSerializableExtra("ITEMS_LIST")).size());
    }

    /**
     * Returns the postings saved locally for one order, or an empty list when the query gives no
     * content.
     */
    private static List<MaterialHeaderItems> postedItems(String order) {
        List<MaterialHeaderItems> posted = new ArrayList<>();
        // The filter keeps only this order's entities that sap.islocal() marks as local, so
        // postings created in the store are counted.
        Object content = DataHelper.getInstance().getEntities("MatPostItemsSet", "MatPostItemsSet?$filter=(OrderId eq '" + order + "' and sap.islocal())").Content();
        if (content != null)
            for (ODataEntity e : BaseEntity.setODataEntityList(content))
                posted.add(new MaterialHeaderItems(e));
        return posted;
    }

    /** Taps the scan icon of a dashboard row and answers the scanner with a number; returns the details page's intent. */
    private static Intent scanOnDashboard(DashboardPage dashboard, String categoryName, String process, String number) {
        // Only categories that are laid out are searched; a category that is not found ends in the
        // AssertionError below.
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View category = categories.getChildAt(i);
            if (!categoryName.equals(text(category, R.id.categoryName)))
                continue;
            // A collapsed category is expanded by clicking its header, so its process rows exist
            // before the search.
            if (category.findViewById(R.id.processPanel).getVisibility() != View.VISIBLE)
                DemoSession.click(category.findViewById(R.id.categoryHeader));
            View processRow = rowWithText(category.findViewById(R.id.processListView), R.id.lblProcess, process);
            DemoSession.click(processRow.findViewById(R.id.barcodeImg));
            // The barcode icon starts a scanner page. The test answers it with a list holding one
            // barcode under "Barcode", as a scanner result would.
            Intent scanner = DemoSession.awaitStartedActivity(dashboard);
            ArrayList<String> barcodes = new ArrayList<>();
            barcodes.add(number);
            shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Barcode", barcodes));
            // The scan result makes the dashboard start the process's details page, carrying the
            // scanned number as "scannedData".
            Intent details = DemoSession.awaitStartedActivity(dashboard);
            assertEquals(number, details.getStringExtra("scannedData"));
            return details;
        }
        throw new AssertionError("no category " + categoryName);
    }

    /**
     * Returns the first laid-out row whose view with the given id shows exactly this text. Rows
     * not yet laid out are not searched, and no match throws an AssertionError.
     */
    private static View rowWithText(RecyclerView list, int id, String text) {
        DemoSession.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(text(list.getChildAt(i), id)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

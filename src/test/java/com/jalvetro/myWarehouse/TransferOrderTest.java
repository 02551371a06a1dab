/*
 * Walks transfer order processes through the app's pages under Robolectric: put away, one-step and
 * two-step picking, internal bin-to-bin transfers and order creation. After each walk it reads the
 * demo stores through ReversalsTest.read to check what was saved. Each test logs in afresh and
 * taps rows and buttons. It builds each started page from the intent its caller started. Where a
 * page finishes, its result is handed back with receiveResult, because Robolectric does not
 * deliver it to the caller by itself. The static helpers find laid-out rows by their text, select
 * spinner entries by their id, open orders and edit pages, and read a header or item through a
 * filter that must match exactly one row.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.activities.BinToBinLT10;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.TOGRItemsEditPage;
import com.jalvetro.myWarehouse.activities.TOItemsGIEditPage;
import com.jalvetro.myWarehouse.activities.TOItemsListFromBin;
import com.jalvetro.myWarehouse.activities.TransferOrderBinListPage;
import com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.TransferOrderCreateItemPage;
import com.jalvetro.myWarehouse.activities.TransferOrderCreatePage;
import com.jalvetro.myWarehouse.activities.TransferOrderListPage;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import static com.jalvetro.myWarehouse.DemoSession.await;
import static com.jalvetro.myWarehouse.DemoSession.awaitStartedActivity;
import static com.jalvetro.myWarehouse.DemoSession.click;
import static com.jalvetro.myWarehouse.DemoSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transfer orders: put away, pick in one or two steps, internal transfer orders, bin to bin (LT10)
 * and transfer order creation.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferOrderTest {

    /** Closed after each test, so the next login starts from fresh copies of the demo stores. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void putAwayConfirmsTheActualQuantityOfAnItem() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Goods Receipt", "Put Away");
        TransferOrderListPage list = Robolectric.buildActivity(TransferOrderListPage.class, listIntent).setup().get();
        assertEquals("Put Away", list.getTitle().toString());

        // Order 0000000502 has two items; only the first is confirmed.
        TransferOrderContainerActivity container = openOrder(list, "0000000502");
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        TOGRItemsEditPage edit = editItem(container, rows.getChildAt(0), TOGRItemsEditPage.class);
        EditText quantity = edit.findViewById(R.id.edtConfirmQty);
        // The field is prefilled with the open 10.000. Saving it unchanged leaves no shortfall, so
        // no difference indicator is asked for, unlike the 6 in the refused put away test.
        assertEquals("10.000", quantity.getText().toString());
        click(edit.findViewById(R.id.btnSaveTOItem));
        assertTrue(edit.isFinishing());
        // The container gets the edit page's result before submit, so the confirmed item is part
        // of what CONFIRM posts.
        shadowOf(container).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TextView confirm = items.findViewById(R.id.btnSubmit);
        assertEquals("CONFIRM", confirm.getText().toString());
        click(confirm);

        await(container::isFinishing);
        ReversalsTest.returnResult(list, container);
        assertEquals("Material saved", ReversalsTest.shownText(list));

        // Put away and pick orders use four-digit item numbers such as 0001. Orders made by LT10
        // use 001, and created orders use 1.
        TOItems item = new TOItems(ReversalsTest.read("TOItemsSet", "TOItemsSet?$filter=(TransferOrder eq '0000000502' and TransOrdItem eq '0001')").get(0));
        // Confirming all 10 of 10 open gives actual 10 and difference 0.
        assertEquals(0, new BigDecimal("10").compareTo(item.getActualQty()));
        assertEquals(0, BigDecimal.ZERO.compareTo(item.getDifferenceQty()));
    }

    /**
     * The first item of 0000000601 has 3 open, which a full pick sets as its actual quantity in
     * the two-step test. Picking 2 here leaves a difference of 1 with indicator 2.
     */
    @Test
    public void pickInOneStepSavesTheItemAndConfirmsTheOrder() {
        TransferOrderListPage list = openList("Goods Issue", "Pick");
        assertEquals("Pick", list.getTitle().toString());

        TransferOrderContainerActivity container = openOrder(list, "0000000601");
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        TOItemsGIEditPage edit = editItem(container, rows.getChildAt(0), TOItemsGIEditPage.class);
        TextView save = edit.findViewById(R.id.btnSaveTOItem);
        assertEquals("SAVE", save.getText().toString());
        EditText quantity = edit.findViewById(R.id.editSourceTargetQty);
        // A cleared quantity shows an error
        quantity.setText("");
        // The error appears on setText alone, without a tap on save.
        assertEquals("Please enter a valid quantity", quantity.getError().toString());
        quantity.setText("2");
        ((Spinner) edit.findViewById(R.id.spinner_diff_indicator)).setSelection(2);
        click(save);
        assertTrue(edit.isFinishing());
        shadowOf(container).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Submit is tapped only after the container has the edited item.
        click(items.findViewById(R.id.btnSubmit));

        await(container::isFinishing);
        ReversalsTest.returnResult(list, container);
        assertEquals("Material saved", ReversalsTest.shownText(list));

        TOItems item = item("0000000601", "0001");
        assertEquals(0, new BigDecimal("2").compareTo(item.getActualQty()));
        assertEquals(0, BigDecimal.ONE.compareTo(item.getDifferenceQty()));
        assertEquals("2", item.getDifferenceInd());
    }

    /**
     * Order 0000000603 carries the separate-confirmation flag X, so its button reads PICK. Picking
     * sets actual 1 but leaves PickConfirmation empty. Order 0000000604 shows TRANSFER instead,
     * and transferring sets PickConfirmation X, actual 5 and the header's Confirmation.
     */
    @Test
    public void separateConfirmationPicksFirstAndTransfersAfterwards() {
        TransferOrderListPage list = openList("Goods Issue", "Pick");

        TransferOrderContainerActivity picking = openOrder(list, "0000000603");
        View items = ReversalsTest.itemsTab(picking);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        TOItemsGIEditPage edit = editItem(picking, rows.getChildAt(0), TOItemsGIEditPage.class);
        TextView pick = edit.findViewById(R.id.btnSaveTOItem);
        assertEquals("PICK", pick.getText().toString());
        click(pick);
        // Separate confirmation reports success in a dialog while the edit page stays open, so the
        // test waits for the dialog instead of isFinishing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.successMsg), DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
        TOItems picked = item("0000000603", "0001");
        assertEquals(0, BigDecimal.ONE.compareTo(picked.getActualQty()));
        assertEquals("", picked.getPickConfirmation());
        assertEquals("X", header("0000000603").getSeperateConf());

        TransferOrderContainerActivity transferring = openOrder(list, "0000000604");
        items = ReversalsTest.itemsTab(transferring);
        RecyclerView rows2 = items.findViewById(R.id.listView);
        await(() -> rows2.getAdapter() != null && rows2.getAdapter().getItemCount() == 1);
        layOut(rows2);
        edit = editItem(transferring, rows2.getChildAt(0), TOItemsGIEditPage.class);
        TextView transfer = edit.findViewById(R.id.btnSaveTOItem);
        assertEquals("TRANSFER", transfer.getText().toString());
        // The pick step's dialog is kept so the next await requires a newer dialog. Otherwise the
        // old one, still latest and showing, would pass at once.
        Dialog pickedDialog = ShadowDialog.getLatestDialog();
        click(transfer);
        await(() -> ShadowDialog.getLatestDialog() != pickedDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.successMsg), DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
        TOItems transferred = item("0000000604", "0001");
        assertEquals("X", transferred.getPickConfirmation());
        assertEquals(0, new BigDecimal("5").compareTo(transferred.getActualQty()));
        assertTrue(header("0000000604").getConfirmation());
    }

    @Test
    public void pickInTwoStepsSavesEachTickedOrderFromItsBins() {
        TransferOrderListPage list = openList("Goods Issue", "Pick");
        RecyclerView orders = list.findViewById(R.id.listView);
        // Four pick orders are listed before filtering.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 4);

        // The filter's one-step choice lists the orders not yet picked, each with a box to tick
        click(list.findViewById(R.id.btnFilter));
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter.findViewById(R.id.txtFromDeliveryDate), 2026, 11, 1);
        pickDate(filter.findViewById(R.id.txtToDeliveryDate), -1, -1, -1);
        click(filter.findViewById(R.id.oneStep));
        click(filter.findViewById(R.id.btnGo));
        // The decor view is laid out so the filtered rows exist as children before they are
        // ticked.
        layOut(list.getWindow().getDecorView());
        assertEquals(2, orders.getAdapter().getItemCount());
        // Every laid-out row is ticked, here both orders of the filtered list.
        for (int i = 0; i < orders.getChildCount(); i++)
            click(orders.getChildAt(i).findViewById(R.id.checkBox));
        TextView submit = list.findViewById(R.id.btn_submit_header);
        assertTrue(submit.isEnabled());
        click(submit);
        // With orders ticked, submit starts the bin list page.
        Intent next = awaitStartedActivity(list);
        assertEquals(TransferOrderBinListPage.class.getName(), next.getComponent().getClassName());
        TransferOrderBinListPage bins = Robolectric.buildActivity(TransferOrderBinListPage.class, next).setup().get();

        // Both orders take material 213 from bin 01-01-01: one row for the bin
        RecyclerView binRows = bins.findViewById(R.id.listView);
        await(() -> binRows.getAdapter() != null && binRows.getAdapter().getItemCount() == 2);
        layOut(binRows);
        // Bin 01-01-01 totals 5.000, made of 3 from 0000000601 and 2 from 0000000602, matching the
        // actual quantities checked at the end.
        View bin = rowWithText(binRows, R.id.txtBin, "Bin: 01-01-01");
        assertEquals("Picked 0.000 of 5.000", ((TextView) bin.findViewById(R.id.txtQuantity)).getText().toString());
        click(bin);
        next = awaitStartedActivity(bins);
        assertEquals(TOItemsListFromBin.class.getName(), next.getComponent().getClassName());
        TOItemsListFromBin fromBin = Robolectric.buildActivity(TOItemsListFromBin.class, next).setup().get();
        // The title joins the bin and material 213 with " - ".
        assertEquals("01-01-01 - 213", fromBin.getTitle().toString());
        RecyclerView binItems = fromBin.findViewById(R.id.listView);
        layOut(binItems);
        assertEquals(2, binItems.getAdapter().getItemCount());
        // Select all ticks both orders' items in the bin, so one submit saves each order and shows
        // one toast per order.
        click(fromBin.findViewById(R.id.selectAll));
        click(fromBin.findViewById(R.id.btnSubmit));

        await(fromBin::isFinishing);
        // The toast texts are matched exactly as the page writes them.
        assertTrue(ShadowToast.showedToast("0000000601 : Saved Sucessfully"));
        assertTrue(ShadowToast.showedToast("0000000602 : Saved Sucessfully"));
        // The bin list gets the result so it can reload its totals. The rows are laid out again,
        // and the bin row is looked up anew before it is read.
        shadowOf(bins).receiveResult(fromBin.getIntent(), shadowOf(fromBin).getResultCode(), shadowOf(fromBin).getResultIntent());
        layOut(binRows);
        bin = rowWithText(binRows, R.id.txtBin, "Bin: 01-01-01");
        assertEquals("Picked 5.000 of 5.000", ((TextView) bin.findViewById(R.id.txtQuantity)).getText().toString());

        assertEquals(0, new BigDecimal("3").compareTo(item("0000000601", "0001").getActualQty()));
        assertEquals(0, new BigDecimal("2").compareTo(item("0000000602", "0001").getActualQty()));
        // The other bin of 0000000601 is not picked yet
        assertEquals(0, BigDecimal.ZERO.compareTo(item("0000000601", "0002").getActualQty()));
    }

    @Test
    public void binToBinTransferCreatesAnInternalTransferOrder() {
        TransferOrderListPage list = openList("Internal Process", "Transfer Orders");
        assertEquals("Transfer Orders", list.getTitle().toString());
        // The list must have rows before its toolbar menu is checked; the row itself is not
        // tapped.
        openOrderRow(list, "0000000701");
        assertTrue(menuItem(list, R.id.action_create_to_lt10).isVisible());
        shadowOf(list).clickMenuItem(R.id.action_create_to_lt10);
        Intent next = awaitStartedActivity(list);
        assertEquals(BinToBinLT10.class.getName(), next.getComponent().getClassName());
        BinToBinLT10 lt10 = Robolectric.buildActivity(BinToBinLT10.class, next).setup().get();

        // Warehouse is selected before the storage types, the same order in which the save checks
        // them in the bin-to-bin validation test.
        select(lt10, R.id.warehouseSpinner, "WH1");
        select(lt10, R.id.storageTypeSpinner, "001");
        ((EditText) lt10.findViewById(R.id.srcStorageBinEdit)).setText("01-01-01");
        select(lt10, R.id.destStorageTypeSpinner, "002");
        ((EditText) lt10.findViewById(R.id.destStorageBinEdit)).setText("02-03-01");
        click(lt10.findViewById(R.id.btn_item_finish));

        await(lt10::isFinishing);
        // Before the transfer only 0000000701 has ShipmentTyp X, as the validation test shows, so
        // excluding it leaves exactly the order LT10 created.
        List<ODataEntity> orders = ReversalsTest.read("TOHeaderSet", "TOHeaderSet?$filter=(ShipmentTyp eq 'X' and TransferOrder ne '0000000701')");
        assertEquals(1, orders.size());
        TOHeader order = new TOHeader(orders.get(0));
        assertEquals("WH1", order.getWarehouseNum());
        // LT10 numbers its item 001.
        TOItems item = item(order.getTransferOrder(), "001");
        assertEquals("001", item.getSourceStorTyp());
        assertEquals("01-01-01", item.getSourceStorBin());
        assertEquals("002", item.getDestStorTyp());
        assertEquals("02-03-01", item.getDestStorBin());
    }

    @Test
    public void transferOrderIsCreatedWithItsItemsFromTheInternalList() {
        TransferOrderListPage list = openList("Internal Process", "Transfer Orders");
        openOrderRow(list, "0000000701");
        assertTrue(menuItem(list, R.id.action_create_transfer_order).isVisible());
        shadowOf(list).clickMenuItem(R.id.action_create_transfer_order);
        Intent next = awaitStartedActivity(list);
        assertEquals(TransferOrderCreatePage.class.getName(), next.getComponent().getClassName());
        TransferOrderCreatePage create = Robolectric.buildActivity(TransferOrderCreatePage.class, next).setup().get();
        // The new order's number is read from the first page, because only that number finds the
        // saved header afterwards.
        String number = ((TextView) create.findViewById(R.id.txt_transfer_order_number)).getText().toString();

        select(create, R.id.spinner_plant, "1000");
        select(create, R.id.spinner_str_loc, "0001");
        select(create, R.id.spinner_wh_number, "WH1");
        click(create.findViewById(R.id.btn_next));
        next = awaitStartedActivity(create);
        assertEquals(TransferOrderCreateItemPage.class.getName(), next.getComponent().getClassName());
        TransferOrderCreateItemPage itemPage = Robolectric.buildActivity(TransferOrderCreateItemPage.class, next).setup().get();

        ((EditText) itemPage.findViewById(R.id.editTextMatDetails)).setText("213");
        ((EditText) itemPage.findViewById(R.id.txtQty)).setText("4");
        select(itemPage, R.id.storageTypeSpinner, "001");
        ((EditText) itemPage.findViewById(R.id.srcStorageBinEdit)).setText("01-01-01");
        select(itemPage, R.id.destStorageTypeSpinner, "002");
        ((EditText) itemPage.findViewById(R.id.destStorageBinEdit)).setText("02-03-01");
        // Next opens the page of a second item; Back there returns to the first one, whose Save keeps one item
        click(itemPage.findViewById(R.id.btn_next));
        // The second page is built from a parcel copy of the intent, as the system would deliver
        // it. The same copy is then passed to receiveResult.
        Intent second = parceled(awaitStartedActivity(itemPage));
        TransferOrderCreateItemPage secondPage = Robolectric.buildActivity(TransferOrderCreateItemPage.class, second).setup().get();
        // Next opens item 2.
        assertEquals("2", ((TextView) secondPage.findViewById(R.id.txt_item_number)).getText().toString());
        // Going back from item 2 returns to item 1 without a second item, so the saved order holds
        // exactly one item.
        secondPage.onBackPressed();
        shadowOf(itemPage).receiveResult(second, shadowOf(secondPage).getResultCode(), shadowOf(secondPage).getResultIntent());
        click(itemPage.findViewById(R.id.btn_save));

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Document created!", DemoSession.dialogMessage(done));
        // The dialog's positive button starts the transfer order list page.
        click(done.findViewById(R.id.btnPositive));
        next = awaitStartedActivity(itemPage);
        assertEquals(TransferOrderListPage.class.getName(), next.getComponent().getClassName());

        TOHeader order = header(number);
        assertEquals("X", order.getShipmentTyp());
        // A created internal order gets ShipmentTyp X and warehouse movement type 999.
        assertEquals("999", order.getWhMovType());
        assertEquals("1000", order.getPlant());
        assertEquals("0001", order.getStorLocation());
        assertEquals(1, ReversalsTest.read("TOItemsSet", "TOItemsSet?$filter=(TransferOrder eq '" + number + "')").size());
        // Created orders number their first item 1, not 0001.
        TOItems item = item(number, "1");
        assertEquals("213", item.getMaterial());
        assertEquals(0, new BigDecimal("4").compareTo(item.getDestTargQty()));
        assertEquals("02-03-01", item.getDestStorBin());
    }

    /**
     * Order 0000000502's first item has 10 open. The page refuses an empty quantity or one above
     * 10. It also refuses a shortfall until a difference indicator is chosen.
     */
    @Test
    public void putAwayQuantityAboveTheOpenQuantityOrShortWithoutIndicatorIsRefused() {
        TransferOrderListPage list = openList("Goods Receipt", "Put Away");
        TransferOrderContainerActivity container = openOrder(list, "0000000502");
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        TOGRItemsEditPage edit = editItem(container, rows.getChildAt(0), TOGRItemsEditPage.class);
        EditText quantity = edit.findViewById(R.id.edtConfirmQty);
        Spinner indicator = edit.findViewById(R.id.spinner_diff_indicator);
        TextView save = edit.findViewById(R.id.btnSaveTOItem);

        // "+" on a cleared quantity shows an error and the page stays
        quantity.setText("");
        // The + button also validates the field and shows the same error on an empty value.
        click(edit.findViewById(R.id.btnAddQty));
        assertEquals("Please enter a valid quantity", quantity.getError().toString());
        assertFalse(edit.isFinishing());

        // 10 are open
        quantity.setText("11");
        // With 11 of 10 open, the error appears on entry and save leaves the page open.
        assertEquals("Please enter a valid quantity", quantity.getError().toString());
        click(save);
        assertFalse(edit.isFinishing());

        // Since 6 is within the 10 open, there is no field error. The shortfall of 4 enables the
        // indicator, and save then asks for one in a toast.
        quantity.setText("6");
        assertNull(quantity.getError());
        assertTrue(indicator.isEnabled());
        click(save);
        assertEquals("Please select Difference Indicator", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        indicator.setSelection(1);
        click(save);
        assertTrue(edit.isFinishing());
        // Indicator position 1 returns DIFF_IND "1" in the result intent.
        assertEquals("1", shadowOf(edit).getResultIntent().getStringExtra("DIFF_IND"));
    }

    /**
     * The save checks one thing per tap, in this order: warehouse, source storage type and
     * destination storage type as toasts, then source bin and destination bin as field errors.
     */
    @Test
    public void binToBinNeedsWarehouseStorageTypesAndBins() {
        TransferOrderListPage list = openList("Internal Process", "Transfer Orders");
        openOrderRow(list, "0000000701");
        shadowOf(list).clickMenuItem(R.id.action_create_to_lt10);
        BinToBinLT10 lt10 = Robolectric.buildActivity(BinToBinLT10.class, awaitStartedActivity(list)).setup().get();
        TextView save = lt10.findViewById(R.id.btn_item_finish);

        click(save);
        assertEquals("Please select Warehouse", ShadowToast.getTextOfLatestToast());
        select(lt10, R.id.warehouseSpinner, "WH1");
        click(save);
        assertEquals("Please select source storage type", ShadowToast.getTextOfLatestToast());
        select(lt10, R.id.storageTypeSpinner, "001");
        click(save);
        assertEquals("Please select destination storage type", ShadowToast.getTextOfLatestToast());
        select(lt10, R.id.destStorageTypeSpinner, "002");
        click(save);
        EditText sourceBin = lt10.findViewById(R.id.srcStorageBinEdit);
        assertEquals("Please enter storage bin", sourceBin.getError().toString());
        sourceBin.setText("01-01-01");
        click(save);
        EditText destinationBin = lt10.findViewById(R.id.destStorageBinEdit);
        assertEquals("Please enter storage bin", destinationBin.getError().toString());
        assertFalse(lt10.isFinishing());
        // Only the demo order with ShipmentTyp X remains, so nothing was created.
        assertEquals(1, ReversalsTest.read("TOHeaderSet", "TOHeaderSet?$filter=(ShipmentTyp eq 'X')").size());
    }

    @Test
    public void documentNumberOfTheDashboardFilterOpensTheOrderOfTheChosenWarehouse() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Dialog filter = openFilter(dashboard, "Goods Receipt", "Put Away");
        ((EditText) filter.findViewById(R.id.dialog_doc_number)).setText("0000000502");
        Spinner warehouse = filter.findViewById(R.id.spinner_warehouse);
        // The user's warehouse is chosen at first
        assertEquals("WH1", ((SpinnerItem) warehouse.getSelectedItem()).getId());
        // Position 0 counts as no warehouse. Go then shows a toast and starts nothing.
        warehouse.setSelection(0);
        click(filter.findViewById(R.id.btnGo));
        assertEquals("Please select Warehouse", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        warehouse.setSelection(1);
        click(filter.findViewById(R.id.btnGo));
        Intent next = awaitStartedActivity(dashboard);
        assertEquals(TransferOrderContainerActivity.class.getName(), next.getComponent().getClassName());
        TransferOrderContainerActivity container = Robolectric.buildActivity(TransferOrderContainerActivity.class, next).setup().get();
        // The title is set after the order loads, so it is awaited rather than read at once.
        await(() -> "0000000502".equals(container.getTitle().toString()));
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }

    // ---- helpers: what a user taps and sees ----
    /** Taps a category, then the filter icon of one of its process rows, on the dashboard; returns the dialog it opens. */
    static Dialog openFilter(DashboardPage dashboard, String category, String process) {
        // Only laid-out category rows are searched. The category header is tapped to expand the
        // row's process list, which is then laid out before the process row is found by its label.
        // An unknown process fails inside rowWithText.
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        await(() -> categories.getAdapter() != null);
        layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (!category.equals(((TextView) row.findViewById(R.id.categoryName)).getText().toString()))
                continue;
            click(row.findViewById(R.id.categoryHeader));
            RecyclerView processes = row.findViewById(R.id.processListView);
            layOut(processes);
            View processRow = rowWithText(processes, R.id.lblProcess, process);
            click(processRow.findViewById(R.id.downloadImg));
            return ShadowDialog.getLatestDialog();
        }
        throw new AssertionError("no category " + category + " on the dashboard");
    }

    /** An item of the page's toolbar menu. */
    static MenuItem menuItem(Activity page, int id) {
        // The item comes from the toolbar's menu, so it reflects what the toolbar shows.
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id);
    }

    /** Waits for the list and the row of a transfer order. */
    static View openOrderRow(Activity list, String transferOrder) {
        RecyclerView orders = list.findViewById(R.id.listView);
        // Any row count above zero will do; the wanted order must be among the laid-out rows.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        layOut(orders);
        return rowWithText(orders, R.id.txt_transfer_order_num, transferOrder);
    }

    /** Picks the entry with this id in a spinner of the page. */
    static void select(Activity page, int spinnerId, String id) {
        Spinner spinner = page.findViewById(spinnerId);
        // Entries are compared by SpinnerItem id in adapter order, and the first match is
        // selected. After setSelection the window is laid out and the main looper idled.
        // AdapterView reports a selection change during layout and may post it to the looper, so
        // this lets the page's selection listener run before the caller continues.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (id.equals(((SpinnerItem) spinner.getItemAtPosition(i)).getId())) {
                spinner.setSelection(i);
                layOut(page.getWindow().getDecorView());
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + id + " to select");
    }

    /** Taps a date field of the filter and sets the date in the picker it opens (-1: keep the picker's date). */
    static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year of -1 or 0 skips updateDate, so OK keeps the date the picker opened with.
        if (year > 0)
            picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Only child views currently laid out are searched, not every adapter item. The first row
     * whose TextView with this id has exactly this text is returned.
     */
    static View rowWithText(RecyclerView rows, int id, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + text);
    }

    static TransferOrderListPage openList(String category, String process) {
        // Each call logs in again, so every list starts from a fresh dashboard.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, category, process);
        return Robolectric.buildActivity(TransferOrderListPage.class, listIntent).setup().get();
    }

    /** The intent as the system hands it to the started page: a copy made through a parcel. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position goes back to 0 so createFromParcel reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static TOItems item(String transferOrder, String item) {
        // Values are quoted into the filter as given, so the item number must use the order's own
        // format, for example 0001 or 1.
        List<ODataEntity> rows = ReversalsTest.read("TOItemsSet", "TOItemsSet?$filter=(TransferOrder eq '" + transferOrder + "' and TransOrdItem eq '" + item + "')");
        // Exactly one row must match; none or duplicates fail the test.
        assertEquals(1, rows.size());
        return new TOItems(rows.get(0));
    }

    static TOHeader header(String transferOrder) {
        List<ODataEntity> rows = ReversalsTest.read("TOHeaderSet", "TOHeaderSet?$filter=(TransferOrder eq '" + transferOrder + "')");
        assertEquals(1, rows.size());
        return new TOHeader(rows.get(0));
    }


    /** Taps the list row of a transfer order and opens its container page. */
    static TransferOrderContainerActivity openOrder(Activity list, String transferOrder) {
        RecyclerView orders = list.findViewById(R.id.listView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        layOut(orders);
        for (int i = 0; i < orders.getChildCount(); i++) {
            View row = orders.getChildAt(i);
            // Only laid-out rows are searched. The first row whose number matches is tapped, and
            // the started page must be the container before it is built.
            if (transferOrder.equals(((TextView) row.findViewById(R.id.txt_transfer_order_num)).getText().toString())) {
                click(row);
                Intent next = awaitStartedActivity(list);
                assertEquals(TransferOrderContainerActivity.class.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(TransferOrderContainerActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no transfer order " + transferOrder + " in the list");
    }

    /** Taps an item row of the items tab and opens the edit page it starts. */
    static <T extends Activity> T editItem(Activity container, View row, Class<T> page) {
        click(row);
        Intent next = awaitStartedActivity(container);
        // The started page must be the expected class before it is built and returned as that
        // type.
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }
}

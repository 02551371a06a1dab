/*
 * Drives maintenance order goods issue in demo mode. The path runs from the dashboard's Goods
 * Issue → Maintenance Order entry through the order list and the order container to its Items tab,
 * where components are edited or added and then submitted. After submit, each test reads the
 * stored MatPostItemsSet and MatHeaderSet entities back through the DataHelper singleton and
 * checks the movement type, material, quantity and order reference. Robolectric does not launch
 * started screens, so each page is built from its intent and its result is passed back to the
 * container by hand. The package-visible static helpers are also used by
 * MaintenanceOrderServerTest.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.MOMaterialAddScreen;
import com.jalvetro.myWarehouse.activities.MaintOrderEditItemPage;
import com.jalvetro.myWarehouse.activities.MaintenanceOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.MaintenanceOrderListPage;
import com.jalvetro.myWarehouse.fragments.MaintenanceOrderItemListFragment;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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
public class MaintenanceOrderTest {

    /** Dashboard → order list → order 4000000001 → Items → edit the first component → Submit posts a 261 goods issue. */
    @Test
    public void issueAComponentOfAMaintenanceOrder() {
        MaintenanceOrderContainerActivity container = openOrder(0);
        MaintenanceOrderItemListFragment items = itemsOf(container);
        RecyclerView components = items.getView().findViewById(R.id.listView);
        // Order 4000000001 has two components. Waiting for that count, not just for the adapter,
        // keeps the test from laying out rows before the data has loaded.
        DemoSession.await(() -> components.getAdapter() != null && components.getAdapter().getItemCount() == 2);
        DemoSession.layOut(components);
        assertEquals("213 - Pallet Jack Wheel", text(components.getChildAt(0), R.id.txtMaterial));

        // The row opens the edit page; the user issues 3 of the 4 open wheels
        DemoSession.click(components.getChildAt(0).findViewById(R.id.mainContent));
        ShadowActivity.IntentForResult edit = awaitStartedForResult(container, MaintOrderEditItemPage.class);
        MaintOrderEditItemPage editPage = Robolectric.buildActivity(MaintOrderEditItemPage.class, edit.intent).setup().get();
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        // The edit page opens with the 4 open pieces shown to three decimals.
        assertEquals("4.000", qty.getText().toString());
        qty.setText("");
        // An empty quantity is refused with an error, and the page stays open.
        DemoSession.click(editPage.findViewById(R.id.submitBtn));
        assertFalse(editPage.isFinishing());
        assertEquals("Please Enter Quantity", qty.getError().toString());
        qty.setText("3");
        DemoSession.click(editPage.findViewById(R.id.submitBtn));
        assertTrue(editPage.isFinishing());
        // The page's result goes back to the container, which then shows 3 EA to issue on the row.
        shadowOf(container).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());

        DemoSession.layOut(components);
        assertEquals("Issue: 3 EA", text(components.getChildAt(0), R.id.txtIssueQty));
        Button submit = items.getView().findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // Wheels are warehouse managed: the app asks about a transfer order, the user answers No
        Dialog createTO = ShadowDialog.getLatestDialog();
        // Submit asks about a transfer order for this material before anything is posted.
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        // The user backs out of the question, edits the component again and submits again
        createTO.onBackPressed();
        // Back dismisses the question without an answer. The looper is idled so the dismissal is
        // processed before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(createTO.isShowing());
        DemoSession.click(components.getChildAt(0).findViewById(R.id.mainContent));
        edit = awaitStartedForResult(container, MaintOrderEditItemPage.class);
        editPage = Robolectric.buildActivity(MaintOrderEditItemPage.class, edit.intent).setup().get();
        ((EditText) editPage.findViewById(R.id.qtyEditText)).setText("3");
        DemoSession.click(editPage.findViewById(R.id.submitBtn));
        shadowOf(container).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());
        // Submit is still enabled after the dismissed question, so the same issue can be submitted
        // a second time.
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        createTO = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        // Answering No posts without a transfer order, which is why WMTO is empty in the saved
        // header.
        DemoSession.click(createTO.findViewById(R.id.btnNegative));
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // Only one local item exists for order item 0010, although the issue was prepared twice.
        List<MaterialHeaderItems> saved = savedItems("4000000001", "0010");
        assertEquals(1, saved.size());
        MaterialHeaderItems item = saved.get(0);
        // The item's material document number is used to read its header.
        MaterialHeader header = savedIssue(item.getMatDoc());
        assertEquals("4000000001", header.getRefDocNo());
        assertEquals("", header.getWMTO());
        // 2 issued before, 3 now: the issue prepared twice counts once
        assertEquals(0, new BigDecimal(5).compareTo(header.getIssuedQuantity()));
        assertEquals("261", item.getMoveType());
        assertEquals("213", item.getMaterial());
        // BigDecimal.compareTo ignores scale, so 3 and 3.000 compare as equal where equals would
        // not.
        assertEquals(0, new BigDecimal(3).compareTo(item.getEntryQnt()));
        assertEquals("4000000001", item.getOrderId());
    }

    /** Add material: plant, storage location and a picked material are not enough, a quantity is needed; the ad hoc item is then issued with the order. */
    @Test
    public void adHocMaterialNeedsAQuantityAndIsIssuedWithTheOrder() {
        MaintenanceOrderContainerActivity container = openOrder(0);
        MaintenanceOrderItemListFragment items = itemsOf(container);
        RecyclerView components = items.getView().findViewById(R.id.listView);
        DemoSession.await(() -> components.getAdapter() != null);

        // In DEMO mode the online check for open documents fails, so the add screen opens at once
        assertTrue(shadowOf(container).clickMenuItem(R.id.action_add_material));
        // Any other pages started before the add screen are skipped until the add screen appears.
        ShadowActivity.IntentForResult add = awaitStartedForResult(container, MOMaterialAddScreen.class);
        MOMaterialAddScreen addScreen = Robolectric.buildActivity(MOMaterialAddScreen.class, add.intent).setup().get();
        // select idles the looper after each choice, so the plant's selection callback has run
        // before the storage location spinner is set.
        select(addScreen.findViewById(R.id.spinner_plant), 1);
        select(addScreen.findViewById(R.id.spinner_str_loc), 1);
        DemoSession.click(addScreen.findViewById(R.id.searchMat));
        // The material search dialog is recognised as the latest dialog that has a Done button.
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        Dialog materials = ShadowDialog.getLatestDialog();
        RecyclerView materialRows = materials.findViewById(R.id.recycler_view);
        DemoSession.layOut(materialRows);
        // The row tapped stays picked when the user then searches for it
        int row214 = 0;
        // Scans the laid-out rows until material 214 is found. If 214 is not among them,
        // getChildAt returns null and the text lookup throws.
        while (!"214".equals(text(materialRows.getChildAt(row214), R.id.txtViewMatName)))
            row214++;
        DemoSession.click(materialRows.getChildAt(row214));
        ((EditText) materials.findViewById(R.id.matSearch)).setText("214");
        DemoSession.click(materials.findViewById(R.id.btnDone));
        // The row tapped before the search text was typed is the one that Done copies into the add
        // screen.
        assertEquals("214", ((EditText) addScreen.findViewById(R.id.editTextMatDetails)).getText().toString());
        // The user searches again and picks 213 instead
        Dialog first = materials;
        DemoSession.click(addScreen.findViewById(R.id.searchMat));
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        materials = ShadowDialog.getLatestDialog();
        materialRows = materials.findViewById(R.id.recycler_view);
        DemoSession.layOut(materialRows);
        // Row 0 of the new dialog is material 213.
        DemoSession.click(materialRows.getChildAt(0));
        DemoSession.click(materials.findViewById(R.id.btnDone));
        EditText material = addScreen.findViewById(R.id.editTextMatDetails);
        assertEquals("213", material.getText().toString());

        EditText quantity = addScreen.findViewById(R.id.txtQuantity);
        // Saving without a quantity sets an error on the field and keeps the screen open.
        DemoSession.click(addScreen.findViewById(R.id.btn_mat_save));
        assertEquals("Please enter a valid Quantity", quantity.getError().toString());
        assertFalse(addScreen.isFinishing());

        quantity.setText("2");
        DemoSession.click(addScreen.findViewById(R.id.btn_mat_save));
        assertTrue(addScreen.isFinishing());
        shadowOf(container).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        DemoSession.layOut(components);
        // The ad hoc item appears as a third row, labelled Item 3.
        assertEquals(3, components.getChildCount());
        assertEquals("Item 3", text(components.getChildAt(2), R.id.txtItem));
        assertEquals("Issue: 2 EA", text(components.getChildAt(2), R.id.txtIssueQty));

        // Unlike the first test, no dialog is answered before the container finishes.
        DemoSession.click(items.getView().findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);
        // The ad hoc item is stored with item number 3, not zero-padded like 0010.
        List<MaterialHeaderItems> saved = savedItems("4000000001", "3");
        assertEquals(1, saved.size());
        assertEquals("213", saved.get(0).getMaterial());
        assertEquals("261", saved.get(0).getMoveType());
        assertEquals(0, new BigDecimal(2).compareTo(saved.get(0).getEntryQnt()));
    }

    /** An order number typed in the dashboard's search dialog may have at most 12 characters. */
    @Test
    public void orderNumberLongerThanTwelveCharactersIsRefused() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        // The number 4000000001234 has 13 characters, one over the limit.
        Dialog search = openSearchDialog(dashboard, "Goods Issue", "Maintenance Order");
        ((EditText) search.findViewById(R.id.dialog_doc_number)).setText("4000000001234");
        DemoSession.click(search.findViewById(R.id.btnGo));
        // The dashboard does not check the length itself: it still starts the container, which
        // shows the invalid-number error once it is built.
        Intent scanned = DemoSession.awaitStartedActivity(dashboard);
        assertEquals(MaintenanceOrderContainerActivity.class.getName(), scanned.getComponent().getClassName());

        MaintenanceOrderContainerActivity container = Robolectric.buildActivity(MaintenanceOrderContainerActivity.class, scanned).setup().get();
        Dialog error = ShadowDialog.getLatestDialog();
        DemoSession.await(error::isShowing);
        assertEquals(container.getString(R.string.error_invalid_doc_num), DemoSession.dialogMessage(error));
        DemoSession.click(error.findViewById(R.id.btnPositive));
        // Confirming the error finishes the container.
        assertTrue(container.isFinishing());
    }

    /**
     * Logs in first. The overload below takes an existing dashboard, which
     * MaintenanceOrderServerTest supplies from its server login.
     */
    static MaintenanceOrderContainerActivity openOrder(int row) {
        return openOrder(DemoSession.loginToDashboard(), row);
    }

    /**
     * Expects two orders in the list, taps the given row and builds the container from the intent
     * that the list started.
     */
    static MaintenanceOrderContainerActivity openOrder(DashboardPage dashboard, int row) {
        Intent listIntent = DemoSession.openProcess(dashboard, "Goods Issue", "Maintenance Order");
        MaintenanceOrderListPage list = Robolectric.buildActivity(MaintenanceOrderListPage.class, listIntent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        DemoSession.await(() -> orders.getAdapter() != null);
        DemoSession.layOut(orders);
        assertEquals("2 of 2", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
        DemoSession.click(orders.getChildAt(row));
        Intent next = DemoSession.awaitStartedActivity(list);
        return Robolectric.buildActivity(MaintenanceOrderContainerActivity.class, next).setup().get();
    }

    /** Taps the Items tab and returns its fragment. */
    static MaintenanceOrderItemListFragment itemsOf(MaintenanceOrderContainerActivity container) {
        ((TabLayout) container.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The looper is idled so that the tab change attaches the fragment before the fragment
        // manager is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof MaintenanceOrderItemListFragment)
                return (MaintenanceOrderItemListFragment) f;
        throw new AssertionError("no items tab");
    }

    /**
     * Fails with the store's message if the read reports an error, and requires exactly one header
     * for the document number.
     */
    static MaterialHeader savedIssue(String matDoc) {
        ResponseObject read = DataHelper.getInstance().getEntities("MatHeaderSet",
                "MatHeaderSet?$filter=(MatDoc eq '" + matDoc + "')");
        assertFalse(read.getMessage(), read.isError());
        List<ODataEntity> docs = BaseEntity.setODataEntityList(read.Content());
        assertEquals(1, docs.size());
        return new MaterialHeader(docs.get(0));
    }

    /**
     * Filters by order and item number, and uses sap.islocal() so that only locally stored
     * entities are counted.
     */
    static List<MaterialHeaderItems> savedItems(String order, String item) {
        ResponseObject read = DataHelper.getInstance().getEntities("MatPostItemsSet",
                "MatPostItemsSet?$filter=(OrderId eq '" + order + "' and OrderItno eq '" + item + "' and sap.islocal())");
        assertFalse(read.getMessage(), read.isError());
        List<MaterialHeaderItems> items = new ArrayList<>();
        for (ODataEntity entity : BaseEntity.setODataEntityList(read.Content()))
            items.add(new MaterialHeaderItems(entity));
        return items;
    }

    /** Taps the search (download) icon of a dashboard process row; returns the dialog it opens. */
    static Dialog openSearchDialog(DashboardPage dashboard, String category, String process) {
        // Matches categories and processes by their displayed names. Each category with the given
        // name is expanded and its process list laid out before its rows are searched, and an
        // AssertionError is thrown when no process matches.
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (!category.equals(text(row, R.id.categoryName)))
                continue;
            DemoSession.click(row.findViewById(R.id.categoryHeader));
            RecyclerView processes = row.findViewById(R.id.processListView);
            DemoSession.layOut(processes);
            for (int j = 0; j < processes.getChildCount(); j++) {
                if (process.equals(text(processes.getChildAt(j), R.id.lblProcess))) {
                    DemoSession.click(processes.getChildAt(j).findViewById(R.id.downloadImg));
                    return ShadowDialog.getLatestDialog();
                }
            }
        }
        throw new AssertionError("no process " + process);
    }

    /** The screen the activity (or its fragment) started for a result, skipping the pages started before it. */
    static ShadowActivity.IntentForResult awaitStartedForResult(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the last intent it took. Each evaluation of the
        // condition consumes the next started intent, so pages that do not match are dropped and
        // later calls cannot see them.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        DemoSession.await(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && screen.getName().equals(started[0].intent.getComponent().getClassName()));
        return started[0];
    }

    static void select(Spinner spinner, int position) {
        // Setting the selection only queues the selection callback, and idling the main looper
        // runs it.
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Assumes the id names a TextView inside the given row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

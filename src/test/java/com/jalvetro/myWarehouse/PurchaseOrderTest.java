/*
 * Robolectric tests that drive the purchase-order goods-receipt screens: each test logs in through
 * DemoSession and walks from the dashboard or list page into the order container, its details and
 * items fragments, and the item edit page, checking views, dialogs and toasts along the way.
 * Robolectric does not launch started activities, so each next screen is built by hand from the
 * intent the previous one started. Results travel back with receiveResult, which means each step
 * needs the earlier screen to have started its activity first. Saved receipts are then read back
 * from the local store with OData filter queries through DataHelper.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.PurchaseOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.PurchaseOrderItemEditPage;
import com.jalvetro.myWarehouse.activities.PurchaseOrderListPage;
import com.jalvetro.myWarehouse.fragments.PurchaseOrderDetailsFragment;
import com.jalvetro.myWarehouse.fragments.PurchaseOrderItemsListFragment;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    /**
     * Dashboard → Purchase Order → 4500000001 → header texts → movement type 101 → edit the wheel
     * item (6 of 10) → Submit: a 101 material document is saved and the list shows its number.
     */
    @Test
    public void receiveGoodsForAPurchaseOrder() {
        // openList has already waited for the adapter and laid the list out, so getChildAt returns
        // real rows here.
        PurchaseOrderListPage list = openList();
        RecyclerView orders = list.findViewById(R.id.listView);
        // The counter expects both orders in the store to be shown.
        assertEquals("2 of 2", text(list, R.id.totalItems));
        assertEquals("Doc: 4500000001", text(orders.getChildAt(0), R.id.txtDocumentNumber));
        DemoSession.click(orders.getChildAt(0));
        // The tap starts the container for a result, and `open` is kept so its intent can route
        // the container's result back to the list further down.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        PurchaseOrderContainerActivity container = Robolectric.buildActivity(PurchaseOrderContainerActivity.class, open.intent).setup().get();
        assertEquals("4500000001", container.getTitle().toString());

        // Details: the header texts open in their dialog
        View details = fragment(container, PurchaseOrderDetailsFragment.class).getView();
        TextView headerText = details.findViewById(R.id.txtHeaderText);
        // Wait for the label to read this before tapping it, because the tap is what opens the
        // header-texts dialog.
        DemoSession.await(() -> "View header text".equals(headerText.getText().toString()));
        // The vendor line carries the vendor number as a prefix, and stripping it leaves only the
        // name to compare.
        assertEquals("Alpha Supplies", text(details, R.id.txtVendor).replace("V1001 - ", ""));
        DemoSession.click(headerText);
        // The latest dialog is the one the tap just opened.
        Dialog texts = ShadowDialog.getLatestDialog();
        ListView lines = texts.findViewById(R.id.listHeaderText);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Deliver to gate 2", lines.getAdapter().getItem(0));
        DemoSession.click(texts.findViewById(R.id.btnDone));

        // Items: movement type 101, then the wheel row opens its edit page
        PurchaseOrderItemsListFragment itemsTab = fragment(container, PurchaseOrderItemsListFragment.class);
        RecyclerView items = itemsTab.getView().findViewById(R.id.listView);
        // Rows are only usable once the adapter holds both items of this order.
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        // A movement type must be chosen before a row opens its edit page; without one the row
        // only shows a toast, as the second test shows.
        selectMovementType(itemsTab, "101");
        // Selecting a type rebinds the list, so it is laid out again before the first child is
        // read.
        DemoSession.layOut(items);
        assertEquals("213 - Pallet Jack Wheel", text(items.getChildAt(0), R.id.txtMaterialNum));
        // The click goes to the row's content layout, not the row view.
        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));
        ShadowActivity.IntentForResult edit = shadowOf(container).getNextStartedActivityForResult();
        PurchaseOrderItemEditPage editPage = Robolectric.buildActivity(PurchaseOrderItemEditPage.class, edit.intent).setup().get();
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        // The full open quantity of 10 is proposed, and typing 6 makes this a partial receipt.
        assertEquals("10.000", qty.getText().toString());
        qty.setText("6");
        ((EditText) editPage.findViewById(R.id.edt_header_txt)).setText("Pallet 1 of 2");
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        assertTrue(editPage.isFinishing());
        // Hands the edit page's result to the container as the system would, keyed by the same
        // request intent.
        shadowOf(container).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());

        Button submit = itemsTab.getView().findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // The wheel is warehouse managed: the app asks whether to create a transfer order
        Dialog createTO = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        DemoSession.click(createTO.findViewById(R.id.btnPositive));
        // Answering yes closes the dialog before the save continues.
        assertFalse(createTO.isShowing());
        // The container finishes on its own once the save completes, so the test polls instead of
        // asserting at once.
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // Back on the list: the snackbar names the material document that was saved
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(container).getResultIntent());
        // The snackbar appears only after the list handles the result, so the test waits for it to
        // exist.
        DemoSession.await(() -> snackbarText(list) != null);
        // Passing the text as the assertion message shows the actual snackbar text if the prefix
        // does not match.
        assertTrue(snackbarText(list), snackbarText(list).startsWith("Saved Material Document"));

        MaterialHeader saved = newestReceipt("4500000001");
        assertEquals("Pallet 1 of 2", saved.getHeaderTxt());
        // These header fields come from the Submit path: the header text typed on the edit page,
        // slip version "1", and WMTO "X" after the transfer-order prompt was answered yes.
        assertEquals("1", saved.getVerGrGiSlip());
        assertEquals("X", saved.getWMTO());
        List<MaterialHeaderItems> posted = itemsOf(saved);
        assertEquals(1, posted.size());
        MaterialHeaderItems item = posted.get(0);
        assertEquals("101", item.getMoveType());
        assertEquals("213", item.getMaterial());
        assertEquals("00010", item.getPoItem());
        // compareTo is used because BigDecimal.equals also compares scale: 6 and 6.000 are not
        // equal, but they compare as 0.
        assertEquals(0, new BigDecimal(6).compareTo(item.getEntryQnt()));
    }

    /** Submit without a movement type is refused with the app's message, and nothing is saved. */
    @Test
    public void submitNeedsAMovementType() {
        PurchaseOrderListPage list = openList();
        RecyclerView orders = list.findViewById(R.id.listView);
        // The second row is order 4500000002, which holds a single item.
        DemoSession.click(orders.getChildAt(1));
        PurchaseOrderContainerActivity container = Robolectric.buildActivity(PurchaseOrderContainerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        PurchaseOrderItemsListFragment itemsTab = fragment(container, PurchaseOrderItemsListFragment.class);
        RecyclerView items = itemsTab.getView().findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        DemoSession.layOut(items);

        // Without a movement type the row does not open the edit page
        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));
        assertEquals("Please select movement type", ShadowToast.getTextOfLatestToast());

        // The item is ticked, but Submit still asks for the movement type
        DemoSession.click(items.getChildAt(0).findViewById(R.id.checkBox));
        Button submit = itemsTab.getView().findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // This message differs in wording and case from the row's toast, so the two checks tell
        // the paths apart.
        assertEquals("Please Select the Movement type", ShadowToast.getTextOfLatestToast());
        assertFalse(container.isFinishing());
        // A zero count of local documents for this order shows the refused Submit wrote nothing.
        assertEquals(0, savedReceipts("4500000002").size());
    }

    /** The edit page warns about a quantity over the open quantity, and + stops at it. */
    @Test
    public void quantityOverTheOpenQuantity() {
        PurchaseOrderListPage list = openList();
        DemoSession.click(((RecyclerView) list.findViewById(R.id.listView)).getChildAt(1));
        PurchaseOrderContainerActivity container = Robolectric.buildActivity(PurchaseOrderContainerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        PurchaseOrderItemsListFragment itemsTab = fragment(container, PurchaseOrderItemsListFragment.class);
        RecyclerView items = itemsTab.getView().findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        selectMovementType(itemsTab, "101");
        DemoSession.layOut(items);
        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));
        PurchaseOrderItemEditPage editPage = Robolectric.buildActivity(PurchaseOrderItemEditPage.class,
                shadowOf(container).getNextStartedActivityForResult().intent).setup().get();
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        // The open quantity for this item is 5, so 5.000 is proposed.
        assertEquals("5.000", qty.getText().toString());

        // Pressing + at the open quantity leaves the value unchanged and sets an error instead.
        DemoSession.click(editPage.findViewById(R.id.btnAddQty));
        assertEquals("5.000", qty.getText().toString());
        assertEquals("Please enter a valid quantity", qty.getError().toString());

        // 7 is above the open 5, so the field error changes to the over-open message.
        qty.setText("7");
        assertEquals("Entered qty is more than open qty", qty.getError().toString());
        // 4 is within the open 5, and the error clears to null.
        qty.setText("4");
        assertEquals(null, qty.getError());
    }

    /**
     * The dashboard's scan icon opens a scanned purchase order directly; a number of more than 10
     * characters, or one the store doesn't hold, gives an error and closes the page.
     */
    @Test
    public void scanAPurchaseOrderOnTheDashboard() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PurchaseOrderContainerActivity container = scanOnDashboard(dashboard, "4500000001");
        DemoSession.await(() -> "4500000001".equals(container.getTitle().toString()));
        RecyclerView items = fragment(container, PurchaseOrderItemsListFragment.class).getView().findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);

        // This number has 11 characters, one more than the page accepts.
        PurchaseOrderContainerActivity tooLong = scanOnDashboard(dashboard, "45000000011");
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The expected text is read from the library's string resource, not a literal.
        assertEquals(tooLong.getString(com.jalvetro.myInventoryCard.library.R.string.error_invalid_doc_num),
                DemoSession.dialogMessage(ShadowDialog.getLatestDialog()));
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertTrue(tooLong.isFinishing());

        // The earlier dialog is kept so the wait below holds until a new dialog replaces it as the
        // latest.
        Dialog before = ShadowDialog.getLatestDialog();
        PurchaseOrderContainerActivity unknown = scanOnDashboard(dashboard, "4599999999");
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // Not in the store: the app looks online, which the demo has not
        assertFalse(DemoSession.dialogMessage(ShadowDialog.getLatestDialog()).isEmpty());
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertTrue(unknown.isFinishing());
    }

    /**
     * Logs in, opens Goods Receipt → Purchase Order from the dashboard, builds the list page, and
     * waits for its adapter before laying out, so rows exist for callers.
     */
    private static PurchaseOrderListPage openList() {
        Intent intent = DemoSession.openProcess(DemoSession.loginToDashboard(), "Goods Receipt", "Purchase Order");
        PurchaseOrderListPage list = Robolectric.buildActivity(PurchaseOrderListPage.class, intent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        DemoSession.await(() -> orders.getAdapter() != null);
        DemoSession.layOut(orders);
        return list;
    }

    /** Taps the scan icon of the Purchase Order row; the camera page answers with the number. */
    private static PurchaseOrderContainerActivity scanOnDashboard(DashboardPage dashboard, String number) {
        // Uses the first category and its first process row, so this expects the purchase-order
        // process in that spot.
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        View category = categories.getChildAt(0);
        RecyclerView processes = category.findViewById(R.id.processListView);
        // When the category is collapsed its process list is missing or empty, so the header is
        // tapped to expand it and the list is laid out.
        if (processes == null || processes.getChildCount() == 0) {
            DemoSession.click(category.findViewById(R.id.categoryHeader));
            processes = category.findViewById(R.id.processListView);
            DemoSession.layOut(processes);
        }
        DemoSession.click(processes.getChildAt(0).findViewById(R.id.barcodeImg));
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        ArrayList<String> barcodes = new ArrayList<>();
        barcodes.add(number);
        // The scanner's answer is an ArrayList of strings under "Barcode", here holding just the
        // one number.
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("Barcode", barcodes));
        // The dashboard starts the container from the scanned number, and the test waits for that
        // start before building it.
        Intent next = DemoSession.awaitStartedActivity(dashboard);
        return Robolectric.buildActivity(PurchaseOrderContainerActivity.class, next).setup().get();
    }

    /**
     * A spinner entry matches when its text starts with the type or its SpinnerItem id equals it.
     * The loop does not stop, so the last match wins.
     */
    private static void selectMovementType(PurchaseOrderItemsListFragment itemsTab, String type) {
        Spinner spinner = itemsTab.getView().findViewById(R.id.spinner_movement_type);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().startsWith(type) || type.equals(idOf(spinner.getItemAtPosition(i))))
                spinner.setSelection(i);
        DemoSession.layOut(itemsTab.getView());
        // Idling the main looper runs the selection callbacks that were posted by setSelection.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * The cast expects the spinner's items to be SpinnerItem objects. It is reached only when the
     * text prefix did not match.
     */
    private static String idOf(Object spinnerItem) {
        return ((com.jalvetro.myInventoryCard.library.entities.SpinnerItem) spinnerItem).getId();
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, and fails the test if none is there.
     */
    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String snackbarText(Activity activity) {
        // Searches the whole window for the Material snackbar's text view, returning null while no
        // snackbar is shown.
        return find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /**
     * A depth-first, pre-order search that returns the text of the first view with the id, or
     * null. A match is assumed to be a TextView.
     */
    private static String find(View view, int id) {
        if (view.getId() == id)
            return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Reads material headers whose reference document is the order. sap.islocal() limits the read
     * to locally created entities, and ordering by MatDoc descending puts the newest first. A
     * failed read fails the test with the store's message.
     */
    static List<ODataEntity> savedReceipts(String order) {
        ResponseObject read = DataHelper.getInstance().getEntities("MatHeaderSet",
                "MatHeaderSet?$filter=(RefDocNo eq '" + order + "' and sap.islocal())&$orderby=MatDoc desc");
        assertFalse(read.getMessage(), read.isError());
        return BaseEntity.setODataEntityList(read.Content());
    }

    /** The newest material document saved for the order, and the items posted with it. */
    static MaterialHeader newestReceipt(String order) {
        // The first entry is the one with the highest MatDoc, and an empty list fails the test.
        List<ODataEntity> docs = savedReceipts(order);
        assertFalse(docs.isEmpty());
        return new MaterialHeader(docs.get(0));
    }

    static List<MaterialHeaderItems> itemsOf(MaterialHeader header) {
        // Posted items are linked to their header by MatDoc alone.
        ResponseObject read = DataHelper.getInstance().getEntities("MatPostItemsSet",
                "MatPostItemsSet?$filter=(MatDoc eq '" + header.getMatDoc() + "')");
        assertFalse(read.getMessage(), read.isError());
        List<MaterialHeaderItems> items = new ArrayList<>();
        for (ODataEntity entity : BaseEntity.setODataEntityList(read.Content()))
            items.add(new MaterialHeaderItems(entity));
        return items;
    }

    /**
     * Overloads: one reads a TextView's text from an activity and the other from a view, and both
     * expect the id to be a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

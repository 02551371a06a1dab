/*
 * Drives the physical inventory screens through Robolectric, for IM documents (PhyHeaderSet,
 * PhyItemsSet) and WM documents (WMPhyHeadSet and its items). Tests log in, reach a list or create
 * page through the dashboard, tap and type, then read the store back through the app's entity
 * classes. Each child activity is built from the intent its parent started. Where a child returns
 * a result, the test hands its result code and intent to the container's second fragment itself.
 * Spinners here are matched by their shown text, and pickMaterial, select, openCreate, awaitDialog
 * and text are package-visible.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.PhysicalDocsListPage;
import com.jalvetro.myWarehouse.activities.PhysicalInvCreatePage;
import com.jalvetro.myWarehouse.activities.PhysicalInvItemCreatePage;
import com.jalvetro.myWarehouse.activities.PhysicalInvItemEditPage;
import com.jalvetro.myWarehouse.activities.PhysicalInvWMEditItemPage;
import com.jalvetro.myWarehouse.activities.PhysicalInventoryContainerActivity;
import com.jalvetro.myWarehouse.activities.PhysicalInventoryWHContainerActivity;
import com.jalvetro.myWarehouse.activities.PhysicalInventoryWHPage;
import com.jalvetro.myWarehouse.activities.WHPhysicalInventoryAddPage;
import com.jalvetro.myWarehouse.activities.WHPhysicalInventoryItemCreate;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 23 and 24: physical inventory count and create, IM and WM, from the dashboard's
 * "Physical Count" rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicalInventoryTest {

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void imCountOfEveryItemSavesTheCountsAndStatusX() {
        // Document 0100000001 has two items, both counted in this test.
        PhysicalInventoryContainerActivity container = openImDocument("0100000001");
        RecyclerView items = itemsTab(container);
        // Rows can be read directly because itemsTab has already laid the list out.
        assertEquals("213 - Pallet Jack Wheel", text(items.getChildAt(0), R.id.txtMaterial));

        // First item: counted quantity on the edit page
        countOnEditPage(container, items.getChildAt(0), "9");
        // Second item: a quantity that is not a number can't be ticked as counted
        DemoSession.layOut(items);
        ((EditText) items.getChildAt(1).findViewById(R.id.txtQuantity)).setText(".");
        // "." isn't a number, so ticking the row as counted shows a toast and leaves the box
        // unchecked.
        CheckBox counted = items.getChildAt(1).findViewById(R.id.checkBoxCounted);
        DemoSession.click(counted);
        assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
        assertFalse(counted.isChecked());
        // then zero count in its row, confirmed
        DemoSession.click(items.getChildAt(1).findViewById(R.id.checkBoxZeroCounted));
        // Ticking zero count asks for confirmation; the message names the item as "002".
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure quantity for 002 is zero?", DemoSession.dialogMessage(confirm));
        DemoSession.click(confirm.findViewById(R.id.btnPositive));

        DemoSession.click(container.findViewById(R.id.btnSubmit));
        // Submit saves and finishes the container with RESULT_OK.
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // With every item counted, one by quantity and one as zero count, the header's count
        // status is "X".
        assertEquals("X", imHeader("0100000001").getCountStatus());
        List<PhyHeaderItems> saved = imItems("0100000001");
        assertTrue(saved.get(0).getItemCounted());
        assertEquals(0, new BigDecimal("9").compareTo(saved.get(0).getQtyinUnE()));
        assertTrue(saved.get(1).getItemCounted());
        assertTrue(saved.get(1).getZeroCount());
        // A confirmed zero count is stored with quantity 0 as well as the zero-count flag.
        assertEquals(0, BigDecimal.ZERO.compareTo(saved.get(1).getQtyinUnE()));
    }

    @Test
    public void imPartialCountGivesStatusA() {
        // Only the first of this document's items is counted, which gives status "A" instead of
        // "X".
        PhysicalInventoryContainerActivity container = openImDocument("0100000003");
        RecyclerView items = itemsTab(container);
        assertEquals("213 - Pallet Jack Wheel", text(items.getChildAt(0), R.id.txtMaterial));
        countOnEditPage(container, items.getChildAt(0), "6");
        DemoSession.click(container.findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);

        assertEquals("A", imHeader("0100000003").getCountStatus());
        List<PhyHeaderItems> saved = imItems("0100000003");
        assertTrue(saved.get(0).getItemCounted());
        // The uncounted second item stays not counted after submit.
        assertTrue(!saved.get(1).getItemCounted());
    }

    @Test
    public void imCreateSavesTheDocumentWithItsItemsAndListsIt() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PhysicalInvCreatePage create = Robolectric.buildActivity(PhysicalInvCreatePage.class,
                openCreate(dashboard, "Physical Count", "Inventory")).setup().get();
        // The document number is shown before saving and is the key for every store read below.
        String docNum = text(create.getWindow().getDecorView(), R.id.txt_inventory_number);
        // Entries are matched by shown text such as "1000 - Hamburg Plant", while the store holds
        // the plain code "1000".
        select(create, R.id.spinner_plant, "1000 - Hamburg Plant");
        select(create, R.id.spinner_str_loc, "0001 - Main Store");
        DemoSession.click(create.findViewById(R.id.btn_next));

        // Item 1: material from the material list (its base unit), counted quantity
        PhysicalInvItemCreatePage item1 = Robolectric.buildActivity(PhysicalInvItemCreatePage.class,
                DemoSession.awaitStartedActivity(create)).setup().get();
        // A material taken from the material list brings its base unit; the assertions below
        // expect "EA".
        pickMaterial(item1, "213");
        ((EditText) item1.findViewById(R.id.txtQty)).setText("4");
        // Next saves nothing yet; it starts the page for item 2 for a result.
        DemoSession.click(item1.findViewById(R.id.btn_next));

        // Item 2: material typed, unit chosen by hand
        PhysicalInvItemCreatePage item2 = Robolectric.buildActivity(PhysicalInvItemCreatePage.class,
                shadowOf(item1).getNextStartedActivityForResult().intent).setup().get();
        // The second item page numbers its item "2".
        assertEquals("2", text(item2.getWindow().getDecorView(), R.id.txt_item_number));
        ((EditText) item2.findViewById(R.id.editTextMatDetails)).setText("213");
        // A unit chosen by hand overrides the base unit: "BOX" is stored for this item.
        select(item2, R.id.uomSpinner, "213 - BOX");
        ((EditText) item2.findViewById(R.id.txtQty)).setText("2");
        // Save on the last item creates the document with both items.
        DemoSession.click(item2.findViewById(R.id.btn_save));

        Dialog created = awaitDialog();
        assertEquals("Document created!", DemoSession.dialogMessage(created));
        DemoSession.click(created.findViewById(R.id.btnPositive));
        PhysicalDocsListPage list = Robolectric.buildActivity(PhysicalDocsListPage.class,
                DemoSession.awaitStartedActivity(item2)).setup().get();
        assertTrue(listTexts(list).contains("Doc: " + docNum));

        PhyHeader header = imHeader(docNum);
        assertEquals("1000", header.getPlant());
        assertEquals("0001", header.getStorLocation());
        // The fiscal year stored is the calendar year at the time the test runs.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), header.getFiscalYear());
        assertEquals("2", header.getItemCount());
        List<PhyHeaderItems> saved = imItems(docNum);
        assertEquals(2, saved.size());
        assertEquals("EA", saved.get(0).getUnitofEntry());
        assertEquals(0, new BigDecimal("4").compareTo(saved.get(0).getQtyinUnE()));
        assertEquals("BOX", saved.get(1).getUnitofEntry());
        assertEquals(0, new BigDecimal("2").compareTo(saved.get(1).getQtyinUnE()));
    }

    @Test
    public void imItemCreateChecksMaterialUnitAndQuantity() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PhysicalInvCreatePage create = Robolectric.buildActivity(PhysicalInvCreatePage.class,
                openCreate(dashboard, "Physical Count", "Inventory")).setup().get();
        String docNum = text(create.getWindow().getDecorView(), R.id.txt_inventory_number);
        select(create, R.id.spinner_plant, "1000 - Hamburg Plant");
        select(create, R.id.spinner_str_loc, "0001 - Main Store");
        DemoSession.click(create.findViewById(R.id.btn_next));
        PhysicalInvItemCreatePage item = Robolectric.buildActivity(PhysicalInvItemCreatePage.class,
                DemoSession.awaitStartedActivity(create)).setup().get();

        // Save and Next run the same checks in this order: material, then unit, then counted
        // quantity.
        DemoSession.click(item.findViewById(R.id.btn_save));
        assertEquals("Please select material", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.editTextMatDetails)).setText("213");
        DemoSession.click(item.findViewById(R.id.btn_next));
        assertEquals("Please select Units", ShadowToast.getTextOfLatestToast());
        select(item, R.id.uomSpinner, "213 - EA");
        DemoSession.click(item.findViewById(R.id.btn_save));
        assertEquals("Please enter counted quantity", ShadowToast.getTextOfLatestToast());
        // After the refusals no page is started and no header exists under the shown number.
        assertNull(shadowOf(item).getNextStartedActivity());
        assertTrue(read("PhyHeaderSet", "PhyHeaderSet?$filter=(PhysInvDoc eq '" + docNum + "')").isEmpty());
    }

    @Test
    public void wmCountOfEveryItemSavesStatusZ() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PhysicalInventoryWHPage list = Robolectric.buildActivity(PhysicalInventoryWHPage.class,
                DemoSession.openProcess(dashboard, "Physical Count", "Warehouse")).setup().get();
        // The WM list is opened through the dashboard's "Physical Count" / "Warehouse" process.
        RecyclerView docs = list.findViewById(R.id.listView);
        DemoSession.await(() -> docs.getAdapter() != null);
        DemoSession.layOut(docs);
        // The second row of the list holds document 0000000102.
        assertEquals("Doc: 0000000102", text(docs.getChildAt(1), R.id.txtPhysInvDoc));
        DemoSession.click(docs.getChildAt(1).findViewById(R.id.mainContentLayout));
        PhysicalInventoryWHContainerActivity container = Robolectric.buildActivity(PhysicalInventoryWHContainerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView items = itemsTab(container);
        assertEquals("Bin: 02-03-01", text(items.getChildAt(0), R.id.txtStorageLocation));
        // A quantity that is not a number can't be ticked as counted
        EditText quantity = items.getChildAt(0).findViewById(R.id.txtQuantity);
        // "." isn't a number: the WM row refuses the tick, showing the error on the field and not
        // a toast as the IM row does.
        quantity.setText(".");
        CheckBox counted = items.getChildAt(0).findViewById(R.id.checkBoxCounted);
        DemoSession.click(counted);
        assertFalse(counted.isChecked());
        assertEquals("Invalid quantity", String.valueOf(quantity.getError()));

        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContent));
        PhysicalInvWMEditItemPage edit = Robolectric.buildActivity(PhysicalInvWMEditItemPage.class,
                shadowOf(container).getNextStartedActivityForResult().intent).setup().get();
        // The edit page opens with the row's quantity shown as "10.000".
        assertEquals("10.000", ((EditText) edit.findViewById(R.id.qtyEditText)).getText().toString());
        ((EditText) edit.findViewById(R.id.qtyEditText)).setText("8");
        DemoSession.click(edit.findViewById(R.id.submitBtn));
        // The edit page's result is passed to the items fragment with request code 1, as the
        // container would receive it.
        itemsFragment(container).onActivityResult(1, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();

        DemoSession.click(container.findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        WHPhyItems saved = wmItems("0000000102").get(0);
        // After counting its item and submitting, both the item and the header have status "Z".
        assertEquals("Z", saved.getStatus());
        assertEquals(0, new BigDecimal("8").compareTo(saved.getCountedQty()));
        assertEquals("Z", wmHeader("0000000102").getStatus());
    }

    @Test
    public void wmCreateSavesAnLDocumentThatTheListShows() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        WHPhysicalInventoryAddPage add = Robolectric.buildActivity(WHPhysicalInventoryAddPage.class,
                openCreate(dashboard, "Physical Count", "Warehouse")).setup().get();
        String docNum = text(add.getWindow().getDecorView(), R.id.txt_inventory_number);
        // A new WM document number is shown before saving and starts with "L".
        assertTrue(docNum.startsWith("L"));
        select(add, R.id.spinner_wh_number, "WH1 - Central Warehouse");
        select(add, R.id.spinner_storage_type, "002 - Shelf Storage");
        DemoSession.click(add.findViewById(R.id.btn_next));

        WHPhysicalInventoryItemCreate item = Robolectric.buildActivity(WHPhysicalInventoryItemCreate.class,
                DemoSession.awaitStartedActivity(add)).setup().get();
        select(item, R.id.spinnerStorageLoc, "0001 - Main Store");
        ((EditText) item.findViewById(R.id.edit_storage_bin)).setText("02-01-01");
        // Picking a material fills the material field, which pickMaterial checks.
        pickMaterial(item, "214");
        // A quantity that is not a number is refused on Save
        ((EditText) item.findViewById(R.id.txtQty)).setText(".");
        DemoSession.click(item.findViewById(R.id.btn_save));
        assertEquals("Please enter a valid quantity", ShadowToast.getTextOfLatestToast());
        // A refused Save leaves no header with the shown number in the store.
        assertTrue(read("WMPhyHeadSet", "WMPhyHeadSet?$filter=(PhyInvDoc eq '" + docNum + "')").isEmpty());
        ((EditText) item.findViewById(R.id.txtQty)).setText("3");
        DemoSession.click(item.findViewById(R.id.btn_save));

        Dialog created = awaitDialog();
        assertEquals("Document created!", DemoSession.dialogMessage(created));
        DemoSession.click(created.findViewById(R.id.btnPositive));
        PhysicalInventoryWHPage list = Robolectric.buildActivity(PhysicalInventoryWHPage.class,
                DemoSession.awaitStartedActivity(item)).setup().get();
        assertTrue(listTexts(list).contains("Doc: " + docNum));

        WHPhyHeader header = wmHeader(docNum);
        assertEquals("002", header.getStorageType());
        // A newly created WM document is saved with status "Z".
        assertEquals("Z", header.getStatus());
        WHPhyItems saved = wmItems(docNum).get(0);
        assertEquals("214", saved.getMaterial());
        assertEquals("02-01-01", saved.getStorageBin());
        assertEquals("0001", saved.getStorLoc());
        // Plant 1000 is stored, although on the item page only the storage location was chosen.
        assertEquals("1000", saved.getPlant());
        assertEquals(0, new BigDecimal("3").compareTo(saved.getCountedQty()));
    }

    @Test
    public void wmCreateNeedsWarehouseAndStorageType() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PhysicalInventoryWHPage list = Robolectric.buildActivity(PhysicalInventoryWHPage.class,
                DemoSession.openProcess(dashboard, "Physical Count", "Warehouse")).setup().get();
        // The list's create action opens the same page as the dashboard's create icon
        shadowOf(list).clickMenuItem(R.id.action_create);
        // The add page is built from the intent started by the list's menu item.
        WHPhysicalInventoryAddPage add = Robolectric.buildActivity(WHPhysicalInventoryAddPage.class,
                DemoSession.awaitStartedActivity(list)).setup().get();

        // Warehouse is checked before storage type.
        DemoSession.click(add.findViewById(R.id.btn_next));
        assertEquals("Please select a Warehouse", ShadowToast.getTextOfLatestToast());
        select(add, R.id.spinner_wh_number, "WH1 - Central Warehouse");
        DemoSession.click(add.findViewById(R.id.btn_next));
        assertEquals("Please select a Storage Type", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a page.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    // --- the user's steps

    private static PhysicalInventoryContainerActivity openImDocument(String doc) {
        // Logs in, opens the IM list, finds the row whose text is "Doc: " plus the number, taps
        // it, and builds the container from the started intent.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        PhysicalDocsListPage list = Robolectric.buildActivity(PhysicalDocsListPage.class,
                DemoSession.openProcess(dashboard, "Physical Count", "Inventory")).setup().get();
        RecyclerView docs = list.findViewById(R.id.listView);
        DemoSession.await(() -> docs.getAdapter() != null);
        DemoSession.layOut(docs);
        // The row index is the position of the document's text among the rows that were laid out.
        int row = listTexts(list).indexOf("Doc: " + doc);
        DemoSession.click(docs.getChildAt(row));
        return Robolectric.buildActivity(PhysicalInventoryContainerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps the items tab of a container and returns its list once the items are there. */
    private static RecyclerView itemsTab(Activity container) {
        ((ViewPager) container.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager is the items tab; idling lets it attach its fragment before the list
        // is looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView items = container.findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null);
        DemoSession.layOut(items);
        return items;
    }

    private static Fragment itemsFragment(androidx.fragment.app.FragmentActivity container) {
        // Takes the second fragment in the fragment manager's list; both result hand-offs send the
        // result there.
        return container.getSupportFragmentManager().getFragments().get(1);
    }

    /** Taps an item row, types the quantity on the edit page, saves and returns to the list. */
    private static void countOnEditPage(PhysicalInventoryContainerActivity container, View row, String quantity) {
        // Tapping the row's main content starts the edit page for a result, and the page is built
        // from that intent.
        DemoSession.click(row.findViewById(R.id.mainContent));
        PhysicalInvItemEditPage edit = Robolectric.buildActivity(PhysicalInvItemEditPage.class,
                shadowOf(container).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.qtyEditText)).setText(quantity);
        DemoSession.click(edit.findViewById(R.id.submitBtn));
        // Submitting the quantity finishes the edit page with its result set.
        assertTrue(edit.isFinishing());
        // The result is passed to the items fragment with request code 1, then the looper is idled
        // so the row shows the new count.
        itemsFragment(container).onActivityResult(1, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Search button, then the material's row in the material list, then Done. */
    static void pickMaterial(Activity page, String material) {
        // Rows are matched by their material name text; only rows created by the layout pass are
        // searched.
        DemoSession.click(page.findViewById(R.id.searchMat));
        Dialog dialog = awaitDialog();
        RecyclerView materials = dialog.findViewById(R.id.recycler_view);
        DemoSession.layOut(materials);
        // After a match, Done closes the dialog, and the material field must now show the
        // material.
        for (int i = 0; i < materials.getChildCount(); i++) {
            if (text(materials.getChildAt(i), R.id.txtViewMatName).equals(material)) {
                DemoSession.click(materials.getChildAt(i));
                DemoSession.click(dialog.findViewById(R.id.btnDone));
                assertEquals(material, ((EditText) page.findViewById(R.id.editTextMatDetails)).getText().toString());
                return;
            }
        }
        throw new AssertionError("material " + material + " not in the list");
    }

    /** Chooses the spinner entry showing the given text. */
    static void select(Activity page, int spinnerId, String shown) {
        // Builds each entry's view through the adapter and compares its text, so each entry view
        // must be a TextView.
        Spinner spinner = page.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // A fresh view per entry is used, since a spinner shows only its selected entry.
            View view = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) view).getText().toString().equals(shown)) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + shown + " to choose");
    }

    /**
     * Finds the category row by its name, expands it, then taps the create button of the process
     * row with the matching label and returns the intent the dashboard started.
     */
    static Intent openCreate(DashboardPage dashboard, String category, String process) {
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (!category.equals(text(row, R.id.categoryName)))
                continue;
            // Tapping the header expands the category; its process list is then laid out before
            // its rows are read.
            DemoSession.click(row.findViewById(R.id.categoryHeader));
            RecyclerView processes = row.findViewById(R.id.processListView);
            DemoSession.layOut(processes);
            for (int j = 0; j < processes.getChildCount(); j++) {
                if (process.equals(text(processes.getChildAt(j), R.id.lblProcess))) {
                    DemoSession.click(processes.getChildAt(j).findViewById(R.id.createBtn));
                    return DemoSession.awaitStartedActivity(dashboard);
                }
            }
        }
        throw new AssertionError("no " + category + " / " + process + " on the dashboard");
    }

    /**
     * Waits for any dialog that is showing, whatever its message.
     */
    static Dialog awaitDialog() {
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Assumes the view with this id is a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Collects the document text of each laid-out row, in row order, so indexOf gives a row
     * position.
     */
    private static List<String> listTexts(Activity list) {
        RecyclerView docs = list.findViewById(R.id.listView);
        DemoSession.await(() -> docs.getAdapter() != null);
        DemoSession.layOut(docs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < docs.getChildCount(); i++)
            texts.add(text(docs.getChildAt(i), R.id.txtPhysInvDoc));
        return texts;
    }

    // --- what the store holds, read through the app's entities

    private static List<ODataEntity> read(String set, String query) {
        // Runs the query on the store and turns the returned content into a list of entities.
        return BaseEntity.setODataEntityList(DataHelper.getInstance().getEntities(set, query).Content());
    }

    private static PhyHeader imHeader(String doc) {
        // get(0) throws if no header has this number.
        return new PhyHeader(read("PhyHeaderSet", "PhyHeaderSet?$filter=(PhysInvDoc eq '" + doc + "')").get(0));
    }

    private static List<PhyHeaderItems> imItems(String doc) {
        List<PhyHeaderItems> items = new ArrayList<>();
        // Ordered by Item, so index 0 is the document's first item.
        for (ODataEntity entity : read("PhyItemsSet", "PhyItemsSet?$filter=(PhysInvDoc eq '" + doc + "')&$orderby=Item"))
            items.add(new PhyHeaderItems(entity));
        return items;
    }

    private static WHPhyHeader wmHeader(String doc) {
        return new WHPhyHeader(read("WMPhyHeadSet", "WMPhyHeadSet?$filter=(PhyInvDoc eq '" + doc + "')").get(0));
    }

    private static List<WHPhyItems> wmItems(String doc) {
        List<WHPhyItems> items = new ArrayList<>();
        // Reads the items through the header's navigation, keyed by warehouse WH1 and the document
        // number, ordered by PhyInvItem.
        for (ODataEntity entity : read("WMPhyHeadSet", "WMPhyHeadSet(Warehouse='WH1',PhyInvDoc='" + doc + "')/WMPhyHeadToItems?$orderby=PhyInvItem"))
            items.add(new WHPhyItems(entity));
        return items;
    }
}

/*
 * Drives the warehouse app's material document flows end to end under Robolectric: GR and GI
 * reversal, reversal of internal process documents, 109 release of blocked stock, and transfer
 * order creation. Each test logs into the demo session, opens a process list from the dashboard,
 * taps a document row to open its container page, and works that page's items tab. The container's
 * result is handed back to the list page by hand, because nothing else delivers it here. Each test
 * then checks the snackbar on the list and reads the posted entities back from the OData store.
 * The stores are closed after every test.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.GIReversalsListPage;
import com.jalvetro.myWarehouse.activities.GRReversalsListPage;
import com.jalvetro.myWarehouse.activities.InternalProcessListPage;
import com.jalvetro.myWarehouse.activities.MatDoc109ContainerActivity;
import com.jalvetro.myWarehouse.activities.MatDocItemsEditPage;
import com.jalvetro.myWarehouse.activities.MaterialDoc109ListPage;
import com.jalvetro.myWarehouse.activities.TOCreateListPage;
import com.jalvetro.myWarehouse.activities.ReversalsContainerActivity;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import static com.jalvetro.myWarehouse.DemoSession.await;
import static com.jalvetro.myWarehouse.DemoSession.awaitStartedActivity;
import static com.jalvetro.myWarehouse.DemoSession.click;
import static com.jalvetro.myWarehouse.DemoSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Material documents: GR/GI reversal, internal process documents, 109 release of blocked stock
 * and transfer order creation with reference to a material document.
 */
@RunWith(RobolectricTestRunner.class)
public class ReversalsTest {

    /** Closed after each test, so the next login starts from fresh copies of the demo stores. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    /**
     * Ticks only the first of the two items of GR document 5000000001. The posted reversal must
     * therefore hold exactly one item, numbered 0001, whose RefDoc points back at 5000000001.
     */
    @Test
    public void grReversalPostsADocumentReferencingTheOriginal() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "GR Reversals");
        // Builds the list page from the intent the dashboard started, so the page gets the same
        // extras a real tap would give it.
        GRReversalsListPage list = Robolectric.buildActivity(GRReversalsListPage.class, listIntent).setup().get();

        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "5000000001");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        // The adapter is null until the items are bound, so it is checked before the count. Two is
        // the item count of the demo document.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) would be null
        // without this step.
        layOut(rows);
        click(rows.getChildAt(0).findViewById(R.id.checkboxCounted));
        click(items.findViewById(R.id.btnSubmit));

        // The container finishing is the sign that the submit completed. Reading the result before
        // that could see no result code.
        await(container::isFinishing);
        // The list page only shows its snackbar once the container's result reaches it.
        returnResult(list, container);
        assertTrue(shownText(list).startsWith("Saved Material Document"));

        // The reversal is found by its RefDocNo, since its own document number is assigned when it
        // is posted.
        List<ODataEntity> reversal = read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '5000000001')");
        assertEquals(1, reversal.size());
        MaterialHeader header = new MaterialHeader(reversal.get(0));
        // The new header's MatDoc selects its items. Only one item should match, because only one
        // item was ticked.
        List<ODataEntity> reversedItems = read("MatPostItemsSet", "MatPostItemsSet?$filter=(MatDoc eq '" + header.getMatDoc() + "')");
        assertEquals(1, reversedItems.size());
        MaterialHeaderItems item = new MaterialHeaderItems(reversedItems.get(0));
        assertEquals("5000000001", item.getRefDoc());
        assertEquals("0001", item.getMatDocItm());
    }

    @Test
    public void internalProcessDocumentIsReversedFromItsOwnList() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Internal Process", "Internal Process Documents");
        InternalProcessListPage list = Robolectric.buildActivity(InternalProcessListPage.class, listIntent).setup().get();
        RecyclerView docs = list.findViewById(R.id.listView);
        await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() > 0);
        // Only the open internal process document is listed
        assertEquals(1, docs.getAdapter().getItemCount());

        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "4900000002");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        click(rows.getChildAt(0).findViewById(R.id.checkboxCounted));
        click(items.findViewById(R.id.btnSubmit));

        await(container::isFinishing);
        returnResult(list, container);
        assertTrue(shownText(list).startsWith("Saved Material Document"));
        // Exactly one header referencing 4900000002 shows that a single reversal was posted.
        assertEquals(1, read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '4900000002')").size());
    }

    /**
     * Changes the quantity of the only item of 5000000004 to 7 on the edit page before submitting.
     * The posted item must carry movement type 109, quantity 7, reference 5000000004 and storage
     * location 0002.
     */
    @Test
    public void blockedStockIsReleasedWith109ReferencingTheSourceDocument() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Release Block Stock", "Release Blocked Stock (109)");
        MaterialDoc109ListPage list = Robolectric.buildActivity(MaterialDoc109ListPage.class, listIntent).setup().get();

        MatDoc109ContainerActivity container = openDocument(list, MatDoc109ContainerActivity.class, "5000000004");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        MatDocItemsEditPage edit = editItem(container, rows.getChildAt(0));
        ((EditText) edit.findViewById(R.id.txtQty)).setText("7");
        click(edit.findViewById(R.id.btnSave));
        // Seven is within the 12 blocked, so Save passes validation and closes the edit page.
        assertTrue(edit.isFinishing());
        // The edit page's result is passed to the container in the same way returnResult passes
        // the container's result to the list. Without this step the container would not see the
        // new quantity.
        shadowOf(container).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        click(items.findViewById(R.id.btnSubmit));

        await(container::isFinishing);
        returnResult(list, container);
        assertTrue(shownText(list).startsWith("Saved Material Document"));

        List<ODataEntity> release = read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '5000000004')");
        assertEquals(1, release.size());
        String matDoc = new MaterialHeader(release.get(0)).getMatDoc();
        List<ODataEntity> released = read("MatPostItemsSet", "MatPostItemsSet?$filter=(MatDoc eq '" + matDoc + "')");
        assertEquals(1, released.size());
        MaterialHeaderItems item = new MaterialHeaderItems(released.get(0));
        assertEquals("109", item.getMoveType());
        // compareTo is used because BigDecimal.equals also compares scale, so 7 and 7.000 would
        // not be equal.
        assertEquals(0, new BigDecimal("7").compareTo(item.getEntryQnt()));
        assertEquals("5000000004", item.getRefDoc());
        assertEquals("0002", item.getStgeLoc());
    }

    /**
     * Uses the select-all control instead of editing a row. The posted quantity should then be the
     * full open blocked amount of 12.
     */
    @Test
    public void selectAllReleasesTheOpenBlockedQuantityWith109() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Release Block Stock", "Release Blocked Stock (109)");
        MaterialDoc109ListPage list = Robolectric.buildActivity(MaterialDoc109ListPage.class, listIntent).setup().get();

        MatDoc109ContainerActivity container = openDocument(list, MatDoc109ContainerActivity.class, "5000000004");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        click(items.findViewById(R.id.selectAll));
        click(items.findViewById(R.id.btnSubmit));

        await(container::isFinishing);
        returnResult(list, container);
        assertTrue(shownText(list).startsWith("Saved Material Document"));
        // The first header referencing 5000000004 is taken as the release just posted.
        String matDoc = new MaterialHeader(read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '5000000004')").get(0)).getMatDoc();
        List<ODataEntity> released = read("MatPostItemsSet", "MatPostItemsSet?$filter=(MatDoc eq '" + matDoc + "')");
        assertEquals(1, released.size());
        // All 12 blocked are open
        assertEquals(0, new BigDecimal("12").compareTo(new MaterialHeaderItems(released.get(0)).getEntryQnt()));
    }

    /**
     * The tab's submit button is labelled CREATE TO here and is enabled without ticking any item.
     * The posted order must reference 5000000002 in warehouse WH1 with shipment type E.
     */
    @Test
    public void transferOrderIsCreatedForAMaterialDocument() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "Create TO for Material Document");
        TOCreateListPage list = Robolectric.buildActivity(TOCreateListPage.class, listIntent).setup().get();

        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "5000000002");
        View items = itemsTab(container);
        Button createTO = items.findViewById(R.id.btnSubmit);
        assertEquals("CREATE TO", createTO.getText().toString());
        assertTrue(createTO.isEnabled());
        click(createTO);

        await(container::isFinishing);
        returnResult(list, container);
        assertEquals("Transfer Order Created", shownText(list));

        List<ODataEntity> orders = read("TOHeaderSet", "TOHeaderSet?$filter=(MatDocNum eq '5000000002')");
        assertEquals(1, orders.size());
        TOHeader order = new TOHeader(orders.get(0));
        assertEquals("WH1", order.getWarehouseNum());
        assertEquals("E", order.getShipmentTyp());
        // Reads the order's items through the TOHeaderToItems navigation, keyed by warehouse and
        // transfer order number, and expects a single item.
        assertEquals(1, read("TOHeaderSet", "TOHeaderSet(WarehouseNum='WH1',TransferOrder='" + order.getTransferOrder() + "')/TOHeaderToItems").size());
    }

    /**
     * Submit is enabled only while at least one item is ticked. Here ticking and unticking the
     * same box turns it on and then off again. Nothing is posted, so no header references
     * 4900000001.
     */
    @Test
    public void submitNeedsATickedItem() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "GI Reversals");
        GIReversalsListPage list = Robolectric.buildActivity(GIReversalsListPage.class, listIntent).setup().get();

        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "4900000001");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        Button submit = items.findViewById(R.id.btnSubmit);
        assertFalse(submit.isEnabled());
        CheckBox first = rows.getChildAt(0).findViewById(R.id.checkboxCounted);
        click(first);
        assertTrue(submit.isEnabled());
        click(first);
        assertFalse(submit.isEnabled());
        assertFalse(container.isFinishing());
        assertEquals(0, read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '4900000001')").size());
    }

    @Test
    public void a109QuantityAboveTheBlockedQuantityIsRefused() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Release Block Stock", "Release Blocked Stock (109)");
        MaterialDoc109ListPage list = Robolectric.buildActivity(MaterialDoc109ListPage.class, listIntent).setup().get();

        MatDoc109ContainerActivity container = openDocument(list, MatDoc109ContainerActivity.class, "5000000004");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        MatDocItemsEditPage edit = editItem(container, rows.getChildAt(0));
        EditText quantity = edit.findViewById(R.id.txtQty);
        // 12 are blocked
        quantity.setText("12.001");
        click(edit.findViewById(R.id.btnSave));
        assertEquals("Quantity can't exceed the blocked quantity 12.000", quantity.getError().toString());
        assertFalse(edit.isFinishing());
        // With no valid quantity saved, the container's submit button stays disabled.
        assertFalse(items.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void aDocumentThatHasATransferOrderGetsNoSecondOne() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "Create TO for Material Document");
        TOCreateListPage list = Robolectric.buildActivity(TOCreateListPage.class, listIntent).setup().get();

        // Transfer order 0000000501 was made for 5000000003 already
        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "5000000003");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertFalse(items.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals(1, read("TOHeaderSet", "TOHeaderSet?$filter=(MatDocNum eq '5000000003')").size());
    }

    /** Taps an item row of the 109 items tab and opens the edit page it starts. */
    static MatDocItemsEditPage editItem(Activity container, View row) {
        // A row tap on the 109 items tab must start the edit page. The assertion fails the test if
        // it starts any other page.
        click(row);
        Intent next = awaitStartedActivity(container);
        assertEquals(MatDocItemsEditPage.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MatDocItemsEditPage.class, next).setup().get();
    }

    // ---- helpers: what a user taps and sees ----

    /** Taps the list row of a document and opens the page it starts. */
    static <T extends Activity> T openDocument(Activity list, Class<T> page, String matDoc) {
        // Only rows that are laid out are child views, so a document must fall within the laid-out
        // rows to be found.
        RecyclerView docs = list.findViewById(R.id.listView);
        await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() > 0);
        layOut(docs);
        for (int i = 0; i < docs.getChildCount(); i++) {
            View row = docs.getChildAt(i);
            // Rows are matched on their document number text, so the order of the list does not
            // matter.
            if (matDoc.equals(((TextView) row.findViewById(R.id.txtMatDoc)).getText().toString())) {
                click(row);
                Intent next = awaitStartedActivity(list);
                // Fails the test if the row starts a page of another class than the one the caller
                // expects.
                assertEquals(page.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(page, next).setup().get();
            }
        }
        // Reached when no laid-out row shows matDoc.
        throw new AssertionError("no document " + matDoc + " in the list");
    }

    /** Taps the items tab of a container page and returns its page. */
    static View itemsTab(Activity container) {
        View decor = container.getWindow().getDecorView();
        // The decor view is laid out first so the TabLayout has its tab views to click.
        layOut(decor);
        TabLayout tabs = container.findViewById(R.id.tabLayout);
        // The TabLayout's first child is its tab strip. Index 1 of that strip is the second tab,
        // and the pager assertion that follows confirms page 1 is current.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        ViewPager pager = container.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Laid out again so the items page's views exist before the caller looks them up.
        layOut(decor);
        return pager;
    }

    /** The closed page's result goes back to the page that started it. */
    static void returnResult(Activity list, Activity finished) {
        // The finished page's own intent stands for the request, and its result code and data come
        // from its shadow.
        shadowOf(list).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Laying out the list afterwards lets the snackbar its result handler shows become
        // findable.
        DemoSession.layOut(list.getWindow().getDecorView());
    }

    /** The snackbar text the page shows. */
    static String shownText(Activity page) {
        View decor = page.getWindow().getDecorView();
        // The snackbar view appears only after the result is handled, so its presence is waited
        // for before its text is read.
        await(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static List<ODataEntity> read(String set, String query) {
        ResponseObject response = DataHelper.getInstance().getEntities(set, query);
        // A null response fails the test here, before the content is parsed.
        assertNotNull(response);
        // Turns the response content into the list of entities that the tests count and wrap.
        return BaseEntity.setODataEntityList(response.Content());
    }
}

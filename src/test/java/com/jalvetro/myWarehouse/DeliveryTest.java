/*
 * Drives the warehouse app end to end under Robolectric, the way a user would. Each test logs in
 * through DemoSession, opens a delivery list from the dashboard, opens one document's container
 * page, switches to its items tab, ticks or opens items and submits. Pages started for a result
 * are built by hand from the intent the shadow recorded, and returnResult hands their result back
 * to the starter, so each step runs in the order start, build, click submit, return. After
 * posting, the tests read header, item and serial entities straight from DataHelper's stores to
 * check what was written. lastStarted keeps, for each list page, the intent that opened its
 * container, so the container's result can later go back to that list.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.DeliveryDocumentEditPage;
import com.jalvetro.myWarehouse.activities.GoodsIssueContainerActivity;
import com.jalvetro.myWarehouse.activities.GoodsIssueListPage;
import com.jalvetro.myWarehouse.activities.InboundDeliveryListPage;
import com.jalvetro.myWarehouse.activities.InboundDelvDocEditPage;
import com.jalvetro.myWarehouse.activities.InboundDelvrContainerActivity;
import com.jalvetro.myWarehouse.activities.SerializationPage;
import com.jalvetro.myWarehouse.fragments.GoodsIssueItemsFragment;
import com.jalvetro.myWarehouse.fragments.InboundDelItemListFragment;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /**
     * Filled by openDocument and read by containerIntent. It is static and never cleared, but each
     * test builds new list activities, so a lookup finds only the entry its own list stored.
     */
    private static final Map<Activity, Intent> lastStarted = new HashMap<>();

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    /**
     * Delivery 80000001 is found by search, its first item is ticked and saved with the proposed
     * 3.000, and then it is posted; the store must then hold the header as posted and local with
     * IssuedQty 3, and the item with post and delivered quantities of 3.
     */
    @Test
    public void outboundDeliveryPostsGoodsIssueOfTheTickedItem() {
        GoodsIssueListPage list = openList("Goods Issue", "Outbound Delivery", GoodsIssueListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        // The label reads shown of total; before any search, all three demo deliveries are shown.
        assertEquals("3 of 3", text(list, R.id.totalItems));

        // The search box keeps the deliveries whose number holds the text
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText("80000001");
        // A RecyclerView creates its child views only on layout, so the filtered rows are measured
        // and laid out before getChildAt reads them; here the search drops the count to 1 of 3.
        DemoSession.layOut(rows);
        assertEquals("1 of 3", text(list, R.id.totalItems));
        assertEquals("80000001", text(rows.getChildAt(0), R.id.txtDeliveryNumber));

        GoodsIssueContainerActivity container = openDocument(list, rows, GoodsIssueContainerActivity.class);
        assertEquals("80000001", container.getTitle().toString());
        View items = itemsTab(container, GoodsIssueItemsFragment.class);
        RecyclerView itemRows = items.findViewById(R.id.listView);
        assertEquals("213 - Pallet Jack Wheel", text(itemRows.getChildAt(0), R.id.txtMaterial));

        // Ticking the item opens its edit page; SAVE returns the quantity and ticks it
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.checkBox));
        // Ticking made the container start the edit page for a result; the page is built from that
        // queued intent so it gets the same extras the container sent.
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        DeliveryDocumentEditPage editPage = Robolectric.buildActivity(DeliveryDocumentEditPage.class, edit).setup().get();
        // The quantity field is prefilled with the item's open quantity, here 3.000.
        assertEquals("3.000", ((EditText) editPage.findViewById(R.id.qtyEditText)).getText().toString());
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        // SAVE finished the edit page; its result goes back to the container under the edit
        // intent, and the rows are laid out again so row 0 shows the updated check box.
        returnResult(container, edit, editPage);
        DemoSession.layOut(itemRows);
        assertTrue(((CheckBox) itemRows.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        Button submit = items.findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // Posting completes asynchronously; await pumps the main looper until the container
        // finishes itself.
        DemoSession.await(container::isFinishing);
        assertEquals(container.getString(R.string.savedMaterial), ShadowToast.getTextOfLatestToast());

        GoodsOutbound posted = header("80000001");
        assertTrue(posted.getPostGM());
        assertEquals("LF", posted.getDeliveryType());
        assertTrue(posted.isLocal());
        // compareTo is used because BigDecimal.equals also compares scale, so 3 and 3.000 would
        // not be equal under equals.
        assertEquals(0, new BigDecimal(3).compareTo(posted.getIssuedQty()));
        GoodsOutboundItems issued = item("80000001", "000010");
        assertTrue(issued.isLocal());
        assertEquals(0, new BigDecimal(3).compareTo(issued.getPostQty()));
        assertEquals(0, new BigDecimal(3).compareTo(issued.getDeliveredQty()));

        // Back on the list, it reloads and shows the delivery as posted
        returnResult(list, containerIntent(list), container);
        DemoSession.await(() -> "3 of 3".equals(text(list, R.id.totalItems)));
        DemoSession.layOut(rows);
        assertEquals(list.getString(R.string.lblPosted), text(rows.getChildAt(0), R.id.txtStatus));
    }

    @Test
    public void inboundDeliveryReceivesTheTickedItemWithTheChosenMovementType() {
        // Inbound delivery 18000001 is received twice with the movement type at spinner position
        // 1, first 2 units and then 3, each time with delivery note DN-77.
        InboundDeliveryListPage list = openList("Goods Receipt", "Inbound Delivery", InboundDeliveryListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        assertEquals("2 of 2", text(list, R.id.totalItems));
        assertEquals("Vendor: V1001", text(rows.getChildAt(0), R.id.txtName));

        // Two receipts of 2 and 3: the second offers what the first left open, and both add up
        for (String[] receipt : new String[][] {{"Open 5.000 of 5.000", "2"}, {"Open 3.000 of 5.000", "3"}}) {
            // Each pass opens a fresh container from the first row, because the previous one
            // finished; the expected open quantity falls from 5.000 to 3.000 after the first
            // receipt of 2.
            InboundDelvrContainerActivity container = openDocument(list, rows, InboundDelvrContainerActivity.class);
            View items = itemsTab(container, InboundDelItemListFragment.class);
            RecyclerView itemRows = items.findViewById(R.id.listView);
            Spinner movementTypes = items.findViewById(R.id.spinner_movement_type);
            // Position 0 leaves no movement type chosen, as the last inbound test shows by a
            // refused click; positions 1 and 3 are the ones these tests pick.
            assertEquals(4, movementTypes.getCount());
            movementTypes.setSelection(1);
            DemoSession.layOut(items);
            assertEquals(receipt[0], text(itemRows.getChildAt(0), R.id.txtQuantity));

            // Tapping the row body, not the check box, also opens the edit page for a result.
            DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
            Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
            InboundDelvDocEditPage editPage = Robolectric.buildActivity(InboundDelvDocEditPage.class, edit).setup().get();
            ((EditText) editPage.findViewById(R.id.qtyEditText)).setText(receipt[1]);
            ((EditText) editPage.findViewById(R.id.edt_delivery_note)).setText("DN-77");
            DemoSession.click(editPage.findViewById(R.id.btnSubmit));
            returnResult(container, edit, editPage);

            DemoSession.click(items.findViewById(R.id.btnSubmit));
            DemoSession.await(container::isFinishing);
            returnResult(list, containerIntent(list), container);
            // Waiting for the reload overlay to hide makes sure the next pass taps a row from the
            // reloaded list.
            DemoSession.await(() -> list.findViewById(R.id.progressBarOverlay).getVisibility() != View.VISIBLE);
            DemoSession.layOut(rows);
        }

        GoodsOutbound received = header("18000001");
        assertTrue(received.getPostGM());
        assertEquals("EL", received.getDeliveryType());
        assertEquals("DN-77", received.getDeliveryNote());
        // Header IssuedQty and item DeliveredQty add both receipts, 2 + 3 = 5, while PostQty holds
        // only the 3 of the last receipt.
        assertEquals(0, new BigDecimal(5).compareTo(received.getIssuedQty()));
        GoodsOutboundItems item = item("18000001", "000010");
        assertEquals(0, new BigDecimal(5).compareTo(item.getDeliveredQty()));
        assertEquals(0, new BigDecimal(3).compareTo(item.getPostQty()));
    }

    @Test
    public void movementType109ReleasesTheBlockedQuantity() {
        // Delivery 18000002 has 6 units on its item, 2 delivered and 4 blocked; the chosen
        // movement type decides which of these the item offers.
        InboundDeliveryListPage list = openList("Goods Receipt", "Inbound Delivery", InboundDeliveryListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText("18000002");
        DemoSession.layOut(rows);
        InboundDelvrContainerActivity container = openDocument(list, rows, InboundDelvrContainerActivity.class);
        View items = itemsTab(container, InboundDelItemListFragment.class);
        RecyclerView itemRows = items.findViewById(R.id.listView);
        Spinner movementTypes = items.findViewById(R.id.spinner_movement_type);

        // For a receipt (101) nothing is open: 2 of 6 delivered, 4 blocked
        movementTypes.setSelection(1);
        DemoSession.layOut(items);
        // With nothing open under position 1, the item's check box is disabled.
        assertFalse(itemRows.getChildAt(0).findViewById(R.id.checkBox).isEnabled());

        // 109 offers the blocked quantity
        movementTypes.setSelection(3);
        DemoSession.layOut(items);
        assertEquals("Open 4.000 of 6.000", text(itemRows.getChildAt(0), R.id.txtQuantity));
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.checkBox));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        InboundDelvDocEditPage editPage = Robolectric.buildActivity(InboundDelvDocEditPage.class, edit).setup().get();
        // The edit page proposes the whole blocked quantity, 4.000.
        assertEquals("4.000", ((EditText) editPage.findViewById(R.id.qtyEditText)).getText().toString());
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        returnResult(container, edit, editPage);
        DemoSession.click(items.findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);

        GoodsOutboundItems item = item("18000002", "000010");
        // Releasing 4 clears the blocked quantity and adds it to the 2 already delivered, 2 + 4 =
        // 6, on both the item and the header.
        assertEquals(0, BigDecimal.ZERO.compareTo(item.getOpenBlockQty()));
        assertEquals(0, new BigDecimal(6).compareTo(item.getDeliveredQty()));
        assertEquals(0, new BigDecimal(6).compareTo(header("18000002").getIssuedQty()));
    }

    @Test
    public void serializedItemPostsItsSerialNumbersWithTheDelivery() {
        // Delivery 80000003 has a serialized item with quantity 2, so saving it needs exactly two
        // serial numbers.
        GoodsIssueListPage list = openList("Goods Issue", "Outbound Delivery", GoodsIssueListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText("80000003");
        DemoSession.layOut(rows);
        GoodsIssueContainerActivity container = openDocument(list, rows, GoodsIssueContainerActivity.class);
        View items = itemsTab(container, GoodsIssueItemsFragment.class);
        RecyclerView itemRows = items.findViewById(R.id.listView);
        assertEquals("Serialized Material", text(itemRows.getChildAt(0), R.id.txtViewSerial));

        // The edit page of a serialized item opens the serial numbers page at once
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        // The controller is kept so this page can be recreated later in the test.
        ActivityController<DeliveryDocumentEditPage> editController = Robolectric.buildActivity(DeliveryDocumentEditPage.class, edit).setup();
        DeliveryDocumentEditPage editPage = editController.get();
        // Setup alone made the edit page start the serial page, before any click.
        Intent serials = shadowOf(editPage).getNextStartedActivityForResult().intent;
        assertEquals(SerializationPage.class.getName(), serials.getComponent().getClassName());
        SerializationPage serialPage = Robolectric.buildActivity(SerializationPage.class, serials).setup().get();
        DemoSession.click(serialPage.findViewById(R.id.radioSerial));
        addSerial(serialPage, "SN-1");

        // One serial number for a quantity of 2 is refused
        DemoSession.click(serialPage.findViewById(R.id.btnSubmitSerial));
        // The refusal keeps the page open and names the required count of 2 in its toast.
        assertFalse(serialPage.isFinishing());
        assertEquals("Serialization quantity should be exactly 2. Please adjust.", ShadowToast.getTextOfLatestToast());

        addSerial(serialPage, "SN-2");
        // Switching to Auto discards the serials: back on Serial, submit has nothing to send
        DemoSession.click(serialPage.findViewById(R.id.radioAuto));
        DemoSession.click(serialPage.findViewById(R.id.radioSerial));
        DemoSession.click(serialPage.findViewById(R.id.btnSubmitSerial));
        assertFalse(serialPage.isFinishing());
        addSerial(serialPage, "SN-1");
        addSerial(serialPage, "SN-2");
        DemoSession.click(serialPage.findViewById(R.id.btnSubmitSerial));
        // The serial page finished; its result goes back to the edit page under the serials
        // intent, and the label then shows the chosen serial type.
        returnResult(editPage, serials, serialPage);
        assertEquals("Serial/Manual Serialization", text(editPage, R.id.lblSerialType));

        // Recreated (e.g. rotated), the page keeps the serials and opens no second serial page
        assertTrue(started(editPage, SerializationPage.class.getName()));
        editPage = editController.recreate().get();
        assertFalse(started(editPage, SerializationPage.class.getName()));
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        Intent saved = shadowOf(editPage).getResultIntent();
        // The saved result carries quantity 2 under QUANTITY and the two serial entities under
        // MAT_SERIAL_ENTITY_LIST.
        assertEquals(0, new BigDecimal(2).compareTo((BigDecimal) saved.getSerializableExtra("QUANTITY")));
        assertEquals(2, ((List<?>) saved.getSerializableExtra("MAT_SERIAL_ENTITY_LIST")).size());
        returnResult(container, edit, editPage);

        DemoSession.click(items.findViewById(R.id.btnSubmit));
        DemoSession.await(container::isFinishing);
        // Reads the posted serials of delivery 80000003, item 000010, back from the store, ordered
        // by FromSerialNo, so the list compares as SN-1 then SN-2.
        List<String> posted = new ArrayList<>();
        for (ODataEntity serial : BaseEntity.setODataEntityList(DataHelper.getInstance().getEntities("PickSerialNumberSet",
                "PickSerialNumberSet?$filter=(Doc eq '80000003' and DocItem eq '000010')&$orderby=FromSerialNo").Content()))
            posted.add(new DeliverySerialEntity(serial).getFromSerialNo());
        assertEquals(Arrays.asList("SN-1", "SN-2"), posted);
    }

    @Test
    public void submitNeedsATickedItemAndAMovementType() {
        InboundDeliveryListPage list = openList("Goods Receipt", "Inbound Delivery", InboundDeliveryListPage.class);
        InboundDelvrContainerActivity container = openDocument(list, list.findViewById(R.id.listView), InboundDelvrContainerActivity.class);
        View items = itemsTab(container, InboundDelItemListFragment.class);
        RecyclerView itemRows = items.findViewById(R.id.listView);
        // No item is ticked yet, so Submit starts disabled.
        assertFalse(items.findViewById(R.id.btnSubmit).isEnabled());

        // Without a movement type no item opens
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
        assertEquals("Please select movement type", ShadowToast.getTextOfLatestToast());
        // The refused tap must not have queued the edit page.
        assertFalse(started(container, InboundDelvDocEditPage.class.getName()));

        // Select-all is hidden while an open item needs serial numbers; a ticked item allows
        // Submit, and unticking it disables Submit again
        Spinner movementTypes = items.findViewById(R.id.spinner_movement_type);
        movementTypes.setSelection(1);
        DemoSession.layOut(items);
        ImageView selectAll = items.findViewById(R.id.selectAll);
        // The first inbound item needs serial numbers while open, so select-all stays hidden.
        assertEquals(View.GONE, selectAll.getVisibility());
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        InboundDelvDocEditPage editPage = Robolectric.buildActivity(InboundDelvDocEditPage.class, edit).setup().get();
        // A quantity that is not a number is refused on the page, which stays open
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        // The proposed quantity is kept so it can be restored after the invalid entry is refused.
        String proposed = qty.getText().toString();
        qty.setText(".");
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        assertEquals("Please enter valid quantity", qty.getError().toString());
        assertFalse(editPage.isFinishing());
        qty.setText(proposed);
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        returnResult(container, edit, editPage);
        // The returned result ticked the item, which enables Submit.
        assertTrue(items.findViewById(R.id.btnSubmit).isEnabled());
        DemoSession.layOut(items);
        // After layout, row 0 shows the ticked box; clicking it unticks the only ticked item, so
        // Submit is disabled again.
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.checkBox));
        assertFalse(items.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void postedDeliveryCannotBeSubmittedAgain() {
        // Delivery 80000002 is already posted, and its items have no open quantity left.
        GoodsIssueListPage list = openList("Goods Issue", "Outbound Delivery", GoodsIssueListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText("80000002");
        DemoSession.layOut(rows);
        assertEquals(list.getString(R.string.lblPosted), text(rows.getChildAt(0), R.id.txtStatus));
        GoodsIssueContainerActivity container = openDocument(list, rows, GoodsIssueContainerActivity.class);
        View items = itemsTab(container, GoodsIssueItemsFragment.class);
        assertFalse(items.findViewById(R.id.btnSubmit).isEnabled());

        // Its items are fully issued: they can't be ticked or opened
        RecyclerView itemRows = items.findViewById(R.id.listView);
        assertFalse(itemRows.getChildAt(0).findViewById(R.id.checkBox).isEnabled());
        // Tapping the row body shows a toast instead of opening the edit page.
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
        assertEquals("No Open quantity for this item", ShadowToast.getTextOfLatestToast());
        assertFalse(started(container, DeliveryDocumentEditPage.class.getName()));
    }

    // ---- helpers: what a user does between the screens ----

    private static <T extends Activity> T openList(String category, String process, Class<T> page) {
        // Each call logs in afresh through DemoSession, which first clears the static state of
        // earlier tests, then taps the category and process on the dashboard. The started intent
        // must target the expected list page. The adapter is set only after the list's data loads,
        // so the wait comes before the layout that creates its rows.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, category, process);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T list = Robolectric.buildActivity(page, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(rows);
        return list;
    }

    private static <T extends Activity> T openDocument(Activity list, RecyclerView rows, Class<T> container) {
        // The first row is tapped, so callers filter by search first when they need a specific
        // delivery.
        DemoSession.click(rows.getChildAt(0).findViewById(R.id.mainContent));
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(container.getName(), intent.getComponent().getClassName());
        // Stored so returnResult can later answer this list with the exact intent it sent.
        lastStarted.put(list, intent);
        // The container is made visible before its items tab is shown and laid out.
        return Robolectric.buildActivity(container, intent).setup().visible().get();
    }

    private static Intent containerIntent(Activity list) {
        // Null when openDocument was never called for this list.
        return lastStarted.get(list);
    }

    /** Whether the activity started a page of that class since the queue was last read. */
    private static boolean started(Activity from, String className) {
        // Consumes queued intents up to and including the first match, so a later call sees only
        // pages started after it; with no match the whole queue is consumed.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            if (className.equals(intent.getComponent().getClassName()))
                return true;
        return false;
    }

    /**
     * Types one serial into the search field and adds it with Go; each call adds one serial.
     */
    private static void addSerial(SerializationPage page, String serial) {
        ((EditText) page.findViewById(R.id.editText_querySearch)).setText(serial);
        DemoSession.click(page.findViewById(R.id.btnGo));
    }

    /** Shows the items tab and waits for its rows. */
    private static View itemsTab(FragmentActivity container, Class<? extends Fragment> tab) {
        // Page 1 of the pager is the items tab; idling the looper lets the pager attach that
        // fragment before the fragment manager is searched.
        ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment fragment = null;
        // The last fragment of the given class wins; with no match, fragment stays null and
        // getView below throws a NullPointerException.
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f))
                fragment = f;
        View view = fragment.getView();
        RecyclerView rows = view.findViewById(R.id.listView);
        // The tab's rows appear only once its adapter is set, so the layout waits for it.
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(view);
        return view;
    }

    /** Hands what a finished page set as its result back to the page that started it. */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        // The page must already be finishing from its submit click; receiveResult then passes its
        // stored code and data to the caller's onActivityResult under the request code of that
        // intent, and idling runs whatever that posts.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, done.getResultCode(), done.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static GoodsOutbound header(String delivery) {
        // Reads one PickHeaderSet entity by key and wraps it for the typed getters;
        // header("80000001") queries PickHeaderSet('80000001').
        return new GoodsOutbound(new ZODataEntity((ODataEntity) DataHelper.getInstance()
                .getEntities("PickHeaderSet", "PickHeaderSet('" + delivery + "')").Content()));
    }

    private static GoodsOutboundItems item(String delivery, String item) {
        // Keyed by delivery and item number: item("18000002", "000010") queries
        // PickItemsSet(Delivery='18000002',Item='000010').
        return new GoodsOutboundItems(new ZODataEntity((ODataEntity) DataHelper.getInstance()
                .getEntities("PickItemsSet", "PickItemsSet(Delivery='" + delivery + "',Item='" + item + "')").Content()));
    }

    private static String text(Activity activity, int id) {
        // The cast to TextView also covers EditText and Button, which extend it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same read scoped to a row or tab view, so an id repeated in every row resolves within
        // that row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests that drive the transfer-requirement flow on the JVM. Each test logs in, opens
 * the requirement list from the dashboard, opens one requirement's container page and its items
 * tab, and checks both the screens and what was written to the store. An activity started for
 * result is never launched on its own: each test takes the started intent from the shadow, builds
 * that page itself, and hands the finished page's result back to its caller through returnResult.
 * Entities are read straight from the DataHelper store, and every store is closed after each test.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.TransferReqmntEditItemPage;
import com.jalvetro.myWarehouse.activities.TransferReqmtContainerPage;
import com.jalvetro.myWarehouse.activities.TransferRequirementListPage;
import com.jalvetro.myWarehouse.fragments.TransferReqmntListItemsFragment;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferRequirementTest {

    /**
     * JUnit runs this after every test, including failing ones, so stores opened during login are
     * closed before the next test starts.
     */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void confirmPostsTheRequirementWithTheCheckedItem() {
        TransferRequirementListPage list = openList();
        RecyclerView rows = list.findViewById(R.id.listView);
        // The demo data holds two requirements, and the first row is 0000000101 with two items.
        assertEquals("2 of 2", text(list, R.id.totalItems));
        assertEquals("0000000101", text(rows.getChildAt(0), R.id.txt_transfer_requirement_num));
        assertEquals("2 items", text(rows.getChildAt(0), R.id.txtItemCount));

        DemoSession.click(rows.getChildAt(0));
        // Clicking a row only records a startActivityForResult call, so the container page is
        // built by hand from that same intent.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        TransferReqmtContainerPage container = Robolectric.buildActivity(TransferReqmtContainerPage.class, opened).setup().visible().get();
        assertEquals("0000000101", container.getTitle().toString());
        // The items live on the pager's second page, which must be selected and laid out before
        // its rows exist.
        View items = itemsTab(container);
        RecyclerView itemRows = items.findViewById(R.id.listView);
        assertEquals("213", text(itemRows.getChildAt(0), R.id.txtDocNum));
        assertEquals("Open 6 of 10 EA", text(itemRows.getChildAt(0), R.id.txtDeliveryQty));

        // The item's arrow opens its edit page; SAVE returns the quantity and ticks the item
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.nextBtn));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        TransferReqmntEditItemPage editPage = Robolectric.buildActivity(TransferReqmntEditItemPage.class, edit).setup().get();
        assertEquals("213", text(editPage, R.id.txtMaterial));
        EditText quantity = editPage.findViewById(R.id.edtConfirmQty);
        // "-" can't take 0.5 below zero: an error, and SAVE keeps the page open
        quantity.setText("0.5");
        DemoSession.click(editPage.findViewById(R.id.btnRemoveQty));
        // The failed decrement leaves the text unchanged and sets the error on the field instead.
        assertEquals("0.5", quantity.getText().toString());
        assertEquals("Quantity can't be lesser", quantity.getError().toString());
        DemoSession.click(editPage.findViewById(R.id.btnSaveTOItem));
        assertFalse(editPage.isFinishing());
        // "+" clears the error (0.5 steps up to 1)
        DemoSession.click(editPage.findViewById(R.id.btnAddQty));
        assertEquals("1", quantity.getText().toString());
        quantity.setText("6");
        DemoSession.click(editPage.findViewById(R.id.btnSaveTOItem));
        // A valid SAVE finishes the edit page, and feeding its result to the container is what
        // ticks the item's checkbox.
        returnResult(container, edit, editPage);
        // The row is laid out again so the checkbox reflects the adapter's updated state.
        DemoSession.layOut(items);
        assertTrue(((CheckBox) itemRows.getChildAt(0).findViewById(R.id.checkboxCounted)).isChecked());

        Button confirm = items.findViewById(R.id.btnSubmit);
        assertEquals("CONFIRM", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        DemoSession.click(confirm);
        // The post completes asynchronously, so the test polls until the container finishes
        // instead of asserting at once.
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // The header update went to the store with the ticked item only
        assertTrue(header("0000000101").isLocal());
        assertTrue(item("0000000101", "0001").isLocal());
        // Only the ticked item 0001 was sent with the header, so the unticked 0002 is still not
        // local.
        assertFalse(item("0000000101", "0002").isLocal());

        // Returning the container's result to the list shows the confirmed message, and the list
        // then reloads to the same two rows.
        returnResult(list, opened, container);
        assertEquals(list.getString(R.string.trqm_msg_confirmed), ReversalsTest.shownText(list));
        DemoSession.await(() -> "2 of 2".equals(text(list, R.id.totalItems)));
    }

    @Test
    public void confirmStaysDisabledWhileNothingIsChecked() {
        TransferRequirementListPage list = openList();
        RecyclerView rows = list.findViewById(R.id.listView);
        // The second row opens requirement 0000000102, whose header is checked at the end.
        DemoSession.click(rows.getChildAt(1));
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        TransferReqmtContainerPage container = Robolectric.buildActivity(TransferReqmtContainerPage.class, opened).setup().visible().get();
        View items = itemsTab(container);
        Button confirm = items.findViewById(R.id.btnSubmit);
        // With no item ticked, the button is shown but disabled.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(confirm.isEnabled());

        // Select-all ticks every item and allows CONFIRM; a second tap unticks them and disables it again
        View selectAll = items.findViewById(R.id.selectAll);
        DemoSession.click(selectAll);
        assertTrue(confirm.isEnabled());
        DemoSession.click(selectAll);
        assertFalse(confirm.isEnabled());
        assertFalse(container.isFinishing());
        // Nothing was posted, so the requirement's header never became a local entry.
        assertFalse(header("0000000102").isLocal());
    }

    // ---- helpers ----

    private static TransferRequirementListPage openList() {
        // Logs in and follows the dashboard menu path to the list. The assertion on the intent's
        // target fails early if the menu path points elsewhere.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, "Internal Process", "Transfer Requirements");
        assertEquals(TransferRequirementListPage.class.getName(), intent.getComponent().getClassName());
        TransferRequirementListPage list = Robolectric.buildActivity(TransferRequirementListPage.class, intent).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        // The adapter is set asynchronously. The test waits for it and then lays out the rows so
        // getChildAt returns real rows.
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(rows);
        return list;
    }

    /**
     * Selects pager index 1 and idles the main looper so the pager attaches the items fragment. It
     * then takes the last TransferReqmntListItemsFragment in the fragment manager and returns that
     * fragment's root view once its list has an adapter and has been laid out.
     */
    private static View itemsTab(FragmentActivity container) {
        ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment fragment = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof TransferReqmntListItemsFragment)
                fragment = f;
        View view = fragment.getView();
        RecyclerView rows = view.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(view);
        return view;
    }

    /**
     * Asserts that the finished activity is actually finishing, then delivers its result code and
     * intent to the caller's onActivityResult for the intent that started it.
     */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs the work posted on the main looper while the caller handled the result, so its
        // views are up to date before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the header straight from the store, keyed by the fixed warehouse WH1 and the
     * requirement number.
     */
    private static TRHeader header(String tr) {
        return new TRHeader(new ZODataEntity((ODataEntity) DataHelper.getInstance()
                .getEntities("TRHeaderSet", "TRHeaderSet(WarehouseNum='WH1',TRNumber='" + tr + "')").Content()));
    }

    /**
     * Item keys add the item number to the header key, for example TRNumber 0000000101 with TRItem
     * 0001.
     */
    private static TRItems item(String tr, String item) {
        return new TRItems(new ZODataEntity((ODataEntity) DataHelper.getInstance()
                .getEntities("TRItemsSet", "TRItemsSet(WarehouseNum='WH1',TRNumber='" + tr + "',TRItem='" + item + "')").Content()));
    }

    /**
     * Returns the text of the TextView with this id, searched from the activity's window.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup, but searched within one row or fragment view, so ids repeated on every row
     * resolve to that row's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

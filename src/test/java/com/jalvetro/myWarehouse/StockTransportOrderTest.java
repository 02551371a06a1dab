/*
 * Drives stock transport order 4500000003 through its pages under Robolectric, once as a receipt
 * and once as an issue, and checks the material document that the submit posts. Both tests go
 * through post. It logs in and opens the process list, then taps the first order row. It edits the
 * order's single item and feeds the edit page's result back to the container by hand, then submits
 * and hands the container's result back to the list. Robolectric does not return a finished page's
 * result to its caller by itself, so each receiveResult call delivers it explicitly. Without that
 * call, the caller never sees the result.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.STOContainerActivity;
import com.jalvetro.myWarehouse.activities.STOItemEditPage;
import com.jalvetro.myWarehouse.activities.STOListPage;
import com.jalvetro.myWarehouse.fragments.STODetailFragment;
import com.jalvetro.myWarehouse.fragments.STOItemListFragment;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockTransportOrderTest {

    /** The stores stay open across tests in one process: closing them leaves the next login fresh copies. */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    /** Goods Receipt → Stock Transport Order → 4500000003 → receive 3 of 4 wheels: 101 at the receiving plant. */
    @Test
    public void receiveAStockTransportOrder() {
        // The edit page starts at the open 4.000 and is set to 3, so one wheel stays open and the
        // posted entry quantity is 3.
        MaterialHeaderItems item = post("Goods Receipt", "Stock Transport Order", "3");
        // The same helper yields different postings by direction: receipt gives movement 101 at
        // plant 1100, while issue gives 351 at plant 1000.
        assertEquals("101", item.getMoveType());
        assertEquals("1100", item.getPlant());
    }

    /** Goods Issue → Stock Transport Order Issue → 4500000003 → issue 3 of 4 wheels: 351 at the supplying plant. */
    @Test
    public void issueAStockTransportOrder() {
        MaterialHeaderItems item = post("Goods Issue", "Stock Transport Order Issue", "3");
        assertEquals("351", item.getMoveType());
        assertEquals("1000", item.getPlant());
    }

    /** Opens order 4500000003 from the row, edits its item to the quantity and submits; returns the posted item. */
    private static MaterialHeaderItems post(String category, String process, String quantity) {
        // The intent returned for the dashboard's category and process row builds the list page as
        // if the dashboard had launched it.
        Intent intent = DemoSession.openProcess(DemoSession.loginToDashboard(), category, process);
        STOListPage list = Robolectric.buildActivity(STOListPage.class, intent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        // The adapter is set after setup, so the test awaits it; layOut is needed before
        // getChildAt because a RecyclerView has child views only after a layout pass.
        DemoSession.await(() -> orders.getAdapter() != null);
        DemoSession.layOut(orders);
        assertEquals("2 of 2", PurchaseOrderTest.text(list, R.id.totalItems));
        DemoSession.click(orders.getChildAt(0));
        // The request intent is kept so that the result at the end can be delivered against
        // open.intent.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        STOContainerActivity container = Robolectric.buildActivity(STOContainerActivity.class, open.intent).setup().get();
        assertEquals("4500000003", container.getTitle().toString());

        TextView headerText = PurchaseOrderTest.fragment(container, STODetailFragment.class).getView().findViewById(R.id.txtHeaderText);
        // The header tab's text is awaited before the items tab is used, so the container has
        // finished loading the order.
        DemoSession.await(() -> "View header text".equals(headerText.getText().toString()));

        STOItemListFragment itemsTab = PurchaseOrderTest.fragment(container, STOItemListFragment.class);
        RecyclerView items = itemsTab.getView().findViewById(R.id.listView);
        DemoSession.await(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        DemoSession.layOut(items);
        assertEquals("Open 4 of 4 EA", PurchaseOrderTest.text(items.getChildAt(0), R.id.txtOpenQuantityVSTotalQty));
        Button submit = itemsTab.getView().findViewById(R.id.btnSubmit);
        // Submit stays disabled while no item has been edited.
        assertFalse(submit.isEnabled());

        DemoSession.click(items.getChildAt(0).findViewById(R.id.mainContentLayout));
        ShadowActivity.IntentForResult edit = shadowOf(container).getNextStartedActivityForResult();
        STOItemEditPage editPage = Robolectric.buildActivity(STOItemEditPage.class, edit.intent).setup().get();
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        assertEquals("4.000", qty.getText().toString());
        qty.setText(quantity);
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        // Finishing shows that the edit page accepted the quantity; its result code and intent are
        // then passed to the container.
        assertTrue(editPage.isFinishing());
        shadowOf(container).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());

        // Submit is enabled only after the container has received the edited item.
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // The list receives RESULT_OK with the container's intent and then reports the saved
        // document in a snackbar.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(container).getResultIntent());
        DemoSession.await(() -> PurchaseOrderTest.snackbarText(list) != null);
        assertTrue(PurchaseOrderTest.snackbarText(list).startsWith("Saved Material Document"));

        List<MaterialHeaderItems> posted = PurchaseOrderTest.itemsOf(PurchaseOrderTest.newestReceipt("4500000003"));
        assertEquals(1, posted.size());
        MaterialHeaderItems item = posted.get(0);
        assertEquals("213", item.getMaterial());
        // compareTo ignores scale, so "3" matches a stored 3.000, which BigDecimal.equals would
        // reject.
        assertEquals(0, new BigDecimal(quantity).compareTo(item.getEntryQnt()));
        return item;
    }
}

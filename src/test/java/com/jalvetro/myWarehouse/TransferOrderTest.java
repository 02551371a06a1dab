package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.TOGRItemsEditPage;
import com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.TransferOrderListPage;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import static com.jalvetro.myWarehouse.DemoSession.await;
import static com.jalvetro.myWarehouse.DemoSession.awaitStartedActivity;
import static com.jalvetro.myWarehouse.DemoSession.click;
import static com.jalvetro.myWarehouse.DemoSession.layOut;
import static org.junit.Assert.assertEquals;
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

        TransferOrderContainerActivity container = openOrder(list, "0000000502");
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        TOGRItemsEditPage edit = editItem(container, rows.getChildAt(0), TOGRItemsEditPage.class);
        EditText quantity = edit.findViewById(R.id.edtConfirmQty);
        assertEquals("10.000", quantity.getText().toString());
        click(edit.findViewById(R.id.btnSaveTOItem));
        assertTrue(edit.isFinishing());
        shadowOf(container).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TextView confirm = items.findViewById(R.id.btnSubmit);
        assertEquals("CONFIRM", confirm.getText().toString());
        click(confirm);

        await(container::isFinishing);
        ReversalsTest.returnResult(list, container);
        assertEquals("Material saved", ReversalsTest.shownText(list));

        TOItems item = new TOItems(ReversalsTest.read("TOItemsSet", "TOItemsSet?$filter=(TransferOrder eq '0000000502' and TransOrdItem eq '0001')").get(0));
        assertEquals(0, new BigDecimal("10").compareTo(item.getActualQty()));
        assertEquals(0, BigDecimal.ZERO.compareTo(item.getDifferenceQty()));
    }

    // ---- helpers: what a user taps and sees ----

    /** Taps the list row of a transfer order and opens its container page. */
    static TransferOrderContainerActivity openOrder(Activity list, String transferOrder) {
        RecyclerView orders = list.findViewById(R.id.listView);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        layOut(orders);
        for (int i = 0; i < orders.getChildCount(); i++) {
            View row = orders.getChildAt(i);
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
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }
}

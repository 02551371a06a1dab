package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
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
        DemoSession.await(() -> components.getAdapter() != null && components.getAdapter().getItemCount() == 2);
        DemoSession.layOut(components);
        assertEquals("213 - Pallet Jack Wheel", text(components.getChildAt(0), R.id.txtMaterial));

        // The row opens the edit page; the user issues 3 of the 4 open wheels
        DemoSession.click(components.getChildAt(0).findViewById(R.id.mainContent));
        ShadowActivity.IntentForResult edit = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(MaintOrderEditItemPage.class.getName(), edit.intent.getComponent().getClassName());
        MaintOrderEditItemPage editPage = Robolectric.buildActivity(MaintOrderEditItemPage.class, edit.intent).setup().get();
        EditText qty = editPage.findViewById(R.id.qtyEditText);
        assertEquals("4.000", qty.getText().toString());
        qty.setText("3");
        DemoSession.click(editPage.findViewById(R.id.submitBtn));
        assertTrue(editPage.isFinishing());
        shadowOf(container).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());

        DemoSession.layOut(components);
        assertEquals("Issue: 3 EA", text(components.getChildAt(0), R.id.txtIssueQty));
        Button submit = items.getView().findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        // Wheels are warehouse managed: the app asks about a transfer order, the user answers No
        Dialog createTO = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to create a Transfer Order?", DemoSession.dialogMessage(createTO));
        DemoSession.click(createTO.findViewById(R.id.btnNegative));
        DemoSession.await(container::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        assertEquals("", savedIssue("4000000001").getWMTO());
        List<MaterialHeaderItems> saved = savedItems("4000000001");
        assertEquals(1, saved.size());
        MaterialHeaderItems item = saved.get(0);
        assertEquals("261", item.getMoveType());
        assertEquals("213", item.getMaterial());
        assertEquals(0, new BigDecimal(3).compareTo(item.getEntryQnt()));
        assertEquals("4000000001", item.getOrderId());
        assertEquals("0010", item.getOrderItno());
    }

    static MaintenanceOrderContainerActivity openOrder(int row) {
        Intent listIntent = DemoSession.openProcess(DemoSession.loginToDashboard(), "Goods Issue", "Maintenance Order");
        MaintenanceOrderListPage list = Robolectric.buildActivity(MaintenanceOrderListPage.class, listIntent).setup().get();
        RecyclerView orders = list.findViewById(R.id.listView);
        DemoSession.await(() -> orders.getAdapter() != null);
        DemoSession.layOut(orders);
        assertEquals("2 of 2", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
        DemoSession.click(orders.getChildAt(row));
        Intent next = DemoSession.awaitStartedActivity(list);
        return Robolectric.buildActivity(MaintenanceOrderContainerActivity.class, next).setup().get();
    }

    static MaintenanceOrderItemListFragment itemsOf(MaintenanceOrderContainerActivity container) {
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof MaintenanceOrderItemListFragment)
                return (MaintenanceOrderItemListFragment) f;
        throw new AssertionError("no items tab");
    }

    static MaterialHeader savedIssue(String order) {
        ResponseObject read = DataHelper.getInstance().getEntities("MatHeaderSet",
                "MatHeaderSet?$filter=(RefDocNo eq '" + order + "' and sap.islocal())");
        assertFalse(read.getMessage(), read.isError());
        List<ODataEntity> docs = BaseEntity.setODataEntityList(read.Content());
        assertEquals(1, docs.size());
        return new MaterialHeader(docs.get(0));
    }

    static List<MaterialHeaderItems> savedItems(String order) {
        ResponseObject read = DataHelper.getInstance().getEntities("MatPostItemsSet",
                "MatPostItemsSet?$filter=(OrderId eq '" + order + "' and sap.islocal())&$orderby=MatDocItm");
        assertFalse(read.getMessage(), read.isError());
        List<MaterialHeaderItems> items = new ArrayList<>();
        for (ODataEntity entity : BaseEntity.setODataEntityList(read.Content()))
            items.add(new MaterialHeaderItems(entity));
        return items;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

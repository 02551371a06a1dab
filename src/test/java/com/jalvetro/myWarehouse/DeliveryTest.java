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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    @Test
    public void outboundDeliveryPostsGoodsIssueOfTheTickedItem() {
        GoodsIssueListPage list = openList("Goods Issue", "Outbound Delivery", GoodsIssueListPage.class);
        RecyclerView rows = list.findViewById(R.id.listView);
        assertEquals("3 of 3", text(list, R.id.totalItems));

        // The search box keeps the deliveries whose number holds the text
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText("80000001");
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
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        DeliveryDocumentEditPage editPage = Robolectric.buildActivity(DeliveryDocumentEditPage.class, edit).setup().get();
        assertEquals("3.000", ((EditText) editPage.findViewById(R.id.qtyEditText)).getText().toString());
        DemoSession.click(editPage.findViewById(R.id.btnSubmit));
        returnResult(container, edit, editPage);
        DemoSession.layOut(itemRows);
        assertTrue(((CheckBox) itemRows.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        Button submit = items.findViewById(R.id.btnSubmit);
        assertTrue(submit.isEnabled());
        DemoSession.click(submit);
        DemoSession.await(container::isFinishing);
        assertEquals(container.getString(R.string.savedMaterial), ShadowToast.getTextOfLatestToast());

        GoodsOutbound posted = header("80000001");
        assertTrue(posted.getPostGM());
        assertEquals("LF", posted.getDeliveryType());
        assertTrue(posted.isLocal());
    }

    // ---- helpers: what a user does between the screens ----

    private static <T extends Activity> T openList(String category, String process, Class<T> page) {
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
        DemoSession.click(rows.getChildAt(0).findViewById(R.id.mainContent));
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(container.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(container, intent).setup().visible().get();
    }

    /** Shows the items tab and waits for its rows. */
    private static View itemsTab(FragmentActivity container, Class<? extends Fragment> tab) {
        androidx.viewpager.widget.ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment fragment = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f))
                fragment = f;
        View view = fragment.getView();
        RecyclerView rows = view.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(view);
        return view;
    }

    /** Hands what a finished page set as its result back to the page that started it. */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, done.getResultCode(), done.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static GoodsOutbound header(String delivery) {
        return new GoodsOutbound(new ZODataEntity((ODataEntity) DataHelper.getInstance()
                .getEntities("PickHeaderSet", "PickHeaderSet('" + delivery + "')").Content()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

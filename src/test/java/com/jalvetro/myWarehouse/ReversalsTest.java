package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.GRReversalsListPage;
import com.jalvetro.myWarehouse.activities.ReversalsContainerActivity;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.jalvetro.myWarehouse.DemoSession.await;
import static com.jalvetro.myWarehouse.DemoSession.awaitStartedActivity;
import static com.jalvetro.myWarehouse.DemoSession.click;
import static com.jalvetro.myWarehouse.DemoSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Material documents: GR/GI reversal, internal process documents, 109 release of blocked stock
 * and transfer order creation with reference to a material document.
 */
@RunWith(RobolectricTestRunner.class)
public class ReversalsTest {

    @Test
    public void grReversalPostsADocumentReferencingTheOriginal() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "GR Reversals");
        GRReversalsListPage list = Robolectric.buildActivity(GRReversalsListPage.class, listIntent).setup().get();

        ReversalsContainerActivity container = openDocument(list, ReversalsContainerActivity.class, "5000000001");
        View items = itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        click(rows.getChildAt(0).findViewById(R.id.checkboxCounted));
        click(items.findViewById(R.id.btnSubmit));

        await(container::isFinishing);
        returnResult(list, container);
        assertTrue(shownText(list).startsWith("Saved Material Document"));

        List<ODataEntity> reversal = read("MatHeaderSet", "MatHeaderSet?$filter=(RefDocNo eq '5000000001')");
        assertEquals(1, reversal.size());
        MaterialHeader header = new MaterialHeader(reversal.get(0));
        List<ODataEntity> reversedItems = read("MatPostItemsSet", "MatPostItemsSet?$filter=(MatDoc eq '" + header.getMatDoc() + "')");
        assertEquals(1, reversedItems.size());
        MaterialHeaderItems item = new MaterialHeaderItems(reversedItems.get(0));
        assertEquals("5000000001", item.getRefDoc());
        assertEquals("0001", item.getMatDocItm());
    }

    // ---- helpers: what a user taps and sees ----

    /** Taps the list row of a document and opens the page it starts. */
    static <T extends Activity> T openDocument(Activity list, Class<T> page, String matDoc) {
        RecyclerView docs = list.findViewById(R.id.listView);
        await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() > 0);
        layOut(docs);
        for (int i = 0; i < docs.getChildCount(); i++) {
            View row = docs.getChildAt(i);
            if (matDoc.equals(((TextView) row.findViewById(R.id.txtMatDoc)).getText().toString())) {
                click(row);
                Intent next = awaitStartedActivity(list);
                assertEquals(page.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(page, next).setup().get();
            }
        }
        throw new AssertionError("no document " + matDoc + " in the list");
    }

    /** Taps the items tab of a container page and returns its page. */
    static View itemsTab(Activity container) {
        View decor = container.getWindow().getDecorView();
        layOut(decor);
        com.google.android.material.tabs.TabLayout tabs = container.findViewById(R.id.tabLayout);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        androidx.viewpager.widget.ViewPager pager = container.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        layOut(decor);
        return pager;
    }

    /** The closed page's result goes back to the page that started it. */
    static void returnResult(Activity list, Activity finished) {
        shadowOf(list).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        DemoSession.layOut(list.getWindow().getDecorView());
    }

    /** The snackbar text the page shows. */
    static String shownText(Activity page) {
        View decor = page.getWindow().getDecorView();
        await(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static List<ODataEntity> read(String set, String query) {
        ResponseObject response = DataHelper.getInstance().getEntities(set, query);
        assertNotNull(response);
        return BaseEntity.setODataEntityList(response.Content());
    }
}

/*
 * Runs the maintenance order screens against a ServerSession that is started before each test and
 * stopped after it, so the online reads reach that server. The first test picks consignment stock
 * from an online stock read and checks that the stored posting item carries special stock K and
 * the vendor. The second checks that an open issue document on the server makes the add-material
 * action ask first. Screens are opened with the static helpers of MaintenanceOrderTest. Static
 * online state in AppSettings and OnlineManager is reset around each test, so a port or flag left
 * by one test does not reach the next.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.MOMaterialAddScreen;
import com.jalvetro.myWarehouse.activities.MaintenanceOrderContainerActivity;
import com.jalvetro.myWarehouse.activities.StockSelectPage;
import com.jalvetro.myWarehouse.fragments.MaintenanceOrderItemListFragment;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.OnlineManager;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The maintenance order's online reads against the replacement server: open ad hoc documents and consignment stock. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceOrderServerTest {
    /**
     * The server for the current test. The dashboard login goes through it, so the app talks to
     * this server.
     */
    private ServerSession session;

    @Before
    public void startServer() throws Exception {
        session = ServerSession.start();
        // The reset runs after the server starts, so the login opens new online services against
        // this session.
        forgetOnlineServices();
    }

    @After
    public void stopServer() throws Exception {
        session.stop();
        // The reset runs again after stopping, so no services bound to the stopped server remain
        // for later tests.
        forgetOnlineServices();
    }

    /**
     * A device starts in a new process: the online services opened at another test's server port are not the app's,
     * and an online list read (which clears AppSettings.isOpenOnlineAPStore) leaves no mark on the next login.
     */
    private static void forgetOnlineServices() throws ReflectiveOperationException {
        // Restores the flag that an online list read clears.
        AppSettings.isOpenOnlineAPStore = true;
        // Empties every static Map field of OnlineManager, whatever its name. setAccessible is
        // needed for private fields, and non-static, non-Map and null fields are skipped.
        for (Field field : OnlineManager.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType()) && field.get(null) != null)
                ((Map<?, ?>) field.get(null)).clear();
        }
    }

    /** STOCK on a component reads its stock online; the consignment row chosen with a quantity is issued as special stock K of that vendor. */
    @Test
    public void consignmentStockChosenOnlineIsIssuedWithItsVendor() {
        // Row 0 is order 4000000001. Its first component's stock button starts StockSelectPage for
        // a result.
        MaintenanceOrderContainerActivity container = MaintenanceOrderTest.openOrder(session.loginToDashboard(), 0);
        MaintenanceOrderItemListFragment items = MaintenanceOrderTest.itemsOf(container);
        RecyclerView components = items.getView().findViewById(R.id.listView);
        DemoSession.await(() -> components.getAdapter() != null);
        DemoSession.layOut(components);
        DemoSession.click(components.getChildAt(0).findViewById(R.id.btnCheckStock));

        ShadowActivity.IntentForResult check = MaintenanceOrderTest.awaitStartedForResult(container, StockSelectPage.class);
        StockSelectPage stockPage = Robolectric.buildActivity(StockSelectPage.class, check.intent).setup().get();
        RecyclerView stock = stockPage.findViewById(R.id.recycler_view);
        DemoSession.await(() -> stock.getAdapter() != null);
        DemoSession.layOut(stock);
        // The online read returns two rows: own stock, and the consignment stock of vendor V2002
        // with 8 available.
        assertEquals(2, stock.getChildCount());
        assertEquals("Own stock", MaintenanceOrderTest.text(stock.getChildAt(0), R.id.txtStockType));
        assertEquals("Consignment: V2002 Beta Consignment", MaintenanceOrderTest.text(stock.getChildAt(1), R.id.txtStockType));
        assertEquals("Available: 8", MaintenanceOrderTest.text(stock.getChildAt(1), R.id.txtAvailableStock));

        // More than the vendor's 8 pieces is refused; 3 are taken
        DemoSession.click(stock.getChildAt(1).findViewById(R.id.radioSelectStock));
        EditText quantity = stock.getChildAt(1).findViewById(R.id.txtStockQuantity);
        // 9 is above the 8 available, so OK sets an error on the quantity field and the page stays
        // open.
        quantity.setText("9");
        DemoSession.click(stockPage.findViewById(R.id.btnOk));
        DemoSession.layOut(stock);
        assertEquals("Quantity exceeds the available stock", ((EditText) stock.getChildAt(1).findViewById(R.id.txtStockQuantity)).getError().toString());
        assertFalse(stockPage.isFinishing());
        ((EditText) stock.getChildAt(1).findViewById(R.id.txtStockQuantity)).setText("3");
        // With 3 the page finishes, and its result is passed back so that the container marks the
        // component as consignment stock of V2002 issuing 3 EA.
        DemoSession.click(stockPage.findViewById(R.id.btnOk));
        assertTrue(stockPage.isFinishing());
        shadowOf(container).receiveResult(check.intent, shadowOf(stockPage).getResultCode(), shadowOf(stockPage).getResultIntent());

        DemoSession.layOut(components);
        assertEquals("Consignment stock of vendor V2002", MaintenanceOrderTest.text(components.getChildAt(0), R.id.txtConsignment));
        assertEquals("Issue: 3 EA", MaintenanceOrderTest.text(components.getChildAt(0), R.id.txtIssueQty));
        DemoSession.click(items.getView().findViewById(R.id.btnSubmit));
        // Submit opens a dialog, and answering it with the negative button lets the container
        // finish.
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        DemoSession.await(container::isFinishing);
        // The app sends the issue to the server at once (it has network)
        DemoSession.await(() -> DataHelper.getInstance().PendingRequestExists().getStatus() == ConfigManager.Status.Success);

        // Exactly one posting item exists for order 4000000001 item 0010. compareTo is used on the
        // quantity so that a scaled value such as 3.000 still equals 3.
        ResponseObject read = DataHelper.getInstance().getEntities("MatPostItemsSet",
                "MatPostItemsSet?$filter=(OrderId eq '4000000001' and OrderItno eq '0010')");
        List<ODataEntity> saved = BaseEntity.setODataEntityList(read.Content());
        assertEquals(1, saved.size());
        MaterialHeaderItems item = new MaterialHeaderItems(saved.get(0));
        assertEquals("K", item.getSpecStock());
        assertEquals("V2002", item.getVendor());
        assertEquals(0, new BigDecimal(3).compareTo(item.getEntryQnt()));
    }

    /** The server holds an open MNT issue document for order 4000000002: adding a material asks first. */
    @Test
    public void openIssueDocumentOfTheOrderIsAskedAboutBeforeAddingMaterial() {
        // Row 1 is order 4000000002, for which the server holds an open issue document.
        MaintenanceOrderContainerActivity container = MaintenanceOrderTest.openOrder(session.loginToDashboard(), 1);
        // Opens the Items tab, as the user does before adding material. The returned fragment is
        // not needed here.
        MaintenanceOrderTest.itemsOf(container);

        assertTrue(shadowOf(container).clickMenuItem(R.id.action_add_material));
        // The prompt follows an online check, so the test waits until a dialog is actually
        // showing.
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Ad Hoc items may already exist. Do you want to continue?", DemoSession.dialogMessage(prompt));
        DemoSession.click(prompt.findViewById(R.id.btnNegative));
        assertFalse(prompt.isShowing());
        // Drains every activity started for a result and checks that none of them is the add
        // screen, so No really cancelled the add.
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(container).getNextStartedActivityForResult()) != null)
            assertNotEquals(MOMaterialAddScreen.class.getName(), started.intent.getComponent().getClassName());

        assertTrue(shadowOf(container).clickMenuItem(R.id.action_add_material));
        // The second tap must open a new prompt, not the dismissed one, before Yes is pressed and
        // the add screen is expected.
        DemoSession.await(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        MaintenanceOrderTest.awaitStartedForResult(container, MOMaterialAddScreen.class);
    }
}

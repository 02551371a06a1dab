/*
 * Drives the inspection lot screens in demo mode under Robolectric. Each test opens the lot list
 * from the dashboard, opens the first lot, switches to its characteristics page and records a
 * result code with a remark. It then reads the InspectionResultSet entity back through the
 * DataHelper singleton and checks what was stored: a new result numbered 0000 for a characteristic
 * with no result, and the existing result 0001 changed in place for one already recorded. The
 * store is shared process state, so it is closed after every test. openList must run before
 * characteristicsTab, because the characteristics page belongs to the container that the list
 * starts.
 */
package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionResult;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.InspectionLotContainerActivity;
import com.jalvetro.myWarehouse.activities.InspectionLotListPage;
import com.jalvetro.myWarehouse.fragments.InspectionLotItemsFragment;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspectionLotTest {

    /**
     * Stores opened through the DataHelper singleton outlive a test method, so they are closed
     * after each test and later tests do not inherit them.
     */
    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void recordingACodeCreatesTheCharacteristicsResult() {
        InspectionLotListPage list = openList();
        RecyclerView rows = list.findViewById(R.id.listView);
        // Both demo lots are counted, and the first row is lot 010000000001 of vendor V1001, the
        // lot that the result lookups below use.
        assertEquals("2 of 2", text(list, R.id.totalItems));
        assertEquals("010000000001", text(rows.getChildAt(0), R.id.txtInspectionLot));
        assertEquals("V1001", text(rows.getChildAt(0), R.id.txtVendor));

        DemoSession.click(rows.getChildAt(0));
        // The list starts the container for a result, and Robolectric does not launch it, so the
        // container is built from that intent by hand.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        InspectionLotContainerActivity container = Robolectric.buildActivity(InspectionLotContainerActivity.class, opened).setup().visible().get();
        assertEquals("010000000001", container.getTitle().toString());
        View chars = characteristicsTab(container);
        RecyclerView charRows = chars.findViewById(R.id.listView);
        View visual = charRows.getChildAt(0);
        assertEquals("0010 / 0010 Visual check", text(visual, R.id.txtCharacteristic));
        // Characteristic 0010 has no result yet, so its recorded-result line is hidden.
        assertEquals(View.GONE, visual.findViewById(R.id.txtRecordedResult).getVisibility());

        // The user picks "Rejected" among the characteristic's codes, adds a remark and records it
        Spinner codes = visual.findViewById(R.id.spinnerResultCode);
        // Two codes are offered, and position 1 is the one stored below as code R in group VISUAL.
        assertEquals(2, codes.getCount());
        codes.setSelection(1);
        // Idling the main looper runs the spinner's queued selection callback before the remark is
        // typed and the button is pressed.
        ShadowLooper.idleMainLooper();
        ((EditText) visual.findViewById(R.id.edtRemark)).setText("Scratches");
        DemoSession.click(visual.findViewById(R.id.btnRecordResult));
        DemoSession.await(container::isFinishing);
        // Recording finishes the container with RESULT_OK, and the store is read only after that
        // finish, so the write has already happened.
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // A first result for a characteristic gets result number 0000 and is marked local.
        InspectionResult saved = result("0010");
        assertEquals("0000", saved.getResNo());
        assertEquals("R", saved.getCode1());
        assertEquals("VISUAL", saved.getCodeGrp1());
        assertEquals("Scratches", saved.getRemark());
        assertTrue(saved.isLocal());

        // The container's result is handed back to the list by hand, and this makes the list show
        // the recorded-result message.
        shadowOf(list).receiveResult(opened, shadowOf(container).getResultCode(), shadowOf(container).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(list.getString(R.string.trqm_msg_result_recorded), ReversalsTest.shownText(list));
    }

    @Test
    public void aRecordedResultIsUpdatedNotCreatedAgain() {
        InspectionLotListPage list = openList();
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.click(rows.getChildAt(0));
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        InspectionLotContainerActivity container = Robolectric.buildActivity(InspectionLotContainerActivity.class, opened).setup().visible().get();
        View chars = characteristicsTab(container);
        // Row 1 is characteristic 0020, which already holds result 0001 in the demo data.
        View packaging = ((RecyclerView) chars.findViewById(R.id.listView)).getChildAt(1);

        // The recorded result shows with its code and remark
        assertEquals("Recorded: A", text(packaging, R.id.txtRecordedResult));
        Spinner codes = packaging.findViewById(R.id.spinnerResultCode);
        // The stored code preselects position 0, and the stored remark fills the remark field.
        assertEquals(0, codes.getSelectedItemPosition());
        assertEquals("Boxes intact", ((EditText) packaging.findViewById(R.id.edtRemark)).getText().toString());

        codes.setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) packaging.findViewById(R.id.edtRemark)).setText("Two boxes dented");
        DemoSession.click(packaging.findViewById(R.id.btnRecordResult));
        DemoSession.await(container::isFinishing);

        // Still one result for the characteristic: the recorded one (number 0001) with the new code
        List<ODataEntity> results = ReversalsTest.read("InspectionResultSet",
                "InspectionResultSet?$filter=(InspLot eq '010000000001' and InspChar eq '0020')");
        // Filtering by lot and characteristic gives exactly one entity, so recording again changed
        // the existing result instead of adding a second one.
        assertEquals(1, results.size());
        InspectionResult updated = result("0020");
        // The result number stays 0001, while the code and the remark take the new values.
        assertEquals("0001", updated.getResNo());
        assertEquals("R", updated.getCode1());
        assertEquals("Two boxes dented", updated.getRemark());
        assertTrue(updated.isLocal());
    }

    // ---- helpers ----

    private static InspectionLotListPage openList() {
        // Logs in and opens Goods Receipt → Inspection Lot, then builds the list page from the
        // intent that the dashboard fired. It waits for the adapter and lays the rows out so that
        // getChildAt returns real row views.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, "Goods Receipt", "Inspection Lot");
        assertEquals(InspectionLotListPage.class.getName(), intent.getComponent().getClassName());
        InspectionLotListPage list = Robolectric.buildActivity(InspectionLotListPage.class, intent).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(rows);
        return list;
    }

    /**
     * Moves the pager to page 1 and idles the looper so the pager can attach that page. It then
     * takes the InspectionLotItemsFragment from the container's fragments and waits for its list
     * to have an adapter before the layout pass.
     */
    private static View characteristicsTab(InspectionLotContainerActivity container) {
        ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment fragment = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof InspectionLotItemsFragment)
                fragment = f;
        View view = fragment.getView();
        RecyclerView rows = view.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(view);
        return view;
    }

    /**
     * Reads one result by its full key: lot 010000000001, operation 0010 and the given
     * characteristic number. The raw entity is wrapped so its fields can be read through getters.
     */
    private static InspectionResult result(String characteristic) {
        return new InspectionResult(new ZODataEntity((ODataEntity) DataHelper.getInstance().getEntities("InspectionResultSet",
                "InspectionResultSet(InspLot='010000000001',InspOper='0010',InspChar='" + characteristic + "')").Content()));
    }

    /**
     * There are two overloads because Activity and View each have their own findViewById. Both
     * assume the id names a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

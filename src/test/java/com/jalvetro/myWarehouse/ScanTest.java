package com.jalvetro.myWarehouse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.DeliveryDocumentEditPage;
import com.jalvetro.myWarehouse.activities.GoodsIssueContainerActivity;
import com.jalvetro.myWarehouse.activities.GoodsIssueListPage;
import com.jalvetro.myWarehouse.activities.SerializationPage;
import com.jalvetro.myWarehouse.fragments.GoodsIssueItemsFragment;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.ocr.ScannerCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning into the app: the camera scanner (ScannerCameraActivity, started by ScannerIntegrator) and the
 * Honeywell/Intermec broadcast. There is no camera and no ML Kit detector here, so where a detector would report
 * a value the test hands the scanner screen what its processors hand it (onBarcodeScanned, or the text they
 * write into the scanner's field).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String ACTION_BARCODE_DATA = "com.peelports.myInventoryCard.activities.BARCODE_DATA";

    @After
    public void closeStores() {
        DataHelper.getInstance().CloseAllStores();
        ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS = "X";
    }

    @Test
    public void cameraScanOnTheDashboardOpensTheScannedDelivery() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        DemoSession.click(processRow(dashboard, "Goods Issue", "Outbound Delivery").findViewById(R.id.barcodeImg));

        // The scan icon opens the camera scanner for a single barcode, closing on the first one read
        ShadowActivity.IntentForResult scan = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(ScannerCameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(999, scan.requestCode);
        assertFalse(scan.intent.getBooleanExtra("continuousScanning", true));
        assertTrue(scan.intent.getBooleanExtra("autoBarcodeCapture", false));
        ScannerCameraActivity scanner = openScanner(scan.intent);
        scanner.onBarcodeScanned("80000002", Barcode.TYPE_TEXT);
        returnResult(dashboard, scan.intent, scanner);

        // The scanned number opens that delivery
        Intent opened = nextStarted(dashboard, GoodsIssueContainerActivity.class);
        assertEquals("80000002", opened.getStringExtra("scannedData"));
        GoodsIssueContainerActivity container = Robolectric.buildActivity(GoodsIssueContainerActivity.class, opened).setup().visible().get();
        DemoSession.await(() -> "80000002".equals(container.getTitle().toString()));
        View items = itemsTab(container);
        assertTrue(((RecyclerView) items.findViewById(R.id.listView)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void cameraScanFillsTheDeliveryListSearch() {
        GoodsIssueListPage list = openDeliveryList();
        DemoSession.click(list.findViewById(R.id.btn_scan));
        ShadowActivity.IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(999, scan.requestCode);

        // Only barcodes are asked for, so the text mode toggle is locked; Capture hands the barcode read back
        ScannerCameraActivity scanner = openScanner(scan.intent);
        assertFalse(scanner.findViewById(R.id.btnToggle).isClickable());
        scanner.onBarcodeScanned("80000001", Barcode.TYPE_TEXT);
        DemoSession.click(scanner.findViewById(R.id.btnCapture));
        returnResult(list, scan.intent, scanner);

        assertEquals("80000001", ((EditText) list.findViewById(R.id.editText_querySearch)).getText().toString());
        assertEquals("1 of 3", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
    }

    @Test
    public void hardwareScannerBroadcastFillsTheDeliveryListSearch() {
        Application app = RuntimeEnvironment.getApplication();
        GoodsIssueListPage list = openDeliveryList();

        // On resume the page claims the Intermec scanner, asking for its reads as this broadcast
        Intent claim = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if ("com.honeywell.aidc.action.ACTION_CLAIM_SCANNER".equals(sent.getAction()))
                claim = sent;
        assertEquals("com.intermec.datacollectionservice", claim.getPackage());
        assertEquals(ACTION_BARCODE_DATA, claim.getBundleExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES").getString("DPR_DATA_INTENT_ACTION"));

        // A read of an older service version (no "version") is ignored; a versioned read fills the search
        app.sendBroadcast(new Intent(ACTION_BARCODE_DATA).putExtra("data", "80000003"));
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) list.findViewById(R.id.editText_querySearch)).getText().toString());
        app.sendBroadcast(new Intent(ACTION_BARCODE_DATA).putExtra("version", 1).putExtra("data", "80000003"));
        ShadowLooper.idleMainLooper();
        assertEquals("80000003", ((EditText) list.findViewById(R.id.editText_querySearch)).getText().toString());
        assertEquals("1 of 3", ((TextView) list.findViewById(R.id.totalItems)).getText().toString());
    }

    @Test
    public void continuousScanAddsEverySerialNumberRead() {
        // A device with a camera: the serial page's scan icon opens the camera scanner in continuous mode
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SerializationPage serialPage = openSerialNumbers("80000003");
        DemoSession.click(serialPage.findViewById(R.id.radioSerial));
        DemoSession.click(serialPage.findViewById(R.id.btn_scan));
        ShadowActivity.IntentForResult scan = shadowOf(serialPage).getNextStartedActivityForResult();
        assertEquals(200, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("continuousScanning", false));

        // Each value read is added with Add; a barcode read alone does not close the scanner
        ScannerCameraActivity scanner = openScanner(scan.intent);
        EditText read = scanner.findViewById(R.id.decodedText);
        for (String serial : new String[]{"SN-7", "SN-8", "SN-7"}) {
            read.setText(serial);
            scanner.onBarcodeScanned(serial, Barcode.TYPE_TEXT);
            DemoSession.click(scanner.findViewById(R.id.buttonAdd));
        }
        assertFalse(scanner.isFinishing());

        // The list icon shows what was collected
        DemoSession.click(scanner.findViewById(R.id.btnInfo));
        Dialog scanned = ShadowDialog.getLatestDialog();
        RecyclerView scannedRows = scanned.findViewById(R.id.mRecyclerView);
        DemoSession.layOut(scannedRows);
        assertEquals(2, scannedRows.getChildCount());
        DemoSession.click(scanned.findViewById(R.id.btnClose));

        DemoSession.click(scanner.findViewById(R.id.btnFinish));
        returnResult(serialPage, scan.intent, scanner);
        assertEquals("Serial Count : 2", ((TextView) serialPage.findViewById(R.id.txtSerialCount)).getText().toString());
        RecyclerView serials = serialPage.findViewById(R.id.recyclerViewList);
        DemoSession.layOut(serials);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < serials.getChildCount(); i++)
            shown.add(((TextView) serials.getChildAt(i).findViewById(R.id.txtSerialNumber)).getText().toString());
        shown.sort(null);
        assertEquals(Arrays.asList("SN-7", "SN-8"), shown);
    }

    @Test
    public void barcodeFormatSettingTellsTheScannerWhichFormatsToRead() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        View scanIcon = processRow(dashboard, "Goods Issue", "Outbound Delivery").findViewById(R.id.barcodeImg);

        // The document-number setting names one ML Kit format, or "X" for all of them
        String[] settings = {"CODE_128", "pdf_417", "X"};
        int[] formats = {Barcode.FORMAT_CODE_128, Barcode.FORMAT_PDF417, Barcode.FORMAT_ALL_FORMATS};
        for (int i = 0; i < settings.length; i++) {
            ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS = settings[i];
            DemoSession.click(scanIcon);
            Intent scan = shadowOf(dashboard).getNextStartedActivityForResult().intent;
            assertEquals(settings[i], formats[i], scan.getIntExtra("BarcodeFormats", -1));
        }
    }

    // ---- helpers: what a user does between the screens ----

    /**
     * Opens the scanner screen without showing its window: once shown, it asks CameraX for the camera, and here
     * CameraX finds none and Robolectric's SurfaceView gives no canvas for the frame it draws over the preview.
     */
    private static ScannerCameraActivity openScanner(Intent intent) {
        return Robolectric.buildActivity(ScannerCameraActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    private static View processRow(DashboardPage dashboard, String category, String process) {
        RecyclerView categories = dashboard.findViewById(R.id.inventoryManagement_List);
        DemoSession.await(() -> categories.getAdapter() != null);
        DemoSession.layOut(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if (!category.equals(((TextView) row.findViewById(R.id.categoryName)).getText().toString()))
                continue;
            DemoSession.click(row.findViewById(R.id.categoryHeader));
            RecyclerView processes = row.findViewById(R.id.processListView);
            DemoSession.layOut(processes);
            for (int j = 0; j < processes.getChildCount(); j++)
                if (process.equals(((TextView) processes.getChildAt(j).findViewById(R.id.lblProcess)).getText().toString()))
                    return processes.getChildAt(j);
        }
        throw new AssertionError("no row " + category + " / " + process);
    }

    private static GoodsIssueListPage openDeliveryList() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent intent = DemoSession.openProcess(dashboard, "Goods Issue", "Outbound Delivery");
        GoodsIssueListPage list = Robolectric.buildActivity(GoodsIssueListPage.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(rows);
        return list;
    }

    /** The serial numbers page of the first item of a delivery, opened through its edit page. */
    private static SerializationPage openSerialNumbers(String delivery) {
        GoodsIssueListPage list = openDeliveryList();
        RecyclerView rows = list.findViewById(R.id.listView);
        ((EditText) list.findViewById(R.id.editText_querySearch)).setText(delivery);
        DemoSession.layOut(rows);
        DemoSession.click(rows.getChildAt(0).findViewById(R.id.mainContent));
        Intent document = shadowOf(list).getNextStartedActivityForResult().intent;
        GoodsIssueContainerActivity container = Robolectric.buildActivity(GoodsIssueContainerActivity.class, document).setup().visible().get();
        RecyclerView itemRows = itemsTab(container).findViewById(R.id.listView);
        DemoSession.click(itemRows.getChildAt(0).findViewById(R.id.mainContent));
        Intent edit = shadowOf(container).getNextStartedActivityForResult().intent;
        DeliveryDocumentEditPage editPage = Robolectric.buildActivity(DeliveryDocumentEditPage.class, edit).setup().get();
        Intent serials = shadowOf(editPage).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SerializationPage.class, serials).setup().get();
    }

    /** Shows the items tab and waits for its rows. */
    private static View itemsTab(FragmentActivity container) {
        ViewPager pager = container.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment fragment = null;
        for (Fragment f : container.getSupportFragmentManager().getFragments())
            if (f instanceof GoodsIssueItemsFragment)
                fragment = f;
        View view = fragment.getView();
        RecyclerView rows = view.findViewById(R.id.listView);
        DemoSession.await(() -> rows.getAdapter() != null);
        DemoSession.layOut(view);
        return view;
    }

    /** The next page of that class the activity started (the scanner it started for a result comes first). */
    private static Intent nextStarted(Activity from, Class<?> page) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null)
            if (page.getName().equals(intent.getComponent().getClassName()))
                return intent;
        throw new AssertionError("did not open " + page.getSimpleName());
    }

    /** Hands what a finished page set as its result back to the page that started it. */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, done.getResultCode(), done.getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Runs the demo stores under Robolectric. Before the first test the raw resources are copied and
 * InitDemoMode opens every store; all later tests reuse that result. The tests check that the
 * stores open, that master lookups and a header query return the demo rows, and that an offline
 * deep create of a goods receipt can be read back with its item and serial numbers. They also
 * check the error response for a missing document and the refusal of an entity set that has no
 * store mapping.
 */
package com.jalvetro.myInventoryCard.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The demo stores as a DEMO login opens them (copied from res/raw, then InitDemoMode), read and
 * written through the app's store layer.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStoresTest {

    /**
     * Static, so the copy and store opening happen once; every later test sees the same result.
     */
    private static ResponseObject initResult;
    private Application app;

    @Before
    public void openDemoStores() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The OData library needs the application context before any store is touched.
        AndroidSystem.setContext(app);
        AppSettings.IS_DEMO_MODE = true;
        AppSettings.strUser = "DEMOUSER";
        if (initResult == null) {
            DliteLogger.init(app);
            // The demo stores must be in place before InitDemoMode opens them.
            assertTrue(ZCommon.copyRAWtoSDCard(app));
            initResult = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.InitDemoMode);
        }
    }

    @Test
    public void initDemoModeOpensEveryStore() {
        // The response message is shown when the check fails.
        assertFalse(initResult.getMessage(), initResult.isError());
        List<String> names = new ArrayList<>();
        for (AppStoreSet store : AppStoreSet.getAllStores()) {
            names.add(store.getAppStoreName());
            // store_statesData is keyed by store name; TRUE marks an opened store.
            assertEquals(store.getAppStoreName(), Boolean.TRUE, AppSettings.store_statesData.get(store.getAppStoreName()));
        }
        // containsAll lets further stores exist beyond the six listed.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("ApplicationStore", "MasterStore", "TransactionStore",
                "TransactionStore01", "TransactionStore02", "TransactionStore03")));
    }

    @Test
    public void masterLookupsAndHeaderQueryReturnDemoRows() {
        assertEquals(Arrays.asList("1000", "1100", "ODSL"), ids(Plant.getPlants()));
        assertEquals(Arrays.asList("0001", "0002"), ids(StorageLocation.getStorageLocs("1000")));
        assertEquals("1000", UserTable.getUserPlant());

        // The descending order puts 4500000002 before 4500000001.
        ResponseObject response = DataHelper.getInstance().getEntities("PoHeaderSet",
                "PoHeaderSet?$filter=(Plant eq '1000')&$orderby=PurchaseOrder desc");
        List<String> orders = new ArrayList<>();
        for (ODataEntity entity : BaseEntity.setODataEntityList(response.Content()))
            orders.add(new GoodsInbound(new ZODataEntity(entity)).getPurchaseOrder());
        assertEquals(Arrays.asList("4500000002", "4500000001"), orders);
    }

    @Test
    public void deepCreateIsReadBackAsNewestLocalDocument() throws Exception {
        // offline device: the postings stay in the store's queue
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Common.isNetworkAvailable reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseViewModel viewModel = new BaseViewModel(app);
        post(viewModel, "4500000001");
        // Two postings against the same order; only the second one's MatDoc must come back.
        String newest = post(viewModel, "4500000001");

        // sap.islocal() keeps only the rows created on the device; descending MatDoc with $top=1
        // picks one.
        List<ODataEntity> found = read("MatHeaderSet?$filter=(RefDocNo eq '4500000001' and sap.islocal())&$orderby=MatDoc desc &$top=1");
        assertEquals(1, found.size());
        MaterialHeader header = new MaterialHeader(found.get(0));
        assertTrue(header.isLocal());
        assertEquals(newest, header.getMatDoc());

        // The header key has two parts, MatDoc and DocYear, for example
        // (MatDoc='1234567890',DocYear='2024').
        String key = "(MatDoc='" + newest + "',DocYear='" + ZCommon.getCurrentYear() + "')";
        List<ODataEntity> items = read("MatHeaderSet" + key + "/MaterialHeaderToItems");
        assertEquals(1, items.size());
        // compareTo ignores scale, so 2 and 2.000 are equal, which BigDecimal.equals would not
        // treat them as.
        assertEquals(0, new BigDecimal("2").compareTo(new MaterialHeaderItems(items.get(0)).getEntryQnt()));
        // The key has a single closing parenthesis, so this appends the item number:
        // (MatDoc='x',DocYear='y',MatDocItm='0001').
        String itemKey = key.replace(")", ",MatDocItm='0001')");
        // Both serial numbers posted under item 0001 must be linked to it.
        assertEquals(2, read("MatPostItemsSet" + itemKey + "/MatItemsToSerialNumber").size());
    }

    @Test
    public void missingDocumentNumberGivesTheAppsError() {
        GoodsIssueContainerViewModel viewModel = new GoodsIssueContainerViewModel(app);
        viewModel.fetchScannedDeliveryDoc("80000000001");
        // The view model turns the unknown delivery number into the app's invalid-document
        // message.
        assertEquals(app.getString(R.string.error_invalid_doc_num), viewModel.getTransmitResponse().getValue().getMessage());
        // Reading a key that has no row must give an error response, not an empty result.
        assertTrue(DataHelper.getInstance().getEntities("PickHeaderSet", "PickHeaderSet('0000000000')").isError());
    }

    @Test
    public void entitySetWithoutStoreMappingIsRefused() {
        // No store is mapped to this name, so the save below has nowhere to go.
        assertNull(TableConfigSet.getStore("NoSuchSet"));
        MaterialHeader header = new MaterialHeader();
        header.setEntitySetName("NoSuchSet");
        header.setMode(AppSettings.EntityMode.Create);
        ResponseObject response = header.SaveToStore(false);
        assertTrue(response.isError());
        assertEquals("Entity to store mapping missing", response.getMessage());
    }

    private static List<String> ids(ArrayList<SpinnerItem> items) {
        List<String> ids = new ArrayList<>();
        for (SpinnerItem item : items)
            ids.add(item.getId());
        return ids;
    }

    /**
     * Every read must succeed; the store's message is shown when one fails.
     */
    private static List<ODataEntity> read(String path) {
        ResponseObject response = DataHelper.getInstance().getEntities("MatHeaderSet", path);
        assertFalse(response.getMessage(), response.isError());
        return BaseEntity.setODataEntityList(response.Content());
    }

    /**
     * A goods receipt of 2 pieces with two serial numbers, saved as the view models save it; waits
     * for the result.
     */
    private static String post(BaseViewModel viewModel, String poNumber) throws InterruptedException {
        // The same number and year are set on the header, the item and each serial so that the
        // deep create links them.
        String matDoc = ZCommon.getReqTimeStamp(10);
        String year = ZCommon.getCurrentYear();
        MaterialHeader header = new MaterialHeader();
        header.setMode(AppSettings.EntityMode.Create);
        header.setMatDoc(matDoc);
        header.setDocYear(year);
        header.setRefDocNo(poNumber);
        header.setProcessId("GR");
        header.setPstngDate(ZCommon.getDeviceDateTime());
        MaterialHeaderItems item = new MaterialHeaderItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setMatDoc(matDoc);
        item.setDocYear(year);
        // Item number 0001 is the value the test later uses in itemKey.
        item.setMatDocItm("0001");
        item.setMaterial("213");
        item.setPlant("1000");
        item.setStgeLoc("0001");
        item.setMoveType("101");
        item.setEntryQnt(new BigDecimal("2"));
        item.items = new ArrayList<>();
        for (String serial : new String[]{"SN-1", "SN-2"}) {
            MaterialSerialEntity s = new MaterialSerialEntity();
            s.setMode(AppSettings.EntityMode.Create);
            s.setDoc(matDoc);
            s.setDocYear(year);
            s.setDocItem("0001");
            s.setMaterial("213");
            s.setFromSerialNo(serial);
            item.items.add(s);
        }
        header.items = new ArrayList<>();
        header.items.add(item);

        // The previous LiveData value is kept so the loop can see when a new response replaces it.
        ResponseObject before = viewModel.getTransmitResponse().getValue();
        viewModel.saveToStore(header, false);
        // Waits for at most 200 × 25 ms = 5 s and idles the main looper each time, so that results
        // posted there are delivered.
        for (int i = 0; i < 200 && viewModel.getTransmitResponse().getValue() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ResponseObject result = viewModel.getTransmitResponse().getValue();
        assertFalse(result.getMessage(), result.isError());
        return matDoc;
    }
}

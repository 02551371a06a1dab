/*
 * Holds one reservation header and its items, and turns the items a user checks into a single
 * material document that is saved to the store. The header comes from setHeader or from
 * fetchScannedReservation, whose offline lookup returns through onFetchEntityResult and also sets
 * the online flag. setReservationItems then loads the header's items, online or offline, into
 * itemsList. prepareListOfCheckedItems must run before postListOfCheckedItems: it creates the
 * document number, converts each checked item with setResItems while adding its quantity to the
 * header's issued total, and decides whether the warehouse transfer order dialog is shown.
 * postListOfCheckedItems then builds the header with setMatHeader and saves it.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReservationsContainerViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<ReservationItems>> itemsList = new MutableLiveData<>();
    private ReservationItems selectedItem;
    private MutableLiveData<ReservationHeader> header = new MutableLiveData<>();
    /**
     * Document number created in prepareListOfCheckedItems and copied into every item and into the
     * header, so they all share it.
     */
    private String matDoc;
    /**
     * Rebuilt by each preparation and copied into the header by setMatHeader.
     */
    private final ArrayList<MaterialHeaderItems> checkedMaterialItems = new ArrayList<>();
    private final ArrayList<ReservationItems> postedItems = new ArrayList<>();
    /**
     * Set from the scanned header's result; when true, item reads and the save go online even if
     * the global mode is offline.
     */
    private boolean online = false;
    // The header totals as they were before the first preparation, so repeated preparations start from them.
    private ReservationHeader preparedHeader;
    /**
     * Issued quantity of preparedHeader, captured at its first preparation.
     */
    private BigDecimal baseIssuedQty;

    public ReservationsContainerViewModel(Application application) {
        super(application);
        // Created here because prepareListOfCheckedItems publishes to it.
        this.showWMTODialog = new MutableLiveData<>();
    }

    public LiveData<ReservationHeader> getHeader() {
        return header;
    }

    public void setHeader(ReservationHeader header) {
        this.header.setValue(header);
    }

    public LiveData<ArrayList<ReservationItems>> getReservationItems() {
        return itemsList;
    }

    public void setReservationItems() {
        // The header must be set first, because both fetch paths build their path from its
        // reservation number and getValue() returns null until a header is set.
        if(online || ZConfigManager.onlineMode){
            fetchReservationItemsOnline();
        }else {
            fetchReservationItems();
        }
    }

    public ReservationItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ReservationItems item) {
        this.selectedItem = item;
    }

    private void fetchReservationItems() {
        // Navigates from the header to its items; reservation 123 gives
        // ResHeaderSet('123')/ResHeaderToItems.
        String query = "ResHeaderSet('" + header.getValue().getReservation() + "')/ResHeaderToItems";
        fetchEntitiesOffline(query, "ResHeaderSet");
    }

    private void fetchReservationItemsOnline() {
        String query = "ResHeaderSet('" + header.getValue().getReservation() + "')/ResHeaderToItems";
        fetchEntitiesOnline(query, "ResHeaderSet");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<ReservationItems> pOList = new ArrayList<>();
        for (ZODataEntity result : results) {
            ReservationItems reservationItems = new ReservationItems(result);
            pOList.add(reservationItems);
        }
        itemsList.setValue(pOList);
    }

    /**
     * Fills the given item from the reservation item and returns it. It also changes two shared
     * objects: it adds the item's local quantity to the header's issued total, and it stamps the
     * document fields onto the serial entities. If an exception occurs part way through, it is
     * only logged and the partly filled item is still returned.
     */
    public MaterialHeaderItems setResItems(ReservationHeader reservation, MaterialHeaderItems item, ReservationItems reservationItem, int count) {
        try {
            item.setMode(AppSettings.EntityMode.Create);
            item.setPlant(reservationItem.getPlant());
            item.setStgeLoc(reservationItem.getStorLocation());
            item.setMaterial(reservationItem.getMaterial());
            item.setCostCenter(reservation.getCostCenter());
            item.setReservNo(reservationItem.getReservation());
            item.setRefDoc("");
            item.setResItem(reservationItem.getItem());
            item.setGlAccount(reservationItem.getGLAccount());
            item.setDocYear(ZCommon.getCurrentYear());
            item.setMatDoc(matDoc);
            // count is written without padding, so the first item gets "1".
            item.setMatDocItm(String.valueOf(count));
            item.setEntryQnt(reservationItem.getLocQty());
            item.setItemText(reservationItem.getItemText());
            item.setMoveType(reservationItem.getMovementType());
            item.setTotalQuantity(reservationItem.getReqmtQty());
            item.setEntryUom(reservationItem.getUnitofEntry());
            // Already withdrawn plus this issue; with 3 withdrawn and 2 entered, 5 is sent.
            item.setIssuedQuantity(reservationItem.getWithdrawalQty().add(reservationItem.getLocQty()));
            item.setAutoSerialization(reservationItem.getAutoSerialization());
            item.setBatch(reservationItem.getLocBatch());

            // This adds up on the header, which is why each preparation first resets the header
            // total.
            reservation.setIssuedQty(reservation.getIssuedQty().add(reservationItem.getLocQty()));

            // Copy serial numbers and link them to this material document item
            if (reservationItem.items != null && reservationItem.items.size() > 0) {
                // A new list is used, but the serial entities themselves are shared with the
                // reservation item, so the fields set below also appear on its entities.
                item.items = new ArrayList<>();
                item.items.addAll(reservationItem.items);
                for (BaseEntity p : item.items) {
                    ((MaterialSerialEntity) p).setDocItem(item.getMatDocItm());
                    ((MaterialSerialEntity) p).setDocYear(item.getDocYear());
                    ((MaterialSerialEntity) p).setDoc(item.getMatDoc());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());

        }
        return item;
    }

    /**
     * Calling this again replaces the previous preparation instead of adding to it.
     */
    public void prepareListOfCheckedItems(ArrayList<ReservationItems> items){

        matDoc = ZCommon.getReqTimeStamp(10);
        checkedMaterialItems.clear();
        // The header total starts from what it was before the first preparation of this header.
        ReservationHeader current = header.getValue();
        // Headers are compared by identity, so a header object replaced by setHeader or by a scan
        // starts a new base. For example, a header with 5 issued and one checked item of 2 reaches
        // 7; preparing the same header again resets it to 5 first, so it reaches 7 again rather
        // than 9.
        if (current != preparedHeader) {
            preparedHeader = current;
            baseIssuedQty = current.getIssuedQty();
        } else {
            current.setIssuedQty(baseIssuedQty);
        }
        postedItems.clear();
        postedItems.addAll(items);

        // The items and the header take this number, which is created after the earlier one.
        matDoc = ZCommon.getReqTimeStamp(10);

        int count = 0;
        // Becomes true once any item is warehouse managed; items that are not managed keep it
        // false only until the first managed item, and after that it stays true.
        boolean isAnyItemWarehouseManaged = false;
        for (ReservationItems item : items) {
            checkedMaterialItems.add(setResItems(header.getValue(), new MaterialHeaderItems(), item, ++count));
            if (!isAnyItemWarehouseManaged && !item.isWarehouseManaged()) {
                isAnyItemWarehouseManaged = false;
                continue;
            }
            isAnyItemWarehouseManaged = true;

        }
        // The dialog is requested only when automatic transfer order creation and its confirmation
        // are both enabled and some item is warehouse managed.
        showWMTODialog.setValue(ZConfigManager.ENABLE_AUTO_TO_CREATE && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE && isAnyItemWarehouseManaged);
    }

    /**
     * The WMTO flag is empty when automatic creation is off, X when it is on without confirmation,
     * and follows postWMTO when confirmation is required.
     */
    public void setMatHeader(MaterialHeader matHeader, ReservationHeader poHeader, String headerTxt, String deliveryNote){

        try{
            matHeader.setDeliveryNote(deliveryNote);
            matHeader.setHeaderTxt(headerTxt);
            matHeader.setRefDocNo(poHeader.getReservation());
            matHeader.setMatDoc(matDoc);
            matHeader.setMode(AppSettings.EntityMode.Create);
            matHeader.setPstngDate(ZCommon.getDeviceDateTime());
            matHeader.setDocYear(ZCommon.getCurrentYear());
            matHeader.setQuantity(poHeader.getQuantity());
            // This total includes the quantities added by the latest preparation.
            matHeader.setIssuedQuantity(poHeader.getIssuedQty());
            if(ZConfigManager.ENABLE_AUTO_TO_CREATE){
                if(ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE){
                    matHeader.setWMTO(postWMTO?"X":"");
                }else{
                    matHeader.setWMTO("X");
                }
            }else{
                matHeader.setWMTO("");
            }

            // A new list on each call, filled from the latest preparation; if no preparation has
            // run, it is empty.
            matHeader.items = new ArrayList<>();
            matHeader.items.addAll(checkedMaterialItems);
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    public void postListOfCheckedItems(String headerTxt, String deliveryNote) {

        final MaterialHeader matHeader = new MaterialHeader();
        ReservationHeader reservation = header.getValue();
        setMatHeader(matHeader, reservation, headerTxt, deliveryNote);
        // The posting flag is raised before the save starts.
        setPosting(true);
        // Saved online when either the scanned header or the global setting asks for it.
        saveToStore(matHeader, online || ZConfigManager.onlineMode);
    }

    public void fetchScannedReservation(String reservation) {
        try {
            String path = "ResHeaderSet('" + reservation + "')";
            // A number longer than 10 characters is rejected with an error response and no lookup
            // is made, so 11 characters fail and 10 pass; a null number throws here, and the
            // exception is only logged.
            if (reservation.length() > 10) {
                ResponseObject dResponse = new ResponseObject(ConfigManager.Status.Error);
                dResponse.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(dResponse);
            }
            else
                fetchEntityOffline(path, "ResHeaderSet", true);
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity result) {
        ReservationHeader scannedHeader = new ReservationHeader(result);
        online = result.isEntityValue();
        header.setValue(scannedHeader);
    }

}

/*
 * Loads reservation headers into an observable list and posts a goods issue for each reservation
 * in a batch, one at a time. setReservationsList stores a filter fragment and runs
 * fetchAllReservationHeaders. In online mode that method reads online; otherwise it rebuilds the
 * offline store first when online is set, or reads the store directly, and results return through
 * onFetchEntitiesResult. post takes the first header of a list and builds a one-item material
 * document from the item that checkMaterial attached to it. It saves that document through
 * OfflineAsyncHelper and, from the save callback, calls itself on the rest until the list is
 * empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

public class ReservationsListViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<ReservationHeader>> mReservationsList = new MutableLiveData<>();
    /**
     * Appended verbatim after ResHeaderSet, so a non-empty fragment has to begin the query options
     * itself.
     */
    private String filterQuery = "";
    /**
     * In offline mode, true makes the next fetch rebuild the store first; it is cleared only after
     * a successful rebuild.
     */
    private boolean online = false;

    public ReservationsListViewModel(Application application) {
        super(application);
    }

    public void setReservationsList(String query) {
        filterQuery = query;
        fetchAllReservationHeaders();
    }


    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void fetchAllReservationHeaders() {
        String query = "ResHeaderSet"+filterQuery;
        if(ZConfigManager.onlineMode)
            fetchEntitiesOnline(query, "ResHeaderSet");
        else {
            // With no filter, a ? is added before the &, so an empty filter yields
            // ResHeaderSet?&$expand=ResHeaderToItems; a non-empty filter is expected to bring its
            // own ?.
            query += (filterQuery.trim().isEmpty()?"?":"") + "&$expand=" + "ResHeaderToItems";
            // Without a rebuild, the read takes the plain entity set and ignores filterQuery.
            if(online)
                fetchEntityRecreateStore("ResHeaderSet",query);
            else
                fetch("ResHeaderSet", "ResHeaderSet");
        }
    }

    @Override
    public void onRecreateStoreResult(ResponseObject response) {
        if (response.isError()) {
            isError = true;
            errorMessage = response.getMessage();
            transmitResponse.setValue(response);
        }
        else {
            fetch("ResHeaderSet", "ResHeaderSet");
            online = false;
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> results) {
        ArrayList<ReservationHeader> pOList = new ArrayList<>();
        for (ZODataEntity result : results) {
            ReservationHeader reservationHeader = new ReservationHeader(result);
            pOList.add(reservationHeader);
        }
        mReservationsList.setValue(pOList);
    }

    private void fetch(String query, String entitySet){
        // Joined with ? because both callers pass the bare set name, giving
        // ResHeaderSet?$orderby=Reservation.
        query += "?$orderby=Reservation";
        fetchEntitiesOffline(query, entitySet);
    }

    /**
     * Stores the first matching item on the header, where post reads it without a null check.
     */
    public boolean checkMaterial(ReservationHeader reservation, String reservationNumber, String material) {
        List<ODataEntity> items = super.checkMaterial("ResHeaderSet", "ResHeaderToItems", reservationNumber, material);
        if (items.size() > 0) {
            reservation.setMaterialItem(new ReservationItems(items.get(0)));
            return true;
        }
        return false;
    }


    public LiveData<ArrayList<ReservationHeader>> getReservations() {
        return mReservationsList;
    }

    /**
     * Consumes the list: each header is removed in the save callback, so the caller's list is
     * empty when posting ends.
     */
    public void post(final ArrayList<ReservationHeader> poList){
        // This ends the callback chain, and also handles a first call with an empty list, by
        // clearing the posting flag.
        if (poList.size() == 0){
            setPosting(false);
            return;
        }

        final ReservationHeader reservationHeader = poList.get(0);
        final ReservationItems item = reservationHeader.materialItem;
        // The whole open quantity is issued.
        item.setLocQty(item.getOpenQuantity());

        final MaterialHeader mHeader = new MaterialHeader();
        final MaterialHeaderItems mItem = new MaterialHeaderItems();
        // Written as MatDoc on both the header and its item.
        String requestID = ZCommon.getReqTimeStamp(10);
        mItem.setMode(AppSettings.EntityMode.Create);
        mItem.setPlant(item.getPlant());
        mItem.setStgeLoc(item.getStorLocation());
        mItem.setMaterial(item.getMaterial());
        mItem.setCostCenter(reservationHeader.getCostCenter());
        mItem.setReservNo(item.getReservation());
        mItem.setRefDoc(item.getReservation());
        mItem.setResItem(item.getItem());
        mItem.setGlAccount(item.getGLAccount());
        mItem.setDocYear(ZCommon.getCurrentYear());
        mItem.setMatDoc(requestID);
        mItem.setMatDocItm("001");
        mItem.setEntryQnt(item.getLocQty());
        mItem.setMoveType(item.getMovementType());
        mItem.setTotalQuantity(item.getReqmtQty());
        // Withdrawn plus this issue; with 3 withdrawn and 4 open, 7 is sent.
        mItem.setIssuedQuantity(item.getWithdrawalQty().add(item.getLocQty()));

        // Changed before the save result is known and taken back on failure.
        reservationHeader.setIssuedQty(reservationHeader.getIssuedQty().add(item.getLocQty()));

        mHeader.setRefDocNo(reservationHeader.getReservation());
        mHeader.setMatDoc(requestID);
        mHeader.setMode(AppSettings.EntityMode.Create);
        mHeader.setPstngDate(ZCommon.getDeviceDateTime());
        mHeader.setDocYear(ZCommon.getCurrentYear());
        // Pass the total quantity of this reservation to the header.
        mHeader.setQuantity(reservationHeader.getQuantity());
        // Reads the total after the increase above, so the header includes this issue.
        mHeader.setIssuedQuantity(reservationHeader.getIssuedQty());
        mHeader.items = new ArrayList<>();
        mHeader.items.add(mItem);
        // The next reservation is posted only from this callback, so the saves of one batch run
        // one after another.
        new OfflineAsyncHelper(mHeader, new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject result) {
                // Removed before recursing, even on failure, so a failed reservation is reported
                // but not retried.
                poList.remove(reservationHeader);
                if (result.isError()) {
                    // Undoes the increase made before the save.
                    reservationHeader.setIssuedQty(reservationHeader.getIssuedQty().subtract(item.getLocQty()));
                    transmitUpdateMsg.setValue(reservationHeader.getReservation() + " : " + result.getMessage());
                } else
                    transmitUpdateMsg.setValue(reservationHeader.getReservation() + " : Saved Sucessfully");
                // Post the remaining reservations one by one
                post(poList);
            }
        }).execute((Void) null);
    }

}

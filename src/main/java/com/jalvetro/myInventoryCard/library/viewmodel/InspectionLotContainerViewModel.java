/*
 * Holds one inspection lot and its characteristics for a detail screen, and posts a result for a
 * chosen characteristic. The lot comes either from setInspectionLot or from
 * fetchScannedInspectionLot, whose entity callback also sets the online flag. setItemsList then
 * reads the lot's characteristics locally or online, depending on that flag and
 * ZConfigManager.onlineMode, and onFetchEntitiesResult publishes them. postResults uses the same
 * pair of flags to choose where the save goes. checkedMaterialItems is a public mutable list that
 * callers fill; this class only hands it out.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionCharacterstics;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionResult;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class InspectionLotContainerViewModel extends BaseViewModel {
    private final MutableLiveData <InspectionLot> inspectionLot=new MutableLiveData <> ();
    private InspectionCharacterstics selected;
    /**
     * Set only by onFetchEntityResult; when true, characteristic reads and result saves go online
     * even while global online mode is off.
     */
    private boolean online=false;

    public final ArrayList <MaterialHeaderItems> checkedMaterialItems=new ArrayList <> ();
    public final MutableLiveData <ArrayList<InspectionCharacterstics>> characteristics=new MutableLiveData <> ();


    public InspectionLotContainerViewModel(@NonNull Application application) {
        super (application);
    }

    public ArrayList <MaterialHeaderItems> getCheckedMaterialItems() {
        return checkedMaterialItems;
    }

    public MutableLiveData<ArrayList <InspectionCharacterstics>> getInspectionLotItems() {
        return characteristics;
    }
    public void setItemsList(){
        // The local read runs only when both flags are false; either one being true sends the read
        // online.
        if (!online && !ZConfigManager.onlineMode){
            fetchInspectionLotItems();
        }else {
            fetchInspectionLotItemsOnline();
        }
    }
    public LiveData<InspectionLot> getInspectionLot(){
        return inspectionLot;
    }
    public void setInspectionLot(InspectionLot inspectionLot){
        this.inspectionLot.setValue(inspectionLot);
    }

    public InspectionCharacterstics getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(InspectionCharacterstics selectedItem) {
        this.selected = selectedItem;
    }

    public void postResults(InspectionCharacterstics result){
        InspectionResult entity = InspectionResult.makeResult(result);
        setPosting(true);
        // The second argument is true when either flag is set, the same rule setItemsList applies
        // to reads.
        saveToStore(entity,online || ZConfigManager.onlineMode);
    }
    private  void  fetchInspectionLotItemsOnline() {
        // Requires a lot to be set first; otherwise getValue() returns null and this line throws.
        // For lot number 4711 the path is "InspectionLotSet('4711')/InspectionLotToChar".
        String pathToCollection = "InspectionLotSet" +
                "('" + inspectionLot.getValue().getInspectionLotNum() + "')/" + "InspectionLotToChar";
        fetchEntitiesOnline(pathToCollection, "InspectionLotSet");
    }
    private void fetchInspectionLotItems() {
        String pathToCollection = "InspectionLotSet" +
                "('" + inspectionLot.getValue().getInspectionLotNum() + "')/" + "InspectionLotToChar";
        fetchEntitiesOffline(pathToCollection, "InspectionLotSet");
    }

    @Override
    public void onFetchEntitiesResult(ArrayList <ZODataEntity> entities) {
        ArrayList<InspectionCharacterstics> items= new ArrayList <> ();
        for (ZODataEntity entity : entities)
        {
            InspectionCharacterstics item = new InspectionCharacterstics (entity);
            items.add (item);
        }
       characteristics.setValue(items);
    }
    public void fetchScannedInspectionLot(String inspNo   ) {
        try {
            // A null inspNo throws here, before the length check, and ends in the catch block,
            // which only logs.
            String pathToCollection = "InspectionLotSet" + "('" + inspNo + "')";

            // Input longer than InspectionLot.maxLength is rejected without any store read;
            // observers of transmitResponse get an error response carrying the invalid document
            // number text.
            if (inspNo.length() > InspectionLot.maxLength){
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
                return;
            }

                // Only the offline single-entity read is used here, whatever the online flags
                // hold.
                fetchEntityOffline(pathToCollection, "InspectionLotSet", true);

        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity entity) {
        InspectionLot result = new InspectionLot (entity);
        // The entity's isEntityValue() becomes the online flag, which later decides whether
        // setItemsList and postResults take the online path.
        online = entity.isEntityValue();

        // Publishing replaces any lot set earlier through setInspectionLot.
        this.inspectionLot.setValue(result);
    }
}

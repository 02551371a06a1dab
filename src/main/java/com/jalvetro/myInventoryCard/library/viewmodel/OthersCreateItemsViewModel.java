/*
 * Supports the screen that creates goods-movement items. It loads dropdown data, decides whether
 * to ask about a follow-up warehouse step, and saves the finished header. setSpinners reads the
 * requested master-data lists on a worker thread and hands the combined map to the main thread in
 * one update. checkIfTOCreateRequired sets the inherited showWMTODialog from two ZConfigManager
 * flags and the items' warehouse flags. postToStore hands the header to the base save routine in
 * the current online mode.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.CostCenter;
import com.jalvetro.myInventoryCard.library.entities.master.MovementReason;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.SpecialStock;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.master.Vendor;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OthersCreateItemsViewModel extends BaseViewModel {
    /**
     * Must be set before MovementTypeSet is requested, because that list is filtered by this
     * value.
     */
    private String movmentType;
    /**
     * Maps each requested entity set name to its spinner entries, so observers get every list in a
     * single update.
     */
    MutableLiveData<HashMap<String, ArrayList<SpinnerItem>>> spinnerMap = new MutableLiveData<>();

    public OthersCreateItemsViewModel(Application application) {
        super(application);
        // The base class field is created here so checkIfTOCreateRequired can post to it.
        showWMTODialog = new MutableLiveData<>();
    }

    public MutableLiveData<HashMap<String, ArrayList<SpinnerItem>>> getSpinnerMap() {
        return spinnerMap;
    }

    public void setSpinners(String... entitySetName) {
        fetch(entitySetName);
    }

    public void setMovmentType(String movType){
        this.movmentType = movType;
    }

    private void fetch(String... entitySetName) {
        // A new single-thread executor is made per call. Calling shutdown right after submitting
        // still lets the submitted task finish, and then the thread is released.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler  = new Handler(Looper.getMainLooper());
        // The map is filled only on the worker thread and is read on the main thread only after
        // the loop ends, so the two never touch it at once.
        HashMap<String, ArrayList<SpinnerItem>> map = new HashMap<>();

        executor.execute(() -> {
            // Names not listed in the switch are skipped with no entry. Repeating a name just
            // overwrites its entry with a fresh list.
            for(String entity : entitySetName){
                switch(entity){
                    case "UserPlantSet":
                        map.put(entity, Plant.getPlants());
                        break;
                    case "StorageLocationSet":
                        map.put(entity, StorageLocation.getStorageLocs());
                        break;
                    case "ReasonSet":
                        map.put(entity, MovementReason.getMovementReasons());
                        break;
                    case "MovementTypeSet":
                        map.put(entity, SpecialStock.getSpecialStocks(movmentType));
                        break;
                    case "VendorSet":
                        map.put(entity, Vendor.getVendors());
                        break;
                    case "CostCenterSet":
                        map.put(entity, CostCenter.getCostCenters());
                        break;
                }
            }


            // LiveData.setValue must run on the main thread, so the result is posted through a
            // Handler bound to the main looper.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    spinnerMap.setValue(map);
                }
            });
        });
        executor.shutdown();
    }

    public void checkIfTOCreateRequired(ArrayList<MaterialHeaderItems> selectedList){
        boolean showDialog = false;
        boolean isWarehouseManaged = false;

        // The loop does not stop at the first warehouse-managed item. Every item still gets
        // setMaterialProperties, called with its own material, plant and storage location, before
        // its warehouse flag is read.
        for(MaterialHeaderItems materialHeaderItem: selectedList){
            materialHeaderItem.setMaterialProperties(materialHeaderItem.getMaterial() , materialHeaderItem.getPlant() , materialHeaderItem.getStgeLoc());
            if((isWarehouseManaged || materialHeaderItem.isWarehouseManaged())){
                isWarehouseManaged = true;
            }
        }

        // The dialog appears only when auto creation and its confirmation are both switched on and
        // at least one item is warehouse-managed. Any false condition posts false.
        if(ZConfigManager.ENABLE_AUTO_TO_CREATE
                && ZConfigManager.SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE
                && isWarehouseManaged)
            showDialog = true;

        this.showWMTODialog.setValue(showDialog);
    }

    public void postToStore(MaterialHeader header){
        super.saveToStore(header, ZConfigManager.onlineMode);
    }
}

/*
 * Supplies a scrap entry screen with a material master looked up online by material number and
 * with spinner lists for plants, scrap reasons, movement reasons and the user's storage locations.
 * Each set method fills one LiveData that its matching get method exposes. postMaterialDocument
 * saves a MaterialDocPost to the online store and hands the response straight back to the caller
 * instead of publishing it.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.MovementReason;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.Reason;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialDocPost;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AndroidViewModel directly, so none of the BaseViewModel fetch callbacks apply. The
 * online material lookup runs in the background and posts its result; every other lookup is
 * synchronous and sets its LiveData on the calling thread.
 */
public class ScrapMaterialViewModel extends AndroidViewModel {

    public ScrapMaterialViewModel(@NonNull Application app) {
        super(app);
    }

    private final MutableLiveData<MaterialMaster> mMaterialDetail = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<SpinnerItem>> mPlants = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<SpinnerItem>> mScrapCodeReasons = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<SpinnerItem>> mMovementReasons = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<SpinnerItem>> mUserStorageLocations = new MutableLiveData<>();

    // region Material Master
    private MaterialMaster getMaterialDetails(@NonNull String itemnumber) {
        MaterialMaster mMaster = new MaterialMaster();
        String query = "MaterialMasterSet?$filter=(Material eq '" + escapeLiteral(itemnumber) + "')";
        ResponseObject box = DataHelper.getInstance().getEntitiesOnline("MaterialMasterSet", query);
        if (!box.isError()) {
            // Turns the response content into an ODataEntity list before the first row is wrapped.
            List<ODataEntity> list = BaseEntity.setODataEntityList(box.Content());
            if (list.size() > 0) {
                mMaster = new MaterialMaster(list.get(0));
            }
        }

        return mMaster;
    }

    /**
     * Doubles single quotes so the material number stays one OData literal, e.g. A'1 becomes A''1.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    // endregion

    // region post
    public ResponseObject postMaterialDocument(@NonNull MaterialDocPost md) {
        // Runs on the caller's thread and returns the store's response as is.
        return md.SaveToOnlineStore();
    }
    // endregion

    // region setter/getters
    public LiveData<MaterialMaster> getMaterialMaster() {
        return mMaterialDetail;
    }

    public void setMaterialMaster(String itemnumber) {
        AsyncTask.execute(() -> {
            MaterialMaster mMaster =  getMaterialDetails(itemnumber);
            // postValue is needed here because setValue throws when called off the main thread.
            mMaterialDetail.postValue(mMaster);
        });
    }

    public LiveData<ArrayList<SpinnerItem>> getPlants() {
        return mPlants;
    }

    public void setPlants() {
        ArrayList<SpinnerItem> list = Plant.getPlants();
        mPlants.setValue(list);
    }

    public LiveData<ArrayList<SpinnerItem>> getScrapCodeReasons() {
        return mScrapCodeReasons;
    }

    public LiveData<ArrayList<SpinnerItem>> getMovementReasons() {
        return mMovementReasons;
    }

    public LiveData<ArrayList<SpinnerItem>> getUserStorageLocations() {
        return mUserStorageLocations;
    }

    public void setScrapReasons(String reason) {
        // The reason argument is passed through as the filter for the plant reasons.
        ArrayList<SpinnerItem> list = Reason.getPlantReasons(reason);
        mScrapCodeReasons.setValue(list);
    }

    public void setUnScrapReasons(String itemnumber) {
        // The list comes only from MovementReason.getMovementReasons.
        ArrayList<SpinnerItem> list = MovementReason.getMovementReasons();
        mMovementReasons.setValue(list);
    }

    public void setUserStorageLocations() {
        ArrayList<SpinnerItem> list = UserTable.getUserStorageLocations();
        mUserStorageLocations.setValue(list);
    }
    // endregion
}

/*
 * Looks up one material by number with an online OData query and publishes the result through a
 * LiveData that observers watch. setMaterial builds a filter on the Material property and runs it
 * through OnlineAsyncHelper. Its callback posts the first match, or an empty MaterialMaster
 * together with the inherited isError and errorMessage fields when nothing comes back.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;
import com.sap.client.odata.v4.EntityValueList;

public class MaterialMasterViewModel extends BaseViewModel {
    /**
     * Holds the latest lookup result; failed lookups put an empty MaterialMaster here rather than
     * null.
     */
    private final MutableLiveData<MaterialMaster> material;

    public MaterialMasterViewModel(Application application) {
        super(application);
        material = new MutableLiveData<>();
    }

    public MutableLiveData<MaterialMaster> getMaterial() {
        return material;
    }

    public void setMaterial(String materialNo) {
        // For material 100 the query reads MaterialMasterSet?$filter=Material eq '100'.
        String data = "MaterialMasterSet?" + "$filter=" + "Material" + " eq " + "'" + materialNo + "'";

        OnlineAsyncHelper dbAsyncTask = new OnlineAsyncHelper(data, "MaterialMasterSet", false, new OnlineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject respObj) {
                if (respObj != null && !respObj.isError()) {//Success

                    EntityValueList results = (EntityValueList) respObj.Content();

                    // An empty result set counts as an error, but an empty entity is still posted
                    // so observers are notified and can read errorMessage.
                    if (results.isEmpty()) {
                        isError = true;
                        errorMessage = "No Material found for number " + materialNo;
                        material.setValue(new MaterialMaster());
                    } else {
                        // Only the first match is used; any further rows are ignored.
                        MaterialMaster materialMaster = new MaterialMaster(results.get(0));
                        isError = false;
                        material.setValue(materialMaster);
                    }
                } else if (respObj != null) {
                    isError = true;
                    errorMessage = respObj.getMessage();
                    material.setValue(new MaterialMaster());
                }
            }
        });
        dbAsyncTask.execute((Void) null);
    }
}

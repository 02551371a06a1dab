/*
 * Collects scanned handling unit numbers for one transport and posts them to the online store,
 * either one at a time or together under a single header. One headerGUID is created when the
 * instance is built and goes into every collected item and into the submitted header, which ties
 * them together. setHandlingUnit calls must therefore come before submitHandlingUnits on the same
 * instance.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnit;
import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnitHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.HandlingUnitItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Date;

public class TransportHUViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<String>> mHandlingUnits = new MutableLiveData<>();
    /**
     * This single list is what mHandlingUnits holds; it is set again after every addition.
     */
    private final ArrayList<String> handlingUnitsList = new ArrayList<>();
    private final ArrayList<HandlingUnitItem> handlingUnitItemList = new ArrayList<>();
    private final String headerGUID;

    public TransportHUViewModel(Application application) {
        super(application);
        // The millisecond clock value as a decimal string is used as the header key for this
        // instance's lifetime.
        headerGUID = String.valueOf(new Date().getTime());
    }

    public LiveData<ArrayList<String>> getHandlingUnits() {
        return mHandlingUnits;
    }

    /**
     * Each call adds an item for submission and the raw number for display; duplicates are not
     * checked.
     */
    public void setHandlingUnit(String handlingUnit) {
        HandlingUnitItem item = new HandlingUnitItem();
        item.setCheckFlag("X");
        item.setItem(handlingUnit);
        item.setHeaderguid(headerGUID);
        item.setMode(AppSettings.EntityMode.Create);
        handlingUnitItemList.add(item);

        handlingUnitsList.add(handlingUnit);
        mHandlingUnits.setValue(handlingUnitsList);
    }

    /**
     * Saves right away and is independent of the collected list and headerGUID.
     */
    public ResponseObject postHandlingUnit(String handlingUnit) {
        HandlingUnit unit = new HandlingUnit();
        unit.setHandlingUnit(handlingUnit);
        unit.setCheckFlag("X");
        unit.setMode(AppSettings.EntityMode.Create);
        return unit.SaveToOnlineStore();
    }

    public ResponseObject submitHandlingUnits() {
        HandlingUnitHeader header = new HandlingUnitHeader();
        header.setMode(AppSettings.EntityMode.Create);
        header.setHeaderguid(headerGUID);
        // The collected lists are not cleared, so calling submit again sends the same items again.
        header.items = new ArrayList<>();
        header.items.addAll(handlingUnitItemList);
        return header.SaveToOnlineStore();
    }
}

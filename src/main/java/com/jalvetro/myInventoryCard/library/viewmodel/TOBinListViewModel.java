/*
 * Loads the items of a set of transfer orders from the offline store and groups them by source bin
 * and material. fetchItems builds one OR filter over all order numbers. The onFetchEntitiesResult
 * override publishes the item list and then calls finishFetch, which reads that list back and
 * publishes a map of TOBinObject groups through getBins.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.TOBinObject;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class TOBinListViewModel extends BaseViewModel {

    public TOBinListViewModel(@NonNull Application application) {
        super(application);
    }

    // region variables
    private final MutableLiveData<ArrayList<TOItems>> transferOrderItemList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<TOHeader>> transferOrders = new MutableLiveData<>();
    /**
     * Keys join source bin and material without a separator, e.g. bin A-01 with material M7 gives
     * A-01M7.
     */
    private final MutableLiveData<HashMap<String, TOBinObject>> binLiveData = new MutableLiveData<>();
    private ArrayList<TOItems> items = new ArrayList<>();
    /**
     * The same map instance is filled and republished on every fetch.
     */
    private HashMap<String, TOBinObject> bins = new HashMap<>();
    // endregion


    // region setter/getter
    public MutableLiveData<ArrayList<TOItems>> getTransferOrderItemList() {
        return transferOrderItemList;
    }

    public MutableLiveData<HashMap<String, TOBinObject>> getBins() {
        return binLiveData;
    }

    public void fetchItems(ArrayList<TOHeader> headers) {
        transferOrders.setValue(headers);

        ArrayList<String> tos = new ArrayList<>();
        for (TOHeader h : headers) {
            tos.add(h.getTransferOrder());
        }

        String entityName = "TOItemsSet";

        StringBuilder queryBuilder = new StringBuilder(entityName);
        queryBuilder.append("?$filter=(");
        // Two orders 100 and 200 give TOItemsSet?$filter=(TransferOrder eq '100' or TransferOrder
        // eq '200').
        for (TOHeader header : headers) {
            queryBuilder.append("TransferOrder eq '").append(escapeLiteral(header.getTransferOrder())).append("' or ");
        }

        // drop the trailing " or "
        queryBuilder.delete(queryBuilder.length() - 4, queryBuilder.length());
        queryBuilder.append(")");

        // Items always come from the offline store.
        fetchEntitiesOffline(queryBuilder.toString(), entityName);
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    // endregion

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> list) {
        ArrayList<TOItems> result = new ArrayList<>();


        for (ZODataEntity zod : list) {
            TOItems detail = new TOItems(zod);
            result.add(detail);
        }

        transferOrderItemList.setValue(result);

        // finishFetch reads the list back from transferOrderItemList, so it must run after the
        // setValue above.
        finishFetch();
    }

    /**
     * Groups items by the key source bin plus material, and each key maps to a TOBinObject holding
     * its items. An item joins a group when its bin plus material equals the key. The
     * bins field is kept across fetches, so keys from earlier calls stay in the map.
     */
    private void finishFetch() {
        final ArrayList<TOItems> list = transferOrderItemList.getValue();
        Set<String> binList = new HashSet<>();

        for (TOItems item : list) {
            binList.add(item.getSourceStorBin() + item.getMaterial());
        }

        // Each key was built from at least one item, so every filtered group has an element at
        // index 0.
        for (final String bin : binList) {
            ArrayList<TOItems> newList = list.stream().
                    filter(item -> bin.equals(item.getSourceStorBin() + item.getMaterial())).
                    collect(Collectors.toCollection(ArrayList::new));

            // A key already present is overwritten with the newly built group.
            bins.put(bin, new TOBinObject(newList.get(0).getSourceStorBin(), newList.get(0).getMaterial() ,newList));
        }

        // The same map object is published each time.
        binLiveData.setValue(bins);
    }
}

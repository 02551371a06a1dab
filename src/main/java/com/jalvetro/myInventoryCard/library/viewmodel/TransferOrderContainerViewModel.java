/*
 * Loads one warehouse transfer order, lists its items, and posts the user's checked items back,
 * either as a quantity posting, a pick or a transfer confirmation. A header reaches transferOrder
 * through setTransferOrder or through fetchScannedTO, whose single-entity result also sets the
 * online flag. fetchTOItemsList then reads that header to build the items query and publishes the
 * items through getToItemList. The posting methods copy the checked items into postedItems, mark
 * them for update, attach them to a header and hand the header to saveToStore or an async helper.
 * The result comes back on transmitResponse.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransferOrderContainerViewModel extends BaseViewModel {
    /**
     * Published item list, filled by onFetchEntitiesResult from the items query of the current
     * header.
     */
    private final MutableLiveData<ArrayList<TOItems>> transferOrderItemList = new MutableLiveData<>();
    /**
     * Current header; fetchTOItemsList and postListOfCheckedItems read its value, so a header must
     * be set first.
     */
    private final MutableLiveData<TOHeader> transferOrder = new MutableLiveData<>();


    private final MutableLiveData<ArrayList<String>> transferOrderHeaderSet = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> toHeaderSet = new MutableLiveData<>();


    /**
     * Sort selector for the offline item query: "A" orders items by source bin, and any other
     * value, including this default "E", orders them by destination bin.
     */
    private String mode = "E";
    private TOItems selectedItem;


    private String matDoc;
    /**
     * Items staged for the next post; prepareListOfCheckedItems, pickSelectedItem and
     * transferSelectedTOItem share it, and each empties it before copying in its own items.
     */
    private final ArrayList<TOItems> postedItems = new ArrayList<>();

    /**
     * Set from the scanned header's isEntityValue; together with ZConfigManager.onlineMode it
     * selects the online fetch and post paths.
     */
    private boolean online = false;

    public TransferOrderContainerViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<TOItems>> getToItemList() {
        return transferOrderItemList;
    }

    /**
     * The offline store is used only when both this instance's flag and the global onlineMode are
     * false; if either is true the items are requested online.
     */
    public void fetchTOItemsList() {

        if(!online && !ZConfigManager.onlineMode) {
            fetchTOItems();
        }
        else {
            fetchTOItemsOnline();
        }
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public LiveData<TOHeader> getTransferOrder() {
        return transferOrder;
    }

    public void setTransferOrder(TOHeader transferOrderHeader) {
        transferOrder.setValue(transferOrderHeader);
    }


    public TOItems getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(TOItems selectedItem) {
        this.selectedItem = selectedItem;
    }

    public LiveData<ArrayList<String>> getTOHeaderText() { return toHeaderSet; }

    private void fetchTOItems(){

        String transferOrderNumber = this.transferOrder.getValue().getTransferOrder();
        String warehouseNumber = this.transferOrder.getValue().getWarehouseNum();
        try {
            // Key predicate addresses the header by warehouse and order number, then navigates to
            // its items, e.g. TOHeaderSet(WarehouseNum='W1',TransferOrder='123')/TOHeaderToItems.
            String query = "TOHeaderSet" +
                    "(WarehouseNum='" + warehouseNumber + "'," +
                    "TransferOrder='" + transferOrderNumber + "')" + "/TOHeaderToItems";

            // Bin order follows the mode, so mode "A" gives ?$orderby=SourceStorBin,Material,Batch
            // and "E" gives ?$orderby=DestStorBin,Material,Batch.
            query += mode.equalsIgnoreCase("A") ? "?$orderby=SourceStorBin,Material,Batch" : "?$orderby=DestStorBin,Material,Batch";

            fetchEntitiesOffline(query, "TOHeaderSet");
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void fetchTOItemsOnline() {
        String transferOrderNumber = this.transferOrder.getValue().getTransferOrder();
        String warehouseNumber = this.transferOrder.getValue().getWarehouseNum();
        try {
            String query = "TOHeaderSet" +
                    "(WarehouseNum='" + warehouseNumber + "'," +
                    "TransferOrder='" + transferOrderNumber + "')" + "/TOHeaderToItems";
            // No $orderby is added here, so online items keep the order in which the service
            // returns them.
            fetchEntitiesOnline(query, "TOHeaderSet");
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntitiesResult(ArrayList<ZODataEntity> result) {
        ArrayList<TOItems> transferOrderItemList = new ArrayList<>();
        for (ZODataEntity zoDataEntity : result) {
            transferOrderItemList.add(new TOItems(zoDataEntity));
        }
        this.transferOrderItemList.setValue(transferOrderItemList);
    }

    public void fetchScannedTO(String transferOrderNumber, String warehouseNumber) {
        try {
            String query = "TOHeaderSet" +
                    "(WarehouseNum='" + warehouseNumber + "'," +
                    "TransferOrder='" + transferOrderNumber + "')";
            // A number longer than TOHeader.maxLength is rejected before any lookup and an error
            // response goes to transmitResponse; only valid lengths trigger the single-entity
            // offline fetch.
            if (transferOrderNumber.length() > TOHeader.maxLength) {
                ResponseObject response = new ResponseObject(ConfigManager.Status.Error);
                response.setMessage(getApplication().getString(R.string.error_invalid_doc_num));
                transmitResponse.setValue(response);
            } else {
                fetchEntityOffline(query,"TOHeaderSet",true);

            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onFetchEntityResult(ZODataEntity result) {
        TOHeader transferOrderHeader = new TOHeader(result);
        online = result.isEntityValue();
        transferOrder.setValue(transferOrderHeader);
    }


    /**
     * Prepares the checked items for a quantity posting and then posts them with the current
     * header; refresh is not read.
     */
    public void prepareListOfCheckedItems(ArrayList<TOItems> checkedItems , boolean refresh) {
        postedItems.clear();
        postedItems.addAll(checkedItems);


        for ( TOItems item : postedItems) {
            try {
                item.setMode(AppSettings.EntityMode.Update);

                // difference is computed on the exact quantities
                BigDecimal differenceQty = new BigDecimal(item.getSourceTargQty().toString())
                        .subtract(new BigDecimal(item.getLocQty().toString()));
                item.setDifferenceQty(differenceQty);
                item.setActualQty(item.getLocQty());
                item.setDifferenceInd(item.getDifferenceInd());
                item.setUnitOfMeasure(item.getUnitOfMeasure());


            } catch (Exception e) {
                // A failure on one item is logged and the loop moves on; that item still stays in
                // postedItems and is posted with the rest.
                DliteLogger.WriteLog(this.getClass(),
                        AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
        postListOfCheckedItems();
    }


    public void postListOfCheckedItems() {
        TOHeader transferOrderHeader = transferOrder.getValue();

        try {
            transferOrderHeader.setMode(AppSettings.EntityMode.Update);
            // The header's items are replaced, not appended, so only the currently staged items go
            // with it.
            transferOrderHeader.items = new ArrayList<>();
            transferOrderHeader.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(),
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }

        setPosting(true);
        // The same rule as fetchTOItemsList decides whether saveToStore works online or against
        // the offline store.
        boolean isOnline = online || ZConfigManager.onlineMode;

        saveToStore(transferOrderHeader, isOnline);

    }


   /**
    * Works like prepareListOfCheckedItems, but clears each item's pick confirmation and posts with
    * the header passed in rather than the published one.
    */
   public void  pickSelectedItem(ArrayList<TOItems> checkedItems  , boolean refresh, TOHeader transferOrderHeader) {
        postedItems.clear();
        postedItems.addAll(checkedItems);


        for ( TOItems item : postedItems) {
            try {

                item.setPickConfirmation("");
                item.setMode(AppSettings.EntityMode.Update);

                // difference is computed on the exact quantities
                BigDecimal differenceQty = new BigDecimal(item.getSourceTargQty().toString())
                        .subtract(new BigDecimal(item.getLocQty().toString()));
                item.setDifferenceQty(differenceQty);
                item.setActualQty(item.getLocQty());
                item.setDifferenceInd(item.getDifferenceInd());
                item.setUnitOfMeasure(item.getUnitOfMeasure());


            } catch (Exception e) {
                DliteLogger.WriteLog(this.getClass(),
                        AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
        pickTOItem(transferOrderHeader);
   }


    public void  pickTOItem(TOHeader transferOrderHeader) {
        try {

            // SeperateConf "X" is set on the header both here and in transferTOItem.
            transferOrderHeader.setSeperateConf("X");
            transferOrderHeader.setMode(AppSettings.EntityMode.Update);
            transferOrderHeader.items = new ArrayList<>();
            transferOrderHeader.items.addAll(postedItems);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(),
                    AppSettings.LogLevel.Error,
                    e.getMessage());
        }

        setPosting(true);

        // Only a successful online post empties postedItems; after an offline post, or an online
        // error, the staged items remain.
        if (online || ZConfigManager.onlineMode) {
            new OnlineAsyncHelper(transferOrderHeader, new OnlineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);
                    if (!response.isError()) postedItems.clear();

                    transmitResponse.setValue(response);
                }
            }).execute((Void) null);
        } else {
            new OfflineAsyncHelper(transferOrderHeader, new OfflineAsyncHelper.Callbacks() {
                @Override
                public void onResult(ResponseObject response) {
                    setPosting(false);

                    transmitResponse.setValue(response);
                }
            }).execute((Void) null);
        }

    }



    /**
     * Marks each checked item with pick confirmation "X" and posts it through transferTOItem;
     * unlike the pick path, the quantities are left as they are.
     */
    public void transferSelectedTOItem(ArrayList<TOItems> checkedItems  , boolean refresh, TOHeader transferOrderHeader) {
        postedItems.clear();
        postedItems.addAll(checkedItems);


        for ( TOItems item : postedItems) {
            try {

                item.setPickConfirmation("X");
                item.setMode(AppSettings.EntityMode.Update);
                item.setDifferenceInd(item.getDifferenceInd());
                item.setUnitOfMeasure(item.getUnitOfMeasure());


            } catch (Exception e) {
                DliteLogger.WriteLog(this.getClass(),
                        AppSettings.LogLevel.Error,
                        e.getMessage());
            }
        }
        transferTOItem(transferOrderHeader);
    }


  public  void transferTOItem(TOHeader transferOrderHeader)
  {
      try {
          // The transfer post also sets confirmation on the header, which pickTOItem does not.
          transferOrderHeader.setConfirmation(true);
          transferOrderHeader.setSeperateConf("X");
          transferOrderHeader.setMode(AppSettings.EntityMode.Update);
          setPosting(true);
          transferOrderHeader.items = new ArrayList<>();
          transferOrderHeader.items.addAll(postedItems);
      } catch (Exception e) {
          DliteLogger.WriteLog(this.getClass(),
                  AppSettings.LogLevel.Error,
                  e.getMessage());
      }


      setPosting(true);

      // The helper and callback handling are the same as in pickTOItem: setPosting(false) first,
      // then staged items are cleared only on online success, then the response is forwarded.
      if (online || ZConfigManager.onlineMode) {
          new OnlineAsyncHelper(transferOrderHeader, new OnlineAsyncHelper.Callbacks() {
              @Override
              public void onResult(ResponseObject response) {
                  setPosting(false);
                  if (!response.isError()) postedItems.clear();

                  transmitResponse.setValue(response);
              }
          }).execute((Void) null);
      } else {
          new OfflineAsyncHelper(transferOrderHeader, new OfflineAsyncHelper.Callbacks() {
              @Override
              public void onResult(ResponseObject response) {
                  setPosting(false);

                  transmitResponse.setValue(response);
              }
          }).execute((Void) null);
      }

    }

}

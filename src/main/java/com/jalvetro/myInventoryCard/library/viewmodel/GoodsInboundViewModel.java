/*
 * Holds LiveData for a purchase-order header, its header text lines, and the purchasing documents
 * found by a material or vendor search. Each public setter runs a lookup through
 * DataHelper.getEntitiesOnline, which returns its ResponseObject directly, and publishes the
 * result with setValue, so these setters must be called on the main thread. The details and search
 * lookups record a failed response in the inherited isError and errorMessage fields. Exceptions
 * are only logged, and the caller still gets an empty object or list rather than null.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundText;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSearch;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.List;

//todo combine this with purchase order to make it generic
public class GoodsInboundViewModel extends BaseViewModel {

    /**
     * Only ever set by the caller; no lookup is attached to this value.
     */
    private final MutableLiveData<String> mDocumentNumber;
    private final MutableLiveData<GoodsInbound> mDocumentDetails;
    private final MutableLiveData<ArrayList<String>> mHeaderTextList;
    private final MutableLiveData<ArrayList<String>> mSearchedDocuments;

    public GoodsInboundViewModel(Application application) {
        super(application);

        mDocumentNumber = new MutableLiveData<>();
        mDocumentDetails = new MutableLiveData<>();
        mHeaderTextList = new MutableLiveData<>();
        mSearchedDocuments = new MutableLiveData<>();
    }
    /* Public getters & setters */
    public LiveData<String> getDocumentNumber(){ return mDocumentNumber; }
    public void setDocumentNumber(String documentNumber){ mDocumentNumber.setValue(documentNumber); }

    public LiveData<GoodsInbound> getDocumentDetails(){ return mDocumentDetails; }
    /**
     * The query completes on the calling thread before the value is published, because setValue is
     * given the lookup's return value.
     */
    public void setDocumentDetails(String documentNumber){ mDocumentDetails.setValue(getInboundDocumentDetails(documentNumber)); }

    public LiveData<ArrayList<String>> getHeaderTextList(){ return mHeaderTextList; }
    public void setHeaderTextList(String documentNumber){ mHeaderTextList.setValue(getDocumentHeaderTexts(documentNumber)); }

    public LiveData<ArrayList<String>>  getSearchedDocumentList() { return  mSearchedDocuments; }
    public void setSearchedDocumentList(String materialNumber, String vendor){ mSearchedDocuments.setValue(getSearchedDocuments(materialNumber, vendor)); }

    /* Private getters */
    private GoodsInbound getInboundDocumentDetails(String documentNumber){
        // Returned unchanged when the response is null, is an error, has no content, or an
        // exception is thrown, so observers never receive null.
        GoodsInbound goodsInbound = new GoodsInbound();
        try{
            String entitySet = "PoHeaderSet";
            // The key is wrapped in single quotes, e.g. document 123 gives PoHeaderSet('123').
            String query = "PoHeaderSet('" + documentNumber + "')";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline(entitySet, query);
            // A null response leaves isError and errorMessage as they were.
            if ((response != null) && (!response.isError())) {
                ODataEntity entity = (ODataEntity)response.Content();
                if(entity != null)
                {
                    goodsInbound = new GoodsInbound(entity);
                    // The flag is cleared only when an entity arrived; a success with null content
                    // keeps the earlier value.
                    isError = false;
                }
            } else if (response != null) {
                isError = true;
                errorMessage = response.getMessage();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return goodsInbound;
    }
    private ArrayList<String> getDocumentHeaderTexts(String documentNumber){
        ArrayList<String> textList = new ArrayList<>();
        try{
            String entitySet = "PoHeaderSet";
            // Navigates from the header to its text entities; each entity contributes one line, in
            // response order.
            String query = "PoHeaderSet('" + documentNumber + "')/PoHeaderToText";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline(entitySet, query);
            // This lookup never touches isError or errorMessage, so a failure shows only as an
            // empty list.
            if ((response != null) && (!response.isError())) {
                List<ODataEntity> list = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity entity : list) {
                    GoodsInboundText goodsInboundText = new GoodsInboundText(entity);
                    textList.add(goodsInboundText.getTextLine());
                }
            }
        }catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return textList;
    }
    private int getDocumentHeaderTextCount(String documentNumber){
        ArrayList<String> textList = new ArrayList<>();
        try{
            String entitySet = "PoHeaderSet";
            // Counts text entities parsed from the /count path in the same way as
            // getDocumentHeaderTexts, returning 0 on failure.
            String query = "PoHeaderSet('" + documentNumber + "')/PoHeaderToText/count";
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline(entitySet, query);
            if ((response != null) && (!response.isError())) {
                List<ODataEntity> list = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity entity : list) {
                    GoodsInboundText goodsInboundText = new GoodsInboundText(entity);
                    textList.add(goodsInboundText.getTextLine());
                }
            }
        }catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return textList.size();
    }


    private ArrayList<String> getSearchedDocuments(String materialNumber, String vendor)
    {
        ArrayList<String> searchedDocuments = new ArrayList<>();
        try {
            String entitySet = "PoMaterialSearchSet";
            // Material takes priority. With a material and a vendor, both are filtered. With only
            // a material, e.g. "M1", the result is PoMaterialSearchSet?$filter=Material eq 'M1'.
            // Without a material, only the vendor is used, and a null vendor is concatenated as
            // the text null.
            String query = "PoMaterialSearchSet?$filter=";

            if(materialNumber != null && !materialNumber.isEmpty() ){
                if(vendor != null && !vendor.isEmpty()){
                    query += "Vendor eq '" + vendor + "' and Material eq '" + materialNumber +"'";
                }else{
                    query += "Material eq '" + materialNumber +"'";
                }
            }else{
                query += "Vendor eq '" + vendor + "'";
            }
            ResponseObject response = DataHelper.getInstance().getEntitiesOnline(entitySet, query);
            if ((response != null) && (!response.isError())) {
                List<ODataEntity> list = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity entity : list) {
                    MaterialSearch materialSearch = new MaterialSearch(entity);
                    // One purchasing-document number per match; duplicates are kept.
                    searchedDocuments.add(materialSearch.getPurchasingDoc());
                    // The flag is cleared inside the loop, so a successful empty result leaves the
                    // previous isError value.
                    isError = false;
                }
            }else if (response != null) {
                isError = true;
                errorMessage = response.getMessage();
            }
        }
        catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return searchedDocuments;
    }
}

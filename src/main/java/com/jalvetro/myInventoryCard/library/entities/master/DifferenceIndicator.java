/*
 * Reads difference indicators from the DifferenceIndicatorSet and turns each into a SpinnerItem
 * whose id is the indicator code and whose text is its description. Both lookups fetch the whole
 * set through DataHelper. One returns every row; the other keeps only the rows of one warehouse,
 * compared in the loop. Each row is wrapped in a short-lived DifferenceIndicator, handed to
 * create, tagged with its set name and keys, and then read only through its getters.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/*
 * Entity implementation of the DifferenceIndicatorSet
 */
public class DifferenceIndicator extends BaseEntity {
	private String Description;
	private String DiffIndicator;
	private String WarehouseNum;
	
	/**
	 * create must run first with the OData row; initializeEntityProperties then records the set
	 * name and the two-part key, WarehouseNum plus DiffIndicator.
	 */
	private DifferenceIndicator(ODataEntity oDataEntity) {
		create(oDataEntity);
		initializeEntityProperties();
	}
 	
	/*
	 * This method returns the list of all difference indicators.
	 */
    public static ArrayList<SpinnerItem> getDifferenceIndicators ()    {
        // A null or error response yields an empty list, and an exception is logged at Error level
        // with the items built before it still returned. Because the key includes the warehouse,
        // the same indicator code can appear here once per warehouse.
        ArrayList<SpinnerItem> differenceItems = new ArrayList<SpinnerItem>();
        try {
            String path = "DifferenceIndicatorSet";
            ResponseObject differenceList = DataHelper.getInstance()
                    .getEntities("DifferenceIndicatorSet", path);

            if (differenceList != null && !differenceList.isError()) {
                for (ODataEntity oDataEntity : BaseEntity
                        .setODataEntityList(differenceList.Content())) {
                    DifferenceIndicator stock = new DifferenceIndicator(
                            oDataEntity);

                    SpinnerItem spinnerItem = new SpinnerItem(stock
                            .getDiffIndicator(), stock.getDescription());
                    differenceItems.add(spinnerItem);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(DifferenceIndicator.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return differenceItems;
    }

    /*
     * This method returns the list of difference indicators of the given warehouse number.
     */
    public static ArrayList<SpinnerItem> getDifferenceIndicators (String warehouseNum)    {
        ArrayList<SpinnerItem> differenceItems = new ArrayList<SpinnerItem>();
        try {
            String path = "DifferenceIndicatorSet";
            ResponseObject differenceList = DataHelper.getInstance()
                    .getEntities("DifferenceIndicatorSet", path);

            if (differenceList != null && !differenceList.isError()) {
                for (ODataEntity oDataEntity : BaseEntity
                        .setODataEntityList(differenceList.Content())) {
                    DifferenceIndicator stock = new DifferenceIndicator(
                            oDataEntity);

                    // warehouseNum must be non-null, since a null value throws on the first row
                    // and the catch leaves an empty list. Matching ignores case, so "w01" keeps
                    // rows stored as "W01".
                    if (warehouseNum.equalsIgnoreCase(stock.getWarehouseNum())) {
                        SpinnerItem spinnerItem = new SpinnerItem(stock
                        .getDiffIndicator(), stock.getDescription());
                        differenceItems.add(spinnerItem);
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(DifferenceIndicator.class,
                    AppSettings.LogLevel.Error, ex.getMessage());
        }
        return differenceItems;
    }

    private void initializeEntityProperties() {
        this.setEntitySetName("DifferenceIndicatorSet");
        addKeyFieldNames("WarehouseNum");
        addKeyFieldNames("DiffIndicator");
    }

    public String getWarehouseNum() {
        return WarehouseNum;
    }

    public void setWarehouseNum(String warehouseNum) {
        WarehouseNum = warehouseNum;
    }

    public String getDiffIndicator() {
        return DiffIndicator;
    }

    public void setDiffIndicator(String diffIndicator) {
        DiffIndicator = diffIndicator;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}

/*
 * Loads vendor records from VendorSet, sorted by name, and returns them as spinner entries that
 * pair each vendor number with its name. Each OData entity is wrapped in a temporary Vendor only
 * to read those two values.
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
import java.util.List;

public class Vendor extends BaseEntity {

    private String VendorNum;
    private String Name;
    private String City;

    public String getVendorNum() {
        return VendorNum;
    }

    public void setVendorNum(String vendorNum) {
        VendorNum = vendorNum;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }


    /**
     * Private, so instances come only from getVendors, which passes each entity to the inherited
     * create.
     */
    private Vendor(ODataEntity m_oDataCursorEntity) {
        create(m_oDataCursorEntity);
    }

    /**
     * Builds one SpinnerItem per vendor, with VendorNum as the first argument and Name as the
     * second, in Name order. A null or error response leaves the list empty. An exception is
     * logged and returns whatever was added before it.
     */
    public static ArrayList<SpinnerItem> getVendors() {
        ArrayList<SpinnerItem> materialList = new ArrayList<>();
        try {

            String Url = "VendorSet" + "?$orderby=Name";

            ResponseObject mObject = DataHelper.getInstance().getEntities("VendorSet", Url);

            if (mObject != null && !mObject.isError()) {
                List<ODataEntity> m_oDataCursorEntityList = BaseEntity.setODataEntityList(mObject.Content());
                for (ODataEntity mEntity : m_oDataCursorEntityList) {
                    Vendor line = new Vendor(mEntity);
                    materialList.add(new SpinnerItem(line.getVendorNum(), line.getName()));

                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(Vendor.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

        return materialList;
    }

}

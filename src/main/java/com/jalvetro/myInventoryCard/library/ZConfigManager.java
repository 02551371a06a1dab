/*
 * Holds the app's feature switches, movement types, barcode formats and data window as public
 * static fields with built-in defaults. setAppConfigurations replaces these defaults at runtime
 * from the back end's ApplicationConfigSet entries, matching each entry's Key to a public field
 * name by reflection. Code reading these fields sees the defaults until that method has run
 * successfully.
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;

public class ZConfigManager extends ConfigManager {
    public static final boolean WAREHOUSE_ENABLED = true;
    public static boolean BATCH_NUM_DISPLAY_ENABLED=true;
    public static boolean BATCH_NUM_VALIDATION_ENABLED=false;
    public static boolean BATCH_MANAGED_MAT_ENABLED=false;
    public static boolean SERIALIZED_MAT_ENABLED=false;
    /**
     * Final fields cannot be set from the back end; an entry with one of these names fails in
     * Field.set and is only logged.
     */
    public static final String ScrappingMvtType = "551";
    public static final String UnScrappingMvtType = "552";

    public static String PoMovementType="101";
    public static String PoMvtIndicator="B";
    public static String DeliveryMovementType="231";
    public static String DeliveryMvtInd="L";
    public static final String USER_ROLE_TECHNICIAN = "TECHNICIAN";
    public static final String USER_ROLE_SUPERVISOR = "SUPERVISOR";
    public static String MaintOrdMvtType="261";
    public static boolean ENABLE_AUTO_TO_CREATE=true;
    public static boolean SHOW_CONFIRMATION_FOR_AUTO_TO_CREATE=true;
    public static boolean ENABLE_DESTINATION_BIN_VERIFICATION=true;
    public static boolean AUTO_BATCH_CREATE_ENABLED=true;
    /**
     * Can be switched by a configuration entry named onlineMode, like any non-final public field
     * here.
     */
    public static boolean onlineMode=false;
    public static String STOPOMovementType="351";

    /**
     * Each barcode format list defaults to "X" until the back end supplies a value.
     */
    public static String BATCH_NUMBER_BARCODE_FORMATS="X";
    public static String MATERIAL_NUMBER_BARCODE_FORMATS="X";
    public static String DOCUMENT_NUMBER_BARCODE_FORMATS="X";
    public static String SERIAL_NUMBER_BARCODE_FORMATS="X";
    public static String SERVER_DETAILS_BARCODE_FORMATS="X";
    public static String STORAGE_BIN_BARCODE_FORMATS="X";
    public static String WBS_ELEMENT_BARCODE_FORMATS="X";

    public static int DEFAULT_PAST_DAYS_DATA=90;

    /**
     * Every entry is applied on its own: a bad key, a bad value or a final field logs a warning
     * for that entry and moves on, leaving that field unchanged. A failed fetch leaves all fields
     * unchanged.
     */
    public static void setAppConfigurations() {
        try {
            ResponseObject objResp = DataHelper.getInstance().getEntities("ApplicationConfigSet", "ApplicationConfigSet");
            if (objResp != null && !objResp.isError()) {
                for (ODataEntity config : BaseEntity.setODataEntityList(objResp.Content())) {
                    try {
                        // getField finds only public fields, including those inherited from
                        // ConfigManager, and a key with no match throws and is logged as a
                        // warning.
                        Field field = ZConfigManager.class.getField(String.valueOf(config.getProperties().get("Key").getValue()));

                        // A null value leaves this string null, so the entry is skipped and the
                        // field keeps its default.
                        String settingValueString = config.getProperties().get("Value").getValue() == null ? null : String.valueOf(config.getProperties().get("Value").getValue());
                        if (field != null && settingValueString != null) {
                            if (field.getType() == boolean.class) {
                                // parseBoolean gives true only for "true" in any letter case, so
                                // "1" or "yes" sets false.
                                field.set(null, Boolean.parseBoolean(settingValueString));
                            } else if (field.getType() == int.class) {
                                // A value such as "30" for DEFAULT_PAST_DAYS_DATA sets 30, while a
                                // non-numeric value throws and the field keeps its old value.
                                field.set(null, Integer.valueOf(settingValueString).intValue());
                            } else if (field.getType() == long.class) {
                                field.set(null, Long.valueOf(settingValueString).longValue());
                            } else if (field.getType() == float.class) {
                                field.set(null, Float.valueOf(settingValueString).floatValue());
                            } else if (field.getType() == String.class) {
                                if (field.getName().equalsIgnoreCase("Push_Service_Name")) {
                                    // The value is a format pattern whose two %s slots take the
                                    // app IP and port, in that order, e.g. "%s:%s" becomes the IP,
                                    // a colon and the port.
                                    field.set(null, String.format(settingValueString, AppSettings.App_IP, AppSettings.App_Port));
                                }else{
                                    field.set(null, settingValueString);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Warning, ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}

/*
 * Holds global configuration as public static fields, some final and some mutable, and lets the
 * server override the mutable ones at run time. setAppConfigurations reads the
 * ApplicationConfigSet entities. For each entity it finds the public field named by the Key and
 * assigns the Value by reflection, converted to the field's type. Other classes read these fields
 * directly, for example the log manager's level taken from DEFAULT_LOG_LEVEL, so an override only
 * affects code that reads the field after the call.
 */
package com.jalvetro.ods_sdk.utils;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/*
 * Helper class to Store Global Config Values
 * */
public class ConfigManager {
    public final static String HIGH_VOLUME_MD_SERVICE_NAME = "myWarehouseMasterDataService";
    public final static String POST_STORE_SERVICE_NAME = "myWarehousePostDataService";
    public final static String TX_SERVICE_NAME = "myWarehouseTransactionService";
    /**
     * Copied from AppSettings when this class is initialized, so later changes to App_ID are not
     * reflected here.
     */
    public final static String APP_SETTINGS_SERVICE_NAME = AppSettings.App_ID;
    public static boolean GENERATE_DEMO_FILES = false;
    public static String DEFAULT_SCAN_OPTION = "Barcode";
    public final static String INVALID_SERVICE_URL = "Invalid Service";
    public final static String INVALID_STORE_ID = "Invalid Store";
    public final static String INVALID_CLASS_NAME = "Invalid Class";
    public final static int User_ID_MinLength = 5;
    public final static int User_PSWD_MinLength = 5;
    public static int MAX_PUSH_TOKEN_GENERATION_ATTEMPTS =3;
    public static boolean ENABLE_BG_SYNC = true;
    /**
     * A format template with a %s host and a %d port; overrides of this field are formatted with
     * the app IP and port when assigned.
     */
    public static String Push_Service_Name = "http://%s:%d/restnotification/registration/";
    public static String Service_Name = "";
    public final static String DATE_FORMAT = "dd-MM-yyyy";
    public final static String TIME_FORMAT = "HH:mm";
    public static String USER_STORE_NAME = "USERSTORE";
    public static boolean ALLOW_SAML_RELOGIN = false;
    public static boolean ENABLE_PUSH_SUBCRIPTION = false;
    public final static boolean SHOW_LOGOUT_ALERT = true;
    /**
     * Read as a log level grade when the log manager is initialized; a value that matches no grade
     * falls back to ERROR.
     */
    public static int DEFAULT_LOG_LEVEL= 2;
    public final static String LOCAL_ID = "L";
    private static GregorianCalendar DEFAULT_CALENDAR_VAL;

    /**
     * Builds a fresh calendar on each call at a fixed instant: 31536000000 ms is 365 days after
     * the epoch, and subtracting 19800000 ms (5.5 hours) gives 1970-12-31 18:30 UTC. If the call
     * or the cast fails, the error is logged and the previously stored value is returned, which is
     * null on the first call.
     */
    public static GregorianCalendar getDefaultCalendarVal(){//31516200000
        try{
            DEFAULT_CALENDAR_VAL = (GregorianCalendar) GregorianCalendar.getInstance();
            DEFAULT_CALENDAR_VAL.setTimeInMillis(31536000000L - 19800000L);
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error,ex.getMessage());
        }
        return DEFAULT_CALENDAR_VAL;
    }


    /**
     * Overrides are best effort. A null or error response leaves every field unchanged, and each
     * entity is applied on its own, so one bad entry does not stop the rest.
     */
    public static void setAppConfigurations() {
        try {
            ResponseObject res = DataHelper.getInstance().getEntities("ApplicationConfigSet", "ApplicationConfigSet");
            if(res != null && !res.isError()) {
                List<ODataEntity> configSet = BaseEntity.setODataEntityList(res.Content());
                for (ODataEntity cfg : configSet) {
                    try {
                        // getField finds only public fields, and an unknown Key throws
                        // NoSuchFieldException, which is logged as a warning. Final fields such as
                        // DATE_FORMAT are also found, but setting a static final field throws
                        // IllegalAccessException, so those cannot be overridden.
                        Field fld = ConfigManager.class.getField(String.valueOf(cfg.getProperties().get("Key").getValue()));
                        // A null Value skips the entry and keeps the current field value.
                        String Value = cfg.getProperties().get("Value").getValue() == null ? null : String.valueOf(cfg.getProperties().get("Value").getValue());
                        if (fld != null && Value != null) {
                            // Conversion follows the field's type. Key ENABLE_BG_SYNC with Value
                            // "false" sets false, and any text other than "true" in any case also
                            // gives false. Key DEFAULT_LOG_LEVEL with "x" throws
                            // NumberFormatException, which is logged as a warning. Fields of other
                            // types are left unchanged without a warning.
                            if(fld.getType()==boolean.class)
                                fld.set(null, Boolean.parseBoolean(Value));
                            else if(fld.getType()==int.class)
                                fld.set(null, Integer.valueOf(Value));
                            else if(fld.getType()==long.class)
                                fld.set(null, Long.valueOf(Value));
                            else if(fld.getType()==float.class)
                                fld.set(null,Float.valueOf(Value));
                            else if(fld.getType()==String.class)
                            {
                                if(fld.getName().equalsIgnoreCase("Push_Service_Name"))
                                    fld.set(null, String.format(Value, AppSettings.App_IP, AppSettings.App_Port));
                                else
                                    fld.set(null, Value);
                            }
                        }
                    } catch (Exception ex) {
                        DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Warning,ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error,ex.getMessage());
        }
    }

    public enum Status {
        Success, Error, Warning,NetWorkError;
    }
}

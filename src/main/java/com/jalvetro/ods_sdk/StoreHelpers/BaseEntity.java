/*
 * Maps OData entities to and from subclass fields by reflection. Each property name is matched to
 * a field of the same name and to a public set- or get-method built from "set"/"get" plus that
 * name. The create overloads read either an older ODataEntity or a v4 EntityValue into the fields,
 * and toEntity and toEntityValue copy the fields back. The save methods first pick a resource path
 * from Mode and isLocal, then pass the object to DataHelper. Metadata strings, key field names and
 * flags live on the instance and are carried across Android Parcels in one fixed order.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ErrorObject;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.BooleanValue;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.DecimalValue;
import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.IntValue;
import com.sap.client.odata.v4.LocalDateTime;
import com.sap.client.odata.v4.LocalTime;
import com.sap.client.odata.v4.LongValue;
import com.sap.client.odata.v4.Property;
import com.sap.client.odata.v4.PropertyMap;
import com.sap.smp.client.odata.ODataDuration;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.impl.ODataDurationDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must declare fields named exactly like the OData properties, with public accessors
 * spelled "set"/"get" plus the field name as written. For example, a field Price needs
 * setPrice(BigDecimal) and getPrice(). Lookups reach only the runtime class and its direct
 * superclass.
 */
public class BaseEntity implements Parcelable {
    /**
     * Because getNCopy matches the get-plus-field-name pattern, the reflective copy in toEntity
     * also writes this value as a property named NCopy.
     */
    public int NCopy;
    /**
     * Child entities; they are written with writeList and read back with BaseEntity's class
     * loader.
     */
    public ArrayList<BaseEntity> items;
    /**
     * Set by create(ODataEntity) from the offline "islocal" annotation. It decides whether saves
     * build a key-based path and whether the date and time formatters shift by the zone offset.
     */
    public boolean isLocal;
    //region Private data members
    private final DateFormat readDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private final DateFormat readTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * EntityMode fields are also excluded from the reflective copy. Create mode makes the save
     * methods use the bare entity set name as the path.
     */
    private AppSettings.EntityMode Mode;
    private String entityETag;
    private String entityResourcePath;
    private String entitySetName;
    private String entityType;
    private String parentEntitySetName;
    private String parentForeignKeyFieldName;//PropertyName in mainEntityType
    private String parentKeyFieldName;//PropertyName in parentEntityType
    /**
     * Stays null until addKeyFieldNames is first called. Insertion order is the order of the keys
     * inside the local resource path.
     */
    private ArrayList<String> keyFieldNames;
    private String navigationPropertyName;
    private String EditResourcePath;
    /**
     * Fetched lazily from DataHelper.getInstance() by the save methods and not written to the
     * Parcel.
     */
    private DataHelper helper;
    private boolean isError = false;
    /**
     * Assigned only after create(EntityValue) has walked every property, and not written to the
     * Parcel.
     */
    private EntityValue entityValue;
    ArrayList<ODataEntity> navigationItems;
    ArrayList<EntityValue> navigationItemsValues;
    private static HashMap<String, String> ParentEntityErrors;
    //endregion

    //region Constructor
    public BaseEntity() {

    }
    //endregion

    public static List<ODataEntity> setODataEntityList(Object object) {
        // Returns an empty list, never null, when the argument is not a List. Elements that are
        // not ODataEntity instances, including nulls, are dropped.
        ArrayList<ODataEntity> lst = new ArrayList<ODataEntity>();
        try {
            if (object instanceof List) {
                for (int i = 0; i < ((List) object).size(); i++) {
                    Object obj = ((List) object).get(i);
                    if (obj instanceof ODataEntity) {
                        lst.add((ODataEntity) obj);
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return lst;
    }

    /**
     * Same filtering as setODataEntityList: a non-list input gives an empty list, and elements
     * that are not ErrorObject are skipped.
     */
    public static ArrayList<ErrorObject> setErrorObjectList(Object object) {
        ArrayList<ErrorObject> lst = new ArrayList<ErrorObject>();
        try {
            if (object instanceof List) {
                for (int i = 0; i < ((List) object).size(); i++) {
                    Object obj = ((List) object).get(i);
                    if (obj instanceof ErrorObject) {
                        lst.add((ErrorObject) obj);
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return lst;
    }

    public AppSettings.EntityMode getMode() {
        return Mode;
    }

    public void setMode(AppSettings.EntityMode mode) {
        Mode = mode;
    }

    public String getEntityETag() {
        return entityETag;
    }

    public void setEntityETag(String entityETag) {
        this.entityETag = entityETag;
    }

    public String getEntityResourcePath() {
        return entityResourcePath;

    }

    public void setEntityResourcePath(String entityResourcePath) {
        this.entityResourcePath = entityResourcePath;
    }

    public String getEntitySetName() {
        return entitySetName;
    }

    public void setEntitySetName(String entitySetName) {
        this.entitySetName = entitySetName;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEditResourcePath() {
        return EditResourcePath;
    }

    /**
     * Chooses the v4 or the older reader by the wrapper's flag. The ResponseObject returned by the
     * v4 reader is discarded here.
     */
    protected void create(ZODataEntity entity) {
        if (entity.isEntityValue()) {
            create(entity.getEntityValue());
        } else {
            create(entity.getEntity());
        }
    }

    protected void create(ODataEntity entity) {
        try {
            this.entityETag = entity.getEtag();
            this.entityResourcePath = entity.getEditResourcePath();
            this.entityType = entity.getEntityType();
            // An entity counts as local only if it has a non-null ETag and its islocal annotation
            // equals "yes" in any letter case.
            this.isLocal = (entity.getEtag() != null && (entity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal") != null && entity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal").equalsIgnoreCase("yes")));
            // Unlike isLocal, the error flag does not depend on the ETag.
            this.isError = (entity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState") != null && entity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState").equalsIgnoreCase("yes"));

            ODataPropMap props = entity.getProperties();
            Class cls = this.getClass();
            for (ODataProperty property : props.values()) {

                try {
                    Field field = null;
                    try {
                        // On NoSuchFieldException the lookup tries only the immediate superclass.
                        // A field declared two levels up throws again, and the property is logged
                        // and skipped.
                        field = cls.getDeclaredField(property.getName());
                    } catch (NoSuchFieldException e) {
                        field = cls.getSuperclass().getDeclaredField(property.getName());
                    }
                    Class type = field.getType();
                    // getMethod needs a public setter whose parameter type is exactly the field
                    // type. If none exists, this property is skipped through the inner catch.
                    Method method = cls.getMethod("set" + property.getName(), field.getType());

                    if (property.getValue() != null) {
                        // Time fields receive the ODataDuration converted to a Time. Every other
                        // value is passed as is, so a setter whose type does not match makes
                        // invoke throw, and the exception is logged.
                        if (type == Time.class) {
                            method.invoke(this, setTime((ODataDuration) property.getValue()));
                        } else {
                            method.invoke(this, property.getValue());
                        }
                    } else if (type == GregorianCalendar.class) {
                        method.invoke(this, ConfigManager.getDefaultCalendarVal());
                    } else if (type == String.class) {
                        method.invoke(this, "");
                    } else if (type == Time.class) {
                        method.invoke(this, setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis()));
                    } else if (type == BigDecimal.class || type == float.class) {
                        method.invoke(this, new BigDecimal(0));
                    }
                } catch (Exception ex) {
                    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning, e.getMessage());
        }
    }

    protected ResponseObject create(EntityValue entityValue) {
        ResponseObject response;
        try {
            new EntityValue(false, entityValue.getEntityType());
            // For v4 values the entity ID doubles as the resource path that the save methods later
            // use.
            this.setEntityResourcePath(entityValue.getEntityID());
            PropertyMap map = entityValue.getEntityType().getPropertyMap();
            Class cls = this.getClass();
            for (Property property : map.values()) {
                try {
                    String pName = property.getName();
                    DataValue value = property.getValue(entityValue);
                    Field field = null;
                    try {
                        field = cls.getDeclaredField(pName);
                    } catch (NoSuchFieldException e) {
                        field = cls.getSuperclass().getDeclaredField(pName);
                    }
                    Class type = field.getType();
                    Method method = cls.getMethod("set" + pName, field.getType());

                    if (value != null) {

                        // Conversions by field type: LocalTime becomes a Time for today,
                        // LocalDateTime becomes a calendar through millis, and any value becomes a
                        // String through String.valueOf. Decimals are narrowed for float fields,
                        // and boolean, int and long values are unwrapped. Any other type gets the
                        // raw DataValue.
                        if (type == Time.class) {
                            method.invoke(this, setTime((LocalTime) value));
                        } else if (type == GregorianCalendar.class) {
                            method.invoke(this, setDateTime((LocalDateTime) value));
                        } else if (type == String.class) {
                            method.invoke(this, String.valueOf(value));
                        } else if (type == BigDecimal.class || type == float.class) {
                            BigDecimal decimalValue = ((DecimalValue) value).getValue();
                            method.invoke(this, type == float.class ? (Object) decimalValue.floatValue() : decimalValue);
                        } else if (type == boolean.class || type == Boolean.class) {
                            BooleanValue bv = (BooleanValue) value;
                            method.invoke(this, bv.getValue());
                        } else if (type == int.class) {
                            method.invoke(this, ((IntValue) value).getValue());
                        } else if (type == long.class) {
                            method.invoke(this, ((LongValue) value).getValue());
                        } else {
                            method.invoke(this, value);
                        }
                    } else if (type == GregorianCalendar.class) {
                        method.invoke(this, ConfigManager.getDefaultCalendarVal());
                    } else if (type == String.class) {
                        method.invoke(this, "");
                    } else if (type == Time.class) {
                        method.invoke(this, setTime(ConfigManager.getDefaultCalendarVal().getTimeInMillis()));
                    } else if (type == BigDecimal.class || type == float.class) {
                        method.invoke(this, new BigDecimal(0));
                    }
                } catch (Exception ex) {
                    DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
                }
            }
            // Only reached if the outer block did not throw, for example if the entity type's
            // property map could be read. The stored value is then returned inside a Success
            // response.
            this.setEntityValue(entityValue);
            response = new ResponseObject(ConfigManager.Status.Success, "", this);
        } catch (Exception e) {
            // A failure outside the per-property loop yields an Error response with null data.
            response = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return response;
    }

    /**
     * Interprets the argument as epoch milliseconds.
     */
    protected Time setTime(long duration) {
        Time time = null;
        try {
            time = new Time(duration);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return time;
    }

    /**
     * Calendar.set leaves milliseconds at the current clock value. Zero years, months and days are
     * normalised leniently. For example, a duration of 9 hours 30 minutes gives a Time whose local
     * time of day is 09:30:00 plus those leftover milliseconds. Any exception falls back to the
     * default calendar's millis.
     */
    private Time setTime(ODataDuration dt) {
        Time time = null;
        try {
            GregorianCalendar c = (GregorianCalendar) GregorianCalendar.getInstance();
            c.set(dt.getYears(), dt.getMonths(), dt.getDays(), dt.getHours(), dt.getMinutes(), 0);
            time = new Time(c.getTimeInMillis());
        } catch (Exception ex) {
            time = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return time;
    }

    /**
     * Only the hour and minute are replaced on the current date-time. Called at 14:05:42 with
     * 09:30, it yields 09:30:42 today, so seconds and milliseconds come from the clock.
     */
    protected Time setTime(LocalTime dt) {
        Time time = null;
        try {
            GregorianCalendar c = (GregorianCalendar) GregorianCalendar.getInstance();
            c.set(GregorianCalendar.HOUR_OF_DAY, dt.getHour());
            c.set(GregorianCalendar.MINUTE, dt.getMinute());
            time = new Time(c.getTimeInMillis());
        } catch (Exception ex) {
            time = new Time(ConfigManager.getDefaultCalendarVal().getTimeInMillis());
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return time;
    }

    /**
     * On any conversion exception it returns the configured default calendar instead of null.
     */
    protected GregorianCalendar setDateTime(LocalDateTime dt) {
        GregorianCalendar calendar;
        try {
            calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            calendar.setTimeInMillis(LocalDateTime.toMillis(dt));
        } catch (Exception ex) {
            calendar = ConfigManager.getDefaultCalendarVal();
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return calendar;
    }

    /**
     * Fields come from the runtime class and its direct superclass. Values are read back through
     * get-plus-field-name getters and written into the given entity's property map. A field
     * without a public getter fails inside the per-field catch and is only logged.
     */
    public ResponseObject toEntity(ODataEntity entity) {
        ResponseObject response;
        ArrayList<Field> fieldList = new ArrayList<Field>();
        try {
            Class entityClass = this.getClass();
            fieldList.addAll(Arrays.asList(entityClass.getDeclaredFields()));
            fieldList.addAll(Arrays.asList(entityClass.getSuperclass().getDeclaredFields()));
            for (Field field : fieldList) {
                String fieldType = field.getType().getSimpleName();
                // Fields whose type's simple name is Creator, DateFormat or EntityMode are
                // skipped. This excludes the Parcelable CREATOR, the two formatters and Mode.
                if (!fieldType.equalsIgnoreCase("Creator") &&
                        !fieldType.equalsIgnoreCase("DateFormat") &&
                        !fieldType.equalsIgnoreCase("EntityMode")) {
                    try {
                        String methodName = "get" + field.getName();
                        Method method = entityClass.getMethod(methodName);
                        Object propertyValue = method.invoke(this);
                        // Null values are not written, so any existing property with that name is
                        // left untouched.
                        if (propertyValue != null) {
                            // Time becomes a duration of local hours, minutes and seconds with
                            // zero days. For example, 09:30:15 gives hours 9, minutes 30, seconds
                            // 15.
                            if (field.getType() == Time.class) {
                                Time time = (Time) propertyValue;
                                GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
                                calendar.setTimeInMillis(time.getTime());
                                ODataDuration duration = new ODataDurationDefaultImpl();
                                duration.setDays(0);
                                duration.setHours(calendar.get(GregorianCalendar.HOUR_OF_DAY));
                                duration.setMinutes(calendar.get(GregorianCalendar.MINUTE));
                                duration.setSeconds(new BigDecimal(calendar.get(GregorianCalendar.SECOND)));
                                entity.getProperties().put(field.getName(), new ODataPropertyDefaultImpl(field.getName(), duration));
                            } else if (field.getType() == GregorianCalendar.class) {
                                GregorianCalendar calendar = (GregorianCalendar) propertyValue;
                                // A calendar equal to the default sentinel is left out. The
                                // null-to-default substitution in create therefore round-trips
                                // without writing the sentinel back.
                                if (calendar.getTimeInMillis() != ConfigManager.getDefaultCalendarVal().getTimeInMillis()) {
                                    entity.getProperties().put(field.getName(), new ODataPropertyDefaultImpl(field.getName(), calendar));
                                }
                            } else {
                                entity.getProperties().put(field.getName(), new ODataPropertyDefaultImpl(field.getName(), propertyValue));
                            }
                        }

                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                        DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getLocalizedMessage());
                    }
                }
            }
            response = new ResponseObject(ConfigManager.Status.Success, "", entity);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getLocalizedMessage());
            response = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
        return response;
    }

    /**
     * The v4 counterpart of toEntity. Each field is looked up as a property of the value's entity
     * type by the same name. Field types without a branch below are ignored without logging.
     */
    public ResponseObject toEntityValue(EntityValue entityValue) {
        ResponseObject response;
        ArrayList<Field> fieldList = new ArrayList<Field>();
        try {
            Class entityClass = this.getClass();
            fieldList.addAll(Arrays.asList(entityClass.getDeclaredFields()));
            fieldList.addAll(Arrays.asList(entityClass.getSuperclass().getDeclaredFields()));
            EntityType entityType = entityValue.getEntityType();
            for (Field field : fieldList) {
                String fieldType = field.getType().getSimpleName();
                if (!fieldType.equalsIgnoreCase("Creator") &&
                        !fieldType.equalsIgnoreCase("DateFormat") &&
                        !fieldType.equalsIgnoreCase("EntityMode")) {
                    try {
                        String fieldName = field.getName();
                        String methodName = "get" + fieldName;
                        Method method = entityClass.getMethod(methodName);
                        Object propertyValue = method.invoke(this);
                        if (propertyValue != null) {
                            Property property = entityType.getProperty(fieldName);
                            Class type = field.getType();
                            if (type == Time.class) {
                                Time time = (Time) propertyValue;
                                // Only the hour, minute and second of the Time are kept, as a
                                // LocalTime.
                                LocalDateTime calendar = LocalDateTime.ofMillis(time.getTime());
                                property.setValue(entityValue, LocalTime.of(calendar.getHour(), calendar.getMinute(), calendar.getSecond()));
                            } else if (type == GregorianCalendar.class) {
                                GregorianCalendar calendar = (GregorianCalendar) propertyValue;
                                // The default sentinel calendar is omitted here as well, so
                                // create's substitute never reaches the store.
                                if (calendar.getTimeInMillis() != ConfigManager.getDefaultCalendarVal().getTimeInMillis()) {
                                    property.setValue(entityValue, LocalDateTime.ofMillis(calendar.getTimeInMillis()));
                                }
                            } else if (type == String.class) {
                                property.setNullableString(entityValue, String.valueOf(propertyValue));
                            } else if (type == BigDecimal.class || type == float.class) {
                                // A float goes through its decimal text, so 1.1f becomes exactly
                                // 1.1 rather than the binary expansion of the float.
                                property.setNullableDecimal(entityValue, propertyValue instanceof Float ? new BigDecimal(propertyValue.toString()) : (BigDecimal) propertyValue);
                            } else if (type == boolean.class || type == Boolean.class) {
                                property.setNullableBoolean(entityValue, (Boolean) propertyValue);
                            } else if (type == int.class) {
                                property.setNullableInt(entityValue, (Integer) propertyValue);
                            } else if (type == long.class) {
                                property.setNullableLong(entityValue, (Long) propertyValue);
                            }
                        }
                    } catch (Exception ex) {
                        DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getLocalizedMessage());
                    }
                }
            }
            response = new ResponseObject(ConfigManager.Status.Success, "", entityValue);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getLocalizedMessage());
            response = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
        return response;
    }

    //region public methods
    public ResponseObject SaveToStore(boolean Online) {
        // Picks the path before saving. Create mode checks first and uses the entity set name.
        // Otherwise a local entity gets a key path built from its key fields. Otherwise the path
        // set by create is kept.
        ResponseObject response = null;
        try {
            if (helper == null)
                helper = DataHelper.getInstance();
            if (this.getMode() == AppSettings.EntityMode.Create)
                this.setEntityResourcePath(this.getEntitySetName());
            else if (this.isLocal())
                this.setEntityResourcePath(getLocalEntityResourcePath());
            response = helper.saveEntity(this, entitySetName, entityType, getEntityResourcePath());
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            response = new ResponseObject(ConfigManager.Status.Error, e.getMessage(), null);
        }
        return response;
    }

    /**
     * Uses the same path rules as SaveToStore. saveOnlineEntity receives only the object, so the
     * path has to be set on it before the call.
     */
    public ResponseObject SaveToOnlineStore() {
        ResponseObject response;
        try {
            if (helper == null)
                helper = DataHelper.getInstance();
            if (this.getMode() == AppSettings.EntityMode.Create)
                this.setEntityResourcePath(this.getEntitySetName());
            else if (this.isLocal())
                this.setEntityResourcePath(getLocalEntityResourcePath());
            response = helper.saveOnlineEntity(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getLocalizedMessage());
            response = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
        }
        return response;
    }

    public ArrayList<String> getKeyFieldNames() {
        return keyFieldNames;
    }

    /**
     * Creates the list lazily. Duplicate names are kept and would appear twice in the local path.
     */
    protected void addKeyFieldNames(String keyFieldName) {
        if (this.keyFieldNames == null)
            this.keyFieldNames = new ArrayList<String>();
        this.keyFieldNames.add(keyFieldName);
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * For non-local entities the timestamp is formatted in the default zone. For local ones, the
     * device calendar's zone offset at that instant is subtracted first. At UTC+2 the instant
     * moves back 7,200,000 ms before formatting. An empty string is returned when the device
     * calendar is null or anything throws.
     */
    public String getFormattedDate(long timestamp) {
        String date = "";
        try {
            if (!this.isLocal()) {
                date = readDateFormat.format(timestamp);
            } else {
                GregorianCalendar calendar = Common.getDeviceDateTime();
                if (calendar != null) {
                    calendar.setTimeInMillis(timestamp);
                    int offset = calendar.getTimeZone().getOffset(timestamp);
                    calendar.add(GregorianCalendar.MILLISECOND, -offset);
                    date = readDateFormat.format(calendar.getTimeInMillis());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return date;
    }

    /**
     * Uses the same offset handling as getFormattedDate, with the HH:mm pattern. At UTC+2, with a
     * device calendar in the default zone, an instant shown locally as 11:00 formats as 09:00.
     */
    public String getFormattedTime(long timestamp) {
        String time = "";
        try {
            if (!this.isLocal()) {
                time = readTimeFormat.format(timestamp);
            } else {
                GregorianCalendar calendar = Common.getDeviceDateTime();
                if (calendar != null) {
                    calendar.setTimeInMillis(timestamp);
                    int offset = calendar.getTimeZone().getOffset(timestamp);
                    calendar.add(GregorianCalendar.MILLISECOND, -offset);
                    time = readTimeFormat.format(calendar.getTimeInMillis());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(Common.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        return time;
    }
    //endregion

    private String getLocalEntityResourcePath() {
        // Builds a path of the form Set(Key1='v1',Key2='v2') from the key getters, doubling single
        // quotes and quoting every value as text. For example, set Orders with keys OrderId=O'1
        // and Item=10 gives Orders(OrderId='O''1',Item='10'). A missing set name or an absent or
        // empty key list returns an empty string.
        String path = "";
        try {
            if (this.entitySetName != null && !this.entitySetName.isEmpty()) {
                if (this.keyFieldNames != null && this.keyFieldNames.size() > 0) {
                    String pathStart = this.entitySetName + "(";
                    StringBuilder sb = new StringBuilder(pathStart);
                    int i = 0;
                    for (String keyField : this.keyFieldNames) {
                        String methodName = "get" + keyField;
                        Method method = this.getClass().getMethod(methodName);
                        String fieldValue = String.valueOf(method.invoke(this));
                        if (fieldValue != null) {
                            sb.append(keyField).append("=").append("'").append(fieldValue.replace("'", "''")).append("'");
                            i++;
                            // Adds the comma only between keys, not after the last one.
                            if (i < this.keyFieldNames.size())
                                sb.append(",");
                        }
                    }
                    path = sb.toString() + ")";
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(BaseEntity.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return path;
    }

    public boolean isError() {
        return isError;
    }

    private String getParentEntitySetName() {
        return parentEntitySetName;
    }

    public void setParentEntitySetName(String parentEntitySetName) {
        this.parentEntitySetName = parentEntitySetName;
    }

    private String getParentForeignKeyFieldName() {
        return parentForeignKeyFieldName;
    }

    public void setParentForeignKeyFieldName(String parentForeignKeyFieldName) {
        this.parentForeignKeyFieldName = parentForeignKeyFieldName;
    }

    private String getParentKeyFieldName() {
        return parentKeyFieldName;
    }

    public void setParentKeyFieldName(String parentKeyFieldName) {
        this.parentKeyFieldName = parentKeyFieldName;
    }

    public String getNavigationPropertyName() {
        return navigationPropertyName;
    }

    public void setNavigationPropertyName(String navigationPropertyName) {
        this.navigationPropertyName = navigationPropertyName;
    }

    public int getNCopy() {
        return NCopy;
    }

    public void setNCopy(int NCopy) {
        this.NCopy = NCopy;
    }

    /**
     * Returns null unless create(EntityValue) completed its loop on this instance.
     */
    EntityValue getEntityValue() {
        return entityValue;
    }

    private void setEntityValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Mode is written as -1. Any other value is written as its ordinal, so reordering
        // the EntityMode constants changes how existing parcels decode.
        dest.writeInt(this.Mode == null ? -1 : this.Mode.ordinal());
        dest.writeString(this.entityETag);
        dest.writeString(this.entityResourcePath);
        dest.writeString(this.entitySetName);
        dest.writeString(this.entityType);
        dest.writeString(this.parentEntitySetName);
        dest.writeString(this.parentForeignKeyFieldName);
        dest.writeString(this.parentKeyFieldName);
        dest.writeStringList(this.keyFieldNames);
        dest.writeString(this.navigationPropertyName);
        dest.writeList(this.items);
        dest.writeString(this.EditResourcePath);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        dest.writeInt(NCopy);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, and replaces items with a fresh
     * list before filling it.
     */
    public void readFromParcel(Parcel source) {
        int tmpMode = source.readInt();
        this.Mode = tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode];
        this.entityETag = source.readString();
        this.entityResourcePath = source.readString();
        this.entitySetName = source.readString();
        this.entityType = source.readString();
        this.parentEntitySetName = source.readString();
        this.parentForeignKeyFieldName = source.readString();
        this.parentKeyFieldName = source.readString();
        this.keyFieldNames = source.createStringArrayList();
        this.navigationPropertyName = source.readString();
        this.items = new ArrayList<BaseEntity>();
        source.readList(this.items, BaseEntity.class.getClassLoader());
        this.EditResourcePath = source.readString();
        this.isLocal = source.readByte() != 0;
        this.isError = source.readByte() != 0;
        this.NCopy = source.readInt();
    }

    /**
     * Duplicates readFromParcel step for step, so a change to the parcel layout has to be made in
     * all three places.
     */
    protected BaseEntity(Parcel in) {
        int tmpMode = in.readInt();
        this.Mode = tmpMode == -1 ? null : AppSettings.EntityMode.values()[tmpMode];
        this.entityETag = in.readString();
        this.entityResourcePath = in.readString();
        this.entitySetName = in.readString();
        this.entityType = in.readString();
        this.parentEntitySetName = in.readString();
        this.parentForeignKeyFieldName = in.readString();
        this.parentKeyFieldName = in.readString();
        this.keyFieldNames = in.createStringArrayList();
        this.navigationPropertyName = in.readString();
        this.items = new ArrayList<BaseEntity>();
        in.readList(this.items, BaseEntity.class.getClassLoader());
        this.EditResourcePath = in.readString();
        this.isLocal = in.readByte() != 0;
        this.isError = in.readByte() != 0;
        this.NCopy = in.readInt();
    }

}

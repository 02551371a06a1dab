/*
 * Wraps either an OData v4 EntityValue or an offline ODataEntity, records which constructor was
 * used, and can flatten the wrapped data into a name-to-value map. Neither constructor fills the
 * map, so one of the protected create overloads must run before it holds anything. The ODataEntity
 * form stores the tag, path, type and offline flags before the properties. The EntityValue form
 * stores the entity ID and each property's DataValue, then reports the outcome as a
 * ResponseObject.
 */
package com.jalvetro.ods_sdk.entities.odata;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.Property;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataProperty;

import java.util.HashMap;

public class ZODataEntity
{
    private HashMap<String, Object> propertyMap;
    private EntityValue entityValue;
    private ODataEntity entity;
    private boolean isEntityValue;

    public ZODataEntity(EntityValue entity) {
        this.entityValue = entity;
        isEntityValue = true;
    }

    public ZODataEntity(ODataEntity entity) {
        this.entity = entity;
        isEntityValue = false;
    }

    public EntityValue getEntityValue() {
        return entityValue;
    }

    public ODataEntity getEntity() {
        return entity;
    }

    public boolean isEntityValue() {
        return isEntityValue;
    }

    protected void create(ODataEntity entity)
    {
        // Always starts a fresh map, unlike the EntityValue overload, which adds to an existing
        // one.
        propertyMap = new HashMap<>();
        try {
            propertyMap.put("entityETag", entity.getEtag());
            propertyMap.put("entityResourcePath", entity.getEditResourcePath());
            propertyMap.put("entityType", entity.getEntityType());
            String annotation = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal");
            // True only when the entity has an ETag and the islocal annotation is "yes" in any
            // case; a missing annotation gives false.
            propertyMap.put("isLocal", (entity.getEtag() != null && annotation != null && annotation.equalsIgnoreCase("yes")));
            annotation = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState");
            propertyMap.put("inErrorState", (annotation != null && annotation.equalsIgnoreCase("yes")));
            // Properties go in after the metadata keys, so a property with the same name as one of
            // them replaces it.
            for (ODataProperty oProperty : entity.getProperties().values()) {
                propertyMap.put(oProperty.getName(), oProperty.getValue());
            }
        }
        catch (Exception ex)
        {
            // The failure is only logged as a warning; keys written before it stay in the map.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Warning,ex.getMessage());
        }
    }

    protected ResponseObject create(EntityValue entityValue)
    {
        ResponseObject rs;
        try {
                if (propertyMap == null) propertyMap = new HashMap<>();
                propertyMap.put("entityResourcePath", entityValue.getEntityID());
                for (Property property : entityValue.getEntityType().getPropertyMap().values()) {
                    String key = property.getName();
                    DataValue value =  property.getValue(entityValue);
                    propertyMap.put(key, value);
                }
                // On success the response carries this wrapper; on failure it carries null and the
                // exception message.
                rs = new ResponseObject(ConfigManager.Status.Success, "", this);
        }
        catch (Exception ex)
        {
            rs = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,ex.getMessage());
        }
        return rs;
    }
}

package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.appsetting.AppStoreSet;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataProperty;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of a store's ErrorArchive: a queued request the back end refused. It gives the request
 * (method, URL, body), the back end's message as error.message.value, and the document the request
 * was about: the RefDocNo of the body when it has one (material document postings), else the first
 * key value of the affected entity's path (or of the request URL).
 */
public class ErrorObject extends BaseEntity {

    private static final Pattern KEY_VALUE = Pattern.compile("'((?:[^']|'')*)'");

    private String RequestMethod = "";
    private String RequestURL = "";
    private String RequestBody = "";
    private String AffectedPath = "";
    private String Message = "";
    private String document = "";
    private String appStoreId;
    private BaseEntity objectDetails;

    public ErrorObject(ODataEntity entity) {
        RequestMethod = getValue(entity, "RequestMethod");
        RequestURL = getValue(entity, "RequestURL");
        RequestBody = getValue(entity, "RequestBody");
        Message = getValue(entity, "Message");
        AffectedPath = getValue(entity, "AffectedPath");
        setEntityResourcePath(entity.getResourcePath());
        document = findDocument();
    }

    /**
     * Reads the entity the failed request changed (navigation AffectedEntity of the archive entry).
     * Null when it cannot be read.
     */
    public static BaseEntity getAffectedEntityObject(ODataEntity errorEntity, AppStoreSet store) {
        try {
            ResponseObject response = DataHelper.getInstance().getEntities(errorEntity.getResourcePath() + "/AffectedEntity", store);
            if (!response.isError() && response.Content() instanceof ODataEntity)
                return new AffectedEntity((ODataEntity) response.Content());
        } catch (Exception ex) {
            DliteLogger.WriteLog(ErrorObject.class, AppSettings.LogLevel.Warning, ex.getMessage());
        }
        return null;
    }

    private static String getValue(ODataEntity entity, String name) {
        ODataProperty property = entity.getProperties().get(name);
        return property == null || property.getValue() == null ? "" : String.valueOf(property.getValue());
    }

    private String findDocument() {
        try {
            if (RequestBody.trim().startsWith("{")) {
                String refDoc = new JSONObject(RequestBody).optString("RefDocNo", "");
                if (!refDoc.isEmpty())
                    return refDoc;
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
        Matcher m = KEY_VALUE.matcher(AffectedPath.isEmpty() ? RequestURL : AffectedPath);
        return m.find() ? m.group(1).replace("''", "'") : "";
    }

    /**
     * The back end's message; error.message (or error.message.value) when the message is OData
     * error JSON.
     */
    public String getMessage() {
        try {
            if (Message.trim().startsWith("{")) {
                Object message = new JSONObject(Message).getJSONObject("error").get("message");
                return message instanceof JSONObject ? ((JSONObject) message).getString("value") : String.valueOf(message);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
        return Message;
    }

    public Error getError() {
        return new Error(getMessage());
    }

    public String getDocument() {
        return document;
    }

    public String getRequestMethod() {
        return RequestMethod;
    }

    public String getRequestBody() {
        return RequestBody;
    }

    public void setObjectDetails(BaseEntity objectDetails) {
        this.objectDetails = objectDetails;
    }

    public void setAppStoreId(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    /**
     * The "error" part of an OData error: error.message.value.
     */
    public static class Error {
        private final Message message;

        Error(String text) {
            message = new Message(text);
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class Message {
        private final String value;

        Message(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static class AffectedEntity extends BaseEntity {
        AffectedEntity(ODataEntity entity) {
            create(entity);
        }
    }
}

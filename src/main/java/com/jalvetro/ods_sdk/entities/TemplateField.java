/*
 * Loads the placeholder definitions of a label template from TemplateFieldSet through DataHelper
 * and wraps each returned entity. The private constructor hands the entity to BaseEntity.create,
 * so getTemplateFields is the only way to build one. The fields keep the spelling TemplatField.
 */
package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/**
 * One placeholder of a label template (TemplateFieldSet): the text TemplatField in the template
 * is replaced by the value of the entity property ObjectField.
 */
public class TemplateField extends BaseEntity {

    private String TemplatField;
    private String ObjectField;

    private TemplateField(ODataEntity entity) {
        create(entity);
    }

    public static ArrayList<TemplateField> getTemplateFields(String templateId) {
        ArrayList<TemplateField> list = new ArrayList<>();
        try {
            // Single quotes are doubled for the OData literal, so O'B becomes 'O''B'; a null id
            // turns into the text null.
            String path = "TemplateFieldSet?$filter=(TemplateId eq '" + String.valueOf(templateId).replace("'", "''") + "')";
            ResponseObject response = DataHelper.getInstance().getEntities("TemplateFieldSet", path);
            // A null or error response leaves the list empty; an exception is logged and the empty
            // list is returned as well.
            if (response != null && !response.isError()) {
                for (ODataEntity entity : setODataEntityList(response.Content()))
                    list.add(new TemplateField(entity));
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(TemplateField.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return list;
    }

    public String getTemplatField() {
        return TemplatField;
    }

    public void setTemplatField(String templatField) {
        TemplatField = templatField;
    }

    public String getObjectField() {
        return ObjectField;
    }

    public void setObjectField(String objectField) {
        ObjectField = objectField;
    }
}

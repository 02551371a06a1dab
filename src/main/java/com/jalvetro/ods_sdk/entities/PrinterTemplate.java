/*
 * Loads the label templates stored under a template id from PrinterTemplateSet through DataHelper
 * and wraps each returned entity. The private constructor hands the entity to BaseEntity.create,
 * so getPrinterTemplate is the only way to build one.
 */
package com.jalvetro.ods_sdk.entities;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;

/**
 * Label template from PrinterTemplateSet; TemplateContent is the Base64 text of the label with
 * placeholders that TemplateField names.
 */
public class PrinterTemplate extends BaseEntity {

    private String TemplateContent;

    private PrinterTemplate(ODataEntity entity) {
        create(entity);
    }

    public static ArrayList<PrinterTemplate> getPrinterTemplate(String templateId) {
        ArrayList<PrinterTemplate> list = new ArrayList<>();
        try {
            // Single quotes are doubled for the OData literal, so O'B becomes 'O''B'; a null id
            // turns into the text null.
            String path = "PrinterTemplateSet?$filter=(TemplateId eq '" + String.valueOf(templateId).replace("'", "''") + "')";
            ResponseObject response = DataHelper.getInstance().getEntities("PrinterTemplateSet", path);
            // An error response, a null response or an exception gives an empty list, never null;
            // the exception is only logged.
            if (response != null && !response.isError()) {
                for (ODataEntity entity : setODataEntityList(response.Content()))
                    list.add(new PrinterTemplate(entity));
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(PrinterTemplate.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return list;
    }

    public String getTemplateContent() {
        return TemplateContent;
    }

    public void setTemplateContent(String templateContent) {
        TemplateContent = templateContent;
    }
}

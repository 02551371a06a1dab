/*
 * Turns a Base64-encoded print template into one filled-in text per selected entity and writes
 * each result to standard output. setTemplateFieldList must run before printCollection, because
 * replaceValues reads the field list from the shared static LiveData. With no value there, the
 * per-entity loop throws, and each entity is logged and skipped. For each entity, replaceValues
 * stacks one replacing stream per template field over the decoded bytes, and printCollection reads
 * each stack out into a string.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.bluetooth_printer.utilities.Printing;
import com.jalvetro.ods_sdk.bluetooth_printer.utilities.ReplacingInputStream;
import com.jalvetro.ods_sdk.entities.PrinterTemplate;
import com.jalvetro.ods_sdk.entities.TemplateField;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PrintViewModel extends BaseViewModel {

    private static final String TAG = "PrintViewModel";
    private int index;
    private Printing printing;
    /**
     * Static, so the field list and the template list are shared by every instance of this view
     * model rather than kept per screen.
     */
    private static final MutableLiveData<ArrayList<TemplateField>> templateFieldList = new MutableLiveData<>();
    private static final MutableLiveData<ArrayList<PrinterTemplate>> printerTemplateList = new MutableLiveData<>();
    /**
     * Each printCollection call appends the selected entities here, so entries from earlier calls
     * stay.
     */
    private ArrayList<BaseEntity> itemsValueList = new ArrayList<>();
    private boolean online = false;

    public PrintViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public static LiveData<ArrayList<TemplateField>> getTemplateFields() {
        return templateFieldList;
    }

    public void setTemplateFieldList(String selectedTemplate) {
        templateFieldList.setValue(TemplateField.getTemplateFields(selectedTemplate));
    }

    public void printCollection(@NonNull ArrayList<BaseEntity> selectedEntitiesList, String selectedTemplate) {
        itemsValueList.addAll(selectedEntitiesList);
        // Only the first template returned for the selected name is used. Its content is Base64
        // text that is decoded to raw bytes.
        printerTemplateList.setValue(PrinterTemplate.getPrinterTemplate(selectedTemplate));
        ArrayList<PrinterTemplate> mList = printerTemplateList.getValue();
        String content = mList.get(0).getTemplateContent();
        int readByte = 0;
        byte[] res = Base64.decode(content, Base64.DEFAULT);

        ArrayList<InputStream> replacedStringList = new ArrayList<>();
        replacedStringList = replaceValues(res, selectedEntitiesList, templateFieldList.getValue());
        // Clears the caller's list once the streams are built. The streams read from the decoded
        // bytes, not from this list.
        selectedEntitiesList.clear();
        for (InputStream is : replacedStringList) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads one byte at a time until read returns -1 at the end or a zero byte is met.
                // A zero byte ends the text and is not copied.
                do {
                    try {
                        readByte = is.read();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (readByte > 0)
                        try {
                            bos.write(readByte);
                        } catch (Exception e) {
                            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
                        }

                } while (readByte > 0);
                // Bytes are turned into text with the platform default charset.
                String printContent = new String(bos.toByteArray());
                System.out.println("Result==>  " + printContent);
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
    }

    /**
     * Builds one stream per entity. An entity whose getter lookup or call fails is logged and left
     * out, so the result can be shorter than the input list.
     */
    private ArrayList<InputStream> replaceValues(byte[] content, ArrayList<BaseEntity> baseEntityArrayList, ArrayList<TemplateField> fieldArrayList) {
        ArrayList<InputStream> stringArrayList = new ArrayList<>();

        try {
            for (BaseEntity baseEntity : baseEntityArrayList) {
                InputStream is = null;
                InputStream ris = null;
                try {


                    is = new ByteArrayInputStream(content);
                    InputStream tempInput = null;
                    int i = 0;
                    Class<?> cls = baseEntity.getClass();
                    for (TemplateField field : fieldArrayList) {
                        // The getter is found by reflection as "get" plus the field's object name,
                        // e.g. object field "Material" calls getMaterial(). It must be public and
                        // take no arguments.
                        Method method = cls.getMethod("get" + field.getObjectField());
                        Object value = method.invoke(baseEntity);

                        // A null property prints as empty text instead of the word "null".
                        if (value == null) {
                            value = "";
                        }

                        // The first field wraps the plain byte stream and each later field wraps
                        // the previous replacing stream. With fields A and B, reading ris applies
                        // A's replacement and then B's.
                        tempInput = (i == 0 ? is : ris);
                        ris = new ReplacingInputStream(tempInput, field.getTemplatField(), String.valueOf(value));
                        i++;

                        System.out.println("ReplaceContent==>" + ris);

                    }
                    stringArrayList.add(ris);
                } catch (Exception e) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return stringArrayList;
    }

}

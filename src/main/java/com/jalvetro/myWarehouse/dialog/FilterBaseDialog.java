/*
 * Base filter dialog that gathers filter values, keeps them as JSON under the "Filters" shared
 * preferences, and opens list or details activities with those values as intent extras. Scanning
 * goes through the hosting ScannerBaseActivity: triggerScan stores the target EditText, and the
 * callback writes the scanned text into it. The constructors set classId, title, detailsClassId
 * and isIssue in different combinations, and the navigation methods read them, so a caller must
 * pick the constructor that sets what it later uses.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myWarehouse.activities.ScannerBaseActivity;
import com.jalvetro.myWarehouse.fragments.DashboardFragment;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterBaseDialog extends BaseDialog {
    /**
     * Current filter values; subclasses fill it, saveFiltersToPrefrences stores it and getFilters
     * sends it as the "FilterMap" extra.
     */
    HashMap<String, String> filterMap = new HashMap<>();
    HashMap<String, String> resetMap = new HashMap<>();
    /**
     * Sent as the "processMode" extra and stays null unless a caller assigns it.
     */
    public String processMode;
    private Context ctx;
    private String classId;
    private String title;
    /**
     * Set only by triggerScan, so the default callback ignores any result that arrives before a
     * scan was triggered.
     */
    private EditText scanText;
    private DashboardFragment dashboardFragment;
    private ScanCallbacks scanCallback;
    boolean isIssue;
    private String detailsClassId;

    public FilterBaseDialog(Context context) {
        super(context);
        this.ctx = context;

        // Writes into whichever EditText triggerScan last registered, so one dialog can reuse the
        // callback for several fields.
        this.scanCallback = new ScanCallbacks() {
            @Override
            public void onScanResult(String scannedData) {
                if (scanText != null) {
                    scanText.setText(scannedData);
                }
            }
        };

    }

    /**
     * Uses the supplied callback for scan results.
     */
    public FilterBaseDialog(Context context, ScanCallbacks callback) {
        super(context);
        this.ctx = context;
        // classId, title and detailsClassId stay null with this constructor, so the navigation
        // methods need one of the other constructors.
        this.scanCallback = callback;
    }

    public FilterBaseDialog(Context context, String classId, String detailsClassId, String docType, boolean isIssue) {
        super(context);
        this.classId = classId;
        this.title = docType;
        ctx = context;
        this.isIssue = isIssue;
        this.detailsClassId = detailsClassId;

        this.scanCallback = new ScanCallbacks() {
            @Override
            public void onScanResult(String scannedData) {
                if (scanText != null) {
                    scanText.setText(scannedData);
                }
            }
        };
    }

    /**
     * The screen id is stored as classId; detailsClassId stays null here, so onGoDocNum cannot
     * resolve a details class.
     */
    public FilterBaseDialog(Context context, String screenId, String docType, boolean isIssue, ScanCallbacks scanCallback) {
        super(context);
        this.classId = screenId;
        this.title = docType;
        ctx = context;
        this.scanCallback = scanCallback;
        this.isIssue = isIssue;
    }

    /**
     * Opens the details screen for the entered doc num.
     *
     * @param docNoInput DOC num to be filtered
     */
    protected void onGoDocNum(String docNoInput) {
        try {
            // The id "ProductionOrderListScreen1" maps to ProductionOrderGRDetailsActivity; any
            // other id is treated as a fully qualified class name and loaded by reflection.
            Class detailsClass = ProductionOrderGRDetailsActivity.class;
            if (!detailsClassId.equals("ProductionOrderListScreen1"))
                detailsClass = Class.forName(detailsClassId);
            Intent intent = new Intent(ctx, detailsClass);
            intent.putExtra("isIssue", isIssue);
            intent.putExtra("scannedData", docNoInput);
            intent.putExtra("screenId", this.classId);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.e("FilterBaseDialog", e.getMessage());
        }
    }

    /**
     * Unlike the single-argument form, this always resolves detailsClassId by name and also passes
     * the warehouse as "scannedWH".
     */
    protected void onGoDocNum(String custpoNo, String warehouse) {
        try {
            Class detailsClass = Class.forName(detailsClassId);
            Intent intent = new Intent(ctx, detailsClass);
            intent.putExtra("isIssue", isIssue);
            intent.putExtra("scannedData", custpoNo);
            intent.putExtra("scannedWH", warehouse);
            intent.putExtra("screenId", this.classId);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.e("FilterBaseDialog", e.getMessage());
        }
    }

    public HashMap<String, String> getFilterMap() {
        return filterMap;
    }

    protected HashMap<String, String> getFiltersFromPreferences(String prefkey) {
        // A missing key yields "", which JSONObject rejects, so jsonToMap logs the error and
        // returns an empty map.
        String filterJson = getContext().getSharedPreferences("Filters", Context.MODE_PRIVATE).getString(prefkey, "");
        return jsonToMap(filterJson);
    }

    protected void saveFiltersToPrefrences(String prefKey) {
        JSONObject jobj = mapToJson(filterMap);
        SharedPreferences.Editor editor = getContext().getSharedPreferences("Filters", Context.MODE_PRIVATE).edit();
        editor.putString(prefKey, jobj.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    protected JSONObject mapToJson(HashMap<String, String> dataHashMap) {
        // Each map entry becomes a JSON string member, e.g. {a=1} becomes {"a":"1"}.
        JSONObject jsonObject = new JSONObject(dataHashMap);
        return jsonObject;
    }

    protected HashMap<String, String> jsonToMap(String jsonString) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> i = jsonObject.keys();
            while (i.hasNext()) {
                String key = i.next();
                // Stored values must be JSON strings; a number or nested object fails this cast
                // with a ClassCastException, which the JSONException handler does not catch.
                String value = (String) jsonObject.get(key);
                hashMap.put(key, value);
            }

        } catch (JSONException e) {
            Log.e(title + " filter", "getFiltersFromPreferences: ", e);
        }
        return hashMap;
    }



    /**
     * This starts the list screen with the filter values as extras.
     *
     * @param filters filter key/value
     */
    public void getFilters(String filters) {

        Class listClass = null;

        try {
            // The list activity comes from the screen settings registered for classId; if that
            // name cannot be loaded the trace is printed and listClass stays null.
            listClass = Class.forName(YAppSettings.Screens.getScreen(classId).getListClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ctx, listClass);
        intent.putExtra("Filters", filters);
        intent.putExtra("FilterMap", getFilterMap());
        intent.putExtra("isIssue", isIssue);
        intent.putExtra("screenId", this.classId);
        intent.putExtra("processMode", this.processMode);

        // These two screen ids add a flag extra so the shared list screen runs in print or
        // transfer-order mode; matching ignores case.
        if (classId.equalsIgnoreCase("MaterialDocPrintScreen"))
            intent.putExtra("IsPrint", true);
        else if (classId.equalsIgnoreCase("TOCreateScreen"))
            intent.putExtra("IsTOCreate", true);
        ctx.startActivity(intent);
        // The dialog closes once the list screen is launched.
        dismiss();
    }

    /**
     * gets allowed barcode formats and triggers scan
     *
     * @param scanText       textbox to which the scan data is to be populated
     * @param formatSettings allowed barcode formats
     */
    public void triggerScan(EditText scanText, String formatSettings) {

        // Scanning works only when the dialog's context is a ScannerBaseActivity; otherwise the
        // call does nothing and scanText is left unchanged.
        if (ctx instanceof ScannerBaseActivity) {
            this.scanText = scanText;

            ((ScannerBaseActivity) ctx).setBarcodeFormats(formatSettings);
            ((ScannerBaseActivity) ctx).triggerScan(scanCallback);
        }
    }

    /**
     * Receives the decoded barcode text from the scanning activity.
     */
    public interface ScanCallbacks {
        void onScanResult(String data);
    }
}

/*
 * Shows a dialog that collects search criteria for transfer requirements (a delivery date range,
 * material and warehouse, or a document number) and passes them to the list screen. Presets come
 * from a filter map: the two-argument constructor reads it from preferences under TRHeaderSet,
 * while the dashboard constructor sets fromDashboard, which shows the document number row and
 * pre-fills a recent date range. onCreate inflates the layout and initViews wires the listeners,
 * then resetFilters copies the map into the widgets and rebuilds the date pickers. Every change to
 * a delivery date's text re-runs validateDates, which enables or disables Go. Go either searches
 * by document number or builds an OData $filter string, records the choices in filterMap and opens
 * TransferRequirementListPage through getFilters.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.TransferRequirementListPage;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Acts as its own click listener; onClick tells the widgets apart by comparing view identity.
 */
public class TransferReqmntFilterDialog extends FilterBaseDialog implements
        View.OnClickListener {

    private Button btnCancel, btnGo, btnReset;
    private EditText material;
    private LinearLayout materialLayout;
    private TextView txtFromDeliveryDate, txtToDeliveryDate, txtFromCreatedDate, txtToCreatedDate;
    /**
     * filteredDateFrom and filteredDateTo hold bounds restored from a preset and stay null until a
     * preset carries them; the deliveryDateTime pair are the working values the pickers edit;
     * createdDateTime is the single calendar both created-date pickers write to.
     */
    private Calendar filteredDateFrom, filteredDateTo, deliveryDateTimeTo, deliveryDateTimeFrom, createdDateTime;
    private DatePickerDialog deliveryDateFrom, deliveryDateTo, createdDateFrom, createdDateTo;
    private Spinner plantSpinner, warehouseNumbersSpinner;
    private EditText editTxtDocumentNumber;

    /**
     * Loaded when the dialog object is built; the spinner setters insert a "-Select-" entry with
     * an empty id at index 0, so spinner position 0 means no choice.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();

    /**
     * Becomes true in onCreate and is sent to the list page as an extra.
     */
    boolean isInternal = false;
    private ImageView btnScan, matScan;
    /**
     * Default-locale date format used only for the text shown in the date fields; it is static, so
     * all instances share it.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * Only yyyy-MM-dd comes from the date; the time part is a quoted literal, so a calendar at
     * 14:22 still formats as that day followed by T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

    private String title;
    private final Context context;
    private boolean fromDashboard;
    private LinearLayout docNumLayout;

    /**
     * Loads the saved preset and keeps a separate copy in resetMap, so Reset can return to it
     * after a search has written into filterMap.
     */
    public TransferReqmntFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("TRHeaderSet");

        resetMap = new HashMap<>(filterMap);
        fromDashboard = false;
    }

    /**
     * Gives its arguments to the base dialog and sets fromDashboard, which shows the document
     * number row, keeps the material row visible in online mode and pre-fills a past-days delivery
     * range.
     */
    public TransferReqmntFilterDialog(Context context, String screenId, String detailsClassName,
                                      String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
        this.isIssue = isIssue;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_requirement_filter);
        setTitle("Search TRs");
        // Set before initViews so it is already true whenever getFilters sends it on.
        isInternal = true;
        initViews();
    }

    /**
     * Puts the placeholder at index 0, then selects a warehouse: the preset's WarehouseNum if the
     * map has one, otherwise the user's first warehouse, matching ids case-insensitively.
     * Exceptions are logged, not rethrown.
     */
    private void setWarehouseSpinner() {
        try {
            if (warehouseNumbers != null) {
                warehouseNumbers.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter warehouseNumAdapter = new SpinnerDDItemAdapter(warehouseNumbers, context, true);
                warehouseNumbersSpinner.setAdapter(warehouseNumAdapter);
            }
            if (filterMap.containsKey("WarehouseNum")) {
                for (SpinnerItem item : warehouseNumbers) {
                    if (item.getId().equalsIgnoreCase(filterMap.get("WarehouseNum"))) {
                        warehouseNumbersSpinner.setSelection(warehouseNumbers.indexOf(item));
                        break;
                    }
                }
                // A preset warehouse is locked; enableOtherFields keeps it locked by checking
                // resetMap for the same key.
                warehouseNumbersSpinner.setEnabled(false);
            } else {
                ArrayList<SpinnerItem> userWarehouse = UserTable.getUserWarehouses();                  //get User Warehouses
                // With no user warehouse the spinner stays on the placeholder, which Go later
                // treats as no warehouse.
                if (userWarehouse.size() == 0) {
                    return;
                }
                String userWh = userWarehouse.get(0).getId();
                for (SpinnerItem warehouseNum : warehouseNumbers) {
                    if (warehouseNum.getId().equalsIgnoreCase(userWh)) {
                        warehouseNumbersSpinner.setSelection(warehouseNumbers.indexOf(warehouseNum));
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Same pattern as the warehouse spinner: the placeholder at index 0, the preset plant selected
     * and locked if present, otherwise the user's plant selected and left editable.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(plantAdapter);

                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem plant : plants) {
                        if (plant.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            plantSpinner.setSelection(plants.indexOf(plant));
                            break;
                        }
                    }
                    plantSpinner.setEnabled(false);
                } else {
                    String userPlant = UserTable.getUserPlant();
                    for (SpinnerItem plant : plants) {
                        if (plant.getId().equalsIgnoreCase(userPlant)) {
                            plantSpinner.setSelection(plants.indexOf(plant));
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            // createdDateTime is created only here; setCreatedDatePickers reads it for the opening
            // date, so it must exist before resetFilters runs.
            createdDateTime = GregorianCalendar.getInstance();
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);

            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            docNumLayout = (LinearLayout) findViewById(R.id.docLayout);

            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);
            btnReset = (Button) findViewById(R.id.btnReset);


            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-empty document number disables the date and material inputs, because
                    // that search ignores them. Clearing it re-enables the dates, the scan button,
                    // and the material field and warehouse spinner unless a preset locks them.
                    if (s.toString().trim().length() == 0) {
                        enableOtherFields();
                    } else {
                        disableOtherFields();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Any change to either delivery date text, whether from a picker or from resetFilters
            // setting it, re-validates the range.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    validateDates();
                }
            });

            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });

            // The spinners and Go button are looked up here, before resetFilters and before any
            // date text is set, so validateDates and setWarehouseSpinner find them assigned.
            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            warehouseNumbersSpinner = (Spinner) findViewById(R.id.spinner_warehouse);
            material = (EditText) findViewById(R.id.spinnerMaterial);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);


            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only in online mode when the dialog did not come from the
            // dashboard.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);
            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            if (!fromDashboard) {
                docNumLayout.setVisibility(View.GONE);
            } else {
                docNumLayout.setVisibility(View.VISIBLE);
            }


            // Needs every view above to be found, because it writes to the fields and triggers
            // their watchers.
            resetFilters();

            // Subtracts DEFAULT_PAST_DAYS_DATA days from the From calendar that resetFilters left
            // (the current time when no DateFrom preset exists); with 7, From becomes a week
            // before To. The pickers are rebuilt because a DatePickerDialog opens on the date it
            // was built with.
            if (fromDashboard) {
                deliveryDateTimeFrom.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat
                        .format(deliveryDateTimeFrom.getTime()));

                txtToDeliveryDate.setText(dateFormat
                        .format(deliveryDateTimeTo.getTime()));
                setDeliveryDatePickers();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Copies filterMap into the widgets and rebuilds all pickers; also used by Reset after
     * filterMap has been replaced with a copy of resetMap.
     */
    private void resetFilters() {

        // Clearing the document number fires its watcher, which re-enables the other fields before
        // the presets below lock what they fix.
        editTxtDocumentNumber.setText("");


        // A Material value of "none" counts as no material.
        if (filterMap.containsKey("Material") && !filterMap.get("Material").equals("none")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        // Preset dates are epoch-millisecond strings. Each is parsed into the editable calendar
        // and into filteredDateFrom, which validateDates treats as the earliest From date allowed.
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long
                    .valueOf(filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long
                    .valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat
                    .format(deliveryDateTimeFrom.getTime()));

        } else {
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }
        // The To preset also becomes filteredDateTo, the latest To date validateDates allows.
        if (filterMap.containsKey("DateTo")) {
            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long
                    .valueOf(filterMap.get("DateTo")));
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long
                    .valueOf(filterMap.get("DateTo")));
            // The To text is set after both calendars are replaced, so the validation it triggers
            // judges the restored pair; the one triggered by the From text may still compare
            // against the previous To calendar.
            txtToDeliveryDate.setText(dateFormat
                    .format(deliveryDateTimeTo.getTime()));

        } else {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }
        // Rebuilt so each picker opens on the calendars just restored.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        // Reloads the list each time, because setWarehouseSpinner inserts its placeholder every
        // time it runs.
        warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
        if (warehouseNumbersSpinner != null) {
            setWarehouseSpinner();
        }
    }

    /**
     * Undoes disableOtherFields, but leaves locked the material and warehouse that the original
     * preset in resetMap fixed, not whatever the working filterMap now holds.
     */
    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        if (!(resetMap.containsKey("Material") && !resetMap.get("Material").equals("none"))) {
            material.setEnabled(true);
        }
        if (!resetMap.containsKey("WarehouseNum")) {
            warehouseNumbersSpinner.setEnabled(true);
        }
    }

    /**
     * The warehouse spinner stays enabled, because a document number search on Go needs a
     * warehouse.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);

        if (materialLayout.getVisibility() == View.VISIBLE) {
            material.setEnabled(false);
        }
    }

    /**
     * Runs only when both delivery date texts are non-empty; otherwise it changes nothing and
     * earlier errors and the Go state stay. Errors are attached to the TextViews, and
     * searchTransferRequirement reads them back.
     */
    private void validateDates() {
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()
                && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {

            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {

                    txtFromDeliveryDate.setError("From date after to date");
                    Toast.makeText(getContext(), "Invalid From/To date",
                            Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else {
                    // Even when From is not after To, a From before the preset's lower bound is
                    // rejected.
                    if (filteredDateFrom != null
                            && deliveryDateTimeFrom.before(filteredDateFrom)) {

                        txtFromDeliveryDate.setError("invalid From date");
                        Toast.makeText(getContext(),
                                "Invalid From/To date", Toast.LENGTH_SHORT)
                                .show();

                        btnGo.setEnabled(false);
                    } else {
                        txtFromDeliveryDate.setError(null);
                        btnGo.setEnabled(true);
                    }
                }

            }
            // Checks the pair again from the To side. With From on day 10 and To on day 5, both
            // fields get an error and Go stays disabled.
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date",
                            Toast.LENGTH_SHORT).show();

                    txtToDeliveryDate.setError("To date before from date");
                } else {
                    // A To later than the preset's upper bound is rejected.
                    if (filteredDateTo != null
                            && deliveryDateTimeTo.after(filteredDateTo)) {
                        btnGo.setEnabled(false);
                        Toast.makeText(getContext(), "Invalid From/To date",
                                Toast.LENGTH_SHORT).show();

                        txtToDeliveryDate.setError("Invalid To date");

                    } else {
                        txtToDeliveryDate.setError(null);
                        // Go is re-enabled only when the From check above also passed, so one
                        // valid side can't override an error on the other.
                        btnGo.setEnabled(txtFromDeliveryDate.getError() == null);

                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each delivery picker's max date is recomputed on every open, so future days can't be
        // chosen. Hour 23 keeps today itself selectable.
        if (v == txtFromDeliveryDate) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateFrom.show();

        } else if (v == txtToDeliveryDate) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            // The created-date pickers get no max date here; only createdDateFrom has one, set
            // when it is built.
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {

            // Position 0 is the placeholder, so a document number without a real warehouse is
            // refused with a toast.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && warehouseNumbersSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(context, "Please select Warehouse", Toast.LENGTH_SHORT).show();


            } else if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && warehouseNumbersSpinner.getSelectedItemPosition() != 0) {
                // Passes the untrimmed document number text and the id of the selected warehouse.
                onGoDocNum(editTxtDocumentNumber.getText().toString(), warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
            } else {
                searchTransferRequirement();
            }


        } else if (v == btnScan) {
            triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (v == btnReset) {
            // Copies resetMap so the puts and removes of a later search never alter the original
            // preset.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Appends clauses in order (From date, To date, material, warehouse) and records each choice
     * in filterMap. Both dates and a warehouse are required before the list screen opens.
     */
    private void searchTransferRequirement() {
        StringBuilder filterString = new StringBuilder();
        filterString.append("?$filter=(");
        boolean goSearch = false;

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A flagged From date ends the search silently, before any later clause or map change.
            if (txtFromDeliveryDate.getError() != null)

                return;
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String dateFromString = sdf.format(new Date(deliveryDateTimeFrom
                    .getTimeInMillis()));

            filterString.append("CreationDate ge datetime'")
                    .append(dateFromString).append("' and ");

            // Zeroed after formatting, so the stored millis mark the start of the day and a
            // restored bound compares on whole days.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);

            filterMap.put(
                    "DateFrom",
                    String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));

        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {

            // Same silent stop for a flagged To date, though a valid From date may already be
            // written to filterMap.
            if (txtToDeliveryDate.getError() != null)
                return;
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String dateToString = sdf.format(new Date(deliveryDateTimeTo
                    .getTimeInMillis()));

            filterString.append("CreationDate le datetime'")
                    .append(dateToString).append("' and ");

            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo",
                    String.valueOf(deliveryDateTimeTo.getTimeInMillis()));

        }
        // The search goes ahead only when both date fields have text.
        if (!txtFromDeliveryDate.getText().toString().isEmpty() &&
                !txtToDeliveryDate.getText().toString().isEmpty()) {
            goSearch = true;
        }

        if (!material.getText().toString().trim().isEmpty()) {

            // single quotes are doubled to keep the OData literal intact
            filterString.append("Material eq '")
                    .append(material.getText().toString().replace("'", "''")).append("' and ");
            // The map keeps the unescaped text, so resetFilters restores exactly what the user
            // typed.
            filterMap.put("Material", material.getText().toString());
        } else {
            filterMap.remove("Material");
        }

        // Position 0 is the placeholder, so no warehouse clause is added and any stored warehouse
        // is dropped.
        if (warehouseNumbersSpinner.getSelectedItemPosition() != 0) {

            filterString.append("WarehouseNum eq '")
                    .append(warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId()).append("' and ");
            filterMap.put("WarehouseNum", warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());

        } else {
            filterMap.remove("WarehouseNum");
        }
        // On refusal, filterMap has already been updated above, only the snackbar appears and the
        // dialog stays open.
        if (goSearch && filterString.toString().contains("WarehouseNum")) {
            if (fromDashboard) {
                // Preferences are written only on the dashboard path.
                saveFiltersToPrefrences("TRHeaderSet");
            }
            getFilters(filterString.toString());

        } else {

            SnackBarUtility.displaySnackBarMsg(context, btnGo,
                    "Please select Date & Warehouse!");
        }
    }

    /**
     * Builds the From and To delivery pickers, each opening on its working calendar's current
     * date. Picking a date updates that calendar and its text, and the text watchers then run
     * validateDates. Must be called again whenever those calendars are replaced.
     */
    private void setDeliveryDatePickers() {
        try {
            deliveryDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (deliveryDateTimeFrom == null)
                                deliveryDateTimeFrom = GregorianCalendar
                                        .getInstance();
                            // set(year, month, day) keeps the calendar's time of day, so a
                            // restored midnight bound stays at midnight.
                            deliveryDateTimeFrom.set(year, monthOfYear,
                                    dayOfMonth);
                            txtFromDeliveryDate
                                    .setText(dateFormat
                                            .format(deliveryDateTimeFrom
                                                    .getTime()));
                        }
                    }, deliveryDateTimeFrom.get(Calendar.YEAR),
                    deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (deliveryDateTimeTo == null)
                                deliveryDateTimeTo = GregorianCalendar
                                        .getInstance();
                            deliveryDateTimeTo
                                    .set(year, monthOfYear, dayOfMonth);
                            txtToDeliveryDate.setText(dateFormat
                                    .format(deliveryDateTimeTo.getTime()));
                        }
                    }, deliveryDateTimeTo.get(Calendar.YEAR),
                    deliveryDateTimeTo.get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Both pickers open on createdDateTime's date as it was when built; picking in either writes
     * the same calendar and only updates its own text field.
     */
    private void setCreatedDatePickers() {
        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int dayOfMonth = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();
                            createdDateTime.set(year, monthOfYear, dayOfMonth);
                            txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                        }
                    }, year, month, dayOfMonth);

            // The From picker can't go past the moment it was built.
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
            createdDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();
                            createdDateTime.set(year, monthOfYear, dayOfMonth);
                            txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                        }
                    }, year, month, dayOfMonth);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Opens the list page with the filter string, the map from getFilterMap and isInternal as
     * extras, then closes the dialog.
     */
    @Override
    public void getFilters(String filterString) {
        Intent intent = new Intent(context,
                TransferRequirementListPage.class);
        intent.putExtra("Filters", filterString);
        intent.putExtra("FilterMap", getFilterMap());
        intent.putExtra("isInternal", isInternal);
        context.startActivity(intent);
        dismiss();
    }
}

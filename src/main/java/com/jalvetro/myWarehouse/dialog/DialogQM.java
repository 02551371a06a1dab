/*
 * A search dialog that collects inspection lot, purchase order, material, plant and a From/To date
 * range. On Go it either opens one document by lot number or builds an OData $filter string and
 * passes it to the inherited getFilters. onCreate inflates the layout and calls initViews, which
 * attaches listeners and then calls resetFilters to fill the inputs from the inherited filterMap;
 * the date calendars must be assigned before the pickers are built, because the pickers copy their
 * starting day from them. Typing a lot number disables the other criteria, and every change to
 * either date text re-runs validateDates, which turns the Go button on or off. A search writes the
 * dates, material and PO number back into filterMap, so a later resetFilters can restore them.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the click listener for every button and date field it wires, so onClick dispatches by
 * comparing the clicked view against these fields.
 */
public class DialogQM extends FilterBaseDialog implements View.OnClickListener {


    /**
     * The time part is quoted literal text, so every formatted bound ends in T00:00:00 whatever
     * hour the calendar holds; a calendar at 14:30 still yields its day followed by T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private final Context context;
    private EditText editTxtInspectionLot;
    private EditText editTxtPurchaseOrder;
    /**
     * Pickers for the From and To date fields; setCreatedDatePickers rebuilds them, seeded from
     * deliveryDateTimeFrom and deliveryDateTimeTo.
     */
    private DatePickerDialog inspectionStartDateFrom;
    private DatePickerDialog inspectionStartDateTo;
    /**
     * Pickers for the created-date fields, built by setDeliveryDatePickers; both read from and
     * write into the single createdDateTime calendar.
     */
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    /**
     * Calendars behind the From/To text: validateDates compares them, searchInspectionLotNum
     * formats them, and resetFilters replaces them each time it runs.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;
    private Calendar createdDateTime;
    /**
     * Limits taken from saved DateFrom/DateTo values; validateDates rejects a From earlier or a To
     * later than these. They are assigned only when filterMap holds those keys.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private EditText material;
    private Spinner plantSpinner;
    /**
     * Plant choices; setPlantSpinner puts a '-Select-' entry with an empty id at index 0, which is
     * what disableOtherFields selects to clear the plant.
     */
    private ArrayList<SpinnerItem> plants;
    private Button btnCancel;
    private Button btnGo;
    private Button btnReset;
    private ImageView btnScan;
    private ImageView poScan;
    private ImageView matScan;
    private String title;
    /**
     * Set by the constructor; it decides whether the lot and PO rows show, whether the dates open
     * on a default window, and whether a search saves its filters.
     */
    private boolean fromDashboard;
    private LinearLayout materialLayout, llInsLt, llPoNum;

    /**
     * Locale default format used only for the text shown in the date fields; query values use
     * QUERIABLE_DATE_FORMAT instead.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * @param context
     * @param screenId
     * @param detailsClassName
     * @param title
     * @param isIssue
     */
    public DialogQM(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        // Dashboard entry point: does not load filterMap here, and marks the dialog so initViews
        // shows the lot and PO rows and the default date window.
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        this.fromDashboard = true;
    }

    /**
     * @param context
     * @param title
     */
    public DialogQM(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;
        // Filters saved under PoHeaderSet are loaded and copied into resetMap, so Reset returns to
        // this loaded state even after searches have put new keys into filterMap.
        filterMap = getFiltersFromPreferences("PoHeaderSet");
        resetMap = new HashMap<>(filterMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, since every findViewById in it needs the
        // inflated layout.
        setContentView(R.layout.activity_dialog_qm);
        setTitle("Search " + title);
        initViews();
    }

    private void initViews() {
        try {
            // Both calendars start at the current moment; resetFilters may replace them with saved
            // values.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();

            txtFromDeliveryDate = findViewById(R.id.txtInspectionStartFrom);
            txtToDeliveryDate = findViewById(R.id.txtInspectionStartTo);
            materialLayout = findViewById(R.id.materialLayout);
            llInsLt = findViewById(R.id.ll_ins_lt);
            llPoNum = findViewById(R.id.ll_po_num);

            editTxtInspectionLot = findViewById(R.id.dialog_ins_lot);
            // A non-blank lot number overrides every other criterion, because Go then opens that
            // lot directly; the other inputs are disabled while it has text.
            editTxtInspectionLot.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            editTxtPurchaseOrder = findViewById(R.id.dialog_po_num);

            // Any change of the shown date, whether from a picker or from resetFilters, re-runs
            // validateDates so Go follows the current range.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });

            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateDates();
                }
            });

            plantSpinner = findViewById(R.id.spinnerPlant);
            material = findViewById(R.id.spinnerMaterial);
            btnCancel = findViewById(R.id.btnCancel);
            btnGo = findViewById(R.id.btnGo);
            btnScan = findViewById(R.id.btn_scan);
            poScan = findViewById(R.id.btn_po_scan);
            matScan = findViewById(R.id.mat_scan);
            btnReset = findViewById(R.id.btnReset);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            poScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only for the non-dashboard dialog in online mode; every
            // other case shows it.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);
            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            // The lot and PO rows appear only in the dashboard dialog.
            if (fromDashboard) {
                llInsLt.setVisibility(View.VISIBLE);
            } else {
                llInsLt.setVisibility(View.GONE);
            }
            if (fromDashboard) {
                llPoNum.setVisibility(View.VISIBLE);
            } else {
                llPoNum.setVisibility(View.GONE);
            }
            // resetFilters runs after all views are found and listeners attached, so its setText
            // calls already fire the watchers above.
            resetFilters();

            if (fromDashboard) {
                // The dashboard opens with a window ending now and starting DEFAULT_PAST_DAYS_DATA
                // days earlier; with 30 the From calendar moves back 30 days from the calendar
                // resetFilters assigned.
                deliveryDateTimeFrom.add(Calendar.DAY_OF_MONTH, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(this.deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                // The pickers are rebuilt because the ones built in resetFilters copied the From
                // date before this shift.
                setCreatedDatePickers();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Refills each input from filterMap: a saved key restores its field, material and plant are
     * also locked, and an absent key clears the field. Called at start-up and by Reset after
     * filterMap is copied back from resetMap.
     */
    private void resetFilters() {
        editTxtInspectionLot.setText("");
        editTxtPurchaseOrder.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }

        // Saved dates are epoch milliseconds stored as strings by searchInspectionLotNum; the same
        // value becomes both the shown calendar and the validation bound.
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // Without a saved date the calendar still points at now, so the picker opens on today
            // while the field stays empty and shows the hint.
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }

        if (filterMap.containsKey("DateTo")) {
            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        } else {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }

        // Pickers are built only here because they copy their initial year, month and day from the
        // calendars just assigned.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        editTxtInspectionLot.clearAnimation();
        editTxtInspectionLot.setText("");
        editTxtPurchaseOrder.clearAnimation();
        editTxtPurchaseOrder.setText("");

        // The plant list is fetched and adapted again on each reset; setPlantSpinner then selects
        // the saved plant or the user's own.
        plants = Plant.getPlants();
        if (plantSpinner != null)
            setPlantSpinner();
    }
    
    /**
     * Reverses disableOtherFields for the enabled state only; the plant choice and material text
     * that disabling cleared are not restored.
     */
    private void enableOtherFields() {
        material.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        plantSpinner.setEnabled(true);
        editTxtPurchaseOrder.setEnabled(true);
        matScan.setEnabled(true);
    }

    /**
     * Called while the lot field has text; besides disabling, it moves the plant back to the
     * placeholder at index 0, but leaves the dates and PO text as they are, since Go ignores them
     * while a lot number is present.
     */
    private void disableOtherFields() {
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        editTxtPurchaseOrder.setEnabled(false);
        matScan.setEnabled(false);
        // Material is touched only when its row is visible; a hidden material field keeps its
        // enabled state and text.
        if (materialLayout.getVisibility() == View.VISIBLE) {
            material.setEnabled(false);
            material.setText("");
        }
    }

    /**
     * Does nothing until both date fields show text, then checks order and the saved bounds. From
     * on the 5th and To on the 3rd of one month sets an error on both fields and disables Go; a
     * valid pair clears both errors and enables it. The Calendar comparisons include the time of
     * day, not only the date.
     */
    private void validateDates() {
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    txtFromDeliveryDate.setError("From date after to date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                    txtFromDeliveryDate.setError("invalid From date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    btnGo.setEnabled(false);
                } else {
                    txtFromDeliveryDate.setError(null);
                    btnGo.setEnabled(true);
                }
            }

            // Both blocks set the Go button. This block runs last and keeps Go disabled while the
            // From date has an error.
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtToDeliveryDate.setError("To date before from date");
                } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
                    btnGo.setEnabled(false);
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtToDeliveryDate.setError("Invalid To date");
                } else {
                    txtToDeliveryDate.setError(null);
                    btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
                }
            }
        }
    }

    /**
     * Each listener reads the calendar field when a date is chosen, so it updates whichever
     * calendar resetFilters last assigned; setting the text then fires validateDates through the
     * watcher.
     */
    private void setCreatedDatePickers() {
        try {
            inspectionStartDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (deliveryDateTimeFrom == null)
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    // set(year, month, day) keeps the calendar's existing time of day, and
                    // monthOfYear is zero-based just as Calendar.MONTH expects.
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);

                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR),
                    deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            inspectionStartDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (deliveryDateTimeTo == null)
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);

                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR),
                    deliveryDateTimeTo.get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Builds the two created-date pickers; both start on createdDateTime and write into it, so
     * choosing either date moves that one shared calendar, and the From picker cannot go past the
     * current moment.
     */
    private void setDeliveryDatePickers() {
        try {
            int mYear = createdDateTime.get(Calendar.YEAR);
            int mMonth = createdDateTime.get(Calendar.MONTH);
            int mDay = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null)
                        createdDateTime = GregorianCalendar.getInstance();
                    createdDateTime.set(year, monthOfYear, dayOfMonth);

                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, mYear, mMonth, mDay);
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());

            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null)
                        createdDateTime = GregorianCalendar.getInstance();
                    createdDateTime.set(year, monthOfYear, dayOfMonth);

                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, mYear, mMonth, mDay);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Selects the saved plant and locks the spinner, or else preselects the user's plant and
     * leaves it editable; if no id matches, the spinner stays on its first entry, the placeholder.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // The placeholder goes into the list itself, so indexOf on the list gives the same
                // position the adapter uses.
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
                    for (SpinnerItem plant : plants) {
                        if (plant.getId().equalsIgnoreCase(UserTable.getUserPlant())) {
                            plantSpinner.setSelection(plants.indexOf(plant));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            // The picker limit is today with the hour moved to 23, so the current day stays
            // selectable while later days do not.
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY,23);
            inspectionStartDateFrom.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            inspectionStartDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(Calendar.HOUR_OF_DAY,23);
            inspectionStartDateTo.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            inspectionStartDateTo.show();
        } else if (v == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {
            // A non-blank lot number wins: it goes to onGoDocNum untrimmed, and the date, material
            // and PO criteria are ignored.
            if (!editTxtInspectionLot.getText().toString().trim().isEmpty()) {
                onGoDocNum(editTxtInspectionLot.getText().toString());
            } else {
                searchInspectionLotNum();
            }
        } else if (v == btnScan) {
            // Each scan fills the field it is paired with; material uses its own set of barcode
            // formats.
            triggerScan(editTxtInspectionLot, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == poScan) {
            triggerScan(editTxtPurchaseOrder, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (v == btnReset) {
            // filterMap gets a fresh copy so later searches, which put keys into it, leave
            // resetMap unchanged.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Appends each filled criterion followed by ' and ', then drops the last five characters and
     * closes the bracket; material M1 and PO 45 alone give ?$filter=(Material eq 'M1' and PoNumber
     * eq '45'). Plant is not part of the query.
     */
    private void searchInspectionLotNum() {
        StringBuilder inspectionLotNumQuery = new StringBuilder();
        inspectionLotNumQuery.append("?$filter=(");

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date field carrying a validation error ends the search here: no query is sent and
            // nothing is saved.
            if (txtFromDeliveryDate.getError() != null) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String deliveryDate = sdf.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));

            // ge against the chosen day at T00:00:00 includes that whole day.
            inspectionLotNumQuery.append("LotCreatedOn ge datetime'").append(deliveryDate).append("' and ");
            // After formatting, the calendar is cut to midnight, so the stored DateFrom is a day
            // boundary that resetFilters later reads back as filteredDateFrom, the earliest From
            // allowed.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }

        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String deliveryDate = sdf.format(new Date(deliveryDateTimeTo.getTimeInMillis()));

            // le against T00:00:00 makes the upper bound the start of the To day.
            inspectionLotNumQuery.append("LotCreatedOn le datetime'").append(deliveryDate).append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            // Stored as a midnight value that resetFilters reads back as filteredDateTo, the
            // latest To allowed.
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            }
        }
        // Single quotes are doubled so user input cannot break out of the OData string literal
        if (!material.getText().toString().trim().isEmpty()) {
            inspectionLotNumQuery.append("Material eq '").append(material.getText().toString().replace("'", "''")).append("' and ");
            // The raw text, not the quoted form, is stored so resetFilters can show it again.
            filterMap.put("Material", material.getText().toString());
        } else {
            // An empty field removes its key, so a later reset does not bring back an old value.
            filterMap.remove("Material");
        }
        if (!editTxtPurchaseOrder.getText().toString().trim().isEmpty()) {
            inspectionLotNumQuery.append("PoNumber eq '").append(editTxtPurchaseOrder.getText().toString().replace("'", "''")).append("' and ");
            filterMap.put("PoNumber", editTxtPurchaseOrder.getText().toString());
        } else {
            filterMap.remove("PoNumber");
        }

        // Nothing was appended, so the bare prefix is dropped and an empty query is passed on
        // rather than an open bracket.
        if (inspectionLotNumQuery.toString().equals("?$filter=(")) {
            inspectionLotNumQuery.delete(0, inspectionLotNumQuery.length());
        } else {
            // Five is the length of the trailing ' and ' left by the last criterion.
            inspectionLotNumQuery.delete(inspectionLotNumQuery.length() - 5, inspectionLotNumQuery.length());
            inspectionLotNumQuery.append(")");
        }

        // Only the dashboard dialog saves its filters, under InspectionLotSet; this class writes
        // nothing under PoHeaderSet, the key the other constructor reads.
        if (fromDashboard) {
            saveFiltersToPrefrences("InspectionLotSet");
        }
        // Hands the query, which may be empty, to the base dialog.
        getFilters(inspectionLotNumQuery.toString());
    }
}

/*
 * Shows a search dialog for maintenance orders, where the user picks a delivery date range, a
 * plant and optionally a material, or types a single document number. It turns these choices into
 * an OData "?$filter=(...)" string for getFilters, or passes the document number to onGoDocNum.
 * Saved filter values are read from and written back to preferences under "MaintOrderHeaderSet",
 * as epoch-millisecond strings and plant ids. Picker callbacks, validateDates and
 * searchMaintenanceOrder all share the delivery calendars. The set-up order is onCreate, then
 * initViews, then resetFilters, which rebuilds the date pickers and the plant spinner.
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

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myWarehouse.R;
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
 * A single onClick method handles taps on the four date fields, the three buttons and both scan
 * icons, so every clickable view registers this dialog as its listener.
 */
public class MaintenanceOrderFilterDialog extends FilterBaseDialog
        implements View.OnClickListener {

    /**
     * The time part is quoted literal text, so every formatted value ends in T00:00:00 whatever
     * hour the calendar holds.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * The device's default-locale date format, used only for the text shown in the date fields and
     * shared by all instances.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * setPlantSpinner puts a "-Select-" entry at index 0, so spinner positions and list indices
     * stay the same and position 0 means no plant.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = new ArrayList<>();
    private Context context;
    private ImageView btnScan;
    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private LinearLayout materialLayout;
    private Spinner plantSpinner;
    private EditText editTxtDocumentNumber;
    private Button btnCancel;
    private Button btnGo;
    private Button btnReset;
    /**
     * The From and To delivery calendars are written by the picker callbacks and resetFilters, and
     * read by validateDates and searchMaintenanceOrder.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;
    /**
     * A single calendar that both created-date pickers read at construction and write when a date
     * is set.
     */
    private Calendar createdDateTime;
    /**
     * These are set only when a saved DateFrom or DateTo is restored, and validateDates then keeps
     * any new range inside them.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;
    private boolean isIssue;
    private boolean isScanDialog;
    private String title;
    private ImageView matScan;
    private EditText material;
    private LinearLayout llDocNumber;
    /**
     * Decides whether the document-number row is shown, whether From defaults to a past date, and
     * whether filters are saved on search.
     */
    private boolean fromDashboard;

    /**
     * Reads the saved filters before any view exists, and copies them into resetMap so Reset goes
     * back to the values the dialog opened with, not to an empty state.
     */
    public MaintenanceOrderFilterDialog(Context context, String dialogTitle) {
        super(context);
        this.context = context;
        this.title = dialogTitle;
        filterMap = getFiltersFromPreferences("MaintOrderHeaderSet");
        fromDashboard = false;
        resetMap = new HashMap<String, String>(filterMap);
    }

    /**
     * This constructor loads no preferences itself. It only switches on dashboard mode, which
     * shows the document number row and saves filters on search.
     */
    public MaintenanceOrderFilterDialog(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        this.fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there needs it.
        setContentView(R.layout.dialog_maint_order_filter_screen);
        setTitle("Search " + title);
        initViews();
    }

    /**
     * Creates the calendars first because resetFilters and the picker set-up read them. Any
     * exception is logged and swallowed, so a failure part way through leaves the later views
     * unwired.
     */
    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);

            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_num);

            // A non-blank document number disables the other filters and resets the plant spinner.
            // Clearing it, including blanks that trim away, turns them back on.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0)
                        enableOtherFields();
                    else
                        disableOtherFields();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Both delivery fields revalidate after every text change, including text set by the
            // picker callbacks and by resetFilters.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });

            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });
            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            material = (EditText) findViewById(R.id.spinnerMaterial);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnReset = (Button) findViewById(R.id.btnReset);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The document number row is shown only in dashboard mode.
            if (fromDashboard)
                llDocNumber.setVisibility(View.VISIBLE);
            else
                llDocNumber.setVisibility(View.GONE);

            // Must run after the views are found. In dashboard mode the lines below then move the
            // From date back from the current date unless one was restored; with DEFAULT_PAST_DAYS_DATA = 30
            // it becomes 30 days earlier.
            resetFilters();
            if (fromDashboard) {
                if (filteredDateFrom == null)
                    deliveryDateTimeFrom.add(Calendar.DATE, -(ZConfigManager.DEFAULT_PAST_DAYS_DATA));
                // The texts are written after the From calendar has been moved, and the pickers
                // are rebuilt, because a DatePickerDialog keeps the date it was built with.
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                setDeliveryDatePickers();
            }

        } catch (Exception itemLevelException) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, itemLevelException.getMessage());
        }
    }

    /**
     * Restores the delivery dates from filterMap, whose values are milliseconds since the epoch as
     * strings, so a non-numeric value throws NumberFormatException. It also clears the document
     * number and rebuilds the pickers and the plant spinner.
     */
    private void resetFilters() {
        // Clearing the field fires its watcher, which re-enables the date and plant controls.
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            // A separate calendar is kept so later picks, which change deliveryDateTimeFrom, do
            // not move the saved lower bound.
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // With no saved value the calendar goes back to now and the text is emptied so the
            // hint shows. Empty text counts as no date chosen in validateDates and the search.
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

        // The pickers must be rebuilt here because the calendars were just replaced and the old
        // dialogs still hold the previous dates.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        if (plantSpinner != null) {
            setPlantSpinner();
        }
    }

    /**
     * The material field is switched only while its layout is visible, so a hidden material field
     * keeps whatever state it had.
     */
    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        plantSpinner.setEnabled(true);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(true);
    }

    /**
     * The created-date fields and the document scan icon are left alone. The plant drops to
     * "-Select-" so a later date search does not carry a stale plant.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);
    }

    /**
     * Runs only when both delivery fields have text. From gets an error if it is after To or
     * before a restored From bound, and To gets one if it is before From or after a restored To
     * bound. For example, with a saved DateTo of day 10, picking day 11 marks To as "Invalid To
     * date". Errors are cleared with setError(null) once the dates are valid, and a remaining
     * error stops searchMaintenanceOrder.
     */
    private void validateDates() {
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    txtFromDeliveryDate.setError("From date after to date");
                } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                    txtFromDeliveryDate.setError("invalid From date");
                } else {
                    txtFromDeliveryDate.setError(null);
                }
            }
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    txtToDeliveryDate.setError("To date before from date");
                } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
                    txtToDeliveryDate.setError("Invalid To date");
                } else {
                    txtToDeliveryDate.setError(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtFromDeliveryDate) {
            Calendar calFrom = Calendar.getInstance();
            // The limit is today at hour 23, so any time on today's date is allowed. It is worked
            // out again on each tap, so a dialog left open past midnight gets the new day.
            calFrom.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(calFrom.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            Calendar calTo = Calendar.getInstance();
            calTo.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(calTo.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            // Created-date pickers open with the limits set when they were built, and only the
            // From one has a maximum date.
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {
            // Any non-blank document number searches by that number alone, and all
            // other filters are ignored.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty())
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            else
                searchMaintenanceOrder();
        } else if (v == btnScan) {
            // Passes the target field and its allowed barcode formats to triggerScan, which is
            // inherited.
            triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (v == btnReset) {
            // A new copy is taken so the puts and removes made by later searches never change the
            // snapshot Reset uses.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Builds the OData filter from the delivery dates and the plant, records the chosen values in
     * filterMap, and runs the search only when both dates and a plant are set. Otherwise it shows
     * a snackbar.
     */
    private void searchMaintenanceOrder() {
        String dateFrom = "";
        String dateTo = "";

        StringBuilder filterval = new StringBuilder();
        filterval.append("?$filter=(");

        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date field that still shows a validation error stops the search with no message.
            // The field's error icon is the only feedback.
            if(txtFromDeliveryDate.getError() != null){
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            Date dateTime = new Date(deliveryDateTimeFrom.getTimeInMillis());
            dateFrom = sdf.format(dateTime);
            // Appends text such as "CreatedOn ge datetime'<yyyy-MM-dd>T00:00:00' and ", and each
            // clause ends in " and " so the closing step can cut a fixed five characters.
            filterval.append("CreatedOn ge datetime" + '\'' + dateFrom + '\'' + " and ");
            // The live calendar is set to midnight only after formatting, so the saved DateFrom is
            // the start of that day in the device time zone.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);

            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }

        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if(txtToDeliveryDate.getError() != null){
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            Date dateTime = new Date(deliveryDateTimeTo.getTimeInMillis());
            dateTo = sdf.format(dateTime);
            // The To bound is also formatted as midnight, and "le" is used for the comparison.
            filterval.append("CreatedOn le datetime" + '\'' + dateTo + '\'' + " and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);

            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        // Both delivery dates must have text before the search runs.
        boolean areBothDatesSelected = false;

        if (!txtFromDeliveryDate.getText().toString().isEmpty()
                && !txtToDeliveryDate.getText().toString().isEmpty()) {
            areBothDatesSelected = true;
        }

        if (plantSpinner.getSelectedItemPosition() != 0) {
            // The spinner's adapter was built on this same list, so its selected position indexes
            // plants directly.
            filterval.append("Plant eq '" + plants.get(plantSpinner.getSelectedItemPosition()).getId() + "' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else {
            // Removing the key stops a plant saved earlier from coming back on the next restore.
            filterMap.remove("Plant");
        }

        // Whether a plant was chosen is checked by looking for the text "Plant" in the built
        // filter string.
        if (areBothDatesSelected && filterval.toString().contains("Plant")) {
            if (filterval.toString().equals("?$filter=(")) {
                filterval.delete(0, filterval.length());
            } else {
                // drop the trailing " and " before closing the filter
                filterval.delete(filterval.length() - 5, filterval.length());
                // For example, "?$filter=(A and Plant eq 'P1' and " becomes "?$filter=(A and Plant
                // eq 'P1')" after the five-character cut and the closing parenthesis.
                filterval.append(")");
            }

            // Filters are saved only in dashboard mode, under the same key the first constructor
            // reads.
            if (fromDashboard)
                saveFiltersToPrefrences("MaintOrderHeaderSet");

            getFilters(filterval.toString());
        } else {
            // The snackbar is anchored to the Go button.
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date & Plant!");
        }
    }

    /**
     * Builds the two delivery pickers, each starting on its calendar's current day. It must be
     * called again whenever those calendars are replaced, because each dialog keeps the date it
     * was built with.
     */
    private void setDeliveryDatePickers() {
        try {
            int delYear;
            int delMonth;
            int delDay;

            delYear = deliveryDateTimeFrom.get(Calendar.YEAR);
            delMonth = deliveryDateTimeFrom.get(Calendar.MONTH);
            delDay = deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH);

            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    // Only the year, the zero-based month and the day are set, so the calendar
                    // keeps its time of day until the search sets it to midnight. Setting the text
                    // then fires the watcher and validateDates.
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, delYear, delMonth, delDay);

            delYear = deliveryDateTimeTo.get(Calendar.YEAR);
            delMonth = deliveryDateTimeTo.get(Calendar.MONTH);
            delDay = deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH);

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    // Mirrors the From callback. Setting the text runs validateDates, so a To date
                    // earlier than From is flagged at once.
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, delYear, delMonth, delDay);

        } catch (Exception itemLevelException) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, itemLevelException.getMessage());
        }
    }

    /**
     * Both created-date dialogs start from createdDateTime and both write back into it, so the two
     * fields share one calendar.
     */
    private void setCreatedDatePickers() {
        try {
            int createdYear;
            int createdMonth;
            int createdDay;

            createdYear = createdDateTime.get(Calendar.YEAR);
            createdMonth = createdDateTime.get(Calendar.MONTH);
            createdDay = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, createdYear, createdMonth, createdDay);
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime()); //Document creation restricted to today's date

            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, createdYear, createdMonth, createdDay);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Fills the plant spinner and picks the starting plant. A plant restored from filterMap is
     * selected and the spinner is disabled. Otherwise the user's own plant from UserTable is
     * chosen, matched without regard to case. If nothing matches, the spinner stays on "-Select-".
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {

                // add the "-Select-" entry only once, even when filters are reset again
                if (plants.isEmpty() || !"".equals(plants.get(0).getId())) {
                    plants.add(0, new SpinnerItem("", "-Select-"));
                }
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(plants, context, true);
                // A new adapter is set on every reset, so the spinner always shows the current
                // contents of plants.
                plantSpinner.setAdapter(dataAdapter);

                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            // The loop walks the same list, so indexOf returns the position of the
                            // matched item.
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                    // resetFilters runs this after clearing the document number, so this disable
                    // comes after that watcher's enable.
                    plantSpinner.setEnabled(false);
                } else {
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(UserTable.getUserPlant())) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                }
            }
        } catch (Exception itemLevelException) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, itemLevelException.getMessage());
        }
    }

    /**
     * Position 0, the "-Select-" entry, loads storage locations for all plants. Any higher
     * position loads only those of the plant at that index. Errors are logged, and locations then
     * keeps its previous list.
     */
    private void setStorLocSpinner(int position) {
        try {

            if (position > 0) {
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
            } else {
                locations = StorageLocation.getStorageLocs();
            }

        } catch (Exception i) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, i.getMessage());
        }
    }
}

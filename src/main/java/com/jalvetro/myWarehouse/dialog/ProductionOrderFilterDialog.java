/*
 * Collects production order search filters (document number, delivery date range, material, plant,
 * storage location and a history flag) and turns them into an OData `$filter` query passed to
 * `getFilters`, or hands a non-blank document number to `onGoDocNum` instead. Saved filter values
 * live in `filterMap`. The two-argument constructor restores them from preferences and keeps a
 * copy in `resetMap` for the Reset button. `initViews` binds the views, then `resetFilters` fills
 * them from `filterMap`. The date pickers update the `Calendar` fields and their `TextView`s. Text
 * watchers then run `validateDates`, and `searchProductionOrder` reads the resulting error state
 * before it builds the query.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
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

public class ProductionOrderFilterDialog extends FilterBaseDialog implements View.OnClickListener {
    /**
     * The time part is a quoted literal, so whatever time of day the calendar holds, the formatted
     * value always ends in T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Shared display format in the default locale, used only for the text shown in the date
     * fields, never for the query.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * `setPlantSpinner` and `setStorLocSpinner` insert a "-Select-" item at index 0, so a spinner
     * position indexes these lists directly.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private Context context;
    private TextView txtFromDeliveryDate, txtToDeliveryDate, txtFromCreatedDate, txtToCreatedDate;
    private Button btnCancel, btnGo, btnReset;
    private EditText editTxtDocumentNumber, material;
    private DatePickerDialog deliveryDateFrom, deliveryDateTo, createdDateFrom, createdDateTo;
    private CheckBox history;
    /**
     * The deliveryDateTime calendars hold the picked dates. The `filteredDate` calendars hold the
     * bounds restored from `filterMap`, which `validateDates` uses to reject dates outside the
     * saved range. Both created-date pickers share `createdDateTime`.
     */
    private Calendar deliveryDateTimeFrom, deliveryDateTimeTo, createdDateTime, filteredDateFrom, filteredDateTo;
    private Spinner plantSpinner, storageLocationSpinner;
    private LinearLayout llDocNumber, materialLayout;
    private String title;
    private ImageView btnScan, matScan;
    private boolean fromDashboard, isScanDialog, isIssue;

    /**
     * Restores the filters saved under "ProdHeaderSet" and snapshots them so Reset can return to
     * this starting state.
     */
    public ProductionOrderFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("ProdHeaderSet");
        fromDashboard = false;
        resetMap = new HashMap<>(filterMap);
    }

    /**
     * Dashboard variant: `fromDashboard` makes the document number, history and material inputs
     * visible and pre-fills a default delivery date range.
     */
    public ProductionOrderFilterDialog(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `initViews`, because every `findViewById` call there
        // depends on it.
        setContentView(R.layout.dialog_prod_order_filter_screen);
        setTitle("Search "+title);
        initViews();
    }

    private void initViews() {
        try {
            // Calendars start at the current time. `resetFilters` may replace the delivery ones
            // with saved values.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            storageLocationSpinner = (Spinner) findViewById(R.id.spinnerLocation);

            // Document number field: entering a number disables the other filters
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_num);
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed, so a number made only of spaces still counts as empty and keeps the
                    // other filters usable.
                    if (s.toString().trim().length() == 0) {
                        enableOtherFields();
                    } else {
                        disableOtherFields();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            // `afterTextChanged` runs on every text change, including the `setText` from a date
            // picker or `resetFilters`. This keeps the error markers current for
            // `searchProductionOrder`.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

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
                public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            material = (EditText) findViewById(R.id.spinnerMaterial);
            history = (CheckBox) findViewById(R.id.history);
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

            // Material input appears when the app is offline or the dialog comes from the
            // dashboard.
            if (!ZAppSettings.onlineMode || fromDashboard) {
                materialLayout.setVisibility(View.VISIBLE);
            } else {
                materialLayout.setVisibility(View.GONE);
            }
            if (fromDashboard) {
                llDocNumber.setVisibility(View.VISIBLE);
                history.setVisibility(View.VISIBLE);
            } else{
                llDocNumber.setVisibility(View.GONE);
                history.setVisibility(View.GONE);
            }
            // Runs after every view is bound, because it writes into the fields and spinners.
            resetFilters();
            if (fromDashboard) {
                // Moves the From date back by the configured number of days from whatever
                // `resetFilters` left in the calendar (now, when no DateFrom was saved). If the
                // setting were 30, From becomes 30 days before To.
                deliveryDateTimeFrom.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                // A `DatePickerDialog` keeps the date it was built with, so the pickers are
                // rebuilt to open on the new default range.
                setDeliveryDatePickers();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Puts every input back to the values in `filterMap`. A saved material locks the material
     * field and its scan button. A saved date is loaded into both the working calendar and the
     * matching `filteredDate` bound. A missing date key resets the calendar to now and clears the
     * text.
     */
    private void resetFilters() {
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else
            material.setText("");
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            // DateFrom and DateTo are stored as epoch milliseconds in string form by
            // `searchProductionOrder`, so they are parsed back with `Long.valueOf`.
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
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
        // Rebuilt after the calendars may have been replaced, so the pickers open on the restored
        // dates.
        setDeliveryDatePickers();
        setCreatedDatePickers();
        history.setChecked(false);
        // The list is fetched again before `setPlantSpinner` inserts its "-Select-" header at
        // index 0.
        plants = Plant.getPlants();
        if (plantSpinner != null)
            setPlantSpinner();
        if (storageLocationSpinner != null)
            setStorLocSpinner(0);
    }

    /**
     * Called when the document number becomes blank. Spinners are re-enabled unconditionally,
     * including one that `resetFilters` locked because of a saved value.
     */
    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        plantSpinner.setEnabled(true);
        storageLocationSpinner.setEnabled(true);
        if(materialLayout.getVisibility()==View.VISIBLE)
            material.setEnabled(true);
    }

    /**
     * Spinners are also reset to "-Select-", so no plant or location carries over while a document
     * number is typed.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);

        storageLocationSpinner.setEnabled(false);
        storageLocationSpinner.setSelection(0);

        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);

        // Material is only toggled while its layout is visible, which matches how
        // `enableOtherFields` restores it.
        if(materialLayout.getVisibility()==View.VISIBLE)
            material.setEnabled(false);
    }

    /**
     * Only acts when both date fields have text. From is marked when it is after To or before the
     * saved `filteredDateFrom`. To is marked when it is before From or after the saved
     * `filteredDateTo`. Example: if the saved DateFrom is day 10 and the user picks day 8 with To
     * still later, From gets "invalid From date". These error markers are what stop
     * `searchProductionOrder`.
     */
    private void validateDates() {
        if ((!txtFromDeliveryDate.getText().toString().trim().isEmpty()) && (!txtToDeliveryDate.getText().toString().trim().isEmpty())) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo))
                    txtFromDeliveryDate.setError("From date after to date");
                else {
                    if (filteredDateFrom != null) {
                        if (deliveryDateTimeFrom.before(filteredDateFrom))
                            txtFromDeliveryDate.setError("invalid From date");
                        else {
                            txtFromDeliveryDate.setError(null);
                        }
                    } else txtFromDeliveryDate.setError(null);
                }
            }
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom))
                    txtToDeliveryDate.setError("To date before from date");
                else {
                    if (filteredDateTo != null) {
                        if (deliveryDateTimeTo.after(filteredDateTo))
                            txtToDeliveryDate.setError("Invalid To date");
                        else
                            txtToDeliveryDate.setError(null);
                    } else
                        txtToDeliveryDate.setError(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The maximum date is set to today at hour 23 on each click, so future days cannot be
        // picked.
        if (v == txtFromDeliveryDate) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == txtToDeliveryDate) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnGo) {
            // Any document number that is not blank takes precedence. All other filters are
            // ignored.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty())
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            else
                searchProductionOrder();
        } else if (v == btnScan) {
        	triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == matScan) {
        	triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (v == btnReset) {
            // Copies the snapshot, so later `put` and `remove` calls on `filterMap` during a
            // search leave `resetMap` intact.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Every clause is appended with a trailing " and ", which is cut off once at the end before
     * the closing parenthesis. Example: a From date, plant P1 and history unchecked give
     * "?$filter=(EnterDate ge datetime'…T00:00:00' and PlanPlant eq 'P1' and Status eq 'O')".
     * Dates, material, plant and location are written into `filterMap` as they are processed,
     * before the requirement check, so `filterMap` changes even when the search is then refused.
     */
    private void searchProductionOrder() { // method invoked to process requested search
        String dstr;
        SimpleDateFormat formatter;
        StringBuilder query = new StringBuilder();
        query.append("?$filter=(");

        // process requested search parameters
        // check for valid date(s) in fields and then add date filters (if applicable) to query
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // Returns silently, with no query, when `validateDates` left an error on the field.
            if (txtFromDeliveryDate.getError() != null)
                return;
            formatter = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            dstr = formatter.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            query.append("EnterDate ge datetime'");
            query.append(dstr);
            query.append("' and ");
            // Time is zeroed before storing, so the saved DateFrom is midnight of the chosen day,
            // matching the T00:00:00 sent in the query.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null)
                return;
            formatter = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            dstr = formatter.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            query.append("EnterDate le datetime'");
            query.append(dstr);
            query.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // True only when both date fields have text. One date alone is not enough for the check
        // below.
        boolean date = !(txtFromDeliveryDate.getText().toString().isEmpty() || txtToDeliveryDate.getText().toString().isEmpty());
        if (!material.getText().toString().trim().isEmpty()) {
            query.append("Material eq '");
            // quotes are doubled so the material text stays inside the OData string literal
            query.append(material.getText().toString().replace("'", "''"));
            query.append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else filterMap.remove("Material");

        if (plantSpinner.getSelectedItemPosition() != 0) {
            query.append("PlanPlant eq '");
            // The selected position maps straight into `plants` because the list and the adapter
            // share the same "-Select-" header at index 0.
            query.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
            query.append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else filterMap.remove("Plant");

        if (storageLocationSpinner.getSelectedItemPosition() != 0) {
            query.append("StorageLocation eq '");
            query.append(locations.get(storageLocationSpinner.getSelectedItemPosition()).getId());
            query.append("' and ");
            filterMap.put("StorageLoc", locations.get(storageLocationSpinner.getSelectedItemPosition()).getId());
        } else filterMap.remove("StorageLoc");
        // A status clause is always added: 'H' when history is checked, otherwise 'O'.
        if (history.isChecked()) {
            query.append("Status eq 'H");
            query.append("' and ");
        } else {
            query.append("Status eq 'O");
            query.append("' and ");
        }
        // Only both dates plus a selected plant are tested here. A storage location is optional
        // even though the message asks for it.
        if (date && query.toString().contains("PlanPlant")) { // both dates and a plant are required
            if (query.toString().equals("?$filter=(")) {
                query.delete(0, query.length());
            } else {
                // Removes the final " and " (5 characters) so the filter ends with the last
                // clause, then closes the group.
                query.delete(query.length() - 5, query.length());
                query.append(")");
            }
            // Only dashboard searches persist their filters to preferences.
            if(fromDashboard)
                saveFiltersToPrefrences("ProdHeaderSet");
            getFilters(query.toString());
        } else {
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");
        }
    }

    // DateDialog date picker method - setting Delivery date
    private void setDeliveryDatePickers() {

        try {
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);

                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DATE));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);

                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DATE));

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    // DateDialog date picker method - setting Created date
    private void setCreatedDatePickers() {
        try {
            int mYear = createdDateTime.get(Calendar.YEAR),
                    mMonth = createdDateTime.get(Calendar.MONTH),
                    mDay = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);

                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, mYear, mMonth, mDay);
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());
            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);

                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, mYear, mMonth, mDay);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Selects the saved plant (case-insensitive match) and locks the spinner. With no saved plant,
     * it preselects the user's plant. If nothing matches, the selection stays on "-Select-" at
     * index 0.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(adapter);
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

    /**
     * A position above 0 loads the locations of the plant at that index in `plants`, and 0 loads
     * all locations. A saved location is matched case-sensitively, unlike the plant, and locks the
     * spinner. Otherwise the first of the user's storage locations is preselected, or nothing is
     * preselected when the user has none.
     */
    private void setStorLocSpinner(int position) {
        try {
            if (position > 0)
                locations = StorageLocation
                        .getStorageLocs(plants.get(position).getId());
            else
                locations = StorageLocation.getStorageLocs();

            if (locations != null) {
                // Same index-0 header as the plant list, so spinner positions index `locations`
                // directly.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, context, true);
                storageLocationSpinner.setAdapter(adapter);
                if (filterMap.containsKey("StorageLoc")) {
                    for (SpinnerItem loc : locations) {
                        if (loc.getId().equals(filterMap.get("StorageLoc"))) {
                            storageLocationSpinner.setSelection(locations.indexOf(loc));
                            break;
                        }
                    }
                    storageLocationSpinner.setEnabled(false);
                } else {

                    ArrayList<SpinnerItem> userLocations = UserTable.getUserStorageLocations();
                    if (userLocations.size() == 0)
                        return;
                    String userloc = userLocations.get(0).getId();
                    for (SpinnerItem loc : locations) {
                        if (loc.getId().equalsIgnoreCase(userloc)) {
                            storageLocationSpinner.setSelection(locations.indexOf(loc));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}

/*
 * Builds the search dialog for delivery documents, which collects either a document number or a
 * date range, plant, storage location and optional material and turns them into a filter. The
 * user's choices are written into the inherited filterMap as they are read. With a document
 * number, the other fields lock and Go passes the number straight to onGoDocNum. Otherwise
 * searchDeliveryDoc assembles an OData "$filter" string and hands it to getFilters only once a
 * date range, plant and storage location are all set. Saved filter values preselect and lock their
 * widgets, and Reset restores filterMap from resetMap.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
 * One instance serves as its own click listener, so onClick tells the buttons and date fields
 * apart by comparing view references.
 */
public class DeliveryDocumentFilter extends FilterBaseDialog implements View.OnClickListener {

    /**
     * Both lists are loaded when the object is built; setPlantSpinner prepends a placeholder to
     * plants and setStorLocSpinner replaces locations, so spinner positions line up with list
     * indexes.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private LinearLayout materialLayout;
    private Button btnCancel, btnGo, btnReset;
    private ImageView btnScan;
    private ImageView matScan;
    private TextView txtFromDeliveryDate, txtToDeliveryDate;
    private EditText editTxtDocumentNumber;
    private Spinner plantSpinner, storLocSpinner;
    private EditText material;
    private final Context context;
    private DatePickerDialog deliveryDateFrom;
    private Calendar deliveryDateTimeFrom;
    /**
     * filteredDateFrom and filteredDateTo are set only from dates found in filterMap, and
     * validateDates treats them as outer limits the picked range may not go beyond.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;


    private DatePickerDialog deliveryDateTo;
    private Calendar deliveryDateTimeTo;
    private String title;
    private LinearLayout llDocNumber;
    private boolean fromDashboard;
    /**
     * Locale default date style, used both to show picked dates and to decide emptiness, because a
     * blank text view means no date is chosen.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * The time part is a literal, so any calendar time formats as midnight of its day, for example
     * 14:30 on a given day becomes that day's yyyy-MM-dd followed by T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";


    /**
     * Non-dashboard mode hides the document number row and loads its starting filters from saved
     * preferences.
     */
    public DeliveryDocumentFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        fromDashboard = false;

        this.filterMap = getFiltersFromPreferences("PickHeaderSet");

        // resetMap is a separate copy, so later edits to filterMap during a search leave the Reset
        // state unchanged.
        this.resetMap = new HashMap<String, String>(filterMap);

    }

    /**
     * Dashboard mode leaves filterMap setup to the superclass and enables the document number row,
     * the material row and saving of filters on a successful search.
     */
    public DeliveryDocumentFilter(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_del_filter);
        setTitle("Search "+title);
        initViews();
    }

    /**
     * Views must exist before resetFilters runs, because it writes into them and builds the
     * spinners and date pickers. Any exception here is only logged, so a missing view leaves the
     * dialog partly wired.
     */
    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_num);
            // Typing a non-blank document number locks every other criterion, since a number
            // search ignores them. Clearing it back to blank unlocks them.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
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

            // Both date fields validate after every text change, which covers text set by the
            // pickers and by resetFilters.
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
            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            storLocSpinner = (Spinner) findViewById(R.id.spinnerLocation);
            // Choosing a plant reloads the storage locations for that plant, and position 0 (the
            // placeholder) loads every location.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                    setStorLocSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            material = (EditText) findViewById(R.id.spinnerMaterial);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnGo = (Button) findViewById(R.id.btnGo);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);
            btnReset = (Button) findViewById(R.id.btnReset);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // Material is hidden only in online mode outside the dashboard; in every other case it
            // is shown.
            if (ZAppSettings.onlineMode&&!fromDashboard)
                materialLayout.setVisibility(View.GONE);
            else
                materialLayout.setVisibility(View.VISIBLE);

            if (fromDashboard)
                llDocNumber.setVisibility(View.VISIBLE);
            else
                llDocNumber.setVisibility(View.GONE);

            resetFilters();

            // The offset is applied to whatever calendar resetFilters left, so with a saved
            // DateFrom the start moves back from that date, not from today. With a value of 7 and
            // no saved date, the range becomes the last seven days up to now. The pickers are
            // rebuilt so they open on these dates.
            if (fromDashboard){
                deliveryDateTimeFrom.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                setDeliveryDatePickers();
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Repopulates every widget from filterMap, which holds dates as epoch-millisecond strings and
     * ids as plain text. A saved material is shown but locked together with its scan button.
     */
    private void resetFilters() {
        editTxtDocumentNumber.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else
            material.setText("");

        // A saved start date sets both the working calendar and the lower limit filteredDateFrom.
        // Without one the field is cleared to its hint, meaning no start date.
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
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
        // Pickers are rebuilt after the calendars change, because a DatePickerDialog takes its
        // starting date only when it is constructed.
        setDeliveryDatePickers();
        // Reloading gives a fresh list before setPlantSpinner inserts its placeholder, so repeated
        // resets do not stack placeholders in one list.
        plants = Plant.getPlants();
        if (plantSpinner != null)
            setPlantSpinner();
        if (storLocSpinner != null)
            setStorLocSpinner(0);
    }

    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        storLocSpinner.setEnabled(true);
        plantSpinner.setEnabled(true);
        material.setEnabled(true);

    }

    /**
     * Spinners go back to the placeholder while locked, so a later Go without a number does not
     * reuse old plant or location choices. Material is locked only while its row is visible.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        storLocSpinner.setEnabled(false);
        storLocSpinner.setSelection(0);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);
    }

    /**
     * Each date picker is capped at hour 23 of the current day, which makes today the latest day
     * that can be picked.
     */
    @Override
    public void onClick(View view) {


        if (view == txtFromDeliveryDate) {


            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(cal.getTimeInMillis());
            deliveryDateFrom.show();

        } else if (view == txtToDeliveryDate) {

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(cal.getTimeInMillis());
            deliveryDateTo.show();
        } else if (view == btnCancel) {
            this.dismiss();
        } else if (view == btnGo) {
            // A non-blank document number takes priority, and the date, plant and material fields
            // are skipped entirely.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            } else {
                searchDeliveryDoc();
            }
        } else if (view == btnScan) {
            triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (view == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (view == btnReset) {
            // Reset copies resetMap instead of sharing it, so the next search cannot change what a
            // later Reset restores.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }

    /**
     * Each chosen criterion adds a clause ending in " and ", and filterMap gets the matching key
     * or loses it. An unchosen plant, material or location removes its key, so old values do not
     * survive. A date field whose error is set stops the search with no message, because
     * validateDates has already shown one.
     */
    private void searchDeliveryDoc() {
        StringBuilder sFilter = new StringBuilder();
        sFilter.append("?$filter=(");

        Boolean dateRangeSelected = false;
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            if (txtFromDeliveryDate.getError() != null) {
                return;
            }

            // Formatting happens before the calendar is moved to midnight, which is harmless
            // because the format pattern already prints midnight.
            String fromDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT).format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            sFilter.append("PickDate ge datetime'");
            sFilter.append(fromDate);
            sFilter.append("' and ");
            // The stored value is truncated to the start of the day, so a date restored from
            // filterMap compares by day against new picks.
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

            String toDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT).format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            sFilter.append("PickDate le datetime'");
            sFilter.append(toDate);
            sFilter.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // A range needs both ends, since a single bound is still written into the filter but does
        // not allow the search to run.
        if (!txtFromDeliveryDate.getText().toString().isEmpty() && !txtToDeliveryDate.getText().toString().isEmpty())
            dateRangeSelected = true;
        else
            dateRangeSelected = false;
        // Position 0 is the placeholder with an empty id, so only real selections become clauses.
        // The id comes from plants at the same index as the spinner.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            sFilter.append("Plant eq '");
            sFilter.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
            sFilter.append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("Plant");
        if (!material.getText().toString().trim().isEmpty()) {
            sFilter.append("Material eq '");
            // single quotes are doubled to stay inside the OData string literal
            sFilter.append(material.getText().toString().replace("'", "''"));
            sFilter.append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else
            filterMap.remove("Material");
        // The saved key is StorageLoc while the filter field is StorLocation, and the final check
        // below looks for the field name in the built string.
        if (storLocSpinner.getSelectedItemPosition() != 0) {
            sFilter.append("StorLocation eq '");
            sFilter.append(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
            sFilter.append("' and ");
            filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        } else
            filterMap.remove("StorageLoc");

        // Requirements are checked by searching the built string for the clause names. Only the
        // dashboard persists filterMap before passing the string to getFilters.
        if (dateRangeSelected && sFilter.toString().contains("Plant") && sFilter.toString().contains("StorLocation")) {
            if (fromDashboard){
                saveFiltersToPrefrences("PickHeaderSet");
            }
            getFilters(sFilter.toString());
        } else {
            // On failure, a storage location the user picked is dropped from filterMap, but one
            // that came from the reset state is kept so it stays locked.
            if (!resetMap.containsKey("StorageLoc"))
                filterMap.remove("StorageLoc");
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");
        }
    }

    /**
     * A saved plant is selected and locked, and the return skips the user default. Otherwise the
     * user's own plant from UserTable is preselected when it is in the list. Ids are matched
     * ignoring case.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerItems = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(spinnerItems);
                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                    plantSpinner.setEnabled(false);
                    return;
                }
                for (SpinnerItem item : plants) {
                    if (item.getId().equalsIgnoreCase(UserTable.getUserPlant())) {
                        plantSpinner.setSelection(plants.indexOf(item));
                        break;
                    }
                }

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Selection works like setPlantSpinner, with a saved StorageLoc locking the spinner. Without
     * one, the default is the first of the user's storage locations, and an empty user list leaves
     * the placeholder selected.
     */
    private void setStorLocSpinner(int position) {
        try {
            if (position > 0)
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
            else
                locations = StorageLocation.getStorageLocs();
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerItems = new SpinnerDDItemAdapter(locations, context, true);
                storLocSpinner.setAdapter(spinnerItems);
                if (filterMap.containsKey("StorageLoc")) {
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                    storLocSpinner.setEnabled(false);
                    return;
                }
                ArrayList<SpinnerItem> userLocations = UserTable.getUserStorageLocations();
                if (userLocations.size() == 0)
                    return;
                String storageLoc = userLocations.get(0).getId();
                for (SpinnerItem item : locations) {
                    // The default is applied only when no document number is typed, so it does not
                    // refill a spinner that disableOtherFields just reset.
                    if (item.getId().equalsIgnoreCase(storageLoc) && editTxtDocumentNumber.getText().length() == 0) {
                        storLocSpinner.setSelection(locations.indexOf(item));
                        break;
                    }
                }

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Each picker writes only year, month and day into its calendar, so the time of day already
     * held by that calendar stays. Setting the text then triggers validateDates through the
     * watchers.
     */
    private void setDeliveryDatePickers() {
        try {
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeFrom.set(year, month, day);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DATE));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeTo.set(year, month, day);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }

            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DATE));
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Checks run only when both dates are filled in. A From date after the To date, or earlier
     * than a saved lower limit, puts an error on From. The errors set here are what
     * searchDeliveryDoc checks to stop a search.
     */
    private void validateDates() {
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty() && !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
                // The comparison includes time of day, so two calendars on the same day but at
                // different times compare by their full instants.
                if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                    txtFromDeliveryDate.setError("From date after to date");
                } else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
                    txtFromDeliveryDate.setError("invalid From date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else
                    txtFromDeliveryDate.setError(null);
            }
            // The To side mirrors the From checks, flagging a To date before From or later than a
            // saved upper limit, and clearing its error when both pass.
            if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()) {
                if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                    txtToDeliveryDate.setError("To date before from date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else if (filteredDateTo != null && deliveryDateTimeTo.after(filteredDateTo)) {
                    txtToDeliveryDate.setError("Invalid To date");
                    Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                } else
                    txtToDeliveryDate.setError(null);


            }
        }
    }
}

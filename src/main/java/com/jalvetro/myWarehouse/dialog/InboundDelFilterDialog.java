/*
 * Collects pick-delivery search criteria (a date range, plant, storage location, material, or a
 * document number) and turns them into an OData $filter string that is passed to the inherited
 * getFilters. Values live both in the widgets and in the shared filterMap: resetFilters reads
 * filterMap to fill the widgets, and searchDeliveryDoc writes it back as date millis and ids. The
 * five-argument constructor shows the document-number row and pre-fills a past-days range. The
 * two-argument one loads the filter saved under "PickHeaderSet" and keeps a copy in resetMap for
 * the Reset button. Keys present in a loaded filter lock their widgets, and loaded dates bound how
 * far the range may widen.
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

public class InboundDelFilterDialog extends FilterBaseDialog implements
        android.view.View.OnClickListener {

    private Spinner plantSpinner;

    private Spinner storLocSpinner;

    private Button btnCancel;

    private Button btnGo;

    private Button btnReset;

    /**
     * Calendar behind the From text; the picker callback sets its day, and searchDeliveryDoc
     * formats it into the query, then truncates it to midnight before storing its millis.
     */
    private Calendar deliveryDateTimeFrom;

    /**
     * Same role as deliveryDateTimeFrom, for the To date.
     */
    private Calendar deliveryDateTimeTo;

    /**
     * Built by setDeliveryDatePickers with the calendar's day at that moment, so it has to be
     * rebuilt whenever deliveryDateTimeFrom is replaced.
     */
    private DatePickerDialog deliveryDateFrom;

    private DatePickerDialog deliveryDateTo;

    private TextView txtFromDeliveryDate;

    private TextView txtToDeliveryDate;

    private EditText material;

    private EditText editTxtDocumentNumber;

    private ImageView btnScan;

    private ImageView matScan;

    private LinearLayout materialLayout;

    private LinearLayout llDocNumber;

    /**
     * Positions in this list match the storage-location spinner's positions, which lets
     * searchDeliveryDoc index it by the selected position; setStorLocSpinner replaces the list on
     * each call.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();

    /**
     * Plants loaded at construction and kept across resets, which is why setPlantSpinner checks
     * for its placeholder before inserting it.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();

    /**
     * Default-locale date style, used only for the text shown in the two date fields.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    private final Context context;

    private String title;

    private boolean isIssue;

    /**
     * The time part is a literal midnight, so any calendar formats to the start of its day inside
     * the OData datetime literal.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

    /**
     * True only for the five-argument constructor; it controls the document-number row, the
     * material row in online mode, the pre-filled date range, and whether a search saves the
     * filter.
     */
    private boolean fromDashboard;

    /**
     * Lower bound taken from a loaded DateFrom; validateDates flags any From date earlier than
     * this, so a loaded range can only be narrowed.
     */
    private Calendar filteredDateFrom;

    /**
     * Upper bound taken from a loaded DateTo, checked the same way against the To date.
     */
    private Calendar filteredDateTo;

    private boolean isScanFromDialog;

    /**
     * Reads no saved filter itself, unlike the two-argument constructor.
     */
    public InboundDelFilterDialog(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        this.isScanFromDialog = isIssue;
        fromDashboard = true;
    }

    /**
     * Copying the loaded filter into resetMap makes Reset return to the loaded state rather than
     * to empty fields.
     */
    public InboundDelFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        this.fromDashboard = false;
        this.filterMap = getFiltersFromPreferences("PickHeaderSet");
        resetMap = new HashMap<>(filterMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to follow setContentView, because every findViewById in it reads the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_del_filter_dialog);
        setTitle("Search " + title);
        initViews();
    }

    /**
     * Any exception is logged and leaves the dialog only partly set up.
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
            // Typing a document number switches to a number-only search: the other criteria are
            // disabled, and onClick sends the number instead of building a filter.
            editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only text counts as empty, which matches the trimmed check in
                    // onClick.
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
            // Both date fields re-run validateDates on every text change, so the picker callbacks
            // and resetFilters trigger validation whenever they set a date.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    validateDates();

                }
            });

            plantSpinner = (Spinner) findViewById(R.id.spinnerPlant);
            storLocSpinner = (Spinner) findViewById(R.id.spinnerLocation);
            // Each plant selection reloads the storage locations for that plant; position 0 is the
            // placeholder and reloads all locations.
            plantSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(final AdapterView<?> parent,
                                                   final View view, final int selectedItem, final long id) {
                            setStorLocSpinner(selectedItem);
                        }

                        @Override
                        public void onNothingSelected(final AdapterView<?> parent) {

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

            // The material row is hidden only in online mode for the two-argument constructor; it
            // is shown in every other case.
            if (ZAppSettings.onlineMode) {
                if (!fromDashboard)
                    materialLayout.setVisibility(View.GONE);
                else materialLayout.setVisibility(View.VISIBLE);
            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            if (fromDashboard) llDocNumber.setVisibility(View.VISIBLE);
            else llDocNumber.setVisibility(View.GONE);
            // Fills the fields from filterMap; for the five-argument constructor the dates are
            // then overwritten below.
            resetFilters();
            if (fromDashboard) {
                // Moves From back by the configured number of days, so a value of 7 gives the last
                // seven days up to today; each setText below triggers validateDates.
                deliveryDateTimeFrom.add(Calendar.DAY_OF_MONTH, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom
                        .getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                // The pickers are rebuilt so they open on the shifted dates; the earlier ones
                // captured the dates from before the shift.
                setDeliveryDatePickers();
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void resetFilters() {
        // Clearing the number fires its watcher, which re-enables every field; the locks for saved
        // values come after it, so swapping the order would undo them.
        editTxtDocumentNumber.setText("");
        // A saved material is shown and locked together with its scan button.
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            // Saved dates are epoch-millisecond strings, written by searchDeliveryDoc.
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            // The same instant is kept separately as the lower bound for validateDates, because
            // deliveryDateTimeFrom changes as the user picks dates.
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            // Without a saved date the calendar falls back to now while the text stays empty, so
            // searchDeliveryDoc skips this bound.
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
        // The pickers are rebuilt because the calendar objects were replaced above.
        setDeliveryDatePickers();
        // The plant spinner is filled before the locations; setStorLocSpinner(0) loads every
        // location, and a later plant selection narrows the list through the listener.
        if (null != plantSpinner)
            setPlantSpinner();
        if (null != storLocSpinner)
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

    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        storLocSpinner.setEnabled(false);
        // Both spinners return to the placeholder, so no plant or location stays selected while
        // the fields are disabled.
        storLocSpinner.setSelection(0);
        plantSpinner.setEnabled(false);
        plantSpinner.setSelection(0);
        // The material field is left as it is when its row is hidden.
        if (materialLayout.getVisibility() == View.VISIBLE)
            material.setEnabled(false);
    }

    @Override
    public void onClick(final View view) {
        if (view == txtFromDeliveryDate) {
            // The maximum date is today with the hour set to 23 and the minutes kept, so future
            // days can't be picked; at 09:30, for example, the limit becomes 23:30 of the same
            // day.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (view == txtToDeliveryDate) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(c.getTimeInMillis());
            deliveryDateTo.show();

        } else if (view == btnCancel) {
            dismiss();
        } else if (view == btnGo) {
            // A non-blank document number takes precedence over every other criterion; it is
            // passed untrimmed.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty())
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            else
                searchDeliveryDoc();
        } else if (view == btnScan) {
            triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (view == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (view == btnReset) {
            // A fresh copy, so puts made by later searches leave resetMap unchanged.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }

    }

    /**
     * Appends one "field op value and " clause per filled criterion and updates filterMap as it
     * goes; getFilters runs only when both dates, a plant and a storage location are given.
     */
    private void searchDeliveryDoc() {
        StringBuilder builder = new StringBuilder();
        // With both dates, plant P and location L, for example, the text becomes
        // "?$filter=(PickDate ge datetime'…T00:00:00' and PickDate le datetime'…T00:00:00' and
        // Plant eq 'P' and StorLocation eq 'L' and ".
        builder.append("?$filter=(");
        boolean allFieldsFilled = false;
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date field that still carries a validateDates error stops the search; that error
            // is the only message shown.
            if (txtFromDeliveryDate.getError() != null) return;
            Date myDate1 = new Date(deliveryDateTimeFrom.getTimeInMillis());
            // Formats with the default time zone and locale.
            String formattedDate = new SimpleDateFormat(QUERIABLE_DATE_FORMAT).format(myDate1);

            builder.append("PickDate").append(" ge ").append("datetime'");
            builder.append(formattedDate).append("'").append(" and ");
            // The calendar is truncated to midnight after formatting, so the stored millis hold
            // the same day that the query sent and restore to that day.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null) return;
            Date myDate2 = new Date(deliveryDateTimeTo.getTimeInMillis());
            String formattedDate2 = new SimpleDateFormat(QUERIABLE_DATE_FORMAT).format(myDate2);

            builder.append("PickDate").append(" le ").append("datetime'");
            builder.append(formattedDate2).append("'").append(" and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // Only the date pair is recorded here; the plant and location are checked further down
        // through the built text.
        if (!txtFromDeliveryDate.getText().toString().isEmpty() && !txtToDeliveryDate.getText().toString().isEmpty()) {
            allFieldsFilled = true;
        }
        // Position 0 is the "-Select-" placeholder; any other position indexes plants directly,
        // because the adapter was built from that same list.
        if (plantSpinner.getSelectedItemPosition() != 0) {
            builder.append("Plant").append(" eq ").append("'").append(plants.get(plantSpinner.getSelectedItemPosition()).getId()).append("'").append(" and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("Plant");
        }
        if (!material.getText().toString().trim().isEmpty()) {
            // single quotes are doubled so the value stays inside the OData string literal
            builder.append("Material").append(" eq ").append("'").append(material.getText().toString().replace("'", "''")).append("'").append(" and ");
            // The raw text is saved, without the doubled quotes.
            filterMap.put("Material", material.getText().toString());
        } else {
            filterMap.remove("Material");
        }
        if (storLocSpinner.getSelectedItemPosition() != 0) {
            builder.append("StorLocation").append(" eq ").append("'").append(locations.get(storLocSpinner.getSelectedItemPosition()).getId()).append("'").append(" and ");
            // Saved under "StorageLoc" while the query field is "StorLocation"; resetFilters and
            // setStorLocSpinner read the "StorageLoc" key.
            filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("StorageLoc");
        }
        // filterMap is already updated at this point. When the check fails and no search runs,
        // a storage location that was not saved is dropped from it again.
        if (allFieldsFilled && builder.toString().contains("Plant") && builder.toString().contains("StorLocation")) {
            // Only the five-argument constructor's path saves the filter to preferences before
            // querying.
            if (fromDashboard) saveFiltersToPrefrences("PickHeaderSet");
            getFilters(builder.toString());

        } else {
            if (!resetMap.containsKey("StorageLoc"))
                filterMap.remove("StorageLoc");
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");

        }

    }

    /**
     * Initializes the Plant ddl
     */
    private void setPlantSpinner() {
        try {
            if (null != plants) {
                // The list survives resets, so the placeholder with an empty id is inserted only
                // when the list is empty or doesn't already start with it.
                if (plants.isEmpty() || !"".equals(plants.get(0).getId()))
                    plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(
                        plants, context, true);
                plantSpinner.setAdapter(adapter);
                // A saved plant is matched case-insensitively and selected, and the spinner is
                // locked; with no match it stays on the placeholder but is still locked.
                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                    plantSpinner.setEnabled(false);

                } else {
                    // Without a saved plant, the user's own plant is preselected if the list
                    // contains it.
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(UserTable.getUserPlant())) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                }

            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Initializes the Storage Location dropdown.
     *
     * @param selectedPosition position of the selected plant; 0 loads all storage locations
     */
    private void setStorLocSpinner(final int selectedPosition) {
        try {
            // Positions above 0 are real plants, since plants has its placeholder at 0.
            if (selectedPosition > 0)

                locations = StorageLocation
                        .getStorageLocs(plants.get(selectedPosition).getId());
            else {

                locations = StorageLocation
                        .getStorageLocs();
            }
            if (null != locations) {
                // The list is fetched fresh on every call, so the placeholder is always inserted
                // here.
                locations.add(0, new SpinnerItem("","-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(
                        locations, context, true);
                storLocSpinner.setAdapter(adapter);

                // Saved locations are locked the same way as saved plants.
                if (filterMap.containsKey("StorageLoc")) {
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                    storLocSpinner.setEnabled(false);

                } else {
                    ArrayList<SpinnerItem> userStorageLocations = UserTable.getUserStorageLocations();
                    // With no user storage locations the spinner stays on the placeholder;
                    // otherwise the first one is preselected if it appears in the list.
                    if (userStorageLocations.size() == 0) return;
                    String location = userStorageLocations.get(0).getId();
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(location)) {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                }

            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Initializes date picker dialog for delivery dates.
     */
    private void setDeliveryDatePickers() {
        try {

            // Each picker opens on its calendar's day as of this call, and writes into whatever
            // calendar the field holds when a date is set.
            deliveryDateFrom = new DatePickerDialog(
                    context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, final int year,
                                      final int monthOfYear, final int dayOfMonth) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar
                                .getInstance();
                    }

                    // Only the year, month and day change and the time of day stays; the new text
                    // then triggers validateDates.
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);

                    txtFromDeliveryDate.setText(dateFormat
                            .format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR),
                    deliveryDateTimeFrom.get(Calendar.MONTH),
                    deliveryDateTimeFrom.get(Calendar.DATE));

            deliveryDateTo = new DatePickerDialog(
                    context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, final int year,
                                      final int monthOfYear, final int dayOfMonth) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar
                                .getInstance();
                    }

                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);

                    txtToDeliveryDate.setText(dateFormat
                            .format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR),
                    deliveryDateTimeTo.get(Calendar.MONTH),
                    deliveryDateTimeTo.get(Calendar.DATE));
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Checks only once both texts are filled: From must not be after To, and with a loaded filter
     * the range may not extend past its bounds; searchDeliveryDoc reads the errors set here.
     */
    private void validateDates() {
        if (txtFromDeliveryDate.getText().toString().trim().isEmpty() || txtToDeliveryDate.getText().toString().trim().isEmpty())
            return;
        if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            // With a loaded range of day 10 to day 20, for example, picking From day 8 marks
            // "invalid From date" and picking To day 22 marks "Invalid To date"; a From date after
            // the To date marks both fields.
            if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
                txtFromDeliveryDate.setError("From date after to date");

            } else if (filteredDateFrom != null && (deliveryDateTimeFrom.before(filteredDateFrom))) {
                txtFromDeliveryDate.setError("invalid From date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            } else {
                // Clearing the error lets searchDeliveryDoc use this date again.
                txtFromDeliveryDate.setError(null);
            }
        }
        // Mirrors the From checks for the To field, with filteredDateTo as the upper bound.
        if (!txtFromDeliveryDate.getText().toString().trim().isEmpty())
            if (deliveryDateTimeTo.before(deliveryDateTimeFrom)) {
                txtToDeliveryDate.setError("To date before from date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();

            } else if (filteredDateTo != null && (deliveryDateTimeTo.after(filteredDateTo))) {
                txtToDeliveryDate.setError("Invalid To date");
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            } else {
                txtToDeliveryDate.setError(null);
            }

        return;
    }
}

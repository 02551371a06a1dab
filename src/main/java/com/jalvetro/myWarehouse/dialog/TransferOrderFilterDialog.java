/*
 * Collects search criteria for transfer orders and turns them into a query that opens
 * TransferOrderListPage. The criteria are a delivery date range, a material, a warehouse and a
 * document number. onCreate sets the title, and initViews wires the views, then calls
 * resetFilters, which loads the shared filterMap into the fields and rebuilds the date pickers and
 * the warehouse spinner. Pressing Go either sends a document number to onGoDocNum, or has
 * searchTransferOrder build an OData $filter string, write the chosen values back into filterMap
 * and pass both to getFilters. Text watchers on the date and document fields keep Go and the other
 * inputs enabled or disabled as the user types.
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
import android.widget.CheckBox;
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
import com.jalvetro.myWarehouse.activities.TransferOrderListPage;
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
import java.util.Iterator;

public class TransferOrderFilterDialog extends FilterBaseDialog implements View.OnClickListener {


    /**
     * Locale default date style shared by every instance; it is used only for the text shown in
     * the date fields, never for the query.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * The time part is a literal, so every formatted date in the query reads as midnight whatever
     * time the Calendar holds.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private final Context context;
    private DatePickerDialog createdDateFrom, createdDateTo, deliveryDateFrom, deliveryDateTo;
    private boolean fromDashboard;
    private boolean materialLocked;
    /**
     * The delivery calendars hold the dates the user picked and are what validateDates compares
     * and searchTransferOrder formats; createdDateTime is shared by both created-date pickers.
     */
    private Calendar createdDateTime, deliveryDateTimeFrom, deliveryDateTimeTo;
    /**
     * Bounds loaded from saved DateFrom/DateTo values; when set, validateDates rejects a From
     * earlier than filteredDateFrom or a To later than filteredDateTo.
     */
    private Calendar filteredDateFrom, filteredDateTo;
    private EditText material, editTxtDocumentNumber;
    private ImageView btnScan, matScan;
    private LinearLayout materialLayout, docNumLayout;
    private TextView txtFromDeliveryDate, txtToDeliveryDate, txtFromCreatedDate, txtToCreatedDate;
    private Spinner plantSpinner;
    private Spinner warehouseNumbersSpinner;
    private String title;
    /**
     * Both lists are fetched when the dialog is built; warehouseNumbers is fetched again in every
     * resetFilters before the placeholder is inserted.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
    /**
     * Only the two-argument constructor sets this; it shows the one-step/two-step checkboxes and
     * makes searchTransferOrder write isTwoStep into filterMap.
     */
    boolean activityFilter = false;
    /**
     * Set in onCreate only when the title matches neither the Pick nor the Put Away text; it is
     * forwarded to the list page.
     */
    boolean isInternal = false;

    LinearLayout twoStepLayout;
    CheckBox oneStep;
    CheckBox twoStep;
    private Button btnCancel, btnGo;
    private Button btnReset;


    /**
     * Loads the saved filters under the "TOHeaderSet" key and keeps a separate copy in resetMap.
     * Because of that copy, Reset can restore these starting values even after searchTransferOrder
     * has changed filterMap.
     */
    public TransferOrderFilterDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        this.filterMap = getFiltersFromPreferences("TOHeaderSet");
        this.resetMap = new HashMap<>(filterMap);
        this.activityFilter = true;
        this.fromDashboard = false;

    }

    /**
     * Set only by the five-argument constructor, so it stays false on the two-argument path;
     * getFilters forwards it as the "isIssue" extra.
     */
    boolean isIssue;

    /**
     * The title text used in onCreate comes from the title argument. This path shows the
     * document-number field and fills a default date range.
     */
    public TransferOrderFilterDialog(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        // fromDashboard shows the document-number and material fields, fills the default date
        // range in initViews, and lets searchTransferOrder save filters to preferences.
        this.fromDashboard = true;
        this.isIssue = isIssue;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_order_filter);
        // contains is case-sensitive and "Pick" is tested first, so a title holding both words
        // gets the Pick title.
        if (this.title.contains("Pick")) {
            this.setTitle("Search Pick TO");
        } else if (this.title.contains("Put Away")) {
            this.setTitle("Search Put Away TO");
        } else {
            this.setTitle("Search TOs");
            isInternal = true;
        }
        // Must follow setContentView, since initViews looks up every view in that layout.
        initViews();
    }

    /**
     * Sets up the warehouse spinner with a "-Select-" placeholder at index 0, so selected position
     * 0 means no warehouse is chosen. A saved WarehouseNum is matched by id ignoring case and then
     * locks the spinner; if nothing matches, the placeholder stays selected but the spinner is
     * still disabled. Without a saved value, the first of the user's warehouses is preselected,
     * and an empty user list leaves the placeholder.
     */
    private void setWarehouseSpinner() {
        try {

            if (warehouseNumbers != null) {
                // Position 0 is the "no selection" placeholder
                warehouseNumbers.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(warehouseNumbers, context, true);
                warehouseNumbersSpinner.setAdapter(adapter);
                if (this.filterMap.containsKey("WarehouseNum")) {
                    for (SpinnerItem wareNum : warehouseNumbers) {
                        if (wareNum.getId().equalsIgnoreCase(this.filterMap.get("WarehouseNum"))) {
                            warehouseNumbersSpinner.setSelection(warehouseNumbers.indexOf(wareNum));
                            break;
                        }
                    }
                    warehouseNumbersSpinner.setEnabled(false);
                } else {
                    ArrayList<SpinnerItem> userWareHouses = UserTable.getUserWarehouses();
                    if (userWareHouses.size() == 0)
                        return;
                    String defaultWarehouse = userWareHouses.get(0).getId();

                    for (SpinnerItem wareNum : warehouseNumbers) {
                        if (wareNum.getId().equalsIgnoreCase(defaultWarehouse)) {
                            warehouseNumbersSpinner.setSelection(warehouseNumbers.indexOf(wareNum));
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    /**
     * Mirrors setWarehouseSpinner for plants: a saved "Plant" entry selects and locks the spinner,
     * otherwise the user's own plant is preselected when its id matches one in the list.
     */
    private void setPlantSpinner() {

        try {

            if (plants != null) {
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(adapter);
                if (this.filterMap.containsKey("Plant")) {
                    for (SpinnerItem plant : plants) {
                        if (plant.getId().equalsIgnoreCase(this.filterMap.get("Plant"))) {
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
     * View lookups must come before resetFilters, which writes into material, the date fields and
     * the warehouse spinner. Any exception is logged, and the dialog is left with whatever was set
     * up before the failure.
     */
    private void initViews() {
        try {

            // Starting values of "now"; resetFilters may replace the delivery calendars with saved
            // dates, and the pickers are built from whatever values they hold then.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();
            txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
            twoStepLayout = (LinearLayout) findViewById(R.id.twoStepLayout);
            oneStep = (CheckBox) findViewById(R.id.oneStep);
            twoStep = (CheckBox) findViewById(R.id.twoStep);

            if (activityFilter)
                twoStepLayout.setVisibility(View.VISIBLE);
            else
                twoStepLayout.setVisibility(View.GONE);
            materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
            docNumLayout = (LinearLayout) findViewById(R.id.docLayout);

            btnScan = (ImageView) findViewById(R.id.btn_scan);
            matScan = (ImageView) findViewById(R.id.matScan);
            btnReset = (Button) findViewById(R.id.btnReset); 

            editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
            // Any non-blank document number disables the date and material inputs, and clearing it
            // re-enables them. This also fires when resetFilters clears the field.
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
            // Setting either date's text, from the picker or in code, runs validateDates, which is
            // how Go gets disabled for a bad range.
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

            // Material is hidden only for online mode on the two-argument path; from the dashboard
            // it is always shown.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(View.GONE);
            } else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            if (!fromDashboard)
                docNumLayout.setVisibility(View.GONE);
            else
                docNumLayout.setVisibility(View.VISIBLE);


            // Runs after every view field above is assigned; warehouseNumbersSpinner must already
            // be set or the spinner setup is skipped.
            resetFilters();
            if (fromDashboard) {
                // Moves From back DEFAULT_PAST_DAYS_DATA days from the date resetFilters left,
                // which may be a saved DateFrom rather than today. For example, a value of 7 with
                // From on day 20 gives day 13. The From picker was built before this shift, so
                // updateDate keeps it in step.
                deliveryDateTimeFrom.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                deliveryDateFrom.updateDate(deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));
                // From is set before To, so if To is still empty, validateDates returns early; the
                // check then runs with both dates when To is set on the next line.
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Brings every field back to what filterMap holds, and both the initial setup and the Reset
     * button use it. Saved dates are epoch milliseconds stored as strings; a non-numeric value
     * makes Long.valueOf throw NumberFormatException.
     */
    private void resetFilters() {
        editTxtDocumentNumber.setText("");
        // A Material value of "none" counts as no material; any other saved value is shown and
        // locked, with its scan button disabled.
        if (filterMap.containsKey("Material") && !filterMap.get("Material").equals("none")) {
        material.setText(filterMap.get("Material"));
        material.setEnabled(false);
        matScan.setEnabled(false);
        // Remembered so enableOtherFields does not unlock a material that came from the saved
        // filters.
        materialLocked = true;
        }else{
            material.setText("");
            materialLocked = false;
        }
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(this.filterMap.get("DateFrom")));
            filteredDateFrom = new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(this.filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        } else {
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }
        if (filterMap.containsKey("DateTo")) {
            deliveryDateTimeTo = new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(this.filterMap.get("DateTo")));
            filteredDateTo = new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(this.filterMap.get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        } else {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }
        // The pickers take their starting day from the calendars at construction, so they must be
        // rebuilt after the calendars are replaced above.
        setDeliveryDatePickers();
        setCreatedDatePickers();
        warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
        if (warehouseNumbersSpinner != null)
            setWarehouseSpinner();
    }

    /**
     * Runs when the document number becomes blank; material stays disabled while materialLocked is
     * true.
     */
    private void enableOtherFields() {
        matScan.setEnabled(true);
        txtFromDeliveryDate.setEnabled(true);
        txtToDeliveryDate.setEnabled(true);
        material.setEnabled(!materialLocked);
    }

    /**
     * The material field is disabled only while its layout is visible.
     */
    private void disableOtherFields() {
        matScan.setEnabled(false);
        txtFromDeliveryDate.setEnabled(false);
        txtToDeliveryDate.setEnabled(false);
        if(materialLayout.getVisibility()==View.VISIBLE)
        material.setEnabled(false);

    }

    /**
     * Checks only when both date texts are non-empty. The first block judges From against To and
     * the saved lower bound; the second judges To against From and the saved upper bound. It
     * compares full Calendar timestamps, time of day included. Go ends up enabled only if neither
     * field holds an error: the last branch re-reads the From error, so the second block cannot
     * undo a rejection from the first. For example, with saved bounds of day 1 and day 10, picking
     * day 5 to day 12 passes the first block but fails the second with "Invalid To date".
     */
    private void validateDates() {
        if (txtFromDeliveryDate.getText().toString().trim().isEmpty() || txtToDeliveryDate.getText().toString().trim().isEmpty()) {
            return;
        }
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

    @Override
    public void onClick(View v) {

        // Each delivery picker's maximum is today at hour 23, so today can be picked but later
        // days cannot; it is reset on every open because "today" moves.
        if (v == this.txtFromDeliveryDate) {

            Calendar maxDay = Calendar.getInstance();
            maxDay.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(maxDay.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (v == this.txtToDeliveryDate) {
            Calendar maxDay = Calendar.getInstance();
            maxDay.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(maxDay.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == this.txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == this.txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == this.btnCancel) {
            this.dismiss();
        } else if (v == this.btnGo) {
            // A document number takes priority over every other filter but needs a warehouse;
            // position 0 is the "-Select-" placeholder.
            if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && warehouseNumbersSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(context, "Please select Warehouse", Toast.LENGTH_SHORT).show();
            } else if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && warehouseNumbersSpinner.getSelectedItemPosition() != 0) {
                // The selected position indexes warehouseNumbers directly, which works because the
                // placeholder was inserted at index 0 of that same list.
                onGoDocNum(editTxtDocumentNumber.getText().toString(), warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
            } else {
                searchTransferOrder();

            }
        } else if (v == btnScan)
            triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        else if (v == matScan)
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        else if (v == btnReset) {
            // A new copy, so later changes to filterMap never reach resetMap and Reset can be
            // pressed again.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }

    }

    /**
     * Builds "?$filter=(" followed by one clause per filled criterion, each ending in "' and ".
     * With dates, material M and warehouse W it yields "?$filter=(CreationDate ge
     * datetime'…T00:00:00' and CreationDate le datetime'…T00:00:00' and Material eq 'M' and
     * WarehouseNum eq 'W' and ". No closing parenthesis is added here, and the string is passed on
     * in that form. The CreationDate clauses come from the delivery-date fields and calendars.
     * Every criterion is also written into or removed from filterMap, even when the search is then
     * refused.
     */
    private void searchTransferOrder() {

        StringBuilder filter = new StringBuilder();
        filter.append("?$filter=(");
        boolean dateFilter = false;
        if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
            // A date field that shows an error ends the search silently: no query is sent and no
            // message is shown.
            if (txtFromDeliveryDate.getError() != null)
                return;
            SimpleDateFormat queriabledateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String fromDeliveryDate = queriabledateFormat.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
            filter.append("CreationDate ge datetime'");
            filter.append(fromDeliveryDate);
            filter.append("' and ");
            // Cleared to midnight before saving, so stored bounds are whole days; resetFilters
            // later reloads them as filteredDateFrom/filteredDateTo.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            this.filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()) {
            if (txtToDeliveryDate.getError() != null)
                return;
            SimpleDateFormat queriabledateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String toDeliveryDate = queriabledateFormat.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
            // Because the To value is also formatted as midnight, "le" compares against the start
            // of the To day, not its end.
            filter.append("CreationDate le datetime'");
            filter.append(toDeliveryDate);

            filter.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            this.filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }

        if (!txtFromDeliveryDate.getText().toString().isEmpty() && !txtToDeliveryDate.getText().toString().isEmpty())

            dateFilter = true;
        if (!material.getText().toString().trim().isEmpty()) {
            filter.append("Material eq '");
            // Quotes are doubled so the value stays a single OData string literal
            filter.append(material.getText().toString().replace("'", "''"));
            filter.append("' and ");
            // The raw text is saved without the quote doubling used in the query.
            this.filterMap.put("Material", material.getText().toString());
        } else
            this.filterMap.remove("Material");

        if (warehouseNumbersSpinner.getSelectedItemPosition() != 0) {
            filter.append("WarehouseNum eq '");
            filter.append(warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
            filter.append("' and ");
            this.filterMap.put("WarehouseNum", warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());
        } else this.filterMap.remove("WarehouseNum");

        // Two-step is passed only through filterMap, never in the query string. Both or neither
        // box gives no entry, one-step alone stores the key with a null value, and two-step alone
        // stores "X".
        if (activityFilter) {
            if (oneStep.isChecked() && twoStep.isChecked())
                this.filterMap.remove("isTwoStep");
            else if (oneStep.isChecked())
                this.filterMap.put("isTwoStep", null);

            else if (twoStep.isChecked())
                this.filterMap.put("isTwoStep", "X");

            else
                this.filterMap.remove("isTwoStep");
        } else
            this.filterMap.remove("isTwoStep");


        // A search needs both dates and a warehouse clause; otherwise only a snackbar is shown.
        // Filters are saved to preferences only on the dashboard path.
        if (dateFilter && filter.toString().contains("WarehouseNum")) {
            if (fromDashboard)
                saveFiltersToPrefrences("TOHeaderSet");

            getFilters(filter.toString());

        } else {
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date & Warehouse!");

        }

    }

    /**
     * Each picker opens on its calendar's current day. Its listener sets year, month and day on
     * that calendar, which keeps its time of day, and then updates the text, which runs
     * validateDates through the watcher.
     */
    private void setDeliveryDatePickers() {
        try {

            deliveryDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            if (deliveryDateTimeFrom == null)
                                deliveryDateTimeFrom = GregorianCalendar.getInstance();
                            deliveryDateTimeFrom.set(selectedYear, selectedMonth, selectedDay);
                            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                        }
                    }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            if (deliveryDateTimeTo == null)
                                deliveryDateTimeTo = GregorianCalendar.getInstance();
                            deliveryDateTimeTo.set(selectedYear, selectedMonth, selectedDay);
                            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                        }
                    }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Both pickers open on the same day, read once when they are built. They also share
     * createdDateTime, so picking in one moves the calendar behind the other. Only the From picker
     * gets a maximum, which is the current time.
     */
    private void setCreatedDatePickers() {

        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();

                            createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                            txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                        }
                    }, year, month, day);

            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());

            createdDateTo = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            if (createdDateTime == null)
                                createdDateTime = GregorianCalendar.getInstance();

                            createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                            txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                        }
                    }, year, month, day);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * The parameter receives the full filter string built by searchTransferOrder, not a key. The
     * list page gets that string, the filter map, isIssue and isInternal, and the dialog closes
     * after the activity starts.
     */
    @Override
    public void getFilters(String filtersKey) {
        Intent intent = new Intent(context, TransferOrderListPage.class);
        intent.putExtra("Filters", filtersKey);
        intent.putExtra("FilterMap", getFilterMap());
        intent.putExtra("isIssue", isIssue);
        intent.putExtra("isInternal", isInternal);
        context.startActivity(intent);
        this.dismiss();
    }
}

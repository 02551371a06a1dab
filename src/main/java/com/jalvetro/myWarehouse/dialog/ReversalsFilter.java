/*
 * Shows a dialog for searching material documents and reversals, and turns the chosen posting-date
 * range, document number, plant, material, storage location and document type into an OData-style
 * "$filter" string that it hands to the inherited getFilters. The two-argument constructor
 * restores saved filters from preferences and keeps a copy for Reset; the five-argument one marks
 * dashboard use. onCreate picks the document-type set from the title, then initViews wires the
 * views and calls resetFilters, which refills every field and spinner from filterMap. Date text
 * watchers run validateDates, which turns the Go button on or off. A search runs only when both
 * dates, a plant and a storage location are set.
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
import com.jalvetro.myWarehouse.fragments.DashboardFragment;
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

public class ReversalsFilter extends FilterBaseDialog implements View.OnClickListener {

    /**
     * Keeps only the calendar date and writes a literal midnight time, so any time of day on a
     * given day formats as that day followed by T00:00:00.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private final Context context;
    /**
     * Loaded here and again in resetFilters; setPlantSpinner inserts a placeholder at index 0, so
     * spinner positions line up with this list.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> docTypes;
    /**
     * Replaced by setStorLocSpinner on each plant change; index 0 is the placeholder, so
     * storLocSpinner positions index straight into this list.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private String title;
    private Spinner plantSpinner;
    private Spinner docTypeSpinner;
    private Spinner storLocSpinner;
    private EditText docNum;
    private Button btnCancel;
    private Button btnGo;
    private Button btnReset;
    private ImageView matScan;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    /**
     * Shared, default-locale date format used only for the text shown in the date fields; the
     * query uses QUERIABLE_DATE_FORMAT.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * These two calendars hold the lower and upper bounds of the PstngDate filter; the pickers
     * write into them and validateDates compares them.
     */
    private Calendar deliveryDateTimeFrom;
    private Calendar deliveryDateTimeTo;
    /**
     * Both created-date pickers share this calendar, and neither created date is used in the query
     * built by searchReversals.
     */
    private Calendar createdDateTime;
    private TextView txtToCreatedDate;
    private TextView txtFromCreatedDate;
    private EditText material;
    private LinearLayout ll_doc_num;
    /**
     * False for the two-argument constructor and true for the five-argument one; it decides
     * whether the material and document-number rows are shown, whether a default date range is
     * filled in, and whether filters are saved to preferences.
     */
    private boolean fromDashboard;
    private Spinner docCatSpinner;
    private LinearLayout materialLayout;
    /**
     * Set only when filterMap holds saved dates; validateDates rejects a From date earlier than,
     * or a To date later than, these bounds.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;
    private ImageView btnScan;
    private String doctype;
    private LinearLayout category;
    private TextView lblDocNum;

    ArrayList<SpinnerItem> docCats;
    /**
     * True only for the "TO Create" title, where it shows the category row.
     */
    private boolean isInternal = false;
    private DashboardFragment dashboardFragment;

    /**
     * Lets outside callers fill the document-number field; it goes through onGoDocNum, which
     * writes into docNum.
     */
    public void setDocNum(String s) {
        onGoDocNum(s);
    }

    /**
     * Writes into the docNum view, so it only works after initViews has assigned that field.
     */
    @Override
    protected void onGoDocNum(String docNum) {
        this.docNum.setText(docNum);
    }
    /**
     * Each constant holds an id, a display description, a code used as the spinner item id, a
     * category string matched by getDocsForType, and the OData field name used for a
     * document-number filter. A category of "GIGR" matches both GR and GI lookups, because the
     * match uses contains.
     */
    public enum DocType {
        purchaseOrder("purchaseOrder","Purchase Order", "PO", "GR", "PoNumber"),
        stockTransferOrder("stockTransferOrder", "Stock Transfer Order", "STO", "GIGR", "PoNumber"),
        reservation("reservation", "Reservation", "RES", "GI", "ReservNo"),
        deliveryDoc("deliveryDoc", "Delivery Doc", "DEL", "GI", "DelivNumb"),
        inbound("inbound","Inbound Delivery", "INB", "GR", "DelivNumb"),
        productionOrder("productionOrder","Production Order", "PRD", "GIGR", "OrderNumber"),
        maintenanceOrder("maintenanceOrder","Maintenance Order",  "MNT", "GI", "OrderNumber"),
        reversalDoc("reversalDoc","Reversals", "REV", "GIGR", "MatDoc"),
        doc309("309","309", "309", "IP", "MatDoc"),
        doc551("551","551", "551", "IP", "MatDoc"),
        doc221("221","221", "221", "IP", "MatDoc"),
        doc201("201","201", "201", "IP", "MatDoc"),
        doc501("501","501", "501", "IP", "MatDoc");

        private final String id;
        private final String description;
        private final String code;
        private final String type;
        private final String num;


        DocType(String id,
                String description,
                String code,
                String type,
                String num) {
            this.id = id;
            this.description= description;
            this.code= code;
            this.type= type;
            this.num= num;
        }

        public String getDescription() {
            return this.description;
        }
        public String getCode() {
            return this.code;
        }
        public String getType() {
            return this.type;
        }

        /**
         * Builds a new list on each call, so callers can safely insert a placeholder at index 0.
         * Matching is by substring on the category string. "GR" returns purchase order, stock
         * transfer, inbound, production and reversal entries, because "GIGR" contains "GR". "GIGR"
         * returns only the GIGR entries. "IP" returns the five numeric codes.
         */
        public static ArrayList<SpinnerItem>  getDocsForType(String type){
            ArrayList<SpinnerItem> docTypes = new ArrayList<>();
            for (DocType docType : DocType.values()) {
                if (docType.type.contains(type)) {
                    SpinnerItem docSpinnerItem = new SpinnerItem(docType.code, docType.description);
                    docTypes.add(docSpinnerItem);
                }
            }
            return docTypes;
        }
        /**
         * Returns the field name of the first constant, in declaration order, whose code contains
         * the argument. For example, "RES" gives "ReservNo" and "309" gives "MatDoc". It returns
         * "" when no code matches.
         */
        public static String getNum(String code){
            for (DocType docType : DocType.values()) {
                if (docType.code.contains(code)) {
                    return docType.num;
                }
            }
            return "";
        }
    }
    /**
     * The three process categories; each code (GR, GI, IP) is what the category spinner passes to
     * DocType.getDocsForType.
     */
    public enum DocCat {
        goodsReceipt("goodsReceipt","Goods Receipt", "GR"),
        goodsIssue("goodsIssue", "Goods Issue", "GI"),
        IP("IP", "Internal Process", "IP");


        private final String id;
        private final String description;
        private final String code;


        DocCat(String id,
                String description,
                String code) {
            this.id = id;
            this.description= description;
            this.code= code;
        }

        public String getDescription() {
            return this.description;
        }
        public String getCode() {
            return this.code;
        }

        /**
         * No placeholder is added, so spinner positions map straight onto the declaration order
         * and the first category is selected by default.
         */
        public static ArrayList<SpinnerItem>  getDocCats(){
            ArrayList<SpinnerItem> docCats = new ArrayList<>();
            for (DocCat docCat : DocCat.values()) {
                SpinnerItem docSpinnerItem = new SpinnerItem(docCat.code, docCat.description);
                docCats.add(docSpinnerItem);

            }
            return docCats;
        }
    }
    /**
     * Restores the filters saved under "MatHeaderSet" and copies them into resetMap, so Reset can
     * go back to this state even after searchReversals changes filterMap.
     */
    public ReversalsFilter(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("MatHeaderSet");
        resetMap = new HashMap<>(filterMap);
        fromDashboard = false;
    }
    /**
     * Dashboard entry point: it shows the document-number and material rows, pre-fills a default
     * past-day date range, and saves filters to preferences after a successful search.
     */
    public ReversalsFilter(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context, screenId, detailsClassName, title, isIssue);
        this.context = context;
        this.title = title;
        this.fromDashboard = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reversals_filter);
        // The title selects the category string used to load document types. "TO Create" and
        // "Internal Process" also load categories, and only "TO Create" shows the category row.
        // Any other title falls back to GR.
        if (title.equalsIgnoreCase("Goods Receipt")) {
            this.doctype = "GR";
            this.docTypes = DocType.getDocsForType("GR");
            setTitle("Search GR Reversals");
        } else if (title.equalsIgnoreCase("Goods Issue")) {
            this.doctype = "GI";
            setTitle("Search GI Reversals");
            this.docTypes = DocType.getDocsForType(doctype);
        } else if (title.equalsIgnoreCase("TO Create")) {
            this.doctype = "GIGR";
            this.docTypes = DocType.getDocsForType("GIGR");
            this.docCats = DocCat.getDocCats();
            this.isInternal = true;
            setTitle("Search Material Document");
        } else if (title.equalsIgnoreCase("Internal Process")) {
            this.doctype = "IP";
            this.docTypes = DocType.getDocsForType("IP");
            this.docCats = DocCat.getDocCats();
            setTitle("Search Internal Process");
        } else {
            this.doctype = "GR";
            this.docTypes = DocType.getDocsForType("GR");
            setTitle("Search Material Document");
        }
        initViews();
    }
    /**
     * The order matters here. The calendars are created first because resetFilters and the picker
     * setup read them. btnGo and docNum are assigned before resetFilters sets the date text,
     * because that text fires the watchers that call validateDates, and validateDates uses btnGo.
     */
    private void initViews() {
        try {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            materialLayout = findViewById(R.id.materialLayout);
            category = findViewById(R.id.categoryLayout);

            txtFromDeliveryDate = findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate = findViewById(R.id.txtToDeliveryDate);

            txtFromCreatedDate = findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate = findViewById(R.id.txtToCreatedDate);

            lblDocNum = findViewById(R.id.lblDocNum);

            ll_doc_num = findViewById(R.id.ll_doc_num);



            // Picking a date sets this field's text, and the watcher then re-checks the whole
            // range.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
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
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });

            plantSpinner = findViewById(R.id.spinnerPlant);
            storLocSpinner = findViewById(R.id.spinnerLocation);
            docTypeSpinner = findViewById(R.id.spinnerDocType);
            docCatSpinner = findViewById(R.id.spinnerProcess);
            if (isInternal) {
                category.setVisibility(LinearLayout.VISIBLE);
            } else {
                category.setVisibility(LinearLayout.GONE);
            }

            // Changing the category rebuilds the document-type list and sets the inherited isIssue
            // and processMode fields. For example, GI gives isIssue true and document types from
            // the GI and GIGR categories (stock transfer, reservation, delivery, production,
            // maintenance, reversal). IP gives only the numeric codes.
            docCatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    docTypes = DocType.getDocsForType(docCats.get(position).getId());
                    setDocTypeSpinner();

                        isIssue = !docCats.get(position).getId().contains("GR");
                        processMode = docCats.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The position counts the placeholder, so position 0 loads all storage locations and
            // any other position loads the locations for that plant.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setStorLocSpinner(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The label comes from the selected type, for example "Reservation Number". Position 0
            // is the placeholder, so it keeps the generic label.
            docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String docNumLabel = "Document Number";
                    if (position != 0) {
                        docNumLabel = docTypes.get(position).getDescription() + " Number";
                    }
                    lblDocNum.setText(docNumLabel);
                    docNum.setHint(docNumLabel);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            docNum = findViewById(R.id.dialog_doc_number);
            material = findViewById(R.id.spinnerMaterial);
            btnCancel = findViewById(R.id.btnCancel);
            btnGo = findViewById(R.id.btnGo);
            btnScan = findViewById(R.id.btn_scan);
            matScan = findViewById(R.id.matScan);
            btnReset = findViewById(R.id.btnReset);
            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);

            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);

            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            matScan.setOnClickListener(this);
            btnReset.setOnClickListener(this);

            // The material row is hidden only in online mode when the dialog was not opened from
            // the dashboard.
            if (ZAppSettings.onlineMode && !fromDashboard) {
                materialLayout.setVisibility(LinearLayout.GONE);
            } else {
                materialLayout.setVisibility(LinearLayout.VISIBLE);
            }
            if (!fromDashboard) {
                ll_doc_num.setVisibility(LinearLayout.GONE);
            } else {
                ll_doc_num.setVisibility(LinearLayout.VISIBLE);
            }
            resetFilters();
            // Moves the From calendar back DEFAULT_PAST_DAYS_DATA days from whatever resetFilters
            // left in it, which is the current time unless filterMap held DateFrom. To stays as
            // resetFilters left it. The pickers are rebuilt so they open on these dates.
            if(fromDashboard) {
                deliveryDateTimeFrom.add(Calendar.DAY_OF_MONTH, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                setDeliveryDatePickers();
            }

        } catch (Exception e) {
            // Failures are only logged, so the dialog may stay only partly wired.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Refills every field from filterMap. The document number is always cleared. A saved material
     * locks both the field and its scan button. Saved dates restore the calendars and also set the
     * filteredDate bounds used by validateDates.
     */
    private void resetFilters() {
        docNum.setText("");
        if (filterMap.containsKey("Material")) {
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        } else {
            material.setText("");
        }
        if (filterMap.containsKey("DateFrom")) {
            deliveryDateTimeFrom = new GregorianCalendar();
            // Values are epoch milliseconds written by searchReversals; Long.valueOf throws
            // NumberFormatException for any other text.
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom"))    );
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
        // Rebuilt so the pickers open on the restored or current dates.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        // The lists are reloaded before each setter runs, because every setter inserts a
        // placeholder at index 0; reusing the old list would stack a second placeholder.
        plants = Plant.getPlants();
        this.docTypes = DocType.getDocsForType(doctype);
        if(plantSpinner!= null){
            setPlantSpinner();
        }
        if(storLocSpinner!= null){
            setStorLocSpinner(0);
        }
        if(docTypeSpinner!= null){
            setDocTypeSpinner();
        }
        if(docCatSpinner!= null){
            setDocCatSpinner();
        }
    }
    @Override
    public void onClick(View view) {
        if (view == txtFromDeliveryDate) {
            Calendar calendar = Calendar.getInstance();
            // The hour is set to 23 and the current minutes are kept, so today can still be picked
            // but no later day can.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateFrom.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            deliveryDateFrom.show();
        } else if (view == txtToDeliveryDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            deliveryDateTo.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            deliveryDateTo.show();
        } else if (view == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (view == txtToCreatedDate) {
            createdDateTo.show();
        } else if (view == btnCancel) {
            dismiss();
        } else if (view == btnGo) {
            // The search runs only when validateDocType passes.
            if (validateDocType()) {
                searchReversals();
            }
        } else if (view == btnScan) {
            triggerScan(docNum, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (view == matScan) {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (view == btnReset) {
            // A fresh copy is made so that later searches changing filterMap leave the reset
            // snapshot untouched.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }

    }
    /**
     * A document number needs a document type, because the OData field name for the number clause
     * comes from the selected type through DocType.getNum.
     */
    private boolean validateDocType() {
        if (!docNum.getText().toString().isEmpty() && docTypeSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please select doc type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Starts with "?$filter=(" and appends each active condition followed by " and ". filterMap is
     * updated along the way, so a later Reset or saved preferences reflect this search. With both
     * dates, plant P1 and location S1 set, the built text runs "PstngDate ge datetime'…' and
     * PstngDate le datetime'…' and Plant eq 'P1' and StorLoc eq 'S1' and ".
     */
    private void searchReversals() {

        StringBuilder query = new StringBuilder();
        query.append("?$filter=(");
        if (!txtFromDeliveryDate.getText().toString().isEmpty()){
            // A date that validateDates has flagged stops the search with no message.
            if(txtFromDeliveryDate.getError()!=null){
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String queriableExpectedDeliveryDate = sdf.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));

            query.append("PstngDate ge datetime'");
            query.append(queriableExpectedDeliveryDate);
            query.append("' and ");
            // Formatting happens before this truncation, and the stored bound is midnight of the
            // picked day; the shared calendar itself is changed here too.
            deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
            deliveryDateTimeFrom.set(Calendar.SECOND, 0);
            deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
        }
        if (!txtToDeliveryDate.getText().toString().isEmpty()){
            if(txtToDeliveryDate.getError()!=null){
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
            String queriableExpectedDeliveryDate = sdf.format(new Date(deliveryDateTimeTo.getTimeInMillis()));

            query.append("PstngDate le datetime'");
            query.append(queriableExpectedDeliveryDate);
            query.append("' and ");
            deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
            deliveryDateTimeTo.set(Calendar.MINUTE, 0);
            deliveryDateTimeTo.set(Calendar.SECOND, 0);
            deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
            filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
        }
        // The date filter counts only when both date fields have text.
        boolean dateFilter = !txtFromDeliveryDate.getText().toString().isEmpty() && !txtToDeliveryDate.getText().toString().isEmpty();

        if(!docNum.getText().toString().isEmpty()){
            // The field name depends on the selected type. For example, with type "RES" the clause
            // becomes "ReservNo eq '…'".
            query.append(DocType.getNum(docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId()));
            query.append(" eq '");
            // single quotes are doubled inside OData string literals
            query.append(docNum.getText().toString().replace("'", "''"));
            query.append("' and ");
        }
        if(plantSpinner.getSelectedItemPosition()!= 0) {
            query.append("Plant eq '");
            query.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
            query.append("' and ");
            filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("Plant");
        }
        // Trimming is used only for the emptiness check; the query value and the saved value are
        // the untrimmed text.
        if(!material.getText().toString().trim().isEmpty()) {
            query.append("Material eq '");
            query.append(material.getText().toString().replace("'", "''"));
            query.append("' and ");
            filterMap.put("Material", material.getText().toString());
        } else {
            filterMap.remove("Material");
        }
        if(storLocSpinner.getSelectedItemPosition()!= 0) {
            query.append("StorLoc eq '");
            query.append(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
            query.append("' and ");
            // The preference key is "StorageLoc", while the query field is "StorLoc".
            filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("StorageLoc");
        }
        if(docTypeSpinner.getSelectedItemPosition()!= 0) {
            query.append("DocType eq '");
            query.append(docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId());
            query.append("' and ");
            filterMap.put("DocType", docTypes.get(docTypeSpinner.getSelectedItemPosition()).getId());
        } else {
            filterMap.remove("DocType");
        }
        // The search needs both dates, and it checks for a plant and a storage location by looking
        // for the "Plant" and "StorLoc" substrings in the built query. Preferences are saved only
        // for dashboard use.
        if(dateFilter && query.toString().contains("Plant") && query.toString().contains("StorLoc")) {
            if(fromDashboard) {
                saveFiltersToPrefrences("MatHeaderSet");
            }
            getFilters(query.toString());
        } else {
            // When the search is refused, the storage location just stored is dropped again unless
            // the reset snapshot already had one.
            if (!resetMap.containsKey("StorageLoc"))
                filterMap.remove("StorageLoc");
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");
        }
    }
    /**
     * Inserts a placeholder into the plants list itself, which is why resetFilters reloads the
     * list first. A saved plant is selected and the spinner is locked. Otherwise the user's plant
     * is preselected. If nothing matches, the selection stays on the placeholder.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                plants.add(0, new SpinnerItem("","-Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(spinnerDDItemAdapter);

                if (filterMap.containsKey("Plant")) {
                    for (SpinnerItem item : plants) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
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
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Inserts a placeholder at index 0, so validateDocType and searchReversals treat position 0 as
     * "no type". A saved type is selected and the spinner is locked.
     */
    private void setDocTypeSpinner() {
        try {
            if (docTypes != null) {
                docTypes.add(0, new SpinnerItem("","-Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(docTypes, context, true);
                docTypeSpinner.setAdapter(spinnerDDItemAdapter);

                if (filterMap.containsKey("DocType")) {
                    for (SpinnerItem item : docTypes) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("DocType"))) {
                            docTypeSpinner.setSelection(docTypes.indexOf(item));
                            break;
                        }
                    }
                    docTypeSpinner.setEnabled(false);
                }

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Sets an adapter only when categories were loaded in onCreate; otherwise the category
     * listener never fires.
     */
    private void setDocCatSpinner() {
        try {
            if (docCats != null) {
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(docCats, context, true);
                docCatSpinner.setAdapter(spinnerDDItemAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * A saved storage location is selected and the spinner is locked. Otherwise the first of the
     * user's storage locations is preselected. If the user has no locations, the method returns
     * with the placeholder selected.
     */
    private void setStorLocSpinner(int position) {
        try {
            if(position >0){
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
            } else {
                locations = StorageLocation.getStorageLocs();
            }
            if (locations != null) {
                locations.add(0, new SpinnerItem("","-Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(locations, context, true);
                storLocSpinner.setAdapter(spinnerDDItemAdapter);

                if (filterMap.containsKey("StorageLoc")) {
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                    storLocSpinner.setEnabled(false);
                } else {
                    ArrayList<SpinnerItem> userStorLocs = UserTable.getUserStorageLocations();
                    if (userStorLocs.size() == 0) {
                        return;
                    }
                    String userStorLoc = userStorLocs.get(0).getId();
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(userStorLoc)) {
                            storLocSpinner.setSelection(locations.indexOf(item));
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
     * Each picker opens on its calendar's current date and writes the choice back into that same
     * calendar. The resulting text change then triggers validateDates through the field's watcher.
     */
    private void setDeliveryDatePickers() {
        //Delivery Date
        try {
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    if (deliveryDateTimeFrom == null) {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    // Only the year, month and day change; the time of day already in the calendar
                    // is kept, but the query format drops it anyway.
                    deliveryDateTimeFrom.set(selectedYear, selectedMonth, selectedDay);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    if (deliveryDateTimeTo == null) {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeTo.set(selectedYear, selectedMonth, selectedDay);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));

                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * Runs only when both fields have text. The first block checks From: later than To, or earlier
     * than a saved lower bound, puts an error on From and disables Go. The second block checks To
     * in the same way against a saved upper bound. For example, with saved bounds, picking a From
     * date before the saved From disables Go until it is corrected.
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
                    // Go is re-enabled only if From carries no error, so a valid To date cannot
                    // undo the From check.
                    btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
                }
            }
        }
    }
    /**
     * Both pickers open on the shared createdDateTime and write their choice back into it, so
     * picking one also moves the other's stored date.
     */
    private void setCreatedDatePickers() {
        try {
            int year = createdDateTime.get(Calendar.YEAR);
            int month = createdDateTime.get(Calendar.MONTH);
            int day = createdDateTime.get(Calendar.DAY_OF_MONTH);
            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));

                }
            }, year, month, day);
            // Only the From picker is capped at the present moment; the To picker has no maximum.
            createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());

            createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    if (createdDateTime == null) {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(selectedYear, selectedMonth, selectedDay);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));

                }
            }, year, month, day);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}

/*
 * Shows a dialog that collects search criteria for warehouse physical inventory documents and
 * turns them into an OData $filter query passed to the base dialog's getFilters. The criteria are
 * a plan count date range, material, warehouse, storage type, or a document number. onCreate
 * inflates the layout and runs initViews, which wires listeners and calls resetFilters;
 * resetFilters fills the fields from filterMap, rebuilds both date picker dialogs and fills the
 * spinners, so it must run before any date dialog is used. Date text changes re-run validateDates,
 * which can disable Go, and searchWmPhyInvDoc writes the chosen values back into filterMap, where
 * saved dates later act as bounds for the range. A non-empty document number switches Go to a
 * direct document lookup that needs only a warehouse.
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
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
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
import java.util.Iterator;

public class WHPhyInventoryFilter extends FilterBaseDialog implements View.OnClickListener {
   private Button btnCancel;
   private Button btnGo;
   private Button btnReset;
   private DatePickerDialog dateFrom;
   private DatePickerDialog dateTo;
   private TextView txtPlanDocDateFrom;
   private TextView txtPlanDocDateTo;
   private Calendar createPlantDocDt;
   /**
    * Dates currently shown in the two date fields; the picker listeners change only their year,
    * month and day, and searchWmPhyInvDoc zeroes their time of day before saving them.
    */
   private Calendar planDocDateFrom;
   private Calendar planDocDateTo;
   /**
    * Bounds restored from a saved DateFrom/DateTo filter; they are set only when a saved date is
    * present, and while they are null validateDates skips the bound checks.
    */
   private Calendar filteredDateFrom;
   private Calendar filteredDateTo;
   private EditText material;
   private ImageView matScan, btnScan;
   private Context context;
   private String title;
   private LinearLayout materialLayout;
   /**
    * Locale default date style shared by all instances; it is used only to display dates, since
    * the actual values live in the Calendar fields.
    */
   private static DateFormat dateFormat = DateFormat.getDateInstance();
   private Spinner spinnerWh;
   private Spinner spinnerStrgType;
   private LinearLayout docNumLayout;
   private EditText editTxtDocumentNumber;
   /**
    * Position 0 of each list becomes a "-Select-" placeholder inserted by the spinner setup, so
    * spinner position 0 means nothing chosen; resetFilters fetches both lists again before each
    * setup.
    */
   ArrayList<SpinnerItem> storageTypes = WMStorageType.getStorageTypes();
   ArrayList<SpinnerItem> wareHouses = WarehouseNumberSet.getWarehouseNumbers();
   private boolean fromDashboard = false;
   /**
    * The time part is literal text, so every formatted date reads midnight whatever the calendar's
    * time of day.
    */
   public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

   /**
    * Used outside the dashboard: filters come from the "WMPhyHeadSet" preferences, and resetMap
    * keeps a separate copy so Reset can restore them after searches edit filterMap.
    */
   public WHPhyInventoryFilter(Context context, String title) {
      super(context);
      this.context = context;
      this.title = title;
      filterMap = getFiltersFromPreferences("WMPhyHeadSet");
      resetMap = new HashMap<String, String>(filterMap);
      fromDashboard = false;
   }

   /**
    * Dashboard variant: shows the document number row and the material row, and starts the from
    * date a configured number of days back; only this variant saves filters to preferences after a
    * search.
    */
   public WHPhyInventoryFilter(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
      super(context, screenId, detailsClassName, title, isIssue);
      this.context = context;
      this.title = title;
      fromDashboard = true;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wh_phy_inv_filter);
      setTitle("Search " + title);
      initViews();
   }

   private void initViews() {
      try {
         this.createPlantDocDt = GregorianCalendar.getInstance();
         this.planDocDateFrom = GregorianCalendar.getInstance();
         this.planDocDateTo = GregorianCalendar.getInstance();
         this.txtPlanDocDateFrom = findViewById(R.id.txtPlanFromDocDate);
         this.txtPlanDocDateTo = findViewById(R.id.txtPlanToDocDate);
         this.material = findViewById(R.id.matNum);
         this.btnScan = findViewById(R.id.btn_scan);
         this.materialLayout = findViewById(R.id.materialSearch);
         this.docNumLayout = findViewById(R.id.ll_doc_num);

         // Any date text change, including those made by resetFilters and by the picker listeners,
         // re-runs the range checks.
         this.txtPlanDocDateFrom.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
               validateDates();
            }
         });
         this.txtPlanDocDateTo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
               validateDates();
            }
         });
         editTxtDocumentNumber = findViewById(R.id.dialog_doc_number);
         editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // A non-blank number switches to a document lookup: the other criteria are locked,
               // but the warehouse spinner stays enabled because that lookup needs a warehouse.
               if (s.toString().trim().length() != 0) {
                  disableOtherFields();
               } else {
                  enableOtherFields();
               }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
         });
         this.spinnerWh = findViewById(R.id.spinner_wh);
         this.spinnerStrgType = findViewById(R.id.spinner_strg_type);
         this.editTxtDocumentNumber = findViewById(R.id.dialog_doc_number);
         this.btnCancel = findViewById(R.id.btnCancel);
         this.btnGo = findViewById(R.id.btnGo);
         this.btnReset = findViewById(R.id.btnReset);
         this.matScan = findViewById(R.id.mat_scan);
         this.btnScan.setOnClickListener(this);
         this.txtPlanDocDateFrom.setOnClickListener(this);
         this.txtPlanDocDateTo.setOnClickListener(this);
         this.btnCancel.setOnClickListener(this);
         this.btnGo.setOnClickListener(this);
         this.btnReset.setOnClickListener(this);
         this.matScan.setOnClickListener(this);
         // Outside the dashboard the material row is hidden in online mode; enableOtherFields and
         // disableOtherFields only touch the material field while the row is visible.
         if (ZAppSettings.onlineMode && !fromDashboard) {
            this.materialLayout.setVisibility(View.GONE);
         } else {
            this.materialLayout.setVisibility(View.VISIBLE);
         }
         if (!fromDashboard) {
            this.docNumLayout.setVisibility(View.GONE);
         } else {
            this.docNumLayout.setVisibility(View.VISIBLE);
         }
         // resetFilters creates dateFrom and dateTo through setPlantDocDate, so it has to run
         // before the dashboard branch calls updateDate on dateFrom.
         resetFilters();
         if (fromDashboard) {
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; subtracting the day
            // count rolls back across month and year ends, and the picker is moved to match so it
            // opens on the new from date. Setting both texts triggers validateDates.
            this.planDocDateFrom.add(Calendar.DAY_OF_MONTH, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
            this.dateFrom.updateDate(this.planDocDateFrom.get(1), this.planDocDateFrom.get(2), this.planDocDateFrom.get(5));
            this.txtPlanDocDateFrom.setText(dateFormat.format(this.planDocDateFrom.getTime()));
            this.txtPlanDocDateTo.setText(dateFormat.format(this.planDocDateTo.getTime()));
         }
      } catch (Exception e) {
         // Any failure during setup, such as a missing view, is logged by message only and leaves
         // the dialog partly wired.
         DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
      }
   }

   private void enableOtherFields(){
      matScan.setEnabled(true);
      txtPlanDocDateFrom.setEnabled(true);
      txtPlanDocDateTo.setEnabled(true);
      if (materialLayout.getVisibility() == View.VISIBLE){
         material.setEnabled(true);
      }
      spinnerWh.setEnabled(true);
      spinnerStrgType.setEnabled(true);
   }

   /**
    * Mirror of enableOtherFields except that the warehouse spinner is left enabled.
    */
   private void disableOtherFields() {
      matScan.setEnabled(false);
      txtPlanDocDateFrom.setEnabled(false);
      txtPlanDocDateTo.setEnabled(false);
      if (materialLayout.getVisibility() == View.VISIBLE){
         material.setEnabled(false);
      }
      spinnerStrgType.setEnabled(false);
   }

   private void resetFilters() {
      // Clearing the number fires its watcher, which re-enables the other fields; the material
      // lock below comes after it, so a saved material stays locked.
      this.editTxtDocumentNumber.setText("");
      // "none" counts as no saved material; a saved one is shown and locked together with its scan
      // button.
      if (this.filterMap.containsKey("Material") && !filterMap.get("Material").equals("none")) {
         this.material.setText(this.filterMap.get("Material"));
         this.material.setEnabled(false);
         this.matScan.setEnabled(false);
      } else {
         this.material.setText("");
      }

      // Saved dates are epoch milliseconds as strings, as written by searchWmPhyInvDoc; a
      // non-numeric value makes Long.valueOf throw NumberFormatException. The same value seeds
      // both the shown date and the lower bound filteredDateFrom.
      if (this.filterMap.containsKey("DateFrom")) {
         this.planDocDateFrom = new GregorianCalendar();
         this.planDocDateFrom.setTimeInMillis(Long.valueOf(this.filterMap.get("DateFrom")));
         this.filteredDateFrom = new GregorianCalendar();
         this.filteredDateFrom.setTimeInMillis(Long.valueOf(this.filterMap.get("DateFrom")));
         this.txtPlanDocDateFrom.setText(dateFormat.format(this.planDocDateFrom.getTime()));
      } else {
         this.planDocDateFrom = GregorianCalendar.getInstance();
         this.txtPlanDocDateFrom.setHint(R.string.hintDate);
         this.txtPlanDocDateFrom.setText("");
      }

      if (this.filterMap.containsKey("DateTo")) {
         this.planDocDateTo = new GregorianCalendar();
         this.planDocDateTo.setTimeInMillis(Long.valueOf(this.filterMap.get("DateTo")));
         this.filteredDateTo = new GregorianCalendar();
         this.filteredDateTo.setTimeInMillis(Long.valueOf(this.filterMap.get("DateTo")));
         this.txtPlanDocDateTo.setText(dateFormat.format(this.planDocDateTo.getTime()));
      } else {
         this.planDocDateTo = GregorianCalendar.getInstance();
         this.txtPlanDocDateTo.setHint(R.string.hintDate);
         this.txtPlanDocDateTo.setText("");
      }
      // Pickers are rebuilt here so each opens on the calendars just restored.
      this.setPlantDocDate();
      this.wareHouses = WarehouseNumberSet.getWarehouseNumbers();
      this.storageTypes = WMStorageType.getStorageTypes();
      // The spinner setups run only when the lists were fetched; a null list leaves that spinner
      // unfilled.
      if (wareHouses != null) {
         this.setWareHouseSpinner();
      }
      if (storageTypes != null) {
         this.setStrgTypeSpinner();
      }
   }

   public void onClick(View v) {
      if (v == this.txtPlanDocDateFrom) {
         Calendar now = Calendar.getInstance();
         // Field 11 is HOUR_OF_DAY; moving now to hour 23 today as the picker maximum keeps today
         // selectable while blocking future days.
         now.set(11, 23);
         this.dateFrom.getDatePicker().setMaxDate(now.getTimeInMillis());
         this.dateFrom.show();
      }

      if (v == this.txtPlanDocDateTo) {
         Calendar now = Calendar.getInstance();
         now.set(11, 23);
         this.dateTo.getDatePicker().setMaxDate(now.getTimeInMillis());
         this.dateTo.show();
      } else if (v == this.btnCancel) {
         this.dismiss();
      } else if (v == this.btnGo) {
         // With a document number, position 0 of the warehouse spinner is the placeholder, so the
         // user is asked to pick one; otherwise the number and the chosen warehouse id go to
         // onGoDocNum. With no number, the criteria search runs.
         if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && spinnerWh.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please select Warehouse", Toast.LENGTH_SHORT).show();
         } else if (!editTxtDocumentNumber.getText().toString().trim().isEmpty() && spinnerWh.getSelectedItemPosition() != 0) {
            onGoDocNum(editTxtDocumentNumber.getText().toString(), wareHouses.get(spinnerWh.getSelectedItemPosition()).getId());
         } else {
            this.searchWmPhyInvDoc();
         }
      } else if (v == this.btnReset) {
         // A fresh copy keeps resetMap unchanged by later searches.
         this.filterMap = new HashMap(this.resetMap);
         this.resetFilters();
      } else if (v == this.matScan) {
         // Each scan button fills its own field using the barcode formats configured for that kind
         // of value.
         triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
      } else if (v == this.btnScan) {
         triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
      }

   }

   private void setPlantDocDate() {
      try {
         this.dateFrom = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            // Only year, month and day change, so the calendar keeps its time of day; setting the
            // text fires validateDates through the watcher.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
               if (dateFrom == null) {
                  WHPhyInventoryFilter.this.planDocDateFrom = GregorianCalendar.getInstance();
               }

               WHPhyInventoryFilter.this.planDocDateFrom.set(year, monthOfYear, dayOfMonth);
               WHPhyInventoryFilter.this.txtPlanDocDateFrom.setText(WHPhyInventoryFilter.dateFormat.format(WHPhyInventoryFilter.this.planDocDateFrom.getTime()));
            }
         }, this.planDocDateFrom.get(1), this.planDocDateFrom.get(2), this.planDocDateFrom.get(5));
         this.dateTo = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
               if (dateTo == null) {
                  WHPhyInventoryFilter.this.planDocDateTo = GregorianCalendar.getInstance();
               }

               WHPhyInventoryFilter.this.planDocDateTo.set(year, monthOfYear, dayOfMonth);
               WHPhyInventoryFilter.this.txtPlanDocDateTo.setText(WHPhyInventoryFilter.dateFormat.format(WHPhyInventoryFilter.this.planDocDateTo.getTime()));
            }
         }, this.planDocDateTo.get(1), this.planDocDateTo.get(2), this.planDocDateTo.get(5));
      } catch (Exception e) {
         DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
      }

   }

   /**
    * Go is enabled first, and only the bound checks disable it again; order errors such as a from
    * date after the to date just set an error on the field, which searchWmPhyInvDoc later treats
    * as a reason to stop. Nothing is checked unless both dates are filled.
    */
   private void validateDates() {
      this.btnGo.setEnabled(true);
      if (!this.txtPlanDocDateFrom.getText().toString().trim().isEmpty() && !this.txtPlanDocDateTo.getText().toString().trim().isEmpty()) {
         if (!this.txtPlanDocDateFrom.getText().toString().trim().isEmpty()) {
            if (this.planDocDateFrom.after(this.planDocDateTo)) {
               this.txtPlanDocDateFrom.setError("From date after to date");
               Toast.makeText(this.getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            } else if (this.filteredDateFrom != null && this.planDocDateFrom.before(this.filteredDateFrom)) {
               this.txtPlanDocDateFrom.setError("invalid From date");
               Toast.makeText(this.getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
               this.btnGo.setEnabled(false);
            } else {
               this.txtPlanDocDateFrom.setError(null);
            }
         }

         if (!this.txtPlanDocDateTo.getText().toString().trim().isEmpty()) {
            if (this.planDocDateTo.before(this.planDocDateFrom)) {
               this.txtPlanDocDateTo.setError("To date before from date");
               Toast.makeText(this.getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            } else if (this.filteredDateTo != null && this.planDocDateTo.after(this.filteredDateTo)) {
               this.btnGo.setEnabled(false);
               Toast.makeText(this.getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
               this.txtPlanDocDateTo.setError("Invalid To date");
            } else {
               this.txtPlanDocDateTo.setError(null);
            }
         }
      }

   }

   private void setWareHouseSpinner() {
      try {
         if (this.wareHouses != null) {
            // Placeholder with an empty id at index 0, so spinner position 0 stands for no
            // warehouse.
            this.wareHouses.add(0, new SpinnerItem("", "-Select-"));
            SpinnerDDItemAdapter adaptor = new SpinnerDDItemAdapter(this.wareHouses, context, true);
            this.spinnerWh.setAdapter(adaptor);
            SpinnerItem warehouse;
            // A saved warehouse is matched by id ignoring case, and the spinner is then locked,
            // even if no item matched and the placeholder stays selected.
            if (this.filterMap.containsKey("Warehouse")) {
               Iterator iterator = this.wareHouses.iterator();

               while(iterator.hasNext()) {
                  warehouse = (SpinnerItem)iterator.next();
                  if (warehouse.getId().equalsIgnoreCase(this.filterMap.get("Warehouse"))) {
                     this.spinnerWh.setSelection(this.wareHouses.indexOf(warehouse));
                     break;
                  }
               }

               this.spinnerWh.setEnabled(false);
            } else {
               // Without a saved warehouse, the first of the user's warehouses is preselected; a
               // user with none leaves the placeholder selected.
               ArrayList<SpinnerItem> userWarehouses = UserTable.getUserWarehouses();
               if (userWarehouses.size() == 0) {
                  return;
               }

               String userWarehouseId = userWarehouses.get(0).getId();
               Iterator userIterator = this.wareHouses.iterator();

               while(userIterator.hasNext()) {
                  warehouse = (SpinnerItem)userIterator.next();
                  if (warehouse.getId().equalsIgnoreCase(userWarehouseId)) {
                     this.spinnerWh.setSelection(this.wareHouses.indexOf(warehouse));
                     break;
                  }
               }
            }
         }
      } catch (Exception e) {
         DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
      }

   }

   private void setStrgTypeSpinner() {
      try {
         if (this.storageTypes != null) {
            this.storageTypes.add(0, new SpinnerItem("", "-Select-"));
            SpinnerDDItemAdapter adaptor = new SpinnerDDItemAdapter(this.storageTypes, context, true);
            this.spinnerStrgType.setAdapter(adaptor);
            // Unlike warehouses there is no default here; only a saved storage type is preselected
            // and locked.
            if (this.filterMap.containsKey("StorageType")) {
               Iterator iterator = this.storageTypes.iterator();

               while(iterator.hasNext()) {
                  SpinnerItem storageType = (SpinnerItem)iterator.next();
                  if (storageType.getId().equalsIgnoreCase(this.filterMap.get("StorageType"))) {
                     this.spinnerStrgType.setSelection(this.storageTypes.indexOf(storageType));
                     break;
                  }
               }

               this.spinnerStrgType.setEnabled(false);
            }
         }
      } catch (Exception e) {
         DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
      }

   }

   /**
    * Builds a filter such as ?$filter=(PlanCountDate ge datetime'…' and PlanCountDate le
    * datetime'…' and Warehouse eq '…') by appending each clause followed by " and ", then trimming
    * the last one.
    */
   private void searchWmPhyInvDoc() {
      StringBuilder query = new StringBuilder();
      query.append("?$filter=(");
      if (!this.txtPlanDocDateFrom.getText().toString().isEmpty()) {
         // A field with an error stops the search silently; for the from date nothing has been
         // written to filterMap yet, while for the to date the DateFrom entry has already been
         // stored.
         if (this.txtPlanDocDateFrom.getError() != null) {
            return;
         }

         String strDateFrom = (new SimpleDateFormat(QUERIABLE_DATE_FORMAT)).format(new Date(this.planDocDateFrom.getTimeInMillis()));
         query.append("PlanCountDate ge datetime'").append(strDateFrom).append("' and ");
         // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the stored value is
         // midnight of the chosen day, which resetFilters reads back as both the shown date and
         // the range bound.
         this.planDocDateFrom.set(11, 0);
         this.planDocDateFrom.set(12, 0);
         this.planDocDateFrom.set(13, 0);
         this.planDocDateFrom.set(14, 0);
         this.filterMap.put("DateFrom", String.valueOf(this.planDocDateFrom.getTimeInMillis()));
      }

      if (!this.txtPlanDocDateTo.getText().toString().isEmpty()) {
         if (this.txtPlanDocDateTo.getError() != null) {
            return;
         }

         String strDateTo = (new SimpleDateFormat(QUERIABLE_DATE_FORMAT)).format(new Date(this.planDocDateTo.getTimeInMillis()));
         query.append("PlanCountDate le datetime'").append(strDateTo).append("' and ");
         this.planDocDateTo.set(11, 0);
         this.planDocDateTo.set(12, 0);
         this.planDocDateTo.set(13, 0);
         this.planDocDateTo.set(14, 0);
         this.filterMap.put("DateTo", String.valueOf(this.planDocDateTo.getTimeInMillis()));
      }

      boolean isDateSelected;
      if (!this.material.getText().toString().trim().isEmpty()) {
         // single quotes are doubled so the value stays inside the OData string literal
         query.append("Material eq '").append(this.material.getText().toString().replace("'", "''")).append("' and ");
         // The material is saved unescaped; only the query text carries the doubled quotes.
         this.filterMap.put("Material", this.material.getText().toString());
      } else {
         this.filterMap.remove("Material");
      }

      // The search needs both dates; this flag and the warehouse clause are checked together
      // below.
      if (!this.txtPlanDocDateFrom.getText().toString().isEmpty() && !this.txtPlanDocDateTo.getText().toString().isEmpty()) {
         isDateSelected = true;
      } else {
         isDateSelected = false;
      }

      // Spinner position 0 is the placeholder, so only real choices add a clause and a saved
      // entry, and clearing a choice removes its saved entry.
      if (this.spinnerWh.getSelectedItemPosition() != 0) {
         query.append("Warehouse eq '").append(this.wareHouses.get(this.spinnerWh.getSelectedItemPosition()).getId()).append("' and ");
         this.filterMap.put("Warehouse", this.wareHouses.get(this.spinnerWh.getSelectedItemPosition()).getId());
      } else {
         this.filterMap.remove("Warehouse");
      }

      if (this.spinnerStrgType.getSelectedItemPosition() != 0) {
         query.append("StorageType eq '").append(this.storageTypes.get(this.spinnerStrgType.getSelectedItemPosition()).getId()).append("' and ");
         this.filterMap.put("StorageType", this.storageTypes.get(this.spinnerStrgType.getSelectedItemPosition()).getId());
      } else {
         this.filterMap.remove("StorageType");
      }
      // filterMap was already updated above, so a rejected search still leaves the new values in
      // memory, though they reach preferences only after a successful check from the dashboard.
      if (isDateSelected && query.toString().contains("Warehouse")) {
         int lastIndex;
         if (query.toString().equals("?$filter=(")) {
            lastIndex = query.length();
            query.delete(0, lastIndex);
         } else {
            // drop the trailing " and " before closing the filter
            lastIndex = query.length();
            // Example: a query ending in "Warehouse eq 'X' and " loses its last five characters
            // and becomes "Warehouse eq 'X'", then ")" closes the parenthesis opened at the start.
            query.delete(lastIndex - 5, lastIndex);
            query.append(")");
         }

         if (fromDashboard)
            saveFiltersToPrefrences("WMPhyHeadSet");
         // getFilters receives the finished query text.
         this.getFilters(query.toString());
      } else {
         SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date & Warehouse!");
      }

   }
}

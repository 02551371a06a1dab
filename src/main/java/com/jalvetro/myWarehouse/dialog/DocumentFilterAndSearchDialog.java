/*
 * Builds a search filter for purchase-order headers, either from a typed or scanned document
 * number or from a delivery-date range plus plant, vendor, purchasing organisation and material.
 * The constructors choose between dashboard mode and a filter map loaded from preferences.
 * onCreate calls initViews, which wires listeners and calls resetFilters to fill the fields,
 * spinners and date pickers from filterMap. Picker callbacks write the shared delivery calendars
 * and their text views, and text watchers then run validateDates. Go hands the document number to
 * onGoDocNum or runs searchPurchaseOrder, which writes the chosen values back into filterMap and
 * passes an OData $filter string to getFilters.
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
import com.jalvetro.myInventoryCard.library.entities.master.Organization;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.Vendor;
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

public class DocumentFilterAndSearchDialog extends FilterBaseDialog implements View.OnClickListener{

	private TextView txtFromDeliveryDate;
	private TextView txtToDeliveryDate;
	private TextView txtFromCreatedDate;
	private TextView txtToCreatedDate;
	private EditText material;
	private Spinner plantSpinner;
	private Spinner vendorSpinner;
	private Spinner organizationSpinner;
	private ImageView btnScan;
	private ImageView matScan;
	private Button btnGo;
	private Button btnCancel;
	private Button btnReset;
	private DatePickerDialog deliveryDateFrom;
	private DatePickerDialog deliveryDateTo;
	private DatePickerDialog createdDateFrom;
	private DatePickerDialog createdDateTo;
	private boolean isScanFromDialog;
	private LinearLayout materialLayout;
	private LinearLayout llDocNumber;
	private EditText editTxtDocumentNumber;
	private String title;
	/**
	 * Working calendars behind the date pickers and text views; resetFilters may replace the
	 * delivery ones, and searchPurchaseOrder moves them to midnight before storing them.
	 */
	private Calendar createdDateTime,deliveryDateTimeFrom, deliveryDateTimeTo;
	/**
	 * Bounds from the saved filter, set only when filterMap holds DateFrom or DateTo;
	 * validateDates rejects a range that is wider than these.
	 */
	private Calendar filteredDateFrom,filteredDateTo;
	private  boolean isIssue;
	private boolean fromDashboard;
	private final Context context;
	/**
	 * Locale default date style used only for what the user sees; queries use
	 * QUERIABLE_DATE_FORMAT instead.
	 */
	private static DateFormat dateFormat = DateFormat.getDateInstance();
	/**
	 * Letters inside quotes and the digits and colons are literal, so the time part always reads
	 * midnight, whatever the calendar's hour is.
	 */
	public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
	/**
	 * Each list gets a placeholder at index 0 once its spinner is set, so a spinner position
	 * indexes straight into the same list.
	 */
	private ArrayList<SpinnerItem> plants;
	private ArrayList<SpinnerItem> vendors;
	private ArrayList<SpinnerItem> organizations;

	@SuppressWarnings("unchecked")
	public DocumentFilterAndSearchDialog(Context context,String screenId, String detailsClassName,String title,boolean isIssue){
		super(context, screenId, detailsClassName,title,isIssue);
		this.context = context;
		this.title = title;
		fromDashboard = true;
	}

	@SuppressWarnings("unchecked")
	public DocumentFilterAndSearchDialog(Context mContext, String key){
		super(mContext);
		this.context = mContext;
		title = key;
		fromDashboard = false;
		// getting map
		filterMap = getFiltersFromPreferences("PoHeaderSet");
		// The copy keeps the state at opening, so Reset returns to it even after
		// searchPurchaseOrder has changed filterMap.
		resetMap = new HashMap<>(filterMap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_filter_search);
		setTitle("Search " + title);	
		initViews();

	}

	private void initViews(){
		try{
			// Created before resetFilters runs, because setCreatedDatePickers reads
			// createdDateTime, and the delivery calendars stay in place when no saved date exists.
			deliveryDateTimeTo = GregorianCalendar.getInstance();
			deliveryDateTimeFrom =GregorianCalendar.getInstance();
			createdDateTime=GregorianCalendar.getInstance();

			txtFromDeliveryDate=(TextView) this.findViewById(R.id.txtFromDeliveryDate);
			txtToDeliveryDate=(TextView) this.findViewById(R.id.txtToDeliveryDate);
			txtFromCreatedDate=(TextView) this.findViewById(R.id.txtFromCreatedDate);
			txtToCreatedDate=(TextView) this.findViewById(R.id.txtToCreatedDate);

			materialLayout = (LinearLayout)this.findViewById(R.id.materialLayout);
			llDocNumber = findViewById(R.id.ll_doc_num);
			editTxtDocumentNumber = findViewById(R.id.dialog_doc_number);

			editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any non-blank document number locks the other criteria; clearing it back to
					// blank or spaces unlocks them.
					if(s.toString().trim().length() == 0){
						enableOtherFields();
					}else{
						disableOtherFields();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});


			// Any change to a delivery date text, whether from a picker, resetFilters or the
			// dashboard default, runs validateDates again.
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


			plantSpinner = (Spinner)this.findViewById(R.id.spinnerPlant);
			vendorSpinner = (Spinner)this.findViewById(R.id.spinnerVendor);
			organizationSpinner = (Spinner)this.findViewById(R.id.spinnerOrganisation);
			material = (EditText)this.findViewById(R.id.spinnerMaterial);
			btnCancel = (Button) this.findViewById(R.id.btnCancel);
			btnGo = (Button) this.findViewById(R.id.btnGo);
			btnScan = (ImageView)this.findViewById(R.id.btn_scan);
			matScan = (ImageView)this.findViewById(R.id.matScan);
			btnReset = (Button) this.findViewById(R.id.btnReset);


			txtFromDeliveryDate.setOnClickListener(this);
			txtToDeliveryDate.setOnClickListener(this);
			txtFromCreatedDate.setOnClickListener(this);
			txtToCreatedDate.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			btnGo.setOnClickListener(this);
			btnScan.setOnClickListener(this);
			matScan.setOnClickListener(this);
			btnReset.setOnClickListener(this);


			// In online mode the material row is hidden except on the dashboard;
			// disableOtherFields checks this visibility before clearing the material.
			if(ZAppSettings.onlineMode && !fromDashboard)
				materialLayout.setVisibility(View.GONE);
			else
				materialLayout.setVisibility(View.VISIBLE);

			if(fromDashboard){
				llDocNumber.setVisibility(View.VISIBLE);
			}else{
				llDocNumber.setVisibility(View.GONE);
			}

			resetFilters();

			if(fromDashboard){
				//setting default date range (past days up to today) if from dashboard
				deliveryDateTimeFrom.add(GregorianCalendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
				// Setting From first leaves To empty, so validateDates skips until the next line
				// fills To.
				txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
				txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
				// Rebuilt because a DatePickerDialog keeps the date it was built with, and the
				// pickers would otherwise open on the dates set by resetFilters.
				setDeliveryDatePickers();
			}
		}catch(Exception e){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
		}
	}

	/**
	 * Fills the fields from filterMap: saved values are shown and locked, and missing values get
	 * empty text or the defaults.
	 */
	private void resetFilters(){


		editTxtDocumentNumber.setText("");

		if(filterMap.containsKey("Material")){
			// A saved material is locked along with its scan button, so the user cannot change it.
			material.setText(filterMap.get("Material"));
			material.setEnabled(false);
			matScan.setEnabled(false);
		}else
			material.setText("");

		if(filterMap.containsKey("DateFrom")){
			deliveryDateTimeFrom = new GregorianCalendar();
			// Saved dates are epoch milliseconds stored as strings by searchPurchaseOrder; a value
			// that is not numeric throws and ends up in the catch of initViews.
			deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
			filteredDateFrom = new GregorianCalendar();
			filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
			txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
		}else{
			deliveryDateTimeFrom = GregorianCalendar.getInstance();
			txtFromDeliveryDate.setHint(R.string.hintDate);
			txtFromDeliveryDate.setText("");
		}

		if(filterMap.containsKey("DateTo")){
			deliveryDateTimeTo = new GregorianCalendar();
			deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
			filteredDateTo =new GregorianCalendar();
			filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
			txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
		}else{
			deliveryDateTimeTo = GregorianCalendar.getInstance();
			txtToDeliveryDate.setHint(R.string.hintDate);
			txtToDeliveryDate.setText("");
		}

		// Pickers are built after the calendars above are settled, so they open on the saved or
		// current date.
		setDeliveryDatePickers();
		setCreatedDatePickers();



		editTxtDocumentNumber.clearAnimation();

		if(editTxtDocumentNumber.length() != 0)
			editTxtDocumentNumber.setText("");

		// Fetched again on every reset, and the setters below insert the placeholder into whatever
		// lists these return.
		plants = Plant.getPlants();
		vendors = Vendor.getVendors();
		organizations = Organization.getOrganizations();

		if(plantSpinner!=null)
			setPlantSpinner();
		if(vendorSpinner!=null)
			setVendorSpinner();
		if(organizationSpinner!=null)
			setOrganizationSpinner();
	}

	private void enableOtherFields(){
		material.setEnabled(true);
		txtFromDeliveryDate.setEnabled(true);
		txtToDeliveryDate.setEnabled(true);
		vendorSpinner.setEnabled(true);
		organizationSpinner.setEnabled(true);
		plantSpinner.setEnabled(true);
		matScan.setEnabled(true);
	}

	/**
	 * Spinners go back to position 0, the placeholder, so a document-number search leaves no stale
	 * criteria behind if the user clears the number later.
	 */
	private void disableOtherFields(){
		txtFromDeliveryDate.setEnabled(false);
		txtToDeliveryDate.setEnabled(false);

		vendorSpinner.setEnabled(false);
		vendorSpinner.setSelection(0);
		organizationSpinner.setEnabled(false);
		organizationSpinner.setSelection(0);
		plantSpinner.setEnabled(false);
		plantSpinner.setSelection(0);
		matScan.setEnabled(false);
		if(materialLayout.getVisibility() == View.VISIBLE){
			material.setEnabled(false);
			material.setText("");
		}
	}

	/**
	 * Runs only when both date fields hold text. The To check runs after the From check and sets
	 * btnGo again, keeping it disabled while the From date has an error. searchPurchaseOrder also
	 * stops when either field still has an error.
	 */
	private void validateDates(){
		// Only validate when both dates are set
		if(!(txtFromDeliveryDate.getText().toString().trim().isEmpty()
				|| txtToDeliveryDate.getText().toString().trim().isEmpty())){


			if(!txtToDeliveryDate.getText().toString().trim().isEmpty()){
				if(deliveryDateTimeFrom.after(deliveryDateTimeTo)){
					txtFromDeliveryDate.setError("From date after to date");
					Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();

					btnGo.setEnabled(false);
				}else{
					// Example: with a saved DateFrom of the 10th, choosing the 8th is before
					// filteredDateFrom and is rejected, while the 10th or later passes.
					if(filteredDateFrom!=null && deliveryDateTimeFrom.before(filteredDateFrom) ){
						txtFromDeliveryDate.setError("invalid From date");
						Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
						btnGo.setEnabled(false);

					}else{
						//else reset the error and enable the Go button
						txtFromDeliveryDate.setError(null);
						btnGo.setEnabled(true);
					}
				}
			}

			if(!txtFromDeliveryDate.getText().toString().trim().isEmpty()){
				if(deliveryDateTimeTo.before(deliveryDateTimeFrom)){
					btnGo.setEnabled(false);
					Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
					txtToDeliveryDate.setError("To date before from date");
				}else{

					// The same rule on the upper end: a To date later than the saved DateTo is
					// refused.
					if(filteredDateTo!=null && deliveryDateTimeTo.after(filteredDateTo)){
						btnGo.setEnabled(false);
						Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
						txtToDeliveryDate.setError("Invalid To date");

					}else{

						//else reset the error and enable the Go button
						txtToDeliveryDate.setError(null);
						btnGo.setEnabled(txtFromDeliveryDate.getError() == null);
					}
				}               
			}


		}
	}

    @Override
    public void onClick(View v) {

        // Hour 23 of today lets the picker accept today itself while blocking future days.
        Calendar dayTo = Calendar.getInstance();
        dayTo.set(GregorianCalendar.HOUR_OF_DAY, 23);

        if (v == txtFromDeliveryDate) {
            deliveryDateFrom.getDatePicker().setMaxDate(dayTo.getTimeInMillis());
            deliveryDateFrom.show();

        } else if (v == txtToDeliveryDate) {
            deliveryDateTo.getDatePicker().setMaxDate(dayTo.getTimeInMillis());
            deliveryDateTo.show();
        } else if (v == txtFromCreatedDate) {
            createdDateFrom.show();
        } else if (v == txtToCreatedDate) {
            createdDateTo.show();
        } else if (v == btnCancel) {
            this.dismiss();
        } else if (v == btnGo) {
            // A non-blank document number skips the filter query.
            if(!editTxtDocumentNumber.getText().toString().trim().isEmpty()){
                onGoDocNum(editTxtDocumentNumber.getText().toString());
            }else{
                searchPurchaseOrder();
            }
        } else if (v == btnScan) {
            // The scan result target is the document-number field, which fires its text watcher
            // and so locks the other fields.
            triggerScan(editTxtDocumentNumber,ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        } else if (v == matScan) {
            triggerScan(material,ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        } else if (v == btnReset) {

            // A fresh copy, so that later puts do not alter resetMap.
            filterMap = new HashMap<>(resetMap);
            resetFilters();
        }
    }



	/**
	 * Appends one clause per chosen criterion, each ending in " and ", and stores or removes the
	 * matching filterMap key as it goes.
	 */
	private void searchPurchaseOrder(){
		boolean isAllEmpty = false;


		StringBuilder builder = new StringBuilder();
		String queryDate;

		builder.append("?$filter=(");

		if(!txtFromDeliveryDate.getText().toString().isEmpty()){

			// A date still flagged by validateDates stops the search quietly, with no snackbar.
			if(txtFromDeliveryDate.getError()!=null)
				return;

			SimpleDateFormat dateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
			queryDate = dateFormat.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));

			builder.append("DocDate ge datetime'");
			builder.append(queryDate);
			builder.append("' and ");

			// Storing the start of the day for the filter
			deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
			deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
			deliveryDateTimeFrom.set(Calendar.SECOND, 0);
			deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
			filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));

		}

		if(!txtToDeliveryDate.getText().toString().isEmpty()){

			if(txtToDeliveryDate.getError()!=null)
				return;

			SimpleDateFormat dateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
			queryDate = dateFormat.format(new Date(deliveryDateTimeTo.getTimeInMillis()));

			builder.append("DocDate le datetime'");
			builder.append(queryDate);
			builder.append("' and ");


			deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
			deliveryDateTimeTo.set(Calendar.MINUTE, 0);
			deliveryDateTimeTo.set(Calendar.SECOND, 0);
			deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
			filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
		}

		// Despite its name, isAllEmpty is true only when both date fields hold text.
		if(!txtFromDeliveryDate.getText().toString().isEmpty() && !txtToDeliveryDate.getText().toString().isEmpty()){
			isAllEmpty = true;
		}

		// Position 0 is the placeholder, so only a real selection adds a clause, and the selected
		// position indexes the same list the adapter shows.
		if(plantSpinner.getSelectedItemPosition()!=0){
			builder.append("Plant eq '");
			builder.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
			builder.append("' and ");
			filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
		}else{
			filterMap.remove("Plant");
		}

		if(!material.getText().toString().trim().isEmpty()){
			builder.append("Material eq '");
			// escape quotes inside the OData string literal
			builder.append(material.getText().toString().replace("'", "''"));
			builder.append("' and ");
			filterMap.put("Material", material.getText().toString());
		}else{
			filterMap.remove("Material");
		}

		if(vendorSpinner.getSelectedItemPosition()!=0){
			builder.append("Vendor eq '");
			builder.append(vendors.get(vendorSpinner.getSelectedItemPosition()).getId());
			builder.append("' and ");
			filterMap.put("Vendor", vendors.get(vendorSpinner.getSelectedItemPosition()).getId());
		}else{
			filterMap.remove("Vendor");
		}

		if(organizationSpinner.getSelectedItemPosition()!=0){
			builder.append("PurchOrg eq '");
			builder.append(organizations.get(organizationSpinner.getSelectedItemPosition()).getId());
			builder.append("' and ");
			filterMap.put("PurchOrg", organizations.get(organizationSpinner.getSelectedItemPosition()).getId());
		}else{
			filterMap.remove("PurchOrg");
		}

		// The query only goes ahead with both dates set and the Plant clause in the builder;
		// otherwise the snackbar asks for them and nothing is saved.
		if(isAllEmpty && builder.toString().contains("Plant")){

			if(fromDashboard){
				// Only dashboard searches are written to preferences; the other constructor only
				// reads them.
				saveFiltersToPrefrences("PoHeaderSet");
			}

			getFilters(builder.toString());
		}else{
			SnackBarUtility.displaySnackBarMsg(context,btnGo, "Please select Date & Plant!");

		}
	}

	/**
	 * With a saved plant, it is selected (matched without regard to case) and the spinner locked;
	 * otherwise the user's own plant from UserTable is preselected and left editable.
	 */
	private void setPlantSpinner(){
		try{
			if(plants != null){

				// Placeholder with an empty id, so searchPurchaseOrder skips it through the
				// position-0 check.
				plants.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter plantAdapter = new SpinnerDDItemAdapter(plants, context, true);
				plantSpinner.setAdapter(plantAdapter);

				if(filterMap.containsKey("Plant")){
					for(SpinnerItem spinnerItem : plants){
						if(spinnerItem.getId().equalsIgnoreCase(filterMap.get("Plant"))){
							plantSpinner.setSelection(plants.indexOf(spinnerItem));
							break;
						}
					}
					plantSpinner.setEnabled(false);
				}else{

					for(SpinnerItem spinnerItem : plants){
						if(spinnerItem.getId().equalsIgnoreCase(UserTable.getUserPlant())){
							plantSpinner.setSelection(plants.indexOf(spinnerItem));
							break;
						}
					}

				}

			}
		}catch(Exception ex){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Selects and locks a saved vendor, matched exactly including case; with none saved, the
	 * placeholder stays selected.
	 */
	private void setVendorSpinner(){
		try{
			if(vendors != null){

				vendors.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter vendorAdapter = new SpinnerDDItemAdapter(vendors, context, true);
				vendorSpinner.setAdapter(vendorAdapter);

				if(filterMap.containsKey("Vendor")){
					for(SpinnerItem spinnerItem : vendors){
						if(spinnerItem.getId().equals(filterMap.get("Vendor"))){
							vendorSpinner.setSelection(vendors.indexOf(spinnerItem));
							break;
						}
					}
					vendorSpinner.setEnabled(false);
				}
			}
		}catch(Exception ex){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Same as the vendor spinner, but keyed on PurchOrg and exact id matching.
	 */
	private void setOrganizationSpinner(){
		try{
			if(organizations != null){

				organizations.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter organizationAdapter = new SpinnerDDItemAdapter(organizations, context, true);
				organizationSpinner.setAdapter(organizationAdapter);

				if(filterMap.containsKey("PurchOrg")){
					for(SpinnerItem spinnerItem : organizations){
						if(spinnerItem.getId().equals(filterMap.get("PurchOrg"))){
							organizationSpinner.setSelection(organizations.indexOf(spinnerItem));
							break;
						}
					}
					organizationSpinner.setEnabled(false);
				}
			}



		}catch(Exception ex){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Each picker opens on its calendar's current date and, on selection, writes that calendar and
	 * its text view, whose watcher runs validateDates.
	 */
	private void setDeliveryDatePickers(){
		try{
			deliveryDateFrom= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					if(deliveryDateTimeFrom == null)
						deliveryDateTimeFrom = GregorianCalendar.getInstance();
					// Calendar.set with year, month and day keeps the existing time of day;
					// monthOfYear is zero-based like Calendar.MONTH.
					deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);
					txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
				}
			}, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH),
					deliveryDateTimeFrom.get(Calendar.DATE));



			deliveryDateTo= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					if(deliveryDateTimeTo == null)
						deliveryDateTimeTo = GregorianCalendar.getInstance();
					deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
					txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
				}
			}, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH),
					deliveryDateTimeTo.get(Calendar.DATE));

		}catch(Exception ex){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Both created-date pickers read the same createdDateTime, so each opens on that date and
	 * writes its choice back into that one calendar.
	 */
	private void setCreatedDatePickers(){
		try{

			int year = createdDateTime.get(Calendar.YEAR);
			int month = createdDateTime.get(Calendar.MONTH);
			int day = createdDateTime.get(Calendar.DATE);

			createdDateFrom= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {

					if(createdDateTime == null)
						createdDateTime = GregorianCalendar.getInstance();
					createdDateTime.set(year, monthOfYear, dayOfMonth);
					txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, day);

			// The From created date cannot go past now; the To picker has no such limit.
			createdDateFrom.getDatePicker().setMaxDate(new Date().getTime());

			createdDateTo= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {

					if(createdDateTime == null)
						createdDateTime = GregorianCalendar.getInstance();
					createdDateTime.set(year, monthOfYear, dayOfMonth);
					txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, day);

		}catch(Exception ex){
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}


}

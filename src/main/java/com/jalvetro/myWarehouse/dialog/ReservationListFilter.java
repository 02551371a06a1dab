/*
 * A filter dialog that collects reservation search criteria and turns them into an OData-style
 * "$filter" query string handed to getFilters. The criteria are a delivery date range, plant,
 * storage location, cost center and material, or a single document number that overrides all of
 * them. The dashboard constructor shows the document-number field and defaults the from-date to
 * DEFAULT_PAST_DAYS_DATA days back. The other constructor loads saved filters under "ResHeaderSet"
 * and keeps a copy for Reset. filterMap is the shared state: resetFilters reads it to prefill and
 * lock widgets, and searchResList writes the chosen values back into it.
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
import com.jalvetro.myInventoryCard.library.entities.master.CostCenter;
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
 * Dialog that handles its own clicks; every clickable view is routed through the single onClick
 * below, which compares the view by identity.
 */
public class ReservationListFilter extends FilterBaseDialog implements View.OnClickListener {
	private Button btnCancel, btnGo, btnReset;
	private ImageView btnScan, matScan;
	private LinearLayout materialLayout;
	private Spinner plantSpinner, storLocSpinner, costCenterSpinner;
	private EditText material, revNum, editTxtDocumentNumber;
	/**
	 * deliveryDateTimeFrom/To hold the picked delivery days. filteredDateFrom/To are set only from
	 * saved DateFrom/DateTo entries, and validateDates treats them as the outer bounds a new range
	 * may not leave.
	 */
	private Calendar createdDateTime, deliveryDateTimeFrom, deliveryDateTimeTo, filteredDateFrom, filteredDateTo;
	private DatePickerDialog createdDateFrom, createdDateTo, deliveryDateFrom, deliveryDateTo;
	private TextView txtFromCreatedDate, txtToCreatedDate, txtFromDeliveryDate, txtToDeliveryDate;
	ArrayList<SpinnerItem> plants, locations, costCenters;
	private final Context context;
	private String title;
	private LinearLayout llDocNumber;
	private boolean isScanDialog, isIssue, fromDashboard;

	private static DateFormat dateFormat = DateFormat.getDateInstance();
	/**
	 * The time part is literal text, so any instant formats as its day followed by T00:00:00; the
	 * query therefore always compares against midnight of the chosen day.
	 */
	public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";

	public ReservationListFilter(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
		super(context, screenId, detailsClassName, title, isIssue);
		this.context = context;
		// In the dashboard flow the title argument serves as the title, and no saved filters are
		// loaded here.
		this.title = title;
		// fromDashboard decides whether the document-number row is shown, whether the default date
		// range is applied, and whether searchResList saves the filters to preferences.
		fromDashboard = true;
	}

	public ReservationListFilter(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
		fromDashboard = false;
		// Saved values are read under the same "ResHeaderSet" key that searchResList saves under.
		filterMap = getFiltersFromPreferences("ResHeaderSet");
		// A separate copy, so the edits searchResList makes to filterMap do not change what Reset
		// restores.
		resetMap = new HashMap<String, String>(filterMap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_list_filter);
		// initViews must run here, after setContentView, because it looks up views in this layout
		// and builds the date pickers that onClick shows.
		setTitle("Search " + title);
		initViews();
	}

	private void initViews() {
		try {
			// Give the calendars values before resetFilters and setDeliveryDatePickers read them;
			// resetFilters replaces the delivery calendars again.
			deliveryDateTimeTo = GregorianCalendar.getInstance();
			deliveryDateTimeFrom = GregorianCalendar.getInstance();
			createdDateTime = GregorianCalendar.getInstance();
			txtFromDeliveryDate = (TextView) findViewById(R.id.txtFromDeliveryDate);
			txtToDeliveryDate = (TextView) findViewById(R.id.txtToDeliveryDate);
			txtFromCreatedDate = (TextView) findViewById(R.id.txtFromCreatedDate);
			txtToCreatedDate = (TextView) findViewById(R.id.txtToCreatedDate);
			editTxtDocumentNumber = (EditText) findViewById(R.id.dialog_doc_number);
			llDocNumber = (LinearLayout) findViewById(R.id.ll_doc_number);

			// A non-blank document number disables every other criterion, and clearing it enables
			// them again; the check uses trimmed text, so spaces alone count as empty.
			editTxtDocumentNumber.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().trim().length() == 0) {
						enableOtherFields();
					} else {
						disableOtherFields();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Setting the text from a picker fires this watcher, so every date change is checked
			// against the other date and the saved bounds.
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
			// Each plant selection reloads the storage location list, filtered to that plant, or
			// unfiltered for the placeholder at position 0.
			plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					setStorLocSpinner(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			costCenterSpinner = (Spinner) findViewById(R.id.spinner_cost_center);
			material = (EditText) findViewById(R.id.spinnerMaterial);
			materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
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

			// The material field is hidden only in online mode outside the dashboard flow;
			// resetFilters may still fill it from saved filters.
			if (ZAppSettings.onlineMode && !fromDashboard) {
				materialLayout.setVisibility(View.GONE);
			} else {
				materialLayout.setVisibility(View.VISIBLE);
			}

			if (fromDashboard) {
				llDocNumber.setVisibility(View.VISIBLE);
			} else {
				llDocNumber.setVisibility(View.GONE);
			}

			// Fills the fields and spinners from filterMap; this must follow the view lookups
			// above, because it uses every one of them.
			resetFilters();
			if (fromDashboard) {
				// For example, with DEFAULT_PAST_DAYS_DATA at 30 the from-date becomes today minus
				// 30 days and the to-date stays today.
				deliveryDateTimeFrom.add(GregorianCalendar.DAY_OF_MONTH, -(ZConfigManager.DEFAULT_PAST_DAYS_DATA));
				txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
				txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
				// Rebuilt here because the pickers made in resetFilters were built from the
				// earlier calendar values and would still open on them.
				setDeliveryDatePickers();
			}
		} catch (Exception ex) {
			// Any failure is only logged, so the dialog can open with some views unwired.
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Populate Spinners
	 */
	private void resetFilters() {
		// Clearing the document number fires its watcher, which re-enables the other fields before
		// the saved values lock some of them again.
		editTxtDocumentNumber.setText("");
		// A saved material is shown and locked, together with its scan button, so it cannot be
		// changed in this dialog.
		if (filterMap.containsKey("Material")) {
			material.setText(filterMap.get("Material"));
			material.setEnabled(false);
			matScan.setEnabled(false);
		} else {
			material.setText("");
		}

		// Saved dates are epoch milliseconds stored as strings; the same value also becomes the
		// lower bound that validateDates enforces.
		if (filterMap.containsKey("DateFrom")) {
			deliveryDateTimeFrom = new GregorianCalendar();
			deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
			filteredDateFrom = new GregorianCalendar();
			filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
			txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
		} else {
			// Without a saved date, the picker starts at today while the field stays blank and
			// shows the hint.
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

		setDeliveryDatePickers();
		// The spinner setters below insert a "-Select-" placeholder at index 0 of these lists, so
		// spinner positions match list indexes.
		plants = Plant.getPlants();
		locations = StorageLocation.getStorageLocs();
		costCenters = CostCenter.getCostCenters();

		setDeliveryDatePickers();
		setCreatedDatePickers();
		if (plantSpinner != null)
			setPlantSpinner();
		// With a saved plant, reuse the position setPlantSpinner just selected; otherwise position
		// 0 loads every storage location.
		if (storLocSpinner != null) {
			if (filterMap.containsKey("Plant")) {
				setStorLocSpinner(plantSpinner.getSelectedItemPosition());
			} else {
				setStorLocSpinner(0);
			}
		}
		if (costCenterSpinner != null)
			setCostCenterSpinner();
	}

	/**
	 * Method to enable date and other fields
	 */
	private void enableOtherFields() {
		// Reverses disableOtherFields; the material field is enabled here even when resetFilters
		// had locked it for a saved value.
		matScan.setEnabled(true);
		material.setEnabled(true);
		txtFromDeliveryDate.setEnabled(true);
		txtToDeliveryDate.setEnabled(true);
		storLocSpinner.setEnabled(true);
		costCenterSpinner.setEnabled(true);
		plantSpinner.setEnabled(true);
	}

	/**
	 * Method to disable date and other fields
	 */
	private void disableOtherFields() {

		// Each spinner is also reset to the placeholder at position 0, so its earlier choice is
		// discarded.
		matScan.setEnabled(false);
		txtFromDeliveryDate.setEnabled(false);
		txtToDeliveryDate.setEnabled(false);
		storLocSpinner.setEnabled(false);
		storLocSpinner.setSelection(0);
		costCenterSpinner.setEnabled(false);
		costCenterSpinner.setSelection(0);
		plantSpinner.setEnabled(false);
		plantSpinner.setSelection(0);
		// The material field is disabled only while it is visible.
		if (materialLayout.getVisibility() == View.VISIBLE)
			material.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Both delivery pickers cap the selectable date at 23:00 of today, so no future day can be
		// chosen.
		if (v == txtFromDeliveryDate) {
			Calendar maxDate = Calendar.getInstance();
			maxDate.set(Calendar.HOUR_OF_DAY, 23);

			deliveryDateFrom.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
			deliveryDateFrom.show();
		} else if (v == txtToDeliveryDate) {
			Calendar maxDate = Calendar.getInstance();
			maxDate.set(Calendar.HOUR_OF_DAY, 23);

			deliveryDateTo.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
			deliveryDateTo.show();
		} else if (v == txtFromCreatedDate)
			createdDateFrom.show();
		else if (v == txtToCreatedDate)
			createdDateTo.show();
		else if (v == btnCancel)
			dismiss();
		else if (v == btnGo) {
			// A non-blank document number bypasses every other criterion; the check trims, but the
			// untrimmed text is what gets passed on.
			if (!editTxtDocumentNumber.getText().toString().trim().isEmpty()) {
				onGoDocNum(editTxtDocumentNumber.getText().toString());
			} else
				searchResList();
		} else if (v == btnScan) {
			triggerScan(editTxtDocumentNumber, ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
		} else if (v == matScan) {
			triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
		} else if (v == btnReset) {
			// Restore a copy of the snapshot, so the next search cannot alter the snapshot itself.
			filterMap = new HashMap<String, String>(resetMap);
			resetFilters();
		}
	}

	/**
	 * Each clause is appended with a trailing " and ", for example "?$filter=(BaseDate ge
	 * datetime'<from>T00:00:00' and Plant eq 'P1' and StoreLoc eq 'L1' and "; the last five
	 * characters are cut and ")" is added before the query is used.
	 */
	private void searchResList() {
		StringBuilder queryBuilder = new StringBuilder();
		boolean isDateEmpty = false;
		queryBuilder.append("?$filter=(");
		if (!txtFromDeliveryDate.getText().toString().isEmpty()) {
			// A date field showing a validateDates error stops the search without a message; the
			// toast was already shown when the error was set.
			if (txtFromDeliveryDate.getError() != null) {
				return;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
			String fromDate = dateFormat.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
			queryBuilder.append("BaseDate" + " ge " + "datetime'" + fromDate);
			queryBuilder.append("' and ");
			// The stored value is the day's midnight, so reopening the dialog restores the same
			// day as its saved lower bound.
			deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 00);
			deliveryDateTimeFrom.set(Calendar.MINUTE, 00);
			deliveryDateTimeFrom.set(Calendar.SECOND, 00);
			deliveryDateTimeFrom.set(Calendar.MILLISECOND, 00);
			filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
		}
		if (!txtToDeliveryDate.getText().toString().isEmpty()) {
			if (txtToDeliveryDate.getError() != null) {
				return;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
			String fromDate = dateFormat.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
			queryBuilder.append("BaseDate" + " le " + "datetime'" + fromDate);
			queryBuilder.append("' and ");
			deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 00);
			deliveryDateTimeTo.set(Calendar.MINUTE, 00);
			deliveryDateTimeTo.set(Calendar.SECOND, 00);
			deliveryDateTimeTo.set(Calendar.MILLISECOND, 00);

			filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
		}

		// Both dates are required; if either is blank, the search is refused further down.
		if (txtFromDeliveryDate.getText().toString().isEmpty() || txtToDeliveryDate.getText().toString().isEmpty())
			isDateEmpty = true;
		else
			isDateEmpty = false;

		// Position 0 is the "-Select-" placeholder, which adds no clause and removes any saved
		// plant.
		if (plantSpinner.getSelectedItemPosition() != 0) {
			queryBuilder.append("Plant");
			queryBuilder.append(" eq '");
			queryBuilder.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
			queryBuilder.append("' and ");
			filterMap.put("Plant", plants.get(plantSpinner.getSelectedItemPosition()).getId());
		} else {
			filterMap.remove("Plant");
		}
		if (!material.getText().toString().trim().isEmpty()) {
			queryBuilder.append("Material");
			queryBuilder.append(" eq '");
			// quotes are doubled so the typed value stays inside the string literal
			queryBuilder.append(material.getText().toString().replace("'", "''"));
			queryBuilder.append("' and ");
			filterMap.put("Material", material.getText().toString());
		} else {
			filterMap.remove("Material");
		}
		if (storLocSpinner.getSelectedItemPosition() != 0) {
			queryBuilder.append("StoreLoc");
			queryBuilder.append(" eq '");
			queryBuilder.append(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
			queryBuilder.append("' and ");
			// The saved key is "StorageLoc", while the query field is "StoreLoc"; the spinner
			// setters read the "StorageLoc" key.
			filterMap.put("StorageLoc", locations.get(storLocSpinner.getSelectedItemPosition()).getId());
		} else {
			filterMap.remove("StorageLoc");
		}

		if (costCenterSpinner.getSelectedItemPosition() != 0) {
			queryBuilder.append("CostCenter");
			queryBuilder.append(" eq '");
			queryBuilder.append(costCenters.get(costCenterSpinner.getSelectedItemPosition()).getId());
			queryBuilder.append("' and ");
			filterMap.put("CostCenter", costCenters.get(costCenterSpinner.getSelectedItemPosition()).getId());
		} else {
			filterMap.remove("CostCenter");
		}

		// Plant and storage location are detected by searching the built text; material and cost
		// center are optional.
		if (!isDateEmpty && queryBuilder.toString().contains("Plant")
				&& queryBuilder.toString().contains("StoreLoc")) {

			if (queryBuilder.toString().equals("?$filter=("))
				queryBuilder.delete(0, queryBuilder.length());
			else
				queryBuilder.delete(queryBuilder.length() - 5, queryBuilder.length()).append(")");

			// Only the dashboard flow saves to preferences; both flows pass the finished query to
			// getFilters.
			if (fromDashboard)
				saveFiltersToPrefrences("ResHeaderSet");
			getFilters(queryBuilder.toString());
		} else {
			// The entries already written to filterMap above stay; only an unsaved storage
			// location is dropped.
			if (!resetMap.containsKey("StorageLoc"))
				filterMap.remove("StorageLoc");
			SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");
		}
	}

	/**
	 * Inserts the placeholder, then selects the saved plant and locks the spinner, or otherwise
	 * preselects the user's plant, leaving it editable; ids are compared ignoring case.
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
		} catch (Exception ex) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	private void setStorLocSpinner(int position) {
		try {
			// Index into plants only works because setPlantSpinner already put the placeholder at
			// index 0, so spinner positions match list indexes.
			if (position > 0)
				locations = StorageLocation.getStorageLocs(plants.get(position).getId());
			else
				locations = StorageLocation.getStorageLocs();
			if (locations != null) {
				locations.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, context, true);
				storLocSpinner.setAdapter(adapter);
				// A saved storage location is matched case-sensitively, unlike plant and cost
				// center, and its spinner is locked.
				if (filterMap.containsKey("StorageLoc")) {
					for (SpinnerItem location : locations) {
						if (location.getId().equals(filterMap.get("StorageLoc"))) {
							storLocSpinner.setSelection(locations.indexOf(location));
							break;
						}
					}
					storLocSpinner.setEnabled(false);
				} else {
					// Defaults to the user's first storage location; if the user has none, the
					// placeholder stays selected.
					ArrayList<SpinnerItem> userLocList = UserTable.getUserStorageLocations();
					if (userLocList.size() == 0) {
						return;
					}
					String storageLoc = userLocList.get(0).getId();
					for (SpinnerItem location : locations) {
						if (location.getId().equalsIgnoreCase(storageLoc)) {
							storLocSpinner.setSelection(locations.indexOf(location));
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
	 * Method for Cost Center Spinner
	 */
	private void setCostCenterSpinner() {
		try {
			if (costCenters != null) {
				costCenters.add(0, new SpinnerItem("", "-Select-"));
				SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(costCenters, context, true);
				costCenterSpinner.setAdapter(adapter);
				if (filterMap.containsKey("CostCenter")) {
					for (SpinnerItem costCenter : costCenters) {
						if (costCenter.getId().equalsIgnoreCase(filterMap.get("CostCenter"))) {
							costCenterSpinner.setSelection(costCenters.indexOf(costCenter));
							break;
						}
					}
					costCenterSpinner.setEnabled(false);
				} else {
					for (SpinnerItem costCenter : costCenters) {
						if (costCenter.getId().equalsIgnoreCase(UserTable.getUserCostCenter())) {
							costCenterSpinner.setSelection(costCenters.indexOf(costCenter));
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
	 * The dialogs open at the calendars' current dates, which is why they are rebuilt whenever
	 * those calendars are replaced.
	 */
	private void setDeliveryDatePickers() {
		try {
			int year = deliveryDateTimeFrom.get(Calendar.YEAR);
			int month = deliveryDateTimeFrom.get(Calendar.MONTH);
			int dayOfMonth = deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH);
			deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					if (deliveryDateTimeFrom == null)
						deliveryDateTimeFrom = GregorianCalendar.getInstance();
					// Updates the field calendar in place, then sets the text, which triggers
					// validateDates through the watcher.
					deliveryDateTimeFrom.set(year, month, dayOfMonth);
					txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
				}
			}, year, month, dayOfMonth);

			year = deliveryDateTimeTo.get(Calendar.YEAR);
			month = deliveryDateTimeTo.get(Calendar.MONTH);
			dayOfMonth = deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH);
			deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					if (deliveryDateTimeTo == null)
						deliveryDateTimeTo = GregorianCalendar.getInstance();
					deliveryDateTimeTo.set(year, month, dayOfMonth);
					txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
				}
			}, year, month, dayOfMonth);
		} catch (Exception ex) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Both created-date pickers share the one createdDateTime calendar, so picking either date
	 * overwrites the same value.
	 */
	private void setCreatedDatePickers() {
		try {
			int year = createdDateTime.get(Calendar.YEAR);
			int month = createdDateTime.get(Calendar.MONTH);
			int dayOfMonth = createdDateTime.get(Calendar.DAY_OF_MONTH);
			createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					if (createdDateTime == null)
						createdDateTime = GregorianCalendar.getInstance();
					createdDateTime.set(year, month, dayOfMonth);
					txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, dayOfMonth);

			year = createdDateTime.get(Calendar.YEAR);
			month = createdDateTime.get(Calendar.MONTH);
			dayOfMonth = createdDateTime.get(Calendar.DAY_OF_MONTH);
			createdDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					if (createdDateTime == null)
						createdDateTime = GregorianCalendar.getInstance();
					createdDateTime.set(year, month, dayOfMonth);
					txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
				}
			}, year, month, dayOfMonth);
		} catch (Exception ex) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
		}
	}

	/**
	 * Runs only when both delivery dates are filled. Each field gets its own error, and a set
	 * error makes searchResList return without searching.
	 */
	private void validateDates() {
		/**
		 * validates the inputs to display the errors at runtime
		 */
		if (!txtFromDeliveryDate.getText().toString().trim().isEmpty()
				&& !txtToDeliveryDate.getText().toString().trim().isEmpty()) {
			if (!txtToDeliveryDate.getText().toString().trim().isEmpty()) {
				// First check the order of the two dates; then, for example, with a saved DateFrom
				// of day 10, a new from-date of day 9 is rejected.
				if (deliveryDateTimeFrom.after(deliveryDateTimeTo)) {
					txtFromDeliveryDate.setError("From date after to date");
					Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
				} else if (filteredDateFrom != null && deliveryDateTimeFrom.before(filteredDateFrom)) {
					txtFromDeliveryDate.setError("invalid From date");
					Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
				} else
					txtFromDeliveryDate.setError(null);
			}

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

/*
 * Shows a filter dialog for physical inventory headers and turns the delivery date range, plant,
 * storage location and material the user picks into an OData $filter query string, which it hands
 * to getFilters. The widgets and the string map filterMap mirror each other: resetFilters copies
 * filterMap into the widgets, and searchDeliveryDoc reads the widgets back into filterMap while it
 * builds the query. The Calendars deliveryDateTimeFrom and deliveryDateTimeTo are written by the
 * date pickers and read by validateDates and searchDeliveryDoc. filteredDateFrom and
 * filteredDateTo keep the range that came in with filterMap, and validateDates will not let the
 * user widen it.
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

public class PhyInventoryFilter extends FilterBaseDialog implements View.OnClickListener
{

    /**
     * Loads the filters saved under the preference key "PhyHeaderSet" and copies them into
     * resetMap, so Reset can go back to this opening state. With fromDashboard false, the material
     * row is hidden in online mode and Go does not save the filters back.
     */
    public PhyInventoryFilter(Context context, String title)
    {
        super(context);
        this.context = context;
        this.title = title;
        filterMap = getFiltersFromPreferences("PhyHeaderSet");
        resetMap = new HashMap<>( filterMap);
        fromDashboard =false;
    }

    /**
     * With fromDashboard true, initViews moves the from date back by DEFAULT_PAST_DAYS_DATA days,
     * the material row stays visible and Go saves the filters. This constructor does not set
     * filterMap or resetMap itself.
     */
    public PhyInventoryFilter(Context context, String screenId, String detailsClassName, String title, boolean isIssue) {
        super(context,screenId,title,detailsClassName, isIssue);
        this.context = context;
        this.title = title;
        this.fromDashboard = true;
    }

    private EditText docNum;
    private EditText material;
    private ImageView matScan;

    private Spinner plantSpinner;
    private Spinner storLocSpinner;
    private Button btnReset;
    private Button btnGo;
    private Button btnCancel;
    private TextView txtFromDeliveryDate;
    private TextView txtToDeliveryDate;
    private TextView txtFromCreatedDate;
    private TextView txtToCreatedDate;
    private DatePickerDialog deliveryDateFrom;
    private DatePickerDialog deliveryDateTo;
    private DatePickerDialog createdDateFrom;
    private DatePickerDialog createdDateTo;
    private Calendar deliveryDateTimeTo;
    private Calendar deliveryDateTimeFrom;
    private Calendar createdDateTime;
    private String title;
    private LinearLayout materialLayout;
    ArrayList<SpinnerItem> plants;
    /**
     * Starts as every storage location. setStorLocSpinner replaces it with the locations of the
     * chosen plant and puts the "-Select-" placeholder at index 0, so its indexes match the
     * spinner positions.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    /**
     * Set only when filterMap carries DateFrom or DateTo. Each holds its own Calendar, so picker
     * edits to the delivery calendars never move these bounds.
     */
    private Calendar filteredDateFrom;
    private Calendar filteredDateTo;
    private DashboardFragment dashboardFragment;
    private boolean fromDashboard;
    /**
     * The time part is quoted literal text, so any Calendar formats as its day followed by
     * T00:00:00, whatever its hour.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    /**
     * Uses the default locale's date style for the text shown in the date fields. It is only used
     * for display, never for the query.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private final Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById call there
        // depends on it.
        setContentView(R.layout.phy_inv_filter);
        this.setTitle("Search " + title);
        initViews();
    }

    private void initViews()
    {
        try
        {
            // createdDateTime must be non-null before resetFilters calls setCreatedDatePickers,
            // which reads its year, month and day. resetFilters replaces the two delivery
            // calendars.
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            createdDateTime = GregorianCalendar.getInstance();

            materialLayout = (LinearLayout)findViewById(R.id.materialLayout);
            //date
            txtFromDeliveryDate =  (TextView) findViewById(R.id.txtFromDeliveryDate);
            txtToDeliveryDate =  (TextView) findViewById(R.id.txtToDeliveryDate);
            txtFromCreatedDate =  (TextView) findViewById(R.id.txtFromCreatedDate);
            txtToCreatedDate =  (TextView) findViewById(R.id.txtToCreatedDate);

            // Both watchers run validateDates after any text change. That includes text written by
            // the picker callbacks, by resetFilters and by the dashboard prefill, so error marks
            // stay current.
            txtToDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });

            txtFromDeliveryDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateDates();
                }
            });
            // Spinners
            plantSpinner = (Spinner)findViewById(R.id.spinnerPlant);
            storLocSpinner= (Spinner)findViewById(R.id.spinnerLocation);

            // Choosing a plant reloads the location list for that plant, and choosing the
            // placeholder at position 0 loads all locations. This can also fire when
            // setPlantSpinner selects a plant in code.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    setStorLocSpinner(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //text fields
            docNum = (EditText)findViewById(R.id.txtDocNum);
            material = (EditText)findViewById(R.id.spinnerMaterial);

            btnCancel = (Button)findViewById(R.id.btnCancel);
            btnGo = (Button)findViewById(R.id.btnGo);
            btnReset = (Button)findViewById(R.id.btnReset);

            //image buttons
            matScan = (ImageView)findViewById(R.id.matScan);

            txtFromDeliveryDate.setOnClickListener(this);
            txtToDeliveryDate.setOnClickListener(this);
            txtFromCreatedDate.setOnClickListener(this);
            txtToCreatedDate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnGo.setOnClickListener(this);
            btnReset.setOnClickListener(this);
            matScan.setOnClickListener(this);


            // The material row is hidden only in online mode when the dialog was not opened from
            // the dashboard.
            if(ZAppSettings.onlineMode && !fromDashboard)
            {
                materialLayout.setVisibility(View.GONE);
            }
            else {
                materialLayout.setVisibility(View.VISIBLE);
            }

            resetFilters();
            // If DEFAULT_PAST_DAYS_DATA were 30, the from date becomes 30 days before the calendar
            // set by resetFilters. That calendar is today unless filterMap held DateFrom. The
            // pickers are then rebuilt so they open on the shifted dates.
            if(fromDashboard){
                //set fromDate back by the default number of past days
                deliveryDateTimeFrom.add(Calendar.DATE, -ZConfigManager.DEFAULT_PAST_DAYS_DATA);
                txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                setDeliveryDatePickers();
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Pushes filterMap into the widgets. It runs from initViews and again on Reset, after
     * filterMap has been replaced by a copy of resetMap.
     */
    private void resetFilters()
    {
        //Document
        docNum.setText("");

        // A preset material is locked in place: both the text field and the scan button are
        // disabled.
        if(filterMap.containsKey("Material")){
            material.setText(filterMap.get("Material"));
            material.setEnabled(false);
            matScan.setEnabled(false);
        }
        else {
            material.setText("");
        }

        if(filterMap.containsKey("DateFrom"))
        {
            deliveryDateTimeFrom =  new GregorianCalendar();
            // DateFrom is stored as epoch milliseconds in text, the same form searchDeliveryDoc
            // writes. A value that is not a number makes Long.valueOf throw.
            deliveryDateTimeFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            filteredDateFrom =  new GregorianCalendar();
            filteredDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
        }
        else {
            deliveryDateTimeFrom = GregorianCalendar.getInstance();
            // An empty field counts as no date both in validateDates and in searchDeliveryDoc.
            txtFromDeliveryDate.setHint(R.string.hintDate);
            txtFromDeliveryDate.setText("");
        }

        if(filterMap.containsKey("DateTo"))
        {
            deliveryDateTimeTo =  new GregorianCalendar();
            deliveryDateTimeTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            filteredDateTo =  new GregorianCalendar();
            filteredDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
        }
        else {
            deliveryDateTimeTo = GregorianCalendar.getInstance();
            txtToDeliveryDate.setHint(R.string.hintDate);
            txtToDeliveryDate.setText("");
        }

        // DatePickerDialog takes its starting day when it is built, so the pickers are rebuilt
        // after the calendars have been replaced.
        setDeliveryDatePickers();
        setCreatedDatePickers();

        // Reloaded before setPlantSpinner, which puts the "-Select-" placeholder at index 0 of
        // this list.
        plants = Plant.getPlants();

        if (plantSpinner != null)
            setPlantSpinner();

        if (storLocSpinner != null)
            setStorLocSpinner(0);
    }

    @Override
    public void onClick(View view)
    {
        if (view == txtFromDeliveryDate)
        {
            // Caps the picker at 23:00 today, so no future day can be picked.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,23 );
            deliveryDateFrom.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            deliveryDateFrom.show();
        }
        else if (view == txtToDeliveryDate)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,23 );
            deliveryDateTo.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            deliveryDateTo.show();
        }
        else if (view == txtFromCreatedDate)
        {
            createdDateFrom.show();
        }
        else if (view == txtToCreatedDate)
        {
            createdDateTo.show();
        }
        else if (view == btnCancel)
        {
            dismiss();
        }
        else if (view == btnGo)
        {
            searchDeliveryDoc();
        }
        else if (view == matScan)
        {
            triggerScan(material, ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
        }
        else if (view == btnReset)
        {
            // A copy is used so that later puts and removes in searchDeliveryDoc leave resetMap as
            // it was.
            filterMap = new HashMap<>( resetMap);
            resetFilters();
        }
    }

    //Start Searching Delivery Docs
    private void searchDeliveryDoc()
    {
        // Each condition is added with a trailing " and ", and the last five characters are cut
        // off at the end. For example, a from date, plant P1 and location L1 give
        // "?$filter=(DocumentDate ge datetime'…T00:00:00' and Plant eq 'P1' and StorLocation eq
        // 'L1')".
        StringBuilder stringbuild = new StringBuilder();
        stringbuild.append("?$filter=("); //begin filter

        //Delivery date from
        boolean isDateSet = true;
        if (!txtFromDeliveryDate.getText().toString().isEmpty())
        {
            // If validateDates marked the field with an error, the search stops here with no
            // further message, because validateDates has already shown a toast.
            if(txtFromDeliveryDate.getError() == null)
            {
                SimpleDateFormat formatter = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
                String strDate = formatter.format(new Date(deliveryDateTimeFrom.getTimeInMillis()));
                stringbuild.append("DocumentDate ge datetime'");
                stringbuild.append(strDate);
                stringbuild.append("' and ");
                // The query text was formatted before these lines, but the pattern ignores the
                // time anyway. Zeroing the time makes the stored DateFrom midnight of the chosen
                // day.
                deliveryDateTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
                deliveryDateTimeFrom.set(Calendar.MINUTE, 0);
                deliveryDateTimeFrom.set(Calendar.SECOND, 0);
                deliveryDateTimeFrom.set(Calendar.MILLISECOND, 0);
                filterMap.put("DateFrom", String.valueOf(deliveryDateTimeFrom.getTimeInMillis()));
            }
            else {
                return;
            }
        }

        //Delivery date to
        if (!txtToDeliveryDate.getText().toString().isEmpty())
        {
            if(txtToDeliveryDate.getError() == null)
            {
                SimpleDateFormat formatter = new SimpleDateFormat(QUERIABLE_DATE_FORMAT);
                String strDate = formatter.format(new Date(deliveryDateTimeTo.getTimeInMillis()));
                stringbuild.append("DocumentDate le datetime'");
                stringbuild.append(strDate);
                stringbuild.append("' and ");
                deliveryDateTimeTo.set(Calendar.HOUR_OF_DAY, 0);
                deliveryDateTimeTo.set(Calendar.MINUTE, 0);
                deliveryDateTimeTo.set(Calendar.SECOND, 0);
                deliveryDateTimeTo.set(Calendar.MILLISECOND, 0);
                filterMap.put("DateTo", String.valueOf(deliveryDateTimeTo.getTimeInMillis()));
            }
            else {
                return;
            }
        }

        //Delivery dates are mandatory
        if (txtFromDeliveryDate.getText().toString().isEmpty() || txtToDeliveryDate.getText().toString().isEmpty())
        {
            isDateSet = false;
        }

        //Plant
        if (plantSpinner.getSelectedItemPosition() != 0)
        {
            stringbuild.append("Plant eq '");
            stringbuild.append(plants.get(plantSpinner.getSelectedItemPosition()).getId());
            stringbuild.append("' and ");
            filterMap.put("Plant",plants.get(plantSpinner.getSelectedItemPosition()).getId());
        }
        else {
            filterMap.remove("Plant");
        }

        //Material Id
        if (!material.getText().toString().trim().isEmpty())
        {
            stringbuild.append("Material eq '");
            //quotes are doubled to keep the value inside the OData string literal
            stringbuild.append(material.getText().toString().replace("'", "''"));
            stringbuild.append("' and ");
            filterMap.put("Material",material.getText().toString());
        }
        else {
            filterMap.remove("Material");
        }

        //Storage location is mandatory
        if (storLocSpinner.getSelectedItemPosition() != 0)
        {
            stringbuild.append("StorLocation eq '");
            stringbuild.append(locations.get(storLocSpinner.getSelectedItemPosition()).getId());
            stringbuild.append("' and ");
            filterMap.put("StorageLoc",locations.get(storLocSpinner.getSelectedItemPosition()).getId());
        }
        else {
            filterMap.remove("StorageLoc");
        }

        // A query is sent only when both dates are set and the text holds both a Plant and a
        // StorLocation condition.
        if (isDateSet && stringbuild.toString().contains("Plant") && stringbuild.toString().contains("StorLocation"))
        {
            if (stringbuild.toString().equals("?$filter=("))
            {
                stringbuild.delete(0, stringbuild.length());
            }
            else
            {
                // Removes the final " and " (five characters) and closes the parenthesis opened at
                // the start.
                stringbuild.delete(stringbuild.length() - 5, stringbuild.length()); //end filter
                stringbuild.append(")");//end filter
            }
            if(fromDashboard)
            {
                // Saved under the same key the first constructor reads from.
                saveFiltersToPrefrences("PhyHeaderSet");
            }
            getFilters(stringbuild.toString());
        }
        else
        {
            // Drops a location picked in this attempt, unless it was preset. Otherwise a later
            // plant change, which reruns setStorLocSpinner, would find it in filterMap and lock
            // the spinner to it.
            if (!resetMap.containsKey("StorageLoc"))
                filterMap.remove("StorageLoc");
            SnackBarUtility.displaySnackBarMsg(context, btnGo, "Please select Date, Plant & Store Location!");
        }
    }

    //Method to set Plant spinner with values & set its adapter
    private void setPlantSpinner()
    {
        try
        {
            if (plants != null)
            {
                // After this insert, index 0 is the placeholder and the plant indexes match the
                // spinner positions that searchDeliveryDoc passes to plants.get.
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter itemAdapter = new SpinnerDDItemAdapter(plants, context, true);
                plantSpinner.setAdapter(itemAdapter);

                // A preset plant is selected and the spinner is locked. Otherwise the user's own
                // plant is chosen if it is in the list, and if it is not, the spinner stays on the
                // placeholder.
                if(filterMap.containsKey("Plant"))
                {
                    for (SpinnerItem item : plants)
                    {
                        if (item.getId().equalsIgnoreCase(filterMap.get("Plant"))) {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                    plantSpinner.setEnabled(false);
                }
                else {
                    for(SpinnerItem item : plants)
                    {
                        if(item.getId().equalsIgnoreCase(UserTable.getUserPlant()))
                        {
                            plantSpinner.setSelection(plants.indexOf(item));
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //Method to set Location spinner with values & set its adapter
    private void setStorLocSpinner(int plantPosition)
    {
        try
        {

            // Position 0 is the placeholder, so only a real plant narrows the list to its
            // locations.
            if(plantPosition > 0)
            {
                locations = StorageLocation.getStorageLocs(plants.get(plantPosition).getId());
            }
            else {
                locations = StorageLocation.getStorageLocs();
            }
            if (locations != null)
            {
                // This placeholder keeps the spinner positions aligned with locations.get in
                // searchDeliveryDoc.
                locations.add(0, new SpinnerItem("", "-Select-"));

                SpinnerDDItemAdapter itemAdapter = new SpinnerDDItemAdapter(locations, context,true);
                storLocSpinner.setAdapter(itemAdapter);

                // A preset location is selected and the spinner is locked, the same way as for the
                // plant.
                if(filterMap.containsKey("StorageLoc"))
                {
                    for (SpinnerItem item : locations) {
                        if (item.getId().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                    storLocSpinner.setEnabled(false);
                }
                else {
                    //Whenever location is set to default based on user roles.
                    ArrayList<SpinnerItem> userLocations = UserTable.getUserStorageLocations();
                    // With no user locations, the spinner stays on the placeholder. Otherwise only
                    // the first user location is tried as the default.
                    if(userLocations.size()==0)
                        return;

                    String location = userLocations.get(0).getId();
                    for(SpinnerItem item : locations)
                    {
                        if(item.getId().equalsIgnoreCase(location))
                        {
                            storLocSpinner.setSelection(locations.indexOf(item));
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //Delivery date picker dialog initialization
    private void setDeliveryDatePickers()
    {
        try
        {
            // The callback sets only the year, month and day on the existing calendar, so its time
            // of day stays. monthOfYear counts from zero, like Calendar.MONTH, so it is passed on
            // unchanged. The new text then triggers validateDates.
            deliveryDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
                {
                    if (deliveryDateTimeFrom == null)
                    {
                        deliveryDateTimeFrom = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeFrom.set(year, monthOfYear, dayOfMonth);
                    txtFromDeliveryDate.setText(dateFormat.format(deliveryDateTimeFrom.getTime()));
                }
            }, deliveryDateTimeFrom.get(Calendar.YEAR), deliveryDateTimeFrom.get(Calendar.MONTH), deliveryDateTimeFrom.get(Calendar.DAY_OF_MONTH));

            deliveryDateTo = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    if (deliveryDateTimeTo == null)
                    {
                        deliveryDateTimeTo = GregorianCalendar.getInstance();
                    }
                    deliveryDateTimeTo.set(year, monthOfYear, dayOfMonth);
                    txtToDeliveryDate.setText(dateFormat.format(deliveryDateTimeTo.getTime()));
                }
            }, deliveryDateTimeTo.get(Calendar.YEAR), deliveryDateTimeTo.get(Calendar.MONTH), deliveryDateTimeTo.get(Calendar.DAY_OF_MONTH));
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    //Created date picker dialog initialization
    private void setCreatedDatePickers()
    {
        try
        {
            // Both created-date dialogs open on the same day and write into the one shared
            // createdDateTime. The later pick overwrites the calendar, while each text view keeps
            // its own text.
            int curYear = createdDateTime.get(Calendar.YEAR);
            int curMonth = createdDateTime.get(Calendar.MONTH);
            int curDay = createdDateTime.get(Calendar.DAY_OF_MONTH);

            createdDateFrom = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    if (createdDateTime == null)
                    {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtFromCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, curYear, curMonth, curDay);

            createdDateTo = new DatePickerDialog(context,  new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    if (createdDateTime == null)
                    {
                        createdDateTime = GregorianCalendar.getInstance();
                    }
                    createdDateTime.set(year, monthOfYear, dayOfMonth);
                    txtToCreatedDate.setText(dateFormat.format(createdDateTime.getTime()));
                }
            }, curYear, curMonth, curDay);
        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Compares the whole calendars, time of day included. It sets or clears the error mark on each
     * field, and searchDeliveryDoc checks that mark before it builds a query.
     */
    private void validateDates()
    {
        // Nothing is checked until both fields hold text.
        if(txtFromDeliveryDate.getText().toString().trim().isEmpty() || txtToDeliveryDate.getText().toString().trim().isEmpty())
            return;
        //If from date is after to date
        if(!txtToDeliveryDate.getText().toString().trim().isEmpty())
        {
            // A from date is rejected if it falls after the to date, or before a from bound that
            // came in with filterMap. For example, with a preset bound at midnight of some day,
            // picking the day before marks the field "invalid From date".
            if(deliveryDateTimeFrom.after(deliveryDateTimeTo))
            {
                // Set error message for from date
                txtFromDeliveryDate.setError( "From date after to date" );
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }else if(filteredDateFrom!=null && deliveryDateTimeFrom.before(filteredDateFrom))
            {
                txtFromDeliveryDate.setError( "invalid From date" );
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }else {
                // Reset the editText to normal
                txtFromDeliveryDate.setError(null);
            }
        }

        if(!txtFromDeliveryDate.getText().toString().trim().isEmpty())
        {
            // The to date is checked on its own, so both fields can carry errors at once. A to
            // date later than a preset to bound is also rejected.
            if(deliveryDateTimeTo.before(deliveryDateTimeFrom))
            {
                // Set error message for to date
                txtToDeliveryDate.setError( "To date before from date" );
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }else if(filteredDateTo!=null &&  deliveryDateTimeTo.after(filteredDateTo))
            {
                txtToDeliveryDate.setError( "Invalid To date" );
                Toast.makeText(getContext(), "Invalid From/To date", Toast.LENGTH_SHORT).show();
            }else {
                // Reset the editText to normal
                txtToDeliveryDate.setError(null);
            }
        }

    }
}

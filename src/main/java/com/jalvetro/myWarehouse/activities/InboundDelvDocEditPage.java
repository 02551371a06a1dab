/*
 * Lets the user edit one inbound delivery item received in the launching intent and hands the
 * edited values back to the caller as the activity result. onCreate wires the views from the item,
 * fills the two spinners and builds the manufacture date dialog, in that order. Serialized
 * materials go through SerializationPage, whose result locks the quantity field and stores serial
 * entities on the item. Submitting validates quantity, batch and storage location, then packs them
 * with the header text, delivery note, slip type, manufacture date and serial data into the result
 * intent before finishing.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class InboundDelvDocEditPage extends ScannerBaseActivity implements  View.OnClickListener {

    /**
     * Locale-dependent date format, used only for the human-readable manufacture date shown in
     * txtManufactureDate.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();

    private Button btnSubmit;
    /**
     * Parsed form of qty, recomputed from the quantity field on every submit or plus/minus click.
     */
    private BigDecimal qtyDecimal;
    private String qty;
    private TextView txtPlant, txtDocumentNumber,
            txtMaterial, txtPOItem, txtUnit, txtItems, txtShortText, txtManufactureDate;
    private EditText itemTextEdit, headerTextEdit, editTextBatch, edtBillOfLading, deliveryNoteEdit;
    private ProductionHeader order;
    private String headerText, itemText, billOfLading,
            storageLoc, manufactureDate, batch, collectiveSlip, delvNote;
    private String batchNumber;
    private ImageView btnRemoveQty, btnAddQty, btnScan;
    private TextView txtStorageLocation;
    private EditText editTxtReceivedQty;
    private DatePickerDialog manufactureDateDialog;
    private String selectedMaterialNumber;
    /**
     * Delivery item passed under the "ITEM" extra; later mutated (local quantity, serialization
     * flag, serial list) and forwarded to SerializationPage.
     */
    private GoodsOutboundItems item;
    private boolean isValidFields;
    private LinearLayout llBatch, llBillOfLading, llTvBatchFromServer;
    private TextView txtBatchNumberServer;
    private GregorianCalendar manufactureDateCal;
    /**
     * Pattern for manufactureDate; the time part is literal text, so it is always 00:00:00
     * whatever the calendar holds.
     */
    public static String QUERIABLE_DATE_FORMAT = "yyyy-MM-dd'T'00:00:00";
    private ArrayList<GoodsOutbound> orderList = new ArrayList<>();
    /**
     * Built once per instance from the enum, so a spinner position maps directly to the enum's
     * declaration order.
     */
    ArrayList<SpinnerItem>verGiGrSlips = VerGRGISlips.getVerGRGISlips();
    /**
     * Gets a "-Select-" placeholder inserted at index 0 by setStorLocSpinner, so spinner positions
     * and list indexes stay aligned.
     */
    private ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private Spinner spinnerStorageLoc, spinnerCollectiveSlip;
    private MenuItem actionAttachments, actionPrint, actionReceive, actionReturn;


    private TextView lblSerialType;
    private ImageView addSerial;
    private BigDecimal localQty;
    private BigDecimal quantity;
    private boolean isAutoSerial ;
    /**
     * True when the activity is recreated, so the automatic launch of the serialization page is
     * not repeated.
     */
    private boolean isRestored;
    private String receivedQty;
    /**
     * Serial entities returned by SerializationPage; stays empty until a successful serialization
     * result arrives.
     */
    private ArrayList<DeliverySerialEntity> deliverySerialEntities = new ArrayList<>();
    /**
     * "list" marks the automatic serialization launch, "addSerialBtn" the manual one;
     * onActivityResult uses it to decide whether a cancel also closes this page.
     */
    private String callFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_delv_doc_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        if (getIntent().getExtras() != null)
            item = (GoodsOutboundItems) getIntent().getExtras().get("ITEM");


        isRestored = savedInstanceState != null;
        // initViews must run before setManufactureDatePickers, because it creates
        // manufactureDateCal, which the dialog reads for its initial date.
        initViews();
        setVerGRGISlipsSpinner();
        setStorLocSpinner();
        setManufactureDatePickers();

    }

    void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtDocumentNumber = findViewById(R.id.txtDocumentNumber);
        txtPlant = findViewById(R.id.txtPlant);
        editTxtReceivedQty = findViewById(R.id.qtyEditText);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtMaterial = findViewById(R.id.txtMaterial);
        itemTextEdit = findViewById(R.id.edt_items_txt);
        editTextBatch= findViewById(R.id.edit_batch_number);
        txtManufactureDate = findViewById(R.id.txtManufactureDate);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);

        // Movement type "109" prefills the open block quantity; any other type prefills the
        // delivery quantity.
        if(item.getLocMovType().equalsIgnoreCase("109")){

            editTxtReceivedQty.setText(item.getOpenBlockQty().toString());
        }else {
            editTxtReceivedQty.setText(item.getDeliveryQty().toString());
        }

        spinnerStorageLoc = (Spinner) findViewById(R.id.spinnerStorageLoc);
        spinnerCollectiveSlip = (Spinner) findViewById(R.id.spinnerCollectiveSlip);

        // Snapshot of the prefilled quantity; onClick re-reads the field, so later edits are still
        // picked up.
        qty = editTxtReceivedQty.getText().toString();

        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);
        manufactureDateCal = (GregorianCalendar) GregorianCalendar.getInstance();
        edtBillOfLading = findViewById(R.id.edt_bill_of_lading);
        llBillOfLading = findViewById(R.id.linear_layout_billOfLading);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);


        // For Serialization
        lblSerialType = findViewById(R.id.lblSerialType);
        addSerial = (ImageView) findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);


        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch);


        // Stores the id of the chosen slip type ("1", "2" or "3"), which submit returns as
        // VER_GR_GI_SLIPS.
        spinnerCollectiveSlip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                collectiveSlip = verGiGrSlips.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing, just another required interface callback
            }
        });

        // Serialization
        if(item.isSerilizedMat){
            callFrom ="list";
            // Opens the serialization page straight away for serialized materials on first
            // creation only; the add button lets the user reopen it later.
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        }
        else
            addSerial.setVisibility(View.GONE);



        editTxtReceivedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only warns when the entered value exceeds the delivery quantity; submit does not
            // block it. Text that is not a number throws inside the try, so the previous error
            // state is left as it was.
            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal enteredQty;
                try {
                    if (!s.toString().trim().isEmpty()) {
                        enteredQty = new BigDecimal(s.toString());
                        if (item.getDeliveryQty().compareTo(enteredQty) < 0) {
                            Drawable dr = getDrawable(R.drawable.warning);
                            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                            editTxtReceivedQty.setError("Entered qty is more than open qty", dr);
                        } else {
                            editTxtReceivedQty.setError(null);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        txtPlant.setText(item.getPlant());
        txtDocumentNumber.setText(item.getDelivery());
        txtMaterial.setText(item.getMaterial());
        itemTextEdit.setText(item.getItemText());

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        txtManufactureDate.setOnClickListener(this);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the scanner to batch barcode formats before scanning; onScanCompleted
                // writes the result into the batch field.
                InboundDelvDocEditPage.this.setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                InboundDelvDocEditPage.this.triggerScan();
            }
        });


        // For "109" the submit button is disabled when the open block quantity is zero; for other
        // types both open quantity and open block quantity must be zero to disable it.
        if(item.getLocMovType().equalsIgnoreCase("109")){
            if (item.getOpenBlockQty().compareTo(new BigDecimal(0)) == 0
                    && item.getOpenBlockQty().compareTo(new BigDecimal(0)) == 0) {
                btnSubmit.setEnabled(false);

            }
        }else{
            if (item.getOpenQty().compareTo(new BigDecimal(0)) == 0
                    && item.getOpenBlockQty().compareTo(new BigDecimal(0)) == 0) {
                btnSubmit.setEnabled(false);

            }
        }



    }

    private void gotoSerializationPage() {

        // The delivery quantity, unit and the item itself are passed so the serialization page can
        // size the serial list; the result comes back to onActivityResult under
        // REQUEST_CODE_SERIAL.
        Intent in = new Intent(this, SerializationPage.class);
        in.putExtra("MATERIAL", item.getMaterial());
        in.putExtra("MATERIAL_QTY", item.getDeliveryQty());
        in.putExtra("MATERIAL_UNIT", item.getBaseUnit());
        in.putExtra("ITEM", item);
        in.putExtra("PROCESS", "DELIVERY_DOC");

        startActivityForResult(in, ConstantsVals.REQUEST_CODE_SERIAL);
    }


    @Override
    protected void onScanCompleted(String content) {
        if (content != null)
            editTextBatch.setText(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                qty = editTxtReceivedQty.getText().toString();
                try {
                    // An empty field parses as zero here, but the empty text is still rejected
                    // below with "Please Enter Quantity", so only an explicit "0" passes as zero.
                    qtyDecimal = qty.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(qty);
                } catch (NumberFormatException e) {
                    editTxtReceivedQty.setError("Please enter valid quantity");
                    return;
                }
                // Nothing is validated or returned unless the button reads "SAVE", compared
                // case-insensitively.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SAVE")) {

                    // Batch-managed items either take the typed batch after validation or fall
                    // back to the server batch, with an empty server batch returned as "";
                    // non-batch items always return "".
                    if (item.isBatch) {
                        if (isBatchValidationRequired(item)) {
                            if (!(isValidFields = getValidBatchItemEdit(editTextBatch, item)))
                                return;

                            batch = editTextBatch.getText().toString();
                        } else {
                            if (item.getBatch().isEmpty())
                                batch = "";
                            else
                                batch = item.getBatch();
                        }
                    } else {
                        batch = "";
                    }


                    if (qty == null || qty.trim().length() == 0)
                        editTxtReceivedQty.setError("Please Enter Quantity");
                    else if (qtyDecimal.doubleValue() < 0)
                        editTxtReceivedQty.setError("Please enter valid quantity");

                    else if (((SpinnerItem) spinnerStorageLoc.getSelectedItem()).getId().isEmpty())
                        Toast.makeText(InboundDelvDocEditPage.this, "Please select storage location", Toast.LENGTH_SHORT).show();

                    else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("QUANTITY", qtyDecimal);
                        returnIntent.putExtra("BATCH", batch);
                        returnIntent.putExtra("VER_GR_GI_SLIPS", collectiveSlip);
                        // Holds the current date and time unless the user picked a date, so a
                        // manufacture date is returned even if the field was never touched.
                        returnIntent.putExtra("MANUFACTURE_DATE", manufactureDateCal);
                        returnIntent.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
                        returnIntent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                        // Read by position from locations, which matches the adapter's list, so
                        // the id equals that of the selected SpinnerItem.
                        returnIntent.putExtra("STORE_LOC", locations.get(spinnerStorageLoc.getSelectedItemPosition()).getId());
                        returnIntent.putExtra("IS_SERIALIZE", isAutoSerial);
                        returnIntent.putExtra("MAT_SERIAL_ENTITY_LIST",deliverySerialEntities);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }

                break;

            case R.id.btnAddQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    // Quantities are stepped on their integer part: "2.7" becomes 3. Empty or
                    // non-numeric text throws here and shows the error.
                    qtyDecimal = new BigDecimal(qty);
                    if (qtyDecimal.intValue() < 0)
                        throw new Exception();
                    int addedQty = qtyDecimal.intValue() + 1;
                    // The step cannot pass the integer part of the delivery quantity; with
                    // delivery quantity 5, a field of "5" would become 6 and is rejected.
                    if(addedQty > new BigDecimal(item.getDeliveryQty().toString()).intValue())
                        throw new Exception();
                    else if (addedQty == 0)
                        throw new Exception();
                    editTxtReceivedQty.setText(addedQty + "" );
                    editTxtReceivedQty.setError(null);
                }catch (Exception e){
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;


            case R.id.btnRemoveQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);
                    if (qtyDecimal.doubleValue() < 0 )
                        throw new Exception();
                    else if(qtyDecimal.intValue() == 0 )
                        throw new Exception();
                    else {
                        int addedQty = qtyDecimal.intValue() - 1;

                        editTxtReceivedQty.setText(addedQty + "" );
                        editTxtReceivedQty.setError(null);
                    }
                }catch (Exception e){
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;

            case R.id.txtManufactureDate:
                Calendar c = Calendar.getInstance();
                // Setting the hour to 23 keeps today selectable while blocking every future date
                // in the picker.
                c.set(Calendar.HOUR_OF_DAY, 23);
                manufactureDateDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                manufactureDateDialog.show();

                break;
            case R.id.addSerial:
                String materialQty = editTxtReceivedQty.getText().toString();
                // An empty field sends zero as the quantity to serialize; an unparsable one shows
                // an error and does not open the page.
                BigDecimal enteredQty = BigDecimal.valueOf(0);
                if (!materialQty.isEmpty()) {
                    try {
                        enteredQty = BigDecimal.valueOf(Double.valueOf(materialQty));
                    } catch (NumberFormatException e) {
                        editTxtReceivedQty.setError("Please enter a valid quantity");
                        break;
                    }
                    //enteredQty is the quantity entered in text field for which serial numbers are to be generated
                }
                item.setLocQty(enteredQty);
                // Marks a manual launch so that cancelling the serialization page leaves this page
                // open.
                callFrom="addSerialBtn";
                gotoSerializationPage();
                break;
        }
    }


    private void setStorLocSpinner() {
        try {
            if (locations != null) {
                // The placeholder goes first so the spinner starts on "-Select-" unless a stored
                // location matches below.
                locations.add(0, new SpinnerItem("", "-Select-"));
                final SpinnerDDItemAdapter adapterLocSpinner =
                        new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLoc.setAdapter(adapterLocSpinner);
            }
            if (!item.getStorgeLoc().isEmpty()) {
                // Matching ignores case and the loop does not stop, so if several ids match, the
                // last one is selected.
                for (SpinnerItem obj : locations) {
                    if (obj.getId().equalsIgnoreCase(item.getStorgeLoc())) {
                        spinnerStorageLoc.setSelection(locations.indexOf(obj));
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure while filling the spinner is logged instead of stopping the page from
            // opening.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if( resultCode == Activity.RESULT_CANCELED) {
            // A cancelled automatic launch closes this page as well, since a serialized item
            // cannot be edited without serials; a cancelled manual launch keeps the current state.
            if(!callFrom.equalsIgnoreCase("addSerialBtn"))
                onBackPressed();
        }

        if(requestCode == ConstantsVals.REQUEST_CODE_SERIAL){
            if(resultCode == Activity.RESULT_OK)
            {
                // Serialization fixes the quantity, so the field is overwritten and locked and the
                // plus/minus buttons are hidden.
                quantity= (BigDecimal) data.getExtras().get("QUANTITY");
                isAutoSerial= (boolean) data.getExtras().get("IS_SERIALIZE");
                //disable + - icons
                editTxtReceivedQty.setText(quantity.toString());
                editTxtReceivedQty.setEnabled(false);
                btnRemoveQty.setVisibility(View.GONE);
                btnAddQty.setVisibility(View.GONE);

                qty = editTxtReceivedQty.getText().toString();
                deliverySerialEntities = (ArrayList<DeliverySerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
                lblSerialType.setVisibility(View.VISIBLE);

                if(!isAutoSerial) { //serial
                    if (deliverySerialEntities != null && deliverySerialEntities.size() > 0) {
                        // The first entity decides the label: "X" in its range flag means range
                        // serialization, otherwise manual.
                        if(deliverySerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                            lblSerialType.setText("Range Serialization");
                        else
                            lblSerialType.setText("Serial/Manual Serialization");
                    }
                }else{
                    lblSerialType.setText("Auto Serialization");
                }



                qty = editTxtReceivedQty.getText().toString();
                item.setLocQty(quantity);
                item.setAutoSerialization(isAutoSerial);
                // The item's serial list is replaced on every successful result; auto
                // serialization leaves it empty, manual or range fills it with the returned
                // entities.
                item.items = new ArrayList<>();
                if(!isAutoSerial && deliverySerialEntities != null)
                    item.items.addAll(deliverySerialEntities);

            }
        }
        // Passed to the base class as well, for requests this page does not handle itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setManufactureDatePickers() {
        try {
            manufactureDateDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            if (manufactureDateCal == null)
                                manufactureDateCal = (GregorianCalendar)
                                        GregorianCalendar.getInstance();

                            // Only year, month and day change; the time of day kept from the
                            // calendar's creation stays. The picker's zero-based month matches
                            // Calendar's.
                            manufactureDateCal.set(year, month, day);
                            txtManufactureDate.setText(dateFormat.format(manufactureDateCal.getTime()));

                            // A local formatter shadows the static display format and gives the
                            // query-style string kept in manufactureDate.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(InboundDelvDocEditPage.QUERIABLE_DATE_FORMAT);

                            Date date = new Date(manufactureDateCal.getTimeInMillis());

                            manufactureDate = dateFormat.format(date);
                        }
                    }, manufactureDateCal.get(Calendar.YEAR), manufactureDateCal.get(Calendar.MONTH),
                    manufactureDateCal.get(Calendar.DAY_OF_MONTH));

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Slip types offered in the collective slip spinner; each id is what the page returns as
     * VER_GR_GI_SLIPS.
     */
    public enum VerGRGISlips {

        individualSlips("1","Individual Slips"),
        individualSlipsWithText("2","Individual Slips With text"),
        collectiveSlip("3","Collective Slip");

        private final String id, description;

        VerGRGISlips( String id, String description) {
            this.description = description;
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Builds a new list on every call, in declaration order, with each constant's id and
         * description copied into a SpinnerItem.
         */
        public static ArrayList<SpinnerItem> getVerGRGISlips() {
            ArrayList<SpinnerItem> verGiGrSlips = new ArrayList<>();
            for (VerGRGISlips verGRGISlips : VerGRGISlips.values()) {
                SpinnerItem spinnerItem = new SpinnerItem(verGRGISlips.id, verGRGISlips.description);
                verGiGrSlips.add(spinnerItem);
            }

            return verGiGrSlips;
        }
    }
    /**
     * Unlike the storage location spinner, no placeholder is added, so one of the three slip types
     * is always selected.
     */
    private void setVerGRGISlipsSpinner() {
        try {
            if (verGiGrSlips != null) {
                final SpinnerDDItemAdapter adapterLocSpinner = new SpinnerDDItemAdapter(verGiGrSlips, this, true);
                spinnerCollectiveSlip.setAdapter(adapterLocSpinner);
            }


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}

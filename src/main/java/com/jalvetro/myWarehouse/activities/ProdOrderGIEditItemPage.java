/*
 * Lets the user edit the goods-issue data for one production order component (quantity, batch,
 * storage location, header text, delivery note and serial numbers) and hands the result back to
 * the calling screen. onCreate reads the component and the serialization flag from the intent.
 * initViews then fills and wires the views, and setStorLocSpinner builds the storage-location
 * choices. For serialized materials the serialization page opens first, and its result in
 * onActivityResult fixes the quantity and the serial list. The Submit branch of onClick validates
 * the fields, returns them as result extras and finishes the activity.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class ProdOrderGIEditItemPage extends ScannerBaseActivity implements View.OnClickListener {

    private EditText editTextBatch, itemTextEdit, headerTextEdit, deliveryNoteEdit;
    private EditText editTxtReceivedQty;
    private ProductionComponents item;
    private TextView txtPOItem, txtMaterial, txtShortText, txtUnit, txtStorageLocation, txtItems, txtProdPlant, txtDocumentNumber, txtPlanPlant;
    private ImageView btnAddQty, btnRemoveQty, addSerial, btnScan;
    /**
     * qty holds the last text read from the quantity field. callFrom records how the serialization
     * page was opened ("list" for the automatic launch, "addSerialBtn" for the button), which
     * decides what a cancelled result does.
     */
    private String batch,delvNote,headerText, itemText, qty, storageLoc, receivedQty, callFrom, batchNumber;
    private ArrayList<ProductionHeader> orderList = new ArrayList<>();
    private TextView lblSerialType, txtBatchNumberServer;
    private MenuItem actionPrint, actionAttachments, actionReturn, actionReceive;
    /**
     * isRestored is true when the activity is recreated from saved state; it stops the automatic
     * serialization launch from happening twice.
     */
    private boolean isAutoSerial, isValidFields, isRestored;
    private Button btnSubmit;
    private Spinner spinnerStorageLoc;
    /**
     * After setStorLocSpinner inserts a placeholder at index 0, a spinner position is also the
     * index into this list.
     */
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private LinearLayout llBatch, llTvBatchFromServer;
    /**
     * Filled only from a serialization result; until then Submit sends this empty list.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private BigDecimal quantity;
    private String selectedMaterialNumber;
    private BigDecimal localQty;
    /**
     * Parsed quantity that Submit sends. It starts as the open quantity and is overwritten by the
     * Submit parse, by the +/- buttons and by the serialization result.
     */
    private BigDecimal qtyDecimal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_order_gi_edit_item_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        if (getIntent().getExtras() != null) {
            // initViews dereferences item without a null check, so callers must supply the "ITEM"
            // extra.
            item = (ProductionComponents) getIntent().getExtras().get("ITEM");
            isAutoSerial = getIntent().getBooleanExtra("IS_SERIALIZE", false);
        }
        isRestored = savedInstanceState != null;
        initViews();
        // Runs after initViews because it needs spinnerStorageLoc and the loaded item.
        setStorLocSpinner();
    }


    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodeDataList) {
        // nothing
    }

    @Override
    protected void onScanCompleted(String barcodeData) {
        if (barcodeData != null) {
            // A scanned barcode fills the batch field; the scan button sets the batch barcode
            // formats before triggering the scan.
            editTextBatch.setText(barcodeData);
        }
    }


    void initViews() {
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        txtDocumentNumber = findViewById(R.id.txtDocumentNumber);

        spinnerStorageLoc = findViewById(R.id.storLocSpinner);
        txtPlanPlant = findViewById(R.id.txtProdPlant);
        txtProdPlant = findViewById(R.id.txtPlanPlant);
        editTxtReceivedQty = findViewById(R.id.qtyEditText);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);

        txtMaterial = (TextView) findViewById(R.id.txtMaterial);
        headerTextEdit = (EditText) findViewById(R.id.edt_header_txt);
        itemTextEdit = (EditText) findViewById(R.id.edt_items_txt);
        deliveryNoteEdit = (EditText) findViewById(R.id.edt_delivery_note);

        txtProdPlant.setText(item.getProdPlant());
        txtDocumentNumber.setText(item.getNumber());
        txtMaterial.setText(item.getMaterial());
        editTextBatch = findViewById(R.id.edit_batch_number);
        // The field and qtyDecimal both start at the item's open quantity, so Submit works without
        // any edit.
        editTxtReceivedQty.setText(item.getOpenQty().toString());
        qtyDecimal = new BigDecimal(item.getOpenQty().toString());
        qty = editTxtReceivedQty.getText().toString();
        editTxtReceivedQty.setEnabled(true);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);
        // Both batch rows start hidden and are shown only when the item calls for them, through
        // the two checks below.
        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);

        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch, true);

        // Auto serialization
        lblSerialType = (TextView) findViewById(R.id.lblSerialType);
        addSerial = (ImageView) findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        // A serialized material opens the serialization page as soon as the screen first appears.
        // After a recreation it is not reopened, and the add-serial button stays available for
        // opening it again by hand.
        if (item.isSerilizedMat) {
            callFrom = "list";
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        } else {
            addSerial.setVisibility(View.GONE);
        }

        editTxtReceivedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    if (!s.toString().trim().isEmpty()) {
                        final BigDecimal newQty = new BigDecimal(s.toString());
                        if (item.getReqQuan().compareTo(newQty) < 0) {
                            Drawable errorImage = getDrawable(R.drawable.warning);
                            errorImage.setBounds(0, 0, errorImage.getIntrinsicWidth(), errorImage.getIntrinsicHeight());
                            editTxtReceivedQty.setError("Entered qty is more than open qty", errorImage);
                        } else {
                            editTxtReceivedQty.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });

        spinnerStorageLoc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "-Select-" placeholder and clears the item's storage location.
                // Any other position stores that entry's id, for example position 2 stores
                // locations.get(2).getId().
                if (i != 0) {
                    item.setStorageLocation(locations.get(i).getId());
                } else {
                    item.setStorageLocation("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Inserts the placeholder, attaches the adapter, then preselects the entry whose id matches
     * the item's storage location, ignoring case. Any exception, such as one from a null list or a
     * null location, is logged and the spinner keeps whatever was set so far.
     */
    private void setStorLocSpinner() {

        try {
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLoc.setAdapter(adapter);
            }
            if (!item.getStorageLocation().isEmpty()) {
                // The loop variable hides the field, hence this.item below. If several ids match,
                // the last match stays selected.
                for (SpinnerItem item : locations) {
                    if (item.getId().equalsIgnoreCase(this.item.getStorageLocation())) {
                        spinnerStorageLoc.setSelection(locations.indexOf(item));
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_SERIAL.
     */
    private void gotoSerializationPage() {
        Intent intent = new Intent(this, SerializationPage.class);
        intent.putExtra("MATERIAL", item.getMaterial());
        intent.putExtra("MATERIAL_QTY", item.getOpenQty());
        intent.putExtra("MATERIAL_UNIT", item.getBaseUom());
        intent.putExtra("ITEM", item);
        intent.putExtra("PROCESS", "PROD_ORDER");
        startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // The field is parsed first so that bad text stops Submit with an error. Empty
                // text leaves qtyDecimal unchanged and is reported by the checks further down.
                qty = editTxtReceivedQty.getText().toString();
                // an empty quantity is reported below instead of failing to parse
                if (qty.trim().length() != 0) {
                    try {
                        qtyDecimal = new BigDecimal(qty);
                    } catch (NumberFormatException e) {
                        editTxtReceivedQty.setError("Please enter valid quantity");
                        break;
                    }
                }
                // Submit does anything only while the button label reads "SAVE", ignoring case.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SAVE")) {

                    // Chooses the batch. When validation is required, the typed batch is used if
                    // it passes the check, and Submit stops if it fails. Otherwise the typed text
                    // is used when the item has no batch, and the item's own batch when it has
                    // one. Materials without batch management send "".
                    if (item.isBatch) {
                        if (isBatchValidationRequired(item)) {
                            isValidFields = getValidBatchItemEdit(editTextBatch, item);
                            if (!isValidFields) {
                                break;
                            } else {
                                batch = editTextBatch.getText().toString();
                            }
                        } else if (item.getBatch().isEmpty()) {
                            batch = editTextBatch.getText().toString();
                        } else {
                            batch = item.getBatch();
                        }
                    } else {
                        batch = "";
                    }
                    //check delivery note lenght
                    if (deliveryNoteEdit.getText().toString().length() > 16) {
                        deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                        break;
                    }
                    // Checks run in order: empty quantity, then a quantity of zero or less (for
                    // example "0" or "-1"), then the placeholder location. Only when all three
                    // pass is the result returned.
                    if (qty == null || qty.trim().length() == 0) {
                        editTxtReceivedQty.setError("Please Enter a valid Quantity");
                    } else if (qtyDecimal.compareTo(BigDecimal.valueOf(Double.valueOf("0"))) <= 0) {
                        editTxtReceivedQty.setError("Please enter a valid required fields");
                    } else if (spinnerStorageLoc.getSelectedItemPosition() == 0) {
                        Toast.makeText(this, "Please select a storage location", Toast.LENGTH_LONG).show();
                    } else {
                        // These extra keys are the contract with the activity that started this
                        // page.
                        Intent intent1 = new Intent();
                        intent1.putExtra("QUANTITY", qtyDecimal);
                        intent1.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
                        intent1.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                        intent1.putExtra("STORE_LOC", locations.get(spinnerStorageLoc.getSelectedItemPosition()).getId());
                        intent1.putExtra("BATCH", batch);
                        intent1.putExtra("IS_SERIALIZE", isAutoSerial);
                        intent1.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                }
                break;
            // Adds one to the whole-number part, so "2.5" becomes "3" because intValue truncates
            // it to 2. With a required quantity of 5, a current value of 5 would give 6 > 5, so
            // the error is shown instead. Text that is not a number also ends in the catch block
            // and shows the error.
            case R.id.btnAddQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);
                    if (qtyDecimal.intValue() < 0) {
                        throw new Exception();
                    } else if ((qtyDecimal.intValue() + 1) > new BigDecimal(item.getReqQuan().toString()).intValue()) {
                        throw new Exception();
                    } else if (qtyDecimal.intValue() + 1 == 0) {
                        throw new Exception();
                    } else {

                        editTxtReceivedQty.setText(String.valueOf(qtyDecimal.intValue() + 1).toString());
                        editTxtReceivedQty.setError(null);
                    }
                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid" + " quantity");
                    e.printStackTrace();
                }
                break;
            case R.id.btnRemoveQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    // Text that is not a number makes BigDecimal throw, which lands in the catch
                    // block below with the same error.
                    qtyDecimal = new BigDecimal(qty);
                    // Steps down by one and stops at 0, so "2.5" becomes "1.5". A zero or negative
                    // value shows the error.
                    if (qtyDecimal.doubleValue() < 0) {
                        throw new Exception();
                    } else if (qtyDecimal.doubleValue() == 0) {
                        throw new Exception();
                    } else {
                        editTxtReceivedQty.setText(qtyDecimal.subtract(BigDecimal.ONE).max(BigDecimal.ZERO).toPlainString());
                        editTxtReceivedQty.setError(null);
                    }
                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid" + " quantity");
                    e.printStackTrace();
                }
                break;
            case R.id.addSerial:
                // The typed quantity is stored on the item before the page opens. Empty text gives
                // 0 and "3" gives 3.0, while unparsable text stops with an error.
                String receivedQty = editTxtReceivedQty.getText().toString();
                BigDecimal x = BigDecimal.valueOf(0);
                if (!receivedQty.isEmpty()) {
                    try {
                        x = BigDecimal.valueOf(Double.valueOf(receivedQty));
                    } catch (NumberFormatException e) {
                        editTxtReceivedQty.setError("Please enter a valid quantity");
                        break;
                    }
                }
                item.setLocQty(x);
                callFrom = "addSerialBtn";
                gotoSerializationPage();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelling an automatically opened serialization page also leaves this page. Cancelling
        // one opened by the button keeps the user here.
        if (resultCode == RESULT_CANCELED) {
            if (!callFrom.equalsIgnoreCase("addSerialBtn")) {
                onBackPressed();
            }
        }
        // Auto serialization
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantsVals.REQUEST_CODE_SERIAL:
                    // The serialization page decides the final quantity, so the field is filled
                    // with it and locked, and the +/- buttons are hidden.
                    quantity = qtyDecimal = (BigDecimal) intent.getExtras().get("QUANTITY");
                    isAutoSerial = (boolean) intent.getExtras().get("IS_SERIALIZE");
                    materialSerialEntities = (ArrayList<MaterialSerialEntity>) intent.getExtras().get(("MAT_SERIAL_ENTITY_LIST"));
                    editTxtReceivedQty.setText(quantity.toString());
                    editTxtReceivedQty.setEnabled(false);
                    btnRemoveQty.setVisibility(View.GONE);
                    btnAddQty.setVisibility(View.GONE);
                    qty = editTxtReceivedQty.getText().toString();
                    lblSerialType.setVisibility(View.VISIBLE);

                    // For manual serials the label follows the first entry: an "X" range flag
                    // means range serialization, anything else means serial or manual. Auto
                    // serialization shows the +/- buttons again, although the field itself stays
                    // disabled.
                    if (!isAutoSerial) {
                        if (materialSerialEntities != null && materialSerialEntities.size() > 0) {
                            if (materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X")) {
                                lblSerialType.setText("Range Serialization");
                            } else {
                                lblSerialType.setText("Serial/Manual Serialization");
                            }
                        }
                        btnRemoveQty.setVisibility(View.GONE);
                        btnAddQty.setVisibility(View.GONE);
                    } else {
                        lblSerialType.setText("Auto Serialization");
                        btnRemoveQty.setVisibility(View.VISIBLE);
                        btnAddQty.setVisibility(View.VISIBLE);
                    }

                    item.setLocQty(quantity);
                    item.setAutoSerialization(isAutoSerial);

                    // The item's serial list is rebuilt on every result. Only manual or range
                    // entries are copied into it, and auto serialization leaves it empty.
                    item.items = new ArrayList<>();

                    if (!isAutoSerial){
                        if (materialSerialEntities!=null){
                            for (MaterialSerialEntity temp : materialSerialEntities){
                                item.items.add(temp);
                            }
                        }
                    }

                    break;
            }
        }

    }
}

/*
 * Lets a user edit one maintenance-order component, passed in as the "ITEM" extra, and returns the
 * edited values to the caller as an activity result. onCreate reads the item, builds the views
 * through initViews and then fills the storage-location spinner. For serialized materials,
 * SerializationPage opens straight away, and its result in onActivityResult sets the quantity and
 * the serial list. One onClick handles the save/print button, the plus and minus quantity buttons
 * and the add-serial icon, and all of them read and write the shared qty, qtyDecimal and item
 * fields. Scans delivered by the base activity fill the batch field.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class MaintOrderEditItemPage extends ScannerBaseActivity implements View.OnClickListener {

    /**
     * qty holds the last text read from the quantity field. batch is set only when saving, from
     * the typed value, the server value or an empty string.
     */
    private String batch, qty;
    private MenuItem actionReceive;
    private MenuItem actionPrint;
    private final ArrayList<String> inboundItemList = new ArrayList<>();
    private Spinner spinnerStorageLoc;
    private LinearLayout llBatch;
    private LinearLayout llTvBatchFromServer;
    /**
     * Set to "list" when the serialization page opens by itself and to "addSerialBtn" when the
     * user opens it. onActivityResult uses it to decide whether a cancel also leaves this page.
     */
    private String callFrom;
    private Button submitBtn;
    /**
     * Reused as the one-item list sent to the print screen.
     */
    private final ArrayList<MaintComponent> itemsArrayList = new ArrayList<>();
    private BigDecimal quantity;
    private BigDecimal qtyDecimal;
    private EditText headerTextEdit, deliveryNoteEdit, itemTextEdit;
    private EditText quantityEditText;
    /**
     * Serial entries returned by SerializationPage, passed back unchanged in the save result.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private boolean isAutoSerial;
    /**
     * True when the activity is recreated from saved state, so the automatic launch of the
     * serialization page is not repeated.
     */
    private boolean isRestored;
    private TextView txtMaterial,
            txtShortText,
            txtUnit,
            txtStorageLocation,
            txtPOItem,
            txtItems,
            txtBatchNumberServer;
    private ImageView btnScan;
    private EditText editTextBatch;
    private ImageView btnAddQty;
    private ImageView btnRemoveQty;
    private TextView lblSerialType;
    private ImageView addSerial;
    private MaintComponent item;
    private boolean isValidFields;
    /**
     * Storage-location choices. setStorLocSpinner puts a "-Select-" entry with an empty id at
     * index 0, so a spinner position is also the index into this list when saving.
     */
    private ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maint_order_edit_item_page);

        // Set custom toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        if (getIntent().getExtras() != null) {
            // Later setup reads item directly, so callers are expected to supply it.
            item = (MaintComponent) getIntent().getExtras().get("ITEM");
        }

        isRestored = savedInstanceState != null;
        // initViews must run first, because setStorLocSpinner uses the spinner that initViews
        // looks up.
        initViews();
        setStorLocSpinner();
    }
    @Override
    protected void onScanCompleted(String scanData) {
        if (scanData != null) {
            // A scanned value replaces any batch number already typed.
            editTextBatch.setText(scanData);
        }
    }

    private void setStorLocSpinner() {
        try {
            if (locations != null) {
                // The placeholder goes in before the adapter is built, so the list and the spinner
                // share the same positions.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapterLgort = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLoc.setAdapter(adapterLgort);
            }

            // Selects the entry whose id matches the item's location, ignoring case. For example,
            // location "0001" matching the entry at list index 3 selects position 3. The loop does
            // not stop early, so if several entries match, the last one wins.
            if (!item.getStorLocation().isEmpty()) {
                for (SpinnerItem sr : locations) {
                    if (sr.getId().equalsIgnoreCase(item.getStorLocation())) {
                        spinnerStorageLoc.setSelection(locations.indexOf(sr));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while filling the spinner is only logged, and the page keeps whatever
            // was set up to that point.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtUnit = findViewById(R.id.txtUnit);
        txtStorageLocation = findViewById(R.id.txtStorageLocation);
        txtPOItem = findViewById(R.id.txtPOItem);
        txtItems = findViewById(R.id.txtItems);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        spinnerStorageLoc = findViewById(R.id.spinnerStorageLoc);
        itemTextEdit = findViewById(R.id.edt_items_txt);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);
        editTextBatch = findViewById(R.id.edit_batch_number);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        lblSerialType = findViewById(R.id.lblSerialType);
        addSerial = findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        txtMaterial.setText(item.getMaterial());
        txtShortText.setText(item.getMaterialDescription());
        txtUnit.setText(item.getUnitOfMeasure());
        // The same location value fills both the number slot and the description slot of the
        // format string.
        txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, item.getStorLocation(), item.getStorLocation()));
        txtPOItem.setText(item.getOrder());

        quantityEditText = findViewById(R.id.qtyEditText);
        // The field starts at the open quantity, which is also the limit that the watcher and the
        // plus button check against.
        quantityEditText.setText(item.getOpenQty().toString());
        qty = quantityEditText.getText().toString();

        // Batch
        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);
        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch, true);
        // A serialized material goes to SerializationPage on first creation, and the add-serial
        // icon stays visible so the user can open it again.
        if(item.isSerilizedMat)
        {
            callFrom = "list";
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        }
        else
            addSerial.setVisibility(View.GONE);
        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text is skipped, so clearing the field shows no warning, and
                    // non-numeric text throws and is only printed. Example: with an open qty of 5,
                    // typing 6 compares below zero and shows the warning, while typing 4 clears
                    // it. This is only a warning; saving does not recheck it.
                    if (!(s.toString().trim().isEmpty())) {
                        BigDecimal quantity = new BigDecimal(s.toString());
                        if (item.getOpenQty().compareTo(quantity) < 0) {
                            Drawable warni = getDrawable(R.drawable.warning);
                            warni.setBounds(0, 0, warni.getIntrinsicWidth(), warni.getIntrinsicHeight());
                            quantityEditText.setError("Entered qty is more than open qty", warni);
                        } else {
                            quantityEditText.setError(null);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setEnabled(true);
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the scanner to batch barcode formats before each scan.
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> data) {

    }

    private void gotoSerializationPage() {
        Intent serIntent = new Intent(this, SerializationPage.class);
        serIntent.putExtra("MATERIAL", item.getMaterial());
        // Sends the open quantity from the item, not the value currently in the field.
        serIntent.putExtra("MATERIAL_QTY", item.getOpenQty());
        serIntent.putExtra("MATERIAL_UNIT", item.getUnitOfMeasure());
        serIntent.putExtra("ITEM", item);
        serIntent.putExtra("PROCESS", "MAINT_ORDER");
        serIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(serIntent, ConstantsVals.REQUEST_CODE_SERIAL);
    }


    @Override
    public void onClick(View view) {
        // The button label picks the mode, compared ignoring case: "SAVE" returns the edits and
        // "Print" offers printing.
        String btnText = submitBtn.getText().toString();
        int viewId = view.getId();
        if (viewId == R.id.submitBtn) {
            qty = quantityEditText.getText().toString();
            // an empty field is reported below as a missing quantity
            try {
                // Parsed at the start of every submit, so a non-numeric entry stops here with an
                // error before any batch handling. An empty field becomes zero and is then
                // reported as missing.
                qtyDecimal = qty.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(qty);
            } catch (NumberFormatException e) {
                quantityEditText.setError("Please enter a valid quantity");
                return;
            }
            if (btnText.equalsIgnoreCase("SAVE")) {

                // Batch source: the typed value, which must pass the base-class check when that
                // check is required; otherwise the batch from the server; otherwise an empty
                // string. Non-batch items always send an empty batch.
                if (item.isBatch) {
                    if (isBatchValidationRequired(item)) {
                        isValidFields = getValidBatchItemEdit(editTextBatch, item);
                        if (!isValidFields) {
                            return;
                        } else {
                            batch = editTextBatch.getText().toString();
                        }
                    } else if (item.getBatch().isEmpty()) {
                        batch = "";
                    } else {
                        batch = item.getBatch();
                    }
                } else {
                    batch = "";
                }
                // The checks run in order and only the first failure is shown: a delivery note
                // over 16 characters, then an empty quantity, then a negative one. Zero passes,
                // and so does a value above the open quantity.
                if ((deliveryNoteEdit.getText().toString()).length() > 16) {
                    deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                } else if (qty == null || (qty.trim().length() == 0)) {
                    quantityEditText.setError("Please Enter Quantity");
                } else if (qtyDecimal.doubleValue() < 0) {
                    quantityEditText.setError("Please enter a valid quantity");
                } else {
                    Intent qtyIntent = new Intent();
                    qtyIntent.putExtra("MAT", item.getMaterial());
                    qtyIntent.putExtra("PLANT", item.getPlant());
                    qtyIntent.putExtra("UNIT", item.getUnitOfMeasure());
                    qtyIntent.putExtra("MAT_NAME", item.getMaterialDescription());
                    // If nothing was chosen, position 0 is the placeholder, so its empty id is
                    // sent.
                    qtyIntent.putExtra("STORE_LOC", locations.get(spinnerStorageLoc.getSelectedItemPosition()).getId());
                    qtyIntent.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
                    qtyIntent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                    qtyIntent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
                    qtyIntent.putExtra("QUANTITY", qtyDecimal);
                    qtyIntent.putExtra("BATCH", batch);
                    qtyIntent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                    qtyIntent.putExtra("IS_SERIALIZE", isAutoSerial);
                    qtyIntent.putExtra("ITEM_ITEM", item.getItem());
                    // The caller reads these keys. QUANTITY is the parsed BigDecimal, not the raw
                    // text.
                    setResult(RESULT_OK, qtyIntent);
                    finish();
                }
            } else if (submitBtn.getText().toString().equalsIgnoreCase("Print")) {
                qty = quantityEditText.getText().toString();
                if (qty == null || (qty.trim().length() == 0)) {
                    quantityEditText.setError("Please Enter a valid Quantity");
                } else {
                    try {
                        qtyDecimal = new BigDecimal(qty);
                        // The quantity also sets the number of label copies, and intValue drops
                        // the fraction, so 2.7 gives 2 copies. Both values are stored on the item
                        // before the negative check runs.
                        item.setLocQty(qtyDecimal);
                        item.setNCopy(qtyDecimal.intValue());
                        if (qtyDecimal.doubleValue() < 0) {
                            throw new Exception();
                        }
                        // Both flags are set to true just before the test, so this path always
                        // shows the confirmation dialog.
                        AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                        AppSettings.AUTO_PRINT_ON_GR = true;
                        if (!AppSettings.AUTO_PRINT_ON_GR || AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                            if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                                DialogsUtility.showAlertPopupWithTwoOpt(MaintOrderEditItemPage.this,
                                        "Auto Print",
                                        "Do You want to print ?",
                                        "YES", "NO",
                                        new DialogsUtility.OnPositiveBtnClickListener() {
                                            @Override
                                            public void onPositiveBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                                // The list is a field, so it is cleared before the
                                                // item is added and the print screen opens.
                                                itemsArrayList.clear();
                                                itemsArrayList.add(item);
                                                Intent intent = new Intent(MaintOrderEditItemPage.this, PrintScreenActivity.class);
                                                intent.putExtra("ITEMS_LIST", itemsArrayList);
                                                // The "PO" object type is sent to the print screen
                                                // along with the single-item list.
                                                intent.putExtra("OBJECT", "PO");
                                                startActivity(intent);
                                            }
                                        }, new DialogsUtility.OnNegativeBtnClickListener() {
                                            @Override
                                            public void onNegativeBtnClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        quantityEditText.setError("Please Enter a valid Quantity");
                    }
                }
            }
        } else if (viewId == R.id.btnAddQty) {
            try {
                quantityEditText.setError(null);
                qty = quantityEditText.getText().toString();
                qtyDecimal = new BigDecimal(qty);
                // The plus button works on the integer part only. Example: "2.5" with an open qty
                // of 5 gives 2 + 1 = 3, which is within the limit, so the field shows "3". Text
                // "3" with an open qty of 3 gives 4, which is over the limit and raises the error.
                // Negative or non-numeric text also ends in the error.
                if (qtyDecimal.intValue() < 0) {
                    throw new Exception();
                }
                int incrementVal = qtyDecimal.intValue() + 1;
                // The open quantity is cut to its integer part before comparing, so an open qty of
                // 3.5 caps the plus button at 3.
                if (incrementVal > (new BigDecimal(item.getOpenQty().toString())).intValue()) {
                    throw new Exception();
                }
                if (incrementVal == 0) {
                    throw new Exception();
                }
                quantityEditText.setText(String.valueOf(incrementVal));
                quantityEditText.setError(null);
            } catch (Exception e) {
                quantityEditText.setError("Please enter a valid quantity");
                e.printStackTrace();
            }
        } else if (viewId == R.id.btnRemoveQty) {
            try {
                quantityEditText.setError(null);
                qty = quantityEditText.getText().toString();
                qtyDecimal = new BigDecimal(qty);
                // The minus button refuses zero and negative values. It then subtracts one from
                // the integer part, with zero as the floor: "3.7" becomes "2" and "0.5" becomes
                // "0".
                if (qtyDecimal.doubleValue() < 0) {
                    throw new Exception();
                }
                if (qtyDecimal.doubleValue() == 0) {
                    throw new Exception();
                }
                int incrementVal = Math.max(qtyDecimal.intValue() - 1, 0);
                quantityEditText.setText(String.valueOf(incrementVal));
                quantityEditText.setError(null);
            } catch (Exception e) {
                quantityEditText.setError("Please enter a valid quantity");
                e.printStackTrace();
            }
        } else if (viewId == R.id.addSerial) {
            String qtyText = quantityEditText.getText().toString();
            // An empty field sends 0. Text is parsed through Double here, and invalid text stops
            // before the page opens.
            BigDecimal decAddSerial = BigDecimal.valueOf(0L);
            if (!qtyText.isEmpty()) {
                try {
                    decAddSerial = BigDecimal.valueOf(Double.valueOf(qtyText));
                } catch (NumberFormatException e) {
                    quantityEditText.setError("Please enter a valid quantity");
                    return;
                }
            }
            // The current field value is stored on the item, which travels to SerializationPage in
            // the ITEM extra.
            item.setLocQty(decAddSerial);

            callFrom = "addSerialBtn";
            gotoSerializationPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel that follows the automatic launch also leaves this page. A cancel after the
        // add-serial icon keeps the page open.
        if (resultCode == RESULT_CANCELED && !callFrom.equalsIgnoreCase("addSerialBtn")) {
            onBackPressed();
        }
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == RESULT_OK) {
            // The quantity returned by the serialization page replaces the field. The field is
            // then disabled so that it keeps that value.
            qtyDecimal = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = data.getExtras().getBoolean("IS_SERIALIZE");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            quantityEditText.setText(qtyDecimal.toString());
            quantityEditText.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
            qty = quantityEditText.getText().toString();

            lblSerialType.setVisibility(View.VISIBLE);
            if (!isAutoSerial) {
                // An "X" in getIsSerialNoRange on the first entry marks range serialization. Any
                // other value means serial or manual entry. An empty list leaves the label text
                // unchanged.
                if (materialSerialEntities != null && materialSerialEntities.size() > 0) {
                    if (materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X")) {
                        lblSerialType.setText("Range Serialization");
                    } else
                        lblSerialType.setText("Serial/Manual Serialization");
                }
                btnRemoveQty.setVisibility(View.GONE);
                btnAddQty.setVisibility(View.GONE);
            } else {
                lblSerialType.setText("Auto Serialization");
                // Only auto serialization lets the plus and minus buttons change the quantity
                // again.
                btnRemoveQty.setVisibility(View.VISIBLE);
                btnAddQty.setVisibility(View.VISIBLE);
            }
            qty = quantityEditText.getText().toString();

            item.setLocQty(qtyDecimal);
            item.setAutoSerialization(isAutoSerial);
            // A new list is made on each result, so serials from an earlier visit are dropped.
            // Under auto serialization the list stays empty.
            item.items = new ArrayList<>();
            if (!isAutoSerial && materialSerialEntities != null)
                item.items.addAll(materialSerialEntities);
        }
        // The super call comes last, after this page has applied any serialization result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

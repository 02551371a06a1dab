/*
 * Lets the user edit one reservation item passed in the ITEM extra (quantity, storage location,
 * batch, texts and serials) and hands the edits back to the caller as result extras. onCreate
 * reads the item and the IS_SERIALIZE flag. initViews then fills the fields from the item and
 * builds the storage location spinner for the item's plant. For serialized materials it also opens
 * the serialization screen at once, unless the activity is being restored. Scans fill the batch
 * field, the plus and minus icons step the quantity by whole units, and Save validates the fields
 * before finishing with RESULT_OK. A result from the serialization screen locks the quantity and
 * records the serials both on the item and in materialSerialEntities, which Save returns.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class ReservationItemEditPage extends ScannerBaseActivity implements View.OnClickListener {

    TextView txtMaterial, txtMvmtTyp;
    EditText txtQty, txtShortText;
    BigDecimal quantity;
    TextView txtPlant, txtGLAccount;
    TextView txtItem;
    ArrayList<SpinnerItem> locations;
    private Spinner spinnerStorageLocation;

    private ReservationItems item;
    /**
     * Last quantity text read from txtQty; it is re-read on each Save, plus or minus click and
     * after a serialization result, so it is only a snapshot.
     */
    private String qty;
    private BigDecimal qtyDecimal;
    private Button saveBtn;
    private EditText headerTextEdit, itemTextEdit, deliveryNoteEdit;
    private ImageView btnScan, btnRemoveQty, btnAddQty;
    private EditText editTextBatch;
    private TextView txtBatchNumberServer;
    private LinearLayout llTvBatchFromServer, llBatch;
    private TextView lblSerialType;
    private ImageView addSerial;

    private String batch;
    /**
     * Result of the most recent batch validation on Save; when it is false, Save stops without
     * finishing.
     */
    private boolean isValidFields;

    /**
     * Set to "list" when initViews opens the serialization screen by itself and to "addSerialBtn"
     * when the serial button opens it; onActivityResult uses it to decide whether a cancel also
     * closes this screen.
     */
    private String callFrom;
    /**
     * Starts from the IS_SERIALIZE extra, is replaced by the serialization screen's answer and is
     * returned unchanged on Save.
     */
    private boolean isAutoSerial;
    private boolean isRestored;

    /**
     * Starts empty, so Save sends a list even when no serialization happened; a serialization
     * result replaces it with whatever list that screen returned.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<MaterialSerialEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_item_edit_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        // The item must arrive in the ITEM extra, because initViews reads it without a null check.
        if (getIntent().getExtras() != null) {
            item = (ReservationItems) getIntent().getExtras().get("ITEM");
            isAutoSerial = getIntent().getBooleanExtra("IS_SERIALIZE", false);
        }
        // A non-null saved state means the activity is being recreated, so initViews skips
        // relaunching the serialization screen that is already open.
        isRestored = savedInstanceState != null;
        initViews();
    }

    /**
     * The scan button sets batch barcode formats before triggering, so any non-null barcode is
     * taken as the batch number.
     */
    @Override
    protected void onScanCompleted(String barcode)
    {
        if(barcode != null)
            editTextBatch.setText(barcode);
    }

    /**
     * Continuous scanning has no use on this page, so these results are ignored.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    private void initViews() {
        txtMaterial = (TextView) findViewById(R.id.txtMaterialNumber);
        txtShortText = (EditText) findViewById(R.id.txtShortText);
        txtQty = (EditText) findViewById(R.id.txtQty);
        txtPlant = (TextView) findViewById(R.id.txtPlant);
        txtItem = (TextView) findViewById(R.id.txtItem);
        txtGLAccount = (TextView) findViewById(R.id.txtGLAccount);
        spinnerStorageLocation = (Spinner) findViewById(R.id.spinnerLocation);
        txtMvmtTyp = (TextView) findViewById(R.id.txtMvmtTyp);
        headerTextEdit = (EditText) findViewById(R.id.edt_header_txt);
        itemTextEdit = (EditText) findViewById(R.id.edt_items_txt);
        deliveryNoteEdit = (EditText) findViewById(R.id.edt_delivery_note);
        btnRemoveQty = (ImageView) findViewById(R.id.btnRemoveQty);
        btnAddQty = (ImageView) findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);
        editTextBatch = findViewById(R.id.edit_batch_number);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        lblSerialType = findViewById(R.id.lblSerialType);

        // serial
        addSerial = findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        txtMaterial.setText(getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDescription()));
        txtShortText.setText(item.getText());
        txtQty.setText(String.valueOf(item.getOpenQuantity()));
        txtPlant.setText(item.getPlant());
        txtGLAccount.setText(item.getGLAccount());
        txtItem.setText(item.getItem());
        setStorLocSpinner(item.getPlant());

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);

        txtQty.setText(item.getOpenQuantity().toString());
        // Snapshot of the open quantity as shown, taken after the field was filled.
        qty = txtQty.getText().toString();

        // The read-only batch from the server is shown only when the base class decides so;
        // otherwise the row keeps its layout visibility.
        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch, true);

        // A serialized material needs serials before the item is usable, so the serial button
        // stays visible for later edits.
        if (item.isSerilizedMat) {
            callFrom = "list";
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        } else
            addSerial.setVisibility(View.GONE);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });
    }

    /**
     * Sends the material, open quantity, base unit, the whole item, the process "RESERVATION" and
     * the item number; the answer returns to onActivityResult under REQUEST_CODE_SERIAL.
     */
    private void gotoSerializationPage() {
        Intent serialIntent = new Intent(ReservationItemEditPage.this, SerializationPage.class);
        serialIntent.putExtra("MATERIAL", item.getMaterial());
        serialIntent.putExtra("MATERIAL_QTY", item.getOpenQuantity());
        serialIntent.putExtra("MATERIAL_UNIT", item.getBaseUnit());
        serialIntent.putExtra("ITEM", item);
        serialIntent.putExtra("PROCESS", "RESERVATION");
        serialIntent.putExtra("DOC_ITEM", item.getItem());
        startActivityForResult(serialIntent, ConstantsVals.REQUEST_CODE_SERIAL);
    }

    /**
     * Loads the storage locations of the plant and preselects the item's current one; any
     * exception is only logged, which can leave the spinner without an adapter or without a
     * selection.
     */
    private void setStorLocSpinner(String plantId) {

        try {
            locations = StorageLocation.getStorageLocs(plantId);

            if (locations != null){
                // The placeholder at position 0 has an empty id, so position 0 means "none
                // chosen"; Save rejects it, and every real entry keeps a matching index in
                // locations.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this,
                        true);
                spinnerStorageLocation.setAdapter(adapter);
            }

            if (!item.getStorLocation().isEmpty()) {
                for (SpinnerItem sl : locations) {
                    // The ids are compared case-insensitively; if the item's location is not in
                    // the list, the placeholder stays selected.
                    if (sl.getId().equalsIgnoreCase(item.getStorLocation())) {
                        spinnerStorageLocation.setSelection(locations.indexOf(sl));
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                qty = txtQty.getText().toString();
                try {
                    // an empty field is reported below as a missing quantity
                    qtyDecimal = qty.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(qty);
                    // When validation is required, the batch is checked and returned in the BATCH
                    // extra. Otherwise the typed batch is written onto the item and also
                    // returned in the BATCH extra.
                    if (item.isBatch) {
                        // With validation, only a batch accepted by the base class check goes into
                        // the BATCH extra; without it, the typed text is also written onto the
                        // item.
                        if (isBatchValidationRequired(item)) {
                            isValidFields = getValidBatchItemEdit(editTextBatch, item);

                            if (!isValidFields) {
                                return;
                            } else {
                                batch = editTextBatch.getText().toString();
                            }
                        } else {
                            item.setBatch(editTextBatch.getText().toString());
                            batch = editTextBatch.getText().toString();
                        }
                    } else
                        batch = "";

                    // The checks run in order, and only the first failure is reported: a delivery
                    // note over 16 characters, then an empty quantity, then the placeholder
                    // location, then a quantity of zero or less.
                    String strDelNote = deliveryNoteEdit.getText().toString();
                    // A 17-character note fails here; 16 characters pass.
                    if (strDelNote.length() > 16) {
                        deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                    } else if (qty == null || qty.trim().length() == 0) {
                        txtQty.setError("Please Enter Quantity");
                    } else if (spinnerStorageLocation.getSelectedItemPosition() == 0) {
                        Toast.makeText(ReservationItemEditPage.this, "Please select a storage location",
                                Toast.LENGTH_LONG).show();
                    } else if (qtyDecimal.doubleValue() <= 0) {
                        txtQty.setError("Please enter valid quantity");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("QUANTITY", qtyDecimal);
                        intent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
                        intent.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
                        intent.putExtra("SHORT_TEXT", txtShortText.getText().toString());
                        intent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                        // Spinner positions map straight into locations because the placeholder
                        // was inserted into the same list.
                        intent.putExtra("STORE_LOC", locations.get(spinnerStorageLocation.getSelectedItemPosition()).getId());
                        intent.putExtra("IS_SERIALIZE", isAutoSerial);
                        intent.putExtra("BATCH", batch);
                        intent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (NumberFormatException e) {
                    txtQty.setError("Please enter valid quantity");
                } catch (Exception e) {
                    e.printStackTrace();
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
                }
                break;

            // Steps the integer part of the quantity up by one, capped at the integer part of the
            // open quantity. With text "2.5" and open quantity 3, 2 + 1 = 3 is accepted; with text
            // "3", 4 exceeds 3 and the error is shown.
            case R.id.btnAddQty:
                try {
                    txtQty.setError(null);
                    qty = txtQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);

                    // Do not allow '-'
                    if (qtyDecimal.intValue() < 0)
                        throw new Exception();

                    int intqty = qtyDecimal.intValue() + 1;

                    // validation for greater qty
                    if (intqty > new BigDecimal(item.getOpenQuantity().toString()).intValue())
                        throw new Exception();

                    // Don't allow '0' quantity
                    if (intqty == 0)
                        throw new Exception();

                    txtQty.setText(String.valueOf(intqty));
                    txtQty.setError(null);
                } catch (Exception e) {
                    txtQty.setError("Quantity can't exceed more");
                    e.printStackTrace();
                }
                break;

            // Steps the integer part down by one but refuses values below 1. "1.5" becomes 0,
            // which Save later rejects, while "0.5" is refused here.
            case R.id.btnRemoveQty:
                try {
                    txtQty.setError(null);
                    qty = txtQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);

                    // Do not allow '-'
                    if (qtyDecimal.doubleValue() < 0)
                        throw new Exception();

                    if (qtyDecimal.doubleValue() < 1)
                        throw new Exception();

                    int intqty = qtyDecimal.intValue() - 1;

                    txtQty.setText(String.valueOf(intqty));
                    txtQty.setError(null);
                } catch (Exception e) {
                    txtQty.setError("Quantity can't be lesser");
                    e.printStackTrace();
                }
                break;

            // Records the typed quantity on the item before opening serialization, so that screen
            // works from the current amount; an empty field counts as 0.
            case R.id.addSerial:
                String qVal = txtQty.getText().toString();
                BigDecimal qty = BigDecimal.valueOf(0);
                if (!(qVal.isEmpty())) {
                    try {
                        // Parsing through Double normalizes the text, so "2.50" is stored as 2.5;
                        // invalid text shows an error and does not open the screen.
                        qty = BigDecimal.valueOf(Double.valueOf(qVal));
                    } catch (NumberFormatException e) {
                        txtQty.setError("Please enter a valid quantity");
                        break;
                    }
                }

                item.setLocQty(qty);

                // Marks the launch as user-initiated, so cancelling the serialization screen
                // returns here instead of closing this screen.
                callFrom = "addSerialBtn";
                gotoSerializationPage();
                break;

            default:
                break;
        }
    }

    /**
     * A cancel after the automatic launch from initViews also leaves this screen, so no serialized
     * item is edited without serials.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED && !callFrom.equalsIgnoreCase("addSerialBtn")) {
            onBackPressed();
        }

        // The quantity from the serialization screen replaces the typed one, and the field is
        // disabled so the quantity stays tied to the serials.
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == RESULT_OK) {
            BigDecimal serialQty = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");

            txtQty.setText(serialQty.toString());
            txtQty.setEnabled(false);
            lblSerialType.setVisibility(View.VISIBLE);

            // For manual or range serials, the plus and minus icons are hidden because the serial
            // count fixes the quantity; the label uses the range flag "X" of the first entry. Auto
            // serialization keeps the icons available.
            if (!isAutoSerial) {
                if (materialSerialEntities != null && materialSerialEntities.size() > 0) {
                    if (materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                        lblSerialType.setText("Range Serialization");
                    else
                        lblSerialType.setText("Serial/Manual Serialization");
                }
                btnRemoveQty.setVisibility(View.GONE);
                btnAddQty.setVisibility(View.GONE);
            } else {
                lblSerialType.setText("Auto Serialization");
                btnRemoveQty.setVisibility(View.VISIBLE);
                btnAddQty.setVisibility(View.VISIBLE);
            }

            qty = txtQty.getText().toString();

            item.setLocQty(serialQty);
            item.setAutoSerialization(isAutoSerial);

            // The item's serial list is rebuilt on each result, so repeated visits do not pile up
            // entries; with auto serialization it stays empty.
            item.items = new ArrayList<>();
            if (!isAutoSerial && materialSerialEntities != null)
                item.items.addAll(materialSerialEntities);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

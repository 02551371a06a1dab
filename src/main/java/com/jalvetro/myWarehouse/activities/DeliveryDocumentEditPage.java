/*
 * Shows one delivery item, passed in the launching intent under "ITEM", so the user can confirm
 * its quantity and batch, then returns both to the caller as an activity result. initViews fills
 * the screen from the item. For serialized materials it opens SerializationPage, and
 * onActivityResult copies that page's quantity, auto-serialization flag and serial list into
 * fields and onto the item. Those values and callFrom are saved in onSaveInstanceState and
 * reapplied in onCreate after initViews, so a recreated screen keeps the serial choices without
 * reopening the serialization page. Submit puts QUANTITY, BATCH, IS_SERIALIZE and
 * MAT_SERIAL_ENTITY_LIST into the result intent and finishes.
 */
package com.jalvetro.myWarehouse.activities;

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
import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.ConstantsVals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Batch barcode scans from ScannerBaseActivity arrive in onScanCompleted. The one onClick handles
 * submit, the plus and minus quantity buttons and the add-serial button.
 */
public class DeliveryDocumentEditPage extends ScannerBaseActivity implements View.OnClickListener {

    private MenuItem actionAttachments, actionPrint, actionReceive, actionReturn;
    private EditText deliveryNoteEdit, itemTextEdit, headerTextEdit, editTextBatch, editTxtReceivedQty;
    private Button btnSubmit;
    private GoodsOutboundItems item;
    private ArrayList<GoodsOutbound> orderList = new ArrayList<>();
    private String selectedMaterialNumber;
    private TextView txtUnit, txtItems, txtMaterial, txtStorageLocation,
            txtPlant, txtPOItem, txtShortText,txtDocumentNumber,lblSerialType;
    private Spinner spinnerStorageLoc;
    private ProductionHeader order;

    /**
     * callFrom is "list" when the serialization page opened by itself and "addSerialBtn" when the
     * add-serial button opened it. onActivityResult reads it to decide whether a cancel also
     * closes this screen.
     */
    private String delvNote, storageLoc, headerText, batch, qty, itemText, callFrom, batchNumber, receivedQty;
    private ImageView btnAddQty, btnRemoveQty,btnScan,addSerial;
    private BigDecimal quantity, localQty, qtyDecimal;
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private boolean isValidFields = false;
    /**
     * Set from the serialization page result. When true, item.items is left empty and the label
     * reads "Auto Serialization".
     */
    private boolean isAutoSerial = false;
    private TextView txtBatchNumberServer;

    /**
     * Serial entries returned by the serialization page. Sent back on submit and kept across
     * recreation through the saved state.
     */
    private ArrayList<DeliverySerialEntity> deliverySerialEntities = new ArrayList<>();
    private LinearLayout llBatch;
    private LinearLayout llTvBatchFromServer;
    /**
     * True only when the activity is recreated from saved state, so initViews does not launch the
     * serialization page a second time.
     */
    private boolean isRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_document_edit_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");
        //get passed item
        if (getIntent().getExtras() != null) {
            // The item must be read before initViews, because initViews reads its fields right
            // away.
            item = (GoodsOutboundItems) getIntent().getExtras()
                    .get("ITEM");
        }
        // Set before initViews because initViews checks it before opening the serialization page.
        isRestored = savedInstanceState != null;
        initViews();
        // Restored after initViews so the views exist. The saved quantity then replaces the
        // delivery quantity that initViews wrote.
        if (savedInstanceState != null) {
            callFrom = savedInstanceState.getString("CALL_FROM");
            isAutoSerial = savedInstanceState.getBoolean("IS_SERIALIZE");
            deliverySerialEntities = (ArrayList<DeliverySerialEntity>) savedInstanceState.getSerializable("MAT_SERIAL_ENTITY_LIST");
            quantity = (BigDecimal) savedInstanceState.getSerializable("QUANTITY");
            // quantity is only set by an OK serialization result, so it is non-null here only if
            // that result came in before recreation. Only then is the item updated.
            if (quantity != null) {
                editTxtReceivedQty.setText(quantity.toString());
                qty = editTxtReceivedQty.getText().toString();
                item.setLocQty(quantity);
                item.setAutoSerialization(isAutoSerial);
                item.items = new ArrayList<>();
                // The serial list is copied onto the item only for manual or range serialization.
                // Auto serialization leaves item.items empty.
                if (!isAutoSerial && deliverySerialEntities != null)
                    item.items.addAll(deliverySerialEntities);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CALL_FROM", callFrom);
        outState.putBoolean("IS_SERIALIZE", isAutoSerial);
        // These keys must match the ones onCreate reads back.
        outState.putSerializable("MAT_SERIAL_ENTITY_LIST", deliverySerialEntities);
        outState.putSerializable("QUANTITY", quantity);
    }

    /**
     * Expects item to be non-null. Every view is looked up before the item's values are written
     * into them.
     */
    void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtDocumentNumber =findViewById(R.id.txtDocumentNumber);
        txtPlant =findViewById(R.id.txtPlant);
        editTxtReceivedQty = findViewById(R.id.qtyEditText);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtMaterial = findViewById(R.id.txtMaterial);

        itemTextEdit = findViewById(R.id.edt_items_txt);
        editTextBatch = findViewById(R.id.edit_batch_number);
        lblSerialType = findViewById(R.id.lblSerialType);
        addSerial = findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);

        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);

        // The quantity starts at the item's delivery quantity and is read-only, and the plus and
        // minus buttons are hidden. Only the serialization result or restored state changes it
        // later.
        editTxtReceivedQty.setText(item.getDeliveryQty().toString());
        editTxtReceivedQty.setEnabled(false);
        btnRemoveQty.setVisibility(View.GONE);
        btnAddQty.setVisibility(View.GONE);

        qty = editTxtReceivedQty.getText().toString();

        // Both batch rows start hidden, so the checks below alone decide which rows appear.
        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);

        if (shouldServerBatchBeDisplayed(item) ) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch);

        // Serialized materials open the serialization page at once on first creation. On
        // recreation the saved result is reused and the add-serial button stays available to
        // reopen it.
        if (item.isSerilizedMat) {
            callFrom = "list";
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        }else {
            addSerial.setVisibility(View.GONE);
        }
        // Warns when the typed quantity is above the delivery quantity. With a delivery quantity
        // of 5, typing 6 makes compareTo return -1 and shows the warning icon; typing 5 clears it.
        editTxtReceivedQty.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                          // Empty text leaves the current error as it is. Text that is not a
                          // number throws inside the try and is only logged.
                          if(!editable.toString().trim().isEmpty()) {
                                BigDecimal qty = new BigDecimal(editable.toString());
                                if (item.getDeliveryQty().compareTo(qty) < 0) {
                                    Drawable drawable = getDrawable(R.drawable.warning);
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                    editTxtReceivedQty.setError("Entered qty is more than open qty", drawable);
                                } else
                                    editTxtReceivedQty.setError(null);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        txtPlant.setText(item.getPlant());
        itemTextEdit.setText(item.getItemText());
        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The batch barcode formats are set before each scan. The scanned value comes back through
        // onScanCompleted into the batch field.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });

    }


    /**
     * The serialization page gets the material, delivery quantity, unit and the item, with PROCESS
     * set to "DELIVERY_DOC". Its result is handled in onActivityResult under REQUEST_CODE_SERIAL.
     */
    private void gotoSerializationPage() {
        Intent intent = new Intent(this, SerializationPage.class);
        intent.putExtra("MATERIAL", item.getMaterial());
        intent.putExtra("MATERIAL_QTY", item.getDeliveryQty());
        intent.putExtra("MATERIAL_UNIT", item.getBaseUnit());
        intent.putExtra("ITEM", item);
        intent.putExtra("PROCESS", "DELIVERY_DOC");
        startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The quantity text is parsed first. Empty or non-numeric text throws
            // NumberFormatException, which shows an error and stops the submit.
            case R.id.btnSubmit:
                qty = editTxtReceivedQty.getText().toString();
                try {
                    qtyDecimal = new BigDecimal(qty);
                } catch (NumberFormatException e) {
                    editTxtReceivedQty.setError("Please enter valid quantity");
                    return;
                }
                // Nothing happens unless the button's label reads SAVE, ignoring case.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SAVE")) {
                    // A batch-managed item sends the validated typed batch when validation is
                    // required, and otherwise its own batch. A non-batch item sends an empty
                    // string.
                    if (item.isBatch) {
                        if (isBatchValidationRequired(item)) {
                            isValidFields = getValidBatchItemEdit(editTextBatch, item);
                            if (!isValidFields) {
                                return;
                            }
                            batch = editTextBatch.getText().toString();
                        } else {
                            if (item.getBatch().isEmpty())
                                batch = "";
                            else
                                batch = item.getBatch();
                        }

                    } else
                        batch = "";

                    if (qty != null && qty.trim().length() != 0) {
                        // Negative quantities are rejected and zero is accepted.
                        if (qtyDecimal.doubleValue() < 0) {
                            editTxtReceivedQty.setError("Please enter valid quantity");
                        } else {
                            // The serial list sent back is the serialization result, the restored
                            // list, or the initial empty list when neither exists.
                            Intent mIntent = new Intent();
                            mIntent.putExtra("QUANTITY", qtyDecimal);
                            mIntent.putExtra("BATCH", batch);
                            mIntent.putExtra("IS_SERIALIZE", isAutoSerial);
                            mIntent.putExtra("MAT_SERIAL_ENTITY_LIST", deliverySerialEntities);
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                    } else {
                        editTxtReceivedQty.setError("Please EnterQuantity");
                    }
                }
                break;

            // Increments the whole-number part and rejects results above the delivery quantity.
            case R.id.btnAddQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);

                    if (qtyDecimal.intValue() < 0)
                        throw (new Exception());

                    // intValue truncates, so 2.7 becomes 2 and temp becomes 3. With a delivery
                    // quantity of 2, temp is 3, which is greater than 2, so the step is refused
                    // with an error.
                    int temp = (qtyDecimal.intValue() + 1);
                    if (temp > new BigDecimal(item.getDeliveryQty().toString()).intValue())
                        throw new Exception();
                    if (temp == 0)
                        throw (new Exception());
                    editTxtReceivedQty.setText(String.valueOf(temp));
                    editTxtReceivedQty.setError(null);

                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;

            case R.id.btnRemoveQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qty = editTxtReceivedQty.getText().toString();
                    qtyDecimal = new BigDecimal(qty);

                    // Zero and negative quantities cannot be decreased and show the error instead.
                    if (qtyDecimal.doubleValue() < 0)
                        throw (new Exception());
                    if (qtyDecimal.doubleValue() == 0)
                        throw (new Exception());
                    // Subtracts one and stops at 0, so 3.5 becomes 2.5 and 0.5 becomes 0.
                    editTxtReceivedQty.setText(qtyDecimal.subtract(BigDecimal.ONE).max(BigDecimal.ZERO).toPlainString());
                    editTxtReceivedQty.setError(null);

                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;
            case R.id.addSerial:
                // Empty text counts as zero. Text that is not a number shows an error and leaves
                // the serialization page closed.
                String qtyStr = editTxtReceivedQty.getText().toString();
                BigDecimal qty = BigDecimal.valueOf(0);
                if (!qtyStr.isEmpty()) {
                    try {
                        qty = BigDecimal.valueOf(Double.valueOf(qtyStr));
                    } catch (NumberFormatException e) {
                        editTxtReceivedQty.setError("Please enter a valid quantity");
                        break;
                    }
                }
                // The item carries the on-screen quantity into the serialization page. callFrom
                // marks this launch so a cancel keeps this screen open.
                item.setLocQty(qty);
                callFrom = "addSerialBtn";
                gotoSerializationPage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs for any request code. A cancel after the automatic launch closes this
        // screen too, while a cancel after the add-serial button leaves it open.
        if (resultCode == RESULT_CANCELED) {
            if(!callFrom.equalsIgnoreCase("addSerialBtn"))
               onBackPressed();
        }
        // On an OK result the quantity field takes the serialized quantity and stays read-only
        // with the plus and minus buttons hidden.
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == RESULT_OK) {

            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = (boolean) data.getExtras().get("IS_SERIALIZE");
            deliverySerialEntities = (ArrayList<DeliverySerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            editTxtReceivedQty.setText(quantity.toString());
            editTxtReceivedQty.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
            qty = editTxtReceivedQty.getText().toString();
            lblSerialType.setVisibility(View.VISIBLE);
            if (!isAutoSerial){
                // The first entry's range flag picks the label: "X" means range serialization, and
                // any other value means serial or manual. A manual result with no entries shows
                // the label but does not change its text.
                if (deliverySerialEntities!=null &&deliverySerialEntities.size()>0){
                    if(deliverySerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                        lblSerialType.setText("Range Serialization");
                    else
                        lblSerialType.setText("Serial/Manual Serialization");
                }

            }
            else
                lblSerialType.setText("Auto Serialization");
            // Mirrors the result onto the item, the same way onCreate does on restore.
            item.setLocQty(quantity);
            item.setAutoSerialization(isAutoSerial);
            item.items = new ArrayList<>();
           if(!isAutoSerial && deliverySerialEntities!=null)
               item.items.addAll(deliverySerialEntities);

        }
    }

    @Override
    protected void onScanCompleted(String message) {
        // A null scan result is ignored, and the batch field keeps its text.
        if (message != null) {
            editTextBatch.setText(message);
        }
    }

    /**
     * Continuous scans are not used on this screen.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> messages) {

    }

}

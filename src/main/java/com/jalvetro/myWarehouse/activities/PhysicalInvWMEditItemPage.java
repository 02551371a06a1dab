/*
 * Lets a user edit the quantity, item text and batch of one warehouse physical inventory item
 * passed in the launching Intent, then returns the edited values to the caller. onCreate reads the
 * item, serialize flag, header and issue flag from the extras and then calls initViews, which
 * fills the views, including storage bin, from the item and wires the listeners; it depends on the
 * item being set first. Typed quantities are compared live against the item's available quantity,
 * and the plus and minus buttons change the value in whole units. A scan writes into the batch
 * field through the inherited scan callback. On save, batch-managed items must first pass the
 * inherited batch checks, then the quantity must be positive and, when issuing, within the
 * available quantity, before the result is returned with RESULT_OK.
 */
package com.jalvetro.myWarehouse.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInvWMEditItemPage extends ScannerBaseActivity implements View.OnClickListener {

    private final ArrayList<String> inboundItemList = new ArrayList<>();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    private boolean isValidFields;
    private EditText deliveryNoteEdit, headerTextEdit, itemTextEdit, quantityEditText, editTextBatch;
    private TextView txtBatchNumberServer;
    private TextView txtPOItem, txtMaterial, txtShortText, txtUnit, txtStrBin, txtItems, txtStrgLoc;
    private ImageView btnScan;
    private MenuItem actionPrint, actionReceive, actionAttachments;
    private WHPhyItems item;
    private Button submitBtn;
    /**
     * Last text read from the quantity field, refreshed by submit and by the step buttons.
     */
    private String qty;
    /**
     * Parsed quantity from the latest submit or step click; a successful save returns it as
     * QUANTITY.
     */
    private BigDecimal qtyDecimal;
    private LinearLayout llBatch, llTvBatchFromServer;
    private String selectedMaterialNumber;
    private PhyHeader header;
    private ImageView btnRemoveQty;
    private ImageView btnAddQty;
    private BigDecimal quantity;
    private boolean isAutoSerial;
    private String batch;
    private final ArrayList<WHPhyItems> itemList = new ArrayList<>();
    /**
     * When true, saving also rejects a quantity above the item's available quantity.
     */
    private boolean isIssue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_wm_edit_item_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");


        // ITEM must be present, because initViews dereferences it without a check.
        if (getIntent().getExtras() != null) {
            item = (WHPhyItems) getIntent().getExtras().get("ITEM");
            isAutoSerial = getIntent().getBooleanExtra("IS_SERIALIZE", false);
        }

        if (getIntent().hasExtra("Header")) {
            header = (PhyHeader) getIntent().getExtras().get("Header");
        }
        // Missing extra means false, so no upper bound is applied when saving.
        isIssue = getIntent().getBooleanExtra("isIssue", false);

        // Runs after the extras are read because it uses item and isAutoSerial.
        initViews();
    }

    @Override
    protected void onScanCompleted(String rawResult) {

        // The scanned text overwrites whatever the batch field held.
        editTextBatch.setText(rawResult);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> list) {

    }


    @SuppressLint("SetTextI18n")
    void initViews() {

        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtShortText = findViewById(R.id.txtShortText);
        txtUnit = findViewById(R.id.txtUnit);
        txtPOItem = findViewById(R.id.txtPOItem);
        txtItems = findViewById(R.id.txtItems);
        txtStrgLoc = findViewById(R.id.txtStrLocation);
        txtStrBin = findViewById(R.id.txtStrBin);


        headerTextEdit = findViewById(R.id.edt_header_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        itemTextEdit = findViewById(R.id.edt_items_txt);

        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);

        editTextBatch = findViewById(R.id.edit_batch_number);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);


        txtMaterial.setText(item.getMaterial());
        selectedMaterialNumber = item.getMaterial();
        txtShortText.setText(item.getMaterialDesc());
        txtUnit.setText(item.getBaseUnit());
        editTextBatch.setText(item.getBatch());
        txtStrgLoc.setText(item.getStorLoc());
        // Storage bin is shown on this screen but is not part of the returned result.
        txtStrBin.setText(item.getStorageBin());

        quantityEditText = findViewById(R.id.qtyEditText);
        editTextBatch.setText(item.getBatch());
        // Both batch areas start hidden; only the checks below can make them visible.
        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);

        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }

        displayBatchEditText(item, llBatch);

        // Auto-serial mode takes the quantity from the QUANTITY extra, which must be a BigDecimal,
        // and disables editing and stepping.
        if (isAutoSerial) {
            quantity = (BigDecimal) getIntent().getExtras().get("QUANTITY");
            quantityEditText.setText(quantity.toString());
            quantityEditText.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
            qty = quantityEditText.getText().toString();
        } else {
            // Otherwise the field starts at the item's available quantity.
            quantityEditText.setText(item.getAvailableQty().toString());
            qty = quantityEditText.getText().toString();
        }


        // Warns without blocking: with 4 available, typing 6 sets the error and typing 3 clears
        // it. Empty or unparseable text leaves any existing error unchanged.
        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!s.toString().trim().isEmpty()) {
                        BigDecimal rcvQty = new BigDecimal(s.toString());
                        if (item.getAvailableQty().compareTo(rcvQty) < 0) {
                            quantityEditText.setError("Entered qty is more than open qty");
                        } else {
                            quantityEditText.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setEnabled(true);
        submitBtn.setOnClickListener(this);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Limits the scanner to batch barcode formats each time this button starts a scan.
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // A submit click only saves when this label equals SAVE, ignoring case.
        String btnSubmitText = submitBtn.getText().toString();

        switch (v.getId()) {

            case R.id.submitBtn:
                if (btnSubmitText.equalsIgnoreCase("SAVE")) {

                    qty = quantityEditText.getText().toString();
                    String deliveryNoteNo = deliveryNoteEdit.getText().toString();
                    // The delivery note limit is checked before the quantity, so only one of these
                    // errors shows per click.
                    if (deliveryNoteNo.length() > 16) {
                        deliveryNoteEdit.setError("Delivery Note should not exceed 16 characters");
                    } else if (qty == null || qty.trim().length() == 0) {
                        quantityEditText.setError("Please Enter a valid Quantity");
                    } else {

                        // For batch-managed items the batch is checked before the quantity, so
                        // quantity errors appear only once the batch is valid.
                        if (item.isBatch) {
                            if (isBatchValidationRequired(item)) {
                                isValidFields = getValidBatchItemEdit(editTextBatch, item);
                                if (isValidFields) {
                                    batch = editTextBatch.getText().toString();
                                }
                            } else {
                                isValidFields = true;
                                // When no batch validation is needed, the item's own batch is
                                // kept; getBatch must not be null here.
                                if (item.getBatch().isEmpty()) {
                                    batch = "";
                                } else {
                                    batch = item.getBatch();
                                }
                            }
                            if (isValidFields) {
                                try {
                                    qtyDecimal = new BigDecimal(qty);
                                    // Zero and negative values throw, for example "0" gives
                                    // "Please Enter a valid Quantity".
                                    if (!(qtyDecimal.doubleValue() <= 0.00)) {
                                        // For an issue with 8 available, entering 9 fails and 8
                                        // passes.
                                        if (isIssue && qtyDecimal.compareTo(item.getAvailableQty()) > 0) {
                                            throw new Exception("Entered qty can't exceed open qty");
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("QUANTITY", qtyDecimal);
                                        intent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
                                        // The result carries QUANTITY, ITEM_TEXT and BATCH only;
                                        // no storage location is returned.
                                        intent.putExtra("BATCH", batch);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        throw new Exception("Please Enter a valid Quantity");
                                    }
                                } catch (Exception e) {
                                    // Shows the failing check's message, or the parsing
                                    // exception's own message when the text is not a number.
                                    quantityEditText.setError(e.getMessage());
                                }
                            }

                        } else {
                            // Non-batch items skip the batch checks and return an empty batch.
                            try {
                                qtyDecimal = new BigDecimal(qty);
                                if (!(qtyDecimal.doubleValue() <= 0.00)) {
                                    if (isIssue && qtyDecimal.compareTo(item.getAvailableQty()) > 0) {
                                        throw new Exception("Entered qty can't exceed open qty");
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("QUANTITY", qtyDecimal);
                                    intent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
                                    intent.putExtra("BATCH", "");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    throw new Exception("Please Enter a valid Quantity");
                                }

                            } catch (Exception e) {
                                quantityEditText.setError(e.getMessage());
                            }
                        }
                    }
                }
                break;

            // Adds one to the truncated integer part, so 2.7 becomes 3.
            case R.id.btnAddQty:
                try {
                    quantityEditText.setError(null);
                    qty = quantityEditText.getText().toString();

                    qtyDecimal = new BigDecimal(qty);
                    if (!(qtyDecimal.intValue() < 0)) {
                        int currentValue = qtyDecimal.intValue();
                        int addVal = 1;
                        int total = currentValue + addVal;

                        // The limit is truncated too: with 5.5 available, 5 cannot step to 6, and
                        // 4 steps to 5.
                        BigDecimal openQty = new BigDecimal(item.getAvailableQty().toString());

                        if (total > openQty.intValue()) {
                            throw new Exception();
                        }

                        if (total == 0) {
                            throw new Exception();
                        }

                        quantityEditText.setText(String.valueOf(total));
                        quantityEditText.setError(null);
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // Any failure, including empty or unparseable text, shows this one message.
                    quantityEditText.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;

            // Subtracts one from the integer part: 3.7 becomes 2, while 0.5 gives -1 and is
            // rejected.
            case R.id.btnRemoveQty:

                try {
                    quantityEditText.setError(null);
                    qty = quantityEditText.getText().toString();
                    qtyDecimal = new BigDecimal(qty);

                    if (!(qtyDecimal.doubleValue() < 0)) {
                        // An exact zero is reported as invalid rather than left unchanged.
                        if (qtyDecimal.doubleValue() != 0) {

                            int currentValue = qtyDecimal.intValue();
                            int addVal = 1;
                            int total = currentValue - addVal;
                            if (total < 0) {
                                throw new Exception();
                            }
                            quantityEditText.setText(String.valueOf(total));
                            quantityEditText.setError(null);
                        } else {
                            throw new Exception();
                        }
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    quantityEditText.setError("Please enter a valid quantity");
                    e.printStackTrace();
                }
                break;
        }
    }


}

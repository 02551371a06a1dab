/*
 * Builds an edit form from the ITEM, MODE and Header extras, pre-fills quantity, plant, document,
 * material, batch and item text, and fills the storage location spinner from the plant that the
 * mode selects. Every open-quantity check goes through getOpenQty, so the mode decides both the
 * pre-filled value and the limits. Serialized items hand off to SerializationPage; its result
 * fixes the quantity, locks the quantity controls and records the serial entities and which kind
 * of serialization they are. Submit checks quantity, batch and storage location, then puts them
 * with the texts and serial data into the result intent and finishes.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Edits one stock transport order item: quantity, storage location, batch, texts and serial
 * numbers. MODE "R" receives at the receiving plant (what is open is the open receipt quantity),
 * any other mode issues at the supplying plant of the "Header" order (the open issue quantity).
 * More than what is open only warns. SAVE returns the values to STOItemListFragment.
 */
public class STOItemEditPage extends ScannerBaseActivity implements View.OnClickListener {

    private Button btnSubmit;
    private BigDecimal qtyDecimal;
    private String qty;
    private TextView txtPlant, txtDocumentNumber, txtMaterial;
    private EditText itemTextEdit, headerTextEdit, editTextBatch, deliveryNoteEdit;
    private String batch;
    private ImageView btnRemoveQty, btnAddQty, btnScan;
    private EditText editTxtReceivedQty;
    private STOItems item;
    private StockTransferOrder header;
    /**
     * Defaults to receipt until onCreate reads the MODE extra.
     */
    private String mode = "R";
    private LinearLayout llBatch, llTvBatchFromServer;
    private TextView txtBatchNumberServer;
    private ArrayList<SpinnerItem> locations;
    private Spinner spinnerStorageLoc;

    private TextView lblSerialType;
    private ImageView addSerial;
    private boolean isAutoSerial;
    /**
     * True when the activity is recreated from saved state, so the serial page is not opened a
     * second time.
     */
    private boolean isRestored;
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    /**
     * Which path opened the serial page: "list" for the automatic open in initViews,
     * "addSerialBtn" for the button; onActivityResult handles a cancel differently for each.
     */
    private String callFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoitem_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        if (getIntent().getExtras() != null) {
            item = (STOItems) getIntent().getExtras().get("ITEM");
            mode = getIntent().getStringExtra("MODE");
            header = (StockTransferOrder) getIntent().getExtras().get("Header");
        }
        // The storage locations of the receiving plant, or of the supplying plant for the issue.
        locations = StorageLocation.getStorageLocs(mode.equals("R") || header == null ? item.getPlant() : header.getSupplPlnt());

        isRestored = savedInstanceState != null;
        // initViews must come first: it finds spinnerStorageLoc, which setStorLocSpinner fills.
        initViews();
        setStorLocSpinner();
    }

    /**
     * What can be received (mode R) or issued.
     */
    private BigDecimal getOpenQty() {
        return mode.equals("R") ? item.getOpenQuantity() : item.getOpenIssueQty();
    }

    void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtDocumentNumber = findViewById(R.id.txtDocumentNumber);
        txtPlant = findViewById(R.id.txtPlant);
        editTxtReceivedQty = findViewById(R.id.qtyEditText);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtMaterial = findViewById(R.id.txtMaterial);
        itemTextEdit = findViewById(R.id.edt_items_txt);
        editTextBatch = findViewById(R.id.edit_batch_number);
        llBatch = findViewById(R.id.ll_batch);
        txtBatchNumberServer = findViewById(R.id.tv_batch_number_server);
        llTvBatchFromServer = findViewById(R.id.ll_tv_batch);
        btnRemoveQty = findViewById(R.id.btnRemoveQty);
        btnAddQty = findViewById(R.id.btnAddQty);
        btnScan = findViewById(R.id.batch_scan);
        spinnerStorageLoc = findViewById(R.id.spinnerStorageLoc);
        headerTextEdit = findViewById(R.id.edt_header_txt);
        deliveryNoteEdit = findViewById(R.id.edt_delivery_note);
        lblSerialType = findViewById(R.id.lblSerialType);
        addSerial = findViewById(R.id.addSerial);

        // A quantity entered before (and kept on the item) is shown again; otherwise what is open.
        editTxtReceivedQty.setText((item.getLocQty().compareTo(BigDecimal.ZERO) > 0 ? item.getLocQty() : getOpenQty()).toString());
        // Starts as the pre-filled text; submit reads the field again.
        qty = editTxtReceivedQty.getText().toString();

        llBatch.setVisibility(View.GONE);
        llTvBatchFromServer.setVisibility(View.GONE);

        // Both batch rows start hidden; the read-only server batch row appears only when
        // shouldServerBatchBeDisplayed allows it.
        if (shouldServerBatchBeDisplayed(item)) {
            llTvBatchFromServer.setVisibility(View.VISIBLE);
            txtBatchNumberServer.setText(item.getBatch());
        }
        // The issue may take any batch of a batch-managed item.
        displayBatchEditText(item, llBatch, !mode.equals("R"));

        // Serialized materials go to the serial page first.
        if (item.isSerilizedMat) {
            callFrom = "list";
            if (!isRestored)
                gotoSerializationPage();
            addSerial.setVisibility(View.VISIBLE);
        } else
            addSerial.setVisibility(View.GONE);

        editTxtReceivedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only warns: more than the open quantity shows an error on the field.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!s.toString().trim().isEmpty()) {
                        // Example: with 10 open, typing 12 gives 10 < 12 and shows the warning
                        // icon, while 10 clears it. Empty text leaves the error as it was, and
                        // non-numeric text throws in BigDecimal and is only logged.
                        if (getOpenQty().compareTo(new BigDecimal(s.toString())) < 0) {
                            Drawable dr = getDrawable(R.drawable.warning);
                            // setError draws a drawable only once its bounds are set, so they are
                            // set to its intrinsic size.
                            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                            editTxtReceivedQty.setError("Entered qty is more than open qty", dr);
                        } else {
                            editTxtReceivedQty.setError(null);
                        }
                    }
                } catch (Exception ex) {
                    DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
                }
            }
        });

        // Same plant rule as the storage locations, so the plant shown matches the spinner's list.
        txtPlant.setText(mode.equals("R") || header == null ? item.getPlant() : header.getSupplPlnt());
        txtDocumentNumber.setText(item.getPoNumber());
        txtMaterial.setText(getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getShortText()));
        itemTextEdit.setText(item.getItemText());

        btnAddQty.setOnClickListener(this);
        btnRemoveQty.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        addSerial.setOnClickListener(this);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits scanning to batch barcode formats; the result lands in onScanCompleted,
                // which fills the batch field.
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        });

        // Nothing open for the movement type: nothing to receive.
        if (getOpenQty().compareTo(BigDecimal.ZERO) <= 0)
            btnSubmit.setEnabled(false);
    }

    private void gotoSerializationPage() {
        Intent in = new Intent(this, SerializationPage.class);
        in.putExtra("MATERIAL", item.getMaterial());
        // The serial page receives the open quantity, not the typed one.
        in.putExtra("MATERIAL_QTY", getOpenQty());
        in.putExtra("MATERIAL_UNIT", item.getUnit());
        in.putExtra("DOC_ITEM", item.getPoItem());
        in.putExtra("ITEM", item);
        in.putExtra("PROCESS", "STO");
        startActivityForResult(in, ConstantsVals.REQUEST_CODE_SERIAL);
    }

    @Override
    protected void onScanCompleted(String content) {
        // A null scan leaves the batch field unchanged.
        if (content != null)
            editTextBatch.setText(content);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                qty = editTxtReceivedQty.getText().toString();
                try {
                    // Empty text becomes zero so the checks below report it; unparsable text ends
                    // submit here with an error.
                    qtyDecimal = qty.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(qty);
                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter valid quantity");
                    return;
                }
                // Batch items that need validation take the typed batch; other batch items keep
                // the server batch, and non-batch items send an empty batch.
                if (item.isBatch) {
                    // A false from getValidBatchItemEdit ends submit with nothing returned.
                    if (isBatchValidationRequired(item)) {
                        if (!getValidBatchItemEdit(editTextBatch, item))
                            return;
                        batch = editTextBatch.getText().toString();
                    } else
                        batch = item.getBatch();
                } else {
                    batch = "";
                }

                // The checks stop at the first failure: empty text, then zero or negative, then
                // the placeholder location. A quantity above the open amount still passes, because
                // the watcher only warns.
                if (qty.trim().length() == 0)
                    editTxtReceivedQty.setError("Please Enter Quantity");
                else if (qtyDecimal.doubleValue() <= 0)
                    editTxtReceivedQty.setError("Please enter valid quantity");
                else if (((SpinnerItem) spinnerStorageLoc.getSelectedItem()).getId().isEmpty())
                    Toast.makeText(this, "Please select storage location", Toast.LENGTH_SHORT).show();
                else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("QUANTITY", qtyDecimal);
                    returnIntent.putExtra("BATCH", batch);
                    returnIntent.putExtra("HEADER_TEXT", headerTextEdit.getText().toString());
                    returnIntent.putExtra("ITEM_TEXT", itemTextEdit.getText().toString());
                    returnIntent.putExtra("DELV_NOTE", deliveryNoteEdit.getText().toString());
                    // Read by position from locations, the same list the adapter shows,
                    // placeholder included.
                    returnIntent.putExtra("STORE_LOC", locations.get(spinnerStorageLoc.getSelectedItemPosition()).getId());
                    returnIntent.putExtra("IS_SERIALIZE", isAutoSerial);
                    // Empty unless the serial page returned a list.
                    returnIntent.putExtra("MAT_SERIAL_ENTITY_LIST", materialSerialEntities);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;

            case R.id.btnAddQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qtyDecimal = new BigDecimal(editTxtReceivedQty.getText().toString());
                    // One more, but never above what is open.
                    int addedQty = qtyDecimal.intValue() + 1;
                    if (qtyDecimal.intValue() < 0 || addedQty > getOpenQty().intValue())
                        throw new Exception();
                    editTxtReceivedQty.setText(String.valueOf(addedQty));
                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                }
                break;

            case R.id.btnRemoveQty:
                try {
                    editTxtReceivedQty.setError(null);
                    qtyDecimal = new BigDecimal(editTxtReceivedQty.getText().toString());
                    if (qtyDecimal.doubleValue() <= 0)
                        throw new Exception();
                    // Subtracts one and clamps at zero while keeping decimals: 2.5 becomes 1.5 and
                    // 0.5 becomes 0; zero or negative text is refused.
                    editTxtReceivedQty.setText(qtyDecimal.subtract(BigDecimal.ONE).max(BigDecimal.ZERO).toPlainString());
                } catch (Exception e) {
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                }
                break;

            case R.id.addSerial:
                String materialQty = editTxtReceivedQty.getText().toString();
                try {
                    // The typed quantity is stored on the item, which goes to the serial page as
                    // ITEM.
                    item.setLocQty(materialQty.isEmpty() ? BigDecimal.ZERO : new BigDecimal(materialQty));
                } catch (NumberFormatException e) {
                    editTxtReceivedQty.setError("Please enter a valid quantity");
                    break;
                }
                callFrom = "addSerialBtn";
                gotoSerializationPage();
                break;
        }
    }

    private void setStorLocSpinner() {
        try {
            if (locations != null) {
                // The placeholder at index 0 is what the submit check refuses.
                locations.add(0, new SpinnerItem("", "-Select-"));
                spinnerStorageLoc.setAdapter(new SpinnerDDItemAdapter(locations, this, true));
                // The item's current storage location is matched without regard to case and
                // preselected; with no match the placeholder stays selected.
                for (SpinnerItem obj : locations) {
                    if (obj.getId().equalsIgnoreCase(item.getStoreLoc()))
                        spinnerStorageLoc.setSelection(locations.indexOf(obj));
                }
            }
        } catch (Exception ex) {
            // Errors while filling the spinner are only logged, and the spinner may be left
            // without items.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Backing out of the serial page opened for a serialized item backs out of the edit too.
        if (resultCode == Activity.RESULT_CANCELED && !callFrom.equalsIgnoreCase("addSerialBtn"))
            onBackPressed();

        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == Activity.RESULT_OK) {
            // The serial page fixes the quantity.
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = (boolean) data.getExtras().get("IS_SERIALIZE");
            editTxtReceivedQty.setText(quantity.toString());
            // The quantity controls are locked so the quantity stays the one the serial page
            // returned.
            editTxtReceivedQty.setEnabled(false);
            btnRemoveQty.setVisibility(View.GONE);
            btnAddQty.setVisibility(View.GONE);
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            lblSerialType.setVisibility(View.VISIBLE);
            // Auto serialization is checked first; otherwise a first entity whose
            // getIsSerialNoRange is "X" means a range, and anything else, including an empty or
            // null list, is labelled manual.
            if (isAutoSerial)
                lblSerialType.setText("Auto Serialization");
            else if (materialSerialEntities != null && materialSerialEntities.size() > 0
                    && materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                lblSerialType.setText("Range Serialization");
            else
                lblSerialType.setText("Serial/Manual Serialization");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Reads the item passed as "MatDocItem" and shows its material, item number, plant and open
 * against total quantity. The quantity field is pre-filled with the open quantity and the batch
 * field with the item's batch. The storage location spinner lists the plant's locations, with the
 * item's own location preselected. Saving checks the batch for batch items, then the quantity and
 * location. When all checks pass, it returns RESULT_OK with the QUANTITY, PLANT, STORE_LOC, BATCH
 * and IS_SERIALIZE extras and closes. displayBatchEditText, isBatchValidationRequired and
 * getValidBatchItemEdit are inherited.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Edit screen for one item of a material document whose blocked stock is released with movement
 * type 109. It hands the quantity, storage location and batch back to MatDocItemsPostFragment, and
 * nothing is returned unless every save check passes.
 */
public class MatDocItemsEditPage extends BaseActivity implements View.OnClickListener {

    private TextView txtMaterial, txtItem, txtPlant, txtOpenQty;
    private EditText txtQty, editTextBatch;
    private Spinner spinnerStorageLocation;
    private LinearLayout llBatch;
    private Button saveBtn;
    private ArrayList<SpinnerItem> locations;

    private MaterialHeaderItems item;
    private String qty;
    private BigDecimal qtyDecimal;
    private String batch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mat_doc_items_edit_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Item Edit");

        if (getIntent().getExtras() != null) {
            // item must be set here, because initViews reads it straight away.
            item = (MaterialHeaderItems) getIntent().getExtras().get("MatDocItem");
        }
        initViews();
    }

    private void initViews() {
        txtMaterial = findViewById(R.id.txtMaterialNumber);
        txtItem = findViewById(R.id.txtItem);
        txtPlant = findViewById(R.id.txtPlant);
        txtOpenQty = findViewById(R.id.txtOpenQty);
        txtQty = findViewById(R.id.txtQty);
        spinnerStorageLocation = findViewById(R.id.spinnerLocation);
        llBatch = findViewById(R.id.ll_batch);
        editTextBatch = findViewById(R.id.edit_batch_number);
        saveBtn = findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(this);

        txtMaterial.setText(item.getMaterial());
        txtItem.setText(item.getMatDocItm());
        txtPlant.setText(getString(R.string.lblPlantFollowedBy, item.getPlant()));
        // The open quantity of the document item is what is still in blocked stock.
        txtOpenQty.setText(getString(R.string.txtOpenQtyVSTotalQty, item.getEntryUom(), item.getOpenQuantity().intValue(), item.getTotalQuantity().intValue()));
        // The field keeps the full value, unlike the label above; for example, 2.5 shows as 2 in
        // the label but as 2.5 here, because intValue truncates.
        txtQty.setText(String.valueOf(item.getOpenQuantity()));
        setStorLocSpinner(item.getPlant());

        editTextBatch.setText(item.getBatch());
        // Whether the batch row is shown is left to the inherited displayBatchEditText, working
        // from the item.
        displayBatchEditText(item, llBatch);
    }

    private void setStorLocSpinner(String plantId) {
        try {
            locations = StorageLocation.getStorageLocs(plantId);
            if (locations != null) {
                // Index 0 is the "-Select-" placeholder, so position 0 means no choice on save.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLocation.setAdapter(adapter);
            }
            // The match ignores case. The empty-id placeholder cannot match, because an empty
            // location skips the loop. indexOf is used on the list that already holds the
            // placeholder, so a location first in the plant's list is selected at position 1. If
            // several ids match, the last one wins.
            if (item.getStgeLoc() != null && !item.getStgeLoc().isEmpty()) {
                for (SpinnerItem sl : locations) {
                    if (sl.getId().equalsIgnoreCase(item.getStgeLoc())) {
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
        if (v.getId() == R.id.btnSave) {
            qty = txtQty.getText().toString();
            try {
                // An empty field becomes zero so the checks below can run. Text such as "1.2.3" or
                // "abc" throws NumberFormatException, which is caught below and marks the field.
                qtyDecimal = qty.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(qty);
                if (item.isBatch) {
                    // For batch items the batch check comes before all the others, and a failure
                    // returns at once, with no quantity or location message.
                    if (isBatchValidationRequired(item) && !getValidBatchItemEdit(editTextBatch, item)) {
                        return;
                    }
                    batch = editTextBatch.getText().toString();
                } else
                    batch = "";

                // The checks run in order and only the first failure is reported.
                if (qty.trim().length() == 0) {
                    txtQty.setError("Please Enter Quantity");
                } else if (spinnerStorageLocation.getSelectedItemPosition() == 0) {
                    Toast.makeText(MatDocItemsEditPage.this, "Please select a storage location",
                            Toast.LENGTH_LONG).show();
                } else if (qtyDecimal.doubleValue() <= 0) {
                    txtQty.setError("Please enter valid quantity");
                } else if (qtyDecimal.compareTo(item.getOpenQuantity()) > 0) {
                    txtQty.setError("Quantity can't exceed the blocked quantity " + item.getOpenQuantity());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("QUANTITY", qtyDecimal);
                    intent.putExtra("PLANT", item.getPlant());
                    // The selected position indexes the list that holds the placeholder, which
                    // matches the adapter's list, so the returned id is the chosen location's.
                    intent.putExtra("STORE_LOC", locations.get(spinnerStorageLocation.getSelectedItemPosition()).getId());
                    intent.putExtra("BATCH", batch);
                    intent.putExtra("IS_SERIALIZE", item.getAutoSerialization());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (NumberFormatException e) {
                txtQty.setError("Please enter valid quantity");
            } catch (Exception e) {
                // Any other failure is only logged; the screen stays open with no result set.
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
    }
}

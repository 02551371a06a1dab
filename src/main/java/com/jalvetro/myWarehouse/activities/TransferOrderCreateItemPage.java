/*
 * Builds transfer order items one screen at a time, carrying a single TOHeader through a stack of
 * instances of this activity. Each screen numbers its item from the header's current item count.
 * Back removes the last item and returns the header to the screen below through the activity
 * result. Save marks the header for creation with its final item count and asks the view model to
 * store it. The transmit observer then either confirms and returns to the list, or shows the error
 * and stays.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Adds one item to the transfer order header passed in the "Header" extra. Next appends the item
 * and opens another instance of this screen for the following item, while Save appends the item
 * and saves the whole header.
 */
public class TransferOrderCreateItemPage extends ScannerBaseActivity implements View.OnClickListener {

    private AddMaterialViewModel addMaterialViewModel;
    /**
     * Arrives through the "Header" extra and is changed in place as items are added or removed; a
     * screen opened by Next can send back a replacement.
     */
    private TOHeader header;
    /**
     * The item this screen last appended; createDoc removes a matching entry before rebuilding it
     * from the current fields.
     */
    private TOItems item;

    private TextView itemNum;
    private EditText edtTextMaterial, qty, srcBin, destBin;
    private Spinner srcStorageType, destStorageType;
    private ImageView scanMaterial, scanSrcBin, scanDestBin;
    private Button btnCancel, btnNext, btnSave;
    /**
     * Both spinners read this one list, and createItem maps each spinner's selected position back
     * into it.
     */
    private ArrayList<SpinnerItem> storageTypes = WMStorageType.getStorageTypes();

    /**
     * Selects which field receives the next scan result: 0 = material, 1 = source bin, 2 =
     * destination bin.
     */
    private int scanType = 0;

    /**
     * Continuous scans are ignored on this screen; only single scans reach onScanCompleted.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_create_item_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Add item");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("Header")) {
            header = (TOHeader) getIntent().getExtras().get("Header");
        } else {
            //THERE HAVE TO BE A HEADER FOR THE PAGE TO FUNCTION
            this.finish();
            // Returning here skips initViews, which reads header.items and would fail without a
            // header.
            return;
        }

        initViews();

        // The result of a Save arrives only through this view model's transmit response.
        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        addMaterialViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(final ResponseObject response) {
                if (!response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderCreateItemPage.this, getString(R.string.alertSuccessTitle), "Document created!", "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialogPopup) {
                            dialogPopup.dismiss();
                            // On success the user goes back to the transfer order list.
                            goToList();
                        }
                    });
                } else {
                    // On failure the popup only closes. The header keeps this screen's item, which
                    // the next Save removes and rebuilds.
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderCreateItemPage.this, getString(R.string.errorTitle), response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialogPopup) {
                            dialogPopup.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        itemNum = findViewById(R.id.txt_item_number);
        // The item number is the count of items already on the header plus one.
        itemNum.setText(String.valueOf(header.items.size() + 1));
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        qty = findViewById(R.id.txtQty);
        srcStorageType = findViewById(R.id.storageTypeSpinner);
        destStorageType = findViewById(R.id.destStorageTypeSpinner);
        srcBin = findViewById(R.id.srcStorageBinEdit);
        destBin = findViewById(R.id.destStorageBinEdit);
        scanMaterial = findViewById(R.id.scanMaterial);
        scanSrcBin = findViewById(R.id.srcStorageBinScan);
        scanDestBin = findViewById(R.id.destStorageBinScan);
        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        btnSave = findViewById(R.id.btn_save);

        btnSave.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        scanSrcBin.setOnClickListener(this);
        scanDestBin.setOnClickListener(this);

        setStorageTypeSpinners();
    }

    /**
     * Any exception while filling the spinners is logged and leaves them without adapters.
     */
    private void setStorageTypeSpinners() {
        try {
            if (storageTypes != null) {
                // The "-Select-" placeholder with an empty id takes index 0.
                storageTypes.add(0, new SpinnerItem("", "-Select-"));
                srcStorageType.setAdapter(new SpinnerDDItemAdapter(storageTypes, this, true));
                destStorageType.setAdapter(new SpinnerDDItemAdapter(storageTypes, this, true));
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Save and Next both stop on the first failed check in validationCheck; Cancel leaves
        // without saving.
        if (view == btnSave) {
            if (!validationCheck()) {
                return;
            }
            createDoc();
        } else if (view == btnCancel) {
            goToList();
        } else if (view == btnNext) {
            // Next reuses this screen's own intent, so the same activity opens again with the
            // current item appended to the header.
            if (!validationCheck()) {
                return;
            }
            Intent intent = getIntent();
            // The item is appended before the header goes into the intent, so the new screen
            // numbers its item one higher.
            createItem();
            intent.putExtra("Header", header);
            // Request code 201 marks results coming back from the next screen; onActivityResult
            // takes the returned header.
            startActivityForResult(intent, 201);
        } else if (view == scanMaterial) {
            // scanType and the barcode formats are set before triggerScan so onScanCompleted knows
            // which field gets the result.
            scanType = 0;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (view == scanSrcBin) {
            scanType = 1;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        } else if (view == scanDestBin) {
            scanType = 2;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        }
    }

    /**
     * A material, a quantity and both storage bins are required.
     */
    private boolean validationCheck() {
        if (edtTextMaterial.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please select material", Toast.LENGTH_SHORT).show();
            edtTextMaterial.requestFocus();
            return false;
        }

        if (qty.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter quantity", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Text such as "abc" or "1,5" fails to parse here and is rejected; "0" or "-2" parse and
        // pass.
        try {
            new BigDecimal(qty.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid quantity", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Either bin being empty fails with the same message.
        if (srcBin.getText().toString().isEmpty() || destBin.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter storage bin", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The current item is appended first, so the item count includes it.
     */
    private void createDoc() {
        // On the first Save, item is still null and nothing is removed; after a failed Save, the
        // earlier copy is removed, so the header ends with one entry from this screen.
        header.items.remove(item);
        createItem();

        header.setMode(AppSettings.EntityMode.Create);
        // Example: a header that arrived with 2 items gets this one as the third, so the item
        // count becomes "3".
        header.setItemCount(String.valueOf(header.items.size()));

        // The online flag is whatever ZConfigManager.onlineMode holds at this moment; the outcome
        // arrives through the transmit observer set up in onCreate.
        addMaterialViewModel.saveToStore(header, ZConfigManager.onlineMode);
    }

    private void createItem() {
        item = new TOItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setWarehouseNum(header.getWarehouseNum());
        item.setTransferOrder(header.getTransferOrder());
        // The number shown on screen, e.g. "3" for the third item, becomes the item's number.
        item.setTransOrdItem(itemNum.getText().toString());
        item.setPlant(header.getPlant());
        item.setStorLocation(header.getStorLocation());
        item.setMaterial(edtTextMaterial.getText().toString());
        // Items created here always get an empty batch.
        item.setBatch("");
        // Spinner positions map directly onto storageTypes because the placeholder sits at index 0.
        item.setSourceStorTyp(storageTypes.get(srcStorageType.getSelectedItemPosition()).getId());
        item.setSourceStorBin(srcBin.getText().toString());
        item.setDestStorTyp(storageTypes.get(destStorageType.getSelectedItemPosition()).getId());
        item.setDestStorBin(destBin.getText().toString());
        // new BigDecimal throws NumberFormatException on text that is not a number.
        // validationCheck rejects such text first.
        BigDecimal quantity = new BigDecimal(qty.getText().toString());
        item.setRequestedQty(quantity);
        // The one entered quantity fills the requested, source target and destination target
        // quantities alike.
        item.setSourceTargQty(quantity);
        item.setDestTargQty(quantity);

        header.items.add(item);
    }

    private void goToList() {
        Intent i = new Intent(this, TransferOrderListPage.class);
        // CLEAR_TOP returns to the internal transfer order list already on the stack and drops the
        // create screens above it.
        i.putExtra("isInternal", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Finishing also closes this screen, on top of whatever CLEAR_TOP removes.
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inherited transmit action is hidden because this header is sent only through Save.
        MenuItem btnTransmit = menu.findItem(R.id.action_master_transmit);
        btnTransmit.setVisible(false);
        return true;
    }

    @Override
    protected void onScanCompleted(String scanData) {
        // Any scanType other than 1 or 2 fills the material field.
        if (scanType == 1) {
            srcBin.setText(scanData);
        } else if (scanType == 2) {
            destBin.setText(scanData);
        } else {
            edtTextMaterial.setText(scanData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow runs the same back logic, so it also drops the appended item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This drops the item that the previous screen appended before opening this one, then
        // hands the trimmed header back.
        if (header.items != null) {
            if (header.items.size() > 0) {
                // Example: a header that reached this screen with 3 items goes back with 2.
                header.items.remove(header.items.size() - 1);
            }
        }
        getIntent().putExtra("Header", header);
        // The trimmed header goes back in this screen's own intent, which the screen below reads
        // in onActivityResult for request 201.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A header handed back by a screen opened by Next replaces this screen's header.
        if (201 == requestCode && intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null && intent.hasExtra("Header")) {
                header = (TOHeader) intent.getExtras().get("Header");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}

/*
 * Screen for a bin-to-bin stock transfer: the user picks a warehouse and source and destination
 * storage types, then types or scans storage sections and bins. Saving checks the inputs, builds a
 * transfer-order header with a single item and passes it to the view model. A LiveData observer
 * set up in onCreate reacts to the transmit result and closes the screen. The scan icons set
 * scanType before starting a scan, and onScanCompleted uses that code to choose which text field
 * gets the scanned value.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.StockOverviewWHViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Listens for clicks on the four scan icons only; the save button has its own listener.
 */
public class BinToBinLT10 extends ScannerBaseActivity implements View.OnClickListener {

    private Spinner warehouseNumberSpinner;

    private Spinner srcStorageType, destStorageType;

    private EditText srcStorageSection, destStorageSection;
    private EditText scrStorageBin, destStorageBin;


    private Button saveBtn;

    /**
     * Both sends the transfer order and reports the result back through getTransmitResponse.
     */
    private StockOverviewWHViewModel viewmodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bin_to_bin_lt10);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Bin to bin transfer");
        viewmodel = ViewModelProviders.of(this).get(StockOverviewWHViewModel.class);

        // The screen closes whether the save worked or not; on error it first shows the message
        // and closes when the user taps OK.
        viewmodel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if(!responseObject.isError()){
                    finish();
                }else{
                    DialogsUtility.showAlertPopupWithOneOpt(BinToBinLT10.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }
            }
        });

        // Runs after the observer is registered, so a save started from the views always has a
        // listener for its result.
        initViews();


    }



    /**
     * Builds the warehouse spinner before the storage-type spinners, then connects each scan icon
     * to this activity's onClick.
     */
    private void initViews() {
        warehouseNumberSpinner = findViewById(R.id.warehouseSpinner);
        setUpWareHouseNumSpinner();
        srcStorageType= findViewById(R.id.storageTypeSpinner);
        srcStorageSection = findViewById(R.id.srcStorageSecEdit);
        scrStorageBin = findViewById(R.id.srcStorageBinEdit);
        destStorageType = findViewById(R.id.destStorageTypeSpinner);
        destStorageSection = findViewById(R.id.destStorageSecEdit);
        destStorageBin = findViewById(R.id.destStorageBinEdit);

        setUpStorageTypeSpinner();

        scanSrcSec = findViewById(R.id.srcStorageSecScan);
        scanDestSec = findViewById(R.id.destStorageSecScan);
        scanSrcBin = findViewById(R.id.srcStorageBinScan);
        scanDestBin = findViewById(R.id.destStorageBinScan);

        scanSrcSec.setOnClickListener(this);
        scanDestSec.setOnClickListener(this);
        scanSrcBin.setOnClickListener(this);
        scanDestBin.setOnClickListener(this);

        saveBtn = findViewById(R.id.btn_item_finish);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateFields()){
                    createTO();
                }
            }
        });
    }

    /**
     * Called only after validateFields passes, so each spinner cast below reads a real SpinnerItem
     * and not the placeholder at position 0.
     */
    private void createTO() {
        TOHeader header = new TOHeader();
        header.setMode(AppSettings.EntityMode.Create);
        // The item reuses this value, which links header and item to the same transfer order.
        header.setTransferOrder(ZCommon.getReqTimeStamp(10));
        header.setShipmentTyp("X");
        header.setWarehouseNum(((SpinnerItem)warehouseNumberSpinner.getSelectedItem()).getId());

        header.items = new ArrayList<>();
        TOItems items = new TOItems();
        items.setMode(AppSettings.EntityMode.Create);
        items.setTransferOrder(header.getTransferOrder());
        items.setWarehouseNum(header.getWarehouseNum());
        // The order always holds exactly one item, so its item number is fixed.
        items.setTransOrdItem("001");
        items.setSourceStorTyp(((SpinnerItem) srcStorageType.getSelectedItem()).getId());
        items.setDestStorTyp(((SpinnerItem) destStorageType.getSelectedItem()).getId());

        items.setSourceStorBin(scrStorageBin.getText().toString());
        items.setDestStorBin(destStorageBin.getText().toString());
        // The section fields are not validated, so empty strings can be sent here.
        items.setSourceStorSec(srcStorageSection.getText().toString());
        items.setDestStorSec(destStorageSection.getText().toString());

        header.items.add(items);

        viewmodel.saveToStore(header, ZConfigManager.onlineMode);
    }

    /**
     * Checks fields in screen order and stops at the first failure, so only one message shows at a
     * time. Spinners report problems with a toast, while empty bin fields get focus and an inline
     * error. The storage sections are optional.
     */
    private boolean validateFields() {
        // A position of 0 is the "-Select-" placeholder. A position of -1 means nothing is
        // selected, for example when the adapter was never set because loading failed. Either case
        // blocks the save.
        if(warehouseNumberSpinner.getSelectedItemPosition() <= 0){
            Toast.makeText(this, "Please select Warehouse", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(srcStorageType.getSelectedItemPosition() <= 0){
            Toast.makeText(this, "Please select source storage type", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(destStorageType.getSelectedItemPosition() <= 0){
            Toast.makeText(this, "Please select destination storage type", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(scrStorageBin.getText().toString().isEmpty()){
            scrStorageBin.requestFocus();
            scrStorageBin.setError("Please enter storage bin");
            return false;
        }

        if(destStorageBin.getText().toString().isEmpty()){
            destStorageBin.requestFocus();
            destStorageBin.setError("Please enter storage bin");
            return false;
        }
        return true;
    }

    /**
     * Always puts the placeholder first, so a real warehouse starts at position 1. On an exception
     * the spinner has no adapter, and validateFields then rejects the save.
     */
    private void setUpWareHouseNumSpinner() {
        try {
            ArrayList<SpinnerItem> whList = WarehouseNumberSet.getWarehouseNumbers();
            whList.add(0, new SpinnerItem("", "-Select-"));
            SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(whList, this, true);
            warehouseNumberSpinner.setAdapter(adapter);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }



    /**
     * Fills the source and destination spinners from the same storage-type list, each with its own
     * adapter.
     */
    private void setUpStorageTypeSpinner() {
        try{
            ArrayList<SpinnerItem> stList= WMStorageType.getStorageTypes();
            // Adds the "-Select-" placeholder only when the first entry has a non-empty id, so a
            // list that already starts with an empty-id entry does not get a second one. An empty
            // list also gets the placeholder, so validateFields treats it as "nothing selected".
            if(stList.isEmpty() || !stList.get(0).getId().isEmpty()){
                stList.add(0, new SpinnerItem("", "-Select-"));
            }
            SpinnerDDItemAdapter srcAdapter = new SpinnerDDItemAdapter(stList, this, true);
            SpinnerDDItemAdapter desAdapter = new SpinnerDDItemAdapter(stList, this, true);
            srcStorageType.setAdapter(srcAdapter);
            destStorageType.setAdapter(desAdapter);
        }catch (Exception ex){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Holds the code of the field that the next scan result goes to: 1 source section, 2
     * destination section, 3 source bin, 4 destination bin. 0 means no icon has been tapped yet.
     */
    private int scanType = 0;

    private ImageView scanSrcSec, scanDestSec, scanSrcBin, scanDestBin;
    @Override
    protected void onScanCompleted(String scanData) {
        switch (scanType){
            case 1:
                srcStorageSection.setText(scanData);
                break;
            case 2:
                destStorageSection.setText(scanData);
                break;
            case 3:
                scrStorageBin.setText(scanData);
                break;
            case 4:
                destStorageBin.setText(scanData);
                break;
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanData) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.srcStorageSecScan) {
            scanType = 1;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.destStorageSecScan) {
            scanType = 2;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.srcStorageBinScan) {
            scanType = 3;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.destStorageBinScan) {
            scanType = 4;
            setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            triggerScan();
        }
    }
}

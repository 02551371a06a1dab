/*
 * Collects the header of a new transfer order and passes it to the item-entry screen. On creation
 * it installs the toolbar, fills the plant, warehouse, movement-type and shipment-type spinners
 * from master-data lists, and stamps a new TOHeader with a generated order number. Choosing a
 * plant reloads the storage-location spinner for that plant. Next copies the selections into the
 * header and starts TransferOrderCreateItemPage only when every check passes; Cancel closes the
 * screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.master.WMMovementType;
import com.jalvetro.myInventoryCard.library.entities.master.WMShipmentType;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TransferOrderCreatePage extends ScannerBaseActivity implements View.OnClickListener {

    /**
     * Master-data lists are loaded when the activity is constructed; the setup methods insert a
     * placeholder at index 0, so a list index always equals the spinner position.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Stays null until a real plant is picked, then is replaced by a fresh list on each plant
     * selection.
     */
    ArrayList<SpinnerItem> locations;
    ArrayList<SpinnerItem> warehouseNumbers = WarehouseNumberSet.getWarehouseNumbers();
    ArrayList<SpinnerItem> movementTypes = WMMovementType.getMovementTypes();
    ArrayList<SpinnerItem> shipmentTypes = WMShipmentType.getShipmentTypes();
    private TextView txtTransferOrderNumber;
    private TextView txtTransferCreateOrderDate;
    private Spinner plantSpinner;
    private Spinner warehouseNumbersSpinner;
    private Spinner spinnerStrgLoc;
    private Spinner spinnerMovementType;
    private Spinner spinnerShipmentType;
    private Button btnNext;
    private Button btnCancel;
    /**
     * Created in initViews, filled by createTransferOrder and sent to the next screen as an intent
     * extra.
     */
    private TOHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_create_page);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Throws NullPointerException if no support action bar exists, so setSupportActionBar must
        // run first.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Create Transfer Order");
        initViews();
    }


    /**
     * Barcodes from the scanner base class are ignored on this screen.
     */
    @Override
    protected void onScanCompleted(String barcode) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    private void initViews() {

        txtTransferOrderNumber = findViewById(R.id.txt_transfer_order_number);
        txtTransferCreateOrderDate = findViewById(R.id.txt_transfer_date);
        plantSpinner = findViewById(R.id.spinner_plant);
        warehouseNumbersSpinner = findViewById(R.id.spinner_wh_number);
        spinnerMovementType = findViewById(R.id.spinner_move_type);
        spinnerShipmentType = findViewById(R.id.spinner_shipment_type);
        spinnerStrgLoc = findViewById(R.id.spinner_str_loc);
        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);

        if (warehouseNumbersSpinner != null) {
            setWarehouseSpinner();
        }

        if (plantSpinner != null) {
            setPlantSpinner();
        }

        if (spinnerMovementType != null) {
            setMovementTypeSpinner();
        }

        if (spinnerShipmentType != null) {
            setShipmentTypeSpinner();
        }

        // Position 0 is the "-Select-" placeholder, so storage location is reset and disabled. Any
        // other position indexes plants directly: picking position 2 loads locations for
        // plants.get(2), the second real plant.
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spinnerStrgLoc.setSelection(0);
                    spinnerStrgLoc.setEnabled(false);
                } else {
                    spinnerStrgLoc.setEnabled(true);
                    setStorLocSpinner(plants.get(i).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The order number comes from ZCommon.getReqTimeStamp(10) and is shown before any field is
        // chosen.
        header = new TOHeader();

        header.setTransferOrder(ZCommon.getReqTimeStamp(10));
        txtTransferOrderNumber.setText(header.getTransferOrder());
    }

    /**
     * The placeholder gets an empty id and "-Select-" text so validation can treat position 0 as
     * "nothing chosen". This runs once per initViews; another call on the same list would insert a
     * second placeholder. Any exception is only logged, leaving the spinner without an adapter.
     */
    private void setPlantSpinner() {
        try {
            if (this.plants != null) {
                this.plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(plants, this, true);
                plantSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Same pattern as setPlantSpinner. The selection made here is not read by createTransferOrder,
     * which writes a fixed movement type.
     */
    private void setMovementTypeSpinner() {
        try {
            if (this.movementTypes != null) {
                this.movementTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(movementTypes, this, true);
                spinnerMovementType.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Same pattern again. The header's shipment type is also set to a fixed value, not read from
     * this spinner.
     */
    private void setShipmentTypeSpinner() {
        try {
            if (this.shipmentTypes != null) {
                this.shipmentTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(shipmentTypes, this, true);
                spinnerShipmentType.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    private void setWarehouseSpinner() {
        try {
            if (this.warehouseNumbers != null) {
                this.warehouseNumbers.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(warehouseNumbers, this, true);
                warehouseNumbersSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Each call fetches a new list for the plant id, so the placeholder is added only once per
     * list. If the lookup returns null, the previous adapter stays in place and locations becomes
     * null.
     */
    private void setStorLocSpinner(String plant) {
        locations = StorageLocation.getStorageLocs(plant);
        if (this.locations != null) {
            try {
                this.locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStrgLoc.setAdapter(dataAdapter);
            } catch (Exception e) {
                DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation happens only when createTransferOrder returns true. Passing header through
        // putExtra requires TOHeader to be Serializable or Parcelable.
        if (v == btnNext) {
            if (!createTransferOrder()) {
                return;
            }

            Intent intent = new Intent(this, TransferOrderCreateItemPage.class);
            intent.putExtra("Header", header);
            startActivity(intent);

        } else if (v == btnCancel) {
            finish();
        }

    }

    /**
     * Hides the transmit action from the menu built by the superclass; the item must exist in that
     * menu, or findItem returns null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem saveButton = menu.findItem(R.id.action_master_transmit);
        saveButton.setVisible(false);

        return true;
    }


    /**
     * Checks run in the order plant, warehouse, storage location. The first failure shows a toast
     * and returns false, and fields written by earlier checks stay in the header.
     */
    private boolean createTransferOrder() {
        if (plantSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Plant", Toast.LENGTH_LONG).show();
            return false;
        }
        header.setPlant(((SpinnerItem) plantSpinner.getSelectedItem()).getId());

        if (warehouseNumbersSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Warehouse", Toast.LENGTH_LONG).show();
            return false;
        }
        // Reads from the backing list at the spinner position; the shared placeholder offset keeps
        // the two aligned.
        header.setWarehouseNum(warehouseNumbers.get(warehouseNumbersSpinner.getSelectedItemPosition()).getId());


        if (spinnerStrgLoc.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please select a Storage Location", Toast.LENGTH_LONG).show();
            return false;
        }
        // Uses the locations list from the most recent plant selection, which matches the adapter
        // currently on spinnerStrgLoc.
        header.setStorLocation(locations.get(spinnerStrgLoc.getSelectedItemPosition()).getId());
        // Movement and shipment types are fixed constants, whatever the two spinners show.
        header.setWhMovType("999");
        header.setShipmentTyp("X");
        // Starts an empty item list for the item page to fill.
        header.items = new ArrayList<>();
        return true;
    }
}

/*
 * Collects the warehouse and storage type for a new warehouse physical inventory document and
 * passes the prepared WHPhyHeader to WHPhysicalInventoryItemCreate. initViews fills both spinners,
 * each with a "-Select-" entry at position 0, and creates the header with a generated document
 * number. Next runs createPhyInv, which stops with a toast if either spinner is still unselected,
 * then completes the header and sends it as the "Header" extra. Cancel just closes the screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.WMStorageType;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Objects;

public class WHPhysicalInventoryAddPage extends BaseActivity implements View.OnClickListener {
    private Button btnNext, btnCancel;
    private TextView docNum;
    private Spinner warehouseSpinner, storageTypSpinner;
    /**
     * Both lists come from static getters when the activity is constructed. The setup methods
     * insert the placeholder into these same lists, so position 0 is the placeholder and real
     * entries start at 1.
     */
    private ArrayList<SpinnerItem> warehouses = WarehouseNumberSet.getWarehouseNumbers();
    private ArrayList<SpinnerItem> storageTypes = WMStorageType.getStorageTypes();
    private WHPhyHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_physical_inventory_add_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("Create WH Physical Inventory");
        initViews();
    }

    private void initViews() {
        docNum = findViewById(R.id.txt_inventory_number);
        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        warehouseSpinner = findViewById(R.id.spinner_wh_number);
        storageTypSpinner = findViewById(R.id.spinner_storage_type);

        setWarehouseSpinner();
        setStorageTypSpinner();

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A new header is created each time the views are built; its document number is "L"
        // followed by ZCommon.getReqTimeStamp(9) and is shown in docNum.
        header = new WHPhyHeader();
        header.setPhyInvDoc("L" + ZCommon.getReqTimeStamp(9));
        docNum.setText(header.getPhyInvDoc());
    }

    /**
     * A null list leaves the spinner without an adapter, and exceptions are only logged, so the
     * screen still opens.
     */
    private void setWarehouseSpinner() {
        try {
            if (warehouses != null) {
                warehouses.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(warehouses, this, true);
                warehouseSpinner.setAdapter(spinnerDDItemAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setStorageTypSpinner() {
        try {
            if (storageTypes != null) {
                storageTypes.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(storageTypes, this, true);
                storageTypSpinner.setAdapter(spinnerDDItemAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are compared by reference; the item screen starts without finishing this one, so
        // Back returns here.
        if (view == btnNext) {
            if (!createPhyInv())
                return;

            Intent intent = new Intent(this, WHPhysicalInventoryItemCreate.class);
            intent.putExtra("Header", header);
            startActivity(intent);
        } else if (view == btnCancel) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the transmit action in the menu prepared by the base class.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    /**
     * Returns false at the first spinner with no selection, leaving later header fields unset.
     * Position 0 is the placeholder and -1 means nothing is selected, so both count as missing.
     */
    private boolean createPhyInv() {
        if (warehouseSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Warehouse", Toast.LENGTH_LONG).show();
            return false;
        } else
            header.setWarehouse(((SpinnerItem) warehouseSpinner.getSelectedItem()).getId());

        if (storageTypSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Storage Type", Toast.LENGTH_LONG).show();
            return false;
        } else
            header.setStorageType(storageTypes.get(storageTypSpinner.getSelectedItemPosition()).getId());

        // The plan count date is the moment Next is tapped, the mode is Create, and the item list
        // starts empty for the next screen to fill.
        header.setPlanCountDate(new GregorianCalendar());
        header.setMode(AppSettings.EntityMode.Create);
        header.items = new ArrayList<>();
        return true;
    }
}

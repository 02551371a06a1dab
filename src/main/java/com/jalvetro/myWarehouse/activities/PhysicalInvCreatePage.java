/*
 * Collects a plant and a storage location for a new physical inventory header. initViews fills the
 * plant spinner, wires the buttons, and creates the header with a generated document number that
 * is displayed at once. Choosing a plant rebuilds the storage-location spinner. On Next,
 * createPhyInv checks both spinners and completes the header in Create mode with an empty item
 * list, and the header is then sent as the "Header" extra to the item page found by class name.
 * Cancel closes the screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * First step of creating an IM physical inventory (create icon of the dashboard's "Inventory"
 * row). It picks plant and storage location and then hands the header to the item screen.
 */
public class PhysicalInvCreatePage extends BaseActivity implements View.OnClickListener {
    private Button btnNext, btnCancel;
    private TextView docNum;
    private Spinner plantSpinner, storLocSpinner;
    /**
     * Filled when the activity object is constructed. setPlantSpinner inserts a placeholder at
     * index 0, so real plants start at index 1 and spinner positions index this list directly.
     */
    private ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Replaced on every plant selection, and a placeholder is put at index 0 each time.
     */
    private ArrayList<SpinnerItem> storageLocations = new ArrayList<>();
    /**
     * A single header object per screen. Each Next refills it, so going back and pressing Next
     * again reuses the same document number.
     */
    private PhyHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_create_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Fails fast if the toolbar did not become the support action bar.
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("Create Physical Inventory");
        initViews();
    }

    private void initViews() {
        docNum = findViewById(R.id.txt_inventory_number);
        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        plantSpinner = findViewById(R.id.spinner_plant);
        storLocSpinner = findViewById(R.id.spinner_str_loc);

        setPlantSpinner();
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        header = new PhyHeader();
        // The number is fixed before any selection and is not regenerated by later Next presses.
        header.setPhysInvDoc("L" + ZCommon.getReqTimeStamp(9));
        docNum.setText(header.getPhysInvDoc());
    }

    private void setPlantSpinner() {
        try {
            // The blank-id "-Select-" entry at position 0 is what createPhyInv treats as "nothing
            // chosen".
            plants.add(0, new SpinnerItem("", "-Select-"));
            plantSpinner.setAdapter(new SpinnerDDItemAdapter(plants, this, true));
            // The storage locations follow the chosen plant.
            plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 (the placeholder) yields an empty list. Otherwise the storage
                    // locations of the selected plant are loaded by its id. A placeholder is
                    // prepended in both cases, so the storage spinner resets to "-Select-"
                    // whenever the plant changes.
                    storageLocations = position == 0 ? new ArrayList<SpinnerItem>() : StorageLocation.getStorageLocs(plants.get(position).getId());
                    storageLocations.add(0, new SpinnerItem("", "-Select-"));
                    storLocSpinner.setAdapter(new SpinnerDDItemAdapter(storageLocations, PhysicalInvCreatePage.this, true));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            // A setup failure is only logged, and the screen stays open.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by comparing the view instances.
        if (view == btnNext) {
            // Validation has already shown its toast, so the screen only stops here.
            if (!createPhyInv())
                return;
            // The item page is named like the Screens classes, by class name.
            Intent intent = new Intent(this, ZCommon.getNextClass("com.jalvetro.myWarehouse.activities.PhysicalInvItemCreatePage"));
            // The header goes as the "Header" extra, already holding plant, storage location,
            // dates, user and mode.
            intent.putExtra("Header", header);
            startActivity(intent);
        } else if (view == btnCancel) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base menu is inflated first, then the master transmit action is hidden on this
        // screen.
        menu.findItem(R.id.action_master_transmit).setVisible(false);
        return true;
    }

    private boolean createPhyInv() {
        // Position 0 is the placeholder, and "<= 0" also catches Spinner's -1 for no selection.
        if (plantSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Plant", Toast.LENGTH_LONG).show();
            return false;
        }
        if (storLocSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a Storage Location", Toast.LENGTH_LONG).show();
            return false;
        }
        // Positions index the backing lists because each adapter was built from exactly those
        // lists.
        SpinnerItem plant = plants.get(plantSpinner.getSelectedItemPosition());
        SpinnerItem storageLocation = storageLocations.get(storLocSpinner.getSelectedItemPosition());
        header.setPlant(plant.getId());
        header.setPlantDescription(plant.getDescription());
        header.setStorLocation(storageLocation.getId());
        header.setStorLocDescription(storageLocation.getDescription());
        // The fiscal year is part of the document's key; a new count belongs to the current year.
        header.setFiscalYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        // The document date and the planned count date both take the current date and time.
        header.setDocumentDate(new GregorianCalendar());
        header.setPlanCountDate(new GregorianCalendar());
        header.setUserName(ZAppSettings.strUser);
        header.setMode(AppSettings.EntityMode.Create);
        // A new empty list replaces any items left from an earlier Next.
        header.items = new ArrayList<>();
        return true;
    }
}

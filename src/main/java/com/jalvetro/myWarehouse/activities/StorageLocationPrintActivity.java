/*
 * Builds a storage location label request from a two-level choice plus a typed copy count: the
 * user picks a plant, then a storage location that is loaded for that plant. Both spinners put a
 * "-Select-" placeholder at position 0, and choosing it disables whatever depends on that spinner,
 * so the print button is enabled only while a real location is selected. On print, the
 * StorageLocation at the matching index of storageLocs gets the copy count. It is then sent to
 * PrintScreenActivity as a one-element list tagged "StorLoc".
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class StorageLocationPrintActivity extends BaseActivity implements View.OnClickListener {

    private Button btnPrint;
    private EditText nCopy;
    private Spinner plantSpinner, storLocSpinner;
    /**
     * Loaded when the activity object is constructed, before onCreate; setPlantSpinner later
     * inserts the placeholder into this same list.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    /**
     * Filled only after a plant is chosen; onClick reads it by the location spinner's position.
     */
    ArrayList<StorageLocation> storageLocs;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_storage_loc_print);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Storage Location Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();

    }

    private void initViews()
    {
        this.nCopy = findViewById(R.id.nCopy);
        this.btnPrint = findViewById(R.id.btnPrint);
        // Starts disabled; only the location spinner's listener turns it on.
        btnPrint.setEnabled(false);
        btnPrint.setOnClickListener(this);
        this.plantSpinner = findViewById(R.id.spinnerPlant);
        storLocSpinner = findViewById(R.id.spinnerLocation);
        storLocSpinner.setEnabled(false);

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing the placeholder again disables the location spinner and print button
                // but keeps the location adapter already set.
                if (position != 0) {
                    storLocSpinner.setEnabled(true);
                    setStorLocSpinner(position);
                } else {
                    storLocSpinner.setEnabled(false);
                    btnPrint.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        storLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The button follows the location choice: a real entry enables it, the placeholder
                // disables it.
                if (position != 0) {
                    btnPrint.setEnabled(true);
                }else {
                    btnPrint.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        setPlantSpinner();
    }

    private void setPlantSpinner(){
        try {
            if (plants != null) {
                // The placeholder shifts every plant up by one, so spinner position n maps
                // straight to plants.get(n); the first real plant, at position 1, is
                // plants.get(1).
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(plants, this, true);
                plantSpinner.setAdapter(spinnerAdapter);
            }
        }
        catch (Exception e) {
            // Failures are logged with their message and not rethrown, so the screen stays open.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setStorLocSpinner(int position){
        try {
            // Reloads both lists for the chosen plant, using the id of the plant at the same
            // position as the plant spinner.
            if (position > 0) {
                locations.clear();
                locations = StorageLocation.getStorageLocs(plants.get(position).getId());
                storageLocs = StorageLocation.getStorageLocations();
            }
            if (locations != null) {
                // The same placeholder offset as the plant list, so location positions also start
                // real entries at 1.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(locations, this, true);
                storLocSpinner.setAdapter(spinnerAdapter);
            }
        }
        catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if ( view == btnPrint)
        {
            if(nCopy.getText().toString().trim().isEmpty()){
                nCopy.setError("Please enter the number of copies");
            }
            else
            {
                // Subtracting one undoes the placeholder offset: location spinner position 3 reads
                // storageLocs.get(2).
                StorageLocation storageLoc = storageLocs.get(storLocSpinner.getSelectedItemPosition()-1);
                storageLoc.setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));

                Intent printScreenActivity = new Intent(this, PrintScreenActivity.class);
                ArrayList items = new ArrayList<>();
                items.add(storageLoc);
                printScreenActivity.putExtra("ITEMS_LIST", items);
                printScreenActivity.putExtra("OBJECT", "StorLoc");
                startActivity(printScreenActivity);
            }
        }
    }
}

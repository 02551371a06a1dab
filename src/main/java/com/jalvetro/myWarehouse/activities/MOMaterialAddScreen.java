/*
 * Collects a plant, a storage location, a material and a quantity, and returns them to the calling
 * activity as a result. Choosing a plant reloads the storage location spinner. The search button
 * asks the view model for the first page of materials for that plant and storage location. The
 * observer in onCreate adds every page to the shared materialsList and opens the selection dialog
 * once, and the dialog's updateList asks for further pages by offset. Saving checks the input,
 * looks up the typed material by its OData key, fills the result intent and finishes. Paging state
 * lives in skipValue, materialsList and the static MaterialListAlertDialog.allLoaded flag.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.dialog.MaterialListAlertDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class MOMaterialAddScreen extends ScannerBaseActivity implements View.OnClickListener {
    Spinner plantSpinner, storageLocSpinner;
    EditText edtTextMaterial;
    Button btnMatSave;
    ImageView scanMaterial;
    /**
     * setPlantSpinner puts a placeholder at index 0 of this list, so each spinner position is the
     * same index here and real plants start at 1.
     */
    ArrayList<SpinnerItem> plants = Plant.getPlants();
    /**
     * Replaced each time a plant is chosen; setStorLocSpinner also puts a placeholder at index 0,
     * so indices match spinner positions.
     */
    ArrayList<SpinnerItem> locations = new ArrayList<>();
    /**
     * selectedPlant and selectedStrgLocs are set when a storage location is chosen and again
     * before each page request; the other fields are set by a dialog pick or by the lookup on
     * save.
     */
    String selectedMat,selectedMatName,selectedUnit,selectedPlant,selectedStrgLocs;
    MaterialMaster selectedMaterial;
    int selectedItem;
    EditText txtQuantity;
    boolean isSerialized, isBatchManaged;
    ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    MaterialsListDetailsAdapter materialsListDetailsAdapter;
    MaterialListAlertDialog materialListAlertDialog;
    AddMaterialViewModel addMaterialViewModel;
    /**
     * Paging offset into the material list; updateList raises it by numRecords, so after two more
     * pages it is 200.
     */
    private int skipValue = 0;
    private int numRecords = 100;
    private ImageView searchMat;
    /**
     * Set by the search button and cleared by the observer, so only the response to a search opens
     * the dialog; paging responses only refresh it.
     */
    public boolean showMaterialDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo_item_add_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Add Material");
        initViews();
        // The view model is scoped to this activity, and its material list LiveData delivers one
        // page per emission.
        addMaterialViewModel = ViewModelProviders.of(MOMaterialAddScreen.this).get(AddMaterialViewModel.class);
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(ArrayList<MaterialMaster> materialDetailsList) {
                if (!addMaterialViewModel.isError) {
                    materialsList.addAll(materialDetailsList);
                    // A page shorter than the page size means nothing is left: asking for 100 and
                    // getting 37 sets allLoaded.
                    if (materialDetailsList.size() < numRecords) {
                        MaterialListAlertDialog.allLoaded = true;
                    }
                    // An existing dialog gets the whole list built up so far, not just the new
                    // page.
                    if (materialListAlertDialog != null) {
                        materialListAlertDialog.setMaterialMasterList(materialsList);
                        materialListAlertDialog.notifyDataChange();
                    }
                    if (showMaterialDialog) {
                        showMaterialsListDialog(materialsList);
                        showMaterialDialog = false;
                    }
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(
                            MOMaterialAddScreen.this,
                            getString(R.string.errorTitle),
                            addMaterialViewModel.errorMessage,
                            getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Finishes without setting a result, so the caller gets
                                    // RESULT_CANCELED.
                                    MOMaterialAddScreen.this.finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodeDataArrayList) {

    }

    @Override
    protected void onScanCompleted(String barcode) {

        // Only puts the scanned text in the field; the material is looked up when the user saves.
        edtTextMaterial.setText(barcode);

    }

    private void initViews() {
        plantSpinner = findViewById(R.id.spinner_plant);
        storageLocSpinner =  findViewById(R.id.spinner_str_loc);
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        btnMatSave = findViewById(R.id.btn_mat_save);
        txtQuantity = findViewById(R.id.txtQuantity);
        scanMaterial = findViewById(R.id.scanMaterial);
        searchMat = findViewById(R.id.searchMat);

        btnMatSave.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        searchMat.setOnClickListener(this);
        setPlantSpinner();
        // Position 0 starts the storage location spinner disabled, holding only its placeholder.
        setStorLocSpinner(0);
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new plant reloads its storage locations and clears the material, because a
                // material is looked up per plant and storage location.
                setStorLocSpinner(i);
                edtTextMaterial.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads both ids from the current spinner positions; these are the ids that search
                // and the result intent use.
                selectedPlant = plants.get(plantSpinner.getSelectedItemPosition()).getId();
                selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                edtTextMaterial.clearFocus();
                edtTextMaterial.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        edtTextMaterial.setEnabled(true);



    }

    private void setPlantSpinner() {
        try
        {
            if (plants!= null) {
                // Moves the loaded plants up one place so that position 0 is the placeholder the
                // search check tests for.
                plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(plants,this,true);
                plantSpinner.setAdapter(spinnerAdapter);
            }
        }
        catch (Exception ex)
        {
            // On an exception the error is logged and the plant spinner is left without an
            // adapter.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    private void setStorLocSpinner(int i) {
        SpinnerDDItemAdapter spinnerAdapterBatches;
        try {
            // Storage locations are loaded only for a real plant; position 0 leaves the spinner
            // with only the placeholder entry and disabled.
            if (i > 0) {
                // Loads the storage locations for the plant at the same index; if this returns
                // null, the spinner keeps its previous adapter.
                locations = StorageLocation.getStorageLocs(plants.get(i).getId());
                storageLocSpinner.setEnabled(true);
            } else {
                if (locations != null)
                    locations.clear();
                spinnerAdapterBatches = new SpinnerDDItemAdapter(locations, this, true);
                storageLocSpinner.setEnabled(false);
            }
            if (locations!= null) {
                // The placeholder keeps position 0 meaning that no storage location is chosen,
                // which the search button tests.
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(locations,this,true);
                storageLocSpinner.setAdapter(spinnerAdapter);
            }

        }
        catch (Exception ex)
        {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }
    private void showMaterialsListDialog(final ArrayList<MaterialMaster> materialMasterArrayList) {
        // The dialog is built again whenever it is not showing and reads the same list object that
        // later pages are appended to.
        if (materialListAlertDialog == null || !materialListAlertDialog.isShowing()) {
            materialListAlertDialog = new MaterialListAlertDialog(MOMaterialAddScreen.this, materialsListDetailsAdapter, materialMasterArrayList) {
                @Override
                public void onClickDone(int pos, boolean isFiltered, ArrayList<MaterialMaster> filteredMaterialsList) {

                    edtTextMaterial.clearFocus();

                    if (!isFiltered) {
                        selectedMaterial = materialMasterArrayList.get(pos);

                    } else {
                        selectedMaterial = filteredMaterialsList.get(pos);
                    }
                    edtTextMaterial.setError(null);
                    edtTextMaterial.setText(selectedMaterial.getMaterial());
                    selectedMat = selectedMaterial.getMaterial();
                    selectedUnit = selectedMaterial.getBaseUnit();
                    selectedMatName = selectedMaterial.getDescription();
                    // Any non-empty serial profile marks the material as serialized.
                    isSerialized = selectedMaterial.getSerialProfile().equalsIgnoreCase("") ? false : true;
                    isBatchManaged = selectedMaterial.getBatchManaged();
                    // Closes the dialog after the pick; the field now holds the material number
                    // that save will look up.
                    if (materialListAlertDialog.isShowing())
                        materialListAlertDialog.dismiss();

                }

                @Override
                public void onClickCancel() {
                    edtTextMaterial.clearFocus();
                }

                @Override
                public void updateList() {
                    // The offset moves up before the request, so the first scroll after a search
                    // asks for items 100 to 199.
                    skipValue = skipValue + numRecords;
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads plant and storage location again from the spinners, then asks
                            // for the next page; it arrives through the observer in onCreate,
                            // which adds it to this same list.
                            selectedPlant = plants.get(plantSpinner.getSelectedItemPosition()).getId();
                            selectedStrgLocs = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                            addMaterialViewModel.setMaterialDetailsListOffset(selectedPlant,
                                    selectedStrgLocs,
                                    skipValue, numRecords);
                            // Checks the list size when the runnable runs, before the new page has
                            // arrived, so it only marks all loaded when the list is still under
                            // one page.
                            if (materialMasterArrayList.size() < numRecords) {
                                MaterialListAlertDialog.allLoaded = true;
                            }
                            materialListAlertDialog.setMaterialMasterList(materialMasterArrayList);
                            if (materialsListDetailsAdapter != null) {
                                materialListAlertDialog.notifyDataChange();
                            }
                        }
                    }, 1000);

                }

            };
            // show is called before the window size and outside-touch settings, so those settings
            // apply to the dialog that is shown.
            materialListAlertDialog.show();
            materialListAlertDialog.setWindowSize();
            materialListAlertDialog.setCanceledOnTouchOutside(false);
        }
    }
    @Override
    protected void onPause() {
        // Closes the dialog when the activity pauses; the next search builds a new one, because a
        // closed dialog counts as not showing.
        super.onPause();
        if (materialListAlertDialog != null) {
            if (materialListAlertDialog.isShowing()) {
                materialListAlertDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_mat_save) {
            edtTextMaterial.requestFocus();
            String materialQty = txtQuantity.getText().toString();
            // An empty material field stops the save before the quantity is checked.
            if (edtTextMaterial.getText().toString().isEmpty()) {
                Toast.makeText(MOMaterialAddScreen.this, "Please select a material", Toast.LENGTH_SHORT).show();
                edtTextMaterial.setError("Please select a material");
            } else if ((materialQty != null) && (materialQty.trim().length() != 0)) {
                try {
                    // Bad text makes BigDecimal throw, which the catch below handles: "abc" or
                    // "-1" shows "Please enter correct data", while "0" and "2.5" are accepted.
                    BigDecimal qty = new BigDecimal(materialQty);
                    if (qty.doubleValue() >= 0) {
                        // Lookup ids come straight from the spinner positions, while the result
                        // intent uses the selectedPlant and selectedStrgLocs fields.
                        String plantId = plants.get(plantSpinner.getSelectedItemPosition()).getId();
                        String slocId = locations.get(storageLocSpinner.getSelectedItemPosition()).getId();
                        // Single quotes inside an OData key literal are escaped by doubling them
                        ResponseObject responseObject = DataHelper.getInstance().getEntities("MaterialMasterSet",
                                "MaterialMasterSet(Material='"+
                                        edtTextMaterial.getText().toString().replace("'", "''")+
                                        "', Plant='"+plantId+"', StorageLocation='"+slocId+"')");
                        if (!responseObject.isError()) {
                            // On success the content is used as an ODataEntity to fill the
                            // material fields.
                            MaterialMaster materialMaster = new MaterialMaster((ODataEntity) responseObject.Content());
                            selectedMat = materialMaster.getMaterial();
                            selectedUnit = materialMaster.getBaseUnit();
                            selectedMatName = materialMaster.getDescription();
                            isSerialized = materialMaster.getSerialProfile().equalsIgnoreCase("") ? false : true;
                            isBatchManaged = materialMaster.getBatchManaged();
                        }
                        else {
                            // On this path the material is treated as neither serialized nor
                            // batch managed.
                            isSerialized = false;
                            isBatchManaged = false;
                            // The typed text is kept as the material even though it is not found
                            // for this plant and storage location.
                            selectedMat = edtTextMaterial.getText().toString();
                            selectedUnit = "";
                            selectedMatName = "";
                            Toast.makeText(MOMaterialAddScreen.this, "This material is not configured for this plant and sloc combination", Toast.LENGTH_SHORT).show();
                        }
                        // Besides the values shown, MAT is the field text, not selectedMat, and
                        // QUANTITY is the parsed BigDecimal.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("QUANTITY", qty);
                        returnIntent.putExtra("PLANT", selectedPlant);
                        returnIntent.putExtra("SLOC", selectedStrgLocs);
                        returnIntent.putExtra("MAT", edtTextMaterial.getText().toString());
                        returnIntent.putExtra("UNIT", selectedUnit);
                        returnIntent.putExtra("MAT_NAME",selectedMatName );
                        returnIntent.putExtra("isSerialized",isSerialized );
                        returnIntent.putExtra("isBatchManaged",isBatchManaged );
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        // A negative quantity goes to the same catch as unparsable text.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    txtQuantity.setError("Please enter correct data");
                }
            } else {
                // An empty or blank quantity gets its own message, and focus moves to the quantity
                // field.
                txtQuantity.setError("Please enter a valid Quantity");
                txtQuantity.requestFocus();
            }
        } else if (view.getId() == R.id.scanMaterial) {
            // Limits the barcode formats before scanning; the result comes back through
            // onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();

        } else if (view.getId() == R.id.searchMat) {
            showMaterialDialog = true;
            // A placeholder in either spinner blocks the search, but showMaterialDialog was
            // already set above.
            if (plantSpinner.getSelectedItemPosition() == 0 || storageLocSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(MOMaterialAddScreen.this, "Please select plant and storage location", Toast.LENGTH_SHORT).show();
            } else {
                // Resets paging before the first page: the list is emptied, the offset goes back
                // to 0 and allLoaded is cleared, so results from an earlier plant or storage
                // location are not mixed in.
                materialsList.clear();
                skipValue = 0;
                MaterialListAlertDialog.allLoaded = false;
                addMaterialViewModel.setMaterialDetailsList(selectedPlant,
                        selectedStrgLocs,
                        skipValue, numRecords);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls only the superclass; this screen handles no results here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}

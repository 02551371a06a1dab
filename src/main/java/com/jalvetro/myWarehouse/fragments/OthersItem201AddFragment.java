/*
 * Edits one cost-center goods issue item: it takes the item number and movement type from its
 * arguments, fills plant, storage location and cost center spinners, and reads material, batch,
 * quantity and GL account fields. setSpinners receives the lists keyed "UserPlantSet",
 * "StorageLocationSet" and "CostCenterSet", puts a "-Select-" entry with an empty id at the front,
 * and sets the adapters. Each plant choice rebuilds filteredLocations, which backs the storage
 * location spinner, so spinner positions index straight into plants and filteredLocations.
 * validationCheck stops at the first missing or bad input. createMatItem copies the selections
 * into the shared item. Clicks are first given to the base class and then dispatched by view id to
 * scanning, the material search or the serial entry.
 */
package com.jalvetro.myWarehouse.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment to add the items for goods Issue to Cost Center.
 */
public class OthersItem201AddFragment extends OthersItemBaseFragment {
    /**
     * Bundle keys under which newInstance stores the item number and the movement type for
     * onCreate to read.
     */
    private static final String ARG_PARAM1 = "ItemNum";
    private static final String ARG_PARAM2 = "MvmtType";
    private String itemNum;
    private String movementType;

    TextView txtItemNum;
    TextView txtMovementType;
    Spinner  plantSpinner;
    Spinner  storageLocSpinner;
    Spinner  costCenterSpinner;
    EditText txtBatch;
    EditText txtGLAccount;
    ImageView scanMaterial;
    ImageView scanBatch;
    ImageView searchMat;

    SpinnerDDItemAdapter plantAdapter;
    SpinnerDDItemAdapter storLocAdapter;
    SpinnerDDItemAdapter costCenterAdapter;

    ArrayList<SpinnerItem> plants;
    ArrayList<SpinnerItem> locations;
    ArrayList<SpinnerItem> costCenters;
    /**
     * Rebuilt on every plant selection; position 0 is always the placeholder, so it matches the
     * storage location spinner position for position.
     */
    ArrayList<SpinnerItem> filteredLocations = new ArrayList<>();
    private View view;

    public OthersItem201AddFragment() {
    }

    /**
     * Creates a new instance of {@link OthersItem201AddFragment} by placing the arguments to the bundle.
     */
    public static OthersItem201AddFragment newInstance(String param1, String param2) {
        OthersItem201AddFragment fragment = new OthersItem201AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM1);
            movementType = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The inflated view is kept in a field, so when the view is created again, initViews
            // is not run again and the spinner choices and entered text are kept.
            view = inflater.inflate(R.layout.fragment_others_item201_add, container, false);
            initViews(view);
        }
        return view;
    }

    /*
     *  Initialize views
     */
    private void initViews(View view) {
        lblSerialType = (TextView) view.findViewById(R.id.lblSerialType);
        txtItemNum = (TextView) view.findViewById(R.id.txt_item_number);
        txtMovementType = (TextView) view.findViewById(R.id.txtMovementType);
        plantSpinner = (Spinner) view.findViewById(R.id.spinner_plant);
        storageLocSpinner = (Spinner) view.findViewById(R.id.spinner_str_loc);
        costCenterSpinner = (Spinner) view.findViewById(R.id.spinner_cost_center);
        edtTextMaterial = (EditText) view.findViewById(R.id.txtMaterial);
        txtBatch = (EditText) view.findViewById(R.id.txtBatch);
        txtQuantity = (EditText) view.findViewById(R.id.txtQuantity);
        txtGLAccount = (EditText) view.findViewById(R.id.txtGLAccount);
        scanMaterial = (ImageView) view.findViewById(R.id.scanMaterial);
        scanBatch = (ImageView) view.findViewById(R.id.scanBatch);
        addSerial = (ImageView) view.findViewById(R.id.addSerial);

        scanMaterial.setClickable(true);
        scanBatch.setClickable(true);
        scanBatch.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);


        searchMat = (ImageView) view.findViewById(R.id.searchMat);
        searchMat.setOnClickListener(this);


        addSerial.setOnClickListener(this);
        // Material text changes are tied to the serial button and the quantity field through a
        // base class helper.
        addTextListernerMaterialET(addSerial, edtTextMaterial, txtQuantity);
        edtTextMaterial.setEnabled(true);

        txtMovementType.setText(movementType);
        txtItemNum.setText(itemNum);

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new plant makes any fetched material list stale, so it is cleared and the
                // fetch counters are reset.
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }

                setStorLocSpinner(position);
                // Position 0 is the placeholder, so choosing it stores an empty plant id.
                serailChkSelectedPlant = plants.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new storage location also clears the fetched materials and the material text,
                // because a material chosen under the old location no longer applies.
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }

                edtTextMaterial.setText("");
                // filteredLocations is indexed here, not locations, because the spinner adapter
                // was built from the filtered list.
                serialChkSelectedStorLoc =  filteredLocations.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void setPlantSpinner() {
        try {
            if (plants != null) {


                // Adds the placeholder only if it is not already there, so calling this again does
                // not add a second one. For example, [P1, P2] becomes [("", -Select-), P1, P2],
                // and a second call sees an empty first id and leaves the list as it is. An empty
                // list gets just the placeholder.
                if (plants.isEmpty() || !plants.get(0).getId().isEmpty()) {
                    plants.add(0, new SpinnerItem("", "-Select-"));
                }

                plantAdapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(plantAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setCostCenterSpinner() {
        try {
            if (costCenters != null) {

                // Same placeholder rule as for plants: the placeholder is inserted only when the
                // list is empty or its first id is not empty.
                if (costCenters.isEmpty() || !costCenters.get(0).getId().isEmpty()) {
                    costCenters.add(0, new SpinnerItem("", "-Select-"));
                }
                costCenterAdapter = new SpinnerDDItemAdapter(costCenters, getContext(), true);
                costCenterSpinner.setAdapter(costCenterAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    // Setting the storage location Spinner as per Plant selected
    private void setStorLocSpinner(int plantSelected) {
        try {
            // Position 0 is the placeholder plant, so the storage location spinner stays disabled
            // until a real plant is chosen.
            if (plantSelected > 0) {
                storageLocSpinner.setEnabled(true);
            } else {
                storageLocSpinner.setEnabled(false);
            }
            if (locations != null) {
                filteredLocations.clear();
                // The placeholder is put back first, so position 0 always means "nothing chosen"
                // for validationCheck and the search click.
                filteredLocations.add(0, new SpinnerItem("", "-Select-"));

                for (SpinnerItem location : locations) {
                    // Keeps the locations whose plant id equals the selected plant id, ignoring
                    // case. For example, with plant P1 selected and locations L1 (P1) and L2 (P2),
                    // the spinner shows [-Select-, L1].
                    if (location.getPlantId().equalsIgnoreCase(plants.get(plantSelected).getId())) {
                        filteredLocations.add(location);

                    }
                }
                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    @Override
    public boolean validationCheck() {
        // Checks run in order: plant, storage location, cost center, material, batch, quantity, GL
        // account. An empty id marks the placeholder, and the first failure returns false.
        if (((SpinnerItem) plantSpinner.getSelectedItem()).getId().isEmpty()) {

            Toast.makeText(getContext(), "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (((SpinnerItem) storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select storage location", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (((SpinnerItem) costCenterSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select cost center", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();

            return false;
        }

        // Both batch checks target batch-managed materials. This one covers a typed material with
        // no matching material picked from the list. The next covers a picked material whose number
        // still matches the field.
        if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !edtTextMaterial.getText().toString().isEmpty() && materialFromET.isBatch) {
            if (txtBatch.getText().toString().isEmpty()) {
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();

                return false;
            }
        }

        // Applies when the field still holds the material picked from the list and that material
        // is batch managed.
        if (selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())
            && selectedMaterial.getBatchManaged()) {
            if (txtBatch.getText().toString().isEmpty()) {
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();

                return false;
            }
        }

        // For a serialized material the quantity is expected to come from serial entry, so the
        // user gets a prompt to add serials instead of a field error.
        if(txtQuantity.getText().toString().isEmpty()) {
            if(isSerilizedMat){
                Toast.makeText(getContext(), "Add Serial Numbers", Toast.LENGTH_SHORT).show();
            }
            else {
                txtQuantity.requestFocus();
                txtQuantity.setError("Quantity can't be empty");
            }
            return false;
        }
        try {
            // Parsing alone is the check: "12.5" passes, while "abc" or "1,5" throws and is
            // reported as Invalid Quantity.
            new BigDecimal(txtQuantity.getText().toString());
        }catch(Exception e){
            txtQuantity.setError("Invalid Quantity");
            txtQuantity.requestFocus();

            return false;
        }

        if(txtGLAccount.getText().toString().isEmpty()){
            txtGLAccount.requestFocus();
            txtGLAccount.setError("GL Account can't be empty");
            return false;
        }


        return true;
    }

    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinnerValuesHashMap) {

        // A missing key gives null, and the matching setup then does nothing; the storage location
        // spinner is filled later by plant selection, not here.
        this.plants = spinnerValuesHashMap.get("UserPlantSet");
        this.locations = spinnerValuesHashMap.get("StorageLocationSet");
        this.costCenters = spinnerValuesHashMap.get("CostCenterSet");

        // Only the plant and cost center spinners are filled here; filling them causes a plant
        // selection, which then fills the storage location spinner.
        setPlantSpinner();
        setCostCenterSpinner();

    }

    @Override
    public MaterialHeaderItems createMatItem() {

        // The existing item is reused, so a placeholder cost center clears whatever cost center it
        // already had.
        if (item == null) {
            item = new MaterialHeaderItems();
        }

        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMoveType(txtMovementType.getText().toString());
        // The spinner ids are copied as they are, so the placeholder gives an empty plant or
        // storage location.
        item.setPlant(((SpinnerItem)plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());

        if (costCenterSpinner.getSelectedItemPosition() != 0) {
            item.setCostCenter(((SpinnerItem) costCenterSpinner.getSelectedItem()).getId());
        } else {
            item.setCostCenter("");
        }
        item.setMaterial(edtTextMaterial.getText().toString());
        item.setBatch(txtBatch.getText().toString());
        String entryQTy = txtQuantity.getText().toString();

        // An empty quantity becomes "0", so the item gets BigDecimal zero instead of failing to
        // parse; any other text is parsed as entered.
        if (entryQTy.isEmpty()) {
            entryQTy = "0";
        }
        item.setEntryQnt(new BigDecimal(entryQTy));
        item.setGlAccount(txtGLAccount.getText().toString());

        // Serial data is added only after all other fields are set on the item.
        populateSerialData(item);

        return item;
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; this method then handles only the ids it knows.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.scanBatch){

            // The target field is recorded before triggerScan, and the barcode formats are limited
            // to batch formats.
            scanSetView = txtBatch;

            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        else if(id == R.id.scanMaterial){

            scanSetView = edtTextMaterial;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }

        else if(id == R.id.searchMat){

            // Searching needs a real plant and a real storage location; position 0 on either
            // spinner is the placeholder.
            if (plantSpinner.getSelectedItemPosition() == 0) {

                Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                return;
            } else if (storageLocSpinner.getSelectedItemPosition() == 0) {

                Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                return;
            } else {

                scanSetView = edtTextMaterial;

                showMaterialDialog = true;

                // The ids are read from plants and filteredLocations at the spinner positions,
                // which line up because each adapter was built from that list.
                fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(), filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
            }
        }
        else if(id == R.id.addSerial){

            // The serial entry opens only if rebuildItem succeeds; otherwise the click does
            // nothing more.
            if (!rebuildItem())
                return;
            onClickAddSerial();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the default handling first and then to the serial result handler.
        processSerActivityResult(requestCode, resultCode, data);
    }


}

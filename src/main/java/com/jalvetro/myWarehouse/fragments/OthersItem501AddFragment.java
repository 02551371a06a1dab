/*
 * Handles entry of one goods-movement line item: the user picks a plant, a storage location
 * belonging to that plant, and a vendor, then types, scans or searches a material, enters an
 * optional batch and a quantity. setSpinners supplies the plant, location and vendor lists, and
 * each plant selection rebuilds the location list from them. validationCheck must pass before
 * createMatItem copies the selected ids and typed values into a MaterialHeaderItems. The spinner
 * positions index straight into plants and filteredLocations, so those lists must stay aligned
 * with their adapters. Scan and search clicks set scanSetView to choose which field receives the
 * result.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies the base fragment's hooks (validation, spinner data, item building, clicks, activity
 * results) for a form that also asks for a vendor.
 */
public class OthersItem501AddFragment extends OthersItemBaseFragment {

    private View view;
    /**
     * Locations for the currently selected plant, with a "-Select-" item at index 0. The same list
     * object is refilled in place, so the location listener and the material search can index it
     * by spinner position.
     */
    ArrayList<SpinnerItem> filteredLocations = new ArrayList<>();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "ItemNum";
    private static final String ARG_PARAM2 = "MvmtType";
    /**
     * Makes sure the layout is inflated and wired only once; later onCreateView calls return the
     * same view with its listeners and entered text.
     */
    Boolean created = false;

    /**
     * Lists from setSpinners; null until it runs. The plant and vendor lists get a "-Select-" item
     * with an empty id at index 0.
     */
    ArrayList<SpinnerItem> plants, locations, vendors;
    SpinnerDDItemAdapter plantAdapter, storLocAdapter, vendorAdapter;
    TextView txtItemNum, txtMovementType;
    Spinner plantSpinner, storageLocSpinner, vendorSpinner;
    EditText txtBatch;
    ImageView scanMaterial, scanBatch, searchMat;

    /**
     * Read from the arguments in onCreate and shown in read-only text views; createMatItem reads
     * them back from those views.
     */
    private String itemNum, movementType;

    public OthersItem501AddFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param itemNum Parameter 1.
     * @param moveType Parameter 2.
     * @return A new instance of fragment OthersItem501AddFragment.
     */
    public static OthersItem501AddFragment newInstance(String itemNum, String moveType) {
        // The values travel in the arguments bundle, so they are still available if the fragment
        // is recreated.
        OthersItem501AddFragment fragment = new OthersItem501AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, itemNum);
        args.putString(ARG_PARAM2, moveType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null and the two labels show empty text.
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM1);
            movementType = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(!created) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_others_item501_add, container, false);
            initViews(view);
        }
        return view;
    }

    /**
     * Also binds fields declared in the base fragment (serial label, material, quantity,
     * add-serial button). This fragment is the click listener for every clickable view.
     */
    private void initViews(View view) {
        lblSerialType = view.findViewById(R.id.lblSerialType);
        txtItemNum = view.findViewById(R.id.txt_item_number);
        txtMovementType = view.findViewById(R.id.txtMovementType);
        plantSpinner = view.findViewById(R.id.spinner_plant);
        storageLocSpinner = view.findViewById(R.id.spinner_str_loc);
        vendorSpinner = view.findViewById(R.id.vendorSpinner);
        edtTextMaterial = view.findViewById(R.id.txtMaterial);
        txtBatch = view.findViewById(R.id.txtBatch);
        txtQuantity = view.findViewById(R.id.txtQuantity);
        scanMaterial = view.findViewById(R.id.scanMaterial);
        scanBatch = view.findViewById(R.id.scanBatch);
        scanMaterial.setClickable(true);
        scanBatch.setClickable(true);
        scanBatch.setOnClickListener(OthersItem501AddFragment.this);
        scanMaterial.setOnClickListener(OthersItem501AddFragment.this);

        searchMat = view.findViewById(R.id.searchMat);
        searchMat.setOnClickListener(OthersItem501AddFragment.this);
        edtTextMaterial.setEnabled(true);

        txtMovementType.setText(movementType);
        txtItemNum.setText(itemNum);
        created = true;
        // Materials are fetched per plant and storage location, so a new plant drops the cached
        // material list and its fetch counters before the location list is rebuilt.
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if(getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                setStorLocSpinner(position);
                // plants.get(position) matches the selection because plantAdapter was built from
                // this same list.
                serailChkSelectedPlant = plants.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if(getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // Clears the material text because a material picked for the old location may not
                // apply to the new one.
                edtTextMaterial.setText("");
                serialChkSelectedStorLoc = filteredLocations.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        addSerial = view.findViewById(R.id.addSerial);
        addSerial.setOnClickListener(OthersItem501AddFragment.this);
        addTextListernerMaterialET(addSerial,edtTextMaterial, txtQuantity);
    }

    /**
     * Builds a new adapter on every call, so the spinner always reflects the current contents of
     * plants.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // Adds the "-Select-" placeholder only if index 0 is not already one, so repeated
                // calls don't stack placeholders. The list from setSpinners is changed in place.
                // An empty list also gets the placeholder, so nothing counts as selected.
                if(plants.isEmpty() || !plants.get(0).getId().isEmpty())
                    plants.add(0, new SpinnerItem("", "-Select-"));
                plantAdapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(plantAdapter);
            }

        } catch (Exception ex) {
            // Errors are logged, not rethrown, so the spinner keeps whatever adapter it had
            // before.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Same placeholder rule as the plant list; vendors do not depend on the plant or location
     * selection.
     */
    private void setVendorSpinner() {
        try {
            if (vendors != null) {
                if(vendors.isEmpty() || !vendors.get(0).getId().isEmpty())
                    vendors.add(0, new SpinnerItem("", "-Select-"));
                vendorAdapter = new SpinnerDDItemAdapter(vendors, getContext(), true);
                vendorSpinner.setAdapter(vendorAdapter);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Example: plants = [-Select-, P1, P2] and position 2 enable the spinner and give [-Select-,
     * each location whose plantId equals P2 ignoring case]. Position 0 disables it and filters on
     * the empty id.
     */
    private void setStorLocSpinner(int position) {
        try {
            if (position > 0)
                storageLocSpinner.setEnabled(true);
            else
                storageLocSpinner.setEnabled(false);
            if (locations != null) {
                // Cleared and refilled rather than replaced, so code holding filteredLocations
                // keeps the same object.
                filteredLocations.clear();
                filteredLocations.add(0, new SpinnerItem("", "-Select-"));
                for (SpinnerItem item : locations) {
                    if (item.getPlantId().equalsIgnoreCase(plants.get(position).getId()))
                        filteredLocations.add(item);
                }
                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }


        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast or field error and
     * returns false.
     */
    @Override
    public boolean validationCheck() {
        // Relies on the "-Select-" item with an empty id at index 0 of each spinner list.
        if(((SpinnerItem)plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(((SpinnerItem)storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select storage location", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(((SpinnerItem)vendorSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select a vendor", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();
            return false;
        }
        // When no material picked from the list matches the text, batch management is looked up for
        // the typed material at the chosen plant and storage location.
        if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !edtTextMaterial.getText().toString().isEmpty()){
            // The batch requirement is waived when automatic batch creation is enabled in
            // ZConfigManager.
            BaseItemEntity tempEntity = new BaseItemEntity();
            tempEntity.setMaterialProperties(edtTextMaterial.getText().toString(),
                ((SpinnerItem)plantSpinner.getSelectedItem()).getId(),
                ((SpinnerItem)storageLocSpinner.getSelectedItem()).getId());

            if (tempEntity.isBatch && txtBatch .getText().toString().isEmpty() &&
                !ZConfigManager.AUTO_BATCH_CREATE_ENABLED){
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();
                return false;
            }

        }else if (selectedMaterial != null &&
            selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())){
            // Here the material picked from the list matches the text, ignoring case, so its own
            // batch-managed flag is used without a new lookup.
            if(selectedMaterial.getBatchManaged() && txtBatch .getText().toString().isEmpty() &&
                !ZConfigManager.AUTO_BATCH_CREATE_ENABLED){
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();
                return false;
            }
        }
        if(txtQuantity.getText().toString().isEmpty()) {
            // For a serialized material the quantity is filled from the serial numbers, so the
            // user is asked to add serials instead of typing a number.
            if(isSerilizedMat)
                Toast.makeText(getContext(),"Add Serial Numbers", Toast.LENGTH_SHORT).show();
            else {
                txtQuantity.requestFocus();
                txtQuantity.setError("Quantity can't be empty");
            }
            return false;
        } else {
            try {
                // parsed only to check that the quantity is a valid number
                new BigDecimal(txtQuantity.getText().toString());
            } catch (Exception ex){
                // Example: "12.5" passes; "1,5" or "abc" makes BigDecimal throw and ends up here.
                txtQuantity.setError("Invalid Quantity");
                txtQuantity.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * A missing key leaves that list null and its spinner is skipped. Locations are only stored
     * here; the location spinner is built when a plant is selected.
     */
    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinners ) {
        plants = spinners.get("UserPlantSet");
        locations = spinners.get("StorageLocationSet");
        vendors = spinners.get("VendorSet");
        setPlantSpinner();
        setVendorSpinner();
    }

    @Override
    public MaterialHeaderItems createMatItem() {
        // Reuses the item held by the base fragment, so building it again overwrites the same
        // object's fields.
        if (item == null) {
            item = new MaterialHeaderItems();
        }
        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMoveType(txtMovementType.getText().toString());
        item.setPlant(((SpinnerItem)plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem)storageLocSpinner.getSelectedItem()).getId());
        item.setVendor(((SpinnerItem)vendorSpinner.getSelectedItem()).getId());
        item.setMaterial(edtTextMaterial.getText().toString());
        item.setBatch(txtBatch.getText().toString());
        // Empty quantity becomes 0. Any other text that is not a number makes BigDecimal throw, so
        // this expects validationCheck to have passed.
        String qty = txtQuantity.getText().toString();
        if(qty.isEmpty())
            qty = "0";
        item.setEntryQnt(new BigDecimal(qty));
        populateSerialData(item);
        return item;
    }

    /**
     * The base handler runs first, then the click is routed by view id. scanSetView chooses the
     * field a scan or search result is written into.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.scanBatch) {
            scanSetView = txtBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.scanMaterial) {
            scanSetView = edtTextMaterial;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.searchMat) {
            // Position 0 is the "-Select-" item in both spinners.
            if (plantSpinner.getSelectedItemPosition() == 0 || storageLocSpinner.getSelectedItemPosition() == 0)
                Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
            else {
                scanSetView = edtTextMaterial;
                showMaterialDialog = true;
                // Spinner positions index into plants and filteredLocations because their adapters
                // were built from those lists.
                fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(), filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
            }
        } else if (id == R.id.addSerial) {
            // If the item can't be rebuilt, the serial entry step is not opened.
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
        // Runs after the base handling so serial-number results are applied to this fragment's
        // item.
        processSerActivityResult(requestCode, resultCode, data);
    }
}

/*
 * A form for entering one goods-movement line item: plant, storage location, reason, cost center,
 * vendor, special stock, material, GL account, batch and quantity. newInstance stores the item
 * number and movement type as arguments, onCreate reads them back, and onCreateView inflates the
 * layout once and wires the listeners. setSpinners then fills the dropdowns, and picking a plant
 * rebuilds the storage location list for that plant. validationCheck must pass before
 * createMatItem copies the entries into a MaterialHeaderItems. Scanning, material search and
 * serial entry go through helpers and state inherited from OthersItemBaseFragment, such as item,
 * selectedMaterial, scanSetView and the serial fields.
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
 * Several of the widgets used here (edtTextMaterial, txtQuantity, addSerial, lblSerialType) are
 * inherited fields that initViews assigns, so the base class's helpers act on this layout's views.
 */
public class OthersItemAdd551Fragment extends OthersItemBaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate. Changing one without the other leaves
     * itemNum or movementType null.
     */
    private static final String ARG_PARAM = "ItemNum";
    private static final String ARG_MOVEMENT_TYPE = "MovmntType";

    private String itemNum;
    private String movementType;
    /**
     * Holds the inflated layout so a second onCreateView returns the same hierarchy, with its
     * entries and listeners, instead of a fresh form.
     */
    private View view;

    /**
     * param1 becomes the item number and param2 the movement type. initViews shows both in
     * read-only text views, and createMatItem reads them back from those views.
     */
    public static OthersItemAdd551Fragment newInstance(String param1, String param2) {
        OthersItemAdd551Fragment fragment = new OthersItemAdd551Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param1);
        args.putString(ARG_MOVEMENT_TYPE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the text views are given null text.
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM);
            movementType = getArguments().getString(ARG_MOVEMENT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs only on the first inflation, so each listener is attached once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_other_item_add_551, container, false);
            initViews(view);
        }
        return view;
    }

    Spinner plantSpinner, storageLocSpinner, reasonForMovmntSpinner, costCenterSpinner, vendorSpinner, spinnerSpecialStock;
    EditText edtTxtGlAccount, txtBatch;
    TextView txtItemNum, txtMovementType;
    ImageView scanMaterial, scanMoveMaterial, scanBatch, searchMat;

    /**
     * Looks up every widget and routes the scan, search and add-serial clicks to onClick. It also
     * attaches the selection listeners, which store selected ids in fields that validation, serial
     * checks and item creation read later.
     */
    private void initViews(View view) {
        lblSerialType = (TextView) view.findViewById(R.id.lblSerialType);
        txtItemNum = view.findViewById(R.id.txt_item_number);
        txtMovementType = view.findViewById(R.id.txtMovementType);

        plantSpinner = view.findViewById(R.id.spinner_plant);
        storageLocSpinner = view.findViewById(R.id.spinner_str_loc);
        reasonForMovmntSpinner = view.findViewById(R.id.spinner_reason_movmnt);
        costCenterSpinner = view.findViewById(R.id.spinner_cost_center);
        edtTextMaterial = view.findViewById(R.id.txtMaterial);
        edtTxtGlAccount = view.findViewById(R.id.edtTxtGlAccount);
        txtBatch = view.findViewById(R.id.txtBatch);
        txtQuantity = view.findViewById(R.id.txtQuantity);
        scanMaterial = view.findViewById(R.id.scanMaterial);
        scanMoveMaterial = view.findViewById(R.id.scanMoveMat);
        scanBatch = view.findViewById(R.id.scanBatch);
        searchMat = view.findViewById(R.id.searchMat);
        vendorSpinner = view.findViewById(R.id.spinner_vendor);
        spinnerSpecialStock = view.findViewById(R.id.spinner_special_stock);
        scanMaterial.setClickable(true);
        scanBatch.setClickable(true);
        scanBatch.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        searchMat.setOnClickListener(this);
        edtTextMaterial.setEnabled(true);

        txtMovementType.setText(movementType);
        txtItemNum.setText(itemNum);

        // Position 0 is the "-Select-" placeholder. Picking it disables the storage location
        // spinner, while any real plant enables it and rebuilds its list. The plant id is also
        // kept for the serial checks.
        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                setStorLocSpinner(position);
                serailChkSelectedPlant = plants.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the id is stored. createMatItem copies it into the item, and it stays null until
        // this listener fires.
        spinnerSpecialStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSpecialStock = specialStocks.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The index is taken from filteredLocations because that list backs the current adapter.
        // Clearing the material means a material entered for an earlier location must be entered
        // again.
        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtTextMaterial.setText("");
                serialChkSelectedStorLoc = filteredLocations.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Nothing is stored here. The cost center is read from the spinner's selected item during
        // validation and item creation.
        costCenterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addSerial = (ImageView) view.findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);
        addTextListernerMaterialET(addSerial, edtTextMaterial, txtQuantity);
    }

    private ArrayList<SpinnerItem> specialStocks;

    /**
     * Errors while building the adapter are logged and not rethrown, so the spinner keeps whatever
     * adapter it had before. The placeholder's empty id is what validationCheck treats as "nothing
     * selected".
     */
    private void setSpecialStockSpinner() {
        try {
            if (specialStocks != null) {
                // The placeholder is added only when the first entry is not already one, so
                // calling setSpinners again does not stack placeholders. An empty list also gets
                // the placeholder.
                if (specialStocks.isEmpty() || !specialStocks.get(0).getId().isEmpty())
                    specialStocks.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(specialStocks, getActivity(), true);
                spinnerSpecialStock.setAdapter(adapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private SpinnerDDItemAdapter vendorAdapter;
    private ArrayList<SpinnerItem> vendors;

    /**
     * Same placeholder and adapter steps as the other dropdowns. The vendor is only required when
     * the special stock id is "O".
     */
    private void setVendorSpinner() {
        try {
            if (vendors != null) {
                if (vendors.isEmpty() || !vendors.get(0).getId().isEmpty())
                    vendors.add(0, new SpinnerItem("", "-Select-"));
                vendorAdapter = new SpinnerDDItemAdapter(vendors, getContext(), true);
                vendorSpinner.setAdapter(vendorAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private SpinnerDDItemAdapter costCenterAdapter;
    ArrayList<SpinnerItem> costCenters;

    private void setCostCenterSpinner() {
        try {
            if (costCenters != null) {
                if (costCenters.isEmpty() || !costCenters.get(0).getId().isEmpty())
                    costCenters.add(0, new SpinnerItem("", "-Select-"));
                costCenterAdapter = new SpinnerDDItemAdapter(costCenters, getContext(), true);
                costCenterSpinner.setAdapter(costCenterAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private SpinnerDDItemAdapter plantAdapter;
    private SpinnerDDItemAdapter storLocAdapter;
    ArrayList<SpinnerItem> plants, locations;
    ArrayList<SpinnerItem> filteredLocations = new ArrayList<>();

    /**
     * Setting the adapter lets the plant listener run, and that is what builds the storage
     * location list. setSpinners never sets the storage adapter directly.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                if (plants.isEmpty() || !plants.get(0).getId().isEmpty())
                    plants.add(0, new SpinnerItem("", "-Select-"));
                plantAdapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(plantAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    /**
     * Example: plants are ["", "P1", "P2"] and position is 2. The spinner is enabled, and
     * filteredLocations becomes the placeholder plus every location whose plant id equals "P2",
     * ignoring case. The same list object is cleared and refilled each time, and a new adapter is
     * set on it.
     */
    private void setStorLocSpinner(int position) {
        try {
            if (position > 0)
                storageLocSpinner.setEnabled(true);
            else
                storageLocSpinner.setEnabled(false);
            if (locations != null) {
                filteredLocations.clear();
                filteredLocations.add(0, new SpinnerItem("", "-Select-"));
                for (SpinnerItem locationItem : locations) {
                    if (locationItem.getPlantId().equalsIgnoreCase(plants.get(position).getId()))
                        filteredLocations.add(locationItem);
                }
                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    private SpinnerDDItemAdapter reasonAdapter;
    ArrayList<SpinnerItem> reasonsForMovement;

    /**
     * Fills the reason dropdown. createMatItem copies the selected id as is, and that id can be
     * the placeholder's empty id, because validationCheck does not check the reason.
     */
    private void setReasonsForMovmntSpinner() {
        try {
            if (reasonsForMovement != null) {
                if (reasonsForMovement.isEmpty() || !reasonsForMovement.get(0).getId().isEmpty())
                    reasonsForMovement.add(0, new SpinnerItem("", "-Select-"));
                reasonAdapter = new SpinnerDDItemAdapter(reasonsForMovement, getContext(), true);
                reasonForMovmntSpinner.setAdapter(reasonAdapter);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }


    /**
     * Checks run in a fixed order, and the first failure shows a toast or field error and returns
     * false. Every selection check casts getSelectedItem to SpinnerItem, so each spinner needs an
     * adapter first. A vendor is needed only when the special stock id is "O", ignoring case.
     */
    @Override
    public boolean validationCheck() {
        if (((SpinnerItem) plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        }else if (((SpinnerItem) storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select storage location", Toast.LENGTH_SHORT).show();
            return false;
        }else if (((SpinnerItem) costCenterSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select cost center", Toast.LENGTH_SHORT).show();
            return false;
        }else if (((SpinnerItem) spinnerSpecialStock.getSelectedItem()).getId().equalsIgnoreCase("O") && ((SpinnerItem) vendorSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select vendor", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();
            return false;
        } else if (edtTxtGlAccount.getText().toString().isEmpty()) {
            edtTxtGlAccount.setError("GL Account can't be empty");
            edtTxtGlAccount.requestFocus();
            return false;
        } else if (selectedMaterial != null &&
                selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString()) &&
                selectedMaterial.getBatchManaged() && txtBatch.getText().toString().isEmpty()) {
            txtBatch.setError("Selected material is batch managed, Batch can't be empty");
            txtBatch.requestFocus();
            return false;
        } else if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !edtTextMaterial.getText().toString().isEmpty()) {
            // With no selected material matching the text, batch management is looked up from the
            // typed material plus the chosen plant and storage location.
            BaseItemEntity itemEntity = new BaseItemEntity();
            itemEntity.setMaterialProperties(edtTextMaterial.getText().toString(), ((SpinnerItem) plantSpinner.getSelectedItem()).getId(), ((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());
            if (itemEntity.isBatch && txtBatch.getText().toString().isEmpty()) {
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();
                return false;
            }
        }
        // Only a non-empty quantity is parsed here. An empty quantity shows a message, then falls
        // through to the final return, which refuses it.
        if (txtQuantity.getText().toString().isEmpty()) {
            // Serialized materials get a toast instead of a field error. The quantity is
            // presumably filled through serial entry, but the method still returns false.
            if (isSerilizedMat) {
                Toast.makeText(getContext(), "Add Serial Numbers", Toast.LENGTH_SHORT).show();
            } else {
                txtQuantity.requestFocus();
                txtQuantity.setError("Quantity can't be empty");
            }
        } else {
            // The flag is set when parsing fails, so returning its negation means success.
            // Example: "12.5" parses and returns true, while "1,5" throws and returns false.
            boolean isValidQty = false;
            try {
                BigDecimal quantity = new BigDecimal(txtQuantity.getText().toString());
            } catch (Exception e) {
                isValidQty = true;
                txtQuantity.setError("Invalid Quantity");
                txtQuantity.requestFocus();
            }
            return !isValidQty;
        }
        return false;
    }

    /**
     * Map keys pick each list, with "MovementTypeSet" feeding the special stock dropdown.
     * Placeholders are inserted into the caller's own lists. Storage locations are only stored
     * here and filtered later, when a plant is selected.
     */
    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinnerMap) {
        plants = spinnerMap.get("UserPlantSet");
        locations = spinnerMap.get("StorageLocationSet");
        reasonsForMovement = spinnerMap.get("ReasonSet");
        costCenters = spinnerMap.get("CostCenterSet");
        vendors = spinnerMap.get("VendorSet");
        specialStocks = spinnerMap.get("MovementTypeSet");
        setPlantSpinner();
        setReasonsForMovmntSpinner();
        setCostCenterSpinner();
        setVendorSpinner();
        setSpecialStockSpinner();
    }

    private String selectedSpecialStock;

    @Override
    public MaterialHeaderItems createMatItem() {
        if (item == null)
            item = new MaterialHeaderItems();
        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMoveType(txtMovementType.getText().toString());
        item.setPlant(((SpinnerItem) plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());
        item.setCostCenter(((SpinnerItem) costCenterSpinner.getSelectedItem()).getId());
        item.setVendor(((SpinnerItem) vendorSpinner.getSelectedItem()).getId());
        item.setMaterial(edtTextMaterial.getText().toString());
        item.setBatch(txtBatch.getText().toString());
        String qunatity;
        qunatity = txtQuantity.getText().toString();
        if (qunatity.isEmpty())
            qunatity = "0";
        item.setEntryQnt(new BigDecimal(qunatity));
        item.setSpecStock(selectedSpecialStock);
        item.setGlAccount(edtTxtGlAccount.getText().toString());
        item.setMoveReas(((SpinnerItem) reasonForMovmntSpinner.getSelectedItem()).getId());
        populateSerialData(item);
        return item;
    }


    /**
     * super.onClick runs first for the base class's own handling. For scans, scanSetView picks the
     * field that receives the scanned text, and setBarcodeFormats limits the accepted formats.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.scanBatch) {
            scanSetView = txtBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.scanMaterial) {
            scanSetView = edtTextMaterial;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.searchMat) {
            // Position 0 on either spinner is the placeholder. The positions index into plants and
            // filteredLocations because those lists back the two adapters.
            if (plantSpinner.getSelectedItemPosition() != 0 && storageLocSpinner.getSelectedItemPosition() != 0) {
                scanSetView = edtTextMaterial;
                showMaterialDialog = true;
                fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(), filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
            } else Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.addSerial) {
            // Serial entry starts only if rebuildItem succeeds. On false the click is ignored.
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
        // The base class's serial result handling runs after the framework's default handling.
        processSerActivityResult(requestCode, resultCode, data);
    }

}

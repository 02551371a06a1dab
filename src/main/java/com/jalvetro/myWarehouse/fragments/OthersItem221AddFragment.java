/*
 * Builds the entry form for one goods-movement item: the item number and movement type arrive as
 * fragment arguments, and the plant, storage location and special stock lists arrive later through
 * setSpinners. Picking a plant rebuilds the storage location list with only that plant's locations
 * and clears any fetched materials. Picking a special stock with a non-blank id shows the WBS
 * element row. Scan and search buttons direct their results into the field set as scanSetView.
 * validationCheck gates the form field by field, and createMatItem copies the current selections
 * into the inherited item.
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
import android.widget.LinearLayout;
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

public class OthersItem221AddFragment extends OthersItemBaseFragment {

    private View view;
    EditText edtTxtWbsElement, txtBatch;
    TextView txtMovementType, txtItemNum;
    Spinner plantSpinner, storageLocSpinner;
    Spinner spinnerSpecialStock;
    ImageView scanBatch, scanWbsElement, scanMaterial,searchMat;
    LinearLayout ll_wbs_elem;

    SpinnerDDItemAdapter plantAdapter, storLocAdapter;
    /**
     * Holds the selected plant's storage locations behind a blank placeholder at index 0; storage
     * location spinner positions index this list, not locations.
     */
    ArrayList<SpinnerItem> filteredLocations = new ArrayList<>();
    /**
     * Comes from the MovementTypeSet entry of the spinner map; after setSpecialStockSpinner, index
     * 0 is the blank placeholder.
     */
    private ArrayList<SpinnerItem> specialStocks;
    /**
     * plants gains a placeholder at index 0, so plant spinner positions match its indexes;
     * locations keeps every plant's storage locations unfiltered.
     */
    ArrayList<SpinnerItem> plants, locations;

    private static final String ARG_PARAM1 = "ItemNum";
    private static final String ARG_PARAM2 = "MvmntType";

    private String itemNum;
    private String mvmntType;
    private String selectedSpecialStock;

    public OthersItem221AddFragment() {
        // Required empty public constructor
    }


    /**
     * param1 becomes the item number and param2 the movement type; onCreate reads them back and
     * initViews shows them in the two labels.
     */
    public static OthersItem221AddFragment newInstance(String param1, String param2) {
        OthersItem221AddFragment fragment = new OthersItem221AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM1);
            mvmntType = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initViews and its listeners run once per
        // fragment instance, not on every call.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_others_item221_add, container, false);
            initViews(view);
        }
        return view;
    }

    /**
     * Looks up the widgets, routes button clicks to this fragment's onClick, and installs the
     * three spinner listeners; lblSerialType, txtQuantity, edtTextMaterial and addSerial are
     * inherited fields set here.
     */
    private void initViews(View view) {

        lblSerialType = view.findViewById(R.id.lblSerialType);
        txtItemNum = view.findViewById(R.id.txt_item_number);
        txtMovementType = view.findViewById(R.id.txtMovementType);
        plantSpinner = view.findViewById(R.id.spinner_plant);
        storageLocSpinner = view.findViewById(R.id.spinner_str_loc);
        edtTxtWbsElement = view.findViewById(R.id.edtTxtWbsElement);
        scanWbsElement = view.findViewById(R.id.scanWbsElement);
        scanWbsElement.setClickable(true);
        scanWbsElement.setOnClickListener(this);
        txtBatch = view.findViewById(R.id.txtBatch);
        txtQuantity = view.findViewById(R.id.txtQuantity);

        scanBatch = view.findViewById(R.id.scanBatch);
        scanBatch.setClickable(true);
        scanBatch.setOnClickListener(this);

        scanMaterial = view.findViewById(R.id.scanMaterial);
        scanMaterial.setClickable(true);
        scanMaterial.setOnClickListener(this);

        searchMat = view.findViewById(R.id.searchMat);
        searchMat.setOnClickListener(this);

        edtTextMaterial = view.findViewById(R.id.txtMaterial);
        edtTextMaterial.setEnabled(true);

        txtMovementType.setText(mvmntType);

        txtItemNum.setText(itemNum);
        spinnerSpecialStock = view.findViewById(R.id.spinner_special_stock);

        ll_wbs_elem = (LinearLayout) view.findViewById(R.id.ll_wbs_elem);
        // Stays hidden until a special stock with a non-blank id is chosen.
        ll_wbs_elem.setVisibility(View.GONE);

        addSerial=view.findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        addTextListernerMaterialET(addSerial,edtTextMaterial,txtQuantity);

        spinnerSpecialStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the blank placeholder, so choosing it hides the WBS row, while any
                // real special stock shows it.
                if (!specialStocks.get(position).getId().isEmpty())
                    ll_wbs_elem.setVisibility(View.VISIBLE);
                else
                    ll_wbs_elem.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Materials fetched for the previous plant no longer apply, so the list is cleared
                // and the fetch counters are reset before the next search.
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // The storage location spinner gets a new adapter built only from this plant's
                // locations.
                setStorLocSpinner(position);

                // Placeholder position 0 yields a blank id.
                serailChkSelectedPlant = plants.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // The material field is emptied on every storage location selection, so a material
                // has to be entered again after changing location.
                edtTextMaterial.setText("");

                // Position indexes filteredLocations, the list behind the current adapter, not the
                // unfiltered locations.
                serialChkSelectedStorLoc = filteredLocations.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }




    /**
     * Adds the placeholder to the list taken from the spinner map itself, so that list now starts
     * with the blank entry.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // The placeholder is inserted only when the first id is non-blank, or when the
                // list is empty. Example: [A, B] becomes [-Select-, A, B], and a second call
                // leaves it as it is.
                if (plants.isEmpty() || !plants.get(0).getId().isEmpty())
                    plants.add(0, new SpinnerItem("", "-Select-"));
                plantAdapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(plantAdapter);
            }
        }catch(Exception e)
        {DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());}

    }

    private void setStorLocSpinner(int position) {
        try {
            // Position 0 is the placeholder, so storage locations stay disabled until a real plant
            // is picked.
            if (position > 0)
                storageLocSpinner.setEnabled(true);
            else
                storageLocSpinner.setEnabled(false);

            if (locations != null) {
                filteredLocations.clear();
                // The list is cleared first, so each rebuild gets exactly one placeholder.
                filteredLocations.add(0, new SpinnerItem("", "-Select-"));
                for (SpinnerItem s : locations) {
                    // Plant ids are compared ignoring case. Example: with L1 under P1 and L2 under
                    // P2, picking P1 gives [-Select-, L1]. With position 0, the blank id matches
                    // only locations whose plant id is blank.
                    if (s.getPlantId().equalsIgnoreCase(plants.get(position).getId())) {
                        filteredLocations.add(s);
                    }
                }

                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }
        }catch(Exception e)
        {DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());}

    }

    private void setSpecialStockSpinner() {

        try {
            if (specialStocks != null) {
                if (specialStocks.isEmpty() || !specialStocks.get(0).getId().isEmpty())
                    specialStocks.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(specialStocks, getActivity(), true);
                spinnerSpecialStock.setAdapter(adapter);

            }
        }catch(Exception e)
        {DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());}

    }

    @Override
    public boolean validationCheck() {


        // Every spinner's position 0 is a placeholder with a blank id, so a blank id means nothing
        // was chosen. The casts rely on the adapters holding SpinnerItem entries.
        if (((SpinnerItem) plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (((SpinnerItem) storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select storage location", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();
            return false;
        }
        // A material typed or scanned rather than picked from the list has no matching
        // selectedMaterial, so its batch flag is looked up from the material, plant and storage location.
        if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !edtTextMaterial.getText().toString().isEmpty()) {

            BaseItemEntity baseItem = new BaseItemEntity();
            baseItem.setMaterialProperties(edtTextMaterial.getText().toString(), ((SpinnerItem) plantSpinner.getSelectedItem()).getId(), ((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());


            if (baseItem.isBatch == true && txtBatch.getText().toString().isEmpty()) {

                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();
                return false;
            }

        }
        // When the text still matches the picked material, ignoring case, that material's own
        // batch-managed flag decides, and no lookup is made.
        if (selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString()) && selectedMaterial.getBatchManaged() && txtBatch.getText().toString().isEmpty()) {
            txtBatch.setError("Selected material is batch managed, Batch can't be empty");
            txtBatch.requestFocus();
            return false;
        }
        if (txtQuantity.getText().toString().isEmpty()) {
            // A serialized material gets a toast asking for serial numbers, while other materials
            // get an error on the quantity field.
            if (isSerilizedMat) {
                Toast.makeText(getContext(), "Add Serial Numbers", Toast.LENGTH_SHORT).show();
            } else {
                txtQuantity.requestFocus();
                txtQuantity.setError("Quantity can't be empty");
            }
            return false;
        } else {
            try {
                // Only the format is checked: "2.5" and "1e3" parse, while "2,5" throws and is
                // rejected.
                new BigDecimal(txtQuantity.getText().toString());
            } catch (Exception e) {
                txtQuantity.setError("Invalid Quantity");
                txtQuantity.requestFocus();
                return false;
            }
        }

        // A WBS element is required only when a real special stock is chosen, the same case in
        // which the listener shows the WBS row.
        if (!((SpinnerItem) spinnerSpecialStock.getSelectedItem()).getId().isEmpty() && edtTxtWbsElement.getText().toString().isEmpty()) {
            edtTxtWbsElement.setError("WBS Element can't be empty");
            edtTxtWbsElement.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Has effect only after onCreateView has looked up the spinners; if it runs earlier, the
     * spinner setup throws inside its try and the error is only logged.
     */
    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinnerMap) {
        // A missing key leaves that list null, and the matching spinner setup is skipped.
        plants = spinnerMap.get("UserPlantSet");
        locations = spinnerMap.get("StorageLocationSet");
        specialStocks = spinnerMap.get("MovementTypeSet");

        setPlantSpinner();
        setSpecialStockSpinner();
    }

    @Override
    public MaterialHeaderItems createMatItem() {

        // The inherited item is reused when present, so repeated calls overwrite one object
        // instead of creating new ones.
        if (item == null)
            item = new MaterialHeaderItems();

        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMoveType(txtMovementType.getText().toString());
        item.setPlant(((SpinnerItem) plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());
        item.setMaterial(edtTextMaterial.getText().toString());
        item.setBatch(txtBatch.getText().toString());

        String qty = txtQuantity.getText().toString();
        // A blank quantity is stored as zero so the BigDecimal constructor does not throw. Other
        // unparseable text would still throw, which validationCheck rejects beforehand.
        if (qty.isEmpty()) {
            qty = "0";

        }
        item.setEntryQnt(new BigDecimal(qty));

        // Without a special stock, the three fields are set to empty strings, which clears values
        // left on the reused item by an earlier call.
        if (!((SpinnerItem) spinnerSpecialStock.getSelectedItem()).getId().isEmpty()) {
            item.setSpecStock(((SpinnerItem) spinnerSpecialStock.getSelectedItem()).getId());
            item.setWbsElem(edtTxtWbsElement.getText().toString());
            item.setValWbsElem(edtTxtWbsElement.getText().toString());
        } else {
            item.setSpecStock("");
            item.setWbsElem("");
            item.setValWbsElem("");
        }

        populateSerialData(item);

        return item;
    }

    @Override
    public void onClick(View v) {

        // The base class handles the click first; the branches below cover this form's own
        // buttons.
        super.onClick(v);

        int id = v.getId();
        // Each scan button first sets the field that receives the result and the accepted barcode
        // formats, then starts the scan.
        if (id == R.id.scanBatch) {
            scanSetView = txtBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.scanMaterial) {
            scanSetView = edtTextMaterial;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.scanWbsElement) {
            scanSetView = edtTxtWbsElement;
            setBarcodeFormats(ZConfigManager.WBS_ELEMENT_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.searchMat) {

            // Both positions must be past the placeholder; the ids are read from plants and
            // filteredLocations, the lists behind the two adapters.
            if (plantSpinner.getSelectedItemPosition() != 0 && storageLocSpinner.getSelectedItemPosition() != 0) {
                scanSetView=edtTextMaterial;
                showMaterialDialog=true;
                fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(),
                        filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
            } else {
                Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.addSerial) {
            // Serials are added only when rebuildItem returns true.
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


    /**
     * Passes activity results on to the serial number handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processSerActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Collects one stock transfer item that moves a material between two storage locations of the same
 * plant, with a source and a destination batch, a quantity and an optional special stock that
 * needs a WBS element on both sides. setSpinners supplies the plant, location and special-stock
 * lists. Choosing a plant filters the source locations, and choosing a source location rebuilds
 * the destination list without it. validationCheck checks the form; createMatItem then copies the
 * fields into the inherited MaterialHeaderItems. onClick sends scan, search and serial buttons to
 * inherited helpers. setSpinners must run before any selection, because the listeners index plants
 * and filteredLocations by spinner position.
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

public class OthersItem311AddFragment extends OthersItemBaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two strings are shown in
     * txtItemNum and txtMovementType.
     */
    private static final String ARG_PARAM1 = "ItemNum";
    private static final String ARG_PARAM2 = "MvmntType";

    Spinner plantSpinner;
    SpinnerDDItemAdapter plantAdapter;
    ArrayList<SpinnerItem> plants;
    ArrayList<SpinnerItem> locations;
    /**
     * Rebuilt by setStorLocSpinner. Its indexes match storageLocSpinner positions, and position 0
     * is always a "-Select-" entry with an empty id.
     */
    ArrayList<SpinnerItem> filteredLocations = new ArrayList<>();
    /**
     * Rebuilt by setRecStorLocSpinner for moveStorageLocSpinner, with the same placeholder at
     * position 0 and the chosen source location left out.
     */
    ArrayList<SpinnerItem> moveFilteredLocations = new ArrayList<>();
    ArrayList<SpinnerItem> specialStocks;
    Spinner storageLocSpinner,moveStorageLocSpinner, spinnerSpecialStock;

    SpinnerDDItemAdapter moveStorLocAdapter;
    SpinnerDDItemAdapter storLocAdapter;

    EditText txtBatch,txtMoveBatch, edtTxtWbsElement, edtTxtMoveWbsElement;
    ImageView scanBatch, scanMoveBatch, scanMaterial, scanWbsElement, scanMoveWbsElement, searchMat;
    /**
     * Kept so that onCreateView inflates the layout and attaches the listeners only the first
     * time; later calls return the same view.
     */
    private View view;
    TextView txtItemNum;
    TextView txtMovementType;

    LinearLayout ll_wbs_elem, ll_move_wbs_elem;

    private String itemNum;
    private String mvmntType;

    /**
     * Arguments go through a Bundle so that onCreate can read them back from getArguments().
     */
    public static OthersItem311AddFragment newInstance(String itemNum, String mvmntType) {
        OthersItem311AddFragment fragment = new OthersItem311AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, itemNum);
        args.putString(ARG_PARAM2, mvmntType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, itemNum and mvmntType stay null and initViews writes them to the text
        // views as they are.
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM1);
            mvmntType = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_others_item311_add, container, false);
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        lblSerialType=view.findViewById(R.id.lblSerialType);
        txtItemNum=view.findViewById(R.id.txt_item_number);
        txtMovementType=view.findViewById(R.id.txtMovementType);

        plantSpinner = view.findViewById(R.id.spinner_plant);
        storageLocSpinner = view.findViewById(R.id.spinner_str_loc);
        moveStorageLocSpinner = view.findViewById(R.id.spinnerMoveStorLoc);

        edtTxtWbsElement = view.findViewById(R.id.edtTxtWbsElement);
        edtTxtMoveWbsElement = view.findViewById(R.id.edtTxtMoveWbsElement);

        scanWbsElement = view.findViewById(R.id.scanWbsElement);
        scanWbsElement.setClickable(true);
        scanWbsElement.setOnClickListener(this);

        scanMoveWbsElement = view.findViewById(R.id.scanMoveWbsElement);
        scanMoveWbsElement.setClickable(true);
        scanMoveWbsElement.setOnClickListener(this);

        txtBatch = view.findViewById(R.id.txtBatch);
        txtMoveBatch = view.findViewById(R.id.txtMoveBatch);
        txtQuantity = view.findViewById(R.id.txtQuantity);

        spinnerSpecialStock = view.findViewById(R.id.spinner_special_stock);

        ll_wbs_elem = view.findViewById(R.id.ll_wbs_elem);
        ll_move_wbs_elem = view.findViewById(R.id.ll_move_wbs_elem);
        // The WBS rows start hidden; the special-stock listener shows them only for an entry whose
        // id is not empty.
        ll_wbs_elem.setVisibility(View.GONE);
        ll_move_wbs_elem.setVisibility(View.GONE);

        scanBatch = view.findViewById(R.id.scanBatch);
        scanBatch.setClickable(true);
        scanBatch.setOnClickListener(this);

        scanMoveBatch = view.findViewById(R.id.scanMoveBatch);
        scanMoveBatch.setClickable(true);
        scanMoveBatch.setOnClickListener(this);

        scanMaterial = view.findViewById(R.id.scanMaterial);
        scanMaterial.setClickable(true);
        scanMaterial.setOnClickListener(this);
        searchMat=view.findViewById(R.id.searchMat);
        searchMat.setOnClickListener(this);
        edtTextMaterial = view.findViewById(R.id.txtMaterial);
        edtTextMaterial.setEnabled(true);
        txtMovementType.setText(mvmntType);
        txtItemNum.setText(itemNum);

        addSerial=view.findViewById(R.id.addSerial);
        addSerial.setOnClickListener(this);

        addTextListernerMaterialET(addSerial,edtTextMaterial,txtQuantity);

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A material list fetched earlier belongs to the old plant, so it is emptied and
                // the fetch counters are reset before the next search.
                if(getMaterialsList()!=null){
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // Position 0 is the placeholder. setStorLocSpinner then disables the source
                // location spinner, so a real plant must be chosen first.
                setStorLocSpinner(position);
                serailChkSelectedPlant =plants.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cached materials and the typed material are cleared because they may not
                // exist at the newly chosen source location.
                if(getMaterialsList()!=null){
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                edtTextMaterial.setText("");
                // The destination list depends on the source location, so it is rebuilt on every
                // source change.
                setRecStorLocSpinner(position);
                // filteredLocations is indexed by position because storLocAdapter was built from
                // that same list.
                serialChkSelectedStorLoc =filteredLocations.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerSpecialStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder has an empty id and hides both WBS rows; any real special stock
                // shows them, and validationCheck then requires both WBS fields.
                if(!(specialStocks.get(position).getId().isEmpty())) {
                    ll_wbs_elem.setVisibility(View.VISIBLE);
                    ll_move_wbs_elem.setVisibility(View.VISIBLE);
                } else {
                    ll_wbs_elem.setVisibility(View.GONE);
                    ll_move_wbs_elem.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setPlantSpinner(){
        try {
            if (plants != null) {
                // The placeholder is added to the list taken from the map, in place, and only when
                // the first entry does not already have an empty id. Calling setSpinners again
                // with the same list therefore adds no second "-Select-". An empty list gets just
                // the placeholder.
                if(plants.isEmpty() || !(plants.get(0).getId().isEmpty()))
                    plants.add(0, new SpinnerItem("", "-Select-"));
                plantAdapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(plantAdapter);
            }
        }catch (Exception e){
            // Failures are only logged, so the spinner keeps whatever adapter it had before.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }
    private void setStorLocSpinner(int plantPosition){
        try {
            // Position 0 is the placeholder with an empty plant id. The list is still rebuilt, but
            // only locations whose plant id is empty would match it.
            if(plantPosition>0)
                storageLocSpinner.setEnabled(true);
            else
                storageLocSpinner.setEnabled(false);
            if (locations != null) {
                filteredLocations.clear();
                filteredLocations.add(0,new SpinnerItem("","-Select-"));
                // Matching ignores case. For example, plant "p1" keeps locations whose plant id is
                // "P1".
                for (SpinnerItem slocs: locations) {
                    if(slocs.getPlantId().equalsIgnoreCase(plants.get(plantPosition).getId()))
                        filteredLocations.add(slocs);
                }
                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void setRecStorLocSpinner(int storPosition){
        try {
            // The destination spinner stays disabled while the source spinner shows its
            // placeholder.
            if(storPosition>0)
                moveStorageLocSpinner.setEnabled(true);
            else
                moveStorageLocSpinner.setEnabled(false);
            if (locations != null) {
                moveFilteredLocations.clear();
                moveFilteredLocations.add(0,new SpinnerItem("","-Select-"));
                // Plant and source location are read from the spinners' current selections, not
                // from storPosition.
                String plantId = ((SpinnerItem)plantSpinner.getSelectedItem()).getId();
                String slocId = ((SpinnerItem)storageLocSpinner.getSelectedItem()).getId();

                for (SpinnerItem slocs: locations) {
                    // Locations of the same plant are kept, except the chosen source. For example,
                    // with A, B and C under plant P1 and source B, the list becomes [-Select-, A,
                    // C], so a transfer to the same location cannot be picked.
                    if(slocs.getPlantId().equalsIgnoreCase(plantId) && !(slocId.equalsIgnoreCase(slocs.getId())))
                        moveFilteredLocations.add(slocs);
                }
                moveStorLocAdapter = new SpinnerDDItemAdapter(moveFilteredLocations, getContext(), true);
                moveStorageLocSpinner.setAdapter(moveStorLocAdapter);
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    private void setSpecialStockSpinner(){
        try {
            if (specialStocks != null) {
                // Same placeholder rule as setPlantSpinner: "-Select-" is inserted once at index
                // 0, and choosing it means no special stock.
                if(specialStocks.isEmpty() || !(specialStocks.get(0).getId().isEmpty()))
                    specialStocks.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter movTypeAdapter = new SpinnerDDItemAdapter(specialStocks, getActivity(), true);
                spinnerSpecialStock.setAdapter(movTypeAdapter);
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public boolean validationCheck() {
        // The checks run in this order: plant, source location, material, quantity, batches,
        // destination location, WBS elements. The first failure shows its message and returns
        // false, so only one error is shown at a time.
        if(((SpinnerItem)plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(),"Please select plant",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(((SpinnerItem)storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(),"Please select storage location",Toast.LENGTH_SHORT).show();
            return false;
        }

        if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();
            return false;
        }

        // An empty quantity shows a message and stops validation.
        if (txtQuantity.getText().toString().isEmpty()) {
            // For serialized materials the quantity comes from the added serial numbers, so the
            // prompt asks for serials instead of marking the quantity field.
            if(isSerilizedMat){
                Toast.makeText(getContext(),"Add Serial Numbers",Toast.LENGTH_SHORT).show();
            }
            else {
                txtQuantity.requestFocus();
                txtQuantity.setError("Quantity can't be empty");
            }
            return false;
        }
        else
        {
            try {
                // Parsing with BigDecimal only checks the number format. For example, "1.5" and
                // "-2" pass, while "1,5" and "abc" fail.
                new BigDecimal(txtQuantity.getText().toString());
            }catch(Exception e){
                txtQuantity.setError("Invalid Quantity");
                txtQuantity.requestFocus();
                return false;
            }
        }
        // When the material was typed or scanned instead of picked (or no longer matches the picked
        // one), batch management is looked up from the text, plant and source location.
        if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !(edtTextMaterial.getText().toString().isEmpty())) {
            // The entity is given the typed material, the plant id and the source location id; its
            // isBatch field is read after that call.
            BaseItemEntity mEntity = new BaseItemEntity();
            mEntity.setMaterialProperties(edtTextMaterial.getText().toString(),((SpinnerItem)plantSpinner.getSelectedItem()).getId(),((SpinnerItem)storageLocSpinner.getSelectedItem()).getId());
            if (mEntity.isBatch && txtBatch.getText().toString().isEmpty()) {
                txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtBatch.requestFocus();
                return false;
            }
        }
        // The same lookup is repeated for the destination batch. It is reached only if the
        // source-batch check above did not return.
        if ((selectedMaterial == null || !selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString())) && !(edtTextMaterial.getText().toString().isEmpty())) {
            BaseItemEntity mEntity = new BaseItemEntity();
            mEntity.setMaterialProperties(edtTextMaterial.getText().toString(),((SpinnerItem)plantSpinner.getSelectedItem()).getId(),((SpinnerItem)storageLocSpinner.getSelectedItem()).getId());
            if (mEntity.isBatch && txtMoveBatch.getText().toString().isEmpty()) {
                txtMoveBatch.setError("Selected material is batch managed, Batch can't be empty");
                txtMoveBatch.requestFocus();
                return false;
            }
        }
        // When the text still matches the picked material, that material's own batch-managed flag
        // is used and no lookup is made.
        if (selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString()) && selectedMaterial.getBatchManaged() && txtBatch.getText().toString().isEmpty()) {
            txtBatch.setError("Selected material is batch managed, Batch can't be empty");
            txtBatch.requestFocus();
            return false;
        }
        if (selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(edtTextMaterial.getText().toString()) && selectedMaterial.getBatchManaged() && txtMoveBatch.getText().toString().isEmpty()) {
            txtMoveBatch.setError("Selected material is batch managed, Batch can't be empty");
            txtMoveBatch.requestFocus();
            return false;
        }
        // The two batches must be both filled or both empty. For example, source "B1" with an
        // empty destination fails here, and the reverse fails in the next check.
        if (txtMoveBatch.getText().toString().isEmpty() && !(txtBatch.getText().toString().isEmpty())){
            txtMoveBatch.setError("Batch can't be empty");
            txtMoveBatch.requestFocus();
            return false;
        }
        if (txtBatch.getText().toString().isEmpty() && !(txtMoveBatch.getText().toString().isEmpty())){
            txtBatch.setError("Batch can't be empty");
            txtBatch.requestFocus();
            return false;
        }
        // The destination location is checked only after all material, quantity and batch checks
        // have passed.
        if(((SpinnerItem)moveStorageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(),"Please select destination storage location",Toast.LENGTH_SHORT).show();
            return false;
        }

        // WBS elements are required only when a special stock other than the placeholder is
        // selected, matching the rows the listener shows.
        if(!(((SpinnerItem)spinnerSpecialStock.getSelectedItem()).getId().isEmpty())) {
            if (edtTxtWbsElement.getText().toString().isEmpty()) {
                edtTxtWbsElement.setError("WBS Element can't be empty");
                edtTxtWbsElement.requestFocus();
                return false;
            }
            if (edtTxtMoveWbsElement.getText().toString().isEmpty()) {
                edtTxtMoveWbsElement.setError("WBS Element can't be empty");
                edtTxtMoveWbsElement.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinnerHashMap) {
        plants = spinnerHashMap.get("UserPlantSet");
        locations = spinnerHashMap.get("StorageLocationSet");
        specialStocks = spinnerHashMap.get("MovementTypeSet");
        this.setPlantSpinner();
        setSpecialStockSpinner();
    }

    @Override
    public MaterialHeaderItems createMatItem() {
        // The inherited item is reused, so each call overwrites the fields of the same object
        // instead of making a new one.
        if(item==null)
            item = new MaterialHeaderItems();
        item.setMatDocItm(txtItemNum.getText().toString());
        item.setMoveType(txtMovementType.getText().toString());
        item.setPlant(((SpinnerItem)plantSpinner.getSelectedItem()).getId());
        // The receiving plant is always the sending plant; only the storage location and the batch
        // can differ.
        item.setMovePlant(((SpinnerItem)plantSpinner.getSelectedItem()).getId());
        item.setStgeLoc(((SpinnerItem)storageLocSpinner.getSelectedItem()).getId());
        item.setMoveStloc(((SpinnerItem)moveStorageLocSpinner.getSelectedItem()).getId());
        // Special stock and WBS fields carry values only when a special stock is chosen.
        if(!(((SpinnerItem)spinnerSpecialStock.getSelectedItem()).getId().isEmpty())) {
            item.setSpecStock(((SpinnerItem) spinnerSpecialStock.getSelectedItem()).getId());
            item.setWbsElem(edtTxtWbsElement.getText().toString());
            item.setValWbsElem(edtTxtMoveWbsElement.getText().toString());
        } else {
            item.setSpecStock("");
            item.setWbsElem("");
            item.setValWbsElem("");
        }

        item.setMaterial(edtTextMaterial.getText().toString());
        // The receiving material is always the typed material, unchanged.
        item.setMoveMat(edtTextMaterial.getText().toString());
        item.setBatch(txtBatch.getText().toString());
        item.setMoveBatch(txtMoveBatch.getText().toString());
        String qtyStr = txtQuantity.getText().toString();
        // An empty quantity becomes 0. Non-numeric text would still make the BigDecimal
        // constructor throw NumberFormatException, and validationCheck rejects such text.
        if(qtyStr.isEmpty())
            qtyStr="0";
        item.setEntryQnt(new BigDecimal(qtyStr));
        // Serial data is added last, after every other field is set on the same item.
        populateSerialData(item);
        return item;
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; the branches below cover only this form's
        // buttons.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.scanBatch) {
            // scanSetView chooses the field that will receive the scan result, and the barcode
            // formats are limited to the kind of value that field holds.
            scanSetView = txtBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (id == R.id.scanMoveBatch) {
            scanSetView = txtMoveBatch;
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
        } else if (id == R.id.scanMoveWbsElement) {
            scanSetView = edtTxtMoveWbsElement;
            setBarcodeFormats(ZConfigManager.WBS_ELEMENT_BARCODE_FORMATS);
            triggerScan();
        }  else if (id == R.id.searchMat) {
            // fetchMaterialList needs both ids. Position 0 in either spinner is the placeholder,
            // so the search stops with a message.
            if (plantSpinner.getSelectedItemPosition() == 0 || storageLocSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                return;
            }
            scanSetView = edtTextMaterial;
            // The flag is set before the fetch so that the fetched list can be shown as a picker
            // that fills edtTextMaterial.
            showMaterialDialog = true;
            // Both positions index the lists the adapters were built from: plants for the plant
            // spinner and filteredLocations for the source spinner.
            fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(), filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
        } else if (id == R.id.addSerial) {
            // If rebuildItem returns false, the serial screen does not open.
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
        // The superclass handles the result first; the serial handler then gets the same request
        // code, result code and data.
        processSerActivityResult(requestCode,resultCode,data);
    }
}

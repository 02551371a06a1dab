/*
 * Builds one stock-transfer line item from a source side (plant, storage location, material,
 * batch, quantity) and a destination side (plant, storage location, material, batch), with WBS
 * fields shown only for special stock "q". The host supplies spinner data through setSpinners,
 * which must come after onCreateView because it fills spinners found in initViews. Plant choices
 * filter the storage-location lists, and each material field derives a serialized flag from the
 * material text plus that side's plant and location. A serialized destination material opens
 * SerializationPage, whose result feeds the serial checks in validationCheck. createMatItem parses
 * the quantity without a guard, so it expects validationCheck to have returned true first.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.transaction.BaseItemEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.SerializationPage;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Material, quantity, serial and scan state on the source side is inherited from
 * OthersItemBaseFragment; this class adds the destination side and the cross-checks between the
 * two sides.
 */
public class OthersItem309AddFragment extends OthersItemBaseFragment {
    Spinner plantSpinner, movePlantSpinner, storageLocSpinner, moveStorLocSpinner, specialStockSpinner;
    View view;
    EditText txtMoveQuantity, txtMoveBatch, txtMoveMaterial, txtBatch, txtSrcWBS, txtDestWBS;
    ArrayList<SpinnerItem> plants;
    /**
     * Both filtered lists are cleared and refilled in place, with a "-Select-" placeholder at
     * index 0, so a storage-location spinner position is also the index into its list.
     */
    ArrayList<SpinnerItem> locations, moveFilteredLocations = new ArrayList<>(), filteredLocations = new ArrayList<>();
    SpinnerDDItemAdapter storLocAdapter, movStorLocAdapter;
    private static final String ARG_PARAM1 = "ItemNum";
    private static final String ARG_PARAM2 = "MvmtType";
    private String itemNum;
    private String movementType;
    TextView txtItemNum, txtMovementType;
    private ArrayList<SpinnerItem> specialStocks;
    ImageView scanSrcWBS, scanDestWBS, scanBatch, scanMaterial, searchMat, scanMoveBatch, scanMoveMaterial, searchMovMat, addMoveSerial;
    TextView lblSerialTypeDest;
    /**
     * Rebuilt on every non-empty edit of the destination material, from the typed text and the
     * destination plant and location.
     */
    private MaterialMaster moveMaterialFromET;
    LinearLayout destWBS, srcWBS, moveSerialLayout;
    /**
     * Set by the destination material watcher, and compared with the inherited isSerilizedMat in
     * validationCheck so that both sides share one serial profile.
     */
    private boolean isSerilizedMoveMat;
    /**
     * IDs of the current destination plant and storage-location selections, kept by the
     * destination spinner listeners for use when the destination material is resolved.
     */
    private String serailChkMovePlant, serialChkMoveStorLoc, moveMaterial;

    /**
     * The item number and movement type travel in the arguments Bundle, so they are still present
     * when the system re-creates the fragment; onCreate reads them back.
     */
    public static OthersItem309AddFragment newInstance(String itemNum, String movementType) {
        OthersItem309AddFragment fragment = new OthersItem309AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, itemNum);
        args.putString(ARG_PARAM2, movementType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null and the header text views set in initViews show
        // nothing.
        if (getArguments() != null) {
            itemNum = getArguments().getString(ARG_PARAM1);
           movementType = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached, so inflation and listener wiring run once per fragment instance; on
        // a later call the same view comes back with its entered values, and no second set of
        // watchers is added.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_others_item309_add, container, false);
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        lblSerialTypeDest = view.findViewById(R.id.lblSerialTypeDest);
        txtItemNum=view.findViewById(R.id.txt_item_number);
        txtMovementType=view.findViewById(R.id.txtMovementType);
        plantSpinner=view.findViewById(R.id.spinner_plant);
        movePlantSpinner=view.findViewById(R.id.spinnerMovePlant);
        specialStockSpinner=view.findViewById(R.id.specialStockSpinner);
        // Positions map directly into specialStocks because this spinner's adapter is built from
        // that list. Only the "q" ID, in any case, shows the two WBS rows, and validationCheck
        // applies the same test when it requires them.
        specialStockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(specialStocks.get(i).getId().equalsIgnoreCase("q")){
                    srcWBS.setVisibility(View.VISIBLE);
                    destWBS.setVisibility(View.VISIBLE);
                } else{
                    srcWBS.setVisibility(View.GONE);
                    destWBS.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        storageLocSpinner=view.findViewById(R.id.spinner_str_loc);
        moveStorLocSpinner=view.findViewById(R.id.spinnerMoveStorLoc);
        edtTextMaterial=view.findViewById(R.id.txtMaterial);
        txtMoveMaterial=view.findViewById(R.id.txtMoveMat);
        // The destination material stays disabled until the quantity watcher sees a source
        // quantity, and its own watcher ignores text while the field is disabled.
        txtMoveMaterial.setEnabled(false);
        txtBatch=view.findViewById(R.id.txtBatch);
        txtMoveBatch=view.findViewById(R.id.txtMoveBatch);

        txtQuantity=view.findViewById(R.id.txtQuantity);
        srcWBS=view.findViewById(R.id.srcWBS);
        destWBS=view.findViewById(R.id.destWBS);
        txtSrcWBS=view.findViewById(R.id.txtSrcWBS);
        txtDestWBS=view.findViewById(R.id.txtDestWBS);
        scanSrcWBS=view.findViewById(R.id.scanSrcWBS);
        scanDestWBS=view.findViewById(R.id.scanDestWBS);
        scanMaterial=view.findViewById(R.id.scanMaterial);
        scanMoveMaterial = view.findViewById(R.id.scanMoveMat);
        scanBatch=view.findViewById(R.id.scanBatch);
        scanMoveBatch=view.findViewById(R.id.scanMoveBatch);
        searchMat=view.findViewById(R.id.searchMat);
        searchMovMat = view.findViewById(R.id.searchMovMat);
        scanMaterial.setClickable(true);
        scanMoveMaterial.setClickable(true);
        scanBatch.setClickable(true);
        scanMoveBatch.setClickable(true);
        scanSrcWBS.setClickable(true);
        scanDestWBS.setClickable(true);
        scanMoveBatch.setOnClickListener(this);
        scanBatch.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        scanMoveMaterial.setOnClickListener(this);
        searchMovMat.setOnClickListener(this);
        scanDestWBS.setOnClickListener(this);
        scanSrcWBS.setOnClickListener(this);
        edtTextMaterial.setEnabled(true);
        moveSerialLayout = view.findViewById(R.id.moveSerialLayout);
        moveSerialLayout.setVisibility(View.GONE);
        txtMoveQuantity = view.findViewById(R.id.txtMoveQuantity);
        // Not editable: it only mirrors the source quantity through the watcher below.
        txtMoveQuantity.setEnabled(false);
        addSerial=view.findViewById(R.id.addSerial);
        addMoveSerial=view.findViewById(R.id.addMoveSerial);
        addMoveSerial.setOnClickListener(this);
        // Wires the overridden source material watcher, which clears the quantity whenever the
        // material changes.
        addTextListernerMaterialET(addSerial, edtTextMaterial, txtQuantity);
        addTextListnrMoveMaterialET();
        // When a source quantity is entered, the destination material is enabled and the quantity
        // is copied, e.g. typing "5" sets the destination quantity to "5". Clearing the quantity
        // only disables the destination material; the copied quantity keeps its last text.
        txtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtQuantity.getText().toString().isEmpty()) {
                    txtMoveMaterial.setEnabled(false);
                } else {
                    txtMoveMaterial.setEnabled(true);
                    txtMoveQuantity.setText(txtQuantity.getText().toString());
                }
            }
        });
        searchMat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Position 0 is the "-Select-" placeholder, so a material search needs a real
                // plant and location first.
                if (plantSpinner.getSelectedItemPosition() == 0 || storageLocSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                } else {
                    // scanSetView and showMaterialDialog are set before fetchMaterialList, and the
                    // same pattern with the destination field appears in the destination search
                    // below.
                    scanSetView = edtTextMaterial;
                    showMaterialDialog = true;

                    // The spinner positions index plants and filteredLocations because those lists
                    // back the two adapters.
                    fetchMaterialList(plants.get(plantSpinner.getSelectedItemPosition()).getId(),
                            filteredLocations.get(storageLocSpinner.getSelectedItemPosition()).getId());
                }

            }
        });
        searchMovMat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination search needs a source quantity first, the same rule the
                // destination material watcher applies to typed or scanned text.
                if (txtQuantity.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please select source quantity.", Toast.LENGTH_SHORT).show();
                    txtQuantity.requestFocus();
                } else {
                    if (movePlantSpinner.getSelectedItemPosition() == 0 || moveStorLocSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(getContext(), "Please select plant and storage location", Toast.LENGTH_SHORT).show();
                    } else {
                        scanSetView = txtMoveMaterial;
                        showMaterialDialog = true;
                        fetchMaterialList(plants.get(movePlantSpinner.getSelectedItemPosition()).getId(),
                                moveFilteredLocations.get(moveStorLocSpinner.getSelectedItemPosition()).getId());
                    }

                }

            }
        });
        txtMovementType.setText(movementType);
        txtItemNum.setText(itemNum);

        plantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any cached material list belongs to the old plant, so it is cleared and the
                // fetch counters are reset before the location list is rebuilt.
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                setStorLocSpinner(position);
                // Read by the source material watcher when it resolves typed material text against
                // a plant.
                serailChkSelectedPlant = plants.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        storageLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // A new location clears the source material. The watcher sees empty text and does
                // nothing, so the serial flags keep their last values until new text arrives.
                edtTextMaterial.setText("");
                serialChkSelectedStorLoc = filteredLocations.get(position).getId();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        movePlantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // Rebuilds the destination location list for the newly picked plant. Position 0
                // disables that spinner.
                setMoveStorLocSpinner(position);
                serailChkMovePlant = plants.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        moveStorLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getMaterialsList() != null) {
                    getMaterialsList().clear();
                    resetMatFetchCounters();
                }
                // Clearing the destination text leaves isSerilizedMoveMat as it was, because the
                // destination watcher skips empty text.
                txtMoveMaterial.setText("");
                serialChkMoveStorLoc = moveFilteredLocations.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * If the text matches the material picked from the list (ignoring case), that entry supplies
     * the serial flag and base unit. Otherwise a MaterialMaster is built from the text and the
     * current source plant and location.
     */
    @Override
    public void addTextListernerMaterialET(ImageView addSerial, EditText edtTextMaterial, EditText txtQuantity) {

        edtTextMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String material = edtTextMaterial.getText().toString().trim();
                // Empty text changes nothing, so material, baseUnit and isSerilizedMat keep their
                // previous values.
                if (material != null && !material.isEmpty()) {

                    isSerilizedMat=false;

                    if (selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(material)) {
                        isSerilizedMat = ((MaterialMaster) selectedMaterial).isSerilizedMat;
                        OthersItem309AddFragment.this.material = selectedMaterial.getMaterial();
                        OthersItem309AddFragment.this.baseUnit = selectedMaterial.getBaseUnit();
                    } else {

                        materialFromET = new MaterialMaster();
                        materialFromET.setMaterialProperties(material, serailChkSelectedPlant, serialChkSelectedStorLoc);
                        isSerilizedMat = ((MaterialMaster) materialFromET).isSerilizedMat;
                        OthersItem309AddFragment.this.material = material;
                        OthersItem309AddFragment.this.baseUnit = materialFromET.getBaseUnit();
                    }

                    // Clearing the quantity also fires the quantity watcher, which disables the
                    // destination material field. The user therefore re-enters the quantity before
                    // the destination material can change again after any edit to the source
                    // material.
                    addSerial.setVisibility(View.GONE);
                    txtQuantity.setEnabled(true);
                    txtQuantity.setText("");

                }
            }
        });

    }

    /**
     * Resolves the destination material against the destination plant and location, and prompts
     * for serial numbers when the result is serialized.
     */
    private void addTextListnrMoveMaterialET() {

        txtMoveMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String material = txtMoveMaterial.getText().toString().trim();
                if (material != null && !material.isEmpty()) {

                    // The flag is reset before the enabled check, so text set while the field is
                    // disabled leaves the destination counted as not serialized.
                    isSerilizedMoveMat = false;

                    if (!txtMoveMaterial.isEnabled())
                        return;
                    // setText("") below fires this watcher again with empty text, which the first
                    // check skips, so the clearing does not loop.
                    if (txtQuantity.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "Quantity can't be empty ", Toast.LENGTH_SHORT).show();
                        txtMoveMaterial.setText("");
                        txtQuantity.requestFocus();
                        return;
                    }

                    moveMaterialFromET = new MaterialMaster();
                    moveMaterialFromET.setMaterialProperties(material, serailChkMovePlant, serialChkMoveStorLoc);
                    isSerilizedMoveMat = moveMaterialFromET.isSerilizedMat;
                    moveMaterial = material;
                    // A serialized destination shows the serial button row and opens the serial
                    // prompt at once. A non-serialized one hides the row.
                    if (isSerilizedMoveMat) {
                        moveSerialLayout.setVisibility(View.VISIBLE);
                        showAddMoveSerialDialog();
                    } else {
                        moveSerialLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * Both plant spinners get separate adapters over the same plants list, so a position in either
     * spinner indexes plants directly, and the one placeholder serves both.
     */
    private void setPlantSpinner() {
        try {
            if (plants != null) {
                // The placeholder is added only when the first entry is not already one, so a
                // repeated call with the same list does not stack placeholders. An empty list
                // also gets the placeholder, so validationCheck sees nothing selected.
                if (plants.isEmpty() || !plants.get(0).getId().isEmpty())
                    plants.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                SpinnerDDItemAdapter moveadapter = new SpinnerDDItemAdapter(plants, getContext(), true);
                plantSpinner.setAdapter(adapter);
                movePlantSpinner.setAdapter(moveadapter);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failure while filling the spinners does not
            // end the fragment.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Example: plants = [placeholder, P1, P2] and pos = 1 gives [placeholder, every location whose
     * plant ID equals P1 ignoring case]. For pos = 0 the spinner is disabled, and only locations
     * with an empty plant ID would match the placeholder's "" ID.
     */
    private void setStorLocSpinner(int pos) {
        try {
            if (pos > 0)
                storageLocSpinner.setEnabled(true);
            else
                storageLocSpinner.setEnabled(false);
            if (locations != null) {
                filteredLocations.clear();
                // The placeholder keeps index 0 empty, which the search buttons test by position
                // and validationCheck tests by empty ID.
                filteredLocations.add(0, new SpinnerItem("", "-Select-"));
                for (SpinnerItem entity : locations) {
                    if (entity.getPlantId().equalsIgnoreCase(plants.get(pos).getId()))
                        filteredLocations.add(entity);
                }
                storLocAdapter = new SpinnerDDItemAdapter(filteredLocations, getContext(), true);
                storageLocSpinner.setAdapter(storLocAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Same filtering as setStorLocSpinner over the shared locations list, but with its own list
     * and adapter, so the two sides filter independently.
     */
    private void setMoveStorLocSpinner(int pos) {
        try {
            if (pos > 0)
                moveStorLocSpinner.setEnabled(true);
            else
                moveStorLocSpinner.setEnabled(false);
            if (locations != null) {
                moveFilteredLocations.clear();
                moveFilteredLocations.add(0, new SpinnerItem("", "-Select-"));
                for (SpinnerItem entity : locations) {
                    if (entity.getPlantId().equalsIgnoreCase(plants.get(pos).getId()))
                        moveFilteredLocations.add(entity);
                }
                movStorLocAdapter = new SpinnerDDItemAdapter(moveFilteredLocations, getContext(), true);
                moveStorLocSpinner.setAdapter(movStorLocAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * The placeholder is added under the same condition as for plants, so calling this again with
     * the same list does not stack placeholders.
     */
    private void setSpecialStockSpinner() {
        try {
            if (specialStocks != null) {
                if(specialStocks.isEmpty() || !specialStocks.get(0).getId().isEmpty())
                    specialStocks.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter =new SpinnerDDItemAdapter(specialStocks, getActivity(),true);
                specialStockSpinner .setAdapter(adapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
    /**
     * A missing key gives null, and the matching setter then leaves its spinner without an
     * adapter.
     */
    @Override
    public void setSpinners(HashMap<String, ArrayList<SpinnerItem>> spinnerDataMap) {
        plants = spinnerDataMap.get("UserPlantSet");
        locations = spinnerDataMap.get("StorageLocationSet");
        specialStocks =spinnerDataMap.get("MovementTypeSet");
        setPlantSpinner();
        setSpecialStockSpinner();
    }

    @Override
    public boolean validationCheck() {
        if (((SpinnerItem) plantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select plant", Toast.LENGTH_SHORT).show();
            return false;
        } else if (((SpinnerItem) storageLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select storage location", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTextMaterial.getText().toString().isEmpty()) {
            edtTextMaterial.setError("Material can't be empty");
            edtTextMaterial.requestFocus();
            return false;
        } else if (txtQuantity.getText().toString().isEmpty()) {
            txtQuantity.requestFocus();
            txtQuantity.setError("Quantity can't be empty");
            return false;
        } else if (((SpinnerItem) movePlantSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select destination plant", Toast.LENGTH_SHORT).show();
            return false;
        } else if (((SpinnerItem) moveStorLocSpinner.getSelectedItem()).getId().isEmpty()) {
            Toast.makeText(getContext(), "Please select destination storage location", Toast.LENGTH_SHORT).show();
            return false;
        } else if (txtMoveMaterial.getText().toString().isEmpty()) {
            txtMoveMaterial.setError("Material can't be empty");
            txtMoveMaterial.requestFocus();
            return false;
        } else {
            try {
                // The parse is done only to reject text that BigDecimal cannot read, such as "."
                // or "1.2". createMatItem later parses the same text without a guard.
                BigDecimal quantity = new BigDecimal(txtQuantity.getText().toString());
            } catch (Exception e) {
                txtQuantity.setError("Invalid Quantity");
                txtQuantity.requestFocus();
                return false;
            }
            // Example: a serialized source with a non-serialized destination fails here, whatever
            // the serial list holds.
            if (isSerilizedMat != isSerilizedMoveMat) {
                Toast.makeText(getContext(), "Serial profiles of Source and Destination materials are not identical. Please check.", Toast.LENGTH_LONG).show();
                return false;
            } else if (isSerilizedMat && !isAutoSerial) {
                if (materialSerialEntities == null) {
                    Toast.makeText(getContext(), "Material Serial numbers count does not match Quantity, Please check.", Toast.LENGTH_SHORT).show();
                    txtMoveQuantity.requestFocus();
                    return false;
                } else if (!materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X") && new BigDecimal(txtQuantity.getText().toString()).compareTo(BigDecimal.valueOf(materialSerialEntities.size())) != 0) {
                    Toast.makeText(getContext(), "Material Serial numbers count does not match Quantity, Please check.", Toast.LENGTH_SHORT).show();
                    txtMoveQuantity.requestFocus();
                    return false;
                }
            }
            if (!edtTextMaterial.getText().toString().isEmpty()) {
                BaseItemEntity baseItemEntity = new BaseItemEntity();
                // Batch management is looked up from the material text with this side's plant and
                // storage location, and a batch-managed material needs a batch.
                baseItemEntity.setMaterialProperties(edtTextMaterial.getText().toString(), ((SpinnerItem) plantSpinner.getSelectedItem()).getId(), ((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());

                if (baseItemEntity.isBatch && txtBatch.getText().toString().isEmpty()) {
                    txtBatch.setError("Selected material is batch managed, Batch can't be empty");
                    txtBatch.requestFocus();
                    return false;
                }
            }if (!txtMoveMaterial.getText().toString().isEmpty()) {
                BaseItemEntity baseItemEntity = new BaseItemEntity();
                baseItemEntity.setMaterialProperties(txtMoveMaterial.getText().toString(), ((SpinnerItem) movePlantSpinner.getSelectedItem()).getId(), ((SpinnerItem) moveStorLocSpinner.getSelectedItem()).getId());
                if (baseItemEntity.isBatch && txtMoveBatch.getText().toString().isEmpty()) {
                    txtMoveBatch.setError("Selected material is batch managed, Batch can't be empty");
                    txtMoveBatch.requestFocus();
                    return false;
                }
            }

            // Matches the listener that shows the WBS rows, so both WBS fields are required
            // exactly when they are visible.
            if (((SpinnerItem) specialStockSpinner.getSelectedItem()).getId().equalsIgnoreCase("q")) {
                if (txtSrcWBS.getText().toString().isEmpty()) {
                    txtSrcWBS.requestFocus();
                    txtSrcWBS.setError("Pleasse enter WBS element");
                    return false;
                } else if (txtDestWBS.getText().toString().isEmpty()) {
                    txtDestWBS.requestFocus();
                    txtDestWBS.setError("Pleasse enter WBS element");
                    return false;
                }
            }

        }
        return true;
    }
    @Override
    public MaterialHeaderItems createMatItem() {

        MaterialHeaderItems materialHeaderItems = new MaterialHeaderItems();
        materialHeaderItems.setMatDocItm(txtItemNum.getText().toString());
        materialHeaderItems.setMoveType(txtMovementType.getText().toString());
        materialHeaderItems.setPlant(((SpinnerItem) plantSpinner.getSelectedItem()).getId());
        materialHeaderItems.setMovePlant(((SpinnerItem) movePlantSpinner.getSelectedItem()).getId());
        materialHeaderItems.setStgeLoc(((SpinnerItem) storageLocSpinner.getSelectedItem()).getId());
        materialHeaderItems.setMoveStloc(((SpinnerItem) moveStorLocSpinner.getSelectedItem()).getId());
        materialHeaderItems.setMaterial(edtTextMaterial.getText().toString());
        materialHeaderItems.setMoveMat(txtMoveMaterial.getText().toString());
        materialHeaderItems.setBatch(txtBatch.getText().toString());
        materialHeaderItems.setMoveBatch(txtMoveBatch.getText().toString());
        materialHeaderItems.setSpecStock(((SpinnerItem) specialStockSpinner.getSelectedItem()).getId());
        materialHeaderItems.setEntryQnt(new BigDecimal(txtQuantity.getText().toString()));

        if(specialStockSpinner .getSelectedItemPosition()!=0)
            materialHeaderItems.setSpecStock(((SpinnerItem) specialStockSpinner.getSelectedItem()).getId());

        // The source WBS row is visible only for special stock "q". The source WBS goes to WbsElem
        // and the destination WBS to ValWbsElem.
        if (srcWBS.getVisibility() == View.VISIBLE) {
            materialHeaderItems.setWbsElem(txtSrcWBS.getText().toString());
            materialHeaderItems.setValWbsElem(txtDestWBS.getText().toString());
        }
        populateSerialData(materialHeaderItems);

        return materialHeaderItems;
    }

    @Override
    public void onClick(View view) {
        // super handles the inherited views first. Each branch below then picks the target field
        // and barcode formats before triggerScan, and only the branch whose view matches runs.
        super.onClick(view);
        if (view == scanBatch) {
            scanSetView = txtBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if (view == scanMaterial) {
            scanSetView = edtTextMaterial;
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if (view == scanMoveBatch) {
            scanSetView = txtMoveBatch;
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if (view == scanMoveMaterial) {
            // Scanning the destination material needs a source quantity, the same rule as the
            // destination search.
            if (txtQuantity.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "Please select source quantity.", Toast.LENGTH_SHORT).show();
                txtQuantity.requestFocus();
            } else {
                scanSetView = txtMoveMaterial;
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                triggerScan();
            }
        }
        if (view == scanDestWBS) {
            scanSetView = txtDestWBS;
            setBarcodeFormats(ZConfigManager.WBS_ELEMENT_BARCODE_FORMATS);

            triggerScan();
        }
        if (view == scanSrcWBS) {
            scanSetView = txtSrcWBS;
            setBarcodeFormats(ZConfigManager.WBS_ELEMENT_BARCODE_FORMATS);
            triggerScan();
        }
        if (view == addMoveSerial) {
            // rebuildItem must succeed before the serial page opens, and a false result stops the
            // click there.
            if (!rebuildItem())
                return;
            onClickAddMoveSerial();

        }
    }
    /**
     * Ok runs rebuildItem and then onClickAddMoveSerial, Cancel just closes, and the dialog is
     * dismissed on every path.
     */
    public void showAddMoveSerialDialog() {
        DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Add Serial Numbers", "Selected material is serialized. Please add serial numbers", "Ok", "Cancel", new DialogsUtility.OnPositiveBtnClickListener() {
            @Override
            public void onPositiveBtnClick(Dialog dialog) {
                if (!rebuildItem()) {
                    dialog.dismiss();
                    return;
                }
                onClickAddMoveSerial();
                dialog.dismiss();
            }
        }, new DialogsUtility.OnNegativeBtnClickListener() {
            @Override
            public void onNegativeBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the destination material, the inherited item and the source quantity to
     * SerializationPage. The quantity goes through Double first, so "2" arrives as BigDecimal 2.0.
     * The request code ties the result to onActivityResult.
     */
    public void onClickAddMoveSerial() {
        if (isSerilizedMoveMat) {
            Intent serialIntent = new Intent(getContext(), SerializationPage.class);
            serialIntent.putExtra("MATERIAL", moveMaterial);
            serialIntent.putExtra("ITEM", item);
            serialIntent.putExtra("MATERIAL_QTY", BigDecimal.valueOf(Double.valueOf(txtQuantity.getText().toString())));
            serialIntent.putExtra("MATERIAL_UNIT", "");
            serialIntent.putExtra("PROCESS", "Others309");
            startActivityForResult(serialIntent, ConstantsVals.REQUEST_CODE_SERIAL);
        } else {
            Toast.makeText(getContext(), "Not Serialized material.", Toast.LENGTH_SHORT).show();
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
     * Only RESULT_OK is handled. Its serial list and auto flag are stored in the inherited fields
     * that validationCheck reads.
     */
    private void processSerActivityResultDest(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL) {
            if (resultCode == Activity.RESULT_OK) {
                isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
                materialSerialEntities = (ArrayList) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
                // Manual serials lock the source quantity so the checked count stays in step. The
                // label names a range or a serial list from the first entry's "X" flag.
                if (!isAutoSerial) {
                    txtQuantity.setEnabled(false);
                    lblSerialTypeDest.setVisibility(View.VISIBLE);

                    if (materialSerialEntities != null && materialSerialEntities.size() > 0) {

                        if (materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                            lblSerialTypeDest.setText("Range Serialization");
                        else
                            lblSerialTypeDest.setText("Serial/Manual Serialization");

                    }
                } else {
                    // Auto serialization needs no count check in validationCheck, so the quantity
                    // stays editable.
                    txtQuantity.setEnabled(true);
                    lblSerialTypeDest.setVisibility(View.VISIBLE);
                    lblSerialTypeDest.setText("Auto Serialization");
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees every result. Only the serial request code
        // is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL) {
            processSerActivityResultDest(requestCode, resultCode, data);
        }

    }
}

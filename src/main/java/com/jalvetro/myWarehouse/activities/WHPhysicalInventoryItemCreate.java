/*
 * Builds one count item for a warehouse physical-inventory header that arrives as the intent extra
 * "Header", then either saves the whole header or opens another copy of this screen for the next
 * item. The header moves between screens by intent: Next adds this screen's item to header.items
 * and starts the same intent for result 201, back removes the last item and returns the header,
 * and onActivityResult takes the returned header in place of its own. Materials for the picker are
 * fetched in pages through AddMaterialViewModel, and the observer adds each page to materialsList.
 * Save posts the header with saveToStore, and the transmit observer reports the outcome.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.StorageLocation;
import com.jalvetro.myInventoryCard.library.entities.master.UnitOfMeasure;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.dialog.MaterialListAlertDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Scans start with setBarcodeFormats followed by triggerScan, and the result comes back through
 * onScanCompleted.
 */
public class WHPhysicalInventoryItemCreate extends ScannerBaseActivity implements View.OnClickListener {

    /**
     * Used for two jobs, paged material fetches and saving the header; onCreate observes both of
     * its LiveData streams.
     */
    private AddMaterialViewModel addMaterialViewModel;
    /**
     * The document being filled in. It is passed on to the next screen and returned to the
     * previous one, so it is replaced whenever a child screen returns it.
     */
    private WHPhyHeader header;
    /**
     * The item this screen built most recently, or null until createItem has run; createDoc
     * removes this reference from header.items before building a new one.
     */
    private WHPhyItems item;

    private CheckBox zeroCount, chkEmptyStrBin;
    private TextView itemNum, txtQtyLabel, txtMatLabel, txtBatchLabel;
    private EditText qty, bin, editTextBatch,edtTextMaterial, edtTextBatch;
    private LinearLayout llBatch, materialLayout;
    private Spinner spinnerStorageLoc;
    private ImageView scanMaterial, scanBatch, searchMat;

    private Button btnCancel, btnNext, btnSave;
    private ArrayList<SpinnerItem> materials = UnitOfMeasure.getUnits();
    /**
     * setStorLocSpinner puts a placeholder at index 0, so spinner positions and list indexes
     * match.
     */
    private ArrayList<SpinnerItem> locations = StorageLocation.getStorageLocs();
    /**
     * Set when a material is picked in the list dialog.
     */
    private String selectedUnit, selectedMat, selectedStrgLocs, selectedMatName, selectedPlant;
    private boolean isEmptyStrgBin;

    // Material values
    private ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    private ArrayList<MaterialMaster> materialsListLoaded = new ArrayList<>();
    /**
     * The entry picked in the dialog; its isBatch flag decides whether the batch row is shown.
     */
    private MaterialMaster selectedMaterial;
    private MaterialListAlertDialog materialListAlertDialog;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    /**
     * Offset of the next page to fetch. It starts at 0 and grows by numRecords on each updateList,
     * so the third page request uses offset 200.
     */
    private int skipValue = 0;
    /**
     * Page size; a page shorter than this sets MaterialListAlertDialog.allLoaded.
     */
    private int numRecords = 100;

    /**
     * Picks the field for the next scan result: batch when true, material when false.
     */
    private boolean isBatchScan;

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_physical_inventory_item_add);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Add item");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("Header")) {
            header = (WHPhyHeader) getIntent().getExtras().get("Header");

        } else {
            //THERE HAVE TO BE A HEADER FOR THE PAGE TO FUNCTION
            this.finish();
        }

        // Must run after header is read, because the item number is taken from header.items.
        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        // Each page is added to materialsList, not swapped in. For example, pages of 100 and 37
        // give 137 entries, and the 37-entry page sets allLoaded.
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(ArrayList<MaterialMaster> matMaster) {
                if (!addMaterialViewModel.isError) {
                    materialsList.addAll(matMaster);
                    if (matMaster.size() < numRecords) {
                        MaterialListAlertDialog.allLoaded = true;
                    }
                    Log.d("TAG", "onChanged: " + matMaster.size());
                    Log.d("TAG", "materialsList size: " + materialsList.size());

                    // The adapter and the dialog are created together in showMaterialsListDialog,
                    // so once the dialog exists the new list is pushed into it in place.
                    if (materialsListDetailsAdapter != null) {
                        materialListAlertDialog.setMaterialMasterList(materialsList);
                        materialListAlertDialog.notifyDataChange();
                    }

                    // Set by the search button when no materials were cached, so the dialog opens
                    // as soon as the first page arrives; it is cleared so later pages don't open
                    // it again.
                    if (showMaterialDialog) {
                        showMaterialsListDialog(materialsList);
                        showMaterialDialog = false;
                    }
                } else {
                    // A failed fetch leaves nothing to pick from, so the alert's only button
                    // closes the screen.
                    DialogsUtility.showAlertPopupWithOneOpt(
                            WHPhysicalInventoryItemCreate.this,
                            getString(R.string.errorTitle),
                            addMaterialViewModel.errorMessage,
                            getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(final Dialog dialogPopup) {
                                    dialogPopup.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });

        // Success returns to the list page once the alert is closed; on an error the alert is only
        // dismissed, so the entries stay on screen and Save can be pressed again.
        addMaterialViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(final ResponseObject response) {
                if (!response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(WHPhysicalInventoryItemCreate.this, getString(R.string.alertSuccessTitle), "Document created!", "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialogPopup) {
                            dialogPopup.dismiss();
                            goToList();
                        }
                    });
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(WHPhysicalInventoryItemCreate.this, getString(R.string.errorTitle), response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialogPopup) {
                            dialogPopup.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        itemNum = findViewById(R.id.txt_item_number);
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        // Item number is the count of items already in the header plus one; a header holding 2
        // items gives "3". createItem stores this text as the item number.
        itemNum.setText(String.valueOf(header.items.size() + 1));
        scanMaterial = findViewById(R.id.scanMaterial);
        qty = findViewById(R.id.txtQty);
        txtQtyLabel = findViewById(R.id.txtQtyLabel);
        txtMatLabel = findViewById(R.id.txtMatLabel);
        bin = findViewById(R.id.edit_storage_bin);
        zeroCount = findViewById(R.id.checkBox);
        editTextBatch = (EditText) findViewById(R.id.editTextBatch);
        materialLayout = findViewById(R.id.materialLayout);
        llBatch = findViewById(R.id.llBatch);
        zeroCount = findViewById(R.id.checkBox);
        chkEmptyStrBin = findViewById(R.id.checkBoxEmptyStrBin);
        spinnerStorageLoc = findViewById(R.id.spinnerStorageLoc);
        searchMat = findViewById(R.id.searchMat);

        // Zero count writes "0" into the quantity and locks it; unchecking clears the field and
        // unlocks it.
        zeroCount.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    qty.setText("0");
                    qty.setEnabled(false);
                } else {
                    qty.setText("");
                    qty.setEnabled(true);
                }
            }
        });

        // An empty bin hides material, batch and quantity and forces zero count on and locked, so
        // createItem stores a blank material and batch with the zero-count flag. Unchecking
        // restores every view and releases zero count.
        chkEmptyStrBin.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isEmptyStrgBin = true;
                    materialLayout.setVisibility(View.GONE);
                    llBatch.setVisibility(View.GONE);
                    txtQtyLabel.setVisibility(View.GONE);
                    txtMatLabel.setVisibility(View.GONE);
                    qty.setVisibility(View.GONE);
                    zeroCount.setChecked(true);
                    zeroCount.setEnabled(false);
                } else {
                    isEmptyStrgBin = false;
                    materialLayout.setVisibility(View.VISIBLE);
                    llBatch.setVisibility(View.VISIBLE);
                    txtQtyLabel.setVisibility(View.VISIBLE);
                    txtMatLabel.setVisibility(View.VISIBLE);
                    qty.setVisibility(View.VISIBLE);
                    zeroCount.setChecked(false);
                    zeroCount.setEnabled(true);
                }
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        btnSave = findViewById(R.id.btn_save);
        scanBatch = (ImageView) findViewById(R.id.scanBatch);
        // Same view id as editTextBatch, so both fields read and write the same text.
        edtTextBatch = (EditText) findViewById(R.id.editTextBatch);

        btnSave.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        scanBatch.setOnClickListener(this);
        searchMat.setOnClickListener(this);

        // Needs spinnerStorageLoc to be found first.
        setStorLocSpinner();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the stored fields.
        if (view == btnSave) {
            if (!validationCheck()) {
                return;
            }
            createDoc();
        } else if (view == btnCancel) {
            goToList();
        } else if (view == btnNext) {
            if (!validationCheck()) {
                return;
            }
            // Next relaunches this same activity with its own intent, so each following item gets
            // a fresh screen; request 201 is matched in onActivityResult.
            Intent intent = getIntent();
            // The item is added before the header is put in the extras, so the next screen sees it
            // and numbers its own item as size plus one.
            createItem();
            intent.putExtra("Header", header);
            startActivityForResult(intent, 201);
        } else if (view == scanMaterial) {
            // The format is set before the scan, and the flag then records which field the result
            // goes to.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
            isBatchScan = false;
        } else if (view == scanBatch) {
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
            isBatchScan = true;
        } else if (view == searchMat) {
            // A cached list is shown at once; only when nothing is cached is the first page
            // fetched, and the observer opens the dialog.
            if (!materialsList.isEmpty()) {
                showMaterialsListDialog(materialsList);
                return;
            }
            showMaterialDialog = true;
            addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);
        }
    }

    /**
     * With an empty bin every check is skipped. Otherwise it needs a material, a quantity that
     * BigDecimal can parse unless zero count is on, and a bin. For example "12.5" passes while
     * "12,5" fails.
     */
    private boolean validationCheck() {

        if (chkEmptyStrBin.isChecked()) {
            // allow the blank entry
        } else {

            if (edtTextMaterial.getText().toString() != null && edtTextMaterial.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please select material", Toast.LENGTH_SHORT).show();
                edtTextMaterial.requestFocus();
                return false;
            }

            if (!zeroCount.isChecked() && qty.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter quantity", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!zeroCount.isChecked()) {
                try {
                    // The parsed value is thrown away; the parse only proves that createItem's own
                    // BigDecimal call will succeed.
                    new BigDecimal(qty.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Please enter a valid quantity", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (bin.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter storage bin", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!zeroCount.isChecked() && qty.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter quantity", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (bin.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter storage bin", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;
    }

    /**
     * The item is rebuilt from the current fields, the header is marked for creation with status
     * "Z", and the save result arrives through the transmit observer.
     */
    private void createDoc() {
        header.items.remove(item);
        createItem();

        header.setMode(AppSettings.EntityMode.Create);
        header.setStatus("Z");
        // Counted after createItem, so this screen's item is included; two earlier items plus this
        // one give "3".
        header.setItemCount(String.valueOf(header.items.size()));

        addMaterialViewModel.saveToStore(header, ZConfigManager.onlineMode);
    }

    private void createItem() {

        // A new object on every call, so createDoc's earlier removal drops only the old reference.
        item = new WHPhyItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setStorageBin(bin.getText().toString());
        item.setPhyInvDoc(header.getPhyInvDoc());
        item.setWarehouse(header.getWarehouse());
        // Quant is the document number minus its first character, for example "ABCD" gives "BCD",
        // so the number needs at least one character.
        item.setQuant(header.getPhyInvDoc().substring(1, header.getPhyInvDoc().length()));
        item.setPhyInvItem(itemNum.getText().toString());
        // Spinner positions map directly onto locations because setStorLocSpinner inserted the
        // placeholder at index 0. Leaving the placeholder selected gives an empty id. The chosen
        // location is the item's storage location, and its plant the item's plant.
        item.setStorLoc(locations.get(spinnerStorageLoc.getSelectedItemPosition()).getId());
        item.setPlant(locations.get(spinnerStorageLoc.getSelectedItemPosition()).getPlantId());

        // An empty bin is stored with a blank material and batch.
        if (chkEmptyStrBin.isChecked()) {
            item.setMaterial("");
            item.setBatch("");
        } else {
            // The material field is filled by a scan, the picker or typing; when it is blank the
            // material is left unset.
            if (!edtTextMaterial.getText().toString().isEmpty()) {
                item.setMaterial(edtTextMaterial.getText().toString());
            }
            if(getValidBatch(editTextBatch, item)){
                item.setBatch(edtTextBatch.getText().toString());
            }
        }

        // An item carries either the zero-count flag or a counted quantity, not both.
        if (zeroCount.isChecked()) {
            item.setZeroCount(true);
        } else {
            // new BigDecimal throws NumberFormatException on text that is not a number.
            // validationCheck rejects text that is not a number.
            item.setCountedQty(new BigDecimal(qty.getText().toString()));
        }

        item.setStatus("Z");

        // Added at the end, and onBackPressed removes the last entry.
        header.items.add(item);
    }

    private void goToList() {
        // CLEAR_TOP returns to a list page already on the stack and drops the item screens above
        // it.
        Intent i = new Intent(this, PhysicalInventoryWHPage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }

    /**
     * Any exception here is only logged, and the spinner keeps its current selection.
     */
    private void setStorLocSpinner() {
        try {
            if (locations != null) {
                locations.add(0, new SpinnerItem("", "-Select-"));
                SpinnerDDItemAdapter adapter = new SpinnerDDItemAdapter(locations, this, true);
                spinnerStorageLoc.setAdapter(adapter);
            }

            if (!item.getStorLoc().isEmpty()) {
                // Ids are compared ignoring case; the loop does not stop at a match, so if ids
                // repeat the last match stays selected.
                for (SpinnerItem tmpEntry : locations) {
                    if (tmpEntry.getId().equalsIgnoreCase(item.getStorLoc())) {
                        spinnerStorageLoc.setSelection(locations.indexOf(tmpEntry));
                    }

                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem btnTransmit = menu.findItem(R.id.action_master_transmit);
        // Transmitting is not offered on this screen.
        btnTransmit.setVisible(false);
        return true;
    }

    /**
     * Public flag read by the fetch observer; see the search branch in onClick.
     */
    public boolean showMaterialDialog = false;

    /**
     * Pops up the material list for selection.
     *
     * @param materialList materials to show
     */
    private void showMaterialsListDialog(final ArrayList<MaterialMaster> materialList) {
        // The adapter and dialog are built once and reused, and later calls only show the dialog
        // again. New pages reach it through setMaterialMasterList, not through the list passed in
        // here.
        if (materialsListDetailsAdapter == null) {
            materialsListDetailsAdapter = new MaterialsListDetailsAdapter(WHPhysicalInventoryItemCreate.this, materialList, new MaterialsListDetailsAdapter.OnClickCallbacks() {
                @Override
                public void onItemClick(int position) {
                }
            });
        }

        if (materialListAlertDialog == null) {
            materialListAlertDialog = new MaterialListAlertDialog(
                    WHPhysicalInventoryItemCreate.this, materialsListDetailsAdapter, materialList) {
                @Override
                public void onClickCancel() {
                    edtTextMaterial.clearFocus();
                    materialListAlertDialog.dismiss();
                }

                @Override
                public void onClickDone(int selectedItem, boolean isFiltered, ArrayList<MaterialMaster> materialsArrFiltered) {

                    edtTextMaterial.clearFocus();
                    if (!isFiltered) {
                        selectedMaterial = materialsList.get(selectedItem);
                    } else {
                        selectedMaterial = materialsArrFiltered.get(selectedItem);
                    }
                    edtTextMaterial.setText(selectedMaterial.getMaterial());
                    selectedMat = selectedMaterial.getMaterial();
                    selectedUnit = selectedMaterial.getBaseUnit();
                    selectedMatName = selectedMaterial.getDescription();

                    if (materialListAlertDialog.isShowing()) {
                        materialListAlertDialog.dismiss();
                    }

                    if (!edtTextMaterial.getText().toString().isEmpty() && edtTextMaterial.getText().toString() != null) {
                        // Only materials managed in batches show the batch row.
                        if (selectedMaterial.isBatch) {
                            llBatch.setVisibility(View.VISIBLE);
                        } else {
                            llBatch.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void updateList() {

                    // The offset moves on before the delayed fetch, so the request asks for the
                    // page after those already loaded.
                    skipValue = skipValue + numRecords;

                    // The fetch result arrives later through the observer, which adds it to
                    // materialsList. The check and list push below therefore see the list as it
                    // was before this page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fetch Material master
                            addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);

                            Log.d("TAG", "run: " + skipValue + "/" + materialsList.size());

                            // This compares the total list size, not the size of the last page, so
                            // it fires only when fewer than one page has been loaded in total.
                            if (materialsList.size() < numRecords) {
                                MaterialListAlertDialog.allLoaded = true;
                            }

                            materialListAlertDialog.setMaterialMasterList(materialsList);
                            if (materialsListDetailsAdapter != null) {
                                materialListAlertDialog.notifyDataChange();
                            }
                        }
                    }, 1000);
                }
            };
        }

        materialListAlertDialog.show();
        materialListAlertDialog.setWindowSize();
        materialListAlertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onScanCompleted(String scanData) {
        // The flag set in onClick decides the target field.
        if (isBatchScan) {
            editTextBatch.setText(scanData);
        } else {
            edtTextMaterial.setText(scanData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (header.items != null) {
            if (header.items.size() > 0) {
                header.items.remove(header.items.size() - 1);
            }
        }
        getIntent().putExtra("Header", header);
        setResult(Activity.RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Takes the header returned by the child screen, so this screen sees the child's removal
        // of the item this screen added before starting it.
        if (201 == requestCode && resultCode == Activity.RESULT_OK) {
            Bundle extras = intent.getExtras();

            if (extras != null && intent.hasExtra("Header")) {
                header = (WHPhyHeader) intent.getExtras().get("Header");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the picker when the activity pauses, so it is not left open over a screen in the
        // background.
        if (materialListAlertDialog != null && materialListAlertDialog.isShowing()) {
            materialListAlertDialog.dismiss();
        }
    }

}

/*
 * Activity that adds counted items to a physical inventory document passed in under the "Header"
 * extra. The user enters a material by typing, scanning or picking it from a paged list dialog,
 * then a unit, a batch and a quantity. Save appends the item, works out the header's count status
 * and sends the header to the store through the view model, whose response is observed. Next
 * appends the item and opens another instance of this page with the grown header under request
 * code 201. Back removes the last item and hands the header back as the result. The header's item
 * list, the current item, selectedMaterial and matFromDialog are shared by the text watcher, the
 * dialog callbacks and the save paths.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.master.UnitOfMeasure;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.dialog.MaterialListAlertDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInvItemCreatePage extends ScannerBaseActivity implements View.OnClickListener {

    private Button btnCancel, btnNext, btnSave;
    private EditText edtTextMaterial, qty, edtTextBatch;
    private CheckBox zeroCount;
    private TextView itemNum;
    private Spinner uomSpinner;
    /**
     * Spinner positions map straight onto indices of this list, because setUOMSpinner puts a
     * "-Select-" entry at index 0, so position 0 means no unit was chosen.
     */
    private ArrayList<SpinnerItem> units= UnitOfMeasure.getUnits();
    private LinearLayout uomLayout, llBatch;
    private PhyHeader header;
    /**
     * Working entry. The material text watcher replaces it to find out whether the material is
     * batch managed, and createItem replaces it again with the entry that goes into the header.
     */
    private PhyHeaderItems item;
    private AddMaterialViewModel addMaterialViewModel;
    private ImageView scanMaterial, scanBatch, searchMat;
    /**
     * Set when a scan is started and read in onScanCompleted to choose which field receives the
     * scanned text.
     */
    private boolean isBatchScan;
    private String selectedMat, selectedMatName, selectedUnit, selectedPlant, selectedStrgLocs;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    private ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    /**
     * Paging offset for material fetches. Each updateList call raises it by numRecords, so
     * successive offsets are 0, 100, 200 and so on.
     */
    private int skipValue = 0;
    private int numRecords = 100;
    /**
     * Set when search is tapped while no materials are loaded, so the observer opens the dialog
     * once the first page arrives and then clears it.
     */
    public boolean showMaterialDialog = false;
    private MaterialListAlertDialog materialListAlertDialog;
    /**
     * Raised by onClickDone just before it sets the material text, so the text watcher keeps
     * selectedMaterial and the hidden unit spinner; the watcher lowers it again.
     */
    private boolean matFromDialog;
    /**
     * Non-null only while the material text came from the list dialog. Its base unit then replaces
     * the spinner choice, and the unit check in validationCheck is skipped.
     */
    private MaterialMaster selectedMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inv_item_create_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.<ActionBar>requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Create Physical Inventory Item");

        // The header carries the document keys, plant and existing items that every new item is
        // built from.
        if (getIntent().hasExtra("Header")) {
            header = (PhyHeader) getIntent().getExtras().get("Header");
        } else {
            finish();
        }
        initViews();

        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(ArrayList<MaterialMaster> materialMastersList) {
                // The view model's isError flag decides whether the delivered list is a new page
                // to append or whether an error popup should be shown.
                if(!addMaterialViewModel.isError) {
                    materialsList.addAll(materialMastersList);
                    // A fetched page shorter than one page means no further records remain.
                    if (materialMastersList.size() < numRecords) {
                        MaterialListAlertDialog.allLoaded = true;
                    }
                    Log.d("TAG", "onChanged: "+materialMastersList.size());
                    Log.d("TAG", "materialsList size: "+materialsList.size());
                    // A non-null adapter means the dialog has already been built, so it is
                    // refreshed with the grown list instead of being opened again.
                    if(materialsListDetailsAdapter != null) {
                        materialListAlertDialog.setMaterialMasterList(materialsList);
                        materialListAlertDialog.notifyDataChange();
                    }
                    if (showMaterialDialog) {
                        showMaterialsListDialog(materialsList);
                        showMaterialDialog = false;
                    }

                } else {
                    // A failed material fetch leaves the page with nothing to pick from, so the
                    // popup's only button closes it.
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this,
                            getString(R.string.errorTitle),
                            addMaterialViewModel.errorMessage,
                            getString(R.string.txtNeutralBtn),
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });

        // Delivers the outcome of saveToStore. Success returns to the document list; failure only
        // dismisses the popup, so the entries stay and Save can be tried again.
        addMaterialViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject object) {
                if (!object.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this,
                            getString(R.string.alertSuccessTitle),
                            "Document created!",
                            "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    goToList();
                                }
                            });
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInvItemCreatePage.this,
                            getString(R.string.errorTitle),
                            object.getMessage(),
                            "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }



    private void initViews() {

        itemNum = findViewById(R.id.txt_item_number);

        uomLayout = findViewById(R.id.uomLayout);
        uomSpinner = findViewById(R.id.uomSpinner);

        setUOMSpinner();
        // The unit spinner stays hidden until a material is typed or scanned; a material picked
        // from the list supplies its own unit.
        uomLayout.setVisibility(View.GONE);

        // Next number is the existing item count plus one; a header holding 3 items shows 4. Next
        // appends this page's item before starting the next page, so that page shows the following
        // number.
        itemNum.setText(String.valueOf(header.items.size()+1));
        edtTextMaterial = findViewById(R.id.editTextMatDetails);
        qty = findViewById(R.id.txtQty);
        zeroCount = findViewById(R.id.checkBox);
        scanMaterial = findViewById(R.id.scanMaterial);
        scanBatch = findViewById(R.id.scanBatch);
        edtTextBatch = findViewById(R.id.editTextBatch);
        llBatch = findViewById(R.id.llBatch);
        searchMat = findViewById(R.id.searchMat);

        edtTextMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // setMaterialProperties looks the material up for the header's plant and storage
                // location, and the resulting isBatch flag shows or hides the batch row. This
                // entry is not added to the header.
                item = new PhyHeaderItems();
                item.setMaterialProperties(edtTextMaterial.getText().toString(), header.getPlant(), header.getStorLocation());
                if (item.isBatch) {
                    llBatch.setVisibility(View.VISIBLE);
                } else {
                    llBatch.setVisibility(View.GONE);
                }
                // Text set by the dialog keeps the chosen material. Typed or scanned text drops it
                // and shows the spinner so a unit can be picked by hand.
                if(matFromDialog) {
                    matFromDialog = false;
                } else {
                    selectedMaterial = null;
                    uomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        zeroCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // Zero count fixes the quantity at 0 and locks the field. Unchecking clears it, so
                // validationCheck demands a fresh quantity.
                if (checked) {
                    qty.setText("0");
                    qty.setEnabled(false);
                } else {
                    qty.setText("");
                    qty.setEnabled(true);

                }
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnNext = findViewById(R.id.btn_next);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        scanMaterial.setOnClickListener(this);
        scanBatch.setOnClickListener(this);
        searchMat.setOnClickListener(this);
    }

    private void setUOMSpinner() {
        try {
            if (units != null) {
                // The placeholder is inserted only when the list is empty or its first entry has a
                // non-empty id, so it is never placed twice in front.
                if (units.isEmpty() || !units.get(0).getId().isEmpty()) {
                    units.add(0, new SpinnerItem("", "-Select-"));
                }
                SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(units, this, true);
                uomSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            // On failure the error is logged and the spinner is left without an adapter.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by comparing the view with the stored widget references.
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
            // Next starts another instance of this same activity as a separate document in its own
            // task. The item is appended before the header is put into the intent, so the new page
            // receives it.
            Intent intent = new Intent(this, this.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            createItem();
            intent.putExtra("Header", header);
            startActivityForResult(intent, 201);


        } else if (view == scanMaterial) {
            // Each scan target sets its own barcode formats; the flag set here tells
            // onScanCompleted where the result goes.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
            isBatchScan = false;
        } else if (view == scanBatch) {
            setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            triggerScan();
            this.isBatchScan = true;
        } else if (view == searchMat) {
            // The first search fetches the first page and lets the observer open the dialog. Later
            // searches reuse the list that has already been loaded.
            if (materialsList.isEmpty()) {
                showMaterialDialog = true;
                addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);
            } else {
                showMaterialsListDialog(materialsList);
            }

        }

    }

    private void createDoc() {
        // Removing the current item before createItem appends a fresh one stops a repeated Save on
        // this page, for example after a failed save, from adding its entry twice.
        header.items.remove(item);
        createItem();
        header.setMode(AppSettings.EntityMode.Create);
        header.setItemCount(String.valueOf(header.items.size()));
        // The count status comes from how many items are marked counted: all counted gives "Z",
        // some counted gives "A", none counted leaves it unchanged. For example 2 of 3 counted
        // gives "A".
        int countCount = 0;
        for (BaseEntity entity : header.items) {
            if (((PhyHeaderItems)entity).getItemCounted()) {
                countCount++;
            }
        }
        if (countCount == header.items.size()) {
            header.setCountStatus("Z");
        } else if (countCount > 0) {
            header.setCountStatus("A");
        }
        // The result comes back through the getTransmitResponse observer set up in onCreate.
        addMaterialViewModel.saveToStore(header, ZConfigManager.onlineMode);
    }

    private void createItem() {
        // Builds the entry from the header's fiscal year, document and plant plus the form fields,
        // and appends it to the header's item list.
        item = new PhyHeaderItems();
        item.setMode(AppSettings.EntityMode.Create);
        item.setFiscalYear(header.getFiscalYear());
        item.setPhysInvDoc(header.getPhysInvDoc());
        item.setItem(itemNum.getText().toString());
        item.setPlant(header.getPlant());
        if (!edtTextMaterial.getText().toString().isEmpty()) {
            item.setMaterial(edtTextMaterial.getText().toString());
            // A material picked from the list supplies its base unit. Otherwise the unit is the
            // unit code (the description; the id is the material) of the spinner entry chosen by hand.
            if(selectedMaterial != null) {
                item.setUnitofEntry(selectedMaterial.getBaseUnit());
            } else {
                item.setUnitofEntry(units.get(uomSpinner.getSelectedItemPosition()).getDescription());
            }
        }

        // A batch is stored only when getValidBatch accepts the field. Items without batch
        // handling get an empty batch.
        if (item.isBatch) {
            if (getValidBatch(edtTextBatch, item)) {
                item.setBatch(edtTextBatch.getText().toString());
            }
        } else {
            item.setBatch("");
        }

        // Both callers run validationCheck first, so the quantity parses here. The same value goes
        // into the location quantity, the quantity in unit of entry and the quantity, and the
        // zero-count flag is set only when the box is checked.
        if (!qty.getText().toString().isEmpty()) {
            item.setItemCounted(true);
            item.setLocQty(new BigDecimal(qty.getText().toString()));
            item.setQtyinUnE(item.getLocQty());
            item.setQuantity(item.getLocQty());
            if (zeroCount.isChecked()) {
                item.setZeroCount(true);
            }
        }
        header.items.add(item);

    }

    /**
     * Checks run in order and stop at the first failure with a toast. The unit check applies only
     * when no material was picked from the list. The parse check accepts "1.5", while "abc" is
     * rejected; an empty field is caught earlier.
     */
    private boolean validationCheck() {
        if (edtTextMaterial.getText().toString().isEmpty()) {

            Toast.makeText(this, "Please select material", Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedMaterial == null && uomSpinner.getSelectedItemPosition() == 0) {

            Toast.makeText(this, "Please select Units", Toast.LENGTH_SHORT).show();
            return false;
        } else if (qty.getText().toString().isEmpty()) {

            Toast.makeText(this, "Please enter counted quantity", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            new BigDecimal(qty.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid counted quantity", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void goToList() {
        // CLEAR_TOP brings back an existing list page in the task and closes the activities above
        // it. finish() also ends this page.
        Intent intent = new Intent(this, PhysicalDocsListPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inherited menu's transmit action is hidden on this page.
        MenuItem menuItem = menu.findItem(R.id.action_master_transmit);
        menuItem.setVisible(false);
        return true;
    }

    private void showMaterialsListDialog(ArrayList<MaterialMaster> list) {
        // The adapter and dialog are built once and reused; the dialog holds the same
        // materialsList that the observer appends to.
        if (materialsListDetailsAdapter == null) {
            materialsListDetailsAdapter = new MaterialsListDetailsAdapter(this, list, new MaterialsListDetailsAdapter.OnClickCallbacks() {
                @Override
                public void onItemClick(int item) {

                }
            });
        }

        if (materialListAlertDialog == null) {

            materialListAlertDialog = new MaterialListAlertDialog(this,
                                                materialsListDetailsAdapter,
                                                materialsList) {
                @Override
                public void onClickCancel() {
                    edtTextMaterial.clearFocus();

                }

                @Override
                public void onClickDone(int selectedItem, boolean isMaterialNumber,  ArrayList<MaterialMaster> searchList) {
                    edtTextMaterial.clearFocus();
                    // The index refers to the filtered search list when a search by material
                    // number is active, and to the full loaded list otherwise.
                    if (!isMaterialNumber) {
                        selectedMaterial = materialsList.get(selectedItem);
                    } else {
                        selectedMaterial = searchList.get(selectedItem);
                    }
                    matFromDialog = true;
                    uomLayout.setVisibility(View.GONE);
                    edtTextMaterial.setText(selectedMaterial.getMaterial());
                    selectedMat = selectedMaterial.getMaterial();
                    selectedUnit = selectedMaterial.getBaseUnit();
                    selectedMatName = selectedMaterial.getDescription();
                    if (materialListAlertDialog.isShowing()) {
                        materialListAlertDialog.dismiss();
                    }
                }

                @Override
                public void updateList() {
                    // The next page starts after the records already requested; with 100 per page,
                    // the second call fetches from offset 200.
                    skipValue = skipValue + numRecords;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addMaterialViewModel.fetchMaterialsOffset(skipValue, numRecords);
                            // This checks the total loaded so far, so any total under one page,
                            // such as 40 records, marks the list as fully loaded.
                            if (materialsList.size() < numRecords) {
                                MaterialListAlertDialog.allLoaded = true;
                            }
                            materialListAlertDialog.setMaterialMasterList(materialsList);
                            if(materialsListDetailsAdapter != null) {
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
    protected void onScanCompleted(String message) {
        // Setting the material text fires the text watcher, which clears any material picked from
        // the list and shows the unit spinner.
        if (isBatchScan) {
            edtTextBatch.setText(message);
        } else {
            edtTextMaterial.setText(message);
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodeVals) {

    }

    @Override
    public void onBackPressed() {
            // The last item in the header is removed before the header is returned. For example, a
            // page that received items [1, 2] returns [1]. A calling instance of this page adopts
            // that header in onActivityResult.
            if (header.items != null && header.items.size() > 0) {
                header.items.remove(header.items.size()-1);
            }
            getIntent().putExtra("Header", header);
            setResult(RESULT_CANCELED, getIntent());
            super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CANCELED result carrying a Header replaces the local header, which brings back the
        // header with this page's own appended item removed.
        if (requestCode == 201 && resultCode == RESULT_CANCELED) {
            if (data != null && data.hasExtra("Header")) {
                header = (PhyHeader) data.getExtras().get("Header");

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The material dialog is closed whenever the page pauses, so it is not still showing when
        // the page moves to the background.
        if(materialListAlertDialog != null && materialListAlertDialog.isShowing()) {
            materialListAlertDialog.dismiss();
        }
    }
}

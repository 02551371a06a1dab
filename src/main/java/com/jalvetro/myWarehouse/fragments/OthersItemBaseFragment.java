/*
 * Lets the user pick a material for an item line, either from a paged list dialog or by scanning
 * or typing it into a text field, and handles serial numbers when that material is serialized.
 * Material records arrive page by page through a fragment-scoped view model. Each page is appended
 * to one list that the dialog shows and refreshes. A text watcher on the material field decides
 * whether the material is serialized. If it is, the user is asked to add serial numbers: the item
 * is rebuilt by the subclass, the serialization screen is started, and the quantity and serial
 * entities it returns are kept so they can later be stamped onto a header item. Subclasses supply
 * spinner filling, item creation and validation. Spinner data comes from an activity-scoped view
 * model.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.AddMaterialViewModel;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersCreateItemsViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.OtherOrderItemCreatePage;
import com.jalvetro.myWarehouse.activities.SerializationPage;
import com.jalvetro.myWarehouse.adaptors.MaterialsListDetailsAdapter;
import com.jalvetro.myWarehouse.dialog.MaterialListAlertDialog;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class OthersItemBaseFragment extends ScannerBaseFragment implements View.OnClickListener {
    /**
     * Replaced by rebuildItem from the subclass's createMatItem. onClickAddSerial and
     * processSerActivityResult write its local quantity.
     */
    public MaterialHeaderItems item;
    public String material;
    public String baseUnit;
    public ImageView addSerial;
    /**
     * Target field for the next scan result or list selection. It is set to null after each write,
     * so one result fills at most one field.
     */
    EditText scanSetView;
    /**
     * Set by the material text watcher. It decides whether onClickAddSerial opens the
     * serialization screen and whether populateSerialData copies serial entities.
     */
    public boolean isSerilizedMat;
    public boolean isAutoSerial;
    /**
     * Serial entities returned by the serialization screen. populateSerialData copies them into a
     * header item.
     */
    public ArrayList<MaterialSerialEntity> materialSerialEntities;
    public EditText edtTextMaterial;
    public EditText txtQuantity;
    public TextView lblSerialType;
    MaterialMaster selectedMaterial;
    public MaterialMaster materialFromET;
    private MaterialListAlertDialog materialListAlertDialog;
    private MaterialsListDetailsAdapter materialsListDetailsAdapter;
    /**
     * Every loaded page is appended here. resetMatFetchCounters resets paging but does not empty
     * this list.
     */
    private ArrayList<MaterialMaster> materialsList = new ArrayList<>();
    private String selectedPlant;
    private String selectedStrgLocs;
    /**
     * Paging offset and page size for material requests. updateList moves the offset forward by
     * one page size each time it runs.
     */
    private int skipValue = 0;
    private int numRecords = 100;
    /**
     * When true, the next successful page load opens the list dialog, and the flag is then
     * cleared.
     */
    public boolean showMaterialDialog = false;
    /**
     * Plant and storage location used to look up properties of a material typed into the field
     * rather than picked from the list.
     */
    public String serailChkSelectedPlant;
    public String serialChkSelectedStorLoc;
    AddMaterialViewModel addMaterialViewModel;
    OthersCreateItemsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This view model is scoped to the fragment, while the spinner view model below is scoped
        // to the host activity, so the spinner map is shared with the activity.
        addMaterialViewModel = ViewModelProviders.of(this).get(AddMaterialViewModel.class);
        viewModel = ViewModelProviders.of(getActivity()).get(OthersCreateItemsViewModel.class);

        addMaterialViewModel.getMaterialDetailsList().observe(this, new Observer<ArrayList<MaterialMaster>>() {
            @Override
            public void onChanged(ArrayList<MaterialMaster> materialMasters) {
                // A failed load shows the view model's error message instead and leaves the list
                // unchanged.
                if (!addMaterialViewModel.isError) {
                    materialsList.addAll(materialMasters);
                    // The adapter and the dialog are created together in showMaterialsListDialog,
                    // so a non-null adapter means there is a dialog to refresh.
                    if (materialsListDetailsAdapter != null) {
                        materialListAlertDialog.setMaterialMasterList(materialsList);
                        materialListAlertDialog.notifyDataChange();
                    }
                    if (showMaterialDialog) {
                        showMaterialsListDialog(materialsList);
                        // Clearing the flag means later pages only refresh the open dialog and do
                        // not reopen it.
                        showMaterialDialog = false;
                    }
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), getString(R.string.errorTitle),
                            addMaterialViewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        viewModel.getSpinnerMap().observe(OthersItemBaseFragment.this, new Observer<HashMap<String, ArrayList<SpinnerItem>>>() {
            @Override
            public void onChanged(HashMap<String, ArrayList<SpinnerItem>> stringArrayListHashMap) {
                setSpinners(stringArrayListHashMap);
            }
        });
    }

    public ArrayList<MaterialMaster> getMaterialsList() {
        return materialsList;
    }

    /**
     * allLoaded is static on the dialog class, so resetting it affects every instance of that
     * dialog.
     */
    public void resetMatFetchCounters() {
        skipValue = 0;
        numRecords = 100;
        MaterialListAlertDialog.allLoaded = false;
    }

    /**
     * Plant and location are stored so updateList can request later pages for the same selection.
     * Results arrive through the observer registered in onCreate.
     */
    void fetchMaterialList(String Plant, String Loc) {
        selectedPlant = Plant;
        selectedStrgLocs = Loc;
        addMaterialViewModel.setMaterialDetailsList(Plant, Loc, skipValue, numRecords);
    }

    /**
     * The adapter and dialog are built only on the first call and reused after that. They stay
     * bound to the list passed on that first call, which is the materialsList field.
     */
    private void showMaterialsListDialog(final ArrayList<MaterialMaster> materialsList) {
        if (materialsListDetailsAdapter == null) {

            materialsListDetailsAdapter = new MaterialsListDetailsAdapter(getContext(), materialsList,
                    new MaterialsListDetailsAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int pos) {
                        }
                    });

        }

        if (materialListAlertDialog == null) {

            materialListAlertDialog = new MaterialListAlertDialog(getContext(), materialsListDetailsAdapter, materialsList) {
                @Override
                public void onClickCancel() {
                    materialListAlertDialog.dismiss();
                }

                @Override
                public void onClickDone(int pos, boolean isFilteredList, ArrayList<MaterialMaster> filteredList) {

                    // The dialog reports the position within whichever list is on screen, so the
                    // index is resolved against the filtered list when a filter is active.
                    if (!isFilteredList) {
                        selectedMaterial = materialsList.get(pos);
                    } else {
                        selectedMaterial = filteredList.get(pos);
                    }
                    // Reapplies the material's properties from its own number, plant and storage
                    // location before the selection is written to the target field.
                    selectedMaterial.setMaterialProperties(selectedMaterial.getMaterial(), selectedMaterial.getPlant(), selectedMaterial.getStorageLocation());
                    setMaterial(selectedMaterial);

                    if (materialListAlertDialog.isShowing()) {
                        materialListAlertDialog.cancel();
                    }
                }

                @Override
                public void updateList() {
                    // The offset advances before the request. For example, the first scroll
                    // changes the offset from 0 to 100, so rows 100 to 199 are requested.
                    skipValue = skipValue + numRecords;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addMaterialViewModel.setMaterialDetailsList(selectedPlant, selectedStrgLocs, skipValue, numRecords);
                            // This check runs right after the request is queued, so it counts only
                            // pages already received. With 150 rows loaded and an offset of 200,
                            // allLoaded becomes true.
                            if (materialsList.size() < skipValue)
                                allLoaded = true;
                            materialListAlertDialog.setMaterialMasterList(materialsList);
                            if (materialsListDetailsAdapter != null) {
                                materialListAlertDialog.notifyDataChange();
                            }
                        }
                    }, 1000);
                }
            };
        }

        // Window size and outside-touch behaviour are applied after show on every display,
        // including when the dialog is reused.
        materialListAlertDialog.show();
        materialListAlertDialog.setWindowSize();
        materialListAlertDialog.setCanceledOnTouchOutside(false);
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
    protected void onScanCompleted(String scannedData) {
        if (scanSetView != null) {
            // A scan fills only a field that was chosen beforehand. When no field is set, the scan
            // is discarded.
            scanSetView.setText(scannedData);
        }
        scanSetView = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Works the same way as a scan: the chosen material's number goes into the pending field, and
     * the target is then cleared.
     */
    public void setMaterial(MaterialMaster selectedMaterial){
        if(scanSetView!= null) {
            scanSetView.setText(selectedMaterial.getMaterial());
        }
        scanSetView=null;
    }

    /**
     * Re-evaluates serialization on every text change of the material field. Empty or blank text
     * changes nothing.
     */
    public void addTextListernerMaterialET(ImageView addSerial,EditText edtTextMaterial,EditText txtQuantity) {
        edtTextMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String temp = edtTextMaterial.getText().toString().trim();

                if(temp != null && !temp.isEmpty()){

                    // Reset first so a previous serialized material does not carry over when the
                    // lookup finds none.
                    isSerilizedMat = false;
                    // If the text matches the last list selection, ignoring case, that material's
                    // flag and unit are reused. Otherwise a new MaterialMaster is built from the
                    // typed text using the serial-check plant and location.
                    if(selectedMaterial != null && selectedMaterial.getMaterial().equalsIgnoreCase(temp)){
                        isSerilizedMat = selectedMaterial.isSerilizedMat;
                        material = selectedMaterial.getMaterial();
                        baseUnit = selectedMaterial.getBaseUnit();
                    }else{
                        materialFromET = new MaterialMaster();
                        materialFromET.setMaterialProperties(temp, serailChkSelectedPlant, serialChkSelectedStorLoc);
                        isSerilizedMat = materialFromET.isSerilizedMat;
                        material = temp;
                        baseUnit = materialFromET.getBaseUnit();
                    }

                    // A serialized material gets its quantity from the serialization screen, so
                    // the quantity field is locked and the add-serial icon is shown.
                    if(isSerilizedMat){
                        addSerial.setVisibility(View.VISIBLE);
                        txtQuantity.setEnabled(false);
                        showAddSerialDialog();
                    }else{
                        addSerial.setVisibility(View.GONE);
                        txtQuantity.setEnabled(true);
                    }
                    // Cleared for every non-empty material text, so a quantity entered for an
                    // earlier material is not reused.
                    txtQuantity.setText("");
                }
            }
        });
    }



    private void showAddSerialDialog(){
        //ask the user to add serial numbers for a serialized material
        DialogsUtility.showAlertPopupWithTwoOpt(getContext(),
                "Add Serial Numbers",
                "Selected material is serialized. Please add serial numbers",
                "Ok",
                "Cancel", new DialogsUtility.OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog dialog) {
                        // The item must be rebuilt before the serialization screen opens, because
                        // onClickAddSerial reads it. A quantity that is not a number stops the
                        // flow, with the error shown on the quantity field.
                        if (!rebuildItem()) {
                            dialog.dismiss();
                            return;
                        }
                        onClickAddSerial();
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
     * Only for serialized materials, the header item's list is replaced with the returned serial
     * entities. Each entity is stamped with the item number, the current year and the material
     * document taken from the host activity, which must be an OtherOrderItemCreatePage for the
     * cast to succeed.
     */
    public void populateSerialData(MaterialHeaderItems headerItem) {
        if(isSerilizedMat){
            headerItem.setAutoSerialization(isAutoSerial);
            // The list is replaced even when no serial entities were returned, which leaves it
            // empty.
            headerItem.items = new ArrayList<BaseEntity>();

            if (materialSerialEntities != null) {
                headerItem.items.addAll(materialSerialEntities);
                for (BaseEntity entity : headerItem.items
                ) {
                    MaterialSerialEntity materialSerialEntity = (MaterialSerialEntity) entity;
                    materialSerialEntity.setDocItem(headerItem.getMatDocItm());
                    materialSerialEntity.setDocYear(ZCommon.getCurrentYear());
                    materialSerialEntity.setDoc(((OtherOrderItemCreatePage) getContext()).header.getMatDoc());
                }
            }
        }
    }


    /**
     * Sends the item's entry quantity as the starting quantity. The result comes back under
     * REQUEST_CODE_SERIAL, the code processSerActivityResult checks for, so the host must forward
     * its result there.
     */
    public void onClickAddSerial() {
        if (this.isSerilizedMat) {
            BigDecimal locQty = BigDecimal.valueOf(0L);
            if (item != null) {
                locQty = item.getEntryQnt();
            }
            item.setLocQty(locQty);
            Intent intent = new Intent(getContext(), SerializationPage.class);
            intent.putExtra("MATERIAL", material);
            intent.putExtra("MATERIAL_UNIT", "");
            intent.putExtra("PROCESS", "Others");
            intent.putExtra("MATERIAL_QTY", locQty);
            intent.putExtra("ITEM", item);
            startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);

        } else {
            Toast.makeText(getContext(), "Not Serialized material.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores any other request code and any cancelled result. The returned quantity is written
     * both to the field and to the item.
     */
    public void processSerActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantsVals.REQUEST_CODE_SERIAL && resultCode == Activity.RESULT_OK) {
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            isAutoSerial = (boolean) data.getExtras().get("IS_SERIALIZE");

            this.materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            txtQuantity.setText(quantity.toString());
            this.item.setLocQty(quantity);

            // For manual or range serialization, the quantity stays locked. The first entity's
            // range flag picks the label: "X" means range, and anything else means serial or
            // manual. Auto serialization unlocks the quantity field.
            if (!isAutoSerial) {
                txtQuantity.setEnabled(false);
                lblSerialType.setVisibility(View.VISIBLE);
                if (this.materialSerialEntities != null && this.materialSerialEntities.size() > 0) {
                    if (this.materialSerialEntities.get(0).getIsSerialNoRange().equalsIgnoreCase("X"))
                        lblSerialType.setText("Range Serialization");
                    else
                        lblSerialType.setText("Serial/Manual Serialization");
                }
            } else {
                txtQuantity.setEnabled(true);
                lblSerialType.setVisibility(View.VISIBLE);
                lblSerialType.setText("Auto Serialization");
            }

        }
    }

    /**
     * Called with the whole map each time the shared spinner map changes.
     */
    public abstract void setSpinners(HashMap<String, ArrayList<SpinnerItem>> stringArrayListHashMap);

    /**
     * May throw NumberFormatException for a bad quantity, which rebuildItem turns into a field
     * error.
     */
    public abstract MaterialHeaderItems createMatItem();

    /**
     * Rebuilds item from the current fields. A quantity that is not a number is marked on the
     * quantity field instead, and false is returned.
     */
    boolean rebuildItem() {
        try {
            item = createMatItem();
            return true;
        } catch (NumberFormatException e) {
            txtQuantity.setError("Invalid Quantity");
            txtQuantity.requestFocus();
            return false;
        }
    }

    public abstract boolean validationCheck();
}

/*
 * Shows the physical-inventory items held in a view model shared with the hosting activity and
 * lets the user filter them by material, batch or storage bin, either by typing or by scanning.
 * Each header emission asks the view model to reload items, and each item emission copies them
 * into the full list and a filtered copy and rebuilds the adapter. Typing, scanning and switching
 * the search mode all go through searchList, which refills the filtered list in place. Tapping a
 * row opens an edit page whose result updates the selected item, and submitting hands the checked
 * items to the view model, whose transmit response closes the activity.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PhysicalInvWMEditItemPage;
import com.jalvetro.myWarehouse.adaptors.WHPhyItemsListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WHPhyItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {

    /**
     * Obtained from the activity's scope rather than the fragment's, so the header, items and
     * selected item are shared with other fragments of the same activity.
     */
    private WHPhysicalInvContainerViewModel viewModel;

    /**
     * Holds the latest emitted items unfiltered; every search starts again from this list.
     */
    private ArrayList<WHPhyItems> itemsList = new ArrayList<>();
    /**
     * The same instance is given to the adapter, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing old rows.
     */
    private ArrayList<WHPhyItems> filteredList = new ArrayList<>();
    private RecyclerView physicalItemsListView;
    private WHPhyItemsListAdapter mAdapter;
    private TextView totalItems;
    private TextView txtSelectAll;
    private Button btnGo;
    private Button btnSubmit;
    private EditText materialNum;
    private RadioGroup searchRadioGroup;
    private RadioButton mat, radBatch, bin;
    private TextView txtNoItemsAvailable;
    private ImageButton selectAllCheckBox;
    private MenuItem actionReceive;
    private MenuItem actionPrint;
    /**
     * Keeps the last non-null barcode so that a null scan result searches again with the previous
     * value.
     */
    private String scanDataHolder;
    private ImageView btnScan;
    /**
     * 0 is material, 1 is batch and 2 is bin, matching the cases in searchList and onClick.
     */
    private int searchMode = 1; // Setting batch filter as default filter
    private String batch;

    public static WHPhyItemsListFragment newInstance() {
        return new WHPhyItemsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(WHPhysicalInvContainerViewModel.class);

        // observers
        viewModel.getHeader().observe(this, new Observer<WHPhyHeader>() {
            @Override
            public void onChanged(WHPhyHeader header) {
                // Items are not read here; they arrive through the items observer below once the
                // view model publishes them.
                viewModel.setItems();
            }
        });
        viewModel.getItems().observe(this, new Observer<ArrayList<WHPhyItems>>() {
            @Override
            public void onChanged(ArrayList<WHPhyItems> items) {
                // Copies the emitted items rather than keeping the list, so filtering never
                // changes the view model's data, and resets the filter to show everything.
                itemsList.clear();
                itemsList.addAll(items);

                filteredList.clear();
                filteredList.addAll(itemsList);

                // A new adapter is built on every emission, which drops the previous adapter's
                // state.
                setUpListAdapter();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                // On success the activity returns RESULT_OK and closes; on error an alert shows
                // the message and the activity closes with RESULT_CANCELED once OK is pressed.
                if(!response.isError()) {
                    if (getActivity() != null)getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
            }
        });
    }

    @Override
    protected void onScanCompleted(String Barcode) {
        try {
            // Clearing and then setting the text each fire the text watcher, so the list is reset
            // and then filtered by the barcode; the call below runs the same search again with the
            // stored value.
            materialNum.getText().clear();
            materialNum.setText(Barcode);
            if (Barcode != null)
                scanDataHolder = Barcode;
            searchList(scanDataHolder);
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setUpListAdapter() {
        // set the layout manager
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        // The adapter gets the filtered list plus the select-all control and submit button; only
        // the row's next action is defined here.
        mAdapter = new WHPhyItemsListAdapter(getActivity(), filteredList, selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // Stored in the view model so onActivityResult can find the same item when the
                // edit page returns with request code 1.
                viewModel.setSelectedItem(filteredList.get(position));
                Intent intent = new Intent(getActivity(), PhysicalInvWMEditItemPage.class);
                intent.putExtra("ITEM", (Parcelable) filteredList.get(position));
                intent.putExtra("IS_SERIALIZE",false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        };

        // Chooses between the list and the empty message by the full count, while searchList makes
        // the same choice by the filtered count.
        if (itemsList.size() > 0) {
            physicalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            physicalItemsListView.setLayoutManager(manager);
            physicalItemsListView.setItemAnimator(new DefaultItemAnimator());
            physicalItemsListView.setAdapter(mAdapter);
        } else {
            physicalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
        // Shows the filtered count against the total, for example 3 and 10 when a search keeps 3
        // of 10 items.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), itemsList.size()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whphyitems_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            physicalItemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            txtSelectAll = view.findViewById(R.id.lblSelectAll);
            txtSelectAll.setText(getString(R.string.lblSelectAll));
            materialNum = view.findViewById(R.id.editText_querySearch);
            // The batch hint matches the default searchMode of 1.
            materialNum.setHint("Enter   Batch Number");
            materialNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, so the list filters live without pressing Go.
                    searchList(editable.toString());
                }
            });
            totalItems = view.findViewById(R.id.totalItems);

            mat = view.findViewById(R.id.radioMaterial);
            radBatch = view.findViewById(R.id.radioBatch);
            bin = view.findViewById(R.id.radioBin);

            searchRadioGroup = view.findViewById(R.id.searchRadioGroup);
            searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Resets the filter and clears the field before the mode changes, so results
                    // from the old field do not stay shown under the new one.
                    searchList("");

                    if (checkedId == mat.getId()) {
                        materialNum.setHint("Enter Material");
                        searchMode = 0;
                    } else if (checkedId == radBatch.getId()) {
                        materialNum.setHint("Enter Batch");
                        searchMode = 1;
                    } else {
                        materialNum.setHint("Enter Bin Number");
                        searchMode = 2;
                    }
                }
            });

            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Starts disabled; the button is passed to the adapter in setUpListAdapter.
            btnSubmit.setEnabled(false);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void searchList(String query) {
        try {
            // An empty query restores every item and clears the search field.
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(itemsList);
                materialNum.getText().clear();
            }
            else {
                filteredList.clear();
                // Keeps items whose chosen field contains the query, ignoring case; for example
                // query "ab" in batch mode keeps batch "XAB12" and drops "CD34".
                for (WHPhyItems items : itemsList) {
                    switch (searchMode) {
                        case 0: // Seach by material
                            if (items.getMaterial().toLowerCase().contains(query.toLowerCase()))
                                filteredList.add(items);
                            break;
                        case 1:
                            if (items.getBatch().toLowerCase().contains(query.toLowerCase()))
                                filteredList.add(items);
                            break;
                        case 2:
                            if (items.getStorageBin().toLowerCase().contains(query.toLowerCase()))
                                filteredList.add(items);
                            break;
                    }
                }
            }

            if(filteredList.size() > 0){
                physicalItemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
            }
            else{
                physicalItemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }

            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), itemsList.size()));
            // The adapter reads filteredList directly, so notifying it is enough to show the new
            // rows.
            mAdapter.notifyDataSetChanged();
        } catch(Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Disabled at once so a second tap cannot send the checked items again while the
            // transmit response is pending.
            btnSubmit.setEnabled(false);
            viewModel.addCheckedItem(mAdapter.getCheckedItems());
        }
        if (v == btnScan) {
            // Limits the scanner to the barcode formats of the field currently being searched
            // before starting the scan.
            if (searchMode == 0) {
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            } else if (searchMode == 1) {
                setBarcodeFormats(ZConfigManager.BATCH_NUMBER_BARCODE_FORMATS);
            } else if (searchMode == 2) { // bin
                setBarcodeFormats(ZConfigManager.STORAGE_BIN_BARCODE_FORMATS);
            }
            triggerScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles a confirmed result from the edit page started in onNextClick with request
        // code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            BigDecimal qty = (BigDecimal) data.getExtras().get("QUANTITY");
            batch = data.getStringExtra("BATCH");

            // The item recorded in onNextClick is marked checked with the counted quantity and
            // batch, then added to the adapter's checked list.
            WHPhyItems item = viewModel.getSelectedItem();
            item.setChecked(true);
            item.setLocQty(qty);
            item.setLocBatch(batch);
            mAdapter.updateCheckedList(item);
        }
    }
}

/*
 * Shows the items of a physical inventory count document and lets the user find a row by typed or
 * scanned material, edit a row, and then either submit the checked rows or send them for label
 * printing. Items come from a view model scoped to the host activity; each new list it emits
 * rebuilds the adapter. A Go tap or a scan runs the material search, which sets the scanned flag
 * on the rows, and the adapter then highlights the match. Tapping a row opens the edit page with
 * request code 1, and its result writes quantity, storage location and batch back into the item
 * the view model holds as selected. A submit sends the checked rows to the view model, and its
 * transmit response closes the host activity.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PhysicalInvItemEditPage;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.adaptors.PhyItemListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One button serves as both the submit and the print button; its label, set from the options menu,
 * decides which action a tap runs.
 */
public class PhysicalItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    /**
     * Keep the storage location and batch from the most recent edit-page result; they are copied
     * onto the selected item straight away.
     */
    private String  batch, storageLoc;
    private EditText materialNum;
    private Button btnGo, btnSubmit;
    private RecyclerView physicalItemsListView;
    /**
     * Replaced on every emission from the view model; the search sets and clears the scanned flags
     * on these same objects, and the adapter is built from this list.
     */
    private ArrayList<PhyHeaderItems> physicalItemsList;
    private PhyItemListAdapter mAdapter;
    private ImageButton selectAllCheckBox;
    private TextView txtNoItemsAvailable, txtSelectAll;
    private ImageView btnScan;
    private PhysicalInventoryContainerViewmodel mPhysicalHeaderItemsViewModel;
    /**
     * The material query the search uses: trimmed text from the Go tap, or raw data from a scan.
     */
    private String scanDataHolder;
    /**
     * Menu actions that switch the submit button between print mode and submit mode; each one is
     * shown only while the other mode is active.
     */
    private MenuItem actionPrint, actionReceive;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, after onCreate has registered its observers; LiveData calls
        // those observers only once the fragment is started, so the views exist by the time
        // setUpListAdapter runs.
        View view = inflater.inflate(R.layout.activity_physical_items_list_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            // Scoped to the activity, so the same view model instance, with its items and selected
            // item, is shared with whatever else uses that activity.
            mPhysicalHeaderItemsViewModel = ViewModelProviders.of(getActivity()).get(PhysicalInventoryContainerViewmodel.class);

        }

        mPhysicalHeaderItemsViewModel.getPhysicalDocumentItems().observe(this, new Observer<ArrayList<PhyHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<PhyHeaderItems> physicalHeaderItems) {
                physicalItemsList = physicalHeaderItems;
                // A null emission keeps the current adapter and only replaces the list field.
                if (physicalItemsList != null) {
                    setUpListAdapter(physicalItemsList);
                }
            }
        });


        mPhysicalHeaderItemsViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject obj) {
                // On success the activity finishes with RESULT_OK; on error it shows a dialog and
                // then finishes with RESULT_CANCELED, so every response closes the screen.
                if (!obj.isError()) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "" +
                            "Error", obj.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {

                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });

                }
            }
        });

        // Starts the item load after both observers are registered; the result reaches the first
        // observer.
        mPhysicalHeaderItemsViewModel.setPhysicalDocumentItems();

    }

    private void initViews(View view) {


        try {
            physicalItemsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            txtSelectAll = view.findViewById(R.id.lblSelectAll);
            // set select all label
            txtSelectAll.setText(getString(R.string.lblSelectAll));
            materialNum = view.findViewById(R.id.editText_querySearch);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Starts disabled; the adapter receives this button, and the menu actions enable it
            // again.
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);


            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }


    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            // Tap path: trimmed text becomes the query; scans set the query in onScanCompleted
            // instead.
            scanDataHolder = materialNum.getText().toString().trim();
            this.onClickGo(btnGo);
        } else if (v == btnSubmit) {
            // The label compared here is the one set by onOptionsItemSelected: "SUBMIT" means
            // submit mode and any other label means print mode.
            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                btnSubmit.setEnabled(false);
                // The checked rows must reach the view model before submitPhyCountDoc, because the
                // submit works on the document the view model holds; the result comes back through
                // the transmit response observer.
                mPhysicalHeaderItemsViewModel.addCheckedItem(mAdapter.getCheckedItems());
                mPhysicalHeaderItemsViewModel.submitPhyCountDoc();
            } else {
                btnSubmit.setEnabled(false);

                // Both flags are set to true just before they are tested, so in print mode the
                // confirmation dialog always appears.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;
                if (!(AppSettings.AUTO_PRINT_ON_GR) || AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {

                }
                if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES",
                            "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    ArrayList<PhyHeaderItems> itemsList = new ArrayList<>();
                                    itemsList.addAll(mAdapter.getCheckedItems());
                                    for (int i = 0; i < itemsList.size(); i++) {
                                        // The number of copies is the counted quantity truncated
                                        // to an int; for example, a quantity of 2.7 prints 2
                                        // copies and 0.5 prints none.
                                        itemsList.get(i).setNCopy(itemsList.get(i).getLocQty().intValue());
                                    }
                                    Intent sendToPrintScreenIntent = new Intent(getActivity(), PrintScreenActivity.class);
                                    sendToPrintScreenIntent.putExtra("ITEMS_LIST", itemsList);
                                    sendToPrintScreenIntent.putExtra("OBJECT", "PhyInv");

                                    startActivity(sendToPrintScreenIntent);
                                    itemsList.clear();
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });

                }
            }
        } else if (v == btnScan) {
            // Limits the scanner to material-number formats; triggerScan returns its data through
            // onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    private void setUpListAdapter(final ArrayList<PhyHeaderItems> physicalItemsList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        // A new adapter is built for every list; it receives the select-all and submit buttons so
        // it can update them as rows are checked.
        mAdapter = new PhyItemListAdapter(getActivity(), physicalItemsList, selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // Stores the tapped item in the view model so that onActivityResult can retrieve
                // it and update it after the edit page returns.
                mPhysicalHeaderItemsViewModel.setSelectedItem(physicalItemsList.get(position));
                Intent obnSelectItemIntent = new Intent(getActivity(), PhysicalInvItemEditPage.class);
                obnSelectItemIntent.putExtra("ITEM", (Parcelable) physicalItemsList.get(position));
                obnSelectItemIntent.putExtra("IS_SERIALIZE", false);
                obnSelectItemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(obnSelectItemIntent, 1);
            }
        };


        // An empty list shows the no-items label instead of the list; mAdapter is still replaced,
        // so the search runs against the empty list.
        if (physicalItemsList.size() > 0) {
            physicalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            physicalItemsListView.setLayoutManager(layoutManager);
            physicalItemsListView.setItemAnimator(new DefaultItemAnimator());
            physicalItemsListView.setAdapter(mAdapter);
        } else {
            physicalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onScanCompleted(String data) {
        try {
            materialNum.getText().clear();
            materialNum.setText(data);
            if (data != null) {
                scanDataHolder = data;
            }
            onClickGo(btnGo);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void onClickGo(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the search so that the result row is visible.
            if (imm != null && imm.isActive())
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The empty check looks at the box text, but the search uses scanDataHolder.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            } else {
                int selectedPosition = setPropertiesOfSearchedListItem(scanDataHolder);
                // Refreshes every row first so that rows whose scanned flag was just cleared are
                // redrawn before the new match is highlighted.
                mAdapter.notifyDataSetChanged();
                if (selectedPosition != -1) {
                    materialNum.setError(null);
                    mAdapter.setScanned(selectedPosition);
                    physicalItemsListView.scrollToPosition(selectedPosition);
                } else {
                    materialNum.setError("Material not found");
                    // -1 is passed on, so the adapter also receives the no-match case.
                    mAdapter.setScanned(selectedPosition);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    /**
     * Matches material case-insensitively, clears the scanned flag on non-matching rows, and flags
     * the first fresh match as scanned. Returns its index, or -1 when there is no match or the
     * match is counted or checked; an already-scanned match returns at once with its own index
     * (unless an earlier match was just flagged) and skips the remaining rows. If two unscanned
     * rows share a material, both are flagged and the later index is returned. A null query is
     * caught and gives -1.
     */
    private int setPropertiesOfSearchedListItem(String materialQuery) {
        int position = -1;
        try {

            for (PhyHeaderItems phyHeaderItem : physicalItemsList) {

                if (materialQuery.equalsIgnoreCase(phyHeaderItem.getMaterial())) {
                    if (phyHeaderItem.isScanned()) {
                        // For example, with rows [A unscanned, A scanned] and the query "a", row 0
                        // is flagged and position 0 is returned when row 1 is reached.
                        return position != -1 ? position : physicalItemsList.indexOf(phyHeaderItem);
                    } else if (phyHeaderItem.getItemCounted()) {
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle), getString(R.string.msgMaterialIsCheckedAlready));
                    } else if (phyHeaderItem.isChecked() || phyHeaderItem.isScanned()) {
                        phyHeaderItem.setScanned(false);
                    } else {
                        phyHeaderItem.setScanned(true);
                        position = physicalItemsList.indexOf(phyHeaderItem);
                    }
                } else if (!materialQuery.equalsIgnoreCase(phyHeaderItem.getMaterial()) && phyHeaderItem.isScanned()) {
                    phyHeaderItem.setScanned(false);

                }
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return position;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        actionReceive = menu.findItem(R.id.action_receive);
        // Both mode actions start hidden; onOptionsItemSelected makes one of them visible each
        // time a mode is chosen.
        actionPrint.setVisible(false);
        actionReceive.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_print) {
            // Print mode: the menu now offers the receive action to switch back, and the button is
            // re-enabled if a submit or print had disabled it.
            btnSubmit.setText("PRINT");
            actionPrint.setVisible(false);
            actionReceive.setVisible(true);
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            // Submit mode: the menu now offers the print action, and the button is re-enabled in
            // the same way.
            btnSubmit.setText("SUBMIT");
            actionPrint.setVisible(true);
            actionReceive.setVisible(false);
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The QUANTITY extra must be a BigDecimal, or the cast throws.
                BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
                storageLoc = data.getStringExtra("STORE_LOC");
                batch = data.getStringExtra("BATCH");
                PhyHeaderItems selectedItem = mPhysicalHeaderItemsViewModel.getSelectedItem();
                // Marking the item checked and handing it to updateCheckedList adds it to the set
                // that submit and print read through getCheckedItems.
                selectedItem.setChecked(true);
                selectedItem.setLocQty(quantity);
                selectedItem.setStorLocation(storageLoc);
                selectedItem.setLocBatch(batch);
                mAdapter.updateCheckedList(selectedItem);
            }
        }
    }
}

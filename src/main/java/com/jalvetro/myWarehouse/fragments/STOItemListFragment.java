/*
 * Shows the items of a stock transfer order held in an activity-scoped STOContainerViewModel, and
 * lets the user find a row by typed or scanned material number, edit a row on a separate page,
 * then submit or print the checked rows. Data arrives through LiveData: a new order makes the view
 * model rebuild its item list, and that list is copied into stoItemsList, which backs the adapter.
 * Each edit result is written into the view model's selected item and reported to the adapter.
 * Submitting first asks the view model to prepare the checked rows; its showWMTODialog signal then
 * triggers the post, and the transmit response closes the activity with a result.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.STOItemEditPage;
import com.jalvetro.myWarehouse.adaptors.STOGIItemsListAdapter;
import com.jalvetro.myWarehouse.adaptors.STOItemsListAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class STOItemListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private static final String TAG = "STOItemListFragment";

    private RecyclerView materialListView;
    private EditText materialNum;
    private LinearLayout detailsLayout, llSelectAllChkbx;
    private Button btnGo, btnSubmit;

    private ImageView btnScan;
    private STOItemsListAdapter adapter;
    private TextView totalItems, txtNoItemAvailable;

    private ImageButton selectAll;
    /**
     * Final so the adapter, which is built once around this same instance, sees every later
     * clear-and-refill.
     */
    private final ArrayList<STOItems> stoItemsList = new ArrayList<>();
    private STOContainerViewModel containerViewModel;
    private MenuItem actionPrint, actionReceive;

    /**
     * Material number the next search matches against; set from the trimmed text field on Go, or
     * from raw scan data.
     */
    private String scanDataHolder;
    /**
     * Filled by onActivityResult from the last accepted edit page; headerText and delvNote are
     * later passed to postListOfCheckedItems and stay null if no edit returned OK.
     */
    private String headerText, itemText, delvNote, storageLoc, batch;
    private boolean isAutoSerial;
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();

    /**
     * Scratch list for the print path; filled just before building the print intent and cleared
     * right after.
     */
    private final ArrayList<STOItems> checkedStoItems = new ArrayList<>();

    /**
     * Only read back from the saved state in onCreate; the shown code never reads these values
     * afterwards.
     */
    private String documentNumber, plant, storageLocation;

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGo) {
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(v);
            } else if (v == btnScan) {
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (v == btnSubmit) {
                // The label is set by onOptionsItemSelected: "SUBMIT" for the receive menu item,
                // "PRINT" for the print item, so the menu choice picks the branch.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                    // Disabled before the checked list goes to the view model; in this class only
                    // onOptionsItemSelected enables it again.
                    btnSubmit.setEnabled(false);
                    containerViewModel.prepareListOfCheckedItems(adapter.getCheckedList());
                } else {
                    // Both settings are forced on just before the check, so this branch always
                    // shows the print prompt.
                    AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                    AppSettings.AUTO_PRINT_ON_GR = true;
                    if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                        DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?",
                                "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                        checkedStoItems.addAll(adapter.getCheckedList());
                                        for (int i = 0; i < checkedStoItems.size(); i++) {
                                            // The copy count is the integer part of the local
                                            // quantity; intValue truncates, so 2.7 gives 2 and 0.5
                                            // gives 0.
                                            checkedStoItems.get(i).setNCopy(checkedStoItems.get(i).getLocQty().intValue());
                                        }
                                        Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                        intent.putExtra("ITEMS_LIST", checkedStoItems);
                                        intent.putExtra("OBJECT", "STO");
                                        startActivity(intent);
                                        // The list was only needed to build the extra, so it is
                                        // emptied after the launch and the next print starts from
                                        // nothing.
                                        checkedStoItems.clear();


                                    }
                                }, new DialogsUtility.OnNegativeBtnClickListener() {
                                    @Override
                                    public void onNegativeBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String data) {
        try {
            // The text is cleared and set again so the field shows the scan and passes the empty
            // check in onClickGo; a null scan leaves the field empty and scanDataHolder keeps its
            // earlier value.
            materialNum.getText().clear();
            materialNum.setText(data);
            if (data != null) {
                scanDataHolder = data;
            }
            onClickGo(btnGo);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void onClickGo(View view) {
        try {
            // Hides the soft keyboard before searching so the list is not covered.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 2);
                }
            }
            // The check is on the visible text, but the search below uses scanDataHolder; both
            // come from the same input on the Go and scan paths.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            }
            else {
                detailsLayout.setVisibility(View.VISIBLE);
                int index = setPropertiesOfSearchedListItem(scanDataHolder);
                // Refreshes every row first because the search can clear scan marks on rows other
                // than the match.
                adapter.notifyDataSetChanged();

                if (index != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(index);
                    materialListView.scrollToPosition(index);
                } else
                {
                    materialNum.setError("Material not found");
                    // Passes -1 to the adapter as well, so it receives "no scanned row".
                    adapter.setScanned(index);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    // Marks the first matching unchecked item as scanned, clears the scan mark on the others,
    // and returns the position of the newly scanned item, or of a match already marked, or -1.
    private int setPropertiesOfSearchedListItem(String materialNo) {
        int index = -1;
        try {
            // Marks every unchecked, unmarked match in one pass. With rows A(0) and A(1), both
            // unchecked, searching "a" marks both and returns 1. A second search for "a" hits
            // A(0), which is already marked, and returns 0 at once.
            for (STOItems item : stoItemsList) {
                if (materialNo.equalsIgnoreCase(item.getMaterial())) {
                    // Returns as soon as a match already carries the scan mark. Rows after it are
                    // not visited and keep their marks, and the position of this row is returned
                    // unless an earlier duplicate row was just marked.
                    if (item.isScanned()) {
                        return index != -1 ? index : stoItemsList.indexOf(item);
                    }
                    if (item.isChecked()) {
                        // A match that is already checked only raises an alert and keeps its scan
                        // mark as it is; index stays -1 unless another row is marked.
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle),
                                getString(R.string.msgMaterialIsCheckedAlready));
                    } else if (!(!item.isChecked() && !item.isScanned())) {
                        item.setScanned(false);
                    } else {
                        item.setScanned(true);
                        index = stoItemsList.indexOf(item);
                    }
                } else if (!materialNo.equalsIgnoreCase(item.getMaterial()) && item.isScanned()) {
                    item.setScanned(false);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return index;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sto_item_list_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            documentNumber = savedInstanceState.getString("DocumentNumber");
            plant = savedInstanceState.getString("Plant");
            storageLocation = savedInstanceState.getString("StorageLocation");
        }

        // Scoped to the activity, so the edit flow and this fragment share one view model,
        // including its selected item and mode.
        containerViewModel = ViewModelProviders.of(getActivity()).get(STOContainerViewModel.class);

        // A new or changed order only tells the view model to rebuild its item list; the rows
        // reach this fragment through the observer below.
        containerViewModel.getStockTransferOrder().observe(this, new Observer<StockTransferOrder>() {
            @Override
            public void onChanged(@Nullable StockTransferOrder stockTransferOrder) {
                containerViewModel.setStoItemList();
            }
        });

        containerViewModel.getStoItemList().observe(this, new Observer<ArrayList<STOItems>>() {
            @Override
            public void onChanged(@Nullable ArrayList<STOItems> stoItems) {
                // Clearing and refilling, rather than swapping in the new list, keeps the adapter
                // bound to the same list object.
                stoItemsList.clear();
                stoItemsList.addAll(stoItems);
                Log.d(STOItemListFragment.TAG, "onChanged: "+ stoItemsList.size());
                setUpListAdapter();
            }
        });

        containerViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable final ResponseObject response) {
                // On success, any message (a material document number) goes back to the caller
                // under "MatDoc", and the activity finishes with RESULT_OK either way.
                if (!response.isError()) {
                    if (getActivity() != null) {
                        if (response.getMessage() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("MatDoc", response.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                } else {
                    // On error, the host activity finishes with RESULT_CANCELED once the user taps
                    // OK.
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error",
                            response.getMessage(),
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }
                            });

                }
            }
        });

        containerViewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showWMTODialog) {

                // Yes and No both post the checked items; the answer only sets the post-WMTO flag
                // first. When no prompt is needed, the post happens at once with the flag left as
                // it is.
                if(showWMTODialog) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Create TO",
                            "Do you want to create a Transfer Order?",
                            "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    containerViewModel.setPostWMTO(true);
                                    containerViewModel.postListOfCheckedItems(headerText, delvNote);

                                }
                            },
                            new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    containerViewModel.setPostWMTO(false);
                                    containerViewModel.postListOfCheckedItems(headerText, delvNote);

                                }
                            });

                } else {
                    containerViewModel.postListOfCheckedItems(headerText, delvNote);
                }
            }
        });
    }

    /**
     * The adapter is built once, on the first non-empty list; later lists only trigger a refresh.
     * An empty list hides the RecyclerView and shows the no-items text, but any existing adapter
     * is kept.
     */
    private void setUpListAdapter() {
        try {
            if (stoItemsList.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Mode "R" uses STOItemsListAdapter; every other mode uses
                    // STOGIItemsListAdapter, whose edit launch also sends the order header.
                    if (containerViewModel.getMode().equals("R")) {
                        adapter = new STOItemsListAdapter(getActivity(), stoItemsList, selectAll, btnSubmit, llSelectAllChkbx) {
                            @Override
                            public void onNextClick(int position) {
                                // Stores the tapped row in the view model first so
                                // onActivityResult can update the same object when the edit page
                                // returns.
                                containerViewModel.setSelectedItem(stoItemsList.get(position));
                                Intent intent = new Intent(getActivity(), STOItemEditPage.class);

                                intent.putExtra("ITEM", (Parcelable) stoItemsList.get(position));
                                intent.putExtra("MODE", containerViewModel.getMode());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The result comes back to onActivityResult, which reads the edit
                                // page's extras.
                                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
                            }
                        };
                    } else {
                        adapter = new STOGIItemsListAdapter(getActivity(), stoItemsList, selectAll, btnSubmit, llSelectAllChkbx) {
                            @Override
                            public void onNextClick(int position) {
                                containerViewModel.setSelectedItem(stoItemsList.get(position));
                                Intent intent = new Intent(getActivity(), STOItemEditPage.class);

                                intent.putExtra("ITEM", (Parcelable) stoItemsList.get(position));
                                // Sends the current order as "Header" so the edit page can use
                                // header data.
                                intent.putExtra("Header", (Parcelable) containerViewModel.getStockTransferOrder().getValue());
                                intent.putExtra("MODE", containerViewModel.getMode());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
                            }
                        };
                    }
                    // Layout manager, animator and adapter are set only when the adapter is first
                    // created.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(mLayoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                    Log.d(TAG, "setUpListAdapter: ");
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Looks up the views and registers this fragment as click listener for Go, scan and submit;
     * onClick tells them apart by reference.
     */
    private void initViews(View view) {
        try {
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            llSelectAllChkbx = (LinearLayout) view.findViewById(R.id.ll_select_all_chkbx);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnScan = view.findViewById(R.id.btn_scan);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Submit starts disabled. In this class only the menu handlers enable it, though the
            // adapters also receive the button.
            btnSubmit.setEnabled(false);
            materialListView = (RecyclerView) view.findViewById(R.id.listView);

            txtNoItemAvailable = (TextView) view.findViewById(R.id.txtNoItemAvailable);

            totalItems = view.findViewById(R.id.totalItems);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            selectAll = (ImageButton) view.findViewById(R.id.selectAll);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Only resultCode is checked, so any child activity that returns RESULT_OK must supply every
     * extra read below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // QUANTITY and IS_SERIALIZE are read as raw extras and cast to BigDecimal and Boolean.
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            storageLoc = data.getStringExtra("STORE_LOC");
            batch = data.getStringExtra("BATCH");
            isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            // Applies the edit to the item stored by onNextClick and marks it checked.
            STOItems stoItems = containerViewModel.getSelectedItem();
            stoItems.setChecked(true);
            stoItems.setLocQty(quantity);
            stoItems.setItemText(itemText);
            stoItems.setStoreLoc(storageLoc);
            stoItems.setAutoSerialization(isAutoSerial);
            stoItems.setLocBatch(batch);
            // A new list on every result, so serials from an earlier edit of this item are
            // replaced, not added to.
            stoItems.items = new ArrayList<>();
            // Serial entities are attached only for manual serialization; with auto serialization
            // the list stays empty.
            if(!isAutoSerial) {
                if(materialSerialEntities!=null)
                  stoItems.items.addAll(materialSerialEntities);
            }

            // Lets the adapter track the newly checked item in its checked list, which submit and
            // print later read.
            adapter.updateCheckedList(stoItems);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both actions start hidden; onOptionsItemSelected still handles them if they are shown.
        actionPrint = menu.findItem(R.id.action_print);
        actionPrint.setVisible(false);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Print and receive only relabel and enable the submit button; the work runs when that
        // button is tapped.
        if (item.getItemId() == R.id.action_print) {
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Adds nothing to the base class's onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}

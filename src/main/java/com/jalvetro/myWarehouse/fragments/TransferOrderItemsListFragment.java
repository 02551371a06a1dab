/*
 * Lists the items of a transfer order and lets the user filter them, edit one item at a time, and
 * then confirm the checked items or print. Each header emission from the activity-scoped view
 * model triggers an item fetch. Each item emission copies the items into a master list and a
 * filtered list and rebuilds the adapter, which displays the filtered list. A tapped item opens an
 * edit screen, and its result updates that item in place. Confirming sends the checked items back
 * to the view model, and the transmit response closes the activity with a result. The isIssue
 * argument chooses the edit screen, the submit controls and which bin the bin filter reads.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.TOGRItemsEditPage;
import com.jalvetro.myWarehouse.activities.TOItemsGIEditPage;
import com.jalvetro.myWarehouse.adaptors.TransferOrderItemsListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Scanning comes from ScannerBaseFragment: triggerScan starts a scan and the barcode comes back
 * through onScanCompleted.
 */
public class TransferOrderItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private TextView txtNoItemsAvailable;
    private EditText searchEditText;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private RecyclerView itemsListView;
    private TransferOrderItemsListAdapter adapter;
    private TOHeader toHeaderItem;
    private TOItems selectedItem;
    private boolean isTwoStepProcess;
    private RadioGroup searchRadioGroup;
    private RadioButton mat, radBatch, bin;
    /**
     * 0 filters by material, 1 by batch and 2 by bin; searchList reads it.
     */
    private int searchMode = 1; // By Default Search by Batch
    private TextView totalItems;
    private ImageButton selectAllCheckBox;
    private LinearLayout llSelectAll;
    private MenuItem actionPrint;
    private MenuItem actionReceive;
    /**
     * Read from the "isIssue" argument. When true, the fragment opens TOItemsGIEditPage, matches
     * the source bin and shows the submit button from the start.
     */
    private boolean isIssue;
    /**
     * Master copy of the latest emission. filteredList is the instance handed to the adapter, so
     * the adapter is refreshed by clearing and refilling that list and then notifying.
     */
    private final ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();
    private ArrayList<TOItems> filteredList = new ArrayList<>();
    private TransferOrderContainerViewModel containerViewModel;
    private String separateConf;

    /**
     * Stores the issue flag under "isIssue", the key onCreateView reads back.
     */
    public static TransferOrderItemsListFragment newInstance(boolean issue) {
        TransferOrderItemsListFragment inboundScanItemsFragment = new TransferOrderItemsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isIssue", issue);
        inboundScanItemsFragment.setArguments(args);
        return inboundScanItemsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_order_items_list_fragment, container, false);
        initViews(view);
        // Without the key, isIssue keeps its default of false.
        if(this.getArguments().containsKey("isIssue"))
            isIssue = this.getArguments().getBoolean("isIssue");

        // Sets the initial submit state only; setUpListAdapter sets the visibility again once the
        // header is known.
        if(isIssue) {
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setEnabled(true);
            btnSubmit.setOnClickListener(this);
        } else{
            btnSubmit.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    private void initViews(View view) {
        try {
            itemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemAvailable);
            searchEditText = view.findViewById(R.id.editText_querySearch);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);
            llSelectAll = view.findViewById(R.id.ll_select_all);
            totalItems = view.findViewById(R.id.totalItems3);
            mat = view.findViewById(R.id.radioMaterial);
            radBatch = view.findViewById(R.id.radioBatch);
            bin = view.findViewById(R.id.radioBin);
            searchRadioGroup = view.findViewById(R.id.searchRadioGroup);
            // A mode change first resets the filter to all items and clears the text box, then
            // sets the hint and mode. Any id other than material or batch, including -1 from a
            // cleared group, selects bin.
            searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    searchList("");
                    if (checkedId == mat.getId()) {
                        searchEditText.setHint("Enter Material");
                        searchMode = 0;
                    } else if (checkedId == radBatch.getId()) {
                        searchEditText.setHint("Enter Batch");
                        searchMode = 1;
                    } else {
                        searchEditText.setHint("Enter Bin Number");
                        searchMode = 2;
                    }
                }

            });
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same activity-scoped instance as the details fragment, so both fragments see the same
        // header.
        containerViewModel = ViewModelProviders.of(this.getActivity()).get(TransferOrderContainerViewModel.class);
        containerViewModel.getToItemList().observe(getViewLifecycleOwner(), new Observer<ArrayList<TOItems>>() {
            @Override
            public void onChanged(ArrayList<TOItems> toItems) {
                // Both lists are refilled from each emission, so any active filter is dropped when
                // new items arrive.
                transferOrderItemsList.clear();
                filteredList.clear();
                transferOrderItemsList.addAll(toItems);
                filteredList.addAll(toItems);
                setUpListAdapter();
            }
        });
        containerViewModel.getTransferOrder().observe(getViewLifecycleOwner(), new Observer<TOHeader>() {
            @Override
            public void onChanged(TOHeader toHeader) {
                // Submit is disabled once the header reports confirmation.
                btnSubmit.setEnabled(!toHeader.getConfirmation());
                // The fetched items arrive later through the getToItemList observer above.
                containerViewModel.fetchTOItemsList();
                // Kept for the adapter setup and for the header extra passed to the edit screen.
                toHeaderItem = toHeader;
            }
        });

        containerViewModel.getTransmitResponse().observe(getViewLifecycleOwner(), new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // On success the activity finishes with RESULT_OK. On error a one-button popup
                // appears, and its OK finishes with RESULT_CANCELED, so both outcomes close the
                // activity.
                if(!responseObject.isError()){
                    if(getActivity()!= null)
                        getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }else{
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * An empty query restores every item and clears the text box. Otherwise the match is a
     * case-insensitive substring test on the field chosen by searchMode; for example, query "ab1"
     * in batch mode keeps batch "XAB12". A null field throws, and the exception is logged.
     */
    private void searchList(String searchQuery) {
        try {
            if (searchQuery.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(transferOrderItemsList);
                searchEditText.getText().clear();
            } else {
                filteredList.clear();
                for (TOItems pojo : transferOrderItemsList) {
                    switch (searchMode) {
                        case 0://mat
                            if (pojo.getMaterial().toLowerCase().contains(searchQuery.toLowerCase())) {
                                filteredList.add(pojo);
                            }
                            break;
                        case 1: // by batch
                            if (pojo.getBatch().toLowerCase().contains(searchQuery.toLowerCase())) {
                                filteredList.add(pojo);
                            }
                            break;

                        case 2: // by bin
                            // Issue orders match the source bin and receipt orders match the
                            // destination bin.
                            String filteredResult = isIssue ? pojo.getSourceStorBin(): pojo.getDestStorBin();
                            if (filteredResult.toLowerCase().contains(searchQuery.toLowerCase())) {
                                filteredList.add(pojo);
                            }
                            break;
                    }
                }
            }
            if (filteredList.size() > 0) {
                itemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
            } else {
                itemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
            // Filtered count versus total, for example 3 of 10 after a filter.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderItemsList.size()));
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Rebuilds the adapter on every item emission and relies on toHeaderItem already being set by
     * the header observer.
     */
    private void setUpListAdapter(){
        try {
            separateConf = toHeaderItem.getSeperateConf();
            // Case-insensitive "X" sets the two-step flag; nothing in this fragment sets it back
            // to false.
            if(separateConf.equalsIgnoreCase("X"))
                isTwoStepProcess = true;
            // Receipt shows submit without select-all. Two-step issue hides both. Single-step
            // issue shows both.
            if(!isIssue){
                llSelectAll.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
            }else if(isTwoStepProcess){
                llSelectAll.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }else{
                llSelectAll.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            itemsListView.setLayoutManager(linearLayoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is given filteredList itself together with the select-all control, the
            // submit button and both flags.
            adapter = new TransferOrderItemsListAdapter(filteredList, getActivity(), selectAllCheckBox, btnSubmit, isIssue, isTwoStepProcess) {
                @Override
                public void onNextClick(int position) {

                    // the adapter shows filteredList, so the position refers to it
                    selectedItem = filteredList.get(position);
                    // The edit page is chosen by isIssue, and the clicked item and header go with
                    // it as extras.
                    Intent intent = new Intent(getActivity(), isIssue ? TOItemsGIEditPage.class : TOGRItemsEditPage.class);

                    intent.putExtra("TO_ITEM", filteredList.get(position));
                    intent.putExtra("TO_HEADER", toHeaderItem);
                    intent.putExtra("IS_ISSUE", isIssue);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 is the code onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            };
            // The adapter is attached only when there are items; otherwise the empty-state text is
            // shown instead.
            if (transferOrderItemsList.size() > 0) {
                itemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
                itemsListView.setAdapter(adapter);
            } else {
                itemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferOrderItemsList.size()));
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * selectedItem is the same object held in both lists, because addAll copies references, so
     * changes made here show in the master list as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // On OK, the quantity and storage location come from the returned item and the
            // difference indicator from its own extra. The item is marked checked, handed to the
            // adapter, and submit is enabled.
            TOItems toItems = (TOItems)data.getExtras().get("TO_ITEM");
            String diffInd = data.getExtras().getString("DIFF_IND");
            data.getExtras().getString("BATCH");
            selectedItem.setChecked(true);
            selectedItem.setLocQty(toItems.getLocQty());
            selectedItem.setStorLocation(toItems.getStorLocation());
            selectedItem.setDifferenceInd(diffInd);
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            // On cancel the item is unchecked and its quantity reset to zero before the list
            // redraws.
            selectedItem.setChecked(false);
            selectedItem.setLocQty(new BigDecimal(0));
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v == btnGo){
            onClickGo(btnGo);
        }else if(v == btnSubmit){

            // The comparison ignores case, so the "CONFIRM" label set from the menu takes this
            // branch and the "PRINT" label takes the other.
            if(btnSubmit.getText().toString().equalsIgnoreCase("Confirm")){
                // Disabled so that a second tap cannot submit again while the transmit response is
                // pending.
                btnSubmit.setEnabled(false);
                containerViewModel.prepareListOfCheckedItems(adapter.getCheckedList(), isIssue);
            }else{

                // Both flags are set just before the check, so this branch always offers the print
                // prompt.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT= true;
                AppSettings.AUTO_PRINT_ON_GR = true;
                if(AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT){
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(),
                            "Auto Print", "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent printScreenIntent = new Intent(getActivity(), PrintScreenActivity.class);
                                    // Sends the full item list, not the filtered one.
                                    printScreenIntent.putExtra("ITEMS_LIST", transferOrderItemsList);
                                    printScreenIntent.putExtra("OBJECT", "TO");
                                    startActivity(printScreenIntent);
                                }
                            },
                            new DialogsUtility.OnNegativeBtnClickListener(){
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        }else if(v == btnScan){
            // Restricts the scan to material-number formats before starting it.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    protected void onScanCompleted(String barcode) {
        // A scanned barcode follows the same path as a typed query plus Go.
        searchEditText.setText(barcode);
        onClickGo(btnScan);
    }

    /**
     * A blank or whitespace-only query shows an error and leaves the list unchanged. Otherwise the
     * untrimmed text is searched, so " 12 " is matched with its spaces.
     */
    private void onClickGo(View view) {
        try {
            String query = searchEditText.getText().toString();
            // requireNonNull throws when the fragment is detached, and the catch below logs it.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            } else {
                searchList(query);
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Compares the code case-insensitively with each item's material in the master list. Each
     * matching item that is neither checked nor scanned is marked scanned and its index recorded,
     * so the last such match wins. A matching item that is already scanned stops the loop. Items
     * whose material does not match have their scanned flag cleared. Returns -1 when nothing is
     * recorded.
     */
    private int setPropertiesOfSearchedListItem(String qrCodeData) {
        int indexOfMatchingObject = -1;
        try {
            for (TOItems pojo : transferOrderItemsList) {
                if (qrCodeData.equalsIgnoreCase(pojo.getMaterial())) {
                    if (pojo.isScanned()) {
                        break;
                    }
                    // The break above means isScanned is false here, so only the checked state
                    // decides.
                    if(pojo.isChecked() || pojo.isScanned()){
                        pojo.setScanned(false);
                    }else {
                        pojo.setScanned(true);
                        indexOfMatchingObject = transferOrderItemsList.indexOf(pojo);
                    }
                } else {
                    if (!qrCodeData.equalsIgnoreCase(pojo.getMaterial())) {
                        if (pojo.isScanned()) {
                            pojo.setScanned(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return indexOfMatchingObject;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is inflated here, so both ids must already be in the menu passed in; each item
        // starts hidden.
        actionPrint = menu.findItem(R.id.action_print);
        actionPrint.setVisible(false);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The menu choice relabels the submit button, and that label is what onClick reads to pick
        // confirm or print; a disabled button is re-enabled.
        if (item.getItemId() == R.id.action_print) {
            btnSubmit.setText("PRINT");
            if(!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("CONFIRM");
            if(!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}

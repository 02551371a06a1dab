/*
 * Lists the items of a transfer requirement and lets the user search, edit, check and submit them.
 * onActivityCreated subscribes to three LiveData streams of the activity-scoped
 * TransferReqContainerViewModel. A new header enables Submit and asks the view model to fetch
 * items, the item list rebuilds the adapter, and the transmit response closes the activity with a
 * result code. Tapping an item opens TransferReqmntEditItemPage with request code 1, and
 * onActivityResult applies the outcome to the remembered item. The Submit label, which the options
 * menu switches, chooses between sending checked items ("CONFIRM") and offering to print. A scan
 * fills the search field and runs the same search as Go.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferReqContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.TransferReqmntEditItemPage;
import com.jalvetro.myWarehouse.adaptors.TransferReqmntListItemAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class TransferReqmntListItemsFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private EditText searchEditText;
    private Button btnGo;
    private LinearLayout llSelectAll;
    private Button btnSubmit;
    private ImageView btnScan;
    private ImageButton selectAllCheckBox;
    /**
     * The field is final, so each emission refills this same object, and the adapter and the
     * item-tap handler both index into it.
     */
    private final ArrayList<TRItems> transferReqItemsList = new ArrayList<>();
    /**
     * Set on each item tap and read in onActivityResult, which expects it to be non-null. Only the
     * most recently opened item receives the edit result.
     */
    private TRItems selectedItem;
    private TRHeader toHeaderItem;
    /**
     * Passed to the adapter and to prepareListOfCheckedItems. Nothing in this class assigns it, so
     * both receive false.
     */
    private boolean isIssue;
    private TransferReqmntListItemAdapter adapter;
    private MenuItem actionPrint, actionReceive;

    private TransferReqContainerViewModel containerViewModel;

    public static TransferReqmntListItemsFragment newInstance() {
        return new TransferReqmntListItemsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_reqmnt_list_items, container, false);
        initViews(view);
        return view;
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
            // The select-all control gets no listener here; it is handed to the adapter together
            // with btnSubmit.
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        containerViewModel = ViewModelProviders.of(getActivity()).get(TransferReqContainerViewModel.class);
        containerViewModel.getTRItemList().observe(getViewLifecycleOwner(), new Observer<ArrayList<TRItems>>() {
            @Override
            public void onChanged(ArrayList<TRItems> TRItems) {
                // The list is cleared and refilled rather than replaced because the field is final
                // and the new adapter is built over this same list.
                transferReqItemsList.clear();
                transferReqItemsList.addAll(TRItems);
                setUpListAdapter(transferReqItemsList);
            }
        });

        containerViewModel.getTransferReq().observe(getViewLifecycleOwner(), new Observer<TRHeader>() {
            @Override
            public void onChanged(TRHeader trHeader) {
                // A header arrival re-enables Submit and starts the item fetch. The fetched items
                // come back through the getTRItemList observer above, which rebuilds the list.
                btnSubmit.setEnabled(true);
                containerViewModel.fetchTRItemsList();
                toHeaderItem = trHeader;
            }
        });

        containerViewModel.getTransmitResponse().observe(getViewLifecycleOwner(), new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // On success the result is RESULT_OK and the activity finishes at once. On error,
                // a one-button alert finishes it with RESULT_CANCELED only after the user presses
                // OK.
                if (!responseObject.isError()) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    getActivity().finish();
                } else {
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

    private void setUpListAdapter(final ArrayList<TRItems> transferReqItemsList) {
        try {
            llSelectAll.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are created on every item-list emission, so any
            // check state kept by the previous adapter is dropped.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            itemsListView.setLayoutManager(mLayoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            adapter = new TransferReqmntListItemAdapter(transferReqItemsList, getActivity(), selectAllCheckBox, btnSubmit, isIssue, false) {
                @Override
                public void onNextClick(int position) {
                    // The position indexes the list passed in, which is the transferReqItemsList
                    // field, so selectedItem is the list element itself.
                    selectedItem = transferReqItemsList.get(position);
                    Intent i = new Intent(getActivity(), TransferReqmntEditItemPage.class);
                    i.putExtra("TR_ITEM", (Parcelable) transferReqItemsList.get(position));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 is the one that onActivityResult matches; other codes pass
                    // straight to super.
                    startActivityForResult(i, 1);
                }
            };
            // Nothing is checked yet, so Submit starts disabled.
            adapter.updateSelectAllState();

            // With an empty list no adapter is attached, and the RecyclerView keeps whatever
            // adapter it had but is hidden behind the "no items" text.
            if (transferReqItemsList.size() > 0) {
                itemsListView.setVisibility(View.VISIBLE);
                txtNoItemsAvailable.setVisibility(View.GONE);
                itemsListView.setAdapter(adapter);
            } else {
                itemsListView.setVisibility(View.GONE);
                txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK only LocQty is copied from the returned item onto selectedItem, the list
        // element, which is then marked checked and passed to the adapter's checked list. On
        // RESULT_CANCELED the item is unchecked and its quantity reset to zero. Any other result
        // code leaves it unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            TRItems item = (TRItems) data.getExtras().get("TR_ITEM");
            data.getExtras().getString("BATCH");
            selectedItem.setChecked(true);
            selectedItem.setLocQty(item.getLocQty());
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);

        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            selectedItem.setChecked(false);
            selectedItem.setLocQty(new BigDecimal(0));
            adapter.notifyDataSetChanged();

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            onClickGo(btnGo);
        } else if (v == btnSubmit) {

            // The comparison ignores case, so the menu's "CONFIRM" label matches; any other label,
            // such as "PRINT", takes the print path. Submit is disabled first so the checked items
            // are sent once, and the transmit observer then closes the activity.
            if (btnSubmit.getText().toString().equalsIgnoreCase("Confirm")) {
                btnSubmit.setEnabled(false);
                containerViewModel.prepareListOfCheckedItems(adapter.getCheckedList(), isIssue);

            } else {
                // Both flags are static on AppSettings and are set to true just before the test,
                // so the confirmation dialog branch is the one that runs, and other code reading
                // these settings sees them as true.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;

                if (AppSettings.AUTO_PRINT_ON_GR && !AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {

                } else if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(),
                            "Auto Print",
                            "Do You want to print ?",
                            "YES",
                            "NO",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                    // The whole item list is sent, checked or not, with OBJECT set
                                    // to "TO".
                                    intent.putExtra("ITEMS_LIST", transferReqItemsList);
                                    intent.putExtra("OBJECT", "TO");
                                    startActivity(intent);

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
            // The scanner is limited to the material-number formats before it starts, and the
            // result arrives in onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    protected void onScanCompleted(String barcode) {
        searchEditText.setText(barcode);
        // btnScan serves only as the source of the window token used to hide the keyboard.
        onClickGo(btnScan);
    }

    private void onClickGo(View view) {
        try {
            String material = searchEditText.getText().toString();
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // The empty check trims the text, so input made only of spaces is rejected, while the
            // untrimmed text is what gets searched.
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            } else {
                // A result of -1 means not found. The list is redrawn before and regardless of the
                // outcome, and setScanned gets the index in both branches, including -1.
                int setScrolltoItem = setPropertiesOfSearchedListItem(material);
                adapter.notifyDataSetChanged();
                if (setScrolltoItem != -1) {
                    searchEditText.setError(null);
                    adapter.setScanned(setScrolltoItem);
                    itemsListView.scrollToPosition(setScrolltoItem);

                } else {
                    searchEditText.setError("Material not found");
                    adapter.setScanned(setScrolltoItem);

                }

            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }


    // Matches are not marked or returned; the search always reports no item found.
    private int setPropertiesOfSearchedListItem(String material) {
        try {
            for (TRItems item : transferReqItemsList) {
                material.equalsIgnoreCase(item.getMaterial());
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return -1;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menu items start hidden whenever the menu is created.
        actionPrint = menu.findItem(R.id.action_print);
        actionPrint.setVisible(false);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {
            // Changing the label also re-enables Submit, so the newly chosen mode can be used at
            // once even after a confirm has disabled it.
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }

            return true;
        }
        if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("CONFIRM");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

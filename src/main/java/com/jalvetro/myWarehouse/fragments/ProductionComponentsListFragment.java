/*
 * Shows a production order's components in a list, lets the user find one by a typed or scanned
 * material number, edit it on a separate item screen, and then submit or print the checked items.
 * It shares a ProductionOrderContainerViewModel scoped to the host activity. A loaded order header
 * triggers a component refresh, and each refresh rebuilds the adapter. Submitting hands the
 * adapter's checked items to the view model, whose transfer-order prompt then posts them, and a
 * non-error transmit response finishes the activity with a result. The options menu switches the
 * one bottom button between submit and print modes by changing its label, which onClick reads to
 * decide what to do.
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.ProdOrderGIEditItemPage;
import com.jalvetro.myWarehouse.adaptors.ProductionComponentsListAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class ProductionComponentsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private ProductionComponentsListAdapter adapter;
    /**
     * Current components; cleared and refilled in place on each view model update, passed to every
     * new adapter, and searched by material number in setPropertiesOfSearchedListItem.
     */
    private ArrayList<ProductionComponents> list = new ArrayList<>();
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private ProductionOrderContainerViewModel viewModel;
    private EditText searchEditText;
    private MenuItem actionPrint;
    private ArrayList<ProductionComponents> openItemsList;
    private ArrayList<ProductionComponents> checkedList;
    private MenuItem actionReceive;
    private LinearLayout llSelectAllchkbx;
    private ImageButton selectAllCheckBox;
    private String headerText;
    private String delvNote;
    private boolean isAutoSerial;
    private String batch;
    /**
     * Overwritten by each edit-screen result, so it holds the serial entries returned for the most
     * recently edited item.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private BigDecimal quantity;

    /**
     * Builds the fragment with an empty argument bundle; none of this code reads any arguments
     * back.
     */
    public static ProductionComponentsListFragment newInstance() {
        ProductionComponentsListFragment goodsIssueItemsFragment = new ProductionComponentsListFragment();
        Bundle args = new Bundle();
        goodsIssueItemsFragment.setArguments(args);
        return goodsIssueItemsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            // Taken from the activity scope, so this fragment and the order details fragment
            // observe the same order and component data.
            viewModel = ViewModelProviders.of(getActivity()).
                    get(ProductionOrderContainerViewModel.class);
        }
        // Each component update replaces the list contents and rebuilds the adapter.
        // setUpListAdapter touches views, which works because LiveData delivers only once the
        // owner is at least started, after onCreateView has run.
        viewModel.getProductionOrderComponents().observe(this, new Observer<ArrayList<ProductionComponents>>() {
            @Override
            public void onChanged(ArrayList<ProductionComponents> productionComponents) {
                list.clear();
                list.addAll(productionComponents);
                setUpListAdapter(list);
            }
        });
        // A new or reloaded order header asks the view model to build its components, which then
        // arrive through the observer above.
        viewModel.getProductionOrder().observe(this, new Observer<ProductionHeader>() {
            @Override
            public void onChanged(ProductionHeader productionHeader) {
                viewModel.setProductionOrderItems();
            }
        });

        // Only a non-error response is acted on here; an error response is ignored by this
        // observer. On success the message, when present, goes back to the caller as the "MatDoc"
        // extra before the activity finishes.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                if (!response.isError()) {
                    if (getActivity() != null) {
                        if (response.getMessage() != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("MatDoc", response.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    } else {
                        DialogsUtility.showAlertPopupWithOneOpt(getContext(),
                                "Error",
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
            }
        });

        // Decides how the checked items are posted. True asks the user whether to also create a
        // transfer order and records the answer with setPostWMTO before posting; false posts
        // straight away.
        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Create TO", "Do you want to create a Transfer Order?",
                            "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    viewModel.setPostWMTO(true);
                                    viewModel.postListOfCheckedItems();
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    viewModel.setPostWMTO(false);
                                    viewModel.postListOfCheckedItems();
                                }
                            });
                } else {
                    viewModel.postListOfCheckedItems();
                }
            }
        });
    }

    /**
     * Rebuilds the adapter around the given list on every call. The select-all row is hidden if
     * any component is serialised, and nothing here makes it visible again, so once hidden it
     * stays hidden for later updates.
     */
    private void setUpListAdapter(ArrayList<ProductionComponents> list) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        for (ProductionComponents productionComponents : list) {
            if (productionComponents.isSerilizedMat) {
                llSelectAllchkbx.setVisibility(View.GONE);
                break;
            }
        }

        adapter = new ProductionComponentsListAdapter(list, getActivity(), selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // The tapped item is stored in the view model because onActivityResult reads it
                // back from there to apply the edited values.
                viewModel.setSelectedItem(list.get(position));
                Intent itemIntent = new Intent(getActivity(), ProdOrderGIEditItemPage.class);
                // The item travels as a Parcelable extra, so ProductionComponents must implement
                // Parcelable for this cast to succeed.
                itemIntent.putExtra("ITEM", (Parcelable) list.get(position));
                itemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(itemIntent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
        };
        // An empty list shows the placeholder text instead, and the new adapter is not attached to
        // the RecyclerView.
        if (list.size() > 0) {
            itemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            itemsListView.setLayoutManager(mLayoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            itemsListView.setAdapter(adapter);
        } else {
            itemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A scanned barcode is handled exactly as if it had been typed and Go pressed.
     */
    @Override
    protected void onScanCompleted(String result) {
        searchEditText.setText(result);
        onClickGo(btnGo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_order_components, container, false);
        initViews(view);
        return view;
    }

    /**
     * Submit starts disabled and is enabled later by a menu choice or by an edited item coming
     * back. A failed lookup here is only logged, which leaves the later fields null.
     */
    private void initViews(View view) {
        try {
            itemsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemsAvailable = (TextView) view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = (EditText) view.findViewById(R.id.editText_querySearch);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            btnSubmit.setEnabled(false);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            llSelectAllchkbx = (LinearLayout) view.findViewById(R.id.ll_select_all_chkbx);
            selectAllCheckBox = (ImageButton) view.findViewById(R.id.selectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Submit and print share btnSubmit, and its current label, set in onOptionsItemSelected, picks
     * the action using a case-insensitive comparison. After a submit the button stays disabled
     * until an item result or a menu choice enables it again.
     */
    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            onClickGo(btnGo);
        } else if (v == btnSubmit) {

            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                viewModel.prepareListOfCheckedItems(adapter.getCheckedItems());
                btnSubmit.setEnabled(false);
            } else {
                // Printing is always enabled and always asks for confirmation first
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;
                if (!AppSettings.AUTO_PRINT_ON_GR || AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    if (AppSettings.AUTO_PRINT_ON_GR) {
                        if (AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                            DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                    // The print screen receives the adapter's checked items plus
                                    // an "OBJECT" tag of "Prod".
                                    intent.putExtra("ITEMS_LIST", adapter.getCheckedItems());
                                    intent.putExtra("OBJECT", "Prod");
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
                }
            }
        } else if (v == btnScan) {
            // Restricts the scanner to material-number barcode formats before starting it; the
            // result comes back through onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }

    }

    /**
     * Hides the keyboard, rejects blank input, then highlights and scrolls to the matching row.
     * For example, input "abc123" matching material "ABC123" at index 4 marks position 4 as
     * scanned and scrolls there, while no match passes -1 to setScanned. The untrimmed text is
     * searched, so " ABC123" with a leading space passes the blank check but finds no row.
     */
    private void onClickGo(View v) {
        try {
            String material_num = searchEditText.getText().toString();
            // requireNonNull throws when the fragment is detached; the exception is caught and
            // logged below.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
                return;
            }
            int position = setPropertiesOfSearchedListItem(material_num);
            if (position != -1) {
                searchEditText.setError(null);
                adapter.setScanned(position);
                adapter.notifyDataSetChanged();
                itemsListView.scrollToPosition(position);
            } else {
                searchEditText.setError("Material not found");
                adapter.setScanned(position);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Case-insensitive linear search that keeps looping after a match, so with duplicate material
     * numbers the index comes from the last matching item via indexOf. A result of -1 means no
     * match.
     */
    private int setPropertiesOfSearchedListItem(String material_no) {
        int selectedIndex = -1;
        try {
            for (ProductionComponents item : list) {
                if (material_no.equalsIgnoreCase(item.getMaterial())) {
                    selectedIndex = list.indexOf(item);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return selectedIndex;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        // The print item is hidden as soon as the menu is created.
        actionPrint.setVisible(false);
    }

    /**
     * Menu choices only relabel and enable the shared button; the actual work runs when the button
     * is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Applies the edit screen's values to the item saved in onNextClick: quantity, batch, storage
     * location and the auto-serial flag. The request code is not checked, so any OK result is
     * handled this way. The item is then marked checked, handed to the adapter, and Submit is
     * enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ProductionComponents selectedItem = viewModel.getSelectedItem();
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            headerText = data.getStringExtra("HEADER_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            // IS_SERIALIZE is unboxed directly, so this extra must be present in the returned
            // intent.
            boolean isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            batch = data.getStringExtra("BATCH");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            selectedItem.setLocQty(quantity);
            selectedItem.setAutoSerialization(isAutoSerial);
            selectedItem.setLocBatch(batch);
            selectedItem.setStorageLocation(data.getStringExtra("STORE_LOC"));
            // A fresh list replaces any serials kept from an earlier edit of the same item.
            // Returned serial entries are copied only when auto-serialisation is off, so with it
            // on the list stays empty.
            selectedItem.items = new ArrayList<>();
            if (!isAutoSerial) {
                if (materialSerialEntities != null) {
                    selectedItem.items.addAll(materialSerialEntities);
                }
            }
            selectedItem.setChecked(true);
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }

    }

}

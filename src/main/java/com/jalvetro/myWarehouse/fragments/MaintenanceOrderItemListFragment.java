/*
 * Shows the components of a maintenance order from a view model shared with the host activity, and
 * lets the user find a material by typed or scanned number, edit items, pick stock, add ad hoc
 * materials, then submit or print the checked items. The observers registered in onCreate drive
 * the data: a new order header makes the view model reload components, and each component list
 * rebuilds the adapter over the fragment's own list. The submit button's label, set from the
 * options menu, decides whether it submits or prints. Results from the child screens (request
 * codes REQUEST_CODE_SERIAL, 900 and 4) change components in place and push them into the
 * adapter's checked list. After submission, the transfer-order observer posts the checked items
 * and the transmit-response observer closes the host activity.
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
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.MOMaterialAddScreen;
import com.jalvetro.myWarehouse.activities.MaintOrderEditItemPage;
import com.jalvetro.myWarehouse.activities.StockSelectPage;
import com.jalvetro.myWarehouse.adaptors.MaintenanceOrderListItemsAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class MaintenanceOrderItemListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private EditText searchEditText;
    private Button btnGo;
    protected Button btnSubmit;
    private ImageView btnScan;
    private MaintenanceOrderListItemsAdapter adapter;
    /**
     * Not read or written anywhere in this fragment.
     */
    private ArrayList<MaintComponent> openItemsList;
    private ArrayList<MaintComponent> checkedList;
    /**
     * Backing list for the adapter: positions passed back by the adapter and indexes from the
     * search both refer to this instance, so it is refilled in place rather than replaced.
     */
    private ArrayList<MaintComponent> list = new ArrayList<>();
    protected ImageButton selectAllCheckBox;
    /**
     * Component whose stock selection is pending; set by checkStock and consumed when request 900
     * returns.
     */
    protected MaintComponent selectedComp;
    protected MaintenanceContainerViewModel viewModel;
    private ArrayList<MaintComponent> addedMaterialList = new ArrayList<>();
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private boolean isAddedMaterial;
    /**
     * Holds the values from the last edit or add result, copied into a component in
     * onActivityResult.
     */
    private BigDecimal quantity;
    private MaintOrderHeader header;
    private String strLocNew;
    private String materialNew;
    private String matNameNew;
    private String plantNew;
    private String unitNew;
    private String headerText;
    private String itemText;
    private String delvNote;
    private boolean isAutoSerial;
    private String batch;

    private MenuItem actionPrint;
    private MenuItem actionAddMaterial;
    private MenuItem actionReceive;

    /**
     * The arguments bundle is empty; the fragment takes all its data from the activity-scoped view
     * model.
     */
    public static MaintenanceOrderItemListFragment newInstance() {
        MaintenanceOrderItemListFragment fragment = new MaintenanceOrderItemListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Scoping to the activity makes every fragment of the same activity get the same view
        // model instance, so order, components and selection are shared.
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(MaintenanceContainerViewModel.class);

        // The observers are tied to this fragment's lifecycle, so LiveData delivers values only
        // once it is started, which comes after onCreateView has bound the views used by
        // setUpListAdapter.
        viewModel.getMaintenanceOrderComponents().observe(this, new Observer<ArrayList<MaintComponent>>() {
            @Override
            public void onChanged(ArrayList<MaintComponent> maintComponents) {
                // Refill in place so the adapter callbacks, which index into list, see the new
                // components.
                if (!list.isEmpty()) {
                    list.clear();
                }

                list.addAll(maintComponents);
                setUpListAdapter(list);

            }
        });
        viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
            @Override
            public void onChanged(MaintOrderHeader maintOrderHeader) {
                // The header is kept for later results, which need its order number and item
                // count.
                header = maintOrderHeader;
                // Loading the components here means they are refreshed each time the header
                // changes.
                viewModel.setMaintenanceOrderComponents();
            }
        });
        viewModel.getHasMatDoc().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasMatDoc) {
                // Both branches open the add screen with request code 4. When a material document
                // exists, the user is asked to confirm first, and choosing No opens nothing.
                if (!hasMatDoc) {
                    Intent intent = new Intent(getActivity(), MOMaterialAddScreen.class);
                    startActivityForResult(intent, 4);
                } else {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Alert", "Ad Hoc items may already exist. Do you want to continue?", "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            Intent intent = new Intent(getActivity(), MOMaterialAddScreen.class);
                            startActivityForResult(intent, 4);
                            dialog.dismiss();
                        }
                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                        @Override
                        public void onNegativeBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Error responses are ignored by this observer. On success, a non-null message is
                // returned to the caller as the "MatDoc" extra before the host activity finishes.
                if (!responseObject.isError()) {
                    if (getActivity() != null) {
                        if (responseObject.getMessage() != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("MatDoc", responseObject.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }


                        getActivity().finish();
                    } else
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

        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showDialog) {
                // The user's Yes or No sets the transfer-order flag before the checked items are
                // posted. When no dialog is needed, the items are posted without touching the
                // flag.
                if (showDialog) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Create TO", "Do you want to create a Transfer Order?", "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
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
                } else
                    viewModel.postListOfCheckedItems();
            }
        });
    }

    /**
     * A non-empty list gets a new layout manager and a new adapter each time, replacing any
     * earlier adapter. An empty list only swaps in the placeholder text and leaves the adapter
     * field as it was, which is null if no list was ever shown.
     */
    private void setUpListAdapter(ArrayList<MaintComponent> components) {
        RecyclerView.LayoutManager mLayoutManager;
        if (components.size() > 0) {
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            adapter = getAdapter(components);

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

    private MaintenanceOrderListItemsAdapter getAdapter(ArrayList<MaintComponent> components) {
        // The select-all control and submit button are handed to the adapter so it can work with
        // them as items are checked.
        return new MaintenanceOrderListItemsAdapter(components, getActivity(), selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {

                // Storing the item in the view model lets the REQUEST_CODE_SERIAL result find
                // which component to update.
                viewModel.setSelectedItem(list.get(position));
                MaintComponent gi = list.get(position);
                Intent intent = new Intent(getActivity(), MaintOrderEditItemPage.class);
                intent.putExtra("ITEM", gi);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }

            @Override
            public void checkStock(int position) {
                MaintComponent comp = list.get(position);
                // Remembered for the request 900 result, which writes the chosen stock back onto
                // this component.
                selectedComp = comp;

                Intent intent = new Intent(getActivity(), StockSelectPage.class);
                intent.putExtra("material", comp.getMaterial());
                intent.putExtra("plant", comp.getPlant());
                intent.putExtra("storageLoc", comp.getStorLocation());
                intent.putExtra("openQty", comp.getOpenQty());
                startActivityForResult(intent, 900);
            }
        };
    }

    @Override
    protected void onScanCompleted(String barcode) {
        searchEditText.setText(barcode);
        onClickGo(btnGo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maintenance_order_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            itemsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemsAvailable = (TextView) view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = (EditText) view.findViewById(R.id.editText_querySearch);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            // Submit starts disabled. A menu choice, an item edit or an added material enables it.
            btnSubmit.setEnabled(false);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            selectAllCheckBox = (ImageButton) view.findViewById(R.id.selectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            onClickGo(btnGo);
        } else if (v == btnSubmit) {
            // The label set by the options menu chooses the action; the comparison ignores case.
            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                viewModel.prepareListOfCheckedItems(adapter.getCheckedItems());

                // Disabled after handing the items over, so a second tap cannot submit them again.
                btnSubmit.setEnabled(false);
            } else {
                // Both auto-print settings are set to true before being tested, so the print
                // prompt is shown on every press in this mode.
                AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                AppSettings.AUTO_PRINT_ON_GR = true;
                if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?", "YES", "NO",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                    // The print screen receives the currently checked items with
                                    // the object type "MaintOrder".
                                    intent.putExtra("ITEMS_LIST", adapter.getCheckedItems());
                                    intent.putExtra("OBJECT", "MaintOrder");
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
            // Restricts the scanner to the material number barcode formats before starting the
            // scan.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    private void onClickGo(View view) {
        try {
            String matNo = searchEditText.getText().toString();
            InputMethodManager in = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (in != null && in.isActive()) {
                // The keyboard is hidden first so the matched row is not covered once the list
                // scrolls to it.
                in.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // An empty field gets an error and focus, but the lookup below still runs.
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            }

            int index = setPropertiesOfSearchedListItem(matNo);

            // On a match, the error is cleared, the row is marked and the list scrolls to it.
            // Otherwise -1 goes to the adapter together with a "Material not found" error. With no
            // adapter yet, the call throws and is only logged.
            if (index != -1) {
                searchEditText.setError(null);
                adapter.setScanned(index);
                adapter.notifyDataSetChanged();
                itemsListView.scrollToPosition(index);
            } else {
                searchEditText.setError("Material not found");
                adapter.setScanned(index);
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Compares materials ignoring case, so "abc" matches "ABC". The loop does not stop at a match,
     * so if several components match, the last one found sets the result. Returns -1 when nothing
     * matches.
     */
    private int setPropertiesOfSearchedListItem(String mat) {
        int index = -1;
        try {
            for (MaintComponent item : list) {
                if (mat.equalsIgnoreCase(item.getMaterial())) {
                    index = list.indexOf(item);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

        return index;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionPrint = menu.findItem(R.id.action_print);
        // Print starts hidden and add material visible. Neither the print nor the receive item is
        // made visible here.
        actionPrint.setVisible(false);
        actionAddMaterial = menu.findItem(R.id.action_add_material);
        actionAddMaterial.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {
            // Print mode: the next submit press asks to print the checked items instead of
            // submitting them.
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled()) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else if (item.getItemId() == R.id.action_add_material) {
            // Only notifies the view model; the add screen is opened from the hasMatDoc observer.
            viewModel.adHocAdded();
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            // With no components there is no adapter and nothing to submit.
            if (!btnSubmit.isEnabled() && adapter != null) {
                btnSubmit.setEnabled(true);
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result carries the edited values for the item held in the view model.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantsVals.REQUEST_CODE_SERIAL) {
            MaintComponent selectedItem = viewModel.getSelectedItem();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            strLocNew = data.getExtras().getString("STORE_LOC");
            materialNew = data.getExtras().getString("MAT");
            plantNew = data.getExtras().getString("PLANT");
            unitNew = data.getExtras().getString("UNIT");
            matNameNew = data.getExtras().getString("MAT_NAME");
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            // The extra is unboxed into a boolean, so the edit screen must always send
            // IS_SERIALIZE.
            isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            batch = data.getStringExtra("BATCH");
            String item = data.getStringExtra("ITEM_ITEM");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");

            selectedItem.setLocQty(quantity);
            selectedItem.setRequirementQty(quantity);
            selectedItem.setMaterial(materialNew);
            selectedItem.setPlant(plantNew);
            selectedItem.setStorLocation(strLocNew);
            selectedItem.setUnitOfMeasure(unitNew);
            selectedItem.setMaterialDescription(matNameNew);
            selectedItem.setOrder(header.getOrder());
            selectedItem.setAutoSerialization(isAutoSerial);
            selectedItem.setLocBatch(batch);
            selectedItem.setLocQty(quantity);
            selectedItem.items = new ArrayList<>();

            // Serial entries are attached only for manually serialized items; an auto-serialized
            // item keeps an empty list.
            if (!isAutoSerial && materialSerialEntities != null)
                selectedItem.items.addAll(materialSerialEntities);

            selectedItem.setChecked(true);
            // The header's item count is stored as text: "5" is parsed, incremented and written
            // back as "6". The item number itself comes from ITEM_ITEM.
            String itemCount = String.valueOf(Integer.valueOf(header.getItemCount()) + 1);
            header.setItemCount(itemCount);
            selectedItem.setItem(item);
            selectedItem.setChecked(true);
            // Handing the updated item to the adapter adds it to the checked items that submit and
            // print read.
            adapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }

        if (requestCode == 900 && resultCode == Activity.RESULT_OK) {
            //get quantity and consignment from the intent
            BigDecimal quantity = (BigDecimal) data.getExtras().get("Quantity");
            boolean consignment = data.getExtras().getBoolean("Consignment");

            // The vendor is taken only for consignment stock, which is stored as 1 and otherwise
            // 0.
            if (consignment) {
                String vendor = data.getExtras().getString("Vendor");
                selectedComp.setVendor(vendor);
            }

            // An empty batch keeps the component's existing batch.
            if (!data.getExtras().getString("Batch").isEmpty()) {
                selectedComp.setBatch(data.getExtras().getString("Batch"));
            }

            selectedComp.setLocQty(quantity);
            selectedComp.setChecked(true);
            selectedComp.setConsignment(consignment ? 1 : 0);

            adapter.updateCheckedList(selectedComp);
        }


        // Builds an ad hoc component for the added material. The item number is the incremented
        // header count, so a count of "3" gives item "4" and the header becomes "4".
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            MaintComponent component = new MaintComponent();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            materialNew = data.getExtras().getString("MAT");
            strLocNew = data.getExtras().getString("SLOC");
            plantNew = data.getExtras().getString("PLANT");
            unitNew = data.getExtras().getString("UNIT");
            matNameNew = data.getExtras().getString("MAT_NAME");

            component.setLocQty(quantity);
            component.setRequirementQty(quantity);
            component.setMaterial(materialNew);
            component.setPlant(plantNew);
            component.setStorLocation(strLocNew);
            component.setUnitOfMeasure(unitNew);
            component.setMaterialDescription(matNameNew);
            component.setOrder(header.getOrder());
            component.isSerilizedMat = data.getBooleanExtra("isSerialized", false);
            component.isBatch = data.getBooleanExtra("isBatchManaged", false);
            component.setBatch("");
            component.setChecked(true);
            String itemCount = String.valueOf(Integer.valueOf(header.getItemCount()) + 1);
            header.setItemCount(itemCount);
            component.setItem(itemCount);
            component.setAdHoc(true);
            list.add(component);

            // A size of one means the list was empty before, so no adapter was built for it yet. A
            // new one is created here; otherwise the existing adapter is told about the addition.
            if (list.size() == 1)
                setUpListAdapter(list);
            else
                adapter.addMaterial(component);

            // Serialized materials go straight to the edit screen to capture serials. That result
            // passes through the REQUEST_CODE_SERIAL branch, which increments the header count a
            // second time.
            if (component.isSerilizedMat) {
                viewModel.setSelectedItem(component);
                Intent intent = new Intent(getActivity(), MaintOrderEditItemPage.class);
                intent.putExtra("ITEM", component);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
            btnSubmit.setEnabled(true);
        }
    }
}

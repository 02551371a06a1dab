/*
 * Lists the goods-inbound lines of a purchase order held in an activity-scoped
 * PurchaseOrderContainerViewModel, finds a line by typed or scanned material number, sends a line
 * to PurchaseOrderItemEditPage for editing, then posts the checked lines or hands them to
 * printing. A change of the purchase order calls setPurchaseOrderItems, and the list observed from
 * getPurchaseOrderItems is copied into inboundItemList and bound to one adapter. Submitting needs
 * a movement type from the spinner and hands the checked lines to the view model. The observers
 * for getShowWMTODialog and getTransmitResponse then post the lines and close the activity with a
 * result. The options menu switches the bottom button between submit and print mode.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MovementType;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.PurchaseOrderItemEditPage;
import com.jalvetro.myWarehouse.adaptors.PurchaseOrderItemsListAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PurchaseOrderItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {

    /**
     * The one list instance the adapter is built on; observers refill it with clear and addAll
     * rather than replacing it, so the adapter keeps showing its current contents.
     */
    private final ArrayList<GoodsInboundItems> inboundItemList = new ArrayList<>();
    /**
     * Scratch copy of the adapter's checked lines, filled only while the print intent is built and
     * emptied right after.
     */
    private final ArrayList<GoodsInboundItems> checkedItemsList = new ArrayList<>();
    private EditText materialNum;
    private LinearLayout detailsLayout;
    private FrameLayout frameLayout;
    private LinearLayout llSelectAllchkbx;
    private Button btnGo;
    private ImageView btnScan;
    private Button btnSubmit;
    private RecyclerView materialListView;
    private TextView txtNoItemAvailable;
    private TextView totalItems;
    private ImageButton selectAll;
    private Spinner spinnerMvmntTyp;
    private ArrayList<SpinnerItem> movementTypes;
    /**
     * Id of the selected movement type (empty for the placeholder), stamped on a line before it is
     * opened for editing.
     */
    private String movType;
    private String documentNumber;
    private String plant;
    /**
     * Material number searched by onClickGo, taken from the text field on Go or from the scan
     * result.
     */
    private String scanDataHolder;
    private String storageLocation;

    /**
     * Header text and delivery note arrive with each edit-page result and are read when the lines
     * are posted; the most recent result wins.
     */
    private String headerText;
    private String itemText;
    private String delvNote;
    private String storageLoc;
    private String batch;
    private String verGRGISlips;
    private String billOfLading;
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private GregorianCalendar prodDate;
    private Calendar manufactureDate;

    private PurchaseOrderItemsListAdapter adapter;
    private PurchaseOrderContainerViewModel viewModel;
    private MenuItem actionPrint;
    private MenuItem actionReceive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_goods_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Restores three document keys when the fragment is recreated; on a first start they stay
        // null.
        if (savedInstanceState != null) {
            documentNumber = savedInstanceState.getString("DocumentNumber");
            plant = savedInstanceState.getString("Plant");
            storageLocation = savedInstanceState.getString("StorageLocation");
        }

        // Scoping to the host activity shares this view model and its LiveData with the activity,
        // and they outlive this fragment's views.
        viewModel = ViewModelProviders.of(getActivity()).get(PurchaseOrderContainerViewModel.class);
        // Observers tied to the fragment lifecycle only deliver once it is started, which is after
        // onCreateView, so totalItems and the list views already exist here.
        viewModel.getPurchaseOrderItems().observe(this, new Observer<ArrayList<GoodsInboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsInboundItems> itemsList) {
                inboundItemList.clear();
                inboundItemList.addAll(itemsList);
                setUpListAdapter(inboundItemList);
                totalItems.setText(getString(R.string.lblSelectAll));
            }
        });
        viewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
            @Override
            public void onChanged(GoodsInbound goodsInbound) {
                viewModel.setPurchaseOrderItems();
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // On success the message, if any, is returned as the "MatDoc" extra with RESULT_OK
                // and the activity finishes. On error an alert is shown and its OK button finishes
                // with RESULT_CANCELED.
                if (!responseObject.isError()) {
                    if (responseObject.getMessage() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("MatDoc", responseObject.getMessage());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    } else
                        getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", responseObject.getMessage(), "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }
                            });
                // Re-enables the submit button that was disabled when posting began, whatever the
                // outcome.
                btnSubmit.setEnabled(true);
            }
        });
        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When true the user picks whether to create a transfer order, and the answer is
                // stored with setPostWMTO before posting. When false the lines are posted without
                // setting that flag.
                if (aBoolean) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Create TO",
                            "Do you want to create a Transfer Order?", "Yes", "No",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    viewModel.setPostWMTO(true);
                                    viewModel.postListOfCheckedItems(headerText, delvNote);
                                }
                            }, new DialogsUtility.OnNegativeBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    viewModel.setPostWMTO(false);
                                    viewModel.postListOfCheckedItems(headerText, delvNote);
                                }
                            });
                } else
                    viewModel.postListOfCheckedItems(headerText, delvNote);
            }
        });
    }

    private void initViews(View view) {
        try {
            materialNum = (EditText) view.findViewById(R.id.editText_querySearch);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            llSelectAllchkbx = (LinearLayout) view.findViewById(R.id.ll_select_all_chkbx);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            // Stays disabled until an edited line comes back in onActivityResult or a mode is
            // chosen from the options menu.
            btnSubmit.setEnabled(false);
            materialListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) view.findViewById(R.id.txtNoItemAvailable);
            totalItems = (TextView) view.findViewById(R.id.totalItems);
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            selectAll = (ImageButton) view.findViewById(R.id.selectAll);
            spinnerMvmntTyp = (Spinner) view.findViewById(R.id.spinner_movement_type);
            // Movement types offered are those for the "Receipt" process; setMovementTypeSpinner
            // adds a placeholder to this same list.
            movementTypes = MovementType.getMovementTypesByProcessId("Receipt");

            spinnerMvmntTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView,
                                           int position, long id) {
                    // Position and list index line up because the spinner adapter is built on
                    // movementTypes after the placeholder is inserted at index 0. Before the first
                    // item list arrives the adapter is null and only movType is stored.
                    movType = ((SpinnerItem) spinnerMvmntTyp.getSelectedItem()).getId();
                    if (adapter != null) {
                        adapter.setMovementType(movementTypes.get(position).getId());
                        adapter.setOpenItemsList();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            setMovementTypeSpinner();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setMovementTypeSpinner() {
        if (movementTypes != null) {
            // The placeholder at position 0 means that no type is chosen; the submit button and
            // onNextClick both check for position 0.
            movementTypes.add(0, new SpinnerItem("", "Select-"));
            SpinnerDDItemAdapter dataAdapter = new SpinnerDDItemAdapter(movementTypes, getActivity(), true);
            spinnerMvmntTyp.setAdapter(dataAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGo) {
                // Go reads the trimmed field into scanDataHolder before searching, so the search
                // uses the text as typed.
                scanDataHolder = materialNum.getText().toString().trim();
                onClickGo(v);
            } else if (v == btnScan) {
                // Clears earlier text and limits the scanner to material-number formats; the
                // result arrives in onScanCompleted.
                if (!materialNum.getText().toString().trim().isEmpty())
                    materialNum.getText().clear();
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (v == btnSubmit) {
                // The button label set in onOptionsItemSelected picks the mode: "SUBMIT" in any
                // letter case posts, and any other label prints.
                if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                    String spMvTyp = spinnerMvmntTyp.getSelectedItem().toString();
                    // Position 0 is the placeholder, so posting stops with a toast until a real
                    // type is chosen.
                    if (spinnerMvmntTyp.getSelectedItemPosition() == 0) {
                        Toast.makeText(getActivity(), "Please Select the Movement type", Toast.LENGTH_LONG).show();
                    } else {
                        spMvTyp = ((SpinnerItem) spinnerMvmntTyp.getSelectedItem()).getId();
                        Log.d("TAG", "onClick: " + spMvTyp);
                        viewModel.setMovementType(spMvTyp);
                        // Hands the adapter's checked lines to the view model and disables the
                        // button; the transmit-response observer enables it again.
                        viewModel.prepareListOfCheckedItems(adapter.getCheckedList());
                        btnSubmit.setEnabled(false);
                    }
                } else {
                    btnSubmit.setEnabled(false);
                    // Both global flags are set to true just before the check, so this branch
                    // always shows the print prompt.
                    AppSettings.SHOW_ALERT_ON_AUTO_PRINT = true;
                    AppSettings.AUTO_PRINT_ON_GR = true;
                    if (AppSettings.AUTO_PRINT_ON_GR && AppSettings.SHOW_ALERT_ON_AUTO_PRINT) {
                        DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print",
                                "Do You want to print ?", "YES", "NO",
                                new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog alertDialog) {
                                        alertDialog.dismiss();
                                        checkedItemsList.clear();
                                        checkedItemsList.addAll(adapter.getCheckedList());
                                        // Each line's copy count is the integer part of its local
                                        // quantity, so a quantity of 3.7 gives 3 copies.
                                        for (int i = 0; i < checkedItemsList.size(); i++)
                                            checkedItemsList.get(i).setNCopy(checkedItemsList.get(i).getLocQty().intValue());
                                        Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                        intent.putExtra("ITEMS_LIST", checkedItemsList);
                                        intent.putExtra("OBJECT", "PO");
                                        startActivity(intent);
                                        checkedItemsList.clear();
                                    }
                                }, new DialogsUtility.OnNegativeBtnClickListener() {
                                    @Override
                                    public void onNegativeBtnClick(Dialog alertDialog) {
                                        alertDialog.dismiss();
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
            materialNum.getText().clear();//Clear existing scan data.
            // The text is set even when data is null, but only a non-null result starts a search,
            // with btnScan's window used to hide the keyboard.
            materialNum.setText(data);
            if (data != null) {
                scanDataHolder = data;
                onClickGo(btnScan);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Walks every line and compares the material number ignoring case, returning the index of the
     * matched line or -1. A match that is neither scanned nor checked is marked scanned, and
     * scanned lines with another material lose their flag. Example: lines [M1 unscanned, M2
     * scanned] and scan "m1" marks M1 scanned, clears M2 and returns 0.
     */
    private int setPropertiesOfSearchedListItem(String scanValue) {
        int index = -1;
        try {
            for (GoodsInboundItems items : inboundItemList) {
                if (scanValue.equalsIgnoreCase(items.getMaterial())) {
                    // A match that is already scanned stops the loop and returns its index. Lines
                    // after it keep their scanned flag.
                    if (items.isScanned()) {
                        index = inboundItemList.indexOf(items);
                        break;
                    } else {
                        if (items.isChecked()) {
                            // A checked match only shows an alert; its scanned flag and the
                            // returned index are left as they were.
                            DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle), getString(R.string.msgMaterialIsCheckedAlready));
                        } else if (items.isChecked() || items.isScanned())
                            items.setScanned(false);
                        else {
                            items.setScanned(true);
                            index = inboundItemList.indexOf(items);
                        }
                    }

                } else if (scanValue.equalsIgnoreCase(items.getMaterial()) == false && items.isScanned()) {
                    items.setScanned(false);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return index;
    }

    private void setUpListAdapter(ArrayList<GoodsInboundItems> inboundItemList) {
        try {
            // An empty list hides the RecyclerView and shows the no-items text instead.
            if (inboundItemList.size() > 0) {
                materialListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                // Later lists only need a refresh, since the adapter was built on this same list
                // instance.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                else {
                    // Built once on the first non-empty list, with the select-all, submit and
                    // checkbox-row views that the adapter works with.
                    adapter = new PurchaseOrderItemsListAdapter(getActivity(), inboundItemList, selectAll, btnSubmit, llSelectAllchkbx) {
                        @Override
                        public void onNextClick(int itemIndex) {
                            // Opening a line needs a movement type. The line is stored as the view
                            // model's selected item, so that onActivityResult can find it when the
                            // edit page returns.
                            if (spinnerMvmntTyp.getSelectedItemPosition() != 0) {
                                viewModel.setSelectedItem(inboundItemList.get(itemIndex));
                                inboundItemList.get(itemIndex).setLocMovType(movType);
                                Intent intent = new Intent(getActivity(), PurchaseOrderItemEditPage.class);
                                intent.putExtra("ITEM", (Parcelable) inboundItemList.get(itemIndex));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The result comes back to onActivityResult, which checks only the
                                // result code.
                                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
                            } else {
                                Toast.makeText(getContext(), "Please select movement type", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                    materialListView.setLayoutManager(linearLayoutManager);
                    materialListView.setItemAnimator(new DefaultItemAnimator());
                    materialListView.setAdapter(adapter);
                }
            } else {
                materialListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is handled, and it fills the view model's selected item from the
        // edit page's extras.
        if (resultCode == Activity.RESULT_OK) {
            GoodsInboundItems item = viewModel.getSelectedItem();
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText = data.getStringExtra("ITEM_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            storageLoc = data.getStringExtra("STORE_LOC");
            batch = data.getStringExtra("BATCH");
            verGRGISlips = data.getStringExtra("VER_GR_GI_SLIPS");
            billOfLading = data.getStringExtra("BILL_OF_LADING");
            // Serial entities and the production date come as untyped extras and are cast here;
            // the casts throw if the edit page sends other types.
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");

            prodDate = (GregorianCalendar) data.getSerializableExtra("MANUFACTURE_DATE");
            boolean isSerialize = (boolean) data.getExtras().get("IS_SERIALIZE");

            item.setManufacturingDate(prodDate);
            item.setLocQty(quantity);
            item.setItemText(itemText);
            item.setStoreLoc(storageLoc);
            item.setAutoSerialization(isSerialize);
            item.setLocBatch(batch);
            // The serial list is rebuilt on each return. Entered serials are copied in only when
            // automatic serialization is off and a list was sent, so an auto-serialized line is
            // left with an empty list.
            item.items = new ArrayList<>();
            if (!isSerialize && materialSerialEntities != null)
                item.items.addAll(materialSerialEntities);
            viewModel.setVerGRGISlips(verGRGISlips);
            viewModel.setBillOfLading(billOfLading);
            // Marks the edited line checked and adds it to the adapter's checked list, which the
            // submit and print paths read.
            item.setChecked(true);
            adapter.updateCheckedList(item);
            btnSubmit.setEnabled(true);
        }
    }

    private void onClickGo(View v) {
        try {
            //Hide keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // The check reads the text field itself, so an empty field shows an error and focuses
            // the field instead of searching.
            if (materialNum.getText().toString().trim().isEmpty()) {
                materialNum.setError(getString(R.string.enterMaterialNumberMessage));
                materialNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                // A found line is highlighted and scrolled into view. When nothing matches, the
                // field shows "Material not found" and the adapter is given -1.
                int index = setPropertiesOfSearchedListItem(scanDataHolder);
                adapter.notifyDataSetChanged();
                if (index != -1) {
                    materialNum.setError(null);
                    adapter.setScanned(index);
                    materialListView.scrollToPosition(index);
                } else {
                    materialNum.setError("Material not found");
                    adapter.setScanned(index);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menu items start hidden.
        actionPrint = menu.findItem(R.id.action_print);
        actionPrint.setVisible(false);
        actionReceive = menu.findItem(R.id.action_receive);
        actionReceive.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {
            // Switches the bottom button to print mode by its label, which onClick reads, and
            // enables it even when no line has been edited yet.
            btnSubmit.setText("PRINT");
            if (!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;
        } else if (item.getItemId() == R.id.action_receive) {
            btnSubmit.setText("SUBMIT");
            if (!btnSubmit.isEnabled())
                btnSubmit.setEnabled(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

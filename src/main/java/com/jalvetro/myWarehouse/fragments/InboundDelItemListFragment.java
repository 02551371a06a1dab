/*
 * Lists the items of an inbound delivery taken from the activity-scoped
 * InboundDeliveryContainerViewModel, lets the user pick a receipt movement type, edit items one at
 * a time in InboundDelvDocEditPage, and submit the checked items. When the delivery header arrives
 * the fragment asks the view model to fetch its items, and each item list it delivers refills the
 * list field and gets a freshly built adapter. Opening an item stores it as the view model's
 * selected item, and onActivityResult writes the edit page's values back onto that same object and
 * marks it checked. Submit posts the adapter's checked list and stays disabled until the transmit
 * response arrives. A typed or scanned material number marks and scrolls to a matching unchecked
 * item.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.MovementType;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.viewmodel.InboundDeliveryContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.InboundDelvDocEditPage;
import com.jalvetro.myWarehouse.adaptors.InboundDeliveryListItemsAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Objects;

public class InboundDelItemListFragment extends ScannerBaseFragment implements View.OnClickListener {

    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private EditText searchEditText;
    private InboundDeliveryListItemsAdapter adapter;
    /**
     * Backing list for the adapter, cleared and refilled in place on each item update and searched
     * by setPropertiesOfSearchedListItem.
     */
    private ArrayList<GoodsOutboundItems> list = new ArrayList<>();
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    /**
     * Values from the most recent edit page result; onActivityResult copies them onto the selected
     * item or into the view model.
     */
    private BigDecimal quantity;
    private String batch, headerText, delvNote, verGRGISlips, storageLoc;
    private GregorianCalendar prodDate;
    private String billOfLading;
    /**
     * Id of the chosen movement type, set by the spinner listener and stamped onto an item just
     * before it is opened for editing.
     */
    private String movType;
    private ImageButton selectAllCheckBox;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private InboundDeliveryContainerViewModel viewModel;
    private GoodsOutbound header;
    private boolean isAutoSerial;
    /**
     * Movement types for the Receipt process with a placeholder inserted at index 0, so selected
     * position 0 means no type has been chosen.
     */
    private ArrayList<SpinnerItem> movementTypes;
    private android.widget.Spinner spinnerMvmntTyp;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inbound_del_items_list, container, false);

        // Initialize views
        initViews(view);

        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // The view model is scoped to the activity, so InboundDelvDetailsFragment, which looks
            // it up the same way, works from the same delivery header.
            viewModel = ViewModelProviders.of(getActivity()).get(InboundDeliveryContainerViewModel.class);
        }

        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutboundItems> goodsOutboundItems) {
                // The contents are replaced in place and a new adapter is built for every
                // delivered item list.
                list.clear();
                list.addAll(goodsOutboundItems);
                setUpListAdapter(list);
            }
        });

        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsOutbound) {
                // The delivery type and delivery number are set before fetchOutboundItems so the
                // fetch runs for the header just received.
                viewModel.setLocDelveryType("EL");
                viewModel.setDelivery(goodsOutbound.getDelivery());
                viewModel.fetchOutboundItems();
            }
        });

        // listener for transmitting items
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // On success the activity returns RESULT_OK and closes; on error the message is
                // shown, and the activity closes with RESULT_CANCELED only once the user taps OK.
                if(!responseObject.isError()) {
                    if(getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    Toast.makeText(getActivity(), getString(R.string.savedMaterial), Toast.LENGTH_LONG).show();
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
                // Re-enables submit, which onClick disabled when posting, for both success and
                // error responses.
                btnSubmit.setEnabled(true);
            }
        });
    }

    private void initViews(View view) {
        try {
            itemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = view.findViewById(R.id.editText_querySearch);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Submit starts disabled; onActivityResult enables it after an item has been edited,
            // and the transmit observer enables it again after a post.
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);

            spinnerMvmntTyp = view.findViewById(R.id.spinner_movement_type);
            movementTypes = MovementType.getMovementTypesByProcessId("Receipt");
            spinnerMvmntTyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the SpinnerItem id rather than its label; choosing the placeholder at
                    // position 0 gives the empty id.
                    movType = ((SpinnerItem)spinnerMvmntTyp.getSelectedItem()).getId();
                    // reset the list
                    if(adapter != null) {
                        // Hands the new type to the adapter and resets its open items, then
                        // redraws the list for that type.
                        adapter.setMovementType(movType);
                        adapter.setOpenItemsList();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            setMovementTypeSpinner();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setMovementTypeSpinner(){
        if(movementTypes!=null) {
            // Placed at index 0 so real types start at position 1; onNextClick and the submit
            // handler both reject position 0.
            movementTypes.add(0, new SpinnerItem("", "Select-"));
            SpinnerDDItemAdapter spinnerAdapter = new SpinnerDDItemAdapter(movementTypes, getActivity(), true);
            spinnerMvmntTyp.setAdapter(spinnerAdapter);
        }
    }

    private void setUpListAdapter(ArrayList<GoodsOutboundItems> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        adapter = new InboundDeliveryListItemsAdapter(list, getActivity(), selectAllCheckBox, btnSubmit) {
            @Override
            public void onNextClick(int position) {
                // An item can only be opened once a real movement type is chosen, because that
                // type is copied onto the item below.
                if(spinnerMvmntTyp.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Please select movement type", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Keeping the item in the view model lets onActivityResult update this same object
                // when the edit page returns.
                viewModel.setSelectedItem(list.get(position));
                list.get(position).setLocMovType(movType);
                Intent intent = new Intent(getActivity(), InboundDelvDocEditPage.class);
                intent.putExtra("ITEM", (Parcelable) list.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result arrives in onActivityResult, which acts on the result code alone and
                // does not compare this request code.
                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
        };

        // The adapter field is assigned even for an empty list, but only a non-empty list is
        // attached to the RecyclerView; otherwise the empty-state text is shown instead.
        if (list.size() > 0) {
            itemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            itemsListView.setLayoutManager(layoutManager);
            itemsListView.setItemAnimator(new DefaultItemAnimator());
            itemsListView.setAdapter(adapter);
        } else {
            itemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK applies the returned extras to the item stored by onNextClick.
        if (resultCode == Activity.RESULT_OK) {
            GoodsOutboundItems item = viewModel.getSelectedItem();
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            batch = data.getStringExtra("BATCH");
            headerText = data.getStringExtra("HEADER_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            verGRGISlips = data.getStringExtra("VER_GR_GI_SLIPS");
            prodDate = (GregorianCalendar) data.getSerializableExtra("MANUFACTURE_DATE");
            storageLoc = data.getStringExtra("STORE_LOC");

            // The header text, delivery note and slip values are stored on the view model rather
            // than on the item, so each edit overwrites those from the previous one.
            viewModel.setHeaderText(headerText);
            viewModel.setDelvNote(delvNote);
            viewModel.setGrGiSlip(verGRGISlips);

            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            item.setAutoSerialization(isAutoSerial);
            item.setLocQty(quantity);
            item.setLocBatch(batch);
            item.setProdDate(prodDate);
            item.setStorgeLoc(storageLoc);
            item.setChecked(true);
            // The item's serial list is replaced on every edit, and returned serials are kept only
            // when serialization is not automatic, so an auto-serial item ends with an empty list.
            item.items = new ArrayList<>();
            if (!isAutoSerial && materialSerialEntities != null) {
                item.items.addAll(materialSerialEntities);
            }
            // Adding the item to the adapter's checked list is what includes it in the next
            // submit, which reads getCheckedList.
            adapter.updateCheckedList(item);

            btnSubmit.setEnabled(true);
        }
    }

    @Override
    protected void onScanCompleted(String barcodeData) {
        // A scan is handled exactly like a typed search: the barcode fills the search box and the
        // Go path runs, with the scan button supplying the window token for hiding the keyboard.
        searchEditText.setText(barcodeData);
        onClickGo(btnScan);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            onClickGo(btnGo);
        }
        else if(v == btnSubmit) {
            String movementType=spinnerMvmntTyp.getSelectedItem().toString();
            if (spinnerMvmntTyp.getSelectedItemPosition()==0){
                Toast.makeText(getActivity(), "Please Select the Movement type", Toast.LENGTH_LONG).show();
                return;
            }
            // The posted movement type is the SpinnerItem id, not its display text.
            movementType =((SpinnerItem)spinnerMvmntTyp.getSelectedItem()).getId();
            Log.d("TAG", "onClick: "+movementType);
            viewModel.setMovementType(movementType);
            // The checked items must be prepared before the post so the view model has them to
            // send; submit then stays disabled until the transmit observer enables it.
            viewModel.prepareListOfCheckedItems(adapter.getCheckedList());
            viewModel.postListOfCheckedItems();
            btnSubmit.setEnabled(false);
        } else if(v == btnScan) {
            // Restricts the scanner to material-number barcode formats before triggering it.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    private void onClickGo(View v) {
        try {
            String materialNo = searchEditText.getText().toString();
            // requireNonNull throws when the fragment has no activity; the exception is caught and
            // logged below, so no search happens.
            InputMethodManager inputManager = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // A blank or whitespace-only entry shows an error and refocuses the field without
            // searching.
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            } else {
                int position = setPropertiesOfSearchedListItem(materialNo);
                // Redraws the scanned marks the search has just changed, whether or not a match
                // was found.
                adapter.notifyDataSetChanged();
                if (position != -1) {
                    searchEditText.setError(null);
                    adapter.setScanned(position);
                    itemsListView.scrollToPosition(position);
                } else {
                    searchEditText.setError("Material not found");
                    // With no unchecked match the adapter receives -1.
                    adapter.setScanned(position);
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Case-insensitive match on material. Unchecked matches are marked scanned and the last one's
     * index is returned; checked matches and all other items lose the scanned mark. Returns -1
     * when nothing matches or every match is checked. A match that is already scanned returns at
     * once (its index, unless an earlier match was just marked), leaving the items after it
     * unchanged.
     */
    private int setPropertiesOfSearchedListItem(String materialNo) {
        // Example: for materials [M1, M2, M1 checked, M1] and search m1, index 0 is marked, M2 and
        // the checked M1 lose any mark, index 3 is marked, and 3 is returned; searching m1 again
        // stops at index 0, already scanned, and returns 0 with index 3 left marked.
        int index = -1;
        try {
            for (GoodsOutboundItems goods : list) {
                if (materialNo.equalsIgnoreCase(goods.getMaterial())) {
                    if(goods.isScanned()){
                        return index != -1 ? index : list.indexOf(goods);
                    }
                    if(goods.isChecked()||goods.isScanned()){
                        goods.setScanned(false);
                    }
                    else{
                        goods.setScanned(true);
                        index = list.indexOf(goods);
                    }
                } else if (!materialNo.equalsIgnoreCase(goods.getMaterial())) {
                    if(goods.isScanned()){
                        goods.setScanned(false);
                    }
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return index;
    }
}

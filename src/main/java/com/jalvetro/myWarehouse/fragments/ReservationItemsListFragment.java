/*
 * Lists the items of a reservation held in an activity-scoped ReservationsContainerViewModel, lets
 * the user find an item by a typed or scanned material number, edit it in ReservationItemEditPage,
 * and post the checked items. Each emitted header calls setReservationItems on the view model, and
 * the item-list observer copies the list into reservationItemsList and rebuilds the adapter. Each
 * accepted edit comes back through onActivityResult, which updates the view model's selected item,
 * marks it checked and enables submit. Submit hands the adapter's checked list to the view model;
 * posting starts only from the show-WM-TO observer, and the transmit response finishes the host
 * activity with a result.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialSerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.ReservationItemEditPage;
import com.jalvetro.myWarehouse.adaptors.ReservationItemsListAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One onClick serves the go, submit and scan buttons, telling them apart by comparing the clicked
 * view with each field.
 */
public class ReservationItemsListFragment extends ScannerBaseFragment implements View.OnClickListener {
    private EditText reservationItemNum;
    private Button btnGo, btnSubmit;
    private RecyclerView reservationItemsListView;
    private TextView txtNoItemsAvailable;

    /**
     * The single list instance that every adapter is built over; the items observer clears and
     * refills it instead of replacing it, so onNextClick's position lookups read the current
     * items.
     */
    private ArrayList<ReservationItems> reservationItemsList = new ArrayList<>();
    private LinearLayout detailsLayout;
    private ReservationsContainerViewModel viewModel;
    private ReservationItemsListAdapter mAdapter;
    private ImageView btnScan;
    private ImageButton selectAllCheckBox;
    private LinearLayout llSelectAllchkbx;
    /**
     * Last serial list returned by the edit page; it is overwritten on every accepted result and
     * copied into the selected item only for manual serialization.
     */
    private ArrayList<MaterialSerialEntity> materialSerialEntities = new ArrayList<>();
    private ReservationItems selectedItem;

    /**
     * headerText and delvNote are taken from the most recent accepted edit result and passed to
     * postListOfCheckedItems; before any edit has returned they are null.
     */
    private String headerText;

    private String itemText;
    private String storageLoc;
    private String shortText;
    private String delvNote;
    private String batch;
    /**
     * Material number to search for: the trimmed field text when Go is pressed, or the untrimmed
     * scanned value after a scan.
     */
    private String scanDataHolder;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads its
     * arguments.
     */
    public static ReservationItemsListFragment newInstance() {
        ReservationItemsListFragment fragment = new ReservationItemsListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is taken from the host activity's scope, so any other owner asking the
        // same activity for ReservationsContainerViewModel gets this instance.
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(ReservationsContainerViewModel.class);
        }

        // Observers are tied to the fragment's lifecycle and receive values only once it is
        // started, which is after onCreateView has bound the views they touch.
        viewModel.getReservationItems().observe(this, new Observer<ArrayList<ReservationItems>>() {
            @Override
            public void onChanged(ArrayList<ReservationItems> reservationItems) {
                reservationItemsList.clear();
                reservationItemsList.addAll(reservationItems);
                setUpListAdapter(reservationItemsList);
            }
        });

        // Each emitted header, including one already held when the observer becomes active, calls
        // setReservationItems on the view model.
        viewModel.getHeader().observe(this, new Observer<ReservationHeader>() {
            @Override
            public void onChanged(ReservationHeader reservationHeader) {
                viewModel.setReservationItems();
            }
        });

        // On success the host activity returns RESULT_OK, with the response message under "MatDoc"
        // when there is one, and finishes; on error it finishes with RESULT_CANCELED only after
        // the user dismisses the alert.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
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
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
                }
            }
        });

        // Posting happens only here: true asks whether to create a transfer order and records the
        // answer with setPostWMTO before posting, while false posts without touching that flag.
        // Every branch posts the header text and delivery note of the last accepted edit.
        viewModel.getShowWMTODialog().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showDialog) {
                if (showDialog) {
                    DialogsUtility.showAlertPopupWithTwoOpt(getContext(), "Create TO", "Do you want to create a Transfer Order?", "Yes", "No", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            viewModel.setPostWMTO(true);
                            viewModel.postListOfCheckedItems(headerText, delvNote);
                        }
                    }, new DialogsUtility.OnNegativeBtnClickListener() {
                        @Override
                        public void onNegativeBtnClick(Dialog dialog) {
                            viewModel.setPostWMTO(false);
                            viewModel.postListOfCheckedItems(headerText, delvNote);
                        }
                    });
                } else {
                    viewModel.postListOfCheckedItems(headerText, delvNote);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reservation_items_list_page, container, false);
        initViews(view);
        return view;
    }

    /**
     * Submit starts disabled and is enabled only after an edit returns RESULT_OK. An exception
     * while binding is logged and leaves the fields after it null.
     */
    private void initViews(View view) {
        try {
            reservationItemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            reservationItemNum = view.findViewById(R.id.editText_querySearch);

            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);

            selectAllCheckBox = view.findViewById(R.id.selectAll);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            llSelectAllchkbx = view.findViewById(R.id.ll_select_all_chkbx);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * A new adapter is built on every item-list change, with onNextClick overridden to open the
     * edit page; it also receives the select-all control, its container and the submit button.
     * With an empty list the adapter is still stored in mAdapter but not attached, and the
     * no-items text is shown instead.
     */
    private void setUpListAdapter(final ArrayList<ReservationItems> reservationItemsList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mAdapter = new ReservationItemsListAdapter(reservationItemsList, getActivity(), selectAllCheckBox, btnSubmit, llSelectAllchkbx) {
            @Override
            public void onNextClick(int position) {
                // The clicked item is stored in the view model so onActivityResult can get it back
                // through getSelectedItem; it is also handed to the edit page as a Parcelable.
                viewModel.setSelectedItem(reservationItemsList.get(position));
                Intent intent = new Intent(getActivity(), ReservationItemEditPage.class);
                intent.putExtra("ITEM", (Parcelable) reservationItemsList.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                ReservationItemsListFragment.this.startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
        };
        if (reservationItemsList.size() > 0) {
            reservationItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            reservationItemsListView.setLayoutManager(layoutManager);
            reservationItemsListView.setItemAnimator(new DefaultItemAnimator());
            reservationItemsListView.setAdapter(mAdapter);
        } else {
            reservationItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every RESULT_OK is treated as an edit result, whatever the request code. data must carry
        // IS_SERIALIZE, QUANTITY and MAT_SERIAL_ENTITY_LIST extras of the cast types, since
        // IS_SERIALIZE is unboxed directly.
        if (resultCode == Activity.RESULT_OK) {
            headerText = data.getStringExtra("HEADER_TEXT");
            itemText=data.getStringExtra("ITEM_TEXT");
            storageLoc=data.getStringExtra("STORE_LOC");
            shortText = data.getStringExtra("SHORT_TEXT");
            delvNote = data.getStringExtra("DELV_NOTE");
            batch = data.getStringExtra("BATCH");
            boolean isAutoSerialized = (boolean) data.getExtras().get("IS_SERIALIZE");
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            materialSerialEntities = (ArrayList<MaterialSerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");
            ReservationItems selectedItem = viewModel.getSelectedItem();

            selectedItem.setChecked(true);
            selectedItem.setLocQty(quantity);
            selectedItem.setText(shortText);
            selectedItem.setStorLocation(storageLoc);
            selectedItem.setItemText(itemText);
            selectedItem.setLocBatch(batch);
            selectedItem.setAutoSerialization(isAutoSerialized);

            // The serial list is replaced, not appended to, so re-editing an item drops its
            // earlier serials, and an auto-serialized item ends with an empty list.
            selectedItem.items = new ArrayList<>();

            // Serial numbers are only kept when they were entered manually
            if (!isAutoSerialized && materialSerialEntities != null) {
                selectedItem.items.addAll(materialSerialEntities);
            }
            // The adapter records the item as checked, and submit becomes available again even if
            // an earlier submit disabled it.
            mAdapter.updateCheckedList(selectedItem);
            btnSubmit.setEnabled(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            scanDataHolder = reservationItemNum.getText().toString().trim();
            onClickGo(btnGo);
        } else if (view == btnSubmit) {
            // Submit is disabled before the checked items are handed over, so a second tap cannot
            // send them again; the next accepted edit enables it again.
            btnSubmit.setEnabled(false);
            viewModel.prepareListOfCheckedItems(mAdapter.getCheckedList());
        } else if (view == btnScan) {
            // Scan clears the field and limits the scanner to material-number formats before
            // triggering it; the value comes back through onScanCompleted.
            if (!reservationItemNum.getText().toString().trim().isEmpty()) {
                reservationItemNum.getText().clear();
            }
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(btnGo.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // The emptiness check reads the field text while the search uses scanDataHolder, so
            // onClick or onScanCompleted must have set scanDataHolder before this runs.
            if (reservationItemNum.getText().toString().trim().isEmpty()) {
                reservationItemNum.setError(getString(R.string.enterMaterialNumberMessage));
                reservationItemNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                int position = setPropertiesOfSearchedListItem(scanDataHolder);
                // The adapter is refreshed because the search changes the items' scanned flags;
                // setScanned gets the found index, or -1 when nothing matched.
                mAdapter.notifyDataSetChanged();

                if (position != -1) {
                    reservationItemNum.setError(null);
                    mAdapter.setScanned(position);
                    reservationItemsListView.scrollToPosition(position);
                } else {
                    reservationItemNum.setError("Material not found");
                    mAdapter.setScanned(position);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Matches material case-insensitively. It returns the list index of the last matching item that
     * is or becomes flagged as scanned, or -1. Non-matching items lose their scanned flag as the loop passes them. A
     * checked match raises an alert and is skipped.
     */
    private int setPropertiesOfSearchedListItem(String scanDataHolder) {
        // Example with the value "abc" over [ABC scanned, XYZ scanned, ABC unchecked]: index 0
        // keeps its flag and sets position 0, XYZ loses its flag, and index 2 is flagged and sets
        // position 2, which is returned.
        int position = -1;
        try {
            for (ReservationItems listItem : reservationItemsList) {
                //check for whether name matches or not
                if ((scanDataHolder.equalsIgnoreCase(listItem.getMaterial()))) {
                    if (listItem.isScanned()) {
                        // A match already flagged scanned keeps its flag and its index is taken as
                        // the position, so scanning the same material twice finds it both times.
                        position = reservationItemsList.indexOf(listItem);
                        continue;
                    } else if (listItem.isChecked()) {
                        // One alert is shown per checked match, so two checked lines of the same
                        // material give two alerts; the item's flags and the position stay as they
                        // were.
                        DialogsUtility.showAlertPopup(getActivity(), getString(R.string.alertTitle), getString(R.string.msgMaterialIsCheckedAlready));
                        continue;
                    } else if (!listItem.isChecked() && !listItem.isScanned()){
                        listItem.setScanned(true);
                        position = reservationItemsList.indexOf(listItem);
                        continue;
                    } else{
                        listItem.setScanned(false);
                    }
                } else if (!(scanDataHolder.equalsIgnoreCase(listItem.getMaterial())) && listItem.isScanned()) {
                    listItem.setScanned(false);
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        // An exception stops the loop, and the position found up to that point is returned.
        return position;
    }

    /**
     * The field is set from the scanned value and the search runs as if Go were pressed; a null
     * value leaves scanDataHolder at its previous value.
     */
    @Override
    protected void onScanCompleted(String value) {
        try {
            reservationItemNum.getText().clear();
            reservationItemNum.setText(value);
            if (value != null) {
                scanDataHolder = value;
            }
            onClickGo(btnGo);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

}

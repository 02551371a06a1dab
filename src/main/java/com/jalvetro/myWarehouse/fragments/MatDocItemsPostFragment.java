/*
 * Lists the items of a material document from an activity-scoped MatDoc109ContainerViewModel and
 * lets the user locate, edit, check, post or print them. When the header LiveData emits, the
 * fragment asks the view model to build the item list, and the item-list LiveData then rebuilds
 * the adapter. A material number typed or scanned into the search field is matched against the
 * list to highlight and scroll to that row. Tapping a row stores it as the view model's selected
 * item and opens MatDocItemsEditPage; an OK result writes the edited values onto that item, marks
 * it checked and enables submit. Posting ends in the transmit-response observer, which finishes
 * the activity.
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myInventoryCard.library.viewmodel.MatDoc109ContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.MatDocItemsEditPage;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.adaptors.MatDocItemsAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MatDocItemsPostFragment extends ScannerBaseFragment implements View.OnClickListener {

    private RecyclerView reversalItemsListView;
    /**
     * Handed to each new adapter; its contents are replaced in place on every list update rather
     * than the reference being swapped.
     */
    private ArrayList<MaterialHeaderItems> reversalItemsList = new ArrayList<>();
    private MatDocItemsAdapter mAdapter;
    private EditText reversalItemNum;
    private Button btnGo;
    private Button btnSubmit;
    private MaterialHeader matHeader;
    private LinearLayout detailsLayout, llSelectAll, llSelectAllchkbx;
    private TextView txtNoItemsAvailable;
    private ImageButton selectAll, selectAllCheckBox;
    /**
     * Scratch copy of the adapter's checked items, rebuilt on each print confirmation.
     */
    private ArrayList<MaterialHeaderItems> selectedItemslist = new ArrayList<>();
    private ImageView btnScan;
    private String plant, storageLoc, batch, matDocNumber;
    private boolean isPrintLabel;
    private MatDoc109ContainerViewModel viewModel;
    private boolean isTOCreate;
    /**
     * Material number the search in onClickGo uses: the trimmed field text after Go, or the raw
     * value after a scan.
     */
    private String scanDataHolder;

    /**
     * Runs the same search as the Go button. A null scan leaves scanDataHolder at the previous
     * query, but setText(null) leaves the field empty, so onClickGo reports the missing-number
     * error instead of searching.
     */
    @Override
    protected void onScanCompleted(String rfid) {
        try {
            reversalItemNum.getText().clear();

            reversalItemNum.setText(rfid);
            if (rfid != null) {
                scanDataHolder = rfid;
            }

            onClickGo(btnGo);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mat_doc_items_post, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            reversalItemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            reversalItemNum = view.findViewById(R.id.editText_querySearch);
            llSelectAllchkbx = view.findViewById(R.id.ll_select_all_chkbx);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Stays disabled until an edited item comes back from the edit page in
            // onActivityResult.
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            selectAll = view.findViewById(R.id.selectAll);
            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MatDoc109ContainerViewModel.class);
        }
        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> materialHeaderItems) {
                reversalItemsList.clear();
                reversalItemsList.addAll(materialHeaderItems);
                setUpListAdapter(reversalItemsList);
            }
        });

        // A new header makes the view model build the item list, which then arrives through the
        // item-list observer above; this is the only place the fragment requests items.
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                matHeader = materialHeader;
                viewModel.setReversalItemsList();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject object) {
                // On success the activity closes with RESULT_OK, carrying the response message
                // under the MatDoc extra when there is one.
                if (!object.isError()) {
                    if (getActivity() != null) {
                        if (object.getMessage() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("MatDoc", object.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }

                        getActivity().finish();
                    }
                } else {
                    // On failure the activity closes only after the user confirms the error popup,
                    // and it returns RESULT_CANCELED.
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", object.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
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

    /**
     * A new adapter is built on every call, even for an empty list, so mAdapter is non-null for
     * later searches and submits once any list has arrived. The adapter works on reversalItemsList
     * directly; the parameter is used only for the empty check.
     */
    private void setUpListAdapter(ArrayList<MaterialHeaderItems> reviewItemsList) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new MatDocItemsAdapter(getActivity(), reversalItemsList, selectAll, btnSubmit, llSelectAllchkbx) {
            @Override
            public void onNextClick(int positionVal) {
                // The item is stored in the view model before the edit page opens because
                // onActivityResult applies the returned values to getSelectedItem, not to anything
                // in the result intent.
                viewModel.setSelectedItem(reversalItemsList.get(positionVal));
                Intent intent = new Intent(getActivity(), MatDocItemsEditPage.class);
                intent.putExtra("MatDocItem", (Parcelable) reversalItemsList.get(positionVal));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, ConstantsVals.REQUEST_CODE_SERIAL);
            }
        };

        // For an empty list the recycler is hidden and the no-items text shown, and the new
        // adapter is not attached.
        if (reviewItemsList.size() > 0) {
            reversalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            reversalItemsListView.setLayoutManager(mLayoutManager);
            reversalItemsListView.setItemAnimator(new DefaultItemAnimator());
            reversalItemsListView.setAdapter(mAdapter);
        } else {
            reversalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            // The query is captured here, before onClickGo validates the field, so typed and
            // scanned values take the same search path.
            scanDataHolder = reversalItemNum.getText().toString().trim();
            onClickGo(btnGo);
        } else if (v == btnSubmit) {
            // Only a button reading SUBMIT, in any letter case, posts; any other label turns the
            // tap into a print prompt.
            if (btnSubmit.getText().toString().equalsIgnoreCase("SUBMIT")) {
                // Disabled before posting so repeated taps cannot send the items again; only a
                // later OK result from the edit page enables it. The checked items are handed to
                // the view model first and then posted, in that order.
                btnSubmit.setEnabled(false);
                viewModel.prepareListOfCheckedItems109(mAdapter.getCheckedList());
                viewModel.postListOfCheckedItems109();
            } else {
                DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print",
                        "Do You want to print ?", "YES", "NO", new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog popup) {
                                popup.dismiss();
                                // Cleared first so repeated confirmations do not append the same
                                // items twice.
                                selectedItemslist.clear();
                                for (int i = 0; i < mAdapter.getCheckedList().size(); i++) {
                                    selectedItemslist.add(mAdapter.getCheckedList().get(i));
                                }
                                Intent intent = new Intent(getActivity(), PrintScreenActivity.class);
                                intent.putExtra("ITEMS_LIST", selectedItemslist);
                                intent.putExtra("OBJECT", "MatDoc");
                                startActivity(intent);
                            }
                        }, new DialogsUtility.OnNegativeBtnClickListener() {
                            @Override
                            public void onNegativeBtnClick(Dialog popup) {
                                popup.dismiss();
                            }
                        });

            }
        } else if (v == btnScan) {
            if (!reversalItemNum.getText().toString().trim().isEmpty()) {
                reversalItemNum.getText().clear();
            }
            // Formats are set before triggering so the scan accepts material-number barcodes.
            this.setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            this.triggerScan();
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(btnGo.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Emptiness is checked on the field, but the search uses scanDataHolder. Example:
            // typing " abc123 " gives "abc123", which matches material ABC123 at position 2, so
            // row 2 is marked scanned, the list refreshes and scrolls there.
            if (reversalItemNum.getText().toString().trim().isEmpty()) {
                reversalItemNum.setError(getString(R.string.enterMaterialNumberMessage));
                reversalItemNum.requestFocus();
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                String query = scanDataHolder;
                int position = setPropertiesOfSearchedListItem(query);
                if (position != -1) {
                    reversalItemNum.setError(null);
                    mAdapter.setScanned(position);
                    mAdapter.notifyDataSetChanged();
                    reversalItemsListView.scrollToPosition(position);
                } else {
                    // With no match the error shows on the field and the adapter is left
                    // unchanged.
                    reversalItemNum.setError("Material not found");
                }

            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * @param scanText material number to look up (case-insensitive)
     * @return position of the matching item in the list, or -1 if none matches
     */
    private int setPropertiesOfSearchedListItem(String scanText) {
        int index = -1;
        try {
            // Stops at the first item whose material matches; a null scanText throws inside the
            // loop and is logged, so -1 is returned.
            for (MaterialHeaderItems materialHeaderItems : reversalItemsList) {
                String materialId = materialHeaderItems.getMaterial();
                if (scanText.equalsIgnoreCase(materialId)) {
                    index = reversalItemsList.indexOf(materialHeaderItems);
                    break;
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return index;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as coming from the edit page, whatever the request code;
        // QUANTITY and IS_SERIALIZE are cast without checks, so both extras must be present.
        if (resultCode == Activity.RESULT_OK) {
            MaterialHeaderItems headerItems = viewModel.getSelectedItem();
            BigDecimal quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            plant = data.getStringExtra("PLANT");
            storageLoc = data.getStringExtra("STORE_LOC");
            batch = data.getStringExtra("BATCH");
            boolean isSerialize = (boolean) data.getExtras().get("IS_SERIALIZE");
            // The edited quantity, storage location, serialization flag and batch are written onto
            // the item stored by onNextClick, which is then checked and passed to the adapter's
            // checked list.
            headerItems.setLocQty(quantity);
            headerItems.setStgeLoc(storageLoc);
            headerItems.setAutoSerialization(isSerialize);
            headerItems.setLocBatch(batch);
            headerItems.setChecked(true);
            mAdapter.updateCheckedList(headerItems);
            btnSubmit.setEnabled(true);
        }
    }

}

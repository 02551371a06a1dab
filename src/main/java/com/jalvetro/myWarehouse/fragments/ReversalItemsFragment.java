/*
 * Lets the user pick lines of a material document and then post a reversal, create a transfer
 * order, or print labels, depending on two flags read from the fragment arguments. The
 * material-header observer asks the shared ReversalsContainerViewModel to build the item list, and
 * the item-list observer then rebuilds the RecyclerView adapter. The submit button's label records
 * the chosen mode, and onClick branches on that label. Typing a material number or scanning one
 * finds the first matching line, marks it as scanned and scrolls to it. A successful transmit
 * response finishes the host activity with RESULT_OK.
 */
package com.jalvetro.myWarehouse.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.adaptors.ReversalItemsAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class ReversalItemsFragment extends ScannerBaseFragment implements View.OnClickListener {

    private RecyclerView reversalItemsListView;
    private TextView txtNoItemsAvailable;

    private EditText reversalItemNum;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private ImageButton selectAllCheckBox;
    private LinearLayout detailsLayout, llSelectAll;

    /**
     * Refilled in place on every item-list delivery, so the adapter and the search in
     * setPropertiesOfSearchedListItem both read this one list.
     */
    private ArrayList<MaterialHeaderItems> reversalItemsList = new ArrayList<>();
    /**
     * scanDataHolder holds the material number that the search uses, which is set by the Go button
     * or by a completed scan, and can differ from what the field currently shows.
     */
    private String matDocNumber,scanDataHolder;
    private ReversalsContainerViewModel viewModel;
    private MaterialHeader matHeader;
    private boolean isPrintLabel, isTOCreate;
    private ReversalItemsAdapter mAdapter;
    /**
     * Snapshot of the checked items handed to the print screen; it is cleared before each copy so
     * earlier prints do not pile up.
     */
    private ArrayList<MaterialHeaderItems> selectedItemslist = new ArrayList<>();

    public ReversalItemsFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are read only when the host activity's intent carries extras; otherwise both
        // stay false and the fragment runs in SUBMIT mode.
        if(getActivity().getIntent().getExtras()!= null){
            isPrintLabel = getArguments().getBoolean("isPrintLabel");
            isTOCreate = getArguments().getBoolean("isTOCreate");
        }

        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(ReversalsContainerViewModel.class);

        // Registered with the fragment as owner before any view exists; LiveData delivers only
        // once the owner is started, which comes after onCreateView has bound the views these
        // observers touch.
        viewModel.getReversalItemsList().observe(this, new Observer<ArrayList<MaterialHeaderItems>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeaderItems> items) {
                reversalItemsList.clear();
                reversalItemsList.addAll(items);
                setUpListAdapter(reversalItemsList);
            }
        });

        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader matHeaderData) {
                matHeader = matHeaderData;
                // Each new header asks the ViewModel to rebuild the item list, which arrives
                // through the observer above.
                viewModel.setReversalItemsList();
                // In TO mode the button stays enabled only while checkTO returns false for this
                // header's material document.
                if (isTOCreate)
                    btnSubmit.setEnabled(!viewModel.checkTO(matHeaderData.getMatDoc()));
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(final ResponseObject response) {
                // On success, a non-null message is returned to the caller as the "MatDoc" extra;
                // otherwise RESULT_OK is sent with no data.
                if (!response.isError()) {

                    if(getActivity() != null){
                        if(response.getMessage() != null){
                            Intent innerData = new Intent();
                            innerData.putExtra("MatDoc", response.getMessage());
                            getActivity().setResult(Activity.RESULT_OK, innerData);
                        }else{
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                } else {
                    // On error the activity stays open until the user taps OK, and then it
                    // finishes with RESULT_CANCELED.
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
    }

    /**
     * A new adapter is built on every delivery and receives the select-all control and the submit
     * button along with the list. The adapter is created even when the list is empty, but it is
     * attached only when there are rows.
     */
    private void setUpListAdapter(ArrayList<MaterialHeaderItems> itemslist){

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mAdapter = new ReversalItemsAdapter(reversalItemsList,getActivity(), selectAllCheckBox, btnSubmit, isPrintLabel,isTOCreate );

        if (itemslist.size() > 0) {
            reversalItemsListView.setVisibility(View.VISIBLE);
            txtNoItemsAvailable.setVisibility(View.GONE);
            reversalItemsListView.setLayoutManager(llm);
            reversalItemsListView.setItemAnimator(new DefaultItemAnimator());

            reversalItemsListView.setAdapter(mAdapter);
        } else {
            reversalItemsListView.setVisibility(View.GONE);
            txtNoItemsAvailable.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_reversal_items, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {

            reversalItemsListView = view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            reversalItemNum = view.findViewById(R.id.editText_querySearch);
            btnGo = view.findViewById(R.id.goBtn);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            // Starts disabled; in TO mode the header observer decides whether to enable it.
            btnSubmit.setEnabled(false);
            btnScan = view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            llSelectAll = view.findViewById(R.id.llSelectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);

            // Print mode takes precedence over TO mode when both flags are set. These labels are
            // also the keys that onClick compares, so a label must change in both places together.
            if (isPrintLabel) {
                btnSubmit.setText("PRINT");
            } else if(isTOCreate) {
                btnSubmit.setText("CREATE TO");
                // TO mode hides the select-all row.
                llSelectAll.setVisibility(View.GONE);
            }else{
                btnSubmit.setText("SUBMIT");
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if(view == btnGo) {
            // The trimmed text is copied into scanDataHolder first because onClickGo searches with
            // that field rather than with the text box.
            scanDataHolder = reversalItemNum.getText().toString().trim();
            onClickGo(btnGo);
        } else if(view == btnSubmit) {
            String buttonClickType = btnSubmit.getText().toString();
            if(buttonClickType.equalsIgnoreCase("SUBMIT")){
            // The button is disabled before the checked items are prepared and posted; the result
            // comes back through the transmit-response observer.
            btnSubmit.setEnabled(false);
                viewModel.prepareListOfCheckedItems(mAdapter.getCheckedList());
                viewModel.postListOfCheckedItems();
            }else if(buttonClickType.equalsIgnoreCase("CREATE TO")){
                viewModel.createTOWithRefDoc();
                btnSubmit.setEnabled(false);
            } else {
                // Any label other than SUBMIT or CREATE TO is treated as print mode and asks for
                // confirmation first.
                DialogsUtility.showAlertPopupWithTwoOpt(getActivity(), "Auto Print", "Do You want to print ?",
                        "YES", "NO",
                        new DialogsUtility.OnPositiveBtnClickListener(){
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                selectedItemslist.clear();
                                for(int j = 0 ; j < mAdapter.getCheckedList().size() ; j++){
                                    selectedItemslist.add(mAdapter.getCheckedList().get(j));
                                }
                                Intent intent = new Intent(getActivity(),PrintScreenActivity.class);
                                intent.putExtra("ITEMS_LIST",selectedItemslist);
                                intent.putExtra("OBJECT","MatDoc");
                                startActivity(intent);
                            }
                        },new DialogsUtility.OnNegativeBtnClickListener() {
                            @Override
                            public void onNegativeBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } else if(view== btnScan){
            // The old entry is cleared before scanning; the scanned value comes back through
            // onScanCompleted.
            if(!reversalItemNum.getText().toString().trim().isEmpty())
                reversalItemNum.getText().clear();
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    private void onClickGo(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(btnGo.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The empty check reads the text box, while the search itself uses scanDataHolder.
            if (reversalItemNum.getText().toString().trim().isEmpty()) {
                reversalItemNum.setError(getString(R.string.enterMaterialNumberMessage));
                reversalItemNum.requestFocus();
            } else {

                detailsLayout.setVisibility(View.VISIBLE);

                // Example: with materials ["A100", "B200"] and input "b200", the match is
                // case-insensitive, so index 1 is marked as scanned and the list scrolls to row 1.
                int itemLocation = setPropertiesOfSearchedListItem(scanDataHolder);
                if(itemLocation != -1) {
                    reversalItemNum.setError(null);
                    mAdapter.setScanned(itemLocation);
                    mAdapter.notifyDataSetChanged();
                    reversalItemsListView.scrollToPosition(itemLocation);
                }else{
                    reversalItemNum.setError("Material not found");
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Returns the position of the first line whose material equals materialNumber, ignoring case,
     * or -1 if there is none. With a non-empty list, a null materialNumber throws inside the loop,
     * is logged and also yields -1.
     */
    private int setPropertiesOfSearchedListItem(String materialNumber) {

        try{
        for (MaterialHeaderItems item : reversalItemsList) {
            if (materialNumber.equalsIgnoreCase(item.getMaterial())) {
                return reversalItemsList.indexOf(item);
            }
        }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        return -1;
    }

    @Override
    protected void onScanCompleted(String barcodeData) {
        try {
            reversalItemNum.getText().clear();
            reversalItemNum.setText(barcodeData);
            // A null barcode leaves scanDataHolder at its previous value, but the text box is now
            // empty, so onClickGo shows the enter-material error instead of searching.
            if (barcodeData != null) {
                scanDataHolder = barcodeData;
            }
            onClickGo(btnGo);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}

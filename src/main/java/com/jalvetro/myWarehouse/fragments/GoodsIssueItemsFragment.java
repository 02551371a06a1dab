/*
 * Lists the line items of a goods issue, lets the user find items by typed or scanned material
 * number, edit one item in a separate activity, and post the checked items. The data flow starts
 * when a header arrives from the shared view model: it triggers fetchOutboundItems, and the
 * resulting items refill the list and rebuild the adapter. Tapping a row's next action stores that
 * item in the view model and opens DeliveryDocumentEditPage. onActivityResult writes the returned
 * quantity, batch and serials into the stored item and marks it checked. Submit hands the
 * adapter's checked items to the view model to post, and the transmit response then ends the
 * activity with a result. The header's PostGM flag decides whether submit and select-all are
 * enabled.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.DeliverySerialEntity;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.DeliveryDocumentEditPage;
import com.jalvetro.myWarehouse.adaptors.GoodsIssueItemsAdapter;
import com.jalvetro.myWarehouse.utils.ConstantsVals;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class GoodsIssueItemsFragment extends ScannerBaseFragment implements View.OnClickListener {
    private RecyclerView itemsListView;
    private TextView txtNoItemsAvailable;
    private EditText searchEditText;
    /**
     * This same instance is given to each new adapter and refilled in place, so scan flags set by
     * setPropertiesOfSearchedListItem change the rows the adapter shows.
     */
    private ArrayList<GoodsOutboundItems> list = new ArrayList<>();
    /**
     * Stays null until the first header arrives, which is why onActivityResult checks it for null.
     */
    private GoodsOutbound header;
    private Button btnGo, btnSubmit;
    private ImageView btnScan;
    private ImageButton selectAllCheckBox;
    private GoodsIssueItemsAdapter adapter;
    private GoodsIssueContainerViewModel viewModel;

    /**
     * These four fields hold the values from the most recent edit result and are read only inside
     * onActivityResult.
     */
    private BigDecimal quantity;
    private String batch;
    private boolean isAutoSerial;
    private ArrayList<DeliverySerialEntity> deliverySerialEntities = new ArrayList<>();

    public GoodsIssueItemsFragment() {
        // Required empty public constructor
    }

    public static GoodsIssueItemsFragment newInstance() {

        GoodsIssueItemsFragment fragment = new GoodsIssueItemsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }

        // Each delivery replaces the list contents and builds a fresh adapter over them.
        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutboundItems> goodsOutboundItems) {

                list.clear();
                list.addAll(goodsOutboundItems);
                setUpListAdapter(list);
            }
        });

        // A header with PostGM true disables submit and select-all. Every header also triggers
        // fetchOutboundItems, and its result arrives through the items observer above.
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsOutbound) {
                header = goodsOutbound;
                btnSubmit.setEnabled(!header.getPostGM());
                selectAllCheckBox.setEnabled(!header.getPostGM());
                viewModel.fetchOutboundItems();
            }
        });

        // On success it sets RESULT_OK, shows a toast and finishes. On error it shows a dialog,
        // and tapping OK sets RESULT_CANCELED and finishes, so both outcomes end the activity.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {

                if (!responseObject.isError()) {

                    if (getActivity() != null) {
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
            }
        });
    }

    /**
     * The adapter is always built, but it is attached only when the list has rows. An empty list
     * hides the recycler view and shows the no-items text.
     */
    private void setUpListAdapter(final ArrayList<GoodsOutboundItems> list) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        adapter = new GoodsIssueItemsAdapter(list, getActivity(), selectAllCheckBox, btnSubmit) {

            @Override
            public void onNextClick(int pos) {
                // The selected item is kept in the view model so onActivityResult can update it
                // after the edit page returns. The Parcelable cast requires GoodsOutboundItems to
                // implement Parcelable.
                viewModel.setSelectedItem(list.get(pos));
                Intent serialIntent = new Intent(getActivity(), DeliveryDocumentEditPage.class);
                serialIntent.putExtra("ITEM", (Parcelable) list.get(pos));
                serialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The outcome comes back through onActivityResult.
                startActivityForResult(serialIntent, ConstantsVals.REQUEST_CODE_SERIAL);

            }
        };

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

        // Only RESULT_OK results are applied, and they update the item that onNextClick stored in
        // the view model.
        if (resultCode == Activity.RESULT_OK) {

            GoodsOutboundItems goodsOutboundItems = viewModel.getSelectedItem();

            // Extras are read by key. IS_SERIALIZE is unboxed from Boolean, so it must be present
            // in the result.
            quantity = (BigDecimal) data.getExtras().get("QUANTITY");
            batch = data.getStringExtra("BATCH");
            isAutoSerial = (Boolean) data.getExtras().get("IS_SERIALIZE");
            deliverySerialEntities = (ArrayList<DeliverySerialEntity>) data.getExtras().get("MAT_SERIAL_ENTITY_LIST");

            goodsOutboundItems.setAutoSerialization(isAutoSerial);
            // The serial list is replaced rather than appended to. With auto-serialization on, it
            // stays empty even if serials were returned.
            goodsOutboundItems.items = new ArrayList<>();
            if (!isAutoSerial && deliverySerialEntities != null)
                goodsOutboundItems.items.addAll(deliverySerialEntities);

            goodsOutboundItems.setChecked(true);
            goodsOutboundItems.setLocQty(quantity);
            goodsOutboundItems.setLocBatch(batch);

            adapter.updateCheckedList(goodsOutboundItems);
            // Submit is enabled unless a loaded header is already posted, so a null header leaves
            // it enabled.
            btnSubmit.setEnabled(header == null || !header.getPostGM());
        }
    }

    @Override
    protected void onScanCompleted(String text) {

        // A scanned value takes the same path as a typed query. btnScan supplies the window token
        // used to hide the keyboard.
        searchEditText.setText(text);
        onClickGo(btnScan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_goods_issue_items, container, false);

        initViews(rootView);

        return rootView;
    }


    private void initViews(View view) {

        try {

            itemsListView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemsAvailable = view.findViewById(R.id.txtNoItemsAvailable);
            searchEditText = (EditText) view
                    .findViewById(R.id.editText_querySearch);
            btnGo = (Button) view.findViewById(R.id.goBtn);
            btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            // Enabled at first; the header observer may disable it once the header arrives.
            btnSubmit.setEnabled(true);
            btnScan = (ImageView) view.findViewById(R.id.btn_scan);
            selectAllCheckBox = view.findViewById(R.id.selectAll);

            btnGo.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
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

            // The checked items are handed over first and then posted. The outcome comes back
            // through the transmit response observer.
            viewModel.prepareListOfCheckedItems(adapter.getCheckedItems());
            viewModel.postListOfCheckedItems();

        } else if (v == btnScan) {

            // Limits the scanner to material number formats before triggering it. The scanned text
            // arrives in onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }

    }

    private void onClickGo(View v) {

        try {
            int currentScanPosition;

            String query = searchEditText.getText().toString();
            // requireNonNull throws when the fragment is detached, and that exception is caught
            // and logged below.
            InputMethodManager inputMgr = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMgr != null && inputMgr.isActive()) {
                inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // A blank or whitespace-only query shows an error and stops here. Matching then uses
            // the untrimmed text, so "MAT1 " does not equal "MAT1".
            if (searchEditText.getText().toString().trim().isEmpty()) {
                searchEditText.setError(getString(R.string.enterMaterialNumberMessage));
                searchEditText.requestFocus();
            } else {

                currentScanPosition = setPropertiesOfSearchedListItem(query);
                // The whole list is refreshed because scan flags may have changed on several rows.
                adapter.notifyDataSetChanged();

                if (currentScanPosition != -1) {
                    searchEditText.setError(null);
                    adapter.setScanned(currentScanPosition);
                    itemsListView.scrollToPosition(currentScanPosition);
                } else {
                    searchEditText.setError("Material not found");
                    // The adapter receives -1 when no row was marked.
                    adapter.setScanned(currentScanPosition);
                }
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    // Marks the unchecked item matching the material as scanned, clears other scan marks,
    // and returns the index of the newly scanned item or -1.
    private int setPropertiesOfSearchedListItem(String query) {

        // Stays -1 when no row matches the query.
        int currentScanPosition = -1;
        try {

            // Every matching row that is unchecked and unmarked gets marked, and the last marked
            // one's index is returned. For example, rows 1 and 3 with the same material both get marked,
            // and 3 is returned. A matching row that is already marked keeps its mark and the loop
            // goes on.
            for (GoodsOutboundItems item : list) {

                if (query.equalsIgnoreCase(item.getMaterial())) {

                    if (item.isScanned()) {
                        currentScanPosition = list.indexOf(item);
                    } else if (!item.isChecked() && !item.isScanned()) {
                        item.setScanned(true);
                        currentScanPosition = list.indexOf(item);
                    } else {
                        item.setScanned(false);
                    }

                } else if (!query.equalsIgnoreCase(item.getMaterial())) {
                    // Rows of other materials lose their mark, so only rows of the queried
                    // material can stay marked.
                    if (item.isScanned()) {
                        item.setScanned(false);
                    }
                }
            }

            return currentScanPosition;

        } catch (Exception e) {
            // On failure it returns whatever index had been found before the exception.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return currentScanPosition;
        }
    }
}

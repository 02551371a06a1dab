/*
 * Shows the bins of one or more transfer orders as a searchable list for picking, and passes a
 * chosen bin's items to a detail page. The headers arrive in the launching intent, and the view
 * model turns them into a map of bins. The observer copies that map's values into binObjects (all
 * bins) and filteredList (the shown subset), which the adapter reads. Typing, scanning or
 * switching the radio buttons refilters filteredList in place. When the detail page returns, the
 * picked quantities are added onto the bin that was tapped.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.TOBinObject;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TOBinListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.TOBinListAdapter;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TransferOrderBinListPage extends ScannerBaseActivity implements View.OnClickListener {

    private HashMap<String, TOBinObject> bins;
    private RecyclerView binListView;
    private TOBinListViewModel viewModel;
    private TextView totalItems;
    private TextView txtNoItemAvailable;
    /**
     * True when the material radio button is checked; searchList then matches each bin's material
     * instead of its bin number.
     */
    private boolean searchMode = false;
    private EditText binSearch;
    private ImageView btnScan;
    private Button btnGo;
    private RadioGroup searchRadioGroup;
    private RadioButton mat, bin;
    private ArrayList<TOHeader> headerList;
    private boolean twoStep = false;
    private TOBinListAdapter mAdapter;
    private ArrayList<TOBinObject> binObjects;
    /**
     * The adapter holds this same list object, so between adapter builds it is only cleared and
     * refilled; notifyDataSetChanged relies on that to show the current search result.
     */
    private ArrayList<TOBinObject> filteredList;
    /**
     * Set when a row is tapped, so onActivityResult knows which bin receives the returned
     * quantities.
     */
    private TOBinObject selectedBin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_bin_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Pick");
        // TwoStep is read only when the TOList extra is present; otherwise headerList stays null
        // and twoStep stays false.
        if (getIntent().hasExtra("TOList")) {
            headerList = (ArrayList<TOHeader>) getIntent().getExtras().get("TOList");
            twoStep = getIntent().getBooleanExtra("TwoStep", false);
        }

        viewModel = ViewModelProviders.of(this).get(TOBinListViewModel.class);
        viewModel.fetchItems(headerList);
        // LiveData delivers to this observer only once the activity is started, so initViews,
        // which runs after this call, has already found the views that setUpListAdapter uses. Each
        // new map rebuilds both lists and a fresh adapter, which drops any active filter from the
        // list.
        viewModel.getBins().observe(this, new Observer<HashMap<String, TOBinObject>>() {
            @Override
            public void onChanged(HashMap<String, TOBinObject> stringTOBinObjectHashMap) {
                bins = stringTOBinObjectHashMap;
                binObjects = new ArrayList<>();
                filteredList = new ArrayList<>();
                binObjects.addAll(stringTOBinObjectHashMap.values());
                filteredList.addAll(binObjects);
                setUpListAdapter();
            }
        });
        initViews();
    }

    private void initViews() {
        binListView = findViewById(R.id.listView);
        totalItems = findViewById(R.id.totalItems);
        txtNoItemAvailable = findViewById(R.id.txtNoItemsAvailable);
        mat = findViewById(R.id.radioMaterial);
        bin = findViewById(R.id.radioBin);
        searchRadioGroup = findViewById(R.id.searchRadioGroup);
        searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resets the list and empties the search box before the mode changes, so the old
                // query is not reapplied against the other field.
                searchList("");
                if (checkedId == mat.getId()) {
                    binSearch.setHint("Enter Material Number");
                    searchMode = true;
                } else {
                    binSearch.setHint("Enter Bin Number");
                    searchMode = false;
                }
            }
        });
        binSearch = findViewById(R.id.editText_querySearch);
        binSearch.setHint("Enter Bin");
        binSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the list filters as the user types; clearing the text
                // gives an empty query that restores all bins.
                searchList(editable.toString());
            }
        });
        btnScan = findViewById(R.id.btn_scan);
        btnGo = findViewById(R.id.goBtn);
        btnScan.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    private void setUpListAdapter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // The anonymous subclass supplies the row click: it sends the tapped bin's items, every
        // header and the two-step flag to TOItemsListFromBin with request code 500, which
        // onActivityResult checks.
        mAdapter = new TOBinListAdapter(this, filteredList) {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TransferOrderBinListPage.this, TOItemsListFromBin.class);
                intent.putExtra("TOItems", filteredList.get(position).getItems());
                intent.putExtra("TOHeaders", headerList);
                intent.putExtra("TwoStep", twoStep);
                selectedBin = filteredList.get(position);
                startActivityForResult(intent, 500);
            }
        };
        binListView.setLayoutManager(layoutManager);
        binListView.setItemAnimator(new DefaultItemAnimator());
        binListView.setAdapter(mAdapter);
        // Shows filtered versus total counts through the format string; both are equal here
        // because the fresh filteredList holds every bin.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), binObjects.size()));
    }

    @Override
    public void onClick(View v) {
        if (v == btnScan) {
            if (!binSearch.getText().toString().trim().isEmpty())
                binSearch.getText().clear();
            // The query box is emptied first, then the scanner is limited to material barcode
            // formats; the result comes back through onScanCompleted.
            setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        try {
            binSearch.getText().clear();
            // Putting the scan into the search box also fires the text watcher, so the list is
            // filtered by the scanned value.
            binSearch.setText(scanData);
            if (scanData != null) {
                searchList(scanData);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void searchList(String query) {
        try {
            // An empty query restores the full list. Otherwise a bin stays when its bin number, or
            // its material in material mode, contains the query as a case-sensitive substring; for
            // example, query "A1" keeps "A10" and "BA1" but not "a10".
            if (query.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(binObjects);
                binSearch.getText().clear();
            } else {
                filteredList.clear();
                for (TOBinObject binObject : binObjects) {
                    String data = binObject.getBin();
                    if (searchMode)
                        data = binObject.getMaterial();
                    if (data.contains(query)) {
                        filteredList.add(binObject);
                    }
                }
            }
            // An empty result hides the list and shows the no-items message instead.
            if (filteredList.size() > 0) {
                binListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                binListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }

            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), binObjects.size()));
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any exception is logged instead of thrown, including one from a search that runs
            // before the first bin map has arrived, while the lists are still null.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanData) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the row click's request code 500, and only when the detail page returned
        // RESULT_OK.
        if(requestCode == 500 && resultCode == RESULT_OK){
            if (data.hasExtra("items")) {
                ArrayList<TOItems> items = (ArrayList<TOItems>)data.getExtras().get("items");
                // Sums the actual quantities of the returned items and adds the total onto the
                // tapped bin's existing quantity; for example, returned quantities 2 and 3 raise a
                // bin at 5 to 10.
                BigDecimal total = new BigDecimal(0);
                for (TOItems item: items) {
                    total = total.add(item.getActualQty());
                }
                selectedBin.setActualQty(selectedBin.getActualQty().add(total));
            }
            // Redraws the rows so the updated quantity shows.
            mAdapter.notifyDataSetChanged();
        }
    }
}

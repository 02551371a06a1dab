/*
 * Lists the transfer order items of one source bin and material, passed in the intent with their
 * headers and a two-step flag, and submits the ones the user checks. Typing or scanning into the
 * search field narrows a working copy of the list by transfer order number, and the adapter
 * displays that copy. The submit button hands the adapter's checked items to the view model. The
 * view model's posting flag drives the exit: true shows the progress overlay, and false returns
 * the full item list as the result and closes the page.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TOFromBinViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.TOItemsListFromBinAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TOItemsListFromBin extends ScannerBaseActivity implements View.OnClickListener {

    private TextView totalItems;
    private ImageView btnScan;
    private EditText searchEditText;
    private RecyclerView itemsListView;
    private Button btnGo, btnSubmit;
    private TextView txtNoItemsAvailable;
    private boolean twoStep;
    private TOFromBinViewModel viewModel;

    /**
     * Full list from the intent; it is never filtered and serves as the search source and the
     * total count.
     */
    private ArrayList<TOItems> transferOrderItemsList = new ArrayList<>();
    private ArrayList<TOHeader> headers = new ArrayList<>();
    private TOItemsListFromBinAdapter adapter;
    /**
     * Working copy shown in the list. searchList clears and refills this same object rather than
     * replacing it, since it is the instance passed to the adapter.
     */
    private ArrayList<TOItems> filteredList = new ArrayList<>();
    private ImageButton selectAllCheckBox;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toitems_list_from_bin);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(TOFromBinViewModel.class);

        // Headers and the two-step flag are read only when the item list is present; filteredList
        // starts as a full copy.
        if (getIntent().hasExtra("TOItems")) {
            transferOrderItemsList = (ArrayList<TOItems>) getIntent().getExtras().get("TOItems");
            headers = (ArrayList<TOHeader>) getIntent().getExtras().get("TOHeaders");
            twoStep = getIntent().getBooleanExtra("TwoStep", false);
            filteredList.addAll(transferOrderItemsList);
        }

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPosting) {
                // When posting ends, the whole original item list is returned, not only the
                // checked items.
                if (isPosting){
                    setProgressVisible(View.VISIBLE);
                }
                else{
                    Intent intent = new Intent();
                    intent.putExtra("items",transferOrderItemsList);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        // Progress text from transmission is shown as a toast.
        viewModel.getTransmitUpdateMsg().observe(TOItemsListFromBin.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Toast.makeText(TOItemsListFromBin.this, s, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getTransmitResponse().observe(TOItemsListFromBin.this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only error responses are shown here; closing the page is left to the posting
                // observer.
                if(responseObject.isError()){
                    DialogsUtility.showAlertPopupWithOneOpt(TOItemsListFromBin.this, getString(R.string.alertTitle),
                            responseObject.getMessage(),
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });



        // The title comes from the first item, so at least one item must be passed in.
        setTitle(transferOrderItemsList.get(0).getSourceStorBin() + " - " + transferOrderItemsList.get(0).getMaterial());

        // initViews must run before setUpListAdapter, because the adapter takes the select-all
        // control and the submit button that initViews looks up.
        this.initViews();

        this.setUpListAdapter();
    }

    private void setUpListAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemsListView.setLayoutManager(layoutManager);
        itemsListView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the select-all control and the submit button along with the working
        // list.
        adapter = new TOItemsListFromBinAdapter(filteredList, this, selectAllCheckBox, btnSubmit);
        itemsListView.setVisibility(View.VISIBLE);
        itemsListView.setAdapter(adapter);
    }

    private void initViews(){
        // Inherited fields, assigned here before the posting observer can show progress.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);

        this.itemsListView =  findViewById(R.id.listView);
        this.txtNoItemsAvailable = findViewById(R.id.txtNoItemAvailable);
        this.totalItems = findViewById(R.id.totalItems2);
        // Shows the filtered count against the total; the two are equal at first.
        this.totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,
                filteredList.size(), transferOrderItemsList.size()));

        this.searchEditText = findViewById(R.id.editText_querySearch);
        searchEditText.setHint("Enter Doc Number");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit filters again, including text set by a scan.
                searchList(s.toString());
            }
        });
        this.btnGo = findViewById(R.id.goBtn);
        this.btnSubmit = findViewById(R.id.btnSubmit);
        // Starts disabled; the same button is handed to the adapter.
        btnSubmit.setEnabled(false);
        this.btnScan = findViewById(R.id.btn_scan);
        this.selectAllCheckBox = findViewById(R.id.selectAll);
        btnSubmit.setOnClickListener(this);
        btnScan.setOnClickListener(this);
    }


    @Override
    protected void onScanCompleted(String barcode) {
        // Setting the text fires the search watcher, so a scanned document number filters the list
        // at once.
        searchEditText.setText(barcode);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barCodeLst) {

    }

    /**
     * Matches a case-sensitive substring of the transfer order number, so "45" matches both
     * "100045" and "4512". An empty query restores the full list. The list or the empty-state
     * message is then shown and the counts are updated. Exceptions are logged rather than thrown.
     */
    private void searchList(String documentNum) {
        try {
            if (documentNum.isEmpty()) {
                this.filteredList.clear();
                filteredList.addAll(transferOrderItemsList);
                this.searchEditText.getText().clear();
            } else {
                this.filteredList.clear();
                for (TOItems toItems : this.transferOrderItemsList) {
                    if (toItems.getTransferOrder().contains(documentNum)) {
                        filteredList.add(toItems);
                    }
                }
            }
            if (this.filteredList.size() > 0) {
                this.itemsListView.setVisibility(View.VISIBLE);
                this.txtNoItemsAvailable.setVisibility(View.GONE);
            } else {
                this.itemsListView.setVisibility(View.GONE);
                this.txtNoItemsAvailable.setVisibility(View.VISIBLE);
            }
            this.totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,
                    filteredList.size(), transferOrderItemsList.size()));
            // Refreshes the display after the working list changed in place.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnScan) {
            // Barcode formats are set before every scan so the scanner reads material number
            // formats.
            this.setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
            triggerScan();
        } else if (view == btnSubmit) {
           // Sends the checked items with all headers and the two-step flag; the page closes
           // later, when the posting flag turns false.
           viewModel.prepareListOfCheckedItems(adapter.getCheckedList(), headers, twoStep);
        }
    }

}

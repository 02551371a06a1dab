/*
 * Lists delivery documents fetched through a view model with a query string, and lets the user
 * narrow them by typed or scanned document number or through a filter dialog. Each load is copied
 * into goodsIssueList, the full set. filteredList is the list the adapter renders, and search and
 * filter each rebuild it from goodsIssueList and then notify the adapter. A counter shows the
 * filtered size against the total. Tapping a row opens GoodsIssueContainerActivity, and returning
 * from it reloads with the same query, as does swipe-to-refresh. A "Filters" intent extra replaces
 * the default query and switches the view model to online mode.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.GoodsIssueListAdapter;
import com.jalvetro.myWarehouse.dialog.DeliveryDocumentFilter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

public class GoodsIssueListPage extends ScannerBaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsIssueListPage";

    private GoodsIssueListAdapter mAdapter;
    private EditText search;
    private Button btnGo,btnFilter;
    private ImageView btnScan;
    private TextView txtNoItemAvailable,totalItems;//totalItems displays no.of document Available
    private RecyclerView goodsIssueListView;
    /**
     * Full result of the last successful load; searching and filtering always start from this and
     * never change it.
     */
    private ArrayList<GoodsOutbound> goodsIssueList = new ArrayList<>();
    private GoodsIssueListViewModel viewModel;
    private SwipeRefreshLayout swipe;
    private FrameLayout frameLayout;
    /**
     * The adapter holds this exact list object, so it is only ever cleared and refilled in place.
     * Reassigning it would leave the adapter showing stale rows.
     */
    private ArrayList<GoodsOutbound> filteredList = new ArrayList<>();
    /**
     * Passed unchanged to every reload (initial, swipe, return from a document), unless replaced
     * from the "Filters" extra.
     */
    private String filterQuery="?$filter=(";
    /**
     * Filled from the "FilterMap" extra alongside "Filters".
     */
    private HashMap<String,String> downloadFilterMap=new HashMap<>();
    /**
     * Created on the first filter tap and reused afterwards, so the dialog keeps its state between
     * openings.
     */
    private DeliveryDocumentFilter documentFilterAndSearchDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_list_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Delivery Document");

        viewModel = ViewModelProviders.of(this).get(GoodsIssueListViewModel.class);
        // Without the extra, the default query is used and online mode is left as the view model
        // sets it.
        if(getIntent().hasExtra("Filters")) {
            filterQuery=getIntent().getStringExtra("Filters");
            downloadFilterMap=(HashMap<String, String>)getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }

        viewModel.getGoodIssueList().observe(this, new Observer<ArrayList<GoodsOutbound>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutbound> outbounds) {
                // The spinner and the swipe indicator are both stopped on success and on error.
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                if (!viewModel.isError) {
                    // Refilled in place so goodsIssueList remains the single full list the other
                    // methods read.
                    goodsIssueList.clear();
                    goodsIssueList.addAll(outbounds);
                    setUpListAdapter(goodsIssueList);
                } else {
                    // A load error leaves nothing useful to show, so confirming the dialog closes
                    // the page.
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueListPage.this,
                            getString(R.string.errorTitle), viewModel.errorMessage,
                            getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueListPage.this,
                            getString(R.string.alertTitle), response.getMessage(),
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });

        // Observers registered above are only called once the activity is started, so the views
        // looked up here exist before any callback uses them.
        initViews();
        // Hidden again by the list observer when the load completes.
        setProgressVisible(View.VISIBLE);
        viewModel.setGoodsIssueList(filterQuery);
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onScanCompleted(String scanResult) {
        // Both edits go through the TextWatcher. Clearing resets the list, then setText filters by
        // the scanned number.
        search.getText().clear();
        search.setText(scanResult);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            swipe = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            // Pull-to-refresh repeats the current query; the list observer stops the indicator.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setGoodsIssueList(filterQuery);
                }
            });
            frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
            search = (EditText) findViewById(R.id.editText_querySearch);
            search.setHint(R.string.hintDocNumber);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filters on every edit, so the list narrows as the user types.
                    searchList(s.toString());
                }
            });
            btnGo = (Button) findViewById(R.id.goBtn);
            btnScan= (ImageView) findViewById(R.id.btn_scan);
            btnFilter=findViewById(R.id.btnFilter);
            goodsIssueListView = (RecyclerView) findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) findViewById(R.id.txtNoItemAvailable);
            totalItems=findViewById(R.id.totalItems);
            // The counter starts at 0 filtered of 0 total until the first load arrives.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,0,0));
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * The first non-empty load creates the adapter over filteredList. Later loads reuse it via
     * searchList(""), which restores the full list and clears the search box, so any typed search
     * or dialog filter is dropped on reload. An empty load hides the list and disables filtering.
     */
    private void setUpListAdapter(final ArrayList<GoodsOutbound> goodsIssueList) {
        try {
            if (goodsIssueList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                if (mAdapter != null) {
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    // First load only: filteredList becomes a full copy. For example, 12 documents
                    // give a counter of 12 filtered of 12 total.
                    filteredList.addAll(goodsIssueList);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),goodsIssueList.size()));
                    mAdapter = new GoodsIssueListAdapter(filteredList, GoodsIssueListPage.this) {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(GoodsIssueListPage.this,
                                    GoodsIssueContainerActivity.class);
                            // position indexes filteredList, the list the adapter shows, not
                            // goodsIssueList, so the tapped row opens the right document after a
                            // search.
                            intent.putExtra("document", (Parcelable) filteredList.get(position));
                            // onActivityResult checks this request code to trigger a reload.
                            startActivityForResult(intent, DocumentListPage.DOCUMENT_REQUEST);
                        }
                    };
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    goodsIssueListView.setLayoutManager(mLayoutManager);
                    goodsIssueListView.setItemAnimator(new DefaultItemAnimator());
                    goodsIssueListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                // Nothing to filter, so the filter button stays off until a non-empty load.
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,0,0));
                if (mAdapter != null) {
                    // An adapter from an earlier non-empty load is still showing rows, so it is
                    // told that filteredList is now empty.
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Case-sensitive substring match on the delivery number. For example, "8000" keeps "80001234"
     * and "18000". Empty text restores the full list.
     */
    private void searchList(String newText) {
        try {
            if (newText.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(goodsIssueList);
                // Keeps the box in step when the reset comes from setUpListAdapter instead of from
                // typing.
                search.getText().clear();
            } else {
                filteredList.clear();
                for (GoodsOutbound outbound : goodsIssueList) {
                    String name = outbound.getDelivery();
                    if (name.contains(newText))
                        filteredList.add(outbound);
                }
            }
            if(filteredList.size()>0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            }
            else{
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            // Both counts are refreshed after every search; the total always comes from
            // goodsIssueList.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),goodsIssueList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v==btnScan){
            // Clears the old text first so the scan result replaces it, not appends to it.
            if (!(search.getText().toString().trim().isEmpty()))
                search.getText().clear();
            // Restricts the scanner to the document-number barcode formats from the config manager
            // before starting it.
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if(v==btnFilter){
            if(documentFilterAndSearchDialog==null) {
                // The dialog's callback hides it and applies its filter map to the already loaded
                // list; no new download is made.
                documentFilterAndSearchDialog =new DeliveryDocumentFilter(GoodsIssueListPage.this,"Delivery Document") {
                    @Override
                    public void getFilters(String s) {
                        hide();
                        HashMap<String,String> filterMap=getFilterMap();
                        filterList(filterMap);
                    }
                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();
        }
    }
    /**
     * Filters locally. filteredList is reset to the full list, and every document failing any
     * present key is collected and removed at the end. Clearing the search box first also fires
     * searchList(""), so typed text and filters never combine.
     */
    private void filterList(HashMap<String,String> filterMap){
        search.getText().clear();
        filteredList.clear();
        filteredList.addAll(goodsIssueList);
        ArrayList<GoodsOutbound> removeFromFilteredList=new ArrayList<>();
        for(GoodsOutbound filteredDoc:goodsIssueList){
            if(filterMap.containsKey("Material")){
                // The material match is delegated to the view model, with the document and its
                // delivery number.
                if(!viewModel.checkMaterial(filteredDoc,filteredDoc.getDelivery(),filterMap.get("Material"))){
                    removeFromFilteredList.add(filteredDoc);
                }
            }
            if(filterMap.containsKey("Plant")){
                // Plant and storage location compare case-insensitively, so "abc1" matches "ABC1".
                if(!filteredDoc.getPlant().equalsIgnoreCase(filterMap.get("Plant")))
                    removeFromFilteredList.add(filteredDoc);
            }
            if(filterMap.containsKey("StorageLoc")){
                if(!filteredDoc.getStorLocation().equalsIgnoreCase(filterMap.get("StorageLoc")))
                    removeFromFilteredList.add(filteredDoc);
            }
            if(filterMap.containsKey("DateFrom")){
                GregorianCalendar filterDateFrom=new GregorianCalendar();
                // The value must be epoch milliseconds in decimal text. Other text throws
                // NumberFormatException, which this method does not catch.
                filterDateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                // Only strictly earlier dates are removed, so a delivery dated exactly at DateFrom
                // is kept. DateTo below is inclusive the same way.
                if(filteredDoc.getDeliveryDate().before(filterDateFrom))
                    removeFromFilteredList.add(filteredDoc);
            }
            if(filterMap.containsKey("DateTo")){
                GregorianCalendar filterDateTo=new GregorianCalendar();
                filterDateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if(filteredDoc.getDeliveryDate().after(filterDateTo))
                    removeFromFilteredList.add(filteredDoc);
            }
        }
        // A document failing several checks appears more than once in the removal list; removeAll
        // drops every occurrence, so this is harmless.
        filteredList.removeAll(removeFromFilteredList);
        boolean hasItems = filteredList.size() > 0;
        goodsIssueListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        // filteredList was changed in place, so the adapter only needs to be notified to redraw.
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount,filteredList.size(),goodsIssueList.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DOCUMENT_REQUEST matches the request code used in onItemClick. The document screen sets RESULT_OK in
        // onStart, so any return from it reloads with the current query.
        if (requestCode == DocumentListPage.DOCUMENT_REQUEST
                && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            viewModel.setGoodsIssueList(filterQuery);
        }
    }

}

package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists the documents of the local store, or the ones a download filter brought, with a text or
 * scanned search on the document number and a filter dialog that filters the documents already
 * read. Subclasses make the view model, the adapter (a row tap calls openDocument), the filter
 * dialog and its rules; a document page returning RESULT_OK makes the list reload.
 */
public abstract class FilteredDocumentListPage<H> extends ScannerBaseActivity implements View.OnClickListener {

    private RecyclerView.Adapter<?> mAdapter;
    private BaseViewModel viewModel;
    private int documentRequest;

    private RecyclerView recyclerView;
    private Button btnFilter;
    private ImageView btnScan;
    private TextView totalItems;
    private TextView txtNoItemAvailable;
    private EditText docNum;
    private SwipeRefreshLayout swipe;
    private String scanDataHolder;

    private ArrayList<H> documents = new ArrayList<>();
    /**
     * Backs the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<H> filteredList = new ArrayList<>();
    private FilterBaseDialog filterDialog;
    private String filterQuery = "";
    private HashMap<String, String> localFilterMap = new HashMap<>();

    /**
     * Loads the documents with the download filters (empty: those held in the store).
     */
    protected abstract void loadDocuments(String filterQuery);

    /**
     * The adapter showing the list, which stays the one the page filters.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(ArrayList<H> list);

    protected abstract String getDocumentNumber(H document);

    /**
     * The filter dialog, made once; its getFilters calls filterList or filterListAndKeep.
     */
    protected abstract FilterBaseDialog createFilterDialog();

    /**
     * Whether the filter dialog's map leaves the document out of the list.
     */
    protected abstract boolean isFilteredOut(H document, HashMap<String, String> filterMap);

    /**
     * Tells the user what the opened document's page saved, after the reload has started.
     */
    protected abstract void onDocumentSaved(@Nullable Intent data);

    /**
     * Called from the subclass's onCreate once it made its view model (set online when
     * hasDownloadFilters, so the store is rebuilt with the filters first).
     */
    protected void setUp(int layoutId, String title, int documentRequest, BaseViewModel viewModel,
                         LiveData<ArrayList<H>> documentList) {
        setContentView(layoutId);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        this.viewModel = viewModel;
        this.documentRequest = documentRequest;

        if (hasDownloadFilters())
            filterQuery = getIntent().getStringExtra("Filters");
        documentList.observe(this, new Observer<ArrayList<H>>() {
            @Override
            public void onChanged(ArrayList<H> list) {
                if (!isListError()) {
                    setProgressVisible(View.GONE);
                    swipe.setRefreshing(false);
                    documents.clear();
                    documents.addAll(list);
                    setUpListAdapter();
                } else {
                    showReadError();
                }
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                onTransmitResponse(response);
            }
        });
        initViews();
        setProgressVisible(View.VISIBLE);
        loadDocuments(filterQuery);
    }

    /**
     * Whether the page came in with a download from the filter dialog: its query and its map.
     */
    protected boolean hasDownloadFilters() {
        return getIntent().hasExtra("Filters") && getIntent().hasExtra("FilterMap");
    }

    /**
     * Whether the documents the view model posted come after a failed read.
     */
    protected boolean isListError() {
        return viewModel.isError;
    }

    /**
     * The view model's transmit response; nothing by default.
     */
    protected void onTransmitResponse(ResponseObject response) {
    }

    /**
     * Stops the progress and shows the view model's error message; OK closes the page.
     */
    protected void showReadError() {
        setProgressVisible(View.GONE);
        swipe.setRefreshing(false);
        showErrorAndFinish(getString(R.string.errorTitle), viewModel.errorMessage);
    }

    protected void showErrorAndFinish(String title, String message) {
        DialogsUtility.showAlertPopupWithOneOpt(this, title, message,
                getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    loadDocuments(filterQuery);
                }
            });
            docNum = findViewById(R.id.editText_querySearch);
            docNum.setHint(R.string.hintDocNumber);
            docNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchList(s.toString());
                }
            });
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            recyclerView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Makes the adapter on the first read; a reload filters again with the kept filter map, or
     * shows all documents.
     */
    private void setUpListAdapter() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (documents.size() > 0) {
                if (mAdapter != null) {
                    if (localFilterMap.size() > 0) {
                        filterList(localFilterMap);
                    } else {
                        searchList("");
                    }
                    btnFilter.setEnabled(true);
                } else {
                    filteredList.addAll(documents);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documents.size()));
                    mAdapter = createAdapter(filteredList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Empty text restores the full list; otherwise a document is kept when its number contains the
     * text.
     */
    private void searchList(String input) {
        try {
            filteredList.clear();
            if (input.isEmpty()) {
                filteredList.addAll(documents);
                docNum.getText().clear();
            } else {
                for (H document : documents) {
                    if (getDocumentNumber(document).contains(input))
                        filteredList.add(document);
                }
            }
            if (filteredList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documents.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Clears the search text and shows the documents read that the filter map leaves in.
     */
    protected void filterList(HashMap<String, String> filterMap) {
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(documents);
        ArrayList<H> removeFromList = new ArrayList<>();
        for (H document : documents) {
            if (isFilteredOut(document, filterMap))
                removeFromList.add(document);
        }
        filteredList.removeAll(removeFromList);
        boolean hasItems = filteredList.size() > 0;
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documents.size()));
    }

    /**
     * Filters the list and keeps the map, so each reload filters again with it.
     */
    protected void filterListAndKeep(HashMap<String, String> filterMap) {
        localFilterMap = filterMap;
        filterList(filterMap);
    }

    /**
     * Whether the date lies before the map's DateFrom or after its DateTo (each optional, in
     * milliseconds).
     */
    protected boolean isOutsideDates(Calendar date, HashMap<String, String> filterMap) {
        boolean outside = false;
        if (filterMap.containsKey("DateFrom")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
            if (date.before(cal))
                outside = true;
        }
        if (filterMap.containsKey("DateTo")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
            if (date.after(cal))
                outside = true;
        }
        return outside;
    }

    /**
     * Opens a tapped document's page with the page's request.
     */
    protected void openDocument(Intent nextScreen) {
        nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(nextScreen, documentRequest);
    }

    @Override
    protected void onScanCompleted(String scanData) {
        try {
            docNum.getText().clear();
            docNum.setText(scanData);
            if (scanData != null) {
                scanDataHolder = scanData;
            } else {
                scanDataHolder = "";
            }
            searchList(scanDataHolder);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnScan) {
                if (!docNum.getText().toString().trim().isEmpty())
                    docNum.getText().clear();
                setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (v == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        // Created once; its getFilters filters the documents already read instead of downloading.
        if (filterDialog == null)
            filterDialog = createFilterDialog();
        filterDialog.show();
        filterDialog.setWindowSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == documentRequest && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            loadDocuments(filterQuery);
            onDocumentSaved(data);
        }
    }

    /**
     * Back, unless a read is in progress, starts the dashboard afresh and closes the list.
     */
    protected void backToDashboard() {
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            Intent intent = new Intent(this, DashboardPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (filterDialog != null)
            filterDialog.dismiss();
    }
}

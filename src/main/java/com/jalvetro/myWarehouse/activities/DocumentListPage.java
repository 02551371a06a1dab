/*
 * Shows a list of documents that can be searched by document number, using text typed or scanned
 * into the search box. The subclass's LiveData posts each loaded list; the page copies it into
 * documentsList, and the adapter shows filteredList, which is rebuilt from that copy on every
 * search. The views are set up before the first load, and every reload (swipe, finished transmit
 * or a saved document) uses the same filterQuery. The text watcher on the search box is the only
 * path by which typed or scanned text filters the list.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists documents (reservations, production orders), with a text or scanned search on the
 * document number. Subclasses make the view model and the adapter, whose row tap starts the
 * document's page with DOCUMENT_REQUEST; a page that posted makes the list reload.
 */
public abstract class DocumentListPage<H> extends ScannerBaseActivity implements View.OnClickListener {

    /**
     * Request code given by the subclass's row tap; onActivityResult reloads only for results
     * carrying this code.
     */
    protected static final int DOCUMENT_REQUEST = 504;
    private RecyclerView.Adapter<?> mAdapter;
    private EditText search;
    private Button btnGo;
    private ImageView btnScan;
    private TextView txtNoItemAvailable, totalItems;
    private RecyclerView documentsListView;
    /**
     * The full list last posted by the view model; it is cleared and refilled in place, so the
     * total in the count label is its size.
     */
    private ArrayList<H> documentsList = new ArrayList<>();
    private SwipeRefreshLayout swipe;
    /**
     * Backs the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<H> filteredList = new ArrayList<>();
    /**
     * Empty unless the intent carries "Filters"; each later reload passes this same value again.
     */
    private String filterQuery = "";

    /**
     * Loads the documents with the download filters (empty: those held in the store).
     */
    protected abstract void loadDocuments(String filterQuery);

    /**
     * The adapter showing the list, which stays the one the page filters.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(ArrayList<H> list);

    /**
     * Compared with contains, so the match is case-sensitive and can fall anywhere in the number.
     */
    protected abstract String getDocumentNumber(H document);

    /**
     * Called from the subclass's onCreate once it made its view model. Coming in with filters
     * (from the download dialog) the subclass has set the view model online, so the store is
     * rebuilt from them first.
     */
    protected void setUp(String title, BaseViewModel viewModel, LiveData<ArrayList<H>> documents) {
        setContentView(R.layout.activity_document_list_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        if (getIntent().hasExtra("Filters"))
            filterQuery = getIntent().getStringExtra("Filters");

        documents.observe(this, new Observer<ArrayList<H>>() {
            @Override
            public void onChanged(ArrayList<H> list) {
                // Each posting ends both the overlay and the swipe spinner, because either one may
                // have started the load.
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                // The posted list is copied rather than kept, so the adapter's filteredList stays
                // a separate list.
                documentsList.clear();
                documentsList.addAll(list);
                setUpListAdapter();
            }
        });

        // Only an error response is handled: its alert's OK button dismisses the dialog and closes
        // the page. A successful response only hides the progress.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                setProgressVisible(View.GONE);
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(DocumentListPage.this,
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

        // Views are found before the first load, so the observers have the list view and the swipe
        // layout to update when results arrive.
        initViews();
        setProgressVisible(View.VISIBLE);
        loadDocuments(filterQuery);
    }

    @Override
    protected void onScanCompleted(String scanResult) {
        // Clearing and then setting the text fires the watcher each time, first with empty text,
        // then with the scanned value, which filters the list.
        search.getText().clear();
        search.setText(scanResult);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    private void initViews() {
        try {
            // These progress fields belong to the base activity and are assigned here from this
            // layout.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            swipe = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            // Pull-to-refresh reloads with the same download filters and shows the overlay until
            // the observer posts.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    loadDocuments(filterQuery);
                }
            });
            search = (EditText) findViewById(R.id.editText_querySearch);
            search.setHint(R.string.hintDocNumber);
            // Every edit filters immediately; the Go button repeats the filter with trimmed text.
            search.addTextChangedListener(new TextWatcher() {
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
            btnGo = (Button) findViewById(R.id.goBtn);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            documentsListView = (RecyclerView) findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // Starts at 0 of 0 until the first list is posted.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception ex) {
            // Any failure while finding views is only logged, so the page stays open.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setUpListAdapter() {
        try {
            // The first posting creates the adapter; each later one resets to the full list and
            // clears the search text. For example, with "12" showing 2 of 10, a reload of 11
            // documents shows 11 of 11.
            if (mAdapter != null) {
                searchList("");
            } else {
                // Filled before createAdapter, so the adapter starts with every document.
                filteredList.addAll(documentsList);
                mAdapter = createAdapter(filteredList);
                documentsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                documentsListView.setItemAnimator(new DefaultItemAnimator());
                documentsListView.setAdapter(mAdapter);
                showList();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Empty text restores the full list; otherwise a document is kept when its number contains the
     * text.
     */
    private void searchList(String newText) {
        try {
            filteredList.clear();
            if (newText.isEmpty()) {
                filteredList.addAll(documentsList);
                // Keeps the search box in step with the unfiltered list.
                search.getText().clear();
            } else {
                for (H header : documentsList) {
                    // With numbers 4500012, 4500120 and 4600001 and the text "12", the first two
                    // are kept: 2 of 3.
                    if (getDocumentNumber(header).contains(newText))
                        filteredList.add(header);
                }
            }
            showList();
            // The adapter holds filteredList itself, so notifying it is enough to redraw.
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showList() {
        // An empty result hides the list and shows the no-item text; the label gives shown versus
        // total, such as 2 of 3.
        documentsListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), documentsList.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            // On failure the error is logged and false is returned, so no menu is shown.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            searchList(search.getText().toString().trim());
        }
        if (v == btnScan) {
            // Clearing a non-empty box before scanning brings back the full list through the
            // watcher.
            if (!(search.getText().toString().trim().isEmpty()))
                search.getText().clear();
            // Limits the scanner to document-number formats before it starts.
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    public void onTransmitCompleted() {
        // Reloads with the same filters; unlike a swipe or a result, it does not show the overlay
        // first.
        loadDocuments(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A document page that posted returns RESULT_OK with the save message ("MatDoc"); the list
        // reloads so the quantities of the saved document show.
        if (requestCode == DOCUMENT_REQUEST && resultCode == RESULT_OK) {
            // The returned intent may be null, in which case the generic saved message is shown.
            String matDoc = data != null ? data.getStringExtra("MatDoc") : null;
            if (matDoc != null && !matDoc.isEmpty())
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), "Saved Material Document " + matDoc);
            else
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), getString(R.string.savedMaterial));
            // The overlay stays until the reloaded list is posted.
            setProgressVisible(View.VISIBLE);
            loadDocuments(filterQuery);
        }
    }
}

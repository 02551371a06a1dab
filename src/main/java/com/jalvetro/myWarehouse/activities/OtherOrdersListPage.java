/*
 * onCreate registers an observer on the view model's document list, builds the views, shows the
 * overlay and starts the load; pulling to refresh repeats the load. Each load replaces headers,
 * the full list. searchList then refills filteredList with the documents whose number contains the
 * search text; the search box's watcher also drives it, and so does a scan, by writing into the
 * box. The adapter is created once over filteredList and only notified after that, and the count
 * line shows the filtered count against the total. A load error shows a popup whose button closes
 * the screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.OtherDocsListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

/**
 * Lists the "Others" material documents created on this device (movement types 201, 221, 309,
 * 311, 501, 551). A document opens in OthersContainerActivity; the create action starts
 * OtherOrderCreatePage.
 */
public class OtherOrdersListPage extends ScannerBaseActivity {

    private OtherDocsListAdapter mAdapter;
    private OthersListViewModel viewModel;

    private RecyclerView recyclerView;
    private ImageView btnScan;
    private TextView totalItems;
    private EditText docNum;
    private SwipeRefreshLayout swipe;
    private TextView txtNoItemAvailable;

    private final ArrayList<MaterialHeader> headers = new ArrayList<>();
    private final ArrayList<MaterialHeader> filteredList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_orders_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Others");
        viewModel = ViewModelProviders.of(this).get(OthersListViewModel.class);

        // The observer touches swipe before initViews assigns it. This works only because LiveData
        // delivers values once the activity is started, which is after onCreate has finished.
        viewModel.getOtherDocsList().observe(this, list -> {
            setProgressVisible(View.GONE);
            // Ends both the overlay and the refresh spinner, whichever one started this load.
            swipe.setRefreshing(false);
            if (!viewModel.isError) {
                // headers is final and is refilled in place; on error it keeps the previous
                // documents.
                headers.clear();
                headers.addAll(list);
                setUpListAdapter();
            } else {
                DialogsUtility.showAlertPopupWithOneOpt(this, getString(R.string.errorTitle), viewModel.errorMessage,
                        getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                // Dismissing the error popup also closes this screen.
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
        initViews();
        setProgressVisible(View.VISIBLE);
        // Runs after initViews, so the views the observer needs already exist.
        viewModel.setOtherDocsList();
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh also shows the overlay, which blocks back until the load
                    // ends.
                    setProgressVisible(View.VISIBLE);
                    viewModel.setOtherDocsList();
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
                    // Every edit reruns the search, including text written by setText or cleared
                    // before a scan.
                    searchList(s.toString());
                }
            });
            btnScan = findViewById(R.id.btn_scan);
            btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box fires the watcher with an empty string, so all documents
                    // show until the scan result is written in.
                    if (!docNum.getText().toString().trim().isEmpty())
                        docNum.getText().clear();
                    setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                    triggerScan();
                }
            });
            recyclerView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        try {
            // Writing into the box fires its watcher, which filters the list to the scanned
            // number.
            docNum.setText(scanData);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {

    }

    /**
     * The adapter is bound to filteredList, which is refilled in place on every load and search.
     */
    private void setUpListAdapter() {
        try {
            // Built only on the first successful load; later loads reuse it, since filteredList is
            // the same object each time.
            if (mAdapter == null) {
                mAdapter = new OtherDocsListAdapter(filteredList, this) {
                    @Override
                    public void onItemClick(int position) {
                        Intent nextScreen = new Intent(OtherOrdersListPage.this, OthersContainerActivity.class);
                        // The position indexes filteredList, the list the adapter shows, not
                        // headers.
                        nextScreen.putExtra("MatHeader", filteredList.get(position));
                        startActivity(nextScreen);
                    }
                };
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }
            // Reapplies whatever search text is already in the box, so a search typed before a
            // refresh still applies after it.
            searchList(docNum.getText().toString());
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Keeps the documents whose number contains the input; an empty input keeps all.
     */
    private void searchList(String input) {
        try {
            filteredList.clear();
            for (MaterialHeader header : headers) {
                // Matching is a case-sensitive substring test: for example, "4900" keeps
                // "4900001234" and "1234900012", while "ab" does not keep "AB12".
                if (input.isEmpty() || header.getMatDoc().contains(input))
                    filteredList.add(header);
            }
            if (filteredList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
            // Searches typed before the first load reach here with no adapter yet; they still
            // update the count and the empty message.
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            // Opens the create screen; the item is still passed on to the base handling.
            startActivity(new Intent(this, OtherOrderCreatePage.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The create action is made visible on this screen only.
        menu.findItem(R.id.action_create).setVisible(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is showing, that is, during a load.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            // The dashboard is then started again; CLEAR_TOP removes any screens above a dashboard
            // already in the stack.
            Intent intent = new Intent(this, DashboardPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}

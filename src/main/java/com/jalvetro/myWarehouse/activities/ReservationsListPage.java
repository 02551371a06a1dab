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
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ReservationsListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists reservations, with a text or scanned search on the reservation number. Tapping a row opens
 * ReservationContainerActivity with the header as "Reservation".
 */
public class ReservationsListPage extends ScannerBaseActivity implements View.OnClickListener {

    private ReservationsListAdapter mAdapter;
    private EditText search;
    private Button btnGo;
    private ImageView btnScan;
    private TextView txtNoItemAvailable, totalItems;
    private RecyclerView reservationsListView;
    private ArrayList<ReservationHeader> reservationsList = new ArrayList<>();
    private ReservationsListViewModel viewModel;
    private SwipeRefreshLayout swipe;
    /**
     * Backs the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<ReservationHeader> filteredList = new ArrayList<>();
    private String filterQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations_list_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Reservations");

        viewModel = ViewModelProviders.of(this).get(ReservationsListViewModel.class);
        // Coming in with filters (from the download dialog) rebuilds the store from them first.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            viewModel.setOnline(true);
        }

        viewModel.getReservations().observe(this, new Observer<ArrayList<ReservationHeader>>() {
            @Override
            public void onChanged(ArrayList<ReservationHeader> reservations) {
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                reservationsList.clear();
                reservationsList.addAll(reservations);
                setUpListAdapter();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                setProgressVisible(View.GONE);
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(ReservationsListPage.this,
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

        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setReservationsList(filterQuery);
    }

    @Override
    protected void onScanCompleted(String scanResult) {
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
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setReservationsList(filterQuery);
                }
            });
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
                    searchList(s.toString());
                }
            });
            btnGo = (Button) findViewById(R.id.goBtn);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            reservationsListView = (RecyclerView) findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setUpListAdapter() {
        try {
            if (mAdapter != null) {
                searchList("");
            } else {
                filteredList.addAll(reservationsList);
                mAdapter = new ReservationsListAdapter(filteredList, ReservationsListPage.this) {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(ReservationsListPage.this, ReservationContainerActivity.class);
                        intent.putExtra("Reservation", (Parcelable) filteredList.get(position));
                        startActivityForResult(intent, 504);
                    }
                };
                reservationsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                reservationsListView.setItemAnimator(new DefaultItemAnimator());
                reservationsListView.setAdapter(mAdapter);
                showList();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Empty text restores the full list; otherwise a reservation is kept when its number contains
     * the text.
     */
    private void searchList(String newText) {
        try {
            filteredList.clear();
            if (newText.isEmpty()) {
                filteredList.addAll(reservationsList);
                search.getText().clear();
            } else {
                for (ReservationHeader header : reservationsList) {
                    if (header.getReservation().contains(newText))
                        filteredList.add(header);
                }
            }
            showList();
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showList() {
        reservationsListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reservationsList.size()));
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
        if (v == btnGo) {
            searchList(search.getText().toString().trim());
        }
        if (v == btnScan) {
            if (!(search.getText().toString().trim().isEmpty()))
                search.getText().clear();
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    public void onTransmitCompleted() {
        viewModel.setReservationsList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reservation screen that posted returns RESULT_OK with the save message ("MatDoc"); the
        // list reloads so the issued quantities of the saved document show.
        if (requestCode == 504 && resultCode == RESULT_OK) {
            String matDoc = data != null ? data.getStringExtra("MatDoc") : null;
            if (matDoc != null && !matDoc.isEmpty())
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), "Saved Material Document " + matDoc);
            else
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), getString(R.string.savedMaterial));
            setProgressVisible(View.VISIBLE);
            viewModel.setReservationsList(filterQuery);
        }
    }
}

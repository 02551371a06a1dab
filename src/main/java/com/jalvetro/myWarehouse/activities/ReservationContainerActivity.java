/*
 * Shows one reservation in a two-tab pager (details and items) and drives the screen from a
 * ReservationsContainerViewModel. onCreate gets the view model and builds the tabs through
 * initViews. It then loads the model either with a ReservationHeader passed under "Reservation" or
 * by asking it to fetch one from a "scannedData" string. LiveData observers react to the model
 * from then on: the items list fills the badge on the Items tab, the header sets the title or
 * closes the screen, and the posting and transmit streams drive the progress overlay and an error
 * popup. The items and header observers both read the model's shared isError and errorMessage
 * fields.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.ReservationDetailsFragment;
import com.jalvetro.myWarehouse.fragments.ReservationItemsListFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class ReservationContainerActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private TextView indicator;
    private ReservationsContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The model is tied to this activity, so it outlives configuration changes such as
        // rotation.
        viewModel = ViewModelProviders.of(ReservationContainerActivity.this).get(ReservationsContainerViewModel.class);
        initViews();
        // Only one source loads the model: "Reservation" wins over "scannedData". With neither
        // extra, nothing loads it, and the overlay that initViews shows stays up until an observer
        // hides it.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("Reservation")) {
                ReservationHeader header = (ReservationHeader) getIntent().getExtras().get("Reservation");
                viewModel.setHeader(header);
            } else if (getIntent().hasExtra("scannedData")) {
                String scannedReservation = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedReservation(scannedReservation);
            }

        }
        viewModel.getReservationItems().observe(this, new Observer<ArrayList<ReservationItems>>() {
            @Override
            public void onChanged(ArrayList<ReservationItems> reservationItems) {
                // Hides the overlay shown in initViews whether the load succeeded or failed.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // For example, a list of three items makes the Items tab badge read "3".
                    indicator.setText(String.valueOf(reservationItems.size()));
                } else
                    Toast.makeText(ReservationContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        viewModel.getHeader().observe(this, new Observer<ReservationHeader>() {
            @Override
            public void onChanged(ReservationHeader reservationHeader) {
                // finish() only schedules closing, so the title below is still set in the error
                // and empty cases.
                if (viewModel.isError) {
                    Toast.makeText(ReservationContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (reservationHeader.getReservation().isEmpty()) {
                    Toast.makeText(ReservationContainerActivity.this, "Reservation doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                ReservationContainerActivity.this.setTitle(reservationHeader.getReservation());
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                if (posting) {
                    // The overlay text is shared, so transmit update messages replace "Posting..."
                    // while the overlay is visible.
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                progressTextMessage.setText(message);
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only error responses are handled here; the popup's single button closes this
                // screen with RESULT_OK.
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(ReservationContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            ReservationContainerActivity.this.setResult(RESULT_OK);
                            ReservationContainerActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run before any observer fires, because the observers use indicator, progressTextMessage
     * and the overlay set up here.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // Fragments are added before setAdapter, so that setupWithViewPager below creates one tab
        // per fragment, titled from these strings.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ReservationDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new ReservationItemsListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the Items tab because it was added second; this lookup needs the tabs that
        // setupWithViewPager just created.
        TabLayout.Tab itemTab = tabLayout.getTabAt(1);
        // Clears any existing custom view before the badge view from the adapter is attached.
        itemTab.setCustomView(null);
        View view = adapter.getTabView(1, this);
        indicator = view.findViewById(R.id.itemCount);
        // Starts the badge at "0" until the items observer sets the real count.
        indicator.setText("0");
        itemTab.setCustomView(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An exception while building the menu is logged, and false is returned, so no menu is
        // shown.
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

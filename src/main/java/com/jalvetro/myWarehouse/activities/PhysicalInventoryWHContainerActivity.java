/*
 * Shows a warehouse physical inventory document in a two-tab pager, with details and items tabs
 * backed by one activity-scoped view model. The document either arrives ready-made in the intent
 * or is fetched by the view model from a scanned value plus a warehouse code. The header observer
 * then sets the title, or closes the screen when the lookup fails or yields an empty document
 * number. Observers on the items, the posting state, progress messages and the transmit response
 * drive the progress overlay, the item count badge and an error dialog that finishes the activity.
 */
package com.jalvetro.myWarehouse.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyItems;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.WHPhyItemsListFragment;
import com.jalvetro.myWarehouse.fragments.WHPhysicalDocDetailsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Objects;

public class PhysicalInventoryWHContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private final ArrayList<WHPhyItems> whPhyItems = new ArrayList<>();
    private WHPhysicalInvContainerViewModel viewModel;
    private WHPhyHeader header;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_inventory_whcontainer);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Created before the intent is read because both intent branches pass their data to it.
        viewModel = ViewModelProviders.of(PhysicalInventoryWHContainerActivity.this).get(WHPhysicalInvContainerViewModel.class);

        // "PhyInvDoc" takes precedence. The scanned lookup runs only when both "scannedData" and
        // "scannedWH" are present. With neither, the view model receives no input from this
        // method.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("PhyInvDoc")) {
                header = (WHPhyHeader) getIntent().getExtras().get("PhyInvDoc");
                viewModel.setPhysicalHeader(header);
            }else if(getIntent().hasExtra("scannedData") && getIntent().hasExtra("scannedWH")){
                  String scannedData = (String) getIntent().getExtras().get("scannedData");
                  String scannedWH = (String) getIntent().getExtras().get("scannedWH");
                  viewModel.fetchScannedWH(scannedData,scannedWH);
            }
        }

        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        if (header != null)
            viewModel.setPhysicalHeader(header);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tab order puts details at index 0 and items at index 1, and the count badge below
        // targets index 1.
        adapter.addFragment(WHPhysicalDocDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(WHPhyItemsListFragment.newInstance(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // The items tab's view is swapped for the adapter's custom view, whose count badge starts
        // at "0".
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);

        View v = adapter.getTabView(1, PhysicalInventoryWHContainerActivity.this);
        final TextView indicator = v.findViewById(R.id.itemCount);
        tab.setCustomView(v);
        indicator.setText("0");
        // Each items emission hides the overlay. On success the badge shows the list size, so 5
        // items gives "5". On failure a short toast shows the view model's error message.
        viewModel.getItems().observe(PhysicalInventoryWHContainerActivity.this, new Observer<ArrayList<WHPhyItems>>() {
            @Override
            public void onChanged(ArrayList<WHPhyItems> whPhyItems1) {
                setProgressVisible(View.GONE);

                if (!viewModel.isError)
                    indicator.setText(String.valueOf(whPhyItems1.size()));
                else
                    Toast.makeText(PhysicalInventoryWHContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();

                setProgressVisible(View.GONE);
            }
        });

        // On an error, or on a header with an empty document number, a long toast explains the
        // problem and finish() is called. finish() does not return from this method, so setTitle
        // below still runs with the same header.
        viewModel.getHeader().observe(PhysicalInventoryWHContainerActivity.this, new Observer<WHPhyHeader>() {
            @Override
            public void onChanged(WHPhyHeader whPhyHeader) {
                if (viewModel.isError) {
                    Toast.makeText(PhysicalInventoryWHContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Expects both the header and its document number to be non-null when no error
                    // is flagged.
                    if (whPhyHeader.getPhyInvDoc().isEmpty()) {
                        Toast.makeText(PhysicalInventoryWHContainerActivity.this, "Physical Inventory WH doesn't exist", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
                // The document number becomes the screen title, for example after a successful
                // scan lookup.
                setTitle(whPhyHeader.getPhyInvDoc());

            }
        });

        // True shows the overlay with "Posting...", and false hides it.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });

        // Each message pushed by the view model replaces the overlay text, so it can override the
        // "Posting..." text set above.
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                progressTextMessage.setText(message);
            }
        });

        // Only error responses are acted on: a one-button alert shows the message, and confirming
        // it dismisses the dialog, sets RESULT_OK and finishes. Successful responses leave the
        // screen as it is.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(PhysicalInventoryWHContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog d) {
                            d.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }

            }
        });

    }

    /**
     * Back closes this screen without setting a result, unlike the error dialog path above.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

/*
 * Hosts one transfer order in two tabs, details and items, and reports loading and posting
 * progress for it. onCreate loads the order into a shared view model and sets the mode from the
 * issue flag. The order comes either from a header passed in the intent or from fetching a scanned
 * order number and warehouse. Observers on the view model's LiveData then update the item count
 * badge, the title, the progress overlay and its message, and react to errors. initViews builds
 * the tabs and the overlay that these observers write to.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.TransferOrderDetailsFragment;
import com.jalvetro.myWarehouse.fragments.TransferOrderItemsListFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class TransferOrderContainerActivity extends BaseActivity {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView indicator;
    private TransferOrderContainerViewModel viewModel;
    private boolean isIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this).get(TransferOrderContainerViewModel.class);
        // Nothing is loaded unless the isIssue extra is present. When it is, a passed TO header
        // takes precedence over the scanned pair, and both scannedData and scannedWH are needed
        // for a fetch.
        if (getIntent().hasExtra("isIssue")) {
            isIssue = getIntent().getBooleanExtra("isIssue", false);
            if (getIntent().hasExtra("TO")) {
                TOHeader header = (TOHeader) getIntent().getExtras().get("TO");
                viewModel.setTransferOrder(header);
            } else if (getIntent().hasExtra("scannedData") && getIntent().hasExtra("scannedWH")) {
                String scannedTO = (String) getIntent().getExtras().get("scannedData");
                String scannedWH = (String) getIntent().getExtras().get("scannedWH");
                viewModel.fetchScannedTO(scannedTO, scannedWH);
            }
        }
        // Mode "A" is set for an issue and "E" otherwise, including when the isIssue extra was
        // missing and isIssue stayed false.
        viewModel.setMode(isIssue ? "A" : "E");
        viewModel.getToItemList().observe(this, new Observer<ArrayList<TOItems>>() {
            @Override
            public void onChanged(ArrayList<TOItems> tOItems) {
                // The item list arriving ends the loading overlay shown by initViews, on success
                // and on error alike; on success the items tab badge shows the item count.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(tOItems.size()));
                } else {
                    Toast.makeText(TransferOrderContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.getTransferOrder().observe(this, new Observer<TOHeader>() {
            @Override
            public void onChanged(TOHeader header) {
                // An error, or an empty transfer order number, closes the page after a toast.
                if (viewModel.isError) {
                    Toast.makeText(TransferOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (header.getTransferOrder().isEmpty()) {
                    Toast.makeText(TransferOrderContainerActivity.this, "TO doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(header.getTransferOrder());
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // While posting, the overlay is shown with a posting message, which later transmit
                // updates overwrite.
                if (aBoolean) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else setProgressVisible(View.GONE);
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                progressTextMessage.setText(status);
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only error responses are handled here: the alert's OK button closes the page
                // with RESULT_OK.
                if (responseObject.isError())
                    DialogsUtility.showAlertPopupWithOneOpt(TransferOrderContainerActivity.this, "Error",
                            responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
            }
        });
        initViews();
    }

    public void initViews() {
        // Assigns the inherited progress overlay and message fields that the observers set, and
        // shows the overlay until the item list arrives.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TransferOrderDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        // The items fragment is told whether this is an issue; its tab is at index 1, which the
        // badge code below depends on.
        adapter.addFragment(TransferOrderItemsListFragment.newInstance(isIssue), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab itemsTab = tabLayout.getTabAt(1);
        // Replaces the items tab's view with one that holds the itemCount text. That text is kept
        // in indicator so the item list observer can update it, and it reads 0 until items load.
        itemsTab.setCustomView(null);
        View view = adapter.getTabView(1, this);
        indicator = view.findViewById(R.id.itemCount);
        indicator.setText("0");
        itemsTab.setCustomView(view);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Exceptions while building the menu are logged and false is returned, so no menu is
            // shown.
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

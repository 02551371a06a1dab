/*
 * Builds the Details and Items tabs and shows the progress overlay, then hands the view model
 * either the picked header or the scanned number. Four observers react to what the view model
 * publishes. The item list hides the overlay and sets the Items badge. The header sets the title,
 * or closes the screen on an error or an empty number. The posting flag shows or hides the
 * overlay. Status messages replace the overlay text. initViews runs before any observer is
 * registered, because the observers write to the badge and the progress views that it fills.
 */
package com.jalvetro.myWarehouse.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRItems;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferReqContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.TransferReqmntDetailsFragment;
import com.jalvetro.myWarehouse.fragments.TransferReqmntListItemsFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows one transfer requirement in Details and Items tabs, with a count badge on the Items tab.
 * Opened from the list with the picked header ("TR"), or with a scanned number ("scannedData").
 */
public class TransferReqmtContainerPage extends BaseActivity {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Badge inside the Items tab's custom view. initViews sets it to "0", and the item-list
     * observer replaces that with the loaded count.
     */
    private TextView indicator;
    private TransferReqContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_reqmt_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so the header or scan fed below goes to the instance that the observers watch.
        viewModel = ViewModelProviders.of(this).get(TransferReqContainerViewModel.class);
        initViews();
        // When both extras are present, "TR" wins. With neither extra, this screen gives the view
        // model no header and no number.
        if (getIntent().hasExtra("TR")) {
            viewModel.setTransferHearder((TRHeader) getIntent().getExtras().get("TR"));
        } else if (getIntent().hasExtra("scannedData")) {
            viewModel.fetchScannedTR(getIntent().getStringExtra("scannedData"));
        }
        // The overlay that initViews showed is hidden on both outcomes. On an error the badge
        // keeps its previous value and only a toast appears.
        viewModel.getTRItemList().observe(this, new Observer<ArrayList<TRItems>>() {
            @Override
            public void onChanged(ArrayList<TRItems> items) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(TransferReqmtContainerPage.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.getTransferReq().observe(this, new Observer<TRHeader>() {
            @Override
            public void onChanged(TRHeader header) {
                // An error or a blank TR number closes the screen with a long toast. A header with
                // a number only sets the title.
                if (viewModel.isError) {
                    Toast.makeText(TransferReqmtContainerPage.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (header.getTRNumber() == null || header.getTRNumber().isEmpty()) {
                    Toast.makeText(TransferReqmtContainerPage.this, "TR doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(header.getTRNumber());
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                // While posting, the overlay reads "Posting..."; a false value hides the overlay
                // again.
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else setProgressVisible(View.GONE);
            }
        });
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // Only the overlay text changes here; whether the overlay shows is left to the
                // posting and item-list observers.
                progressTextMessage.setText(status);
            }
        });
    }

    /**
     * Fills the progressBarLayout and progressTextMessage fields that setProgressVisible and the
     * observers rely on. The overlay starts visible, with the generic async message.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(TransferReqmntDetailsFragment.newInstance(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(TransferReqmntListItemsFragment.newInstance(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the Items tab, following the addFragment order above.
        TabLayout.Tab itemsTab = tabLayout.getTabAt(1);
        // Clears any view the tab already had before the badge view is attached.
        itemsTab.setCustomView(null);
        // The view built for position 1 must contain R.id.itemCount, because indicator is looked
        // up in it and used right away.
        View view = adapter.getTabView(1, this);
        indicator = view.findViewById(R.id.itemCount);
        indicator.setText("0");
        itemsTab.setCustomView(view);
    }
}

/*
 * Shows one delivery document in a two-tab pager (details, then items), with the data held in a
 * view model tied to this activity. onCreate sets up the toolbar and tabs, then starts the load,
 * either from a document passed in the intent or by fetching one from a scanned value. Observers
 * on the view model's live data then fill in the item-count badge and title, run the posting
 * progress overlay and show error dialogs. The progress overlay and its text are fields inherited
 * from BaseActivity, so initViews must assign them before any observer fires.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.InboundDeliveryContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.InboundDelItemListFragment;
import com.jalvetro.myWarehouse.fragments.InboundDelvDetailsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class InboundDelvrContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Count badge inside the items tab's custom view. initViews sets it to "0", and the items
     * observer overwrites it.
     */
    private TextView indicator;
    private InboundDeliveryContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Scoped to this activity, so the same instance survives rotation and an in-flight fetch
        // is not restarted.
        viewModel = ViewModelProviders.of(this).get(InboundDeliveryContainerViewModel.class);
        // Must run before the observers below, because their callbacks write to indicator and
        // progressTextMessage.
        initViews();

        // The "document" extra wins over "scannedData". With neither extra, no load is started
        // here.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("document") != null) {
                // The cast throws ClassCastException if the extra is not a GoodsOutbound.
                GoodsOutbound deliveryDocument = (GoodsOutbound) getIntent().getExtras().get("document");
                viewModel.setGoodsIssue(deliveryDocument);

            } else if (getIntent().getExtras().get("scannedData") != null) {
                String inptVal = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedDeliveryDoc(inptVal);
            }
        }

        // LiveData replays its latest value to an observer registered after the load began, so no
        // result is missed. Every emission hides the overlay, error or not; a list of 5 items sets
        // the badge to "5".
        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutboundItems> goodsOutboundItems) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(goodsOutboundItems.size()));
                } else {
                    Toast.makeText(InboundDelvrContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An error shows a toast and closes the screen. Otherwise the toolbar title becomes the
        // delivery number.
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsOutbound) {
                if (viewModel.isError) {
                    Toast.makeText(getApplicationContext(), "Searched Delivery Doc doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                InboundDelvrContainerActivity.this.setTitle(goodsOutbound.getDelivery());
            }
        });

        // Entering posting resets the text to "Posting...", and later transmit messages overwrite
        // it; leaving posting hides the overlay.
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

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String updateMessage) {
                progressTextMessage.setText(updateMessage);
            }
        });

        // Only error responses are acted on: the dialog's OK closes both the dialog and this
        // activity. A successful response changes nothing here.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDelvrContainerActivity.this, "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Tab index 1 is the items tab only because of the addFragment order below; reordering them
     * moves the badge onto the wrong tab.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        // Stays visible until the first item list arrives.
        setProgressVisible(View.VISIBLE);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InboundDelvDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new InboundDelItemListFragment(), getResources().getString(R.string.lblItemsTab));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //Get view
        TabLayout.Tab secondTab =  tabLayout.getTabAt(1);
        // The default tab view is cleared before the adapter's custom view replaces it.
        secondTab.setCustomView(null);

        // The view for position 1 must contain an itemCount view, or indicator is null and setText
        // throws.
        View view = adapter.getTabView(1, this);
        indicator = view.findViewById(R.id.itemCount);
        indicator.setText("0");

        //Replace custom view
        secondTab.setCustomView(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any exception from the superclass is logged at Error level and false is returned, so no
     * options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        try {
            result = super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return result;
    }
}

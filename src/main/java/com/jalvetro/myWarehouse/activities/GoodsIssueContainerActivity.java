/*
 * Shows one delivery document in two tabs, details and items, driven by an activity-scoped view
 * model. onCreate builds the views first. It then loads the document, either from a parcelled
 * "document" extra or by fetching a scanned delivery number. Last, it observes the view model's
 * LiveData: the item list sets the Items tab badge, the document sets the title or closes the
 * screen on error, the posting flag and messages drive the progress overlay, and transmit errors
 * show a dialog that closes the screen. onStart reports RESULT_OK to the caller.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.GoodsIssueDetailsFragment;
import com.jalvetro.myWarehouse.fragments.GoodsIssueItemsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class GoodsIssueContainerActivity extends BaseActivity {

    private GoodsIssueContainerViewModel viewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_issue_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes instead of being rebuilt.
        viewModel = ViewModelProviders.of(this).get(GoodsIssueContainerViewModel.class);

        // Must run before the observers fire, because they write to indicator and
        // progressTextMessage, which initViews looks up.
        initViews();
        // A "document" extra takes precedence over "scannedData". With neither, nothing is loaded
        // and the overlay shown in initViews stays up until an items update arrives.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("document") != null) {
                GoodsOutbound goodsIssue = (GoodsOutbound) getIntent().getExtras()
                        .get("document");
                viewModel.setGoodsIssue(goodsIssue);
            } else if (getIntent().getExtras().get("scannedData") != null) {
                viewModel.fetchScannedDeliveryDoc((String) getIntent().getExtras()
                        .get("scannedData"));
            }
        }

        viewModel.getGoodsIssueItems().observe(this, new Observer<ArrayList<GoodsOutboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutboundItems> items) {
                // Hides the overlay opened in initViews, whether or not loading failed.
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    // The count goes into the Items tab badge. For example, 5 items shows "5".
                    indicator.setText(String.valueOf(items.size()));
                } else {
                    Toast.makeText(GoodsIssueContainerActivity.this, "Couldn't load Items: " +
                            viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsOutbound) {
                // The same isError flag is read by the items observer, so a failed lookup also
                // reports there.
                if(viewModel.isError){
                    Toast.makeText(getApplicationContext(), "Searched Delivery Doc doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(goodsOutbound.getDelivery());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                if (posting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else
                    setProgressVisible(View.GONE);
            }
        });

        // While posting, each progress message from the view model replaces the overlay text set
        // when posting started.
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                progressTextMessage.setText(s);
            }
        });

        viewModel.getTransmitResponse().observe(this,  new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                // Only failures are acted on; a successful transmit leaves the screen open.
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(GoodsIssueContainerActivity.this,
                            "Error", response.getMessage(),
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
    }


    /**
     * Starts with the overlay visible; the items observer hides it once data or an error arrives.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(GoodsIssueDetailsFragment.newInstance(),
                getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(GoodsIssueItemsFragment.newInstance(),
                getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the Items tab because it was added second to the adapter.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(null);

        // The adapter supplies the tab view; its itemCount view is kept as indicator so the items
        // observer can update the badge.
        View tabView = adapter.getTabView(1, this);
        indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(tabView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
    protected void onStart() {
        super.onStart();
        // Set on every start, so the caller receives RESULT_OK however this screen is left, and
        // GoodsIssueListPage reloads its list.
        setResult(RESULT_OK);
    }
}

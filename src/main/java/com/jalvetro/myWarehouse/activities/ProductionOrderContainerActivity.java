/*
 * Shows one production order in two tabs, details and components, and drives the screen from a
 * ProductionOrderContainerViewModel scoped to this activity. onCreate builds the tabs and the
 * progress overlay in initViews, then starts loading either from a passed ProductionHeader or from
 * scanned text. Observers on the view model's LiveData update the component count badge, the title
 * and error exits, the posting overlay and its messages, and the transmit error dialog. initViews
 * must run before the observers are registered because they write to indicator and the progress
 * views.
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

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.ProductionComponentsListFragment;
import com.jalvetro.myWarehouse.fragments.ProductionOrderDetailsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class ProductionOrderContainerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private TextView indicator;
    private ProductionOrderContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_order_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // ViewModelProviders.of(this) keeps the same view model across configuration changes of
        // this activity.
        viewModel = ViewModelProviders.of(this).get(ProductionOrderContainerViewModel.class);

        initViews();
        // A passed "ProductionOrder" takes precedence over "scannedData". With neither extra
        // nothing is loaded and the progress overlay from initViews stays visible.
        if (getIntent().hasExtra("ProductionOrder")) {
            ProductionHeader productionHeader = (ProductionHeader) getIntent().getExtras().get("ProductionOrder");
            viewModel.setProductionOrder(productionHeader);
        } else if (getIntent().hasExtra("scannedData")) {
            viewModel.fetchScannedProductionOrder((String) getIntent().getExtras().get("scannedData"));
        }

        viewModel.getProductionOrderComponents().observe(this, new Observer<ArrayList<ProductionComponents>>() {
            @Override
            public void onChanged(ArrayList<ProductionComponents> productionComponents) {
                // The components tab badge shows the count, for example "7" for seven components,
                // and the load progress shown by initViews is hidden once the components arrive.
                indicator.setText(String.valueOf(productionComponents.size()));
                setProgressVisible(View.GONE);
            }
        });

        viewModel.getProductionOrder().observe(this, new Observer<ProductionHeader>() {
            @Override
            public void onChanged(ProductionHeader productionHeader) {
                // A view model error or an empty order number shows a message and closes the
                // screen. setTitle below still runs, because finish does not return early.
                if (viewModel.isError) {
                    Toast.makeText(ProductionOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (productionHeader.getOrderNumber().isEmpty()) {
                    Toast.makeText(ProductionOrderContainerActivity.this, "Production Order doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(productionHeader.getOrderNumber());
            }
        });

        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPosting) {
                // The overlay is shown with "Posting..." while posting is true and hidden as soon
                // as it turns false.
                if (isPosting) {
                    progressTextMessage.setText("Posting...");
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });

        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Replaces the overlay text with each progress message sent during the transmit.
                progressTextMessage.setText(s);
            }
        });


        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only error responses are handled here. Dismissing the dialog still reports
                // RESULT_OK to the caller and closes this screen.
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(ProductionOrderContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });


    }

    public void initViews() {
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        // The overlay stays up until the components observer hides it.
        setProgressVisible(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProductionOrderDetailsFragment(),
                getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new ProductionComponentsListFragment(),
                getResources().getString(R.string.lblItemsTab));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the components tab because it was added second. Its default view is replaced
        // by a custom view holding the count badge, which reads "0" until data arrives.
        TabLayout.Tab tabOverview = tabLayout.getTabAt(1);
        tabOverview.setCustomView(null);
        View tabogOverView = adapter.getTabView(1, this);
        indicator = (TextView) tabogOverView.findViewById(R.id.itemCount);
        indicator.setText("0");


        tabOverview.setCustomView(tabogOverView);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Any exception while building the menu is logged and the method returns false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = false;
        try {
            res = super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

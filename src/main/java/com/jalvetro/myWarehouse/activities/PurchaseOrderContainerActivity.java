/*
 * Shows one purchase order in two tabs whose fragments can use the view model scoped to this
 * activity. onCreate builds the toolbar and tabs, then gives the view model either the order
 * object from the intent or the scanned text. It then observes four streams from the view model.
 * The item list sets the count badge on the Items tab, and the order sets the title or closes the
 * screen. The posting flag drives the progress overlay. Transmit messages update the overlay text,
 * and an error response shows a popup and then ends the activity with RESULT_OK.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInboundItems;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.PurchaseOrderDetailsFragment;
import com.jalvetro.myWarehouse.fragments.PurchaseOrderItemsListFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows one purchase order for goods receipt in a Details tab and an Items tab that share
 * PurchaseOrderContainerViewModel. The order comes either as the "PurchaseOrder" object extra
 * (from PurchaseOrderListPage) or is fetched from "scannedData" (the dashboard scan).
 */
public class PurchaseOrderContainerActivity extends BaseActivity {

    private static final String TAG = "PurchaseOrderContainerActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager; // the view pager for the tab layout.
    private TextView indicator;
    /**
     * Holds the two tab fragments in the order they are added: Details at index 0, Items at index
     * 1.
     */
    private ViewPagerAdapter adapter;
    /**
     * Obtained through ViewModelProviders with this activity as owner, so it survives
     * configuration changes, and a fragment that uses the same owner gets the same instance.
     */
    private PurchaseOrderContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_container);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(myToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this)
                .get(PurchaseOrderContainerViewModel.class);
        // initViews runs before any observer is registered because the item list observer writes
        // to indicator, which only exists once initViews has bound it.
        initViews();

        // A passed order object takes priority over scanned text; with neither extra, the view
        // model is given nothing to load.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("PurchaseOrder")) {
                // The extra is read as a plain object and cast, so anything other than a
                // GoodsInbound under this key throws ClassCastException.
                GoodsInbound clickedObj = (GoodsInbound) getIntent().getExtras().get("PurchaseOrder");
                viewModel.setPurchaseOrder(clickedObj);
            } else if (getIntent().hasExtra("scannedData")) {
                // The scanned string is handed over as is; whatever the view model finds reaches
                // this screen only through the observers below.
                viewModel.fetchScannedPurchaseOrder((String) getIntent().getExtras().get("scannedData"));
            }
        }

        // Every new item list hides the progress overlay, whether it loaded or not. The view
        // model's isError and errorMessage fields then decide between writing the list size into
        // the badge and showing a short toast. On error the badge keeps its previous value.
        viewModel.getPurchaseOrderItems().observe(this, new Observer<ArrayList<GoodsInboundItems>>() {
            @Override
            public void onChanged(ArrayList<GoodsInboundItems> poItems) {
                setProgressVisible(View.GONE);
                if (!viewModel.isError) {
                    indicator.setText(String.valueOf(poItems.size()));
                } else {
                    Toast.makeText(PurchaseOrderContainerActivity.this, "Couldn't load Items: " + viewModel.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An error flag or an empty order number shows a long toast and closes the screen;
        // otherwise the order number becomes the toolbar title.
        viewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
            @Override
            public void onChanged(GoodsInbound purchaseOrder) {
                if(viewModel.isError){
                    Toast.makeText(PurchaseOrderContainerActivity.this, viewModel.errorMessage,Toast.LENGTH_LONG).show();
                    finish();
                } else if(purchaseOrder.getPurchaseOrder().isEmpty()){
                    Toast.makeText(PurchaseOrderContainerActivity.this,"PO doesn't exist",Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(purchaseOrder.getPurchaseOrder());
            }
        });
        // While posting, the overlay shows "Posting..."; when the flag turns false the overlay
        // hides again.
        viewModel.getPosting().observe(this, isPosting -> {
            if (isPosting) {
                progressTextMessage.setText("Posting...");
                setProgressVisible(View.VISIBLE);
            } else {
                setProgressVisible(View.GONE);
            }
        });
        // Progress texts from the transmit replace the overlay message as they arrive, so they are
        // seen only while the overlay is visible.
        viewModel.getTransmitUpdateMsg().observe(this, s -> progressTextMessage.setText(s));
        // Only error responses are handled here. The user confirms a popup, and then the activity
        // finishes with RESULT_OK so the calling list can react. A successful response triggers
        // nothing in this observer.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(
                            PurchaseOrderContainerActivity.this,
                            "Error",
                            responseObject.getMessage(),
                            "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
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

    private void initViews() {
        // progressBarLayout and progressTextMessage are not declared in this class; they are bound
        // here because setProgressVisible and the observers use them, and the overlay is shown at
        // once with the generic message.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PurchaseOrderDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        adapter.addFragment(new PurchaseOrderItemsListFragment(), getResources().getString(R.string.lblItemsTab));
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's pages and titles, so getTabAt
        // below finds a tab only after this call.
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the Items tab because PurchaseOrderItemsListFragment is added second. Its
        // custom view carries the item count badge that the item list observer updates.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        // The tab's current custom view is cleared before the adapter's badge view replaces it,
        // and the badge starts at "0" until the first item list arrives.
        tab.setCustomView(null);
        View v = adapter.getTabView(1, this);
        indicator = v.findViewById(R.id.itemCount);
        indicator.setText("0");
        tab.setCustomView(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A failure in the base menu setup is logged and answered with false, and Android then shows
     * no options menu for this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}

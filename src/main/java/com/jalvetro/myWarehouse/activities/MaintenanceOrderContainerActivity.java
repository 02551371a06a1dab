/*
 * Shows one maintenance order in two swipeable tabs, details and items, and keeps all order state
 * in a view model scoped to this activity. onCreate builds the views first, then loads the order
 * either from a header passed in the intent or by handing scanned text to the view model. It then
 * subscribes to the view model's live data: the component list drives the item-count badge, the
 * header sets the title or closes the screen, and the posting flag and update text drive the
 * progress overlay. An error response shows an alert that ends the activity.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Activity;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintComponent;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.YCommon;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

public class MaintenanceOrderContainerActivity extends BaseActivity {
    private MaintenanceContainerViewModel viewModel;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_order_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Scoping the view model to this activity keeps its state across configuration changes
        // such as rotation.
        viewModel = ViewModelProviders.of(this).get(MaintenanceContainerViewModel.class);
        // Must run before the observers are registered, because they write to indicator and
        // progressTextMessage, which are assigned inside initViews.
        initViews();
        // The header extra wins when both extras are present. If neither is present nothing is
        // loaded, and the overlay shown by initViews stays up until an observer hides it.
        if (getIntent().hasExtra("MaitenanceOrder")) {
            MaintOrderHeader Header = (MaintOrderHeader) Objects.requireNonNull(getIntent().getExtras()).get("MaitenanceOrder");
            viewModel.setMaintOrder(Header);
        } else if (getIntent().hasExtra("scannedData")) {

            String scanedData = (String) getIntent().getExtras().get("scannedData");
            viewModel.fetchScannedMaintenanceOrder(scanedData);
         }
        viewModel.getMaintenanceOrderComponents().observe(this, new Observer<ArrayList<MaintComponent>>() {
            @Override
            public void onChanged(ArrayList<MaintComponent> maintComponents) {
                // The badge shows the list size, so three components display "3". The first
                // delivery also hides the overlay that initViews turned on.
                indicator.setText(String.valueOf(maintComponents.size()));
                setProgressVisible(View.GONE);
            }
        });
        viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
            @Override
            public void onChanged(MaintOrderHeader maintOrder) {
                // The error flag is checked before the order number, so a failed fetch shows the
                // view model's message rather than "Order doesn't exist". finish() does not return
                // early, so setTitle below still runs in every branch.
                if (viewModel.isError) {
                    Toast.makeText(MaintenanceOrderContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (maintOrder.getOrderNum().isEmpty()) {
                    Toast.makeText(MaintenanceOrderContainerActivity.this, "Order doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                setTitle(maintOrder.getOrderNum());
            }
        });
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // While posting is true the overlay is visible, with "Loading..." during an ad hoc
                // check and "Posting..." otherwise.
                if (b) {
                    if (viewModel.isCheckingAdHoc())
                        progressTextMessage.setText("Loading...");
                    else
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
                // Replaces only the overlay text and leaves its visibility to the posting
                // observer.
                progressTextMessage.setText(s);
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only error responses get a reaction here. Dismissing the alert still reports
                // RESULT_OK to the caller before closing.
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(MaintenanceOrderContainerActivity.this, "Error", responseObject.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });
    }

    public void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // If creating either fragment throws, the error is logged and the pager is set up with
        // whatever fragments were already added.
        try {
            //Adding fragments in adapter
            adapter.addFragment((Fragment) YCommon.getFragmentByCode(YAppSettings.ScreenClassMapping.MaintenanceOrderDetailsFragment.getClassCode()), "Details");
            adapter.addFragment((Fragment) YCommon.getFragmentByCode(YAppSettings.ScreenClassMapping.MaintenanceOrderItemListFragment.getClassCode()), "Items");
        } catch (Exception e){
            DliteLogger.WriteLog(MaintenanceOrderContainerActivity.class, AppSettings.LogLevel.Error, e.getMessage());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the "Items" tab. Its custom view holds the itemCount badge that the component
        // observer updates. The existing custom view is cleared before the one from the adapter is
        // attached.
        TabLayout.Tab tabSales = tabLayout.getTabAt(1);
        tabSales.setCustomView(null);
        View tabView = adapter.getTabView(1, MaintenanceOrderContainerActivity.this);
        indicator = tabView.findViewById(R.id.itemCount);
        indicator.setText("0");
        tabSales.setCustomView(tabView);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            return super.onCreateOptionsMenu(menu);
        }
        catch (Exception e)
        {
            // If building the menu throws, the error is logged and false is returned, so no
            // options menu is displayed.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}

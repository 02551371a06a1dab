/*
 * Shows one inspection lot in a two-tab pager (details, then characteristics), with the data held
 * in a view model tied to this activity. onCreate sets up the toolbar and tabs, then either hands
 * the view model a lot passed in the intent or has it fetch one from a scanned value. Observers
 * then update the characteristic count badge and title, drive the posting progress overlay, and
 * close the screen when the lot is missing or a transmission fails. Unlike the delivery screen,
 * the overlay is not shown when the tabs are built.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionCharacterstics;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.viewmodel.InspectionLotContainerViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ViewPagerAdapter;
import com.jalvetro.myWarehouse.fragments.InspectionLotDetailsFragment;
import com.jalvetro.myWarehouse.fragments.InspectionLotItemsFragment;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Objects;

public class InspectionLotContainerActivity extends BaseActivity {

    private InspectionLotContainerViewModel viewModel;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Count badge inside the characteristics tab's custom view, starting at "0".
     */
    private TextView indicator;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_lot_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Scoped to this activity, so the loaded lot survives rotation.
        viewModel = ViewModelProviders.of(this).get(InspectionLotContainerViewModel.class);
        // Must precede the observers, whose callbacks use indicator and progressTextMessage.
        initViews();

        if (getIntent().getExtras() != null) {
            // "InspectionLot" wins over "scannedData". hasExtra only checks the key, so a key
            // mapped to null still takes this branch and passes null on.
            if (getIntent().hasExtra("InspectionLot")) {
                InspectionLot inspectionLot = (InspectionLot) getIntent().getExtras().get("InspectionLot");
                viewModel.setInspectionLot(inspectionLot);
            } else if (getIntent().hasExtra("scannedData")) {
                String inptVal = (String) getIntent().getExtras().get("scannedData");
                viewModel.fetchScannedInspectionLot(inptVal);
            }
        }

        // Has no error check: any emitted list updates the badge (3 characteristics give "3") and
        // hides the overlay.
        viewModel.getInspectionLotItems().observe(this, new Observer<ArrayList<InspectionCharacterstics>>() {
            @Override
            public void onChanged(ArrayList<InspectionCharacterstics> characterstics) {
                indicator.setText(String.valueOf(characterstics.size()));
                setProgressVisible(View.GONE);
            }
        });

        // Closes the screen on a view model error, or when the lot number is empty (an empty
        // string is read as "not found"). Otherwise the lot number becomes the title.
        viewModel.getInspectionLot().observe(this, new Observer<InspectionLot>() {
            @Override
            public void onChanged(InspectionLot inspectionLot) {
                if (viewModel.isError) {
                    Toast.makeText(InspectionLotContainerActivity.this, viewModel.errorMessage, Toast.LENGTH_LONG).show();
                    finish();
                } else if (inspectionLot.getInspectionLotNum().isEmpty()) {
                    Toast.makeText(InspectionLotContainerActivity.this, "Inspection Lot doesn't exist", Toast.LENGTH_LONG).show();
                    finish();
                }
                InspectionLotContainerActivity.this.setTitle(inspectionLot.getInspectionLotNum());
            }
        });

        // Entering posting resets the overlay text to "Posting...", and transmit updates replace
        // it afterwards.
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

        // Null responses are ignored. An error response shows a dialog whose OK sets RESULT_OK for
        // the caller and closes this activity; success produces no UI here.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                if (response != null){
                    if (response.isError()) {
                        DialogsUtility.showAlertPopupWithOneOpt(InspectionLotContainerActivity.this, "Error", response.getMessage(), "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Wires the overlay fields inherited from BaseActivity and builds the pager. The overlay's
     * visibility is left as the layout defines it.
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InspectionLotDetailsFragment(), getResources().getString(R.string.lblDetailsTab));
        // This order makes the characteristics tab index 1, the one that receives the badge below.
        adapter.addFragment(new InspectionLotItemsFragment(), getResources().getString(R.string.lblItemsTab));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //Get view
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        // The default tab view is cleared before the custom view containing the badge is
        // installed.
        secondTab.setCustomView(null);

        // The adapter inflates the view for position 1, and itemCount is looked up in it.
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

}

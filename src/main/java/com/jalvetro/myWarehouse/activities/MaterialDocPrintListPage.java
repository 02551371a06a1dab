/*
 * Hosts the material document list fragment inside the generic screen layout and shows a progress
 * overlay while the view model reports that posting is under way. onCreate must obtain the view
 * model before initViews, which adds the fragment, and before the posting observer is attached.
 * The fragment gets a copy of the launching intent's extras with a fixed "filterTitle" of "Goods
 * Receipt" added. Activity results are passed through to the fragment. The scan and click
 * callbacks do nothing.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.fragments.MaterialDocumentListFragment;

import java.util.ArrayList;
import java.util.Objects;

public class MaterialDocPrintListPage extends ScannerBaseActivity implements View.OnClickListener {

    private String title;

    private FrameLayout layout;
    MaterialDocumentListFragment materialDocumentListFragment;

    private ReversalsListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(ReversalsListViewModel.class);
        initViews();
        // The overlay shown in initViews stays up until the view model reports that posting is
        // false, and this observer then hides it.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean posting) {
                if (posting) {
                    setProgressVisible(View.VISIBLE);
                } else {
                    setProgressVisible(View.GONE);
                }
            }
        });
        title = "Material Document";
        setTitle(title);
    }


    private void initViews() {
       
        // The inherited progress views are looked up here, before the overlay is first shown
        // below.
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);
        materialDocumentListFragment = new MaterialDocumentListFragment();
        // The intent's own extras bundle is reused as the fragment arguments, so the fragment sees
        // every extra the caller sent plus the filter title.
        Bundle extras = getIntent().getExtras();
        extras.putString("filterTitle", "Goods Receipt");
        materialDocumentListFragment.setArguments(extras);
        layout = findViewById(R.id.frameLayout);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, materialDocumentListFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list fragment was added directly rather than through a fragment request, so results
        // that reach this activity are forwarded to it by hand.
        materialDocumentListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onScanCompleted(String barcode) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }


    @Override
    public void onClick(View v) {

    }
}

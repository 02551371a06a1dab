/*
 * onCreate gets a ReversalsListViewModel and builds the view, which adds a
 * MaterialDocumentListFragment. It observes the posting flag to show or hide the progress overlay,
 * then puts the view model into "GR" mode and sets the title. The fragment's arguments are the
 * launching extras with "filterTitle" added. Results with request code 505 and RESULT_OK show a
 * saved message. Every result is then passed on to the fragment. Click and scan callbacks do
 * nothing on this screen.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.fragments.MaterialDocumentListFragment;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Material documents whose blocked stock can be released with movement type 109. The material
 * document list fragment does the listing, filtered to "Goods Receipt", and the view model runs in
 * "GR" mode; a document opens MatDoc109ContainerActivity.
 */
public class MaterialDoc109ListPage extends ScannerBaseActivity implements View.OnClickListener {
    private String title;
    private FrameLayout layout;
    private ReversalsListViewModel viewModel;
    MaterialDocumentListFragment materialDocumentListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Scoped to this activity, so the instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ReversalsListViewModel.class);

        initViews();
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // The overlay that initViews shows at start stays until posting reports false.
                if (b)
                    setProgressVisible(View.VISIBLE);
                else
                    setProgressVisible(View.GONE);
            }
        });

        viewModel.setMode("GR");
        title = "Release Block Stock";
        setTitle(title);
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        materialDocumentListFragment = new MaterialDocumentListFragment();
        // The fragment's arguments are the launching extras with "filterTitle" added.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("filterTitle", "Goods Receipt");
        materialDocumentListFragment.setArguments(bundle);

        // The frame layout is kept only as the anchor for the snackbar that shows a saved document
        // number.
        layout = findViewById(R.id.frameLayout);

        // The fragment goes into fragmentLayout, not into the frameLayout held above.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, materialDocumentListFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 505 with RESULT_OK gets a message. With a "MatDoc" extra the snackbar
        // names that document; with no data or no such extra, a generic saved message appears on
        // the content root.
        if (requestCode == 505 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("MatDoc")) {
                String mat = data.getStringExtra("MatDoc");
                if (null != mat)
                    SnackBarUtility.displaySnackBarMsg(MaterialDoc109ListPage.this, layout, "Saved Material Document " + mat);
            } else {
                SnackBarUtility.displaySnackBarMsg(MaterialDoc109ListPage.this, findViewById(android.R.id.content), getString(R.string.savedMaterial));
            }
        }
        // Forwarded for every request and result code, so the fragment sees results whether or not
        // a message was shown.
        materialDocumentListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Single scans have no effect on this screen.
     */
    @Override
    protected void onScanCompleted(String message) {

    }

    /**
     * Continuous scans have no effect on this screen.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> messages) {

    }

}

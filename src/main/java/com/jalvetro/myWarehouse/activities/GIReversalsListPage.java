/*
 * Hosts a MaterialDocumentListFragment for goods issues and sets the shared reversals view model
 * to mode "GI". The fragment's arguments are the launching intent's extras plus filterTitle "Goods
 * Issue". The view model's posting LiveData shows or hides the progress overlay. Activity results
 * are reported in a snackbar when they match request 505, and all results are passed on to the
 * fragment.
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

public class GIReversalsListPage extends ScannerBaseActivity implements View.OnClickListener{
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
        viewModel = ViewModelProviders.of(this).get(ReversalsListViewModel.class);

        initViews();
        // initViews has already shown the overlay, so it stays until posting emits false.
        viewModel.getPosting().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b)
                    setProgressVisible(View.VISIBLE);
                else
                    setProgressVisible(View.GONE);
            }
        });

        viewModel.setMode("GI");
        title = "GI Reversal";
        setTitle(title);
    }

    /**
     * This method initializes all the views in this activity
     */
    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        setProgressVisible(View.VISIBLE);

        materialDocumentListFragment = new MaterialDocumentListFragment();
        Intent intent = getIntent();
        // The launching extras are reused as the fragment's arguments, with the filter title
        // added.
        Bundle bundle = intent.getExtras();
        bundle.putString("filterTitle", "Goods Issue");
        materialDocumentListFragment.setArguments(bundle);

        layout = findViewById(R.id.frameLayout);

        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, materialDocumentListFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result carries a MatDoc extra, the snackbar names that document. Otherwise it
        // shows the generic saved message.
        if (requestCode == 505 && resultCode == RESULT_OK) {
            if(data!= null && data.hasExtra("MatDoc")) {
                String mat = data.getStringExtra("MatDoc");
                if(null != mat)
                    SnackBarUtility.displaySnackBarMsg(GIReversalsListPage.this, layout, "Saved Material Document "+mat);
            }  else {
                SnackBarUtility.displaySnackBarMsg(GIReversalsListPage.this, findViewById(android.R.id.content), getString(R.string.savedMaterial));
            }
        }
        // Forwarded for every request and result code, not only 505.
        materialDocumentListFragment.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * No view on this screen is wired to this listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Scanner callbacks are not used on this screen.
     */
    @Override
    protected void onScanCompleted(String message) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> messages) {

    }

}

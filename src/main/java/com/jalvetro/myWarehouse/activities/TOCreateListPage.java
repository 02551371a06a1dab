/*
 * Hosts a MaterialDocumentListFragment filtered as "TO Create" and shows a progress overlay while
 * the activity's ReversalsListViewModel reports posting. onCreate gets the view model before
 * initViews adds the fragment. It then turns on the view model's TO-create flag and sets a mode.
 * The mode is "IP" when the processMode extra says so, ignoring case; otherwise it is "GI" or
 * "GR", taken from the isIssue extra or, when that is absent, from the configured defining
 * requirement of "MatHeaderSet". Activity results are forwarded to the fragment, with a snackbar
 * for a successful request 505. Scanner callbacks and clicks do nothing.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.fragments.MaterialDocumentListFragment;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;

import java.util.ArrayList;
import java.util.Objects;

public class TOCreateListPage extends ScannerBaseActivity implements View.OnClickListener {

    private ReversalsListViewModel viewModel;
    MaterialDocumentListFragment materialDocumentListFragment;

    private ConstraintLayout layout;
    private String title;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_generic_layout);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Scoped to this activity via ViewModelProviders.of(this), so it outlives configuration
        // changes of the activity.
        viewModel = ViewModelProviders.of(this).get(ReversalsListViewModel.class);
        initViews();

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

        viewModel.setTOCreate(true);
        title = "Material Documents";
        setTitle(title);

        boolean issue;
        // An explicit isIssue extra wins even when it is false; the configuration is consulted
        // only when the extra is missing.
        if (!getIntent().hasExtra("isIssue")) {
            // Fall back to the configured defining requirement of the material header set
            if (TableConfigSet.getDefiningReq("MatHeaderSet").contains("GI"))
                issue = true;
            else
                issue = false;

        } else {
            issue = getIntent().getBooleanExtra("isIssue", false);
        }
        String processMode = getIntent().getStringExtra("processMode");
        // "IP" overrides the issue flag, so in that case issue has no effect on the mode.
        if (processMode != null && processMode.equalsIgnoreCase("IP")) {
            viewModel.setMode("IP");
        } else {
            viewModel.setMode(issue ? "GI" : "GR");
        }
    }

    @Override
    protected void onScanCompleted(String barcodeNo) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodeNos) {

    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        // The overlay shows at once, before any posting value arrives, and the observer hides it
        // when posting becomes false.
        setProgressVisible(View.VISIBLE);

        materialDocumentListFragment = new MaterialDocumentListFragment();

        // Passes the caller's extras through to the fragment and adds filterTitle; a new Bundle is
        // made when the intent carries none.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("filterTitle", "TO Create");
        materialDocumentListFragment.setArguments(bundle);

        layout = findViewById(R.id.layout);

        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, materialDocumentListFragment).commit();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 505 && resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                SnackBarUtility.displaySnackBarMsg(this, layout, "Transfer Order Created");
            }
        }
        // Forwarded for every request code and result, not only 505, so the fragment still
        // receives results for its own requests.
        materialDocumentListFragment.onActivityResult(requestCode, resultCode, data);
    }
}
